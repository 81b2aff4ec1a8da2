package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * This class provides many utility methods to operate serverlist table data
 *
 * @see com.lanmetro.common.library.database.QCL_SQLiteDatabaseManager
 */
public class QCL_ServerListDatabaseManager extends QCL_SQLiteDatabaseManager {
    /**
     * The lock is static, so every manager instance shares it. The three cloud_access_permission
     * methods lock on it so a read never interleaves with a reset or a single-row write from
     * another thread.
     */
    private static Object mAccessCloudPermissionLocker = new Object();

    /**
     * Constructor
     *
     * @param context a valid Context
     * @param name    Database name
     * @param factory Cursor Factory
     * @param version Database version
     */
    public QCL_ServerListDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Constructor
     *
     * @param context a valid Context
     */
    public QCL_ServerListDatabaseManager(Context context) {
        super(context, getDefaultDatabaseName(context), null, getDefaultDatabaseVersion(context));
    }

    /**
     * Deletes a server data row from serverlist table by unique id
     *
     * @param serverUniqueID row unique id
     */
    public void delete(String serverUniqueID) {
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            // An id with no row deletes nothing. Errors are only logged, never thrown, and the
            // database is closed on both paths.
            database.delete("serverlist", "unique_id=?", new String[]{serverUniqueID});
            this.close();

        } catch (Exception e) {
            DebugLog.log(e);
            super.close();

        }
    }

    /**
     * Deletes all data from serverlist table
     */
    public void deleteAll() {
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            // A null where clause removes every row. If foreign keys are enforced, profile rows
            // also go through the ON DELETE CASCADE key of serverProfileList.
            database.delete("serverlist", null, null);
            this.close();

        } catch (Exception e) {
            DebugLog.log(e);
            super.close();

        }
    }

    /**
     * Deletes a server data row from serverlist table by column cloud_qid
     *
     * @param qidStr Value of cloud_qid column
     */
    public void deleteByQid(String qidStr) {
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            database.delete("serverlist", "cloud_qid=?", new String[]{qidStr});
            this.close();

        } catch (Exception e) {
            DebugLog.log(e);
            super.close();

        }
    }

    /**
     * Delete data from serverlist table by group unique id
     *
     * @param ugid Group unique id
     */
    public void deleteByGroupUID(String ugid) {
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            database.delete("serverlist", "group_uid=?", new String[]{ugid});
            this.close();

        } catch (Exception e) {
            DebugLog.log(e);
            super.close();

        }
    }

    /**
     * Inserts a server data into serverlist table. this method will auto append time to "time_used" column
     *
     * @param values Data
     */
    public void insert(ContentValues values) {
        this.insert(values, null);
    }

    /**
     * Inserts a server data into serverlist table with specify timestamp
     *
     * @param values      Data
     * @param timeForUsed Timestamp. if this parameter is null, then would auto append time to "time_used" column
     */
    public void insert(ContentValues values, String timeForUsed) {
        SQLiteDatabase database = null;
        try {
            // The caller's ContentValues is changed in place. time_used is always overwritten,
            // either with the given string or with the current local time.
            if (timeForUsed != null) {
                values.put("time_used", timeForUsed);
            } else {
                values.put("time_used", this.getDateTimeNow());
            }

            database = getWritableDatabase();

            boolean isHit = false;
            try {
                // insertOrThrow is used so that a schema mismatch surfaces as SQLException. The
                // table is then rebuilt and the row is retried once with insert, which returns -1
                // instead of throwing, so a second failure passes silently.
                database.insertOrThrow("serverlist", null, values);
                isHit = true;

            } catch (SQLException e) {
                DebugLog.log(e);

                dropAndCreateNewTableWithOldData(database);
            }
            if (isHit == false) database.insert("serverlist", null, values);
            this.close();

        } catch (Exception e) {
            DebugLog.log(e);
            super.close();

        }
    }

    /**
     * Updates a server data into serverlist table. this method will auto append time to "time_used" column
     *
     * @param values           Data
     * @param serverUniqueID   column  unique_id value
     */
    public void update(ContentValues values, String serverUniqueID) {
        this.update(values, serverUniqueID, true);
    }

    /**
     * Updates a server data into serverlist table
     *
     * @param values           Data
     * @param serverUniqueID   column  unique_id value
     * @param autoAppendTime   If true, this method will auto append time into "time_used"
     */
    public void update(ContentValues values, String serverUniqueID, boolean autoAppendTime) {
        SQLiteDatabase database = null;
        try {
            // Passing false keeps whatever time_used the caller put in values. If values has none,
            // the column is left unchanged.
            if (autoAppendTime == true) {
                values.put("time_used", this.getDateTimeNow());
            }

            database = getWritableDatabase();
            database.update("serverlist", values, "unique_id=?", new String[]{serverUniqueID});
            this.close();

        } catch (Exception e) {
            DebugLog.log(e);
            super.close();

        }
    }

    /**
     * Updates the rows of serverlist table that have the given group unique id
     *
     * @param values      Data
     * @param oldGroupUID Current group unique id
     * @param autoAppendTime If true, this method will auto append time into "time_used"
     */
    public void updateByGroupUID(ContentValues values, String oldGroupUID, boolean autoAppendTime) {
        SQLiteDatabase database = null;
        try {
            if (autoAppendTime == true) {
                values.put("time_used", this.getDateTimeNow());
            }
            database = getWritableDatabase();

            boolean isHit = false;
            try {
                // This follows the same rebuild-and-retry pattern as insert. The retried update
                // has no catch of its own, so a second failure lands in the outer catch and is
                // only logged.
                database.update("serverlist", values, "group_uid=?", new String[]{oldGroupUID});
                isHit = true;
            } catch (SQLException e) {
                DebugLog.log(e);

                dropAndCreateNewTableWithOldData(database);
            }
            if (isHit == false) database.update("serverlist", values, "group_uid=?", new String[]{oldGroupUID});
            this.close();

        } catch (Exception e) {
            DebugLog.log(e);
            super.close();

        }
    }

    /**
     * Returns cursor by serverlist table, this cursor should be close by caller.
     *
     * @return Cursor
     */
    public Cursor query() {
        return this.query(null);
    }

    /**
     * Various query method
     *
     * @param serverUniqueID column unique_id value
     * @return Cursor
     */
    public Cursor query(String serverUniqueID) {
        SQLiteDatabase database = null;
        Cursor result = null;

        try {
            database = getReadableDatabase();
            // The database is left open because the returned cursor reads from it, and the caller
            // closes the cursor. A null id returns every row, newest time_used first. Any failure
            // returns null.
            if (serverUniqueID == null)
                result = database.query("serverlist", null, null, null, null, null, "time_used DESC");
            else
                result = database.query("serverlist", null, "unique_id=?", new String[]{serverUniqueID}, null, null, "time_used DESC");

        } catch (Exception e) {
            DebugLog.log(e);
            super.close();
        }
        return result;
    }

    public Cursor query(String nasUID, String nasUserUID) {
        SQLiteDatabase database = null;
        Cursor result = null;

        try {
            database = getReadableDatabase();
            // Both null returns every row. Otherwise both columns must match the given values.
            if (nasUID == null && nasUserUID == null) {
                result = database.query("serverlist", null, null, null, null, null, "time_used DESC");
            } else {
                result = database.query("serverlist", null, "nas_uid=? and NasUserUid=?", new String[]{nasUID, nasUserUID}, null, null, "time_used DESC");
            }
        } catch (Exception e) {
            DebugLog.log(e);
            super.close();
        }
        return result;
    }

    /**
     * Returns cursor by serverlist table column unique_id, this cursor should be close by caller.
     *
     * @param serverUniqueID column unique_id value
     * @return Cursor
     */
    public Cursor queryByUniqueId(String serverUniqueID) {
        SQLiteDatabase database = null;
        Cursor result = null;

        try {
            database = getReadableDatabase();
            // This behaves the same as query(String): a null id returns all rows and a failure
            // returns null.
            if (serverUniqueID == null)
                result = database.query("serverlist", null, null, null, null, null, "time_used DESC");
            else
                result = database.query("serverlist", null, "unique_id=?", new String[]{serverUniqueID}, null, null, "time_used DESC");

        } catch (Exception e) {
            DebugLog.log(e);
            super.close();

        }
        return result;
    }

    /**
     * Returns cursor by serverlist table column cloud_qid, this cursor should be close by caller.
     *
     * @param qidStr column cloud_qid value
     * @return Cursor
     */
    public Cursor queryCursorByQid(String qidStr) {
        SQLiteDatabase database = null;
        Cursor result = null;
        // The database is opened outside the try, so a failure to open it propagates to the caller
        // instead of returning null. Rows come back in no set order.
        database = getReadableDatabase();

        try {
            result = database.query("serverlist", null, "cloud_qid=?", new String[]{qidStr}, null, null, null);
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return result;
    }

    /**
     * Returns cursor by serverlist table column group_uid, this cursor should be close by caller.
     *
     * @param ugid column group_uid value
     * @return Cursor
     */
    public Cursor queryByGroupUID(String ugid) {
        SQLiteDatabase database = null;
        Cursor result = null;

        try {
            database = getReadableDatabase();
            if (ugid == null) {
                result = database.query("serverlist", null, null, null, null, null, "time_used DESC");
            } else {
                result = database.query("serverlist", null, "group_uid=?", new String[]{ugid}, null, null, "time_used DESC");
            }
        } catch (Exception e) {
            DebugLog.log(e);
            super.close();
        }
        return result;
    }

    /**
     * Returns cursor by serverlist table column cuid, this cursor should be close by caller.
     *
     * @param cid       column cuid value
     * @param isMonitor Cursor table name. MonitorServer or serverlist
     * @return Cursor
     */
    public Cursor queryByCuid(String cid, boolean isMonitor) {
        SQLiteDatabase database = null;
        Cursor result = null;

        try {
            database = getReadableDatabase();
            String tableName = isMonitor ? "MonitorServer" : "serverlist";
            if (cid == null)
                result = database.query(tableName, null, null, null, null, null, "time_used DESC");
            else
                result = database.query(tableName, null, "cuid=?", new String[]{cid}, null, null, "time_used DESC");

        } catch (Exception e) {
            DebugLog.log(e);
            super.close();

        }
        return result;
    }

    /**
     * Returns the unique ids of the servers in serverlist table with the given cloud_qid
     *
     * @param qid column cloud_qid value
     * @return List of unique id
     */
    public ArrayList<String> queryServerUniqueIdListByQid(String qid) {
        ArrayList<String> result = new ArrayList<>();

        // A null qid returns an empty list without opening the database.
        if (qid == null) {
            return result;
        }
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();

        try {

            cursor = db.query("serverlist", null, "cloud_qid=?",
                new String[]{qid}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(cursor.getString(cursor.getColumnIndex("unique_id")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The database is closed here because only strings leave this method, unlike the
            // methods that return a cursor.
            if (db != null) {
                close();
            }
        }

        return result;
    }

    /**
     * Returns cursor by serverlist table, this cursor should be close by caller. only returns servers of tv remote server type
     *
     * @return Cursor
     */
    public Cursor queryTVRemoteServer() {
        SQLiteDatabase database = null;
        Cursor result = null;

        try {
            database = getReadableDatabase();
            // Only rows flagged tv_remote_devices=1 whose hostip equals QCL_Server.QTS_HOST are
            // returned.
            String whereClause = "tv_remote_devices=1 and hostip=?";
            result = database.query("serverlist", null, whereClause, new String[]{QCL_Server.QTS_HOST}, null, null, "time_used DESC");

        } catch (Exception e) {
            DebugLog.log(e);
            super.close();

        }
        return result;
    }

    /**
     * Returns the latest login a server's unique id
     *
     * @return Server unique id
     */
    public String getLastLoginServerUniqueId() {
        String uniqueID = "";

        // This expands to "select name, unique_id, time_used from serverlist order by time_used
        // DESC limit 1", so the row with the greatest time_used string wins.
        String sql = String.format("select %s, %s, %s from %s order by %s DESC limit 1",
                /* 1 */ "name",
                /* 2 */ "unique_id",
                /* 3 */ "time_used",
                /* 4 */ "serverlist",
                /* 5 */ "time_used"
        );

        Cursor result = null;
        try {
            SQLiteDatabase database = getReadableDatabase();

            result = database.rawQuery(sql, null);
            if (result != null && result.moveToFirst()) {
                uniqueID = result.getString(result.getColumnIndex("unique_id"));
            }

        } catch (Exception e) {
            DebugLog.log(e);

        } finally {

            if (result != null) {
                result.close();
            }
        }
        // "" means an empty table or a failed query. The database is not closed here.
        return uniqueID;
    }

    /**
     * Returns total rows count
     *
     * @return Count
     */
    public int getServerListDataCount() {
        Cursor cursor = null;
        int count = 0;
        try {

            // The cursor is closed before this.close(), so the database is never closed under an
            // open cursor.
            cursor = this.query(null);
            count = (cursor != null) ? cursor.getCount() : 0;

        } catch (Exception e) {
            DebugLog.log(e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            this.close();
        }

        return count;
    }

    /**
     * Returns rows count of the given nas uid and nas user uid
     *
     * @return Count
     */
    public int getCount(String nasUID, String nasUserUID) {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = this.query(nasUID, nasUserUID);
            if (cursor != null) {
                // getCount does not need the cursor positioned. An empty result and a failed query
                // both give 0.
                cursor.moveToFirst();
                count = cursor.getCount();
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Query all server unique id
     *
     * @param sqLiteDatabase Instance of SQLiteDatabase
     * @param result         List of unique id
     * @return true if success
     */
    public boolean queryAllServerUniqueID(SQLiteDatabase sqLiteDatabase, ArrayList<HashMap<String, Object>> result) {
        boolean isSuccess = false;

        // The caller owns the database, and it is not closed here. Rows are appended to result
        // without clearing it. A missing _id or unique_id column leaves that key out of the map
        // rather than storing null.
        if (sqLiteDatabase == null || result == null) {
            return isSuccess;
        }

        Cursor cursor = null;

        try {
            cursor = sqLiteDatabase.query("serverlist", null, null, null, null, null, "time_used DESC");

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, Object> mapItem = new HashMap<String, Object>();

                        if (cursor.getColumnIndex("_id") != -1) {
                            mapItem.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
                        }

                        if (cursor.getColumnIndex("unique_id") != -1) {
                            mapItem.put("unique_id", cursor.getString(cursor.getColumnIndex("unique_id")));
                        }

                        result.add(mapItem);
                        cursor.moveToNext();
                    } while (!cursor.isAfterLast());
                }
            }

            // This is true also for an empty table. It is false only when the query or a read
            // throws.
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
            DebugLog.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isSuccess;
    }

    /**
     * A new formatter is made per call because SimpleDateFormat is not thread-safe. The fields are
     * fixed width with the largest unit first, so string order equals time order for the
     * "time_used DESC" sorts: "...09:59:59.999" sorts before "...10:00:00.000". The device's
     * default time zone is used, so a zone change can break that order.
     */
    private String getDateTimeNow() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return sdf.format(new Date());
    }

    private void dropAndCreateNewTableWithOldData(SQLiteDatabase database) {
        // drop, re-create table on serverlist table

        ArrayList<HashMap<String, Object>> usedServerList = new ArrayList<HashMap<String, Object>>();

        QCL_ServerListDatabase serverListDatabase = new QCL_ServerListDatabase();
        // usedServerList starts empty and is passed to both steps, and afterUpgradeVersion runs
        // only when beforeUpgradeVersion returned true. Both get 0 for the versions and work on
        // the caller's open database, which insert or update uses again straight after.
        if (serverListDatabase.beforeUpgradeVersion(database, mContext, usedServerList, 0, 0)) {
            serverListDatabase.afterUpgradeVersion(database, mContext, usedServerList, 0, 0);
        }
    }

    /**
     * Returns a value of the column by serverlist table column  unique_id
     *
     * @param unique_id Serverlist table column  unique_id
     * @param column    Column name
     * @return Value
     */
    public String getColumnValueByUniqueId(String unique_id, String column) {
        // A null or empty id returns "" without a query. "" also means no row or a failure, while
        // a NULL cell yields null.
        if (unique_id == null || unique_id.isEmpty()) {
            return "";
        }

        Cursor cursor = null;

        try {
            SQLiteDatabase database = getReadableDatabase();
            cursor = database.query("serverlist", new String[]{column}, "unique_id=?", new String[]{unique_id}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(column));
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return "";

    }

    /**
     * Returns true if this server can access cloud
     *
     * @param serverUniqueID Serverlist table column  unique_id
     */
    public boolean hasCloudAccessPermission(String serverUniqueID) throws Exception {
        // Unlike the other lookups, a null id is an error here rather than a match-all.
        if (serverUniqueID == null) {
            throw new Exception("serverUniqueId should not null");
        }

        synchronized (mAccessCloudPermissionLocker) {
            Cursor cursor = null;

            try {
                SQLiteDatabase database = getReadableDatabase();
                cursor = database.query("serverlist", new String[]{"cloud_access_permission"}, "unique_id=?", new String[]{serverUniqueID}, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    String accessCloudPermission = cursor.getString(cursor.getColumnIndex("cloud_access_permission"));

                    // Only the stored text "1" grants access. "0" or any other value denies it.
                    if (accessCloudPermission.equals("1")) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    // no row found for this unique_id, allow it
                    return true;
                }
            } catch (Exception e) {
                // Any exception, for example a NULL cell making equals throw, is logged and the
                // method falls through to true. A read failure therefore reports access as
                // allowed.
                DebugLog.log(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return true;
    }

    /**
     * Returns processed rows count
     * All data in serverlist table, column  cloud_access_permission will set value 1
     *
     * @return Processed rows count
     */
    public int resetAllCloudAccessPermission() {
        synchronized (mAccessCloudPermissionLocker) {
            int count = 0;

            ContentValues values = new ContentValues();
            // The value is stored as the text "1", which hasCloudAccessPermission treats as
            // allowed. The method returns the number of rows changed, or 0 on failure. The
            // database is not closed.
            values.put("cloud_access_permission", String.valueOf(1));

            try {
                count = getWritableDatabase().update("serverlist", values, null, null);
            } catch (Exception e) {
                DebugLog.log(e);
            }

            return count;
        }
    }

    /**
     * Sets server can access cloud setting.
     *
     * @param serverUniqueID       Serverlist table column unique_id
     * @param accessCloudSwitchOn true stores 1 (allowed), false stores 0
     * @return Processed rows count
     */
    public int setCloudAccessPermission(String serverUniqueID, boolean accessCloudSwitchOn) {
        synchronized (mAccessCloudPermissionLocker) {
            int count = 0;
            ContentValues values = new ContentValues();
            // true writes "1" and false writes "0". A serverUniqueID with no row changes nothing
            // and returns 0.
            values.put("cloud_access_permission", String.valueOf(accessCloudSwitchOn ? 1 : 0));
            try {
                count = getWritableDatabase().update("serverlist", values, "unique_id=?", new String[]{serverUniqueID});
            } catch (Exception e) {
                DebugLog.log(e);
            }
            return count;
        }
    }
}
