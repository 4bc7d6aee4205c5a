/*
 * Keeps process-wide state in static fields: a lazily built DatabaseHelper, selections handed
 * between screens, the cached Local record and a list of pending downloads. The constructor stores
 * the instance, so getContext can return this Application as a Context once Android has created
 * it. Values last until they are reset or the process ends.
 */
package net.normelor.keer.core.lib;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import net.normelor.keer.core.lib.DataBase.DatabaseHelper;
import net.normelor.keer.core.lib.Infra.CoreLog;
import net.normelor.keer.core.lib.Infra.DownloadFile;
import net.normelor.keer.core.lib.Modelo.Categoria;
import net.normelor.keer.core.lib.Modelo.Item;
import net.normelor.keer.core.lib.Modelo.Local;
import net.normelor.keer.core.lib.Persistencia.IPersistencia;
import net.normelor.keer.core.lib.Persistencia.Persistencia;

public class GlobalApplication extends Application {

	private static GlobalApplication instance;

	public GlobalApplication() {
		instance = this;
	}
	public static String idUsuario;
	public static String urlDominio;
	public static String urlForThumbs;
	private static DatabaseHelper dbHelper;
	private static Item itemGridGallery;
	private static Categoria categoriaFullImage;
	private static int imageIndexSelected;
	private static Local local;
	private static List<DownloadFile> filesToDownload;
	public static Boolean allTasksAreOver = false;
	/**
	 * One permit, so only one holder at a time; the list methods here do not acquire it
	 * themselves.
	 */
	public static Semaphore acessoFilesToDownload = new Semaphore(1);


	/**
	 * Closing and nulling the helper makes the next getDatabaseHelper call build a fresh one.
	 */
	public static void resetDatabaseHelper(){
		if(dbHelper != null){
			dbHelper.close();
			dbHelper = null;
		}
	}
	public static DatabaseHelper getDatabaseHelper(android.content.Context context) {
		// The first caller's context builds the helper, and later calls return that instance
		// whatever context they pass.
		if(dbHelper == null){
			dbHelper = new DatabaseHelper(context);
		}
		return dbHelper;
	}

	public static Item getItemGridGallery() {
		return itemGridGallery;
	}

	public static void setItemGridGallery(Item itemGridGallery) {
		GlobalApplication.itemGridGallery = itemGridGallery;
	}

	public static Categoria getCategoriaFullImage() {
		return categoriaFullImage;
	}

	public static void setCategoriaFullImage(Categoria categoriaFullImage) {
		GlobalApplication.categoriaFullImage = categoriaFullImage;
	}

	public static int getImageIndexSelected() {
		return imageIndexSelected;
	}

	public static void setImageIndexSelected(int imageIndexSelected) {
		GlobalApplication.imageIndexSelected = imageIndexSelected;
	}

	public static Context getContext() {
		return instance;
	}




	public static Local getLocal(Context context){
		// If setLocal finds no row, local stays null and the lookup runs again on the next call.
		if(local == null){
			setLocal(context);
		}

		return local;
	}

	public static void setLocal(Context context){
		if(context != null){
			try {
				IPersistencia<Local> persistencia = new Persistencia<Local>(Local.class);

				List<Local> locais  = persistencia.getObjeto(context);

				// Only the first stored Local is kept. An empty or null list clears the cache, as
				// does a null context.
				if(locais != null && locais.size() > 0)
					local = locais.get(0);
				else
					local = null;

			} catch (InstantiationException e) {
				CoreLog.e(e.getMessage(), GlobalApplication.class);
			} catch (IllegalAccessException e) {
				CoreLog.e(e.getMessage(), GlobalApplication.class);
			}
		}
		else{
			local = null;
		}
	}

	public static List<DownloadFile> getFilesToDownload() {
		if(filesToDownload == null){
			filesToDownload = new ArrayList<DownloadFile>();
		}

		return filesToDownload;
	}

	public static void setFileToDownload(DownloadFile fileToDownload) {
		if(GlobalApplication.filesToDownload == null){
			GlobalApplication.filesToDownload = new ArrayList<DownloadFile>();
		}

		GlobalApplication.filesToDownload.add(fileToDownload);
	}

	/**
	 * Nulling the field, rather than clearing the list, leaves a list a caller already holds
	 * intact; the next getter or add starts a new one.
	 */
	public static void resetFilesToDownload() {
		GlobalApplication.filesToDownload = null;
	}
	public static boolean registrarGCM = false;


}
