/*
 * Models a listing subcategory that belongs to a Categoria and, optionally, to a
 * CategoriaSecundaria, and owns ItemLista rows; its data is read from JSON and stored through
 * ORMLite. Entries come either from a secondary category's in-memory list or from a JSON listing
 * that Ion fetches from the category's URL, which interpretarCategoriaLista turns into
 * SubCategoria objects. inserirValue links each entry to its parent and creates it. For each of
 * its items it then builds ASCII copies of the title and tags, sets the icon's local path, queues
 * the icon download when the file is missing and creates the item row.
 */
package net.normelor.keer.core.lib.Modelo;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.sql.SQLException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.normelor.keer.core.lib.Dao.CategoriaListaDao;
import net.normelor.keer.core.lib.Dao.ItemListaDao;
import net.normelor.keer.core.lib.DataBase.DatabaseHelper;
import net.normelor.keer.core.lib.GlobalApplication;
import net.normelor.keer.core.lib.Gson.GsonClass.JsonRaiz;
import net.normelor.keer.core.lib.Gson.GsonClass.Results;
import net.normelor.keer.core.lib.Gson.Normalize;
import net.normelor.keer.core.lib.Infra.CoreLog;
import net.normelor.keer.core.lib.Infra.CoreResource;
import net.normelor.keer.core.lib.Infra.DownloadFile;
import net.normelor.keer.core.lib.Infra.TiposThumbs;

@DatabaseTable
public class SubCategoria extends Normalize {

    /**
     * Equals the Java field name idSubCategoria, which ORMLite also uses as the column name
     * because no columnName is given.
     */
    public static String ID_SUBCATEGORIA_FIELD_NAME = "idSubCategoria";

    @DatabaseField(generatedId = true)
    private int generatedId;

    @SerializedName("id-subcategoria")
    @DatabaseField(canBeNull = true)
    private String idSubCategoria;

    @SerializedName("id-categoria")
    @DatabaseField(canBeNull = true)
    private String idCategoria;

    @SerializedName("id-categoria-secundaria")
    @DatabaseField(canBeNull = true)
    private String idCategoriaSecundaria;

    @SerializedName("posicao")
    @DatabaseField(canBeNull = true)
    private String posicao;

    @SerializedName("titulo")
    @DatabaseField(canBeNull = true)
    private String titulo;

    /**
     * Loaded by ORMLite sorted by titulo. While parsing, setItemLista fills it in memory instead.
     */
    @ForeignCollectionField(orderAscending = true, orderColumnName = "titulo")
    private Collection<ItemLista> itemLista;

    /**
     * Not a column, so it is null on rows read from the table. inserirValue iterates this map, so
     * only objects parsed from JSON can be passed there.
     */
    @SerializedName("itens")
    private Map<String, ItemLista> itensLista;

    /**
     * Always set by inserirValue. categoria_secundaria_id is only filled on the path that comes
     * from a secondary category.
     */
    @DatabaseField(columnName = "categoria_id", foreign = true, canBeNull = true)
    private Categoria categoria;

    @DatabaseField(columnName = "categoria_secundaria_id", foreign = true, canBeNull = true)
    private CategoriaSecundaria categoriaSecundaria;

    @SerializedName("ordenacao-itens")
    @DatabaseField(canBeNull = true)
    private String ordenacaoItens;

    private boolean booResult = false;

    public SubCategoria() {
    }

    public int getGeneratedId() {
        return generatedId;
    }

    public String getIdSubCategoria() {
        return idSubCategoria;
    }

    public String getIdCategoria() {
        return idCategoria;
    }

    public String getIdCategoriaSecundaria() {
        return idCategoriaSecundaria;
    }

    public String getPosicao() {
        return posicao;
    }

    public String getTitulo() {
        return titulo;
    }

    public Categoria getCategoria() {
        return categoria;
    }

    public void setCategoria(Categoria categoria) {
        this.categoria = categoria;
    }

    public void setCategoriaSecundaria(CategoriaSecundaria categoriaSecundaria) {
        this.categoriaSecundaria = categoriaSecundaria;
    }

    public String getOrdenacaoItens() {
        return ordenacaoItens;
    }

    /**
     * Returns a new list, so callers can change it without touching the field. itemLista must
     * already be set, by ORMLite or by setItemLista, because addAll throws on null.
     */
    public List<ItemLista> getItemLista() {
        List<ItemLista> result = new ArrayList<>();
        result.addAll(itemLista);
        return result;
    }

    /**
     * Despite the name, this adds one item, creating the list the first time it is called.
     */
    public void setItemLista(ItemLista itemLista) {
        if (this.itemLista == null) {
            this.itemLista = new ArrayList<>();
        }
        this.itemLista.add(itemLista);
    }

    /**
     * Copies the secondary category's subcategories into an Object list and inserts them with a
     * null Categoria, so inserirValue takes the parent from getCategoriaMae. Always returns true.
     */
    public boolean normalizeSubCategoriaVindoDaCategoriaSecundaria(final Context context, CategoriaSecundaria categoriaSecundaria) {
        List<Object> results = new ArrayList<>();
        for (SubCategoria sc : categoriaSecundaria.getListagemSubCategorias()) {
            results.add(sc);
        }
        inserirValue(context, results, null, categoriaSecundaria);
        booResult = true;
        return booResult;
    }

    /**
     * Waits for the request, so that the items downloaded afterwards find their listing stored.
     * Insertion happens in the callback, and a failed request inserts nothing.
     */
    public boolean normalizeVindoCategoria(final Context context, final Categoria c) {
        // The listing path comes from the category and is placed into the urlDominio format.
        String url = String.format(GlobalApplication.urlDominio, c.getUrlListagemJson());
        Future<JsonObject> j = Ion.with(context)
                .load(url)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jOSon) {
                        if (e == null) {
                            inserirValue(context, interpretarCategoriaLista(jOSon, c), c, null);
                        }
                    }
                });
        try {
            // Exceptions from get are dropped, so the method returns true even when the request
            // failed.
            j.get();
        } catch (Exception e) {
        }

        booResult = true;
        return booResult;
    }

    /**
     * Null JSON gives an empty list. Each result's listing map is keyed by subcategory key, and
     * entries under an empty key are skipped. For example, {"a": s1, "": s2} yields only s1.
     */
    private List<Object> interpretarCategoriaLista(JsonObject jOSon, Categoria categoria) {
        List<Object> returnList = new ArrayList<>();
        if (jOSon != null) {
            Gson gson = new Gson();
            JsonRaiz gsonClass = gson.fromJson(jOSon, JsonRaiz.class);

            for (Results r : gsonClass.getResults()) {
                Map<String, SubCategoria> categoriaLista = r.getListagemCategoria();
                if (categoriaLista != null) {
                    Iterator<String> keysCategoriaLista = categoriaLista.keySet().iterator();
                    while (keysCategoriaLista.hasNext()) {
                        String chaveCategoriaLista = keysCategoriaLista.next();
                        if (!chaveCategoriaLista.isEmpty()) {
                            SubCategoria resultSubCategoria = categoriaLista.get(chaveCategoriaLista);
                            resultSubCategoria.setCategoria(categoria);
                            // Items under an empty key are also left out of itemLista, although
                            // they stay in itensLista.
                            Iterator<String> keysItemLista = resultSubCategoria.itensLista.keySet().iterator();
                            while (keysItemLista.hasNext()) {
                                String chaveItemCategoria = keysItemLista.next();
                                if (!chaveItemCategoria.isEmpty()) {
                                    ItemLista resultItemLista = resultSubCategoria.itensLista.get(chaveItemCategoria);
                                    resultSubCategoria.setItemLista(resultItemLista);
                                }
                            }
                            returnList.add(resultSubCategoria);
                        }
                    }
                }
            }
        }
        return returnList;
    }

    /**
     * With no secondary category the parent is the given categoria. Otherwise the parent is the
     * secondary category's mother category and the secondary link is set as well.
     */
    protected void inserirValue(final Context context, List<Object> resultSet, Categoria categoria, CategoriaSecundaria categoriaSecundaria) {
        DatabaseHelper dHelper = GlobalApplication.getDatabaseHelper(context);
        try {
            CategoriaListaDao dCategoriaLista = new CategoriaListaDao(dHelper.getConnectionSource());
            ItemListaDao dItemLista = new ItemListaDao(dHelper.getConnectionSource());
            for (Object o : resultSet) {
                SubCategoria subCategoria = (SubCategoria) o;
                if (categoriaSecundaria == null) {
                    subCategoria.setCategoria(categoria);
                } else {
                    subCategoria.setCategoria(categoriaSecundaria.getCategoriaMae());
                    subCategoria.setCategoriaSecundaria(categoriaSecundaria);
                }
                // The subcategory is created before its items so that its generated id exists when
                // each item stores it as its foreign key.
                dCategoriaLista.create(subCategoria);

                // Iterates every value of the JSON map, including any under an empty key that
                // interpretarCategoriaLista left out of itemLista.
                for (final ItemLista itemLista : subCategoria.itensLista.values()) {
                    itemLista.setSubCategoria(subCategoria);

                    // NFD splits accented letters into a base letter plus a combining mark, and
                    // the regex removes the non-ASCII marks; for example "Café" becomes "Cafe".
                    String asciiTitulo = Normalizer.normalize(itemLista.getTitulo(), Normalizer.Form.NFD)
                            .replaceAll("[^\\p{ASCII}]", "");
                    itemLista.setTituloAscii(asciiTitulo);

                    String tagsAscii = Normalizer.normalize(itemLista.getTags(), Normalizer.Form.NFD)
                            .replaceAll("[^\\p{ASCII}]", "");
                    itemLista.setTagsAscii(tagsAscii);

                    final DownloadFile downloadItemLista = new DownloadFile() {

                        @Override
                        public String getRoot() {
                            return CoreResource.getRoot("", context);
                        }

                        @Override
                        public String getCustomUrl() {
                            // Starts with a 190-pixel square thumbnail URL and keeps it only when
                            // the icon URL contains "jpg", "jpeg" or "png" anywhere. For example
                            // "icone.svg" falls back to the plain urlDominio URL.
                            String returnUrl = String.format(GlobalApplication.urlForThumbs, itemLista.getUrlIcone(), 190, TiposThumbs.quadrado);
                            if (itemLista.getUrlIcone().contains("jpg") || itemLista.getUrlIcone().contains("jpeg") || itemLista.getUrlIcone().contains("png")) {

                            } else {
                                returnUrl = String.format(GlobalApplication.urlDominio, itemLista.getUrlIcone());
                            }
                            return returnUrl;
                        }
                    };
                    // Icons are stored under the item's id with the "categoriaLista" label.
                    itemLista.setUriIcone(downloadItemLista.setUri(itemLista.getIdItem(), itemLista.getUrlIcone(), "categoriaLista"));
                    // getUrlIcone must not be null here; an empty URL queues nothing but the item
                    // is still created.
                    if (!itemLista.getUrlIcone().isEmpty() && !downloadItemLista.fileExists()) {
                        try {
                            // A failure while queuing is logged, and the item row is still created
                            // below.
                            GlobalApplication.acessoFilesToDownload.acquire();
                            GlobalApplication.setFileToDownload(downloadItemLista);
                            GlobalApplication.acessoFilesToDownload.release();
                        } catch (Exception ex) {
                            CoreLog.e(ex.getMessage(), SubCategoria.class);
                        }
                    }
                    // Created after its URI and ASCII fields are set, so the row stores them.
                    dItemLista.create(itemLista);
                }
            }
        } catch (SQLException e) {
            CoreLog.e(e.getMessage(), SubCategoria.class);
        }
    }

    /**
     * Closes the connection source after the query. A SQLException returns null.
     */
    @Override
    public List<?> getModelo(Context context) {
        List<SubCategoria> list;
        DatabaseHelper dHelper = GlobalApplication.getDatabaseHelper(context);
        try {
            CategoriaListaDao dCategoriaLista = new CategoriaListaDao(dHelper.getConnectionSource());
            list = dCategoriaLista.queryForAll();
            dHelper.getConnectionSource().close();
        } catch (SQLException e) {
            CoreLog.e(e.getMessage(), Local.class);
            list = null;
        }
        return list;
    }

    /**
     * Deletes nothing, so repeated insertions add rows instead of replacing earlier ones.
     */
    @Override
    protected void limparBase(Context context) {
        //Não existe essa interface pra esse objeto
    }

    /**
     * Reports CategoriaLista; TipoArquivo has no SubCategoria constant.
     */
    @Override
    public TipoArquivo getTipoArquivo() {
        return TipoArquivo.CategoriaLista;
    }
}
