/*
 * Receives the current user's social info, with separate error and completion signals.
 */
package space.ralraro.android.social;

public interface API_Callback_SocialCurrentUser {
    void onUserInfo(SocialCurrentUserInfo socialCurrentUserInfo);
    void onError(String error);
    void onSuccess();
}
