/*
 * Builds the home screen. getObject first stores the context, then loads the Local from
 * GlobalApplication, sorts its categories and groups them into rows of up to three. It then
 * inflates a header showing the main photo, the address and the home message, as boolean resources
 * allow, adds it to the ListView and attaches a HomeAdapter over the rows. The context field must
 * be set before getLocal, because setLocal reaches the application through it, and getNomeView
 * reads the Local loaded by an earlier getObject.
 */
package net.normelor.keer.core.receitaslight.Contexto;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.koushikdutta.ion.Ion;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.normelor.keer.core.lib.Factory.Home.ConteudoHome;
import net.normelor.keer.core.lib.Infra.CoreResource;
import net.normelor.keer.core.lib.Infra.Sorts.Sort_Categoria;
import net.normelor.keer.core.lib.Modelo.Categoria;
import net.normelor.keer.core.lib.Modelo.Local;
import net.normelor.keer.core.receitaslight.Adapter.HomeAdapter;
import net.normelor.keer.core.receitaslight.GlobalApplication;
import net.normelor.keer.core.receitaslight.R;
import net.normelor.keer.core.receitaslight.TypeFaceAdapter.TextView;
import net.normelor.keer.core.receitaslight.View.DetalheItens;

public class Home extends ConteudoHome {

    /**
     * Rows of up to three categories for HomeAdapter. This stays null when there is no Local or it
     * has no categories, and HomeAdapter then receives null.
     */
    private List<Categoria[]> arrCategorias;
    private Local local;
    private Context context;

    public Local getLocal() {
        // Reloads from GlobalApplication on every call, so callers always see the application's
        // current Local; this needs the context to be set.
        setLocal();
        return local;
    }

    public void setLocal() {
        this.local = ((GlobalApplication)context.getApplicationContext()).getLocal();
    }

    public List<Categoria[]> getArrCategorias() {
        return arrCategorias;
    }

    public void setArrCategorias(List<Categoria> categorias) {
        this.arrCategorias = getArrayListCategorias(categorias);
    }

    @Override
    public void getObject(final Context context, DrawerLayout appView) throws InstantiationException, IllegalAccessException {
        // Must come first, because it sets the context that getLocal uses and fills arrCategorias
        // for the adapter below.
        configureAttributes(context);
        ListView lvHome = (ListView) appView.findViewById(R.id.list_home);
        LayoutInflater mInflater = LayoutInflater.from(context);
        if(mInflater != null){
            View cabecalho = mInflater.inflate(R.layout.horz_app_cabecalho_home, null,false);
            final Local dadosLocal = getLocal();
            if(dadosLocal != null){
                ImageView fotoHome = (ImageView) cabecalho.findViewById(R.id.foto_hotel);
                if(fotoHome != null){
                    // Resolves the main photo's stored path to an absolute file through
                    // CoreResource, and Ion decodes it into the ImageView asynchronously.
                    Ion.with(context).load(new File(CoreResource.uriAbsolutMapFile(dadosLocal.getUriFotoPrincipal(), context))).withBitmap().intoImageView(fotoHome);
                    // The photo only becomes clickable, and the ivLinkHome marker is only made
                    // visible, when the external link is non-null and non-empty.
                    if(dadosLocal.getLinkExternoFotoPrincipal() != null && !dadosLocal.getLinkExternoFotoPrincipal().equals("")){
                        fotoHome.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intentDireto = new Intent(context, DetalheItens.class);
                                intentDireto.setComponent(CoreResource.componentContext(context,"View.DetalheItens"));
                                // The link travels as idItemDireto, as in
                                // Comportamento.apresentaDetalheDireto, with the fixed category
                                // name "Destaque" added alongside it.
                                intentDireto.putExtra("idItemDireto",dadosLocal.getLinkExternoFotoPrincipal());
                                intentDireto.putExtra("nomeCategoria","Destaque");
                                intentDireto.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intentDireto);
                            }
                        });
                        cabecalho.findViewById(R.id.ivLinkHome).setVisibility(View.VISIBLE);
                    }
                }
                // Boolean resources decide per build whether the address, the home message and the
                // location icon appear in the header.
                if(context.getResources().getBoolean(R.bool.exibir_endereco_cabecalho)){
                    TextView textLocalHome = (TextView) cabecalho.findViewById(R.id.texto_endereco_home);
                    if ((textLocalHome != null)){
                        textLocalHome.setText(dadosLocal.getSubtituloLocal());
                    }
                }else{
                    // Hides both the address container and its text view.
                    cabecalho.findViewById(R.id.layout_endereco_home).setVisibility(View.GONE);
                    cabecalho.findViewById(R.id.texto_endereco_home).setVisibility(View.GONE);
                }
                if(context.getResources().getBoolean(R.bool.exibir_texto_local_home)) {
                    TextView textoMensagemHome = (TextView) cabecalho.findViewById(R.id.texto_mensagem_home);
                    if(textoMensagemHome != null){
                        textoMensagemHome.setText(dadosLocal.getMensagemHomeLocal());
                    }
                }else {
                    cabecalho.findViewById(R.id.texto_mensagem_home).setVisibility(View.GONE);
                }
                if(!context.getResources().getBoolean(R.bool.exibir_icone_local_home)){
                    cabecalho.findViewById(R.id.icone_local_home).setVisibility(View.GONE);
                }
            }
            cabecalho.setOnClickListener(null);
            // Adds the header before setAdapter, since older Android versions accept addHeaderView
            // only before an adapter is set.
            lvHome.addHeaderView(cabecalho);
        }
        HomeAdapter adapter = new HomeAdapter(context,getArrCategorias(), R.layout.horz_app_home);
        lvHome.setAdapter(adapter);
    }

    @Override
    public String getNomeView() {
        // Reads the field directly, so it relies on an earlier getObject (through getLocal) having
        // loaded the Local.
        return local.getNomeLocal();
    }

    private void configureAttributes(Context context){
        this.context = context;
        Local dadosLocal = getLocal();
        if(dadosLocal != null){
            // Copies the categories into a new list, so sorting with Sort_Categoria reorders the
            // copy and not the list held by the Local.
            List<Categoria> categorias = new ArrayList<>();
            categorias.addAll(dadosLocal.getCategorias());
            Collections.sort(categorias,new Sort_Categoria());
            // With no categories, arrCategorias keeps its previous value.
            if (categorias.size() > 0){
                setArrCategorias(categorias);
            }
        }
    }

    // Groups the categories into rows of up to three entries
    private List<Categoria[]> getArrayListCategorias(List<Categoria> categorias){
        // For example, with 5 categories: at i=0 the row is filled from 0, 1 and 2, and i is
        // advanced to 2 and then 3 by the loop. At i=3 the row takes 3 and 4, and i reaches 5. The
        // result is [c0,c1,c2], [c3,c4,null]. An empty list yields no rows.
        List<Categoria[]> retorno = new ArrayList<>();
        int tamanho = categorias.size();
        for (int i = 0; i < tamanho; i++) {
            int posicao = i;
            Categoria[] arrayIem = new Categoria[3];
            if(posicao < tamanho){
                arrayIem[0] = categorias.get(posicao);
                if(++posicao < tamanho){
                    arrayIem[1] = categorias.get(posicao);
                    i++;
                    if(++posicao < tamanho){
                        arrayIem[2] = categorias.get(posicao);
                        i++;
                    }
                }
            }
            retorno.add(arrayIem);
        }
        return retorno;
    }
}
