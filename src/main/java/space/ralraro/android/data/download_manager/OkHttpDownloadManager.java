/*
 * Downloads a URL into a fixed directory on an AsyncTask and reports progress, completion or
 * failure through the caller's Callbacks, using one OkHttpClient shared by every instance.
 * download() starts a FileLoadTask, whose doInBackground fetches the body, streams it to a
 * time-prefixed file, publishes byte counts and records an error code on known failures.
 * onPostExecute then runs on the main thread. It decides the outcome from that error code and the
 * written file's length, and deletes the file whenever it reports an error.
 */
package space.ralraro.android.data.download_manager;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Date;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import space.ralraro.android.domain.FileManager;
import space.ralraro.android.domain.download.DownloadManager;

public class OkHttpDownloadManager implements DownloadManager {

    private String directory;

    private static OkHttpClient client;

    public OkHttpDownloadManager(String directory) {
        this.directory = directory;
    }

    static {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Level NONE makes the interceptor log nothing, so request and response details never
        // reach the log.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.addInterceptor(interceptor);

        // The static block runs once at class load, so every instance shares this client until the
        // protected setter replaces it.
        OkHttpDownloadManager.client(client.build());
    }

    private static void log(String message) {
        OkHttpDownloadManager.logDebug(message);
    }

    protected static void client(OkHttpClient client) {
        OkHttpDownloadManager.client = client;
    }

    protected static OkHttpClient client() {
        return OkHttpDownloadManager.client;
    }

    protected static void logDebug(String message) {
        // Null or empty messages are dropped rather than logged.
        if (message != null && !message.isEmpty()) {
            Log.d("OkHttpDownloadManager", message);
        }
    }

    @Override
    public void download(@NonNull String url, @NonNull Callbacks callbacks) {
        // Each call creates a new task, and AsyncTask.execute() uses the default serial executor,
        // so several downloads run one after another rather than in parallel.
        new FileLoadTask(url, callbacks).execute();
    }

    @SuppressLint("StaticFieldLeak")
    class FileLoadTask extends AsyncTask<Void, Long, Boolean> {

        @NonNull private String url;
        @NonNull private Callbacks callbacks;

        /**
         * Holds the declared body length, or the bytes actually read when the server gave no
         * length, and is passed to every callback.
         */
        private long totalSize;
        private File downloadedFile;
        private String fileName;
        private String mimeType;
        FileManager fileManager;

        /**
         * Null means no classified failure; onPostExecute branches on this field, not on the
         * Boolean result.
         */
        private String errorCode;

        FileLoadTask(@NonNull String url, Callbacks callbacks) {
            this.url = url;
            this.callbacks = callbacks;
            fileManager = new space.ralraro.android.data.files.FileManager();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            InputStream input = null;
            OutputStream output = null;

            // These early returns leave errorCode null, so onPostExecute handles them through the
            // file-length check and reports a Throwable without a message.
            if (!URLUtil.isValidUrl(url)) {
                log("File download url is invalid.: " + url);
                return false;
            }

            if (directory() == null) {
                log("File save directory path is null.");
                FirebaseCrashlytics.getInstance().recordException(new Throwable("File save directory path is null."));
                return false;
            }

            // The millisecond prefix keeps repeated downloads of one URL apart: a prefix of 12345
            // and a guessed name image.png give 12345image.png.
            fileName = String.valueOf(new Date().getTime()) + URLUtil.guessFileName(url, null, null).toLowerCase();
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
            // Stays null when the extension is empty or unknown to MimeTypeMap.
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);

            OkHttpClient client = OkHttpDownloadManager.client();
            Request.Builder request = new Request.Builder();
            request.url(url);
            request.get();
            Call call = client.newCall(request.build());

            try {
                Response response = call.execute();

                // Only 200 and 201 count as success; any other status, including other 2xx codes,
                // fails as ERROR_DOWNLOADING_FILE.
                if (response.code() != 200 && response.code() != 201) {
                    errorCode = "ERROR_DOWNLOADING_FILE";
                    return false;
                } else {
                    if (response.body() == null) {
                        log("File download response body is null.");
                        errorCode = "ERROR_DOWNLOADING_FILE";
                        return false;
                    }
                    try {
                        input = response.body().byteStream();
                        // OkHttp reports -1 when the length is unknown, which is handled after the
                        // loop.
                        long length = response.body().contentLength();
                        totalSize = length;
                        byte[] data = new byte[4096];
                        long total = length;

                        long count = 0;

                        downloadedFile = new File(directory() + "/" + fileName);
                        output = new FileOutputStream(downloadedFile);

                        // The first update carries the total before any bytes arrive.
                        publishProgress(0L, total);
                        int read;
                        while ((read = input.read(data)) != -1) {
                            output.write(data, 0, read);
                            count += read;
                            publishProgress(count, total);

                            // Cancellation is checked only after each chunk of up to 4096 bytes
                            // has been written.
                            if (isCancelled()) {
                                return false;
                            }
                        }

                        output.flush();
                        output.close();

                        // A response without a content length (-1) is as long as what was read.
                        if (total < 0) {
                            totalSize = total = count;
                        }
                        // The result is true only when every declared byte arrived: a declared
                        // 10000 bytes with 9000 read gives false.
                        return count == total;
                    } catch (IOException e) {
                        // Out-of-space is recognised by the text ENOSPC in the exception, ignoring
                        // case; other write failures return false with no code.
                        if (e.toString().toLowerCase().contains("ENOSPC".toLowerCase())) {
                            errorCode = "ERROR_NO_SPACE_AVAILABLE";
                            e.printStackTrace();
                        }
                        return false;
                    } finally {
                        if (input != null) {
                            // An IOException thrown while closing here reaches the outer catch,
                            // which then sets an error code.
                            input.close();
                        }
                        if (output != null) {
                            output.close();
                        }
                    }
                }
            } catch (IOException e) {
                // A timeout is recognised from the exception text; every other request failure
                // becomes ERROR_DOWNLOADING_FILE.
                if (e.toString().toLowerCase().contains("SocketTimeoutException".toLowerCase())) {
                    errorCode = "ERROR_SOCKET_TIME_OUT";
                } else {
                    errorCode = "ERROR_DOWNLOADING_FILE";
                }
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
            // publishProgress sends (count, total), but the callback takes (total, progress).
            // intValue() keeps only the low 32 bits, so values are exact only up to
            // Integer.MAX_VALUE bytes.
            callbacks.onProgress(values[1].intValue(), values[0].intValue());
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Any partial file is deleted asynchronously through FileManager, and the error then
            // carries the code as its message.
            if (errorCode != null) {
                if (fileManager.fileExists(OkHttpDownloadManager.this.directory() + "/" +  fileName)) {
                    fileManager.deleteFiles(Collections.singletonList(OkHttpDownloadManager.this.directory() + "/" + fileName))
                            .subscribe();
                }
                callbacks.onError(new Throwable(errorCode), totalSize);
            } else {
                // Without a code, success still requires the file to exist at exactly totalSize
                // bytes; 4000 bytes on disk against a declared 5000 reports an error.
                if (downloadedFile == null || !downloadedFile.exists() || !(downloadedFile.length() == totalSize)) {
                    if (fileManager.fileExists(OkHttpDownloadManager.this.directory() + "/" + fileName)) {
                        fileManager.deleteFiles(Collections.singletonList(OkHttpDownloadManager.this.directory() + "/" + fileName))
                                .subscribe();
                    }
                    callbacks.onError(new Throwable(), totalSize);
                    return;
                }
                callbacks.onComplete(directory(), fileName, mimeType, totalSize);
            }
        }
    }

    private String directory() {
        return directory;
    }
}
