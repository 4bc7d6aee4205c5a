/*
 * Draws a row of circles, one per page of the bound ViewPager's adapter, filling the circle at
 * mPaginaAtual and stroking the rest. setViewPager registers this view as the pager's page-change
 * listener and reads the pager's current page. onPageSelected and setCurrentItem update
 * mPaginaAtual and redraw, and all three page callbacks are passed on to the optional mListener.
 * onMeasure and onDraw derive sizes the same way, from the page count and the density-scaled
 * radius, gap and stroke, so the measured width matches what is drawn. setCurrentItem needs a
 * pager to be bound first.
 */
package net.normelor.keer.core.lib.ViewPagerIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indicador de páginas em forma de círculos: desenha uma bolinha por página do adapter do
 * ViewPager, a página atual preenchida e as demais apenas com contorno.
 * <p>
 * Registers itself as the pager's page-change listener; the events are forwarded to the listener
 * given in {@link #setOnPageChangeListener(ViewPager.OnPageChangeListener)}.
 * Colours and sizes are defined in code (no XML attributes).
 */
public class CirclePageIndicator extends View implements PageIndicator {

    // Valores padrão (em dp) e cores.
    private static final float RAIO_DP = 4f;
    private static final float ESPACO_DP = 8f;
    private static final float CONTORNO_DP = 1f;
    private static final int COR_PREENCHIDA = 0xFF333333;
    private static final int COR_CONTORNO = Color.GRAY;

    private final Paint mPaintPreenchido = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintContorno = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Radius and gap in pixels, set once in the constructor from the dp constants; at density 2
     * the radius is 8 px and the gap 16 px.
     */
    private float mRaio;
    private float mEspaco;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Index of the filled circle; onDraw compares it with each index, so a value outside
     * 0..count-1 fills none.
     */
    private int mPaginaAtual;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final float densidade = getResources().getDisplayMetrics().density;
        mRaio = RAIO_DP * densidade;
        mEspaco = ESPACO_DP * densidade;

        mPaintPreenchido.setStyle(Paint.Style.FILL);
        mPaintPreenchido.setColor(COR_PREENCHIDA);

        mPaintContorno.setStyle(Paint.Style.STROKE);
        mPaintContorno.setColor(COR_CONTORNO);
        mPaintContorno.setStrokeWidth(CONTORNO_DP * densidade);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager returns early, so the listener is not added twice.
        if (mViewPager == view) {
            return;
        }
        // Deixa de escutar o pager anterior.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(this);
            mPaginaAtual = mViewPager.getCurrentItem();
        }
        // The new pager may have a different page count, which changes the measured width, so
        // layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    /**
     * Moves the pager and the indicator to the given page.
     *
     * @throws IllegalStateException when no ViewPager has been bound.
     */
    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager não foi definido.");
        }
        mViewPager.setCurrentItem(item);
        // The filled circle follows this value at once; onPageSelected sets the same field again
        // if the pager reports the change.
        mPaginaAtual = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // O número de páginas pode ter mudado, então a largura também.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The selection is stored and the redraw requested before the outside listener runs.
        mPaginaAtual = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    /** Número de páginas do adapter, ou 0 sem pager/adapter. */
    private int getQuantidadePaginas() {
        if (mViewPager == null) {
            return 0;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Diâmetro de uma bolinha incluindo o contorno. */
    private float getDiametro() {
        // The stroke is centred on the outline, so half of it lies outside the radius on each
        // side; with radius 8 and stroke 2 the diameter is 18.
        return 2 * mRaio + mPaintContorno.getStrokeWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int quantidade = getQuantidadePaginas();
        final float diametro = getDiametro();

        float larguraConteudo = 0;
        if (quantidade > 0) {
            // n circles and n-1 gaps: with 3 pages, diameter 18 and gap 16 this is 3*18 + 2*16 =
            // 86 px; with no pages the width is only the padding.
            larguraConteudo = quantidade * diametro + (quantidade - 1) * mEspaco;
        }
        int largura = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + larguraConteudo);
        int altura = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + diametro);

        largura = Math.max(largura, getSuggestedMinimumWidth());
        altura = Math.max(altura, getSuggestedMinimumHeight());

        // resolveSize keeps the wanted size unless the parent's spec caps or fixes it.
        setMeasuredDimension(resolveSize(largura, widthMeasureSpec),
                resolveSize(altura, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int quantidade = getQuantidadePaginas();
        if (quantidade == 0) {
            return;
        }

        final float diametro = getDiametro();
        final float passo = diametro + mEspaco;
        final float larguraConteudo = quantidade * diametro + (quantidade - 1) * mEspaco;

        final int larguraDisponivel = getWidth() - getPaddingLeft() - getPaddingRight();
        final int alturaDisponivel = getHeight() - getPaddingTop() - getPaddingBottom();

        // Centraliza as bolinhas na horizontal e na vertical.
        final float inicioX = getPaddingLeft() + (larguraDisponivel - larguraConteudo) / 2f + diametro / 2f;
        final float centroY = getPaddingTop() + alturaDisponivel / 2f;

        for (int i = 0; i < quantidade; i++) {
            float centroX = inicioX + i * passo;
            if (i == mPaginaAtual) {
                // Radius diametro/2 makes the filled circle reach the same outer edge as an
                // outlined circle of radius mRaio, whose stroke extends half its width past that
                // radius.
                canvas.drawCircle(centroX, centroY, diametro / 2f, mPaintPreenchido);
            } else {
                canvas.drawCircle(centroX, centroY, mRaio, mPaintContorno);
            }
        }
    }
}
