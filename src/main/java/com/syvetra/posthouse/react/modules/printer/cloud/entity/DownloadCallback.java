package com.syvetra.posthouse.react.modules.printer.cloud.entity;

/**
 * The end of a batch of print-image downloads (codes: BitmapDownUtils.CODE_*).
 */
public interface DownloadCallback {
    void success();

    void error(int code, String msg);
}
