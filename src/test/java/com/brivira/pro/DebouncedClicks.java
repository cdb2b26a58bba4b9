package com.brivira.pro;

import com.blankj.utilcode.util.ClickUtils;
import com.branorio.pay.dispatcher.JDPayStarter;

import java.lang.reflect.Field;

/**
 * ClickUtils' debounced listeners share one static switch that a delayed main-looper message turns back on; the
 * test runner drops that message between tests, so a test that clicked leaves later tests' clicks ignored.
 * The pay SDK's entry (JDPayStarter) likewise drops a call made within 2 s (wall clock) of the last one.
 */
public final class DebouncedClicks {

    private DebouncedClicks() {
    }

    public static void reset() {
        try {
            Field enabled = ClickUtils.OnDebouncingClickListener.class.getDeclaredField("mEnabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            Field lastCall = JDPayStarter.class.getDeclaredField("lastTimeStamp");
            lastCall.setAccessible(true);
            lastCall.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
