package com.talrozo.kny.screenmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.kikt.view.CustomRatingBar;
import com.talrozo.kny.screenmate.config.FetchPreConfig;
import com.talrozo.kny.screenmate.fcm.MyFirebaseMessagingService;
import com.talrozo.kny.screenmate.util.moreapp.MoreAppUtil;
import com.talrozo.kny.screenmate.view.moreapp.MoreAppActivity;
import com.talrozo.kny.screenmate.view.webview.WebviewActivity;

import com.talrozo.kny.screenmate.util.SharedPreferenceUtil;
import com.talrozo.kny.screenmate.view.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class RemoteTest {
    private static final String MORE_APPS = "{\"apps\":["
            + "{\"title\":\"Sticker Pack\",\"text\":\"More stickers\",\"numberOfUser\":5000,\"iconUrl\":\"http://img.example/i1.png\","
            + "\"mainImageUrl\":\"http://img.example/m1.png\",\"stars\":4.5,\"packageName\":\"com.example.pack\"},"
            + "{\"title\":\"Cat Mate\",\"text\":\"A cat\",\"numberOfUser\":12,\"iconUrl\":\"http://img.example/i2.png\","
            + "\"mainImageUrl\":\"http://img.example/m2.png\",\"stars\":3,\"packageName\":\"com.example.cat\"}]}";
    private static final byte[] RED_PIXEL = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");
    private final Map<String, MockResponse> files = new HashMap<>();
    private final MockWebServer server = new MockWebServer();
    private Application app;
    private SharedPreferenceUtil prefs;

    /** Serves https://config.example/ through the JVM's https proxy setting, with a certificate trusted here. */
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = SharedPreferenceUtil.getInstance(app);
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("config.example").build();
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry("config.example", certificate.certificate());
        File trustFile = File.createTempFile("trust", ".jks");
        try (FileOutputStream out = new FileOutputStream(trustFile)) {
            trust.store(out, "secret".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                MockResponse response = files.get(request.getPath());
                return response != null ? response : new MockResponse().setResponseCode(404);
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        server.start();
        System.setProperty("https.proxyHost", server.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        server.shutdown();
    }

    private void serve(String file, String body) {
        files.put("/" + file + "?dl=1", new MockResponse().setBody(body));
    }

    private static final String ADS = "{\"ad_platform\":\"unity\",\"ad_time\":30,\"admob_app_id\":\"a1\","
            + "\"admob_banner_id\":\"a2\",\"admob_popup_id\":\"a3\",\"unity_app_id\":\"u1\","
            + "\"unity_banner_id\":\"u2\",\"unity_popup_id\":\"u3\"}";

    @Test
    public void startCachesTheThreeConfigFiles() {
        serve("ads_config.json", ADS);
        serve("fanpage.json", "{\"page\":\"fb\"}");
        serve("moreapp.json", MORE_APPS);
        Robolectric.buildActivity(SplashActivity.class).setup();
        String[] keys = {"ad_platform", "admob_app_id", "admob_banner_id", "admob_popup_id", "unity_app_id", "unity_banner_id", "unity_popup_id"};
        String[] values = {"unity", "a1", "a2", "a3", "u1", "u2", "u3"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(values[i], prefs.getString(keys[i], null));
        }
        assertEquals(30, prefs.getLong("ad_time", 0));
        assertEquals("{\"page\":\"fb\"}", prefs.getString("fanpage_json", null));
        assertEquals(2, MoreAppUtil.getInstance(app).getMoreAppList().size());
    }

    @Test
    public void failedFetchKeepsOldValuesAndAMissingKeyStopsTheAdsConfig() {
        prefs.putString("fanpage_json", "old page");
        prefs.putString("more_app", "old apps");
        prefs.putString("admob_app_id", "old id");
        prefs.putString("admob_popup_id", "old popup");
        serve("ads_config.json", "{\"ad_platform\":\"admob\",\"ad_time\":60,\"admob_banner_id\":\"b\",\"admob_popup_id\":\"p\"}");
        files.put("/fanpage.json?dl=1", new MockResponse().setResponseCode(500).setBody("down"));
        new FetchPreConfig(app).execute();
        assertEquals("admob", prefs.getString("ad_platform", null));
        assertEquals(60, prefs.getLong("ad_time", 0));
        assertEquals("old id", prefs.getString("admob_app_id", null));
        assertEquals("old popup", prefs.getString("admob_popup_id", null));
        assertEquals("old page", prefs.getString("fanpage_json", null));
        assertEquals("old apps", prefs.getString("more_app", null));
    }

    private View moreAppCard(MoreAppActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.lv_more_app);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void moreAppsListsTheCachedAppsAndInstallOpensTheStore() {
        prefs.putString("more_app", MORE_APPS);
        Robolectric.buildActivity(SplashActivity.class).setup();
        MoreAppActivity screen = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.lv_more_app)).getAdapter().getItemCount());
        View card = moreAppCard(screen, 1);
        assertEquals("Cat Mate", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("A cat", ((TextView) card.findViewById(R.id.tv_text)).getText().toString());
        assertEquals("12 users", ((TextView) card.findViewById(R.id.tv_no_of_user)).getText().toString());
        assertEquals(6f, ((CustomRatingBar) card.findViewById(R.id.rating_bar)).getRating(), 0f);
        assertTrue(card.findViewById(R.id.img_icon).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag).toString().contains("i2.png"));
        assertTrue(card.findViewById(R.id.img_main).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag).toString().contains("m2.png"));

        card.findViewById(R.id.btn_install).performClick();
        assertEquals("market://details?id=com.example.cat", shadowOf(screen).getNextStartedActivity().getDataString());

        // No store app: the market link is not resolved, the web page is.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.pack"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        moreAppCard(screen, 0).findViewById(R.id.btn_install).performClick();
        assertEquals(web.getData(), shadowOf(screen).getNextStartedActivity().getData());
    }

    @Test
    public void moreAppsWithNothingCachedIsEmpty() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        MoreAppActivity screen = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.lv_more_app)).getAdapter().getItemCount());
    }

    /** Hands a data message to the app on a worker thread, as Firebase does; the notification it posts. */
    private Notification push(String isShow, String url, String image) throws InterruptedException {
        Bundle data = new Bundle();
        data.putString("title", "New stickers");
        data.putString("message", "Ten new cats");
        data.putString("isShow", isShow);
        if (url != null) {
            data.putString("url", url);
        }
        if (image != null) {
            data.putString("image", image);
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Thread worker = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        worker.start();
        worker.join(10000);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(0);
    }

    @Test
    public void pushShowsItsNotificationAndItsTapOpensTheApp() throws Exception {
        assertNull(push("hide", null, null));
        Notification notification = push("show", null, null);
        View content = notification.contentView.apply(app, null);
        assertEquals(View.GONE, content.findViewById(R.id.image).getVisibility());
        assertEquals(R.layout.notification_small_layout, notification.contentView.getLayoutId());
        assertEquals("New stickers", ((TextView) content.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("Ten new cats", ((TextView) content.findViewById(R.id.notification_content)).getText().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertFalse(tap.hasExtra("url"));

        tap = shadowOf(push("show", "https://play.google.com/store/apps/details?id=x", null).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=x", tap.getDataString());
    }

    @Test
    public void pushWithAWebUrlOpensItsOwnWebPageThroughSplash() throws Exception {
        PendingIntent older = push("show", "https://news.example/today", null).contentIntent;
        push("show", "https://news.example/later", null);
        Intent tap = shadowOf(older).getSavedIntent();
        assertEquals("com.open.app", tap.getAction());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        Intent toWeb = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), toWeb.getComponent().getClassName());

        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, toWeb).setup().get();
        assertEquals("https://news.example/today", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        shadowOf(web).clickMenuItem(android.R.id.home);
        assertTrue(web.isFinishing());
    }

    @Test
    public void pushWithAnImageShowsItAndAFailedImageDropsTheMessage() throws Exception {
        files.put("/cat.png", new MockResponse().setBody(new Buffer().write(RED_PIXEL)));
        View content = push("show", null, "https://config.example/cat.png").contentView.apply(app, null);
        assertEquals(View.VISIBLE, content.findViewById(R.id.image).getVisibility());
        assertNotNull(((ImageView) content.findViewById(R.id.image)).getDrawable());
        assertNull(push("show", null, "https://config.example/missing.png"));
    }
}
