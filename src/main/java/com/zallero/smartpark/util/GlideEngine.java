package com.zallero.smartpark.util;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * 图片选择器的图片加载引擎
 */
public class GlideEngine implements ImageEngine {

    public static GlideEngine createGlideEngine() {
        return new GlideEngine();
    }
}
