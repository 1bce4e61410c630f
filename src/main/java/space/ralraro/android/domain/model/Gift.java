/*
 * Serializable description of one present. The id, name, type tag, MIME type, text and two URLs
 * are fixed at construction, and a DownloadFile is attached later through its setter. isValid
 * accepts only the five type tags declared as constants. toString reports that result alongside a
 * few identifying fields.
 */
package space.ralraro.android.domain.model;

import java.io.Serializable;

import space.ralraro.android.domain.download.DownloadFile;

public class Gift implements Serializable {

    public static final String PRESENT_TYPE_IMAGE = "image";
    public static final String PRESENT_TYPE_GIF = "gif";
    public static final String PRESENT_TYPE_VIDEO = "video";
    public static final String PRESENT_TYPE_HTML = "html";
    public static final String PRESENT_TYPE_ADVERTISEMENT = "advertisement";

    private long id;
    private String name;
    private String giftType;
    private String mimeType;
    private String text;
    private String previewUrl;
    private String originalUrl;

    private DownloadFile downloadFile;

    public Gift(long id, String name, String giftType, String mimeType, String text, String previewUrl, String originalUrl) {
        this.id = id;
        this.name = name;
        this.giftType = giftType;
        this.mimeType = mimeType;
        this.text = text;
        this.previewUrl = previewUrl;
        this.originalUrl = originalUrl;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGiftType() {
        return giftType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getText() {
        return text;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    /**
     * Null or empty types are rejected before any equals call, so a missing type returns false
     * instead of throwing. Matching is exact and case-sensitive: "image" passes, but "Image" or
     * "jpeg" fails.
     */
    public boolean isValid() {
        return !(giftType == null || giftType.isEmpty()) &&
                (giftType.equals(PRESENT_TYPE_IMAGE) || giftType.equals(PRESENT_TYPE_GIF)
                        || giftType.equals(PRESENT_TYPE_VIDEO) || giftType.equals(PRESENT_TYPE_HTML)
                        || giftType.equals(PRESENT_TYPE_ADVERTISEMENT));
    }

    public DownloadFile getDownloadFile() {
        return downloadFile;
    }

    /**
     * The download file is the only field that can change after construction; every other field
     * has only a getter.
     */
    public void setDownloadFile(DownloadFile downloadFile) {
        this.downloadFile = downloadFile;
    }

    /**
     * Leaves out the text, the MIME type, the original URL and the download file.
     */
    @Override
    public String toString() {
        return "id=" + getId() + ", name=" + getName() + ", previewUrl=" + getPreviewUrl() +
                ", type=" + getGiftType() + ", isValid=" + isValid();
    }
}
