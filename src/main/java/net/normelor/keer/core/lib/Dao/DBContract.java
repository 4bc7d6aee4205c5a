/*
 * Holds the table name, column names and create and drop statements for the tag-search table that
 * the raw SQLite tag code uses.
 */
package net.normelor.keer.core.lib.Dao;

import android.provider.BaseColumns;

public class DBContract {

    public DBContract() {
    }

    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";

    /* Inner class that define the tables content (Tags Busca) */
    public static abstract class TBL_TAGS_BUSCA implements BaseColumns {
        public static final String TABLE_NAME = "TBL_TAGS_BUSCA";
        public static final String COLUMN_TAG = "tag";
        public static final String COLUMN_TAG_ASCII = "tag_ascii";


        /**
         * Produces CREATE TABLE TBL_TAGS_BUSCA (_id INTEGER PRIMARY KEY,tag TEXT,tag_ascii TEXT );
         * tag_ascii holds the accent-stripped text that searches match against.
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY," + COLUMN_TAG + TEXT_TYPE + COMMA_SEP + COLUMN_TAG_ASCII + TEXT_TYPE + " )";

        public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }


}
