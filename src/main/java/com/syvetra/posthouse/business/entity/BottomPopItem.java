package com.syvetra.posthouse.business.entity;

/**
 * An entry of the bottom brand/belonging list: text, icon file name and tag (the brand id).
 */
public class BottomPopItem {
    private String content;
    private String icon;
    private String tag;
    private boolean choosed;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
