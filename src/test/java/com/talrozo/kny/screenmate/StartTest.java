/*
 * Checks where the splash screen leads. With no extras, it waits until the main looper has
 * advanced 1500 ms and then opens MainActivity. With a "url" extra, it opens WebviewActivity at
 * once and passes the same address on. In both cases the splash finishes itself.
 */
package com.talrozo.kny.screenmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.talrozo.kny.screenmate.view.main.MainActivity;
import com.talrozo.kny.screenmate.view.splash.SplashActivity;
import com.talrozo.kny.screenmate.view.webview.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        // Without this, singletons left by an earlier test would still hold that test's
        // Application and database.
        TestSupport.reset();
    }

    @Test
    public void splashOpensMainScreenAfter1500ms() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing has started yet because the delayed step waits on the paused main looper, which
        // only moves forward when it is idled.
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithUrlOpensWebPageAtOnce() {
        Intent intent = new Intent().putExtra("url", "https://example.com/news");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // The looper is not idled here, so the web page must already have been requested during
        // setup.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://example.com/news", next.getStringExtra("url"));
        assertTrue(splash.isFinishing());
    }
}
