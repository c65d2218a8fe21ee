package com.syvetra.posthouse.react.modules.sms.bean;

/**
 * The SMS template picked on the React Native side.
 */
public class ReplyModel {
    private String tid;
    private String modelContent;
    private String title;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getModelContent() {
        return modelContent;
    }

    public void setModelContent(String modelContent) {
        this.modelContent = modelContent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
