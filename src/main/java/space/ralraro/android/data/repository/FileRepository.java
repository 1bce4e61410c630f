/*
 * Serves files by URL from a local cache and downloads them when they are missing. loadFile looks
 * up a cached record and returns its local path if the file still exists. Otherwise it downloads
 * through OkHttpDownloadManager into storagePath, emits progress items before the final path item,
 * and saves a record. When the cache is too large, free space is low or the download reports no
 * space, it deletes cached files and their records in database order until enough bytes are freed.
 * It then restarts the lookup, at most twice per load.
 */
package space.ralraro.android.data.repository;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import space.ralraro.android.data.download_manager.OkHttpDownloadManager;
import space.ralraro.android.domain.FileManager;
import space.ralraro.android.domain.database.DatabaseManager;
import space.ralraro.android.domain.download.DownloadFile;
import space.ralraro.android.domain.download.DownloadManager;
import space.ralraro.android.domain.model.CachedFile;

public class FileRepository {

    @NonNull
    private final DatabaseManager database;

    @NonNull
    private final DownloadManager downloadManager;

    @NonNull
    private final FileManager fileManager;

    /**
     * The count is shared by all loads on this instance, and loadFile resets it on every
     * subscription, so overlapping loads share one count.
     */
    private int retryCount = 0;
    private String storagePath;

    public FileRepository(@NonNull Context context, @NonNull DatabaseManager database, @NonNull FileManager fileManager) {
        // The path is chosen once here, and the download manager writes into the same directory
        // whose size downloadFromRemote measures.
        this.storagePath = resolveStoragePath(context);
        downloadManager = new OkHttpDownloadManager(storagePath);
        this.database = database;
        this.fileManager = fileManager;
    }

    @NonNull
    public Observable<DownloadFile> loadFile(@NonNull String fileUrl) {
        // Nothing runs until subscription, and each subscription repeats the whole lookup.
        return Observable.create(emitter -> {
            logMessage("Start loading resource: " + fileUrl);
            // Each load gets its own two retries after evicting cached files.
            retryCount = 0;
            loadFromDatabase(emitter, fileUrl);
        });
    }

    @SuppressLint("CheckResult")
    private void loadFromDatabase(ObservableEmitter<DownloadFile> emitter, @NonNull String fileUrl) {
        database.getCachedFile(fileUrl)
                .subscribe(cachedFile -> {
                    // A record whose file is gone is removed first, and the download then starts
                    // whether that removal completes or fails.
                    if (fileManager.fileExists(cachedFile.localPath)) {
                        logMessage("Loaded from local storage: " + fileUrl);
                        emitter.onNext(new DownloadFile(cachedFile.localPath));
                        emitter.onComplete();
                    } else {
                        logMessage("File was removed, trying to download again: " + fileUrl);
                        database.removeCachedFiles(Collections.singletonList(cachedFile.localPath)).subscribe(path -> {
                        }, error -> {
                            downloadFromRemote(emitter, fileUrl);
                        }, () -> {
                            downloadFromRemote(emitter, fileUrl);
                        });
                    }
                }, error -> {
                    // Any failed lookup, including a URL with no record, falls through to a
                    // download.
                    logMessage("Can't load file from local storage. Trying to load from remote server...");
                    downloadFromRemote(emitter, fileUrl);
                });
    }

    private void downloadFromRemote(ObservableEmitter<DownloadFile> emitter, @NonNull String fileUrl) {
        long currentStorageSize = fileManager.getFileSize(new File(storagePath));
        long freeSpace = fileManager.getUsableSpace(storagePath);
        // Cache above 100 MB or less than 10 MB free: evict cached files first
        if (currentStorageSize > 104857600L || freeSpace < 10485760L) {
            // Pre-emptive eviction asks for 2 MB (2097152 bytes), then restarts from the database
            // lookup instead of downloading directly.
            makeSpaceAndLoad(emitter, fileUrl, 2097152L);
        } else {
            downloadManager.download(fileUrl, new DownloadManager.Callbacks() {
                @Override
                public void onComplete(@NonNull String directoryPath, @NonNull String fileName, @NonNull String fileType, long fileSize) {
                    logMessage("Loaded from remote server.\n");
                    String localPath = directoryPath + "/" + fileName;
                    // The record maps the URL to its path and size, so later loads are served
                    // locally.
                    database.saveCachedFile(fileUrl, localPath, fileSize);
                    DownloadFile downloadFile = new DownloadFile(localPath);
                    emitter.onNext(downloadFile);
                    emitter.onComplete();
                }

                @Override
                public void onProgress(long totalSize, long progress) {
                    // Progress reaches the subscriber as DownloadFile items carrying counts; only
                    // the final onNext carries a path.
                    emitter.onNext(new DownloadFile(progress, totalSize));
                }

                @SuppressLint("CheckResult")
                @Override
                public void onError(@NonNull Throwable error, long totalSize) {
                    logMessage("Failed to load from remote server.");
                    if (error.getMessage() != null && error.getMessage().equals("ERROR_NO_SPACE_AVAILABLE")) {
                        logMessage("There is no space available.");
                        // The amount to free is the reported size plus 1 KB: a 5000000-byte file
                        // needs 5001024 bytes freed, and an unknown size of -1 asks for 1023.
                        makeSpaceAndLoad(emitter, fileUrl, totalSize + 1024);
                    } else {
                        error.printStackTrace();
                        // Other failures, including the messageless one for a file of the wrong
                        // length, end the load with that error.
                        emitter.onError(error);
                    }
                }
            });
        }
    }

    @SuppressLint("CheckResult")
    private void makeSpaceAndLoad(ObservableEmitter<DownloadFile> emitter, @NonNull String fileUrl, long requiredSpace) {
        // Up to 1000 records are read, and eviction takes them in the order they are returned.
        database.getCachedFiles(1000)
                .subscribe(cachedFiles -> {
                    List<CachedFile> sortedList = selectFilesToFree(cachedFiles, requiredSpace);
                    // A null selection means all listed files together are still smaller than
                    // requiredSpace.
                    if (sortedList == null) {
                        logMessage("Fatal. User should free up some additional place.");
                        emitter.onError(new Throwable("ERROR_NO_SPACE_AVAILABLE"));
                    } else {
                        logMessage("Trying to remove earliest cached files...");
                        removeCachedFiles(emitter, fileUrl, extractLocalPaths(sortedList));
                    }
                }, error -> {
                    // ERROR_NO_ENTITIES means there is nothing cached to evict.
                    if (error.getMessage().equals("ERROR_NO_ENTITIES")) {
                        logMessage("Fatal. No entities in database. User should free up some additional place.");
                        emitter.onError(new Throwable("ERROR_NO_SPACE_AVAILABLE"));
                    } else {
                        logMessage("Unknown error: " + error);
                        emitter.onError(new Throwable(error));
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void removeCachedFiles(ObservableEmitter<DownloadFile> emitter, @NonNull String fileUrl, List<String> fileList) {
        // Files are deleted before their records, so if a file cannot be deleted the load fails
        // and the records stay.
        fileManager.deleteFiles(fileList)
                .subscribe(path -> {
                    logMessage("Removed: " + path);
                }, error -> {
                    logMessage(error.getMessage());
                    emitter.onError(error);
                }, () -> {
                    logMessage("Trying to remove database entities...");
                    database.removeCachedFiles(fileList)
                            .subscribe(path -> logMessage("Entity removed: " + path), throwable -> {
                                if (throwable.getMessage() != null && throwable.getMessage().equals("ERROR_NO_ENTITIES")) {
                                    emitter.onError(new Throwable("ERROR_NO_SPACE_AVAILABLE"));
                                } else {
                                    emitter.onError(new Throwable(throwable));
                                }
                            }, () -> {
                                // Two restarts are allowed: a count of 0 or 1 retries and then
                                // steps the count, while 2 reports ERROR_NO_SPACE_AVAILABLE, so a
                                // third eviction for one load ends it.
                                if (retryCount < 2) {
                                    loadFromDatabase(emitter, fileUrl);
                                    retryCount += 1;
                                } else {
                                    emitter.onError(new Throwable("ERROR_NO_SPACE_AVAILABLE"));
                                }
                            });
                });
    }

    @Nullable
    private List<CachedFile> selectFilesToFree(@NonNull List<CachedFile> values, long requiredSpace) {
        long tempSpace = 0;
        int entitiesToRemove = 0;
        for (CachedFile entity : values) {
            entitiesToRemove++;
            tempSpace += entity.size;
            // Returns the shortest leading run that reaches the target, as a subList view of the
            // input. Sizes 1048576, 524288 and 1048576 against 2097152 give running sums 1048576,
            // 1572864 and 2621440, so all three are chosen.
            if (tempSpace >= requiredSpace) {
                return values.subList(0, entitiesToRemove);
            }
        }
        // An empty list, or one whose total stays below requiredSpace, yields null.
        return null;
    }

    @NonNull
    private List<String> extractLocalPaths(@NonNull List<CachedFile> entities) {
        List<String> paths = new ArrayList<>();
        for (CachedFile entity : entities) {
            paths.add(entity.localPath);
        }
        return paths;
    }

    private String resolveStoragePath(Context context) {
        // External storage is used only when WRITE_EXTERNAL_STORAGE is granted and a secondary
        // volume is present; otherwise the app's internal cache directory is used.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            String externalFilesPath = getExternalStoragePath(context);
            if (externalFilesPath != null) {
                return externalFilesPath;
            }
        }
        return getCachePath(context);
    }

    private void logMessage(@NonNull String message) {
        // Empty messages are not logged.
        if (!message.isEmpty()) {
            Log.d("FileRepository", message);
        }
    }

    private static String getExternalStoragePath(Context context) {
        File[] externalPaths = ContextCompat.getExternalFilesDirs(context, null);
        // Index 0 is primary shared storage and index 1 is the first secondary volume, such as a
        // removable card; entries are null while a volume is unavailable.
        if (externalPaths.length >= 2 && externalPaths[1] != null && externalPaths[1].exists()) {
            File file = new File(externalPaths[1].getPath() + "/Ralraro/");
            if (!file.exists()) {
                // The Ralraro folder is created on first use.
                file.mkdirs();
            }
            return file.getPath();
        }
        return null;
    }

    private static String getCachePath(Context context) {
        File cacheDir = context.getCacheDir();
        return cacheDir != null ? cacheDir.toString() : null;
    }
}
