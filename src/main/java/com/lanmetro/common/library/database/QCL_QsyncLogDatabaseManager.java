/*
 * Keeps a table of sync log entries, one row per file action, and returns them in batches for
 * processing. Each writer takes mDatabaseLock, opens the writable database and closes it when
 * done, so every call stands alone. insertQsyncLog first tries to update a row that matches the
 * entry's identity columns and inserts only when none matches. Failed inserts are queued for a
 * second pass after the batch transaction commits. For folder-sync entries without a log id it
 * also clears mark_deleted in OfflineFileInfoTable and prunes older duplicate rows. Readers fetch
 * the newest _id, then page upward from a minimum _id, fifty rows at a time.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.io.FilenameUtils;

public class QCL_QsyncLogDatabaseManager extends QCL_SQLiteDatabaseManager {

	/**
	 * Schema version passed to the base helper; the constructor pairs it with the name from
	 * getDefaultDatabaseName.
	 */
	final private static int DATABASEVERSION = 4;
	
	public QCL_QsyncLogDatabaseManager(Context context) {
		super(context, getDefaultDatabaseName(context), null, DATABASEVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		synchronized (mDatabaseLock) {
            // Both managers in this package pass getDefaultDatabaseName(context) to the base, so
            // they can share one file, and onCreate runs only for whichever opens it first; the
            // same idempotent CREATE in onOpen makes sure qsynclog exists either way.
            String sql = "CREATE TABLE if not exists qsynclog (_id INTEGER primary key autoincrement, log_id INTEGER, user text, old_filepath text, filepath text, file_local_path text, display_path text, file_size text, action INTEGER, is_folder INTEGER DEFAULT 0, device text, nas_uid text, NasUserUid text, server_uid text, sync_type INTEGER );";
            sqLiteDatabase.execSQL(sql);
        } // synchronized (mDatabaseLock) {
	}
	
	@Override
	public void onOpen(SQLiteDatabase sqLiteDatabase) {
		synchronized (mDatabaseLock) {
			String sql = "CREATE TABLE if not exists qsynclog (_id INTEGER primary key autoincrement, log_id INTEGER, user text, old_filepath text, filepath text, file_local_path text, display_path text, file_size text, action INTEGER, is_folder INTEGER DEFAULT 0, device text, nas_uid text, NasUserUid text, server_uid text, sync_type INTEGER );";
			sqLiteDatabase.execSQL(sql);
		} // synchronized (mDatabaseLock) {
	}

	@Override
	public synchronized void close() {
		super.close();
	}
	
	/**
	 * Opening the database once runs onCreate or onOpen, which creates the table; the handle is
	 * closed straight away.
	 */
	public void initDatabase(){
		getReadableDatabase();		
		close();
	}
	
	/**
	 * Static, so it is shared by every instance: a copy of the last inserted row together with the
	 * _id that insert returned.
	 */
	private static ContentValues mLastInsertItem = null;
	/**
	 * Updates matching log rows or inserts new ones; failed inserts are retried afterwards.
	 * @param caller caller tag used in the log output
	 * @param values log rows to store
	 */
	public void insertQsyncLog(String caller, ArrayList<ContentValues> values){
		
		// An empty list skips the loop and opens no transaction, so nothing is written.
		if(values == null) return;
		
		int logSize = values.size();
		
        ArrayList<ContentValues> retryInsertLog = new ArrayList<ContentValues>();
		synchronized (mDatabaseLock) {
			SQLiteDatabase database = getWritableDatabase();
			boolean bBeginTrans = false;
	        try {
	        	
				// A transaction is used only for two or more rows; a single entry is written
				// directly.
				if(logSize > 1) {
					database.beginTransaction();
					bBeginTrans = true;
				}
	            for (ContentValues value : values) {
	                // These unbox stored values, so a missing log_id, action, is_folder or
	                // sync_type key throws; the outer catch logs it and the rest of the batch is
	                // not written.
	                long log_id         = value.getAsLong("log_id");
	                String user         = value.getAsString("user");
	                String old_filepath = value.getAsString("old_filepath");
	                String filepath 	= value.getAsString("filepath");
	                String file_local_path 	= value.getAsString("file_local_path");
	                String display_path = value.getAsString("display_path");
	                int action          = value.getAsInteger("action");
	                int is_folder       = value.getAsInteger("is_folder");
	                String device       = value.getAsString("device");
	                String nas_uid      = value.getAsString("nas_uid");
	                String NasUserUid   = value.getAsString("NasUserUid");
	                String server_uid     = value.getAsString("server_uid");
	                int sync_type   	= value.getAsInteger("sync_type");
	                
	                // The identity of a log row is these ten columns; file_local_path, file_size,
	                // server_uid and sync_type are not part of it.
	                String whereClause = "log_id=? and "+
						                 "user=? and "+
						                 "old_filepath=? and "+
						                 "filepath=? and "+
						                 "display_path=? and "+
						                 "action=? and "+
						                 "is_folder=? and "+
						                 "device=? and "+
						                 "nas_uid=? and "+
						                 "NasUserUid=?";
	                
	                String[] whereArgs = new String[]{String.valueOf(log_id), user, old_filepath, filepath, display_path, String.valueOf(action), String.valueOf(is_folder), device, nas_uid, NasUserUid};
	                // Every row that matches is overwritten with the whole entry; zero matched
	                // rows falls through to an insert.
	                int updateRow = database.updateWithOnConflict("qsynclog", value, whereClause, whereArgs, SQLiteDatabase.CONFLICT_REPLACE);
	                if(updateRow <= 0) {
		                // With CONFLICT_ABORT a constraint failure gives -1, which queues the
		                // entry for the retry pass below.
		                long insertResult = database.insertWithOnConflict("qsynclog", null, value, SQLiteDatabase.CONFLICT_ABORT);
						DebugLog.log("[SYNC] - insertQsyncLog, from:"+caller+", Rlt:"+insertResult+", logId:"+log_id+", fP:"+filepath+", fLP:"+file_local_path+", act:"+action+", isF:"+is_folder+", typ:"+sync_type+", sUid:"+server_uid);
		                if(insertResult > 0) {

			                // The same _id as the last insert was returned: insert a copy of the last item again
			                if( mLastInsertItem == null || mLastInsertItem.getAsInteger("_id") != insertResult ) {
						        // The Integer _id unboxes and widens to long for the comparison; a
						        // new _id replaces the remembered copy.
						        mLastInsertItem = new ContentValues(value);
						        mLastInsertItem.put("_id", insertResult);
			                }
			                else {

						        // Without _id, SQLite gives the copy a new key; e.g. if two
						        // inserts in a row both return 57, the remembered row is stored
						        // once more under a key above 57.
						        ContentValues testInsert = new ContentValues(mLastInsertItem);
						        testInsert.remove("_id");
						        long reInsertResult = database.insert("qsynclog", null, testInsert);
								DebugLog.log("[SYNC] - re.insertQsyncLog, from:"+caller+", Rlt:"+reInsertResult+", logId:"+log_id+", fP:"+filepath+", fLP:"+file_local_path+", act:"+action+", isF:"+is_folder+", typ:"+sync_type+", sUid:"+server_uid);
							}                    
		                }
		                // Only inserts that failed (-1) are retried; successful ones and updates
		                // are not.
		                if(insertResult <= 0) {
			        	    retryInsertLog.add(value);
		                }
		                // Folder sync entry without a log id: un-mark the file as deleted and remove older rows without a log id for the same path.
		                if(log_id < 0 && sync_type == QCL_OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal()) {
		                	// Collects the older row _ids to delete as a comma-separated list.
		                	String delLogIdsToString = "";
		                	boolean hasLocalPath = (file_local_path != null && !file_local_path.isEmpty() );
		                	Cursor cursor = null;
		                	// Rows are matched on file_local_path when the entry has one,
		                	// otherwise on filepath.
		                	String condField = hasLocalPath ? "file_local_path" : "filepath";
		                	try {
		                		// Newest first, so the first row is normally the entry just
		                		// inserted for this path.
		                		String sql = String.format("SELECT %s, %s, %s, %s FROM %s WHERE %s = ? ORDER BY _id DESC", "_id", "log_id", "file_local_path", "action", "qsynclog", condField);
		                		cursor = database.rawQuery(sql, new String[]{String.valueOf(hasLocalPath ? file_local_path : filepath)});
	                			if( cursor != null ) {
	                				// At least two rows are needed, meaning the path already had
	                				// older entries.
	                				if( cursor.getCount() > 1 ) {
	                					if( cursor.moveToFirst() ) {
	                						int lastAction = cursor.getInt(cursor.getColumnIndex("action"));
	                						if( lastAction != 10 ) {
	                							// The split matches from_path and file_name in
	                							// OfflineFileInfoTable; e.g. /a/b/c.txt gives folder
	                							// /a/b/ and name c.txt.
	                							String folder = FilenameUtils.getFullPath(filepath);
	                							String name = FilenameUtils.getName(filepath);
	        				                    unMarkAsDeleted(database, server_uid, nas_uid, NasUserUid, folder, name);			
	                						}
	                						// The newest row is skipped; among older rows only
	                						// those with log_id zero or below are collected. E.g.
	                						// rows _id 9, 7, 4 with log_id -1, 0, 12 give the list
	                						// "7".
	                						if( cursor.moveToNext() ) {
		                						do {
		    										long rowId = cursor.getLong(cursor.getColumnIndex("_id"));
		    										long logId = cursor.getLong(cursor.getColumnIndex("log_id"));
		    										if( logId <= 0 ) {
		    											delLogIdsToString += String.valueOf(rowId) + ",";
		    										}	    											
		                						}while( cursor.moveToNext() );
		                						if( ! delLogIdsToString.equals("") ) {
		                							// Drops the trailing comma, e.g. "7,5," becomes
		                							// "7,5".
		                							delLogIdsToString = delLogIdsToString.substring(0, delLogIdsToString.length()-1);
		                						}		                						
	                						}
	                					}
	                				}
	                			}
		                	
		                		if( ! delLogIdsToString.equals("") ) {
		                			// The ids are numbers read from the cursor, so they are
		                			// written directly into the IN list.
		                			String deleteLog = String.format("DELETE FROM %s WHERE %s in (%s)", "qsynclog", "_id", delLogIdsToString);
		                			database.execSQL(deleteLog);
		                			DebugLog.log("[SYNC] - delete qsync log id:"+delLogIdsToString);
		                		}
		                	}catch(Exception e){
		                		DebugLog.log(e);
		                	}finally{
		                		if(cursor != null){
		                			cursor.close();
		                		}
		                	}
		                }
	                }
	            }
	            
	            int retryInsertLogSize = retryInsertLog.size();
	            if(retryInsertLogSize > 0) {
	            	
	        		// The rows written so far are committed, and after a 100 ms pause a new
	        		// transaction holds the retries.
	        		if(bBeginTrans) {
	        			database.setTransactionSuccessful();
	        	        database.endTransaction();
	        			Thread.sleep(100);
	        			database.beginTransaction();
	        		}
	            	
	            	Iterator<ContentValues> iter = retryInsertLog.iterator();
	            	
	                while (iter.hasNext()) { 
	                	ContentValues value = iter.next();  
	                	
		                long log_id         = value.getAsLong("log_id");
		                String filepath 	= value.getAsString("filepath");
		                String file_local_path 	= value.getAsString("file_local_path");
		                int action          = value.getAsInteger("action");
		                int is_folder  		= value.getAsInteger("is_folder");
		                String server_uid   = value.getAsString("server_uid");
		                int sync_type   	= value.getAsInteger("sync_type");
		                
		                // Retried entries use the default conflict handling; the result is logged
		                // only and nothing is queued again.
		                long insertResult = database.insertWithOnConflict("qsynclog", null, value, SQLiteDatabase.CONFLICT_NONE);
						DebugLog.log("[SYNC] - retry.insertQsyncLog, from:"+caller+", Rlt:"+insertResult+", logId:"+log_id+", fP:"+filepath+", fLP:"+file_local_path+", act:"+action+", isF:"+is_folder+", typ:"+sync_type+", sUid:"+server_uid);
	                }
	            }
	            
	            // When an exception skips this, endTransaction in finally rolls back the open
	            // transaction, which is the retry one if the first was already committed.
	            if(bBeginTrans) {
	            	database.setTransactionSuccessful();
	            }
	        } catch (Exception e) {
				DebugLog.log(e);
	        } finally{
	            if(bBeginTrans) {
	            	database.endTransaction();
	            }
	        	// The helper is closed at the end of every call, so the next call opens it again.
	        	close();
	        }
		} // synchronized (mDatabaseLock) {
	}
	
	/**
	 * Sets mark_deleted to 0 on OfflineFileInfoTable rows that match server, NAS, user, folder and
	 * file name. It uses the caller's handle, so the change joins any open transaction. The lock
	 * is reentrant for a caller that already holds it. Returns the number of rows changed, or 0 on
	 * error.
	 */
	private int unMarkAsDeleted(SQLiteDatabase database, String serverUniqueId, String nasUID, String nasUserUid, String picturePath, String fileName){
		 
		synchronized (mDatabaseLock) {
		 int updateCount = 0;
		 try {
	        
	    	 ContentValues value = new ContentValues();
	    	 int NOT_DELETED = 0;
			 value.put("mark_deleted", NOT_DELETED);
	 		 
	         String whereClause = String.format("%s =? and %s =? and %s =? and %s =? and %s =?",
	        		 "server_unique_id", 
	        		 "nas_uid", 
	        		 "NasUserUid",
	        		 "from_path",
	        		 "file_name");
	         
	         String[] whereArgs = new String[]{serverUniqueId, nasUID, nasUserUid, picturePath, fileName};
	 		 
	         updateCount = database.updateWithOnConflict("OfflineFileInfoTable", value, whereClause, whereArgs, SQLiteDatabase.CONFLICT_REPLACE);
		 }
	     catch (Exception e) {
	         e.printStackTrace();
	     } 
		 return updateCount;
		}
	 }
	
	/**
	 * Returns the largest _id in scope, or -1 when nas_uid is null, no row matches or the query
	 * fails. With sub_nas_uid null, nas_uid is not used and the scope is three sync types; with an
	 * equal id it is one NAS; otherwise it is either NAS.
	 */
	public long getLastQsyncLogdbId(String nas_uid, String sub_nas_uid){	
		
		if(nas_uid == null) return -1;
		
		SQLiteDatabase database = getReadableDatabase();
		
		String whereClause = null;
		String[] whereArgs = null;
		
		if(sub_nas_uid != null) {
			if(sub_nas_uid.equals(nas_uid)){
				whereClause = "nas_uid=?";
				whereArgs = new String[]{nas_uid};
			}else{
				whereClause = String.format("%s in (?, ?)", "nas_uid");
				whereArgs = new String[]{nas_uid, sub_nas_uid};
			}
		}else{			
			// The SyncType ordinals are formatted into the SQL as integers.
			whereClause = String.format("%s in (%d, %d, %d)", "sync_type", 
																					   QCL_OfflineFileInfoDatabaseManager.SyncType.NOT_SYNC.ordinal(),
																					   QCL_OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal(),
																					   QCL_OfflineFileInfoDatabaseManager.SyncType.OFFLINE_BROWSE.ordinal());
		}
		long lastId = -1;
		Cursor cursor = null;
		try {
			// Sorting _id DESC with limit 1 leaves at most one row, the newest; the loop reads it
			// and stops.
			cursor = database.query("qsynclog", null, whereClause, whereArgs, null, null, "_id DESC", "1");
			if(cursor != null){
				if(cursor.moveToFirst()){
					do{						
						lastId = cursor.getLong(cursor.getColumnIndex("_id"));
						break;
					} while (cursor.moveToNext());
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return lastId;
		}
		finally {
			if(cursor != null){
				cursor.close();
			}
	        if(database != null){
	        	close();
	        }
		}
		
		return lastId;
	}
	
	/**
	 * Returns up to 50 rows with _id at least min_id, ordered by sync_type descending and then by
	 * _id, so a page can skip past lower sync types. The caller owns the cursor and must close it;
	 * the database stays open here because the cursor reads from it.
	 */
	public Cursor getQsyncLog(String nas_uid, String sub_nas_uid, long min_id){	
		if(nas_uid == null) return null;
		
		SQLiteDatabase database = getReadableDatabase();
		
		String whereClause = null;
		String[] whereArgs = null;
		
		if(sub_nas_uid != null) {
			if(sub_nas_uid.equals(nas_uid)){
				whereClause = "nas_uid=? and _id>=?";
				whereArgs = new String[]{nas_uid, String.valueOf(min_id)};
			}else{
				whereClause = String.format("%s in (?, ?) and %s >=?", "nas_uid", "_id");
				whereArgs = new String[]{nas_uid, sub_nas_uid, String.valueOf(min_id)};
			}
		}else{
			whereClause = String.format("%s >=?", "_id");
			whereArgs = new String[]{String.valueOf(min_id)};
		}
		
        try {
            Cursor cursor =  database.query("qsynclog", null, whereClause, whereArgs, null, null, "sync_type DESC, _id ASC", "50");
            return cursor;
        } catch (Exception e) {
        	DebugLog.log(e);
            return null;
        }
	}
	
	/**
	 * Removes every row with this log_id and returns how many went, or 0 on error.
	 */
	public int deleteQsyncLog(long log_id){
		
		synchronized (mDatabaseLock) {
	        SQLiteDatabase database = getWritableDatabase();
	        int ret_id=0;
	        try {
	            String whereClause = "log_id=?";
	            String[] whereArgs = {String.valueOf(log_id)};
	            ret_id = database.delete("qsynclog", whereClause, whereArgs);
				DebugLog.log("deleteQsyncLog, logId:"+log_id);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        finally{
	        	close();
	        }
	        return ret_id;
		}
	}
	
	
	/**
	 * An empty string means the column is not filtered; when both are empty, nothing is deleted.
	 */
	public void delete(String nas_uid, String NasUserUid){
		
		if(nas_uid == null && NasUserUid == null) return;
		
		synchronized (mDatabaseLock) {
			SQLiteDatabase database = getWritableDatabase();
			try {
				if( (nas_uid.equals("")==false) && (NasUserUid.equals("")==false) ){
					database.delete("qsynclog","nas_uid=? and NasUserUid=?",new String[]{nas_uid,NasUserUid});
				}
				else if( (nas_uid.equals("")==false) && (NasUserUid.equals("")==true) ){
					database.delete("qsynclog","nas_uid=?",new String[]{nas_uid});
				}
				else if( (nas_uid.equals("")==true) && (NasUserUid.equals("")==false) ){
					database.delete("qsynclog","NasUserUid=?",new String[]{NasUserUid});	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				close();
			}
		}
	}

	/**
	 * Removes rows for this exact filepath whose sync_type equals the given enum's ordinal.
	 */
	public void deleteByFilePath(String filePath, QCL_OfflineFileInfoDatabaseManager.SyncType folderSync) {
		if( filePath == null || folderSync == null ) return;
		
		synchronized (mDatabaseLock) {
	        SQLiteDatabase database = getWritableDatabase();
	        try {
	        	
	            String whereClause = String.format("%s =? and %s =?", "filepath", "sync_type");
	            String[] whereArgs = {String.valueOf(filePath), String.valueOf(folderSync.ordinal())};
	            database.delete("qsynclog", whereClause, whereArgs);
	
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        finally{
	        	close();
	        }
		}
	}
	
	/**
	 * Returns false only for a null id or a failed delete; it returns true even when no row
	 * matched.
	 */
	public boolean deleteByServerUniqueId(String server_uid) {
		
		if(server_uid == null) return false;
		
		synchronized (mDatabaseLock) {
	        SQLiteDatabase database = getWritableDatabase();
	        try {
	            String whereClause = "server_uid=?";
	            String[] whereArgs = {server_uid};
	            database.delete("qsynclog", whereClause, whereArgs);
	        } catch (Exception e) {
	    		DebugLog.log(e);
	    		return false;
	        }
	        finally{
	        	if(database != null){
	        		database.close();
	        	}
	        }
	        return true;
		}
	}

	/**
	 * Removes every folder-sync row, whatever its NAS or user.
	 */
	public void deleteAllFolderSync() {
		synchronized (mDatabaseLock) {
			SQLiteDatabase database = getWritableDatabase();
			try {
				database.delete("qsynclog", "sync_type=?", new String[]{String.valueOf(QCL_OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal())});
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				close();
			}
		}
	}
	

	/**
	 * Removes every offline-browse row, whatever its NAS or user.
	 */
	public void deleteAllOfflineBrowse() {
		synchronized (mDatabaseLock) {
			SQLiteDatabase database = getWritableDatabase();
			try {
				database.delete("qsynclog", "sync_type=?", new String[]{String.valueOf(QCL_OfflineFileInfoDatabaseManager.SyncType.OFFLINE_BROWSE.ordinal())});
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				close();
			}
		}
	}
	
}
