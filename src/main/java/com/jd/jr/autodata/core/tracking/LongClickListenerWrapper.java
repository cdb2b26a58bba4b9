/*
 * Reports a long click to EventTracker, then passes it to the listener it replaced and returns
 * that listener's result, or false when there is none. The constructor unwraps nested layers, so
 * the delegate is never another LongClickListenerWrapper.
 */
package com.jd.jr.autodata.core.tracking;

import android.os.SystemClock;
import android.view.View;

import com.jd.jr.autodata.core.logger.Logger;
import com.jd.jr.autodata.qidian.Contants;

/**
 * 长按事件包装类
 */

class LongClickListenerWrapper implements View.OnLongClickListener {


    private final View.OnLongClickListener delegate;

    public LongClickListenerWrapper() {
        this(null);
    }


    public LongClickListenerWrapper(View.OnLongClickListener delegate) {
        View.OnLongClickListener actual = delegate;

        while (actual instanceof LongClickListenerWrapper) {
            LongClickListenerWrapper eventListener = (LongClickListenerWrapper) actual;
            actual = eventListener.delegate;

        }
        this.delegate = actual;
    }


    @Override
    public boolean onLongClick(View v) {

        long currentTime = SystemClock.elapsedRealtime();

        EventTracker.getInstance().reportClick("", Contants.EVENT_TYPE_LONG_CLICK, v);
        long endTime = SystemClock.elapsedRealtime();
        Logger.info("recode use " + (endTime - currentTime));

        // The report is made before the delegate runs, so it is recorded whether or not the
        // delegate consumes the event.
        return delegate != null && delegate.onLongClick(v);
    }
}
