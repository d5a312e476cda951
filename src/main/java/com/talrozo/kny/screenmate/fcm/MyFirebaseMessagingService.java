/*
 * Turns Firebase data messages into notifications with a custom layout. onMessageReceived reads
 * title and message plus the optional album, isShow, url and image keys, and creates a
 * high-importance channel on Android O and later. It then picks a tap target from url, downloads
 * the image synchronously with Glide if one is given, and fills RemoteViews. The notification is
 * posted only when isShow is "show". Every step is wrapped in one try block, so a bad payload or a
 * failed image download drops the notification silently.
 */
package com.talrozo.kny.screenmate.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talrozo.kny.screenmate.R;
import com.talrozo.kny.screenmate.util.Constants;
import com.talrozo.kny.screenmate.util.LogDebug;
import com.talrozo.kny.screenmate.view.splash.SplashActivity;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private final String TAG = getClass().getSimpleName();
    /**
     * Channel creation and the builder must use the same id, or the notification will not appear
     * on Android O and later.
     */
    private final String NOTI_CHANNEL_ID = "fcm_channel_id";

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogDebug.i(TAG, "onMessageReceived " + remoteMessage.toString());
        try {
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                Map<String, String> data = remoteMessage.getData();
                String title = data.get("title");
                String message = data.get("message");
                // Optional fields default to empty strings, so the length checks below work when a
                // key is absent.
                String album_name = "";
                String openUrl = "";
                String imageUrl = "";
                String isShowNotification = "";

                if (data.containsKey("album")) {
                    album_name = data.get("album");
                }
                if (data.containsKey("isShow")) {
                    isShowNotification = data.get("isShow");
                }
                if (data.containsKey("url")) {
                    openUrl = data.get("url");
                }
                if (data.containsKey("image")) {
                    imageUrl = data.get("image");
                }

                LogDebug.i(TAG, "Message Notification " + title + " @@ " + message + " @@ " + album_name + " @@ " + openUrl + " @@ " + isShowNotification);

                // Android O and later require a channel before a notification can show; creating
                // an existing channel again does not add a duplicate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel(NOTI_CHANNEL_ID, "fcm-channel",
                            NotificationManager.IMPORTANCE_HIGH);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.createNotificationChannel(notificationChannel);
                }

                Random random = new Random();
                // The id is in the range 0 to 59999; a new notification that draws the same id as
                // one still shown replaces it.
                int idRandom = random.nextInt(60000);

                Intent intent = null;
                LogDebug.i(TAG, "openUrl: " + openUrl);
                if (openUrl.length() == 0) {
                    intent = new Intent(this, SplashActivity.class);
                } else if (openUrl.contains("play.google.com")) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(openUrl));
                } else {
                    intent = new Intent(this, SplashActivity.class);
                    intent.setAction("com.open.app");
                    intent.putExtra(Constants.INTENT_EXTRA_URL, openUrl);
                }
                // The notification's id is also the request code, so each notification keeps its
                // own PendingIntent and extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, idRandom,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this, NOTI_CHANNEL_ID);

                Bitmap bitmap = null;
                LogDebug.i(TAG, "image_url: " + imageUrl);
                if (imageUrl.length() > 0) {
                    // get() blocks until Glide finishes, which the service's background callback
                    // thread allows. A failed load throws, and the catch below then drops the
                    // whole notification. The override caps the decoded size at 720 by 600.
                    RequestOptions requestOptions = new RequestOptions().override(720, 600);
                    bitmap = Glide.with(this)
                            .asBitmap()
                            .load(imageUrl)
                            .apply(requestOptions)
                            .submit()
                            .get();
                }

                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_small_layout);

                // With no bitmap, the image view is set to GONE so the layout does not reserve
                // space for it.
                if (bitmap != null) {
                    remoteViews.setViewVisibility(R.id.image, View.VISIBLE);
                    remoteViews.setImageViewBitmap(R.id.image, bitmap);
                } else {
                    remoteViews.setViewVisibility(R.id.image, View.GONE);
                }

                remoteViews.setTextViewText(R.id.notification_title, title);
                remoteViews.setTextViewText(R.id.notification_content, message);

                // DecoratedCustomViewStyle wraps the custom view in the system header and actions.
                notificationBuilder
                        .setSmallIcon(R.drawable.ic_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                        .setCustomContentView(remoteViews)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent).build();

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Any isShow value other than exactly "show", including a missing one, does all
                // the work above but posts nothing.
                if ("show".equals(isShowNotification)) {
                    notificationManager.notify(idRandom, notificationBuilder.build());
                }
            }
        }catch (Exception e){
            // Catches everything, including Glide's ExecutionException and InterruptedException,
            // so a failure never reaches Firebase.
            LogDebug.e(TAG, e.getMessage());
        }
    }

}
