/*
 * Stand-in for the Crashlytics crash-reporting SDK (com.crashlytics.android.Crashlytics; its service is not
 * reachable here): each static call the program makes is printed on standard output as one line
 * "crashlytics <method>(<args>)", and nothing else is done.
 */
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

    public static void start(Context context) {
        System.out.println("crashlytics start()");
    }

    public static void setLong(String key, long value) {
        System.out.println("crashlytics setLong(" + key + ", " + value + ")");
    }

    public static void setString(String key, String value) {
        System.out.println("crashlytics setString(" + key + ", " + value + ")");
    }

    public static void log(String msg) {
        System.out.println("crashlytics log(" + msg + ")");
    }

    public static void logException(Throwable throwable) {
        System.out.println("crashlytics logException(" + throwable + ")");
    }
}
