/*
 * Stores playlist entries as rows of text fields in one table of the shared default database, and
 * lets callers list, count, insert and remove them. Reads and deletes address entries by their
 * position in the order the unsorted query returns rows, not by row ID. Write methods open the
 * writable database and close it when done. The query methods return an open cursor that the
 * caller must close, while getCount closes its own.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;

public class QCL_ChromecastPlaylistDatabaseManager extends QCL_SQLiteDatabaseManager {
	final protected static String cTABLENAME_CHROMECASTPLAYLIST_TABLE = "chromecast_playlist_table";

	protected static final String KEY_ROWID = "_id";
	protected static final String KEY_SUBTITLE = "key_subtitle";
	protected static final String KEY_TITLE = "key_title";
	protected static final String KEY_STUDIO = "key_studio";
	protected static final String KEY_FILE_URL = "key_file_url";
	protected static final String KEY_UNIQUE_ID = "key_unique_id";
	protected static final String KEY_APP_PACKAGE_NAME = "key_app_package_name";
	protected static final String KEY_IMAGE_URL = "key_image_url";
	protected static final String KEY_BIG_IMAGE_URL = "key_big_image_url";
	protected static final String KEY_MIME_TYPE = "key_mime_type";
	protected static final String KEY_UUID = "key_uuid";
	protected static final String KEY_CUID = "key_cuid";
	protected static final String KEY_MAC0 = "key_mac0";
	protected static final String KEY_USERNAME = "key_username";
	protected static final String KEY_ANDROID_DEVICE_ID = "key_android_device_id";
	protected static final String KEY_CUSTOM_STING_DATA = "key_custom_data";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs under the lock inherited from the superclass, so creating the table does not
		// interleave with other work guarded by that lock.
		synchronized (mDatabaseLock) {
			db.execSQL("CREATE TABLE if not exists " + cTABLENAME_CHROMECASTPLAYLIST_TABLE + " (" +
					KEY_ROWID + " INTEGER primary key autoincrement, " +
					KEY_SUBTITLE + " text, " +
					KEY_TITLE + " text, " +
					KEY_STUDIO + " text, " +
					KEY_FILE_URL + " text, " +
					KEY_UNIQUE_ID + " text, " +
					KEY_APP_PACKAGE_NAME + " text, " +
					KEY_IMAGE_URL + " text, " +
					KEY_BIG_IMAGE_URL + " text, " +
					KEY_MIME_TYPE + " text, " +
					KEY_UUID + " text, " +
					KEY_CUID + " text, " +
					KEY_MAC0 + " text, " +
					KEY_USERNAME + " text, " +
					KEY_ANDROID_DEVICE_ID + " text, " +
					KEY_CUSTOM_STING_DATA + " text " +
					");");
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		synchronized (mDatabaseLock) {
			// onCreate runs only when the shared database file is first created, which another
			// manager may have done. Repeating the DDL here with IF NOT EXISTS makes sure the
			// table is present, and once it exists the statement does nothing.
			db.execSQL("CREATE TABLE if not exists " + cTABLENAME_CHROMECASTPLAYLIST_TABLE + " (" +
					KEY_ROWID + " INTEGER primary key autoincrement, " +
					KEY_SUBTITLE + " text, " +
					KEY_TITLE + " text, " +
					KEY_STUDIO + " text, " +
					KEY_FILE_URL + " text, " +
					KEY_UNIQUE_ID + " text, " +
					KEY_APP_PACKAGE_NAME + " text, " +
					KEY_IMAGE_URL + " text, " +
					KEY_BIG_IMAGE_URL + " text, " +
					KEY_MIME_TYPE + " text, " +
					KEY_UUID + " text, " +
					KEY_CUID + " text, " +
					KEY_MAC0 + " text, " +
					KEY_USERNAME + " text, " +
					KEY_ANDROID_DEVICE_ID + " text, " +
					KEY_CUSTOM_STING_DATA + " text " +
					");");
		}
	}

	public QCL_ChromecastPlaylistDatabaseManager(Context context)
	{
		// Uses the shared default name and version, the same pair the download manager's
		// one-argument constructor uses.
		super(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
	}

	public Cursor query() {
		SQLiteDatabase db = getReadableDatabase();
		return db.query(cTABLENAME_CHROMECASTPLAYLIST_TABLE, null, null, null, null, null, null);

	}

	public Cursor query(int position) {
		SQLiteDatabase db = getReadableDatabase();
		// The limit "position,1" is SQLite's offset,count form: position 0 yields the first row, 3
		// the fourth, and a position past the end yields an empty cursor.
		return db.query(cTABLENAME_CHROMECASTPLAYLIST_TABLE, null, null, null, null, null, null, String.valueOf(position) + ",1");
	}

	public void delete(int[] positions) {
		SQLiteDatabase db = getWritableDatabase();
		// Sorts the caller's array in place, then deletes from the highest position down, because
		// removing a row shifts every later row one place earlier. For {1, 3}, deleting 3 first
		// leaves the row at offset 1 unmoved.
		Arrays.sort(positions);
		for (int i = positions.length - 1; i >= 0; i--) {
			Cursor gridCursor = query(positions[i]);
			// Each position is first resolved to its _id and the delete targets that ID; a
			// position with no row is skipped.
			if(gridCursor != null && gridCursor.moveToFirst())
				db.delete(cTABLENAME_CHROMECASTPLAYLIST_TABLE, KEY_ROWID + "=?", new String[] {gridCursor.getString(gridCursor.getColumnIndex(KEY_ROWID))});
			if(gridCursor != null)
				gridCursor.close();
		}
		db.close();
	}
	
	public void deleteAll() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(cTABLENAME_CHROMECASTPLAYLIST_TABLE, null, null);
		// Clearing this table's SQLITE_SEQUENCE entry restarts AUTOINCREMENT, so the next insert
		// gets _id 1 again.
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '"+cTABLENAME_CHROMECASTPLAYLIST_TABLE+"'");
		db.close();
	}

	public void insert(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert(cTABLENAME_CHROMECASTPLAYLIST_TABLE, null, values);
		db.close();
	}
	
	public void insert(ArrayList<ContentValues> values) {
		SQLiteDatabase db = getWritableDatabase();
		// The whole batch shares one transaction: if an insert throws, setTransactionSuccessful is
		// skipped and endTransaction rolls the batch back.
		db.beginTransaction();
		try {
			for (ContentValues tempValues: values)
				db.insert(cTABLENAME_CHROMECASTPLAYLIST_TABLE, null, tempValues);

			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			DebugLog.log(e);
		}
		finally
		{
			db.endTransaction();
			db.close();
		}
	}

	public int getCount() {
		Cursor cursor = null;
		int count = 0;

		try {
			cursor = query();

			if (cursor != null)
				count = cursor.getCount();
		} catch (Exception e) {
			DebugLog.log(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}

		// Gives 0 both for an empty table and when the query throws.
		return count;
	}

}
