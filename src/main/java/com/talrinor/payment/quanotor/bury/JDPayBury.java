/*
 * Routes the SDK's logging and analytics through one object. The i, w and e methods write to the
 * Android log under one fixed tag, with the caller's tag folded into the message. The event
 * methods put a kind word (PAGE, CLICK, SUCCESS, FAIL, EXCEPTION) before the name, join any values
 * with single spaces, and hand the result to the wrapped JPBury. onException does both: it logs
 * with the stack trace and sends an event. The constructor is package-private, so instances can
 * only be made within this package.
 */
package com.talrinor.payment.quanotor.bury;

import android.util.Log;

import com.branorio.bury.JPBury;
import com.branorio.bury.SessionPack;

/**
 * The SDK's analytics and log channel: log lines go to the Android log under the SDK's tag,
 * page/click/method/exception events go to its JPBury instance.
 */
public class JDPayBury {

    /**
     * Every Log call here uses this tag, and the caller's tag becomes the start of the message, so
     * i("Pay", "start") logs "Pay start".
     */
    public static final String TAG = "JDPay";

    private final JPBury mBury;

    JDPayBury(JPBury bury) {
        mBury = bury;
    }

    public JPBury getBury() {
        return mBury;
    }

    public SessionPack createSessionPack() {
        // Each call builds a new pack and nothing here keeps it, so the caller must pass it to
        // startSession itself.
        return new SessionPack("JDPay", "", "");
    }

    public void startSession(SessionPack pack) {
        mBury.startSession(pack);
    }

    public void stopSession() {
        // Stopping a session is sent as a plain event, not through a session call on JPBury.
        mBury.onEvent("SESSION_STOP");
    }

    public void i(String tag, String msg) {
        Log.i(TAG, tag + " " + msg);
    }

    public void w(String tag, String msg) {
        Log.w(TAG, tag + " " + msg);
    }

    public void e(String tag, String msg) {
        Log.e(TAG, tag + " " + msg);
    }

    public void onEvent(String event) {
        mBury.onEvent(event);
    }

    public void onEvent(String event, Object value) {
        // String.valueOf turns a null value into the text "null" rather than failing.
        mBury.onEvent(event, String.valueOf(value));
    }

    public void onEvent(String event, Object value, Object extra) {
        // Plain concatenation also prints nulls, so value 5 and extra null give "5 null".
        mBury.onEvent(event, value + " " + extra);
    }

    public void onPage(String page) {
        mBury.onEvent("PAGE " + page);
    }

    public void onPage(String page, Object where) {
        // where may be a Class, which name() reports by its simple name.
        mBury.onEvent("PAGE " + page, name(where));
    }

    public void onPage(String page, Object value, Object where) {
        mBury.onEvent("PAGE " + page, value + " " + name(where));
    }

    public void onClick(String click) {
        mBury.onEvent("CLICK " + click);
    }

    public void onClick(String click, Object where) {
        mBury.onEvent("CLICK " + click, name(where));
    }

    public void onClick(String click, Object value, Object where) {
        mBury.onEvent("CLICK " + click, value + " " + name(where));
    }

    public void onMethodSuccess(String method) {
        mBury.onEvent("SUCCESS " + method);
    }

    public void onMethodSuccess(String method, Object detail) {
        mBury.onEvent("SUCCESS " + method, String.valueOf(detail));
    }

    public void onMethodFail(String method, Object code, Object msg) {
        mBury.onEvent("FAIL " + method, code + " " + msg);
    }

    public void onMethodFail(String method, Object code, Object msg, Object extra) {
        mBury.onEvent("FAIL " + method, code + " " + msg + " " + extra);
    }

    public void onException(String where, String msg, Throwable tr) {
        Log.e(TAG, where + " " + msg, tr);
        // The event value is msg, then a space and tr's toString when tr is present, for example
        // "300ms java.io.IOException: timeout".
        mBury.onEvent("EXCEPTION " + where, msg + (tr != null ? " " + tr : ""));
    }

    /**
     * onPage("Pay", PayFragment.class) sends the value "PayFragment". Any other object, null
     * included, goes through String.valueOf.
     */
    private static String name(Object where) {
        if (where instanceof Class) {
            return ((Class<?>) where).getSimpleName();
        }
        return String.valueOf(where);
    }
}
