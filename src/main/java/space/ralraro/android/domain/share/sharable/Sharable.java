/*
 * Root of the sharable types; every sharable reports a MIME type string.
 */
package space.ralraro.android.domain.share.sharable;

public interface Sharable {
    String getMime();
}
