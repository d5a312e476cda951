/*
 * Stand-in for the Unity Ads SDK (not served): a banner's size in dp.
 */
package com.unity3d.services.banners;

import android.content.Context;

public class UnityBannerSize {
    private final int width;
    private final int height;

    public UnityBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The standard 320 x 50 banner; no network picks another. */
    public static UnityBannerSize getDynamicSize(Context context) {
        return new UnityBannerSize(320, 50);
    }

    public int getHeight() {
        return height;
    }
}
