/*
 * Drives social sign-in end to end in Robolectric. Each test starts from the settings page of the
 * home and feeds VK or OK a sign-in result. It then checks three places: the rows in the social
 * user database, the user info VK_API holds in memory, and the request bodies the local server
 * recorded. The helpers share the home and settings fields that openSettings fills, plus the
 * server's recorded bodies, which some tests clear first so sent() sees only what a later step
 * posted. ivanDropsAFriend and resumeInANewProcess change the friend list and the saved load time
 * so that a reload becomes visible.
 */
package space.ralraro.android;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import space.ralraro.android.data.Preferences;
import space.ralraro.android.data.database.userinfo.SocialUserDatabase;
import space.ralraro.android.social.API_Callback;
import space.ralraro.android.social.OK_API;
import space.ralraro.android.social.SocialActionsBottomSheet;
import space.ralraro.android.social.SocialCurrentUserInfo;
import space.ralraro.android.social.VK_API;
import space.ralraro.android.ui.pager.PagerActivity;
import space.ralraro.android.ui.pager.settings.SettingsFragment;
import space.ralraro.android.utils.PreferenceUtils;
import space.ralraro.android.utils.TimedOperations;

/** VK login with the user's profile and friends, and the analytics hits, on the fixed hosts' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    private PagerActivity home;
    private SettingsFragment settings;

    /**
     * The privacy policy is accepted before the launch because without it the splash routes to the
     * privacy screen (see StartTest) instead of the home. The pager is set to page 0 and settled
     * before getFragment(0) is cast to SettingsFragment.
     */
    @Before
    public void openSettings() {
        Host.start();
        PreferenceUtils.setPrivacyPolicy(true);
        home = Host.launch(new Intent(Intent.ACTION_MAIN));
        home.binding.pager.setCurrentItem(0);
        Host.settle();
        settings = (SettingsFragment) home.getFragment(0);
    }

    /** The VK sign-in screen's answer, as the SDK hands it back. */
    private void vkLogin(String token) {
        // A laid-out height means the click goes to an avatar the user could actually see, not to
        // a view that merely exists.
        assertTrue(settings.binding.imageSocialVk.getHeight() > 0);
        settings.binding.imageSocialVk.performClick();
        // The result goes straight to onActivityResult with the token and user id 1001 as extras;
        // the logout test later expects that same id in the request body.
        home.onActivityResult(282, Activity.RESULT_OK, new Intent().putExtra("access_token", token).putExtra("user_id", "1001"));
        Host.settle();
    }

    /**
     * Runs the DAO query on the io scheduler and blocks the test thread for fromCallable's single
     * emission, so the list shows whatever the login flow had written by then.
     */
    private static List<SocialCurrentUserInfo> stored() {
        return Observable.fromCallable(() -> SocialUserDatabase.getInstance().getDatabase().getSocialCurrentUserInfoDao().getAllCurrentUserInfos())
                .subscribeOn(Schedulers.io()).blockingFirst();
    }

    /**
     * Returns the first body recorded under the first path that starts with the prefix, in the
     * map's iteration order, or null when none matches. A prefix that stops at update/ matches an
     * update for any network.
     */
    private static String sent(String prefix) {
        for (String path : Host.server.received.keySet()) {
            if (path.startsWith(prefix)) return Host.server.received.get(path).get(0);
        }
        return null;
    }

    @Test
    public void aVkLoginStoresAndSendsTheUserAndShowsTheAvatar() {
        vkLogin("vk-token-ivan");
        List<SocialCurrentUserInfo> users = stored();
        assertEquals(1, users.size());
        assertEquals("Ivan", users.get(0).getUserInfo().getFirstName());
        assertEquals(1990, users.get(0).getUserInfo().getBirthYear());
        // The friend count comes from VK_API's in-memory saved user, separately from the database
        // row checked above.
        assertEquals(2, VK_API.getInstance().getSavedUserInfo().getFriends().size());
        String update = sent("/data/friends/update/a1b2c3d4e5f60718/vk");
        assertTrue(update, update.contains("Olga"));
        assertEquals(View.VISIBLE, settings.binding.imageVkMinIcon.getVisibility());
    }

    @Test
    public void aTokenTheNetworkDoesNotKnowStoresNothing() {
        // A token the fixed hosts do not know must leave both the database and the server's update
        // path untouched.
        vkLogin("stolen");
        assertTrue(stored().isEmpty());
        assertNull(sent("/data/friends/update/"));
    }

    @Test
    public void analyticsHitsCarryTheConfigsTrackingId() {
        // StartTest shows the saved config's tracking id is UA-000000-1, so this checks that the
        // hits took their id from the loaded config.
        assertTrue(Host.fixedHosts.hits.toString(), Host.fixedHosts.hits.stream().anyMatch(hit -> hit.contains("tid=UA-000000-1")));
    }

    @Test
    public void logoutFromTheSheetTellsTheServerWhoseAccountItIs() {
        vkLogin("vk-token-ivan");
        sheetAction(R.id.btn_logout);
        String logout = sent("/data/friends/logout/a1b2c3d4e5f60718/vk");
        // The body must carry both the user id 1001 given in vkLogin and the network name.
        assertTrue(logout, logout.contains("\"user_id\":\"1001\"") && logout.contains("\"net\":\"vk\""));
        assertNull(VK_API.getInstance().getSavedUserInfo());
        assertTrue(stored().isEmpty());
        assertEquals(View.GONE, settings.binding.imageVkMinIcon.getVisibility());
    }

    /** Opens the logged-in avatar's sheet and presses one of its buttons. */
    private void sheetAction(int button) {
        settings.binding.imageSocialVk.performClick();
        Host.settle();
        // Clicking twice and then expecting exactly one sheet checks that a repeated tap does not
        // stack a second sheet on the first.
        settings.binding.imageSocialVk.performClick();
        Host.settle();
        assertEquals(1, home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SocialActionsBottomSheet).count());
        androidx.fragment.app.DialogFragment sheet = (androidx.fragment.app.DialogFragment)
                home.getSupportFragmentManager().findFragmentByTag("SocialActionsBottomSheet");
        // The buttons are looked up in the sheet's dialog window, since that window holds views
        // the activity's own view tree does not.
        sheet.getDialog().findViewById(button).performClick();
        Host.settle();
    }

    @Test
    public void updateFromTheSheetResendsTheUser() {
        vkLogin("vk-token-ivan");
        // Clearing the recorded bodies drops the update posted at login, so sent() below can only
        // find the one caused by the sheet's update button.
        Host.server.received.clear();
        ivanDropsAFriend(() -> sheetAction(R.id.btn_update));
        String update = sent("/data/friends/update/a1b2c3d4e5f60718/vk");
        // Pavel is the friend removed from the list, so his absence shows the body was built from
        // the freshly loaded list. The in-memory user now has one friend instead of two.
        assertFalse(update, update.contains("Pavel"));
        assertEquals(1, VK_API.getInstance().getSavedUserInfo().getFriends().size());
    }

    /** Ivan's friend list on VK loses its last friend while the step runs; unchanged data is not resent. */
    private static void ivanDropsAFriend(Runnable step) {
        // Edits the fixed hosts' VK friend list for user 1001 in place, removing its last entry,
        // so the next load sees one friend fewer.
        JsonArray friends = Host.fixedHosts.social.getAsJsonObject("vk").getAsJsonObject("friends").getAsJsonArray("1001");
        JsonElement dropped = friends.remove(friends.size() - 1);
        try {
            step.run();
        } finally {
            // Putting the friend back in finally keeps the shared data whole even when an
            // assertion inside the step throws.
            friends.add(dropped);
        }
    }

    /** The home comes to the front in a new process, the saved user last loaded the given time ago. */
    private void resumeInANewProcess(Duration age) {
        // Backdates the saved time of the last VK user info request by the given age.
        Preferences.putLong(home, "pref_vk_latest_user_info_request_time", System.currentTimeMillis() - age.toMillis());
        // Clearing the TimedOperations singleton makes its next use build a fresh one, as a new
        // process would, instead of reusing state left from the login.
        TimedOperations.instance = null;
        // Pausing and then resuming the started activity runs its resume path again.
        Host.started.pause().resume();
        Host.settle();
    }

    @Test
    public void theHomeReloadsAUserSavedMoreThanSixHoursAgo() {
        vkLogin("vk-token-ivan");
        Host.server.received.clear();
        ivanDropsAFriend(() -> {
            // The 5-hour resume already runs with the changed friend list. A null after it
            // therefore shows that no reload happened, not merely that an unchanged result was
            // skipped; at 7 hours the update must appear.
            resumeInANewProcess(Duration.ofHours(5));
            assertNull(sent("/data/friends/update/"));
            resumeInANewProcess(Duration.ofHours(7));
        });
        assertNotNull(sent("/data/friends/update/a1b2c3d4e5f60718/vk"));
    }

    @Test
    public void anOkLoginStoresAndSendsTheUser() {
        // a request made before the SDK is set up reports an error
        ru.ok.android.sdk.Odnoklassniki sdk = OK_API.odnoklassniki;
        // With the SDK field null, the request must fail through onError exactly once. The field
        // is restored before the assertion so a failure cannot leave it null for the sign-in
        // below.
        OK_API.odnoklassniki = null;
        List<String> errors = new java.util.ArrayList<>();
        OK_API.getInstance().requestCurrentUser(new API_Callback() {
            @Override
            public void onSuccess(String info) {
            }

            @Override
            public void onError(String error) {
                errors.add(error);
            }
        });
        Host.settle();
        OK_API.odnoklassniki = sdk;
        assertEquals(1, errors.size());

        assertTrue(settings.binding.imageSocialOk.getHeight() > 0);
        settings.binding.imageSocialOk.performClick();
        Host.settle();
        // the OK sign-in screen's answer, as the SDK's auth activity hands it back
        home.onActivityResult(22890, Activity.RESULT_OK, new Intent().putExtra("access_token", "ok-token-anna")
                .putExtra("session_secret_key", "secret").putExtra("expires_in", 3600L));
        // Waits until sent() finds an update body instead of settling once, then reads the stored
        // user and the OK update body.
        Host.until(() -> sent("/data/friends/update/") != null);
        List<SocialCurrentUserInfo> users = stored();
        assertEquals("Anna", users.get(0).getUserInfo().getFirstName());
        assertEquals(1992, users.get(0).getUserInfo().getBirthYear());
        String update = sent("/data/friends/update/a1b2c3d4e5f60718/ok");
        assertTrue(update, update.contains("Boris"));
    }
}
