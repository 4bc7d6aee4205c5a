package net.normelor.keer.core.lib.Modelo;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import net.normelor.keer.core.lib.Dao.CategoriaSecundariaDao;
import net.normelor.keer.core.lib.DataBase.DatabaseHelper;
import net.normelor.keer.core.lib.GlobalApplication;
import net.normelor.keer.core.lib.Gson.GsonClass.JsonRaiz;
import net.normelor.keer.core.lib.Gson.Normalize;
import net.normelor.keer.core.lib.Infra.CoreLog;
import net.normelor.keer.core.lib.Infra.CoreResource;
import net.normelor.keer.core.lib.Infra.DownloadFile;

@DatabaseTable
public class CategoriaSecundaria extends Normalize {

    /**
     * ORMLite names each column after its field unless told otherwise, so these constants must
     * keep matching the field names used in queries.
     */
    public static final String ID_CATEGORIA_SECUNDARIA_FIELD_NAME = "idCategoriaSecundaria";
    public static final String TITULO_FIELD_NAME = "titulo";

    @DatabaseField(generatedId = true)
    private int generatedId;

    @SerializedName("id-categoria-secundaria")
    @DatabaseField
    private String idCategoriaSecundaria;
    public String getIdCategoriaSecundaria() {
        return this.idCategoriaSecundaria;
    }

    @SerializedName("id-categoria")
    @DatabaseField
    private String idCategoria;
    public String getIdCategoria() {
        return this.idCategoria;
    }

    @SerializedName("titulo")
    @DatabaseField(canBeNull = true)
    private String titulo;
    public String getTitulo() {
        return this.titulo;
    }

    @SerializedName("posicao")
    @DatabaseField(canBeNull = true)
    private String posicao;
    public String getPosicao() {
        return this.posicao;
    }

    @SerializedName("cor-fonte")
    @DatabaseField(canBeNull = true)
    private String corFonte;

    /**
     * The remote icon path is not stored. Only the local path derived from it, uriIcone, is kept
     * in the table.
     */
    @SerializedName("icone")
    private String urlIcone;
    public String getCorFundo() {
        return this.corFundo;
    }
    @SerializedName("cor-fundo")
    @DatabaseField(canBeNull = true)
    private String corFundo;

    @DatabaseField(canBeNull = true)
    private String uriIcone;
    public String getUriIcone() {
        return this.uriIcone;
    }

    /**
     * This map has no column, so it is filled only on objects built by Gson. On rows read back
     * from the database it stays null.
     */
    @SerializedName("listagem")
    private Map<String, SubCategoria> listagemSubCategorias;
    public Collection<SubCategoria> getListagemSubCategorias() {
        return listagemSubCategorias.values();
    }

    /**
     * Only the parent's id is saved, in column categoria_id. The parent must already have its id
     * set when create runs.
     */
    @DatabaseField(columnName = "categoria_id", foreign = true)
    private Categoria categoriaMae;
    public Categoria getCategoriaMae() {
        return categoriaMae;
    }
    public void setCategoriaMae(Categoria categoria) {
        this.categoriaMae = categoria;
    }

    private boolean booResult = false;

    /**
     * Método responsável pela busca de dados a respeito de uma ou mais Categorias Secundárias e inserção dos dados na base.
     *
     * @param cat - Objeto do tipo Categoria, relacionado com a categoria principal com a qual as categorias secundárias estão associadas atualmente.
     */
    public boolean normalizeGson(Categoria cat, final Context context) {
        // A null category returns false at once and no request is made.
        if (cat == null){
            return booResult;
        }

        // urlDominio is a format string with one placeholder for the relative listing path.
        String strUrl = String.format(GlobalApplication.urlDominio, cat.getUrlListagemJson());

        final Builders.Any.B b = Ion.with(context).load(strUrl);
        final Categoria categoriaMae = cat;

        // Waits for the request, so that the items downloaded afterwards find their listing
        // stored. Since booResult is never set in this class, the method always returns false.
        Future<JsonObject> j = b.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject jOSon) {
                // On a network or parse error the response is dropped, and nothing is inserted or
                // fetched.
                if (e != null) {
                    return;
                }

                // Rows are created before the subcategories of each secondary category are stored.
                ArrayList<CategoriaSecundaria> c = interpretarCategoriasSecundarias(jOSon, categoriaMae);
                inserirValue(context, c);

                // One SubCategoria instance stores the subcategories of every secondary category in
                // the response.
                SubCategoria subCategoria = new SubCategoria();
                for (CategoriaSecundaria categoriaSecundaria : c) {
                    subCategoria.normalizeSubCategoriaVindoDaCategoriaSecundaria(context, categoriaSecundaria);
                }
            }
        });
        try {
            j.get();
        } catch (Exception e) {
        }
        return booResult;
    }

    /**
     * Método responsável pela montagem dos objetos do tipo Categoria Secundária baseado no dados originados de um arquivo Json.
     *
     * @param jOSon,       Objeto do tipo JSonObject populado a partir da chamada para uma URL.
     * @param categoriaMae Objeto do tipo Categoria.
     * @return ArrayList<CategoriaSecundaria>
     */
    private ArrayList<CategoriaSecundaria> interpretarCategoriasSecundarias(JsonObject jOSon, Categoria categoriaMae) {
        JsonRaiz jRaiz;
        ArrayList<CategoriaSecundaria> returnList = new ArrayList<CategoriaSecundaria>();
        Collection<CategoriaSecundaria> categoriasSecundarias = null;

        // A null response yields an empty list. Only the first entry of results is read.
        if (jOSon != null) {
            Gson gson = new Gson();
            jRaiz = gson.fromJson(jOSon, JsonRaiz.class);
            categoriasSecundarias = jRaiz.getResults().get(0).getGsonCategoriasSecundarias().values();
            for (CategoriaSecundaria cs : categoriasSecundarias) {
                // Setting the parent here fills the categoria_id column when inserirValue creates
                // the row.
                cs.setCategoriaMae(categoriaMae);
                returnList.add(cs);
            }
        }
        return returnList;
    }

    /**
     * Método responsável por fazer o gerenciamento da inserção dos objetos do tipo Categoria Secundária na base.
     * Fica responsável ainda por iniciar a requisição para o download da imagem associadas as categorias.
     *
     * @param context
     * @param categoriasSecundarias
     */
    protected void inserirValue(final Context context, ArrayList<CategoriaSecundaria> categoriasSecundarias) {
        DatabaseHelper dHelper = GlobalApplication.getDatabaseHelper(context);
        try {
            CategoriaSecundariaDao dCategoriaSecundaria = new CategoriaSecundariaDao(dHelper.getConnectionSource());

            for (CategoriaSecundaria categoriaSecundaria : categoriasSecundarias) {
                final CategoriaSecundaria secundaria = categoriaSecundaria;

                DownloadFile downloadCategoriaSecundariaIcone = new DownloadFile() {
                    @Override
                    public String getRoot() {
                        return CoreResource.getRoot("", context);
                    }

                    @Override
                    public String getCustomUrl() {
                        return String.format(GlobalApplication.urlDominio, secundaria.urlIcone);
                    }
                };
                // The local path is stored even when no download is queued, so a later run can
                // find the file already on disk.
                secundaria.uriIcone = downloadCategoriaSecundariaIcone.setUri(secundaria.idCategoriaSecundaria, secundaria.urlIcone, "cImagem");

                // urlIcone must not be null. An empty path skips the download, and so does a file
                // that already exists.
                if (!secundaria.urlIcone.isEmpty() && !downloadCategoriaSecundariaIcone.fileExists()) {
                    try {
                        // The semaphore guards the shared download queue while one file is added
                        // to it.
                        GlobalApplication.acessoFilesToDownload.acquire();
                        GlobalApplication.setFileToDownload(downloadCategoriaSecundariaIcone);
                        GlobalApplication.acessoFilesToDownload.release();
                    } catch (Exception e1) {
                    }
                }

                // Each call inserts a new row with a generated id, so repeated runs add rows
                // unless limparBase clears the table first.
                dCategoriaSecundaria.create(secundaria);
            }
        } catch (SQLException e1) {
            CoreLog.e(e1.getMessage(), Local.class);
        }
    }

    @Override
    protected void limparBase(Context context) {
        DatabaseHelper dHelper = GlobalApplication.getDatabaseHelper(context);
        try {
            // Removes every row of the table, not only those of one parent category.
            TableUtils.clearTable(dHelper.getConnectionSource(), CategoriaSecundaria.class);
        } catch (SQLException e1) {
            CoreLog.e(e1.getMessage(), CategoriaSecundaria.class);
        }
    }

    @Override
    public TipoArquivo getTipoArquivo() {
        return TipoArquivo.Categoria;
    }
}
