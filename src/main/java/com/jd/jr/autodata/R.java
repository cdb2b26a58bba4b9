package com.jd.jr.autodata;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int CheckBoxStyle = 2131886288;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820589;

        private string() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2132017180;

        private xml() {
        }
    }

    public static final class layout {
        public static final int base_titlebar = 2131624000;
        public static final int monitor_layout = 2131624413;
        public static final int visual_burry_activity = 2131624533;

        private layout() {
        }
    }

    public static final class id {
        public static final int add_pv = 2131427428;
        public static final int base_titlebar = 2131427457;
        public static final int bottom_layout = 2131427474;
        public static final int btn_left = 2131427499;
        public static final int click_event = 2131427576;
        public static final int helpBtn = 2131427759;
        public static final int input_name = 2131427826;
        public static final int jr_dynamic_analysis_data = 2131428868;
        public static final int mid_layout = 2131429109;
        public static final int oclick_view_tag = 2131429144;
        public static final int position_check = 2131429198;
        public static final int pv_event = 2131429226;
        public static final int qidian_fragment_pv = 2131429228;
        public static final int qidian_fsc_view = 2131429229;
        public static final int qidian_page_time = 2131429230;
        public static final int qidian_pv_ctp = 2131429231;
        public static final int qidian_pv_pagename_ucs = 2131429232;
        public static final int qidian_pv_par = 2131429233;
        public static final int qidian_pv_ucs_false = 2131429234;
        public static final int qidian_pv_ucs_true = 2131429235;
        public static final int qidian_rec_view = 2131429236;
        public static final int qidian_track_data = 2131429237;
        public static final int qidian_view_bid = 2131429238;
        public static final int qidian_view_ctp = 2131429239;
        public static final int qidian_view_vid = 2131429240;
        public static final int rl_position = 2131429338;
        public static final int screenShot_lay = 2131429391;
        public static final int switch_checkbox = 2131429470;
        public static final int title_lay = 2131429534;
        public static final int title_tv = 2131429538;
        public static final int view_img = 2131429939;
        public static final int view_path_id = 2131429949;

        private id() {
        }
    }

    public static final class drawable {
        public static final int app_img_left_back_arrow = 2131230813;
        public static final int checkbox_close = 2131230921;
        public static final int checkbox_open = 2131230922;
        public static final int close_btn = 2131230925;
        public static final int selector_checkbox = 2131231524;
        public static final int visual_view_foreground = 2131231833;
        public static final int visual_view_foreground_burried = 2131231834;

        private drawable() {
        }
    }
}
