// Stand-in: picture picker over the system gallery and camera (see README).
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
