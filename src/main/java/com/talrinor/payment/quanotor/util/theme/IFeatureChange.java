/*
 * UI mode observer; AppBinder.setMode passes it the new mode, 0 light or 1 dark, only when the
 * mode changes.
 */
package com.talrinor.payment.quanotor.util.theme;

public interface IFeatureChange {
    void onUiModeChange(int mode);
}
