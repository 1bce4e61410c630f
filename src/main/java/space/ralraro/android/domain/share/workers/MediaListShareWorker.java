/*
 * Worker contract for sharing media lists; it declares no methods yet.
 */
package space.ralraro.android.domain.share.workers;

public interface MediaListShareWorker {
    
}
