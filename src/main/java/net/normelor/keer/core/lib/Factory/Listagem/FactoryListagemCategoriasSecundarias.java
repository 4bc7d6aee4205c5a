/*
 * Performs the same delegation as FactoryListagem, but stores and passes a secondary category id.
 * A ConteudoListagem subclass is created reflectively at construction. getNomeView and
 * constroiView forward to it and return null when no instance is set.
 */
package net.normelor.keer.core.lib.Factory.Listagem;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import net.normelor.keer.core.lib.Factory.IFactory;

public class FactoryListagemCategoriasSecundarias<T extends ConteudoListagem> implements IFactory {

	private T listagem;
	private int idCategoriaSecundaria;

	

	public T getListagem() {
		return listagem;
	}



	public void setListagem(T listagem) {
		this.listagem = listagem;
	}



	public int getIdCategoriaSecundaria() {
		return idCategoriaSecundaria;
	}



	public void setIdCategoriaSecundaria(int idCategoriaSecundaria) {
		this.idCategoriaSecundaria = idCategoriaSecundaria;
	}



	/**
	 * The idCategoria argument is stored as idCategoriaSecundaria; if newInstance throws,
	 * construction stops before the id is set.
	 */
	public FactoryListagemCategoriasSecundarias(Class<T> clazz, int idCategoria) throws InstantiationException, IllegalAccessException{
		setListagem(clazz.newInstance());
		setIdCategoriaSecundaria(idCategoria);
	}

	@Override
	public String getNomeView() {
		String retorno = null;

		if (getListagem()!=null)
		{
			retorno = getListagem().getNomeView();
		}

		return retorno;
	}

	@Override
	public View constroiView(Context context,DrawerLayout mDrawer) throws InstantiationException, IllegalAccessException {
		View retorno = null;

		if (getListagem()!=null)
		{
			retorno = mDrawer;
			// The secondary id takes the place of the category id FactoryListagem passes, so one
			// ConteudoListagem subclass can work with either factory.
			getListagem().getObject(getIdCategoriaSecundaria(),context,mDrawer);
		}

		return retorno;
	}


}
