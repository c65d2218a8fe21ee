/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud; not served by any registry): an
 * engine error with its code (e.g. 10118 no speech, 20001 network, 20006 no microphone).
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        super(description + "(错误码:" + errorCode + ")");
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return description;
    }
}
