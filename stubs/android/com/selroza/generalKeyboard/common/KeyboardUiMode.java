// Stand-in for the vendor secure keyboard's light/dark switch: the mode the keyboard's views read when they draw.
package com.selroza.generalKeyboard.common;

public class KeyboardUiMode {

    private static volatile boolean dark;

    public static void dynamicToNormalMode() {
        dark = false;
    }

    public static void dynamicToDarkMode() {
        dark = true;
    }

    public static boolean isDark() {
        return dark;
    }
}
