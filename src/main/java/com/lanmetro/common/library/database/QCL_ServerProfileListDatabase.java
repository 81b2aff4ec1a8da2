/*
 * Defines the serverProfileList table, whose rows hold share-link and conflict-policy settings
 * tied to a serverlist row by unique_id, plus a view that joins each profile row with that
 * server's nas_uid and NasUserUid. Schema changes run through beforeUpgradeVersion. From version 0
 * it copies the old rows into a list, drops the table and view, recreates both and reinserts the
 * rows inside one transaction. When the target is above 1 it then adds the three conflict-policy
 * columns and rebuilds the view in a second transaction.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class implements QCL_IDatabaseInterface and also define many constants for use as a database table definition
 *
 * @see com.lanmetro.common.library.database.QCL_IDatabaseInterface
 */
public class QCL_ServerProfileListDatabase implements QCL_IDatabaseInterface {
    public static final String TABLENAME = "serverProfileList";

    /**
     * Table column "_id"
     */
    public static final String COLUMNNAME_ID = "_id";

    /**
     * Table column "unique_id"
     */
    public static final String COLUMNNAME_SERVERUNIQUEID = "unique_id";

    /**
     * Table column "sharelink_domain_type"
     */
    public static final String COLUMNNAME_SHARELINK_DOMAIN_TYPE = "sharelink_domain_type";

    /**
     * Table column "sharelink_domain_ip"
     */
    public static final String COLUMNNAME_SHARELINK_DOMAIN_IP = "sharelink_domain_ip";

    /**
     * Table column "sharelink_usessl"
     */
    public static final String COLUMNNAME_SHARELINK_USESSL = "sharelink_usessl";

    /**
     * Table column "share_to_user_type"
     */
    public static final String COLUMNNAME_SHARE_TO_USER_TYPE = "share_to_user_type";

    /**
     * Table column "share_to_user_value"
     */
    public static final String COLUMNNAME_SHARE_TO_USER_VALUE = "share_to_user_value";

    /**
     * Table column "conflict_policy"
     */
    public static final String COLUMNNAME_CONFLICT_POLICY = "conflict_policy";

    /**
     * Table column "conflict_policy_user_select"
     */
    public static final String COLUMNNAME_CONFLICT_POLICY_USER_SELECT = "conflict_policy_user_select";

    /**
     * Table column "conflict_policy_nas"
     */
    public static final String COLUMNNAME_CONFLICT_POLICY_NAS = "conflict_policy_nas";
    /**
     * Appended to unique_id in the create SQL, so a profile row must point at an existing
     * serverlist unique_id. Deleting or changing that server row deletes or rewrites its profiles,
     * provided SQLite foreign-key enforcement is on for the connection.
     */
    private static final String COLUMNNAME_SERVERUNIQUEID_CONSTRAINT
            = "REFERENCES "
            + "serverlist" + " ("
            + "unique_id"
            + ") ON DELETE CASCADE ON UPDATE CASCADE";
    /**
     * Evaluates to view_serverProfileList_serverlist. The view selects every profile column plus
     * serverlist.nas_uid and serverlist.NasUserUid, joined on matching unique_id, so profile rows
     * without a server row are left out.
     */
    public static final String VIEW_NAME = "view_" + TABLENAME + "_" + "serverlist";

    /**
     * Table create sql
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME + " ("
            + COLUMNNAME_ID + " INTEGER primary key autoincrement, "
            + COLUMNNAME_SERVERUNIQUEID + " text " + COLUMNNAME_SERVERUNIQUEID_CONSTRAINT + " NOT NULL, "
            + COLUMNNAME_SHARELINK_DOMAIN_TYPE + " text, "
            + COLUMNNAME_SHARELINK_DOMAIN_IP + " text, "
            + COLUMNNAME_SHARELINK_USESSL + " BOOLEAN, "
            + COLUMNNAME_SHARE_TO_USER_TYPE + " text, "
            + COLUMNNAME_SHARE_TO_USER_VALUE + " text, "
            + COLUMNNAME_CONFLICT_POLICY + " integer default 5, "
            + COLUMNNAME_CONFLICT_POLICY_USER_SELECT + " integer default 5, "
            + COLUMNNAME_CONFLICT_POLICY_NAS + " integer default 0 "
            + ");";

    /**
     * View create sql
     */
    public static final String CREATE_VIEW_SQL = String.format("CREATE VIEW if not exists %s AS SELECT %s.*,%s.%s,%s.%s FROM %s INNER JOIN %s ON %s.%s=%s.%s;",
            /* 1 */ VIEW_NAME,
            /* 2 */ TABLENAME,
            /* 3 */ "serverlist",
            /* 4 */ "nas_uid",
            /* 5 */ "serverlist",
            /* 6 */ "NasUserUid",
            /* 7 */ TABLENAME,
            /* 8 */ "serverlist",
            /* 9 */ "serverlist",
            /* 10 */ "unique_id",
            /* 11 */ TABLENAME,
            /* 12 */ COLUMNNAME_SERVERUNIQUEID
    );

    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase database, Context context, ArrayList<HashMap<String, Object>> usedServerList, int oldVersion, int newVersion) {

        // Only oldVersion 0 and 1 can reach the version-2 step below; any other old version
        // returns true at once with no change.
        switch (oldVersion) {
            case 0:
                // A version-0 database is rebuilt only when the target version is positive; either
                // way control then falls through into case 1.
                if (newVersion > 0) {
                    database.beginTransaction();
                    try {
                        // Rows are reinserted only when the copy-and-drop step reports success;
                        // otherwise the transaction still commits whatever that step completed.
                        if (this.beforeUpgradeVersionPrev(database, usedServerList, oldVersion, newVersion)) {
                            afterUpgradeVersionPrev(database, usedServerList, oldVersion, newVersion);
                        }
                        database.setTransactionSuccessful();
                    } catch (Throwable e) {
                        // A throw here skips setTransactionSuccessful, so endTransaction rolls the
                        // rebuild back, and returning true also skips the version-2 step.
                        DebugLog.log("onUpgrade, " + e.getMessage());
                        return true;
                    } finally {
                        database.endTransaction();
                    }
                }
            case 1:
                break;
            default:
                return true;
        }

        // Runs for targets of 2 or more; a failure is logged and rolled back, but the method still
        // returns true.
        if (newVersion > 1) {
            // from version 1 to version 2
            database.beginTransaction();
            try {
                upgradeDatabaseToVersion2(database);
                database.setTransactionSuccessful();
            } catch (Throwable e) {
                DebugLog.log("onUpgrade, " + e.getMessage());
            } finally {
                database.endTransaction();
            }
        }

        return true;
    }

    /**
     * Expects a table without the three conflict-policy columns, because SQLite rejects ADD of an
     * existing column. Any throw reaches the caller, whose transaction then rolls back every
     * statement here.
     */
    private void upgradeDatabaseToVersion2(SQLiteDatabase database) {
        // Add conflict policy columns to table serverProfileList
        database.execSQL("ALTER TABLE " + TABLENAME + " ADD " + COLUMNNAME_CONFLICT_POLICY + " INTEGER DEFAULT 5");
        database.execSQL("ALTER TABLE " + TABLENAME + " ADD " + COLUMNNAME_CONFLICT_POLICY_USER_SELECT + " INTEGER DEFAULT 5");
        database.execSQL("ALTER TABLE " + TABLENAME + " ADD " + COLUMNNAME_CONFLICT_POLICY_NAS + " INTEGER DEFAULT 0");

        // re-create view table
        database.execSQL("DROP VIEW " + VIEW_NAME);
        // DROP VIEW has no IF EXISTS, so a missing view throws and rolls back the column additions
        // as well.
        database.execSQL(CREATE_VIEW_SQL);
    }

    /**
     * Copies _id, unique_id, the two share-link domain columns and the SSL flag of every row, in
     * _id order, into maps keyed by column name, then drops the table and view. Columns absent
     * from an older schema are left out of the map. Returns false on null arguments or any
     * failure.
     */
    public boolean beforeUpgradeVersionPrev(SQLiteDatabase database, ArrayList<HashMap<String, Object>> serverlist, int oldVersion, int newVersion) {
        DebugLog.log("[QNAP]---QCL_ServerListDatabase beforeUpgradeVersion");

        boolean result = true;


        if (database == null || serverlist == null)
            return false;

        Cursor cursor = null;

        try {
            cursor = database.query(TABLENAME, null, null, null, null, null, COLUMNNAME_ID + " ASC");

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, Object> mapItem = new HashMap<String, Object>();

                        String id = "";
                        if (cursor.getColumnIndex(COLUMNNAME_ID) != -1) {
                            id = cursor.getString(cursor.getColumnIndex(COLUMNNAME_ID));
                            mapItem.put(COLUMNNAME_ID, id);
                        }

                        if (cursor.getColumnIndex(COLUMNNAME_SERVERUNIQUEID) != -1) {
                            mapItem.put(COLUMNNAME_SERVERUNIQUEID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVERUNIQUEID)));
                        } else {
                            // When the old schema has no unique_id column, the row's _id text is
                            // used as its server id.
                            mapItem.put(COLUMNNAME_SERVERUNIQUEID, id);
                        }


                        if (cursor.getColumnIndex(COLUMNNAME_SHARELINK_DOMAIN_TYPE) != -1) {
                            mapItem.put(COLUMNNAME_SHARELINK_DOMAIN_TYPE, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SHARELINK_DOMAIN_TYPE)));
                        }

                        if (cursor.getColumnIndex(COLUMNNAME_SHARELINK_DOMAIN_IP) != -1) {
                            mapItem.put(COLUMNNAME_SHARELINK_DOMAIN_IP, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SHARELINK_DOMAIN_IP)));
                        }

                        if (cursor.getColumnIndex(COLUMNNAME_SHARELINK_USESSL) != -1) {
                            // Kept as an Integer because afterUpgradeVersionPrev casts it back to
                            // Integer.
                            mapItem.put(COLUMNNAME_SHARELINK_USESSL, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_SHARELINK_USESSL)));
                        }

                        serverlist.add(mapItem);
                        cursor.moveToNext();
                    } while (cursor.isAfterLast() == false);
                }
            }

            // Dropping happens only after every row has been read into the list.
            database.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
            database.execSQL("DROP VIEW IF EXISTS " + VIEW_NAME);

        } catch (Exception e) {
            result = false;
            DebugLog.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Recreates the table and view, then inserts one row per map, with missing text values
     * becoming empty strings. Returns true only when a non-empty list is looped through without an
     * exception, so an empty list returns false even though the table and view were created.
     */
    public boolean afterUpgradeVersionPrev(SQLiteDatabase database, ArrayList<HashMap<String, Object>> dataList, int oldVersion, int newVersion) {
        boolean result = false;
        DebugLog.log("[QNAP]---QCL_ServerListDatabase afterUpgradeVersion");

        if (database == null || dataList == null)
            return false;

        // re-create table
        database.execSQL(CREATE_TABLE_SQL);

        // re-create view table
        database.execSQL(CREATE_VIEW_SQL);

        if (dataList != null && dataList.size() > 0) {
            try {
                for (int i = 0; i < dataList.size(); i++) {
                    HashMap<String, Object> dataMap = dataList.get(i);
                    ContentValues contentValues = new ContentValues();

                    contentValues.put(COLUMNNAME_SERVERUNIQUEID, (dataMap.get(COLUMNNAME_SERVERUNIQUEID) != null) ? (String) dataMap.get(COLUMNNAME_SERVERUNIQUEID) : "");
                    contentValues.put(COLUMNNAME_SHARELINK_DOMAIN_TYPE, dataMap.get(COLUMNNAME_SHARELINK_DOMAIN_TYPE) != null ? (String) dataMap.get(COLUMNNAME_SHARELINK_DOMAIN_TYPE) : "");
                    contentValues.put(COLUMNNAME_SHARELINK_DOMAIN_IP, (dataMap.get(COLUMNNAME_SHARELINK_DOMAIN_IP) != null) ? (String) dataMap.get(COLUMNNAME_SHARELINK_DOMAIN_IP) : "");
                    // The SSL flag maps back to a boolean: 1 gives true, while 0, 2 or a missing
                    // value give false.
                    contentValues.put(COLUMNNAME_SHARELINK_USESSL, (dataMap.get(COLUMNNAME_SHARELINK_USESSL) != null) ? (((Integer) dataMap.get(COLUMNNAME_SHARELINK_USESSL)).intValue() == 1) : false);

                    // insert reports a rejected row by returning -1 rather than throwing; the
                    // result is not checked, so the loop goes on to the next map.
                    database.insert(QCL_ServerProfileListDatabase.TABLENAME, null, contentValues);
                }

                result = true;
            } catch (Exception e) {
                result = false;
                DebugLog.log(e);
            }
        }

        return result;
    }

    /**
     * Reads security_version from the first globalvalue row. A stored -1, an empty table or a read
     * error inside the try all give 0, and an opened cursor is always closed.
     */
    private int getSecurityVersion(SQLiteDatabase database) {

        int fetchSecurityVersion = 0;

        // The query sits outside the try, so a missing globalvalue table throws to the caller.
        Cursor cursor = database.query("globalvalue", null, null, null, null, null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    fetchSecurityVersion = cursor.getInt(cursor.getColumnIndex("security_version"));
                }

                fetchSecurityVersion = fetchSecurityVersion != -1 ? fetchSecurityVersion : 0;

            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                cursor.close();
            }
        }

        return fetchSecurityVersion;
    }

    /**
     * Does no work and returns false; every upgrade step happens in beforeUpgradeVersion.
     */
    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase database, Context context, ArrayList<HashMap<String, Object>> dataList, int oldVersion, int newVersion) {

        return false;
    }

}
