/*
 * Stores server profile rows in the serverProfileList table, keyed by a unique_id string. It reads
 * them back either from that table or from the view_serverProfileList_serverlist view, filtered by
 * nas_uid and NasUserUid. Each write opens the writable database, runs its statement and closes it
 * again, so no connection is kept between calls. Failures are logged with DebugLog and the helper
 * is closed rather than the error rethrown, so callers see a no-op, null or zero. When the table
 * rejects an insert, it is rebuilt with its existing rows and the insert is tried once more.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_ServerProfileListDatabaseManager extends QCL_SQLiteDatabaseManager
{
    public QCL_ServerProfileListDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    public QCL_ServerProfileListDatabaseManager(Context context)
    {
        super(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
    }

    /**
     * Removes the rows whose unique_id equals the argument. An id that matches no row deletes
     * nothing.
     */
    public void delete(String unique_id)
    {
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete("serverProfileList", "unique_id=?", new String[]{ unique_id });
            db.close();
        }
        catch (Exception e)
        {
            DebugLog.log(e);
            close();
        }
    }

    /**
     * If insertOrThrow raises an SQLException, the table is rebuilt with its old rows on the same
     * open database and the row is inserted again. The retry uses insert, which reports failure
     * through its return value instead of throwing, so a second rejection never reaches DebugLog.
     */
    private void insert(ContentValues cv)
    {
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            try
            {
                db.insertOrThrow("serverProfileList", null, cv);
            }
            catch (SQLException e)
            {
                //upgrade
                DebugLog.log(e);
                dropAndCreateNewTableWithOldData(db);
                db.insert("serverProfileList", null, cv);
            }
            db.close();
        }
        catch (Exception e)
        {
            DebugLog.log(e);
            close();
        }
    }

    public void update(ContentValues cv, String unique_id)
    {
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            // Only existing rows change; with no match nothing is written, and insertOrUpdate
            // relies on that to spot a new id.
            db.update("serverProfileList", cv, "unique_id=?", new String[]{ unique_id });
            db.close();
        }
        catch (Exception e)
        {
            DebugLog.log(e);
            close();
        }
    }

    /**
     * A null or empty id is ignored. The update runs first, and when it touches no row the id is
     * put into the caller's cv and insert adds a new row. Example: the first call for id "A"
     * updates 0 rows and inserts; a second call for "A" updates 1 row and inserts nothing.
     */
    public void insertOrUpdate(ContentValues cv, String unique_id)
    {
        if(unique_id == null || unique_id.isEmpty())
            return;
        {
            SQLiteDatabase db = this.getWritableDatabase();
            try
            {
                int updateCount = db.update("serverProfileList", cv, "unique_id=?", new String[]{ unique_id });
                if (updateCount <= 0)
                {
                    cv.put("unique_id", unique_id);
                    insert(cv);
                }
            }catch (Exception e)
            {
                DebugLog.log(e);
                close();
            }
            finally
            {
                if(db != null)
                    db.close();
            }
        }
    }

    /**
     * Returns an open cursor that the caller must close. A null udi yields every row, otherwise
     * only the rows with that unique_id, both ordered by _id. On an exception it logs, closes the
     * helper and returns null.
     */
    public Cursor query(String udi)
    {
        try
        {
            SQLiteDatabase db = this.getReadableDatabase();
            if(udi==null)
                return db.query("serverProfileList", null, null, null, null, null, "_id ASC");
            else
                return db.query("serverProfileList", null, "unique_id=?", new String[]{ udi }, null, null, "_id ASC");
        }catch (Exception e)
        {
            DebugLog.log(e);
            super.close();
        }
        return null;
    }

    /**
     * Copies each requested column of the first row matching udi into the result as a string. The
     * copied values stay usable after the database and cursor are closed in finally. Returns null
     * when no row matches, when no column names are given, or when reading a column throws.
     */
    public ContentValues query(String udi, String... columnNames)
    {
        ContentValues retValue = new ContentValues();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        try
        {
            String where = "unique_id=?";
            String[] where_value = new String[]{ udi };
            cursor = db.query("serverProfileList", null, where, where_value, null, null, null);

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    for(String columnName: columnNames)
                    {
                        retValue.put(columnName, cursor.getString(cursor.getColumnIndex(columnName)));
                    }
                }
            } catch (Exception e) {
                DebugLog.log(e);
                return null;
            }

            return retValue.size() > 0 ? retValue : null;
        }catch (Exception e)
        {
            DebugLog.log(e);
            return null;
        }
        finally
        {
            if(db != null)
                db.close();

            if(cursor != null)
                cursor.close();
        }
    }

    /**
     * Reads from the view: when both ids are null every row is returned, otherwise only rows
     * matching both ids. The caller closes the cursor; null on failure.
     */
    public Cursor queryByNasUid(String nas_uid, String NasUserUid)
    {
        try
        {
            SQLiteDatabase db = this.getReadableDatabase();
            if(nas_uid==null && NasUserUid==null)
                return db.query("view_serverProfileList_serverlist", null, null, null, null, null, "_id ASC");
            else
                return db.query("view_serverProfileList_serverlist", null, "nas_uid=? and NasUserUid=?", new String[]{ nas_uid, NasUserUid }, null, null, "_id ASC");
        }catch (Exception e)
        {
            DebugLog.log(e);
            super.close();
        }
        return null;
    }
    /**
     * Same lookup as query(String), with null returning all rows in _id order.
     */
    public Cursor queryByUniqueId(String unique_id)
    {
        try
        {
            SQLiteDatabase db = this.getReadableDatabase();
            if(unique_id==null)
                return db.query("serverProfileList", null, null, null, null, null, "_id ASC");
            else
                return db.query("serverProfileList", null, "unique_id=?", new String[]{ unique_id }, null, null, "_id ASC");
        }catch (Exception e)
        {
            DebugLog.log(e);
            super.close();
        }
        return null;
    }
    /**
     * Counts all rows by opening query(null) and always closing that cursor. Returns 0 when the
     * query fails.
     */
    public int getDataCount()
    {
        int ret = 0;
        Cursor cur = null;
        try
        {
            cur = query(null);
            if(cur != null)
                ret = cur.getCount();
        }catch (Exception e)
        {
            DebugLog.log(e);
        }
        finally
        {
            if(cur != null)
                cur.close();
        }
        return ret;
    }
    /**
     * Uses the caller's open database and leaves it open. Appends one map per row, in _id order,
     * holding _id and unique_id as strings, each only when that column exists. Returns false for a
     * null argument or on an exception, and in the latter case arrData may already hold some rows.
     */
    public boolean queryAllServerUniqueID(SQLiteDatabase db, ArrayList<HashMap<String,Object>> arrData)
    {
        if(db == null || arrData == null)
        {
            return false;
        }

        Cursor cursor = null;
        try {


            cursor = db.query("serverProfileList", null, null, null, null, null, "_id ASC");

            String value = null;
            // The do/while is entered only after moveToFirst confirms a row; an empty table adds
            // nothing but still returns true.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    HashMap<String,Object> dbData = new HashMap<String, Object>();
                    if(cursor.getColumnIndex("_id") != -1) {
                        value = cursor.getString(cursor.getColumnIndex("_id"));
                        dbData.put("_id",value);
                    }

                    if(cursor.getColumnIndex("unique_id") != -1) {
                        value = cursor.getString(cursor.getColumnIndex("unique_id"));
                        dbData.put("unique_id",value);
                    }

                    arrData.add(dbData);

                    cursor.moveToNext();

                } while (cursor.isAfterLast() == false);
            }
        }
        catch (Exception e) {
            DebugLog.log(e);
            return false;
        }finally {
            if(cursor != null)
            {
                cursor.close();
            }

        }

        return true;
    }

    /**
     * The list filled by beforeUpgradeVersion is passed to afterUpgradeVersion, which runs only
     * when the first call returns true. Both get the same open db, mContext and zero for both
     * version arguments.
     */
    private void dropAndCreateNewTableWithOldData(SQLiteDatabase db)
    {
        ArrayList<HashMap<String,Object>> arrData = new ArrayList<HashMap<String,Object>>();

        QCL_ServerProfileListDatabase cdb = new QCL_ServerProfileListDatabase();
        if(cdb.beforeUpgradeVersion(db, mContext, arrData, 0, 0))
            cdb.afterUpgradeVersion(db, mContext, arrData, 0, 0);

    }
}
