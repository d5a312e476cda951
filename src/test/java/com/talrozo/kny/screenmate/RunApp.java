package com.talrozo.kny.screenmate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.talrozo.kny.screenmate.core.model.GifSticker;
import com.talrozo.kny.screenmate.view.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app in its host here, Robolectric, as the launcher would, and prints the screen it
 * reaches after the splash's 1500 ms and what that screen lists. Not a test: run it with
 * mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash's copy and config tasks run on their own threads, as on a device.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        System.out.println("Screen reached: " + type.getSimpleName() + " (" + screen.getTitle() + ")");
        print(screen, "Sticker catalogue", R.id.lv_gif_sticker);
        print(screen, "Stickers on screen", R.id.lv_active_gif_sticker);
    }

    private static void print(Activity screen, String title, int listId) {
        ListView list = screen.findViewById(listId);
        System.out.println(title + " (" + list.getCount() + "):");
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            System.out.println("  - " + (item instanceof String ? item : ((GifSticker) item).getName()));
        }
    }
}
