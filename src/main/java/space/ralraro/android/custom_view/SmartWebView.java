/*
 * Frame that wraps one WebView built in code at construction, with JavaScript enabled and
 * wide-viewport overview loading. Its overrides of setLayerType, setBackgroundColor and
 * setVisibility forward to the inner WebView instead of the frame. setClient adapts page-finished
 * callbacks to the SmartWebViewClient interface.
 */
package space.ralraro.android.custom_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SmartWebView extends FrameLayout {

    public interface SmartWebViewClient {
        void onPageLoaded(String url);
    }

    public WebView webView;

    public SmartWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void handleTouch() {

    }

    public void evaluateScript(String jsScript, ValueCallback<String> callback) {
        // evaluateJavascript exists from KitKat on. Below that the script is skipped and the
        // callback is never invoked.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(jsScript, callback);
        }
    }

    @Override
    public void setLayerType(int layerType, @Nullable Paint paint) {
        // The frame's own layer type is left untouched; only the inner WebView changes.
        webView.setLayerType(layerType, paint);
    }

    public final void init(Context context) {
        setupWebView(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView(Context context) {
        webView = new WebView(context);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // The WebView fills the frame in both directions.
        addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        webView.setWebChromeClient(new WebChromeClient());
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setClient(@NonNull SmartWebViewClient client) {

        // Each call installs a new WebViewClient, replacing the previous one. The super call keeps
        // the default page-finished handling before the listener runs.
        WebViewClient c = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                client.onPageLoaded(url);
            }
        };

        webView.setWebViewClient(c);
    }

    @Override
    public void setBackgroundColor(int color) {
        webView.setBackgroundColor(color);
    }

    /**
     * Goes through the overridden setVisibility, so only the inner WebView changes.
     */
    public void setSurfaceViewVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        // The frame's own visibility stays as it was, since super is not called.
        webView.setVisibility(visibility);
    }

    public SmartWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
