/*
 * Keeps background music entries in the bgmList table: insert adds a row, deleteAll empties the
 * table, and query returns a cursor over every row for the caller to close. The write and query
 * methods catch nothing, so database errors reach the caller.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class QCL_SlideshowMusicListDatabaseManager extends QCL_SQLiteDatabaseManager
{
    public QCL_SlideshowMusicListDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    public QCL_SlideshowMusicListDatabaseManager(Context context)
    {
        super(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
    }

    public void deleteAll()
    {
        SQLiteDatabase db = getWritableDatabase();
        db.delete( "bgmList", null, null);
        db.close();
    }
    public void insert(ContentValues cv)
    {
        SQLiteDatabase db = getWritableDatabase();
        db.insert("bgmList", null, cv);
        db.close();
    }
    public Cursor queryAll()
    {
        return query();
    }

    public Cursor query()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query("bgmList", null, null, null, null, null, null);
    }
    /**
     * Returns the row count of query(), or 0 if it throws, and always closes the cursor.
     */
    public int getAllMusicListDataCount()
    {
        int ret = 0;
        Cursor cur = null;
        try
        {
            cur = query();
            if(cur != null)
                ret = cur.getCount();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(cur != null)
                cur.close();
        }
        return ret;
    }
}
