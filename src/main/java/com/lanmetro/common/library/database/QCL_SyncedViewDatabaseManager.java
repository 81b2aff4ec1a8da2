/*
 * Records synced files in SyncedViewInfoTable of the synced_view_db database, one row per file.
 * Each row holds server and user ids, source and destination paths, file name, timestamps and
 * folder_sync_type. Write methods take mDatabaseLock from the base class, open the writable
 * database and call close() in finally, so each call opens and releases the helper by itself.
 * Several reads, existence checks and the delete by server id hand a new QCL_SyncedViewDatabase to
 * base-class methods. Errors are printed and turned into 0, -1, false or a no-op instead of being
 * rethrown.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.base.QCL_QsyncBaseDatabase;
import com.lanmetro.common.library.util.QCL_HelperUtil;

public class QCL_SyncedViewDatabaseManager extends QCL_QsyncBaseDatabase {
    public QCL_SyncedViewDatabaseManager(Context context) {
        super(context, "synced_view_db", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            // folder_sync_type holds the ordinal of QCL_OfflineFileInfoDatabaseManager.SyncType
            // and is 0 when an insert leaves it out.
            String CREATE_TRANSFER_TABLE = "CREATE TABLE if not exists SyncedViewInfoTable (" +
                "_id INTEGER primary key autoincrement, " +
                "server_unique_id text not null, " +
                "server_name text, " +
                "file_name text not null, " +
                "extension text not null, " +
                "file_size text, " +
                "from_path text, " +
                "to_path text, " +
                "content_type text, " +
                "insert_time DATETIME, " +
                "modify_time DATETIME, " +
                "complete_time DATETIME, " +
                "local_file_last_modify_time DATETIME, " +
                "nas_uid text, " +
                "NasUserUid text, " +
                "time_used DATETIME, " +
                "folder_sync_type INTEGER default 0" +
                ");";
            db.execSQL(CREATE_TRANSFER_TABLE);
        }
    }

    /**
     * Repeats the same CREATE TABLE IF NOT EXISTS on every open, so the table exists even in a
     * database file created without it. An existing table, columns included, is left as it is.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            String CREATE_TRANSFER_TABLE = "CREATE TABLE if not exists SyncedViewInfoTable (" +
                "_id INTEGER primary key autoincrement, " +
                "server_unique_id text not null, " +
                "server_name text, " +
                "file_name text not null, " +
                "extension text not null, " +
                "file_size text, " +
                "from_path text, " +
                "to_path text, " +
                "content_type text, " +
                "insert_time DATETIME, " +
                "modify_time DATETIME, " +
                "complete_time DATETIME, " +
                "local_file_last_modify_time DATETIME, " +
                "nas_uid text, " +
                "NasUserUid text, " +
                "time_used DATETIME, " +
                "folder_sync_type INTEGER default 0" +
                ");";
            db.execSQL(CREATE_TRANSFER_TABLE);
        }
    }

    /**
     * Deletes the rows matching all five values exactly and returns how many were removed, or 0
     * when the delete throws.
     */
    public int delete(String unique_id, String nas_uid, String NasUserUid, String source_path, String source_file_name) {

        int del_cnt = 0;
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = this.getWritableDatabase();
            try {
                String where = String.format("%s =? and %s =? and %s =? and %s =? and %s =?",
                        "server_unique_id",
                        "nas_uid",
                        "NasUserUid",
                        "from_path",
                        "file_name");
                String[] where_value = new String[]{unique_id, nas_uid, NasUserUid, source_path, source_file_name };
                del_cnt = db.delete("SyncedViewInfoTable", where, where_value);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
        return del_cnt;
    }

    /**
     * With bContainSubFolder the file name is ignored and to_path is matched as a prefix through
     * LIKE. For example, destination_path "/sdcard/Sync" also removes rows whose to_path is
     * "/sdcard/Sync/Photos". Otherwise both folder and file name must match exactly. Returns the
     * number of rows removed, or 0 on an exception.
     */
    public int deleteByLocalPath(boolean bContainSubFolder, String nas_uid, String NasUserUid, String destination_path, String destination_file_name)
    {
        int del_cnt = 0;
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = this.getWritableDatabase();
            try {
                if(bContainSubFolder)
                {
                    String where = "nas_uid=? and NasUserUid=? and to_path like ?";
                    String[] where_value = new String[]{ nas_uid, NasUserUid, destination_path + "%" };
                    del_cnt = db.delete("SyncedViewInfoTable", where, where_value);
                }else
                {
                    String where = "nas_uid=? and NasUserUid=? and to_path=? and file_name=?";

                    String[] where_value = new String[]{ nas_uid, NasUserUid, destination_path, destination_file_name};
                    del_cnt = db.delete("SyncedViewInfoTable", where, where_value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
        return del_cnt;
    }
    /**
     * Empty strings act as a wildcard. Two non-empty ids filter on both, one empty id filters on
     * the other alone, and two empty ids delete nothing. Two nulls return before the lock is
     * taken.
     */
    public void delete(String nas_uid, String NasUserUid) {

        if(nas_uid == null && NasUserUid == null)
            return;

        synchronized (mDatabaseLock) {
            SQLiteDatabase db = this.getWritableDatabase();
            try {
                if (!nas_uid.equals("") && !NasUserUid.equals("")) {
                    db.delete("SyncedViewInfoTable", "nas_uid=? and NasUserUid=?"
                            , new String[]{nas_uid, NasUserUid});
                } else if (!nas_uid.equals("") && NasUserUid.equals("")) {
                    db.delete("SyncedViewInfoTable", "nas_uid=?"
                            , new String[]{nas_uid});
                } else if (nas_uid.equals("") && !NasUserUid.equals("")) {
                    db.delete("SyncedViewInfoTable", "NasUserUid=?"
                            , new String[]{NasUserUid});
                }
                else
                    return;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
    }
    public void deleteAll()
    {
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = this.getWritableDatabase();
            try {
                //Delete all
                db.delete("SyncedViewInfoTable", null, null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
    }

    /**
     * CONFLICT_REPLACE makes SQLite delete any row that clashes on a unique constraint, here the
     * _id primary key, before inserting. A cv carrying an existing _id therefore overwrites that
     * row.
     */
    public void insert(ContentValues cv) {
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = this.getWritableDatabase();
            try {
                db.insertWithOnConflict("SyncedViewInfoTable", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
    }
    /**
     * Updates every row of the nas_uid and NasUserUid pair. When isDone is true, complete_time is
     * set to the current UTC time in the caller's cv before writing, so that cv still carries the
     * value afterward.
     */
    public void update(ContentValues cv, String nas_uid, String NasUserUid, boolean isDone)
    {
        if(nas_uid == null && NasUserUid== null)
            return;

        if(isDone)
            cv.put("complete_time", QCL_HelperUtil.getUTCDateTimeNow());

        synchronized (mDatabaseLock) {
            SQLiteDatabase db = this.getWritableDatabase();
            try {
                db.updateWithOnConflict("SyncedViewInfoTable", cv, "nas_uid=? and NasUserUid=?"
                , new String[]{nas_uid, NasUserUid}, SQLiteDatabase.CONFLICT_REPLACE);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
    }
    /**
     * Narrows the update to one file by name and source folder and returns the number of rows
     * changed, or 0 on an exception. isDone stamps complete_time the same way as the other
     * overload, but there is no early return for null ids.
     */
    public int update(ContentValues cv, String nas_uid, String NasUserUid, String source_path, String source_file_name, boolean isDone) {


        if(isDone)
            cv.put("complete_time", QCL_HelperUtil.getUTCDateTimeNow());

        int update_cnt = 0;

        synchronized (mDatabaseLock) {
            // 1. get reference to writable DB
            SQLiteDatabase db = this.getWritableDatabase();
            try
            {
                update_cnt = db.updateWithOnConflict("SyncedViewInfoTable", cv, "nas_uid=? and NasUserUid=? and file_name=? and from_path=?"
                , new String[]{nas_uid, NasUserUid, source_file_name, source_path}, SQLiteDatabase.CONFLICT_REPLACE);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }

        return update_cnt;
    }

    public Cursor queryAll() {
        return basequeryAll(new QCL_SyncedViewDatabase());
    }


    /**
     * Counts the rows of the pair, or all rows when both ids are null; the sort order does not
     * affect the count. Returns -1 if the query throws, so -1 and 0 mean different things. Runs
     * without mDatabaseLock, but still closes the cursor and the helper.
     */
    public int getCount(String nas_uid, String NasUserUid) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = null;
        int ret = -1;
        try {
            if (nas_uid == null && NasUserUid == null)
                cur = db.query("SyncedViewInfoTable", null, null, null,
                        null, null, "file_name ASC");
            else {
                cur = db.query("SyncedViewInfoTable", null,
                        "nas_uid=? and NasUserUid=?", new String[]{nas_uid, NasUserUid},
                        null, null, "file_name ASC");
            }

            if (cur != null)
                ret = cur.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();

            close();
        }
        return ret;
    }
    /**
     * The returned cursor stays open after the lock is released; the caller closes it.
     */
    public Cursor query(String unique_id, String nas_uid, String NasUserUid, String destination_path) {
        synchronized (mDatabaseLock) {
            return basequery(new QCL_SyncedViewDatabase(), unique_id, nas_uid, NasUserUid, destination_path);
        }
    }

    public boolean queryFileExist(String unique_id, String nas_uid, String NasUserUid, String source_path, String source_file_name) {
        return basequeryFileExist(new QCL_SyncedViewDatabase(), unique_id, nas_uid, NasUserUid, source_path, source_file_name);
    }

    public boolean deleteByServerUniqueId(String unique_id) {
        synchronized (mDatabaseLock) {
            return baseDeleteByServerUnqiueId(new QCL_SyncedViewDatabase(), unique_id);
        }
    }

    public void deleteAllFolderSync(){
        synchronized (mDatabaseLock) {
            // 1. get reference to writable DB
            SQLiteDatabase db = this.getWritableDatabase();
            try
            {
                String where = "folder_sync_type=?";
                // The ordinal is passed as its decimal string to match how folder_sync_type is
                // filtered elsewhere in this class.
                String[] where_value = new String[]{QCL_OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal() + ""};
                db.delete("SyncedViewInfoTable", where, where_value);
            }catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
    }

    /**
     * Reads, in file_name order, the rows of the server and sync type whose to_path contains
     * cur_dest_path anywhere. In each qualifying row, every occurrence of cur_source_path in
     * from_path and of cur_dest_path in to_path is replaced. That row alone is then rewritten by
     * its _id.
     */
    public int renameDirectory(String server_unique_id, String src_folder_name, String cur_source_path, String source_path, String cur_dest_path, String dest_path, QCL_OfflineFileInfoDatabaseManager.SyncType syncType){
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = null;
            int reCount = 0;
            try
            {
                String where = "server_unique_id=? and folder_sync_type=? and to_path like ?";
                String[] where_value = new String[]{server_unique_id, String.valueOf(syncType.ordinal()),  "%"+cur_dest_path+"%"};
                cursor = db.query("SyncedViewInfoTable", null, where, where_value, null, null, "file_name ASC");
                if (cursor != null && cursor.moveToFirst()) {

                    do {
                        int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                        String s_src_path = cursor.getString(cursor.getColumnIndex("from_path"));
                        String s_dest_path = cursor.getString(cursor.getColumnIndex("to_path"));
                        // Example: from_path "/Share/Old/x" with cur_source_path "/Share/Old" and
                        // source_path "/Share/New" becomes "/Share/New/x".
                        String dbSrcPathName = s_src_path.replace(cur_source_path, source_path);
                        String dbDestPathName = s_dest_path.replace(cur_dest_path, dest_path);
                        // Rows whose from_path begins with src_folder_name are skipped and keep
                        // their old paths.
                        boolean isUpload = !(s_src_path.startsWith(src_folder_name));

                        ContentValues cv = new ContentValues();

                        if(isUpload)
                        {
                            cv.put("from_path", dbSrcPathName);
                            cv.put("to_path", dbDestPathName);

                            // reCount is overwritten for each row, so the method returns the count
                            // of the last update run (0 or 1), and 0 when no row qualifies or an
                            // exception occurs.
                            reCount = db.updateWithOnConflict("SyncedViewInfoTable", cv,
                                "server_unique_id=? and folder_sync_type=? and _id=?"
                                , new String[]{server_unique_id, String.valueOf(syncType.ordinal()), String.valueOf(_id)}, SQLiteDatabase.CONFLICT_REPLACE);
                        }
                    } while (cursor.moveToNext());
                }
            }catch (Exception e) {
                e.printStackTrace();
                return 0;
            } finally {
                if(cursor != null)
                    cursor.close();
                close();
            }
            return reCount;
        }
    }

    /**
     * Matches rows by exact folder in to_path and by the old file name, and changes only
     * file_name. Returns the number of rows changed, or 0 on an exception; the return inside try
     * still runs close() in finally.
     */
    @Deprecated
    public int renameFile(String server_unique_id, String source_folder_name, String old_file_name, String new_file_name, QCL_OfflineFileInfoDatabaseManager.SyncType syncType){
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = this.getWritableDatabase();
            try
            {
                ContentValues cv = new ContentValues();
                cv.put("file_name", new_file_name);
                String where = "server_unique_id=? and folder_sync_type=? and to_path=? and file_name=?";
                String[] where_value = new String[]{server_unique_id, String.valueOf(syncType.ordinal()),  source_folder_name, old_file_name};
                int ret = db.updateWithOnConflict("SyncedViewInfoTable", cv, where, where_value, SQLiteDatabase.CONFLICT_REPLACE);
                return ret;
            }catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
            return 0;
        }
    }
/**
 * Matches exactly as the deprecated overload does, on to_path equal to source_folder_name and on
 * old_file_name. It then also replaces from_path and to_path, so a file is renamed and moved in
 * one update.
 */
public int renameFile(String server_unique_id, String source_path, String source_folder_name, 
String destination_path, String old_file_name, String new_file_name, QCL_OfflineFileInfoDatabaseManager.SyncType syncType){
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = this.getWritableDatabase();
            try
            {
                ContentValues cv = new ContentValues();
                cv.put("file_name", new_file_name);
                cv.put("from_path", source_path);
                cv.put("to_path", destination_path);
                String where = "server_unique_id=? and folder_sync_type=? and to_path=? and file_name=?";
                String[] where_value = new String[]{server_unique_id, String.valueOf(syncType.ordinal()),  source_folder_name, old_file_name};
                int ret = db.updateWithOnConflict("SyncedViewInfoTable", cv, where, where_value, SQLiteDatabase.CONFLICT_REPLACE);
                return ret;
            }catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
            return 0;
        }
    }

    public void reOrganizeTable(String source_path, String source_file_name, String server_unique_id, String nas_uid, String NasUserUid) {
        // keeps only the most recently modified row of the file; values are bound, not inlined
        String where = "from_path = ? and file_name = ? and server_unique_id = ? and nas_uid = ? and NasUserUid = ? ";
        // The where clause appears in both the outer delete and the subquery, so the five values
        // are bound twice in the same order. Rows with a null or empty modify_time are never the
        // one kept. If no matching row has a modify_time, the subquery yields NULL, "_id != NULL"
        // is never true, and nothing is deleted.
        String sql = String.format("Delete from %s where %s and _id != (select _id from %s where %s and %s != '' order by %s DESC limit 1)",
                "SyncedViewInfoTable", where,
                "SyncedViewInfoTable", where, "modify_time", "modify_time");
        Object[] bindArgs = new Object[]{source_path, source_file_name, server_unique_id, nas_uid, NasUserUid,
                source_path, source_file_name, server_unique_id, nas_uid, NasUserUid};

        // Exceptions are discarded without printing, and unlike the other writers this method does
        // not call close().
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = this.getWritableDatabase();
            try {
                db.execSQL(sql, bindArgs);
            } catch (Exception e) {
            }
        }
    }
}
