/*
 * Shares a piece of text through the system chooser, with the MIME type taken from the sharable.
 */
package space.ralraro.android.share;

import android.content.Context;
import android.content.Intent;

import space.ralraro.android.R;
import space.ralraro.android.domain.share.sharable.TextSharable;
import space.ralraro.android.domain.share.workers.TextShareWorker;

public class TextShareWorkerImpl
        extends ContextShareWorker
        implements TextShareWorker {
    public TextShareWorkerImpl(Context context) {
        super(context);
    }

    @Override
    public void shareText(TextSharable data) {
        // Null or empty text shares nothing; the type comes from getMime rather than a fixed
        // text/plain.
        if((data != null) && (data.getText() != null) && (!data.getText().isEmpty())) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(data.getMime());
            share.putExtra(Intent.EXTRA_TEXT, data.getText());

            context.startActivity(Intent.createChooser(share, context.getString(R.string.share_title)));
        }
    }
}
