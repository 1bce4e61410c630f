// Stand-in for the VK SDK (a sign-in service that can't be had here): the token and the user
// it belongs to, kept in a key-value storage.
package com.vk.api.sdk.auth;

import com.vk.api.sdk.VKKeyValueStorage;

public class VKAccessToken {
    public static final Companion Companion = new Companion();
    private static final String KEY_TOKEN = "access_token", KEY_USER = "user_id";

    private final String accessToken;
    private final String userId;

    public VKAccessToken(String accessToken, String userId) {
        this.accessToken = accessToken;
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void save(VKKeyValueStorage storage) {
        storage.put(KEY_TOKEN, accessToken);
        storage.put(KEY_USER, userId);
    }

    public static void remove(VKKeyValueStorage storage) {
        storage.remove(KEY_TOKEN);
        storage.remove(KEY_USER);
    }

    public static class Companion {
        public VKAccessToken restore(VKKeyValueStorage storage) {
            String token = storage.get(KEY_TOKEN);
            return token == null ? null : new VKAccessToken(token, storage.get(KEY_USER));
        }
    }
}
