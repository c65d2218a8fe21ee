/*
 * Unchecked exception, an IllegalStateException, that can carry the OkGoResponse behind a failed
 * call; the response is attached through the two-argument constructor or the setter and stays null
 * otherwise.
 */
package com.syvetra.posthouse.http.okgo;

public class OkGoApiException extends IllegalStateException {

	private static final long serialVersionUID = -8656273517126385043L;
	
	/**
	 * Held as the raw OkGoResponse type, so a response with any payload type can be attached.
	 */
	private OkGoResponse mSimpleResponse;

    public OkGoResponse getSimpleResponse() {
        return mSimpleResponse;
    }

    public void setSimpleResponse(OkGoResponse mSimpleResponse) {
        this.mSimpleResponse = mSimpleResponse;
    }

    public OkGoApiException() {
        super();
    }

    public OkGoApiException(String detailMessage) {
        super(detailMessage);
    }

    public OkGoApiException(String detailMessage, OkGoResponse simpleResponse) {
        super(detailMessage);
        mSimpleResponse = simpleResponse;
    }
}
