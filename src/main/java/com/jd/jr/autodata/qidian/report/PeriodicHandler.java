/*
 * Drives a repeating tick on the handler's thread. Each WHAT_TICK message calls the listener, then
 * reposts itself after intervalMillis, so one initial send starts an endless chain. If onTick
 * throws, the catch skips the repost and the chain stops.
 */
package com.jd.jr.autodata.qidian.report;

import android.os.Handler;
import android.os.Message;

public class PeriodicHandler extends Handler {

    public static final int WHAT_TICK = 87108;

    public TickListener listener;
    public long intervalMillis = ReportDispatcher.DEFAULT_INTERVAL_MILLIS;

    public boolean flag = true;


    public PeriodicHandler(TickListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (WHAT_TICK == msg.what) {
                if (listener != null) {
                    listener.onTick();
                }
                this.sendEmptyMessageDelayed(WHAT_TICK, intervalMillis);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public interface  TickListener {
        void onTick();
    }


}
