/*
 * Feeds a ListView a mixed list of section headers, EntryItemLista rows and EntryItem rows.
 * getView asks each entry isSection and then isItemLista, and casts it to the matching class. From
 * that object it gathers a title, a description, a behaviour and an optional icon bitmap, then
 * inflates a layout. Whether an icon loaded decides the layout, and the TipoComportamento decides
 * the background and whether the arrow shows. The list passed in is stored as is, so setItens
 * changes what the next getCount and getView calls see.
 */
package net.normelor.keer.core.receitaslight.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.normelor.keer.core.lib.Factory.Comportamento.TipoComportamento;
import net.normelor.keer.core.lib.Image.ImageHelper;
import net.normelor.keer.core.lib.Infra.CoreResource;
import net.normelor.keer.core.receitaslight.Adapter.ItemAdapter.EntryItem;
import net.normelor.keer.core.receitaslight.Adapter.ItemAdapter.EntryItemLista;
import net.normelor.keer.core.receitaslight.Adapter.ItemAdapter.ItemAdapter;
import net.normelor.keer.core.receitaslight.Adapter.ItemAdapter.SectionItem;
import net.normelor.keer.core.receitaslight.R;

public class ListagemAdapter  extends BaseAdapter {

    private List<ItemAdapter> itens;
    private LayoutInflater vi;

    public List<ItemAdapter> getItens() {
        return itens;
    }

    public void setItens(List<ItemAdapter> itens){
        this.itens = itens;
    }

    public LayoutInflater getVi() {
        return vi;
    }

    public void setVi(LayoutInflater vi) {
        this.vi = vi;
    }

    /**
     * The inflater is taken from the given context's system service, and the context itself is not
     * kept.
     */
    public ListagemAdapter(Context context, List<ItemAdapter> itens) {
        this.setItens(itens);
        this.setVi((LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE));

    }

    /**
     * Only EntryItemLista rows get a real id: the id string of the ItemLista's first Item is
     * parsed as a long, so "42" gives 42. Sections and EntryItem rows all report 0.
     */
    public long getItemId(int position) {

        return this.itens.get(position).isItemLista() ? Long.parseLong(((EntryItemLista)this.itens.get(position)).
                getItemLista().getItem().get(0).getIdItem()) : 0;
    }

    public int getCount() {
        return this.itens.size();
    }


    public ItemAdapter getItem(int position) {
        return this.itens.get(position);
    }


    /**
     * convertView comes back unchanged only when the entry at this position is null. In every
     * other case a fresh layout is inflated.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ItemAdapter item = getItem(position);
        if (item != null) {
            if (item.isSection()) {
                SectionItem sItem = (SectionItem) item;
                v = this.vi.inflate(R.layout.horz_scroll_list_section, null);
                if (sItem != null) {
                    TextView itemSection = (TextView) v.findViewById(R.id.list_item_section);
                    if (itemSection != null) {

                        v.setOnClickListener(null);
                        itemSection.setText(sItem.getTitulo());
                    }
                }
            } else {
                String tituloValue =null;
                String descricaoValue =null;
                TipoComportamento comportamentoValue = null;
                Bitmap imageIconeValue = null;
                final ImageHelper imageHelper = new ImageHelper();

                if(item.isItemLista()) {
                    final EntryItemLista eItem = (EntryItemLista) item;
                    tituloValue = eItem.getItemLista().getTitulo();
                    descricaoValue = eItem.getItemLista().getTexto();
                    comportamentoValue = eItem.getComportamento();
                    //icone
                    if (!eItem.getItemLista().getUriIcone().isEmpty())
                    {
                        // The icon is loaded only when the URI is non-empty. CoreResource maps the
                        // URI to an absolute file using the parent's context, and a null bitmap
                        // leaves the row without an image.
                        imageIconeValue = imageHelper.getBitMapPath(CoreResource.uriAbsolutMapFile(
                                eItem.getItemLista().getUriIcone(),
                                parent.getContext()));
                    }
                }
                else{
                    // EntryItem rows put the item's name in both the title and the description.
                    final EntryItem eItem = (EntryItem) item;
                    tituloValue = eItem.getDetalheItem().getNomeItem();
                    descricaoValue =  eItem.getDetalheItem().getNomeItem();
                    comportamentoValue = eItem.getComportamento();
                    //icone
                    if (!eItem.getDetalheItem().getUriArquivo().isEmpty())
                    {
                        imageIconeValue = imageHelper.getBitMapPath(CoreResource.uriAbsolutMapFile(
                                eItem.getDetalheItem().getUriArquivo(),
                                parent.getContext()));
                    }
                }

                //conteudo do item
                v = vi.inflate(R.layout.horz_app_listagem_sem_image, null);
                // The layout without an image is inflated first and is replaced only when a bitmap
                // exists. Both layouts are then searched for tvNomeItem, tvDescricaoItem and
                // img_seta_listagem.
                if(imageIconeValue != null)
                {
                    v = vi.inflate(R.layout.horz_app_listagem_com_image, null);
                    ImageView sectionImageView = (ImageView)v.findViewById(R.id.image_list);
                    sectionImageView.setImageBitmap(imageIconeValue);
                }

                //titulo
                TextView title = (TextView) v.findViewById(R.id.tvNomeItem);
                if (tituloValue  != null){
                    title.setText(tituloValue );
                }

                //descrição
                TextView descricao = (TextView) v.findViewById(R.id.tvDescricaoItem);
                if (descricaoValue  != null){
                    descricao.setText(descricaoValue );
                }

                // The default background is custom_background. SomenteMostrarNaListagem rows
                // switch to plain white and hide the arrow with INVISIBLE, so the arrow still
                // keeps its space in the row.
                int background = R.drawable.custom_background;
                //verifica comportamento para aplicar flag
                if (comportamentoValue  != null && comportamentoValue == TipoComportamento.SomenteMostrarNaListagem)
                {
                    background = android.R.color.white;
                    ((ImageView)v.findViewById(R.id.img_seta_listagem)).setVisibility(View.INVISIBLE);
                }

                // setBackground exists only from Jelly Bean on, so older versions set the same
                // drawable through setBackgroundDrawable.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                {
                    v.setBackgroundDrawable(v.getResources().getDrawable(background));
                }
                else
                {
                    v.setBackground(v.getResources().getDrawable(background));
                }
            }
        }
        return v;
    }

}
