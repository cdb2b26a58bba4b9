/*
 * Fragment counterpart of BaseActivity. onCreateView inflates getLayoutId without attaching it to
 * the container and binds the views. onViewCreated creates and attaches the presenter, then runs
 * initViews(view), initData and initListeners in that order. onDestroyView detaches the presenter,
 * hides loading and unbinds. The presenter therefore lives with the fragment's view rather than
 * the fragment, and a new one is made each time the view is recreated.
 */
package com.brivira.pro.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.brivira.pro.view.commonUI.LoadingDialog;
import com.trello.rxlifecycle2.LifecycleTransformer;

import java.io.IOException;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * MVP base of the app's fragments: inflates getLayoutId(), binds the views (ButterKnife), creates
 * and attaches the presenter, then runs initViews(view), initData() and initListeners(). The
 * presenter is detached with the view.
 */
public abstract class BaseFragment<P extends BaseContract.BasePresenter2> extends BaseRxFragment
        implements BaseContract.BaseView2 {

    protected P presenter;
    private Unbinder unbinder;
    private LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // super runs first so that BaseRxFragment emits ON_CREATE for this view before the
        // presenter or the hooks bind requests to the lifecycle.
        super.onViewCreated(view, savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        initViews(view);
        initData();
        initListeners();
    }

    protected abstract int getLayoutId();

    protected abstract P createPresenter();

    protected abstract void initViews(View view);

    protected void initData() {
    }

    protected void initListeners() {
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detachView();
        }
        hideLoading();
        // super.onDestroyView, where BaseRxFragment emits ON_DESTROY and ends bound requests, runs
        // before the views are unbound. Nulling unbinder means a repeated call does not unbind
        // twice.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    public void onRetry() {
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

    @Override
    public void showError(Throwable e) {
        onError(e);
        // A connection failure (IOException) gets the network toast in addition to the loading
        // being hidden by onError.
        if (e instanceof IOException) {
            showNetworkError();
        }
    }

    @Override
    public void showLoading() {
        // Without an attached activity there is no window for the dialog, so nothing is shown. The
        // dialog is built on the activity once and then reused.
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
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
