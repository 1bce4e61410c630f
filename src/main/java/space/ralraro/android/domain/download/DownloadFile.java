package space.ralraro.android.domain.download;

import android.net.Uri;

import java.io.Serializable;

/**
 * Serializable so it can be passed as a whole. It carries either a URL split into parts or a pair
 * of byte counts, depending on the constructor used.
 */
public class DownloadFile implements Serializable {
    public long downloadedBytes;
    public long totalBytes;
    public String url;
    public String baseUrl;
    public String fileName;

    public DownloadFile(String url) {
        this.url = url;
        this.fileName = Uri.parse(url).getLastPathSegment();
        // The base ends at the last slash, before the file name and any query or fragment.
        this.baseUrl = url.substring(0, url.lastIndexOf('/') + 1);
    }

    /**
     * This constructor leaves url, baseUrl and fileName null.
     */
    public DownloadFile(long downloadedBytes, long totalBytes) {
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }
}
