/*
 * Stand-in for the Unity Ads SDK (not served): a banner view that reaches no ad network. Once
 * loaded it shows its placement id on a plain strip of the banner's height.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {
    private final String placementId;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        setMinHeight((int) (size.getHeight() * activity.getResources().getDisplayMetrics().density));
        setGravity(Gravity.CENTER);
    }

    public void load() {
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setText("Ad: " + placementId);
    }
}
