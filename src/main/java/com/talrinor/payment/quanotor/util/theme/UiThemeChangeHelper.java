package com.talrinor.payment.quanotor.util.theme;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Takes the UI theme an entry was started with ("dark" or the light default) for the counter and
 * colours its status bar.
 */
public class UiThemeChangeHelper {

    public static void change(Activity activity, String uiTheme) {
        if (!TextUtils.isEmpty(uiTheme)) {
            UIContralUtil.getInstance().getAppBinder().setMode(uiTheme);
        }
        UIContralUtil.getInstance().setStatusBar(activity);
    }
}
