// Stand-in for the vendor face-verify SDK's result callback.
package com.selroza.risk.identity.verify;

import android.os.Bundle;

public interface IdentityVerityCallback {
    void onVerifyResult(int resultCode, String message, String token, Bundle bundle, String detail);
}
