package com.syvetra.posthouse.business.entity;

/**
 * A cell of the home grid: icon and label.
 */
public class HomeItem {
    private int drawableId;
    private String name;

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
