/*
 * Plain holder for two strings, the reply type noted on its field and sName, reachable through
 * public fields as well as through getters and setters.
 */
package com.syvetra.posthouse.http.entity;

public class ResponseExtra {
   public String jsonType; // 反参类型
   public String sName;

    @Override
    public String toString() {
        return "ResponseExtra{" +
                "jsonType='" + jsonType + '\'' +
                ", sName='" + sName + '\'' +
                '}';
    }

    public String getJsonType() {
        return jsonType;
    }

    public void setJsonType(String jsonType) {
        this.jsonType = jsonType;
    }

    /**
     * The accessor pair keeps the field's lower-case s, so it is getsName and setsName.
     */
    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }
}
