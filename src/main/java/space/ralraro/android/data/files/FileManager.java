/*
 * Implements the domain FileManager with plain java.io calls: recursive delete and size, existence
 * and free-space queries, byte copying, and an RxJava batch delete that emits each removed path.
 */
package space.ralraro.android.data.files;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class FileManager implements space.ralraro.android.domain.FileManager {

    @Override
    public void deleteFile(File file) {
        // Children go first because File.delete() removes only an empty directory.
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    @Override
    public boolean fileExists(String path) {
        return (new File(path)).exists();
    }

    @Override
    public void copyFile(File source, File target) throws IOException {
        // Both copy and move only copy bytes, and the source file stays in place.
        moveFile(source, target);
    }

    @Override
    public void moveFile(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source)) {
            // An existing target is truncated and overwritten.
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    @Override
    public Observable<String> deleteFiles(List<String> filePaths) {
        // The loop runs on each subscription, and entries that are not existing regular files are
        // skipped without any signal.
        return Observable.create(emitter -> {

            for(String filePath: filePaths) {
                File file = new File(filePath);
                if(file.isFile() && file.exists()) {
                    if(file.delete()) {
                        emitter.onNext(filePath);
                    } else {
                        // After this error the loop keeps deleting, but RxJava drops the later
                        // signals.
                        emitter.onError(new Throwable("Cannot remove file: " + filePath));
                    }
                }
            }

            emitter.onComplete();
        });
    }

    @Override
    public long getFileSize(File file) {
        long size = 0;
        final File[] children = file.listFiles();
        // listFiles() gives null for a plain file, so a file passed directly counts as 0.
        if (children == null) {
            return size;
        }
        for (File child : children) {
            // Example: a.txt of 100 bytes plus sub/b.txt of 50 bytes gives 150.
            size += child.isFile() ? child.length() : getFileSize(child);
        }
        return size;
    }

    @Override
    public long getUsableSpace(String path) {
        File file = new File(path);
        // The result is in bytes, and File returns 0 when the path names no partition.
        return file.getUsableSpace();
    }
}
