package com.branorio.pay;

import android.app.Activity;
import android.content.Intent;

import com.branorio.pay.core.boot.JPPBoot;

/**
 * Builds the intents that open the pay pages (JPPayActivity) with the boot extras JPPBoot reads.
 */
public class JPPay {

    public static final String BIZ_COUNTER = "JDPAY_COUNTER";
    public static final String BIZ_PAY_SETTING = "JDPAY_PAY_SETTING";
    public static final String BIZ_SMALL_FREE = "JDPAY_SMALL_FREE";

    /**
     * The cashier for an order: session, its mode and source, the merchant app id and pay param.
     */
    public Intent startCashier(Activity activity, String session, String mode, String source, String appId, String payParam) {
        Intent intent = base(activity, BIZ_COUNTER, session, mode, source);
        intent.putExtra(JPPBoot.KEY_APP_ID, appId);
        intent.putExtra(JPPBoot.KEY_PAY_PARAM, payParam);
        return intent;
    }

    /**
     * The pay settings of the user of this session.
     */
    public Intent startSetting(Activity activity, String session, String mode, String source) {
        return base(activity, BIZ_PAY_SETTING, session, mode, source);
    }

    private static Intent base(Activity activity, String bizType, String session, String mode, String source) {
        Intent intent = new Intent(activity, JPPayActivity.class);
        intent.putExtra(JPPBoot.KEY_BIZ_TYPE, bizType);
        intent.putExtra(JPPBoot.KEY_SESSION, session);
        intent.putExtra(JPPBoot.KEY_SESSION_MODE, mode);
        intent.putExtra(JPPBoot.KEY_SOURCE, source);
        intent.putExtra(JPPBoot.KEY_PACKAGE, activity.getPackageName());
        return intent;
    }

    /**
     * Businesses that pay without a password (small-free).
     */
    public static boolean isNonPassword(String bizType) {
        return BIZ_SMALL_FREE.equals(bizType);
    }
}
