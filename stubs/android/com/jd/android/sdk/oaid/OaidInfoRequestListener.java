// Stand-in for the OAID SDK (com.jd.android.sdk.oaid, vendor, no registry): told once an OAID request ends.
package com.jd.android.sdk.oaid;

public interface OaidInfoRequestListener {
    void onResult(OaidInfo info);
}
