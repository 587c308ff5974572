// Stand-in: picture picker (see README).
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String compressPath;

    /**
     * Path is kept unchanged as compressPath.
     */
    public LocalMedia(String path) {
        compressPath = path;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
