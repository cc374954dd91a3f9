package com.vellafen.nwresultslib.Utils;

import android.util.Log;

import com.vellafen.nwresultslib.NwResultsLibConstants;

/******************************************************************************
 * @file Utils/NwLog.java
 * @brief
 *	- Provides methods to visualize debug information for Results Library debugging purposes 
 *
 *****************************************************************************/
// =====================================================================================================================
public class NwLog
{
	/**
	 * Static state shared by every caller in the process; setLogTag, setLogEnabled and setLogLevel
	 * change it for all of them.
	 */
	private static String 	nwLogTag 	= "NwLog";
	private static boolean 	logEnabled 	= false;
	/**
	 * Threshold on the android.util.Log priority scale (DEBUG 3, INFO 4, WARN 5, ERROR 6). A
	 * message passes when its priority is at or above it, and the logging methods also require
	 * setLogEnabled(true).
	 */
	private static int 		logLevel 	= NwResultsLibConstants.NwLogLevel.NwLogLevelError.GetValue();

	// ---------------------------------------------------------------------------------------------------------------------
	/**
	 * Send a DEBUG log message.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public static int d(String msg)
	{
		return d(nwLogTag, msg);
	}

	/**
	 * Send a DEBUG log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually identifies the class or activity where the log
	 *            call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static int d(String tag, String msg)
	{
		// Returns the byte count from Log.d, or 0 when suppressed. With threshold 6 (ERROR) this
		// is dropped; with threshold 3 it goes through.
		return (logEnabled && (logLevel <= Log.DEBUG)) ? Log.d(tag, msg) : 0;
	}

	/**
	 * Send a DEBUG log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually identifies the class or activity where the log
	 *            call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static int d(String tag, String msg, Throwable tr)
	{
		return (logEnabled && (logLevel <= Log.DEBUG)) ? Log.d(tag, msg, tr) : 0;
	}

	/**
	 * Send a DEBUG log message.
	 * 
	 * @param format
	 *            String format of the message created by the caller.
	 * @param args
	 *            Optional list of arguments.
	 */
	public static int d(String format, Object... args)
	{
		// Overload resolution picks d(String) or d(String, String) first, so d("a", "b") is tag
		// plus message, not a format. The varargs form is used only for other argument types or
		// counts. String.format runs even when logging is off.
		return d(String.format(format, args));
	}
	// ---------------------------------------------------------------------------------------------------------------------
	/**
	 * Send an ERROR log message.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public static int e(String msg)
	{
		return e(nwLogTag, msg);
	}

	/**
	 * Send an ERROR log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually identifies the class or activity where the log
	 *            call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static int e(String tag, String msg)
	{
		return (logEnabled && (logLevel <= Log.ERROR)) ? Log.e(tag, msg) : 0;
	}

	/**
	 * Send an ERROR log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually identifies the class or activity where the log
	 *            call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static int e(String tag, String msg, Throwable tr)
	{
		return ((logEnabled && (logLevel <= Log.ERROR))) ? Log.e(tag, msg, tr) : 0;
	}
	
	/**
	 * Send an ERROR log message.
	 * 
	 * @param format
	 *            String format of the message created by the caller.
	 * @param args
	 *            Optional list of arguments.
	 */
	public static int e(String format, Object... args)
	{
		// Formatted text goes out under the default tag; the same overload rules as d apply.
		return e(String.format(format, args));
	}

	// ---------------------------------------------------------------------------------------------------------------------
	/**
	 * Send a INFO log message.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public static int i(String msg)
	{
		return i(nwLogTag, msg);
	}

	/**
	 * Send an INFO log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually identifies the class or activity where the log
	 *            call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static int i(String tag, String msg)
	{
		return (logEnabled && (logLevel <= Log.INFO)) ? Log.i(tag, msg) : 0;
	}

	/**
	 * Send an INFO log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually identifies the class or activity where the log
	 *            call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static int i(String tag, String msg, Throwable tr)
	{
		return (logEnabled && (logLevel <= Log.INFO)) ? Log.i(tag, msg, tr) : 0;
	}

	/**
	 * Send an INFO log message.
	 * 
	 * @param format
	 *            String format of the message created by the caller.
	 * @param args
	 *            Optional list of arguments.
	 */
	public static int i(String format, Object... args)
	{
		// Formatting happens before the enabled and level checks.
		return i(String.format(format, args));
	}
	
	// ---------------------------------------------------------------------------------------------------------------------
	/**
	 * Checks to see whether or not a log for the specified tag is loggable at the DEBUG level.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually identifies the class or activity where the log
	 *            call occurs.
	 * @return true if the tag is loggable at the DEBUG level
	 */
	public static boolean isLoggable(String tag)
	{
		// Consults only Android's per-tag logging setting; logEnabled and logLevel play no part.
		return Log.isLoggable(tag, Log.DEBUG);
	}
	
	// ---------------------------------------------------------------------------------------------------------------------
    /**
     * Enables or disables logging.
     * 
     * @param enabled
     */
    public static void setLogEnabled(boolean enabled)
    {
        NwLog.logEnabled = enabled;
    }

    /**
	 * Returns true if logging is enabled and the given level is not below the current log level.
	 * 
	 * @param logLevel
	 *            The level to check.
	 */
	public static boolean isLogLevelEnabled(int logLevel)
	{
		 return logEnabled && (NwLog.logLevel <= logLevel);
	}

	/**
	 * Sets the tag used by the methods that take no tag.
	 * 
	 * @param logTag
	 *            The tag to use.
	 */
	public static void setLogTag(String logTag)
	{
		// Only the overloads without a tag argument use this value.
		NwLog.nwLogTag = logTag;
	}
	
	/**
	 * Returns the current logging status.
	 * 
	 * @return the logEnabled
	 */
	public static boolean isLogEnabled()
	{
		return logEnabled;
	}

	/**
	 * Send a WARNING log message.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public static int w(String msg)
	{
		return w(nwLogTag, msg);
	}

    /**
     * Send a WARNING log message and log the exception.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or activity where the log
     *            call occurs.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    public static int w(String tag, String msg, Throwable tr)
    {
        // Needs both the enable flag and a threshold at or below WARN (5).
        return (logEnabled && (logLevel <= Log.WARN)) ? Log.w(tag, msg, tr) : 0;
    }

	/**
	 * Send a WARNING log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually identifies the class or activity where the log
	 *            call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static int w(String tag, String msg)
	{
		return ((logEnabled && (logLevel <= Log.WARN))) ? Log.w(tag, msg) : 0;
	}

	/**
	 * Send a WARNING log message.
	 * 
	 * @param format
	 *            String format of the message created by the caller.
	 * @param args
	 *            Optional list of arguments.
	 */
	public static int w(String format, Object... args)
	{
		return w(String.format(format, args));
	}

	/**
	 * No range check: a value above 6 fails every threshold comparison, and one at or below 3
	 * passes them all.
	 */
	public static void setLogLevel(int logLevel)
	{
		NwLog.logLevel = logLevel;
	}
}
