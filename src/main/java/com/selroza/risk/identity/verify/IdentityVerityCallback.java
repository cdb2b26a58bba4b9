package com.selroza.risk.identity.verify;

import android.os.Bundle;

/**
 * The result of a face check: code 0 passed, 1 failed, 3 cancelled by the user, 8 the face model did
 * not load; detail is the result as JSON ({"code", "msg", "verifyToken"} and the server's extras).
 */
public interface IdentityVerityCallback {
    void onVerifyResult(int code, String msg, String verifyToken, Bundle extras, String detail);
}
