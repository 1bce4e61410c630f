/*
 * Runs two delayed jobs on Handlers. One opens the subscription screen later. The other pauses
 * proposals by setting a stored flag and clearing it after the delay.
 */
package space.ralraro.android.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import space.ralraro.android.ui.billing.SubscriptionActivity;

public class ScheduleUtil {
    public Context context;

    public static Handler showSubscriptionHandler;
    public static Runnable showSubscriptionRunnable;
    public Handler resetHandler;
    public Runnable resetRunnable;

    public ScheduleUtil(Context context){
        this.context = context;
    }

    private void showSubscriptionIfNeeded() {
        // The no-ads flag is read when the job runs, not when it is scheduled, so turning ads off
        // in between keeps the screen from opening.
        if (!PreferenceUtils.isNoAds()) {
            Intent intent = new Intent(context, SubscriptionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void scheduleSubscriptionPrompt(int delayInSeconds) {
        // A Handler made this way posts to the calling thread's looper. Each call replaces the
        // static fields, while jobs posted earlier still run.
        showSubscriptionHandler = new Handler();
        showSubscriptionRunnable = () -> {
            showSubscriptionIfNeeded();
        };
        showSubscriptionHandler.postDelayed(showSubscriptionRunnable, delayInSeconds * 1000);
    }

    public void suspendProposalFor(int seconds) {
        PreferenceUtils.setOnProposeInterval(true);

        resetHandler = new Handler();
        resetRunnable = () -> {
            PreferenceUtils.setOnProposeInterval(false);
        };

        // Seconds become milliseconds: 30 gives a 30000 ms delay before the flag is cleared.
        resetHandler.postDelayed(resetRunnable, seconds * 1000);
    }
}
