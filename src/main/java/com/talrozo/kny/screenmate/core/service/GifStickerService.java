/*
 * Runs as a foreground service that floats each active GIF sticker from the database over other
 * apps as a draggable overlay window. onCreate posts the ongoing notification and gets the
 * WindowManager. refreshGifStickers then removes the overlays held in mStackView, reloads the
 * active list and adds one overlay per sticker through addGifSticker or addGifStickerPreO, which
 * differ only in window type. A single tap on an overlay shows or hides a size slider, whose value
 * is saved to the database when released, and a drag moves the window. onDestroy removes the
 * overlays and cancels the notification.
 */
package com.talrozo.kny.screenmate.core.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.talrozo.kny.screenmate.R;
import com.talrozo.kny.screenmate.core.database.DBHelperImpl;
import com.talrozo.kny.screenmate.core.model.GifSticker;
import com.talrozo.kny.screenmate.util.LogDebug;
import com.talrozo.kny.screenmate.view.main.MainActivity;

import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifStickerService extends Service {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * The same ID is used to post, promote to foreground and cancel the notification, so all three
     * refer to one notification.
     */
    private final int NOTIFICATION_ID = 1000;
    /**
     * Handed to clients that bind in the same process so they can reach this instance and call
     * refreshGifStickers.
     */
    private final IBinder mBinder = new LocalBinder();
    protected WindowManager mWindowManager;
    /**
     * Root layouts currently attached to the window manager; it is the only record of them, so
     * refresh and onDestroy walk it to detach each one.
     */
    private ArrayList<View> mStackView = new ArrayList<>();
    /**
     * The service itself, kept so the anonymous listeners can reach DBHelperImpl.
     */
    private Context mContext;

    public class LocalBinder extends Binder {
        public GifStickerService getService() {
            return GifStickerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        LogDebug.i(TAG, "onCreate()");
        String channelId = "";
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26 (O), so only then is one created and its ID
        // given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel(notificationManager);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        // Tapping the notification opens MainActivity in a new task, clearing any existing one.
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = notificationBuilder.setSmallIcon(R.drawable.ic_notification).setContentTitle(getString(R.string.setting)).setContentText(getString(R.string.setting_message)).setPriority(Notification.PRIORITY_MIN).setCategory(Notification.CATEGORY_SERVICE).setContentIntent(intent).build();
        notificationManager.notify(NOTIFICATION_ID, notification);
        // Runs the service in the foreground with this notification, so the overlays stay up while
        // the app is not shown.
        startForeground(NOTIFICATION_ID, notification);

        // The overlay methods call addView only when this is non-null.
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    public void refreshGifStickers() {
        LogDebug.i(TAG, "refreshGifStickers");
        if (mWindowManager != null) {
            // Old windows are removed before the list is cleared and rebuilt, so repeated
            // refreshes do not leave duplicate overlays on screen.
            for (int i = 0; i < mStackView.size(); i++) {
                mWindowManager.removeViewImmediate(mStackView.get(i));
            }
        }
        ArrayList<GifSticker> gifStickers = DBHelperImpl.getInstance(this).getActiveGifStickerList();
        mStackView.clear();
        for (GifSticker item : gifStickers) {
            // Before O the TYPE_APPLICATION_OVERLAY window type does not exist, so the pre-O
            // builder with TYPE_PHONE is used there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                View gifView = addGifStickerPreO(item);
                mStackView.add(gifView);
            } else {
                View gifView = addGifSticker(item);
                mStackView.add(gifView);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogDebug.i(TAG, "onDestroy()");
        if (mWindowManager != null) {
            for (int i = 0; i < mStackView.size(); i++) {
                mWindowManager.removeViewImmediate(mStackView.get(i));
            }
        }
        // Cleared so a later add call skips addView instead of attaching a window to a destroyed
        // service.
        mWindowManager = null;
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(NotificationManager notificationManager) {
        String channelId = "kny_screen_mate_channel";
        String channelName = "KNY ScreenMate Channel";
        NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(chan);
        return channelId;
    }

    /**
     * Builds a vertical LinearLayout with the GIF on top and a hidden SeekBar below, attaches it
     * as an overlay window, and returns the root so the caller can detach it later.
     */
    public View addGifSticker(GifSticker sticker) {
        final GifImageView view = new GifImageView(this);
        GifDrawable gifFromFile = null;
        try {
            gifFromFile = new GifDrawable(sticker.getLocalPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        view.setImageDrawable(gifFromFile);

        // The window wraps its content, and FLAG_NOT_FOCUSABLE lets key input go to the app
        // underneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        final LinearLayout lnLayout = new LinearLayout(this);
        lnLayout.setOrientation(LinearLayout.VERTICAL);
        // Integer math on the stored percentage: activeSize 50 gives 400 * 50 / 100 = 200 pixels
        // for both width and height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(((400 * sticker.getActiveSize()) / 100), ((400 * sticker.getActiveSize()) / 100));
        layoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(layoutParams);
        lnLayout.addView(view);

        final SeekBar seekBar = new SeekBar(this);
        seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        seekBar.getThumb().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        seekBar.setThumb(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getResources().getDrawable(R.drawable.ic_btn_circle, getTheme()) : getResources().getDrawable(R.drawable.ic_btn_circle));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(400, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER;
        seekBar.setLayoutParams(layoutParams2);
        // A SeekBar's default maximum is 100, so its progress maps directly onto the size
        // percentage.
        seekBar.setProgress(sticker.getActiveSize());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Enforces a 20 percent floor: progress 10 is reset to 20, giving a 0.2 * 400 = 80
                // pixel image. The reset calls this listener again with 20, which passes the
                // check.
                if (seekBar.getProgress() < 20) {
                    LogDebug.i(TAG, "minimum: " + progress);
                    seekBar.setProgress(20);
                    progress = 20;
                }
                // Resizes live while dragging, e.g. progress 75 gives 300 pixels, using the same
                // 400-pixel base as the initial size.
                view.getLayoutParams().height = (int) ((float) progress / 100 * 400);
                view.getLayoutParams().width = (int) ((float) progress / 100 * 400);
                view.requestLayout();
                seekBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves the size only when the finger lifts, so a slide writes to the database
                // once instead of at every step.
                sticker.setActiveSize(seekBar.getProgress());
                DBHelperImpl.getInstance(mContext).insertActiveGifSticker(sticker);
            }
        });
        seekBar.setVisibility(View.GONE);
        lnLayout.addView(seekBar);
        // With SingleTapConfirm, onTouchEvent reports true only when a single tap ends, so drags
        // are not taken for taps.
        GestureDetector gestureDetector = new GestureDetector(this, new SingleTapConfirm());

        lnLayout.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The tap check runs first, so a tap toggles the slider and never reaches the drag
                // handling below.
                if (gestureDetector.onTouchEvent(event)) {
                    if (seekBar.getVisibility() == View.VISIBLE) {
                        seekBar.setVisibility(View.GONE);
                    } else {
                        seekBar.setVisibility(View.VISIBLE);
                    }
                    return true;
                }
                switch (event.getAction()) {
                    // Records the window position and the raw screen touch point. Each move is
                    // measured from these, not added step by step, so rounding does not pile up:
                    // window x 100, touch at 300, finger at 350 gives x = 150.
                    case MotionEvent.ACTION_DOWN:
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);
                        // params is the same object passed to addView, so updating it and calling
                        // updateViewLayout moves this window.
                        mWindowManager.updateViewLayout(lnLayout, params);
                        return true;
                }
                // Other actions are left unconsumed.
                return false;
            }
        });

        if (mWindowManager != null)
            mWindowManager.addView(lnLayout, params);

        return lnLayout;
    }

    /**
     * Same overlay as addGifSticker, but uses the TYPE_PHONE window type for devices before O.
     */
    public View addGifStickerPreO(GifSticker sticker) {
        final GifImageView view = new GifImageView(this);
        GifDrawable gifFromFile = null;
        try {
            gifFromFile = new GifDrawable(sticker.getLocalPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        view.setImageDrawable(gifFromFile);

        // TYPE_PHONE is the overlay window type used below API 26.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        final LinearLayout lnLayout = new LinearLayout(this);
        lnLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(((400 * sticker.getActiveSize()) / 100), ((400 * sticker.getActiveSize()) / 100));
        layoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(layoutParams);
        lnLayout.addView(view);

        final SeekBar seekBar = new SeekBar(this);
        seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        seekBar.getThumb().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        seekBar.setThumb(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getResources().getDrawable(R.drawable.ic_btn_circle, getTheme()) : getResources().getDrawable(R.drawable.ic_btn_circle));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(400, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER;
        seekBar.setLayoutParams(layoutParams2);
        seekBar.setProgress(sticker.getActiveSize());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same 20 percent floor as in addGifSticker.
                if (seekBar.getProgress() < 20) {
                    LogDebug.i(TAG, "minimum: " + progress);
                    seekBar.setProgress(20);
                    progress = 20;
                }
                view.getLayoutParams().height = (int) ((float) progress / 100 * 400);
                view.getLayoutParams().width = (int) ((float) progress / 100 * 400);
                view.requestLayout();
                seekBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves the released size for this sticker, as in addGifSticker.
                sticker.setActiveSize(seekBar.getProgress());
                DBHelperImpl.getInstance(mContext).insertActiveGifSticker(sticker);
            }
        });
        seekBar.setVisibility(View.GONE);
        lnLayout.addView(seekBar);
        GestureDetector gestureDetector = new GestureDetector(this, new SingleTapConfirm());

        lnLayout.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event)) {
                    if (seekBar.getVisibility() == View.VISIBLE) {
                        seekBar.setVisibility(View.GONE);
                    } else {
                        seekBar.setVisibility(View.VISIBLE);
                    }
                    return true;
                }
                switch (event.getAction()) {
                    // Stores the starting window and touch positions; moves are offsets from them.
                    case MotionEvent.ACTION_DOWN:
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);
                        mWindowManager.updateViewLayout(lnLayout, params);
                        return true;
                }
                return false;
            }
        });

        // Attaches the window only while the service holds a WindowManager; the layout is returned
        // either way.
        if (mWindowManager != null)
            mWindowManager.addView(lnLayout, params);
        return lnLayout;
    }

    /**
     * Returns true from onSingleTapUp only. The other default callbacks return false, so
     * ACTION_DOWN and move events fall through to the drag code.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }
}
