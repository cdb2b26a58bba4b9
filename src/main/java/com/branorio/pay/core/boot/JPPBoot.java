/*
 * Turns a launch Intent into a boot bean by reading its string extras, and records that bean with
 * PayCore. The `_biz_type` extra picks the bean class and the fields that get filled. A JPPBoot is
 * given its Intent through the constructor or setInput, and execute is run after that. The result
 * is held in the inherited output field and also passed on to PayCore.setBootBean.
 */
package com.branorio.pay.core.boot;

import android.content.Intent;

import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.code.JPPCodeBootBean;
import com.branorio.pay.core.PayCore;
import com.branorio.v2.lib.util.JPObjects;

/**
 * 根据业务类型生成启动参数：外部启动、码启动、内部启动
 */
public class JPPBoot<O extends JPPBootBean> extends BaseRequest<Intent, O> {

    /**
     * Intent extra names read by execute; whoever builds the launch Intent must put values under
     * these same names, or the matching bean fields stay null.
     */
    public final static String KEY_PAY_PARAM = "_pay_param";

    public final static String KEY_APP_ID = "_app_id";

    public final static String KEY_PIN = "_pin";

    public final static String KEY_SESSION = "_session";

    public final static String KEY_SESSION_MODE = "_mode";

    public final static String KEY_PACKAGE = "_package";

    public final static String KEY_SOURCE = "_source";

    public final static String KEY_CODE = "_code";

    public final static String KEY_BIZ_TYPE = "_biz_type";

    public final static String KEY_ORDER_ID = "_order_id";

    public final static String KEY_MERCHANT_ID = "_merchant";

    public final static String KEY_EXTER = "_extra";

    public final static String KEY_SIGN = "_sign";

    public JPPBoot() {
    }

    public JPPBoot(Intent input) {
        setInput(input);
    }

    @Override
    public int getId() {
        return 16;
    }

    @Override
    public void execute() throws Throwable {
        // A missing `_biz_type` extra gives null here, and null matches neither literal below, so
        // it falls through to the internal branch.
        String bizType = input.getStringExtra(KEY_BIZ_TYPE);
        // Only this branch fills orderId, merchant, extraInfo and sign; appId, payParam and pin
        // stay null.
        if ("JDPAY_ACCESS".equals(bizType)) {
            JPPExternalBootBean output = new JPPExternalBootBean();
            /*外部启动*/
            output.packageName = input.getStringExtra(KEY_PACKAGE);
            output.source = input.getStringExtra(KEY_SOURCE);
            output.session = input.getStringExtra(KEY_SESSION);
            output.mode = input.getStringExtra(KEY_SESSION_MODE);
            output.bizType = bizType;
            output.isInternal = false;

            output.orderId = input.getStringExtra(KEY_ORDER_ID);
            output.merchant = input.getStringExtra(KEY_MERCHANT_ID);
            output.extraInfo = input.getStringExtra(KEY_EXTER);
            output.sign = input.getStringExtra(KEY_SIGN);
            this.output = (O) output;
        } else if ("JDPAY_COUNTER_CODE".equals(bizType)) {
            // Fills only code plus the shared launch fields. For example, `_biz_type`
            // "JDPAY_COUNTER_CODE" with `_code` set yields a JPPCodeBootBean with isInternal false
            // and appId null.
            JPPCodeBootBean output = new JPPCodeBootBean();
            /*码启动*/
            output.code = input.getStringExtra(KEY_CODE);
            output.packageName = input.getStringExtra(KEY_PACKAGE);
            output.source = input.getStringExtra(KEY_SOURCE);
            output.session = input.getStringExtra(KEY_SESSION);
            output.mode = input.getStringExtra(KEY_SESSION_MODE);
            output.bizType = bizType;
            output.isInternal = false;
            this.output = (O) output;
        } else {

            // Any other bizType, null included, is treated as an internal launch. It is the only
            // branch that reads `_app_id`, `_pay_param` and `_pin`, and the only one that sets
            // isInternal to true.
            JPPBootBean output = new JPPBootBean();
            /*内部启动*/
            output.packageName = input.getStringExtra(KEY_PACKAGE);
            output.source = input.getStringExtra(KEY_SOURCE);
            output.session = input.getStringExtra(KEY_SESSION);
            output.mode = input.getStringExtra(KEY_SESSION_MODE);
            output.appId = input.getStringExtra(KEY_APP_ID);
            output.payParam = input.getStringExtra(KEY_PAY_PARAM);
            output.pin = input.getStringExtra(KEY_PIN);
            output.bizType = bizType;
            output.isInternal = true;
            this.output = (O) output;
        }

        // PayCore receives the result of JPObjects.cloneObject(output), not output itself.
        JPPBootBean cloneObject = JPObjects.cloneObject(output);
        PayCore.setBootBean(cloneObject);
    }
}
