/*
 * Holds one entry of a subcategory listing as an ORMLite row, filled by Gson from the listing JSON
 * through the serialized names. The entry's idItem is the key Item.inserirValue uses to attach
 * each downloaded Item to its listing entry. ORMLite then exposes those items through the foreign
 * collection that getItem reads. The ASCII title and tags, the local icon path and the main
 * category are set through setters rather than from JSON.
 */
package net.normelor.keer.core.lib.Modelo;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.normelor.keer.core.lib.Gson.Normalize;

@DatabaseTable
public class ItemLista extends Normalize {

    /**
     * These constants equal the Java field names, which ORMLite uses as column names by default,
     * so queries can name columns through them.
     */
    public static final String ID_ITEM_LISTA_FIELD_NAME = "idItem";
    public static final String TITULO_ITEM_LISTA_FIELD_NAME = "titulo";
    public static final String TAGS_ITEM_LISTA_FIELD_NAME = "tagAssociada";
    public static final String TITULO_ASCII_ITEM_LISTA_FIELD_NAME = "tituloAscii";
    public static final String TAGS_ASCII_ITEM_LISTA_FIELD_NAME = "tagsAscii";

    private boolean booResult = false;

    public int getGeneratedId() { return generatedId; }
    @DatabaseField(generatedId = true)
    private int generatedId;

    @SerializedName("id-subcategoria")
    @DatabaseField(canBeNull = true)
    private String idSubCategoria;
    public String getIdSubCategoria() { return idSubCategoria; }

    @SerializedName("id-item")
    @DatabaseField(canBeNull = true)
    private String idItem;
    public String getIdItem() {
        return idItem;
    }

    @SerializedName("texto")
    @DatabaseField(canBeNull = true)
    private String texto;
    public String getTexto() {
        return texto;
    }

    @SerializedName("titulo")
    @DatabaseField(canBeNull = true)
    private String titulo;
    public String getTitulo() {
        return titulo;
    }
    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    @DatabaseField(canBeNull = true)
    private String tituloAscii;
    public String getTituloAscii() {
        return tituloAscii;
    }
    public void setTituloAscii(String tituloAscii) {
        this.tituloAscii = tituloAscii;
    }

    @DatabaseField(canBeNull = true)
    private String tagsAscii;
    public String getTagsAscii() {
        return tagsAscii;
    }
    public void setTagsAscii(String tagsAscii) {
        this.tagsAscii = tagsAscii;
    }

    /**
     * The remote icon path is kept only in memory and is not a column, while uriIcone holds the
     * local path and is stored.
     */
    @SerializedName("url-icone")
    private String urlIcone;

    @DatabaseField(canBeNull = true)
    private String uriIcone;
    public String getUriIcone() {
        return uriIcone;
    }
    public void setUriIcone(String uriIcone) {
        this.uriIcone = uriIcone;
    }

    @SerializedName("tags")
    @DatabaseField(canBeNull = true)
    private String tags;
    public String getTags() {
        return tags;
    }

    @SerializedName("url-comportamento")
    @DatabaseField(canBeNull = true)
    private String urlComportamento;
    public String getUrlComportamento() {
        return urlComportamento;
    }

    @SerializedName("comportamento-item")
    @DatabaseField(canBeNull = true)
    private String comportamento;
    public String getComportamento() {
        return comportamento;
    }

    @SerializedName("posicao-item")
    @DatabaseField(canBeNull = true)
    private String posicaoItem;
    /**
     * Parses the stored text, so "3" gives 3; a null or non-numeric position throws
     * NumberFormatException.
     */
    public int getPosicaoItem() {
        return Integer.valueOf(posicaoItem);
    }

    @DatabaseField(columnName = "categoria_lista_id", foreign = true)
    private SubCategoria subCategoria;

    public SubCategoria getSubCategoria() {
        return subCategoria;
    }
    public void setSubCategoria(SubCategoria subCategoria) { this.subCategoria = subCategoria; }

    /**
     * ORMLite fills this when the row is read from the database, from the Item rows whose
     * item_lista_id points here.
     */
    @ForeignCollectionField
    private Collection<Item> item;
    /**
     * Copies the collection into a new ArrayList so callers get indexed access; on an instance
     * that ORMLite did not load, the field is null and addAll throws NullPointerException.
     */
    public List<Item> getItem() {
        List<Item> items = new ArrayList<Item>();
        items.addAll(item);

        return items;
    }

    /**
     * This is not a column, so it is null on rows read back from the database until it is set.
     */
    private Categoria categoriaPrincipal;
    public Categoria getCategoriaPrincipal() {
        return categoriaPrincipal;
    }
    public void setCategoriaPrincipal(Categoria categoriaPrincipal) {
        this.categoriaPrincipal = categoriaPrincipal;
    }

    public String getUrlIcone() { return urlIcone;}

    @Override
    public TipoArquivo getTipoArquivo() {
        return TipoArquivo.ItemLista;
    }
}
