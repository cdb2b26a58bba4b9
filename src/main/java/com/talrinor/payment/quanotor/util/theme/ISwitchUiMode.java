package com.talrinor.payment.quanotor.util.theme;

/**
 * Applies a UI mode (0 light, 1 dark) to the pages about to be created.
 */
public interface ISwitchUiMode {

    void switchUi(int uiMode);
}
