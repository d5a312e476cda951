/*
 * Clears the app's static singletons by reflection before each test, so each one is built again
 * for the current Application, and makes AsyncTask work run inline.
 */
package com.talrozo.kny.screenmate;

import android.database.sqlite.SQLiteOpenHelper;

import com.talrozo.kny.screenmate.ads.AdsManager;
import com.talrozo.kny.screenmate.ads.unity.UnityAdsManager;
import com.talrozo.kny.screenmate.core.database.DBHelperImpl;
import com.talrozo.kny.screenmate.util.SharedPreferenceUtil;
import com.talrozo.kny.screenmate.util.moreapp.MoreAppUtil;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/**
 * The app's singletons outlive a test inside one Robolectric sandbox while the Application is new
 * each time: every test starts from none. Background tasks run at once, in order.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void reset() throws ReflectiveOperationException {
        Field db = DBHelperImpl.class.getDeclaredField("mInstance");
        db.setAccessible(true);
        // The open database helper is closed before its owner is cleared, because it cannot be
        // reached once mInstance is null. On the first test there is none.
        if (db.get(null) != null) {
            Field helper = DBHelperImpl.class.getDeclaredField("dbHelper");
            helper.setAccessible(true);
            ((SQLiteOpenHelper) helper.get(db.get(null))).close();
        }
        clear(SharedPreferenceUtil.class, "instance");
        clear(DBHelperImpl.class, "mInstance");
        clear(UnityAdsManager.class, "instance");
        clear(AdsManager.class, "instance");
        clear(MoreAppUtil.class, "instance");
        // Runnable::run runs each task on the calling thread inside execute, so an activity's
        // setup returns only after its copy and config tasks are done.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Nulls a private static field; a wrong name throws NoSuchFieldException.
     */
    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
