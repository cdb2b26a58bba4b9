// Stand-in for the quick-pass (pay bracelet) SDK's entry interface; no bracelet device exists here.
package com.quanotor.quickpass;

import android.content.Context;

public interface IQuickPassHelper {
    void bracelet(Context context, String pin, String sessionKey, String appSource, String sessionMode);
}
