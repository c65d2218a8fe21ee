package com.syvetra.posthouse.business.entity;

/**
 * Tells the out-library camera which mode to use.
 */
public class EventBusOutLibraryCameraType {
    private int type;

    public EventBusOutLibraryCameraType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
