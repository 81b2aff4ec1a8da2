/*
 * Wraps the platform SQLiteOpenHelper so that a shared table of saved server records, plus extra
 * tables chosen by the running app's package name, is created with the database file and made sure
 * of again on every open. The package name is read once in the constructor and then decides which
 * CREATE TABLE IF NOT EXISTS statements onCreate and onOpen run. Opening and closing run under one
 * static lock that the creation callbacks also take, and both get methods retry a failed open once
 * before returning null. Static helpers map the package name to a default file name and schema
 * version for callers to pass to the constructor, and onUpgrade hands version changes to
 * QCL_GlobalValueDatabase.
 */
package com.lanmetro.common.library.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Open helper whose schema depends on which app hosts it, so one class can serve every app package
 * listed in getDefaultDatabaseName while each app keeps its own database file.
 */
public class QCL_SQLiteDatabaseManager extends SQLiteOpenHelper {

    /**
     * Kept for the package-name checks in onCreate and onOpen, and passed to
     * QCL_GlobalValueDatabase during an upgrade.
     */
    protected Context mContext;

    /**
     * Log prefix string; the log calls below spell the same prefix out inline.
     */
    private static final String TAG = "QCL_SQLiteDatabaseManager - ";

    /**
     * Schema version returned by getDefaultDatabaseVersion for every default database name except
     * DATABASENAME_QGET; raising it makes the platform call onUpgrade on the next open of an
     * existing file.
     */
    public static final int DATABASEVERSION_QNAP = 4;
    public static final int DATABASEVERSION_QMAIL = 4;
    /**
     * Separate version used only when the default name resolves to DATABASENAME_QGET, so that
     * database upgrades on its own schedule.
     */
    public static final int DATABASEVERSION_QGET = 13;

    /**
     * File names handed to SQLiteOpenHelper; each distinct string is a separate database file in
     * the app's database directory.
     */
    public static final String DATABASENAME_QNAP       = "qnap_db";
    public static final String DATABASENAME_SYNCED_VIEW       = "synced_view_db";
    public static final String DATABASENAME_QMUSIC     = "qmusic_db";
    public static final String DATABASENAME_QMUSICHD     = "qmusichd_db";
    public static final String DATABASENAME_KOICAST = "koicast_db";
    /**
     * DATABASENAME_QUMAGIE and DATABASENAME_QPHOTO hold the same string, so packages mapped to
     * either of them open the same file name.
     */
    public static final String DATABASENAME_QUMAGIE = "qhoto_db";
    public static final String DATABASENAME_QPHOTO = "qhoto_db";
    public static final String DATABASENAME_QPHOTOHD = "qhotohd_db";
    public static final String DATABASENAME_QSYNC = "qsync_db";
    public static final String DATABASENAME_QVIDEO = "qvideo_db";
    public static final String DATABASENAME_QMANAGER="qmanager_universal_db";
    public static final String DATABASENAME_QMANAGERHD="qmanagerhd_db";
    public static final String DATABASENAME_QFILE = "qfile_universal_db";
    public static final String DATABASENAME_QFILEHD = "qfilehd_db";
    public static final String DATABASENAME_QMEDIA = "qmedia_db";
    public static final String DATABASENAME_QMEDIA_TV = "qmedia_tv_db";
    public static final String DATABASENAME_QVR = "qvr_db";
    public static final String DATABASENAME_QREMOTE = "qremote_db";
    public static final String DATABASENAME_QVPN = "qvpn_db";

    public static final String DATABASENAME_QMANAGER_FUJITSU  = "fujitsunasmanager_universal_db";
    public static final String DATABASENAME_QMANAGER_GENERIC  = "nassystemmanager_universal_db";
    public static final String DATABASENAME_QFILE_FUJITSU  = "fujitsunasexplorer_universal_db";
    public static final String DATABASENAME_QFILE_GENERIC  = "nasfileexplorer_universal_db";
    public static final String DATABASENAME_QMAIL     = "qmail_db";
    public static final String DATABASENAME_QGET     = "QG_db";
    public static final String DATABASENAME_QULALA     = "qulala_db";

    /**
     * Static, so every instance of this class and of any subclass shares one monitor; an open
     * through one helper waits for a close or open through another, even for a different file.
     */
    protected static volatile Object mDatabaseLock = new Object();

    /**
     * Filled in the constructor and never changed afterwards; the empty initial value is
     * overwritten before any callback can read it.
     */
    private String mAppPackageName="";

    /**
     * The name and version are passed straight to SQLiteOpenHelper, which opens nothing yet; the
     * file is opened lazily by the first get call, and that is when onCreate, onUpgrade and onOpen
     * run.
     */
    public QCL_SQLiteDatabaseManager(Context context, String Databasename, SQLiteDatabase.CursorFactory cursor, int Version) {
        super(context, Databasename, cursor, Version);
        mContext = context;
        // Resolved once here so the creation callbacks compare a cached string instead of asking
        // for the package name on each open.
        mAppPackageName = QCL_HelperUtil.getVlinkAppPackageName(mContext);
    }

    /**
     * Runs only when the file has just been created; the platform calls it from inside
     * getReadableDatabase or getWritableDatabase, which already hold mDatabaseLock, and Java
     * monitors are reentrant, so taking the lock again on the same thread does not block.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        synchronized(mDatabaseLock)
        {
            // Every app gets this table. unique_id is UNIQUE, so inserting a second row with an
            // existing unique_id fails unless a conflict clause is used, and the many BOOLEAN or
            // INTEGER NOT NULL columns without a DEFAULT must be given values on every insert.
            String createUserInfo = "CREATE TABLE if not exists serverlist (_id INTEGER primary key autoincrement, "
                    + "unique_id text not null UNIQUE, "
                    + "pair_id text, "
                    + "name text not null, "
                    + "hostip text not null, "
                    + "internetip text, "
                    + "localip text, "
                    + "mycloudnas text, "
                    + "ddns text, "
                    + "login_id text, "
                    + "login_password text, "
                    + "remember_password BOOLEAN not null,"
                    + "ssl_login BOOLEAN not null,"
                    + "port INTEGER not null,"
                    + "system_port INTEGER not null,"
                    + "system_ssl_port INTEGER not null,"
                    + "web_port INTEGER not null,"
                    + "web_ssl_port INTEGER not null,"
                    + "time_used DATETIME not null,"
                    + "webdav_port text, "
                    + "login_refresh text, "
                    + "song_cache_number text, "
                    + "photo_auto_upload_path text, "

                    + "nas_uid text, "
                    + "fw_version text, "
                    + "fw_number text, "
                    + "fw_build text, "
                    + "mac0 text, "
                    + "mac_list text, "

                    + "internal_http_port text, "
                    + "internal_https_port text, "
                    + "external_http_port text, "
                    + "external_https_port text, "
                    + "last_connect_address text, "
                    + "last_connect_port text, "
                    + "already_try_address_list text, "
                    + "connect_list text, "
                    + "last_connect_type text, "
                    + "remember_login_first_priority text, "
                    + "use_auto_port BOOLEAN not null,"
                    + "user_input_internal_port text, "
                    + "user_input_external_port text, "
                    + "user_input_port_mode INTEGER not null,"

                    + "model_name text, "
                    + "internal_model_name text, "
                    + "display_model_name text, "
                    + "is_qgenie BOOLEAN not null,"
                    + "is_guest_login BOOLEAN not null,"
                    + "login_first_priority text, "
                    + "unknown_domainip BOOLEAN not null, "
                    + "system_cmd_process_failed BOOLEAN not null, "
                    + "user_home BOOLEAN not null, "
                    + "qsync BOOLEAN not null, "
                    + "qsync_folder BOOLEAN not null, "
                    + "qsync_ver text, "
                    + "ssl_certificate_stored BOOLEAN not null, "
                    + "pair_status INTEGER not null, "
                    + "unpair_status INTEGER not null, "
                    + "need_to_update_pair_at_next_login BOOLEAN not null, "
                    + "qtoken text, "
                    + "group_uid text,"
                    + "tv_remote_devices BOOLEAN, "
                    + "is_openin_nas BOOLEAN not null, "
                    + "openin_upload_path text, "
                    + "has_ssl_login_pass BOOLEAN not null, "
                    + "NasUserUid text, "
                    + "is_newserver BOOLEAN not null, "
                    + "is_support_sleep_mode BOOLEAN not null, "
                    + "is_check_file_system_not_show_again BOOLEAN, "
                    + "is_monitorfolder_nas BOOLEAN not null, "
                    + "monitorfolder_upload_path text, "
                    + "monitorfolder_upload_displaypath text, "
                    + "photo_auto_upload_displaypath text, "
                    + "openin_upload_displaypath text, "
                    + "cloud_qid text, "
                    + "cloud_device_id text, "
                    + "cloud_device_type INTEGER not null, "
                    + "cloud_access_token text, "
                    + "cloud_refresh_token text, "
                    + "cloud_access_permission text DEFAULT '1', "
                    + "func_bit INTEGER DEFAULT 0, "
                    + "cuid text, "
                    + "recycle BOOLEAN, "
                    + "metadata BLOB, "
                    + "try_default_port BOOLEAN not null, "
                    + "is_qts_hero_server BOOLEAN not null, "
                    + "host_type INTEGER DEFAULT 0, "
                    + "oauth_access_token text, "
                    + "oauth_refresh_token text, "
                    + "oauth_token_type text, "
                    + "is_logged_out BOOLEAN not null, "
                    + "login_first_priority_address text, "
                    + "password_ui_shown BOOLEAN not null, "
                    + "organization_id text, "
                    + "organization_name text, "
                    + "nas_device_name text, "
                    + "myqnapcloudlink_enable BOOLEAN not null "
                    + ");";

            // Because the statement uses IF NOT EXISTS, a table that already exists keeps its old
            // columns; a column added to this string reaches older files only through the upgrade
            // path, not by re-running this statement.
            db.execSQL(createUserInfo);


            // The first test uses the cached package name while the other two ask the Context
            // directly, so the two names can lead to different results if they ever differ.
            if(mAppPackageName.equalsIgnoreCase("com.zendavel.qsync")
                    || (mContext.getPackageName().equalsIgnoreCase("com.zendavel.qfile.pro")
                        || mContext.getPackageName().equalsIgnoreCase("com.zendavel.qfile"))) {

                // Reduced copy of the serverlist layout: unique_id is not UNIQUE here, so
                // duplicate ids are allowed, and the firmware number, build and cloud or token
                // columns of serverlist are absent.
                String createMonitorUserInfo = "CREATE TABLE if not exists MonitorServer (_id INTEGER primary key autoincrement, "
                        + "unique_id text not null, "
                        + "pair_id text, "
                        + "name text not null, "
                        + "hostip text not null, "
                        + "internetip text, "
                        + "localip text, "
                        + "mycloudnas text, "
                        + "ddns text, "
                        + "login_id text, "
                        + "login_password text, "
                        + "remember_password BOOLEAN not null,"
                        + "ssl_login BOOLEAN not null,"
                        + "port INTEGER not null,"
                        + "system_port INTEGER not null,"
                        + "system_ssl_port INTEGER not null,"
                        + "web_port INTEGER not null,"
                        + "web_ssl_port INTEGER not null,"
                        + "time_used DATETIME not null,"
                        + "webdav_port text, "
                        + "login_refresh text, "
                        + "song_cache_number text, "
                        + "photo_auto_upload_path text, "

                        + "nas_uid text, "
                        + "fw_version text, "
                        + "mac0 text, "
                        + "mac_list text, "

                        + "internal_http_port text, "
                        + "internal_https_port text, "
                        + "external_http_port text, "
                        + "external_https_port text, "
                        + "last_connect_address text, "
                        + "last_connect_port text, "
                        + "already_try_address_list text, "
                        + "connect_list text, "
                        + "last_connect_type text, "
                        + "remember_login_first_priority text, "
                        + "use_auto_port BOOLEAN not null,"
                        + "user_input_internal_port text, "
                        + "user_input_external_port text, "
                        + "user_input_port_mode INTEGER not null,"

                        + "model_name text, "
                        + "internal_model_name text, "
                        + "display_model_name text, "
                        + "is_qgenie BOOLEAN not null,"
                        + "is_guest_login BOOLEAN not null,"
                        + "login_first_priority text, "
                        + "unknown_domainip BOOLEAN not null, "
                        + "system_cmd_process_failed BOOLEAN not null, "
                        + "user_home BOOLEAN not null, "
                        + "qsync BOOLEAN not null, "
                        + "qsync_folder BOOLEAN not null, "
                        + "qsync_ver text, "
                        + "ssl_certificate_stored BOOLEAN not null, "
                        + "pair_status INTEGER not null, "
                        + "unpair_status INTEGER not null, "
                        + "need_to_update_pair_at_next_login BOOLEAN not null, "
                        + "qtoken text, "
                        + "group_uid text,"
                        + "tv_remote_devices BOOLEAN, "
                        + "is_openin_nas BOOLEAN not null, "
                        + "openin_upload_path text, "
                        + "has_ssl_login_pass BOOLEAN not null, "
                        + "NasUserUid text, "
                        + "is_newserver BOOLEAN not null, "
                        + "is_support_sleep_mode BOOLEAN not null, "
                        + "is_monitorfolder_nas BOOLEAN not null, "
                        + "monitorfolder_upload_path text, "
                        + "monitorfolder_upload_displaypath text, "
                        + "photo_auto_upload_displaypath text, "
                        + "openin_upload_displaypath text "
                        + ");";

                db.execSQL(createMonitorUserInfo);

                // The server profile table and its view come from QCL_ServerProfileListDatabase
                // and are created in this order only for the packages that also get MonitorServer.
                db.execSQL(QCL_ServerProfileListDatabase.CREATE_TABLE_SQL);
                db.execSQL(QCL_ServerProfileListDatabase.CREATE_VIEW_SQL);
            }


            // Independent of the MonitorServer check above, so a package can match both blocks and
            // receive both groups of tables.
            if(mAppPackageName.equalsIgnoreCase("com.zendavel.qfile") || mAppPackageName.equalsIgnoreCase("com.zendavel.qfilev3")) {
                // Auto-upload album list; display_name and time_used are required, while bucket_id
                // and album_id may be null.
                String QportAutoUploadList = "CREATE TABLE if not exists autouploadalbumtable (_id INTEGER primary key autoincrement, "
                        + "time_used DATETIME not null, "
                        + "display_name text not null, "
                        + "bucket_id text, "
                        + "album_id text"
                        + ");";
                db.execSQL(QportAutoUploadList);

                // Only onCreate builds QsyncServer; onOpen has no statement for it, so it exists
                // only in files that were created through this method.
                String QsyncServeList = "CREATE TABLE if not exists QsyncServer (_id INTEGER primary key autoincrement, "
                        + "QsyncServerID text not null, "
                        + "time_used DATETIME not null"
                        + ");";
                db.execSQL(QsyncServeList);

                // Cache bookkeeping per server; all four data columns are NOT NULL, so a row needs
                // the server id, the file name and both timestamps.
                String CacheFileList = "CREATE TABLE if not exists cachefilelist (_id INTEGER primary key autoincrement, "
                        + "server_uniqueid text not null, "
                        + "file_name text not null, "
                        + "nas_file_time text not null, "
                        + "cache_file_time text not null"
                        + ");";
                db.execSQL(CacheFileList);
            }

            // The music and photo branches are joined by else if; since one package name cannot
            // match both, at most one of these two tables is created.
            if(mAppPackageName.equalsIgnoreCase("com.zendavel.qmusic")) {
                // Only FileName, FileType, Extension, server_id and time_used are required; the
                // tag columns such as Title, Artist, Album and Genre are stored as text and may be
                // null.
                String FileInfoList = "CREATE TABLE if not exists fileinfolist (_id INTEGER primary key autoincrement, "
                        + "server_id text not null, "
                        + "FileName text not null, "
                        + "FileType text not null, "
                        + "Extension text not null, "
                        + "LinkID text, "
                        + "SongID text, "
                        + "ImagePath text, "
                        + "audio_playtime text, "
                        + "Title text, "
                        + "Artist text, "
                        + "Album text, "
                        + "Tracknumber text, "
                        + "Genre text,"
                        + "Year text,"
                        + "favorite text,"
                        + "time_used DATETIME not null"
                        + ");";

                db.execSQL(FileInfoList);
            }
            else if((mAppPackageName.equalsIgnoreCase("com.zendavel.qphoto"))||(mAppPackageName.equalsIgnoreCase("com.zendavel.qphotohd"))) {
                // Holds a Name and a Path pair per entry, both required.
                String bgmList = "CREATE TABLE if not exists bgmList (_id INTEGER primary key autoincrement, "
                        + "Name text not null, "
                        + "Path text not null "
                        + ");";
                db.execSQL(bgmList);
            }
        }
    }

    /**
     * Called on every successful open, after onCreate or onUpgrade when those run, so it repeats
     * the IF NOT EXISTS statements to add any table a file made under an older schema lacks.
     */
    @Override
    public void onOpen(SQLiteDatabase db)
    {
        synchronized(mDatabaseLock) {
            // The base implementation is called first, before any statement runs, while the
            // mDatabaseLock monitor is held.
            super.onOpen(db);
            // Must stay identical to the serverlist statement in onCreate; if a table of that name
            // already exists, this statement does nothing, whatever columns either version lists.
            String createUserInfo="CREATE TABLE if not exists serverlist (_id INTEGER primary key autoincrement, "
                    + "unique_id text not null UNIQUE, "
                    + "pair_id text, "
                    + "name text not null, "
                    + "hostip text not null, "
                    + "internetip text, "
                    + "localip text, "
                    + "mycloudnas text, "
                    + "ddns text, "
                    + "login_id text, "
                    + "login_password text, "
                    + "remember_password BOOLEAN not null,"
                    + "ssl_login BOOLEAN not null,"
                    + "port INTEGER not null,"
                    + "system_port INTEGER not null,"
                    + "system_ssl_port INTEGER not null,"
                    + "web_port INTEGER not null,"
                    + "web_ssl_port INTEGER not null,"
                    + "time_used DATETIME not null,"
                    + "webdav_port text, "
                    + "login_refresh text, "
                    + "song_cache_number text, "
                    + "photo_auto_upload_path text, "

                    + "nas_uid text, "
                    + "fw_version text, "
                    + "fw_number text, "
                    + "fw_build text, "
                    + "mac0 text, "
                    + "mac_list text, "

                    + "internal_http_port text, "
                    + "internal_https_port text, "
                    + "external_http_port text, "
                    + "external_https_port text, "
                    + "last_connect_address text, "
                    + "last_connect_port text, "
                    + "already_try_address_list text, "
                    + "connect_list text, "
                    + "last_connect_type text, "
                    + "remember_login_first_priority text, "
                    + "use_auto_port BOOLEAN not null,"
                    + "user_input_internal_port text, "
                    + "user_input_external_port text, "
                    + "user_input_port_mode INTEGER not null,"

                    + "model_name text, "
                    + "internal_model_name text, "
                    + "display_model_name text, "
                    + "is_qgenie BOOLEAN not null,"
                    + "is_guest_login BOOLEAN not null,"
                    + "login_first_priority text, "
                    + "unknown_domainip BOOLEAN not null, "
                    + "system_cmd_process_failed BOOLEAN not null, "
                    + "user_home BOOLEAN not null, "
                    + "qsync BOOLEAN not null, "
                    + "qsync_folder BOOLEAN not null, "
                    + "qsync_ver text, "
                    + "ssl_certificate_stored BOOLEAN not null, "
                    + "pair_status INTEGER not null, "
                    + "unpair_status INTEGER not null, "
                    + "need_to_update_pair_at_next_login BOOLEAN not null, "
                    + "qtoken text, "
                    + "group_uid text,"
                    + "tv_remote_devices BOOLEAN, "
                    + "is_openin_nas BOOLEAN not null, "
                    + "openin_upload_path text, "
                    + "has_ssl_login_pass BOOLEAN not null, "
                    + "NasUserUid text, "
                    + "is_newserver BOOLEAN not null, "
                    + "is_support_sleep_mode BOOLEAN not null, "
                    + "is_check_file_system_not_show_again BOOLEAN, "
                    + "is_monitorfolder_nas BOOLEAN not null, "
                    + "monitorfolder_upload_path text, "
                    + "monitorfolder_upload_displaypath text, "
                    + "photo_auto_upload_displaypath text, "
                    + "openin_upload_displaypath text, "
                    + "cloud_qid text, "
                    + "cloud_device_id text, "
                    + "cloud_device_type INTEGER not null, "
                    + "cloud_access_token text, "
                    + "cloud_refresh_token text, "
                    + "cloud_access_permission text DEFAULT '1', "
                    + "func_bit INTEGER DEFAULT 0, "
                    + "cuid text, "
                    + "recycle BOOLEAN, "
                    + "metadata BLOB, "
                    + "try_default_port BOOLEAN not null, "
                    + "is_qts_hero_server BOOLEAN not null, "
                    + "host_type INTEGER DEFAULT 0, "
                    + "oauth_access_token text, "
                    + "oauth_refresh_token text, "
                    + "oauth_token_type text, "
                    + "is_logged_out BOOLEAN not null, "
                    + "login_first_priority_address text, "
                    + "password_ui_shown BOOLEAN not null, "
                    + "organization_id text, "
                    + "organization_name text, "
                    + "nas_device_name text, "
                    + "myqnapcloudlink_enable BOOLEAN not null "
                    + ");";

        // On a newly created file this is a no-op because onCreate has just made the table.
        db.execSQL(createUserInfo);


            // Same mixed test as in onCreate: the cached name for the first package, a fresh
            // Context lookup for the other two.
            if(mAppPackageName.equalsIgnoreCase("com.zendavel.qsync")
                    || (mContext.getPackageName().equalsIgnoreCase("com.zendavel.qfile.pro")
                    ||  mContext.getPackageName().equalsIgnoreCase("com.zendavel.qfile"))) {

                // Same reduced layout as the MonitorServer statement in onCreate; the two copies
                // need to change together.
                String createMonitorUserInfo = "CREATE TABLE if not exists MonitorServer (_id INTEGER primary key autoincrement, "
                        + "unique_id text not null, "
                        + "pair_id text, "
                        + "name text not null, "
                        + "hostip text not null, "
                        + "internetip text, "
                        + "localip text, "
                        + "mycloudnas text, "
                        + "ddns text, "
                        + "login_id text, "
                        + "login_password text, "
                        + "remember_password BOOLEAN not null,"
                        + "ssl_login BOOLEAN not null,"
                        + "port INTEGER not null,"
                        + "system_port INTEGER not null,"
                        + "system_ssl_port INTEGER not null,"
                        + "web_port INTEGER not null,"
                        + "web_ssl_port INTEGER not null,"
                        + "time_used DATETIME not null,"
                        + "webdav_port text, "
                        + "login_refresh text, "
                        + "song_cache_number text, "
                        + "photo_auto_upload_path text, "

                        + "nas_uid text, "
                        + "fw_version text, "
                        + "mac0 text, "
                        + "mac_list text, "

                        + "internal_http_port text, "
                        + "internal_https_port text, "
                        + "external_http_port text, "
                        + "external_https_port text, "
                        + "last_connect_address text, "
                        + "last_connect_port text, "
                        + "already_try_address_list text, "
                        + "connect_list text, "
                        + "last_connect_type text, "
                        + "remember_login_first_priority text, "
                        + "use_auto_port BOOLEAN not null,"
                        + "user_input_internal_port text, "
                        + "user_input_external_port text, "
                        + "user_input_port_mode INTEGER not null,"

                        + "model_name text, "
                        + "internal_model_name text, "
                        + "display_model_name text, "
                        + "is_qgenie BOOLEAN not null,"
                        + "is_guest_login BOOLEAN not null,"
                        + "login_first_priority text, "
                        + "unknown_domainip BOOLEAN not null, "
                        + "system_cmd_process_failed BOOLEAN not null, "
                        + "user_home BOOLEAN not null, "
                        + "qsync BOOLEAN not null, "
                        + "qsync_folder BOOLEAN not null, "
                        + "qsync_ver text, "
                        + "ssl_certificate_stored BOOLEAN not null, "
                        + "pair_status INTEGER not null, "
                        + "unpair_status INTEGER not null, "
                        + "need_to_update_pair_at_next_login BOOLEAN not null, "
                        + "qtoken text, "
                        + "group_uid text,"
                        + "tv_remote_devices BOOLEAN, "
                        + "is_openin_nas BOOLEAN not null, "
                        + "openin_upload_path text, "
                        + "has_ssl_login_pass BOOLEAN not null, "
                        + "NasUserUid text, "
                        + "is_newserver BOOLEAN not null, "
                        + "is_support_sleep_mode BOOLEAN not null, "
                        + "is_monitorfolder_nas BOOLEAN not null, "
                        + "monitorfolder_upload_path text, "
                        + "monitorfolder_upload_displaypath text, "
                        + "photo_auto_upload_displaypath text, "
                        + "openin_upload_displaypath text "
                        + ");";

                // Creates the table only when it is missing, so existing monitor rows are kept.
                db.execSQL(createMonitorUserInfo);

                // The profile table and its view are re-ensured in the same order as in onCreate.
                db.execSQL(QCL_ServerProfileListDatabase.CREATE_TABLE_SQL);
                db.execSQL(QCL_ServerProfileListDatabase.CREATE_VIEW_SQL);
            }

            // Unlike onCreate, this block has no QsyncServer statement; it re-ensures only the
            // upload album and cache tables.
            if(mAppPackageName.equalsIgnoreCase("com.zendavel.qfile") || mAppPackageName.equalsIgnoreCase("com.zendavel.qfilev3")) {
                String QportAutoUploadList = "CREATE TABLE if not exists autouploadalbumtable (_id INTEGER primary key autoincrement, "
                        + "time_used DATETIME not null, "
                        + "display_name text not null, "
                        + "bucket_id text, "
                        + "album_id text"
                        + ");";

                // Leaves existing album rows untouched.
                db.execSQL(QportAutoUploadList);

                String CacheFileList = "CREATE TABLE if not exists cachefilelist (_id INTEGER primary key autoincrement, "
                        + "server_uniqueid text not null, "
                        + "file_name text not null, "
                        + "nas_file_time text not null, "
                        + "cache_file_time text not null"
                        + ");";
                // Leaves existing cache rows untouched.
                db.execSQL(CacheFileList);
            }

            // Mirrors the exclusive music or photo choice made in onCreate.
            if(mAppPackageName.equalsIgnoreCase("com.zendavel.qmusic")) {
                String FileInfoList = "CREATE TABLE if not exists fileinfolist (_id INTEGER primary key autoincrement, "
                        + "server_id text not null, "
                        + "FileName text not null, "
                        + "FileType text not null, "
                        + "Extension text not null, "
                        + "LinkID text, "
                        + "SongID text, "
                        + "ImagePath text, "
                        + "audio_playtime text, "
                        + "Title text, "
                        + "Artist text, "
                        + "Album text, "
                        + "Tracknumber text, "
                        + "Genre text,"
                        + "Year text,"
                        + "favorite text,"
                        + "time_used DATETIME not null"
                        + ");";

                // A file that already has fileinfolist keeps its existing columns.
                db.execSQL(FileInfoList);
            }
            else if((mAppPackageName.equalsIgnoreCase("com.zendavel.qphoto"))||(mAppPackageName.equalsIgnoreCase("com.zendavel.qphotohd"))) {
                String bgmList = "CREATE TABLE if not exists bgmList (_id INTEGER primary key autoincrement, "
                        + "Name text not null, "
                        + "Path text not null "
                        + ");";
                // A file that already has bgmList keeps its existing columns.
                db.execSQL(bgmList);
            }
        }
    }

	/**
	 * Synchronized on the instance and then on the shared static lock, the same order both get
	 * methods use, so a close cannot run while another thread is in the middle of opening.
	 */
	@Override
	public synchronized void close() {
        synchronized (mDatabaseLock){
            // Closes the database object the helper has open; a later get call opens the file
            // again and runs onOpen once more.
            super.close();
        }
}

    /**
     * Runs inside the get call that opened the file, when the stored schema version is lower than
     * the version given to the constructor.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Equal or lower versions do nothing here, so the old-to-new steps run only on a real
        // increase, for example stored 3 and requested 4.
        if(oldVersion < newVersion){
            QCL_GlobalValueDatabase globalValueDatabase = new QCL_GlobalValueDatabase();
            // The same list object is passed to both calls, so whatever the first call places in
            // it is what the second call receives.
            ArrayList<HashMap<String,Object>> oldServerList = new ArrayList<HashMap<String,Object>>();
            // The second step runs only when the first returns true; on false, the upgrade stops
            // after the first call.
            if(globalValueDatabase.beforeUpgradeVersion(db,mContext,oldServerList,oldVersion,newVersion)){
                globalValueDatabase.afterUpgradeVersion(db,mContext,oldServerList,oldVersion,newVersion);
            }
        }
    }

	/**
	 * Synchronized twice, like getWritableDatabase: first the instance monitor, then the static
	 * lock shared with every other instance.
	 */
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
        // Stays null if both attempts fail, so callers must check for null instead of expecting an
        // exception.
        SQLiteDatabase result = null;
        synchronized (mDatabaseLock) {
            try {
                // The first attempt may run onCreate, onUpgrade and onOpen in this thread before
                // it returns.
                result = super.getReadableDatabase();
            } catch (Exception e) {
                DebugLog.log(e);
                // The message text, not the exception type, decides whether the retry closes
                // first.
                String errorMessage = e.getMessage();
                DebugLog.log("QCL_SQLiteDatabaseManager - Exception handle - getReadableDatabase again");

                // retry once, closing first if an unclosed database object caused the failure
                try {
                    // Only a message naming DatabaseObjectNotClosedException causes a close before
                    // the retry; any other failure is retried as it is.
                    if (errorMessage.contains("DatabaseObjectNotClosedException")) {
                        super.close();
                    }

                    // Exactly one retry; a second failure is only logged, and the method then
                    // returns null.
                    result = super.getReadableDatabase();
                } catch (Exception e2) {
                    DebugLog.log(e2);
                }
            }
        }

        // Returns either the opened database or null; no exception leaves this method.
        return result;
    }

	/**
	 * Same double lock as getReadableDatabase, so a read open, a write open and a close are never
	 * in progress at the same time across instances.
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
        // Null is the result when both attempts fail, so callers that write must check it first.
        SQLiteDatabase result = null;
        synchronized(mDatabaseLock) {
            try {
                // On first use this creates the file and runs onCreate, then onOpen, under the
                // locks taken above.
                result = super.getWritableDatabase();
            } catch (Exception e) {
                DebugLog.log(e);
                // As in the read path, the retry choice depends only on the message text.
                String errorMessage = e.getMessage();
                DebugLog.log("QCL_SQLiteDatabaseManager - Exception handle - getWritableDatabase again");

                // retry once, closing first if an unclosed database object caused the failure
                try {
                    // Closing first is tied to this message; other failures go straight to the
                    // retry.
                    if (errorMessage.contains("DatabaseObjectNotClosedException")) {
                        super.close();
                    }

                    // The single retry; if it throws, the exception is logged and the method
                    // returns null.
                    result = super.getWritableDatabase();
                } catch (Exception e2) {
                    DebugLog.log(e2);
                }
            }
        }
        // Returns the database or null; failures are only logged, never rethrown.
        return result;
    }

	
	/**
	 * Picks a file name by comparing the package name, ignoring case, against a fixed list in
	 * order and returning at the first match; for example a package matching the second test
	 * returns DATABASENAME_QPHOTO, "qhoto_db". The package name is looked up again for each test,
	 * and a package not in the list throws a RuntimeException.
	 */
	public static String getDefaultDatabaseName(Context context)
    {
    	if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qmusic")==true)
    		return DATABASENAME_QMUSIC;
    	else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qphoto")==true)
    		return DATABASENAME_QPHOTO; 
    	else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qvideo")==true)
    		return DATABASENAME_QVIDEO; 
    	else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qphotohd")==true)
    		return DATABASENAME_QPHOTOHD;
    	else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qmanager")==true)
    		return DATABASENAME_QMANAGER;
        else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.fujitsu.fujitsumanager")==true)
            return DATABASENAME_QMANAGER_FUJITSU;
        else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.mynasapp.genericqmanager")==true)
            return DATABASENAME_QMANAGER_GENERIC;
        else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qmanagerhd")==true)
            return DATABASENAME_QMANAGERHD;
        else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qsync")==true)
            return DATABASENAME_QSYNC;
        else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qfile")==true
                || QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qfilev3")==true)
            return DATABASENAME_QFILE;
        else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.fujitsu.nasexplorer")==true)
    		return DATABASENAME_QFILE_FUJITSU;
        else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.mynasapp.genericqfile")==true)
            return DATABASENAME_QFILE_GENERIC;        
        else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qmail")==true)
            return DATABASENAME_QMAIL;
        else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qmedia")==true)
            return DATABASENAME_QMEDIA;
        else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qmediatv")==true)
            return DATABASENAME_QMEDIA_TV;
        else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.com.qgetpro")==true)
            return DATABASENAME_QGET;
        else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qvrproclient")==true)
            return DATABASENAME_QVR;
        else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qulala")==true)
            return DATABASENAME_QULALA;
        else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.koicast")==true)
            return DATABASENAME_KOICAST;
        else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.mobile.qumagie")==true)
            return DATABASENAME_QUMAGIE;
        else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qremote")==true)
            return DATABASENAME_QREMOTE;
        else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qvpn.android.2017")==true)
            return DATABASENAME_QVPN;
        else
            throw new RuntimeException("You should assign default database name for your current package name !!");
    }
	
	/**
	 * Goes through getDefaultDatabaseName, so an unknown package throws the same RuntimeException
	 * here. A name equal to "QG_db", ignoring case, gives 13; any other name, such as "qmusic_db",
	 * gives 4.
	 */
	public static int getDefaultDatabaseVersion(Context context)
    {

		// Compares the resolved file name, not the package name, so any package mapped to
		// DATABASENAME_QGET gets the separate version.
		if(getDefaultDatabaseName(context).equalsIgnoreCase(DATABASENAME_QGET))
		{
			return DATABASEVERSION_QGET;
		}
		else
		{
			// Every other default name shares DATABASENAME_QNAP, so raising that constant starts
			// an upgrade for all of those files at once.
			return DATABASEVERSION_QNAP;
		}
    }
}
