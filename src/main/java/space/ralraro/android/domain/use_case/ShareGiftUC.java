/*
 * Routes a gift to the share worker that matches its type. Null or invalid gifts are dropped.
 * Image, gif and video gifts become a media sharable built from the gift, a root and a file name,
 * which goes with the text to the media worker. Advertisement gifts become a text sharable for the
 * text worker.
 */
package space.ralraro.android.domain.use_case;

import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.model.MediaSharableCreator;
import space.ralraro.android.domain.model.TextSharableCreator;
import space.ralraro.android.domain.share.sharable.MediaSharable;
import space.ralraro.android.domain.share.sharable.TextSharable;
import space.ralraro.android.domain.share.workers.MediaListShareWorker;
import space.ralraro.android.domain.share.workers.MediaShareWorker;
import space.ralraro.android.domain.share.workers.TextShareWorker;

public class ShareGiftUC {

    public TextShareWorker textShareWorker;
    public MediaShareWorker mediaShareWorker;

    public ShareGiftUC(TextShareWorker textShareWorker, MediaShareWorker mediaShareWorker,
                       MediaListShareWorker mediaListShareWorker) {
        this.textShareWorker = textShareWorker;
        this.mediaShareWorker = mediaShareWorker;
    }

    public void shareGift(Gift gift, String text, String root, String fileName) {
        // Validity is checked first so neither creator below ever receives a null or invalid gift.
        if (gift == null || !gift.isValid()) {
            return;
        }

        // Any other type, html included, matches no case and nothing is shared.
        switch (gift.getGiftType()) {
            case "image":
            case "gif":
            case "video":
                MediaSharable mediaSharable = new MediaSharableCreator(gift, root, fileName).create();
                mediaShareWorker.shareMedia(mediaSharable, text);
                break;
            case "advertisement":
                TextSharable textSharable = new TextSharableCreator(gift).create();
                textShareWorker.shareText(textSharable);
                break;
        }
    }
}
