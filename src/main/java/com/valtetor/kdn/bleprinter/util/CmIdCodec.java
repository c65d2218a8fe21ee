package com.valtetor.kdn.bleprinter.util;

/**
 * The text form of shop ids (cm_id), customer fields and sign names as they are stored and shown.
 * Values are kept in the form the server gives them: every variant hands the text back unchanged
 * and turns null into "". So a row stored under encode(cm_id) is found again by a query that uses
 * decode(cm_id) or convert(cm_id), and a name stored with encode reads back with decode.
 */
public final class CmIdCodec {
    private CmIdCodec() {
    }

    public static String encode(String text) {
        return text == null ? "" : text;
    }

    public static String decode(String text) {
        return encode(text);
    }

    public static String convert(String text) {
        return encode(text);
    }

    public static String transform(String text) {
        return encode(text);
    }

    public static String format(String text) {
        return encode(text);
    }

    public static String formatText(String text) {
        return encode(text);
    }
}
