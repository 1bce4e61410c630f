/*
 * Sharable media: its text and MIME plus the directory and file name that locate it.
 */
package space.ralraro.android.domain.share.sharable;

public interface MediaSharable extends TextSharable {

    String getDirPath();

    String getFileName();
}
