/*
 * Holds an account's cm_id and concat_name for serialization.
 */
package com.syvetra.posthouse.business.entity;

import java.io.Serializable;

public class AccountBelong implements Serializable {

    private String cm_id;
    private String concat_name;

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
}
