package com.syvetra.posthouse.business.entity;

/**
 * A cell of the scan-mode grid.
 */
public class TableDataItem {
    private String content;
    private String desc;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
