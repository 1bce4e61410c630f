/*
 * Hosts the main screen: a ViewPager of four fragments (settings, top, categories and search),
 * started on a page taken from the launch intent. Page changes are reported to the fragments
 * through FragmentLifecycle, and activity results and social user info are forwarded to the
 * settings page at position 0. After setup it follows a notification target. Once the social user
 * database has loaded, it schedules periodic polls that may overlay a social offer fragment. Back
 * pops the fragment back stack first, then walks the pager toward the initial page before leaving.
 */
package space.ralraro.android.ui.pager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import space.ralraro.android.R;
import space.ralraro.android.data.Preferences;
import space.ralraro.android.data.api.entities.social.OfferMain;
import space.ralraro.android.data.api.entities.social.OfferOK;
import space.ralraro.android.data.api.entities.social.OfferVK;
import space.ralraro.android.data.api.entities.social.SocialConfig;
import space.ralraro.android.data.database.userinfo.SocialCurrentUserInfoSupervisor;
import space.ralraro.android.data.repository.AppPreferences;
import space.ralraro.android.databinding.ActivityPagerBinding;
import space.ralraro.android.domain.model.Category;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.global.Global;
import space.ralraro.android.social.OK_API;
import space.ralraro.android.social.SocialCurrentUserInfo;
import space.ralraro.android.social.SocialUserInfo;
import space.ralraro.android.social.VK_API;
import space.ralraro.android.ui.BaseActivity;
import space.ralraro.android.ui.pager.categories.CategoriesFragment;
import space.ralraro.android.ui.pager.category.CategoryFragment;
import space.ralraro.android.ui.pager.search.SearchFragment;
import space.ralraro.android.ui.pager.settings.SettingsFragment;
import space.ralraro.android.ui.pager.top.TopFragment;
import space.ralraro.android.ui.social.SocialOfferFragment;
import space.ralraro.android.utils.PreferenceUtils;
import space.ralraro.android.utils.TimedOperations;

public class PagerActivity extends BaseActivity {

    /**
     * Extra holding the starting page index; onCreate falls back to 1 when it is absent.
     */
    public static final String EXTRA_KEY_PAGE = "space.ralraro.android.ui.pager.page";

    public ActivityPagerBinding binding;

    public PagerAdapter adapter;

    public int initialPage;

    public Gift receivedGift;

    public boolean showReceivedError;

    /**
     * Read from the launch intent in onCreate and only used when a notification asks for the
     * category page.
     */
    @Nullable
    public Category category;

    public SocialOfferFragment socialOfferFragment;

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // initialPage is read in onCreate, after this listener is made: -1 until the first swipe.
        int lastPage = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The first selection treats initialPage as the previous page. E.g. starting on 1 and
            // swiping to 2 shows page 2, hides page 1 and sets lastPage to 2. Every page must
            // implement FragmentLifecycle, or the casts throw.
            if (lastPage < 0) lastPage = initialPage;
            ((FragmentLifecycle) adapter.getItem(position)).onBecomeVisible();
            ((FragmentLifecycle) adapter.getItem(lastPage)).onBecomeHidden();
            lastPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * The category read in onCreate uses a different extra key, which this method does not set.
     */
    public static void start(Context context, int page, Gift gift, boolean showReceivedPresentError) {
        Intent intent = new Intent(context, PagerActivity.class);
        intent.putExtra(EXTRA_KEY_PAGE, page);
        intent.putExtra("RECEIVED_PRESENT", gift);
        intent.putExtra("SHOW_RECEIVED_PRESENT_ERROR", showReceivedPresentError);
        context.startActivity(intent);
    }

    /**
     * These positions are relied on elsewhere: 0 is the settings page (applyOkUserInfoToSettings,
     * onActivityResult), 2 is the target of notification type 2, and 3 is replaced by a category
     * page. add(index) needs ascending order, because an index beyond the current size throws.
     */
    public void addPages() {
        adapter.addFragment(SettingsFragment.newInstance(), 0);
        adapter.addFragment(TopFragment.newInstance(receivedGift, showReceivedError), 1);
        adapter.addFragment(CategoriesFragment.newInstance(), 2);
        adapter.addFragment(SearchFragment.newInstance(), 3);
    }

    /**
     * The pager must exist before handleNotificationIntent moves it. The poll callback is
     * registered before the polls are scheduled, and this happens only after the user database has
     * loaded plus a further 500 ms on the main thread.
     */
    public final void initializeContent() {
        setupPager();

        handleNotificationIntent();

        SocialCurrentUserInfoSupervisor.getInstance().whenDbLoaded(new SocialCurrentUserInfoSupervisor.OnDbLoaded() {
            @Override
            public void onLoaded() {
                Handler mHandler = new Handler(getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TimedOperations.getInstance(PagerActivity.this).setOnSocialOfferPoll(
                                new TimedOperations.OnSocialOfferPoll() {
                                    @Override
                                    public void poll() {
                                        showSocialOfferIfNeeded();
                                    }
                                });
                        TimedOperations.getInstance(PagerActivity.this).scheduleSocialPoll();
                        TimedOperations.getInstance(PagerActivity.this).scheduleConfigFetch();
                    }
                }, 500);
            }
        });
    }

    public Fragment getFragment(int position) {
        return adapter.getItem(position);
    }

    public final void handleNotificationIntent() {
        // Defaults to 1, which performs no navigation. The extra is removed so that a later
        // re-initialization does not repeat the jump.
        int notificationIntent = getIntent().getIntExtra("notificationIntent", 1);
        getIntent().removeExtra("notificationIntent");
        switch (notificationIntent) {
            case 2:
                setCurrentPage(2, true);
                break;
            case 3:
                // Page 3 is swapped for the category page only if a category was passed; the pager
                // then steps to page 2 and then to page 3.
                if (category != null) {
                    replaceFragment(CategoryFragment.newInstance(category), 3);
                }
                setCurrentPage(2, true);
                setCurrentPage(3, true);
                break;
            default:
                break;
        }
    }

    /**
     * Picks one offer from the saved config. With neither social account saved it uses the main
     * offer, with only OK saved the VK offer, with only VK saved the OK offer, and with both saved
     * none. A missing offer object ends the call, while an inactive one leaves the source null so
     * nothing is shown.
     */
    public final void showSocialOfferIfNeeded() {
        SocialConfig socialConfig = Global.getSavedConfig().getSocialConfig();
        if (socialConfig != null && socialConfig.isActive()) {
            String showSocialSource = null;
            long showSocialInterval = -1;
            String showSocialLastPrefKey = null;

            SocialCurrentUserInfo vkCurrentUser = VK_API.getInstance().getSavedUserInfo();
            SocialUserInfo vkUserInfo = (vkCurrentUser == null ? null : vkCurrentUser.getUserInfo());

            SocialCurrentUserInfo okCurrentUser = OK_API.getInstance().getSavedUserInfo();
            SocialUserInfo okUserInfo = (okCurrentUser == null ? null : okCurrentUser.getUserInfo());

            if (vkUserInfo != null || okUserInfo != null) {
                if (vkUserInfo == null) {
                    OfferVK offerVK = socialConfig.getOfferVK();
                    if (offerVK == null) {
                        return;
                    }
                    if (offerVK.isActive()) {
                        showSocialSource = offerVK.getSource();
                        showSocialInterval = offerVK.getInterval();
                        showSocialLastPrefKey = "pref_social_last_show_time_vk";
                    }
                } else if (okUserInfo == null) {
                    OfferOK offerOK = socialConfig.getOfferOK();
                    if (offerOK == null) {
                        return;
                    }
                    if (offerOK.isActive()) {
                        showSocialSource = offerOK.getSource();
                        showSocialInterval = offerOK.getInterval();
                        showSocialLastPrefKey = "pref_social_last_show_time_ok";
                    }
                }
            } else {
                OfferMain offerMain = socialConfig.getOfferMain();
                if (offerMain == null) {
                    return;
                }
                if (offerMain.isActive()){
                    showSocialSource = offerMain.getSource();
                    showSocialInterval = offerMain.getInterval();
                    showSocialLastPrefKey = "pref_social_last_show_time_main";
                }
            }

            // The interval is in seconds. E.g. interval 3600 and a last show at T ms allow the
            // next show at T + 3,600,000 ms. With no stored time, the default of 0 lets the offer
            // show at once.
            if (showSocialSource != null && showSocialSource.length() != 0 && showSocialInterval >= 1) {
                FragmentManager fragmentManager = getSupportFragmentManager();

                // An offer already on screen is not stacked with a second one.
                if (fragmentManager.findFragmentByTag("SocialOfferFragment") != null) {
                    return;
                }

                long lastHideTime = Preferences.getLong(this, showSocialLastPrefKey, 0);
                if (System.currentTimeMillis() < lastHideTime + showSocialInterval * 1000) {
                    return;
                }
                // The show time is stored before the fragment is added, so a failed add still
                // waits a full interval.
                Preferences.putLong(this, showSocialLastPrefKey, System.currentTimeMillis());

                try {
                    socialOfferFragment = new SocialOfferFragment();
                    socialOfferFragment.setUrl(showSocialSource);
                    socialOfferFragment.addToContainer(R.id.fragmentContainer, fragmentManager);
                } catch (Exception ex) {
                    // Errors while adding the fragment are only logged.
                    Log.w("PagerActivity", ex.getMessage());
                }
            }
        }
    }

    /**
     * Posts to the main looper so initialization runs after the current message. It rebuilds the
     * adapter and all pages from scratch.
     */
    public void scheduleInitialization() {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initializeContent();
            }
        });
    }

    public void replaceFragment(Fragment fragment, int position) {
        adapter.replaceFragment(fragment, position);
    }

    public void setCurrentPage(int position, boolean anim) {
        binding.pager.setCurrentItem(position, anim);
    }

    /**
     * Each call replaces any previous adapter and fragments with new ones.
     */
    public final void setupPager() {
        adapter = new PagerAdapter(getSupportFragmentManager());
        addPages();
        binding.pager.setAdapter(adapter);
        binding.pager.setCurrentItem(initialPage);
        // a re-init (scheduleInitialization) sets the pager up again with the same listener
        binding.pager.removeOnPageChangeListener(pageChangeListener);
        binding.pager.addOnPageChangeListener(pageChangeListener);
    }

    public void applyOkUserInfoToSettings() {
        // Forwarding happens only when the adapter exists and page 0 is the settings fragment.
        if (adapter != null && adapter.getItem(0) instanceof SettingsFragment) {
            ((SettingsFragment) adapter.getItem(0)).applyOkUserInfoFromCache();
        }
    }
    public void applyVkUserInfoToSettings() {
        if (adapter != null && adapter.getItem(0) instanceof SettingsFragment) {
            ((SettingsFragment) adapter.getItem(0)).applyVkUserInfoFromCache();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Every result goes to page 0 first, then to the default handling.
        Fragment fragment = adapter.getItem(0);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Log.d("LogBack", binding.pager.getCurrentItem() + "");
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment confirmAdFragment = fragmentManager.findFragmentByTag("ConfirmAdFragment");
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        // While the ConfirmAdFragment is shown, back does nothing.
        if (confirmAdFragment == null) {
            if (backStackEntryCount == 0) {
                // Without back stack entries, back moves one page toward initialPage and only
                // leaves once it is there. E.g. with initial page 1: from 3 it goes to 2, then to
                // 1, then to the default back; from 0 it goes to 1.
                if (binding.pager.getCurrentItem() == initialPage) {
                    super.onBackPressed();
                } else if (binding.pager.getCurrentItem() > initialPage) {
                    binding.pager.setCurrentItem(binding.pager.getCurrentItem() - 1);
                } else {
                    binding.pager.setCurrentItem(binding.pager.getCurrentItem() + 1);
                }
            } else {
                fragmentManager.popBackStack();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pager);
        // Defaults to page 1, the top page, when the extra is missing.
        initialPage = getIntent().getIntExtra(EXTRA_KEY_PAGE, 1);
        this.receivedGift = (Gift) getIntent().getSerializableExtra("RECEIVED_PRESENT");
        this.showReceivedError = getIntent().getBooleanExtra("SHOW_RECEIVED_PRESENT_ERROR", false);
        this.category = (Category) getIntent().getSerializableExtra("EXTRA_BUNDLE_CATEGORY_KEY");

        // The gift and the error flag are removed after reading, so later reads of this intent no
        // longer see them.
        getIntent().removeExtra("RECEIVED_PRESENT");
        getIntent().removeExtra("SHOW_RECEIVED_PRESENT_ERROR");
        initializeContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no-ads set, the show-ads-video-after flag is cleared on every resume.
        if (PreferenceUtils.isNoAds()) {
            AppPreferences appPreferences = new AppPreferences(this);
            appPreferences.setShowAdsVideoAfter(false);
        }
        // Social user info is polled on each resume once the user database has loaded.
        SocialCurrentUserInfoSupervisor.getInstance().whenDbLoaded(new SocialCurrentUserInfoSupervisor.OnDbLoaded() {
            @Override
            public void onLoaded() {
                TimedOperations.getInstance(PagerActivity.this).pollSocialUserInfo(PagerActivity.this);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // TimedOperations is told the screen is visible between onStart and onStop.
        TimedOperations.getInstance(this).setVisible(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        TimedOperations.getInstance(this).setVisible(false);
    }
}
