// Stand-in for the VK SDK (a sign-in service that can't be had here). login() starts nothing;
// onActivityResult() for the login's request code with RESULT_OK and an "access_token" extra
// stores the token and calls onLogin, anything else calls onLoginFailed.
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.Collection;

public class VK {
    public static final int LOGIN_REQUEST_CODE = 282;
    private static VKKeyValueStorage storage;

    public static void initialize(Context context) {
        storage = new VKPreferencesKeyValueStorage(context.getApplicationContext(), "com.vkontakte.android_pref_name");
    }

    public static boolean isLoggedIn() {
        return storage != null && VKAccessToken.Companion.restore(storage) != null;
    }

    public static void logout() {
        if (storage != null) VKAccessToken.remove(storage);
    }

    public static void login(Activity activity, Collection<VKScope> scopes) {
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != LOGIN_REQUEST_CODE) return false;
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode == Activity.RESULT_OK && token != null) {
            VKAccessToken accessToken = new VKAccessToken(token, data.getStringExtra("user_id"));
            if (storage != null) accessToken.save(storage);
            callback.onLogin(accessToken);
        } else {
            callback.onLoginFailed(VKAuthCallback.AUTH_CANCELED);
        }
        return true;
    }
}
