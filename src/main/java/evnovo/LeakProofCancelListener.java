/*
 * Wraps a dialog cancel listener behind an ILeakProxy so the dialog reaches the real listener only
 * indirectly. wrapCancelListener gives the listener and a builder for this wrapper to
 * LeakProxy.create, and onCancel forwards each cancel event while the proxy still yields the
 * listener.
 */
package evnovo;

import android.content.DialogInterface;

import com.branorio.sdk.leak.ILeakProxy;
import com.branorio.sdk.leak.LeakProxy;

public class LeakProofCancelListener implements DialogInterface.OnCancelListener {
    public final ILeakProxy<DialogInterface.OnCancelListener> cancelListenerProxy;

    private LeakProofCancelListener(ILeakProxy<DialogInterface.OnCancelListener> listener) {
        cancelListenerProxy = listener;
    }

    public static DialogInterface.OnCancelListener wrapCancelListener(DialogInterface.OnCancelListener listener) {
        return LeakProxy.create(listener, new LeakProxy.Create<DialogInterface.OnCancelListener, DialogInterface.OnCancelListener>() {
            public DialogInterface.OnCancelListener create(ILeakProxy<DialogInterface.OnCancelListener> proxy) {
                return new LeakProofCancelListener(proxy);
            }
        });
    }

    /**
     * @see DialogInterface.OnCancelListener#onCancel(DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        DialogInterface.OnCancelListener listener = cancelListenerProxy.getReal();
        // Once getReal() returns null, the cancel event is dropped silently and nothing is
        // reported back to the dialog.
        if (listener != null) {
            listener.onCancel(dialog);
        }
    }
}
