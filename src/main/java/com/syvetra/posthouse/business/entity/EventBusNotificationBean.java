package com.syvetra.posthouse.business.entity;

import java.util.Map;

/**
 * A sticky EventBus notice from the React Native side: a name and its values.
 */
public class EventBusNotificationBean {
    private String name;
    private Map value;

    public EventBusNotificationBean() {
    }

    public EventBusNotificationBean(String name, Map value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map getValue() {
        return value;
    }

    public void setValue(Map value) {
        this.value = value;
    }
}
