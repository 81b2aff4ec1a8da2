/*
 * Keeps one SQLite table of per-file offline and folder-sync records, which are matched by
 * server_unique_id, nas_uid, NasUserUid, from_path or to_path, and file_name, while
 * folder_sync_type holds a SyncType ordinal that separates offline-browse rows from folder-sync
 * rows. onCreate and onOpen both create the table and two views, so the table appears on any open
 * of the database file. Write methods take mDatabaseLock and close the helper when done.
 * Cursor-returning queries leave the database open and hand the cursor to the caller to close. A
 * few counting reads close the helper themselves, but none of the reads take mDatabaseLock.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.base.QCL_QsyncBaseDatabase;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;

/**
 * Reads and writes rows of OfflineFileInfoTable in the default database. Each write holds
 * mDatabaseLock, gets the writable database inside it and closes the helper in finally. Errors are
 * only printed or logged, and the method then returns its default value (0, -1, false or an empty
 * set).
 */
public class QCL_OfflineFileInfoDatabaseManager extends QCL_QsyncBaseDatabase {

    /**
     * Five int codes, numbered 0 to 4. No method in this class reads or writes them.
     */
    public static class OfflineTableDef {
        public final static int TODO_AT_CONNECTED_NONE = 0;
        public final static int TODO_AT_CONNECTED_MODIFY = 1;
        public final static int TODO_AT_CONNECTED_RENAME = 2;
        public final static int TODO_AT_CONNECTED_CREATE = 3;
        public final static int TODO_AT_CONNECTED_DELETE = 4;
    }

    /**
     * Stored in folder_sync_type by ordinal (NOT_SYNC 0, FOLDER_SYNC 1, OFFLINE_BROWSE 2), so
     * reordering or inserting constants changes the meaning of rows already saved. The column
     * default of 0 reads back as NOT_SYNC.
     */
    public enum SyncType {
        NOT_SYNC, FOLDER_SYNC, OFFLINE_BROWSE,
    }

    /**
     * Opens the file and version that QCL_SQLiteDatabaseManager reports as the default, with a
     * null cursor factory, so this helper shares that database rather than owning a separate file.
     */
    public QCL_OfflineFileInfoDatabaseManager(Context context) {
        super(context,
                QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context),
                null,
                QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
    }

    /**
     * Runs only when the database file is first created. The view statements sit in their own try,
     * so if one fails the table still exists and the error is only printed.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            // Only _id is unique, so several rows can hold the same file key; reOrganizeTable
            // later prunes such duplicates. New rows get mark_deleted 0, setOffline 1 and
            // folder_sync_type 0 unless the caller sets them.
            db.execSQL("CREATE TABLE if not exists OfflineFileInfoTable (_id INTEGER primary key autoincrement, server_unique_id text not null, server_name text, file_name text not null, extension text not null, file_size text, from_path text, to_path text, display_path text, parent_dir text, old_path text, task_status text, task_action text, task_todo text, content_type text, link_id text, duration text, insert_time DATETIME, modify_time DATETIME, complete_time DATETIME, network_policy text, overwrite_policy text, conflict_policy text, image_url text, file_id text, type text, local_file_last_modify_time DATETIME, nas_uid text, NasUserUid text, device_wiped text, time_used DATETIME, mark_deleted INTEGER default 0, setOffline INTEGER default 1, folder_sync_type INTEGER default 0);");
            try {
                db.execSQL(QCL_OfflineFileInfoDatabase.CREATE_VIEW_OFFLINE_FILEINFO_TABLE_TEAMFOLDER_SQL);
                db.execSQL(QCL_OfflineFileInfoDatabase.CREATE_VIEW_OFFLINE_FILEINFO_TABLE_PATHPREFIX_SQL);
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Repeats the onCreate statements every time the database is opened. IF NOT EXISTS turns the
     * table statement into a no-op when the table is present, so a file that lacks the table gains
     * it on the next open.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            db.execSQL("CREATE TABLE if not exists OfflineFileInfoTable (_id INTEGER primary key autoincrement, server_unique_id text not null, server_name text, file_name text not null, extension text not null, file_size text, from_path text, to_path text, display_path text, parent_dir text, old_path text, task_status text, task_action text, task_todo text, content_type text, link_id text, duration text, insert_time DATETIME, modify_time DATETIME, complete_time DATETIME, network_policy text, overwrite_policy text, conflict_policy text, image_url text, file_id text, type text, local_file_last_modify_time DATETIME, nas_uid text, NasUserUid text, device_wiped text, time_used DATETIME, mark_deleted INTEGER default 0, setOffline INTEGER default 1, folder_sync_type INTEGER default 0);");
            try {
                db.execSQL(QCL_OfflineFileInfoDatabase.CREATE_VIEW_OFFLINE_FILEINFO_TABLE_TEAMFOLDER_SQL);
                db.execSQL(QCL_OfflineFileInfoDatabase.CREATE_VIEW_OFFLINE_FILEINFO_TABLE_PATHPREFIX_SQL);
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets mark_deleted to 1 on rows that match all five values; the destination_path argument is
     * compared with from_path, not to_path. It returns the number of rows updated, or 0 if the
     * update throws.
     */
    public int markAsDeleted(String server_unique_id, String nas_uid, String nasUserUid, String destination_path,
            String fileName) {
        int result = 0;
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("mark_deleted", 1);
                // With _id the only unique column and not part of the values, CONFLICT_REPLACE has
                // no other row to displace, so this behaves as a plain update.
                result = db.updateWithOnConflict("OfflineFileInfoTable", values,
                        String.format("%s =? and %s =? and %s =? and %s =? and %s =?",
                                "server_unique_id", "nas_uid",
                                "NasUserUid", "from_path",
                                "file_name"),
                        new String[]{
                                server_unique_id,
                                nas_uid,
                                nasUserUid,
                                destination_path,
                                fileName
                        }, SQLiteDatabase.CONFLICT_REPLACE);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                // Closing the helper after each write means the next call reopens the database,
                // which runs onOpen and its CREATE statements again.
                close();
            }
        }
        return result;
    }

    /**
     * Removes the rows that markAsDeleted would flag: same five columns, with detination_path
     * again compared with from_path. Returns the count removed, or 0 on exception.
     */
    public int delete(String server_unique_id, String nas_uid, String nasUserUid, String detination_path, String fileName) {
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            int deleteCount = 0;
            try {
                deleteCount = db.delete("OfflineFileInfoTable",
                        String.format("%s =? and %s =? and %s =? and %s =? and %s =?",
                                "server_unique_id", "nas_uid",
                                "NasUserUid", "from_path",
                                "file_name"),
                        new String[]{
                                server_unique_id,
                                nas_uid,
                                nasUserUid,
                                detination_path,
                                fileName
                        });
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                close();
            }
            return deleteCount;
        }
    }

    /**
     * Works on to_path, the local side. For a folder it drops every row whose to_path starts with
     * destination_path and ignores fileName; for a file it needs an exact to_path and file_name.
     */
    public int deleteByLocalPath(boolean isFolder, String nas_uid, String nasUserUid, String destination_path,
            String fileName) {
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            int deleteCount = 0;
            try {
                if (isFolder) {
                    // The prefix gets no separator added: '/sdcard/a' matches both
                    // '/sdcard/a/x.txt' and '/sdcard/ab'. LIKE also treats '%' and '_' inside the
                    // path as wildcards.
                    deleteCount = db.delete("OfflineFileInfoTable",
                            String.format("%s=? and %s=? and %s like ?", "nas_uid",
                                    "NasUserUid",
                                    "to_path"),
                            new String[]{nas_uid, nasUserUid, destination_path + "%"});
                }
                else {
                    deleteCount = db.delete("OfflineFileInfoTable",
                            String.format("%s=? and %s=? and %s=? and %s=?",
                                    "nas_uid",
                                    "NasUserUid",
                                    "to_path",
                                    "file_name"),
                            new String[]{nas_uid, nasUserUid, destination_path, fileName});
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                close();
            }
            return deleteCount;
        }
    }

    /**
     * An empty string acts as "any value" for that column: both set deletes by the pair, and only
     * one set deletes by that column alone. When both are empty, no branch matches and nothing is
     * deleted.
     */
    public void delete(String nas_uid, String nasUserUid) {
        // Only the case where both are null is screened here. If exactly one is null, the equals
        // call below throws inside the try, the exception is printed and no rows are removed.
        if (nas_uid == null && nasUserUid == null) {
            return;
        }

        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                if (!nas_uid.equals("") && !nasUserUid.equals("")) {
                    db.delete("OfflineFileInfoTable",
                            String.format("%s=? and %s=?", "nas_uid",
                                    "NasUserUid"),
                            new String[]{nas_uid, nasUserUid});
                }
                else if (!nas_uid.equals("") && nasUserUid.equals("")) {
                    db.delete("OfflineFileInfoTable",
                            String.format("%s=?", "nas_uid"), new String[]{nas_uid});
                }
                else if (nas_uid.equals("") && !nasUserUid.equals("")) {
                    db.delete("OfflineFileInfoTable",
                            String.format("%s=?", "NasUserUid"), new String[]{nasUserUid});
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if (db != null) {
                    close();
                }
            }
        }

    }

    /**
     * Same empty-string rules as delete(nas_uid, nasUserUid), with folder_sync_type added to every
     * branch. Passing FOLDER_SYNC binds "1", so only folder-sync rows of that account go.
     */
    public void deleteByFolderSyncType(String nas_uid, String nasUserUid, SyncType syncType) {
        if (nas_uid == null && nasUserUid == null) {
            return;
        }

        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                if (!nas_uid.equals("") && !nasUserUid.equals("")) {
                    db.delete("OfflineFileInfoTable",
                            String.format("%s=? and %s=? and %s=?", "nas_uid",
                                    "NasUserUid",
                                    "folder_sync_type"),
                            new String[]{nas_uid, nasUserUid, String.valueOf(syncType.ordinal())});
                }
                else if (!nas_uid.equals("") && nasUserUid.equals("")) {
                    db.delete("OfflineFileInfoTable",
                            String.format("%s=? and %s=?", "nas_uid",
                                    "folder_sync_type"), new String[]{nas_uid,
                                    String.valueOf(syncType.ordinal())});
                }
                else if (nas_uid.equals("") && !nasUserUid.equals("")) {
                    db.delete("OfflineFileInfoTable",
                            String.format("%s=? and %s=?", "NasUserUid",
                                    "folder_sync_type"), new String[]{nasUserUid,
                                    String.valueOf(syncType.ordinal())});
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                close();
            }
        }
    }

    /**
     * A null where clause removes every row of the table, whatever its sync type or account.
     */
    public void deleteAll() {
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.delete("OfflineFileInfoTable", null, null);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                close();
            }
        }
    }

    /**
     * CONFLICT_REPLACE only matters if values carry an _id that already exists; that row is then
     * replaced whole. Without _id a new row is always added. A row missing file_name, extension or
     * server_unique_id breaks their NOT NULL rule, and the failure is only printed.
     */
    public void insert(ContentValues values) {
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.insertWithOnConflict("OfflineFileInfoTable", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                close();
            }
        }
    }

    /**
     * Applies values to every row of the nas_uid and NasUserUid pair, not to a single file.
     */
    public void update(ContentValues values, String nas_uid, String nasUserUid, boolean isComplete) {
        if (nas_uid == null && nasUserUid == null) {
            return;
        }

        // complete_time is put into the caller's ContentValues object, so the caller sees it
        // afterwards. Because this runs before the empty check, isComplete true with empty values
        // still stamps every row of the pair.
        if (isComplete) {
            values.put("complete_time", QCL_HelperUtil.getUTCDateTimeNow());
        }
        if (values.keySet().isEmpty()) {
            return;
        }

        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.updateWithOnConflict("OfflineFileInfoTable", values,
                        String.format("%s=? and %s=?", "nas_uid",
                                "NasUserUid"), new String[]{nas_uid, nasUserUid},
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                close();
            }
        }
    }

    /**
     * Targets one file by nas_uid, NasUserUid, file_name and from_path, and returns the rows
     * changed. There is no empty check here: empty values with isComplete false make the update
     * throw, which is caught, and 0 is returned.
     */
    public int update(ContentValues values, String nas_uid, String nasUserUid, String fromPath, String fileName, boolean isComplete) {
        int count = 0;
        if (isComplete) {
            values.put("complete_time", QCL_HelperUtil.getUTCDateTimeNow());
        }
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                count = db.updateWithOnConflict("OfflineFileInfoTable", values,
                        String.format("%s=? and %s=? and %s=? and %s=?",
                                "nas_uid", "NasUserUid",
                                "file_name",
                                "from_path"), new String[]{nas_uid, nasUserUid, fileName,
                                fromPath}, SQLiteDatabase.CONFLICT_REPLACE);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                close();
            }
        }
        return count;
    }

    /**
     * Counts by loading the matching rows into a cursor and reading its size. It returns -1 only
     * if the query throws before a cursor exists.
     */
    public int getCount(String nas_uid, String nasUserUid) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor result = null;
        int count = -1;
        try {
            if (db != null) {
                // With both ids null every row is counted; the sort order has no effect on the
                // count.
                if (nas_uid == null && nasUserUid == null) {
                    result = db.query("OfflineFileInfoTable", null, null, null, null, null,
                            "file_name ASC");
                }
                else {
                    result = db.query("OfflineFileInfoTable", null,
                            "nas_uid=? and NasUserUid=?", new String[]{nas_uid, nasUserUid}, null, null, null);
                }
            }
            if (result != null) {
                count = result.getCount();
            }
        }
        catch (Exception e) {
            DebugLog.log(e);
        }
        finally {
            if (result != null) {
                result.close();
            }
            close();
        }
        return count;
    }

    /**
     * Counts OFFLINE_BROWSE rows through SQL count() aliased as _id; the ordinal is formatted
     * straight into the text as "folder_sync_type = 2".
     */
    public int getOfflineCount(String nas_uid, String nasUserUid) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor result = null;
        int count = -1;
        try {
            if (nas_uid == null && nasUserUid == null) {
                result = db.rawQuery(String.format("select count(%s) as %s from %s where %s = %d",
                                "_id", "_id", "OfflineFileInfoTable",
                                "folder_sync_type", SyncType.OFFLINE_BROWSE.ordinal()),
                        null);
            }
            else {
                // String.valueOf turns a single null id into the text "null", so that case matches
                // rows whose column holds the word null instead of failing.
                result = db.rawQuery(String.format("select count(%s) as %s from %s where %s = %d and %s = ? and %s = ?",
                                "_id", "_id",
                                "OfflineFileInfoTable",
                                "folder_sync_type", SyncType.OFFLINE_BROWSE.ordinal(),
                                "nas_uid",
                                "NasUserUid"),
                        new String[]{String.valueOf(nas_uid), String.valueOf(nasUserUid)});
            }
            if (result != null) {
                if (result.moveToFirst()) {
                    count = result.getInt(result.getColumnIndex("_id"));
                }
            }
        }
        catch (Exception e) {
            DebugLog.log(e);
        }
        finally {
            if (result != null) {
                result.close();
            }
            close();
        }
        return count;
    }

    /**
     * Collects the PathPrefix column of the prefix view into a set, which drops repeated prefixes.
     * A failed query or an empty view gives an empty set. The helper is left open.
     */
    public HashSet<String> getOfflinePathPrefix() {
        HashSet<String> result = new HashSet<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(String.format("Select * from %s", "view_offlineFileInfoTable_PathPrefix"), null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String path = cursor.getString(cursor.getColumnIndex("PathPrefix"));
                        result.add(path);
                    } while (cursor.moveToNext());
                }
            }
        }
        catch (Exception e) {
            DebugLog.log(e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the leading root of a path, with its trailing slash, or "" when nothing matches or
     * the path is null or empty.
     */
    public static String getRootFolder(String path) {
        String folder = "";
        if (path != null && !path.isEmpty()) {
            Pattern p = Pattern.compile("(^\\/home\\/.Qsync\\/|^\\/([^\\/])+\\/|^qtf:\\/\\/([^\\/]+)\\/)");
            Matcher m = p.matcher(path);
            if (m.find()) {
                folder = m.group(0);
            }
        }
        return folder;
    }

    /**
     * Delegates to the base class with a fresh QCL_OfflineFileInfoDatabase descriptor naming this
     * table.
     */
    public Cursor queryAll() {
        return basequeryAll(new QCL_OfflineFileInfoDatabase());
    }

    /**
     * Same as the grouped overload with no GROUP BY.
     */
    public Cursor queryOfflineList(String server_unique_id, String nas_uid, String nasUserUid) {
        return queryOfflineList(server_unique_id, nas_uid, nasUserUid, null);
    }

    /**
     * Limits queryList to OFFLINE_BROWSE rows.
     */
    public Cursor queryOfflineList(String server_unique_id, String nas_uid, String nasUserUid, String groupBy) {
        return queryList(server_unique_id, nas_uid, nasUserUid, groupBy, SyncType.OFFLINE_BROWSE);
    }

    /**
     * No try here, so query exceptions reach the caller. The cursor is returned open, and closing
     * it is the caller's job.
     */
    private Cursor queryList(String server_unique_id, String nas_uid, String nasUserUid, String groupBy, SyncType syncType) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor;
        // With both ids null, server_unique_id is ignored as well and only the sync type filters.
        // Otherwise all three ids must match exactly.
        if (nas_uid == null && nasUserUid == null) {
            cursor = db.query("OfflineFileInfoTable", null,
                    "folder_sync_type=?", new String[]{
                            String.valueOf(syncType.ordinal())
                    }, groupBy, null, "file_name ASC");
        }
        else {
            cursor = db.query("OfflineFileInfoTable", null, String.format("%s=? and %s=? and %s=? and %s=?",
                    "server_unique_id", "nas_uid",
                    "NasUserUid", "folder_sync_type"),
                    new String[]{
                            server_unique_id,
                            nas_uid,
                            nasUserUid,
                            String.valueOf(syncType.ordinal())
                    }, groupBy, null, "file_name ASC");
        }
        return cursor;
    }

    /**
     * Counts non-folder rows in from_path whose task_status is outside a given list, for one
     * server and account. It returns 0 if the query fails or yields no row.
     */
    public long queryFolderIncompleteCounts(String from_path, String file_status_ex, String server_unique_id, String nas_uid,
            String nasUserUid) {
        long incompleteCount = 0;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            // file_status_ex is placed into NOT IN (...) as raw SQL text, so it must already be a
            // comma-separated list of quoted values such as 'a','b'. Rows with a NULL task_status
            // or content_type are never counted, since both comparisons give NULL.
            String sql = String.format("select count(%s) as %s from %s where %s = ? and %s Not in (%s) " + "and %s != 'Folder' "
                            + "and %s=? and %s=? and %s=? ", "_id",
                    "incompleteCount", "OfflineFileInfoTable",
                    "from_path", "task_status",
                    file_status_ex, "content_type", "server_unique_id",
                    "nas_uid", "NasUserUid");
            cursor = db.rawQuery(sql, new String[]{String.valueOf(from_path), server_unique_id, nas_uid, nasUserUid});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String columnName = "incompleteCount";
                    incompleteCount = cursor.getLong(cursor.getColumnIndex(columnName));
                }
            }
        }
        catch (Exception e) {
            DebugLog.log(e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return incompleteCount;
    }

    /**
     * Delegates to the base class with this table's descriptor and the four match values.
     */
    public Cursor query(String server_unique_id, String nas_uid, String nasUserUid, String fromPath) {
        return basequery(new QCL_OfflineFileInfoDatabase(), server_unique_id, nas_uid, nasUserUid, fromPath);
    }

    /**
     * synchronized locks this instance, not mDatabaseLock, so it does not wait for writes in
     * progress. It returns null on exception, and the caller closes the cursor.
     */
    public synchronized Cursor queryOfflineFileInfoTeamFolder(String server_unique_id, String nas_uid, String nasUserUid) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c;
        try {
            if (nas_uid == null && nasUserUid == null) {
                c = db.query("view_offlineFileInfoTableTeamFolder", null, null, null, null, null, null);
            }
            else {
                c = db.query("view_offlineFileInfoTableTeamFolder", null,
                        String.format("%s=? and %s=? and %s=?", "server_unique_id", "nas_uid", "NasUserUid"),
                        new String[]{
                                server_unique_id, nas_uid, nasUserUid
                        }, null, null, null);
            }
        } catch (Exception ex) {
            c = null;
            DebugLog.log(ex);
        }
        return c;
    }

    /**
     * @return the matching rows; null if an exception occurs
     */
    public synchronized Cursor queryByFolder(String server_unique_id, String nas_uid, String nasUserUid, String fromPath) {
        // Returns rows whose from_path or parent_dir equals fromPath, sorted by name. With both
        // ids null, every row of the table is returned instead.
        SQLiteDatabase db = getReadableDatabase();
        Cursor c;
        try {
            if (nas_uid == null && nasUserUid == null) {
                c = db.query("OfflineFileInfoTable", null, null, null, null, null,
                        "file_name ASC");
            }
            else {
                c = db.query("OfflineFileInfoTable", null, String.format("%s=? and %s=? and %s=?" +
                                " and (%s=? or %s=?)", "server_unique_id",
                                "nas_uid", "NasUserUid",
                                "from_path", "parent_dir"),
                        new String[]{
                                server_unique_id,
                                nas_uid,
                                nasUserUid,
                                fromPath,
                                fromPath
                        }, null, null, "file_name ASC");
            }
        }
        catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
        return c;
    }

    /**
     * Prefix version of queryByFolder: '/a/' returns rows with from_path '/a/', '/a/b/' and so on.
     * LIKE wildcards inside fromPath also take effect.
     */
    public synchronized Cursor queryByStartWithFolder(String server_unique_id, String nas_uid, String nasUserUid, String fromPath) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c;
        try {
            if (nas_uid == null && nasUserUid == null) {
                c = db.query("OfflineFileInfoTable", null, null, null, null, null,
                        "file_name ASC");
            }
            else {
                c = db.query("OfflineFileInfoTable", null, String.format("%s=? and %s=? and %s=?" +
                                " and %s like ?", "server_unique_id",
                                "nas_uid", "NasUserUid",
                                "from_path"), new String[]{
                                server_unique_id,
                                nas_uid,
                                nasUserUid,
                                fromPath + "%"
                        }, null, null, "file_name ASC");
            }
        }
        catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
        return c;
    }

    @Deprecated
    public synchronized Cursor queryByNasFolder(String nas_uid, String nasUserUid, String fromPath) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c;
        try {
            String sqlcommand = "";
            String[] args;
            // Selects the row or rows at fromPath plus Folder rows exactly one level deeper. For
            // '/a/', '/a/b/' matches '/a/%/' and not '/a/%/%/', so it is kept, while '/a/b/c/'
            // matches '/a/%/%/' and is dropped.
            if (nas_uid == null && nasUserUid == null) {
                sqlcommand = "select * from OfflineFileInfoTable where ("
                        + "from_path = ? or (" +
                        "content_type = 'Folder' and " +
                        "from_path like ? and " +
                        "from_path not like ?))";
                args = new String[]{String.valueOf(fromPath), fromPath + "%/", fromPath + "%/%/"};
            }
            else {
                sqlcommand = "select * from OfflineFileInfoTable" +
                        " where nas_uid" +
                        " = ? and NasUserUid = ? and" +
                        " (from_path = ? or " +
                        "(content_type = 'Folder'" +
                        " and from_path like ?" +
                        " and from_path not like ?))";
                args = new String[]{String.valueOf(nas_uid), String.valueOf(nasUserUid), String.valueOf(fromPath),
                        fromPath + "%/", fromPath + "%/%/"};
            }
            c = db.rawQuery(sqlcommand, args);
        }
        catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
        return c;
    }

    /**
     * Delegates to the base class. Unlike queryFileExist, this path adds no setOffline filter
     * here.
     */
    public boolean queryFileExistIgnoreEnable(String server_unique_id, String nas_uid, String nasUserUid, String fromPath, String fileName) {
        return basequeryFileExist(new QCL_OfflineFileInfoDatabase(), server_unique_id, nas_uid, nasUserUid, fromPath, fileName);
    }

    /**
     * True when at least one matching row has setOffline 1, so rows switched off do not count.
     * With both ids null it is true whenever the table has any row. The finally block still closes
     * the cursor and helper after the return inside the try.
     */
    public boolean queryFileExist(String server_unique_id, String nas_uid, String nasUserUid, String fromPath, String fileName) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            int count = -1;
            if (nas_uid == null && nasUserUid == null) {
                cursor = db.query("OfflineFileInfoTable",
                        null,
                        null,
                        null,
                        null,
                        null,
                        "file_name ASC");
            }
            else {
                cursor = db.query("OfflineFileInfoTable",
                        null,
                        String.format("%s=? and %s=? and %s=? and %s=? and %s=? and %s=?",
                                "server_unique_id",
                                "nas_uid",
                                "NasUserUid",
                                "file_name",
                                "from_path",
                                "setOffline"),
                        new String[]{server_unique_id, nas_uid, nasUserUid, fileName, fromPath, "1"},
                        null,
                        null,
                        "file_name ASC");
            }
            if ( cursor != null ) {
                count = cursor.getCount();
            }
            return ( count > 0 );
        }
        catch (Exception e) {
            DebugLog.log(e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return false;
    }

    /**
     * Holds mDatabaseLock around the base delete so it cannot interleave with the writes in this
     * class.
     */
    public boolean deleteByServerUniqueId(String server_unique_id) {
        synchronized (mDatabaseLock) {
            return baseDeleteByServerUnqiueId(new QCL_OfflineFileInfoDatabase(), server_unique_id);
        }
    }

    /**
     * Removes only FOLDER_SYNC rows (ordinal 1), for every server and account; offline-browse rows
     * stay.
     */
    public void deleteAllFolderSync() {
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.delete("OfflineFileInfoTable",
                        String.format("%s=?", "folder_sync_type"),
                        new String[]{String.valueOf(SyncType.FOLDER_SYNC.ordinal())});
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                close();
            }
        }
    }

    /**
     * Rewrites paths for every row of one server and sync type whose to_path contains oldToDir
     * anywhere. Each row is updated by its own _id, with no transaction, so a failure midway
     * leaves earlier rows changed.
     */
    public int renameDirectory(String serverUniqueId, String rootFromPath, String oldFromDir, String newFromDir, String oldToDir, String newToDir,
            SyncType syncType) {
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = null;
            int result = 0;
            try {
                cursor = db.query("OfflineFileInfoTable", null,
                        String.format("%s=? and %s=? and %s like ?",
                                "server_unique_id",
                                "folder_sync_type",
                                "to_path"),
                        new String[]{
                                serverUniqueId,
                                String.valueOf(syncType.ordinal()),
                                "%" + oldToDir + "%"
                        }, null, null, "file_name ASC");
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        String fromPath = cursor.getString(cursor.getColumnIndex("from_path"));
                        String toPath = cursor.getString(cursor.getColumnIndex("to_path"));
                        String parentDir = cursor.getString(cursor.getColumnIndex("parent_dir"));
                        // String.replace swaps every occurrence, not just the leading one: with
                        // old '/x/' and new '/y/', '/x/a/x/' becomes '/y/a/y/'.
                        String fromReplace = fromPath.replace(oldFromDir, newFromDir);
                        String toReplace = toPath.replace(oldToDir, newToDir);
                        if (parentDir != null && !parentDir.isEmpty()) {
                            parentDir = parentDir.replace(oldFromDir, newFromDir);
                        }
                        boolean isSkip = false;
                        // Rows outside rootFromPath keep their from_path and to_path, and only the
                        // replaced parent_dir is written. For example, old '/r/old/' to new
                        // '/r/new/' turns from_path '/r/old/s/' into '/r/new/s/' with parent_dir
                        // '/r/new/'.
                        if (fromPath.startsWith(rootFromPath)) {
                            // parent_dir is rebuilt from the renamed from_path. For "/a/b/c/" the
                            // inner call gives "/a/b/c" and the outer one gives "/a/b/". This
                            // overwrites the value from the replace above.
                            parentDir = FilenameUtils.getFullPath(FilenameUtils.getFullPathNoEndSeparator(fromReplace));
                        }
                        else {
                            isSkip = true;
                        }
                        ContentValues value = new ContentValues();
                        if (!isSkip) {
                            value.put("from_path", fromReplace);
                            value.put("to_path", toReplace);
                        }
                        value.put("parent_dir", parentDir);
                        // result is overwritten on each pass, so it holds the count of the last
                        // row's update (0 or 1), not a total. After an exception it is reset to 0.
                        result = db.updateWithOnConflict("OfflineFileInfoTable",
                                value,
                                String.format("%s=? and %s=? and %s=?",
                                        "server_unique_id",
                                        "folder_sync_type",
                                        "_id"),
                                new String[]{
                                        serverUniqueId,
                                        String.valueOf(syncType.ordinal()),
                                        String.valueOf(id)
                                }, SQLiteDatabase.CONFLICT_REPLACE);
                    } while (cursor.moveToNext());
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                result = 0;
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
                close();
            }
            return result;
        }
    }

    /**
     * Counts rows with a given from_path, task_todo, task_status and server. taskStatus is
     * formatted into the SQL text, while the other values are bound. A null string argument is
     * bound as the text "null". No lock is taken, and the helper is not closed.
     */
    public long itemFailCount(String server_unique_id, String from_path, String taskTodo, int taskStatus) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "OfflineFileInfoTable", String.format("" +
                        "%s = ? and %s = ? and %s = %s and %s = ?",
                "from_path",
                "task_todo",
                "task_status",
                taskStatus,
                "server_unique_id"),
                new String[]{String.valueOf(from_path), String.valueOf(taskTodo), String.valueOf(server_unique_id)});
    }

    /**
     * Matches the old to_path and file name within one server and sync type, and writes the new
     * name and both paths. It returns the rows changed, and the finally block closes the helper
     * before the value leaves.
     */
    public int renameFile(String server_unique_id, String newFromPath, String oldToPath, String newToPath, String oldFileName,
            String newFileName, SyncType syncType) {
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                ContentValues value = new ContentValues();
                value.put("file_name", newFileName);
                value.put("from_path", newFromPath);
                value.put("to_path", newToPath);

                return db.updateWithOnConflict("OfflineFileInfoTable",
                        value,
                        String.format("%s=? and %s=? and %s=? and %s=?",
                                "server_unique_id",
                                "folder_sync_type",
                                "to_path",
                                "file_name"),
                        new String[]{
                                server_unique_id,
                                String.valueOf(syncType.ordinal()),
                                oldToPath,
                                oldFileName
                        }, SQLiteDatabase.CONFLICT_REPLACE);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                close();
            }
        }
        // Reached only when the update threw.
        return 0;
    }

    public void reOrganizeTable(String fromPath, String fileName, String server_unique_id, String Nas_uid, String NasUserUid) {
        // Keeps only the most recently modified row of the matching entries
        String whereClause = "from_path = ? and file_name = ? and server_unique_id = ? and " +
                        "nas_uid = ? and NasUserUid = ? ";
        // If no matching row has a non-empty modify_time, the subquery yields NULL, "_id != NULL"
        // is never true, and nothing is deleted. Example: ids 4, 7 and 9 with 9 the newest leaves
        // only 9.
        String sql = String.format("Delete from %s where %s and _id != (select _id from %s where %s and " +
                        "%s != '' order by %s DESC limit 1)",
                "OfflineFileInfoTable",
                whereClause,
                "OfflineFileInfoTable",
                whereClause,
                "modify_time",
                "modify_time");
        // The where clause appears twice in the statement, so its five values are bound twice in
        // the same order.
        Object[] bindArgs = new Object[]{
                String.valueOf(fromPath), String.valueOf(fileName), String.valueOf(server_unique_id),
                String.valueOf(Nas_uid), String.valueOf(NasUserUid),
                String.valueOf(fromPath), String.valueOf(fileName), String.valueOf(server_unique_id),
                String.valueOf(Nas_uid), String.valueOf(NasUserUid)
        };
        // Unlike the other writes, this one does not close the helper afterwards.
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.execSQL(sql, bindArgs);
            }
            catch (Exception e) {
                // ignored
            }
        }
    }
}
