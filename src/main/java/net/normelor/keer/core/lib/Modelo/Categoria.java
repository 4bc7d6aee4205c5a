/*
 * Maps one category from the menu JSON to an ORMLite table and rebuilds the stored category tree.
 * normalizeGson collects the Categoria objects that Gson placed in each Results map and clears the
 * category tables and those below them. It then inserts each category under the current Local,
 * queues downloads of its icons and image, and hands each category to CategoriaSecundaria or
 * SubCategoria according to its behaviour. The database helper, the current Local, the domain
 * pattern and the download queue all come from GlobalApplication.
 */
package net.normelor.keer.core.lib.Modelo;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.normelor.keer.core.lib.Dao.CategoriaDao;
import net.normelor.keer.core.lib.DataBase.DatabaseHelper;
import net.normelor.keer.core.lib.Factory.Comportamento.TipoComportamento;
import net.normelor.keer.core.lib.GlobalApplication;
import net.normelor.keer.core.lib.Gson.GsonClass.JsonRaiz;
import net.normelor.keer.core.lib.Gson.GsonClass.Results;
import net.normelor.keer.core.lib.Gson.Normalize;
import net.normelor.keer.core.lib.Image.ImageHelper;
import net.normelor.keer.core.lib.Infra.CoreLog;
import net.normelor.keer.core.lib.Infra.CoreResource;
import net.normelor.keer.core.lib.Infra.DownloadFile;

@DatabaseTable
public class Categoria extends Normalize {

    /**
     * Equals the column name ORMLite gives idCategoria, because that field sets no columnName.
     */
    public final static String ID_CATEGORIA_FIELD_NAME = "idCategoria";

    /**
     * Primary key that the database assigns on insert. idCategoria from the JSON is a plain column
     * with no unique constraint.
     */
    @DatabaseField(generatedId = true)
    private int generatedId;

    @DatabaseField
    @SerializedName("id-categoria")
    private String idCategoria;
    public String getIdCategoria(){
        return idCategoria;
    }

    @DatabaseField(canBeNull = true)
    @SerializedName("nome-categoria")
    private String nomeCategoria;
    public String getNomeCategoria(){
        return nomeCategoria;
    }


    @DatabaseField(canBeNull = true)
    @SerializedName("comportamento-categoria")
    private String comportamentoCategoria;
    public String getComportamentoCategoria(){
        return comportamentoCategoria;
    }

    @SerializedName("url-icone-menu")
    private String urlIconeMenu;
    @DatabaseField(canBeNull = true)
    private String uriIconeMenu;
    public String getUriIconeMenu(){
        return uriIconeMenu;
    }

    @SerializedName("url-icone-home")
    private String urlIconeHome;
    @DatabaseField(canBeNull = true)
    private String uriIconeHome;
    /**
     * Not a database column, so every instance loaded from the table decodes its own bitmap.
     */
    private Bitmap uriIconeHomeBitMap;
    public Bitmap getUriIconeHome(Context context){
        // Carrega o bitmap do arquivo apenas na primeira chamada
        if (uriIconeHomeBitMap == null) {
            ImageHelper imageHelper = new ImageHelper();
            // If decoding returns null, the field stays null and the next call reads the file
            // again.
            uriIconeHomeBitMap = imageHelper.getBitMapPath(CoreResource.uriAbsolutMapFile(uriIconeHome, context));
        }

        return uriIconeHomeBitMap;
    }

    @SerializedName("url-imagem-categoria")
    private String urlImageApresentacao;

    /**
     * Kept as a String. Sort_Categoria parses it to an int when it orders categories.
     */
    @DatabaseField(canBeNull = true)
    @SerializedName("posicao-categoria")
    private String posicaoCategoria;
    public String getPosicaoCategoria(){
        return posicaoCategoria;
    }

    @DatabaseField(canBeNull = true)
    @SerializedName("url-listagem-json")
    private String urlListagemJson;
    public String getUrlListagemJson(){
        return urlListagemJson;
    }

    @DatabaseField(canBeNull = true)
    @SerializedName("comportamento-categoria-valor")
    private String valorComportamentoCategoria;

    /**
     * Local path of the file downloaded from valorComportamentoCategoria, set in inserirValue.
     */
    @DatabaseField(canBeNull = true)
    private String uriValorComportamento;
    public String getUriValorComportamento() { return uriValorComportamento; }

    public String getValorComportamentoCategoria(){
        return valorComportamentoCategoria;
    }

    /**
     * Foreign key column local_id, which inserirValue sets to GlobalApplication's current Local.
     */
    @DatabaseField(columnName = "local_id", foreign = true)
    private Local local;

    /**
     * ORMLite fills this from the SubCategoria rows that refer to this category, in ascending
     * order of their posicao column.
     */
    @ForeignCollectionField(orderAscending = true, orderColumnName = "posicao")
    private Collection<SubCategoria> subCategorias;
    public List<SubCategoria> getSubCategorias(){
        // Copies the values into a new ArrayList, so callers can change the list without touching
        // the ORMLite collection.
        ArrayList<SubCategoria> result = new ArrayList<SubCategoria>();
        result.addAll(subCategorias);
        return result;
    }

    /**
     * Starts false and is only ever set to true, so on the same instance it stays true after any
     * run that stored categories.
     */
    private boolean booResult = false;

    public Local getLocal() {
        return local;
    }

    public void setLocal(Local local) {
        this.local = local;
    }

    @Override
    public boolean normalizeGson(JsonRaiz jOSon, final Context context) {
        // With no JSON, nothing is cleared and the current booResult is returned.
        if(jOSon == null) {
            return booResult;
        }

        List<Object> returnList = new ArrayList<>();

        // duas extrações para separar Results e Categorias
        for(Results r: jOSon.getResults()) {
            // Each Results holds a map whose values Gson has already built as Categoria objects.
            final Map<String, Categoria> valores = r.getGsonCategorias();

            Iterator<String> iterator = valores.keySet().iterator();
            while (iterator.hasNext()) {
                String chave = iterator.next();

                // Se tiver uma chave vazia => pula para a próxima
                if (chave.isEmpty()) {
                    continue;
                }

                Categoria tmp = valores.get(chave);

                // Null entries are dropped, so neither inserirValue nor the loop below
                // dereferences null.
                if (tmp != null) {
                    returnList.add(tmp);
                }
            }
        }

        // Gravar no banco de dados
        if(returnList.size() > 0) {
            // Limpar banco para receber novos valores
            limparBase(context);

            // Gravar registro decomposto do JSON
            inserirValue(context, returnList);

            // Set even when there is no Local and inserirValue stores nothing, because only the
            // list size is checked.
            booResult = true;
        }

        // Runs after limparBase has emptied CategoriaSecundaria and SubCategoria, so each
        // category's children are rebuilt from scratch. With an empty list, nothing is cleared or
        // rebuilt.
        for (Object tmp: returnList) {
            Categoria categoria = (Categoria)tmp;
            CategoriaSecundaria categoriaSecundaria = new CategoriaSecundaria();
            SubCategoria subCategoria = new SubCategoria();
            // Compares the behaviour name. A null behaviour, or any other one, goes to
            // SubCategoria.
            if (TipoComportamento.Listagem4niveis.name().equals(categoria.comportamentoCategoria)) {
                categoriaSecundaria.normalizeGson(categoria, context);
            } else {
                subCategoria.normalizeVindoCategoria(context, categoria);
            }
        }

        return booResult;
    }

    @Override
    protected void inserirValue(final Context context, List<Object> values) {

        DatabaseHelper dHelper = GlobalApplication.getDatabaseHelper(context);

        try {

            // One DAO serves every insert in the loop.
            CategoriaDao dCategoria = new CategoriaDao(dHelper.getConnectionSource());

            Local local = GlobalApplication.getLocal(context);

            // Without a current Local, nothing is inserted or downloaded.
            if (local != null) {
                for (Object o : values) {
                    final Categoria categoria = (Categoria) o;

                    // Set before create, so each row's local_id refers to the current Local.
                    categoria.setLocal(local);

                    // Download arquivos Categorias Home

                    DownloadFile downloadCategoriaHome = new DownloadFile() {
                        @Override
                        public String getRoot() {
                            return CoreResource.getRoot("", context);
                        }

                        @Override
                        public String getCustomUrl() {
                            // urlDominio works as a format pattern whose %s receives the relative
                            // path from the JSON.
                            return String.format(GlobalApplication.urlDominio, categoria.urlIconeHome);
                        }
                    };

                    // The local path is computed and stored even when no download is queued. The
                    // third argument differs for each file of a category: cHome, cMenu and
                    // cImagem.
                    categoria.uriIconeHome = downloadCategoriaHome.setUri(categoria.idCategoria, categoria.urlIconeHome, "cHome");

                    // A download is queued only for a non-empty path whose file is not already on
                    // disk, so existing files are reused across imports.
                    if (categoria.urlIconeHome != null && !categoria.urlIconeHome.isEmpty() && !downloadCategoriaHome.fileExists()) {
                        try {
                            // The DownloadFile is added while acessoFilesToDownload is held. Any
                            // exception here is swallowed and the category is still stored.
                            GlobalApplication.acessoFilesToDownload.acquire();
                            GlobalApplication.setFileToDownload(downloadCategoriaHome);
                            GlobalApplication.acessoFilesToDownload.release();
                        } catch (Exception ex) {
                        }
                    }

                    // Download arquivos Categorias Menu
                    DownloadFile downloadCategoriaMenu = new DownloadFile() {
                        @Override
                        public String getRoot() {
                            return CoreResource.getRoot("", context);
                        }

                        @Override
                        public String getCustomUrl() {
                            return String.format(GlobalApplication.urlDominio, categoria.urlIconeMenu);
                        }
                    };

                    // Same steps as for the home icon, using urlIconeMenu and the cMenu argument.
                    categoria.uriIconeMenu = downloadCategoriaMenu.setUri(categoria.idCategoria, categoria.urlIconeMenu, "cMenu");

                    if (categoria.urlIconeMenu != null && !categoria.urlIconeMenu.isEmpty() && !downloadCategoriaMenu.fileExists()) {
                        try {
                            GlobalApplication.acessoFilesToDownload.acquire();
                            GlobalApplication.setFileToDownload(downloadCategoriaMenu);
                            GlobalApplication.acessoFilesToDownload.release();
                        } catch (Exception ex) {
                        }

                    }

                    // Download Imagens
                    DownloadFile downloadCategoriaImagemApresentacao = new DownloadFile() {
                        @Override
                        public String getRoot() {
                            return CoreResource.getRoot("", context);
                        }

                        @Override
                        public String getCustomUrl() {
                            return String.format(GlobalApplication.urlDominio, categoria.valorComportamentoCategoria);
                        }
                    };

                    // The condition below compares names, so an unknown or missing behaviour
                    // name downloads the value like any other.
                    categoria.uriValorComportamento = downloadCategoriaImagemApresentacao.setUri(categoria.idCategoria, categoria.valorComportamentoCategoria, "cImagem");

                    // Só baixa a imagem se houver valor e o comportamento não for AbrirMaps nem
                    // ApresentarDetalheItem, cujos valores são um endereço e o id de um item
                    if (!TipoComportamento.AbrirMaps.name().equals(categoria.comportamentoCategoria) &&
                            !TipoComportamento.ApresentarDetalheItem.name().equals(categoria.comportamentoCategoria) &&
                            categoria.valorComportamentoCategoria != null &&
                            !categoria.valorComportamentoCategoria.isEmpty() &&
                            !categoria.uriValorComportamento.isEmpty() &&
                            !downloadCategoriaImagemApresentacao.fileExists()) {

                        try {
                            GlobalApplication.acessoFilesToDownload.acquire();
                            GlobalApplication.setFileToDownload(downloadCategoriaImagemApresentacao);
                            GlobalApplication.acessoFilesToDownload.release();
                        } catch (Exception ex) {
                            // Unlike the icon downloads, a failure here is logged, with Categoria
                            // as the tag.
                            CoreLog.e(ex.getMessage(), Categoria.class);
                        }
                    }

                    // Gravar categoria no banco após os downloads
                    dCategoria.create(categoria);

                }
            }

        } catch (SQLException ex) {
            CoreLog.e(ex.getMessage(), Local.class);
        }
    }

    @Override
    protected void limparBase(Context context) {

        DatabaseHelper dHelper = GlobalApplication.getDatabaseHelper(context);

        try {
            // Also clears the whole tree below categories, so new JSON replaces it entirely. An
            // SQLException stops at the failing table and leaves the later tables as they were.
            TableUtils.clearTable(dHelper.getConnectionSource(), Categoria.class);
            TableUtils.clearTable(dHelper.getConnectionSource(), CategoriaSecundaria.class);
            TableUtils.clearTable(dHelper.getConnectionSource(), SubCategoria.class);
            TableUtils.clearTable(dHelper.getConnectionSource(), ItemLista.class);
            TableUtils.clearTable(dHelper.getConnectionSource(), Item.class);
            TableUtils.clearTable(dHelper.getConnectionSource(), Galeria.class);

        } catch (SQLException ex) {
            CoreLog.e(ex.getMessage(), Categoria.class);
        }
    }

    @Override
    public TipoArquivo getTipoArquivo() {
        // Always reports Categoria, whatever files the instance refers to.
        return TipoArquivo.Categoria;
    }

}
