package com.syvetra.posthouse.business.activity.sendsms.bean;

/**
 * A sign name in the indexed sign list; top marks an entry kept above the letter sections.
 */
public class SmsSignItem {
    private final String name;
    private final boolean top;

    public SmsSignItem(String name, boolean top) {
        this.name = name;
        this.top = top;
    }

    public String getName() {
        return name;
    }

    public boolean isTop() {
        return top;
    }
}
