/*
 * Sends debug messages to logcat and, when a file logger is set up, to a microlog4android Logger,
 * tagging each message with the thread id and the caller's class, method and line taken from the
 * current stack. Static flags choose the outputs. DEBUG controls the logcat output of log, the
 * StrictMode setup and the file read/write helpers, while DEBUGLOGFile together with a non-null
 * logger controls file output. setEnable(Context, boolean) sets fileDir, which the file helpers
 * resolve names against, and it is the only place logger is built. The timing and login helpers
 * only add a prefix and pass the text to log(String).
 */
package com.lanmetro.debugtools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugLog {

    static private boolean  DEBUG;
    /**
     * Must be true, and setEnable(Context, boolean) must have built logger, before any message
     * reaches the file logger.
     */
    private static boolean  DEBUGLOGFile;
    private static String fileDir          = "";
    private static Logger logger = null;

    //For preference debug/diagnose log
    public static final String PREFERENCES_NAME                             = "qbu_preferences";
    /**
     * isEnableDebugMode only checks whether this key exists and never reads its value.
     */
    public static final String PREFERENCE_DIAGNOSTIC_LOG_ENABLE_INTERNAL_DEBUG_MODE = "diagnostic_log_enable_internal_debug_mode";

    public static final String PREFIX_DBG    = "[DBG]";

    public static void setEnable(boolean enablestatus){
        DEBUG=enablestatus;
    }

    /**
     * Sets the folder of the file values to the app's files folder. The file logger is configured
     * only if DEBUGLOGFile is already true. Otherwise logger keeps its previous value.
     */
    public static void setEnable(Context context, boolean enablestatus) {
        setEnable(enablestatus);
        fileDir = context.getFilesDir().getAbsolutePath();
        if(DEBUGLOGFile){
            PropertyConfigurator c = PropertyConfigurator.getConfigurator(context);
            c.configure();
            logger = LoggerFactory.getLogger();
        }
    }

    public static boolean getEnable(){
        return DEBUG;
    }

    public static void logLoginTimeInfo(String info) {
        info="[QNAPLOG] [LOGINLOG] "+info;
        log(info);
    }

    /**
     * Adds "[QNAPLOG] " and then the tag with no separator, so tag "[Net]" and info "load" log
     * "[QNAPLOG] [Net]load".
     */
    public static void logTimeInfo(String info,String tag){
        info="[QNAPLOG] "+tag+info;
        log(info);
    }

    public static void logTimeStart(String info, String tag) {
        info="[QNAPLOG] "+tag+info+" start";
        log(info);
    }

    public static void logTimeEnd(String info,String tag) {
        info="[QNAPLOG] "+tag+info+" end";
        log(info);
    }

    public static void logLoginTimeStart(String tag) {
        tag="[QNAPLOG] [LOGINLOG] "+tag+" start";
        log(tag);
    }

    /**
     * Adds " : addition" only when addition is non-empty. For example, tag "auth" with addition
     * "ok" gives "[QNAPLOG] [LOGINLOG] auth end : ok".
     */
    public static void logLoginTimeEnd(String tag,String addition) {
        tag="[QNAPLOG] [LOGINLOG] "+tag+" end";
        if (!TextUtils.isEmpty(addition)) {
            tag += " : " + addition;
        }
        log(tag);
    }

    public static void logLoginTimeEnd(String tag) {
        logLoginTimeEnd(tag,"");
    }

    /**
     * Cuts the text into pieces of offset characters each, with a shorter last piece; the piece
     * count is a ceiling division. For example, length 10 and offset 4 give n = 13/4 = 3 pieces:
     * [0,4), [4,8), [8,10). An empty string gives zero pieces. offset must be positive.
     */
    private static String[] splitString(String context, int offset) {
        int n;
        int len = context.length();
        n = (len + offset - 1) / offset;
        String[] result = new String[n];
        int start, end;
        for (int i = 0; i < n; ++i) {
            start = i * offset;
            end = start + offset;
            end = (end < len) ? end : len;
            result[i] = context.substring(start, end);
        }
        return result;
    }

    public static void log(String msgIn){
        // Returns early when neither output is on, so the stack capture below is skipped.
        if(!DEBUG && !DEBUGLOGFile){
            return;
        }

        try {
            long threadId       = Thread.currentThread().getId();
            // The frame is read at a fixed depth below this method, so every wrapper method
            // between the real caller and log moves the reported location up by one frame.
            String className    = Thread.currentThread().getStackTrace()[3].getClassName();//parent
            String fileName     = Thread.currentThread().getStackTrace()[3].getFileName();
            String allClassName = className.substring(className.lastIndexOf(".") + 1);
            String methodName   = Thread.currentThread().getStackTrace()[3].getMethodName();
            int lineNumber      = Thread.currentThread().getStackTrace()[3].getLineNumber();

            if(DEBUG){
                String tag = PREFIX_DBG + "thread: " + threadId;
                String then = "at " + className + "." + methodName + "(" + fileName + ":" + lineNumber + ")" ;
                // Each logcat message holds the location text, one message part and a part marker,
                // and the tag is part of the entry too. The part length is what is left of 4096
                // after the tag, the location and 23 more characters. For example, a 14-character
                // tag and a 60-character location leave 4096 - 97 = 3999 characters per part.
                int surplusLength = 4096 - (tag.length() + then.length() + 23);
                String[] msgArray = splitString(msgIn, surplusLength);
                int msgSize = msgArray.length;
                for (int i=0; i<msgSize; i++) {
                    String msgSend= "\n";
                    // Only split messages get a " - part_i/n" marker, such as part_2/3; a message
                    // that fits in one part just starts a new line after the location.
                    if (msgSize > 1) {
                        msgSend = " - part_" + (i+1) + "/" + msgSize + "\n";
                    }
                    msgSend=then+msgSend+"[ "+msgArray[i]+" ]";
                    Log.d(tag, msgSend);
                }
            }

            // The file logger gets the whole message unsplit, as two debug entries: a timestamped
            // location entry and a timestamped message entry.
            if(DEBUGLOGFile && logger != null){
                String DL = getCurrentDate();
                String then = "["+DL+"] "  + "thread: "+ threadId + " - " + allClassName+"."+methodName+"():"+lineNumber +
                        " at "+ className+"."+methodName+"("+allClassName+".java"+":"+lineNumber+")" ;
                String logMsg = "["+DL+"] "+"[ "+msgIn+" ]";

                logger.debug(PREFIX_DBG + then);
                logger.debug(PREFIX_DBG + logMsg);
            }
        } catch (Exception ex){
            // Goes to the Throwable overload, which prints or writes the stack trace under the
            // same flags.
            log(ex);
        }
    }

    /**
     * Logs at error level whatever DEBUG is. The file entries written here have no PREFIX_DBG,
     * unlike those from log(String).
     */
    public static void logE(String msgIn){
        try{
            long threadId       = Thread.currentThread().getId();
            String className    = Thread.currentThread().getStackTrace()[3].getClassName();//parent
            String allClassName = className.substring(className.lastIndexOf(".")+1);
            String methodName   = Thread.currentThread().getStackTrace()[3].getMethodName();
            int lineNumber      = Thread.currentThread().getStackTrace()[3].getLineNumber();

            String tag=PREFIX_DBG + allClassName + "." + methodName + "():" + lineNumber;
            String then ="at "+className+"."+methodName+"("+allClassName+".java"+":"+lineNumber+")" ;
            String msg=then +"\n"+"[ "+msgIn+" ]";
            Log.e(tag,msg);

            if(DEBUGLOGFile && logger != null)
            {
                String DL = getCurrentDate();
                then = "["+DL+"] "  + "thread: "+ threadId + " - " + allClassName+"."+methodName+"():"+lineNumber +
                        " at "+ className+"."+methodName+"("+allClassName+".java"+":"+lineNumber+")" ;
                String logMsg = "["+DL+"] "+"[ "+msgIn+" ]";

                logger.debug(then);
                logger.debug(logMsg);
            }
        }
        catch(Exception ex){
            log(ex);
        }
    }

    /**
     * Does nothing unless DEBUG is already true. The thread policy only logs disk reads, disk
     * writes and network use, while the VM policy's penaltyDeath ends the process when a leaked
     * SQLite object is found.
     */
    public static void strictMode(){
        if(DEBUG)
        {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()   // or .detectAll() for all detectable problems
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .penaltyLog()
                    .penaltyDeath()
                    .build());
        }
    }

    public static void close(){
        if(logger != null){
            try {
                logger.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void log(Throwable throwableIn){
        if(throwableIn == null){
            return;
        }
        if(DEBUG){
            throwableIn.printStackTrace();
        }

        // Writes toString() and then one "at" line per stack frame, between begin and end markers
        // that share one timestamp and thread id, so the block can be picked out of the log.
        if(DEBUGLOGFile && logger != null){
            String DL = getCurrentDate();
            long threadId = Thread.currentThread().getId();
            String tag = "[" + DL + "] "  + "thread: "+ threadId;
            logger.debug("[" + DL + "] " + "-----stack trace begin: "+tag);
            logger.debug("[" + DL + "] "  +  throwableIn.toString());
            StackTraceElement[] stackTrace = throwableIn.getStackTrace();
            if (stackTrace != null ) {
                for (StackTraceElement element : stackTrace) {
                    logger.debug("[" + DL + "] "  + "at " + element);
                }
            }
            logger.debug("[" + DL + "] "  + "-----stack trace end: "+tag);
        }
    }

    /**
     * Builds a new SimpleDateFormat on each call. The hh field is a 12-hour clock with no AM/PM
     * marker, and S prints plain milliseconds, so 2:05:09 PM plus 7 ms formats as 02.05.09.7.
     */
    private static String getCurrentDate(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh.mm.ss.S");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Returns null when DEBUG is off, the file does not exist or reading fails. Otherwise it
     * returns the text with every line, the last one too, ending in a newline.
     */
    public static String getFileValue(String filename){
        if(!DEBUG){
            return null;
        }

        try{
            StringBuffer content = new StringBuffer();
            File file = new File(fileDir, filename);
            if(file.exists()){
                FileInputStream fis = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(isr);
                String line;
                while ((line = br.readLine()) != null) {
                    content.append(line).append("\n");
                }
                br.close();
                return content.toString();
            }
        }
        catch(IOException ex){
        }
        return null;
    }

    public static boolean appendFileValue(String filename, String value){
        return writeToFile(filename, value, Context.MODE_APPEND);
    }

    public static boolean setFileValue(String filename, String value){
        return writeToFile(filename, value, Context.MODE_PRIVATE);
    }




    public static void dumpLog(Context context) {
        // getExternalCacheDir returns null when external storage is not available, so the internal
        // cache directory is used instead.
        File tmpDir = context.getExternalCacheDir();
        if (tmpDir == null) {
            tmpDir = context.getCacheDir();
        }

        // build the output file for the resulting log
        String logFileName = "logcat_" + DateFormat.format("yyyy_MM_dd_hh_mm_ss", System.currentTimeMillis()) + ".txt";
        File logFile = new File(tmpDir, logFileName);

        // display a dialog to notifiy where the log is located
        new AlertDialog.Builder(context)
                .setMessage("the log file is " + logFile.getAbsolutePath())
                .setPositiveButton("ok", null)
                .show();

        // invoke logcat to dump the current version of the logs to a file
        Process process = null;
        try {
            // logcat -d prints the current buffer and exits, so the read loop below ends. All
            // output is held in memory and then written to the file at once.
            process = Runtime.getRuntime().exec("logcat -d"); // dump the log in a non-blocking fashion
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            StringBuilder log = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                log.append(line + "\n");
            }

            OutputStreamWriter output = new OutputStreamWriter(new FileOutputStream(logFile));
            output.write(log.toString());
            output.flush();
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                // Runs whether or not reading or writing failed, so the logcat process is always
                // cleaned up.
                process.destroy();
            }
        }
    }


    /**
     * Accepts only MODE_PRIVATE, which overwrites, and MODE_APPEND, which adds to the end; the
     * mode becomes FileWriter's append flag. Any other mode, or DEBUG being off, returns false.
     * Each call writes one line that starts with "[" + getCurrentDate() + "] ".
     */
    public static boolean writeToFile(String filename, String value, int mode){
        if(!DEBUG){
            return false;
        }

        if(mode != Context.MODE_PRIVATE && mode != Context.MODE_APPEND ){
            return false;
        }

        try{
            File file = new File(fileDir, filename);
            if(!file.exists()){
                file.createNewFile();
            }

            String DL = getCurrentDate();
            value = "["+DL+"] "+value;
            BufferedWriter br = new BufferedWriter(new FileWriter(file, mode == Context.MODE_APPEND));
            br.write(value);
            br.newLine();
            br.flush();
            br.close();
            return true;
        }
        catch(IOException ex){
        }
        return false;
    }

    /**
     * Unlike the read and write helpers, this runs even when DEBUG is off, and the result of
     * delete() is not reported.
     */
    public static void deleteFile(String filename){
        File file = new File(fileDir, filename);
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * Returns true whenever the key exists, whatever value it holds, even false. Otherwise the
     * caller's bDebug is returned.
     */
    public static boolean isEnableDebugMode(Context context, boolean bDebug) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (sp.contains(PREFERENCE_DIAGNOSTIC_LOG_ENABLE_INTERNAL_DEBUG_MODE)) {
            return true;
        }
        return bDebug;
    }

}
