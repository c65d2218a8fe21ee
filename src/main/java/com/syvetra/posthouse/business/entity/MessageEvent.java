package com.syvetra.posthouse.business.entity;

import android.content.Intent;

/**
 * An EventBus message between the template screens and the home screen: type 1 refresh (or
 * close), 2 update (the intent carries the edited template), 3 reload.
 */
public class MessageEvent {
    public int type;
    private String msg;
    private Intent intent;

    public MessageEvent(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public void putIntent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
