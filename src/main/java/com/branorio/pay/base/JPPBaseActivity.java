/*
 * Base activity serving as a PayContext through one LoadingDialog, created on the first
 * showLoading and reused after. It fades in on create and fades out on finish.
 */
package com.branorio.pay.base;

import android.os.Bundle;

import com.branorio.pay.loading.PayContext;
import com.branorio.pay.widget.LoadingDialog;
import com.branorio.v2.widget.activity.JPBaseAppCompatActivity;

/**
 * description: 基础Activity
 */
public class JPPBaseActivity extends JPBaseAppCompatActivity implements PayContext {

    private LoadingDialog loadingDialog;

    @Override
    public void showLoading() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
        }
        // Guards against showing again while the dialog is already on screen.
        if (!this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a fade-in for the entering activity and no exit animation for the one below.
        overridePendingTransition(android.R.anim.fade_in, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so it applies to the closing transition.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog while its window is still attached to this activity.
        hideLoading();
        super.onDestroy();
    }
}
