/*
 * Holds one message of a message record: who spoke, the content and its type, its time, and the
 * IVR call's status, message and user input. It also carries a voice length and a failure note.
 * The class has no logic beyond its getters and setters and is Serializable, so it can be passed
 * whole between components.
 */
package com.syvetra.posthouse.business.entity;

import java.io.Serializable;

public class SmsRecordDetailItem implements Serializable {
    private String message_id;
    /**
     * speaker_role, speaker_id and speaker_phone together identify the sender of this message.
     */
    private String speaker_role;
    private String speaker_id;
    private String speaker_phone;
    private String content_type;
    private String content;
    /**
     * A long, not a formatted string; it reads as 0 when the source gave no value.
     */
    private long speak_time;
    /**
     * The ivr_status, ivr_status_msg and ivr_user_input fields are kept as raw strings, with no
     * check of their values.
     */
    private String ivr_status;
    private String ivr_status_msg;
    private String ivr_user_input;
    /**
     * Reads as 0 when unset, the same as an item with no voice.
     */
    private int voice_length;
    /**
     * Null unless the source gave a failure note.
     */
    private String fail_note;

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getSpeaker_role() {
        return speaker_role;
    }

    public void setSpeaker_role(String speaker_role) {
        this.speaker_role = speaker_role;
    }

    public String getSpeaker_id() {
        return speaker_id;
    }

    public void setSpeaker_id(String speaker_id) {
        this.speaker_id = speaker_id;
    }

    public String getSpeaker_phone() {
        return speaker_phone;
    }

    public void setSpeaker_phone(String speaker_phone) {
        this.speaker_phone = speaker_phone;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIvr_status() {
        return ivr_status;
    }

    public void setIvr_status(String ivr_status) {
        this.ivr_status = ivr_status;
    }

    public String getIvr_status_msg() {
        return ivr_status_msg;
    }

    public void setIvr_status_msg(String ivr_status_msg) {
        this.ivr_status_msg = ivr_status_msg;
    }

    public String getIvr_user_input() {
        return ivr_user_input;
    }

    public void setIvr_user_input(String ivr_user_input) {
        this.ivr_user_input = ivr_user_input;
    }

    public int getVoice_length() {
        return voice_length;
    }

    public void setVoice_length(int voice_length) {
        this.voice_length = voice_length;
    }

    public long getSpeak_time() {
        return speak_time;
    }

    public void setSpeak_time(long speak_time) {
        this.speak_time = speak_time;
    }

    public String getFail_note() {
        return fail_note;
    }

    public void setFail_note(String fail_note) {
        this.fail_note = fail_note;
    }
}
