/*
 * Base Fragment for the optimised MVP pages, mirroring OptimizeBaseActivity but tied to the
 * fragment's view lifecycle rather than the fragment's. The layout is inflated and bound in
 * onCreateView. The presenter is created and attached in onViewCreated, and it is detached again
 * in onDestroyView. Each time the fragment's view is rebuilt, a fresh presenter is made and
 * attached.
 */
package com.brivira.pro.base.optimeze;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.brivira.pro.base.BaseRxFragment;
import com.brivira.pro.view.commonUI.LoadingDialog;
import com.trello.rxlifecycle2.LifecycleTransformer;

import java.io.IOException;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment base where the presenter's view is given by createView(). After the view is made:
 * presenter attached, initViews(), initData(), initListeners(). showContent() ends the loading.
 */
public abstract class OptimizeBaseFragment extends BaseRxFragment {

    /**
     * Null when createPresenter() returns null. It is replaced on every onViewCreated.
     */
    protected BasePresenter2 presenter;
    private Unbinder unbinder;
    private LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the bound view exists, so createView() and the init hooks can use the
        // widgets.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(createView());
        }
        initViews();
        initData();
        initListeners();
    }

    protected abstract BasePresenter2<?> createPresenter();

    protected abstract MvpView createView();

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    /**
     * Optional hook that runs last, after initData(). It is empty by default.
     */
    protected void initListeners() {
    }

    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    /**
     * Ending the loading is all that showing content does here.
     */
    public void showContent() {
        hideLoading();
    }

    public void showError(Throwable throwable) {
        hideLoading();
        if (throwable instanceof IOException) {
            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setMode("dark")
                    .show("网络连接断开，请检查网络设置");
        }
    }

    public void showLoading() {
        // Without an attached activity there is no context for the dialog, so the call is ignored.
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            // The dialog is built on the first activity it sees and is reused for later calls.
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.showCancelable(false);
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching here pairs with attaching in onViewCreated, so a presenter never outlives the
        // view it was given.
        if (presenter != null) {
            presenter.detachView();
        }
        hideLoading();
        super.onDestroyView();
        // Clearing the field after unbinding keeps a repeated onDestroyView from unbinding twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
