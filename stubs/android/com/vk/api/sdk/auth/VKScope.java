// Stand-in for the VK SDK (a sign-in service that can't be had here).
package com.vk.api.sdk.auth;

public enum VKScope {
    FRIENDS, OFFLINE
}
