package com.talrinor.platform;

public final class R {
    private R() {
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int activity_horizontal_margin = 2131165262;
        public static final int activity_vertical_margin = 2131165263;
    }

    public static final class string {
        private string() {
        }

        public static final int security_app_name = 2131821583;
    }
}
