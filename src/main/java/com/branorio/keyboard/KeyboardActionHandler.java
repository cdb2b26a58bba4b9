package com.branorio.keyboard;

import com.selroza.generalKeyboard.views.GeneralKeyboard.KeyboardModeBasic;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keyboard type codes (the same as KeyboardLayoutHelper#switchLayout) to secure keyboard modes:
 * 16 pure number without finish key, 17 pure number with finish key, 32 number and X, 48 full.
 */
public final class KeyboardActionHandler {

    public static final Map<Integer, KeyboardModeBasic> keyboardModes;

    static {
        Map<Integer, KeyboardModeBasic> modes = new HashMap<>();
        modes.put(16, KeyboardModeBasic.BASE_NUMBER_PURE_NO_FINISH);
        modes.put(17, KeyboardModeBasic.BASE_NUMBER_PURE_CAN_FINISH);
        modes.put(32, KeyboardModeBasic.BASE_NUMBER_X_CAN_FINISH);
        modes.put(48, KeyboardModeBasic.BASE_TOTAL);
        keyboardModes = Collections.unmodifiableMap(modes);
    }

    private KeyboardActionHandler() {
    }
}
