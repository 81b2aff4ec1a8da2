/*
 * Stores the sync servers that have been used, each row holding a server id and the time it was
 * last used, and returns them most recent first. insert and the two-argument update stamp
 * time_used with the current local time as yyyy-MM-dd HH:mm:ss text. In that format string order
 * matches time order, so sorting time_used DESC works. Each write opens the writable database and
 * closes it at once. query hands back an open cursor that the caller must close, as
 * getQsyncServerDataCount does.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QCL_QsyncServerDatabaseManager extends QCL_SQLiteDatabaseManager {

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		synchronized (mDatabaseLock) {
            String sql = "CREATE TABLE if not exists QsyncServer (_id INTEGER primary key autoincrement, QsyncServerID text not null, time_used DATETIME not null);";
            sqLiteDatabase.execSQL(sql);
        }		
	}
	
	@Override
	public void onOpen(SQLiteDatabase sqLiteDatabase) {
		synchronized (mDatabaseLock) {
            // Repeated on open because another manager may have created the shared file first, in
            // which case onCreate never runs here.
            String sql = "CREATE TABLE if not exists QsyncServer (_id INTEGER primary key autoincrement, QsyncServerID text not null, time_used DATETIME not null);";
            sqLiteDatabase.execSQL(sql);
		}
	}

	public QCL_QsyncServerDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	public QCL_QsyncServerDatabaseManager(Context context) {
		// Uses the same default name and version 4 as the log manager, so both work on one
		// database.
		super(context,  getDefaultDatabaseName(context), null,  4);
	}
	
	public void deleteAll(){
		SQLiteDatabase database = getWritableDatabase();
	    database.delete("QsyncServer", null, null);
	    database.close();
	}
	
	public void delete(String serverID){
		SQLiteDatabase database = getWritableDatabase();
		database.delete("QsyncServer","QsyncServerID=?",new String[]{serverID});
		database.close();
	}
	
	public void insert(ContentValues contentValues){
		// The caller's ContentValues is changed in place; time_used is NOT NULL, so setting it
		// here lets the insert pass that constraint.
		contentValues.put("time_used", getDateTimeNow());
		SQLiteDatabase database = getWritableDatabase();
		database.insert("QsyncServer", null, contentValues);
		database.close();
	}
	
	public void update(ContentValues contentValues,String serverID){
		contentValues.put("time_used", getDateTimeNow());
		SQLiteDatabase database = getWritableDatabase();
		database.update("QsyncServer",contentValues,"QsyncServerID=?",new String[]{serverID});
		database.close();
	}
	
	public void update(ContentValues contentValues,String serverID,boolean UpdateTimeUsed){
		
		// With false, the row keeps its earlier time and its place in the most-recent-first order.
		if( UpdateTimeUsed ) contentValues.put("time_used", getDateTimeNow());
		
		SQLiteDatabase database = getWritableDatabase();
		database.update("QsyncServer",contentValues,"QsyncServerID=?",new String[]{serverID});
		database.close();
	}
	
	public Cursor query(){
		// A null id means no filter: all servers, most recent first.
		return this.query(null);
	}
	
	public Cursor query(String QsyncServerID){
		
		SQLiteDatabase database = getReadableDatabase();
        try {
        	if(QsyncServerID == null)
        		return database.query("QsyncServer", null, null, null, null, null, "time_used DESC");
        	else
        		return database.query("QsyncServer", null, "QsyncServerID=?", new String[]{QsyncServerID}, null, null, "time_used DESC");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
	}

	public int getQsyncServerDataCount(){
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = this.query();
			// The count is read from a full query, and the cursor is closed even when reading
			// fails.
			if(cursor!=null)count = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return count;
	}

	private String getDateTimeNow(){
		Date date = new Date();
		// Uses the device's default time zone, so stamps follow local time.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(date);
	}
	
}
