package com.playhaven.android;

public final class R {
    public static final class Styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] AdsAttrs;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] LoadingImageView;
        public static final int com_playhaven_android_view_Badge_badgeTextColor = 0;
        public static final int com_playhaven_android_view_Badge_placementTag = 1;
        public static final int com_playhaven_android_view_PlayHavenView_cuDisplayOptions = 1;
        public static final int com_playhaven_android_view_PlayHavenView_placementTag = 0;
        public static final int[] com_playhaven_android_view_Badge;
        public static final int[] com_playhaven_android_view_PlayHavenView;

        static {
            int[] adsAttrsArray = new int[3];
            adsAttrsArray[0] = 2130771968;
            adsAttrsArray[1] = 2130771969;
            adsAttrsArray[2] = 2130771970;
            AdsAttrs = adsAttrsArray;
            int[] loadingImageViewArray = new int[3];
            loadingImageViewArray[0] = 2130771971;
            loadingImageViewArray[1] = 2130771972;
            loadingImageViewArray[2] = 2130771973;
            LoadingImageView = loadingImageViewArray;
            int[] badgeArray = new int[2];
            badgeArray[0] = 2130771986;
            badgeArray[1] = 2130771987;
            com_playhaven_android_view_Badge = badgeArray;
            int[] playHavenViewArray = new int[2];
            playHavenViewArray[0] = 2130771987;
            playHavenViewArray[1] = 2130771988;
            com_playhaven_android_view_PlayHavenView = playHavenViewArray;
        }
    }

    public static final class Ids {
        public static final int adjust_height = 2131361792;
        public static final int adjust_width = 2131361793;
        public static final int animation = 2131361813;
        public static final int auto = 2131361814;
        public static final int com_playhaven_android_view_Exit = 2131361826;
        public static final int com_playhaven_android_view_Exit_button = 2131361827;
        public static final int com_playhaven_android_view_LoadingAnimation = 2131361828;
        public static final int com_playhaven_android_view_Overlay = 2131361829;
        public static final int none = 2131361794;
        public static final int overlay = 2131361815;
        public static final int playhaven_activity_view = 2131361824;
        public static final int playhaven_dialog_view = 2131361825;
    }
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        public static final int circleCrop=0x7f010005;
        public static final int imageAspectRatio=0x7f010004;
        public static final int imageAspectRatioAdjust=0x7f010003;
        public static final int badgeTextColor=0x7f01001d;
        public static final int placementTag=0x7f01001e;
        public static final int cuDisplayOptions=0x7f01001f;
    }
    public static final class color {
        public static final int common_action_bar_splitter=0x7f07000c;
        public static final int common_signin_btn_dark_text_default=0x7f07000d;
        public static final int common_signin_btn_dark_text_disabled=0x7f07000e;
        public static final int common_signin_btn_dark_text_focused=0x7f07000f;
        public static final int common_signin_btn_dark_text_pressed=0x7f070010;
        public static final int common_signin_btn_default_background=0x7f070011;
        public static final int common_signin_btn_light_text_default=0x7f070012;
        public static final int common_signin_btn_light_text_disabled=0x7f070013;
        public static final int common_signin_btn_light_text_focused=0x7f070014;
        public static final int common_signin_btn_light_text_pressed=0x7f070015;
        public static final int common_signin_btn_text_dark=0x7f070017;
        public static final int common_signin_btn_text_light=0x7f070018;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone=0x7f02002f;
        public static final int common_ic_googleplayservices=0x7f020030;
        public static final int common_signin_btn_icon_dark=0x7f020031;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020032;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020033;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020034;
        public static final int common_signin_btn_icon_disabled_light=0x7f020035;
        public static final int common_signin_btn_icon_focus_dark=0x7f020036;
        public static final int common_signin_btn_icon_focus_light=0x7f020037;
        public static final int common_signin_btn_icon_light=0x7f020038;
        public static final int common_signin_btn_icon_normal_dark=0x7f020039;
        public static final int common_signin_btn_icon_normal_light=0x7f02003a;
        public static final int common_signin_btn_icon_pressed_dark=0x7f02003b;
        public static final int common_signin_btn_icon_pressed_light=0x7f02003c;
        public static final int common_signin_btn_text_dark=0x7f02003d;
        public static final int common_signin_btn_text_disabled_dark=0x7f02003e;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f02003f;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020040;
        public static final int common_signin_btn_text_disabled_light=0x7f020041;
        public static final int common_signin_btn_text_focus_dark=0x7f020042;
        public static final int common_signin_btn_text_focus_light=0x7f020043;
        public static final int common_signin_btn_text_light=0x7f020044;
        public static final int common_signin_btn_text_normal_dark=0x7f020045;
        public static final int common_signin_btn_text_normal_light=0x7f020046;
        public static final int common_signin_btn_text_pressed_dark=0x7f020047;
        public static final int common_signin_btn_text_pressed_light=0x7f020048;
        public static final int ic_plusone_medium_off_client=0x7f020049;
        public static final int ic_plusone_small_off_client=0x7f02004a;
        public static final int ic_plusone_standard_off_client=0x7f02004b;
        public static final int ic_plusone_tall_off_client=0x7f02004c;
        public static final int playhaven=0x7f02004f;
        public static final int playhaven_badge=0x7f020050;
        public static final int playhaven_overlay=0x7f020051;
    }
    public static final class id {
        public static final int adjust_height=0x7f0a0000;
        public static final int adjust_width=0x7f0a0001;
        public static final int auto=0x7f0a0010;
        public static final int none=0x7f0a0002;
        public static final int animation=0x7f0a000f;
        public static final int overlay=0x7f0a0011;
        public static final int playhaven_activity_view=0x7f0a002c;
        public static final int playhaven_dialog_view=0x7f0a002d;
        public static final int com_playhaven_android_view_Exit=0x7f0a002e;
        public static final int com_playhaven_android_view_Exit_button=0x7f0a002f;
        public static final int com_playhaven_android_view_LoadingAnimation=0x7f0a0030;
        public static final int com_playhaven_android_view_Overlay=0x7f0a0031;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f080000;
    }
    public static final class layout {
        public static final int playhaven_activity=0x7f030010;
        public static final int playhaven_dialog=0x7f030011;
        public static final int playhaven_exit=0x7f030012;
        public static final int playhaven_loadinganim=0x7f030013;
        public static final int playhaven_overlay=0x7f030014;
    }
    public static final class string {
        public static final int accept=0x7f050043;
        public static final int common_android_wear_notification_needs_update_text=0x7f050001;
        public static final int common_android_wear_update_text=0x7f050002;
        public static final int common_android_wear_update_title=0x7f050003;
        public static final int common_google_play_services_enable_button=0x7f050005;
        public static final int common_google_play_services_enable_text=0x7f050006;
        public static final int common_google_play_services_enable_title=0x7f050007;
        public static final int common_google_play_services_error_notification_requested_by_msg=0x7f050008;
        public static final int common_google_play_services_install_button=0x7f050009;
        public static final int common_google_play_services_install_text_phone=0x7f05000a;
        public static final int common_google_play_services_install_text_tablet=0x7f05000b;
        public static final int common_google_play_services_install_title=0x7f05000c;
        public static final int common_google_play_services_invalid_account_text=0x7f05000d;
        public static final int common_google_play_services_invalid_account_title=0x7f05000e;
        public static final int common_google_play_services_needs_enabling_title=0x7f05000f;
        public static final int common_google_play_services_network_error_text=0x7f050010;
        public static final int common_google_play_services_network_error_title=0x7f050011;
        public static final int common_google_play_services_notification_needs_update_title=0x7f050012;
        public static final int common_google_play_services_notification_ticker=0x7f050013;
        public static final int common_google_play_services_unknown_issue=0x7f050016;
        public static final int common_google_play_services_unsupported_text=0x7f050017;
        public static final int common_google_play_services_unsupported_title=0x7f050018;
        public static final int common_google_play_services_update_button=0x7f050019;
        public static final int common_google_play_services_update_text=0x7f05001a;
        public static final int common_google_play_services_update_title=0x7f05001b;
        public static final int common_open_on_phone=0x7f05001e;
        public static final int common_signin_button_text=0x7f05001f;
        public static final int common_signin_button_text_long=0x7f050020;
        public static final int create_calendar_message=0x7f05004c;
        public static final int create_calendar_title=0x7f05004d;
        public static final int decline=0x7f05004e;
        public static final int playhaven_public_api_server=0x7f050069;
        public static final int playhaven_request_content=0x7f05006a;
        public static final int playhaven_request_event=0x7f05006b;
        public static final int playhaven_request_iap_tracking=0x7f05006c;
        public static final int playhaven_request_install=0x7f05006d;
        public static final int playhaven_request_open_v3=0x7f05006e;
        public static final int playhaven_request_open_v4=0x7f05006f;
        public static final int playhaven_request_push=0x7f050070;
        public static final int playhaven_request_subcontent=0x7f050071;
        public static final int store_picture_message=0x7f050075;
        public static final int store_picture_title=0x7f050076;
    }
    public static final class style {
        public static final int Theme_IAPTheme=0x7f090003;
        public static final int com_playhaven_android_view_LoadingAnimation_indicator=0x7f090006;
        public static final int com_playhaven_android_view_LoadingAnimation_layout=0x7f090007;
    }
    public static final class styleable {
        public static final int[] AdsAttrs={
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int AdsAttrs_adSize=0;
        public static final int AdsAttrs_adSizes=1;
        public static final int AdsAttrs_adUnitId=2;
        public static final int[] LoadingImageView={
            0x7f010003, 0x7f010004, 0x7f010005
        };
        public static final int LoadingImageView_circleCrop=2;
        public static final int LoadingImageView_imageAspectRatio=1;
        public static final int LoadingImageView_imageAspectRatioAdjust=0;
        public static final int[] com_playhaven_android_view_Badge={
            0x7f01001d, 0x7f01001e
        };
        public static final int com_playhaven_android_view_Badge_badgeTextColor=0;
        public static final int com_playhaven_android_view_Badge_placementTag=1;
        public static final int[] com_playhaven_android_view_PlayHavenView={
            0x7f01001e, 0x7f01001f
        };
        public static final int com_playhaven_android_view_PlayHavenView_cuDisplayOptions=1;
        public static final int com_playhaven_android_view_PlayHavenView_placementTag=0;
    }
    public static final class raw {
        public static final int gtm_analytics=0x7f040000;
    }
}
