/*
 * Backs the home screen list, where each row holds up to three category buttons (left, centre,
 * right), each with a name and an icon. getView inflates a row for each array of categories and
 * attaches a click handler to each icon. A click stores the category id in the "modelos"
 * preferences, makes it the category in use on GlobalApplication, sends an analytics event, and
 * then lets the behaviour factory open whatever the category's behaviour name selects. The three
 * button blocks differ only in their view ids and the array slot they read.
 */
package net.normelor.keer.core.receitaslight.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import net.normelor.keer.core.lib.Factory.Comportamento.FactoryComportamento;
import net.normelor.keer.core.lib.Factory.Comportamento.IFactoryComportamento;
import net.normelor.keer.core.lib.Factory.Comportamento.TipoComportamento;
import net.normelor.keer.core.lib.Infra.CoreAnalytics;
import net.normelor.keer.core.lib.Infra.CoreLog;
import net.normelor.keer.core.lib.Infra.CoreStrings;
import net.normelor.keer.core.lib.Modelo.Categoria;
import net.normelor.keer.core.receitaslight.Contexto.Comportamento;
import net.normelor.keer.core.receitaslight.GlobalApplication;
import net.normelor.keer.core.receitaslight.R;
import net.normelor.keer.core.receitaslight.TypeFaceAdapter.TextView;

public class HomeAdapter extends BaseAdapter {

    private LayoutInflater vi;
    /**
     * Each array is one row: slot 0 is the left button, 1 the centre and 2 the right. An array
     * with fewer than three slots throws when its row is drawn, and a null slot leaves that
     * button's views as the layout defines them.
     */
    private List<Categoria[]> categorias;
    private int layoutActivity;

    public HomeAdapter(Context contexto, List<Categoria[]> categorias, int layoutActivity) {

        this.categorias = categorias;
        this.vi = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutActivity = layoutActivity;
    }

    public Object getItem(int position) {
        return this.categorias.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getCount() {
        // A null list counts as zero rows, so the list asks for no views.
        return this.categorias != null ? this.categorias.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null array at this position skips all filling and returns convertView exactly as it
        // was passed in.
        final Categoria[] categoria = (Categoria[]) getItem(position);

        if (categoria != null) {
            // A fresh row is inflated on every call, so a recycled convertView is never reused and
            // the three click handlers are always attached to new views.
            convertView = this.vi.inflate(this.layoutActivity, null);

            final Context context = convertView.getContext();
            final GlobalApplication globalApplication = (GlobalApplication) context.getApplicationContext();
            // One editor is shared by all three click handlers in this row; each click puts its
            // own id and applies it, so the most recent click's id is the one kept.
            final SharedPreferences.Editor editor = context.getSharedPreferences(CoreStrings.modelos.name(), Context.MODE_PRIVATE).edit();

            if(convertView != null){

                //Botao da Esquerda
                final Categoria categoriaEsquerda = categoria[0];
                if(categoriaEsquerda != null){
                    TextView txBotaoEsquerda = (TextView) convertView.findViewById(R.id.txButtonEsquerda);
                    if (txBotaoEsquerda != null)
                        txBotaoEsquerda.setText(categoriaEsquerda.getNomeCategoria());

                    final ImageView imgBotaoEsquerda = (ImageView) convertView.findViewById(R.id.imgButtonEsquerda);
                    if (imgBotaoEsquerda != null) {
                        // The icon is built by the category from the context, and only when the
                        // ImageView exists, so a layout without this id shows neither icon nor
                        // click handling.
                        imgBotaoEsquerda.setImageBitmap(categoriaEsquerda.getUriIconeHome(context));

                        imgBotaoEsquerda.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                try {
                                    // The id is written before setCategoriaEmUso runs, and that
                                    // call also removes the stored secondary category id from the
                                    // same preferences file, so a fresh launch starts from this
                                    // category with no secondary one.
                                    editor.putString(CoreStrings.idCategoriaEmUso.name(), categoriaEsquerda.getIdCategoria()).apply();

                                    globalApplication.setCategoriaEmUso(categoriaEsquerda);
                                    enviarTrackerAnalytics(context, categoriaEsquerda.getNomeCategoria());
                                    IFactoryComportamento fComportamento = new FactoryComportamento<Comportamento>(Comportamento.class);
                                    // valueOf needs the behaviour text to match a
                                    // TipoComportamento constant exactly, including case; an
                                    // unknown or null name throws, and the catch below only logs
                                    // it, so the click then opens nothing while the id, the
                                    // in-memory category and the analytics event have already been
                                    // stored or sent.
                                    fComportamento.geraComportamento(context, TipoComportamento.valueOf(categoriaEsquerda.getComportamentoCategoria()), categoriaEsquerda);
                                }
                                catch (Exception e) {
                                    // This handler logs the exception's toString, which includes
                                    // its class; the centre and right handlers log only
                                    // getMessage, which may be null.
                                    CoreLog.e(e.toString(), HomeAdapter.class);
                                }
                            }
                        });
                    }//fim img botao esquerda
                }//fim botao esquerdo

                //Botao do Centro
                final Categoria categoriaCentro = categoria[1];
                // Same steps as the left button, reading slot 1 and the centre view ids.
                if(categoriaCentro != null){
                    TextView txBotaoCentro = (TextView) convertView.findViewById(R.id.txButtonCentro);
                    if (txBotaoCentro != null)
                        txBotaoCentro.setText(categoriaCentro.getNomeCategoria());

                    final ImageView imgBotaoCentro = (ImageView) convertView.findViewById(R.id.imgButtonCentro);
                    if (imgBotaoCentro != null) {
                        imgBotaoCentro.setImageBitmap(categoriaCentro.getUriIconeHome(context));

                        imgBotaoCentro.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                try {
                                    editor.putString(CoreStrings.idCategoriaEmUso.name(), categoriaCentro.getIdCategoria()).apply();

                                    globalApplication.setCategoriaEmUso(categoriaCentro);
                                    enviarTrackerAnalytics(context, categoriaCentro.getNomeCategoria());
                                    IFactoryComportamento fComportamento = new FactoryComportamento<Comportamento>(Comportamento.class);
                                    fComportamento.geraComportamento(context, TipoComportamento.valueOf(categoriaCentro.getComportamentoCategoria()), categoriaCentro);
                                }
                                catch (Exception e) {
                                    CoreLog.e(e.getMessage(), HomeAdapter.class);
                                }
                            }
                        });
                    }
                }//fim botao do centro

                //Botao da Direita
                final Categoria categoriaDireita = categoria[2];
                // Same steps as the left button, reading slot 2 and the right view ids.
                if(categoriaDireita != null){
                    TextView txBotaoDireita = (TextView) convertView.findViewById(R.id.txButtonDireita);
                    if (txBotaoDireita != null)
                        txBotaoDireita.setText(categoriaDireita.getNomeCategoria());

                    final ImageView imgBotaoDireita = (ImageView) convertView.findViewById(R.id.imgButtonDireita);
                    if (imgBotaoDireita != null) {
                        imgBotaoDireita.setImageBitmap(categoriaDireita.getUriIconeHome(context));

                        imgBotaoDireita.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                try {
                                    editor.putString(CoreStrings.idCategoriaEmUso.name(), categoriaDireita.getIdCategoria()).apply();

                                    globalApplication.setCategoriaEmUso(categoriaDireita);
                                    enviarTrackerAnalytics(context, categoriaDireita.getNomeCategoria());
                                    IFactoryComportamento fComportamento = new FactoryComportamento<Comportamento>(Comportamento.class);
                                    fComportamento.geraComportamento(context, TipoComportamento.valueOf(categoriaDireita.getComportamentoCategoria()), categoriaDireita);
                                }
                                catch (Exception e) {
                                    CoreLog.e(e.getMessage(), HomeAdapter.class);
                                }
                            }
                        });
                    }//fim img botao direito
                }//fim botao direito
            }
        }
        // Null when a null row array came with a null convertView.
        return convertView;
    }

    /**
     * Sends one event on the "Home Screen" screen, with category and action text taken from string
     * resources and the clicked category's name as the label.
     */
    private void enviarTrackerAnalytics(Context contexto, String nomeCategoria) {
        CoreAnalytics.enviarTrackerEvento(contexto, R.xml.app_traker_analytics, "Home Screen", contexto.getString(R.string.Tracker_Categoria_Interacao_Usuario), contexto.getString(R.string.Tracker_Action_Clicou), nomeCategoria);
    }

}
