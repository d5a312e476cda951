/*
 * Stand-in for the Unity Ads SDK, which no registry serves: no ad network is reached. It keeps its
 * listeners, finishes initializing on the main thread's next turn, and from then on reports every
 * placement ready; show() "plays" an ad by telling the listeners it started and was completed.
 * Only the members UnityAdsManager calls are here.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED }

    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static boolean initialized;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, boolean testMode) {
        initialized = false;
        new Handler(Looper.getMainLooper()).post(() -> initialized = true);
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static boolean isReady(String placementId) {
        return initialized;
    }

    public static void show(Activity activity, String placementId) {
        List<IUnityAdsListener> told = new ArrayList<>(listeners);
        if (!isReady(placementId)) {
            for (IUnityAdsListener listener : told) {
                listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, placementId);
            }
            return;
        }
        for (IUnityAdsListener listener : told) {
            listener.onUnityAdsStart(placementId);
        }
        for (IUnityAdsListener listener : told) {
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        }
    }
}
