/*
 * Holds integer resource identifiers as static constants, grouped by resource kind into nested
 * classes, so code can name attributes, colors, drawables, view ids, an integer, strings and
 * styleable indexes instead of raw numbers. Every field is a compile-time constant, so Java copies
 * its value into each class that reads it, and a changed value only takes effect there once those
 * classes are recompiled. The styleable section depends on the attr section: its arrays list attr
 * ids, and its index constants pick positions in those arrays, so the two must agree.
 */
package com.lanlazo.paprika.transfer;

/**
 * Final holder with no instance members; all data lives in the nested classes.
 */
public final class R {
    /**
     * Attribute ids; each of these six values reappears as an entry in one of the styleable arrays
     * below, so a value here must match its array entry.
     */
    public static final class attr {
        public static final int buttonSize = 0x7f030047;
        public static final int circleCrop = 0x7f030054;
        public static final int colorScheme = 0x7f03006a;
        public static final int imageAspectRatio = 0x7f0300b8;
        public static final int imageAspectRatioAdjust = 0x7f0300b9;
        public static final int scopeUris = 0x7f030151;
    }
    /**
     * Color ids for sign-in button text: a dark and a light set, each with a base entry plus
     * default, disabled, focused and pressed variants.
     */
    public static final class color {
        public static final int common_google_signin_btn_text_dark = 0x7f050038;
        public static final int common_google_signin_btn_text_dark_default = 0x7f050039;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f05003a;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f05003b;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f05003c;
        public static final int common_google_signin_btn_text_light = 0x7f05003d;
        public static final int common_google_signin_btn_text_light_default = 0x7f05003e;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f05003f;
        public static final int common_google_signin_btn_text_light_focused = 0x7f050040;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f050041;
    }
    /**
     * Drawable ids; the icon and text entries come in dark and light sets, each with a base,
     * focused and normal id.
     */
    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f070078;
        public static final int common_google_signin_btn_icon_dark = 0x7f070079;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f07007b;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f07007c;
        public static final int common_google_signin_btn_icon_light = 0x7f07007e;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f070080;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f070081;
        public static final int common_google_signin_btn_text_dark = 0x7f070083;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f070085;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f070086;
        public static final int common_google_signin_btn_text_light = 0x7f070088;
        public static final int common_google_signin_btn_text_light_focused = 0x7f07008a;
        public static final int common_google_signin_btn_text_light_normal = 0x7f07008b;
    }
    /**
     * View id constants; they are told apart only by value, and the nine shown values are all
     * distinct.
     */
    public static final class id {
        public static final int adjust_height = 0x7f080018;
        public static final int adjust_width = 0x7f080019;
        public static final int auto = 0x7f08002a;
        public static final int dark = 0x7f080073;
        public static final int icon_only = 0x7f0800aa;
        public static final int light = 0x7f0800dc;
        public static final int wide = 0x7f080211;
        public static final int standard = 0x7f080181;
        public static final int none = 0x7f080110;
    }
    /**
     * Single integer resource id.
     */
    public static final class integer {
        public static final int google_play_services_version = 0x7f090006;
    }
    /**
     * String resource ids; the seventeen values run consecutively from 0x7f0d002a to 0x7f0d003a,
     * one per field.
     */
    public static final class string {
        public static final int common_google_play_services_enable_button = 0x7f0d002a;
        public static final int common_google_play_services_enable_text = 0x7f0d002b;
        public static final int common_google_play_services_enable_title = 0x7f0d002c;
        public static final int common_google_play_services_install_button = 0x7f0d002d;
        public static final int common_google_play_services_install_text = 0x7f0d002e;
        public static final int common_google_play_services_install_title = 0x7f0d002f;
        public static final int common_google_play_services_notification_ticker = 0x7f0d0030;
        public static final int common_google_play_services_unknown_issue = 0x7f0d0031;
        public static final int common_google_play_services_unsupported_text = 0x7f0d0032;
        public static final int common_google_play_services_update_button = 0x7f0d0033;
        public static final int common_google_play_services_update_text = 0x7f0d0034;
        public static final int common_google_play_services_update_title = 0x7f0d0035;
        public static final int common_google_play_services_updating_text = 0x7f0d0036;
        public static final int common_google_play_services_wear_update_text = 0x7f0d0037;
        public static final int common_open_on_phone = 0x7f0d0038;
        public static final int common_signin_button_text = 0x7f0d0039;
        public static final int common_signin_button_text_long = 0x7f0d003a;
    }
    public static final class styleable {
        /**
         * These are positions in the array that follows, not resource ids:
         * LoadingImageView_imageAspectRatio is 1, and LoadingImageView[1] is 0x7f0300b8, the same
         * value as attr.imageAspectRatio.
         */
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        /**
         * Entry order must match the index constants above; reordering entries without renumbering
         * them makes a lookup by index return the wrong attribute.
         */
        public static final int[] LoadingImageView = {
            0x7f030054, 0x7f0300b8, 0x7f0300b9
        };
        /**
         * Same scheme as LoadingImageView: index 0 selects 0x7f030047 (attr.buttonSize), 1 selects
         * colorScheme and 2 selects scopeUris.
         */
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] SignInButton = {
            0x7f030047, 0x7f03006a, 0x7f030151
        };
    }
}
