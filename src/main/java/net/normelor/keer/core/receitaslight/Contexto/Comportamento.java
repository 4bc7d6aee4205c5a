/*
 * Turns a user's choice of a category, item or list entry into the action or screen it calls for.
 * Most handlers first log an analytics event through enviarTrackerAnalytics. Each handler then
 * either starts an activity through an Intent or hands the model to FactoryFile to open a file,
 * map, gallery, image, dialer or email. Every handler reads the context field, so
 * setContextComportamento must run before any of them. abrirMaps(Categoria) and
 * apresentaDetalheDireto also record the chosen category as the one in use.
 */
package net.normelor.keer.core.receitaslight.Contexto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.List;

import net.normelor.keer.core.lib.Factory.Comportamento.ConteudoComportamento;
import net.normelor.keer.core.lib.Factory.File.FactoryFile;
import net.normelor.keer.core.lib.Infra.CoreAnalytics;
import net.normelor.keer.core.lib.Infra.CoreResource;
import net.normelor.keer.core.lib.Infra.CoreStrings;
import net.normelor.keer.core.lib.Modelo.Categoria;
import net.normelor.keer.core.lib.Modelo.Item;
import net.normelor.keer.core.lib.Modelo.ItemLista;
import net.normelor.keer.core.receitaslight.GlobalApplication;
import net.normelor.keer.core.receitaslight.R;
import net.normelor.keer.core.receitaslight.View.DetalheItens;

public class Comportamento extends ConteudoComportamento {
    /**
     * Set only through setContext or setContextComportamento and read by every handler;
     * abrirYoutube casts it to Activity.
     */
    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setContextComportamento(Context context){
        setContext(context);
    }

    @Override
    public void abrirMaps(Categoria categoria) {
        // Stores the category id as a string under idCategoriaEmUso in the private modelos
        // preferences (apply() writes in the background). The next line also sets the category on
        // GlobalApplication, so both the stored and the in-memory value point at it before the map
        // opens.
        context.getSharedPreferences(CoreStrings.modelos.name(), Context.MODE_PRIVATE).edit().putString(CoreStrings.idCategoriaEmUso.name(), String.valueOf(categoria.getIdCategoria())).apply();
        ((GlobalApplication)context.getApplicationContext()).setCategoriaEmUso(categoria);
        FactoryFile maps = new FactoryFile(categoria);
        // Uses a fixed screen label with the category name as the event label, unlike the item
        // handlers, which build the label from the item name.
        enviarTrackerAnalytics(context,"Maps Via Categoria",categoria.getNomeCategoria());
        maps.openMaps(context);
    }

    @Override
    public void apresentaArquivo(Categoria categoria) {
        FactoryFile pfd = new FactoryFile(categoria);
        enviarTrackerAnalytics(context,"Arquivo Via Categoria",categoria.getNomeCategoria());
        pfd.openFile(context);
    }

    @Override
    public void apresentaDetalhe(Item item) {
        // The class given here is replaced by the component set two lines below, because the last
        // component set on an Intent wins.
        Intent intent = new Intent(getContext(), DetalheItens.class);
        intent.putExtra("idItem",item.getIdItem());
        intent.setComponent(CoreResource.componentContext(context,"View.DetalheItens"));
        enviarTrackerAnalytics(context,"Detalhes " + item.getNomeItem(),item.getNomeItem());
        // Started without FLAG_ACTIVITY_NEW_TASK, so this expects the context to be an Activity;
        // Android needs that flag to start an activity from other contexts.
        getContext().startActivity(intent);
    }

    @Override
    public void apresentaDetalheDireto(Categoria categoria) {
        // Same bookkeeping as abrirMaps(Categoria): the category id goes into preferences and the
        // category goes onto GlobalApplication as the one in use.
        context.getSharedPreferences(CoreStrings.modelos.name(), Context.MODE_PRIVATE).edit().putString(CoreStrings.idCategoriaEmUso.name(), String.valueOf(categoria.getIdCategoria())).apply();
        ((GlobalApplication)context.getApplicationContext()).setCategoriaEmUso(categoria);
        Intent intent = new Intent(getContext(), DetalheItens.class);
        intent.setComponent(CoreResource.componentContext(context,"View.DetalheItens"));
        // Sends the category's behaviour value, not an item id, under idItemDireto.
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
        intent.putExtra("idItemDireto",categoria.getValorComportamentoCategoria());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void apresentaGaleria(Item item) {
        FactoryFile gallery = new FactoryFile(item);
        enviarTrackerAnalytics(context,"Galeria " + item.getNomeItem(),item.getNomeItem());
        gallery.openGallery(getContext());
    }

    @Override
    public void apresentaURL(Item item) {
        // Builds the same Intent and event as apresentaDetalhe, so URL items open in DetalheItens
        // with their id under idItem.
        Intent intent = new Intent(getContext(), DetalheItens.class);
        intent.putExtra("idItem",item.getIdItem());
        intent.setComponent(CoreResource.componentContext(context,"View.DetalheItens"));
        enviarTrackerAnalytics(context,"Detalhes " + item.getNomeItem(),item.getNomeItem());
        getContext().startActivity(intent);
    }

    @Override
    public void apresentaFoto(Categoria categoria) {
        FactoryFile gallery = new FactoryFile(categoria);
        enviarTrackerAnalytics(context,"Foto Apresentação Categoria",categoria.getNomeCategoria());
        gallery.openImage(getContext());
    }

    @Override
    public void apresentaArquivo(ItemLista itemLista) {
        FactoryFile pfd = new FactoryFile(itemLista);
        enviarTrackerAnalytics(context,"Arquivo " + itemLista.getTitulo(),itemLista.getTitulo());
        pfd.openFile(context);
    }

    @Override
    public void abrirDialPhone(ItemLista itemLista) {
        FactoryFile dial = new FactoryFile(itemLista);
        enviarTrackerAnalytics(context,"DialPhone " + itemLista.getTitulo(),itemLista.getTitulo());
        dial.openDialPhone(context);
    }

    @Override
    public void abrirEmail(ItemLista itemLista) {
        FactoryFile email = new FactoryFile(itemLista);
        enviarTrackerAnalytics(context,"Email " + itemLista.getTitulo(),itemLista.getTitulo());
        email.openEmail(context);
    }

    @Override
    public void abrirYoutube(ItemLista itemLista) {
        // Plays the entry's URL field as the video id. It starts at 0 ms, with autoplay on, and
        // with lightboxMode false, which gives the full-screen player rather than the overlay.
        enviarTrackerAnalytics(context,"Youtube " + itemLista.getTitulo(),itemLista.getTitulo());
        int startTime = 0;
        boolean autoplay = true;
        boolean lightboxMode = false;
        String idVideo = itemLista.getUrlComportamento();
        String DEVELOPER_KEY = context.getString(R.string.DEVELOPER_KEY_YOUTUBE);
        // Throws ClassCastException when the context is not an Activity; startActivityForResult
        // and the error dialog both need one.
        Activity activityLista = (Activity) context;
        Intent intent = YouTubeStandalonePlayer.createVideoIntent(activityLista,DEVELOPER_KEY, idVideo, startTime, autoplay, lightboxMode);
        // These request codes tell the two outcomes apart in the activity's onActivityResult: 1
        // for the player and 2 for the service-missing dialog.
        int REQ_START_STANDALONE_PLAYER = 1;
        int REQ_RESOLVE_SERVICE_MISSING = 2;
        if (intent != null) {
            // When no installed activity can handle the player Intent, the SERVICE_MISSING dialog
            // is shown instead. That dialog lets the user resolve the problem and reports back
            // with request code 2.
            if (canResolveIntent(intent)) {
                activityLista.startActivityForResult(intent, REQ_START_STANDALONE_PLAYER);
            } else {
                YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(activityLista, REQ_RESOLVE_SERVICE_MISSING).show();
            }
        }
    }

    private boolean canResolveIntent(Intent intent) {
        // Passes flags of 0. The result is true only when at least one activity matches the
        // Intent.
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

    @Override
    public void abrirMaps(ItemLista itemLista) {
        FactoryFile maps = new FactoryFile(itemLista);
        enviarTrackerAnalytics(context,"Maps " + itemLista.getTitulo(),itemLista.getTitulo());
        maps.openMaps(context);
    }

    @Override
    public void apresentaListagem(Categoria categoria) {
        // The action string is set, but the explicit component below decides which screen opens.
        // The category id travels under idCategoria, and FLAG_ACTIVITY_NEW_TASK allows a
        // non-Activity context.
        Intent intent = new Intent("Listagem");
        intent.setComponent(CoreResource.componentContext(context,"View.Listagem"));
        intent.putExtra("idCategoria", categoria.getIdCategoria());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void apresentaListagem4niveis(Categoria categoria) {
        // Identical to apresentaListagem, so four-level categories open the same listing screen.
        Intent intent = new Intent("Listagem");
        intent.setComponent(CoreResource.componentContext(context,"View.Listagem"));
        intent.putExtra("idCategoria", categoria.getIdCategoria());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void enviarTrackerAnalytics(Context contexto,final String tela,final String nomeCategoria){
        // Sends tela as the screen name and nomeCategoria as the label. The interaction category
        // and selected-action strings come from resources, and the tracker configuration comes
        // from R.xml.app_traker_analytics.
        CoreAnalytics.enviarTrackerEvento(contexto, R.xml.app_traker_analytics, tela, contexto.getString(R.string.Tracker_Categoria_Interacao_Usuario), contexto.getString(R.string.Tracker_Action_Selecionou), nomeCategoria);
    }
}
