package com.talrinor.payment.quanotor.util.theme;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Makes the mode switcher for a UI toolkit; "support_v7" (AppCompat) sets AppCompat's night mode,
 * any other name gives a switcher that leaves the pages as they are.
 */
public class SwitchUiModeFactory {

    public static ISwitchUiMode create(String type) {
        if ("support_v7".equals(type)) {
            return new ISwitchUiMode() {
                @Override
                public void switchUi(int uiMode) {
                    int night = uiMode == UIContralUtil.MODE_DARK
                            ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
                    if (AppCompatDelegate.getDefaultNightMode() != night) {
                        AppCompatDelegate.setDefaultNightMode(night);
                    }
                }
            };
        }
        return new ISwitchUiMode() {
            @Override
            public void switchUi(int uiMode) {
            }
        };
    }
}
