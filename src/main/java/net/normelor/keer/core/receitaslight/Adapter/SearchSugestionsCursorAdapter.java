/*
 * Renders search suggestion rows from a cursor using the SearchManager suggestion columns. The
 * boolean resource busca_por_tags drives both steps. newView inflates the plain layout when it is
 * true and the image layout when it is false. bindView then fills only the title in tag mode, and
 * otherwise also the description, the arrow visibility and the icon. convertToString turns a
 * chosen suggestion into its text-1 title.
 */
package net.normelor.keer.core.receitaslight.Adapter;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.normelor.keer.core.lib.Factory.Comportamento.TipoComportamento;
import net.normelor.keer.core.lib.Image.ImageHelper;
import net.normelor.keer.core.lib.Infra.CoreResource;
import net.normelor.keer.core.receitaslight.R;

public class SearchSugestionsCursorAdapter extends CursorAdapter{

    private LayoutInflater mInflater;

    public SearchSugestionsCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView tvNomeItem = (TextView) view.findViewById(R.id.tvNomeItem);
        tvNomeItem.setText(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));

        // Fields beyond the title are bound only when tag mode is off, which matches newView,
        // since only then does it inflate the image layout.
        if(!context.getResources().getBoolean(R.bool.busca_por_tags)){
          TextView tvDescricaoItem = (TextView) view.findViewById(R.id.tvDescricaoItem);
            tvDescricaoItem.setText(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)));


            // The flags column holds a TipoComportamento name, and only SomenteMostrarNaListagem
            // hides the arrow. Every other value sets it back to visible, because a recycled view
            // may still carry the hidden state from an earlier row.
            String comportamento = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_FLAGS));
            if(comportamento.equals(TipoComportamento.SomenteMostrarNaListagem.name())) {
                view.findViewById(R.id.img_seta_listagem).setVisibility(View.INVISIBLE);
            }
            else
            {
                view.findViewById(R.id.img_seta_listagem).setVisibility(View.VISIBLE);
            }

            //icone
            final ImageHelper imageHelper = new ImageHelper();
            Bitmap imageIconeValue = imageHelper.getBitMapPath(CoreResource.uriAbsolutMapFile(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_ICON_1)),context));
            final ImageView sectionImageView = (ImageView)view.findViewById(R.id.image_list);
            // With no bitmap the image is set to GONE so it takes no space. A recycled view gets
            // VISIBLE back when a later row has an icon.
            if(imageIconeValue != null) {
                sectionImageView.setVisibility(View.VISIBLE);
                sectionImageView.setImageBitmap(imageIconeValue);
            } else {
                sectionImageView.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // The row is inflated with the parent but not attached, so its layout params come from the
        // parent while CursorAdapter attaches the view itself.
        if(context.getResources().getBoolean(R.bool.busca_por_tags)){
            return mInflater.inflate(R.layout.horz_app_listagem_sem_image, parent,false);
        }
        else{
            return mInflater.inflate(R.layout.horz_app_listagem_com_image, parent,false);
        }

    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        final int indexColumnSuggestion = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
        return cursor.getString(indexColumnSuggestion);
    }
}
