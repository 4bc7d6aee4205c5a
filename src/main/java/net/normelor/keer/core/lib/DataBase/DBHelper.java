package net.normelor.keer.core.lib.DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.normelor.keer.core.lib.Dao.DBContract.TBL_TAGS_BUSCA;

/**
 * Plain SQLite helper for the tables kept outside ORMLite, in a database file of its own. One
 * instance per process.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "keer_busca.db";
    private static final int DATABASE_VERSION = 1;

    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TBL_TAGS_BUSCA.SQL_CREATE_TABLE);
    }

    /**
     * The tags are downloaded again at every start, so an upgrade simply rebuilds the table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(TBL_TAGS_BUSCA.SQL_DELETE_TABLE);
        onCreate(db);
    }
}
