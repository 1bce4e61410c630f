/*
 * Connects the shared flow to VK. The VK SDK handles sign-in and keeps the access token in
 * preferences, while profile and friends requests go through ApiClient with that token.
 * createVkCallback turns VK's JSON reply into a JSON list of SocialUserInfo, which Social_API
 * parses. State is static: init restores the token at start-up, login parks the caller's callback,
 * and onActivityResult saves a new token and answers that parked callback. The host activity has
 * to forward its results to onActivityResult.
 */
package space.ralraro.android.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKPreferencesKeyValueStorage;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import space.ralraro.android.data.Preferences;
import space.ralraro.android.data.api.client.ApiClient;
import space.ralraro.android.global.Global;

public class VK_API extends Social_API {
    /**
     * Created lazily in getInstance, with no locking.
     */
    public static VK_API instance = null;
    public static String vkTag = VK_API.class.getSimpleName();
    public static String storageName = VK_API.class.getSimpleName();
    /**
     * Holds the callback of the latest login call until onActivityResult delivers the result; a
     * newer login replaces it.
     */
    public static API_Callback loginCallback;
    /**
     * Shared by every request; null until init finds a saved token or a login succeeds.
     */
    public static String accessToken;
    public static Gson gson = new Gson();

    private VK_API() {}

    public static String getStorageName() {
        return storageName;
    }

    public static API_Callback getLoginCallback() {
        return loginCallback;
    }

    public static String setAccessToken(String accessToken) {
        VK_API.accessToken = accessToken;
        return accessToken;
    }

    public static Gson getGson() {
        return gson;
    }

    public static String getVkTag() {
        return vkTag;
    }

    /**
     * Builds a Retrofit callback that reports either a JSON array of SocialUserInfo or an error
     * text. A null body, an "error" object or no usable "response" fails. Otherwise each entry
     * that has id, first_name and last_name becomes one user, and entries missing any of them are
     * skipped.
     */
    public static Callback createVkCallback(final API_Callback apiCallback) {
        return new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                apiCallback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String result = null;

                Object body = response.body();
                if (body == null) {
                    apiCallback.onError("Error! response.body is null!");
                    return;
                }
                JsonElement element = VK_API.getGson().toJsonTree(body);
                JsonObject resultObj = element.getAsJsonObject();
                JsonObject error = resultObj.getAsJsonObject("error");
                JsonObject respObj = null;
                JsonArray respArr = null;
                // "response" is either an object holding "items" or the array itself
                try {
                    // getAsJsonObject throws when "response" is an array, which sends control to
                    // the array attempt. A missing "response" returns null without throwing and
                    // ends in the "Response error!" branch.
                    respObj = resultObj.getAsJsonObject("response");
                } catch (Exception e) {
                    try {
                        respArr = resultObj.getAsJsonArray("response");
                    } catch (Exception e2) {
                        apiCallback.onError("TryCatch - Response error!");
                        return;
                    }
                }
                if (error == null && (respObj != null || respArr != null)) {
                    // With an object response the users sit under "items"; with an array response
                    // the array itself is the list.
                    if (respArr == null)
                        respArr = respObj.getAsJsonArray("items");

                    List<SocialUserInfo> friends = new ArrayList<>();
                    for (int i = 0; i < respArr.size(); i++) {
                        int year = -1;
                        int month = -1;
                        int day = -1;

                        JsonObject obj = respArr.get(i).getAsJsonObject();
                        JsonElement id = obj.get("id");
                        if (id == null)
                            continue;
                        // Read as a double and cast to int, so 12345.0 becomes 12345 and the
                        // stored id string is "12345".
                        int userId = (int)id.getAsDouble();
                        JsonElement fName = obj.get("first_name");
                        if (fName == null)
                            continue;
                        String firstName = fName.getAsString();
                        JsonElement lName = obj.get("last_name");
                        if (lName == null)
                            continue;
                        String lastName = lName.getAsString();

                        JsonElement pbdate = obj.get("bdate");
                        String birth = "";
                        if (pbdate != null)
                            birth = pbdate.getAsString();
                        SocialUserInfo.Birthday bDay = null;
                        // bdate comes as day.month.year or day.month
                        if (birth != null && birth.length() > 0) {
                            // "12.5.1990" splits into 12, 5 and 1990 for day, month and year.
                            // "12.5" gives day 12 and month 5 and leaves year at -1. Any other
                            // part count logs and keeps all three at -1.
                            String[] parts = birth.split("\\.");
                            if (parts.length == 3) {
                                year = Integer.valueOf(parts[2]);
                                month = Integer.valueOf(parts[1]);
                                day = Integer.valueOf(parts[0]);
                            } else if (parts.length == 2) {
                                month = Integer.valueOf(parts[1]);
                                day = Integer.valueOf(parts[0]);
                            } else {
                                Log.d(VK_API.getVkTag(), "Error! Parsing birthday error!");
                            }
                            bDay = new SocialUserInfo.Birthday(day, month, year);
                        } else {
                            // A missing or empty bdate gives -1 for every part.
                            bDay = new SocialUserInfo.Birthday(-1, -1, -1);
                        }

                        JsonElement psex = obj.get("sex");
                        String gender = "";
                        if (psex != null)
                            gender = psex.getAsString();

                        // The cases compare against the value's string form with a decimal point,
                        // so 1.0 maps to female and 2.0 to male. Any other value, including an
                        // empty one, is kept as that raw string.
                        switch (gender) {
                            case "1.0":
                                gender = "female";
                                break;
                            case "2.0":
                                gender = "male";
                                break;
                        }

                        // Only photo_200 is read; without it the avatar stays empty.
                        JsonElement avatarE = obj.get("photo_200");
                        String avatar = "";
                        if (avatarE != null)
                            avatar = avatarE.getAsString();

                        friends.add(new SocialUserInfo(String.valueOf(userId), firstName, lastName, bDay, gender, avatar));
                    }

                    // The shared Gson serializes the list so Social_API can parse it back into
                    // SocialUserInfo objects. An empty list gives "[]" and still counts as
                    // success.
                    result = VK_API.getGson().toJson(friends);
                    apiCallback.onSuccess(result);
                    return;
                }
                apiCallback.onError("Response error!");
            }
        };
    }

    public static VK_API getInstance() {
        if (instance == null)
            instance = new VK_API();
        return instance;
    }

    /**
     * Must run before any request, because requestCurrentUser and requestFriends read the static
     * token. It restores the token that onLogin saved under the same storage name and logs when
     * none is found.
     */
    public static void init(Context context) {
        VK.initialize(context);
        VKAccessToken vkAccessToken = VKAccessToken.Companion.restore(new VKPreferencesKeyValueStorage(context, VK_API.getStorageName()));
        accessToken = vkAccessToken != null ? vkAccessToken.getAccessToken() : null;
        if (accessToken == null)
            Log.d(VK_API.getVkTag(), "Error value of access_token from storage! Need relogin!");
    }

    @Override
    public void requestCurrentUser(final API_Callback apiCallback) {
        // The profile reply goes through the same parser as friends and so yields a list; its
        // first element is unwrapped into one JSON object. An empty list makes getJSONObject(0)
        // throw, which is reported as a parse error.
        ApiClient.getInstance().getUserProfile(accessToken, createVkCallback(new API_Callback() {
            @Override
            public void onSuccess(String data) {
                String result = null;
                try {
                    JSONArray array = new JSONArray(data);
                    result = array.getJSONObject(0).toString();
                } catch (Exception e) {
                    apiCallback.onError("Error parse first element from list!");
                    return;
                }
                apiCallback.onSuccess(result);
            }

            @Override
            public void onError(String message) {
                apiCallback.onError(message);
            }
        }));
    }

    @Override
    public void requestFriends(final API_Callback apiCallback) {
        ApiClient.getInstance().getFriends(accessToken, createVkCallback(apiCallback));
    }

    /**
     * Relies only on the SDK's login state, not on accessToken.
     */
    @Override
    public void checkLogin(final API_Callback apiCallback) {
        if (VK.isLoggedIn()) {
            apiCallback.onSuccess("Success");
        }
        else {
            apiCallback.onError("Error! Login error!");
        }
    }

    @Override
    public void logout(final API_Callback apiCallback) {
        // The SDK session is closed only after the backend logout succeeds. On any failure the SDK
        // stays signed in and the original message is dropped.
        super.logout(new API_Callback() {
            @Override
            public void onSuccess(String data) {
                VK.logout();
                apiCallback.onSuccess("Logout success.");
            }

            @Override
            public void onError(String message) {
                apiCallback.onError("Error! Logout error!");
            }
        });
    }

    /**
     * When the SDK already has a session, the callback succeeds at once and is not stored.
     * Otherwise the result comes later through onActivityResult.
     */
    public void login(Activity activity, final API_Callback apiCallback) {
        List<VKScope> scope = new ArrayList<>();
        scope.add(VKScope.FRIENDS);
        scope.add(VKScope.OFFLINE);

        if (VK.isLoggedIn()) {
            apiCallback.onSuccess("Success");
        }
        else {
            loginCallback = apiCallback;
            VK.login(activity, scope);
        }
    }

    /**
     * Without this forwarding from the host activity, a login started by login never reaches the
     * parked callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        VK.onActivityResult(requestCode, resultCode, data, new VKAuthCallback() {
            @Override
            public void onLoginFailed(int errorCode) {
                if (VK_API.getLoginCallback() != null)
                    VK_API.getLoginCallback().onError("VK_API.onActivityResult() - Error! Login failed!");
            }

            @Override
            public void onLogin(VKAccessToken token) {
                // Records the sign-in time in preferences under a fixed key, then sets the token
                // in memory. The token is saved to the storage init reads, so it is there again on
                // the next init.
                Preferences.putLong(Global.getCurrentActivity(), "pref_vk_latest_user_info_request_time", System.currentTimeMillis());
                VK_API.setAccessToken(token.getAccessToken());
                token.save(new VKPreferencesKeyValueStorage(Global.getCurrentActivity(), VK_API.getStorageName()));
                if (VK_API.getLoginCallback() != null)
                    VK_API.getLoginCallback().onSuccess("Login success.");
            }
        });
    }

    @Override
    public String getNetworkName() {
        return "vk";
    }
}
