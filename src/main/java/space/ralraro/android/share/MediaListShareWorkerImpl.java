/*
 * Joins the media list share interface to a worker that holds a context; it adds nothing beyond
 * storing that context.
 */
package space.ralraro.android.share;

import android.content.Context;

import space.ralraro.android.domain.share.workers.MediaListShareWorker;

public class MediaListShareWorkerImpl
    extends ContextShareWorker
    implements MediaListShareWorker
{
    public MediaListShareWorkerImpl(Context context) {
        super(context);
    }
}
