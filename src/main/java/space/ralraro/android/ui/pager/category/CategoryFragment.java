/*
 * Shows one category's presents in a grid, pages in more as the user scrolls, and can mix native
 * ad slots in among the gifts. Through the category contract, the presenter supplies presents,
 * errors and navigation requests, and this view draws them on screen. When ads are enabled, each
 * batch of presents is rebuilt by insertAdsIntoList into gifts plus empty slots, and fillAdSlots
 * later fills those slots from the cached native ads. The fields presents, adPositions and
 * adsShown are shared by the list, the adapter and the ad callbacks. An optional offer page is
 * loaded into a web view above or below the grid and hidden or suspended when the user closes it.
 */
package space.ralraro.android.ui.pager.category;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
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
import space.ralraro.android.databinding.FragmentCategoryBinding;
import space.ralraro.android.domain.model.AdGift;
import space.ralraro.android.domain.model.Category;
import space.ralraro.android.domain.model.Config;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.model.Present;
import space.ralraro.android.domain.navigation.GiftPreviewRouter;
import space.ralraro.android.global.Global;
import space.ralraro.android.ui.ads.AdsAppodeal;
import space.ralraro.android.ui.billing.JavaScriptInterface;
import space.ralraro.android.ui.gifts.GiftAdapter;
import space.ralraro.android.ui.pager.FragmentLifecycle;
import space.ralraro.android.ui.pager.PagerActivity;
import space.ralraro.android.ui.pager.PreviewGiftsPagerFragmentMain;
import space.ralraro.android.ui.pager.search.SearchFragment;
import space.ralraro.android.ui.preview.GiftPreviewDialogFragment;
import space.ralraro.android.ui.preview.ReceivedPresentErrorDialogFragment;
import space.ralraro.android.ui.update_app.UpdateAppActivity;
import space.ralraro.android.utils.PreferenceUtils;
import space.ralraro.android.utils.ScheduleUtil;
import space.ralraro.android.utils.ViewGroupUtils;

/**
 * Serves as the presenter's view, as the router for gift previews, and as a pager page that is
 * told when it becomes visible or hidden.
 */
public class CategoryFragment extends Fragment implements CategoryContract.CategoryView, GiftPreviewRouter, FragmentLifecycle {


    /**
     * Read from the arguments in onActivityCreated; when it is missing, setup stops there and the
     * presenter stays null.
     */
    public Category category;

    private final static String EXTRA_BUNDLE_CATEGORY_KEY = "EXTRA_BUNDLE_CATEGORY_KEY";

    /**
     * Created in onCreateView, which runs before onActivityCreated, so the setup code there can
     * rely on it.
     */
    public FragmentCategoryBinding binding;

    public Activity activity;

    /**
     * Holds the list the adapter is built with, plus ad slots once ads are inserted; the preview
     * pager also gets this list.
     */
    public List<Present> presents = new ArrayList<>();
    public GiftAdapter adapter;

    public CategoryContract.CategoryPresenter presenter;

    public GiftPreviewDialogFragment previewDialog;

    public ReceivedPresentErrorDialogFragment errorDialog;

    public AdsConfig adsConfig;

    public OfferConfig offerConfig;
    public Snackbar snackbar;

    /* help for adding nativeAds */
    public int adStartIndex = -1;
    /**
     * Both values start at -1, meaning no ad spacing, until configureAdSpacing turns configured
     * row counts into item counts.
     */
    public int adInterval = -1;
    /**
     * Counts the native ads already placed, and it doubles as the index of the next cached ad to
     * request.
     */
    public int adsShown = 0;
    /**
     * Holds the indices in presents where insertAdsIntoList put an ad slot; it is rebuilt on each
     * insertion.
     */
    public ArrayList<Integer> adPositions = new ArrayList<>();
    /**
     * The default of 0 makes fillAdSlots return at once until a configured maximum is read.
     */
    public int maxAds;

    public PreviewGiftsPagerFragmentMain previewFragment;
    public NetworkManager networkManager;


    /**
     * The category goes into the arguments bundle so that it survives fragment re-creation and is
     * read back in onActivityCreated.
     */
    public static CategoryFragment newInstance(Category category) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_BUNDLE_CATEGORY_KEY, category);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void hideNetworkError() {
        // The snackbar only exists after a network error has been shown once, so the null check
        // covers the case where none was shown.
        if (snackbar != null)
           snackbar.dismiss();
    }

    @Override
    public void showNetworkError() {
        // The presenter may report errors from a background callback, so the snackbar is built on
        // the UI thread.
        activity.runOnUiThread(this::showNoInternetSnackbar);
    }

    @Override
    public void onBecomeHidden() {
        // Clears the shared list so that no stale presents are left on the page after it is
        // hidden.
        presents.clear();

        // Page 3 of the pager gets a new search fragment each time this page is hidden.
        if (activity != null) {
            ((PagerActivity) activity).replaceFragment(SearchFragment.newInstance(), 3);
        }

        hideNetworkError();
        if (presenter != null) {
            presenter.onStop();
        }

    }

    private void onGiftSelected(Gift gift, int position) {
        // A tap with no connection shows the retry snackbar and does not forward the gift to the
        // presenter.
        if (networkManager.isConnectedOrConnecting()) {
            presenter.selectGift(gift);
        } else {
            showNetworkError();
        }
    }


    @Override
    public void onBecomeVisible() {
        // Each time the page is shown, the native ad callbacks are registered again and the offer
        // setup runs again.
        if(activity != null) {
            activity.runOnUiThread(this::refreshAdsAndOffers);
        }
    }

    @Override
    public void showPresents(List<Present> list) {
        // The plain path is used when ads are off, missing or not configured for the list, or when
        // the spacing was never set to valid values.
        if (PreferenceUtils.isNoAds()
                        || adsConfig == null
                        || !adsConfig.isInterstitialsList()
                        || adStartIndex < 0
                        || adInterval <= 0) {

            // default list add
            adapter.addPresents(list);

        } else if (adStartIndex >= 0 && adInterval > 0) {

            // With ads on, the whole list is rebuilt, so the new batch is first appended to the
            // existing presents and ad slots.
            presents.addAll(list);

            // insert new items and ad-slots to array
            insertAdsIntoList();

            // put loaded ads into the free slots
            fillAdSlots();

        }

        // Keeps an open preview pager in step with the list after each page loads.
        if (previewFragment != null)
            previewFragment.setPresents(presents);
    }

    @Override
    public void showUpdateApp() {
        activity.runOnUiThread(this::openUpdateApp);
    }

    @Override
    public void showError(final String message) {
        // A null message shows no toast at all.
        if (message != null)
            activity.runOnUiThread(() -> showToast(message));
    }

    private void onRetryClick(View view) {
        presenter.reload();
    }

    private void onActionButtonClick(View view) {
        handleActionPressed();
    }

    public void handleActionPressed() {
        presenter.onActionPressed();
    }

    @Override
    public void switchToTab() {
        if (activity != null) {
            ((PagerActivity)activity).setCurrentPage(2, true);
        }
    }

    @Override
    public void onProposeClosed() {
        // Closing the offer can be reported outside the UI thread, so hiding the web view is
        // posted to the UI thread.
        activity.runOnUiThread(this::hideAndScheduleOffer);
    }

    private void hideAndScheduleOffer() {
        binding.webViewSubs.setVisibility(View.GONE);

        // With a positive interval, the offer is suspended for that interval; an interval of 0
        // only hides it for now.
        if (offerConfig != null && offerConfig.getPropose().getInterval() > 0) {
            new ScheduleUtil(getActivity()).suspendProposalFor(offerConfig.getPropose().getInterval());
        }
    }

    @Override
    public void showReceivedPresentError() {
        // Only one dialog stays on screen, because any open preview or error dialog is closed
        // before the error dialog is shown.
        dismissPreviewDialog();
        dismissErrorDialog();

        errorDialog = new ReceivedPresentErrorDialogFragment();
        errorDialog.show(Objects.requireNonNull(getFragmentManager()), ReceivedPresentErrorDialogFragment.TAG);
    }


    @Override
    public void showGiftPreview(AdGift adGift) {
        dismissPreviewDialog();

        // With nothing loaded, no preview is opened.
        if (presents.size() == 0) {
            Log.i("CategoryFragment", "recyclerList.size() == 0");
            return;
        }

        // Stops a second preview pager from being stacked over one that is already resumed.
        if (previewFragment != null && previewFragment.isFragmentResumed()) {
            return;
        }

        // The preview works on a copy, so later changes to presents do not reach it except through
        // setPresents.
        ArrayList<Present> list = new ArrayList<>(presents);
        List<Long> listIDs = new ArrayList<>();


        // Gathers the ids of the gift entries only; ad slots and gifts with a null object are
        // skipped.
        for (int i = 0; i < list.size(); i++) {
            Present present = list.get(i);
            if (present.isGift()) {
                Gift item = (Gift) present.getObject();
                if (item != null) {
                    listIDs.add((item.getId()));
                }
            }
        }

        // A diagnostic report goes to the server when the list has no gifts or the gift id is
        // below 1, and the preview still opens afterwards.
        if (list.size() == 0 || listIDs.size() == 0 || adGift.gift.getId() < 1) {
            String whois = "from CategoryFragment: list.size() = " + list.size() + ", giftIdList.size() = " + listIDs.size() + ", adGift.gift.getId() = " + adGift.gift.getId();

            // The result of the report is ignored both on success and on failure.
            ApiClient.getInstance().sendClientError(whois, new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) { }

                @Override
                public void onFailure(Call<Object> call, Throwable t) { }
            });

            Log.d("CategoryFragment", "sent");
        }

        previewFragment = PreviewGiftsPagerFragmentMain.newInstance(adGift.gift.getId(), list, false);

        // Moving through the preview can load the next page, so the preview and the grid keep
        // growing together.
        previewFragment.addOnPreviewSelected((position, total) -> loadMoreIfNeeded(position, total));
        // The preview is added to the container of the current activity, not this fragment's own
        // layout.
        FragmentManager fragmentManager = ((FragmentActivity) Global.getCurrentActivity()).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.add(R.id.fragmentContainer, previewFragment);
        // Being on the back stack, the preview closes with the back button.
        fragmentTransaction.addToBackStack("preview");
        fragmentTransaction.commit();
    }

    private void loadMoreIfNeeded(int position, int total) {

        // Returns early while a page is in flight or after everything is loaded, so no duplicate
        // requests are made.
        if (presenter.isLoading()) {
            Global.logMessage("ALREADY IS LOADING...");
            return;
        }

        if (presenter.hasLoadedAll()) {
            Global.logMessage("LOADED ALL GIFT ITEMS.");
            return;
        }

        final int visibleThreshold = 10;
        // With a threshold of 10 and 50 items, position 40 gives 49, which is below 50, so nothing
        // loads; position 41 gives 50 and a refresh starts.
        if ((position + visibleThreshold - 1) >= total) {

            Global.logMessage("LOAD MORE GIFTS!");
            presenter.refresh();
        }
    }

    private void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void openUpdateApp() {
        Intent intent = new Intent(getContext(), UpdateAppActivity.class);
        // With these flags, the update screen becomes the only activity and the current task is
        // cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached because the pager page callbacks later need the host activity to post work and
        // switch pages.
        activity = getActivity();

        Bundle args = getArguments();
        if (args != null) {
            category = (Category) args.getSerializable(EXTRA_BUNDLE_CATEGORY_KEY);
        }
        if (category == null) return;

        // Every presenter-based call below depends on this object, which is why several callbacks
        // check it for null.
        presenter = new CategoryPresenterImpl(this, getContext(), this, category);

        networkManager = new NetworkManager(Objects.requireNonNull(getContext()));

        binding.toolbarTitle.setText(category.getName());

        // The ads config has to be read before the spacing is set up, because configureAdSpacing
        // uses it.
        adsConfig = presenter.getAdsConfig();
        // This call must come before setupAdapter, since the adapter is built with adStartIndex
        // and adInterval.
        configureAdSpacing();
        setupAdapter();
        // Infinite scroll is attached only after the adapter, since it watches the same grid.
        setupInfiniteScroll();

        // The ad cache limit is set only under the same ad conditions that showPresents checks.
        if (!PreferenceUtils.isNoAds()
                && adsConfig != null
                && adsConfig.isInterstitialsList()) {
            AdsAppodeal.updateCacheLimit(maxAds);
        }

        presenter.onCreate();

        // The offer is set up last, once networkManager exists, because setupOffer checks the
        // connection first.
        setupOffer();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentCategoryBinding.inflate(inflater, container, false);

        binding.btnBackCategories.setOnClickListener(this::onActionButtonClick);

        // Keeps up to 20 off-screen item views so that scrolling back does not rebind them.
        binding.autospanGridView.setItemViewCacheSize(20);
        binding.autospanGridView.setDrawingCacheEnabled(true);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();

        // The presenter is null when no category came in the arguments.
        if (presenter != null) {
            presenter.onResume();
        }

        // Native ad callbacks are registered on every resume so that newly loaded ads fill this
        // page's slots.
        loadNativeAds();

    }

    @Override
    public void onStart() {
        super.onStart();

        if (presenter != null)
            presenter.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    private void showNoInternetSnackbar() {
        // The snackbar stays until it is dismissed by hideNetworkError or its retry action.
        snackbar = Snackbar
                .make(binding.categoryRoot, R.string.error_no_internet, Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(ContextCompat.getColor(binding.categoryRoot.getContext(), R.color.colorSnackAction));
        // Retry asks the presenter to reload the data.
        snackbar.setAction(R.string.error_no_server_connection_retry, this::onRetryClick);
        snackbar.show();
    }


    /**
     * Rebuilds the list as gifts with empty ad slots inserted
     * after the first adStartIndex gifts and then after every adInterval gifts
     */
    public final void insertAdsIntoList() {

        // Gifts and existing ad entries are split so that ads already filled keep their order when
        // the slots are laid out again.
        List<Present> gifts = new ArrayList<>();
        List<Present> adList = new ArrayList<>();
        List<Present> mainList = new ArrayList<>();

        // clear array before this action
        adPositions.clear();

        // Set gifts and ads:
        for (int i = 0; i < presents.size(); i++) {
            Present present = presents.get(i);

            if (present.isGift()) {
                gifts.add(present);
            } else {
                adList.add(present);
            }
        }

        // When there are no more gifts than adStartIndex, no ad slot is added and the list holds
        // only gifts.
        if (gifts.size() > adStartIndex) {

            mainList.addAll(gifts.subList(0, adStartIndex));

            //insert first ad
            mainList.add(pollNextPresent(adList));
            // With adStartIndex 4, adInterval 6 and 15 gifts, the first slot lands at index 4.
            adPositions.add((mainList.size() - 1));

            // In that case i is 4, so gifts 4 to 9 are added and a slot lands at 11; then i is 10,
            // the remaining gifts 10 to 14 are added without a slot, so the list holds 17 items
            // and adPositions is [4, 11].
            for (int i = adStartIndex; i < gifts.size(); i = i + adInterval) {

                // An ad follows a group only when the group is full, so the list never ends with
                // an ad.
                if (i + adInterval <= gifts.size()) {
                    mainList.addAll(gifts.subList(i, i + adInterval));

                    //insert next ad
                    mainList.add(pollNextPresent(adList));
                    adPositions.add((mainList.size() - 1));
                } else {
                    mainList.addAll(gifts.subList(i, gifts.size()));
                }
            }
        }
        else {
            mainList.addAll(gifts);
        }
        // The list is replaced in place, because the adapter holds this same object; old ad
        // entries that no slot took are dropped.
        presents.clear();
        presents.addAll(mainList);
        adapter.notifyDataSetChanged();

    }

    /**
     * Puts loaded native ads into the empty ad slots of the list
     */
    public final void fillAdSlots() {

        // Once the maximum is reached, no more ads are placed.
        if (adsShown >= maxAds) {
            return;
        }

        Log.d("Appodeal", adPositions.toString());


        for (int i = 0; i < adPositions.size(); i++) {
            int index = adPositions.get(i);

            // Positions past the end of the list are skipped.
            if (index > presents.size() - 1) {
                continue;
            }

            Present present = presents.get(index);
            if (present.isGift()) {
                continue;
            }

            // an empty slot gets the next ad
            if (present.getObject() == null) {

                // adsShown selects the next cached ad; when none is loaded yet, filling stops
                // until onNativeLoaded calls this again.
                NativeAd nativeAd = AdsAppodeal.getNativeAdItem(adsShown);
                if (nativeAd == null) {
                    return;
                }

                // Replaces the empty placeholder, so the slot is no longer empty and a later pass
                // skips it.
                final Present appodealPresent = new Present<NativeAd>(nativeAd, false);
                presents.set(index, appodealPresent);
                adapter.notifyItemChanged(index);

                Log.d("Appodeal", "fillAdList() - Added ads to array by index = " + index);

                adsShown++;
            }

            // Example: with maxAds 2, the loop stops right after the second ad, even if more slots
            // are empty.
            if (adsShown >= maxAds) {
                return;
            }
        }


    }


    /**
     * Reuses the oldest ad entry left over from the earlier layout; with none left, it returns a
     * placeholder whose object is null, which fillAdSlots counts as an empty slot.
     */
    public final Present pollNextPresent(List<Present> list) {
        if (list.isEmpty()) {
            return new Present<>(null, false);
        } else {
            return list.remove(0);
        }
    }


    public void dismissPreviewDialog() {
        if (previewDialog != null) {
            previewDialog.dismiss();
        }
    }

    public void dismissErrorDialog() {
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
    }

    public void setupAdapter() {
        // The adapter gets the same spacing as the list, and the grid is given the matching span
        // lookup in configureAdSpacing.
        adapter = new GiftAdapter(presents, binding.autospanGridView.getCellWidthPx(), adStartIndex, adInterval);
        adapter.setOnGiftClickListener(this::onGiftSelected);
        binding.autospanGridView.setAdapter(adapter);
    }

    public final void loadNativeAds() {
        // Each call registers the callbacks again; only a finished load is acted on, and the other
        // events are ignored.
        AdsAppodeal.registerNativeCallbacks(new NativeCallbacks() {
            @Override
            public void onNativeLoaded() {
                Log.d("Appodeal", "CategoryFragment.onNativeLoaded()");
                fillAdSlots();
            }

            @Override
            public void onNativeFailedToLoad() { }

            @Override
            public void onNativeShown(NativeAd nativeAd) { }

            @Override
            public void onNativeShowFailed(NativeAd nativeAd) { }

            @Override
            public void onNativeClicked(NativeAd nativeAd) { }

            @Override
            public void onNativeExpired() { }
        });
    }

    public final void setupInfiniteScroll() {

        // The scroll helper asks the presenter whether it is loading or done, so it shares the
        // guards used in loadMoreIfNeeded.
        BaseAttacher attacher = Mugen.with(binding.autospanGridView, new MugenCallbacks() {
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
        // A new page is asked for when the end of the list comes within 20 items.
        attacher.setLoadMoreOffset(20);
        attacher.start();

   }

    public final void configureAdSpacing() {
        binding.autospanGridView.setHasFixedSize(true);

        // With no ads, adStartIndex and adInterval stay at -1, which turns the ad path in
        // showPresents off.
        if (PreferenceUtils.isNoAds()) {
            return;
        }

        if (adsConfig == null) return;
        if (adsConfig.isInterstitialsList() ) {
            int interstitialsListSkip = adsConfig.getInterstitialsListSkip();
            int interstitialsListEach = adsConfig.getInterstitialsListEach();
            int span = binding.autospanGridView.getSpan();

            // skip and interval are given in rows, converted to items
            adStartIndex = interstitialsListSkip * span;
            adInterval = interstitialsListEach * span;
            // For example, skip 2 and each 3 on a 4-column grid give adStartIndex 8 and adInterval
            // 12; a zero interval leaves the default span lookup in place.
            if (adStartIndex >= 0 && adInterval > 0) {
                binding.autospanGridView.applySpanSizeLookup(adStartIndex, adInterval);
            }
            maxAds = adsConfig.getInterstitialsListMax();
        }
    }

    // Offer banner loaded into the web view


    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public final void setupOffer() {

        // The offer is not set up when there is no connection, when ads are off, or while a
        // proposal interval is active.
        if (!networkManager.isConnectedOrConnecting()) return;
        if(PreferenceUtils.isNoAds()) return;
        if (PreferenceUtils.isOnProposeIntervalEnabled()) return;

        JavaScriptInterface jsInterface;
        // The offer settings come from the config saved in preferences; when there is none,
        // offerConfig is set to null.
        Config config = Preferences.getObject(getActivity(), "PREFERENCE_CONFIG_KEY", Config.class);
        offerConfig = config != null ? config.getOfferConfig() : null;

        // The offer needs an active config, a main section, an active proposal and a display value
        // before anything is loaded.
        if (offerConfig == null
                || !offerConfig.isActive()
                || offerConfig.getMain() == null
                || !offerConfig.getPropose().isActive()
                || TextUtils.isEmpty(offerConfig.getPropose().getDisplay())) {
            return;
        }

        // "top" moves the web view above the grid once; a later setup finds it there already.
        if (offerConfig.getPropose().getDisplay().equals("top")
                && ViewGroupUtils.isBelow(binding.webViewSubs, binding.autospanGridView)) {
            ViewGroupUtils.swapViews(binding.autospanGridView, binding.webViewSubs);
        }

        if (!TextUtils.isEmpty(offerConfig.getPropose().getHeight())) {
            if (offerConfig.getPropose().getHeight().contains("%")) {
                // For example, "30%" is parsed to 30 and applied once layout gives the grid its
                // real height.
                int sizeInPercentageH = Integer.parseInt(offerConfig.getPropose().getHeight().replaceAll("%", ""));
                binding.autospanGridView.getViewTreeObserver().addOnGlobalLayoutListener(() -> setWebViewHeightPercent(sizeInPercentageH));
            } else {
                Activity currentAct = Global.getCurrentActivity();
                if (currentAct == null)
                    currentAct = getActivity();

                if (currentAct != null) {
                    // Without a percent sign the height is in dp; for example, 50 at density 2.75
                    // gives ceil(137.5), which is 138 pixels.
                    double density = currentAct.getResources().getDisplayMetrics().density;
                    double heightPx = Math.ceil(Double.parseDouble(offerConfig.getPropose().getHeight()) * density);
                    binding.webViewSubs.getLayoutParams().height = (int) heightPx;
                }
            }
        }

        if (!TextUtils.isEmpty(offerConfig.getPropose().getWidth())){
            if (offerConfig.getPropose().getWidth().contains("%")) {
                int sizeInPercentageW = Integer.parseInt(offerConfig.getPropose().getWidth().replaceAll("%",""));
                binding.autospanGridView.getViewTreeObserver().addOnGlobalLayoutListener(() -> setWebViewWidthPercent(sizeInPercentageW));
            } else {
                // A width without a percent sign is used as raw pixels, without density scaling.
                binding.webViewSubs.getLayoutParams().width = Integer.parseInt(offerConfig.getPropose().getWidth());
            }
        }

        // The JavaScript bridge reports when the page is ready and when the proposal is closed;
        // the web view stays hidden until the ready signal comes.
        jsInterface = new JavaScriptInterface(activity);

        jsInterface.setPageReadyListener(this::showWebViewAsync);
        WebSettings webSettings = binding.webViewSubs.getSettings();
        binding.webViewSubs.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The page can call into the bridge under the name AndroidFunction.
        binding.webViewSubs.addJavascriptInterface(jsInterface, "AndroidFunction");

        binding.webViewSubs.loadUrl(this.offerConfig.getPropose().getSource());
        // This fragment receives the close event, which leads to onProposeClosed.
        jsInterface.setProposeListener(this);
    }


    private void showWebView() {
        WebView webView = binding.webViewSubs;
        // The web view is only made visible here, once the page reports that it is ready.
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The ready signal from the bridge is posted to the UI thread, because the visibility change
     * must happen there.
     */
    private void showWebViewAsync() { activity.runOnUiThread(this::showWebView); }

    private void setWebViewHeightPercent(int percent) {
        WebView webView = binding.webViewSubs;
        if (webView != null) {
            // Runs on every global layout of the grid, so the height follows size changes; for
            // example, 30% of 1200 pixels is 360.
            webView.getLayoutParams().height = binding.autospanGridView.getHeight() * percent / 100;
        }
    }

    private void setWebViewWidthPercent(int percent) {
        WebView webView = binding.webViewSubs;
        if (webView != null) {
            // The width is derived the same way, with integer division, so 33% of 1080 pixels
            // gives 356.
            webView.getLayoutParams().width = binding.autospanGridView.getWidth() * percent / 100;
        }
    }

    private void refreshAdsAndOffers() {
        // The same two steps run again each time the page becomes visible.
        loadNativeAds();
        setupOffer();
    }
}
