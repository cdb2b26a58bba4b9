/*
 * Hands its launch intent to DispatchPresenter, which validates it, asks which SDK to use and
 * starts that SDK from this screen. Whatever result comes back is passed unchanged to this
 * screen's caller, and the screen closes.
 */
package com.branorio.pay.dispatcher;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.branorio.pay.R;
import com.branorio.pay.base.JPPBaseActivity;
import com.branorio.v2.lib.util.JPLog;
import com.branorio.v2.widget.toast.JPToast;

public class JPPDispatcherActivity extends JPPBaseActivity {

    public static final int REQUEST_CODE = 0x10;
    public static final String EXTRA_INPUT = "jppay_input";
    public static final String EXTRA_BIZ_TYPE = "biz_type";
    private DispatchPresenter dispatchPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            JPLog.e("入参 intent == null");
            finish();
            return;
        }
        dispatchPresenter = new DispatchPresenter(intent);
        dispatchPresenter.attach(this);
        dispatchPresenter.dispatch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is treated alike, so the result code and data reach the caller
        // whichever screen returned them.
        setResult(resultCode, data);
        finish();
    }

    public void onParamsError() {
        showToast(getResources().getString(R.string.jpp_params_err));
        finish();
    }

    public void showToast(String msg) {
        JPToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
