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
}
