package com.talrinor.payment.quanotor.widget.dialog;

/**
 * Told when the user cancels a waiting dialog; cancelType is the one the dialog was shown with.
 */
public interface JPCancelListener {
    void onCancel(int cancelType);
}
