/*
 * Declares what the gift preview dialog calls on its presenter at each lifecycle step and user
 * action.
 */
package space.ralraro.android.ui.preview;

public interface GiftPreviewPresenter {
    interface OnPresentSendListener {
    }

    void setSendListener(OnPresentSendListener onPresentSendListener);
    void onCreate();
    void onResume();
    void onStart();
    void onStop();
    void onShareClick();
    void onViewReady();
    void onCloseClick();
}
