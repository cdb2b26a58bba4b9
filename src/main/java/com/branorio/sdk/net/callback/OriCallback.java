package com.branorio.sdk.net.callback;

import com.branorio.sdk.net.bean.ResponseBean;

/**
 * The raw outcome of one call: the parsed answer, or the error.
 */
public interface OriCallback<DATA, CTRL> {

    void onSuccess(ResponseBean<DATA, CTRL> response);

    void onFailure(Throwable throwable);
}
