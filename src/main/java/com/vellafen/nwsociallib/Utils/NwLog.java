/*
 * Wraps android.util.Log behind two static settings. A message is written only when logging is
 * enabled and the configured level is at or below the level of the call. Each severity has a
 * printf-style overload that formats and then uses the default tag, a message-only overload that
 * uses the settable default tag, and tag and tag-with-throwable overloads that perform the check.
 * A filtered call returns 0; otherwise the return value of the matching Log call is passed back.
 */
package com.vellafen.nwsociallib.Utils;

import android.util.Log;

import com.vellafen.nwsociallib.NwSocialLibConstants;

public class NwLog
{
    private static String nwLogTag = "NwLog";
    /**
     * Compared directly with Log.DEBUG, INFO, WARN and ERROR, so values given to setLogLevel
     * belong on that same scale.
     */
    private static int logLevel = NwSocialLibConstants.NwLogLevel.NwLogLevelError.GetValue();
    /**
     * Off at start, so nothing is written until setLogEnabled(true) is called, whatever the level.
     */
    private static boolean logEnabled = false;


    /**
     * Formatting runs before the enabled and level check, so it costs time even when the output is
     * dropped. A call with exactly two String arguments resolves to the tag overload, not this
     * one.
     */
    public static int d(String format, Object... args)
    {
        return d(String.format(format, args));
    }

    public static int d(String msg)
    {
        return  d(nwLogTag, msg);
    }

    public static int d(String tag, String msg)
    {
        return (logEnabled && logLevel <= Log.DEBUG) ? Log.d(tag, msg) : 0;
    }

    public static int d(String tag, String msg, Throwable tr)
    {
        return (logEnabled && logLevel <= Log.DEBUG) ? Log.d(tag, msg, tr) : 0;
    }

    public static int e(String format, Object... args)
    {
        return e(String.format(format, args));
    }

    public static int e(String msg)
    {
        return  e(nwLogTag, msg);
    }

    public static int e(String tag, String msg)
    {
        return (logEnabled && logLevel <= Log.ERROR) ? Log.e(tag, msg) : 0;
    }

    public static int e(String tag, String msg, Throwable tr)
    {
        return (logEnabled && logLevel <= Log.ERROR)? Log.e(tag, msg, tr) : 0;
    }

    public static int i(String format, Object... args)
    {
        return i(String.format(format, args));
    }

    public static int i(String msg)
    {
        return  i(nwLogTag, msg);
    }

    public static int i(String tag, String msg)
    {
        return (logEnabled && logLevel <= Log.INFO) ? Log.i(tag, msg) : 0;
    }

    public static int i(String tag, String msg, Throwable tr)
    {
        return (logEnabled && logLevel <= Log.INFO) ? Log.i(tag, msg, tr) : 0;
    }

    public static boolean isLogEnabled(){ return logEnabled; }

    /**
     * Lets callers skip building an expensive message. With logging enabled and the level set to
     * Log.WARN, passing Log.ERROR gives true and Log.INFO gives false.
     */
    public static boolean isLogLevelEnabled(int l){ return logEnabled && (logLevel <= l); }

    /**
     * Unlike the other checks, this uses Android's own per-tag setting at debug level and ignores
     * logEnabled and logLevel.
     */
    static public boolean isLoggable(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public static void setLogEnabled(boolean enabled){ logEnabled = enabled; }

    public static void setLogLevel(int l){ logLevel = l; }

    public static void setLogTag(String tag) { nwLogTag = tag; }

    public static int w(String format, Object... args)
    {
        return w(String.format(format, args));
    }

    public static int w(String msg)
    {
        return  w(nwLogTag, msg);
    }

    public static int w(String tag, String msg)
    {
        return (logEnabled && logLevel <= Log.WARN) ? Log.w(tag, msg) : 0;
    }

    public static int w(String tag, String msg, Throwable tr)
    {
        return (logEnabled && logLevel <= Log.WARN) ? Log.w(tag, msg, tr) : 0;
    }
}
