/*
 * Describes one file by its URI, its id and its TipoArquivo, as a Normalize subtype. Its Normalize
 * overrides only delegate to the base class, so parsing, storing and clearing work as they do in
 * Normalize.
 */
package net.normelor.keer.core.lib.Modelo;

import android.content.Context;

import java.util.List;

import net.normelor.keer.core.lib.Gson.GsonClass.JsonRaiz;
import net.normelor.keer.core.lib.Gson.Normalize;

public class Arquivo extends Normalize {

    @Override
    public boolean normalizeGson(JsonRaiz jOSon, Context context) {
        return super.normalizeGson(jOSon, context);
    }

    @Override
    public List<? extends Object> getModelo(Context context) {
        return super.getModelo(context);
    }

    @Override
    protected void inserirValue(Context context, List<Object> values) {
        super.inserirValue(context, values);
    }

    @Override
    protected void limparBase(Context context) {
        super.limparBase(context);
    }

    public Arquivo(String id, String uriArquivo, Context context, String urlUnica, TipoArquivo tipoArquivo)
    {
        this.uriArquivo = uriArquivo;
        this.id = id;
        this.tipoArquivo = tipoArquivo;
    }

    private String uriArquivo;
    /**
     * getArquivo and setArquivo read and replace the file URI.
     */
    public String getArquivo(){
        return uriArquivo;
    }
    public void setArquivo(String uriArquivo){
        this.uriArquivo = uriArquivo;
    }

    private String id;
    private TipoArquivo tipoArquivo;

    /**
     * Returns the type given to the constructor, unlike Categoria, which always reports
     * TipoArquivo.Categoria.
     */
    @Override
    public TipoArquivo getTipoArquivo() {
        return tipoArquivo;
    }
}
