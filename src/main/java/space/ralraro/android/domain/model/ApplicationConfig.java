/*
 * Immutable set of sharing options. The constructor fixes eight values, and getters expose them.
 * There are no setters and no validation, so whatever the caller passes, including null strings,
 * is returned unchanged. The constructor takes its arguments in the same order as the fields are
 * declared.
 */
package space.ralraro.android.domain.model;

public class ApplicationConfig {

    private boolean showApplicationListForSharing;
    private boolean shareMessageUse;
    private boolean shareMessageFirstStep;
    /**
     * Stored as given with no range check, so zero or a negative number is kept as is.
     */
    private int shareMessageEach;
    private String shareMessageNotify;
    private String shareMessageText;
    private String shareMessageSurprise;
    private String shareMessagePresentText;

    /**
     * The first three parameters are booleans, so the compiler cannot catch two of them swapped.
     * Match each argument to the field it sets below, in the declared order.
     */
    public ApplicationConfig(boolean showApplicationListForSharing,
                             boolean shareMessageUse,
                             boolean shareMessageFirstStep,
                             int shareMessageEach,
                             String shareMessageNotify,
                             String shareMessageText,
                             String shareMessageSurprise,
                             String shareMessagePresentText) {
        this.showApplicationListForSharing = showApplicationListForSharing;
        this.shareMessageUse = shareMessageUse;
        this.shareMessageFirstStep = shareMessageFirstStep;
        this.shareMessageEach = shareMessageEach;
        this.shareMessageNotify = shareMessageNotify;
        this.shareMessageText = shareMessageText;
        this.shareMessageSurprise = shareMessageSurprise;
        this.shareMessagePresentText = shareMessagePresentText;
    }

    public boolean isShowApplicationListForSharing() {
        return showApplicationListForSharing;
    }

    public boolean isShareMessageUse() {
        return shareMessageUse;
    }

    public boolean isShareMessageFirstStep() {
        return shareMessageFirstStep;
    }

    public int getShareMessageEach() {
        return shareMessageEach;
    }

    public String getShareMessageNotify() {
        return shareMessageNotify;
    }

    public String getShareMessageText() {
        return shareMessageText;
    }

    public String getShareMessageSurprise() {
        return shareMessageSurprise;
    }

    public String getShareMessagePresentText() {
        return shareMessagePresentText;
    }
}
