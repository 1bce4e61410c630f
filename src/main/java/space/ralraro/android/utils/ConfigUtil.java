/*
 * Decides from the remote config and the stored gift share count whether the share message should
 * show now.
 */
package space.ralraro.android.utils;

import space.ralraro.android.data.repository.AppPreferences;
import space.ralraro.android.domain.model.ApplicationConfig;

public class ConfigUtil {
    public static boolean shouldShowShareMessage(ApplicationConfig config, AppPreferences appPreferences) {
        boolean isShareMessageOn = config.isShareMessageUse();
        boolean isShareMessageOnFirstStep = config.isShareMessageFirstStep();
        int shareMessageOnStep = config.getShareMessageEach();
        int giftShareTimes = appPreferences.getGiftShareTimes();
        boolean isFirstOpen = giftShareTimes == 1;

        if (!isShareMessageOn) return false;

        // With the first-step option and each 3, it shows at counts 1, 4, 7. Without that option,
        // each 3 shows at counts 2, 5, 8. Each 0 turns the repeat off, so only count 1 under the
        // first-step option can show it.
        if (isShareMessageOnFirstStep) {
            if (isFirstOpen) return true;
            if (shareMessageOnStep != 0) {
                return (giftShareTimes - 1) % shareMessageOnStep == 0;
            }
        } else {
            if (shareMessageOnStep != 0) {
                return (giftShareTimes + 1) % shareMessageOnStep == 0;
            }
        }

        return false;
    }
}
