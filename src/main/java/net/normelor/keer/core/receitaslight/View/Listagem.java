/*
 * Shows a listing screen whose content depends on the extras the activity was started with. With
 * idCategoria, the category is read from the database and its behaviour picks either a
 * factory-built list or a list of secondary categories, and each of those reopens this activity
 * with idCategoriaSecundaria. With idCategoriaSecundaria, the listing is built by the
 * secondary-category factory. Any exception is logged, and the finally block sends the screen name
 * held in nomeView to analytics.
 */
package net.normelor.keer.core.receitaslight.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import net.normelor.keer.core.lib.Dao.CategoriaDao;
import net.normelor.keer.core.lib.Dao.CategoriaSecundariaDao;
import net.normelor.keer.core.lib.DataBase.DatabaseHelper;
import net.normelor.keer.core.lib.Factory.Comportamento.TipoComportamento;
import net.normelor.keer.core.lib.Factory.IFactory;
import net.normelor.keer.core.lib.Factory.Listagem.FactoryListagem;
import net.normelor.keer.core.lib.Factory.Listagem.FactoryListagemCategoriasSecundarias;
import net.normelor.keer.core.lib.GlobalApplication;
import net.normelor.keer.core.lib.Infra.CoreAnalytics;
import net.normelor.keer.core.lib.Infra.CoreLog;
import net.normelor.keer.core.lib.Infra.CoreResource;
import net.normelor.keer.core.lib.Modelo.Categoria;
import net.normelor.keer.core.lib.Modelo.CategoriaSecundaria;
import net.normelor.keer.core.receitaslight.Adapter.ListagemCategoriasSecundariasAdapter;
import net.normelor.keer.core.receitaslight.Contexto.ListagemCategoriasSecundarias;
import net.normelor.keer.core.receitaslight.CustomDrawerLayout;
import net.normelor.keer.core.receitaslight.NavigationDrawerFragment;
import net.normelor.keer.core.receitaslight.R;

public class Listagem extends MenuLateral {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Base layout holding the drawer and list_categoria. It stays as the content in the
        // four-level case and is replaced when a factory builds the view.
        setContentView(R.layout.activity_listagem);

        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (CustomDrawerLayout) findViewById(R.id.drawer_layout));

        CustomDrawerLayout drawerLayout = (CustomDrawerLayout) findViewById(R.id.drawer_layout);

        try {

            Intent sender = getIntent();
            DatabaseHelper dHelper = GlobalApplication.getDatabaseHelper(this);
            // getExtras is used without a null check, so starting without extras ends in the
            // catch. idCategoria is tested first, so it wins when both extras are present.
            String sIdCategoria = sender.getExtras().getString("idCategoria");
            String sIdCategoriaSecundaria = sender.getExtras().getString("idCategoriaSecundaria");

            if (sIdCategoria != null) {

                CategoriaDao dCategoria = new CategoriaDao(dHelper.getConnectionSource());
                // get(0) needs a matching row; an empty result throws and the exception is logged.
                Categoria categoria = dCategoria.queryForEq("idCategoria", sIdCategoria).get(0);
                setNomeView(categoria.getNomeCategoria());

                // A behaviour that matches neither branch leaves the base layout with an unfilled
                // list.
                if (categoria.getComportamentoCategoria().equals(TipoComportamento.ListagemPadrao.name())) {

                    IFactory factory = new FactoryListagem<>(net.normelor.keer.core.receitaslight.Contexto.Listagem.class, Integer.parseInt(sIdCategoria));
                    setContentView(factory.constroiView(this, drawerLayout));

                } else if (categoria.getComportamentoCategoria().equals(TipoComportamento.Listagem4niveis.name())) {

                    CategoriaSecundariaDao dCategoriaSegunda = new CategoriaSecundariaDao(dHelper.getConnectionSource());
                    List<CategoriaSecundaria> categoriasSecundarias = dCategoriaSegunda.queryForEq("idCategoria", sIdCategoria);

                    // With no secondary categories, the list is left without an adapter.
                    if (categoriasSecundarias.size() > 0) {

                        final ListView lvListagem = (ListView) findViewById(R.id.list_categoria);
                        lvListagem.setAdapter(new ListagemCategoriasSecundariasAdapter(this, categoriasSecundarias));
                        lvListagem.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        lvListagem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                                try {

                                    // The tapped row's category comes from the adapter, and its
                                    // title becomes this screen's name before the next screen
                                    // opens.
                                    CategoriaSecundaria categoriaSecundaria = (CategoriaSecundaria) lvListagem.getAdapter().getItem(position);

                                    setNomeView(categoriaSecundaria.getTitulo());

                                    // Opens a new Listagem for the secondary category, which then
                                    // takes the idCategoriaSecundaria branch. The activity is
                                    // started from the base context rather than the activity
                                    // itself, and that requires FLAG_ACTIVITY_NEW_TASK.
                                    Intent intent = new Intent("Listagem");
                                    intent.setComponent(CoreResource.componentContext(getBaseContext(), "View.Listagem"));

                                    intent.putExtra("idCategoriaSecundaria", categoriaSecundaria.getIdCategoriaSecundaria());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    getBaseContext().startActivity(intent);

                                } catch (Exception ex) {
                                    CoreLog.e(ex.toString(), Listagem.class);
                                }
                            }
                        });
                    }
                }

            } else if (sIdCategoriaSecundaria != null) {

                CategoriaSecundariaDao dCategoriaSecundaria = new CategoriaSecundariaDao(dHelper.getConnectionSource());
                CategoriaSecundaria categoriaSecundaria = dCategoriaSecundaria.queryForEq("idCategoriaSecundaria", sIdCategoriaSecundaria).get(0);

                setNomeView(categoriaSecundaria.getTitulo());

                IFactory factory = new FactoryListagemCategoriasSecundarias<>(ListagemCategoriasSecundarias.class, Integer.parseInt(sIdCategoriaSecundaria));

                // Criar View
                setContentView(factory.constroiView(this, drawerLayout));

                setNomeView(factory.getNomeView()); // Define o nome da tela enviado ao Analytics no finally
            }
        } catch (Exception e) {
            CoreLog.e(e.getMessage(), Home.class);
        } finally {

            // Runs after both success and failure. The name sent may be the category title, the
            // factory's name, or null if an exception came before any name was set.
            CoreAnalytics.enviarTrackerScreenView(this, R.xml.app_traker_analytics, getNomeView());
        }
    }
}
