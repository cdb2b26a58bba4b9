package com.jd.jrapp.library.libnetworkcore.okhttp;

public final class R {

    private R() {

    }

    /**
     * 字串
     */
    public static final class string {

        /**
         * 应用名称
         */
        public static final int app_name = 2131820589;

        private string() {

        }

    }

}
