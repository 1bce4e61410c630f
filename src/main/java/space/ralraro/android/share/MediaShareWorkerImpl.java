/*
 * Shares one stored media file through the system chooser, optionally with text. The file is
 * copied into a tmp folder under the app cache, turned into a FileProvider content URI and sent
 * with ACTION_SEND. The original file is left where it was.
 */
package space.ralraro.android.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

import space.ralraro.android.R;
import space.ralraro.android.data.files.FileManager;
import space.ralraro.android.domain.share.sharable.MediaSharable;
import space.ralraro.android.domain.share.workers.MediaShareWorker;

public class MediaShareWorkerImpl
        extends ContextShareWorker
        implements MediaShareWorker
{
    /**
     * Declared as the domain interface but holding the data-layer implementation; used here to
     * clear the tmp folder and to copy the file.
     */
    public space.ralraro.android.domain.FileManager fileManager = new FileManager();

    public MediaShareWorkerImpl(Context context) {
        super(context);
    }

    @Override
    public void shareMedia(MediaSharable data, String text) {
        // If the data, its file name or its folder is null, nothing is shared and no error is
        // reported.
        if((data != null) && (data.getFileName() != null) && (data.getDirPath() != null)){

            File tmpDir = new File(context.getCacheDir().getPath() + "/tmp/");
            // The tmp folder is deleted and created again before each share, so files from earlier
            // shares are not kept there.
            if(tmpDir.exists())
                fileManager.deleteFile(tmpDir);
            tmpDir.mkdir();
            File shareFile = new File(tmpDir, data.getFileName());


            File sourceFile = new File(data.getDirPath(), data.getFileName());
            try {
                // The source file stays in its directory after sharing.
                fileManager.copyFile(sourceFile, shareFile);

                // The authority must match a FileProvider declared for this app; the URI points at
                // the cache copy, not at the source file.
                Uri contentUri = FileProvider.getUriForFile(context, "space.ralraro.android.fileprovider", shareFile);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // Lets the receiving app read the content URI without needing its own storage
                // permission.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (text != null) {
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                }

                // When a URI exists, its MIME type is set after text/plain and replaces it, while
                // the text extra stays in the intent.
                if (contentUri != null) {
                    final String mime = context.getContentResolver().getType(contentUri);
                    shareIntent.setType(mime);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                }

                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_title)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
