// Stand-in for the quick-pass (pay bracelet) SDK: no bracelet can be paired here, so the bracelet entry only records the request.
package com.quanotor.quickpass;

import android.content.Context;
import android.util.Log;

public class QuickPassHelper implements IQuickPassHelper {

    @Override
    public void bracelet(Context context, String pin, String sessionKey, String appSource, String sessionMode) {
        Log.i("QuickPassHelper", "bracelet requested (source " + appSource + ", mode " + sessionMode + "): no bracelet device");
    }
}
