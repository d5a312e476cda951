package com.talrozo.kny.screenmate.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.talrozo.kny.screenmate.ads.unity.UnityAdsManager;

/**
 * The screens' single entry to ads. Unity Ads is the only platform the app holds, so every call is
 * handed on to UnityAdsManager.
 */
public class AdsManager {
    private static AdsManager instance = null;

    private AdsManager() {
    }

    public static AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        UnityAdsManager.getInstance().init(activity);
    }

    public void showBanner(ViewGroup banner) {
        UnityAdsManager.getInstance().showBanner(banner);
    }

    public void showPopup(PopupAdsListener popupListener) {
        UnityAdsManager.getInstance().showPopup(popupListener);
    }
}
