/*
 * Stores and searches tag strings in the TBL_TAGS_BUSCA SQLite table through the shared DBHelper
 * instance. inserirTags builds rows that hold each tag and its accent-stripped form, then passes
 * them to bulkInsertTags, which writes them in one transaction. buscarTodasTags matches a term
 * against the stripped column and returns the original tags, and limparTabela empties the table.
 */
package net.normelor.keer.core.lib.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.text.Normalizer;
import java.util.ArrayList;

import net.normelor.keer.core.lib.Dao.DBContract.TBL_TAGS_BUSCA;
import net.normelor.keer.core.lib.DataBase.DBHelper;

public class TagsBuscaDAO {

    private DBHelper dbHelper;

    public TagsBuscaDAO(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }


    public int inserirTags(ArrayList<String> tagsString) {


        ContentValues[] tags = new ContentValues[tagsString.size()];
        for (int i = 0; i < tagsString.size(); i++) {
            tags[i] = new ContentValues();
            tags[i].put(TBL_TAGS_BUSCA.COLUMN_TAG, tagsString.get(i));
            // NFD splits an accented letter into its base letter plus combining marks, and
            // dropping non-ASCII characters removes those marks, so "ação" becomes "acao".
            tags[i].put(TBL_TAGS_BUSCA.COLUMN_TAG_ASCII, Normalizer.normalize(tagsString.get(i), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", ""));
        }

        return bulkInsertTags(tags);
    }

    private int bulkInsertTags(ContentValues[] values) {
        int numInserted = 0;
        long rowId = 0;
        SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
        sqlDB.beginTransaction();

        // All rows commit together. A failed insert skips setTransactionSuccessful, so
        // endTransaction rolls back and the method returns 0 instead of a partial count.
        try {
            for (ContentValues value : values) {
                rowId = sqlDB.insertOrThrow(DBContract.TBL_TAGS_BUSCA.TABLE_NAME, null, value);
                if (rowId <= 0) {
                    throw new SQLException("Failed to insert row");
                }
            }

            sqlDB.setTransactionSuccessful();
            numInserted = values.length;
        } catch (SQLException | android.database.SQLException e) {
        } finally {
            sqlDB.endTransaction();
        }

        return numInserted;
    }

    public ArrayList<String> buscarTodasTags(String tag) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The term is compared as given against tag_ascii, so only an accent-free term matches
        // accented tags. %tag% already covers the other two patterns, and distinct=true keeps
        // repeated tags out of the result.
        Cursor c = db.query(true, TBL_TAGS_BUSCA.TABLE_NAME, new String[]{TBL_TAGS_BUSCA.COLUMN_TAG}, TBL_TAGS_BUSCA.COLUMN_TAG_ASCII + " LIKE ? OR " + TBL_TAGS_BUSCA.COLUMN_TAG_ASCII + " LIKE ? OR " + TBL_TAGS_BUSCA.COLUMN_TAG_ASCII + " LIKE ? ", new String[]{"%" + tag + "%", "%" + tag, tag + "%"}, null, null, null, null);

        ArrayList<String> tags = new ArrayList<String>();
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    String tagResult = c.getString(c.getColumnIndex(TBL_TAGS_BUSCA.COLUMN_TAG));
                    tags.add(tagResult);

                } while (c.moveToNext());
            }
        }
        c.close();
        return tags;
    }

    public void limparTabela() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null where clause deletes every row but keeps the table itself.
        db.delete(DBContract.TBL_TAGS_BUSCA.TABLE_NAME, null, null);
    }

}
