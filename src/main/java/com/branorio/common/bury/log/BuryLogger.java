/*
 * Wraps android.util.Log with static and per-instance helpers that log only while the public
 * static debugEnabled flag is true. When stackTraceEnabled is true, each message also gets the
 * caller's stack frame appended. Static methods take their tag from traceTag, from an explicit
 * argument or from a class's simple name. Instance methods use the shared static tag field, which
 * every forClass call overwrites. The fixed stack indexes in the helpers assume a set number of
 * frames between a public method and Thread.getStackTrace, so adding a wrapper layer shifts which
 * frame is reported.
 */
package com.branorio.common.bury.log;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

/**
 * 打印log的工具类
 */
public class BuryLogger {

    //日志打印启用
    public static boolean debugEnabled = true;

    //堆栈跟踪是否启用
    public static boolean stackTraceEnabled = true;

    //错误信息分段输出是否启用
    public static boolean toastEnabled = true;

    //通用打印tag
    public static String tag = "JDPayBurySDK";
    //签名tag
    public static String signTag = "TD_SIGNE";
    //sdd tag
    public static String sddTag = "SDDTAG";
    //异常tag
    public static String exceptionTag = "JDPAY_EXCEPTION";
    /**
     * Builds traceTag, class name, method name and line number into one string; only formatElement
     * reads it.
     */
    private final static String stackFormat = "%s:%s.%s:%d";
    /**
     * logWtf uses this as the log tag, not as a message prefix.
     */
    private static String debugPrefix = "[DEBUG]--->";
    /**
     * Tag for logTrace, logDebug, logError, logCallerLocation and logCallStack, and the first
     * field of formatElement's output.
     */
    private static String traceTag = "TRACE";

    /**
     * Blocks plain construction; the only way to get an instance is forClass.
     */
    private BuryLogger() {
    }

    /**
     * Assigns the static tag field, so the most recent forClass call sets the tag used by every
     * instance's debug, info, error and similar methods.
     */
    private BuryLogger(final Class<?> pClass) {
        tag = this.buildTag(pClass);
    }

    public static final BuryLogger forClass(final Class<?> pClass) {
        return new BuryLogger(pClass);
    }

    /**
     * Logs at debug level under traceTag, with the same output as logDebug.
     */
    public static void logTrace(final String msg) {
        if (debugEnabled) {
            Log.d(traceTag, appendCallerInfo(msg));
        }

    }

    public static void logDebug(final String msg) {
        if (debugEnabled) {
            Log.d(traceTag, appendCallerInfo(msg));
        }
    }

    /**
     * Uses debugPrefix as the tag at Log.wtf level.
     */
    public static void logWtf(final String msg) {
        if (debugEnabled) {
            Log.wtf(debugPrefix, appendCallerInfo(msg));
        }
    }

    public static void logError(final String msg) {
        if (debugEnabled) {
            Log.e(traceTag, appendCallerInfo(msg));
        }
    }

    public static void logErrorWithTag(final String tag, final String msg) {
        if (debugEnabled) {
            Log.e(tag, appendCallerInfo(msg));
        }
    }

    public static void logDebugWithTag(final String tag, final String msg) {
        if (debugEnabled) {
            Log.d(tag, appendCallerInfo(msg));
        }
    }

    public static void logInfoWithTag(final String tag, final String msg) {
        if (debugEnabled) {
            Log.i(tag, appendCallerInfo(msg));
        }
    }

    /**
     * When debugEnabled is set, logs at error level. Separately, when toastEnabled is set, it
     * writes the same annotated text at info level in 3000-character chunks through
     * logLongResponse, so either output can appear alone or both together.
     */
    public static void logErrorAndToast(final String tag, final String msg) {
        if (debugEnabled) {
            Log.e(tag, appendCallerInfo(msg));
        }
        if (toastEnabled) {
            logLongResponse(appendCallerInfo(msg), 3000);
        }
    }

    public static void logWarnWithTag(final String tag, final String msg) {
        if (debugEnabled) {
            Log.w(tag, appendCallerInfo(msg));
        }
    }

    public static void logVerboseWithTag(final String tag, final String msg) {
        if (debugEnabled) {
            Log.v(tag, appendCallerInfo(msg));
        }
    }

    public static void logWtfWithTag(final String tag, final String msg) {
        if (debugEnabled) {
            Log.wtf(tag, appendCallerInfo(msg));
        }
    }

    /**
     * Log itself appends the throwable's stack trace; the five Throwable variants differ only in
     * priority.
     */
    public static void logDebugWithThrowable(final String tag, final String msg,
                                             final Throwable throwable) {
        if (debugEnabled) {
            Log.d(tag, appendCallerInfo(msg), throwable);
        }
    }

    public static void logInfoWithThrowable(final String tag, final String msg,
                                            final Throwable throwable) {
        if (debugEnabled) {
            Log.i(tag, appendCallerInfo(msg), throwable);
        }
    }

    public static void logErrorWithThrowable(final String tag, final String msg,
                                             final Throwable throwable) {
        if (debugEnabled) {
            Log.e(tag, appendCallerInfo(msg), throwable);
        }
    }

    public static void logWarnWithThrowable(final String tag, final String msg,
                                            final Throwable throwable) {
        if (debugEnabled) {
            Log.w(tag, appendCallerInfo(msg), throwable);
        }
    }

    public static void logVerboseWithThrowable(final String tag, final String msg,
                                               final Throwable throwable) {
        if (debugEnabled) {
            Log.v(tag, appendCallerInfo(msg), throwable);
        }
    }

    public static void logWtfWithThrowable(final String tag, final String msg,
                                           final Throwable throwable) {
        if (debugEnabled) {
            Log.wtf(tag, appendCallerInfo(msg), throwable);
        }
    }

    /**
     * The tag is pClass.getSimpleName(), so pClass must be non-null whenever debugEnabled is true.
     */
    public static void logDebugForClass(final Class<?> pClass, final String msg) {
        if (debugEnabled) {
            Log.d(pClass.getSimpleName(), appendCallerInfo(msg));
        }
    }

    public static void logInfoForClass(final Class<?> pClass, final String msg) {
        if (debugEnabled) {
            Log.i(pClass.getSimpleName(), appendCallerInfo(msg));
        }
    }

    public static void logErrorForClass(final Class<?> pClass, final String msg) {
        if (debugEnabled) {
            Log.e(pClass.getSimpleName(), appendCallerInfo(msg));
        }
    }

    public static void logWarnForClass(final Class<?> pClass, final String msg) {
        if (debugEnabled) {
            Log.w(pClass.getSimpleName(), appendCallerInfo(msg));
        }
    }

    public static void logVerboseForClass(final Class<?> pClass, final String msg) {
        if (debugEnabled) {
            Log.v(pClass.getSimpleName(), appendCallerInfo(msg));
        }
    }

    public static void logWtfForClass(final Class<?> pClass, final String msg) {
        if (debugEnabled) {
            Log.wtf(pClass.getSimpleName(), appendCallerInfo(msg));
        }
    }

    /**
     * Returns the empty string instead of the trace while debugEnabled is false.
     */
    public static String stackTraceOf(final Throwable throwable) {
        if (debugEnabled) {
            return Log.getStackTraceString(throwable);
        } else {
            return "";
        }
    }

    /**
     * Toast.makeText needs a thread with a Looper, normally the main thread.
     */
    public static void showToast(Context context, final String msg) {
        if (debugEnabled) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Index 4 skips getStackTrace's own two frames, getCallerElement and this method, so it prints
     * StackTraceElement.toString() for the code that called logCallerLocation, such as
     * com.x.Foo.bar(Foo.java:42).
     */
    public static void logCallerLocation() {
        if (debugEnabled) {
            final StackTraceElement callerElement = getCallerElement(4);
            Log.d(traceTag, callerElement != null ? callerElement.toString() : "");
        }
    }

    /**
     * The value 6 equals Log.ERROR, so the stack prints at error priority.
     */
    public static void logCallStack() {
        if (debugEnabled) {
            printCallStack(traceTag, 6);
        }
    }

    /**
     * Joins the frames from index 4 to the bottom of the stack with newlines and sends them in a
     * single Log.println call at priority logLevel. The lower indexes hold getStackTrace's own
     * frames and the logging helpers.
     */
    public static void printCallStack(final String tag, final int logLevel) {
        if (debugEnabled) {
            final StackTraceElement[] stackTraceElements =
                    Thread.currentThread().getStackTrace();
            final StringBuilder sb = new StringBuilder();
            sb.append(stackTraceElements[4].toString());
            for (int i = 5, len = stackTraceElements.length; i < len; i++) {
                sb.append("\n");
                sb.append(stackTraceElements[i].toString());
            }
            Log.println(logLevel, tag, sb.toString());
        }
    }

    /**
     * Index 5 reaches the code that called the public logging method: below it sit getStackTrace's
     * two frames, getCallerElement, appendCallerInfo and the public method. Example result: "saved
     * [com.x.Foo.bar(Foo.java:42)]".
     */
    private static String appendCallerInfo(String msg) {
        return stackTraceEnabled ? msg + " [" + getCallerElement(5) + "]" : msg;
    }

    /**
     * Indexes the stack directly, so a depth past the stack's length throws
     * ArrayIndexOutOfBoundsException rather than returning null.
     */
    private static StackTraceElement getCallerElement(int depth) {
        final Thread currentThread = Thread.currentThread();
        final StackTraceElement[] stackTraceElements = currentThread.getStackTrace();

        return Thread.currentThread().getStackTrace()[depth];
    }

    private static String formatElement(final StackTraceElement stackTraceElement) {
        return String.format(stackFormat, traceTag, stackTraceElement.getClassName(),
                stackTraceElement.getMethodName(), stackTraceElement.getLineNumber());
    }

    /**
     * Prints frame 4 on its own line. It then prints one line joining every deeper frame as
     * File.method:line->, and writes the file name only when it differs from the previous frame's,
     * e.g. "A.run:10->.call:11->B.go:5->".
     */
    private static void printCallChain(final String tag, final int logLevel) {
        if (debugEnabled) {
            final StackTraceElement[] stackTraceElements =
                    Thread.currentThread().getStackTrace();
            Log.println(logLevel, tag, stackTraceElements[4].toString());
            String fileName;
            String lastFileName = null;
            int fileNameEnd;
            final StringBuilder stringBuilder = new StringBuilder();
            for (int i = 5, len = stackTraceElements.length; i < len; i++) {
                fileName = stackTraceElements[i].getFileName();
                // Removing the .java suffix lets frames from the same source file compare equal
                // with lastFileName.
                fileNameEnd = fileName.indexOf(".java");
                if (fileNameEnd >= 0) {
                    fileName = fileName.substring(0, fileNameEnd);
                }
                if (lastFileName == null || !lastFileName.equals(fileName)) {
                    stringBuilder.append(fileName.substring(0, fileNameEnd));
                }
                stringBuilder.append(".");
                stringBuilder.append(stackTraceElements[i].getMethodName());
                stringBuilder.append(":");
                stringBuilder.append(stackTraceElements[i].getLineNumber());
                stringBuilder.append("->");
                lastFileName = fileName;
            }
            Log.println(logLevel, tag, stringBuilder.toString());
        }
    }

    /**
     * Recursively logs vValue in slices of vLimit characters under one tag. For example, 7000
     * characters with a limit of 3000 logs characters 0 to 3000, recurses on the remaining 4000,
     * logs 3000 more and then the final 1000. vLimit must be positive, and vValue must be
     * non-null.
     */
    public static void logLongResponse(String vValue, int vLimit) {
        if (vValue.length() > vLimit) {
            Log.i("响应信息", vValue.substring(0, vLimit) + "");
            if (vValue.length() - vLimit > vLimit) {
                logLongResponse(vValue.substring(vLimit, vValue.length()), vLimit);
            } else {
                Log.i("响应信息", vValue.substring(vLimit, vValue.length()) + "");
            }
        } else {
            Log.i("响应信息", vValue + "");
        }
    }

    /**
     * Produces a value such as "13: MainActivity", which the constructor stores as the shared tag.
     */
    protected String buildTag(final Class<?> pClass) {
        return String.format("%s: %s", Build.VERSION.RELEASE, pClass.getSimpleName());
    }

    /**
     * The instance methods log under the static tag field, whose value comes from the latest
     * forClass call.
     */
    public void debug(final String msg) {
        if (debugEnabled) {
            Log.d(tag, appendCallerInfo(msg));
        }
    }

    public void info(final String msg) {
        if (debugEnabled) {
            Log.i(tag, appendCallerInfo(msg));
        }
    }

    public void error(final String msg) {
        if (debugEnabled) {
            Log.e(tag, appendCallerInfo(msg));
        }
    }

    public void warn(final String msg) {
        if (debugEnabled) {
            Log.w(tag, appendCallerInfo(msg));
        }
    }

    public void verbose(final String msg) {
        if (debugEnabled) {
            Log.v(tag, appendCallerInfo(msg));
        }
    }

    public void wtf(final String msg) {
        if (debugEnabled) {
            Log.wtf(tag, appendCallerInfo(msg));
        }
    }

    /**
     * Returns a label for the first frame that is not native, not in Thread and not in this
     * logger's class, such as "[main(2): Foo.java:42]". Returns null if every frame is skipped.
     */
    private String getCallerTag() {
        final StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (stackTraceElements == null) {
            return null;
        }
        for (StackTraceElement e : stackTraceElements) {
            if (e.isNativeMethod()) {
                continue;
            }
            if (e.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            if (e.getClassName().equals(this.getClass().getName())) {
                continue;
            }
            return "[" + Thread.currentThread().getName() + "(" + Thread.currentThread().getId()
                    + "): " + e.getFileName() + ":" + e.getLineNumber() + "]";
        }
        return null;
    }
}
