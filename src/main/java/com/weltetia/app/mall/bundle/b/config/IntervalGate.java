package com.weltetia.app.mall.bundle.b.config;

import com.weltetia.app.mall.bundle.mconfig.Logger2;

/**
 * Limits an action to at most once per minute: tryPass returns true on the first call and whenever
 * more than 60,000 ms have passed since the last true, and it records that time.
 */
public class IntervalGate {

    private long intervalMillis = 1 * 60 * 1000; // 创建一个间隔时间 1分钟
    private long lastAllowedTime;                // 已经触发过的时间记录
    public boolean tryPass() {
        // A call exactly 60,000 ms later still fails, because the check is strictly greater.
        if (lastAllowedTime == 0 || System.currentTimeMillis() - lastAllowedTime > intervalMillis) {
            lastAllowedTime = System.currentTimeMillis();
            Logger2.debug("timer ok");
            return true;
        } else {
            Logger2.error("timer is not ok! interval:" + (System.currentTimeMillis() - lastAllowedTime));
            return false;
        }
    }
}
