/*
 * Serializable factory that turns a Gift, a directory and a file name into a MediaSharable.
 */
package space.ralraro.android.domain.model;

import java.io.Serializable;

import space.ralraro.android.domain.share.sharable.MediaSharable;

public class MediaSharableCreator implements Serializable {

    private Gift gift;
    private String fileName;
    private String dirPath;

    /**
     * The directory parameter comes before the file name, which is the reverse of the field
     * declaration order.
     */
    public MediaSharableCreator(Gift gift, String dirPath, String fileName) {
        this.gift = gift;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /**
     * The MIME type and text are delegated to the gift each time they are read, while the file
     * name and directory come from this creator. Each call builds a new anonymous instance.
     */
    public MediaSharable create() {
        return new MediaSharable() {

            @Override
            public String getMime() {
                return gift.getMimeType();
            }

            @Override
            public String getText() {
                return gift.getText();
            }

            @Override
            public String getFileName() {
                return fileName;
            }

            @Override
            public String getDirPath() {
                return dirPath;
            }
        };
    }

}
