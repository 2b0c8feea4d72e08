package com.lanlazo.paprika.transfer;

public final class R {
    public static final class attr {
        public static final int buttonSize = 2130903133;
        public static final int circleCrop = 2130903170;
        public static final int colorScheme = 2130903199;
        public static final int imageAspectRatio = 2130903344;
        public static final int imageAspectRatioAdjust = 2130903345;
        public static final int scopeUris = 2130903521;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131034194;
        public static final int common_google_signin_btn_text_dark_default = 2131034195;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034196;
        public static final int common_google_signin_btn_text_dark_focused = 2131034197;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034198;
        public static final int common_google_signin_btn_text_light = 2131034199;
        public static final int common_google_signin_btn_text_light_default = 2131034200;
        public static final int common_google_signin_btn_text_light_disabled = 2131034201;
        public static final int common_google_signin_btn_text_light_focused = 2131034202;
        public static final int common_google_signin_btn_text_light_pressed = 2131034203;
        public static final int common_google_signin_btn_tint = 2131034204;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165333;
        public static final int common_google_signin_btn_icon_dark = 2131165334;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165335;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165336;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131165337;
        public static final int common_google_signin_btn_icon_disabled = 2131165338;
        public static final int common_google_signin_btn_icon_light = 2131165339;
        public static final int common_google_signin_btn_icon_light_focused = 2131165340;
        public static final int common_google_signin_btn_icon_light_normal = 2131165341;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131165342;
        public static final int common_google_signin_btn_text_dark = 2131165343;
        public static final int common_google_signin_btn_text_dark_focused = 2131165344;
        public static final int common_google_signin_btn_text_dark_normal = 2131165345;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131165346;
        public static final int common_google_signin_btn_text_disabled = 2131165347;
        public static final int common_google_signin_btn_text_light = 2131165348;
        public static final int common_google_signin_btn_text_light_focused = 2131165349;
        public static final int common_google_signin_btn_text_light_normal = 2131165350;
        public static final int common_google_signin_btn_text_light_normal_background = 2131165351;
        public static final int googleg_disabled_color_18 = 2131165369;
        public static final int googleg_standard_color_18 = 2131165370;
    }

    public static final class id {
        public static final int adjust_height = 2131230753;
        public static final int adjust_width = 2131230754;
        public static final int auto = 2131230773;
        public static final int dark = 2131230875;
        public static final int icon_only = 2131230937;
        public static final int light = 2131230995;
        public static final int none = 2131231064;
        public static final int standard = 2131231188;
        public static final int wide = 2131231344;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296264;
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131689548;
        public static final int common_google_play_services_enable_text = 2131689549;
        public static final int common_google_play_services_enable_title = 2131689550;
        public static final int common_google_play_services_install_button = 2131689551;
        public static final int common_google_play_services_install_text = 2131689552;
        public static final int common_google_play_services_install_title = 2131689553;
        public static final int common_google_play_services_notification_ticker = 2131689555;
        public static final int common_google_play_services_unknown_issue = 2131689556;
        public static final int common_google_play_services_unsupported_text = 2131689557;
        public static final int common_google_play_services_update_button = 2131689558;
        public static final int common_google_play_services_update_text = 2131689559;
        public static final int common_google_play_services_update_title = 2131689560;
        public static final int common_google_play_services_updating_text = 2131689561;
        public static final int common_google_play_services_wear_update_text = 2131689562;
        public static final int common_open_on_phone = 2131689563;
        public static final int common_signin_button_text = 2131689564;
        public static final int common_signin_button_text_long = 2131689565;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = { R.attr.circleCrop, R.attr.imageAspectRatio, R.attr.imageAspectRatioAdjust };
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = { R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
