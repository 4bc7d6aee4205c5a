/*
 * Holds one photo of an item's gallery as an ORMLite row, built from a JSON entry whose key is the
 * image path and whose value is the caption. The constructor stores the item id first.
 * configureGaleria then builds a DownloadFile that saves under that item's folder and fetches a
 * 700-pixel-wide thumbnail, and records the local path in uri. Item.inserirValue queues the
 * download when the file is missing, links each row to its Item and passes the batch to
 * inserirValue, which appends the rows.
 */
package net.normelor.keer.core.lib.Modelo;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import net.normelor.keer.core.lib.Dao.GaleriaDao;
import net.normelor.keer.core.lib.DataBase.DatabaseHelper;
import net.normelor.keer.core.lib.GlobalApplication;
import net.normelor.keer.core.lib.Gson.Normalize;
import net.normelor.keer.core.lib.Infra.CoreLog;
import net.normelor.keer.core.lib.Infra.CoreResource;
import net.normelor.keer.core.lib.Infra.DownloadFile;

@DatabaseTable
public class Galeria extends Normalize{

    /**
     * ORMLite needs this constructor to build rows read from the table; such instances have a null
     * downFile.
     */
    public Galeria() {

    }

    public Galeria(String idItem, Map.Entry<String, String> mItem, Context context) {
        // idItem must be set before configureGaleria, since both the download root and the local
        // file name are derived from it.
        setIdItem(idItem);
        configureGaleria(mItem, context);
    }

    @DatabaseField(generatedId = true)
    private int generatedId;

    @DatabaseField(canBeNull = true)
    private String idItem;

    @DatabaseField(canBeNull = true)
    private String legenda;

    @DatabaseField(canBeNull = true)
    private String uri;

    @DatabaseField(canBeNull = true)
    private String url;

    /**
     * Only the Item's id is stored in item_id; Item reads these rows back through its galeria
     * collection.
     */
    @DatabaseField(columnName = "item_id", foreign = true)
    private Item item;

    /**
     * This is not a database column, so it exists only on instances built by the two-argument
     * constructor with a non-empty key.
     */
    private DownloadFile downFile;

    public String getIdItem() {
        return idItem;
    }

    public void setIdItem(String idItem) {
        this.idItem = idItem;
    }

    public String getLegenda() {
        return legenda;
    }

    public void setLegenda(String legenda) {
        this.legenda = legenda;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public DownloadFile getDownFile() {
        return downFile;
    }

    private void configureGaleria(final Map.Entry<String,String> entry, final Context context) {
        // An empty key leaves downFile, uri and legenda null. A photo without a caption is kept.
        if (entry.getKey().isEmpty())
            return;

        downFile = new DownloadFile() {
            @Override
            public String getRoot() {
                return CoreResource.getRoot(idItem, context);
            }

            @Override
            public String getCustomUrl() {
                // The width is fixed at 700 pixels, while the item detail image uses the screen
                // width.
                return String.format(GlobalApplication.urlForThumbs, entry.getKey(), 700, "");
            }
        };
        setUri(downFile.setUri(idItem, entry.getKey(), "galeria"));
        setLegenda(entry.getValue());
    }

    @Override
    protected void inserirValue(Context context, List<Object> lstItens) {
        // Adds this batch to the rows already there; Categoria.limparBase empties the table once
        // per download, with the items.
        DatabaseHelper dHelper = GlobalApplication.getDatabaseHelper(context);

        try {
            GaleriaDao dGaleria = new GaleriaDao(dHelper.getConnectionSource());

            for (Object itemGaleria : lstItens) {
                // Each element must be a Galeria, or the cast throws ClassCastException; rows
                // created before an SQLException stay in the table.
                dGaleria.create((Galeria)itemGaleria);
            }
        } catch (SQLException e1) {
            CoreLog.e(e1.getMessage(), Galeria.class);
        }
    }

    @Override
    protected void limparBase(Context context) {
        DatabaseHelper dHelper = GlobalApplication.getDatabaseHelper(context);

        try {
            TableUtils.clearTable(dHelper.getConnectionSource(), Galeria.class);
        } catch (SQLException e1){
            CoreLog.e(e1.getMessage(), Galeria.class);
        }
    }

    @Override
    public TipoArquivo getTipoArquivo() {
        return TipoArquivo.Galeria;
    }
}
