package com.branorio.common.bury.request;

/**
 * Base of the parts of a bury report; {@link #onEncrypt()} seals the part's secret fields before
 * it is sent.
 */
public abstract class BuryBaseParam {

    protected abstract void onEncrypt();

    /**
     * Seals the secret fields (see {@link #onEncrypt()}).
     */
    public void encrypt() {
        onEncrypt();
    }
}
