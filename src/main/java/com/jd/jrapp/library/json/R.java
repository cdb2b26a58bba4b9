package com.jd.jrapp.library.json;

public final class R {
    private R() {
    }

    /**
     * String resources
     */
    public static final class string {
        public static final int app_name = 2131820589;

        private string() {
        }
    }
}
