/*
 * Process-wide static holder of the application context, the current activity and one Sender, plus
 * helpers built on them. init must run before the device, config or sender helpers are useful.
 * setCurrentActivity must run before any helper that opens screens, hides the keyboard or saves a
 * recent present, since those read currentActivity. setCurrentActivity also replaces appContext
 * with that activity, so later context lookups use whichever activity was set last.
 */
package space.ralraro.android.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import space.ralraro.android.data.Preferences;
import space.ralraro.android.data.repository.PresentRepository;
import space.ralraro.android.domain.interactor.SaveRecentPresent;
import space.ralraro.android.domain.model.Config;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.ui.preview.html.HtmlPresentActivity;
import space.ralraro.android.ui.update_app.UpdateAppActivity;
import space.ralraro.android.utils.PhoneProperty;

public class Global {

    /**
     * Set by init and overwritten by setCurrentActivity; the device-id, device-name and
     * saved-config helpers read it.
     */
    public static Context appContext;
    public static Sender sender;
    public static Activity currentActivity;

    /**
     * Keeps the last started save so the next saveRecentPresent can dispose it before starting
     * another.
     */
    public static SaveRecentPresent saveRecentPresentUseCase;

    private Global() {
    }

    public static void logMessage(String message) {
        Log.i("Mostick", message);
    }

    public static String getDeviceId() {
        PhoneProperty phoneProperty = new PhoneProperty(appContext);
        return phoneProperty.getDeviceId();
    }

    public static String getDeviceName() {
        PhoneProperty phoneProperty = new PhoneProperty(appContext);
        return phoneProperty.getDeviceName();
    }

    /**
     * Returns null when the path does not exist, and whatever BitmapFactory yields otherwise,
     * which is also null for an undecodable file.
     */
    public static Bitmap loadBitmapFromFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } else return null;
    }

    /**
     * Opens a blocking HTTP connection. On the main thread Android rejects the network call, so it
     * must run in the background; any failure, including a malformed URL, is printed and returns
     * null.
     */
    public static Bitmap loadBitmapFromUrl(String url) {
        try {
            URL url1 = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Config getSavedConfig() {
        return Preferences.getObject(appContext, "PREFERENCE_CONFIG_KEY", Config.class);
    }

    /**
     * With no activity set it only logs a reminder and still returns null.
     */
    public static Activity getCurrentActivity() {
        if (currentActivity == null) {
            Global.logMessage("You must call 'global.setCurrentActivity(Activity)' for write current activity!");
        }

        return currentActivity;
    }

    public static Sender getSender() {
        return sender;
    }

    /**
     * Needs currentActivity set. When nothing has focus, a new unattached View is used so that
     * getWindowToken has an object to be called on.
     */
    public static void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) currentActivity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);

        View view = currentActivity.getCurrentFocus();
        if (view == null) {
            view = new View(currentActivity);
        }

        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    view.getWindowToken(), 0);
        }
    }

    public static void init(Context context) {
        appContext = context;
        sender = new Sender(context);
    }

    /**
     * Disposing the previous save first keeps only the newest save subscribed; the empty observer
     * ignores results and errors.
     */
    public static void saveRecentPresent(Gift gift) {
        if (saveRecentPresentUseCase != null) {
            saveRecentPresentUseCase.dispose();
        }

        // Work runs on the io scheduler and reports on the main thread; the repository receives
        // the current activity, which is null if none was set.
        saveRecentPresentUseCase = new SaveRecentPresent(Schedulers.io(),
                AndroidSchedulers.mainThread(),
                new PresentRepository(getCurrentActivity()));

        saveRecentPresentUseCase.execute(new DisposableObserver<String>() {
            @Override
            public void onNext(String s) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        }, new SaveRecentPresent.Params(gift));
    }

    public static void setCurrentActivity(Activity currentActivity) {
        Global.currentActivity = currentActivity;
        appContext = currentActivity;
    }

    /**
     * Reads currentActivity directly, so it fails if none was set; the zero animation ids open the
     * screen without a transition.
     */
    public static void openHtmlPresent(Gift gift) {
        Activity activity = currentActivity;
        Intent intent = new Intent(activity, HtmlPresentActivity.class);
        intent.putExtra("PRESENT_KEY", gift);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Posting to the UI thread lets background callbacks call this. NEW_TASK with CLEAR_TASK
     * clears the existing task, leaving the update screen as the only one.
     */
    public static void openUpdateApp() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                Intent intent = new Intent(activity.getApplicationContext(), UpdateAppActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            });
        }
    }
}
