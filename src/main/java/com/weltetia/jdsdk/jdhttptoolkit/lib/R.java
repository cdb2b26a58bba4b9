package com.weltetia.jdsdk.jdhttptoolkit.lib;

public final class R {
    private R() {

    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131820589;
        public static final int jdbrotli_jdsdk_name = 2131820949;
    }
}
