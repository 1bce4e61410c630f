/*
 * Runs the settings page of the pager: it shows the device id and app version, the notification
 * and ad switches, VK and OK account avatars with login and account actions, and an optional offer
 * web page. onCreateView inflates the binding and wires the view listeners. onActivityCreated
 * builds the presenter, fills the id text and sets up the web view. Once the user-info database is
 * loaded, it calls loadSocialUserInfo. Each avatar view is assigned in loadVkAvatar or
 * loadOkAvatar, and only after that may setVkUserInfo or setOkUserInfo run. Those two methods
 * switch an avatar's tap between starting a login and opening the actions sheet, whose choices
 * return through onAction.
 */
package space.ralraro.android.ui.pager.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import space.ralraro.android.R;
import space.ralraro.android.data.NetworkManager;
import space.ralraro.android.data.Preferences;
import space.ralraro.android.data.api.client.ApiClient;
import space.ralraro.android.data.api.entities.Country;
import space.ralraro.android.data.api.entities.CountryListResponse;
import space.ralraro.android.data.api.entities.offer.OfferConfig;
import space.ralraro.android.data.database.userinfo.SocialCurrentUserInfoSupervisor;

import space.ralraro.android.data.repository.AppPreferences;
import space.ralraro.android.databinding.FragmentSettingsBinding;
import space.ralraro.android.domain.model.Config;
import space.ralraro.android.global.Global;
import space.ralraro.android.social.API_Callback;
import space.ralraro.android.social.API_Callback_SocialCurrentUser;
import space.ralraro.android.social.OK_API;
import space.ralraro.android.social.SocialActionsBottomSheet;
import space.ralraro.android.social.SocialCurrentUserInfo;
import space.ralraro.android.social.SocialUserInfo;
import space.ralraro.android.social.Social_API;
import space.ralraro.android.social.VK_API;
import space.ralraro.android.ui.billing.JavaScriptInterface;
import space.ralraro.android.ui.pager.FragmentLifecycle;
import space.ralraro.android.ui.pager.PagerActivity;
import space.ralraro.android.utils.PhoneProperty;
import space.ralraro.android.utils.PreferenceUtils;

public class SettingsFragment extends Fragment implements SettingsContract.SettingsView, FragmentLifecycle, SocialActionsBottomSheet.ActionListener {

    /**
     * Set in onCreateView, and every view access goes through it, so any method that touches views
     * must run after onCreateView.
     */
    public FragmentSettingsBinding binding;

    /**
     * Created in onActivityCreated and null before then, which is why onResume checks it.
     */
    public SettingsContract.SettingsPresenter presenter;
    public AppPreferences appPreferences;
    /**
     * Host captured in onActivityCreated; the clipboard, the toast, the JavaScript interface and
     * UI-thread posting all use it.
     */
    public Activity activity;
    public PhoneProperty phoneProperty;
    /**
     * Filled from the stored country list in onActivityCreated; null when nothing is stored.
     */
    public List<Country> countries;
    /**
     * Assigned in loadVkAvatar; setVkUserInfo and setVkAvatarBitmap write through it, so
     * loadVkAvatar has to run first.
     */
    public ImageView vkAvatarView;

    /**
     * Shared singleton; onActivityResult also forwards results to it.
     */
    public VK_API vkApi = VK_API.getInstance();
    public ImageView okAvatarView;
    public OK_API okApi = OK_API.getInstance();

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void openCommonPage() {
        // Casts the host to PagerActivity; in this file it is reached only through
        // presenter.onStart from the toolbar button.
        if (activity != null)
            ((PagerActivity) activity).setCurrentPage(1, true);
    }

    /**
     * Binds the VK avatar view, then asks the API whether a session exists and picks the avatar
     * state from the answer and the cached user info.
     */
    public final void loadVkAvatar() {
        vkAvatarView = binding.imageSocialVk;
        // The cached info is read once, before checkLogin, so the callback works with the value as
        // it was at call time.
        final SocialUserInfo cachedUserInfo = vkApi.getSavedUserInfo() == null
                ? null
                : vkApi.getSavedUserInfo().getUserInfo();
        vkApi.checkLogin(new API_Callback() {
            @Override
            public void onSuccess(String result) {
                // Logged in with nothing cached: refreshVkUserInfo fetches the data, and its
                // onUserInfo calls setVkUserInfo. The empty callback needs no follow-up because no
                // loading overlay was shown here.
                if (cachedUserInfo == null) {
                    refreshVkUserInfo(new API_Callback() {
                        @Override
                        public void onSuccess(String result) {
                        }

                        @Override
                        public void onError(String error) {
                        }
                    });
                } else {
                    setVkUserInfo(cachedUserInfo);
                    vkAvatarView
                            .setOnClickListener(createSocialClickListener(cachedUserInfo, "vk"));
                }
            }

            @Override
            public void onError(String error) {
                // Not logged in: the image is left as it is, and a tap starts the VK login.
                vkAvatarView
                        .setOnClickListener(createVkLoginClickListener());
            }
        });
    }

    /**
     * apiType is "vk" or "ok"; it goes to the sheet as social_type and comes back to onAction as
     * its type.
     */
    public final View.OnClickListener createSocialClickListener(SocialUserInfo info, String apiType) {
        return view -> {
            openSocialActionsSheet(apiType, info, view);
        };
    }


    public final View.OnClickListener createOkLoginClickListener() {
        return view -> {
            onOkLoginClick(view);
        };
    }

    public final View.OnClickListener createVkLoginClickListener() {
        return view -> {
            onVkLoginClick(view);
        };
    }

    /**
     * Shows the offer page inside the settings content only when ads are not disabled, the device
     * is online and the stored config has an active offer with active settings.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public final void setupOfferWebView() {
        // With ads disabled, the subscription status block is shown instead and the web view is
        // not set up.
        if (PreferenceUtils.isNoAds()) {
            binding.constraintSubsStatus.setVisibility(View.VISIBLE);
            return;
        }
        if (!NetworkManager.isConnected())
            return;
        // The config comes from stored preferences; if it, its offer or the settings part is
        // missing or inactive, the web view stays untouched.
        final Config config = Preferences.getObject(getActivity(), "PREFERENCE_CONFIG_KEY", Config.class);
        final OfferConfig offerConfig = config != null ? config.getOfferConfig() : null;
        if (offerConfig == null || !offerConfig.isActive() || offerConfig.getMain() == null
                || !offerConfig.getSettings().isActive()) {
            return;
        }

        // Sizes ending with "%" are relative to the settings content, others are absolute.
        if (!TextUtils.isEmpty(offerConfig.getSettings().getHeight())) {
            // A percent size needs the content's laid-out size, so it is applied from a global
            // layout listener. For example, "40%" gives 40, and content 1500 px tall gives 600 px.
            // Text that is not a whole number once "%" is removed throws NumberFormatException.
            if (offerConfig.getSettings().getHeight().contains("%")) {
                final int percent = Integer.parseInt(offerConfig.getSettings().getHeight().replaceAll("%", ""));
                binding.settingsContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> applyWebViewHeightPercent(percent));
            } else {
                // An absolute height is taken as dp, scaled by screen density and rounded up. For
                // example, "120" at density 2.75 gives ceil(330.0) = 330 px.
                Activity activity = Global.getCurrentActivity();
                if (activity == null) activity = getActivity();
                if (activity != null) {
                    final double scale = activity.getResources().getDisplayMetrics().density;
                    final double h = Math.ceil(Double.parseDouble(offerConfig.getSettings().getHeight()) * scale);
                    binding.webViewSubs.getLayoutParams().height = (int) h;
                }
            }
        }
        if (!TextUtils.isEmpty(offerConfig.getSettings().getWidth())) {
            if (offerConfig.getSettings().getWidth().contains("%")) {
                final int percent = Integer.parseInt(offerConfig.getSettings().getWidth().replaceAll("%", ""));
                binding.settingsContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> applyWebViewWidthPercent(percent));
            } else {
                // An absolute width is parsed and used directly as pixels, with no density
                // scaling.
                binding.webViewSubs.getLayoutParams().width = Integer.parseInt(offerConfig.getSettings().getWidth());
            }
        }
        // The page can signal readiness through this interface; the callback may arrive off the UI
        // thread, so the view is made visible by posting to it.
        final JavaScriptInterface jsi = new JavaScriptInterface(activity);
        jsi.setPageReadyListener(() -> {
            showWebViewOnUiThread();
        });


        final WebSettings settings = binding.webViewSubs.getSettings();

        // Finishing the load also makes the view visible; whichever comes first shows it, and the
        // second call changes nothing.
        binding.webViewSubs.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (binding.webViewSubs != null) binding.webViewSubs.setVisibility(View.VISIBLE);

            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging only for a debuggable build.
            WebView.setWebContentsDebuggingEnabled((requireContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // JavaScript is needed for the bridge, and caching is off so each load requests the page
        // again.
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        // Exposes jsi to page scripts as AndroidFunction; it is added before loadUrl so the page
        // can use it from its first load.
        binding.webViewSubs.addJavascriptInterface(jsi, "AndroidFunction");
        binding.webViewSubs.loadUrl(offerConfig.getSettings().getSource());

    }

    /**
     * Called on every global layout pass. Integer math truncates: content 1234 px at 33 gives 1234
     * * 33 / 100 = 407 px.
     */
    private void applyWebViewHeightPercent(int percent) {
        if (binding.webViewSubs != null)
            binding.webViewSubs.getLayoutParams().height = binding.settingsContent.getHeight() * percent / 100;
    }

    private void applyWebViewWidthPercent(int percent) {
        if (binding.webViewSubs != null)
            binding.webViewSubs.getLayoutParams().width = binding.settingsContent.getWidth() * percent / 100;
    }

    /**
     * Uses the activity field, which onActivityCreated sets before it calls setupOfferWebView.
     */
    private void showWebViewOnUiThread() {
        activity.runOnUiThread(this::showWebView);
    }

    private void showWebView() {
        if (binding.webViewSubs != null) binding.webViewSubs.setVisibility(View.VISIBLE);
    }

    /**
     * A null bitmap leaves the current image as it is.
     */
    private void setOkAvatarBitmap(Bitmap bitmap) {
        if (bitmap == null) return;
        okAvatarView.setImageBitmap(bitmap);
    }

    private void setVkAvatarBitmap(Bitmap bitmap) {
        if (bitmap == null) return;
        vkAvatarView.setImageBitmap(bitmap);
    }

    /**
     * Passes the account's avatar path and names to the sheet. The tag lookup keeps a second tap
     * from adding another sheet. commitAllowingStateLoss lets the commit go through even after
     * state has been saved. This fragment is the sheet's listener, so choices come back to
     * onAction.
     */
    private void openSocialActionsSheet(String apiType, SocialUserInfo userInfo, View view) {
        Bundle bundle = new Bundle();
        bundle.putString("social_type", apiType);
        bundle.putString("avatar", userInfo.getAvatarLocalPath());
        bundle.putString("first_name", userInfo.getFirstName());
        bundle.putString("last_name", userInfo.getLastName());

        FragmentManager fm = ((FragmentActivity) Global.getCurrentActivity()).getSupportFragmentManager();
        if (fm.findFragmentByTag("SocialActionsBottomSheet") == null) {
            FragmentTransaction ft = fm.beginTransaction();
            SocialActionsBottomSheet actionsBottomSheet = new SocialActionsBottomSheet();
            actionsBottomSheet.setArguments(bundle);
            actionsBottomSheet.setActionListener(this);
            ft.add(actionsBottomSheet, "SocialActionsBottomSheet");
            ft.commitAllowingStateLoss();
        }
    }

    private void onOkLoginClick(View view) {
        loginWithOk();
    }

    /**
     * Shows the loading overlay and starts the OK login. On success it refreshes the user info,
     * which updates the avatar. Every outcome, a failed login or a refresh that succeeds or fails,
     * hides the overlay again.
     */
    public void loginWithOk() {
        showLoading(true);
        okApi.login(Global.getCurrentActivity(), new API_Callback() {
            @Override
            public void onSuccess(String result) {
                refreshOkUserInfo(
                        new API_Callback() {
                            @Override
                            public void onSuccess(String result) {
                                showLoading(false);
                            }

                            @Override
                            public void onError(String error) {
                                showLoading(false);
                            }
                        });
            }

            @Override
            public void onError(String error) {
                Log.e("SettingsFragment", "okApi.login() - onError: " + error);
                showLoading(false);
            }
        });
    }

    private void onVkLoginClick(View view) {
        loginWithVk();
    }

    /**
     * Same flow as loginWithOk, for VK; the result of the login screen reaches the API through
     * onActivityResult.
     */
    public void loginWithVk() {
        showLoading(true);
        vkApi.login(Global.getCurrentActivity(), new API_Callback() {
            @Override
            public void onSuccess(String result) {
                refreshVkUserInfo(new API_Callback() {
                    @Override
                    public void onSuccess(String result) {
                        showLoading(false);
                    }

                    @Override
                    public void onError(String error) {
                        showLoading(false);
                    }
                });
            }

            @Override
            public void onError(String error) {
                Log.d("SettingsFragment", "vkApi.login() - onError: " + error);
                showLoading(false);
            }
        });
    }

    /**
     * onUserInfo updates the avatar as soon as data arrives. The caller gets only the fixed
     * strings "Success" or "Error!", and the real error text is only logged.
     */
    public final void refreshOkUserInfo(final API_Callback apiCallback) {
        okApi.loadAndSendData(new API_Callback_SocialCurrentUser() {
            @Override
            public void onUserInfo(SocialCurrentUserInfo socialCurrentUserInfo) {
                setOkUserInfo(socialCurrentUserInfo.getUserInfo());
            }

            @Override
            public void onError(String error) {
                Log.d("SettingsFragment", error);
                apiCallback.onError("Error!");
            }

            @Override
            public void onSuccess() {
                apiCallback.onSuccess("Success");
            }
        });
    }

    public final void refreshVkUserInfo(final API_Callback apiCallback) {
        vkApi.loadAndSendData(new API_Callback_SocialCurrentUser() {
            @Override
            public void onUserInfo(SocialCurrentUserInfo socialCurrentUserInfo) {
                setVkUserInfo(socialCurrentUserInfo.getUserInfo());
            }

            @Override
            public void onError(String error) {
                Log.e("SettingsFragment", error);
                apiCallback.onError("Error!");
            }

            @Override
            public void onSuccess() {
                apiCallback.onSuccess("Success");
            }
        });
    }

    /**
     * Toolbar right button: the presenter answers by calling openCommonPage.
     */
    public void onNavigateClick(View view) {
        presenter.onStart();
    }

    /**
     * Copies the whole "id : v.version" text, not only the id. Returning true consumes the long
     * click, so no plain click follows.
     */
    public boolean onCopyVersionLongClick(final View view) {
        Toast.makeText(activity, "Copied", Toast.LENGTH_SHORT).show();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(binding.tvAndroidId.getText().toString());
        return true;
    }

    /**
     * Saves the notification choice, then registers the device again on the io scheduler; both the
     * result and the error are ignored. It also runs when showNotificationsState changes the
     * switch, because setChecked notifies the listener on a state change.
     */
    @SuppressLint("CheckResult")
    public void onNotificationsToggled(final CompoundButton view, final boolean isChecked) {
        // A fresh AppPreferences for the current activity is used here, not the field.
        final AppPreferences appPreferences = new AppPreferences(Global.getCurrentActivity());
        appPreferences.setReceiveNotifications(isChecked);
        ApiClient.getInstance()
                .registerDevice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((id) -> {
                }, (id) -> {
                });
    }

    /**
     * Only stores the choice; like the notification switch, it also fires when showAdAppState
     * changes the switch state.
     */
    public void onShowAdAppToggled(final CompoundButton view, final boolean isChecked) {
        presenter.setShowAdAppEnabled(isChecked);
    }

    @Override
    public void showAdAppState(boolean isEnabled) {
        binding.switchAds.setChecked(isEnabled);
    }

    @Override
    public void showNotificationsState(boolean isEnabled) {
        binding.switchEvents.setChecked(isEnabled);
    }

    /**
     * Returns early when there is no binding or bar. The touch listener returns false, so touches
     * still reach the bar's own click listener set in onActivityCreated.
     */
    public void showLoading(boolean isLoading) {
        if (binding == null || binding.pbSettings == null) return;
        if (isLoading) {
            binding.pbSettings.setVisibility(View.VISIBLE);
            binding.pbSettings.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        } else
            binding.pbSettings.setVisibility(View.GONE);
    }


    /**
     * Null means signed out: the default OK icon is shown, the small badge is hidden and a tap
     * starts login. Otherwise the avatar loads asynchronously, the badge shows and a tap opens the
     * actions sheet. okAvatarView must already be set by loadOkAvatar.
     */
    public final void setOkUserInfo(SocialUserInfo socialUserInfo) {
        final ImageView okMinIcon = binding.imageOkMinIcon;
        if (socialUserInfo == null) {
            okAvatarView.setImageResource(R.drawable.ic_ok_256);
            okMinIcon.setVisibility(View.GONE);
            okAvatarView.setOnClickListener(createOkLoginClickListener());
        } else {
            socialUserInfo.loadAvatar(bitmap -> setOkAvatarBitmap(bitmap));
            okMinIcon.setVisibility(View.VISIBLE);
            okAvatarView.setOnClickListener(createSocialClickListener(socialUserInfo, "ok"));
        }
    }

    /**
     * VK twin of setOkUserInfo, relying on vkAvatarView set by loadVkAvatar.
     */
    public final void setVkUserInfo(SocialUserInfo socialUserInfo) {
        final ImageView vkMinIcon = binding.imageVkMinIcon;
        if (socialUserInfo == null) {
            vkAvatarView.setImageResource(R.drawable.ic_vk_256);
            vkMinIcon.setVisibility(View.GONE);
            vkAvatarView.setOnClickListener(createVkLoginClickListener());
        } else {
            socialUserInfo.loadAvatar(bitmap -> setVkAvatarBitmap(bitmap));
            vkMinIcon.setVisibility(View.VISIBLE);
            vkAvatarView.setOnClickListener(createSocialClickListener(socialUserInfo, "vk"));
        }
    }

    /**
     * type picks the social API. Action 1 reloads the user info behind the loading overlay, action
     * 2 logs out, and other values do nothing.
     */
    @Override
    public void onAction(final String type, int action) {
        final Social_API api = Social_API.getApiByName(type);
        if (action == 1) {
            showLoading(true);
            api.loadAndSendData(new API_Callback_SocialCurrentUser() {
                @Override
                public void onUserInfo(SocialCurrentUserInfo socialCurrentUserInfo) {
                    // The view is updated from the API's saved cache, chosen by type, rather than
                    // from the object passed in.
                    applyUserInfo();
                }

                public final void applyUserInfo() {
                    if (type.equals("vk"))
                        applyVkUserInfoFromCache();
                    else if (type.equals("ok"))
                        applyOkUserInfoFromCache();
                }

                @Override
                public void onError(String error) {
                    showLoading(false);
                    Toast.makeText(Global.getCurrentActivity(), R.string.error_title, Toast.LENGTH_LONG).show();
                }

                // On success the current time is stored under a key for that network; any other
                // type stores nothing.
                @Override
                public void onSuccess() {
                    showLoading(false);


                    switch (type) {
                        case "vk":
                            Preferences.putLong(Global.getCurrentActivity(),
                                    "pref_vk_latest_user_info_request_time",
                                    System.currentTimeMillis());
                            break;
                        case "ok":
                            Preferences.putLong(Global.getCurrentActivity(),
                                    "pref_ok_latest_user_info_request_time",
                                    System.currentTimeMillis());
                            break;
                        default:
                            break;
                    }
                }
            });
        } else if (action == 2) {
            // A successful logout puts the matching avatar back into its signed-out state through
            // a null user info.
            api.logout(new API_Callback() {
                @Override
                public void onSuccess(String result) {
                    if (type.equals("vk"))
                        setVkUserInfo(null);
                    else if (type.equals("ok"))
                        setOkUserInfo(null);
                }

                @Override
                public void onError(String error) {
                    Toast.makeText(Global.getCurrentActivity(), R.string.error_title, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * A null API gives null; a null cached value leaves the current avatar unchanged.
     */
    public void applyOkUserInfoFromCache() {
        final SocialUserInfo cachedUserInfo =
                Social_API.getApiByName("ok") == null
                        ? null
                        : Social_API.getApiByName("ok").getSavedUserInfo().getUserInfo();
        if (cachedUserInfo != null)
            setOkUserInfo(cachedUserInfo);
    }

    public void applyVkUserInfoFromCache() {
        final SocialUserInfo cachedUserInfo =
                Social_API.getApiByName("vk") == null
                        ? null
                        : Social_API.getApiByName("vk").getSavedUserInfo().getUserInfo();
        if (cachedUserInfo != null)
            setVkUserInfo(cachedUserInfo);
    }

    /**
     * Order matters here: activity and the presenter are set before setupOfferWebView and any
     * callback that uses them, and the binding from onCreateView already exists.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // Keeps an instance that was set earlier instead of replacing it.
        if (appPreferences == null)
            appPreferences = new AppPreferences(getContext());
        presenter = new SettingsPresenterImpl(this, appPreferences);
        phoneProperty = new PhoneProperty(getContext());
        final CountryListResponse countryList = Preferences.getObject(getContext(), "PREFERENCE_COUNTRY", CountryListResponse.class);
        countries = countryList != null ? countryList.getCountries() : null;
        // For example, id "a1b2c3" and version 57 give "a1b2c3 : v.57".
        binding.tvAndroidId.setText(String.format("%s : v.%s", phoneProperty.getAndroidId(), "" + phoneProperty.getAppVersion()));
        setupOfferWebView();
        // Social avatars wait for the user-info database; only after it has loaded does
        // loadSocialUserInfo run.
        SocialCurrentUserInfoSupervisor.getInstance().whenDbLoaded(new SocialCurrentUserInfoSupervisor.OnDbLoaded() {
            @Override
            public void onLoaded() {
                loadSocialUserInfo();
            }
        });
        // Swallows clicks so they don't reach the views under the progress overlay.
        binding.pbSettings.setOnClickListener(view -> {

        });

    }

    /**
     * Loads VK, then OK; each load method binds its avatar view before any user info is applied.
     */
    public final void loadSocialUserInfo() {
        if (appPreferences == null)
            appPreferences = new AppPreferences(Global.getCurrentActivity());

        loadVkAvatar();
        loadOkAvatar();
    }

    /**
     * OK twin of loadVkAvatar: a cached user is shown at once, a logged-in user with no cache is
     * fetched, and a logged-out user gets a login tap.
     */
    public final void loadOkAvatar() {
        okAvatarView = binding.imageSocialOk;
        final SocialUserInfo cachedUserInfo = okApi.getSavedUserInfo() == null
                ? null
                : okApi.getSavedUserInfo().getUserInfo();
        okApi.checkLogin(new API_Callback() {
            @Override
            public void onSuccess(String result) {
                if (cachedUserInfo == null) {
                    refreshOkUserInfo(new API_Callback() {
                        @Override
                        public void onSuccess(String result) {

                        }

                        @Override
                        public void onError(String error) {

                        }
                    });
                } else {
                    setOkUserInfo(cachedUserInfo);
                    okAvatarView
                            .setOnClickListener(createSocialClickListener(cachedUserInfo, "ok"));
                }
            }

            @Override
            public void onError(String error) {
                okAvatarView
                        .setOnClickListener(createOkLoginClickListener());
            }
        });
    }

    /**
     * Every result goes to both API singletons with no request-code filter. Null data hides the
     * loading overlay, since nothing is passed on that could hide it later.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            VK_API.getInstance().onActivityResult(requestCode, resultCode, data);
            OK_API.getInstance().onActivityResult(requestCode, resultCode, data);
        } else {
            showLoading(false);
        }
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The switch listeners are attached here, before the presenter's first refresh, so state
        // changes from that refresh reach the toggle handlers.
        binding = FragmentSettingsBinding.inflate(inflater, container, false);
        binding.tvAndroidId.setOnLongClickListener(this::onCopyVersionLongClick);
        binding.switchEvents.setOnCheckedChangeListener(this::onNotificationsToggled);
        binding.switchAds.setOnCheckedChangeListener(this::onShowAdAppToggled);
        binding.toolbarActionRight.setOnClickListener(this::onNavigateClick);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter reloads both switch states from preferences on every resume.
        if (presenter != null) presenter.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any pending country request from the shared ApiClient when the page stops.
        ApiClient.getInstance().cancelCountryRequest();
    }

    /**
     * Pager visibility hooks are required by FragmentLifecycle but do nothing here.
     */
    @Override
    public void onBecomeVisible() {

    }

    @Override
    public void onBecomeHidden() {

    }

}
