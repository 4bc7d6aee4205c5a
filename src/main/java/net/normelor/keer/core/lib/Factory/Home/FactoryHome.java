/*
 * Creates a ConteudoHome subclass reflectively and exposes it through IFactory, taking the view
 * name and built view from that instance and returning null when no instance is set.
 */
package net.normelor.keer.core.lib.Factory.Home;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import net.normelor.keer.core.lib.Factory.IFactory;
import net.normelor.keer.core.lib.Infra.AppRater;
import net.normelor.keer.core.lib.Notification.NotificacaoInApp;

public class FactoryHome<T extends ConteudoHome> implements IFactory {

	private T home;

	public FactoryHome (Class<T> clazz) throws InstantiationException, IllegalAccessException{
		setHome(clazz.newInstance());
	}

	public T getHome() {
		return home;
	}

	public void setHome(T home) {
		this.home = home;
	}

	@Override
	public String getNomeView() {
		String retorno = null;

		if (getHome()!=null)
		{
			retorno = getHome().getNomeView();
		}

		return retorno;
	}

	@Override
	public View constroiView(Context context,DrawerLayout mDrawer) throws InstantiationException, IllegalAccessException {
		View retorno = null;

		if (getHome()!=null)
		{
			// The drawer passed in is the returned view; getObject fills it first, then the app
			// rating check and the in-app notification check run on every build.
			retorno = mDrawer;
			getHome().getObject(context,mDrawer);
			AppRater.app_launched(context);
            new NotificacaoInApp().checkAndOpenNotificationContent(context);
		}

		return retorno;
	}




}
