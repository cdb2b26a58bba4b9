package com.jd.jrapp.library.libnetworkbase;

import java.io.InputStream;

/**
 * Delivers response data as an InputStream instead of a ResponseMessage string.
 */
public interface StreamCallback {

    /**
     * 返回数据
     *
     * @param in InputStream
     */
    void onStream(InputStream in);

}
