/*
 * Wraps a dialog show listener behind an ILeakProxy so the dialog holds only the wrapper.
 * wrapShowListener gives the listener and a builder for this wrapper to LeakProxy.create, and
 * onShow forwards each show event while the proxy still yields the real listener.
 */
package evnovo;

import android.content.DialogInterface;

import com.branorio.sdk.leak.ILeakProxy;
import com.branorio.sdk.leak.LeakProxy;

public class LeakProofShowListener implements DialogInterface.OnShowListener {
    public final ILeakProxy<DialogInterface.OnShowListener> showListenerProxy;

    private LeakProofShowListener(ILeakProxy<DialogInterface.OnShowListener> listener) {
        showListenerProxy = listener;
    }

    public static DialogInterface.OnShowListener wrapShowListener(DialogInterface.OnShowListener listener) {
        return LeakProxy.create(listener, new LeakProxy.Create<DialogInterface.OnShowListener, DialogInterface.OnShowListener>() {
            public DialogInterface.OnShowListener create(ILeakProxy<DialogInterface.OnShowListener> proxy) {
                return new LeakProofShowListener(proxy);
            }
        });
    }

    /**
     * @see DialogInterface.OnShowListener#onShow(DialogInterface)  
     */
    @Override
    public void onShow(DialogInterface dialog) {
        DialogInterface.OnShowListener listener = showListenerProxy.getReal();
        // When the proxy yields null the show event is simply not delivered.
        if (listener != null) {
            listener.onShow(dialog);
        }
    }
}
