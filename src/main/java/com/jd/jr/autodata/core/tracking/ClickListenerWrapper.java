/*
 * Replaces a view's click listener. It records the view with EventTracker and diverts the click to
 * ViewTracker when visual capture is on. Otherwise it may drop repeat clicks within 500 ms, runs
 * the original listener, tags the view, updates EventTracker's fsc and rec state, and reports the
 * click. Nested wrappers are unwrapped at construction, so the delegate is never another
 * ClickListenerWrapper.
 */
package com.jd.jr.autodata.core.tracking;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.jd.jr.autodata.R;
import com.jd.jr.autodata.core.logger.Logger;
import com.jd.jr.autodata.qidian.Contants;
import com.jd.jr.autodata.qidian.QiDianConfig;
import com.jd.jr.autodata.qidian.visual.ViewTracker;

/**
 * 点击事件包装类
 */

class ClickListenerWrapper implements View.OnClickListener {


    private static final String TAG = "QiDianOnClickListener";
    private final View.OnClickListener delegate;
    private static View cachedView;

    //防止快速点击问题
    private long lastClickTime;
    private String prefName = "sp_name_jdma_onclick";
    /**
     * When true, a click within 500 ms of the last accepted one is dropped, delegate call
     * included. ListenerWrapperFactory creates wrappers with this false.
     */
    private boolean enabled = false;


    public ClickListenerWrapper(View.OnClickListener delegate, boolean enabled) {
        View.OnClickListener actual = delegate;
        while (actual instanceof ClickListenerWrapper) {
            ClickListenerWrapper eventListener = (ClickListenerWrapper) actual;
            actual = eventListener.delegate;
        }
        this.delegate = actual;
        this.enabled = enabled;
    }

    public ClickListenerWrapper() {
        this(null);
    }

    public ClickListenerWrapper(View.OnClickListener delegate) {
        this(delegate, false);
    }

    @Override
    public void onClick(final View v) {

        EventTracker.getInstance().setCurrentView(v);

        Logger.verbose("-----qidian onclick:" + v.getClass().getName());

        // In capture mode the click is consumed: the original listener does not run and nothing is
        // reported.
        if (ViewTracker.getInstance().isEnabled()) {
            ViewTracker.getInstance().captureView(v);
            return;
        }

        final long currentTime = SystemClock.elapsedRealtime();
        //防重复点击
        if (getEnabled() && (currentTime - lastClickTime < 500)) {
            return;
        }
        lastClickTime = currentTime;

        if (delegate != null) {
            //先调用原有点击事件
            delegate.onClick(v);
        }

        try {

            // When EventTracker has no value for fscKey and reporting is on, the default is stored
            // and the view is tagged as the one that set it.
            String fscRaw = EventTracker.getInstance().getValueByKey(EventTracker.getInstance().fscKey);
            if (TextUtils.isEmpty(fscRaw) && EventTracker.getInstance().isReportEnabled()) {
                EventTracker.getInstance().setFscRaw(EventTracker.getInstance().fscKey, EventTracker.getInstance().fscDefault);
                if (v != null) {
                    setViewTag(v, R.id.qidian_fsc_view, true);
                }
            }
            if (v != null) {
                setViewTag(v, R.id.qidian_rec_view, true);
                EventTracker.getInstance().rotatePreRec();
            }
        } catch (Exception e) {
            // Failures while tagging or updating state are printed and do not stop the click
            // report below.
            e.printStackTrace();
        }

        //记录点击时间戳
        QiDianConfig.lastClickTime = System.currentTimeMillis();

        // Reported after the delegate has run, with an empty id string.
        EventTracker.getInstance().reportClick("", Contants.EVENT_TYPE_ONCLICK, v);

        long endTime = SystemClock.elapsedRealtime();
        Logger.info("recode use " + (endTime - currentTime));

    }


    /**
     * Synchronized on this wrapper instance.
     */
    private synchronized void setViewTag(View v, int id, Object tag) {
        if (v == null) return;
        v.setTag(id, tag);
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
