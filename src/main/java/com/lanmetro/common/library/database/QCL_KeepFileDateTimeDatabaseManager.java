/*
 * Keeps a KeepFileDateTime table of saved file modify times for each server and path.
 * insertFileDateTime copies rows from OfflineFileInfoTable, which therefore must exist in the same
 * database, and clearAllData empties the table. getFileDateTime returns the saved times under a
 * path prefix as a map. The two write methods catch nothing, so SQL errors reach the caller.
 */
package com.lanmetro.common.library.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.Hashtable;

public final class QCL_KeepFileDateTimeDatabaseManager extends QCL_SQLiteDatabaseManager {

	public QCL_KeepFileDateTimeDatabaseManager(Context context) {
		super(context, getDefaultDatabaseName(context), null, 4);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		synchronized (mDatabaseLock) {
			db.execSQL(QCL_KeepFileDateTimeDatabase.CREATE_TABLE_SQL);
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		synchronized (mDatabaseLock) {
			db.execSQL(QCL_KeepFileDateTimeDatabase.CREATE_TABLE_SQL);
		}
	}

	/**
	 * Removes all rows and leaves the database open.
	 */
	public void clearAllData() {
		SQLiteDatabase db = getWritableDatabase();
		String sql = String.format("Delete from %s", "KeepFileDateTime");
		db.execSQL(sql);
	}
	
	public void insertFileDateTime() {
		// Copies server_unique_id, from_path, file_name, file_size and modify_time from each
		// OfflineFileInfoTable row with folder_sync_type = 1. The table is not cleared first;
		// clearAllData does that separately.
		String sql = String.format("INSERT INTO %s (%s, %s, %s, %s, %s) " + "SELECT %s, %s, %s, %s, %s FROM %s where %s = 1", 
				"KeepFileDateTime", 
				"server_unique_id", "from_path",
				"file_name", "file_size",
				"modify_time",
				"server_unique_id", "from_path",
				"file_name", "file_size",
				"modify_time",
				"OfflineFileInfoTable", "folder_sync_type");
		getWritableDatabase().execSQL(sql);
	}
	
	/**
	 * Matches from_path with LIKE on fromPath + "%", so subfolders are included and any % or _ in
	 * fromPath also acts as a wildcard. Example: fromPath "/Docs/" matches from_path "/Docs/a/",
	 * and file "x.txt" there is returned under key "/Docs/a/x.txt". Rows with a null modify_time
	 * are skipped, and a later row with the same key replaces an earlier one.
	 */
	public Hashtable<String, String> getFileDateTime(String serverUniqueId, String fromPath) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		Hashtable<String, String> results = new Hashtable<String, String>();
		try {
			String sql = String.format("Select * from %s where %s = ? and from_path like ?", 
					"KeepFileDateTime", 
					"server_unique_id");
			cursor = db.rawQuery(sql, new String[] { String.valueOf(serverUniqueId), fromPath + "%" }); 
			if(cursor != null && cursor.moveToFirst()) {
				do {
					String from_path = cursor.getString(cursor.getColumnIndex("from_path"));
					String file_name = cursor.getString(cursor.getColumnIndex("file_name"));
					String modify_time = cursor.getString(cursor.getColumnIndex("modify_time"));
					if(modify_time != null) {
						results.put(from_path + file_name, modify_time);
					}
				} while(cursor.moveToNext());
			}
		}catch (Exception ex){
			DebugLog.log(ex);
		}finally{
			if(cursor != null) {
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
		}
		return results;
	}

}
