/*
 * Supplies a WebViewClient whose SSL error callback passes straight to the base WebViewClient,
 * adding no handling of its own.
 */
package space.ralraro.android.data.network;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CertIgnoringWebViewClient extends WebViewClient {

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }
}
