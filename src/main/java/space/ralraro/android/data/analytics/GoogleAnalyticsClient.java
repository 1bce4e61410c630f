/*
 * Sends hits to the Google Analytics collect endpoint by building the whole request as a
 * query-string URL. getInstance creates the singleton and the static Retrofit service together, so
 * service can only be used after the first getInstance call. trackEvent and trackScreen return
 * cold Observables: nothing is sent until subscription, and then the URL is built and the POST is
 * executed synchronously on the subscribing thread. Each emits "Ok" and completes on a successful
 * reply; otherwise it errors with a Throwable whose message is "UNKNOWN", including when the
 * required fields are missing.
 */
package space.ralraro.android.data.analytics;

import android.net.Uri;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.util.Random;

import retrofit2.Response;
import retrofit2.Retrofit;

public class GoogleAnalyticsClient {
    public static GoogleAnalyticsClient instance;
    /**
     * Static and assigned only inside getInstance, so it stays null until the singleton has been
     * created.
     */
    public static GoogleAnalyticsService service;
    private static final int VERSION = 1;
    /**
     * Supplies the z parameter of each hit.
     */
    public final Random random = new Random();

    private GoogleAnalyticsClient() {

    }

    public static GoogleAnalyticsClient getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsClient();

            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl("https://www.google-analytics.com");
            Retrofit retrofit = builder.build();
            service = retrofit.create(GoogleAnalyticsService.class);
        }
        return instance;
    }

    public Observable<String> trackEvent(
            final String analyticsId,
            final String clientId,
            final String category,
            final String action,
            final String label,
            final String value,
            final int screenWidth,
            final int screenHeight,
            final int viewPanelWidth,
            final int viewPanelHeight
    ) {
        return Observable.create(emitter ->
                sendEvent(analyticsId, clientId, category, action, label, value, screenWidth, screenHeight, viewPanelWidth, viewPanelHeight, emitter));
    }

    public Observable<String> trackScreen(
            final String analyticsId,
            final String clientId,
            final String screenArea,
            final String subArea,
            final String screenName,
            final int screenWidth,
            final int screenHeight,
            final int viewPanelWidth,
            final int viewPanelHeight,
            final String appVersion
    ) {
        return Observable.create(emitter ->
                sendScreenView(screenArea, subArea, screenName, analyticsId, clientId, appVersion, screenWidth, screenHeight, viewPanelWidth, viewPanelHeight, emitter));
    }

    private void sendEvent(
            final String analyticsId,
            final String clientId,
            final String category,
            final String action,
            final String label,
            final String value,
            final int screenWidth,
            final int screenHeight,
            final int viewPanelWidth,
            final int viewPanelHeight,
            final ObservableEmitter<String> emitter
    ) throws Exception {
        try {
            final Uri.Builder builder = Uri.parse("https://www.google-analytics.com/collect").buildUpon()
                    .appendQueryParameter("v", String.valueOf(VERSION))
                    .appendQueryParameter("tid", analyticsId)
                    .appendQueryParameter("cid", clientId)
                    .appendQueryParameter("t", "event")
                    .appendQueryParameter("ds", "app");

            // Category and action are required: if either is null or empty, the observable errors
            // and no request is made.
            if (category == null || category.isEmpty() || action == null || action.isEmpty()) {
                emitter.onError(new Throwable("UNKNOWN"));
                return;
            }

            builder.appendQueryParameter("ec", category);
            builder.appendQueryParameter("ea", action);

            // Label and value are optional and are left out of the URL when null or empty, rather
            // than being sent as empty parameters.
            if (label != null && !label.isEmpty()) {
                builder.appendQueryParameter("el", label);
            }

            if (value != null && !value.isEmpty()) {
                builder.appendQueryParameter("ev", value);
            }

            // Screen resolution is sent as width "x" height only when both sides are positive,
            // e.g. 1080 and 1920 give sr=1080x1920; a zero on either side drops the parameter. The
            // vp check below follows the same rule.
            if (screenWidth > 0 && screenHeight > 0) {
                builder.appendQueryParameter("sr", String.valueOf(screenWidth) + "x" + String.valueOf(screenHeight));
            }

            if (viewPanelWidth > 0 && viewPanelHeight > 0) {
                builder.appendQueryParameter("vp", String.valueOf(viewPanelWidth) + "x" + String.valueOf(viewPanelHeight));
            }

            // Gets a fresh value from 0 to 999999 on each hit, so two identical hits still produce
            // different URLs.
            builder.appendQueryParameter("z", String.valueOf(random.nextInt(1000000)));

            String request = builder.build().toString();
            Log.d("GOOGLE_ANALYTICS", "request: " + request);
            // Blocks until the reply arrives. An IOException is caught below and becomes UNKNOWN;
            // any other exception leaves through the throws clause, and Observable.create delivers
            // it as an error.
            Response<Void> response = service.send(request).execute();
            if (response != null && response.isSuccessful()) {
                emitter.onNext("Ok");
                emitter.onComplete();
            } else {
                emitter.tryOnError(new Throwable("UNKNOWN"));
            }
        } catch (IOException e) {
            emitter.tryOnError(new Throwable("UNKNOWN"));
        }
    }

    private void sendScreenView(
            final String screenArea,
            final String subArea,
            final String screenName,
            final String analyticsId,
            final String clientId,
            final String appVersion,
            final int screenWidth,
            final int screenHeight,
            final int viewPanelWidth,
            final int viewPanelHeight,
            final ObservableEmitter<String> emitter
    ) throws Exception {
        // Joins the non-empty parts with "/": ("home", null, "top") gives "home/top", while (null,
        // "gifts", "top") gives "/gifts/top" because the slash is added whenever a later part is
        // present. When all three are null or empty, the observable errors before any request is
        // built.
        String contentDescription = "";

        if ((screenArea != null) && (!screenArea.isEmpty())) {
            contentDescription += screenArea;
        }

        if ((subArea != null) && (!subArea.isEmpty())) {
            contentDescription += "/" + subArea;
        }

        if ((screenName != null) && (!screenName.isEmpty())) {
            contentDescription += "/" + screenName;
        }

        if (contentDescription.isEmpty()) {
            emitter.tryOnError(new Throwable("UNKNOWN"));
            return;
        }

        try {
            // The app name, app id and installer id are fixed, and the app version comes from the
            // caller; cd carries the path joined above.
            final Uri.Builder builder = Uri.parse("https://www.google-analytics.com/collect").buildUpon()
                    .appendQueryParameter("v", String.valueOf(VERSION))
                    .appendQueryParameter("tid", analyticsId)
                    .appendQueryParameter("cid", clientId)
                    .appendQueryParameter("t", "screenview")
                    .appendQueryParameter("an", "ralraro")
                    .appendQueryParameter("av", appVersion)
                    .appendQueryParameter("aid", "space.ralraro.android")
                    .appendQueryParameter("aiid", "com.android.vending")
                    .appendQueryParameter("cd", contentDescription);

            if (screenWidth > 0 && screenHeight > 0) {
                builder.appendQueryParameter("sr", String.valueOf(screenWidth) + "x" + String.valueOf(screenHeight));
            }

            if (viewPanelWidth > 0 && viewPanelHeight > 0) {
                builder.appendQueryParameter("vp", String.valueOf(viewPanelWidth) + "x" + String.valueOf(viewPanelHeight));
            }

            builder.appendQueryParameter("z", String.valueOf(random.nextInt(1000000)));

            String request = builder.build().toString();
            Log.d("GOOGLE_ANALYTICS", "request: " + request);
            Response<Void> response = service.send(request).execute();
            if (response != null && response.isSuccessful()) {
                emitter.onNext("Ok");
                emitter.onComplete();
            } else {
                emitter.tryOnError(new Throwable("UNKNOWN"));
            }
        } catch (IOException e) {
            emitter.tryOnError(new Throwable("UNKNOWN"));
        }
    }
}
