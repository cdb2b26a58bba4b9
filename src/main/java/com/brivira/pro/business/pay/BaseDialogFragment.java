/*
 * Base class for dialog fragments that work with a presenter. Its view is inflated once and
 * reused, bound with ButterKnife, and registered in a shared list of open dialogs. The lifecycle
 * order is fixed: onCreateView creates the presenter, then onViewCreated attaches it, runs
 * initView and then initData. onDestroyView unbinds the views, detaches the presenter and takes
 * the dialog off the list. dismissSameType and dismissAll copy that list and dismiss the dialogs
 * in the copy.
 */
package com.brivira.pro.business.pay;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.brivira.pro.base.BaseContract;
import com.brivira.pro.base.BaseRxDialogFragment;
import com.brivira.pro.view.commonUI.LoadingDialog;
import com.trello.rxlifecycle2.LifecycleTransformer;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseDialogFragment<T extends BaseContract.BasePresenter2> extends BaseRxDialogFragment implements BaseContract.BaseView2 {
    protected T presenter;
    private View rootView;
    private Unbinder unbinder;
    private LoadingDialog loadingDialog;
    /**
     * Shared by every subclass and guarded by synchronizing on the list itself; an entry is added
     * in onCreateView and removed in onDestroyView.
     */
    public static final List<BaseDialogFragment> openDialogs = new LinkedList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view outlives onDestroyView, so a recreated view is the same object. It may
        // still be attached to its old parent and must be detached first, or adding it to the new
        // container fails because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Binding is redone on every onCreateView, paired with the unbind in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        presenter = createPresenter();
        synchronized (openDialogs) {
            openDialogs.add(this);
        }
        return rootView;
    }

    protected abstract int getLayoutId();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is attached before initView and initData so that subclasses can use it
        // there; a null from createPresenter is tolerated and simply skipped.
        attachPresenter();
        initView(view);
        initData();
    }

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract T createPresenter();

    private void detachPresenter() {
        if (presenter != null) {
            presenter.detachView();
        }
    }

    private void attachPresenter() {
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on onCreateView having set unbinder.
        unbinder.unbind();
        detachPresenter();
        synchronized (openDialogs) {
            openDialogs.remove(this);
        }
    }

    public void dismissSameType(DialogFragment dialogFragment) {
        List<BaseDialogFragment> fragments = null;
        synchronized (openDialogs) {
            // The copy is taken under the lock and then iterated outside it, so a dismissal that
            // removes an entry from openDialogs cannot disturb the loop.
            fragments = new LinkedList<>(openDialogs);
        }
        for (BaseDialogFragment fragment : fragments) {
            // Exact class equality: subclasses of the given dialog's class do not match, and the
            // caller itself is dismissed if it is of that class.
            if (fragment.getClass().equals(dialogFragment.getClass())) {
                fragment.dismissAllowingStateLoss();
            }
        }
    }

    public void dismissAll() {
        List<BaseDialogFragment> fragments = null;
        synchronized (openDialogs) {
            fragments = new LinkedList<>(openDialogs);
        }
        for (BaseDialogFragment fragment : fragments) {
            fragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onRetryLoad() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onDataEmpty() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void showLoading() {
        // Without an attached activity no loading dialog is made; once created, the same dialog is
        // reused for later calls.
        if (getActivity() != null) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
            }
            loadingDialog.showCancelable(false);
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showNetworkError() {
        // Shows a centered, dark-style toast saying the network connection is down and asking the
        // user to check network settings.
        ToastUtils.make()
                .setGravity(Gravity.CENTER, 0, 0)
                .setMode("dark")
                .show("网络连接断开，请检查网络设置");
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    public void onRetry() {
    }
}
