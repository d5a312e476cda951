package com.talrozo.kny.screenmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.talrozo.kny.screenmate.ads.AdsManager;
import com.talrozo.kny.screenmate.ads.RewardAdListener;
import com.talrozo.kny.screenmate.ads.unity.UnityAdsManager;
import com.talrozo.kny.screenmate.util.SharedPreferenceUtil;
import com.talrozo.kny.screenmate.view.main.MainActivity;
import com.talrozo.kny.screenmate.view.moreapp.MoreAppActivity;
import com.talrozo.kny.screenmate.view.splash.SplashActivity;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Application app;
    private SharedPreferenceUtil prefs;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = SharedPreferenceUtil.getInstance(app);
    }

    /** Starts the app; the ad network reports to this test what it starts. */
    private void start() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        listen();
    }

    /** Initializes the ads alone: the ad network is ready once that has run on the main thread. */
    private void initAds() {
        AdsManager.getInstance().init(Robolectric.buildActivity(MainActivity.class).setup().get());
        listen();
    }

    private void listen() {
        UnityAds.addListener((IUnityAdsListener) Proxy.newProxyInstance(IUnityAdsListener.class.getClassLoader(),
                new Class<?>[]{IUnityAdsListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onUnityAdsStart")) {
                        events.add("ad " + args[0]);
                    }
                    return null;
                }));
    }

    private void popup() {
        AdsManager.getInstance().showPopup(() -> events.add("closed"));
    }

    @Test
    public void bannerShowsForNonVipOnlyWithTheStoredPlacement() {
        start();
        shadowOf(Looper.getMainLooper()).idle();
        prefs.putString("unity_banner_id", "stored_banner");
        ViewGroup banner = Robolectric.buildActivity(MoreAppActivity.class).setup().get().findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad: stored_banner", ((TextView) banner.getChildAt(0)).getText().toString());

        prefs.putBoolean("vip", true);
        banner = Robolectric.buildActivity(MoreAppActivity.class).setup().get().findViewById(R.id.banner);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void popupShowsOncePerAdTimeNeverForVipAndAlwaysCloses() {
        prefs.putLong("ad_time", 30);
        start();
        shadowOf(Looper.getMainLooper()).idle();
        prefs.putString("unity_popup_id", "stored_popup");
        popup();
        assertEquals(List.of("ad stored_popup", "closed"), events);

        events.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        popup();
        assertEquals(List.of("closed"), events);

        events.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        prefs.putBoolean("vip", true);
        popup();
        assertEquals(List.of("closed"), events);
    }

    @Test
    public void popupClosesAtOnceWhenNoAdIsReady() {
        initAds();
        popup();
        assertEquals(List.of("closed"), events);
    }

    @Test
    public void rewardFailsWhenNotReadyOrVipElseRewards() {
        RewardAdListener listener = (RewardAdListener) Proxy.newProxyInstance(RewardAdListener.class.getClassLoader(),
                new Class<?>[]{RewardAdListener.class}, (proxy, method, args) -> events.add(method.getName()));
        initAds();
        UnityAdsManager.getInstance().showReward(listener);
        shadowOf(Looper.getMainLooper()).idle();
        UnityAdsManager.getInstance().showReward(listener);
        prefs.putBoolean("vip", true);
        UnityAdsManager.getInstance().showReward(listener);
        assertEquals(List.of("onFailToLoad", "ad rewardedVideo", "onRewarded", "onFailToLoad"), events);
    }

    @Test
    public void unpaidStartResetsVip() {
        prefs.putBoolean("vip", true);
        start();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("vip"));
    }

    @Test
    public void ownedRemoveAdsMakesVip() {
        Bundle owned = new Bundle();
        owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(List.of("{\"productId\":\"remove_ads\"}")));
        owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.singletonList("")));
        Binder billing = new Binder();
        billing.attachInterface((IInterface) Proxy.newProxyInstance(IInAppBillingService.class.getClassLoader(),
                new Class<?>[]{IInAppBillingService.class}, (proxy, method, args) -> method.getName().equals("getPurchases")
                        ? owned : method.getReturnType() == int.class ? 0 : null), IInAppBillingService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), billing);
        start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("vip"));
    }
}
