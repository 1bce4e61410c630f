package space.ralraro.android.domain;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * File operations used by the domain layer. deleteFiles emits the path of each file it deletes, one stream
 * for the whole list of paths.
 */
public interface FileManager {
    boolean fileExists(String path);
    void moveFile(File source, File target) throws IOException;
    void copyFile(File source, File target) throws IOException;
    long getUsableSpace(String path);
    long getFileSize(File file);
    void deleteFile(File file);
    Observable<String> deleteFiles(List<String> paths);
}
