/*
 * Lists CategoriaSecundaria objects in a ListView, showing each one's title and, when its icon
 * file loads, an image. The list is kept as given, and getCount and getItem index straight into
 * it. getItemId parses the category's string id as an int, so "7" gives row id 7.
 */
package net.normelor.keer.core.receitaslight.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.normelor.keer.core.lib.Image.ImageHelper;
import net.normelor.keer.core.lib.Infra.CoreResource;
import net.normelor.keer.core.lib.Modelo.CategoriaSecundaria;
import net.normelor.keer.core.receitaslight.R;

public class ListagemCategoriasSecundariasAdapter extends BaseAdapter {

    private List<CategoriaSecundaria> categoriasSecundarias;
    private LayoutInflater layoutInflater;

    public ListagemCategoriasSecundariasAdapter(Context context, List<CategoriaSecundaria> categoriasSecundarias) {
        this.categoriasSecundarias = categoriasSecundarias;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return categoriasSecundarias.size();
    }

    @Override
    public Object getItem(int i) {
        return categoriasSecundarias.get(i);
    }

    @Override
    public long getItemId(int i) {
        return Integer.parseInt(categoriasSecundarias.get(i).getIdCategoriaSecundaria());
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // convertView is not reused here, and each call inflates a new row.
        View linha;
        CategoriaSecundaria categoriaSecundaria = categoriasSecundarias.get(i);
        final ImageHelper imageHelper = new ImageHelper();
        // The icon is decoded every time a row is built, and the result picks the layout: a bitmap
        // gives the image layout with image_list filled, and null gives the plain layout.
        Bitmap imageIconeValue = imageHelper.getBitMapPath(CoreResource.uriAbsolutMapFile(categoriaSecundaria.getUriIcone(), viewGroup.getContext()));

        if(imageIconeValue != null) {
            linha = layoutInflater.inflate(R.layout.horz_app_listagem_com_image, null);
            ImageView sectionImageView = (ImageView)linha.findViewById(R.id.image_list);
            sectionImageView.setImageBitmap(imageIconeValue);
        } else {
            linha = layoutInflater.inflate(R.layout.horz_app_listagem_sem_image, null);
        }

        //titulo
        TextView title = (TextView) linha.findViewById(R.id.tvNomeItem);
        if (categoriaSecundaria.getTitulo() != null){
            title.setText(categoriaSecundaria.getTitulo());
        }

        return linha;
    }
}
