/*
 * Checks how TypedResultCallbackAdapter routes a TypedResult to the callbacks of a handler that
 * records each call as a string. deliver fills a result, passes it through a new adapter and idles
 * the main looper, so callbacks posted to the main thread have run before the next delivery. The
 * four codes used are 0, 2, 5 and -3, one for each route.
 */
package com.talrinor.maframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Typed results reach the handler's callbacks by their code: 0 success, 2 SMS, above 0 verify failure, below 0 failure. */
@RunWith(RobolectricTestRunner.class)
public class TypedResultCallbackAdapterTest {

    /**
     * Calls in arrival order; the test reads them by index, so each delivery must add exactly one
     * entry.
     */
    private final List<String> calls = new ArrayList<>();

    private final TypedResultHandler<String, String, String> handler = new TypedResultHandler<String, String, String>() {
        @Override
        protected void onSuccess(String obj, String msg, String ctrl) {
            calls.add("success " + obj);
        }

        @Override
        protected void onSMS(String obj, String msg, String ctrl) {
            calls.add("sms " + msg);
        }

        @Override
        protected void onFailure(int code, String msg, String ctrl) {
            calls.add("failure " + code + " " + msg + " " + ctrl);
        }

        // Recorded too, so if a verify failure took this path the third entry would read "internal
        // ..." rather than the failure string asserted.
        @Override
        protected void onInternalVerifyFailure(String msg) {
            calls.add("internal " + msg);
        }
    };

    private void deliver(int code, String obj, String msg, String ctrl) {
        TypedResult<String, String, String> result = new TypedResult<>();
        result.code = code;
        result.obj = obj;
        result.msg = msg;
        result.ctrl = ctrl;
        // A fresh adapter for each delivery means no adapter state carries over between results.
        new TypedResultCallbackAdapter<>(handler).callback(result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void codesPickTheCallback() {
        deliver(0, "paid", "ok", null);
        deliver(2, null, "code sent", null);
        // Code 5 with ctrl "retry" is expected to reach onFailure as code 1, not 5, with the
        // message and ctrl passed through.
        deliver(5, null, "wrong password", "retry");
        deliver(-3, null, "no network", null);
        assertEquals("success paid", calls.get(0));
        assertEquals("sms code sent", calls.get(1));
        // a verify failure is a failure with code 1 unless the handler says otherwise
        assertEquals("failure 1 wrong password retry", calls.get(2));
        // A negative code keeps its own value, and the null ctrl prints as "null" through string
        // concatenation.
        assertEquals("failure -3 no network null", calls.get(3));
        // Four entries also show that onInternalVerifyFailure was never called.
        assertEquals(4, calls.size());
    }
}
