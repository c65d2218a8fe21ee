package com.syvetra.posthouse.business.entity;

/**
 * The signed-in station account as the login call returns it (the JSON keys are the property
 * names); UserUtils keeps it as JSON. id keys the local scan rows, cm_id is the shop id.
 */
public class LoginUserInfo {
    private String id;
    private String cm_id;
    private String concat_name;
    private String concat_phone;
    private String concat_area;
    private String concat_location;
    private String inn_name;
    private String start_time;
    private String end_time;
    private String is_slave;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCm_id() {
        return cm_id;
    }

    public void setCm_id(String cm_id) {
        this.cm_id = cm_id;
    }

    public String getConcat_name() {
        return concat_name;
    }

    public void setConcat_name(String concat_name) {
        this.concat_name = concat_name;
    }

    public String getConcat_phone() {
        return concat_phone;
    }

    public void setConcat_phone(String concat_phone) {
        this.concat_phone = concat_phone;
    }

    public String getConcat_area() {
        return concat_area;
    }

    public void setConcat_area(String concat_area) {
        this.concat_area = concat_area;
    }

    public String getConcat_location() {
        return concat_location;
    }

    public void setConcat_location(String concat_location) {
        this.concat_location = concat_location;
    }

    public String getInn_name() {
        return inn_name;
    }

    public void setInn_name(String inn_name) {
        this.inn_name = inn_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getIs_slave() {
        return is_slave;
    }

    public void setIs_slave(String is_slave) {
        this.is_slave = is_slave;
    }
}
