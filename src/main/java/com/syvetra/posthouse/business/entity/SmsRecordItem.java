package com.syvetra.posthouse.business.entity;

/**
 * A row of the SMS record list; status is send, faild or return.
 */
public class SmsRecordItem {
    private String inform_id;
    private String topic_id;
    private String express_number;
    private String dh;
    private String user_phone;
    private String content;
    private String last_update_time;
    private String status;
    private String signed;
    private String signed_time;
    private String last_msg_content;
    private String last_msg_content_type;
    private String last_msg_time;
    private String cm_nr_flag;
    private boolean timeVisible;

    public String getInform_id() {
        return inform_id;
    }

    public void setInform_id(String inform_id) {
        this.inform_id = inform_id;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getExpress_number() {
        return express_number;
    }

    public void setExpress_number(String express_number) {
        this.express_number = express_number;
    }

    public String getDh() {
        return dh;
    }

    public void setDh(String dh) {
        this.dh = dh;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLast_update_time() {
        return last_update_time;
    }

    public void setLast_update_time(String last_update_time) {
        this.last_update_time = last_update_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSigned() {
        return signed;
    }

    public void setSigned(String signed) {
        this.signed = signed;
    }

    public String getSigned_time() {
        return signed_time;
    }

    public void setSigned_time(String signed_time) {
        this.signed_time = signed_time;
    }

    public String getLast_msg_content() {
        return last_msg_content;
    }

    public void setLast_msg_content(String last_msg_content) {
        this.last_msg_content = last_msg_content;
    }

    public String getLast_msg_content_type() {
        return last_msg_content_type;
    }

    public void setLast_msg_content_type(String last_msg_content_type) {
        this.last_msg_content_type = last_msg_content_type;
    }

    public String getLast_msg_time() {
        return last_msg_time;
    }

    public void setLast_msg_time(String last_msg_time) {
        this.last_msg_time = last_msg_time;
    }

    public String getCm_nr_flag() {
        return cm_nr_flag;
    }

    public void setCm_nr_flag(String cm_nr_flag) {
        this.cm_nr_flag = cm_nr_flag;
    }

    public boolean isTimeVisible() {
        return timeVisible;
    }

    public void setTimeVisible(boolean timeVisible) {
        this.timeVisible = timeVisible;
    }
}
