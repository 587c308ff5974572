// Stand-in: picture picker (see README).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.Collections;
import java.util.List;

public class PictureSelector {

    private final Activity activity;
    private Intent intent;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * Ignores mimeType; opens the system image picker, not the library's gallery.
     */
    public PictureSelector openGallery(int mimeType) {
        intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        return this;
    }

    public PictureSelector openCamera(int mimeType) {
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        return this;
    }

    /**
     * This and the following settings are ignored.
     */
    public PictureSelector loadImageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelector maxSelectNum(int max) {
        return this;
    }

    public PictureSelector minSelectNum(int min) {
        return this;
    }

    public PictureSelector imageSpanCount(int count) {
        return this;
    }

    public PictureSelector compress(boolean compress) {
        return this;
    }

    public PictureSelector selectionMode(int mode) {
        return this;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Always one item, from the result URI's path.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        return Collections.singletonList(new LocalMedia(data.getData().getPath()));
    }
}
