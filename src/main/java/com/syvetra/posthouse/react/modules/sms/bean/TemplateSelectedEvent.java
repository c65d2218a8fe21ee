package com.syvetra.posthouse.react.modules.sms.bean;

/**
 * A template picked on the React Native side: eventType 1 carries a ReplyModel (SMS), 2 a
 * ReadableMap of the voice template (title, voiceLength, path, ivid).
 */
public class TemplateSelectedEvent {
    private int eventType;
    private Object eventData;

    public TemplateSelectedEvent(int eventType, Object eventData) {
        this.eventType = eventType;
        this.eventData = eventData;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public Object getEventData() {
        return eventData;
    }

    public void setEventData(Object eventData) {
        this.eventData = eventData;
    }
}
