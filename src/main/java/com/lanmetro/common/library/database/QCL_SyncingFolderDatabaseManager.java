/*
 * Stores the sync folders chosen for each server in one SQLite table, keyed by server unique id
 * and folder name or path, and stamps the current local time on each insert and on most updates so
 * that queries return the most recently used folders first. The constructor fixes the database
 * name and schema version 3. onCreate builds the full version-3 table, while onUpgrade brings
 * older files forward one column at a time. Every write opens the writable database and closes it
 * before returning, but the query methods leave it open because the returned Cursor still reads
 * from it, and the caller must close that Cursor.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QCL_SyncingFolderDatabaseManager extends QCL_SQLiteOpenHelperManager {

    private static final String TABLE = "SyncingFolderTable";
    public static final String DATABASENAME_SYNCING_FOLDER_INFO = "syncing_folder_info_db";
    public static final int DATABASEVERSION_SYNCING_FOLDER_INFO = 3; // 1 initial ; 2 add is_local ; 3 add syncing_folder_display_name
    // Columns
    private static final String SERVER_UNIQUE_ID = "server_unique_id";
    /**
     * Holds the folder name that the two-argument query and delete match on, and from which the
     * version-3 upgrade derives the display name.
     */
    private static final String FOLDER_NAME = "syncing_folder_name";
    /**
     * Holds the folder path; only deleteLocalItem matches on it.
     */
    private static final String FOLDER_PATH = "syncing_folder_path";
    /**
     * Sort key for both query methods, newest first.
     */
    private static final String TIME_USED = "time_used";

    public QCL_SyncingFolderDatabaseManager(Context context, SQLiteDatabase.CursorFactory cursorFactory) {
        super(context, DATABASENAME_SYNCING_FOLDER_INFO, cursorFactory, DATABASEVERSION_SYNCING_FOLDER_INFO);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        super.onCreate(sqLiteDatabase);
        // syncing_folder_display_name and is_local are the columns that onUpgrade adds for
        // versions 3 and 2, so a fresh table already matches a fully upgraded one; this column
        // list and the two ALTER statements must stay in step.
        String CREATE_ACCOUNTINFO_TABLE = "CREATE TABLE if not exists " + TABLE
                + " (_id INTEGER primary key autoincrement, "
                + SERVER_UNIQUE_ID + " text not null, "
                + FOLDER_NAME + " text not null, "
                + "syncing_folder_display_name text not null, "
                + FOLDER_PATH + " text not null, "
                + TIME_USED + " DATETIME not null, "
                + "is_local INTEGER DEFAULT 0"
                + ");";
        synchronized (mDatabaseLock) {
            sqLiteDatabase.execSQL(CREATE_ACCOUNTINFO_TABLE);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Case 1 has no break, so a version-1 file runs the version-2 step and then the version-3
        // step, while a version-2 file runs only the version-3 step.
        switch (oldVersion) {
            case 1:
                if (newVersion > 1) {
                    db.beginTransaction();
                    try {
                        upgradeDatabaseToVersion2(db);
                        db.setTransactionSuccessful();
                    } catch (Throwable throwable) {
                        DebugLog.log(throwable.getMessage());
                        // A failed version-2 step returns here, so the version-3 step is skipped
                        // and the table stays without its display-name column.
                        return;
                    } finally {
                        // Each step has its own transaction, and the catch does not rethrow, so a
                        // failed step leaves onUpgrade returning normally.
                        dbEndTransactionWithProtection(db);
                    }
                }
            case 2:
                if (newVersion > 2) {
                    db.beginTransaction();
                    try {
                        upgradeDatabaseToVersion3(db);
                        db.setTransactionSuccessful();
                    } catch (Throwable throwable) {
                        DebugLog.log(throwable.getMessage());
                    } finally {
                        dbEndTransactionWithProtection(db);
                    }
                }
                break;
            default:
                // Old version 3, or any version other than 1 and 2, lands here: every stored row
                // is lost and onCreate rebuilds the current schema.
                String DATABASE_DROP_TABLE ="DROP TABLE IF EXISTS " + TABLE;
                db.execSQL(DATABASE_DROP_TABLE);
                onCreate(db);
        }

    }

    private void upgradeDatabaseToVersion2(SQLiteDatabase db) {
        String DATABASE_UPDATE_TABLE =
                "ALTER TABLE " +
                        TABLE +
                        " ADD COLUMN " +
                        "is_local" +
                        " INTEGER DEFAULT 0";

        // Existing rows take the default 0, so they read as non-local.
        db.execSQL(DATABASE_UPDATE_TABLE);
    }

    private void upgradeDatabaseToVersion3(SQLiteDatabase db) {
        String ALTER_TABLE =
                "ALTER TABLE " +
                        TABLE +
                        " ADD COLUMN syncing_folder_display_name TEXT DEFAULT ''";

        // Existing rows first get the empty-string default; the loop below then fills each row's
        // display name from its syncing_folder_name.
        db.execSQL(ALTER_TABLE);

        Cursor cursor = null;

        try {
            cursor = db.query(TABLE, null, null, null, null, null, null);

            // Errors while rewriting rows are caught and only logged, so the added column is still
            // committed with whatever rows were updated before the failure.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String syncingFolderPath = cursor.getString(cursor.getColumnIndex("syncing_folder_name"));

                    ContentValues contentValues = new ContentValues();

                    // The "/home/.Qsync" name is kept unchanged, slash included; any other name
                    // such as "/Photos" is stored as "Photos", and a name with no leading slash is
                    // copied as is.
                    if(syncingFolderPath.equals("/home/.Qsync")){
                        contentValues.put("syncing_folder_display_name", syncingFolderPath);
                    }else{
                        // Display name drops the leading '/'
                        if(syncingFolderPath.startsWith("/")){
                            contentValues.put("syncing_folder_display_name", syncingFolderPath.substring(1));
                        }else{
                            contentValues.put("syncing_folder_display_name", syncingFolderPath);
                        }
                    }

                    // The id is bound as text, so its digits do not depend on the default locale.
                    db.update(TABLE, contentValues, String.format("%s = ?", "_id"), new String[]{String.valueOf(id)});

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Removes every folder row of one server; the next overload narrows the match to one folder
     * name.
     */
    public void delete(String uniqueid) {
        SQLiteDatabase db;
        db = this.getWritableDatabase();
        db.delete(TABLE, SERVER_UNIQUE_ID + "=?", new String[]{uniqueid});
        db.close();
    }

    public void delete(String uniqueid, String folderName) {
        SQLiteDatabase db;
        db = this.getWritableDatabase();
        db.delete(TABLE, SERVER_UNIQUE_ID + "=? and " + FOLDER_NAME + "=?", new String[]{uniqueid, folderName});
        db.close();
    }

    /**
     * Only rows flagged is_local = 1 match, so a non-local row with the same server and path is
     * kept.
     */
    public void deleteLocalItem(String serverUniqueId, String syncingFolderPath) {
        SQLiteDatabase db;
        db = this.getWritableDatabase();
        db.delete(TABLE, SERVER_UNIQUE_ID + "=? and "
                + FOLDER_PATH + "=? and "
                + "is_local" + "=?", new String[]{serverUniqueId, syncingFolderPath, "1"});
        db.close();
    }

    /**
     * Adds time_used to the caller's own ContentValues before inserting, so the object still
     * carries the stamp afterwards. On a table built by onCreate, the server id, folder name,
     * display name and path columns are not null and have no default, so they must be supplied.
     */
    public void insert(ContentValues addValue) {
        addValue.put(TIME_USED, getDateTimeNow());
        SQLiteDatabase db;
        db = this.getWritableDatabase();
        db.insert(TABLE, null, addValue);
        db.close();
    }

    /**
     * Restamps time_used on every row of that server, so all of that server's folders move
     * together to the top of the time-ordered queries.
     */
    public void update(ContentValues addValue, String uniqueid) {
        addValue.put(TIME_USED, getDateTimeNow());
        SQLiteDatabase db;
        db = this.getWritableDatabase();
        db.update(TABLE, addValue, SERVER_UNIQUE_ID + "=?", new String[]{uniqueid});
        db.close();
    }

    /**
     * With useTime false, the stored time_used is left alone and the update does not change the
     * order in which query returns rows.
     */
    public void update(ContentValues addValue, String uniqueid, boolean useTime) {
        if (useTime) {
            addValue.put(TIME_USED, getDateTimeNow());
        }
        SQLiteDatabase db;
        db = this.getWritableDatabase();
        db.update(TABLE, addValue, SERVER_UNIQUE_ID + "=?", new String[]{uniqueid});
        db.close();
    }

    public Cursor query() {
        return query(null);
    }

    /**
     * A null id returns every server's rows; an empty string is matched literally, unlike in the
     * two-argument query.
     */
    public Cursor query(String uniqueid) {
        SQLiteDatabase db;
        db = this.getReadableDatabase();
        Cursor cursor;
        if (uniqueid == null) {
            cursor = db.query(TABLE, null, null, null, null, null, TIME_USED + " DESC");
        } else {
            cursor = db.query(TABLE, null, SERVER_UNIQUE_ID + "=?", new String[]{uniqueid}, null, null, TIME_USED + " DESC");
        }
        return cursor;
    }

    /**
     * Returns null rather than an empty cursor when either argument is null or empty, so callers
     * must check the result before using it.
     */
    public Cursor query(String uniqueid, String folderName) {
        SQLiteDatabase db;
        db = this.getReadableDatabase();
        Cursor cursor = null;

        if (uniqueid != null && !uniqueid.equals("") && folderName != null && !folderName.equals("")) {
            cursor = db.query(TABLE, null, SERVER_UNIQUE_ID + "=? and " + FOLDER_NAME + "=?", new String[]{uniqueid, folderName}, null, null, TIME_USED + " DESC");
        }
        return cursor;
    }

    /**
     * Counts the rows of all servers and closes the cursor itself; returns 0 if the query throws.
     */
    public int getDataCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = query(null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Zero-padded fields from year down to second make text order match time order, which the
     * time_used DESC sorts rely on; the time is in the device's default time zone.
     */
    private String getDateTimeNow() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(new Date());
    }
}
