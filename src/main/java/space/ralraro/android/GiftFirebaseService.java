/*
 * Handles Firebase Cloud Messaging for the app. The registration token is kept in private shared
 * preferences: fetchFcmToken and onNewToken both store it through saveToken, and getSavedToken
 * reads it back with "" as the default. onMessageReceived either applies a "config_domain" or
 * shows a notification. A config_domain updates the preference, Constants.baseUrl and the Retrofit
 * client, then reloads config. Otherwise the method downloads the icon and calls showNotification,
 * which numbers each notification with a counter kept in the same preferences file.
 */
package space.ralraro.android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

import space.ralraro.android.data.Preferences;
import space.ralraro.android.data.api.client.ApiClient;
import space.ralraro.android.domain.model.Config;
import space.ralraro.android.global.Global;
import space.ralraro.android.global.Loader;
import space.ralraro.android.ui.pager.PagerActivity;
import space.ralraro.android.ui.splash.SplashActivity;

public class GiftFirebaseService extends FirebaseMessagingService {

    public Bitmap icon;

    /**
     * Returns the stored counter and stores counter + 1, so successive calls give 1, 2, 3 and so
     * on. A missing or non-positive stored value restarts at 1, which also covers the wrap to a
     * negative number after Integer.MAX_VALUE.
     */
    public static int getNextNotificationId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.supersonicads.sdk.android", Context.MODE_PRIVATE);
        int id = preferences.getInt("pref_notification_id", 1);
        if (id <= 0) {
            id = 1;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("com.supersonicads.sdk.android", Context.MODE_PRIVATE).edit();
        editor.putInt("pref_notification_id", id + 1).apply();
        return id;
    }

    /**
     * Receives the token from fetchFcmToken, or null when Firebase reports failure.
     */
    public interface Callback {
        void onToken(String token);
    }

    public static String getSavedToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.supersonicads.sdk.android", Context.MODE_PRIVATE);
        return prefs.getString("FCM_TOKEN", "");
    }

    /**
     * The listener runs once Firebase completes the instance-id task. On failure the exception
     * message is reported through ApiClient and the callback gets null. On success the token is
     * saved before the callback runs, so getSavedToken already returns it inside onToken.
     */
    public static void fetchFcmToken(Context context, Callback callback) {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.w("FirebaseMessageService", "getInstanceId failed", task.getException());
                // Both response callbacks only log; the outcome of the report does not change the
                // null passed to the caller.
                ApiClient.getInstance().sendClientError(task.getException().getMessage(), new retrofit2.Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        Log.d("FirebaseMessageService", "onResponse");
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        Log.d("FirebaseMessageService", "onFailure");
                    }
                });
                callback.onToken(null);
                return;
            }
            String token = task.getResult().getToken();
            Log.d("FirebaseMessageService", "getTokenFromFirebase:");
            Log.d("FirebaseMessageService", token);
            saveToken(context, token);
            callback.onToken(token);
        });
    }

    public static void saveToken(Context context, String token) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.supersonicads.sdk.android", Context.MODE_PRIVATE).edit();
        editor.putString("FCM_TOKEN", token).apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d("FirebaseMessageService", "From: " + remoteMessage.getFrom());
        // The notification payload takes precedence over the data payload for title and body, and
        // both stay empty strings when neither exists. On the data path, a missing "title" or
        // "body" key gives null.
        String title = "",
                message = "";
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            message = remoteMessage.getNotification().getBody();
            Log.d("FirebaseMessageService", "Message NotificationTitle: " + title + " Body: " + message);
        } else if (remoteMessage.getData().size() > 0) {
            Log.d("FirebaseMessageService", "Message data payload: " + remoteMessage.getData());
            title = remoteMessage.getData().get("title");
            message = remoteMessage.getData().get("body");
        }
        // The icon URL is read from the data map whichever branch supplied the text.
        String iconUrl = remoteMessage.getData().get("icon");

        // A config_domain message switches servers and shows no notification. The domain is stored
        // in the preference for later starts, because Constants reads it only once. It is also set
        // on Constants.baseUrl before initRetrofit and the config reload run.
        if(remoteMessage.getData().containsKey("config_domain")) {
            String domain = remoteMessage.getData().get("config_domain");
            Preferences.putString(getApplicationContext(), "pref_base_url_redirect", domain);
            Constants.baseUrl = domain;
            ApiClient.getInstance().initRetrofit();
            Loader.loadAndSaveConfig(new Loader.Callback.Config() {
                @Override
                public void onConfigLoaded(Config config) {
                    // Only when the current activity is a PagerActivity is its initialization
                    // rescheduled after the new config loads; other screens are left alone.
                    Activity activity = Global.getCurrentActivity();
                    if(activity instanceof PagerActivity) ((PagerActivity) activity).scheduleInitialization();
                }

                @Override
                public void onError() {
                }
            });
        } else {
            // The bitmap is fetched before the notification is built and is also kept in the icon
            // field.
            icon = Global.loadBitmapFromUrl(iconUrl);
            showNotification(remoteMessage, title, message, icon);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("FirebaseMessageService", "onNewToken:");
        Log.d("FirebaseMessageService", token);
        saveToken(this, token);
    }

    /**
     * Builds a high-priority, auto-cancelling notification that opens SplashActivity with every
     * data entry copied as a string extra. Each call takes a new id from getNextNotificationId and
     * uses it as both the PendingIntent request code and the notification id. Because of this,
     * earlier notifications are not replaced and each keeps its own extras, while FLAG_ONE_SHOT
     * lets each PendingIntent fire only once.
     */
    public final void showNotification(RemoteMessage remoteMessage, String title, String message, Bitmap icon) {
        String CHANNEL_ID = "my_channel_01";
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Map<String, String> dataMessage = remoteMessage.getData();
        for (Map.Entry<String, String> entry : dataMessage.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        int uniqueId = getNextNotificationId(this);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, uniqueId, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(message)
                .setLargeIcon(icon)
                .setSmallIcon(R.drawable.splash_logo)
                .setChannelId(CHANNEL_ID)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // On API 21 and later the default vibration and the default notification sound are added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            notificationBuilder.setSound(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI);
        }
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels are required since Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating the channel on every notification is allowed, and an existing channel
            // with this id keeps its current importance.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "ralraro", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(uniqueId, notificationBuilder.build());
    }
}
