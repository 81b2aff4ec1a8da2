/*
 * Keeps each server's search keyword history in the text search history table. A keyword is
 * recorded once with its latest add time, and each server is held near MAX_TABLE_COUNT entries by
 * evicting the oldest. insert first tries update to refresh an existing row with the same server
 * and keyword, and only when nothing matched does it trim and insert. The static mDbLock is shared
 * by every instance, so onCreate, onOpen, both deletes and insert run one at a time across
 * instances; update and query take no lock themselves. On any exception the write paths log it and
 * close the helper.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

public class QCL_TextSearchHistoryDatabaseManager extends QCL_SQLiteDatabaseManager {
    /**
     * Static, so it serializes work across every manager instance, not only within one.
     */
    private static volatile Object mDbLock = new Object();

    public final int MAX_TABLE_COUNT = 50;

    public QCL_TextSearchHistoryDatabaseManager(Context context) {
        // Uses the same default name and version lookup as the upload manager's one-argument
        // constructor, so both tables can live in one database file.
        super(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
    }

    public QCL_TextSearchHistoryDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized (mDbLock) {
            db.execSQL(QCL_TextSearchHistoryDatabase.CREATE_TABLE_SQL);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        synchronized (mDbLock) {
            // Repeating the create on every open makes sure the table exists whatever created the
            // database file; "if not exists" makes it a no-op otherwise.
            db.execSQL(QCL_TextSearchHistoryDatabase.CREATE_TABLE_SQL);
        }
    }

    public void delete(String uniqueId) {
        synchronized (mDbLock) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                db.delete(QCL_TextSearchHistoryDatabase.TABLENAME_TEXT_SEARCH_HISTORY_TBL,
                        QCL_TextSearchHistoryDatabase.COLUMNNAME_SERVER_UNIQUE_ID + "=?", new String[]{uniqueId});
                db.close();
            } catch (Exception e) {
                DebugLog.log(e);
                super.close();
            }
        }
    }

    public void delete(int id) {
        synchronized (mDbLock) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                db.delete(QCL_TextSearchHistoryDatabase.TABLENAME_TEXT_SEARCH_HISTORY_TBL,
                        QCL_TextSearchHistoryDatabase.COLUMNNAME_ID + "=?", new String[]{String.valueOf(id)});
                db.close();
            } catch (Exception e) {
                DebugLog.log(e);
                super.close();
            }
        }
    }

    public void insert(ContentValues addValue) {
        synchronized (mDbLock) {
            try {
                // A missing server id key makes toString throw, and the catch below logs it; an
                // empty id also writes nothing.
                String serverId = addValue.get(QCL_TextSearchHistoryDatabase.COLUMNNAME_SERVER_UNIQUE_ID).toString();
                if (serverId != null && !serverId.isEmpty()) {
                    // A positive count means the keyword already existed for this server and only
                    // its add time moved, so no new row is added and nothing is trimmed.
                    if (update(addValue, serverId) <= 0) {
                        SQLiteDatabase db = getWritableDatabase();
                        // Get serverUniqueId's item count
                        long count = DatabaseUtils.queryNumEntries(db, QCL_TextSearchHistoryDatabase.TABLENAME_TEXT_SEARCH_HISTORY_TBL, QCL_TextSearchHistoryDatabase.COLUMNNAME_SERVER_UNIQUE_ID + " =?", new String[]{serverId});
                        // If item count over the MAX define LIMIT, delete the old item.
                        long countLess = count - MAX_TABLE_COUNT;
                        // Example: with 50 rows for this server, countLess is 0, so the subquery
                        // removes the 1 oldest row by add_time and the insert brings the count
                        // back to 50; with 49 or fewer rows nothing is deleted.
                        if (countLess >= 0) {
                            db.delete(QCL_TextSearchHistoryDatabase.TABLENAME_TEXT_SEARCH_HISTORY_TBL,
                                    String.format("%s in (select %s from %s where %s =? order by %s ASC limit %s)", QCL_TextSearchHistoryDatabase.COLUMNNAME_ID, QCL_TextSearchHistoryDatabase.COLUMNNAME_ID, QCL_TextSearchHistoryDatabase.TABLENAME_TEXT_SEARCH_HISTORY_TBL, QCL_TextSearchHistoryDatabase.COLUMNNAME_SERVER_UNIQUE_ID, QCL_TextSearchHistoryDatabase.COLUMNNAME_ADD_TIME, countLess == 0 ? 1 : countLess),
                                    new String[]{serverId});

                        }

                        // update already put an add_time on addValue; this overwrites it with a
                        // fresh value just before the insert.
                        addValue.put(QCL_TextSearchHistoryDatabase.COLUMNNAME_ADD_TIME, QCL_HelperUtil.getUTCDateTimeNow());

                        db.insert(QCL_TextSearchHistoryDatabase.TABLENAME_TEXT_SEARCH_HISTORY_TBL, null, addValue);
                        db.close();
                    }
                }
            } catch (Exception e) {
                DebugLog.log(e);
                super.close();
            }
        }
    }

    /**
     * Matches on the server id plus the keyword taken from addValue, so the keyword key must be
     * present. Also writes add_time into the caller's addValue. Returns the number of rows
     * changed, or 0 when anything throws, which insert treats as not found.
     */
    public int update(ContentValues addValue, String uniqueId) {
        int ret = 0;
        try {

            String keyword = addValue.get(QCL_TextSearchHistoryDatabase.COLUMNNAME_KEYWORD).toString();
            addValue.put(QCL_TextSearchHistoryDatabase.COLUMNNAME_ADD_TIME, QCL_HelperUtil.getUTCDateTimeNow());

            SQLiteDatabase db = getWritableDatabase();
            ret = db.update(QCL_TextSearchHistoryDatabase.TABLENAME_TEXT_SEARCH_HISTORY_TBL,
                    addValue, QCL_TextSearchHistoryDatabase.COLUMNNAME_SERVER_UNIQUE_ID + " =? AND " + QCL_TextSearchHistoryDatabase.COLUMNNAME_KEYWORD + " =?", new String[]{uniqueId, keyword});
            db.close();
        } catch (Exception e) {
            DebugLog.log(e);
            super.close();
        }
        return ret;
    }

    /**
     * A null or empty id returns the rows of all servers, newest add_time first; returns null on
     * an exception, and the caller closes the cursor.
     */
    public Cursor query(String uniqueId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (uniqueId == null || uniqueId.isEmpty()) {
                cursor = db.query(QCL_TextSearchHistoryDatabase.TABLENAME_TEXT_SEARCH_HISTORY_TBL, null, null, null, null, null,
                        QCL_TextSearchHistoryDatabase.COLUMNNAME_ADD_TIME + " DESC");
            } else {
                cursor = db.query(QCL_TextSearchHistoryDatabase.TABLENAME_TEXT_SEARCH_HISTORY_TBL, null, QCL_TextSearchHistoryDatabase.COLUMNNAME_SERVER_UNIQUE_ID + "=?", new String[]{uniqueId}, null, null,
                        QCL_TextSearchHistoryDatabase.COLUMNNAME_ADD_TIME + " DESC");
            }
        } catch (Exception e) {
            DebugLog.log(e);
            super.close();
        }
        return cursor;
    }

}
