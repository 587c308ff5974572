/*
 * Write-only list of file strings, read back only through serialization.
 */
package com.zallero.smartpark.webbean;

import java.util.List;

public class JsPictureBean {

    private List<String> files;

    public void setFiles(List<String> files) {
        this.files = files;
    }
}
