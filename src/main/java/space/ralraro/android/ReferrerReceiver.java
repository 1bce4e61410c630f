/*
 * Receives the Play Store install-referrer broadcast, stores the referrer string in
 * AppPreferences, then forwards the same intent to the analytics MetricaEventHandler. Intents that
 * are null, carry another action or have no extras are logged and ignored.
 */
package space.ralraro.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.yandex.metrica.MetricaEventHandler;

import space.ralraro.android.data.repository.AppPreferences;

public class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null) {
            Log.d("ReferrerReceiver", "Intent is null");
            return;
        }
        if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            Log.d("ReferrerReceiver", "Wrong action! Expected: com.android.vending.INSTALL_REFERRER" + " but was: " + intent.getAction());
            return;
        }
        final Bundle extras = intent.getExtras();
        if (intent.getExtras() == null) {
            Log.d("ReferrerReceiver", "No data in intent");
            return;
        }
        // Retrieves the Google Play referrer value.
        String referrer = null;
        if (extras != null) {
            // The referrer can still be null when the extras lack a "referrer" key, and in that
            // case null is stored as is.
            referrer = (String) extras.get("referrer");
        }
        if (referrer != null) {
            Log.d("ReferrerReceiver", referrer);
        }
        // Saves an install referrer locally.
        new AppPreferences(context).setInstallReferrer(referrer);

        // Passes the broadcast on to AppMetrica.
        final MetricaEventHandler eventHandler = new MetricaEventHandler();
        // Forwarding happens after the local save, so the referrer is stored even if the handler
        // fails.
        eventHandler.onReceive(context, intent);
    }
}
