package com.syvetra.posthouse.business.entity;

/**
 * A province, city or district of the address picker; the wheel shows its name.
 */
public class AreaItem {
    private String id;
    private String name;

    @Override
    public String toString() {
        return name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
