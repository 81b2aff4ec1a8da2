/*
 * Keeps a list of saved servers in one SQLite table. The table is created on first use and again
 * on every open, and the three model-name columns are added when upgrading from schema version 1.
 * Inserts and updates stamp time_used with the current local time; the three-argument update does
 * so only on request. Every write opens the writable database, runs one statement and closes it
 * again. Queries return open cursors sorted newest first, and the caller must close them. A static
 * lock serializes creating, opening and closing across all instances.
 */
package com.zendavel.qremote.serverlogin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SQLiteServerDataBase extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "qremote.db";
	private static final int DATABASE_VERSION = 2;
	private static final String TAG = "SQLiteServerDataBase";
	public static final String TABLENAME_SERVERTABLE = "serverlist";
	public static final String COLUMNNAME_ID = "_id";
	public static final String COLUMNNAME_SERVERNAME = "name";
	public static final String COLUMNNAME_SERVERHOSTIP = "hostip";
	public static final String COLUMNNAME_TIMEUSED = "time_used";
	public static final String COLUMNNAME_MODELNAME = "model_name";
	public static final String COLUMNNAME_INTERNALMODELNAME = "internal_model_name";
	public static final String COLUMNNAME_DISPLAYMODELNAME = "display_model_name";
	/**
	 * Uses "if not exists" so that onOpen can run it on every open without failing when the table
	 * is already there.
	 */
	public final static String CREATE_TABLE_SQL = "CREATE TABLE if not exists "+TABLENAME_SERVERTABLE+" ("
			+ COLUMNNAME_ID + " INTEGER primary key autoincrement, "
			+ COLUMNNAME_SERVERNAME + " text not null, "
			+ COLUMNNAME_SERVERHOSTIP + " text not null, "
			+ COLUMNNAME_TIMEUSED + " DATETIME not null,"
			+ COLUMNNAME_MODELNAME + " text, "
			+ COLUMNNAME_INTERNALMODELNAME + " text, "
			+ COLUMNNAME_DISPLAYMODELNAME + " text);";
	/**
	 * Static, so one lock is shared by all helper instances; onCreate, onOpen, both database
	 * getters and close all synchronize on it.
	 */
	protected volatile static Object mDatabaseLock = new Object();
	public SQLiteServerDataBase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		synchronized (mDatabaseLock) {
			db.execSQL(CREATE_TABLE_SQL);
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		synchronized (mDatabaseLock) {
			super.onOpen(db);
			// Re-runs the create statement after the base open, so a database file that lacks the
			// table gets it even when no create or upgrade callback ran.
			db.execSQL(CREATE_TABLE_SQL);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion<newVersion){	//for downgrade.
			if(db==null)
				return;
			// Only a start version of 0 or 1 leaves isNeedUpgrade true; for example 1 to 2 adds
			// the columns, while 2 to 3 sets it false and adds nothing.
			boolean isNeedUpgrade = true;
			if (oldVersion == 0){
				if(newVersion > 0)
					isNeedUpgrade = true;
				else
					isNeedUpgrade = false;
			}else{
				if(oldVersion == 1)
					isNeedUpgrade = true;
				else
					isNeedUpgrade = false;
			}
			if(isNeedUpgrade && newVersion>1){
				// All three ALTERs share one try, so if one fails (for instance because the column
				// already exists) the rest are skipped. The error is only logged, and onUpgrade
				// returns normally.
				try{
					db.execSQL("ALTER TABLE "+TABLENAME_SERVERTABLE+" "
							+ "ADD COLUMN "+COLUMNNAME_MODELNAME + " "
							+ "TEXT DEFAULT ''");
					db.execSQL("ALTER TABLE "+TABLENAME_SERVERTABLE+" "
							+ "ADD COLUMN "+COLUMNNAME_INTERNALMODELNAME + " "
							+ "TEXT DEFAULT ''");
					db.execSQL("ALTER TABLE "+TABLENAME_SERVERTABLE+" "
							+ "ADD COLUMN "+COLUMNNAME_DISPLAYMODELNAME + " "
							+ "TEXT DEFAULT ''");
				}catch(SQLException ex){
					ex.printStackTrace();
					DebugLog.log("onUpgrade, "+ex.getMessage());
				}catch(Exception ex){
					ex.printStackTrace();
					DebugLog.log("onUpgrade, "+ex.getMessage());
				}
			}
		}
    }
	   
    public void delete(String id){
    	SQLiteDatabase dbDelete = this.getWritableDatabase();
    	// Matches on _id passed as a string argument; an id with no matching row deletes nothing.
    	dbDelete.delete(TABLENAME_SERVERTABLE, "_id=?", new String[]{id});
    	dbDelete.close();
    }
    
    /**
     * Zero-padded, most-significant-first fields make string order equal time order, which the
     * time_used DESC sort in query relies on; the time is in the device's default zone.
     */
    private String getDateTimeNow(){
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	Date date = new Date();
    	return formatter.format(date);
    }
    
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
    	SQLiteDatabase writeData = null;
    	// Tries once, and on failure retries once, first closing the helper if the message names
    	// DatabaseObjectNotClosedException. Returns null when the retry also fails. An exception
    	// with no message ends the same way, because the contains call throws into the inner
    	// catch.
    	synchronized (mDatabaseLock) {
	    	try{
	    		writeData = super.getWritableDatabase();
	    	}
	    	catch(Exception e){
	    		DebugLog.log(e);
	    		String error = e.getMessage();
	    		DebugLog.log(TAG + "Exception handle - getWritableDatabase again");
	    		try{
	    			if(error.contains("DatabaseObjectNotClosedException")){
	    				super.close();
			    	}
	    			writeData = super.getWritableDatabase();
	    		}
	    		catch(Exception e1){
	    			DebugLog.log(e1);
	    		}
	    	}
    	}
    	return writeData;
    }
    
    public void insert(ContentValues content){
    	// Overwrites any time_used the caller supplied and changes the caller's ContentValues in
    	// place.
    	content.put(COLUMNNAME_TIMEUSED, getDateTimeNow());
    	SQLiteDatabase dbInsert = getWritableDatabase();
    	dbInsert.insert(TABLENAME_SERVERTABLE, null, content);
    	dbInsert.close();
    }

    //Update old Server.
    public void update(ContentValues content, String id){
    	content.put(COLUMNNAME_TIMEUSED, getDateTimeNow());
    	SQLiteDatabase dbInsert = getWritableDatabase();
    	dbInsert.update(TABLENAME_SERVERTABLE, content, "_id=?", 
    			new String[]{id});
    	dbInsert.close();
    }
    
  //Update old Server.
    public void update(ContentValues content, String id, boolean isUpdateTime){
    	// With false, the row keeps its existing time_used, so its position in query order does
    	// not change.
    	if(isUpdateTime==true)
    		content.put(COLUMNNAME_TIMEUSED, getDateTimeNow());
    	SQLiteDatabase dbInsert = getWritableDatabase();
    	dbInsert.update(TABLENAME_SERVERTABLE, content, "_id=?", 
    			new String[]{id});
    	dbInsert.close();
    }
    
    public Cursor query(){
    	return query(null);
    }
    
    /**
     * The cursor stays open and belongs to the caller, who must close it; the database is not
     * closed here. A null id returns every row, newest time_used first.
     */
    public Cursor query(String id){
    	Cursor result;
    	SQLiteDatabase dbQuery = this.getReadableDatabase();
    	if(id==null){
	    	result = dbQuery.query(SQLiteServerDataBase.TABLENAME_SERVERTABLE, 
					null, null, null, null, null, 
					SQLiteServerDataBase.COLUMNNAME_TIMEUSED+" DESC");
    	}
    	else{
    		result = dbQuery.query(SQLiteServerDataBase.TABLENAME_SERVERTABLE, 
    				null, SQLiteServerDataBase.COLUMNNAME_ID+"=?", new String[]{id}, 
    				null, null, 
    				SQLiteServerDataBase.COLUMNNAME_TIMEUSED+" DESC");
    	}
    	return result;
    }
    
    @Override
    public synchronized SQLiteDatabase getReadableDatabase(){
    	SQLiteDatabase resultDB = null;
    	// Same single retry as getWritableDatabase, returning null if both tries fail.
    	synchronized (mDatabaseLock) {
	    	try{
	    		resultDB = super.getReadableDatabase();
	    	}
	    	catch(Exception e){
	    		DebugLog.log(e);
	    		String error = e.getMessage();
	    		DebugLog.log(TAG + "Exception handle - getReadableDatabase again");
	    		try{
	    			if(error.contains("DatabaseObjectNotClosedException")){
	    				super.close();
			    	}
	    			resultDB = super.getReadableDatabase();
	    		}
	    		catch(Exception e1){
	    			DebugLog.log(e1);
	    		}
	    	}
    	}
    	return resultDB;
    }
    
    public int getServerListDataCount()
	{
    	// Closes the cursor itself, unlike query, so only the count leaves this method.
    	Cursor sqlResult = query(null);
    	int size = sqlResult.getCount();
    	sqlResult.close();
    	return size;
	}
    
    @Override
    public synchronized void close() {
    	synchronized (mDatabaseLock) {
    		super.close();
    	}
    }
}
