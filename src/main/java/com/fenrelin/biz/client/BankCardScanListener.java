package com.fenrelin.biz.client;

/** Host callback of one scan: a result, or a code (1001 cancel, 1002 retries, 1004 algo, 1012 manual input, 10xx config/network). */
public interface BankCardScanListener {
    void onSuccess(BankCardResult result);

    void onFail(int code, String msg);
}
