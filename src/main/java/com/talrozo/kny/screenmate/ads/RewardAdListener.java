package com.talrozo.kny.screenmate.ads;

/**
 * Told how a rewarded ad ended.
 */
public interface RewardAdListener {
    void onRewarded();

    void onAdClosed();

    void onFailToLoad();
}
