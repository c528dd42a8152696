/*
 * Wraps android.util.Log with a tag, an optional message prefix and per-level switches, and can
 * point a PrintStream at a named file in external storage for stack traces. Each level method
 * prints to the console only when its level flag is set, then hands the message and a level name
 * to writeLogToFile. setLogFile opens or reopens the file stream through createFileStream, while
 * clearLogFile and getLogFileContents open the same file afresh on each call. Once
 * createFileStream finds storage unmounted it clears mWriteLogFile, which stays off until
 * setupFileLogging turns it on again.
 */
package com.torvotor.mbs.pk.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Calendar;

public class LogUtil {

	public final String ERRORLOG = "ErrorLog";
	public static final int DEV_MODE = 0;
	public static final int QA_MODE = 1;
	public static final int PROD_MODE = 2;

	/**
	 * Stream that exception() writes stack traces to; only createFileStream assigns it, so it
	 * stays null until setLogFile succeeds.
	 */
	private PrintStream printStream;
	private String mLogTag = "Logger";
	private String mLogMessagePrefix = "";
	/**
	 * No code in this class changes this flag, so console output is decided by the per-level flags
	 * alone.
	 */
	private boolean mWriteLogConsole = true; 

	private boolean mWriteLogFile = true;   
	/**
	 * 100 * 1024 * 1024 = 104,857,600 bytes; it is stored here and returned by getMaxLogFileSize.
	 */
	private long mMaxLogFileSize = 100*1024*1024;
	private boolean mWriteDebug=true;
	private boolean mWriteError=true;
	private boolean mWriteInfo=true;
	private boolean mWriteVerbose=true;
	private boolean mWriteWarn=true;
	private String mLogFileName="pk_log.txt";
	public LogUtil() {

	}
	public LogUtil(String logTag) {
		this.mLogTag = logTag;
		this.mWriteDebug=true;
		this.mWriteError=true;
		this.mWriteInfo=true;
		this.mWriteVerbose=true;
		this.mWriteWarn = true;
		this.mWriteLogFile=true;
	}
	/**
	 * A false consoleLogs clears every level flag; file logging keeps its default of true.
	 */
	public LogUtil(String logTag, boolean consoleLogs) {
		if(consoleLogs) {
			this.mWriteDebug=true;
			this.mWriteError=true;
			this.mWriteInfo=true;
			this.mWriteVerbose=true;
			this.mWriteWarn = true;
		}else {
			this.mWriteDebug=false;
			this.mWriteError=false;
			this.mWriteInfo=false;
			this.mWriteVerbose=false;
			this.mWriteWarn = false;
		}
		this.mLogTag = logTag;

	}
	public LogUtil(String logTag, boolean consoleLogs, boolean fileLogs) {
		this.mLogTag = logTag;
		if(consoleLogs) {
			this.mWriteDebug=true;
			this.mWriteError=true;
			this.mWriteInfo=true;
			this.mWriteVerbose=true;
			this.mWriteWarn = true;
		}else {
			this.mWriteDebug=false;
			this.mWriteError=false;
			this.mWriteInfo=false;
			this.mWriteVerbose=false;
			this.mWriteWarn = false;
		}
		this.mWriteLogFile = fileLogs;
	}
	/**
	 * This form leaves mWriteLogFile at its default of true.
	 */
	public LogUtil(String logTag, boolean debugLogs, boolean errorLogs, boolean infoLogs, boolean verboseLogs, 
			boolean warningLogs) {
		this.mWriteDebug=debugLogs;
		this.mWriteError=errorLogs;
		this.mWriteInfo=infoLogs;
		this.mWriteVerbose=verboseLogs;
		this.mWriteWarn = warningLogs;
		this.mLogTag = logTag;
	}

	public LogUtil(String logTag, boolean debugLogs, boolean errorLogs, boolean infoLogs, 
			boolean verboseLogs, boolean warningLogs, boolean fileLogs) {
		this.mWriteDebug = debugLogs;
		this.mWriteError = errorLogs;
		this.mWriteInfo = infoLogs;
		this.mWriteVerbose = verboseLogs;
		this.mWriteWarn = warningLogs;
		this.mWriteLogFile = fileLogs;
		this.mLogTag = logTag;
	}

	public void setLogMessagePrefix(String messagePrefix) {
		// The separator is added here, so prefix "BT" makes a console line read "BT - message";
		// writeLogToFile gets the message without the prefix.
		this.mLogMessagePrefix = messagePrefix + " - ";
	}

	public void setLogTag(String logTag) {
		this.mLogTag = logTag;
	}

	/** Default is true */
	public void setupFileLogging(boolean writeLogFiles) {
		this.mWriteLogFile = writeLogFiles;
	}


	public void setLogFile( String logFile, boolean writeAppendFlag) {
		if(!mWriteLogFile) {
			return;
		}
		// A null name or a name of zero or one character is ignored, keeping the previous file
		// name and stream.
		if(logFile == null || logFile.length() <=1) {
			return;
		}
		this.mLogFileName = logFile;
		this.createFileStream(writeAppendFlag);
	}

	public void setDebugLogs( boolean debugLogs){
		this.mWriteDebug=debugLogs;
	}

	public void setErrorLogs( boolean errorLogs){
		this.mWriteError=errorLogs;
	}

	public void setInfoLogs( boolean infoLogs){
		this.mWriteInfo=infoLogs;
	}

	public void setWarningLogs( boolean warningLogs){
		this.mWriteWarn=warningLogs;
	}

	public void setVerboseLogs( boolean verboseLogs){
		this.mWriteVerbose=verboseLogs;
	}

	public void d(String message) {
		// Console output needs both the shared console flag and this level's flag; writeLogToFile
		// is called whatever the flags say, and the other level methods follow the same pattern.
		if(mWriteLogConsole && mWriteDebug) {
			Log.d(mLogTag, mLogMessagePrefix + message);
		}
		this.writeLogToFile(message, "DEBUG");
	}

	public void e(String message) {
		if(mWriteLogConsole && mWriteError) {
			Log.e(mLogTag, mLogMessagePrefix + message);
		}
		this.writeLogToFile(message, "ERROR");
	}

	public void v(String message) {
		if(mWriteLogConsole && mWriteVerbose) {
			Log.v(mLogTag, mLogMessagePrefix + message);
		}
		this.writeLogToFile(message, "VERBOSE");
	}

	public void i(String message) {
		if(mWriteLogConsole && mWriteInfo) {
			Log.i(mLogTag, mLogMessagePrefix + message);
		}
		this.writeLogToFile(message, "INFO");
	}

	public void w(String message) {
		if(mWriteLogConsole && mWriteWarn) {
			Log.w(mLogTag, mLogMessagePrefix + message);
		}
		this.writeLogToFile(message, "WARN");
	}

	public void exception(Exception e){

		// Any exception raised while printing is caught and logged at info level, so this method
		// does not throw to its caller.
		try{
			if(mWriteLogConsole){
				e.printStackTrace();
			}
			if(mWriteLogFile){
				e.printStackTrace(this.printStream);
			}
		}
		catch( Exception ex ){
			Log.i(this.mLogTag, "Exception in exception: " + e);
		}
	}

	synchronized private void writeLogToFile(String logMsg, String logLevel) {
	}

	private String getTime() {
		Calendar aCalendar = Calendar.getInstance();
		aCalendar.setTimeInMillis(System.currentTimeMillis());
		StringBuilder sb = new StringBuilder();
		sb.append(aCalendar.get(Calendar.DAY_OF_MONTH)).append("/").append(aCalendar.get(Calendar.MONTH)).append("/")
		.append(aCalendar.get(Calendar.YEAR)).append(" ").append(aCalendar.get(Calendar.HOUR)).append(":")
		.append(aCalendar.get(Calendar.MINUTE)).append(":").append(aCalendar.get(Calendar.SECOND));
		return sb.toString();
	}

	private void createFileStream(boolean writeAppendFlag) {
		if(!mWriteLogFile) {
			return;
		}
		//check if the external storage is mounted

		String state = Environment.getExternalStorageState();

		// Only MEDIA_MOUNTED, which means read-write, passes; a read-only or absent volume takes
		// the else branch.
		if (state.equals(Environment.MEDIA_MOUNTED) && !state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) ) {
			//write the log file
			FileOutputStream fillOutputStream=null;
			try {
				File file = new File(Environment.getExternalStorageDirectory(), mLogFileName);
				Log.i(this.mLogTag, "SD CARD FileName "+file.getAbsolutePath());
				// A false flag opens with PrintStream(File), which truncates the file. A true flag
				// opens in append mode.
				PrintStream previousStream = this.printStream;
				if(!writeAppendFlag) {
					this.printStream = new PrintStream(file);

				} else {
					fillOutputStream = new FileOutputStream(file,true);
					this.printStream = new PrintStream(fillOutputStream);
				} 
				// The old stream is closed only after the new one is in place, so if opening the
				// new file throws, printStream still points at the old, still open stream.
				if(previousStream != null) {
					previousStream.close();
				}
			} catch (Exception e) {
				Log.i(this.mLogTag, "Exception in CreateFileStream: " + e.getMessage());
			}
		} else {
			Log.i(this.mLogTag, "SDCard is NOT mounted");
			// With this off, later setLogFile calls return early and exception() skips the file.
			mWriteLogFile = false;
		}
	}

	private boolean checkLogWriteEligibility(String logLevel) {
		boolean eligibility = false;
		if(logLevel.equalsIgnoreCase("INFO")) {
			eligibility = this.mWriteInfo;
		} else if(logLevel.equalsIgnoreCase("DEBUG")) {
			eligibility = this.mWriteDebug;
		} else if(logLevel.equalsIgnoreCase("ERROR")) {
			eligibility = this.mWriteError;
		} else if(logLevel.equalsIgnoreCase("VERBOSE")) {
			eligibility = this.mWriteVerbose;
		} else if(logLevel.equalsIgnoreCase("WARN")) {
			eligibility = this.mWriteWarn;
		} else {
			eligibility = true;
		}
		return eligibility;
	}


	public void setMaxLogFileSize( int maxLogFileSize) {
		// Converts megabytes to bytes in int arithmetic before widening to long: 5 gives
		// 5,242,880; an argument of 2048 or more overflows int before the assignment.
		maxLogFileSize = maxLogFileSize*1024*1024;
		this.mMaxLogFileSize = maxLogFileSize;
	}


	public long getMaxLogFileSize() {
		return this.mMaxLogFileSize;
	}

	public void clearLogFile() {
		File file = new File(Environment.getExternalStorageDirectory(), mLogFileName);
		PrintWriter printWriter;
		try {
			// PrintWriter(File) truncates the file, so afterwards it holds only the marker
			// sentence; printStream is not reopened here.
			printWriter = new PrintWriter(file);
			printWriter.print("Cleared previous data that was logged before.");
			printWriter.close();
		} catch (FileNotFoundException e) {
			Log.i(this.mLogTag, "Exception in clearLogFile: " + e.getMessage());
		}
	}

	public String getLogFileContents() {
		Log.i(this.mLogTag, "getLogFileContents - log file name: " + this.mLogFileName);
		String logFileName = null;
		File file = null;
		BufferedReader reader = null;
		try {
			file = new File(Environment.getExternalStorageDirectory(), this.mLogFileName);
			reader = new BufferedReader(new FileReader(file));
			String line;
			StringBuilder stringBuilder = new StringBuilder();

			// A '\n' is appended after every line, so a file with lines "a" and "b" yields
			// "a\nb\n" whatever line endings it used.
			while((line = reader.readLine()) != null) {
				stringBuilder.append(line);
				stringBuilder.append('\n');
			}
			logFileName = stringBuilder.toString();
			reader.close();
			reader = null;
		} catch (FileNotFoundException e) {
			Log.i(this.mLogTag, "Exception in getLogFileContents: " + e.getMessage());
		} catch (IOException e) {
			Log.i(this.mLogTag, "Exception in getLogFileContents: " + e.getMessage());
		}

		// Null when the file cannot be opened or read; an empty string for an empty file.
		return logFileName;
	}
}
