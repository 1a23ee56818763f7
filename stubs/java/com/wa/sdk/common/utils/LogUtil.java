package com.wa.sdk.common.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. Writes to android.util.Log. */
public class LogUtil {
    public interface LoggerInterface {
        String getLogTag();

        String getLogSource();
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(LoggerInterface logger, String msg) {
        Log.d(logger.getLogTag(), "[" + logger.getLogSource() + "] " + msg);
    }

    public static void w(LoggerInterface logger, String msg) {
        Log.w(logger.getLogTag(), "[" + logger.getLogSource() + "] " + msg);
    }

    public static void e(LoggerInterface logger, String msg) {
        Log.e(logger.getLogTag(), "[" + logger.getLogSource() + "] " + msg);
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
