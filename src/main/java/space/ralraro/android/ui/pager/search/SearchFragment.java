/*
 * Drives a gift search page: the toolbar passes typed and submitted queries to a presenter, and
 * the presenter calls back the view methods here to switch, on the UI thread, between the result
 * grid, the type-to-search prompt and the no-result prompt. When list ads are enabled and the
 * config gives usable indexes, incoming presents are merged into recyclerList with ad slots spaced
 * by firstAdIndex and adInterval, and fillAds puts native ads into empty slots up to maxAds, again
 * whenever a native ad loads. Choosing a gift opens a preview pager over a copy of the list, and
 * that pager asks for more pages near its end. An offer WebView is sized and loaded from a stored
 * config and shown only after its page reports ready. onActivityCreated relies on onCreateView
 * having set binding, and runs setupRecyclerView before setupAdapter so the adapter receives the
 * ad indexes.
 */
package space.ralraro.android.ui.pager.search;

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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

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
import space.ralraro.android.custom_view.AppToolbar;
import space.ralraro.android.data.NetworkManager;
import space.ralraro.android.data.Preferences;
import space.ralraro.android.data.api.client.ApiClient;
import space.ralraro.android.data.api.entities.AdsConfig;
import space.ralraro.android.data.api.entities.offer.OfferConfig;
import space.ralraro.android.databinding.FragmentSearchBinding;
import space.ralraro.android.domain.model.AdGift;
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
import space.ralraro.android.ui.preview.GiftPreviewDialogFragment;
import space.ralraro.android.ui.preview.ReceivedPresentErrorDialogFragment;
import space.ralraro.android.ui.update_app.UpdateAppActivity;
import space.ralraro.android.utils.PreferenceUtils;
import space.ralraro.android.utils.ScheduleUtil;
import space.ralraro.android.utils.ViewGroupUtils;

public class SearchFragment extends Fragment implements SearchContract.SearchView, GiftPreviewRouter, FragmentLifecycle {

    /**
     * The arguments bundle is empty, so nothing is read back from it later.
     */
    public static SearchFragment newInstance() {
        Bundle args = new Bundle();
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set in onCreateView; every setup method called from onActivityCreated reads views through
     * it.
     */
    public FragmentSearchBinding binding;

    public SearchContract.SearchPresenter presenter;

    /**
     * Passed to the adapter at construction and handed to the preview pager; when list ads are
     * active it holds gifts and ad slots in display order.
     */
    public List<Present> recyclerList = new ArrayList<>();

    public GiftAdapter adapter;

    public GiftPreviewDialogFragment previewDialog;
    public ReceivedPresentErrorDialogFragment errorDialog;

    public Activity activity;

    public OfferConfig offerConfig;

    /**
     * Both stay -1 when ads are off or unconfigured, and showPresents treats a negative first
     * index or a non-positive interval as meaning no ad slots.
     */
    public int firstAdIndex = -1;
    public int adInterval = -1;
    /**
     * Counts native ads already placed, and also serves as the index of the next native ad to
     * request.
     */
    public int adsFilled = 0;
    /**
     * Stays 0 unless list ads are configured, and with 0 fillAds returns at once.
     */
    public int maxAds;
    /**
     * Indexes into recyclerList of the ad slots, rebuilt from scratch by insertAdPositions.
     */
    public ArrayList<Integer> adPositions = new ArrayList<>();
    public AdsConfig adsConfig;

    public NetworkManager networkManager;

    public PreviewGiftsPagerFragmentMain previewPager;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        // The fragment is passed both as the search view and as the gift preview router.
        presenter = new SearchPresenterImpl(this, getContext(), this);
        // requireNonNull throws if the fragment has no context at this point.
        networkManager = new NetworkManager(Objects.requireNonNull(getContext()));

        // Must be read before setupRecyclerView, which derives the ad spacing from it.
        adsConfig = presenter.getAdsConfig();

        setupToolbar();
        setupRecyclerView();
        setupAdapter();
        // maxAds is only known after setupRecyclerView has run, hence this check comes after it.
        if(!PreferenceUtils.isNoAds() && adsConfig != null && adsConfig.isInterstitialsList()){
            AdsAppodeal.updateCacheLimit(maxAds);
        }

        setupOfferWebView();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSearchBinding.inflate(inflater, container, false);

        // Keeps up to 20 off-screen item views so scrolling back does not rebind them.
        binding.autospanGridView.setItemViewCacheSize(20);
        binding.autospanGridView.setDrawingCacheEnabled(true);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The search field takes focus every time the fragment starts.
        refreshToolbar();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called by the pager when this page is shown: the presenter resumes first, then the native ad
     * callback, toolbar focus and offer setup run on the UI thread.
     */
    @Override
    public void onBecomeVisible() {
        if (presenter != null) {
            presenter.onResume();
        }
        if (activity != null) {
            activity.runOnUiThread(() -> onPageVisible());
        }
    }

    private void onPageVisible() {
        registerNativeCallbacks();

        refreshToolbar();
        setupOfferWebView();
    }

    public final void refreshToolbar() {
        if (binding != null && binding.searchToolbar != null) {
            binding.searchToolbar.focusSearchField();
        }
    }

    /**
     * Runs only while online, with ads not disabled and the propose interval not enabled, and
     * reads the Config stored under "PREFERENCE_CONFIG_KEY". A height such as "30%" becomes a
     * layout listener that sets 30 percent of the content height on every layout pass; a plain
     * number is treated as dp. A non-numeric size string makes parseInt or parseDouble throw
     * NumberFormatException.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public final void setupOfferWebView() {
        if (networkManager.isConnected() && !PreferenceUtils.isNoAds() && !PreferenceUtils.isOnProposeIntervalEnabled()) {
            Config config = Preferences.getObject(getActivity(), "PREFERENCE_CONFIG_KEY", Config.class);
            offerConfig = (config != null) ? config.getOfferConfig() : null;
            if (offerConfig != null && offerConfig.isActive() && offerConfig.getMain() != null) {
                // The offer is set up only when its propose part is active and names a display
                // position.
                if (offerConfig.getPropose().isActive() && !TextUtils.isEmpty(offerConfig.getPropose().getDisplay())) {
                    // Moved above the content once; a later setup finds it there already.
                    if (offerConfig.getPropose().getDisplay().equals("top")
                            && ViewGroupUtils.isBelow(binding.webViewSubs, binding.searchContent)) {
                        // изменяем позицию WebView
                        ViewGroupUtils.swapViews(binding.searchContent, binding.webViewSubs);
                    }
                    if (!TextUtils.isEmpty(offerConfig.getPropose().getHeight())) {
                        if (offerConfig.getPropose().getHeight().contains("%")) {
                            int percent = Integer.parseInt(offerConfig.getPropose().getHeight().replaceAll("%", ""));
                            binding.searchContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> setWebViewHeightPercent(percent));
                        } else {
                            // Prefers the globally tracked current activity and falls back to the
                            // one hosting this fragment.
                            Activity activity = Global.getCurrentActivity();
                            if (activity == null) {
                                activity = getActivity();
                            }
                            if (activity != null) {
                                double density = activity.getResources().getDisplayMetrics().density;
                                // Example: a height of "120" on a screen with density 2.0 gives
                                // ceil(240.0) = 240 px.
                                double newHeight = Math.ceil(Double.parseDouble(offerConfig.getPropose().getHeight()) * density);
                                binding.webViewSubs.getLayoutParams().height = (int) newHeight;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(offerConfig.getPropose().getWidth())) {
                        if (offerConfig.getPropose().getWidth().contains("%")) {
                            int percent = Integer.parseInt(offerConfig.getPropose().getWidth().replaceAll("%", ""));
                            binding.searchContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> setWebViewWidthPercent(percent));
                        } else {
                            // Unlike the height, a plain width is used as raw pixels without
                            // density scaling.
                            binding.webViewSubs.getLayoutParams().width = Integer.parseInt(offerConfig.getPropose().getWidth());
                        }
                    }
                    // Uses the activity field, not the local variable from the height branch
                    // above.
                    JavaScriptInterface jsi = new JavaScriptInterface(activity);
                    // The WebView is made visible only when the page reports ready through this
                    // interface, not when loading finishes.
                    jsi.setPageReadyListener(() -> postShowWebView());
                    WebSettings settings = binding.webViewSubs.getSettings();
                    // Setting any WebViewClient keeps link navigation inside this WebView instead
                    // of handing URLs to another app.
                    binding.webViewSubs.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                        }
                    });
                    settings.setJavaScriptEnabled(true);
                    // With caching off, each setup fetches the offer page fresh.
                    settings.setAppCacheEnabled(false);
                    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    // The page's script reaches the interface under the name "AndroidFunction".
                    binding.webViewSubs.addJavascriptInterface(jsi, "AndroidFunction");
                    binding.webViewSubs.loadUrl(offerConfig.getPropose().getSource());
                    // After this, closing the offer in the page reaches onProposeClosed.
                    jsi.setProposeListener(this);
                }
            }
        }
    }

    private void postShowWebView() {
        // JavaScript interface callbacks arrive on a WebView thread, so the visibility change is
        // posted to the UI thread.
        activity.runOnUiThread(() -> showWebView());
    }

    private void setWebViewHeightPercent(int heightPercent) {
        if (binding.webViewSubs != null) {
            // Example: content 1000 px tall at 30 gives 1000 * 30 / 100 = 300 px; multiplying
            // before dividing keeps the integer result exact.
            binding.webViewSubs.getLayoutParams().height = binding.searchContent.getHeight() * heightPercent / 100;
        }
    }

    private void setWebViewWidthPercent(int widthPercent) {
        if (binding.webViewSubs != null) {
            binding.webViewSubs.getLayoutParams().width = binding.searchContent.getWidth() * widthPercent / 100;
        }
    }

    private void showWebView() {
        if (binding.webViewSubs != null) {
            binding.webViewSubs.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The toolbar gets a minimum query length of 3, and every text change and submit is forwarded
     * unchanged to the presenter.
     */
    public final void setupToolbar() {
        binding.searchToolbar.setBackButtonEnabled(true);
        binding.searchToolbar.setMinSearchQueryLength(3);
        binding.searchToolbar.setOnBackButtonClick(view -> onBackClicked(view));
        binding.searchToolbar.applySearchMode(true, true);
        binding.searchToolbar.setQueryListener(new AppToolbar.QueryListener() {
            @Override
            public void onQueryTextChange(String newText) {
                presenter.onQueryTextChange(newText);
            }

            @Override
            public void onQueryTextSubmit(String query) {
                presenter.onQueryTextSubmit(query);
            }
        });
    }

    private void onBackClicked(View v) {
        goToMainPage();
    }

    /**
     * Snackbar retry action; the presenter repeats its last load.
     */
    private void onRetryClicked(View view) {
        presenter.reload();
    }

    /**
     * Ad spacing is counted in whole rows. Example: skip 2, each 3 and 4 columns give firstAdIndex
     * 8 and adInterval 12, so the first ad follows two rows and later ads follow every three rows.
     * maxAds is set whenever list ads are configured, even if the span lookup is not applied.
     */
    public final void setupRecyclerView() {
        binding.autospanGridView.setHasFixedSize(true);
        if(!PreferenceUtils.isNoAds()){
            if (adsConfig != null && adsConfig.isInterstitialsList()) {
                int skip = adsConfig.getInterstitialsListSkip();
                int each = adsConfig.getInterstitialsListEach();
                int spanCount = binding.autospanGridView.getSpan();
                firstAdIndex = skip * spanCount;
                adInterval = each * spanCount;
                if (firstAdIndex >= 0 && adInterval > 0) {
                    binding.autospanGridView.applySpanSizeLookup(firstAdIndex, adInterval);
                }
                maxAds = adsConfig.getInterstitialsListMax();
            }
        }
    }

    public void setupAdapter() {
        // The adapter receives the ad indexes computed by setupRecyclerView, so it must be created
        // after it.
        adapter = new GiftAdapter(recyclerList, binding.autospanGridView.getCellWidthPx(), firstAdIndex, adInterval);
        adapter.setOnGiftClickListener(this::openGift);
        binding.autospanGridView.setAdapter(adapter);
        binding.autospanGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolling (positive dy) clears the search field's focus.
                if (dy > 0) {
                    hideToolbar();
                }
            }
        });
    }

    public final void hideToolbar() {
        if (binding != null && binding.searchToolbar != null) {
            binding.searchToolbar.clearSearchFocus();
        }
    }

    private void openGift(Gift gift, int index) {
        // The list index is not used; offline, a snackbar is shown instead of selecting the gift.
        if (networkManager.isConnected()) {
            presenter.selectGift(gift);
        } else {
            showNetworkError();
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

    @Override
    public void showResults() {
        // Switches views only when the grid is not already visible, so repeated calls change
        // nothing.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (binding.autospanGridView != null &&
                        binding.autospanGridView.getVisibility() != View.VISIBLE) {
                    binding.autospanGridView.setVisibility(View.VISIBLE);
                    binding.typeToSearchPrompt.setVisibility(View.INVISIBLE);
                    binding.noSearchResultPrompt.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void showNoResults() {
        activity.runOnUiThread(() -> showNoResultPrompt());
    }

    private void showNoResultPrompt() {
        if (binding.noSearchResultPrompt.getVisibility() != View.VISIBLE) {
            binding.autospanGridView.setVisibility(View.INVISIBLE);
            binding.typeToSearchPrompt.setVisibility(View.INVISIBLE);
            binding.noSearchResultPrompt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showUpdateApp() {
        activity.runOnUiThread(() -> openUpdateApp());

    }

    @Override
    public void showPresents(List<Present> presents) {
        // With ads off or unusable spacing, presents are simply appended through the adapter;
        // otherwise they join recyclerList, the whole list is re-laid with ad slots, and empty
        // slots are filled. Either way the open preview pager gets the updated list.
        if ((PreferenceUtils.isNoAds() || (adsConfig == null || !adsConfig.isInterstitialsList())) || firstAdIndex < 0 || adInterval <= 0) {
            adapter.addPresents(presents);
        } else {
            recyclerList.addAll(presents);
            insertAdPositions();
            fillAds();
        }
        if (previewPager != null) {
            previewPager.setPresents(recyclerList);
        }
    }

    /**
     * Splits the list into gifts and non-gift entries, then rebuilds it: firstAdIndex gifts, a
     * slot, and a slot after each full group of adInterval gifts, while a trailing short group
     * gets none. Example with 8, 12 and 30 gifts: gifts 0-7, slot at 8, 12 gifts, slot at 21, then
     * the last 10 gifts, so adPositions becomes [8, 21]. Existing entries are reused in their old
     * order, so ads already filled keep their place.
     */
    public final void insertAdPositions() {
        List<Present> withoutAds = new ArrayList<>();
        List<Present> containsAds = new ArrayList<>();
        List<Present> newRecyclerList = new ArrayList<>();
        adPositions.clear();
        for (int i = 0; i < recyclerList.size(); i++) {
            Present object = recyclerList.get(i);
            if (object.isGift()) {
                withoutAds.add(object);
            } else {
                containsAds.add(object);
            }
        }
        // With firstAdIndex or fewer gifts, no slot is inserted and existing ad entries are left
        // out of the new list.
        if (withoutAds.size() > firstAdIndex) {
            newRecyclerList.addAll(withoutAds.subList(0, firstAdIndex));
            newRecyclerList.add(takeAdPlaceholder(containsAds));
            adPositions.add(newRecyclerList.size() - 1);
            for (int i = firstAdIndex; i < withoutAds.size(); i += adInterval) {
                if (i + adInterval <= withoutAds.size()) {
                    newRecyclerList.addAll(withoutAds.subList(i, i + adInterval));
                    newRecyclerList.add(takeAdPlaceholder(containsAds));
                    adPositions.add(newRecyclerList.size() - 1);
                } else {
                    newRecyclerList.addAll(withoutAds.subList(i, withoutAds.size()));
                }
            }
        } else {
            newRecyclerList.addAll(withoutAds);
        }
        recyclerList.clear();
        recyclerList.addAll(newRecyclerList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reuses the earliest remaining existing slot; only when none are left is a new empty non-gift
     * entry made, which fillAds recognises by its null object.
     */
    public final Present takeAdPlaceholder(List<Present> containsAds) {
        if (containsAds.isEmpty()) {
            // заглушка
            return new Present<>(null, false);
        }
        return containsAds.remove(0);
    }

    /**
     * Fills each empty slot in adPositions order with the native ad at index adsFilled. It stops
     * when maxAds is reached or when no native ad is available yet; in that case the next
     * onNativeLoaded call resumes from the same count.
     */
    public final void fillAds() {
        if (adsFilled >= maxAds) return;
        Log.d("Appodeal", "" + adPositions.toString());
        for (int j = 0; j < adPositions.size(); j++) {
            int index = adPositions.get(j);
            // Skips positions that no longer fall inside the list.
            if (index <= recyclerList.size() - 1) {
                Present object = recyclerList.get(index);
                // Slots that already hold an ad, and gifts, are left alone.
                if (!object.isGift() && object.getObject() == null) {
                    NativeAd additionalNativeAd = AdsAppodeal.getNativeAdItem(adsFilled);
                    if (additionalNativeAd == null) return;
                    recyclerList.set(index, new Present<>(additionalNativeAd, false));
                    adapter.notifyItemChanged(index);
                    Log.d("Appodeal", "fillAdList() - Added ads to array by index = " + index);
                    adsFilled++;
                    if (adsFilled >= maxAds) return;
                }
            }
        }
    }

    public final void registerNativeCallbacks() {
        // Only the loaded event is acted on: a newly loaded native ad may fill slots that were
        // empty until now.
        AdsAppodeal.registerNativeCallbacks(new NativeCallbacks() {
            @Override
            public void onNativeLoaded() {
                Log.d("Appodeal", "SearchFragment.onNativeLoaded()");
                fillAds();
            }

            @Override
            public void onNativeClicked(NativeAd nativeAd) {
            }

            @Override
            public void onNativeExpired() {
            }

            @Override
            public void onNativeFailedToLoad() {
            }

            @Override
            public void onNativeShowFailed(NativeAd nativeAd) {
            }

            @Override
            public void onNativeShown(NativeAd nativeAd) {
            }
        });
    }

    @Override
    public void showEmptyState() {
        activity.runOnUiThread(() -> showEmptyView());
    }

    private void showEmptyView() {
        // Switches only when the prompt is not already visible, hiding the grid and the no-result
        // prompt.
        if (binding.typeToSearchPrompt.getVisibility() != View.VISIBLE) {
            binding.autospanGridView.setVisibility(View.INVISIBLE);
            binding.typeToSearchPrompt.setVisibility(View.VISIBLE);
            binding.noSearchResultPrompt.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showNetworkError() {
        activity.runOnUiThread(() -> showNoInternetSnackbar());
    }

    private void showNoInternetSnackbar() {
        // The indefinite snackbar stays until dismissed, and its retry action reloads through the
        // presenter.
        Snackbar snackbar = Snackbar.make(binding.searchContainer, R.string.error_no_internet, Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(ContextCompat.getColor(binding.searchContainer.getContext(), R.color.colorSnackAction));
        snackbar.setAction(R.string.error_no_server_connection_retry, view -> onRetryClicked(view));
        snackbar.show();
    }

    @Override
    public void showError(String text) {
        // A null message shows nothing.
        if (text != null) {
            activity.runOnUiThread(() -> showToast(text));
        }
    }

    private void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showGiftPreview(AdGift adgift) {

        dismissPreviewDialog();

        if(recyclerList.size() == 0){
            Log.i("SearchFragment", "recyclerList.size() == 0");
            return;
        }

        if(previewPager != null
                && previewPager.isFragmentResumed()){
            return;
        }

        // The pager gets a copy, so later changes to recyclerList do not alter this list until
        // setPresents is called.
        List<Present> list = new ArrayList<>(recyclerList);
        List<Long> giftIdList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Present object = list.get(i);
            if (object.isGift()) {
                Gift gift = (Gift) object.getObject();
                if (gift!=null) {
                    giftIdList.add(gift.getId());
                }
            }
        }

        if (list.size() == 0 || giftIdList.size() == 0 || adgift.gift.getId() < 1) {
            String cm = "from SearchFragment: list.size() = " + list.size() + ", giftIdList.size() = " + giftIdList.size() + ", adGift.gift.getId() = " + adgift.gift.getId();
            ApiClient.getInstance().sendClientError(cm, new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {

                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {

                }
            });
            Log.d("SearchFragment", "sent");
        }

        previewPager = PreviewGiftsPagerFragmentMain.newInstance(adgift.gift.getId(), list, false);
        // The pager reports the shown position and the total, which drive loading more results.
        previewPager.addOnPreviewSelected((position, sizeAll) -> maybeLoadMore(position, sizeAll));
        // The cast fails unless the globally tracked activity is a FragmentActivity.
        FragmentTransaction trans = ((FragmentActivity) Global.getCurrentActivity()).getSupportFragmentManager().beginTransaction();
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        trans.add(R.id.fragmentContainer, previewPager);
        trans.addToBackStack("preview");
        trans.commit();
    }

    /**
     * Requests the next page when the position is within the last ten items and no load is
     * pending. Example with total 30: position 21 gives 21 + 9 = 30 ≥ 30 and loads, while position
     * 20 gives 29 and does not.
     */
    private void maybeLoadMore(int position, int total) {
        if (presenter.isLoading()) {
            Global.logMessage("ALREADY IS LOADING...");
            return;
        }
        if (presenter.hasLoadedAll()) {
            Global.logMessage("LOADED ALL GIFT ITEMS.");
            return;
        }
        if (position + 10 - 1 >= total) {
            Global.logMessage("LOAD MORE GIFTS!");
            presenter.refresh();
        }
    }

    @Override
    public void onProposeClosed() {
        activity.runOnUiThread(() -> hideOfferAndSchedule());
    }

    /**
     * Hides the offer, and with a positive interval asks ScheduleUtil to suspend the proposal for
     * that interval.
     */
    private void hideOfferAndSchedule() {
        binding.webViewSubs.setVisibility(View.GONE);
        if (offerConfig != null && offerConfig.getPropose().getInterval() > 0) {
            new ScheduleUtil(getActivity()).suspendProposalFor(offerConfig.getPropose().getInterval());
        }
    }

    @Override
    public void showGiftUnavailable() {
        // Any open preview or error dialog is closed before a fresh error dialog is shown;
        // requireNonNull throws if the fragment manager is absent.
        dismissPreviewDialog();
        dismissErrorDialog();
        errorDialog = new ReceivedPresentErrorDialogFragment();
        errorDialog.show(Objects.requireNonNull(getFragmentManager()), ReceivedPresentErrorDialogFragment.TAG);
    }

    @Override
    public void showClearButton() {
        activity.runOnUiThread(() -> resetToolbarSearch());
    }

    private void resetToolbarSearch() {
        binding.searchToolbar.showClearButtonAsync();
    }

    private void clearGifts() {
        // recyclerList and the adapter are both cleared, so ad slots and filled ads are dropped
        // too.
        recyclerList.clear();
        adapter.clear();
        // A new search fills its ad slots from the first native ad again.
        adsFilled = 0;
    }

    @Override
    public void clearResults() {
        activity.runOnUiThread(() -> clearGifts());
    }

    @Override
    public void startSearch() {
        if(binding.autospanGridView == null) {
            return;
        }
        // The helper asks for more when the scroll position nears the end, unless the presenter is
        // loading or has loaded everything.
        final BaseAttacher attacher = Mugen.with(binding.autospanGridView, new MugenCallbacks() {
            @Override
            public boolean isLoading() {
                return presenter.isLoading();
            }
            @Override
            public boolean hasLoadedAllItems() {
                return presenter.hasLoadedAll();
            }
            @Override
            public void onLoadMore() {
                presenter.refresh();
            }
        });

        //Set the loading offset before the end of your data.
        attacher.setLoadMoreOffset(20);

        //Initializing and binding the Mugen with a view.
        attacher.start();
        presenter.refresh();
    }

    private void openUpdateApp() {
        // NEW_TASK with CLEAR_TASK drops the existing activity stack, so the update screen is the
        // only one left.
        Intent openUpdateApp = new Intent(getContext(), UpdateAppActivity.class);
        openUpdateApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(openUpdateApp);
    }

    @Override
    public void onBecomeHidden() {
        hideToolbar();
        hideNetworkError();

        if (presenter != null) {
            presenter.onStop();
        }
    }

    /**
     * Switches the pager to page index 2; nothing happens before the activity field is set.
     */
    public void goToMainPage() {
        if (activity != null) {
            ((PagerActivity) activity).setCurrentPage(2, true);
        }
    }

    @Override
    public void hideNetworkError() {
    }
}
