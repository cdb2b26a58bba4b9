/*
 * Outcome callback without a payload: a bare success, or an error carrying only a Throwable.
 */
package com.jd.jrapp.library.common.source;

public interface ResultCallback {
    void onSuccess();
    void onError(Throwable exception);
}
