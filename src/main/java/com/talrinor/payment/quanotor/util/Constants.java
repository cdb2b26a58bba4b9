package com.talrinor.payment.quanotor.util;

public class Constants {
    /** The counter was opened on the sign-and-withhold page (its pages go back there). */
    public static boolean FROM_PAYWITHHOLD_FRAGMENT = false;
    /** The theme mode the SDK starts with (the app's light mode). */
    public static String THEME_MODE = "normal";
}
