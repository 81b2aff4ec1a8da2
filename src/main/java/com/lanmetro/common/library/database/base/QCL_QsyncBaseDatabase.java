/*
 * Shared SQLite helpers for sync tables whose table and column names come from a
 * QCL_QsyncBaseDatabaseColumn that each subclass supplies. The query methods build their WHERE
 * clause from that descriptor and hand the open Cursor to the caller. The existence check and the
 * delete close what they open before returning. transferDataTimeToTimestamp works on any table by
 * name: it reads every row into memory and closes the database, then reopens it for writing and
 * updates each row's time columns by _id. Errors are logged and returned as null or false rather
 * than thrown.
 */
package com.lanmetro.common.library.database.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.QCL_SQLiteDatabaseManager;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public abstract class QCL_QsyncBaseDatabase extends QCL_SQLiteDatabaseManager {
    /**
     * Column names that transferDataTimeToTimestamp looks for; a table lacking one of them simply
     * has that column skipped.
     */
    public final static String COLUMNNAME_ID = "_id";
    public final static String COLUMNNAME_INSERT_TIME = "insert_time";
    public final static String COLUMNNAME_MODIFY_TIME = "modify_time";
    public final static String COLUMNNAME_COMPLETE_TIME = "complete_time";
    public final static String COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME = "local_file_last_modify_time";

    public QCL_QsyncBaseDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Returns every row sorted by the descriptor's file-name column; the caller owns the cursor
     * and must close it.
     */
    protected Cursor basequeryAll(QCL_QsyncBaseDatabaseColumn columnName) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(columnName.getTableName(), null, null, null, null, null, columnName.getCOLUMNNAME_FILE_NAME() + " ASC");
        return c;
    }

    /**
     * Looks up rows matching NAS uid, NAS user id, file name and source path, in that bind order
     * after the format string. Returns null if the query throws, so callers must check for null
     * and close any cursor they get.
     */
    protected Cursor basequery(QCL_QsyncBaseDatabaseColumn columnName, String nasuid, String nasUserId, String fromPath, String filename) {
        SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor c = null;
            // The filter is dropped only when both ids are null, and then every row comes back
            // whatever fromPath and filename hold; any other mix binds all four values.
            if (nasuid == null && nasUserId == null) {
                c = db.query(columnName.getTableName(), null, null, null, null, null, columnName.getCOLUMNNAME_FILE_NAME() + " ASC");
            } else
                c = db.query(columnName.getTableName(), null, String.format("%s=? and %s=? and %s=? and %s=?", columnName.getCOLUMNNAME_NASUID(), columnName.getCOLUMNNAME_NAS_USER_ID(), columnName.getCOLUMNNAME_FILE_NAME(), columnName.getCOLUMNNAME_FROM_PATH()), new String[]{nasuid, nasUserId, filename, fromPath}, null, null, columnName.getCOLUMNNAME_FILE_NAME() + " ASC");

            return c;
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
    }

    /**
     * Same as the four-key overload, but the server unique id must also match. The bind array
     * follows the format order: uniqueId, nasuid, nasUserId, filename, fromPath.
     */
    protected Cursor basequery(QCL_QsyncBaseDatabaseColumn columnName, String uniqueId, String nasuid, String nasUserId, String fromPath, String filename) {
        SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor c = null;
            if (nasuid == null && nasUserId == null) {
                c = db.query(columnName.getTableName(), null, null, null, null, null, columnName.getCOLUMNNAME_FILE_NAME() + " ASC");
            } else
                c = db.query(columnName.getTableName(), null, String.format("%s=? and %s=? and %s=? and %s=? and %s=?", columnName.getCOLUMNNAME_SERVER_UNIQUEID(), columnName.getCOLUMNNAME_NASUID(), columnName.getCOLUMNNAME_NAS_USER_ID(), columnName.getCOLUMNNAME_FILE_NAME(), columnName.getCOLUMNNAME_FROM_PATH()), new String[]{uniqueId, nasuid, nasUserId, filename, fromPath}, null, null, columnName.getCOLUMNNAME_FILE_NAME() + " ASC");

            return c;
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }

    }

    /**
     * Reports whether at least one row matches the five keys, or whether the table has any row
     * when both ids are null. counts starts at -1, so a null cursor and a thrown query both give
     * false.
     */
    protected boolean basequeryFileExist(QCL_QsyncBaseDatabaseColumn columnName, String uniqueId, String nasuid, String nasUserId, String fromPath, String filename) {
        boolean fileExist = true;
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        int counts = -1;
        try {
            if (nasuid == null && nasUserId == null) {
                c = db.query(columnName.getTableName(), null, null, null, null, null, columnName.getCOLUMNNAME_FILE_NAME() + " ASC");
            } else
                c = db.query(columnName.getTableName(), null, String.format("%s=? and %s=? and %s=? and %s=? and %s=?", columnName.getCOLUMNNAME_SERVER_UNIQUEID(),columnName.getCOLUMNNAME_NASUID(), columnName.getCOLUMNNAME_NAS_USER_ID(), columnName.getCOLUMNNAME_FILE_NAME(), columnName.getCOLUMNNAME_FROM_PATH()), new String[]{uniqueId, nasuid, nasUserId, filename, fromPath}, null, null, columnName.getCOLUMNNAME_FILE_NAME() + " ASC");

            if (c != null) {
                counts = c.getCount();
            }

        } catch (Exception e) {
            DebugLog.log(e);
            fileExist = false;
        } finally {
            // The cursor and then the helper's database are closed on every path, so the caller
            // receives no open handle and the next call reopens the database.
            if (c != null) {
                c.close();
                c = null;
            }
            close();
        }

        if (counts <= 0) {
            fileExist = false;
        }

        return fileExist;
    }

    /**
     * Deletes every row whose server unique id equals uniqueId; a null id returns false without
     * opening the database. True means only that the delete threw nothing, even if no row matched.
     */
    @SuppressWarnings("UnusedReturnValue")
    protected final boolean baseDeleteByServerUnqiueId(QCL_QsyncBaseDatabaseColumn columnName, String uniqueId) {
        if(uniqueId == null)
        {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete(columnName.getTableName(), columnName.getCOLUMNNAME_SERVER_UNIQUEID() + "=?", new String[]{uniqueId});
            return true;
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        } finally {
            // The writable database is closed after each delete, success or failure.
            if (db != null) {
                db.close();
                db = null;
            }
        }
    }
    /**
     * Describes one table to the base helpers: its name and the five column names used as lookup
     * keys.
     */
    public abstract static class QCL_QsyncBaseDatabaseColumn {
        protected abstract String getTableName();

        protected abstract String getCOLUMNNAME_NASUID();

        protected abstract String getCOLUMNNAME_NAS_USER_ID();

        protected abstract String getCOLUMNNAME_FILE_NAME();

        protected abstract String getCOLUMNNAME_FROM_PATH();

        protected abstract String getCOLUMNNAME_SERVER_UNIQUEID();

    }

    /**
     * Returns "" for null or empty input. Otherwise, when the text has digits, a colon, digits and
     * one more character, it is replaced by the decimal text of the timestamp from
     * QCL_HelperUtil.transferDataTimeToTimestamp. Text without that pattern comes back unchanged,
     * and so does the input if parsing throws. Example: "2021-03-05 08:15:00" contains "08:15:"
     * and is converted; "1614932100" has no colon and is kept as it is.
     */
    private String checkAndParseDateTime(String regex, SimpleDateFormat sdf, String date_string) {
        if (date_string == null || date_string.isEmpty()) {
            return "";
        }

        try {
            Pattern timePattern = Pattern.compile(regex);

            if (timePattern.matcher(date_string).find()) {
                long timestamp = QCL_HelperUtil.transferDataTimeToTimestamp(sdf, date_string);
                date_string = String.valueOf(timestamp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date_string;
    }

    /**
     * Converts the date-time columns of the given table into timestamps.
     * */
    public boolean transferDataTimeToTimestamp(String table_name) {
        // The read happens first and the database is closed before any update, so no update runs
        // while the read cursor is open.
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        List<HashMap<String, String>> queryList = new ArrayList<>();

        try {
            c = db.query(table_name, null, null, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                // Both formats are built once per call and shared across rows. Each column picks
                // the slash format when its value contains '/', and the hyphen format otherwise.
                SimpleDateFormat sdf_yyyy_MM_dd_slash = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
                SimpleDateFormat sdf_yyyy_MM_dd_hyphen = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                do {
                    HashMap<String, String> qsyncDatabase = new HashMap<>();

                    // getColumnIndex gives -1 for a column the table lacks; such a column stays
                    // out of the map and is never written back.
                    if (c.getColumnIndex(COLUMNNAME_ID) != -1) {
                        qsyncDatabase.put(COLUMNNAME_ID, c.getString(c.getColumnIndex(COLUMNNAME_ID)));
                    }

                    if (c.getColumnIndex(COLUMNNAME_INSERT_TIME) != -1) {
                        String insert_time = c.getString(c.getColumnIndex(COLUMNNAME_INSERT_TIME));

                        SimpleDateFormat sdf = (insert_time != null && insert_time.contains("/")) ? sdf_yyyy_MM_dd_slash : sdf_yyyy_MM_dd_hyphen;
                        // A null or empty time becomes "" here and is written back as an empty
                        // string.
                        qsyncDatabase.put(COLUMNNAME_INSERT_TIME, checkAndParseDateTime("(\\d{1,}:\\d{1,}).", sdf, insert_time));
                    }

                    if (c.getColumnIndex(COLUMNNAME_MODIFY_TIME) != -1) {
                        String modify_time = c.getString(c.getColumnIndex(COLUMNNAME_MODIFY_TIME));

                        SimpleDateFormat sdf = (modify_time != null && modify_time.contains("/")) ? sdf_yyyy_MM_dd_slash : sdf_yyyy_MM_dd_hyphen;
                        qsyncDatabase.put(COLUMNNAME_MODIFY_TIME, checkAndParseDateTime("(\\d{1,}:\\d{1,}).", sdf, modify_time));
                    }

                    if (c.getColumnIndex(COLUMNNAME_COMPLETE_TIME) != -1) {
                        String complete_time = c.getString(c.getColumnIndex(COLUMNNAME_COMPLETE_TIME));

                        SimpleDateFormat sdf = (complete_time != null && complete_time.contains("/")) ? sdf_yyyy_MM_dd_slash : sdf_yyyy_MM_dd_hyphen;
                        qsyncDatabase.put(COLUMNNAME_COMPLETE_TIME, checkAndParseDateTime("(\\d{1,}:\\d{1,}).", sdf, complete_time));
                    }

                    if (c.getColumnIndex(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME) != -1) {
                        String local_file_last_modify_time = c.getString(c.getColumnIndex(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME));

                        SimpleDateFormat sdf = (local_file_last_modify_time != null && local_file_last_modify_time.contains("/")) ? sdf_yyyy_MM_dd_slash : sdf_yyyy_MM_dd_hyphen;
                        qsyncDatabase.put(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME, checkAndParseDateTime("(\\d{1,}:\\d{1,}).", sdf, local_file_last_modify_time));
                    }

                    queryList.add(qsyncDatabase);

                } while (c.moveToNext());
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
            close();
        }

        // Second phase: one UPDATE per collected row, matched on _id. There is no enclosing
        // transaction, so an exception midway leaves the earlier rows already converted and
        // returns false.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            if (queryList.size() > 0) {
                for (int i = 0; i < queryList.size(); i++) {
                    HashMap<String, String> transferData = queryList.get(i);

                    ContentValues addValues = new ContentValues();
                    String id = transferData.get(COLUMNNAME_ID) != null ? transferData.get(COLUMNNAME_ID) : "";
                    String insert_time = transferData.get(COLUMNNAME_INSERT_TIME) != null ? transferData.get(COLUMNNAME_INSERT_TIME) : "";
                    String modify_time = transferData.get(COLUMNNAME_MODIFY_TIME) != null ? transferData.get(COLUMNNAME_MODIFY_TIME) : "";
                    String complete_time = transferData.get(COLUMNNAME_COMPLETE_TIME) != null ? transferData.get(COLUMNNAME_COMPLETE_TIME) : "";
                    String local_file_last_modify_time = transferData.get(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME) != null ? transferData.get(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME) : "";

                    // containsKey, not the ""-defaulted value, decides which columns go into the
                    // update, so columns the table lacks are never named.
                    if (transferData.containsKey(COLUMNNAME_INSERT_TIME)) addValues.put(COLUMNNAME_INSERT_TIME, insert_time);
                    if (transferData.containsKey(COLUMNNAME_MODIFY_TIME)) addValues.put(COLUMNNAME_MODIFY_TIME, modify_time);
                    if (transferData.containsKey(COLUMNNAME_COMPLETE_TIME)) addValues.put(COLUMNNAME_COMPLETE_TIME, complete_time);
                    if (transferData.containsKey(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME)) addValues.put(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME, local_file_last_modify_time);

                    writableDatabase.update(table_name, addValues, String.format("%s =?", COLUMNNAME_ID), new String[]{id});

                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        } finally {
            // The list is cleared and the database closed whether or not the updates succeeded.
            queryList.clear();
            close();
        }

        // True also when the table was empty and nothing was updated.
        return true;
    }

}
