/*
 * Creates and upgrades the OrmLite-managed SQLite file keer.db, with tables for seven model
 * classes, and also backs up, restores and clears it. An upgrade drops every table and rebuilds it
 * through onCreate, so stored rows are lost whenever the version changes. createBackupFile copies
 * the database file into the directory CoreUtils reports, but only when no backup exists yet.
 * restoreBackUpFile writes that copy back over the live file.
 */
package net.normelor.keer.core.lib.DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.sql.SQLException;

import net.normelor.keer.core.lib.Infra.CoreLog;
import net.normelor.keer.core.lib.Infra.CoreUtils;
import net.normelor.keer.core.lib.Modelo.Categoria;
import net.normelor.keer.core.lib.Modelo.CategoriaSecundaria;
import net.normelor.keer.core.lib.Modelo.Galeria;
import net.normelor.keer.core.lib.Modelo.Item;
import net.normelor.keer.core.lib.Modelo.ItemLista;
import net.normelor.keer.core.lib.Modelo.Local;
import net.normelor.keer.core.lib.Modelo.SubCategoria;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    // name of the database file
	private static final String DATABASE_NAME = "keer.db";
	// any time you make changes to your database objects, you may have to increase the database version
	private static final int DATABASE_VERSION = 15;
	
	/**
	 * Assigned only inside createBackupFile; nothing in this class reads it.
	 */
	public static String DB_PATH;


	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
			// A failure is wrapped in a RuntimeException because this open-helper callback does
			// not declare SQLException.
			try {
				TableUtils.createTable(connectionSource, Local.class);
				TableUtils.createTable(connectionSource, Categoria.class);
				TableUtils.createTable(connectionSource, CategoriaSecundaria.class);
				TableUtils.createTable(connectionSource, Item.class);
				TableUtils.createTable(connectionSource, SubCategoria.class);
				TableUtils.createTable(connectionSource, ItemLista.class);
				TableUtils.createTable(connectionSource, Galeria.class);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
			// The true flag ignores errors for missing tables, so a partly built schema still
			// upgrades. oldVersion and newVersion are never read, so every version bump rebuilds
			// all tables empty.
			try {
				TableUtils.dropTable(connectionSource, Local.class, true);
				TableUtils.dropTable(connectionSource, Categoria.class, true);
				TableUtils.dropTable(connectionSource, CategoriaSecundaria.class, true);
				TableUtils.dropTable(connectionSource, Item.class, true);
				TableUtils.dropTable(connectionSource, SubCategoria.class, true);
				TableUtils.dropTable(connectionSource, ItemLista.class, true);
				TableUtils.dropTable(connectionSource, Galeria.class, true);

				onCreate(db, connectionSource);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			} 
	}

	// Copies the database file into the backup directory, unless a backup already exists.
	public void createBackupFile(Context context) throws IOException{

		CoreUtils _coreUtils = new CoreUtils(context);

		// Nothing is copied when a backup already exists, so an older backup is kept instead of
		// being refreshed.
		if(_coreUtils != null && !_coreUtils.isDatabaseBackupExist()){

			SQLiteDatabase database = getReadableDatabase();
			DB_PATH = String.format("%s//data//%s//databases//", Environment.getDataDirectory(), context.getPackageName());

			File currentDB = new File(database.getPath());
			File fileBackupDir = new File(_coreUtils.getPATH_BACKUP());

			if(!fileBackupDir.exists())fileBackupDir.mkdirs();

			if (currentDB.exists()) {
				File fileBackupDB = new File(fileBackupDir, getDatabaseName());
				fileBackupDir.createNewFile();

				// The copy is named after the database file, which is the same name
				// restoreBackUpFile looks for.
				_coreUtils.copyFile(currentDB, fileBackupDB);
			}

			database.close();
		}
	}

	// Overwrites the current database file with the backup; true when the copy was made.
	public boolean restoreBackUpFile(Context context) throws IOException{

		CoreUtils _coreUtils = new CoreUtils(context);
		if(_coreUtils != null){
			try {
				SQLiteDatabase database = getReadableDatabase();
				File currentDB = new File(database.getPath());
				File backupDB = new File(String.format("%s/%s", _coreUtils.getPATH_BACKUP(), getDatabaseName()));

				if (backupDB.exists()) {
					if(currentDB.exists()){
						// Copies the whole backup over the live file from position 0.
						// FileOutputStream truncates the target first, so a smaller backup leaves
						// no stale trailing bytes.
						FileChannel src = new FileInputStream(backupDB).getChannel();
						FileChannel dst = new FileOutputStream(currentDB).getChannel();
						dst.transferFrom(src, 0, src.size());
						src.close();
						dst.close();
						return true;
					}
					else{
						return false;
					}
				}
			}catch(Exception e){
				// Any exception, including I/O during the copy, is logged, and the method then
				// returns false.
				CoreLog.e(e.getMessage(), DatabaseHelper.class);
			}
		}

		return false;
	}

	/**
	 * Removes all rows from each model table but keeps the schema; onUpgrade, by contrast, drops
	 * the tables.
	 */
	public void clearDataBase(){
		try {
			TableUtils.clearTable(getConnectionSource(), Local.class);
			TableUtils.clearTable(getConnectionSource(), Categoria.class);
			TableUtils.clearTable(getConnectionSource(), CategoriaSecundaria.class);
			TableUtils.clearTable(getConnectionSource(), Item.class);
			TableUtils.clearTable(getConnectionSource(), SubCategoria.class);
			TableUtils.clearTable(getConnectionSource(), ItemLista.class);
			TableUtils.clearTable(getConnectionSource(), Galeria.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
