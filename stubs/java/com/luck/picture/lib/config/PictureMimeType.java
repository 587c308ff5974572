// Stand-in: picture picker over the system gallery and camera (see README).
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }
}
