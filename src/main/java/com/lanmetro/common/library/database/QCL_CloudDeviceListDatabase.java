/*
 * Carries the cloud device list table across a database version upgrade by copying its rows out,
 * dropping the table, then recreating it with the current schema and putting the rows back.
 * beforeUpgradeVersion must run first and fill the caller's sampleTable list with one map per row,
 * keyed by column name. afterUpgradeVersion then reads that same list and inserts each map as a
 * new row. Columns absent from the old table are skipped on the way out and given defaults on the
 * way in, so the all-not-null schema is met even when the old schema lacked a column.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_CloudDeviceListDatabase implements QCL_IDatabaseInterface {

	/**
	 * Every column except _id is NOT NULL, which is why afterUpgradeVersion substitutes empty
	 * strings or -1 for missing values.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists cloud_device_list (_id INTEGER primary key autoincrement, "+ 
	      "qid text not null, "+
		  "access_token text not null, "+
		  "refresh_token text not null, "+
		  "model_name text not null, "+
		  "display_model_name text not null, "+
		  "device_name text not null, "+
		  "device_id text not null, "+
		  "mac0 text not null, "+
		  "myqnapcloud text not null, "+
		  "belongtype INTEGER not null,"+
		  "time_used DATETIME not null,"+
		  "device_type text not null"+
		  ");";
	
    public static final String TABLENAME_CLOUD_DEVICE_TABLE = "cloud_device_list";

    // Table columns
    public static final String COLUMNNAME_ID = "_id";
    public static final String COLUMNNAME_QID = "qid";

    public static final String COLUMNNAME_ACCESS_TOKEN = "access_token";
    public static final String COLUMNNAME_REFRESH_TOKEN = "refresh_token";
    public static final String COLUMNNAME_MODEL_NAME = "model_name";
    public static final String COLUMNNAME_DISPLAY_MODEL_NAME = "display_model_name";
    public static final String COLUMNNAME_DEVICE_NAME = "device_name";

    public static final String COLUMNNAME_DEVICE_ID = "device_id";
    public static final String COLUMNNAME_MAC0 = "mac0";
    public static final String COLUMNNAME_MYQNAPCLOUD = "myqnapcloud";
    public static final String COLUMNNAME_BELONG_TYPE = "belongtype";
    public static final String COLUMNNAME_TIMEUSED = "time_used";
    public static final String COLUMNNAME_DEVICE_TYPE = "device_type";
	
	@Override
	public boolean beforeUpgradeVersion(SQLiteDatabase db, Context context, ArrayList<HashMap<String, Object>> sampleTable, int oldVersion, int newVersion) {
		DebugLog.log("[QNAP]---QCL_CloudDeviceListDatabase beforeUpgradeVersion");
		
		if( (null == db) || (null == sampleTable) )
			return false;
			
		Cursor cursor = null;

		// Creating the table first, if absent, lets the query below run on a database that never
		// had it; the query then just returns no rows.
		db.execSQL(CREATE_TABLE_SQL);
		
		try {
			// Rows are read with the most recent time_used first. That order carries into
			// sampleTable and then into the reinserted rows, which receive fresh _id values
			// ascending in that order.
			cursor = db.query(TABLENAME_CLOUD_DEVICE_TABLE, null, null, null, null, null, "time_used DESC");
			if (cursor != null && cursor.moveToFirst()) {

			    do {
	
			        HashMap<String, Object> item = new HashMap<String, Object>();
	
			        // An index of -1 means the old table lacks that column, so the key is left out
			        // of the map instead of read. Every column below follows the same pattern.
			        if (cursor.getColumnIndex(COLUMNNAME_QID) != -1)
			            item.put(COLUMNNAME_QID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_QID)));
	
			        if (cursor.getColumnIndex(COLUMNNAME_ACCESS_TOKEN) != -1)
			            item.put(COLUMNNAME_ACCESS_TOKEN, cursor.getString(cursor.getColumnIndex(COLUMNNAME_ACCESS_TOKEN)));
	
			        if (cursor.getColumnIndex(COLUMNNAME_REFRESH_TOKEN) != -1)
			            item.put(COLUMNNAME_REFRESH_TOKEN, cursor.getString(cursor.getColumnIndex(COLUMNNAME_REFRESH_TOKEN)));
	
			        if (cursor.getColumnIndex(COLUMNNAME_MODEL_NAME) != -1)
			            item.put(COLUMNNAME_MODEL_NAME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_MODEL_NAME)));
	
			        if (cursor.getColumnIndex(COLUMNNAME_DISPLAY_MODEL_NAME) != -1)
			            item.put(COLUMNNAME_DISPLAY_MODEL_NAME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_DISPLAY_MODEL_NAME)));
	
			        if (cursor.getColumnIndex(COLUMNNAME_DEVICE_NAME) != -1)
			            item.put(COLUMNNAME_DEVICE_NAME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_DEVICE_NAME)));
	
			        if (cursor.getColumnIndex(COLUMNNAME_DEVICE_ID) != -1)
			            item.put(COLUMNNAME_DEVICE_ID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_DEVICE_ID)));
	
			        if (cursor.getColumnIndex(COLUMNNAME_MAC0) != -1)
			            item.put(COLUMNNAME_MAC0, cursor.getString(cursor.getColumnIndex(COLUMNNAME_MAC0)));
	
			        if (cursor.getColumnIndex(COLUMNNAME_MYQNAPCLOUD) != -1)
			            item.put(COLUMNNAME_MYQNAPCLOUD, cursor.getString(cursor.getColumnIndex(COLUMNNAME_MYQNAPCLOUD)));
	
			        // belongtype is the one value read as an int and stored boxed as an Integer,
			        // which afterUpgradeVersion casts back.
			        if (cursor.getColumnIndex(COLUMNNAME_BELONG_TYPE) != -1)
			            item.put(COLUMNNAME_BELONG_TYPE, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_BELONG_TYPE)));
	
			        if (cursor.getColumnIndex(COLUMNNAME_TIMEUSED) != -1)
			            item.put(COLUMNNAME_TIMEUSED, cursor.getString(cursor.getColumnIndex(COLUMNNAME_TIMEUSED)));
	
			        if (cursor.getColumnIndex(COLUMNNAME_DEVICE_TYPE) != -1)
			            item.put(COLUMNNAME_DEVICE_TYPE, cursor.getString(cursor.getColumnIndex(COLUMNNAME_DEVICE_TYPE)));
	
			        sampleTable.add(item);
	
			        // moveToNext followed by the isAfterLast test ends the do-while after the last
			        // row. The loop starts only when moveToFirst succeeded, so an empty table adds
			        // nothing.
			        cursor.moveToNext();
	
			    } while (cursor.isAfterLast() == false);
	
			}
	
			// The drop runs only after every row has been copied. If reading throws, control skips
			// to the catch, the old table stays in place, and the method returns false.
			db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_CLOUD_DEVICE_TABLE);
	        }
		catch (Exception ex) {
		    
		DebugLog.log(ex);
		    return false;
		} finally {
		    if (cursor != null)
		        cursor.close();
		}
		
		return true;
	}

	@Override
	public boolean afterUpgradeVersion(SQLiteDatabase db, Context context, ArrayList<HashMap<String, Object>> sampleTable, int oldVersion, int newVersion) {
		DebugLog.log("[QNAP]---QCL_CloudDeviceListDatabase afterUpgradeVersion");
		if( (null == db) || (null == sampleTable) )
			return false;

		// Recreates the table with the current schema, normally after beforeUpgradeVersion has
		// dropped it.
		db.execSQL(CREATE_TABLE_SQL);
		
		if(sampleTable != null && sampleTable.size() > 0)
		{
			try
			{
				for(int i = 0; i < sampleTable.size(); i++)
				{
					HashMap<String, Object> dataItem = sampleTable.get(i);
					ContentValues values = new ContentValues();					
					
					// A missing key becomes an empty string, or -1 for belongtype, because every
					// column rejects null; the casts assume the value types beforeUpgradeVersion
					// stored.
					values.put(COLUMNNAME_QID, dataItem.get(COLUMNNAME_QID) != null ? (String)dataItem.get(COLUMNNAME_QID):"");

					values.put(COLUMNNAME_ACCESS_TOKEN, dataItem.get(COLUMNNAME_ACCESS_TOKEN) != null ? (String)dataItem.get(COLUMNNAME_ACCESS_TOKEN):"");
					values.put(COLUMNNAME_REFRESH_TOKEN, dataItem.get(COLUMNNAME_REFRESH_TOKEN) != null ? (String)dataItem.get(COLUMNNAME_REFRESH_TOKEN):"");
					values.put(COLUMNNAME_MODEL_NAME, dataItem.get(COLUMNNAME_MODEL_NAME) != null ? (String)dataItem.get(COLUMNNAME_MODEL_NAME):"");
					values.put(COLUMNNAME_DISPLAY_MODEL_NAME, dataItem.get(COLUMNNAME_DISPLAY_MODEL_NAME) != null ? (String)dataItem.get(COLUMNNAME_DISPLAY_MODEL_NAME):"");
					values.put(COLUMNNAME_DEVICE_NAME, dataItem.get(COLUMNNAME_DEVICE_NAME) != null ? (String)dataItem.get(COLUMNNAME_DEVICE_NAME):"");
					values.put(COLUMNNAME_DEVICE_ID, dataItem.get(COLUMNNAME_DEVICE_ID) != null ? (String)dataItem.get(COLUMNNAME_DEVICE_ID):"");
					values.put(COLUMNNAME_MAC0, dataItem.get(COLUMNNAME_MAC0) != null ? (String)dataItem.get(COLUMNNAME_MAC0):"");
					values.put(COLUMNNAME_MYQNAPCLOUD, dataItem.get(COLUMNNAME_MYQNAPCLOUD) != null ? (String)dataItem.get(COLUMNNAME_MYQNAPCLOUD):"");
					values.put(COLUMNNAME_BELONG_TYPE, dataItem.get(COLUMNNAME_BELONG_TYPE) != null ? (Integer)dataItem.get(COLUMNNAME_BELONG_TYPE):-1);
					values.put(COLUMNNAME_TIMEUSED, dataItem.get(COLUMNNAME_TIMEUSED) != null ? (String)dataItem.get(COLUMNNAME_TIMEUSED):"");
					values.put(COLUMNNAME_DEVICE_TYPE, dataItem.get(COLUMNNAME_DEVICE_TYPE) != null ? (String)dataItem.get(COLUMNNAME_DEVICE_TYPE):"");

					// If an insert throws part way, the exception is logged and false is returned;
					// rows already inserted are not removed by this method.
					db.insert(TABLENAME_CLOUD_DEVICE_TABLE, null, values);
				}
				return true;
			}
			catch(Exception ex)
			{
				DebugLog.log(ex);
				return false;
			}
		}
		
		// Also reached when sampleTable is empty, so false alone does not mean that recreating the
		// table failed.
		return false;
	}	
	
}
