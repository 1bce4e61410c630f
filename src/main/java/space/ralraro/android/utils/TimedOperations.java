/*
 * Keeps two repeating main-thread timers on one shared instance. The first reloads config at most
 * every five minutes while the activity is visible. The second runs the social offer poll every
 * minute. A config fetch that comes due while hidden is marked pending, and setVisible(true)
 * restarts it. pollSocialUserInfo drops stored social users from other devices and requests VK and
 * OK profiles, limited per minute in memory and per six hours in preferences.
 */
package space.ralraro.android.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

import space.ralraro.android.data.Preferences;
import space.ralraro.android.data.database.userinfo.SocialCurrentUserInfoSupervisor;
import space.ralraro.android.global.Global;
import space.ralraro.android.global.Loader;
import space.ralraro.android.social.API_Callback;
import space.ralraro.android.social.API_Callback_SocialCurrentUser;
import space.ralraro.android.social.OK_API;
import space.ralraro.android.social.SocialCurrentUserInfo;
import space.ralraro.android.social.Social_API;
import space.ralraro.android.social.VK_API;
import space.ralraro.android.ui.pager.PagerActivity;

public class TimedOperations {
    public interface OnSocialOfferPoll {
        void poll();
    }

    /**
     * Created by the first getInstance call; later calls return it and ignore their activity
     * argument.
     */
    public static TimedOperations instance;
    public final String tag = TimedOperations.class.getSimpleName();
    public Activity activity;
    public boolean visible = false;

    /**
     * Set when a fetch came due while hidden, so that setVisible(true) can start it.
     */
    public boolean configFetchPending = false;
    public long vkLastPollTime = 0;
    public long okLastPollTime = 0;

    public final Handler socialPollHandler = new Handler(Looper.getMainLooper());
    public Runnable socialPollRunnable = null;

    public final Handler configFetchHandler = new Handler(Looper.getMainLooper());
    public Runnable configFetchRunnable = null;
    public OnSocialOfferPoll socialOfferPoll;

    public TimedOperations(Activity activity) {
        this.activity = activity;
    }

    public static TimedOperations getInstance(Activity activity) {
        if (instance == null) {
            instance = new TimedOperations(activity);
        }
        return instance;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (visible) {
            if (configFetchPending) {
                scheduleConfigFetch();
            }
        }
    }

    /**
     * Request social network profile info
     *
     * @return true if a request was started, false if it is still not time for the next one
     */
    public final boolean requestSocialProfile(Activity activity, boolean silent, Social_API api, String tag) {
        // Here tag is the preference key holding the time of the last successful request for this
        // network, not the log tag field.
        long lastTime = Preferences.getLong(Global.getCurrentActivity(), tag, 0);

        // A non-silent request is refused within six hours (21600000 ms) of the last success;
        // silent requests skip this check.
        if (!silent && lastTime + 6 * 60 * 60 * 1000 >= System.currentTimeMillis()) {
            return false;
        }

        Log.d("TimedOperations", "Requesting user social profile for " + api.getNetworkName());

        API_Callback_SocialCurrentUser callback = new API_Callback_SocialCurrentUser() {
            @Override
            public void onUserInfo(SocialCurrentUserInfo info) {
                // Profile data is applied to settings only when the given activity is a
                // PagerActivity, chosen by network name.
                if (activity instanceof PagerActivity) {
                    if (info.getNetwork().equals("ok")) {
                        ((PagerActivity) activity).applyOkUserInfoToSettings();
                    } else if (info.getNetwork().equals("vk")) {
                        ((PagerActivity) activity).applyVkUserInfoToSettings();
                    }
                }
            }

            @Override
            public void onSuccess() {
                // The time is stored only on success, so a failed load leaves the next request
                // allowed.
                Preferences.putLong(Global.getCurrentActivity(), tag, System.currentTimeMillis());
            }

            @Override
            public void onError(String error) {

            }
        };

        // The profile loads only after the login check succeeds, but true is returned as soon as
        // the check starts, whatever its outcome.
        api.checkLogin(new API_Callback() {
            @Override
            public void onSuccess(String token) {
                api.loadAndSendData(callback);
            }

            @Override
            public void onError(String error) {

            }
        });

        return true;
    }

    public void scheduleConfigFetch() {
        long lastTime = Preferences.getLong(activity, "pref_config_fetch_last_time", 0);

        // Due when five minutes (300000 ms) have passed since the stored time of the last fetch.
        if (visible && System.currentTimeMillis() >= lastTime + 300000L) {
            configFetchPending = false;
            Loader.loadConfigQuietly(Global.getCurrentActivity());
            Log.d(tag, "Fetching config");
            lastTime = System.currentTimeMillis();
            Preferences.putLong(activity, "pref_config_fetch_last_time", lastTime);
        } else if (!visible) {
            configFetchPending = true;
            Log.d(tag, "Scheduling config missed due to activity invisibility - waiting to reactivate");
            return;
        }

        // Delay until the next due time, clamped to 0..300000 ms: a fetch 120000 ms ago gives
        // 180000, and a fetch just done gives 300000.
        long millis = Math.min(Math.max(0, lastTime + 300000L - System.currentTimeMillis()), 300000L);
        Log.d(tag, "Scheduling config fetch to " + millis + " millis later");

        configFetchRunnable = new Runnable() {
            @Override
            public void run() {
                // A later call to scheduleConfigFetch replaces this field, so an older posted
                // runnable sees it is stale and ends its chain.
                if (this != configFetchRunnable) return; // superseded by a newer schedule

                scheduleConfigFetch();
            }
        };
        configFetchHandler.postDelayed(configFetchRunnable, millis);
    }

    public void scheduleSocialPoll() {
        // The poll callback runs only while visible, but the next tick is posted regardless, so
        // the timer keeps running while hidden.
        if (visible) {
            if (socialOfferPoll != null) {
                socialOfferPoll.poll();
            }

            Log.d(tag, "Polling social offer");
        }

        socialPollRunnable = new Runnable() {
            @Override
            public void run() {
                if (this != socialPollRunnable) return; // superseded by a newer schedule

                scheduleSocialPoll();
            }
        };
        socialPollHandler.postDelayed(socialPollRunnable, 60000);
    }

    public void pollSocialUserInfo(Activity activity) {
        String deviceId = Global.getDeviceId();
        ArrayList<SocialCurrentUserInfo> usersToDelete = new ArrayList<>();

        // Users whose stored device id differs from this device are gathered here and removed in a
        // second loop, not during this iteration.
        for (SocialCurrentUserInfo u : SocialCurrentUserInfoSupervisor.getInstance().getCurrentUsers()) {
            if (!u.androidId.equals(deviceId)) {
                usersToDelete.add(u);
            }
        }

        // Delete users from other devices
        for (SocialCurrentUserInfo u : usersToDelete) {
            SocialCurrentUserInfoSupervisor.getInstance().removeCurrentUser(u);
        }

        if (System.currentTimeMillis() - vkLastPollTime > 60000) {
            Log.d("TimedOperations", "Polling social user info. VK timeout " + vkLastPollTime + " this " + this.toString());
            // When any user was removed, the request is silent and skips the six-hour limit. The
            // in-memory time changes only when a request starts, so a refused request is tried
            // again on the next call.
            if (requestSocialProfile(activity, usersToDelete.size() != 0, VK_API.getInstance(), "pref_vk_latest_user_info_request_time")) {
                vkLastPollTime = System.currentTimeMillis();
            }
        }

        if (System.currentTimeMillis() - okLastPollTime > 60000) {
            Log.d("TimedOperations", "Polling social user info. OK timeout " + okLastPollTime + " this " + this.toString());
            if (requestSocialProfile(activity, usersToDelete.size() != 0, OK_API.getInstance(), "pref_ok_latest_user_info_request_time")) {
                okLastPollTime = System.currentTimeMillis();
            }
        }
    }

    public void setOnSocialOfferPoll(OnSocialOfferPoll callback) {
        socialOfferPoll = callback;
    }
}
