/*
 * Marker for sharable media lists; adds nothing beyond Sharable's MIME type.
 */
package space.ralraro.android.domain.share.sharable;

public interface MediaListSharable extends Sharable {
    
}
