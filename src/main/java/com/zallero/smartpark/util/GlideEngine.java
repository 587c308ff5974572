/*
 * createGlideEngine returns a new instance on each call; nothing is cached.
 */
package com.zallero.smartpark.util;

import com.luck.picture.lib.engine.ImageEngine;

public class GlideEngine implements ImageEngine {

    public static GlideEngine createGlideEngine() {
        return new GlideEngine();
    }
}
