/*
 * Keeps one table of download tasks in the shared default database, with one row per task holding
 * server connection details, source and destination names and paths, status fields and timestamps.
 * Rows are matched either by row ID or by server ID combined with a source or destination file
 * name. insert stamps each new row with the current time, and the update methods can stamp a
 * completion time. Every write opens the writable database and closes it before returning, while
 * queryAll and query return an open cursor that the caller must close.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description:
 * Commons - DownloadDatabaseManager
 *
 * Handle database manager for Download Manager
 *
 */
public class QCL_DownloadDatabaseManager extends QCL_SQLiteDatabaseManager {
	//define database table
	final private static String cTABLENAME_DOWNLOAD_TABLE = "downloadinfotable";

	/**
	 * Lets a caller pick the database name, cursor factory and version instead of the shared
	 * defaults; the same table is created in whatever database gets opened.
	 */
	public QCL_DownloadDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	/**
	 * Uses the shared default name and version, so this table lives in the same file as other
	 * managers built that way.
	 */
	public QCL_DownloadDatabaseManager(Context context) {
		super(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
	}

	//define database table columns
	final private static String cCOLUMNNAME_ID = "_id";
	/**
	 * server_id is the only column declared NOT NULL, so an insert whose values lack it is
	 * rejected.
	 */
	final private static String cCOLUMNNAME_SERVER_ID = "server_id";
	final private static String cCOLUMNNAME_SERVER_NAME = "server_name";
	final private static String cCOLUMNNAME_SERVER_HOST = "server_host";
	final private static String cCOLUMNNAME_SERVER_LOCAL_IP = "server_local_ip";
	final private static String cCOLUMNNAME_SERVER_MYQNAPCLOUD_NAME = "server_mycloudnas_name";
	final private static String cCOLUMNNAME_SERVER_DDNS = "server_ddns";
	final private static String cCOLUMNNAME_SERVER_EXTERNAL_IP = "server_external_ip";
	final private static String cCOLUMNNAME_SERVER_PORT = "server_port";
	final private static String cCOLUMNNAME_SERVER_SSL_LOGIN = "ssl_login";
	final private static String cCOLUMNNAME_USER = "user_name";
	final private static String cCOLUMNNAME_PASSWORD = "password";
	final private static String cCOLUMNNAME_FILE_SIZE = "file_size";
	final private static String cCOLUMNNAME_SOURCE_FILE_NAME = "source_file_name";
	final private static String cCOLUMNNAME_DEST_FILE_NAME = "destination_file_name";
	final private static String cCOLUMNNAME_FROM_PATH = "from_path";
	final private static String cCOLUMNNAME_TO_PATH = "to_path";
	final private static String cCOLUMNNAME_TASK_STATUS = "task_status";
	final private static String cCOLUMNNAME_TASK_ACTION = "task_action";
	final private static String cCOLUMNNAME_CONTENT_TYPE = "content_type";
	/**
	 * insert_time and complete_time are filled with text from getDateTimeNow, and every sorted
	 * query here orders by insert_time.
	 */
	final private static String cCOLUMNNAME_INSERT_TIME = "insert_time";
	final private static String cCOLUMNNAME_MODIFY_TIME = "modify_time";
	final private static String cCOLUMNNAME_COMPLETE_TIME = "complete_time";
	final private static String cCOLUMNNAME_NETWORK_POLICY = "network_policy";
	final private static String cCOLUMNNAME_OVERWRITE_POLICY = "overwrite_policy";
	final private static String cCOLUMNNAME_LINK_ID = "link_id";
	final private static String cCOLUMNNAME_IMAGE_URL = "image_url"; 
	final private static String cCOLUMNNAME_IMAGELOADER_FILENAME = "imageloader_filename";
	final private static String cCOLUMNNAME_ALBUM_ID = "album_id";
	final private static String cCOLUMNNAME_ORIGINAL_PATH = "original_path";
	final private static String cCOLUMNNAME_FILE_ID = "file_id";
	final private static String cCOLUMNNAME_TYPE = "type";

	//create database table when the database is first created.
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Held under the superclass lock so the DDL does not interleave with other work guarded by
		// it.
		synchronized (mDatabaseLock) {
			//DownLoad info table
			db.execSQL("CREATE TABLE if not exists " + cTABLENAME_DOWNLOAD_TABLE + " (" +
					cCOLUMNNAME_ID + " INTEGER primary key autoincrement, " +
					cCOLUMNNAME_SERVER_ID + " text not null, " +
					cCOLUMNNAME_SERVER_NAME + " text, " +
					cCOLUMNNAME_SERVER_HOST + " text, " +
					cCOLUMNNAME_SERVER_LOCAL_IP + " text, " +
					cCOLUMNNAME_SERVER_MYQNAPCLOUD_NAME + " text, " +
					cCOLUMNNAME_SERVER_DDNS + " text, " +
					cCOLUMNNAME_SERVER_EXTERNAL_IP + " text, " +
					cCOLUMNNAME_SERVER_PORT + " text, " +
					cCOLUMNNAME_SERVER_SSL_LOGIN + " text, " +
					cCOLUMNNAME_USER + " text, " +
					cCOLUMNNAME_PASSWORD + " text, " +
					cCOLUMNNAME_FILE_SIZE + " text, " +
					cCOLUMNNAME_SOURCE_FILE_NAME + " text, " +
					cCOLUMNNAME_DEST_FILE_NAME + " text, " +
					cCOLUMNNAME_FROM_PATH + " text, " +
					cCOLUMNNAME_TO_PATH + " text, " +
					cCOLUMNNAME_TASK_STATUS + " text, " +
					cCOLUMNNAME_TASK_ACTION + " text, " +
					cCOLUMNNAME_CONTENT_TYPE + " text, " +
					cCOLUMNNAME_INSERT_TIME + " DATETIME, " +
					cCOLUMNNAME_MODIFY_TIME + " DATETIME, " +
					cCOLUMNNAME_COMPLETE_TIME + " DATETIME, " +
					cCOLUMNNAME_NETWORK_POLICY + " text, " +
					cCOLUMNNAME_OVERWRITE_POLICY + " text, " +
					cCOLUMNNAME_LINK_ID + " text, " +
					cCOLUMNNAME_IMAGE_URL + " text, " +
					cCOLUMNNAME_IMAGELOADER_FILENAME + " text, " +
					cCOLUMNNAME_ALBUM_ID + " text, " +
					cCOLUMNNAME_ORIGINAL_PATH + " text, " +
					cCOLUMNNAME_FILE_ID + " text, " +
					cCOLUMNNAME_TYPE + " text" +
					");");
		}
	}

	//make sure the table exists whenever the database is opened.
	@Override
	public void onOpen(SQLiteDatabase db) {
		// onCreate runs only when the database file is first created, possibly by another manager
		// sharing it. Repeating the DDL here with IF NOT EXISTS covers that case and does nothing
		// once the table exists.
		synchronized (mDatabaseLock) {
			//DownLoad info table
			db.execSQL("CREATE TABLE if not exists " + cTABLENAME_DOWNLOAD_TABLE + " (" +
					cCOLUMNNAME_ID + " INTEGER primary key autoincrement, " +
					cCOLUMNNAME_SERVER_ID + " text not null, " +
					cCOLUMNNAME_SERVER_NAME + " text, " +
					cCOLUMNNAME_SERVER_HOST + " text, " +
					cCOLUMNNAME_SERVER_LOCAL_IP + " text, " +
					cCOLUMNNAME_SERVER_MYQNAPCLOUD_NAME + " text, " +
					cCOLUMNNAME_SERVER_DDNS + " text, " +
					cCOLUMNNAME_SERVER_EXTERNAL_IP + " text, " +
					cCOLUMNNAME_SERVER_PORT + " text, " +
					cCOLUMNNAME_SERVER_SSL_LOGIN + " text, " +
					cCOLUMNNAME_USER + " text, " +
					cCOLUMNNAME_PASSWORD + " text, " +
					cCOLUMNNAME_FILE_SIZE + " text, " +
					cCOLUMNNAME_SOURCE_FILE_NAME + " text, " +
					cCOLUMNNAME_DEST_FILE_NAME + " text, " +
					cCOLUMNNAME_FROM_PATH + " text, " +
					cCOLUMNNAME_TO_PATH + " text, " +
					cCOLUMNNAME_TASK_STATUS + " text, " +
					cCOLUMNNAME_TASK_ACTION + " text, " +
					cCOLUMNNAME_CONTENT_TYPE + " text, " +
					cCOLUMNNAME_INSERT_TIME + " DATETIME, " +
					cCOLUMNNAME_MODIFY_TIME + " DATETIME, " +
					cCOLUMNNAME_COMPLETE_TIME + " DATETIME, " +
					cCOLUMNNAME_NETWORK_POLICY + " text, " +
					cCOLUMNNAME_OVERWRITE_POLICY + " text, " +
					cCOLUMNNAME_LINK_ID + " text, " +
					cCOLUMNNAME_IMAGE_URL + " text, " +
					cCOLUMNNAME_IMAGELOADER_FILENAME + " text, " +
					cCOLUMNNAME_ALBUM_ID + " text, " +
					cCOLUMNNAME_ORIGINAL_PATH + " text, " +
					cCOLUMNNAME_FILE_ID + " text, " +
					cCOLUMNNAME_TYPE + " text" +
					");");
		}
	}

	//delete specific item from database.
	public void delete(String serverID, String sourcePath, String sourceFileName) {
		SQLiteDatabase db = getWritableDatabase();
		// Removes every row whose server ID, from_path and source file name all equal the
		// arguments, so duplicates of that triple all go.
		db.delete(cTABLENAME_DOWNLOAD_TABLE, cCOLUMNNAME_SERVER_ID + "=? and " + cCOLUMNNAME_FROM_PATH + "=? and " + cCOLUMNNAME_SOURCE_FILE_NAME + "=?", new String[] {serverID, sourcePath, sourceFileName});
		db.close();
	}

	//delete all items that have same SERVER_ID from database.
	public void delete(String serverID) {
		SQLiteDatabase db = getWritableDatabase();
		// Removes every row for the server, whatever its task status.
		db.delete(cTABLENAME_DOWNLOAD_TABLE, cCOLUMNNAME_SERVER_ID + "=?", new String[] {serverID});
		db.close();
	}

	//delete specific item from database.
	public void deleteByDestFileName(String serverID, String targetPath, String destFileName) {
		SQLiteDatabase db = getWritableDatabase();
		// targetPath is compared against from_path, the same column the source-based delete uses,
		// together with the destination file name.
		db.delete(cTABLENAME_DOWNLOAD_TABLE, cCOLUMNNAME_SERVER_ID + "=? and " + cCOLUMNNAME_FROM_PATH + "=? and " + cCOLUMNNAME_DEST_FILE_NAME + "=?", new String[] {serverID, targetPath, destFileName});
		db.close();
	}


	//delete all file info from Download Manager DB.
	public void deleteAll() {
		SQLiteDatabase db = getWritableDatabase();
		// The autoincrement counter is not reset here, so new rows continue numbering after the
		// highest _id ever used.
		db.delete(cTABLENAME_DOWNLOAD_TABLE, null, null);
		db.close();
	}

	//add insert time into ContentValues before insert into database.
	public long insert(ContentValues values) {
		// Puts insert_time into the caller's ContentValues, overwriting any value the caller set
		// there; the object keeps it after the call.
		values.put(cCOLUMNNAME_INSERT_TIME, getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		// SQLiteDatabase.insert returns the new row ID, or -1 when the row is rejected, for
		// example when server_id is missing.
		long lRowID = db.insert(cTABLENAME_DOWNLOAD_TABLE, null, values);
		db.close();
		return lRowID;
	}

	//update complete date into ContentValues before get into database.
	public void update(ContentValues values, String serverID, boolean blnComplete) {
		// complete_time is added only when blnComplete is true, and it goes into the caller's
		// values, overwriting any value already there.
		if(blnComplete == true)
			values.put(cCOLUMNNAME_COMPLETE_TIME, getDateTimeNow());

		SQLiteDatabase db = getWritableDatabase();
		// The only filter is server ID, so every row of that server receives the same values and
		// the same completion time.
		db.update(cTABLENAME_DOWNLOAD_TABLE, values, cCOLUMNNAME_SERVER_ID + "=?", new String[] {serverID});
		db.close();
	}

	/**
	 * Updates the table by row ID
	 *
	 * @param values the values to insert
	 * @param rowid the row ID to update
	 */
	public void update(ContentValues values, int rowid) {
		SQLiteDatabase db = getWritableDatabase();
		// Matches the _id primary key, so at most one row changes.
		db.update(cTABLENAME_DOWNLOAD_TABLE, values, cCOLUMNNAME_ID + "=?", new String[] {Integer.toString(rowid)});
		db.close();
	}

	//update complete date into ContentValues before get into database.
	public void update(ContentValues values, String serverID, String sourceFileName, boolean blnComplete) {
		if(blnComplete == true)
			values.put(cCOLUMNNAME_COMPLETE_TIME, getDateTimeNow());

		SQLiteDatabase db = getWritableDatabase();
		// Limits the update to rows of that server with the given source file name; several rows
		// sharing both still all change.
		db.update(cTABLENAME_DOWNLOAD_TABLE, values, cCOLUMNNAME_SERVER_ID + "=? and " + cCOLUMNNAME_SOURCE_FILE_NAME + "=?", new String[] {serverID, sourceFileName});
		db.close();
	}

	//update complete date into ContentValues before get into database.
	public void updateByDestFileName(ContentValues values, String serverID, String destFileName, boolean blnComplete) {
		if(blnComplete == true)
			values.put(cCOLUMNNAME_COMPLETE_TIME, getDateTimeNow());

		SQLiteDatabase db = getWritableDatabase();
		// Matches on destination file name instead of source name; unlike deleteByDestFileName, no
		// path is compared.
		db.update(cTABLENAME_DOWNLOAD_TABLE, values, cCOLUMNNAME_SERVER_ID + "=? and " + cCOLUMNNAME_DEST_FILE_NAME + "=?", new String[] {serverID, destFileName});
		db.close();
	}

	public Cursor queryAll() {
		SQLiteDatabase db = getReadableDatabase();
		// Most recent inserts come first because the insert_time text sorts in time order. The
		// cursor stays open and the database is not closed here.
		return db.query(cTABLENAME_DOWNLOAD_TABLE, null, null, null, null, null,
				cCOLUMNNAME_INSERT_TIME + " DESC");
	}

	public Cursor query(String serverID) {
		SQLiteDatabase db = getReadableDatabase();
		// A null serverID drops the filter and returns every row, the same as queryAll.
		if(serverID == null)
			return db.query(cTABLENAME_DOWNLOAD_TABLE, null, null, null, null, null,
					cCOLUMNNAME_INSERT_TIME + " DESC");
		else
			return db.query(cTABLENAME_DOWNLOAD_TABLE, null, cCOLUMNNAME_SERVER_ID + "=?", new String[] {serverID},
					null, null, cCOLUMNNAME_INSERT_TIME + " DESC");
	}

	public int getCount(String serverID, String sourceFileName) {
		// Stays -1 when the query throws or yields no cursor, which separates a failure from an
		// empty match giving 0.
		int count = -1;
		Cursor cursor = null;
		SQLiteDatabase db = getReadableDatabase();
		try {
			// Each null argument is left out of the filter. (null, null) counts all rows, ("s1",
			// null) counts the rows of server s1, (null, "a.mp4") counts rows with that source
			// name on any server, and two values must both match. The ORDER BY clauses do not
			// affect the count.
			if(serverID == null && sourceFileName == null)
				cursor = db.query(cTABLENAME_DOWNLOAD_TABLE, null, null, null, null, null,
						cCOLUMNNAME_INSERT_TIME + " DESC");
			else if (serverID != null && sourceFileName == null)
				cursor = db.query(cTABLENAME_DOWNLOAD_TABLE, null, cCOLUMNNAME_SERVER_ID + "=?", new String[] {serverID},
						null, null, cCOLUMNNAME_INSERT_TIME + " ASC");
			else if (serverID == null && sourceFileName != null)
				cursor = db.query(cTABLENAME_DOWNLOAD_TABLE, null, cCOLUMNNAME_SOURCE_FILE_NAME + "=?", new String[] {sourceFileName},
						null, null, cCOLUMNNAME_INSERT_TIME + " ASC");
			else
				cursor = db.query(cTABLENAME_DOWNLOAD_TABLE, null, cCOLUMNNAME_SERVER_ID + "=? and " + cCOLUMNNAME_SOURCE_FILE_NAME + "=?", new String[] {serverID, sourceFileName},
						null, null, cCOLUMNNAME_INSERT_TIME + " DESC");

			if(cursor != null)
				count = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
		}

		// Closed only after the finally block above has closed the cursor.
		db.close();
		return count;
	}

	/**
	 * Mirrors getCount with the destination file name in place of the source file name, including
	 * the four null combinations and -1 on failure.
	 */
	public int getCountByDestFileName(String serverID, String destFileName) {
		int count = -1;
		Cursor cursor = null;
		SQLiteDatabase db = getReadableDatabase();
		try {
			if(serverID == null && destFileName == null)
				cursor = db.query(cTABLENAME_DOWNLOAD_TABLE, null, null, null, null, null,
						cCOLUMNNAME_INSERT_TIME + " DESC");
			else if (serverID != null && destFileName == null)
				cursor = db.query(cTABLENAME_DOWNLOAD_TABLE, null, cCOLUMNNAME_SERVER_ID + "=?", new String[] {serverID},
						null, null, cCOLUMNNAME_INSERT_TIME + " ASC");
			else if (serverID == null && destFileName != null)
				cursor = db.query(cTABLENAME_DOWNLOAD_TABLE, null, cCOLUMNNAME_DEST_FILE_NAME + "=?", new String[] {destFileName},
						null, null, cCOLUMNNAME_INSERT_TIME + " ASC");
			else
				cursor = db.query(cTABLENAME_DOWNLOAD_TABLE, null, cCOLUMNNAME_SERVER_ID + "=? and " + cCOLUMNNAME_DEST_FILE_NAME + "=?", new String[] {serverID, destFileName},
						null, null, cCOLUMNNAME_INSERT_TIME + " DESC");

			if(cursor != null)
				count = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
		}

		db.close();
		return count;
	}

	private String getDateTimeNow() {
		// Produces zero-padded, 24-hour local time with the year first, so text order equals time
		// order, which the insert_time sorting relies on. A new formatter is built on each call.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dateNow = new Date();
		return simpleDateFormat.format(dateNow);
	}
}
