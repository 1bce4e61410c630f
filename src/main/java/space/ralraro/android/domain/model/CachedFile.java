package space.ralraro.android.domain.model;

/**
 * Mutable record of a file on disk with its creation time and size.
 */
public class CachedFile {
    public String localPath;
    /**
     * An int, unlike size which is a long; createdAt holds whatever unit the caller supplies.
     */
    public int createdAt;
    public long size;

    public CachedFile(String localPath, int createdAt, long size) {
        this.localPath = localPath;
        this.createdAt = createdAt;
        this.size = size;
    }
}
