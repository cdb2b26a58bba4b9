/*
 * Returns 3000 when the boot bean's bizType is non-empty and JPPay.isNonPassword accepts it, else
 * 1024. The bean must be non-null.
 */
package com.branorio.pay.util;

import android.text.TextUtils;

import com.branorio.pay.JPPay;
import com.branorio.pay.core.boot.JPPBootBean;

public class PayErrorMessages {
    public static int getTimeout(JPPBootBean mBootBean) {
        if (!TextUtils.isEmpty(mBootBean.bizType) && JPPay.isNonPassword(mBootBean.bizType)) {
            return 3000;
        }
        return 1024;
    }

}
