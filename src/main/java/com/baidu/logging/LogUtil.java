/*
 * Writes warnings and errors either to a java.util.logging Logger, when useJavaLogger is set and a
 * logger exists, or to Android's Log. The enabled flag gates both paths.
 */
package com.baidu.logging;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class LogUtil {

    private static boolean enabled = true;

    private static Logger logger;
    private static boolean useJavaLogger = false;

    public static void warn(String tag, String s) {
        if (enabled) {
            // Logger has no tag parameter, so the tag is prefixed to the message.
            if (useJavaLogger && logger != null) {
                logger.log(Level.WARNING, tag + ": " + s);
            } else {
                Log.w(tag, s);
            }
        }

    }

    /**
     * Renders the throwable's stack trace into a string and appends it after a newline, then logs
     * through error, which applies the same enabled check.
     */
    public static void errorWithStack(String tag, String s, Throwable t) {

        StringWriter writer = new StringWriter();
        PrintWriter out = new PrintWriter(writer);
        t.printStackTrace(out);
        String strThrow = writer.toString();

        error(tag, s + "\n" + strThrow);
    }

    public static void error(String tag, String s) {
        if (enabled) {
            if (useJavaLogger && logger != null) {
                logger.log(Level.SEVERE, tag + ": " + s);
            } else {
                Log.e(tag, s);
            }
        }

    }

}
