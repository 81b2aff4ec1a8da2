/*
 * Keeps a table, globalvalue, whose columns record version numbers for separate features. The code
 * reads and writes only its first row. initGlobalTableValue creates that row, or adds a missing
 * global_version column, and should run before the updateXxx methods. Each updateXxx finds the
 * row's _id through getGlobalValueId and changes nothing if no row exists. The getters read the
 * first row returned by query() and return 0 when the table is empty, the cursor is null or the
 * read fails. Write methods open the writable database, change it and close it; on any exception
 * they log it and call close() instead of throwing.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

public class QCL_GlobalValueDatabaseManager extends QCL_SQLiteDatabaseManager {
	/**
	 * Version constants for other code to use; within this class only QID_INFO_VERSION is read,
	 * and it sets qid_info_version's column default to 6 - 2 = 4.
	 */
	public final static int GLOBAL_VALUE_DATABASE_VERSION = 15;
	public final static int SECURITY_VERSION = 1;
	public final static int DATABASE_VERSION = 28;
	public final static int TRANSFER_STATUS_VERSION = 1; 
	public final static int OFFLINE_FILE_INFO_DATABASE_VERSION = 8;
	public final static int MONITOR_SERVER_DATABASE_VERSION = 3; 
	public final static int SERVER_PROFILE_LIST_DATABASE_VERSION = 2; 
	public final static int QSYNC_LOG_DATABASE_VERSION = 2; 
	public final static int QMAIL_MAILINFO_DATABASE_VERSION = 2; 
	public final static int QSYNC_TRANSFER_STATUS_VERSION = 3;
	public final static int QSYNC_KEEP_FILE_DATETIME_VERSION = 1;
	public final static int QSYNC_UPDATE_CENTER_VERSION = 1;
	public final static int QID_INFO_VERSION = 6;
	public final static int CHROMECAST_PLAYLIST_VERSION = 1;
	public final static int QFILE_MONITOR_VERSION = 2;
	public final static int QMUSIC_TEXT_SEARCH_VERSION = 1;
	public final static int CLOUD_DEVICE_VERSION = 3;	

	
	/**
	 * Runs under mDatabaseLock. qfile_monitor_version defaults to 1 and qid_info_version to 4.
	 * global_version and the later columns default to 0. security_version, database_version,
	 * transfer_status_version and offline_file_info_database_version have no default.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {		
		synchronized (mDatabaseLock) {
			db.execSQL("CREATE TABLE if not exists globalvalue (_id INTEGER primary key autoincrement, global_version INTEGER default 0, security_version INTEGER not null, database_version INTEGER not null, transfer_status_version INTEGER not null, offline_file_info_database_version INTEGER not null, monitor_server_version INTEGER default 0, server_profile_list_version INTEGER default 0, qsync_log_version INTEGER default 0, qmail_mailinfo_version INTEGER default 0, qsync_transferStatus_version INTEGER default 0, qsync_keep_file_date_time_version INTEGER default 0, qsync_update_center_version INTEGER default 0," +
					"qid_info_version INTEGER default " + (QID_INFO_VERSION-2) + ","+
					"chromecast_playlist_version INTEGER default 0,"+
					"qfile_monitor_version INTEGER default 1,"+
					"qmusic_text_search_version INTEGER default 0,"+
					"cloud_device_version INTEGER default 0" +
					");");
		}
	}
	
	/**
	 * Runs the same CREATE TABLE IF NOT EXISTS on every open, so the table is made even in a
	 * database file that exists without it. It must stay identical to onCreate's statement so both
	 * paths give one schema.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		synchronized (mDatabaseLock) {
			db.execSQL("CREATE TABLE if not exists globalvalue (_id INTEGER primary key autoincrement, global_version INTEGER default 0, security_version INTEGER not null, database_version INTEGER not null, transfer_status_version INTEGER not null, offline_file_info_database_version INTEGER not null, monitor_server_version INTEGER default 0, server_profile_list_version INTEGER default 0, qsync_log_version INTEGER default 0, qmail_mailinfo_version INTEGER default 0, qsync_transferStatus_version INTEGER default 0, qsync_keep_file_date_time_version INTEGER default 0, qsync_update_center_version INTEGER default 0," +
					"qid_info_version INTEGER default " + (QID_INFO_VERSION-2) + ","+
					"chromecast_playlist_version INTEGER default 0,"+
					"qfile_monitor_version INTEGER default 1,"+
					"qmusic_text_search_version INTEGER default 0,"+
					"cloud_device_version INTEGER default 0" +
					");");
		}
	}
	
	public QCL_GlobalValueDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	public QCL_GlobalValueDatabaseManager(Context context) {
		// Uses the inherited default database name with version 4, the same pair that
		// QCL_KeepFileDateTimeDatabaseManager's constructor passes.
		super(context, getDefaultDatabaseName(context), null, 4);
	}
	
	/**
	 * Can be called on every start: a row is inserted only when the table has none, and the column
	 * is added only when it is missing.
	 */
	public void initGlobalTableValue() {
		DebugLog.log("initGlobalTableValue");
		
		Cursor cursor = null;		
		try {
			cursor = query();
        	// A null cursor (query failed) is treated like an empty table, so an insert is still
        	// attempted.
        	if(cursor == null || cursor.getCount() == 0) {    		
        		// The four NOT NULL columns without defaults must be set here, or no row is added;
        		// the remaining columns take their table defaults.
        		ContentValues contentValues = new ContentValues();
        		contentValues.put("global_version", 0);
        		contentValues.put("security_version", 0);
        		contentValues.put("database_version", 0);
        		contentValues.put("transfer_status_version", 0);
        		contentValues.put("offline_file_info_database_version", 0);
        		contentValues.put("monitor_server_version", 0);
        		insert(contentValues);
        	} else {
        		// A table made without global_version gets the column added. ALTER TABLE leaves it
        		// NULL in existing rows, so the update then writes 0 to every row.
        		if(cursor.getColumnIndex("global_version") == -1) {
        			insertFieldToGlobalValueDatabase ("global_version");
                	ContentValues contentValues = new ContentValues();
                	contentValues.put("global_version", 0);
                	update(contentValues);
        		}
        	}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Writes global_version to the row found by getGlobalValueId. With no row the id is "", which
	 * never equals the integer _id, so the UPDATE changes nothing. The other updateXxx methods
	 * follow this pattern for their own column.
	 */
	public void updateGlobalVersion(int version) {
		DebugLog.log("updateGlobalVersion");
		
		try {
			SQLiteDatabase db = getWritableDatabase();
			String id = getGlobalValueId();
			
			ContentValues cv = new ContentValues();
			cv.put("global_version", version);			
			db.update("globalvalue", cv, "_id=?", new String[] {id});
			db.close();
		} catch (Exception e) {
			// The helper's close() is used here because db is scoped to the try block and may
			// never have been assigned.
			DebugLog.log(e);							
			close();
		}
	}
	
	public void updateSecurityVersion(int version) {
		DebugLog.log("updateSecurityVersion");
		
		try {
			SQLiteDatabase db = getWritableDatabase();
			String id = getGlobalValueId();
			
			ContentValues cv = new ContentValues();
			cv.put("security_version", version);			
			db.update("globalvalue", cv, "_id=?", new String[] {id});
			db.close();
		} catch (Exception e) {
			DebugLog.log(e);							
			close();
		}
	}
	
	public void updateDatabaseVersion(int version) {
		DebugLog.log("updateDatabaseVersion");

		try {
			SQLiteDatabase db = getWritableDatabase();
			String id = getGlobalValueId();
			
			ContentValues cv = new ContentValues();
			cv.put("database_version", version);			
			db.update("globalvalue", cv, "_id=?", new String[] {id});
			db.close();
		} catch (Exception e) {
			DebugLog.log(e);							
			close();
		}
	}
	
	public void updateTransferStatusVersion(int version) {
		DebugLog.log("updateTransferStatusVersion");

		try {
			SQLiteDatabase db = getWritableDatabase();
			String id = getGlobalValueId();
			
			ContentValues cv = new ContentValues();
			cv.put("transfer_status_version", version);			
			db.update("globalvalue", cv, "_id=?", new String[] {id});
			db.close();
		} catch (Exception e) {
			DebugLog.log(e);							
			close();
		}
	}
	
	public void updateOfflineFileInfoDatabaseVersion(int version) {
		DebugLog.log("updateOfflineFileInfoDatabaseVersion");

		try {
			SQLiteDatabase db = getWritableDatabase();
			String id = getGlobalValueId();
			
			ContentValues cv = new ContentValues();
			cv.put("offline_file_info_database_version", version);			
			db.update("globalvalue", cv, "_id=?", new String[] {id});
			db.close();
		} catch (Exception e) {
			DebugLog.log(e);							
			close();
		}
	}	
	
	public void updateMonitorServerDatabaseVersion(int version) {
		DebugLog.log("updateMonitorServerDatabaseVersion");

		try {
			SQLiteDatabase db = getWritableDatabase();
			String id = getGlobalValueId();
			
			ContentValues cv = new ContentValues();
			cv.put("monitor_server_version", version);			
			db.update("globalvalue", cv, "_id=?", new String[] {id});
			db.close();
		} catch (Exception e) {
			DebugLog.log(e);							
			close();
		}
	}
	
	public void updateServerProfileListDatabaseVersion(int version) {
		DebugLog.log("updateServerProfileListDatabaseVersion");

		try {
			SQLiteDatabase db = getWritableDatabase();
			String id = getGlobalValueId();
			
			ContentValues cv = new ContentValues();
			cv.put("server_profile_list_version", version);			
			db.update("globalvalue", cv, "_id=?", new String[] {id});
			db.close();
		} catch (Exception e) {
			DebugLog.log(e);							
			close();
		}
	}
	
	/**
	 * Returns the first row's _id as a string, or "" when the table is empty, the query returns
	 * null or reading throws; a cursor that was obtained is always closed.
	 */
	public String getGlobalValueId() {
		Cursor cursor = query();	
		String id = "";
		
		if (cursor != null) {
			try {
				if(cursor.moveToFirst()) {
					id = String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")));
				}
			} catch (Exception e) {
				DebugLog.log(e);
			} finally {
				cursor.close();
			}				
		}
		
		return id;
	}
	
	/**
	 * Removes the row with that _id; if it was the only row, updates do nothing until
	 * initGlobalTableValue inserts a new one.
	 */
	public void delete(String id) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.delete("globalvalue", "_id=?", new String[] { id });
			db.close();
		} catch (Exception e) {
			DebugLog.log(e);
			close();
		}
	}
	
	/**
	 * The caller must include the four NOT NULL columns that have no default, otherwise no row is
	 * added.
	 */
	public void insert(ContentValues cv) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.insert("globalvalue", null, cv);
			db.close();
		} catch (Exception e) {
			DebugLog.log(e);
			close();
		}
	}

	/**
	 * The null where clause applies the values to every row in globalvalue.
	 */
	private void update(ContentValues cv) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.update("globalvalue", cv, null, null);
			db.close();
		} catch (Exception e) {
			DebugLog.log(e);
			close();
		}
	}
	
	/**
	 * The caller owns the returned cursor and must close it; null means opening or querying the
	 * database failed.
	 */
	public Cursor query() {
		return query(null);
	}

	/**
	 * A null rowId selects all rows; otherwise only the row whose _id equals rowId.
	 */
	public Cursor query(String rowId) {
		try {
			SQLiteDatabase db = getReadableDatabase();
			if (null == rowId) {
				return db.query("globalvalue", null, null, null, null, null, null);
			} else {
				return db.query("globalvalue", null, "_id=?", new String[] { rowId }, null, null, null);
			}
		} catch (Exception e) {
			DebugLog.log(e);
			close();
			return null;
		}
	}
	
	/**
	 * Adds field as an INTEGER column with no default, so existing rows hold NULL in it.
	 * Exceptions, such as a duplicate column name, propagate to the caller.
	 */
	private void insertFieldToGlobalValueDatabase (String field) {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = String.format ("alter table %s add %s %s",  
									"globalvalue", field, "INTEGER");
		db.execSQL(sql);
	}	
	
	/**
	 * Reads global_version from the first row; an empty table or null cursor gives 0. Unlike
	 * getDatabaseVersion(String), a missing column is not checked first, and any exception from
	 * the read is logged and also leaves 0.
	 */
	public int getGlobalVersion() {
		Cursor cursor = query();			
		int global_version = 0;
		
		if (cursor != null) {
			try {
				if(cursor.moveToFirst()) {
					global_version = cursor.getInt(cursor.getColumnIndex("global_version"));
				}
			} catch (Exception e) {
				DebugLog.log(e);
			} finally {
				cursor.close();
			}				
		}
		
		return global_version;
	}
	
	public int getSecurityVersion() {
		Cursor cursor = query();			
		int security_version = 0;
		
		if (cursor != null) {
			try {
				if(cursor.moveToFirst()) {
					security_version = cursor.getInt(cursor.getColumnIndex("security_version"));
				}
			} catch (Exception e) {
				DebugLog.log(e);
			} finally {
				cursor.close();
			}				
		}
		
		return security_version;
	}
	
	public int getDatabaseVersion() {
		Cursor cursor = query();			
		int database_version = 0;
		
		if (cursor != null) {
			try {
				if(cursor.moveToFirst()) {
					database_version = cursor.getInt(cursor.getColumnIndex("database_version"));
				}
			} catch (Exception e) {
				DebugLog.log(e);
			} finally {
				cursor.close();
			}				
		}
		
		return database_version;
	}
	
	public int getTransferStatusVersion() {
		Cursor cursor = query();			
		int transfer_status_version = 0;
		
		if (cursor != null) {
			try {
				if(cursor.moveToFirst()) {
					transfer_status_version = cursor.getInt(cursor.getColumnIndex("transfer_status_version"));
				}
			} catch (Exception e) {
				DebugLog.log(e);
			} finally {
				cursor.close();
			}				
		}
		
		return transfer_status_version;
	}	
	
	public int getOfflineFileInfoDatabaseVersion() {
		Cursor cursor = query();			
		int offline_file_info_version = 0;
		
		if (cursor != null) {
			try {
				if(cursor.moveToFirst()) {
					offline_file_info_version = cursor.getInt(cursor.getColumnIndex("offline_file_info_database_version"));
				}
			} catch (Exception e) {
				DebugLog.log(e);
			} finally {
				cursor.close();
			}				
		}
		
		return offline_file_info_version;
	}
	
	public int getMonitorServerDatabaseVersion() {
		Cursor cursor = query();			
		int monitor_server_version = 0;
		
		if (cursor != null) {
			try {
				if(cursor.moveToFirst()) {
					monitor_server_version = cursor.getInt(cursor.getColumnIndex("monitor_server_version"));
				}
			} catch (Exception e) {
				DebugLog.log(e);
			} finally {
				cursor.close();
			}				
		}
		
		return monitor_server_version;
	}	
	
	public int getServerProfileListDatabaseVersion() {
		Cursor cursor = query();			
		int server_profile_list_version = 0;
		
		if (cursor != null) {
			try {
				if(cursor.moveToFirst()) {
					server_profile_list_version = cursor.getInt(cursor.getColumnIndex("server_profile_list_version"));
				}
			} catch (Exception e) {
				DebugLog.log(e);
			} finally {
				cursor.close();
			}				
		}
		
		return server_profile_list_version;
	}	
	
	/**
	 * Generic reader for any version column by name, such as qid_info_version, which has no
	 * dedicated getter. An unknown name is caught by its -1 index and returns 0 without an
	 * exception.
	 */
	public int getDatabaseVersion (String fieldName) {
		Cursor cursor = query();			
		int version = 0;
		
		if (cursor != null) {
			try {
				if(cursor.moveToFirst()) {
					if(cursor.getColumnIndex(fieldName) != -1) {
						version = cursor.getInt (cursor.getColumnIndex(fieldName));
					}
				}
			} catch (Exception e) {
				DebugLog.log(e);
			} finally {
				cursor.close();
			}				
		}
		
		return version;
	}
}
