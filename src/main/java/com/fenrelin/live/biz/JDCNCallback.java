package com.fenrelin.live.biz;

import android.os.Bundle;

/**
 * A result of the live SDK: code 0 success, else the error and its message.
 */
public interface JDCNCallback {
    void callback(int resultCode, String msg, Bundle info);
}
