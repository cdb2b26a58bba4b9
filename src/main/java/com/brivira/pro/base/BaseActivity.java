/*
 * Base screen of the MVP layer. onCreate runs a fixed sequence: optional night theme, the layout
 * from getLayoutId, ButterKnife binding, status bar, presenter creation and attach, then initViews
 * and initData. Subclasses can therefore use bound views and the presenter in those two hooks.
 * onDestroy detaches the presenter, dismisses any loading dialog and unbinds the views. Every end
 * of loading (complete, empty, error) hides the shared LoadingDialog, and showError adds a network
 * toast for IOExceptions.
 */
package com.brivira.pro.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.brivira.pro.R;
import com.brivira.pro.utils.ThemeManager;
import com.brivira.pro.view.commonUI.LoadingDialog;
import com.trello.rxlifecycle2.LifecycleTransformer;

import java.io.IOException;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * MVP base of the app's screens. onCreate sets the theme, the layout of getLayoutId(), binds the
 * views (ButterKnife), styles the status bar, creates and attaches the presenter, then runs
 * initViews() and initData(). The presenter is detached in onDestroy.
 */
public abstract class BaseActivity extends BaseRxActivity implements BaseContract.BaseView2 {

    protected BaseContract.BasePresenter2 presenter;
    private Unbinder unbinder;
    private LoadingDialog loadingDialog;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that it is in place when
        // views are inflated. Both the page's opt-in and the app-wide ThemeManager flag must be
        // true.
        if (isNightMode() && ThemeManager.getInstance().isNightMode()) {
            setTheme(R.style.M_Theme_Night);
        }
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding has to follow setContentView, because ButterKnife looks the views up in the
        // content just set.
        unbinder = ButterKnife.bind(this);
        setupStatusBar();
        // The presenter is attached before initViews and initData, so those hooks may start
        // requests through it. A subclass may return null to have no presenter.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        initViews();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract BaseContract.BasePresenter2 createPresenter();

    protected abstract void initViews();

    protected abstract void initData();

    /**
     * Whether this page follows the app's night mode. Off by default.
     */
    protected boolean isNightMode() {
        return false;
    }

    protected void setupStatusBar() {
        BarUtils.transparentStatusBar(this);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Detaching first means results that arrive afterwards find no view. The dialog is
            // then dismissed before the window goes away.
            presenter.detachView();
        }
        hideLoading();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    @Override
    public void onRetryLoad() {
    }

    @Override
    public void onComplete() {
        hideLoading();
    }

    @Override
    public void onDataEmpty() {
        hideLoading();
    }

    @Override
    public void onError(Throwable e) {
        hideLoading();
    }

    /**
     * Loading ends; a failure to reach the server is told as a network error.
     */
    @Override
    public void showError(Throwable e) {
        onError(e);
        if (e instanceof IOException) {
            showNetworkError();
        }
    }

    @Override
    public void showLoading() {
        // No dialog is shown on a finishing activity. The dialog is built once, reused on later
        // calls, and cannot be cancelled by the user.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showCancelable(false);
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showNetworkError() {
        ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setMode("dark")
                .show("网络连接断开，请检查网络设置");
    }
}
