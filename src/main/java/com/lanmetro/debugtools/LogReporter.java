package com.lanmetro.debugtools;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Diagnostic log recorder. Its state (log-report UI shown, recording on, filter) is kept in the
 * "qbu_preferences" file. While recording, the app's own logcat lines that contain the filter
 * string (DebugLog writes its lines with the "[DBG]" prefix) are appended to a file in the app's
 * files folder; zipLogger packs that file for a report.
 */
public class LogReporter {

    private static final String PREFERENCE_SHOW_LOG_REPORT_UI = "log_report_ui_show";
    private static final String PREFERENCE_LOG_REPORTER_ENABLE = "log_reporter_enable";
    private static final String PREFERENCE_LOG_REPORTER_FILTER = "log_reporter_filter";
    private static final String LOGGER_FOLDER = "logger";
    private static final String LOGGER_FILE = "logger.txt";
    private static final String LOGGER_ZIP = "logger.zip";

    private static LogReporter instance = null;

    private Writer writer = null;
    private Process process = null;

    public static synchronized LogReporter sharedInstance() {
        if (instance == null) {
            instance = new LogReporter();
        }
        return instance;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(DebugLog.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static File getLoggerFile(Context context) {
        File folder = new File(context.getFilesDir(), LOGGER_FOLDER);
        folder.mkdirs();
        return new File(folder, LOGGER_FILE);
    }

    public static boolean isShowLogReportUI(Context context) {
        return getPreferences(context).getBoolean(PREFERENCE_SHOW_LOG_REPORT_UI, false);
    }

    public static void showLogReportUI(Context context) {
        getPreferences(context).edit().putBoolean(PREFERENCE_SHOW_LOG_REPORT_UI, true).commit();
    }

    /**
     * Hides the log-report entries and stops recording, since its switch is no longer reachable.
     */
    public static void closeLogReportUI(Context context) {
        getPreferences(context).edit().putBoolean(PREFERENCE_SHOW_LOG_REPORT_UI, false).commit();
        setLogReorter(context, false);
    }

    public static boolean getLogReorterEnabled(Context context) {
        return getPreferences(context).getBoolean(PREFERENCE_LOG_REPORTER_ENABLE, false);
    }

    /**
     * True when recording is on with this filter.
     */
    public static boolean isLogReorterEnabled(Context context, String filter) {
        return getLogReorterEnabled(context)
                && filter != null && filter.equals(getPreferences(context).getString(PREFERENCE_LOG_REPORTER_FILTER, null));
    }

    public static void setLogReorter(Context context, boolean enable) {
        setLogReorter(context, enable, getPreferences(context).getString(PREFERENCE_LOG_REPORTER_FILTER, ""));
    }

    /**
     * Turning recording on also shows the log-report UI, so the developer screen can turn it off.
     */
    public static void setLogReorter(Context context, boolean enable, String filter) {
        getPreferences(context).edit().putBoolean(PREFERENCE_LOG_REPORTER_ENABLE, enable)
                .putString(PREFERENCE_LOG_REPORTER_FILTER, filter).commit();
        sharedInstance().StopRecord();
        if (enable) {
            showLogReportUI(context);
            sharedInstance().StartRecord(context.getApplicationContext(), filter);
        }
    }

    /**
     * Turns DebugLog's logcat output on and copies the lines containing the filter to the log file
     * from a reader thread on "logcat", which gives an app its own lines only.
     */
    public synchronized void StartRecord(Context context, final String filter) {
        StopRecord();
        DebugLog.setEnable(true);
        try {
            writer = new FileWriter(getLoggerFile(context), true);
        } catch (IOException e) {
            DebugLog.log(e);
            return;
        }
        final Writer out = writer;
        new Thread() {
            @Override
            public void run() {
                try {
                    Process logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time"});
                    synchronized (LogReporter.this) {
                        if (writer != out) {
                            logcat.destroy();
                            return;
                        }
                        process = logcat;
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (filter == null || filter.isEmpty() || line.contains(filter)) {
                            synchronized (LogReporter.this) {
                                if (writer != out) {
                                    break;
                                }
                                out.write(line);
                                out.write("\n");
                                out.flush();
                            }
                        }
                    }
                } catch (IOException e) {
                    DebugLog.log(e);
                }
            }
        }.start();
    }

    public synchronized void StopRecord() {
        if (process != null) {
            process.destroy();
            process = null;
        }
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                DebugLog.log(e);
            }
            writer = null;
        }
    }

    /**
     * Deletes the recorded log and its last zip.
     */
    public static void cleanLoggerFile(Context context) {
        getLoggerFile(context).delete();
        new File(context.getCacheDir(), LOGGER_ZIP).delete();
    }

    /**
     * Packs the recorded log into a zip in the cache folder and returns its Uri.
     */
    public static Uri zipLogger(Context context) throws IOException {
        File log = getLoggerFile(context);
        File zip = new File(context.getCacheDir(), LOGGER_ZIP);
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        try {
            zos.putNextEntry(new ZipEntry(LOGGER_FILE));
            if (log.exists()) {
                FileInputStream in = new FileInputStream(log);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        zos.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                }
            }
            zos.closeEntry();
        } finally {
            zos.close();
        }
        return Uri.fromFile(zip);
    }
}
