/*
 * Generic server reply envelope, bound by Jackson with unknown JSON fields skipped, carrying a
 * status code, message, typed payload and an sname string.
 */
package com.syvetra.posthouse.http.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Response<T> {
    public int code;
    public String msg;
    public T data;
    public String sname;

    @Override
    public String toString() {
        return "Response{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", sname='" + sname + '\'' +
                '}';
    }

    /**
     * Zero is the only success code; any other value, negative included, counts as failure.
     */
    public boolean isSuccess() {
        return code == 0;
    }
}
