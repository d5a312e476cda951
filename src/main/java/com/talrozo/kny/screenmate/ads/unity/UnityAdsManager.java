package com.talrozo.kny.screenmate.ads.unity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talrozo.kny.screenmate.R;
import com.talrozo.kny.screenmate.ads.PopupAdsListener;
import com.talrozo.kny.screenmate.ads.RewardAdListener;
import com.talrozo.kny.screenmate.util.LogDebug;
import com.talrozo.kny.screenmate.util.SharedPreferenceUtil;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

/**
 * Process-wide wrapper around the Unity Ads SDK. init must run before any show method, because
 * they all reach preferences and resources through mActivity.
 */
public class UnityAdsManager {
    private static UnityAdsManager instance = null;
    private final String TAG = getClass().getSimpleName();
    private boolean mTestMode = false, mIsShowBanner = true, mShow = false;
    private PopupAdsListener mPopupListener;
    private RewardAdListener mRewardAdListener;
    private String unity_game_id, unity_popup_id, unity_banner_id;
    private Activity mActivity;
    private long previousTime;

    private UnityAdsManager() {
        previousTime = 0;
    }

    public static UnityAdsManager getInstance() {
        if (instance == null) {
            instance = new UnityAdsManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        mActivity = activity;
        // The game id comes from the "unity_app_id" preference written by the remote config. The
        // bundled resource is used when none is stored.
        unity_game_id = SharedPreferenceUtil.getInstance(mActivity).getString("unity_app_id", mActivity.getString(R.string.unity_game_id));
        UnityAds.initialize(activity, unity_game_id, mTestMode);
        IUnityAdsListener mUnityAdsListener = new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
                LogDebug.i(TAG, "onUnityAdsReady " + placementId);

            }

            @Override
            public void onUnityAdsStart(String placementId) {
                LogDebug.i(TAG, "onUnityAdsStart " + placementId);
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                LogDebug.i(TAG, "onUnityAdsFinish " + placementId);
                // The popup id that showPopup last used, stored or from resources, is matched here.
                // Any other placement is handled as a reward placement.
                if (placementId.equals(unity_popup_id)) {
                    if (mPopupListener != null)
                        mPopupListener.OnClose();
                } else {
                    if (finishState == UnityAds.FinishState.COMPLETED) {
                        LogDebug.i(TAG, "finishState completed");
                        if (mRewardAdListener != null)
                            mRewardAdListener.onRewarded();
                    } else if (finishState == UnityAds.FinishState.SKIPPED) {
                        LogDebug.i(TAG, "finishState skipped");
                        if (mRewardAdListener != null)
                            mRewardAdListener.onAdClosed();
                    } else if (finishState == UnityAds.FinishState.ERROR) {
                        LogDebug.i(TAG, "finishState error");
                        if (mRewardAdListener != null)
                            mRewardAdListener.onFailToLoad();
                    }
                }
            }

            // Errors are reported to the popup listener only; a reward caller gets no callback
            // from this path.
            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                LogDebug.i(TAG, "onUnityAdsError " + message);
                if (mPopupListener != null)
                    mPopupListener.OnClose();
            }
        };
        UnityAds.addListener(mUnityAdsListener);
    }

    /**
     * Each path reaches OnClose: right away when no ad is shown, otherwise through the SDK
     * callbacks once the ad ends.
     */
    public void showPopup(PopupAdsListener popupListener) {
        unity_popup_id = SharedPreferenceUtil.getInstance(mActivity).getString("unity_popup_id", mActivity.getString(R.string.unity_popup_id));
        mPopupListener = popupListener;
        boolean vipStatus = SharedPreferenceUtil.getInstance(mActivity).getBoolean("vip");
        if (!vipStatus) {
            long currentTime = getCurrentTime();
            long gap = currentTime - previousTime;
            // previousTime moves on every non-VIP call, shown or not, so the gap counts from the
            // last request, not the last ad shown. It starts at 0, so the first gap is the whole
            // epoch time and passes.
            previousTime = currentTime;
            if (gap >= getLimitTime() && canShowPopup()) {
                if (UnityAds.isReady(unity_popup_id)) {
                    UnityAds.show(mActivity, unity_popup_id);
                } else {
                    if (mPopupListener != null)
                        mPopupListener.OnClose();
                }
            } else {
                if (mPopupListener != null)
                    mPopupListener.OnClose();
            }
        } else {
            if (mPopupListener != null)
                mPopupListener.OnClose();
        }
    }

    public void showBanner(ViewGroup banner_unity) {
        boolean isPurchase = SharedPreferenceUtil.getInstance(mActivity).getBoolean("vip");
        LogDebug.d(TAG, "showBannerAd isPurchase: " + isPurchase);

        // VIP users and a cleared banner flag get the container hidden instead.
        if (!isPurchase && mIsShowBanner) {
            banner_unity.setVisibility(View.VISIBLE);
            unity_banner_id = SharedPreferenceUtil.getInstance(mActivity).getString("unity_banner_id", mActivity.getString(R.string.unity_banner_id));
            BannerView bannerView = new BannerView(mActivity, unity_banner_id, UnityBannerSize.getDynamicSize(mActivity));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            banner_unity.addView(bannerView, lp);
            bannerView.load();
        } else {
            banner_unity.setVisibility(View.GONE);
        }
    }

    private long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * "ad_time" is stored in seconds, so 30 becomes 30000 ms. With nothing stored, the default -1
     * gives -1000, which every gap meets.
     */
    private long getLimitTime() {
        return SharedPreferenceUtil.getInstance(mActivity).getLong("ad_time", -1L) * 1000L;
    }

    private boolean canShowPopup() {
        return true;
    }

    /**
     * The reward placement always comes from resources, never from preferences. VIP users get
     * onFailToLoad because no ad is shown to them.
     */
    public void showReward(RewardAdListener rewardAdListener) {
        String unity_reward_id = mActivity.getString(R.string.unity_reward_id);
        mRewardAdListener = rewardAdListener;
        boolean vipStatus = SharedPreferenceUtil.getInstance(mActivity).getBoolean("vip");
        if (!vipStatus) {
            if (UnityAds.isReady(unity_reward_id)) {
                UnityAds.show(mActivity, unity_reward_id);
            } else {
                if (mRewardAdListener != null)
                    mRewardAdListener.onFailToLoad();
            }
        } else {
            if (mRewardAdListener != null)
                mRewardAdListener.onFailToLoad();
        }
    }

}
