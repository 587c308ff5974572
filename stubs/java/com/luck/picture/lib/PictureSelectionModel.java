// Stand-in: picture picker over the system gallery and camera (see README).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.engine.ImageEngine;

public class PictureSelectionModel {

    private final Activity activity;
    private final Intent intent;

    PictureSelectionModel(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public PictureSelectionModel loadImageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        return this;
    }

    public PictureSelectionModel minSelectNum(int min) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        return this;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
