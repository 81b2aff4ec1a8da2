/*
 * Stores per-server history entries in the historylist table. Lookups, updates and deletes match
 * server_id, not _id, even where the parameter is named rowId. Inserts and the default update
 * stamp time_used with the current local time as text, and every query sorts by time_used
 * descending so recently used entries come first. Failures are logged, the helper is closed and
 * the call returns without throwing; query returns null in that case.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QCL_HistoryListDatabaseManager extends QCL_SQLiteDatabaseManager {
	public QCL_HistoryListDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	public QCL_HistoryListDatabaseManager(Context context) {
		super(context, getDefaultDatabaseName(context), null, getDefaultDatabaseVersion(context));
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DebugLog.log ("onCreate() called");
		DebugLog.log ("mDatabaseLock: " + mDatabaseLock);
		synchronized (mDatabaseLock) {
			// server_id, historyItem and time_used are NOT NULL; insert supplies time_used itself,
			// so callers must provide the other two.
			db.execSQL("CREATE TABLE if not exists historylist (_id INTEGER primary key autoincrement, server_id text not null, historyItem text not null, time_used DATETIME not null);");
		}
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		DebugLog.log ("onOpen() called");
		DebugLog.log ("mDatabaseLock: " + mDatabaseLock);
		synchronized (mDatabaseLock) {
			// Same statement as onCreate, run on every open so the table exists even in a database
			// file created without it.
			db.execSQL("CREATE TABLE if not exists historylist (_id INTEGER primary key autoincrement, server_id text not null, historyItem text not null, time_used DATETIME not null);");
		}
	}

	/**
	 * Fixed-width, zero-padded fields from year down to second, so text comparison, as in ORDER BY
	 * time_used, follows time order; the device's default time zone is used.
	 */
	private String getDateTimeNow() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(new Date());
	}

	public void delete(String rowId) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			// Deletes every entry with that server_id.
			db.delete("historylist", "server_id=?", new String[] { rowId });
			db.close();
		} catch (Exception e) {
			DebugLog.log(e);
			close();
		}
	}

	/**
	 * Puts time_used into the caller's ContentValues, so that object carries the timestamp
	 * afterwards.
	 */
	public void insert(ContentValues cv) {
		try {
			// Insert the insert date
			cv.put("time_used", getDateTimeNow());
			SQLiteDatabase db = getWritableDatabase();
			db.insert("historylist", null, cv);
			db.close();
		} catch (Exception e) {
			DebugLog.log(e);
			close();
		}
	}

	public void update(ContentValues cv, String rowId) {
		try {
			// Update the time used
			cv.put("time_used", getDateTimeNow());

			SQLiteDatabase db = getWritableDatabase();
			db.update("historylist", cv, "server_id=?", new String[] { rowId });
			db.close();
		} catch (Exception e) {
			DebugLog.log(e);
			close();
		}
	}
	
	/**
	 * With updateTime false, the entry keeps its time_used and so its place in the newest-first
	 * order.
	 */
	public void update(ContentValues cv, String rowId, boolean updateTime) {
		try {
			if(updateTime) {
				cv.put("time_used", getDateTimeNow());
			}
			
			SQLiteDatabase db = getWritableDatabase();
			db.update("historylist", cv, "server_id=?", new String[] { rowId });
			db.close();
		} catch (Exception e) {
			DebugLog.log(e);
			close();
		}
	}
	
	public Cursor query() {
		return query(null);
	}

	/**
	 * A null rowId returns all entries, otherwise those with that server_id, newest first either
	 * way; the caller closes the cursor.
	 */
	public Cursor query(String rowId) {
		try {
			SQLiteDatabase db = getReadableDatabase();
			if (null == rowId) {
				return db.query("historylist", null, null, null, null, null, "time_used DESC");
			} else {
				return db.query("historylist", null, "server_id=?", new String[] { rowId }, null, null, "time_used DESC");
			}
		} catch (Exception e) {
			DebugLog.log(e);
			close();
			return null;
		}
	}
}
