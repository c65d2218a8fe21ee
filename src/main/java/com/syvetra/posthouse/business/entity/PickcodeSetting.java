package com.syvetra.posthouse.business.entity;

/**
 * A pick-code rule as the settings list shows it.
 */
public class PickcodeSetting {
    private String title;
    private String example;
    private String desc;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
