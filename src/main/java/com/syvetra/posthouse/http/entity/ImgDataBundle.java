package com.syvetra.posthouse.http.entity;

import java.io.File;

/**
 * One image file sent along with a form post.
 */
public class ImgDataBundle {
    private File compressFile;

    public File getCompressFile() {
        return compressFile;
    }

    public void setCompressFile(File compressFile) {
        this.compressFile = compressFile;
    }
}
