/*
 * Contract for a worker that shares one media item with accompanying text.
 */
package space.ralraro.android.domain.share.workers;

import space.ralraro.android.domain.share.sharable.MediaSharable;

public interface MediaShareWorker {

    public void shareMedia(MediaSharable mediaSharable, String text);
}
