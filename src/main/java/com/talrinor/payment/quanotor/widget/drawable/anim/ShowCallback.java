package com.talrinor.payment.quanotor.widget.drawable.anim;

/**
 * Called once the shown image of a loading animation has faded fully in.
 */
public interface ShowCallback {

    void onShow();
}
