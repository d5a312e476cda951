/*
 * Tests the sticker features end to end. It covers the bundled GIF copy at start-up and the
 * catalogue and active-sticker tables in DBHelperImpl. It also covers the overlay service's
 * windows and touch handling, the size screen, and the main screen that links them. Each test
 * starts from TestSupport.reset and a fresh three-byte test.gif whose path every active sticker
 * shares. The asserted widths show that a sticker is drawn 4 pixels wide per size unit in both the
 * overlay and the preview: size 50 gives 200, 25 gives 100 and 20 gives 80.
 */
package com.talrozo.kny.screenmate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;

import com.talrozo.kny.screenmate.core.database.DBHelperImpl;
import com.talrozo.kny.screenmate.core.model.GifSticker;
import com.talrozo.kny.screenmate.core.service.GifStickerService;
import com.talrozo.kny.screenmate.core.task.CopyDataTask;
import com.talrozo.kny.screenmate.util.Constants;
import com.talrozo.kny.screenmate.util.SharedPreferenceUtil;
import com.talrozo.kny.screenmate.view.main.MainActivity;
import com.talrozo.kny.screenmate.view.moreapp.MoreAppActivity;
import com.talrozo.kny.screenmate.view.setting.GifStickerSettingActivity;
import com.talrozo.kny.screenmate.view.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    private Application app;
    /**
     * Fetched after reset, so it belongs to this test's Application.
     */
    private DBHelperImpl db;
    private String gifPath;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        db = DBHelperImpl.getInstance(app);
        File gif = new File(app.getFilesDir(), "test.gif");
        // The content only has to exist and be readable, since every sticker added by addActive
        // points at this path.
        Files.write(gif.toPath(), new byte[]{'G', 'I', 'F'});
        gifPath = gif.getPath();
    }

    private int addActive(String name, int size) {
        // The returned row id is narrowed to int because the tests pass it to getGifStickerByID
        // and as the sticker-id extra.
        return (int) db.insertActiveGifSticker(new GifSticker(name, gifPath, null).setActiveSize(size));
    }

    /** The overlay windows on screen (activities' windows left out). */
    private List<View> windows(Context context) {
        // Only TYPE_APPLICATION_OVERLAY views are kept, so activity windows added in the same test
        // are not counted as stickers.
        return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews()
                .stream().filter(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type
                        == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY).collect(Collectors.toList());
    }

    /** The overlay service as bindService hands it to MainActivity. */
    private GifStickerService serviceToBind() {
        GifStickerService service = Robolectric.buildService(GifStickerService.class).create().get();
        // A later bindService for GifStickerService then connects to this instance, which lets the
        // test inspect the windows it creates.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GifStickerService.class), service.onBind(null));
        return service;
    }

    private static int stickerWidth(View window) {
        // Child 0 of an overlay window or of the preview layout is the sticker view, and size
        // changes set its layout width.
        return ((ViewGroup) window).getChildAt(0).getLayoutParams().width;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal, with one pointer at (x, y) and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void bundledGifsAreCopiedAndRegisteredOnce() throws Exception {
        // Tasks run inline (see TestSupport), so the copy and registration have finished when
        // setup returns.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The test.gif from setUp is left out, and the names are sorted so the comparison does not
        // depend on the order the directory returns.
        String[] files = app.getFilesDir().list((dir, name) -> !name.equals("test.gif"));
        java.util.Arrays.sort(files);
        // Framework assets such as images/*.png are listed too: only the GIFs are copied.
        assertArrayEquals(new String[]{"green_box.gif", "happy_sun.gif"}, files);
        List<GifSticker> catalogue = db.getGifStickerList();
        assertEquals(2, catalogue.size());
        // The display name comes from the file name without the extension, with underscores turned
        // into spaces: "happy_sun.gif" gives "happy sun".
        assertTrue(catalogue.stream().anyMatch(s -> s.getName().equals("happy sun")
                && s.getLocalPath().equals(new File(app.getFilesDir(), "happy_sun.gif").getPath())));

        File copied = new File(app.getFilesDir(), "green_box.gif");
        // The copy is overwritten with one byte. Its length still being 1 after a second copy run
        // shows that existing files are not replaced, and the catalogue still holds 2 rows, not 4.
        Files.write(copied.toPath(), new byte[]{1});
        new CopyDataTask(app, () -> { }).execute();
        assertEquals(1, copied.length());
        assertEquals(2, db.getGifStickerList().size());
    }

    @Test
    public void catalogueIsInsertOrUpdateByName() {
        db.insertGifSticker(new GifSticker("cat", "/a.gif", null));
        // The name "cat" matches, so the second insert returns 1 and replaces the path instead of
        // adding a row.
        assertEquals(1, db.insertGifSticker(new GifSticker("cat", "/b.gif", "http://b")));
        List<GifSticker> catalogue = db.getGifStickerList();
        assertEquals(1, catalogue.size());
        assertEquals("/b.gif", catalogue.get(0).getLocalPath());
    }

    @Test
    public void activeStickersInsertUpdateReadAndRemoveById() {
        int first = addActive("cat", 30);
        int second = addActive("cat", 40);
        // Active rows are keyed by their own id, so the same catalogue name can be active twice.
        assertNotEquals(first, second);

        GifSticker sticker = db.getGifStickerByID(first);
        // Inserting a sticker that already carries an active id updates that row and returns 1.
        assertEquals(1, db.insertActiveGifSticker(sticker.setActiveSize(70)));
        assertEquals(70, db.getGifStickerByID(first).getActiveSize());
        assertEquals(2, db.getActiveGifStickerList().size());
        // An id beyond both inserted rows gives null rather than an exception.
        assertNull(db.getGifStickerByID(second + 100));

        // Removal goes by the sticker's active id; afterwards that id reads back as null and only
        // the second row is left.
        assertEquals(1, db.removeActiveGifSticker(sticker));
        assertNull(db.getGifStickerByID(first));
        assertEquals(1, db.getActiveGifStickerList().size());
    }

    @Test
    public void overlayServiceShowsEachActiveStickerAndTakesThemDown() {
        addActive("cat", 50);
        addActive("dog", 25);
        ServiceController<GifStickerService> controller = Robolectric.buildService(GifStickerService.class).create();
        GifStickerService service = controller.get();
        // The tap intent is read through the PendingIntent's shadow, and it must reopen
        // MainActivity.
        Intent tap = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        service.refreshGifStickers();
        // A second refresh must not duplicate windows: there is still one window per active row.
        service.refreshGifStickers();
        List<View> windows = windows(service);
        assertEquals(2, windows.size());
        // Sizes 50 and 25 give widths 200 and 100, in the order the rows were inserted.
        assertEquals(200, stickerWidth(windows.get(0)));
        assertEquals(100, stickerWidth(windows.get(1)));

        // Destroying the service must remove every overlay window and cancel its foreground
        // notification.
        controller.destroy();
        assertEquals(0, windows(service).size());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void overlayTapTogglesSizeBarDragMovesAndReleaseStoresFlooredSize() {
        int id = addActive("cat", 50);
        GifStickerService service = Robolectric.buildService(GifStickerService.class).create().get();
        service.refreshGifStickers();
        View window = windows(service).get(0);
        SeekBar bar = (SeekBar) ((ViewGroup) window).getChildAt(1);
        // Child 1 is the size bar, which starts hidden.
        assertEquals(View.GONE, bar.getVisibility());

        touch(window, MotionEvent.ACTION_DOWN, 5, 5);
        // Down and up at the same point count as a tap, and the tap shows the bar.
        touch(window, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(View.VISIBLE, bar.getVisibility());

        touch(window, MotionEvent.ACTION_DOWN, 10, 10);
        // A drag from (10, 10) to (60, 90) moves the window by (50, 80) from its start, and it
        // does not hide the bar again.
        touch(window, MotionEvent.ACTION_MOVE, 60, 90);
        touch(window, MotionEvent.ACTION_UP, 60, 90);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(50, params.x);
        assertEquals(80, params.y);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Progress 5 is below the minimum. On release the size is raised to 20, giving width 80,
        // and 20 is written to the row.
        bar.setProgress(5);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(80, stickerWidth(window));
        assertEquals(20, db.getGifStickerByID(id).getActiveSize());
    }

    @Test
    public void sizeScreenSavesOnlyOnSaveAndNeverBelow20() {
        int id = addActive("cat", 50);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent intent = new Intent(app, GifStickerSettingActivity.class).putExtra(Constants.EXTRA_GIF_STICKER_ID, id);
        GifStickerSettingActivity screen = Robolectric.buildActivity(GifStickerSettingActivity.class, intent).setup().get();
        ViewGroup preview = screen.findViewById(R.id.gif_layout);
        SeekBar bar = screen.findViewById(R.id.skb_size);
        // The preview opens at the stored size 50, giving width 200.
        assertEquals(200, stickerWidth(preview));
        bar.setProgress(75);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Progress 75 resizes the preview to 300 at once, before anything is saved.
        assertEquals(300, stickerWidth(preview));
        // Leaving by the home button finishes the screen without writing, so the row keeps 50.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
        assertEquals(50, db.getGifStickerByID(id).getActiveSize());

        screen = Robolectric.buildActivity(GifStickerSettingActivity.class, intent).setup().get();
        bar = screen.findViewById(R.id.skb_size);
        bar.setProgress(5);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Save writes the raised size 20 and returns RESULT_OK to the caller.
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertEquals(20, db.getGifStickerByID(id).getActiveSize());
    }

    @Test
    public void mainScreenPutsStickersOnTheOverlayAndTakesThemOff() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash is run as at launch, so MainActivity gets the very intent the splash sent.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        // Services started earlier are cleared, so the next check sees only the one the switch
        // starts.
        shadowOf(app).clearStartedServices();
        // With overlay permission granted, the switch starts the service instead of opening the
        // permission screen.
        ShadowSettings.setCanDrawOverlays(true);
        GifStickerService service = serviceToBind();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        main.findViewById(R.id.sw_enable).performClick();
        // Idling lets work posted by the switch run before the started service is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GifStickerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ListView catalogue = main.findViewById(R.id.lv_gif_sticker);
        ListView active = main.findViewById(R.id.lv_active_gif_sticker);
        assertEquals(2, catalogue.getCount());
        shadowOf(catalogue).performItemClick(0);
        // Each catalogue click adds an active sticker at the default size 50 and a 200-pixel
        // overlay window.
        shadowOf(catalogue).performItemClick(1);
        assertEquals(2, active.getCount());
        assertEquals(50, db.getActiveGifStickerList().get(0).getActiveSize());
        assertEquals(2, windows(service).size());
        assertEquals(200, stickerWidth(windows(service).get(0)));

        shadowOf(active).performItemClick(0);
        // Clicking an active row opens the size screen for a result, passing that row's active id.
        Intent toSize = shadowOf(main).getNextStartedActivityForResult().intent;
        GifSticker first = (GifSticker) active.getItemAtPosition(0);
        assertEquals(first.getActiveID(), toSize.getIntExtra(Constants.EXTRA_GIF_STICKER_ID, -1));
        // Size 30 is written directly, as the size screen does on Save; the RESULT_OK result then
        // makes the main screen refresh the overlay to width 120.
        db.insertActiveGifSticker(first.setActiveSize(30));
        shadowOf(main).receiveResult(toSize, Activity.RESULT_OK, null);
        assertEquals(120, stickerWidth(windows(service).get(0)));

        // The remove button sits in the row view the adapter builds, and clicking it drops one row
        // and one window.
        active.getAdapter().getView(0, null, active).findViewById(R.id.btn_remove).performClick();
        assertEquals(1, active.getCount());
        assertEquals(1, windows(service).size());
    }

    @Test
    public void mainScreenSwitchKeepsItsChoiceAndMenuOpensMoreApps() {
        // Without overlay permission, the switch opens the system permission screen and starts no
        // service.
        ShadowSettings.setCanDrawOverlays(false);
        serviceToBind();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.sw_enable).performClick();
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // The click above stored the choice even though permission was missing. A recreated screen
        // therefore shows the switch on, starts the service and binds it once.
        controller.pause().stop().destroy();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((android.widget.Checkable) main.findViewById(R.id.sw_enable)).isChecked());
        assertEquals(GifStickerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        // Turning the switch off stores false, stops the service and unbinds its single
        // connection.
        main.findViewById(R.id.sw_enable).performClick();
        assertTrue(!SharedPreferenceUtil.getInstance(app).getBoolean(Constants.PREF_ENABLE_SCREEN_MATE));
        assertEquals(GifStickerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        shadowOf(main).clickMenuItem(R.string.menu_more_app);
        assertEquals(MoreAppActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
