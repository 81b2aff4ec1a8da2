/*
 * Carries the text search history table across a schema change by copying its rows out before the
 * table is dropped and writing them back once it is recreated. beforeUpgradeVersion reads each row
 * into a map inside the caller's saveArray and then drops the table. afterUpgradeVersion recreates
 * the table from CREATE_TABLE_SQL and inserts one row per map, so the two must run in that order
 * with the same list. The table and column constants here are also the ones the history manager
 * uses for its own statements.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <h1>TextSearchHistory DB</h1>
 * <p>TextSearchHistory Database Table Fields/</p>
 */
public class QCL_TextSearchHistoryDatabase implements QCL_IDatabaseInterface {
    public static final String TABLENAME_TEXT_SEARCH_HISTORY_TBL = "TextSearchHistoryTable";
    public static final String COLUMNNAME_ID = "_id";
    public static final String COLUMNNAME_SERVER_UNIQUE_ID = "server_unique_id";
    public static final String COLUMNNAME_KEYWORD = "keyword";
    public static final String COLUMNNAME_ADD_TIME = "add_time";

    /**
     * Every column except _id is not null, which is why the re-insert replaces missing values with
     * an empty string.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME_TEXT_SEARCH_HISTORY_TBL +
            " (" + COLUMNNAME_ID + " INTEGER primary key autoincrement, " +
            COLUMNNAME_SERVER_UNIQUE_ID + " text not null, " +
            COLUMNNAME_KEYWORD + " text not null, " +
            COLUMNNAME_ADD_TIME + " DATETIME not null);";

    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db, Context context, ArrayList<HashMap<String, Object>> saveArray, int oldVersion, int newVersion) {
        boolean ret = false;
        if (db != null && saveArray != null) {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLENAME_TEXT_SEARCH_HISTORY_TBL, null, null, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        HashMap<String, Object> oneValueHash = new HashMap<String, Object>();
                        // Each column is copied only if the old table has it, so a map saved from
                        // an older schema can lack keys; _id is never saved, so restored rows get
                        // new ids.
                        if (cursor.getColumnIndex(COLUMNNAME_SERVER_UNIQUE_ID) != -1) {
                            oneValueHash.put(COLUMNNAME_SERVER_UNIQUE_ID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVER_UNIQUE_ID)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_KEYWORD) != -1) {
                            oneValueHash.put(COLUMNNAME_KEYWORD, cursor.getString(cursor.getColumnIndex(COLUMNNAME_KEYWORD)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_ADD_TIME) != -1) {
                            oneValueHash.put(COLUMNNAME_ADD_TIME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_ADD_TIME)));
                        }
                        saveArray.add(oneValueHash);
                        // Calling moveToNext and then checking isAfterLast ends the loop after the
                        // last row; moveToFirst above already handled an empty table.
                        cursor.moveToNext();
                    } while (!cursor.isAfterLast());
                }

                // The drop runs only after every row has been saved; if the query throws, the
                // table is left in place and false is returned.
                String DATABASE_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLENAME_TEXT_SEARCH_HISTORY_TBL;
                db.execSQL(DATABASE_DROP_TABLE);
                ret = true;
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return ret;
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db, Context context, ArrayList<HashMap<String, Object>> saveArray, int oldVersion, int newVersion) {
        boolean ret = false;
        if (db != null && saveArray != null) {
            // The create runs outside the try, so a failure here reaches the caller; because of
            // "if not exists" it changes nothing when the table was never dropped.
            db.execSQL(CREATE_TABLE_SQL);
            // Re-insert
            try {
                if (saveArray != null && saveArray.size() > 0) {
                    for (int i = 0; i < saveArray.size(); i++) {
                        HashMap<String, Object> oneValueHash = saveArray.get(i);
                        ContentValues contentValues = new ContentValues();
                        // A missing or null value becomes "", which satisfies the not null
                        // constraint; a non-String value would fail the cast and end the loop
                        // through the catch.
                        contentValues.put(COLUMNNAME_SERVER_UNIQUE_ID, oneValueHash.get(COLUMNNAME_SERVER_UNIQUE_ID) != null ? (String) oneValueHash.get(COLUMNNAME_SERVER_UNIQUE_ID) : "");
                        contentValues.put(COLUMNNAME_KEYWORD, oneValueHash.get(COLUMNNAME_KEYWORD) != null ? (String) oneValueHash.get(COLUMNNAME_KEYWORD) : "");
                        contentValues.put(COLUMNNAME_ADD_TIME, oneValueHash.get(COLUMNNAME_ADD_TIME) != null ? (String) oneValueHash.get(COLUMNNAME_ADD_TIME) : "");
                        db.insert(TABLENAME_TEXT_SEARCH_HISTORY_TBL, null, contentValues);
                    }
                }
                ret = true;
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        return ret;
    }
}
