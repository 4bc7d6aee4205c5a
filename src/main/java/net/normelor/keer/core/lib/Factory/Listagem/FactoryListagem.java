/*
 * Pairs a ConteudoListagem subclass, created reflectively, with a category id and implements
 * IFactory by delegating to it. The id is kept from construction and passed to getObject on each
 * constroiView call.
 */
package net.normelor.keer.core.lib.Factory.Listagem;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import net.normelor.keer.core.lib.Factory.IFactory;

public class FactoryListagem<T extends ConteudoListagem> implements IFactory {

	private T listagem;
	private int idCategoria;

	

	public T getListagem() {
		return listagem;
	}



	public void setListagem(T listagem) {
		this.listagem = listagem;
	}



	public int getIdCategoria() {
		return idCategoria;
	}



	public void setIdCategoria(int idCategoria) {
		this.idCategoria = idCategoria;
	}



	/**
	 * Needs an accessible no-argument constructor; setIdCategoria runs only if creation succeeds.
	 */
	public FactoryListagem(Class<T> clazz, int idCategoria) throws InstantiationException, IllegalAccessException{
		setListagem(clazz.newInstance());
		setIdCategoria(idCategoria);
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
			// Returns the drawer passed in, not a new view; without a listing instance the result
			// is null and nothing is built.
			retorno = mDrawer;
			getListagem().getObject(getIdCategoria(),context,mDrawer);
		}

		return retorno;
	}


}
