package com.talrinor.payment.quanotor.netnew.callback;

/**
 * What a page hears of one new-style net call, on the main thread: preCall (false: do not send),
 * showLoading, then one of the results, then dismissLoading.
 */
public interface BusinessCallback<DATA, CTRL> {
    void showLoading();

    boolean preCall();

    void dismissLoading();

    void onSuccess(DATA data, String resultMsg, CTRL ctrl);

    /** The server refused: its resultCode, errorCode, message and control (buttons to show). */
    void onFailure(int resultCode, String errorCode, String errorMsg, CTRL ctrl);

    void onSMS(DATA data, String resultMsg, CTRL ctrl);

    /** The call did not get an answer (network, parse). */
    void onFailure(String errorMsg, Throwable throwable);
}
