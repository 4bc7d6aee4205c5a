/*
 * Full-screen photo pager. onCreate builds matching lists of file paths and captions from state
 * held by GlobalApplication: a single category image, or every photo of the grid's item. A caller
 * such as GridGallery must set that state before apresentaGallery starts this activity. The
 * adapter creates a zoomable TouchImageView for each page and tells the GalleryViewPager which one
 * is on screen, while a page listener keeps the caption in step.
 */
package net.normelor.keer.core.lib.ViewGallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.normelor.keer.core.lib.GalleryWidget.GalleryViewPager;
import net.normelor.keer.core.lib.GlobalApplication;
import net.normelor.keer.core.lib.Image.ImageHelper;
import net.normelor.keer.core.lib.Infra.CoreResource;
import net.normelor.keer.core.lib.Modelo.Categoria;
import net.normelor.keer.core.lib.Modelo.Galeria;
import net.normelor.keer.core.lib.R;
import net.normelor.keer.core.lib.TouchView.TouchImageView;

/**
 * Full-screen pager of zoomable photos with their captions: the category image when
 * GlobalApplication.getCategoriaFullImage() is set, else the photos of the grid's item, starting at
 * getImageIndexSelected().
 */
public class FullGallery extends Activity {

    /**
     * Called on an instance created with new, not on a running activity; the new-task flag lets
     * any context start it.
     */
    public void apresentaGallery(Context context) {
        Intent intent = new Intent(context, FullGallery.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_gallery);

        // fotos and legendas stay index-aligned, so pager position i shows fotos[i] with caption
        // legendas[i].
        final List<String> fotos = new ArrayList<>();
        final List<String> legendas = new ArrayList<>();
        Categoria categoria = GlobalApplication.getCategoriaFullImage();
        // A category image takes precedence; the item's gallery is read only when no category is
        // set.
        if (categoria != null) {
            fotos.add(CoreResource.uriAbsolutMapFile(categoria.getUriValorComportamento(), this));
            legendas.add(categoria.getNomeCategoria());
        } else {
            for (Galeria galeria : GlobalApplication.getItemGridGallery().getGaleria()) {
                fotos.add(CoreResource.uriAbsolutMapGallery(galeria, this));
                legendas.add(galeria.getLegenda());
            }
        }

        final TextView legenda = (TextView) findViewById(R.id.legenda_gallery);
        final GalleryViewPager pager = (GalleryViewPager) findViewById(R.id.pager_gallery);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return fotos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TouchImageView foto = new TouchImageView(FullGallery.this);
                // Each page decodes its bitmap from its path when the pager creates the page, and
                // destroyItem removes pages the pager drops.
                foto.setImageBitmap(new ImageHelper().getBitMapPath(fotos.get(position)));
                container.addView(foto, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return foto;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            /**
             * GalleryViewPager routes its touches by the photo on screen.
             */
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // Updated every time the pager settles on its primary page, so the pager's touch
                // routing refers to the photo currently visible.
                pager.mCurrentView = (TouchImageView) object;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                legenda.setText(legendas.get(position));
            }
        });

        // Clamps the stored index to the last photo; for example, index 5 with 3 photos starts at
        // 2. With no photos the result is -1, and the guard below leaves the caption unset.
        int inicio = Math.min(GlobalApplication.getImageIndexSelected(), fotos.size() - 1);
        pager.setCurrentItem(inicio);
        // The page listener does not fire when the start page is already current, as with index 0,
        // so the first caption is set directly here.
        if (inicio >= 0) {
            legenda.setText(legendas.get(inicio));
        }
    }
}
