/*
 * Rewrites each outgoing OkHttp request so it carries one User-Agent header built at construction,
 * then passes the rebuilt request down the chain.
 */
package space.ralraro.android.data.api.client;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sets the User-Agent of every request to "app/version".
 */
public class UserAgentInterceptor implements Interceptor {
    private final String userAgent;

    public UserAgentInterceptor(String app, String version) {
        // For app "gifts" and version "1.2" this gives "gifts/1.2"; a null part becomes the text
        // "null".
        this.userAgent = app + "/" + version;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any User-Agent already set instead of adding a second one.
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}
