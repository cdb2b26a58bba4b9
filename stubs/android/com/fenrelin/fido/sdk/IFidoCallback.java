// Stand-in for the vendor FIDO (fingerprint) SDK's callback.
package com.fenrelin.fido.sdk;

import android.os.Bundle;

public interface IFidoCallback {
    void response(int code, Bundle data);
}
