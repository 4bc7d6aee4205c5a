package net.normelor.keer.core.lib.Modelo;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.normelor.keer.core.lib.Dao.ItemDao;
import net.normelor.keer.core.lib.Dao.ItemListaDao;
import net.normelor.keer.core.lib.DataBase.DatabaseHelper;
import net.normelor.keer.core.lib.GlobalApplication;
import net.normelor.keer.core.lib.Gson.GsonClass.JsonRaiz;
import net.normelor.keer.core.lib.Gson.GsonClass.Results;
import net.normelor.keer.core.lib.Gson.Normalize;
import net.normelor.keer.core.lib.Infra.CoreLog;
import net.normelor.keer.core.lib.Infra.CoreResource;
import net.normelor.keer.core.lib.Infra.DownloadFile;

/**
 * Item detail, keyed by the server id. It links to its ItemLista row through item_lista_id and
 * owns a lazy collection of Galeria rows.
 */
@DatabaseTable
public class Item extends Normalize {

    public final static String NOME_ITEM_FIELD_NAME = "nomeItem";
    public final static String CONTEUDO_ITEM_FIELD_NAME = "conteudoHtml";
    public final static String TAGS_ITEM_FIELD_NAME = "tagAssociada";

    /**
     * idItem is the primary key, so creating a second row with the same id fails with
     * SQLException.
     */
    @SerializedName("id")
    @DatabaseField(id = true, canBeNull = true)
    private String idItem;
    public String getIdItem() {
        return idItem;
    }

    @DatabaseField(canBeNull = true)
    private String nomeAscii;
    public String getNomeAscii() {
        return nomeAscii;
    }
    public void setNomeAscii(String nome) {
        this.nomeAscii = nome;
    }

    @DatabaseField(canBeNull = true)
    private String tagsAscii;
    public String getTagsAscii() {
        return tagsAscii;
    }
    public void setTagsAscii(String tags) {
        this.tagsAscii = tags;
    }

    @SerializedName("nome-item")
    @DatabaseField(canBeNull = true)
    private String nomeItem;
    public String getNomeItem() {
        return nomeItem;
    }

    /**
     * The JSON key is matched exactly, including the capital J.
     */
    @SerializedName("url-Json")
    @DatabaseField(canBeNull = true)
    private String urlJson;

    @SerializedName("comportamento-item")
    @DatabaseField(canBeNull = true)
    private String comportamento;
    public String getComportamento() {
        return comportamento;
    }

    @SerializedName("url-pagina")
    @DatabaseField(canBeNull = true)
    private String urlPagina;
    public String getUrlPagina() {
        return urlPagina;
    }

    /**
     * Not stored. Only the local path in uriArquivo is kept.
     */
    @SerializedName("url-arquivo")
    private String urlArquivo;

    @DatabaseField(canBeNull = true)
    private String uriArquivo;
    public String getUriArquivo() {
        return uriArquivo;
    }

    @SerializedName("conteudo-html")
    @DatabaseField(canBeNull = true)
    private String conteudoHtml;

    /**
     * An item without HTML content gives an empty text.
     */
    public Spanned getConteudoHtml() {
        return Html.fromHtml(conteudoHtml != null ? conteudoHtml : "");
    }

    @SerializedName("tipo-item")
    @DatabaseField(canBeNull = true)
    private String tipoItem;

    @DatabaseField(columnName = "item_lista_id", foreign = true)
    private ItemLista itemLista;
    public ItemLista getItemLista() {
        return itemLista;
    }
    public void setItemLista(ItemLista itemLista) {
        this.itemLista = itemLista;
    }

    /**
     * Filled only by Gson, so it is null on items read from the database.
     */
    @SerializedName("galeria-fotos")
    private Map<String, String> galeriaFotos;

    @ForeignCollectionField
    private Collection<Galeria> galeria;
    public Collection<Galeria> getGaleria() {
        return galeria;
    }

    @SerializedName("tag-associada")
    @DatabaseField(canBeNull = true)
    private String tagAssociada;
    public String getTagAssociada() {
        return tagAssociada;
    }

    /**
     * No column, so the value exists only on the object in memory.
     */
    private Categoria categoriaPrincipal;
    public Categoria getCategoriaPrincipal() {
        return categoriaPrincipal;
    }
    public void setCategoriaPrincipal(Categoria categoriaPrincipal) {
        this.categoriaPrincipal = categoriaPrincipal;
    }

    private volatile boolean booResult = false;



    @Override
    public boolean normalizeGson(JsonRaiz raiz, final Context context) {
        if (raiz == null){
            return booResult;
        }

        final List<Object>  returnList = new ArrayList<Object>();

        final Gson gson = new Gson();

        // Results are handled one at a time because the loop below waits for each request to
        // finish.
        for (Results results: raiz.getResults()) {
            Item item = results.getGsonItens().getItens();

            // Results without an item or without a detail URL are skipped, and no request is made
            // for them.
            if (item == null || item.urlJson == null){
                continue;
            }

            final String strUrl = String.format(GlobalApplication.urlDominio, item.urlJson);
            final Builders.Any.B b = Ion.with(context).load(strUrl);

            // Each result's callback inserts only the items of its own response.
            Future<JsonObject> j = b.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject jOSon) {
                    if (e != null) {
                        return;
                    }

                    // Set on any successful response, even one that holds no items.
                    booResult = true;
                    Map<String, Item> itens = interpretarItem(gson.fromJson(jOSon, JsonRaiz.class));

                    if (itens != null){
                        for (String chaveItem : itens.keySet()) {
                            // Entries with an empty key are skipped.
                            if (chaveItem.isEmpty()){
                                continue;
                            }

                            Item itemResult = itens.get(chaveItem);
                            if (itemResult != null)
                                returnList.add(itemResult);
                        }
                    }
                    inserirValue(context, returnList);
                    returnList.clear();
                }
            });

            // Aguarda a conclusão da requisição antes de seguir para o próximo resultado
            while (!j.isDone()){
                try {
                    // This blocks the calling thread, polling every 500 ms. Interruptions are
                    // swallowed, so the loop only ends when the request finishes.
                    Thread.sleep(500);
                } catch (Exception e) {
                }
            }
        }
        // The result is true if at least one request succeeded.
        return booResult;
    }

    /**
     * Método responsável por extrair os itens a partir da raiz do conteúdo JSon da URL do Item.
     * @param raiz - Objeto do tipo JsonRaiz com o conteúdo JSon da URL do Item
     * @return - Mapa de objetos do tipo Item extraídos a partir da raiz, ou null se a raiz for nula.
     */
    private Map<String, Item> interpretarItem(JsonRaiz raiz) {

        Map<String, Item> itens = null;

        if (raiz != null) {

            // Only the first entry of results is read.
            itens = raiz.getResults().get(0).getItens();
        }
        return itens;
    }

    @Override
    protected void inserirValue(final Context context, List<Object> lstItens) {
        DatabaseHelper dHelper = GlobalApplication.getDatabaseHelper(context);

        Item item;
        Galeria galeria;
        ItemLista objItemLista;
        final Galeria itemGaleria = new Galeria();

        try {
            final ItemDao dItem = new ItemDao(dHelper.getConnectionSource());
            ItemListaDao dItemLista = new ItemListaDao(dHelper.getConnectionSource());

            // With no ItemLista rows, no item is stored at all, and none of its downloads are
            // queued.
            List<ItemLista> list = dItemLista.queryForAll();
            if (list.size() > 0) {
                List<Object> galeriaDownload = new ArrayList<Object>();
                Map<String,ItemLista>  mapIdItem = new HashMap<String, ItemLista>();
                for (ItemLista itensLista: list) {
                    // If two rows share an idItem, the last one in the query result wins.
                    mapIdItem.put(itensLista.getIdItem(), itensLista);
                }

                for (Object obj: lstItens) {
                    item = (Item)obj;

                    // An item with no matching ItemLista row gets a null foreign key.
                    objItemLista = mapIdItem.get(item.getIdItem());
                    item.setItemLista(objItemLista);
                    final Item objItem = item;

                    DownloadFile downloadFotoItem = new DownloadFile() {
                        @Override
                        public String getRoot() {
                            return CoreResource.getRoot("", context);
                        }

                        @Override
                        public String getCustomUrl() {
                            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                            // The thumbnail width follows the screen width in pixels. For example,
                            // a 1080-pixel-wide screen requests a 1080-pixel image.
                            return String.format(GlobalApplication.urlForThumbs, objItem.urlArquivo, metrics.widthPixels, "");
                        }
                    };

                    // Set before create, so the local path is saved with the row.
                    item.uriArquivo = downloadFotoItem.setUri(item.idItem, item.urlArquivo, "detalhe");

                    // Inicia o download assíncrono da imagem do item
                    if (item.urlArquivo != null && !item.urlArquivo.isEmpty() && !downloadFotoItem.fileExists()) {
                        try {
                            GlobalApplication.acessoFilesToDownload.acquire();
                            GlobalApplication.setFileToDownload(downloadFotoItem);
                            GlobalApplication.acessoFilesToDownload.release();
                        } catch (Exception e1) {
                        }
                    }

                    // The item row is created before its gallery rows so that their item_id points
                    // to an existing row.
                    dItem.create(objItem);

                    // An item without a gallery is done here. Entries with an empty path are
                    // skipped; a photo without a caption is kept.
                    if (objItem.galeriaFotos == null) continue;
                    for (Map.Entry<String, String> mItem : objItem.galeriaFotos.entrySet()) {
                        if (mItem.getKey().isEmpty()) {
                            continue;
                        }

                        galeria = getGaleriaFromJson(mItem, objItem.getIdItem(), context);
                        if (!galeria.getDownFile().fileExists()) {
                            try {
                                GlobalApplication.acessoFilesToDownload.acquire();
                                GlobalApplication.setFileToDownload(galeria.getDownFile());
                                GlobalApplication.acessoFilesToDownload.release();
                            } catch (Exception e1) {
                            }
                        }
                        galeria.setItem(objItem);
                        galeriaDownload.add(galeria);
                    }
                }
                if (galeriaDownload.size() > 0) {
                    // Categoria.limparBase has already emptied the Galeria table for this
                    // download, so each batch adds its rows.
                    itemGaleria.inserirValue(context, galeriaDownload);
                }

            }
            // The connection source is closed after the batch, whether or not any item was
            // written.
            dHelper.getConnectionSource().close();
        } catch (SQLException e1) {
            CoreLog.e(e1.getMessage(), Item.class);
            booResult = false;
        }
    }

    /**
     * Método responsável por extrair os dados referente a uma galeria de fotos associada a um item.
     *
     * @param kv - Objeto do tipo Map.Entry<String, String> contendo em sua Key a URL para download da imagem e value o nome ou a descrição da imagem para a galeria.
     * @param idItem - String contendo o ID do item.
     * @param context - Contexto da aplicação.
     * @return - Retorna um objeto do tipo Galeria com os dados referente a uma imagem da galeria, também quando o arquivo já existe; quem chama só baixa o que falta.
     */
    private Galeria getGaleriaFromJson(Map.Entry<String, String> kv, String idItem, Context context) {
        return new Galeria(idItem, kv, context);
    }



    @Override
    public TipoArquivo getTipoArquivo() {
        return TipoArquivo.Item;
    }
}
