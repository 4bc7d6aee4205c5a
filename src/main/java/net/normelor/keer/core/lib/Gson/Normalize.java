/*
 * Base for Gson normalizers that gives PersistirModelo's hooks do-nothing defaults: normalizeGson
 * reports success without doing any work, and getModelo returns null. Subclasses override only
 * what they need and must supply getTipoArquivo.
 */
package net.normelor.keer.core.lib.Gson;

import android.content.Context;

import java.util.List;

import net.normelor.keer.core.lib.Gson.GsonClass.JsonRaiz;
import net.normelor.keer.core.lib.Modelo.TipoArquivo;
import net.normelor.keer.core.lib.Persistencia.PersistirModelo;

public abstract class Normalize extends PersistirModelo {

	
	@Override
	public boolean normalizeGson(JsonRaiz json, Context context){
		return true;
	}
	
	@Override
	protected void limparBase(Context context){
		
	}
	
	@Override
	protected void inserirValue(Context context, List<Object> list){
		
	}
	
	@Override
	public List<? extends Object> getModelo(Context context){
		return null;
	}
	
	
	public abstract TipoArquivo getTipoArquivo();
	
}
