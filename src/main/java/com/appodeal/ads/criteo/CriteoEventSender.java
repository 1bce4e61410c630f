/*
 * Sends session lifecycle events (Launch, Active, Inactive) to a Criteo app-event endpoint as
 * HTTPS GET requests on a background executor. onLaunch stores the sender id from the launch data
 * and the HTTP user agent, and isReadyToSend blocks every event until both are non-empty. A 200
 * reply may carry throttleSec, which sets throttleUntil; this volatile timestamp is written by the
 * worker thread and read by callers, and it holds back sends until it passes. The error text of a
 * 400 reply is logged. The nested CriteoNetwork module supplies the network name and creates a new
 * sender.
 */
package com.appodeal.ads.criteo;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.IoUtils;
import com.appodeal.ads.SessionListener;
import com.appodeal.ads.NetworkModule;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.TaskExecutors;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class CriteoEventSender implements SessionListener {

    public String senderId;
    public String userAgent;
    public volatile long throttleUntil;

    @Override
    public void onLaunch(@NonNull Context context, @NonNull JSONObject data, @NonNull RestrictedData restrictedData) {
        // If sender_id is missing, the exception is logged and both fields stay unset, so this and
        // later events are skipped.
        try {
            senderId = data.getString("sender_id");
            userAgent = restrictedData.getHttpAgent(context);
        } catch (Exception e) {
            Log.log(e);
        }
        // Called even when setup failed, because sendEvent itself returns early when not ready.
        sendEvent(context, "Launch", restrictedData);
    }

    @Override
    public void onActive(@NonNull Context context, @NonNull RestrictedData restrictedData) {
        sendEvent(context, "Active", restrictedData);
    }

    @Override
    public void onInactive(@NonNull Context context, @NonNull RestrictedData restrictedData) {
        sendEvent(context, "Inactive", restrictedData);
    }

    public final URL buildEventUrl(Context context, String eventType, RestrictedData restrictedData) throws Exception {
        // Sent in the query as 1 when limit ad tracking is on and 0 otherwise.
        int limitedAdTracking = restrictedData.isLimitAdTrackingEnabled() ? 1 : 0;
        String uri = String.format(Locale.ENGLISH, "https://gum.criteo.com/appevent/v1/%s?gaid=%s&appId=%s&eventType=%s&limitedAdTracking=%d",
                senderId,
                restrictedData.getIfa(),
                context.getPackageName(),
                eventType,
                limitedAdTracking);
        return new URL(uri);
    }

    public final JSONObject readJsonObject(InputStream inputStream) {
        BufferedReader reader = null;
        try {
            // available() serves only as an initial capacity hint and is not used as the length of
            // the body.
            StringBuilder builder = new StringBuilder(inputStream.available());
            reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }

            // Removes the newline appended after the last line, so that "{}" read as "{}\n"
            // becomes "{}" again.
            if (builder.length() > 0) {
                builder.setLength(builder.length() - 1);
            }

            return new JSONObject(builder.toString());
        } catch (Exception e) {
            Log.log(e);
            // Returns null on read or parse failure, including an empty body, and callers check
            // for null before using the result.
            return null;
        } finally {
            IoUtils.close(reader);
        }
    }

    public final boolean isReadyToSend() {
        // A zero value means no throttle. Otherwise sends stay blocked up to and including the
        // stored millisecond.
        boolean throttled = throttleUntil != 0 && System.currentTimeMillis() <= throttleUntil;
        return !TextUtils.isEmpty(senderId) && !TextUtils.isEmpty(userAgent) && !throttled;
    }

    public final void sendEvent(@NonNull final Context context, final String eventType, final RestrictedData restrictedData) {
        if (!isReadyToSend()) {
            return;
        }

        // The network request runs on the shared executor, off the calling thread.
        TaskExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                InputStream stream = null;
                HttpsURLConnection connection = null;
                try {
                    connection = (HttpsURLConnection) buildEventUrl(context, eventType, restrictedData).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("User-Agent", userAgent);
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);

                    int statusCode = connection.getResponseCode();

                    if (statusCode == 200) {
                        stream = connection.getInputStream();
                        JSONObject response = readJsonObject(stream);
                        // The server may ask to hold further events for the given number of seconds
                        long newThrottleValue = 0;
                        if (response != null && response.has("throttleSec")) {
                            int throttleSec = response.getInt("throttleSec");
                            // The throttle is counted from the moment of the reply: throttleSec 60
                            // adds 60000 ms to the current time.
                            newThrottleValue = System.currentTimeMillis() + (throttleSec * 1000);
                        }
                        // A 200 reply without throttleSec resets the value to 0, which clears any
                        // earlier throttle.
                        throttleUntil = newThrottleValue;
                    } else if (statusCode == 400) {
                        // A 400 body can only be read from the error stream, not from
                        // getInputStream.
                        stream = connection.getErrorStream();
                        JSONObject response = readJsonObject(stream);
                        if (response != null && response.has("error")) {
                            String error = response.getString("error");
                            Log.log("Network", "Error", String.format(Locale.ENGLISH, "%s - %s", "Criteo", error));
                        }
                    }
                } catch (Exception e) {
                    Log.log(e);
                } finally {
                    // Disconnect errors are logged separately so that the stream is still closed
                    // afterwards.
                    if (connection != null) {
                        try {
                            connection.disconnect();
                        } catch (Exception e) {
                            Log.log(e);
                        }
                    }
                    IoUtils.close(stream);
                }
            }
        });
    }

    /**
     * Registers Criteo as a network module whose session listener is this event sender.
     */
    public static class CriteoNetwork extends NetworkModule {

        @Override
        @NonNull
        public String getName() {
            return "criteo";
        }

        @Override
        @NonNull
        public SessionListener createNetworkInstance() {
            return new CriteoEventSender();
        }
    }
}
