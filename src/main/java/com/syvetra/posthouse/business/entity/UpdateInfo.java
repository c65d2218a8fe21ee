package com.syvetra.posthouse.business.entity;

import java.io.Serializable;

/**
 * An app update: isPatch 1 marks a patch, 0 a full package.
 */
public class UpdateInfo implements Serializable {
    private int isPatch;
    private String url;
    private String apkMD5;
    private String content;

    public int getIsPatch() {
        return isPatch;
    }

    public void setIsPatch(int isPatch) {
        this.isPatch = isPatch;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getApkMD5() {
        return apkMD5;
    }

    public void setApkMD5(String apkMD5) {
        this.apkMD5 = apkMD5;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
