// Stand-in: picture picker (see README).
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
