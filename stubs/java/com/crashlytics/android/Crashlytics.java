/*
 * Stand-in for the Crashlytics crash-reporting SDK (com.crashlytics.android.Crashlytics; its service is not
 * reachable here): each static call the program makes is written to the log, and nothing else is done.
 */
package com.crashlytics.android;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Crashlytics {

    private static final Logger log = LoggerFactory.getLogger(Crashlytics.class);

    public static void start(Context context) {
        log.info("start");
    }

    public static void setLong(String key, long value) {
        log.info("setLong {} = {}", key, value);
    }

    public static void setString(String key, String value) {
        log.info("setString {} = {}", key, value);
    }

    public static void log(String msg) {
        log.info("log {}", msg);
    }

    public static void logException(Throwable throwable) {
        log.info("logException", throwable);
    }
}
