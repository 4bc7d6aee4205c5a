/*
 * Shows the photos of the item held by GlobalApplication in a grid of square thumbnails, each a
 * third of the screen width, and titles the screen with the item's name. A tap stores the photo's
 * position in GlobalApplication and starts FullGallery, which reads that position and the same
 * item back. Both screens therefore depend on that shared state being set first.
 */
package net.normelor.keer.core.lib.ViewGallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.normelor.keer.core.lib.GlobalApplication;
import net.normelor.keer.core.lib.Image.ImageHelper;
import net.normelor.keer.core.lib.Infra.CoreResource;
import net.normelor.keer.core.lib.Modelo.Galeria;
import net.normelor.keer.core.lib.Modelo.Item;
import net.normelor.keer.core.lib.R;

/**
 * Grid of the photos of GlobalApplication.getItemGridGallery(). A tap opens FullGallery at that
 * photo.
 */
public class GridGallery extends Activity {

    /**
     * Opens the grid for the item already set in GlobalApplication.
     */
    public void apresentaGallery(Context context) {
        // The new-task flag lets a context that is not an activity start the grid.
        Intent intent = new Intent(context, GridGallery.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_gallery);

        // The item must already be set in GlobalApplication when this activity is created.
        Item item = GlobalApplication.getItemGridGallery();
        setTitle(item.getNomeItem());
        // The adapter works on its own copy of the item's photo list, so grid positions match the
        // list that FullGallery reads from the same item.
        final List<Galeria> fotos = new ArrayList<>(item.getGaleria());
        // Each thumbnail side is a third of the screen width; for example, a width of 1080 pixels
        // gives 360-pixel squares.
        final int lado = getResources().getDisplayMetrics().widthPixels / 3;

        GridView grid = (GridView) findViewById(R.id.grid_gallery);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return fotos.size();
            }

            @Override
            public Object getItem(int position) {
                return fotos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused, but its bitmap is decoded again from the photo's path
                // on every call.
                ImageView foto = convertView != null ? (ImageView) convertView : new ImageView(GridGallery.this);
                foto.setLayoutParams(new AbsListView.LayoutParams(lado, lado));
                foto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                foto.setImageBitmap(new ImageHelper().getBitMapPath(CoreResource.uriAbsolutMapGallery(fotos.get(position), GridGallery.this)));
                return foto;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored before FullGallery starts, because FullGallery reads it
                // in onCreate to choose its first page.
                GlobalApplication.setImageIndexSelected(position);
                new FullGallery().apresentaGallery(GridGallery.this);
            }
        });
    }
}
