package space.ralraro.android.domain;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * File operations used by the domain layer. resolveFilePaths emits results as Strings, one stream
 * for the whole list of URLs.
 */
public interface FileManager {
    boolean fileExists(String file);
    void moveFile(File oldPath, File outputFile) throws IOException;
    void copyFile(File source, File target) throws IOException;
    long getFileSizeByUrl(String url);
    long getFileSize(File file);
    void deleteFile(File file);
    Observable<String> resolveFilePaths(List<String> urls);
}
