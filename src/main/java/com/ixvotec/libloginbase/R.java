package com.ixvotec.libloginbase;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int com_ixvotec_loading_anim = 2130771992;
    }
    public static final class attr {
        private attr() {}

        public static final int cardBackgroundColor = 2130968765;
        public static final int cardCornerRadius = 2130968766;
        public static final int cardElevation = 2130968767;
        public static final int cardMaxElevation = 2130968769;
        public static final int cardPreventCornerOverlap = 2130968770;
        public static final int cardUseCompatPadding = 2130968771;
        public static final int contentPadding = 2130968886;
        public static final int contentPaddingBottom = 2130968887;
        public static final int contentPaddingLeft = 2130968889;
        public static final int contentPaddingRight = 2130968890;
        public static final int contentPaddingTop = 2130968892;
    }
    public static final class color {
        private color() {}

        public static final int cardview_dark_background = 2131099732;
        public static final int cardview_light_background = 2131099733;
        public static final int cardview_shadow_end_color = 2131099734;
        public static final int cardview_shadow_start_color = 2131099735;
    }
    public static final class dimen {
        private dimen() {}

        public static final int cardview_compat_inset_shadow = 2131165320;
        public static final int cardview_default_elevation = 2131165321;
        public static final int cardview_default_radius = 2131165322;
    }
    public static final class drawable {
        private drawable() {}

        public static final int com_ixvotec_loading = 2131230968;
        public static final int com_ixvotec_loading_bg = 2131230969;
    }
    public static final class id {
        private id() {}

        public static final int img_loading = 2131362447;
    }
    public static final class layout {
        private layout() {}

        public static final int com_ixvotec_dialog_loading = 2131558459;
    }
    public static final class string {
        private string() {}

        public static final int app_not_found = 2131886173;
        public static final int auth_failed = 2131886186;
        public static final int cancel_auth = 2131886200;
        public static final int checked_not_login = 2131886204;
        public static final int data_error = 2131886237;
        public static final int denied_permission = 2131886242;
        public static final int login_timeout = 2131886521;
        public static final int network_error = 2131886608;

        public static final int parse_json_error = 2131886624;
        public static final int please_login = 2131886630;

        public static final int share_fb_have_no_network = 2131886646;
        public static final int share_title = 2131886647;

        public static final int wechat_not_install = 2131886828;
    }
    public static final class style {
        private style() {}

        public static final int CardView = 2131951883;
        public static final int CardView_Dark = 2131951884;
        public static final int CardView_Light = 2131951885;
        public static final int Theme_Dialog = 2131952202;
        public static final int dialog = 2131952539;
    }
    public static final class styleable {
        private styleable() {}

        public static final int CardView[] = {
            16843071, 16843072, 2130968765, 2130968766,
            2130968767, 2130968769, 2130968770, 2130968771,
            2130968886, 2130968887, 2130968889, 2130968890,
            2130968892
        };
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;
    }
}
