/*
 * Robolectric tests built on BaseTeste's portal and fresh app state. One parses the stored place
 * page into a JsonRaiz, persists the Local and then its categories off the test thread, and checks
 * the place name and the category order that Sort_Categoria gives. Another checks that tag search
 * ignores accents and case, and that inserting into a dropped tags table returns 0 instead of
 * throwing. The last opens Home, prepares a category and an item in use, and launches each
 * activity declared in the manifest with its own intent, checking that it lays out some content.
 */
package net.normelor.keer.core.receitaslight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.robolectric.Robolectric;

import net.normelor.keer.core.host.Anfitriao;
import net.normelor.keer.core.lib.Dao.DBContract;
import net.normelor.keer.core.lib.Dao.TagsBuscaDAO;
import net.normelor.keer.core.lib.DataBase.DBHelper;
import net.normelor.keer.core.lib.GlobalApplication;
import net.normelor.keer.core.lib.Gson.GsonClass.JsonRaiz;
import net.normelor.keer.core.lib.Gson.GsonNormalize;
import net.normelor.keer.core.lib.Infra.CoreBusca;
import net.normelor.keer.core.lib.Infra.Sorts.Sort_Categoria;
import net.normelor.keer.core.lib.Modelo.Categoria;
import net.normelor.keer.core.lib.Modelo.Item;
import net.normelor.keer.core.lib.Modelo.Local;
import net.normelor.keer.core.lib.ViewGallery.FullGallery;
import net.normelor.keer.core.lib.ViewGallery.GridGallery;
import net.normelor.keer.core.receitaslight.View.DetalheItens;
import net.normelor.keer.core.receitaslight.View.Detalhes;
import net.normelor.keer.core.receitaslight.View.Listagem;
import net.normelor.keer.core.receitaslight.View.SearchableActivity;
import net.normelor.keer.core.receitaslight.View.Sobre;

/** The build: the storage the start relies on, the tags, and every activity of the manifest. */
public class ArmazenamentoTest extends BaseTeste {

    @Test
    public void paginaDoPortalGuardaOLocalESuasCategoriasEmOrdem() throws Exception {
        GlobalApplication.urlDominio = "http://portal.example/%s";
        String json = new String(Files.readAllBytes(new File(conteudo, "receitas-light/paginasjson/dados-do-local/index.json").toPath()), StandardCharsets.UTF_8);
        final JsonRaiz raiz = new Gson().fromJson(json, JsonRaiz.class);

        // The two persists are joined by &&, so categories are persisted only when the Local was,
        // and a false from either fails the test.
        Future<Boolean> gravado = Executors.newSingleThreadExecutor().submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return new GsonNormalize<>(Local.class).persistObjectFromGson(raiz, app())
                        && new GsonNormalize<>(Categoria.class).persistObjectFromGson(raiz, app());
            }
        });
        // Waits for the future, within the 30000 limit given to rodarAte; gravado.get() then fails
        // with an ExecutionException if the task threw.
        Anfitriao.rodarAte(gravado::isDone, 30000);

        assertTrue(gravado.get());
        Local local = GlobalApplication.getLocal(app());
        assertEquals("Receitas Light", local.getNomeLocal());
        List<Categoria> categorias = new ArrayList<>(local.getCategorias());
        // Sorted with the same comparator the side menu uses, so the expected list is the menu
        // order.
        Collections.sort(categorias, new Sort_Categoria());
        List<String> nomes = new ArrayList<>();
        for (Categoria categoria : categorias) {
            nomes.add(categoria.getNomeCategoria());
        }
        assertEquals(Arrays.asList("Saladas", "Sopas", "Doces", "Cardápio do Dia", "Guia de Porções", "Como Chegar", "Receita da Semana"), nomes);
    }

    @Test
    public void tagsSaoEncontradasSemAcento() {
        new TagsBuscaDAO(app()).inserirTags(new ArrayList<>(Arrays.asList("açaí", "pão de queijo", "abóbora")));

        // The first query has no accents and the second is upper-case, yet each matches its stored
        // accented tag; 'PÃO' finds only 'pão de queijo'.
        assertEquals(Arrays.asList("açaí"), CoreBusca.buscarTags(app(), "acai"));
        assertEquals(Arrays.asList("pão de queijo"), CoreBusca.buscarTags(app(), "PÃO"));
        assertTrue(CoreBusca.buscarTags(app(), "chocolate").isEmpty());

        // Drops the tags table so that the next insert runs against a missing table.
        DBHelper.getInstance(app()).getWritableDatabase().execSQL(DBContract.TBL_TAGS_BUSCA.SQL_DELETE_TABLE);
        assertEquals("nada gravado, sem exceção", 0, new TagsBuscaDAO(app()).inserirTags(new ArrayList<>(Arrays.asList("chá"))));
    }

    @Test
    public void todasAsActivitiesDoManifestoAbremComConteudo() throws Exception {
        abrirHome();
        net.normelor.keer.core.receitaslight.GlobalApplication aplicacao = (net.normelor.keer.core.receitaslight.GlobalApplication) app();
        Categoria saladas = null;
        for (Categoria categoria : aplicacao.getLocal().getCategorias()) {
            // Category 10 is the one the Listagem intent below asks for; if several match, the
            // last one is kept.
            if (categoria.getIdCategoria().equals("10")) {
                saladas = categoria;
            }
        }
        aplicacao.setCategoriaEmUso(saladas);
        // First item of the first item list of the first subcategory. It is also set as the item
        // to detail and as the grid gallery's item before the detail and gallery screens are
        // launched.
        Item caprese = saladas.getSubCategorias().get(0).getItemLista().get(0).getItem().get(0);
        aplicacao.itensParaSeremDetalhados.add(caprese);
        GlobalApplication.setItemGridGallery(caprese);

        Map<String, Intent> intents = new HashMap<>();
        // A null intent marks an activity that is counted but not launched here; abrirHome already
        // started the app and opened Home.
        intents.put(MainActivity.class.getName(), null);
        intents.put(net.normelor.keer.core.receitaslight.View.Home.class.getName(), null);
        intents.put(Listagem.class.getName(), new Intent().putExtra("idCategoria", "10"));
        intents.put(DetalheItens.class.getName(), new Intent().putExtra("idItem", caprese.getIdItem()));
        intents.put(Detalhes.class.getName(), new Intent());
        intents.put(Sobre.class.getName(), new Intent());
        intents.put(SearchableActivity.class.getName(), new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "salada"));
        intents.put(GridGallery.class.getName(), new Intent());
        intents.put(FullGallery.class.getName(), new Intent());

        int abertas = 0;
        for (ActivityInfo declarada : app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            // Names with $ are nested classes, which is how BaseTeste's *Teste activities are
            // declared.
            if (declarada.name.contains("$")) {
                continue; // the tests' own MainActivityTeste
            }
            // Every declared activity must have an entry in the map, or the test fails with that
            // activity's name.
            assertTrue(declarada.name, intents.containsKey(declarada.name));
            abertas++;
            Intent intent = intents.get(declarada.name);
            if (intent != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(declarada.name);
                Activity activity = Robolectric.buildActivity(classe, intent).setup().get();
                // setup() takes each screen through create, start and resume, after which it must
                // have put at least one view into its content frame.
                assertTrue(declarada.name, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
            }
        }
        // Every declared name was found in the map and map keys are unique, so equal counts mean
        // every mapped activity is also declared.
        assertEquals(intents.size(), abertas);
    }
}
