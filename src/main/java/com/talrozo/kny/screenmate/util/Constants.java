/*
 * Shared string constants: an intent extra key, remote configuration URLs fetched as JSON,
 * SharedPreferences key names, and key names for ad platform settings.
 */
package com.talrozo.kny.screenmate.util;

public class Constants {

    /**
     * Key for passing a sticker id through an intent extra.
     */
    public static final String EXTRA_GIF_STICKER_ID      = "extra_gif_sticker_id";
    public static final String FETCH_FANPAGE             = "https://config.example/fanpage.json";
    public static final String FETCH_AD_PLATFORM         = "https://config.example/ads_config.json";
    public static final String FETCH_MORE_APP            = "https://config.example/moreapp.json";
    public static final String PREF_ENABLE_SCREEN_MATE   = "enable_screen_mate";
    public static final String PREF_NEVER_SHOW_RATE_APP  = "never_show_rate_app";
    public static final String PREF_FIRST_TIME           = "first_time";
    public static final String PREF_FANPAGE_JSON         = "fanpage_json";
    public static final String PREF_AD_PLATFORM          = "ad_platform";
    public static final String PREF_AD_TIME              = "ad_time";
    public static final String PREF_VIP                  = "vip";
    public static final String PREF_MORE_APP_JSON        = "more_app";
    /**
     * Extra key under which the messaging service passes a notification's url to SplashActivity,
     * together with the action "com.open.app".
     */
    public static final String INTENT_EXTRA_URL          = "url";

    /**
     * These are key strings, not identifiers themselves.
     */
    public static final String UNITY_APP_ID              = "unity_app_id";
    public static final String UNITY_BANNER_ID           = "unity_banner_id";
    public static final String UNITY_POPUP_ID            = "unity_popup_id";
    public static final String ADMOB                     = "admob";
    public static final String ADMOB_APP_ID              = "admob_app_id";
    public static final String ADMOB_BANNER_ID           = "admob_banner_id";
    public static final String ADMOB_POPUP_ID            = "admob_popup_id";

}
