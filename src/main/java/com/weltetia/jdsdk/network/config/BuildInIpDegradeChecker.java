/*
 * Tells the built-in IP provider whether degrading is on, from the toolkit's buildInIpDegrade
 * setting: "1" gives true, any other non-empty value gives false, and a missing toolkit or empty
 * value gives true.
 */
package com.weltetia.jdsdk.network.config;

import android.text.TextUtils;

import com.jd.framework.network.ip.BuildInIpProvider;
import com.weltetia.jdsdk.network.HttpToolkit;

public class BuildInIpDegradeChecker implements BuildInIpProvider.DegradeChecker {
    @Override
    public boolean isDegradeEnabled() {
        if (HttpToolkit.getInstance() != null) {
            String ret = HttpToolkit.getInstance().getSettings().getConfig(SwitchConfig.KEY_BUILD_IN_IP_DEGRADE);
            if (!TextUtils.isEmpty(ret)) {
                return TextUtils.equals(ret,"1");
            }
        }
        return true;
    }
}
