/*
 * Converts one API gift into a domain Gift. The id, name and type are copied, the MIME type is
 * inferred from the original file's extension, and the text is left null. Both relative paths are
 * prefixed with Constants.baseUrl to form full URLs.
 */
package space.ralraro.android.data.api.mapper;

import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import space.ralraro.android.Constants;
import space.ralraro.android.domain.model.Gift;

public class GiftMapper {

    public static String getMimeType(String downloadUrl) {
        // Lowercasing lets an extension such as "PNG" hit the same MimeTypeMap entry as "png". An
        // extension with no known mapping gives a null type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(downloadUrl).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type;
    }

    @Nullable
    public Gift toGift(space.ralraro.android.data.api.entities.Gift apiPresent) {
        // The original path is used twice: bare for the MIME lookup, and prefixed for the download
        // URL. The argument order follows the Gift constructor as the presents tables also use it.
        Gift gift = new Gift(
                apiPresent.getId(),
                apiPresent.getName(),
                apiPresent.getType(),
                getMimeType(apiPresent.getOriginalPath()),
                null,
                Constants.baseUrl + apiPresent.getPreviewPath(),
                Constants.baseUrl + apiPresent.getOriginalPath());
        return gift;
    }
}
