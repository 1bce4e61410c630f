/*
 * Sharable that carries a text body along with its MIME type.
 */
package space.ralraro.android.domain.share.sharable;

public interface TextSharable extends Sharable {

    String getText();
}
