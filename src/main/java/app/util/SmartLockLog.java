/*
 * Every level method applies the same three tests in order. It logs outright when logLevel is not
 * above its level. Otherwise it logs when Log.isLoggable passes for the caller's own tag. Failing
 * both, it logs only when that level's COUI flag was on at load. debugIf and debugThrowable skip
 * all of these tests.
 */
package app.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. The per-level flags read the "COUI" tag once at class load,
 * so later property changes are not seen by them.
 */
public abstract class SmartLockLog {

    private static Boolean forceDebug;
    public static final boolean assertEnabled;
    public static final boolean debugEnabled;
    public static final boolean errorEnabled;
    public static final boolean infoEnabled;
    private static int logLevel;
    public static final boolean loggingDisabled;
    public static final boolean verboseEnabled;
    public static final boolean warnEnabled;

    static {
        verboseEnabled = isLoggable("COUI", Log.VERBOSE);
        // Android makes a tag loggable from INFO up by default, so the verbose and debug flags are
        // false unless a log.tag.COUI property lowers it before the class loads.
        debugEnabled = isLoggable("COUI", Log.DEBUG);
        infoEnabled = isLoggable("COUI", Log.INFO);
        warnEnabled = isLoggable("COUI", Log.WARN);
        errorEnabled = isLoggable("COUI", Log.ERROR);
        assertEnabled = isLoggable("COUI", Log.ASSERT);
        // True only when no level at all is loggable for "COUI".
        loggingDisabled = (verboseEnabled || debugEnabled || infoEnabled || warnEnabled || errorEnabled || assertEnabled) ? false : true;
        forceDebug = null;
        // With logLevel 4, verbose and debug go through the checks below, while info, warn and
        // error always log.
        logLevel = Log.INFO;
    }

    /**
     * Logs when the given tag allows DEBUG, or failing that when "COUI" does. The level numbers
     * are Android's: 2 VERBOSE, 3 DEBUG, 4 INFO, 5 WARN, 6 ERROR.
     */
    public static void debug(String tag, String msg) {
        // Example: tag "Map" with no property. 4 is above 3, Log.isLoggable("Map", DEBUG) is false
        // by default, so the message is written only if debugEnabled.
        if (logLevel > Log.DEBUG) {
            if (!Log.isLoggable(tag, Log.DEBUG)) {
                if (debugEnabled) {
                    Log.d(tag, msg);
                }
            } else {
                Log.d(tag, msg);
            }
        } else {
            Log.d(tag, msg);
        }
    }

    /**
     * The caller decides; no tag or level check is made.
     */
    public static void debugIf(boolean enabled, String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void debugThrowable(String tag, String msg, Throwable e) {
        // Always logs with the stack trace and skips every tag and COUI check.
        Log.d(tag, msg, e);
    }

    public static void error(String tag, String msg) {
        if (logLevel > Log.ERROR) {
            if (!Log.isLoggable(tag, Log.ERROR)) {
                if (errorEnabled) {
                    Log.e(tag, msg);
                }
            } else {
                Log.e(tag, msg);
            }
        } else {
            Log.e(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (logLevel > Log.INFO) {
            if (!Log.isLoggable(tag, Log.INFO)) {
                if (infoEnabled) {
                    Log.i(tag, msg);
                }
            } else {
                Log.i(tag, msg);
            }
        } else {
            Log.i(tag, msg);
        }
    }

    public static boolean isLoggable(String tag, int level) {
        // Reads the tag's property on each call, unlike the flags fixed at class load.
        return Log.isLoggable(tag, level);
    }

    public static void verbose(String tag, String msg) {
        // The caller's tag is checked before the COUI flag, so a tag set to VERBOSE logs here even
        // when verboseEnabled is false.
        if (logLevel > Log.VERBOSE) {
            if (!Log.isLoggable(tag, Log.VERBOSE)) {
                if (verboseEnabled) {
                    Log.v(tag, msg);
                }
            } else {
                Log.v(tag, msg);
            }
        } else {
            Log.v(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (logLevel > Log.WARN) {
            if (!Log.isLoggable(tag, Log.WARN)) {
                if (warnEnabled) {
                    Log.w(tag, msg);
                }
            } else {
                Log.w(tag, msg);
            }
        } else {
            Log.w(tag, msg);
        }
    }
}
