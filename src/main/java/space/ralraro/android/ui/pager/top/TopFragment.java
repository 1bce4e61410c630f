/*
 * Shows a grid of gifts, loads more pages through an infinite-scroll attacher and a
 * swipe-to-refresh reset, and mixes native ad slots into the list at positions taken from the ads
 * config and the grid span. The presenter drives the view through the TopView callbacks, and most
 * of them move their UI work onto the activity's UI thread. The presents list feeds the adapter
 * and any open preview pager. onActivityCreated runs setup in a fixed order: it computes the ad
 * layout, builds the adapter, starts the first load, and then sets up an offer web view sized from
 * the stored config. Loaded native ads then fill empty slots, up to maxAds.
 */
package space.ralraro.android.ui.pager.top;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeCallbacks;
import com.google.android.material.snackbar.Snackbar;
import com.mugen.Mugen;
import com.mugen.MugenCallbacks;
import com.mugen.attachers.BaseAttacher;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import space.ralraro.android.R;
import space.ralraro.android.data.NetworkManager;
import space.ralraro.android.data.Preferences;
import space.ralraro.android.data.api.client.ApiClient;
import space.ralraro.android.data.api.entities.AdsConfig;
import space.ralraro.android.data.api.entities.offer.OfferConfig;
import space.ralraro.android.data.network.CertIgnoringWebViewClient;
import space.ralraro.android.databinding.FragmentTopBinding;
import space.ralraro.android.domain.model.AdGift;
import space.ralraro.android.domain.model.Config;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.model.Present;
import space.ralraro.android.domain.navigation.GiftPreviewRouter;
import space.ralraro.android.global.Global;
import space.ralraro.android.ui.ads.AdsAppodeal;
import space.ralraro.android.ui.billing.JavaScriptInterface;
import space.ralraro.android.ui.gifts.BottomCuttingGiftAdapter;
import space.ralraro.android.ui.pager.FragmentLifecycle;
import space.ralraro.android.ui.pager.PagerActivity;
import space.ralraro.android.ui.pager.PreviewGiftsPagerFragmentMain;
import space.ralraro.android.ui.preview.GiftPreviewDialogFragment;
import space.ralraro.android.ui.preview.ReceivedPresentErrorDialogFragment;
import space.ralraro.android.ui.preview.ReceivedPresentPreviewDialogFragment;
import space.ralraro.android.ui.preview.html.HtmlPresentPreviewDialogFragment;
import space.ralraro.android.ui.update_app.UpdateAppActivity;
import space.ralraro.android.utils.PreferenceUtils;
import space.ralraro.android.utils.ScheduleUtil;
import space.ralraro.android.utils.ViewGroupUtils;

public class TopFragment extends Fragment implements TopContract.TopView,
        GiftPreviewRouter, FragmentLifecycle {

    /**
     * Set in onActivityCreated. Several view callbacks such as showNetworkError and stopRefreshing
     * use it without a null check, so they need onActivityCreated to have run first.
     */
    public Activity activity;

    public TopContract.TopPresenter presenter;

    public FragmentTopBinding binding;

    public GiftPreviewDialogFragment giftPreviewDialog;
    public ReceivedPresentPreviewDialogFragment receivedPresentDialog;
    public ReceivedPresentErrorDialogFragment receivedPresentErrorDialog;
    public HtmlPresentPreviewDialogFragment htmlPresentDialog;

    public BottomCuttingGiftAdapter giftAdapter;

    /**
     * Given to the adapter in setupAdapter and to the preview pager. In ad mode, showPresents
     * appends pages here and rebuildListWithAds rewrites the list in place. Otherwise pages go
     * through the adapter's addPresents.
     */
    public List<Present> presents = new ArrayList<>();
    public NetworkManager networkManager;
    public PreviewGiftsPagerFragmentMain previewPager;
    public Snackbar snackbar;
    public AdsConfig adsConfig;
    public OfferConfig offerConfig;

    /**
     * -1 means no ad layout. setupLayoutSpan sets both from rows times span. showPresents uses the
     * ad path only when adStartIndex >= 0 and adInterval > 0.
     */
    public int adStartIndex = -1;
    public int adInterval = -1;

    /**
     * Upper bound on native ads put into slots. It stays 0 when list ads are off, so fillAdSlots
     * returns at once.
     */
    public int maxAds;
    /**
     * Number of real ads in the list. It is also the index passed to AdsAppodeal.getNativeAdItem,
     * so each fill asks for the next ad.
     */
    public int adCount = 0;
    /**
     * Indices into presents where rebuildListWithAds put an ad slot. The list is rebuilt from
     * scratch on every rebuild.
     */
    public ArrayList<Integer> adPositions = new ArrayList<>();

    /**
     * Packs the received gift and the error flag into the arguments that handleArguments reads
     * once the activity exists.
     */
    public static TopFragment newInstance(@NonNull Gift receivedGift, boolean showReceivedError) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("RECEIVED_PRESENT", receivedGift);
        bundle.putBoolean("SHOW_RECEIVED_PRESENT_ERROR", showReceivedError);

        TopFragment topFragment = new TopFragment();
        topFragment.setArguments(bundle);
        return topFragment;
    }

    /**
     * The order matters: setupLayoutSpan fills adStartIndex, adInterval and maxAds before
     * setupAdapter copies them into the adapter and before the cache limit is set. Only then do
     * scrolling and the first reloadGifts start.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();

        presenter = new TopPresenterImpl(this, getContext());
        // requireNonNull throws if the fragment has no context here.
        networkManager = new NetworkManager(Objects.requireNonNull(getContext()));

        adsConfig = presenter.getAdsConfig();

        setupLayoutSpan();

        setupSwipeRefresh();
        setupAdapter();
        handleArguments();
        if (!PreferenceUtils.isNoAds() && adsConfig != null && adsConfig.isInterstitialsList()) {
            // Caps the ad cache to maxAds, but only when ads in the list are enabled.
            AdsAppodeal.updateCacheLimit(maxAds);
        }

        setupInfiniteScroll();

        presenter.reloadGifts();
        setupOfferWebView();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentTopBinding.inflate(inflater, container, false);

        binding.btnCategoryList.setOnClickListener(this::onButtonClick);
        binding.btnSettings.setOnClickListener(this::onButtonClick);

        // Keeps 20 off-screen item views cached so short scrolls back do not rebind them.
        binding.autospanGridView.setItemViewCacheSize(20);
        binding.autospanGridView.setDrawingCacheEnabled(true);

        return binding.getRoot();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing the arguments means a later onActivityCreated on this instance finds no
        // received gift or error flag, so it does not show them again.
        if (getArguments() != null) {
            getArguments().clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (presenter != null) presenter.onResume();

        // Registers the native ad callbacks again on every resume, so ads loaded while away still
        // reach fillAdSlots.
        loadNativeAds();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }


    @Override
    public void showGiftPreview(AdGift adGift) {

        // With an empty list there is nothing to page through, so no preview opens.
        if (presents.size() == 0) {
            Log.i("TopFragment", "recyclerList.size() == 0");
            return;
        }

        // A pager that is already showing is left alone instead of stacking a second one.
        if (null != previewPager && previewPager.isFragmentResumed()) return;

        dismissGiftPreview();
        dismissReceivedDialog();
        dismissErrorDialog();

        // The loop and the pager both work on a snapshot of the current list.
        List<Present> presents = new ArrayList<>(this.presents);

        List<Long> giftIdList = new ArrayList<>();

        // Collects only gift ids. Ad entries and gifts whose object is null are skipped.
        for (int i = 0; i < presents.size(); i++) {
            Present present = presents.get(i);
            if (present.isGift()) {
                Gift gift = (Gift) present.getObject();

                if (gift != null) {
                    giftIdList.add(gift.getId());
                }
            }
        }

        // Sends a diagnostic to the server when the list has no gift ids or the gift id is below
        // 1. Both callbacks ignore the result, and the method goes on to open the pager either
        // way.
        if (presents.size() == 0 || giftIdList.size() == 0 || adGift.gift.getId() < 1) {
            String text = "from TopFragment: list.size() = " + presents.size()
                    + ", giftIdList.size() = " + giftIdList.size()
                    + ", adGift.gift.getId() = " + adGift.gift.getId();

            ApiClient.getInstance().sendClientError(text, new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                }
            });
        }

        // The pager opens on the tapped gift's id within the snapshot. The false flag is passed
        // through as newInstance defines it.
        previewPager = PreviewGiftsPagerFragmentMain.newInstance(adGift.gift.getId(), presents, false);
        // Selecting previews in the pager feeds onScrollLoadMore, so paging through previews also
        // loads further pages.
        previewPager.addOnPreviewSelected(this::onScrollLoadMore);

        // The transaction goes through Global's current activity, not this fragment's manager.
        // commitAllowingStateLoss lets it commit even after state was saved.
        FragmentTransaction ft = ((FragmentActivity) Global.getCurrentActivity())
                .getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(R.id.fragmentContainer, previewPager);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void showReceivedPresentPreview(AdGift adGift) {
        dismissGiftPreview();
        dismissReceivedDialog();
        dismissErrorDialog();

        receivedPresentDialog = ReceivedPresentPreviewDialogFragment.newInstance(adGift);
        receivedPresentDialog.setCloseListener(this::onReceivedRetryClicked);
        // The dialog is shown under GiftPreviewDialogFragment's tag, not its own.
        receivedPresentDialog.show(Objects.requireNonNull(getFragmentManager()), GiftPreviewDialogFragment.TAG);
    }

    @Override
    public void showReceivedError() {

        dismissGiftPreview();
        dismissReceivedDialog();
        dismissErrorDialog();

        receivedPresentErrorDialog = new ReceivedPresentErrorDialogFragment();
        receivedPresentErrorDialog.show(Objects.requireNonNull(getFragmentManager()), ReceivedPresentErrorDialogFragment.TAG);
    }

    @Override
    public void showHtmlPreview(Gift gift) {
        activity.runOnUiThread(() -> {
                    showHtmlPreviewDialog(gift);
                }
        );
    }

    @Override
    public void hideNetworkError() {
        if (activity != null) {
            activity.runOnUiThread(() -> dismissSnackbar());
        }
    }

    @Override
    public void onBecomeHidden() {
        hideNetworkError();
    }

    @Override
    public void showNetworkError() {
        // runOnUiThread runs the lambda at once on the UI thread, or posts it from any other
        // thread.
        activity.runOnUiThread(() -> showNoInternetSnackbar());
    }

    @Override
    public void showUpdateApp() {
        activity.runOnUiThread(() -> openUpdateAppActivity());
    }

    @Override
    public void showError(String errors) {
        if (errors != null) {
            activity.runOnUiThread(() -> showToastMessage(errors));
        }
    }

    @Override
    public void stopRefreshing() {
        activity.runOnUiThread(() -> finishRefresh());
    }

    @Override
    public void showPresents(List<Present> presents) {
        // Ad mode example: skip 2, each 3 and span 4 give adStartIndex 8 and adInterval 12. A new
        // page is appended to presents and the whole list is rebuilt with slots and then filled.
        if (!PreferenceUtils.isNoAds() && adsConfig != null && adsConfig.isInterstitialsList()
                && adStartIndex >= 0 && adInterval > 0) {

            this.presents.addAll(presents);

            rebuildListWithAds();
            fillAdSlots();
        } else {
            giftAdapter.addPresents(presents);
        }

        // Keeps an open preview pager in step with the grown list.
        if (null != previewPager) {
            previewPager.setPresents(this.presents);
        }
    }

    @Override
    public void onProposeClosed() {
        activity.runOnUiThread(() -> hideAdAndScheduleRetry());
    }

    @Override
    public void openSettings() {
        // Page 0 of PagerActivity is the settings page and page 2 is categories, as the two log
        // lines mark.
        Log.d("TOP", "go to settings");
        ((PagerActivity) activity).setCurrentPage(0, true);
    }

    @Override
    public void openCategories() {
        Log.d("TOP", "go to categories");
        ((PagerActivity) activity).setCurrentPage(2, true);
    }

    @Override
    public void clearPresents() {
        activity.runOnUiThread(() -> refreshAdapter());
    }

    /**
     * Mugen calls onLoadMore only while isLoading and hasLoadedAllItems are both false.
     */
    public final void setupInfiniteScroll() {
        BaseAttacher infiniteScroll = Mugen.with(binding.autospanGridView, new MugenCallbacks() {
            @Override
            public void onLoadMore() {
                presenter.refresh();
            }

            @Override
            public boolean isLoading() {
                return presenter.isLoading();
            }

            @Override
            public boolean hasLoadedAllItems() {
                return presenter.hasLoadedAll();
            }
        });
        // Loading starts when the scroll comes within 20 items of the end.
        infiniteScroll.setLoadMoreOffset(20);
        infiniteScroll.start();
    }

    private void onScrollLoadMore(int position, int itemCount) {
        if (presenter.isLoading()) {
            Global.logMessage("ALREADY IS LOADING...");
            return;
        }

        if (presenter.hasLoadedAll()) {
            Global.logMessage("LOADED ALL GIFT ITEMS.");
            return;
        }

        // Loads when the preview is within the last 10 items. For example, position 5 with
        // itemCount 14 gives 5 + 9 = 14 >= 14, so it loads. Position 4 does not.
        if (position + 10 - 1 >= itemCount) {
            Global.logMessage("LOAD MORE GIFTS!");
            presenter.refresh();
        }
    }

    private void onRetryClicked(View v) {
        presenter.reload();
    }

    private void onReceivedRetryClicked(View v) {
        presenter.loadNextPage();
    }

    /**
     * A set error flag wins over a received gift. Only one of the two is shown.
     */
    public final void handleArguments() {
        Bundle args = getArguments();

        if (args != null) {
            Gift receivedPresent = (Gift) args.getSerializable("RECEIVED_PRESENT");
            boolean showError = args.getBoolean("SHOW_RECEIVED_PRESENT_ERROR", false);

            if (showError) {
                showReceivedError();
            } else if (receivedPresent != null) {
                presenter.previewGift(receivedPresent);
            }
        }
    }

    /**
     * Integer percent of topContent's current height. For example, 1000 px at 30 gives 300 px.
     */
    private void setWebHeightPercent(int percent) {
        if (binding.webViewSubs != null) {
            binding.webViewSubs.getLayoutParams().height = (binding.topContent.getHeight() * percent) / 100;
        }
    }

    private void setWebWidthPercent(int percent) {
        if (binding.webViewSubs != null) {
            binding.webViewSubs.getLayoutParams().width = (binding.topContent.getWidth() * percent) / 100;
        }
    }

    /**
     * Runs from onActivityCreated and again after every refresh through finishRefresh. It returns
     * early when offline, when ads are off, or when the propose interval is enabled.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public final void setupOfferWebView() {
        if (!networkManager.isConnectedOrConnecting()
                || PreferenceUtils.isNoAds()
                || PreferenceUtils.isOnProposeIntervalEnabled()) {
            return;
        }

        // The config is read from preferences. A missing config leaves offerConfig null, and the
        // method returns below.
        Config config = Preferences.getObject(getActivity(), "PREFERENCE_CONFIG_KEY", Config.class);

        offerConfig = config != null ? config.getOfferConfig() : null;

        if (offerConfig == null
                || !offerConfig.isActive()
                || offerConfig.getMain() == null
                || !offerConfig.getPropose().isActive()
                || TextUtils.isEmpty(offerConfig.getPropose().getDisplay())) {
            return;
        }

        // "top" moves the web view above the content once; other positions keep the layout order.
        if (offerConfig.getPropose().getDisplay().equals("top")
                && ViewGroupUtils.isBelow(binding.webViewSubs, binding.topContent)) {
            ViewGroupUtils.swapViews(binding.topContent, binding.webViewSubs);
        }

        if (!TextUtils.isEmpty(offerConfig.getPropose().getHeight())) {
            if (offerConfig.getPropose().getHeight().contains("%")) {
                // "30%" becomes 30. Text that is not a number after the % is removed makes
                // parseInt throw NumberFormatException.
                final int height = Integer.parseInt(offerConfig.getPropose().getHeight().replaceAll("%", ""));

                // Percent sizing waits for a layout pass, because topContent has no size before it
                // is laid out.
                binding.topContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> setWebHeightPercent(height));
            } else {
                Activity activity = Global.getCurrentActivity();
                if (activity == null) {
                    activity = getActivity();
                }

                if (activity != null) {
                    // A height without % is in dp. For example, "50" at density 2.0 gives
                    // ceil(100.0) = 100 px.
                    final double scale = activity.getResources().getDisplayMetrics().density;
                    final double dpAsPixels = Math.ceil(
                            Double.parseDouble(offerConfig.getPropose().getHeight()) * scale);

                    binding.webViewSubs.getLayoutParams().height = (int) dpAsPixels;
                }
            }
        }

        if (!TextUtils.isEmpty(offerConfig.getPropose().getWidth())) {
            if (offerConfig.getPropose().getWidth().contains("%")) {
                final int width = Integer.parseInt(offerConfig.getPropose().getWidth().replaceAll("%", ""));

                binding.topContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> setWebWidthPercent(width));
            } else {
                // A width without % is used directly as pixels, unlike the height, which is
                // converted from dp.
                binding.webViewSubs.getLayoutParams().width = Integer.parseInt(offerConfig.getPropose().getWidth());
            }
        }

        // The web view stays hidden until the page signals it is ready through this interface, and
        // onWebViewLoaded then makes it visible.
        final JavaScriptInterface jsInterface = new JavaScriptInterface(activity);
        jsInterface.setPageReadyListener(this::onWebViewLoaded);

        final WebSettings settings = binding.webViewSubs.getSettings();

        binding.webViewSubs.setWebViewClient(new CertIgnoringWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Pages with an invalid certificate are not loaded
                handler.cancel();
            }

        });

        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        binding.webViewSubs.addJavascriptInterface(jsInterface, "AndroidFunction");
        binding.webViewSubs.loadUrl(offerConfig.getPropose().getSource());

        // Registers this fragment so the page can close the offer, which leads to onProposeClosed.
        jsInterface.setProposeListener(this);

    }

    private void onWebViewLoaded() {
        activity.runOnUiThread(this::showWebView);
    }

    private void showWebView() {
        if (binding.webViewSubs != null) {
            binding.webViewSubs.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the offer. With a positive interval, ScheduleUtil suspends the proposal for that
     * interval.
     */
    private void hideAdAndScheduleRetry() {
        binding.webViewSubs.setVisibility(View.GONE);
        if (offerConfig != null && offerConfig.getPropose().getInterval() > 0) {
            final ScheduleUtil scheduleUtil = new ScheduleUtil(getActivity());

            scheduleUtil.suspendProposalFor(offerConfig.getPropose().getInterval());
        }
    }

    private void refreshAdapter() {
        giftAdapter.clear();
    }

    /**
     * After a refresh ends, the offer web view is set up again against the current config.
     */
    private void finishRefresh() {
        if (binding.swipeRefreshLayout != null) {
            binding.swipeRefreshLayout.setRefreshing(false);
        }
        setupOfferWebView();
    }

    private void showToastMessage(String errors) {
        Toast.makeText(getActivity(), errors, Toast.LENGTH_SHORT).show();
    }

    /**
     * Offline taps show the no-internet snackbar instead of selecting the gift.
     */
    private void onGiftClicked(Gift gift, int position) {
        if (networkManager.isConnectedOrConnecting()) {
            presenter.selectGift(gift);
        } else {
            showNetworkError();
        }
    }

    private void showHtmlPreviewDialog(Gift gift) {
        htmlPresentDialog = HtmlPresentPreviewDialogFragment.newInstance(true, gift);

        if (getFragmentManager() != null) {
            htmlPresentDialog.show(getFragmentManager(), HtmlPresentPreviewDialogFragment.TAG);
        }
    }

    public final void setupSwipeRefresh() {
        binding.swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.actionBarBackgroundEnd));
        binding.swipeRefreshLayout.setOnRefreshListener(this::resetFeed);
    }

    private void dismissSnackbar() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    private void showNoInternetSnackbar() {
        if (binding.linearLayout != null) {
            snackbar = Snackbar.make(binding.linearLayout, R.string.error_no_internet, Snackbar.LENGTH_INDEFINITE);
            snackbar.setActionTextColor(ContextCompat.getColor(binding.linearLayout.getContext(), R.color.colorSnackAction));

            snackbar.setAction(R.string.error_no_server_connection_retry, view -> onRetryClicked(view));
            snackbar.show();
        }
    }

    public void setupAdapter() {
        // The adapter gets the ad layout values as they are now, so setupLayoutSpan must run
        // first.
        giftAdapter = new BottomCuttingGiftAdapter(presents, binding.autospanGridView.getCellWidthPx(), adStartIndex, adInterval);
        // Cut step is the number of cells across the screen. For example, 1080 px / 270 px gives
        // 4.
        giftAdapter.setCutStep(getResources().getDisplayMetrics().widthPixels / binding.autospanGridView.getCellWidthPx());
        giftAdapter.setOnGiftClickListener(this::onGiftClicked);

        binding.autospanGridView.setAdapter(giftAdapter);
    }

    private void openUpdateAppActivity() {
        Intent intent = new Intent(getContext(), UpdateAppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
    }

    /**
     * Resets the ad bookkeeping and the list before reloading, so slots and adCount start from
     * zero again.
     */
    private void resetFeed() {
        adCount = 0;
        adPositions.clear();
        presents.clear();
        presenter.reloadGifts();

        AdsAppodeal.updateCacheLimit(maxAds);
    }

    public void dismissGiftPreview() {
        if (null != giftPreviewDialog) giftPreviewDialog.dismiss();
    }

    public void dismissErrorDialog() {
        if (null != receivedPresentErrorDialog) receivedPresentErrorDialog.dismiss();
    }

    public void dismissReceivedDialog() {
        if (null != receivedPresentDialog) receivedPresentDialog.dismiss();
    }

    /**
     * Every native ad load attempts to fill the empty slots. The other callbacks do nothing.
     */
    public final void loadNativeAds() {
        AdsAppodeal.registerNativeCallbacks(new NativeCallbacks() {
            @Override
            public void onNativeLoaded() {
                Log.d("Appodeal", "TopFragment.onNativeLoaded()");
                fillAdSlots();
            }

            @Override
            public void onNativeFailedToLoad() {

            }

            @Override
            public void onNativeShown(NativeAd nativeAd) {

            }

            @Override
            public void onNativeShowFailed(NativeAd nativeAd) {
            }

            @Override
            public void onNativeClicked(NativeAd nativeAd) {

            }

            @Override
            public void onNativeExpired() {

            }
        });
    }

    private void reloadNativeAds() {
        loadNativeAds();
    }

    // Puts an ad slot after the first adStartIndex gifts and then after every adInterval gifts
    public final void rebuildListWithAds() {
        // Example with adStartIndex 4, adInterval 6 and 15 gifts: g0–g3, slot at 4, g4–g9, slot at
        // 11, then g10–g14 with no slot, since only 5 remain. adPositions is [4, 11].
        List<Present> gifts = new ArrayList<>();
        List<Present> ads = new ArrayList<>();
        List<Present> rebuilt = new ArrayList<>();

        adPositions.clear();

        for (int i = 0; i < presents.size(); i++) {
            Present item = this.presents.get(i);

            // Empty placeholders are dropped here. Filled ads are kept and placed again in their
            // old order.
            if (item.isGift()) {
                gifts.add(item);
            } else if (item.getObject() != null) {
                ads.add(item);
            }
        }

        // adCount is the number of ads already placed in the list; empty placeholders are made
        // again by takeAdOrEmpty.
        adCount = ads.size();

        // A slot needs more than adStartIndex gifts. With exactly that many, no slot is added.
        if (gifts.size() > adStartIndex) {
            rebuilt.addAll(gifts.subList(0, adStartIndex));
            rebuilt.add(takeAdOrEmpty(ads));

            adPositions.add(rebuilt.size() - 1);

            for (int i = adStartIndex; i < gifts.size(); i += adInterval) {
                if (i + adInterval <= gifts.size()) {
                    rebuilt.addAll(gifts.subList(i, i + adInterval));
                    rebuilt.add(takeAdOrEmpty(ads));

                    adPositions.add(rebuilt.size() - 1);
                } else {
                    rebuilt.addAll(gifts.subList(i, gifts.size()));
                }
            }
        } else {
            rebuilt.addAll(gifts);
        }

        presents.clear();
        presents.addAll(rebuilt);

        giftAdapter.notifyDataSetChanged();
    }

    /**
     * Reuses ads already loaded, oldest first. Otherwise it returns a placeholder with a null
     * object, which fillAdSlots fills later.
     */
    public final Present takeAdOrEmpty(List<Present> ads) {
        return ads.isEmpty() ?
                new Present<>(null, false) :
                ads.remove(0);
    }

    /**
     * Skip and each count rows, so multiplying by the span turns them into item counts that land
     * on row boundaries.
     */
    public final void setupLayoutSpan() {
        binding.autospanGridView.setHasFixedSize(true);

        if (!PreferenceUtils.isNoAds() && adsConfig != null && adsConfig.isInterstitialsList()) {
            int skip = adsConfig.getInterstitialsListSkip();
            int each = adsConfig.getInterstitialsListEach();

            int span = binding.autospanGridView.getSpan();

            adStartIndex = skip * span;
            adInterval = each * span;

            if (adStartIndex >= 0 && adInterval > 0) {
                binding.autospanGridView.applySpanSizeLookup(adStartIndex, adInterval);
            }

            maxAds = adsConfig.getInterstitialsListMax();
        }
    }

    @Override
    public void onBecomeVisible() {
        if (activity != null) {
            activity.runOnUiThread(this::reloadNativeAds);
        }
    }

    // Replaces empty ad slots with loaded native ads until maxAds is reached
    public final void fillAdSlots() {
        // Returns at once when the cap is reached, including when maxAds is 0.
        if (adCount >= maxAds) {
            return;
        }

        Log.d("Appodeal", adPositions.toString());

        for (int i = 0; i < adPositions.size(); i++) {
            int position = adPositions.get(i);

            // Slots past the end of the list are skipped.
            if (position > presents.size() - 1) {
                continue;
            } else {
                Present present = presents.get(position);
                if (!present.isGift() && present.getObject() == null) {
                    // A null ad stops the whole pass. Remaining slots wait for the next
                    // onNativeLoaded.
                    NativeAd nativeAd = AdsAppodeal.getNativeAdItem(adCount);
                    if (nativeAd == null) {
                        return;
                    }

                    this.presents.set(position, new Present<>(nativeAd, false));
                    giftAdapter.notifyItemChanged(position);
                    Log.d("Appodeal", "fillAdList() - Added ads to array by index = " + position);

                    adCount++;
                    if (adCount >= maxAds) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Routes both header buttons to the presenter, which calls back into openSettings or
     * openCategories.
     */
    public void onButtonClick(View view) {

        final int viewId = view.getId();

        if (viewId == R.id.btn_settings) {
            presenter.openSettings();
            return;
        }

        if (viewId == R.id.btn_category_list) {
            presenter.openCategories();
            return;
        }
    }

}
