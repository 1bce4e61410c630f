// Stand-in for the VK SDK (a sign-in service that can't be had here): key-value storage.
package com.vk.api.sdk;

public interface VKKeyValueStorage {
    void put(String key, String value);

    String get(String key);

    void remove(String key);
}
