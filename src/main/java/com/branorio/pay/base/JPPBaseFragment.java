/*
 * Base fragment with two loading indicators, a main-thread Handler, and toasts that can be asked
 * for from any thread. runOnUiThread runs a task at once on the main thread and posts it
 * otherwise, while post always queues. The toast methods use it and read getActivity only when the
 * task runs, so a fragment detached by then shows nothing.
 */
package com.branorio.pay.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.branorio.pay.R;
import com.branorio.pay.widget.BrandLoadingDialog;
import com.branorio.v2.widget.dialog.JPLoadingDialog;
import com.branorio.v2.widget.toast.JPToast;

/**
 * description: 基础Fragment
 */
public class JPPBaseFragment extends Fragment implements Handler.Callback {
    /**
     * There are two independent indicators: loadingDialog through show/hideLoading and
     * progressDialog through show/hideProgress. onDestroyView dismisses both.
     */
    private JPLoadingDialog loadingDialog;

    private BrandLoadingDialog progressDialog;

    /**
     * Bound to the main looper with this fragment as its callback. handleMessage returns false, so
     * messages fall through to the Handler, while posted runnables bypass the callback.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper(), this);

    public void showLoading() {
        // Returns when not attached, because getActivity and getResources need the host.
        if (!isAdded()) {
            return;
        }
        // Created and given its message once, then reused on later calls.
        if (this.loadingDialog == null) {
            this.loadingDialog = new JPLoadingDialog(getActivity());
            this.loadingDialog.setMessage(getResources().getText(R.string.jpp_loading_msg));
        }
        this.loadingDialog.show();
    }

    public void hideLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    public void showProgress() {
        if (!isAdded()) return;
        if (this.progressDialog == null) {
            progressDialog = new BrandLoadingDialog(getActivity());
        }
        // Shows the progress dialog only when it is not already visible.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        hideProgress();
        super.onDestroyView();
    }

    public Handler getHandler() {
        return this.handler;
    }

    public void runOnUiThread(Runnable runnable) {
        // Runs synchronously on the main thread and posts from any other thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void showToast(final int messageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Read when the task runs, not when it was posted, so a fragment detached in
                // between skips the toast.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    JPToast.makeText(activity, messageId, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void showToast(final CharSequence message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    JPToast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The toast under the names the presenters use.
     */
    public void showMessage(String message) {
        showToast(message);
    }

    public void showMessage(int messageId) {
        showToast(messageId);
    }

    public void showMessageRes(int messageId) {
        showToast(messageId);
    }

    public void showToastRes(int messageId) {
        showToast(messageId);
    }

    public void showError(String message) {
        showToast(message);
    }

    /**
     * Runs the runnable on the main thread after the current message.
     */
    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
