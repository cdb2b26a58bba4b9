package com.fenrelin.biz.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenrelin.biz.server.ServerHelper;
import com.fenrelin.biz.server.ServerResponseListener;

/**
 * Scanner entry: fetches the scan config for the caller's token/businessId/appName/appAuthorityKey,
 * then opens CardScannerActivity with extra "config_extra" (scanner_extra = the caller's bundle,
 * algo_config, downgrade_algo_config, other_config). The result comes back through the listener.
 */
public class BankCardManager {
    static final String SCANNER_ACTIVITY = "com.fenrelin.biz.CardScannerActivity";

    public static void startBankCardModeDetect(final Activity activity, final Bundle params, BankCardScanListener listener) {
        BankCardTransfer.setListener(listener);
        ServerHelper.getConfig(params, new ServerResponseListener() {
            @Override
            public void onResponse(Bundle config) {
                if (activity.isFinishing()) {
                    BankCardTransfer.notifyTransferNegative(1001, "");
                    return;
                }
                config.putBundle("scanner_extra", params);
                Intent intent = new Intent().setClassName(activity, SCANNER_ACTIVITY);
                intent.putExtra("config_extra", config);
                activity.startActivity(intent);
            }

            @Override
            public void onFail(int code, String msg) {
                BankCardTransfer.notifyTransferNegative(code, msg);
            }
        });
    }
}
