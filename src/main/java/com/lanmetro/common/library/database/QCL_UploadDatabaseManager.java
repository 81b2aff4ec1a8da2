/*
 * Tracks upload tasks in uploadinfotable, one row per file with server connection fields, source
 * and destination names and paths, task status, policies, and insert, modify and complete times.
 * onCreate and onOpen run the same create statement, so the table exists whenever the database
 * opens, including the default database reached by the shared name lookup. A column change must be
 * made in both statements, and because "if not exists" never alters an existing table, old files
 * keep their old columns. Writes open the writable database and close it on each call; queries
 * return a Cursor the caller must close. Rows are chosen by server_id, usually together with
 * source_file_name or to_path.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QCL_UploadDatabaseManager extends QCL_SQLiteDatabaseManager {

    public QCL_UploadDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public QCL_UploadDatabaseManager(Context context) {
        super(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Every column besides _id is nullable with no default, so a row can be inserted with any
        // subset of fields.
        String CREATE_ACCOUNTINFO_TABLE =
                "CREATE TABLE if not exists " +
                        "uploadinfotable" + " (" +
                        "_id" + " INTEGER primary key autoincrement, " +
                        "server_id" + " text, " +
                        "server_name" + " text, " +
                        "server_host" + " text, " +
                        "server_local_ip" + " text, " +
                        "server_mycloudnas_name" + " text, " +
                        "server_ddns" + " text, " +
                        "server_external_ip" + " text, " +
                        "server_port" + " text, " +
                        "ssl_login" + " text, " +
                        "user_name" + " text, " +
                        "password" + " text, " +
                        "file_size" + " text, " +
                        "source_file_name" + " text, " +
                        "destination_file_name" + " text, " +
                        "from_path" + " text, " +
                        "to_path" + " text, " +
                        "task_status" + " text, " +
                        "task_action" + " text, " +
                        "content_type" + " text, " +
                        "insert_time" + " DATETIME, " +
                        "modify_time" + " DATETIME, " +
                        "complete_time" + " DATETIME, " +
                        "network_policy" + " text, " +
                        "overwrite_policy" + " text, " +
                        "link_id" + " text, " +
                        "image_url" + " text, " +
                        "imageloader_filename" + " text, " +
                        "album_id" + " text, " +
                        "album_name" + " text, " +
                        "file_id" + " text, " +
                        "type" + " text, " +
                        "user_policy" + " text, " +
                        "display_target_path" + " text" +
                        ");";
        // Runs under the inherited mDatabaseLock, as the same create does in onOpen.
        synchronized (mDatabaseLock) {
            sqLiteDatabase.execSQL(CREATE_ACCOUNTINFO_TABLE);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Must match the onCreate statement column for column, since whichever runs first defines
        // the table.
        String CREATE_ACCOUNTINFO_TABLE =
                "CREATE TABLE if not exists " +
                        "uploadinfotable" + " (" +
                        "_id" + " INTEGER primary key autoincrement, " +
                        "server_id" + " text, " +
                        "server_name" + " text, " +
                        "server_host" + " text, " +
                        "server_local_ip" + " text, " +
                        "server_mycloudnas_name" + " text, " +
                        "server_ddns" + " text, " +
                        "server_external_ip" + " text, " +
                        "server_port" + " text, " +
                        "ssl_login" + " text, " +
                        "user_name" + " text, " +
                        "password" + " text, " +
                        "file_size" + " text, " +
                        "source_file_name" + " text, " +
                        "destination_file_name" + " text, " +
                        "from_path" + " text, " +
                        "to_path" + " text, " +
                        "task_status" + " text, " +
                        "task_action" + " text, " +
                        "content_type" + " text, " +
                        "insert_time" + " DATETIME, " +
                        "modify_time" + " DATETIME, " +
                        "complete_time" + " DATETIME, " +
                        "network_policy" + " text, " +
                        "overwrite_policy" + " text, " +
                        "link_id" + " text, " +
                        "image_url" + " text, " +
                        "imageloader_filename" + " text, " +
                        "album_id" + " text, " +
                        "album_name" + " text, " +
                        "file_id" + " text, " +
                        "type" + " text, " +
                        "user_policy" + " text, " +
                        "display_target_path" + " text" +
                        ");";
        synchronized (mDatabaseLock) {
            db.execSQL(CREATE_ACCOUNTINFO_TABLE);
        }
    }

    /**
     * Matches one file of one upload: server, target path and source name must all be equal.
     */
    public void delete(String uniqueid, String destPath, String sourceName) {
        SQLiteDatabase db;
        db = getWritableDatabase();
        db.delete("uploadinfotable", "server_id=? and to_path=? and source_file_name=?", new String[]{uniqueid, destPath, sourceName});
        db.close();
    }

    /**
     * Removes every task row of one server, in any state.
     */
    public void delete(String uniqueid) {
        SQLiteDatabase db;
        db = getWritableDatabase();
        db.delete("uploadinfotable", "server_id=?", new String[]{uniqueid});
        db.close();
    }

    /**
     * A null where clause deletes every row of the table.
     */
    public void deleteAll() {
        SQLiteDatabase db;
        db = getWritableDatabase();
        db.delete("uploadinfotable", null, null);
        db.close();
    }

    /**
     * Stores addValue as given; nothing here stamps insert_time, and in SQLite rows without it
     * sort last under queryAll's descending order.
     */
    public void insert(ContentValues addValue) {
        SQLiteDatabase db;
        db = getWritableDatabase();
        db.insert("uploadinfotable", null, addValue);
        db.close();
    }

    /**
     * Applies the same values to every task row of the server; complete_time is added to the
     * caller's addValue only when the flag is true.
     */
    public void update(ContentValues addValue, String uniqueid, boolean isUpdateCompleteTime) {
        if (isUpdateCompleteTime) {
            addValue.put("complete_time", getDateTimeNow());
        }
        SQLiteDatabase db;
        db = getWritableDatabase();
        db.update("uploadinfotable", addValue, "server_id=?", new String[]{uniqueid});
        db.close();
    }

    /**
     * Narrows the match to one source name, but to_path is not part of it, so every row of that
     * server with that source name, whatever its target path, gets the same values.
     */
    public void update(ContentValues addValue, String uniqueid, String sourceName, boolean isUpdateCompleteTime) {
        if (isUpdateCompleteTime) {
            addValue.put("complete_time", getDateTimeNow());
        }
        SQLiteDatabase db;
        db = getWritableDatabase();
        db.update("uploadinfotable", addValue, "server_id=? and source_file_name=?", new String[]{uniqueid, sourceName});
        db.close();
    }

    /**
     * Returns all tasks, newest insert first; the database stays open for the cursor.
     */
    public Cursor queryAll() {
        return getReadableDatabase().query("uploadinfotable", null, null, null, null, null, "insert_time DESC");
    }

    /**
     * Returns -1 when the query throws and 0 when nothing matches. The four null combinations pick
     * the same where clauses as query, and the sort order has no effect on the count.
     */
    public int getCount(String uniqueid, String sourceName) {
        int count = -1;
        Cursor cursor = null;
        SQLiteDatabase db;
        db = getReadableDatabase();
        try {
            if (uniqueid == null && sourceName == null) {
                cursor = db.query("uploadinfotable", null, null, null, null, null, "insert_time DESC");
            } else if (uniqueid != null && sourceName == null) {
                cursor = db.query("uploadinfotable", null, "server_id=?", new String[]{uniqueid}, null, null, "insert_time ASC");
            } else if (uniqueid == null && sourceName != null) {
                cursor = db.query("uploadinfotable", null, "source_file_name=?", new String[]{sourceName}, null, null, "insert_time ASC");
            } else {
                cursor = db.query("uploadinfotable", null, "server_id=? and source_file_name=?", new String[]{uniqueid, sourceName}, null, null, "insert_time DESC");
            }

            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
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
     * With only one filter, rows come oldest insert first; with no filter or both filters, newest
     * first. For example, query(id, null) lists that server's tasks in the order they were added.
     */
    public Cursor query(String uniqueid, String sourceName) {
        SQLiteDatabase db;
        db = getReadableDatabase();
        Cursor cursor = null;

        if (uniqueid == null && sourceName == null) {
            cursor = db.query("uploadinfotable", null, null, null, null, null, "insert_time DESC");
        } else if (uniqueid != null && sourceName == null) {
            cursor = db.query("uploadinfotable", null, "server_id=?", new String[]{uniqueid}, null, null, "insert_time ASC");
        } else if (uniqueid == null && sourceName != null) {
            cursor = db.query("uploadinfotable", null, "source_file_name=?", new String[]{sourceName}, null, null, "insert_time ASC");
        } else {
            cursor = db.query("uploadinfotable", null, "server_id=? and source_file_name=?", new String[]{uniqueid, sourceName}, null, null, "insert_time DESC");
        }
        return cursor;
    }

    /**
     * Zero-padded local time, so text order matches time order in complete_time.
     */
    private String getDateTimeNow() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(new Date());
    }
}
