/*
 * Static debug logger. log and logE build a caller tag from the call stack (thread id, class,
 * method and line) and send it to logcat. When file logging is on and a logger has been
 * configured, they also write it to a file logger as two timestamped lines. All switches are
 * shared static fields. setEnable(Context, boolean) must run before setEnable(boolean), because
 * the latter reads the stored context to build fileDir. The file helpers read and write plain text
 * files under fileDir, and only act while DEBUG is true.
 */
package com.zendavel.common.debug;

import android.content.Context;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugLog {
	/**
	 * DEBUG gates logcat output from log, the StrictMode setup and every read and write in
	 * getFileValue and writeToFile.
	 */
	private static boolean DEBUG = false;
	/**
	 * When true, setEnable(Context, boolean) configures the file logger, and log, logE and
	 * log(Throwable) also write to it.
	 */
	private static boolean DEBUGLOGFile = false;
	private static Logger logger = null;
	
	private static Context context = null;
	/**
	 * Set by setEnable to the app's folder under external storage's Android/data; every file
	 * helper resolves its file name against it.
	 */
	private static String fileDir = "";
	
	public static void setEnable(boolean enable) {
		DebugLog.DEBUG = enable;
		// Reads the stored context, so the two-argument overload must have stored one first.
		DebugLog.fileDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/"+DebugLog.context.getPackageName();
	}
	
	public static void setEnable(Context in_context, boolean enable) {
		context = in_context;
		setEnable(enable);
		// Without file logging the logger stays null, and every file branch below is skipped.
		if (DebugLog.DEBUGLOGFile == true) {
			PropertyConfigurator.getConfigurator(context).configure();
			DebugLog.logger = LoggerFactory.getLogger();
		}
	}
	
	public static boolean getEnable() {
		return DebugLog.DEBUG;
	}
	
	public static void log(String msg) {
		// When both switches are off, nothing happens, not even the stack walk.
		if ((DebugLog.DEBUG == true) || (DebugLog.DEBUGLOGFile == true)) {
			try {
				long threadID = Thread.currentThread().getId();
		        // Index 3 is taken as the frame that called log, since the frames above it are the
		        // stack-walking calls and this method.
		        String strFullClassName = Thread.currentThread().getStackTrace()[3].getClassName();  
		        // Keeps the simple name: for a.b.C the last dot gives "C", and a name with no dot
		        // gives -1+1=0, so the whole name is kept.
		        String strClassName = strFullClassName.substring(strFullClassName.lastIndexOf(".")+1);  
		        String strMethodName = Thread.currentThread().getStackTrace()[3].getMethodName();
		        int intLineNumber = Thread.currentThread().getStackTrace()[3].getLineNumber();
		        if (DebugLog.DEBUG == true) {
		        	Log.d("thread: "+threadID +" - "+strClassName+"."+strMethodName+"():"+intLineNumber, "at "+strFullClassName+"."+strMethodName+"("+strClassName+".java:"+intLineNumber+")\n"+"[ "+msg+" ]");
		        }
		        if ((DebugLog.DEBUGLOGFile == true) && (DebugLog.logger != null)) {
			        String strCurDate = getCurrentDate();
			        String msg0 = "["+strCurDate+"] "+"thread: "+threadID+" - "+strClassName+"."+strMethodName+"():"+intLineNumber+" at "+strFullClassName+"."+strMethodName+"("+strClassName+".java:"+intLineNumber+")";
			        String msg1 = "["+strCurDate+"] "+"[ "+msg+" ]";
		        	DebugLog.logger.debug(msg0);
		        	DebugLog.logger.debug(msg1);
		        }
			} catch (Exception e) {
				// Resolves to log(Throwable), not back to this method, because e is an Exception.
				log(e);
			}
		}
	}

	/**
	 * Unlike log, always writes to logcat at error level with no DEBUG check and no thread id in
	 * the tag; the file copy still needs file logging and a logger.
	 */
	public static void logE(String msg) {
		try {
			long threadID = Thread.currentThread().getId();
	        String strFullClassName = Thread.currentThread().getStackTrace()[3].getClassName();  
	        String strClassName = strFullClassName.substring(strFullClassName.lastIndexOf(".")+1);  
	        String strMethodName = Thread.currentThread().getStackTrace()[3].getMethodName();
	        int intLineNumber = Thread.currentThread().getStackTrace()[3].getLineNumber();
	        Log.e(strClassName+"."+strMethodName+"():"+intLineNumber, "at "+strFullClassName+"."+strMethodName+"("+strClassName+".java:"+intLineNumber+")\n"+"[ "+msg+" ]");
	        if ((DebugLog.DEBUGLOGFile == true) && (DebugLog.logger != null)) {
		        String strCurDate = getCurrentDate();
		        String msg0 = "["+strCurDate+"] "+"thread: "+threadID+" - "+strClassName+"."+strMethodName+"():"+intLineNumber+" at "+strFullClassName+"."+strMethodName+"("+strClassName+".java:"+intLineNumber+")";
		        String msg1 = "["+strCurDate+"] "+"[ "+msg+" ]";
	        	DebugLog.logger.debug(msg0);
	        	DebugLog.logger.debug(msg1);
	        }
		} catch (Exception e) {
			log(e);
		}
	}
	
	/**
	 * Applies only while DEBUG is on, so call it after setEnable. The thread policy only logs disk
	 * and network use, while penaltyDeath on the VM policy ends the process when a leaked SQLite
	 * object is found.
	 */
	public static void strictMode() {
		if (DebugLog.DEBUG == true) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
	        .detectDiskReads()
	        .detectDiskWrites()
	        .detectNetwork()
	        .penaltyLog()
	        .build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
	        .detectLeakedSqlLiteObjects()
	        .penaltyLog()
	        .penaltyDeath()
	        .build());
		}
	}
	
	/**
	 * Closes the file logger if one was configured; an IOException is printed, not rethrown.
	 */
	public static void close() {
		//End logging
		if(DebugLog.logger!=null)
			try {
				DebugLog.logger.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Null is ignored. Logcat gets the trace only with DEBUG. The file gets begin and end lines
	 * tagged with the thread id around toString and one "at" line per frame, all under one
	 * timestamp taken once.
	 */
	public static void log(Throwable e) {
		if (e != null) {
			if (DebugLog.DEBUG == true) {
				e.printStackTrace();
			}
			if ((DebugLog.DEBUGLOGFile == true) && (DebugLog.logger != null)) {
		        String strCurDate = getCurrentDate();
		        long threadID = Thread.currentThread().getId();
		        String msgThreadID = "["+strCurDate+"] "+"thread: "+threadID;
				logger.debug("["+strCurDate+"] "+"-----stack trace begin: "+msgThreadID);
				logger.debug("["+strCurDate+"] "+e.toString());
				StackTraceElement[] stack = e.getStackTrace();
				if(stack!=null){
					for (StackTraceElement element : stack) {
						logger.debug("["+strCurDate+"] "+"at " + element);
					}
				}
				logger.debug("["+strCurDate+"] "+"-----stack trace end: "+msgThreadID);
			}
		}
	}
	
	private static String getCurrentDate() {		
        // A new formatter is built on each call. "S" prints milliseconds without zero padding, so
        // 5 ms shows as ".5" and 500 ms as ".500".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.S");
        Date curDate = new Date(System.currentTimeMillis()); 
        String strCurDate = formatter.format(curDate); 
        return strCurDate;
	}
	
	/**
	 * Returns the whole file with every line ending in "\n", the last included. Returns null when
	 * DEBUG is off, when the file is missing or when an IOException occurs.
	 */
	public static String getFileValue(String filename) {
		String fileValue = null;
		if (DebugLog.DEBUG) {
			try {
				StringBuffer outStringBuf = new StringBuffer();
				File runlogFile = new File(DebugLog.fileDir, filename);
				if(runlogFile.exists()) { //read last time log
					FileInputStream fIn = new FileInputStream(runlogFile);
					InputStreamReader isr = new InputStreamReader(fIn);
					BufferedReader inBuff = new BufferedReader(isr);
					String inputLine;
					do {
						inputLine = inBuff.readLine();
						if(inputLine==null)
							break;
						outStringBuf.append(inputLine).append("\n");	
					}while (true);
					inBuff.close();		
					return outStringBuf.toString();
				}
			} catch (IOException e) { }			
		}		
		return fileValue;
	}
	
	public static boolean appendFileValue(String filename, String value) {
		return writeToFile(filename, value, Context.MODE_APPEND);
	}

	/**
	 * MODE_WORLD_WRITEABLE is passed only so that writeToFile overwrites; the mode is not applied
	 * to the file itself.
	 */
	public static boolean setFileValue(String filename, String value) {
		return writeToFile(filename, value, Context.MODE_WORLD_WRITEABLE);
	}
	
	/**
	 * Accepts only the three listed Context modes, and returns false for any other mode or when
	 * DEBUG is off. Writes one timestamp-prefixed line and returns true only after write, flush
	 * and close have finished.
	 */
	public static boolean writeToFile(String filename,String value, int writeOrAppendMode) {
		boolean result = false;
		if (DebugLog.DEBUG) {
			if (writeOrAppendMode == Context.MODE_WORLD_READABLE || writeOrAppendMode == Context.MODE_WORLD_WRITEABLE || writeOrAppendMode == Context.MODE_APPEND) {
				try
				{
					File runlogFile = new File(DebugLog.fileDir, filename);
					if (!runlogFile.exists()){
						runlogFile.createNewFile();
					}
					String strCurDate = getCurrentDate();
					String logString = "["+strCurDate+"] "+value;
					boolean appendString = false;
					// Only MODE_APPEND appends; the other two modes truncate the file, so
					// setFileValue leaves just the new line.
					if (writeOrAppendMode == Context.MODE_APPEND) {
						appendString = true;
					}
					BufferedWriter bufw = new BufferedWriter(new FileWriter(runlogFile, appendString));
					try {
						bufw.write(logString);
						bufw.newLine();
						bufw.flush();
					} finally {
						bufw.close();
					}
			        result = true;
				}catch (IOException e) { }
			}
		}
		return result;
	}
	
	/**
	 * Unlike the other file helpers, this does not check DEBUG; fileDir is still only set by
	 * setEnable.
	 */
	public static void deleteFile(String filename) {
		File runlogFile = new File(DebugLog.fileDir, filename);
		if(runlogFile.exists())
			runlogFile.delete();
	}

}
