/*
 * Wraps a dialog dismiss listener behind an ILeakProxy so the dialog holds only the wrapper.
 * wrapDismissListener gives the listener and a builder for this wrapper to LeakProxy.create, and
 * onDismiss forwards each dismiss event to the real listener while the proxy still yields it.
 */
package evnovo;

import android.content.DialogInterface;

import com.branorio.sdk.leak.ILeakProxy;
import com.branorio.sdk.leak.LeakProxy;

public class LeakProofDismissListener implements DialogInterface.OnDismissListener {
    public final ILeakProxy<DialogInterface.OnDismissListener> dismissListenerProxy;

    private LeakProofDismissListener(ILeakProxy<DialogInterface.OnDismissListener> listener) {
        dismissListenerProxy = listener;
    }

    public static DialogInterface.OnDismissListener wrapDismissListener(DialogInterface.OnDismissListener listener) {
        return LeakProxy.create(listener, new LeakProxy.Create<DialogInterface.OnDismissListener, DialogInterface.OnDismissListener>() {
            public DialogInterface.OnDismissListener create(ILeakProxy<DialogInterface.OnDismissListener> proxy) {
                return new LeakProofDismissListener(proxy);
            }
        });
    }

    /**
     * @see DialogInterface.OnDismissListener#onDismiss(DialogInterface)
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        DialogInterface.OnDismissListener listener = dismissListenerProxy.getReal();
        // After getReal() starts returning null, dismiss events are ignored without any error or
        // fallback action.
        if (listener != null) {
            listener.onDismiss(dialog);
        }
    }
}
