package space.ralraro.android.domain.model;

/**
 * Mutable record of a file on disk with its creation time and size.
 */
public class CachedFile {
    public String localPath;
    /**
     * A long like size; createdAt holds whatever unit the caller supplies.
     */
    public long createdAt;
    public long size;

    public CachedFile(String localPath, long createdAt, long size) {
        this.localPath = localPath;
        this.createdAt = createdAt;
        this.size = size;
    }
}
