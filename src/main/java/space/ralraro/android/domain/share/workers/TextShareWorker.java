/*
 * Contract for a worker that shares the content of a text sharable.
 */
package space.ralraro.android.domain.share.workers;

import space.ralraro.android.domain.share.sharable.TextSharable;

public interface TextShareWorker {
    
    public void shareText(TextSharable textSharable);
}
