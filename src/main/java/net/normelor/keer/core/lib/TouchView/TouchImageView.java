package net.normelor.keer.core.lib.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView com zoom por pinça (1x a 4x) e arraste quando ampliada, usando a matriz da imagem
 * (ScaleType.MATRIX). Na escala 1 a imagem é ajustada e centralizada na view.
 * <p>
 * {@link #onLeftSide} / {@link #onRightSide} tell whether the image's left / right edge is
 * reached (it cannot be dragged further that way); both are true whenever the image is not wider
 * than the view, e.g. at the initial fit. {@link #pagerCanScroll()} is true when not zoomed.
 * They are updated after every fit, drag and zoom.
 */
public class TouchImageView extends ImageView {

    private static final float ESCALA_MINIMA = 1f;
    private static final float ESCALA_MAXIMA = 4f;
    private static final float TOLERANCIA = 1f;
    private static final int PONTEIRO_INVALIDO = -1;

    /** True when the left edge of the image is reached. */
    public boolean onLeftSide;
    /** True when the right edge of the image is reached. */
    public boolean onRightSide;

    private Matrix mMatriz;
    private final float[] mValores = new float[9];
    private ScaleGestureDetector mDetectorEscala;

    // Escala relativa ao ajuste inicial (1 = imagem ajustada na view).
    private float mEscala = ESCALA_MINIMA;

    private float mUltimoX;
    private float mUltimoY;
    private int mPonteiroAtivo = PONTEIRO_INVALIDO;

    public TouchImageView(Context context) {
        super(context);
        inicializar(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inicializar(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inicializar(context);
    }

    private void inicializar(Context context) {
        mMatriz = new Matrix();
        mDetectorEscala = new ScaleGestureDetector(context, new EscutaEscala());
        setScaleType(ScaleType.MATRIX);
        ajustarImagem();
    }

    /** True when the image is not zoomed, so the pager may take the swipes. */
    public boolean pagerCanScroll() {
        return Math.abs(mEscala - ESCALA_MINIMA) < 0.01f;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        ajustarImagem();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        ajustarImagem();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        ajustarImagem();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ajustarImagem();
    }

    /** Ajusta a imagem inteira na view, centralizada, e volta à escala 1. */
    private void ajustarImagem() {
        // Pode ser chamado pelo construtor do ImageView antes da inicialização.
        if (mMatriz == null) {
            return;
        }
        mEscala = ESCALA_MINIMA;

        Drawable drawable = getDrawable();
        int larguraView = getWidth();
        int alturaView = getHeight();
        if (drawable == null || larguraView <= 0 || alturaView <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            mMatriz.reset();
            setImageMatrix(mMatriz);
            atualizarLados();
            return;
        }

        float larguraImagem = drawable.getIntrinsicWidth();
        float alturaImagem = drawable.getIntrinsicHeight();
        float escalaBase = Math.min(larguraView / larguraImagem, alturaView / alturaImagem);

        mMatriz.setScale(escalaBase, escalaBase);
        mMatriz.postTranslate((larguraView - larguraImagem * escalaBase) / 2f,
                (alturaView - alturaImagem * escalaBase) / 2f);
        setImageMatrix(mMatriz);
        atualizarLados();
    }

    /**
     * Limita a translação para a imagem não sair da view: se a imagem é menor que a view numa
     * direção, fica centralizada nela; senão, as bordas não podem entrar na view.
     */
    private void limitarTranslacao() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        mMatriz.getValues(mValores);
        float escalaX = mValores[Matrix.MSCALE_X];
        float escalaY = mValores[Matrix.MSCALE_Y];
        float transX = mValores[Matrix.MTRANS_X];
        float transY = mValores[Matrix.MTRANS_Y];

        float novoX = limitar(transX, getWidth(), drawable.getIntrinsicWidth() * escalaX);
        float novoY = limitar(transY, getHeight(), drawable.getIntrinsicHeight() * escalaY);
        mMatriz.postTranslate(novoX - transX, novoY - transY);
    }

    private static float limitar(float trans, float tamanhoView, float tamanhoImagem) {
        if (tamanhoImagem <= tamanhoView) {
            return (tamanhoView - tamanhoImagem) / 2f;
        }
        float minimo = tamanhoView - tamanhoImagem;
        if (trans < minimo) {
            return minimo;
        }
        if (trans > 0) {
            return 0;
        }
        return trans;
    }

    /** Atualiza onLeftSide / onRightSide a partir da matriz atual. */
    private void atualizarLados() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            onLeftSide = true;
            onRightSide = true;
            return;
        }
        mMatriz.getValues(mValores);
        float transX = mValores[Matrix.MTRANS_X];
        float larguraImagem = drawable.getIntrinsicWidth() * mValores[Matrix.MSCALE_X];

        onLeftSide = transX >= -TOLERANCIA;
        onRightSide = transX + larguraImagem <= getWidth() + TOLERANCIA;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDetectorEscala.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPonteiroAtivo = event.getPointerId(0);
                mUltimoX = event.getX(0);
                mUltimoY = event.getY(0);
                break;

            case MotionEvent.ACTION_MOVE: {
                int indice = event.findPointerIndex(mPonteiroAtivo);
                if (indice < 0) {
                    break;
                }
                float x = event.getX(indice);
                float y = event.getY(indice);
                // Só arrasta quando ampliada e fora de um gesto de pinça.
                if (!mDetectorEscala.isInProgress() && !pagerCanScroll()) {
                    mMatriz.postTranslate(x - mUltimoX, y - mUltimoY);
                    limitarTranslacao();
                    setImageMatrix(mMatriz);
                    atualizarLados();
                }
                mUltimoX = x;
                mUltimoY = y;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // Se o dedo ativo saiu, continua com outro dedo sem "pulo".
                int indice = event.getActionIndex();
                if (event.getPointerId(indice) == mPonteiroAtivo) {
                    int novoIndice = indice == 0 ? 1 : 0;
                    mPonteiroAtivo = event.getPointerId(novoIndice);
                    mUltimoX = event.getX(novoIndice);
                    mUltimoY = event.getY(novoIndice);
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPonteiroAtivo = PONTEIRO_INVALIDO;
                break;
        }
        return true;
    }

    /** Aplica o zoom da pinça em torno do ponto focal, limitado entre 1x e 4x. */
    private class EscutaEscala extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (getDrawable() == null) {
                return true;
            }
            float novaEscala = mEscala * detector.getScaleFactor();
            novaEscala = Math.max(ESCALA_MINIMA, Math.min(ESCALA_MAXIMA, novaEscala));
            float fator = novaEscala / mEscala;
            mEscala = novaEscala;

            mMatriz.postScale(fator, fator, detector.getFocusX(), detector.getFocusY());
            limitarTranslacao();
            setImageMatrix(mMatriz);
            atualizarLados();
            return true;
        }
    }
}
