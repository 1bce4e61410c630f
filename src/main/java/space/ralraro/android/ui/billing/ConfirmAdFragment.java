/*
 * Shows a web page asking the user to confirm or dismiss an ad, before or after a video depending
 * on a boolean argument. onCreateView reads that flag and inflates the binding. onActivityCreated
 * checks the network, loads the offer config from preferences, and lets applyOfferBefore or
 * applyOfferAfter place and size the WebView and load its page with a JavaScript bridge. The page
 * answers through JavaScriptInterface into onAdConfirmed or onAdDismissed. Both of these pop the
 * back stack and pass the flag to the optional callback.
 */
package space.ralraro.android.ui.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import space.ralraro.android.R;
import space.ralraro.android.data.NetworkManager;
import space.ralraro.android.data.Preferences;
import space.ralraro.android.data.api.entities.offer.OfferConfig;
import space.ralraro.android.databinding.FragmentConfirmAdBinding;
import space.ralraro.android.domain.model.Config;
import space.ralraro.android.global.Global;
import space.ralraro.android.utils.ViewGroupUtils;

public class ConfirmAdFragment extends Fragment implements Billing.BillingConfirm {
    /**
     * True selects the 'before' offer section and false the 'after' one; it is passed back
     * unchanged to the callback.
     */
    public boolean confirmBeforeAfter;
    public FragmentConfirmAdBinding binding;
    public Activity activity;
    public NetworkManager networkManager;
    /**
     * Optional; when null, confirm and dismiss only pop the back stack.
     */
    public ConfirmAdFragment.CallbackConfirm callback;

    /**
     * The flag is kept in the arguments bundle, which the fragment manager restores when it
     * recreates the fragment, rather than in a field.
     */
    public static ConfirmAdFragment newInstance(boolean confirmBeforeAfter) {
        ConfirmAdFragment fragment = new ConfirmAdFragment();
        Bundle args = new Bundle();
        args.putBoolean("VideoConfirmBeforeAfter", confirmBeforeAfter);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reached from the page through PVIAdShow; pops the top entry of whichever activity Global
     * reports as current, then reports acceptance.
     */
    @Override
    public void onAdConfirmed() {
        ((FragmentActivity) Global.getCurrentActivity()).getSupportFragmentManager().popBackStack();
        if (callback != null) {
            callback.onConfirmAccepted(confirmBeforeAfter);
        }
    }

    /**
     * Reached through PVICloseConfirm; same pop, then reports cancellation.
     */
    @Override
    public void onAdDismissed() {
        ((FragmentActivity) Global.getCurrentActivity()).getSupportFragmentManager().popBackStack();
        if (callback != null) {
            callback.onConfirmCancelled(confirmBeforeAfter);
        }
    }

    /**
     * Runs from a global layout listener, so the root already has its measured size; a root 1500
     * px tall at per 40 gives 600 px. The listener is never removed, so this runs again on every
     * layout pass.
     */
    private void applyHeightPercentAfter(int per) {
        if (binding.webViewConfirm != null) {
            int maxHeight = binding.root.getHeight() * per / 100;
            binding.webViewConfirm.getLayoutParams().height = maxHeight;
        }
    }

    /**
     * Width counterpart: a root 1080 px wide at per 50 gives 540 px.
     */
    private void applyWidthPercentAfter(int per) {
        if (binding.webViewConfirm != null) {
            int maxWidth = binding.root.getWidth() * per / 100;
            binding.webViewConfirm.getLayoutParams().width = maxWidth;
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public final void applyOfferAfter(OfferConfig offerConfig) {
        if (offerConfig.getConfirmShowAdAfter().isActive() && !TextUtils.isEmpty(offerConfig.getConfirmShowAdAfter().getDisplay())) {

            // 'top' swaps the web view with the sibling view; any other display value keeps the
            // layout order.
            if (offerConfig.getConfirmShowAdAfter().getDisplay().equals("top")) {
                ViewGroupUtils.swapViews(binding.view, binding.webViewConfirm);
            }

            if (!TextUtils.isEmpty(offerConfig.getConfirmShowAdAfter().getHeight())) {
                // A value with % is a share of the root's size and is applied after layout; what
                // is left after stripping % must be an integer, or parseInt throws
                // NumberFormatException.
                if (offerConfig.getConfirmShowAdAfter().getHeight().contains("%")) {
                    int per_height = Integer.parseInt(offerConfig.getConfirmShowAdAfter().getHeight().replaceAll("%", ""));
                    binding.root.getViewTreeObserver().addOnGlobalLayoutListener(() ->
                            applyHeightPercentAfter(per_height));
                } else {
                    // Otherwise the value is in dp and is rounded up to pixels: '101' at density
                    // 2.75 gives ceil(277.75) = 278 px.
                    double d = Global.getCurrentActivity().getResources().getDisplayMetrics().density;
                    double height = Math.ceil(Double.parseDouble(offerConfig.getConfirmShowAdAfter().getHeight()) * d);
                    binding.webViewConfirm.getLayoutParams().height = (int) height;
                }
            }

            // Same rules for width; an empty height or width keeps the size the layout gives it.
            if (!TextUtils.isEmpty(offerConfig.getConfirmShowAdAfter().getWidth())) {
                if (offerConfig.getConfirmShowAdAfter().getWidth().contains("%")) {
                    int per_width = Integer.parseInt(offerConfig.getConfirmShowAdAfter().getWidth().replaceAll("%", ""));
                    binding.root.getViewTreeObserver().addOnGlobalLayoutListener(() ->
                            applyWidthPercentAfter(per_width));
                } else {
                    binding.webViewConfirm.getLayoutParams().width = (int) Math.ceil(Double.parseDouble(offerConfig.getConfirmShowAdAfter().getWidth())
                            * Global.getCurrentActivity().getResources().getDisplayMetrics().density);
                }
            }

            WebSettings webSettings = binding.webViewConfirm.getSettings();

            // The web view and progress bar swap visibility only once the page has loaded.
            binding.webViewConfirm.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (binding.webViewConfirm != null) {
                        binding.webViewConfirm.setVisibility(View.VISIBLE);
                        binding.pbConfirm.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Any load error shows the no-internet toast and closes the fragment; the
                    // IllegalStateException that popBackStack raises once state is saved is
                    // swallowed.
                    Toast.makeText(getActivity(), R.string.error_no_internet, Toast.LENGTH_LONG).show();
                    try {
                        ((FragmentActivity) Global.getCurrentActivity()).getSupportFragmentManager().popBackStack();
                    } catch (IllegalStateException ignored) {
                    }
                }
            });

            // JavaScript must be on for the page to reach the AndroidFunction bridge; with caching
            // off, each display fetches the page again from the network.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAppCacheEnabled(false);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            // The bridge sends the page's PVIAdShow and PVICloseConfirm calls to this fragment; it
            // is added before loadUrl so it exists when the page loads.
            JavaScriptInterface jsi = new JavaScriptInterface(activity);
            binding.webViewConfirm.addJavascriptInterface(jsi, "AndroidFunction");
            jsi.setConfirmListener(this);
            binding.webViewConfirm.loadUrl(offerConfig.getConfirmShowAdAfter().getSource());
        }
    }

    /**
     * Same as applyHeightPercentAfter, used by applyOfferBefore.
     */
    private void applyHeightPercentBefore(int per) {
        if (binding.webViewConfirm != null) {
            int maxHeight = binding.root.getHeight() * per / 100;
            binding.webViewConfirm.getLayoutParams().height = maxHeight;
        }
    }

    /**
     * Same as applyWidthPercentAfter, used by applyOfferBefore.
     */
    private void applyWidthPercentBefore(int per) {
        if (binding.webViewConfirm != null) {
            int maxWidth = binding.root.getWidth() * per / 100;
            binding.webViewConfirm.getLayoutParams().width = maxWidth;
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public final void applyOfferBefore(OfferConfig offerConfig) {
        if (offerConfig.getConfirmShowAdBefore().isActive() && !TextUtils.isEmpty(offerConfig.getConfirmShowAdBefore().getDisplay())) {

            if (offerConfig.getConfirmShowAdBefore().getDisplay().equals("top")) {
                ViewGroupUtils.swapViews(binding.view, binding.webViewConfirm);
            }

            if (!TextUtils.isEmpty(offerConfig.getConfirmShowAdBefore().getHeight())) {
                if (offerConfig.getConfirmShowAdBefore().getHeight().contains("%")) {
                    int per_height = Integer.parseInt(offerConfig.getConfirmShowAdBefore().getHeight().replaceAll("%", ""));
                    binding.root.getViewTreeObserver().addOnGlobalLayoutListener(() ->
                            applyHeightPercentBefore(per_height));
                } else {
                    double d = Global.getCurrentActivity().getResources().getDisplayMetrics().density;
                    double height = Math.ceil(Double.parseDouble(offerConfig.getConfirmShowAdBefore().getHeight()) * d);
                    binding.webViewConfirm.getLayoutParams().height = (int) height;
                }
            }

            if (!TextUtils.isEmpty(offerConfig.getConfirmShowAdBefore().getWidth())) {
                if (offerConfig.getConfirmShowAdBefore().getWidth().contains("%")) {
                    int per_width = Integer.parseInt(offerConfig.getConfirmShowAdBefore().getWidth().replaceAll("%", ""));
                    binding.root.getViewTreeObserver().addOnGlobalLayoutListener(() ->
                            applyWidthPercentBefore(per_width));
                } else {
                    binding.webViewConfirm.getLayoutParams().width = (int) Math.ceil(Double.parseDouble(offerConfig.getConfirmShowAdBefore().getWidth())
                            * Global.getCurrentActivity().getResources().getDisplayMetrics().density);
                }
            }

            WebSettings webSettings = binding.webViewConfirm.getSettings();

            binding.webViewConfirm.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.e("WebView", "onPageFinished");
                    if (binding.webViewConfirm != null) {
                        binding.webViewConfirm.setVisibility(View.VISIBLE);
                        binding.pbConfirm.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Log.e("WebView", "onReceivedError");
                    Toast.makeText(getActivity(), R.string.error_no_internet, Toast.LENGTH_LONG).show();
                    try {
                        ((FragmentActivity) Global.getCurrentActivity()).getSupportFragmentManager().popBackStack();
                    } catch (IllegalStateException ignored) {
                    }
                }
            });

            webSettings.setJavaScriptEnabled(true);
            webSettings.setAppCacheEnabled(false);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            JavaScriptInterface jsi = new JavaScriptInterface(activity);
            binding.webViewConfirm.addJavascriptInterface(jsi, "AndroidFunction");
            jsi.setConfirmListener(this);
            binding.webViewConfirm.loadUrl(offerConfig.getConfirmShowAdBefore().getSource());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so binding and confirmBeforeAfter are already set here.
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        networkManager = new NetworkManager(activity);
        // With no connection the fragment closes itself before the web view is touched, because
        // the page could not load.
        if (!networkManager.isConnectedOrConnecting()) {
            Toast.makeText(getActivity(), R.string.error_no_internet, Toast.LENGTH_LONG).show();
            ((FragmentActivity) Global.getCurrentActivity()).getSupportFragmentManager().popBackStack();
            return;
        }
        // A missing config, an inactive offer or an offer with no main section leaves the web view
        // without a page.
        Config config = Preferences.getObject(getActivity(), "PREFERENCE_CONFIG_KEY", Config.class);
        OfferConfig offerConfig = null;
        if (config != null)
            offerConfig = config.getOfferConfig();
        if (offerConfig != null && offerConfig.isActive()) {
            if (offerConfig.getMain() != null) {
                if (confirmBeforeAfter) applyOfferBefore(offerConfig);
                else applyOfferAfter(offerConfig);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentConfirmAdBinding.inflate(inflater, container, false);

        Bundle args = getArguments();
        // Relies on getArguments being non-null, which holds when the fragment comes from
        // newInstance.
        confirmBeforeAfter = args.getBoolean("VideoConfirmBeforeAfter");

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setCallback(CallbackConfirm callback) {
        this.callback = callback;
    }

    /**
     * Both methods get the flag, so one callback can tell a 'before' confirmation from an 'after'
     * one.
     */
    public interface CallbackConfirm {
        void onConfirmCancelled(boolean isBeforeConfirmed);

        void onConfirmAccepted(boolean isBeforeConfirmed);
    }
}
