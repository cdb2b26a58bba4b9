/*
 * Static facade for logging and bury data. Every log level goes to one JPMonitor, whose handler
 * forwards each event's name and message to a single JPBury built at class load. init passes the
 * Application to JPBury. The session is started through startSession or bury and updated through
 * updateSession or setServerPin. The alias methods only route to these same calls.
 */
package com.branorio.pay.log;

import android.app.Application;

import com.branorio.bury.JPBury;
import com.branorio.bury.SessionPack;
import com.branorio.v2.lib.util.JPMonitor;

/**
 * description: 日志、埋点工具类
 */
public class PayLogger {
    /**
     * Passed unchanged as the last argument of every monitor call.
     */
    public static final int STACK_DEPTH = 5;

    private static final JPBury bury = JPBury.createBuilder()
            .sdkName("JPP")
            .sdkVersion("3.00.31.10")
            .build();

    private static final JPMonitor monitor = new JPMonitor(new JPMonitor.Handler() {
        @Override
        public void onEvent(JPMonitor.Event event, String name, String message) {
            bury.onEvent(name, message);
        }
    });

    public static JPMonitor getMonitor() {
        return monitor;
    }

    /**
     * The monitor under the names the requests pass it by: it hears each request's URL and body.
     */
    public static JPMonitor getLogger() {
        return monitor;
    }

    public static JPMonitor getInstance() {
        return monitor;
    }

    public static JPMonitor getRequestContext() {
        return monitor;
    }

    /**
     * volatile, so a pin set on one thread is visible to getServerPin on another.
     */
    private static volatile String serverPin;

    /**
     * The user pin the server gave (external pay), kept for the session's bury data.
     */
    public static void setServerPin(String pin) {
        serverPin = pin;
        // A null pin clears the field but leaves the value already sent to the bury session.
        if (pin != null) {
            bury.updateSession("serverPin", pin);
        }
    }

    public static String getServerPin() {
        return serverPin;
    }

    public static void init(Application app) {
        JPBury.init(app);
    }

    private PayLogger() {
    }

    public static void startSession(SessionPack pack) {
        bury.startSession(pack);
    }

    public static void updateSession(String name, String msg) {
        bury.updateSession(name, msg);
    }

    /**
     * Starts the bury session of a pay entry with what it carries.
     */
    public static void bury(SessionPack pack) {
        startSession(pack);
    }

    /*-----------------------日志-----------------------*/
    public static void info(String msg) {
        monitor.i(msg, false, STACK_DEPTH);
    }

    public static void info(String msg, boolean fatal) {
        monitor.i(msg, fatal, STACK_DEPTH);
    }

    public static void debug(String msg) {
        monitor.d(msg, false, STACK_DEPTH);
    }

    public static void debug(String msg, boolean fatal) {
        monitor.d(msg, fatal, STACK_DEPTH);
    }

    public static void verbose(String msg) {
        monitor.v(msg, false, STACK_DEPTH);
    }

    public static void verbose(String msg, boolean fatal) {
        monitor.v(msg, fatal, STACK_DEPTH);
    }

    public static void warn(String msg) {
        monitor.w(msg, false, STACK_DEPTH);
    }

    public static void warn(String msg, boolean fatal) {
        monitor.w(msg, fatal, STACK_DEPTH);
    }

    public static void error(String msg) {
        monitor.e(msg, false, STACK_DEPTH);
    }

    public static void error(String msg, boolean fatal) {
        monitor.e(msg, fatal, STACK_DEPTH);
    }

    public static void logThrowable(Throwable throwable) {
        // A null throwable is ignored. Otherwise the stack goes to stderr and the localized
        // message, which may itself be null, is logged as an error.
        if (throwable != null) {
            throwable.printStackTrace();
            monitor.e(throwable.getLocalizedMessage(), false, STACK_DEPTH);
        }
    }

    /*-----------------------short names the code also uses-----------------------*/
    public static void d(String msg) {
        debug(msg);
    }

    public static void e(String msg) {
        error(msg);
    }

    public static void log(String msg) {
        info(msg);
    }

    public static void log(Throwable throwable) {
        logThrowable(throwable);
    }

    public static void logError(String msg) {
        error(msg);
    }

    public static void logError(Throwable throwable) {
        logThrowable(throwable);
    }

    public static void exception(Throwable throwable) {
        logThrowable(throwable);
    }

    public static void error(Throwable throwable) {
        logThrowable(throwable);
    }

    public static void info(Throwable throwable) {
        logThrowable(throwable);
    }

    public static void debug(Throwable throwable) {
        logThrowable(throwable);
    }

    /**
     * Logs the message with the place it was called from.
     */
    public static void trace(String msg) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // stack[0] is this method and stack[1] its caller. Example: called from Foo.bar, it logs
        // "msg @" followed by that frame's class, method, file and line. With one frame or fewer,
        // nothing follows "@".
        String where = stack.length > 1 ? stack[1].toString() : "";
        monitor.d(msg + " @" + where, false, STACK_DEPTH);
    }
}
