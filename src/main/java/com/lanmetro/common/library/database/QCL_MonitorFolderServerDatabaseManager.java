/*
 * Records monitor-folder server IDs in the MonitorFolderServer table with a last-used timestamp,
 * matched by MonitorFolderServerID for updates, deletes and lookups. Inserts and the default
 * update set time_used to the current local time, and queries return rows newest first. No method
 * catches exceptions except getMonitorFolderServerDataCount, which returns 0 on failure;
 * everywhere else database errors reach the caller.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QCL_MonitorFolderServerDatabaseManager extends QCL_SQLiteDatabaseManager {
	public QCL_MonitorFolderServerDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super (context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		synchronized (mDatabaseLock) {
			// Both columns besides _id are NOT NULL; insert sets time_used, so callers must supply
			// MonitorFolderServerID.
			db.execSQL("CREATE TABLE if not exists MonitorFolderServer (_id INTEGER primary key autoincrement, MonitorFolderServerID text not null, time_used DATETIME not null);");
		}
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		synchronized (mDatabaseLock) {
			db.execSQL("CREATE TABLE if not exists MonitorFolderServer (_id INTEGER primary key autoincrement, MonitorFolderServerID text not null, time_used DATETIME not null);");
		}
	}

	public void deleteAll() {
		SQLiteDatabase db = getWritableDatabase();
		// The null where clause removes every row.
		db.delete("MonitorFolderServer", null, null);
		db.close();
	}

	public void delete(String rowId) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("MonitorFolderServer", "MonitorFolderServerID=?", new String[] { rowId });
		db.close();
	}

	/**
	 * Adds time_used to the caller's ContentValues before inserting.
	 */
	public void insert(ContentValues cv) {
		cv.put ("time_used", getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		db.insert("MonitorFolderServer", null, cv);
		db.close();
	}

	public void update(ContentValues cv, String rowId) {
		cv.put ("time_used", getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		db.update("MonitorFolderServer", cv, "MonitorFolderServerID=?", new String[] { rowId });
		db.close();
	}

	/**
	 * With updateTime false, time_used and so the row's place in the newest-first order stay
	 * unchanged.
	 */
	public void update(ContentValues cv, String rowId, boolean updateTime) {
		if(updateTime) {
			cv.put ("time_used", getDateTimeNow());
		}
		
		SQLiteDatabase db = getWritableDatabase();
		db.update("MonitorFolderServer", cv, "MonitorFolderServerID=?", new String[] { rowId });
		db.close();
	}

	public Cursor query() {
		return query(null);
	}

	/**
	 * A null rowId returns all rows; the caller must close the returned cursor.
	 */
	public Cursor query(String rowId) {
		SQLiteDatabase db = getReadableDatabase();
		if (null == rowId) {
			return db.query("MonitorFolderServer", null, null, null, null, null, "time_used DESC");
		} else {
			return db.query("MonitorFolderServer", null, "MonitorFolderServerID=?", new String[] { rowId }, null, null, "time_used DESC");
		}
	}
	
	/**
	 * Counts all rows through query(null) and closes the cursor; any exception is printed and 0 is
	 * returned.
	 */
	public int getMonitorFolderServerDataCount() {
		Cursor cursor = null;
		int count = 0;
		
		try {
			cursor = query (null);
			if(cursor != null) {
				count = cursor.getCount();
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
	
	/**
	 * Zero-padded format, so the text order of time_used follows time order for the DESC sort.
	 */
	private String getDateTimeNow() {
		SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(new Date());
	}	
}
