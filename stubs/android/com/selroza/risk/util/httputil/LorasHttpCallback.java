// Stand-in for the risk SDK's token callback (vendor SDK not served by any registry).
package com.selroza.risk.util.httputil;

public interface LorasHttpCallback {
    void onSuccess(String token);

    void onFailInNetThread(int code, String message);

    void onFailInCurentThread(int code, String message);
}
