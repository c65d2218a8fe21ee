/*
 * Serializable holder of a reply's code, message and typed data; it defines no success check.
 */
package com.syvetra.posthouse.http.okgo;

import java.io.Serializable;

/**
 * <p>描述：简易的服务器返回数据封装，使用 code 作为最外层的提示</p>
 */
public class OkGoResponse<T> implements Serializable {
	
    private static final long serialVersionUID = 5213230387175987834L;
    
	public int code;
	public String msg;
    public T data;
}
