/*
 * Shows a web-based offer page in a fragment that is pushed onto the back stack, and reacts to
 * actions the page reports through a JavaScript bridge. After the view is inflated, setupWebView
 * loads url, wires the page-ready and action listeners, and starts a 20-second timer. Unless the
 * page reports ready first, that timer shows an error toast and closes the offer. The VK and OK
 * actions log in through the social APIs, hand the result to the settings page at index 0 and
 * close. The active and popPending flags hold back-stack pops requested after state was saved
 * until the next onResume.
 */
package space.ralraro.android.ui.social;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Timer;
import java.util.TimerTask;

import space.ralraro.android.R;
import space.ralraro.android.data.network.CertIgnoringWebViewClient;
import space.ralraro.android.social.API_Callback;
import space.ralraro.android.social.OK_API;
import space.ralraro.android.social.VK_API;
import space.ralraro.android.ui.billing.JavaScriptInterface;
import space.ralraro.android.ui.pager.PagerActivity;
import space.ralraro.android.ui.pager.settings.SettingsFragment;

public class SocialOfferFragment extends Fragment {

    /**
     * Used as both the back-stack entry name and the fragment tag in addToContainer.
     */
    private static final String FRAGMENT_TAG = "SocialOfferFragment";


    /**
     * Action strings sent by the page through the bridge; handleJsAction matches them exactly.
     */
    private static final String ACTION_SHOW = "show";

    private static final String ACTION_VK = "vk";

    private static final String ACTION_OK = "ok";

    private static final String ACTION_SKIP = "skip";

    public WebView webView;

    public Timer timer;

    /**
     * Written to the saved-state bundle under "url" so a recreated fragment loads the same page.
     */
    public String url;
    public FragmentManager fragmentManager;

    public ProgressBar progressBar;

    /**
     * False between onSaveInstanceState and the next onResume; while false, addToContainer does
     * nothing and closeOffer only records popPending instead of touching the back stack.
     */
    public boolean active = true;
    public boolean popPending = false;

    public VK_API vkApi = VK_API.getInstance();
    public OK_API okApi = OK_API.getInstance();

    public SocialOfferFragment() {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Records the transaction on the back stack so a later popBackStack in closeOffer removes the
     * fragment again; the call is silently dropped once state has been saved.
     */
    public void addToContainer(int containerId, FragmentManager fragmentManager) {
        if(!active) return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack(FRAGMENT_TAG);
        transaction.add(containerId, this, FRAGMENT_TAG);
        transaction.commit();
    }

    /**
     * Posts the page switch to the UI thread so it can be called from any thread; does nothing
     * when the host is not a PagerActivity.
     */
    public final void showFirstPage() {
        Activity activity = getActivity();
        if (activity instanceof PagerActivity) {
            activity.runOnUiThread(() -> ((PagerActivity) activity).setCurrentPage(0, false));
        }
    }

    public final void onOfferDone() {

    }

    /**
     * On success, assumes page 0 of the PagerActivity is a SettingsFragment (the cast fails
     * otherwise), tells it to log in with OK, shows that page and closes the offer; on error the
     * offer stays open.
     */
    public final void authorizeOk() {
        okApi.login(getActivity(), new API_Callback() {
            @Override
            public void onSuccess(String name) {
                FragmentActivity activity = SocialOfferFragment.this.getActivity();
                if (activity instanceof PagerActivity) {
                    SettingsFragment fragment = (SettingsFragment) ((PagerActivity) activity).getFragment(0);
                    fragment.loginWithOk();
                }
                showFirstPage();
                closeOffer();
            }

            @Override
            public void onError(String error) {
                onOfferDone();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bundle is non-null only on recreation, and the restored url replaces whatever setUrl
        // left.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
        }
        setupWebView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // closeOffer pops this activity-level back stack, which matches addToContainer only when
        // the caller passed the activity's own manager.
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social_offer, container, false);
        webView = view.findViewById(R.id.webView);
        progressBar = view.findViewById(R.id.progressBar);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Carries out a pop that closeOffer deferred while state was saved; active is set true
        // first so closeOffer pops instead of deferring again.
        if(!active) {
            if(popPending) {
                active = true;
                closeOffer();
            }
        }
        active = true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Fragment back-stack changes made after state is saved throw IllegalStateException, so
        // this blocks them until the next onResume.
        active = false;
        outState.putString("url", url);
    }
    /**
     * Same flow as authorizeOk, using VK login and loginWithVk.
     */
    public final void authorizeVk() {
        vkApi.login(getActivity(), new API_Callback() {
            @Override
            public void onSuccess(String name) {
                FragmentActivity activity = SocialOfferFragment.this.getActivity();
                if (activity instanceof PagerActivity) {
                    SettingsFragment fragment = (SettingsFragment) ((PagerActivity) activity).getFragment(0);
                    fragment.loginWithVk();
                }
                showFirstPage();
                closeOffer();
            }
            @Override
            public void onError(String error) {
                onOfferDone();
            }
        });
    }

    public void closeOffer() {
        // Popping the back stack after state was saved is deferred until onResume
        if(!active) {
            popPending = true;
            return;
        }
        fragmentManager.popBackStack();
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public final void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page to call the AndroidFunction bridge; caching is off so
        // each load fetches the page afresh.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        JavaScriptInterface javaScriptInterface = new JavaScriptInterface(getActivity());
        webView.addJavascriptInterface(javaScriptInterface, "AndroidFunction");
        // Page-ready hides the spinner and cancels the timeout; social actions go to
        // handleJsAction.
        javaScriptInterface.setPageReadyListener(this::hideLoadingOnUiThread);
        javaScriptInterface.setSocialLoginListener(this::handleJsAction);
        webView.setWebViewClient(new CertIgnoringWebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so the page cannot report ready and the
                // 20-second timeout shows the error toast and closes the offer.
                handler.cancel();
            }
        });
        // url is set through setUrl before the activity is created, or restored from the saved
        // state, because the load starts here.
        webView.loadUrl(url);
        // The TimerTask runs on the timer's own thread, so the toast and close are posted to the
        // UI thread; nothing happens if the fragment is detached or state is saved when it fires
        // after 20 000 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if(activity != null && SocialOfferFragment.this.active) {
                    SocialOfferFragment.this.getActivity().runOnUiThread(() -> showErrorAndClose(activity));
                }
            }

            private void showErrorAndClose(Activity activity) {
                Toast.makeText(activity, R.string.error_title, Toast.LENGTH_LONG).show();
                SocialOfferFragment.this.closeOffer();
            }
        }, 20_000L);
    }

    /**
     * getActivity is null once detached, and then this returns without doing anything.
     */
    private void hideLoadingOnUiThread() {
        Activity activity = getActivity();
        if(activity == null) return;
        activity.runOnUiThread(this::hideLoading);
    }

    /**
     * Matching is case-sensitive and unknown actions are ignored: "show" switches to the first
     * page and closes, "skip" only closes, and "vk" or "ok" close only after a successful login.
     */
    private void handleJsAction(String action) {
        switch (action) {
            case ACTION_SHOW:
                showFirstPage();
                closeOffer();
                break;
            case ACTION_VK:
                authorizeVk();
                break;
            case ACTION_OK:
                authorizeOk();
                break;
            case ACTION_SKIP:
                closeOffer();
                break;
        }
    }

    /**
     * Must run on the UI thread because it changes view visibility; cancelling the timer stops the
     * 20-second error close.
     */
    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
        timer.cancel();
    }
}
