/*
 * Holds one place's data, read from JSON through the Gson field names and stored in a database
 * table through the ORMLite annotations. normalizeGson gathers the place records from a parsed
 * JSON root, empties the table with limparBase and then hands the records to inserirValue.
 * inserirValue gives each record local paths for its logo and main photo, queues a download for
 * each image that is not yet on disk, and then creates the row. getModelo reads the stored rows
 * back. The date getters convert the stored update date and return a fallback when the conversion
 * throws.
 */
package net.normelor.keer.core.lib.Modelo;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import net.normelor.keer.core.lib.Dao.LocalDao;
import net.normelor.keer.core.lib.DataBase.DatabaseHelper;
import net.normelor.keer.core.lib.GlobalApplication;
import net.normelor.keer.core.lib.Gson.GsonClass.JsonRaiz;
import net.normelor.keer.core.lib.Gson.GsonClass.Results;
import net.normelor.keer.core.lib.Gson.Normalize;
import net.normelor.keer.core.lib.Infra.CoreLog;
import net.normelor.keer.core.lib.Infra.CoreResource;
import net.normelor.keer.core.lib.Infra.CoreUtils;
import net.normelor.keer.core.lib.Infra.DownloadFile;

@DatabaseTable
public class Local extends Normalize {

    @DatabaseField(generatedId = true)
    private int generatedId;

    /**
     * Passed to setUri as the first argument for both images, so the local logo and photo paths
     * are built from this value.
     */
    @SerializedName("id-local")
    @DatabaseField
    private String idLocal;

    @SerializedName("nome-local")
    @DatabaseField(canBeNull = true)
    private String nomeLocal;

    @SerializedName("url-foto-principal-local")
    @DatabaseField(canBeNull = true)
    private String linkExternoFotoPrincipal;

    /**
     * Has no DatabaseField, so only JSON fills it; rows read back from the table carry the local
     * path in uriLogoTipo instead.
     */
    @SerializedName("logotipo-local")
    private String urlLogotipo;

    @DatabaseField(canBeNull = true)
    private String uriLogoTipo;

    /**
     * Also JSON only; the stored counterpart is uriFotoPrincipal, which inserirValue sets.
     */
    @SerializedName("foto-principal-local")
    private String urlFotoPrincipal;

    @DatabaseField(canBeNull = true)
    private String uriFotoPrincipal;

    @SerializedName("subtitulo-local")
    @DatabaseField(canBeNull = true)
    private String subtituloLocal;

    @SerializedName("subtitulo-icone-local")
    @DatabaseField(canBeNull = true)
    private String subtituloIconeLocal;

    @SerializedName("mensagem-home-local")
    @DatabaseField(canBeNull = true)
    private String mensagemHomeLocal;

    @SerializedName("cor-topo")
    @DatabaseField(canBeNull = true)
    private String corNavigationDrawer;

    /**
     * When ORMLite loads this collection, the categories are sorted by posicaoCategoria in
     * ascending order.
     */
    @ForeignCollectionField(orderColumnName = "posicaoCategoria", orderAscending = true)
    private Collection<Categoria> categorias;

    @SerializedName("data-ultima-atualizacao")
    @DatabaseField(canBeNull = true)
    private String dataUltimaAtualizacao;

    public Local() {
    }

    /**
     * Starts false and is set to true after the first batch is inserted; no shown code sets it
     * back to false.
     */
    private boolean booResult = false;

    public String getIdLocal() {
        return idLocal;
    }

    public String getCorNavigationDrawer() {
        return corNavigationDrawer;
    }

    public String getNomeLocal() {
        return nomeLocal;
    }

    public String getSubtituloLocal() {
        return subtituloLocal;
    }

    public String getSubtituloIconeLocal() {
        return subtituloIconeLocal;
    }

    public String getMensagemHomeLocal() {
        return mensagemHomeLocal;
    }

    public Collection<Categoria> getCategorias() {
        return categorias;
    }

    public int getGeneratedId() {
        return generatedId;
    }

    public String getUriLogoTipo() {
        return uriLogoTipo;
    }

    public String getUriFotoPrincipal() {
        return uriFotoPrincipal;
    }

    public String getLinkExternoFotoPrincipal() {
        return linkExternoFotoPrincipal;
    }

    /**
     * Returns the stored date reformatted by CoreUtils; any exception from the conversion is
     * logged and a fixed message is returned in its place.
     */
    public String getDataUltimaAtualizacao() {
        String dataString;
        try {
            dataString = CoreUtils.convertDateStringENtoDateStringBR(dataUltimaAtualizacao);
        } catch (Exception ex) {
            CoreLog.e(ex.toString(), Local.class);
            dataString = "Data não disponível";
        }
        return dataString;
    }

    /**
     * Any exception from the conversion yields Calendar.getInstance(), that is, the current date
     * and time.
     */
    public Calendar getCalendarUltimaAtualizacao() {
        Calendar calendar;
        try {
            calendar = CoreUtils.convertDateStringENtoCalendar(dataUltimaAtualizacao);
        } catch (Exception ex) {
            calendar = Calendar.getInstance();
        }
        return calendar;
    }

    /**
     * A null root returns false without touching the database. Results whose getDadosLocal() is
     * null are skipped.
     */
    @Override
    public boolean normalizeGson(JsonRaiz gsonClass, Context context) {
        if (gsonClass == null) return false;
        List<Object> returnList = new ArrayList<>();

        for (Results r : gsonClass.getResults()) {
            Local dadosLocal = r.getGsonLocal().getDadosLocal();
            if (dadosLocal != null) {
                returnList.add(dadosLocal);
            }
        }
        // The table is cleared only when at least one record arrived, so an empty download leaves
        // the stored place untouched, while a non-empty one replaces it instead of adding
        // duplicate rows.
        if (returnList.size() > 0) {
            //Remove os dados do banco das informações que foram baixadas e prontas para serem inseridas
            limparBase(context);
            inserirValue(context, returnList);
            booResult = true;
        }
        return booResult;
    }

    /**
     * Each element is cast to Local. A SQLException ends the whole loop and is logged, and rows
     * created before it stay in the table.
     */
    @Override
    protected void inserirValue(final Context context, List<Object> resultSet) {
        DatabaseHelper dHelper = GlobalApplication.getDatabaseHelper(context);
        try {
            LocalDao dLocal = new LocalDao(dHelper.getConnectionSource());
            for (Object o : resultSet) {
                final Local local = (Local) o;

                // The anonymous DownloadFile saves under the root that CoreResource gives for an
                // empty folder name, and fetches the URL made by putting urlLogotipo into the
                // urlDominio format.
                final DownloadFile downloadLogo = new DownloadFile() {

                    @Override
                    public String getRoot() {
                        return CoreResource.getRoot("", context);
                    }

                    @Override
                    public String getCustomUrl() {
                        return String.format(GlobalApplication.urlDominio, local.urlLogotipo);
                    }
                };
                // The local path is assigned whether or not a download gets queued, so a logo
                // already on disk is reused with no new request.
                local.uriLogoTipo = downloadLogo.setUri(local.idLocal, local.urlLogotipo, "logo");
                // A download is queued only when there is a non-empty logo URL and no file at the
                // local path yet.
                if (local.urlLogotipo != null && !local.urlLogotipo.isEmpty() && !downloadLogo.fileExists()) {
                    try {
                        // acessoFilesToDownload is acquired around setFileToDownload so that this
                        // thread takes its turn with others adding to the queue; an exception here
                        // is ignored and the logo is simply not queued.
                        GlobalApplication.acessoFilesToDownload.acquire();
                        GlobalApplication.setFileToDownload(downloadLogo);
                        GlobalApplication.acessoFilesToDownload.release();
                    } catch (Exception ex) {
                    }
                }

                final DownloadFile downloadFotoPrincipal = new DownloadFile() {

                    @Override
                    public String getRoot() {
                        return CoreResource.getRoot("", context);
                    }

                    @Override
                    public String getCustomUrl() {
                        // The screen width in pixels fills the second argument of the thumbnail
                        // format and an empty string fills the third.
                        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                        return String.format(GlobalApplication.urlForThumbs, local.urlFotoPrincipal, metrics.widthPixels, "");
                    }
                };
                local.uriFotoPrincipal = downloadFotoPrincipal.setUri(local.idLocal, local.urlFotoPrincipal, "principal");
                if (local.urlFotoPrincipal != null && !local.urlFotoPrincipal.isEmpty() && !downloadFotoPrincipal.fileExists()) {
                    try {
                        GlobalApplication.acessoFilesToDownload.acquire();
                        GlobalApplication.setFileToDownload(downloadFotoPrincipal);
                        GlobalApplication.acessoFilesToDownload.release();
                    } catch (Exception ex) {
                    }
                }

                // The row is created only after both URIs are set, so the stored record carries
                // the local file paths.
                dLocal.create(local);
            }
        } catch (SQLException e) {
            CoreLog.e(e.getMessage(), Local.class);
        }
    }

    /**
     * Returns null when context is null or the query throws; otherwise returns every stored row.
     */
    @Override
    public List<?> getModelo(Context context) {
        if (context != null) {
            DatabaseHelper dHelper = GlobalApplication.getDatabaseHelper(context);
            try {
                LocalDao dLocal = new LocalDao(dHelper.getConnectionSource());
                return dLocal.queryForAll();
            } catch (SQLException e) {
                CoreLog.e(e.getMessage(), Local.class);
            }
        }
        return null;
    }

    /**
     * clearTable deletes all Local rows but keeps the table.
     */
    @Override
    protected void limparBase(Context context) {
        DatabaseHelper dHelper = GlobalApplication.getDatabaseHelper(context);
        try {
            TableUtils.clearTable(dHelper.getConnectionSource(), Local.class);
        } catch (SQLException e) {
            CoreLog.e(e.getMessage(), Local.class);
        }
    }

    @Override
    public TipoArquivo getTipoArquivo() {
        return TipoArquivo.Local;
    }
}
