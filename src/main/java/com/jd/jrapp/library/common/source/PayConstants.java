/*
 * Payment constants grouped into nested interfaces; every field is implicitly public static final,
 * so any class can read them without implementing anything.
 */
package com.jd.jrapp.library.common.source;

/**
 * 支付相关的常量
 */
public interface PayConstants {

    interface PluginCodes {

        int CODE_0 = 0;
        int CODE_1 = 1;
        int CODE_2 = 2;
        int CODE_3 = 3;
        int CODE_4 = 4;
    }

    /**
     * These status codes are Strings, unlike the int PluginCodes and ResultCodes, so compare them
     * with equals.
     */
    interface ResultStatus {
        String CODE_0 = "0";
        String CODE_1 = "1";
        String CODE_2 = "2";
        String CODE_3 = "3";
        String CODE_4 = "4";
        String CODE_5 = "5";
    }

    interface ResultCodes {
        int CODE_1 = 1;
        int CODE_2 = 2;
        int CODE_4 = 4;
        int CODE_5 = 5;
        int CODE_6 = 6;
    }

    /**
     * Mixes two kinds of constant in one group: int codes 96 to 98 and string key names.
     */
    interface ResultKeys {
        int CODE_98 = 98;
        int CODE_97 = 97;
        int CODE_96 = 96;

        String RESULT_KEY  ="resultkey";
        String PLATFORM    ="platform";
        String MSG         ="msg";
    }
    int CODE_100 = 100;
    int CODE_99 = 99;
    String JDPAY_RESULT = "jdpay_Result";
    String PLUGIN_ARGS = "PLUGIN_ARGS";

    interface AnimationArgs {
        String ANIMATION_TYPE = "AnimationType";

        int TYPE_0 = 0;
        int TYPE_1 = 1;
        int TYPE_2 = 2;
        int TYPE_3 = 3;
    }

    /**
     * Empty marker interfaces that carry only the deprecation flag.
     */
    @Deprecated
    interface DeprecatedMarker {}

    @Deprecated
    interface DeprecatedMarkerTwo {}

}
