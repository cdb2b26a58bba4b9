package com.talrinor.payment.quanotor.netnew.util;

import com.talrinor.payment.quanotor.core.RunningContext;

/** Network checks of the new net calls. */
public class NetUtil {
    private NetUtil() {
    }

    public static boolean checkNetWork() {
        return RunningContext.checkNetWork();
    }
}
