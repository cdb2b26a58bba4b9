/*
 * Base Activity for the optimised MVP pages, where a subclass supplies the layout, the presenter
 * and a separate MvpView that the presenter talks to. onDestroy undoes onCreate's setup in
 * reverse: it detaches the presenter, closes the loading dialog and unbinds the views.
 * bindLifecycle, showError, showLoading and hideLoading match MvpView's methods, so the object
 * that createView() returns can forward to them.
 */
package com.brivira.pro.base.optimeze;

import android.os.Bundle;
import android.view.Gravity;

import com.blankj.utilcode.util.ToastUtils;
import com.brivira.pro.base.BaseRxActivity;
import com.brivira.pro.view.commonUI.LoadingDialog;
import com.trello.rxlifecycle2.LifecycleTransformer;

import java.io.IOException;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Page base where the presenter's view is given by createView() instead of being the page itself.
 * onCreate: layout, view binding, presenter attached to createView(), initViews(), initData().
 */
public abstract class OptimizeBaseActivity extends BaseRxActivity {

    /**
     * Stays null when createPresenter() returns null, and then no attach or detach happens.
     */
    protected BasePresenter2 presenter;
    private Unbinder unbinder;
    private LoadingDialog loadingDialog;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding runs after setContentView, so ButterKnife finds the inflated views.
        unbinder = ButterKnife.bind(this);
        presenter = createPresenter();
        if (presenter != null) {
            // createView() runs after binding, so the view it returns can already use the bound
            // widgets.
            presenter.attachView(createView());
        }
        initViews();
        initData();
    }

    protected abstract BasePresenter2<?> createPresenter();

    protected abstract MvpView createView();

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    public BasePresenter2 getPresenter() {
        return presenter;
    }

    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    public void showError(Throwable throwable) {
        hideLoading();
        // Only an IOException gets the centred dark toast; any other error just ends the loading.
        if (throwable instanceof IOException) {
            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setMode("dark")
                    .show("网络连接断开，请检查网络设置");
        }
    }

    public void showLoading() {
        // A finishing page shows no dialog.
        if (isFinishing()) {
            return;
        }
        // One dialog is made on the first call and reused after that.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showCancelable(false);
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching first means a reply that arrives later finds a null view in the presenter.
        if (presenter != null) {
            presenter.detachView();
        }
        hideLoading();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
