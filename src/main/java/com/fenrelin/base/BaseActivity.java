/*
 * Base screen that inflates a subclass-supplied layout, reads the toolbar and status-bar colours,
 * then runs the subclass hooks in a fixed order inside onCreate: initView, then the immersive
 * styling, then initData. It also owns one lazily created loading dialog that showPleaseDialog and
 * dismissDialog share, for subclasses to show and hide around slow work.
 */
package com.fenrelin.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrelin.live.R;
import com.fenrelin.live.chart.dialog.LiveLoadingDialog;
import com.fenrelin.live.chart.ucrop.immersion.CropImmersiveManage;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and null before then, so the loading dialog must not be
     * created earlier.
     */
    protected Context mContext;

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected LiveLoadingDialog mLoadingDialog;
    protected boolean isOpenWhiteStatusBar = true;    // 顶部状态栏是否打开白色
    protected int mToolbarColor;
    protected int mStatusBarColor;

    /**
     * 是否开启沉浸式
     */
    @Override
    public boolean isImmersive() {
        // Always true here, so onCreate applies the immersive styling unless a subclass overrides
        // this.
        return true;
    }

    protected abstract void initView();

    /**
     * 设置为沉浸式风格
     */
    public void immersive() {
        // Both colours are assigned in onCreate; called before that, they are still 0, which is a
        // fully transparent colour.
        setStatusBarColor(mStatusBarColor);
        CropImmersiveManage.immersiveAboveAPI23(this, mStatusBarColor, mToolbarColor, isOpenWhiteStatusBar);
    }

    protected void setStatusBarColor(int statusColor) {
        // Window.setStatusBarColor exists only from API 21, so below that this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(statusColor);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mToolbarColor = getColor(R.color.jdcn_live_crop_color_toolbar);
        mStatusBarColor = getColor(android.R.color.white);
        mContext = this;

        // initView runs before the styling so the views exist when the bars are coloured, and
        // initData runs last.
        initView();
        if (isImmersive()) {
            immersive();
        }
        initData();
    }


    public void dismissDialog() {
        if (!isFinishing()) {
            try {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            } catch (Exception e) {
                // Dropping the reference makes the next showPleaseDialog build a fresh dialog
                // instead of reusing the failed one.
                mLoadingDialog = null;
                e.printStackTrace();
            }
        }
    }

    public void showPleaseDialog() {
        try {
            if (!isFinishing()) {
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LiveLoadingDialog(mContext);
                }
                // A dialog that is already showing is dismissed and shown again rather than left
                // as it is.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                mLoadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
