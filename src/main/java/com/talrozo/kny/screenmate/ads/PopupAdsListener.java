package com.talrozo.kny.screenmate.ads;

/**
 * Told when a popup request is over, whether an ad was shown or not.
 */
public interface PopupAdsListener {
    void OnClose();
}
