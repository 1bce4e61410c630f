/*
 * Captures a MIME type, a directory and a list of file paths, and create builds a
 * MediaListSharable view over them.
 */
package space.ralraro.android.domain.model;

import java.util.ArrayList;
import java.util.List;

import space.ralraro.android.domain.share.sharable.MediaListSharable;

public class MediaListSharableCreator {

    private String mime;
    private String dirPath;
    private ArrayList<String> filePathList;

    public MediaListSharableCreator(String mime, String dirPath,  ArrayList<String> filePathList) {
        this.mime = mime;
        this.dirPath = dirPath;
        this.filePathList = filePathList;
    }

    /**
     * Each call returns a new anonymous object that reads this creator's fields. getFilesNames
     * hands back the very list passed to the constructor, not a copy, so later changes to that
     * list show through.
     */
    public MediaListSharable create() {
        return new MediaListSharable() {

            public List<String> getFilesNames() {
                return filePathList;
            }

            @Override
            public String getMime() {
                return mime;
            }

            public String getDirPath() {
                return dirPath;
            }
        };
    }

}
