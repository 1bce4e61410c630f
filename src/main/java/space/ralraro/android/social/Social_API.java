/*
 * Runs the shared flow for one social network. A subclass supplies the network name, a login check
 * and raw requests for the current user and friends, each answering with a JSON string through
 * API_Callback. loadCurrentUser chains the two requests, then processUserData parses them into a
 * SocialCurrentUserInfo. It reconciles that object with the copy stored under the same network
 * name through SocialCurrentUserInfoSupervisor, fetching the avatar and pushing data to the
 * backend through ApiClient when something changed. loadAndSendData puts a login check in front of
 * that chain, and logout tells the backend before deleting the stored user.
 */
package space.ralraro.android.social;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import space.ralraro.android.data.api.client.ApiClient;
import space.ralraro.android.data.database.userinfo.SocialCurrentUserInfoSupervisor;
import space.ralraro.android.global.Global;
import space.ralraro.android.utils.DownloadImageTaskCache;
import space.ralraro.android.utils.PhoneProperty;

public abstract class Social_API {
    /**
     * Takes the runtime class name, so each subclass logs under its own name, e.g. VK_API.
     */
    public final String logTag = this.getClass().getSimpleName();

    /**
     * Maps "ok" and "vk" to their singletons. Any other string yields null, and a null argument
     * throws from the string switch.
     */
    public static Social_API getApiByName(String network) {
        Social_API result;
        switch (network) {
            case "ok":
                result = OK_API.getInstance();
                break;
            case "vk":
                result = VK_API.getInstance();
                break;
            default:
                result = null;
        }
        return result;
    }

    public abstract void requestCurrentUser(API_Callback apiCallback);

    public abstract void requestFriends(API_Callback apiCallback);

    public abstract String getNetworkName();

    public abstract void checkLogin(API_Callback apiCallback);

    /**
     * The stored record's localId is copied onto the new object before updateCurrentUser, so the
     * update is keyed to the existing record. onUserInfo and onSuccess follow the start of the
     * backend send without waiting for it.
     */
    private void updateSavedUser(SocialCurrentUserInfo newUser, String avatarFileName, SocialCurrentUserInfo savedUser, API_Callback_SocialCurrentUser apiCallback, Bitmap result) {
        newUser.getUserInfo().setAvatarLocalPath(avatarFileName);
        newUser.setLocalId(savedUser.getLocalId());
        SocialCurrentUserInfoSupervisor.getInstance().updateCurrentUser(newUser);
        sendDataToServer(newUser, apiCallback);
        apiCallback.onUserInfo(newUser);
        apiCallback.onSuccess();
    }

    /**
     * First sign-in on this network: the new object is added without any localId taken from a
     * stored record, then sent and reported the same way as an update.
     */
    private void saveNewUser(SocialCurrentUserInfo newUser, String avatarFileName, API_Callback_SocialCurrentUser apiCallback, Bitmap result) {
        newUser.getUserInfo().setAvatarLocalPath(avatarFileName);
        SocialCurrentUserInfoSupervisor.getInstance().addCurrentUser(newUser);
        sendDataToServer(newUser, apiCallback);
        apiCallback.onUserInfo(newUser);
        apiCallback.onSuccess();
    }

    /**
     * Friends are requested only after the current user succeeds, so processUserData always gets
     * both JSON strings. An error from either request goes straight to apiCallback.onError and
     * ends the chain.
     */
    public void loadCurrentUser(API_Callback_SocialCurrentUser apiCallback) {
        requestCurrentUser(new API_Callback() {
            @Override
            public void onSuccess(String userInfoData) {
                Log.d(logTag, "OK_API.getCurrentUserInfo() - onResponse");
                requestFriends(new API_Callback() {
                    @Override
                    public void onSuccess(String friendsData) {
                        processUserData(userInfoData, friendsData, apiCallback);
                    }

                    @Override
                    public void onError(String message) {
                        apiCallback.onError(message);
                    }
                });
            }

            @Override
            public void onError(String message) {
                apiCallback.onError(message);
            }
        });
    }

    /**
     * The avatar file name depends only on the network, e.g. vk_image_ava.png for VK. The user and
     * friend lists are wrapped together with the network name and the device UUID read through the
     * current activity.
     */
    public void processUserData(String userData, String friendsData, API_Callback_SocialCurrentUser apiCallback) {
        Gson gson = new Gson();
        String avatarFileName = getNetworkName() + "_image_ava.png";
        List<SocialUserInfo> friends = gson.fromJson(friendsData, new TypeToken<List<SocialUserInfo>>(){}.getType());
        PhoneProperty phoneProperty = new PhoneProperty(Global.getCurrentActivity());
        String uuid = phoneProperty.getUuid();
        SocialUserInfo userInfo = gson.fromJson(userData, SocialUserInfo.class);
        SocialCurrentUserInfo newUser = new SocialCurrentUserInfo(getNetworkName(), userInfo, friends, uuid);
        SocialCurrentUserInfo savedUser = SocialCurrentUserInfoSupervisor.getInstance().findCurrentUserByNet(newUser.getNetwork());

        if (savedUser != null) {
            Log.d(logTag, "Found saved user for " + newUser.getNetwork() + " id:" + savedUser.getLocalId());
            // Friend additions, removals and changes are written before the profile itself is
            // compared, so they apply even when the profile is unchanged.
            SocialCurrentUserInfoSupervisor.UserFriendsDiff diff = SocialCurrentUserInfoSupervisor.getInstance().diffFriends(savedUser, newUser);
            SocialCurrentUserInfoSupervisor.getInstance().addUserInfos(diff.getAdded());
            SocialCurrentUserInfoSupervisor.getInstance().removeUserInfos(diff.getRemoved());
            SocialCurrentUserInfoSupervisor.getInstance().updateUserInfos(diff.getChanged());

            // Because equals ignores local ids and the avatar path, only a change in profile data,
            // such as a new avatar URL, leads to an avatar download and a full update.
            if (!savedUser.getUserInfo().equals(newUser.getUserInfo())) {
                Log.d(logTag, "Updating user - it is not equivalent");
                DownloadImageTaskCache.loadImage(avatarFileName, newUser.getUserInfo().getAvatar(), result -> updateSavedUser(newUser, avatarFileName, savedUser, apiCallback, result), true);
            } else {
                // Profile unchanged: the backend is updated only when the friend diff is
                // non-empty. This path calls only onSuccess, never onUserInfo.
                if (diff.size() > 0) {
                    Log.d(logTag, "User friends changed - updating");
                    sendDataToServer(newUser, apiCallback);
                }
                apiCallback.onSuccess();
            }
        } else {
            Log.d(logTag, "Found no saved user for " + newUser.getNetwork() + " net_id:" + newUser.getUserInfo().getUserId());
            // No stored user for this network, so the avatar is fetched first and the user is
            // saved inside the download callback.
            DownloadImageTaskCache.loadImage(avatarFileName, newUser.getUserInfo().getAvatar(), result -> saveNewUser(newUser, avatarFileName, apiCallback, result), true);
        }
    }


    public SocialCurrentUserInfo getSavedUserInfo() {
        return SocialCurrentUserInfoSupervisor.getInstance().findCurrentUserByNet(getNetworkName());
    }

    /**
     * The original error messages are replaced with fixed texts. The caller learns only whether
     * the login check or the load failed.
     */
    public void loadAndSendData(API_Callback_SocialCurrentUser apiCallback) {
        checkLogin(new API_Callback() {
            @Override
            public void onSuccess(String data) {
                loadCurrentUser(new API_Callback_SocialCurrentUser() {
                    @Override
                    public void onUserInfo(SocialCurrentUserInfo currentUserInfo) {
                        apiCallback.onUserInfo(currentUserInfo);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        apiCallback.onError("loadAndSendDataToServer() - Error! User data sending error!");
                    }

                    @Override
                    public void onSuccess() {
                        apiCallback.onSuccess();
                    }
                });
            }

            @Override
            public void onError(String message) {
                apiCallback.onError("Error! loadAndSendDataToServer() - Invalid login! Do login!");
            }
        });
    }

    /**
     * Needs a stored user for this network; without one nothing is sent. Retrofit calls onResponse
     * for every HTTP reply, error codes included, so any reply counts as success. The stored user
     * is removed only after the caller has been told.
     */
    public void logout(API_Callback apiCallback) {
        SocialCurrentUserInfo savedUser = getSavedUserInfo();
        if (savedUser != null) {

            ApiClient.getInstance().logoutSocial(getNetworkName(), savedUser.getUserInfo(), new retrofit2.Callback<Object>() {
                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    apiCallback.onError("error");
                }

                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    apiCallback.onSuccess("success");
                    SocialCurrentUserInfoSupervisor.getInstance().removeCurrentUser(savedUser);
                }
            });

        } else {
            apiCallback.onError("Error! No user info!");
        }
    }

    /**
     * Callers in this class call onSuccess right after starting the send, without waiting for this
     * callback, so a failure can reach onError after onSuccess. On failure, a user with a positive
     * localId also has its friend entries removed from the store. A successful reply does nothing.
     */
    public void sendDataToServer(SocialCurrentUserInfo currentUserInfo, API_Callback_SocialCurrentUser apiCallback) {
        ApiClient.getInstance().updateSocialUser(currentUserInfo, new retrofit2.Callback<Object>() {
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                apiCallback.onError("sendDataToServer() - Error! User data sending error!");
                if (currentUserInfo.getLocalId() > 0)
                    SocialCurrentUserInfoSupervisor.getInstance().removeUserInfos(currentUserInfo.getFriends());
            }

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

            }
        });
    }
}
