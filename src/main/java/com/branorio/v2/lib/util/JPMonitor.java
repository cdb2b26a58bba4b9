package com.branorio.v2.lib.util;

/**
 * Watches the SDK: each message is logged (with the calling method, found the given number of
 * frames up the stack) and handed to the handler as an event of its level, e.g. to the bury log.
 * {@link #DEBUG} also writes the non-fatal verbose and debug messages to the log.
 */
public class JPMonitor {

    public static boolean DEBUG = false;

    public enum Event {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    public interface Handler {
        void onEvent(Event event, String name, String message);
    }

    private final Handler handler;

    public JPMonitor(Handler handler) {
        this.handler = handler;
    }

    public void v(String msg, boolean fatal, int depth) {
        event(Event.VERBOSE, msg, fatal, depth);
    }

    public void d(String msg, boolean fatal, int depth) {
        event(Event.DEBUG, msg, fatal, depth);
    }

    public void i(String msg, boolean fatal, int depth) {
        event(Event.INFO, msg, fatal, depth);
    }

    public void w(String msg, boolean fatal, int depth) {
        event(Event.WARN, msg, fatal, depth);
    }

    public void e(String msg, boolean fatal, int depth) {
        event(Event.ERROR, msg, fatal, depth);
    }

    private void event(Event event, String msg, boolean fatal, int depth) {
        String name = caller(depth);
        switch (event) {
            case VERBOSE:
                if (DEBUG || fatal) JPLog.v(name + ": " + msg);
                break;
            case DEBUG:
                if (DEBUG || fatal) JPLog.d(name + ": " + msg);
                break;
            case INFO:
                JPLog.i(name + ": " + msg);
                break;
            case WARN:
                JPLog.w(name + ": " + msg);
                break;
            default:
                JPLog.e(name + ": " + msg);
                break;
        }
        if (handler != null) {
            handler.onEvent(event, name, msg);
        }
    }

    /**
     * "Class.method" of the frame depth levels above the caller of the level method.
     */
    private static String caller(int depth) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // 0 caller(), 1 event(), 2 the level method, 3 its caller (depth 4), 4 that one's caller (depth 5) ...
        int index = Math.min(Math.max(depth - 1, 3), stack.length - 1);
        if (index < 0) {
            return "?";
        }
        StackTraceElement e = stack[index];
        String cls = e.getClassName();
        return cls.substring(cls.lastIndexOf('.') + 1) + "." + e.getMethodName();
    }
}
