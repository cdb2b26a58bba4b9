/*
 * Starts one pay flow per activity instance and passes the Android callbacks on to it. onCreate
 * parses the intent into a boot bean. If parsing fails or yields null, the activity closes at once
 * with code 1024 and no result JSON, and flow stays null, so every later callback checks flow
 * first. The business type picks the flow class, and any unknown or missing type falls to the
 * credit controller. Back presses go to the flow first, then to the fragment back stack.
 */
package com.branorio.pay;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.branorio.pay.base.BasePayFlow;
import com.branorio.pay.base.JPPBaseActivity;
import com.branorio.pay.code.CodePayController;
import com.branorio.pay.code.JPPCodeBootBean;
import com.branorio.pay.core.baitiaopay.BaitiaoPayController;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.boot.JPPBoot;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.boot.JPPExternalBootBean;
import com.branorio.pay.core.external.ExternalPayActivityPresenter;
import com.branorio.pay.core.paysetting.PaySettingPresenter;
import com.branorio.pay.front.FrontChannelController;
import com.branorio.pay.log.PayLogger;

/**
 * Hosts every pay flow: reads the boot extras (JPPBoot), picks the flow by business type, keeps
 * its pages in jp_pay_main_frag and hands it the activity's lifecycle. The flow ends it with
 * finishWithResult: result code and the result JSON under "jdpay_Result".
 */
public class JPPayActivity extends JPPBaseActivity {

    public static final String EXTRA_RESULT = "jdpay_Result";
    public static final String BIZ_FRONT_CHANNEL = "JDPAY_FRONT_CHANNEL";

    private BasePayFlow<?, ?> flow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the entries (JDPayStarter, the dispatcher) initialize it first; it runs once
        PayCore.initialize(getApplication());
        FrameLayout main = new FrameLayout(this);
        main.setId(R.id.jp_pay_main_frag);
        setContentView(main);

        JPPBootBean boot;
        // Any Throwable from reading the extras, runtime errors included, is logged and handled
        // the same as a missing boot bean.
        try {
            JPPBoot<JPPBootBean> jppBoot = new JPPBoot<>(getIntent());
            jppBoot.execute();
            boot = jppBoot.getOutput();
        } catch (Throwable e) {
            PayLogger.logThrowable(e);
            boot = null;
        }
        if (boot == null) {
            finishWithResult(1024, null);
            return;
        }
        // A null business type becomes an empty string, because a switch on a null String throws
        // NullPointerException; the empty string then takes the default branch.
        String bizType = boot.bizType == null ? "" : boot.bizType;
        switch (bizType) {
            case "JDPAY_ACCESS":
                // This cast and the next one need JPPBoot to have built the matching bean subclass
                // for this business type.
                flow = new ExternalPayActivityPresenter(this, this, (JPPExternalBootBean) boot);
                break;
            case "JDPAY_COUNTER_CODE":
                flow = new CodePayController(this, this, (JPPCodeBootBean) boot);
                break;
            case JPPay.BIZ_PAY_SETTING:
                flow = new PaySettingPresenter(this, this, boot);
                break;
            case BIZ_FRONT_CHANNEL:
                flow = new FrontChannelController(this, this, boot);
                break;
            default:
                flow = new BaitiaoPayController(this, this, boot);
                break;
        }
        // savedInstanceState is null on a first launch, and the flow receives it either way.
        flow.onRestore(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (flow != null) {
            flow.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (flow != null) {
            flow.onResume();
        }
    }

    /**
     * Pause, stop and destroy reach the flow before the activity's own handling, which is the
     * reverse of the order used in start and resume.
     */
    @Override
    protected void onPause() {
        if (flow != null) {
            flow.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (flow != null) {
            flow.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (flow != null) {
            flow.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (flow != null) {
            // Only the bundle is handed over; the second argument is always null from this host.
            flow.onSave(outState, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (flow != null) {
            flow.onActivityResult(requestCode, resultCode, data, true);
        }
    }

    /**
     * The flow first; then a page goes back, and the last page ends the flow.
     */
    @Override
    public void onBackPressed() {
        if (flow == null) {
            super.onBackPressed();
            return;
        }
        if (flow.onBackPressed()) {
            return;
        }
        // With more than one back stack entry, one page is popped. With one or none, the whole
        // flow ends: a count of 1, for example, calls finishFlow.
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            flow.popFragment();
        } else {
            flow.finishFlow();
        }
    }

    /**
     * A null result is still put as the extra, so the caller reads null under jdpay_Result.
     * onCreate's boot failure ends the activity through this method with code 1024.
     */
    public void finishWithResult(int resultCode, String result) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, result);
        setResult(resultCode, data);
        finish();
    }
}
