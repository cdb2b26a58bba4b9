// Stand-in for the FireEye install-attribution SDK (vendor, no registry): answer of an activation report.
package com.jd.fireeye.security.fireeye;

import org.json.JSONObject;

public abstract class DeepLinkFireEyeCallback {
    public abstract void onSuccess(JSONObject jsonObject);

    public abstract void onFail();
}
