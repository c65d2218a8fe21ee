package com.syvetra.posthouse.util;

import java.util.ArrayList;

/**
 * Splits pasted waybill numbers, separated by commas (",", "，") or white space, into a list.
 */
public class TextSplitUtil {
    public static ArrayList<String> split(String text) {
        ArrayList<String> parts = new ArrayList<>();
        if (text != null) {
            for (String part : text.split("[,，\\s]+")) {
                if (!part.isEmpty()) {
                    parts.add(part);
                }
            }
        }
        return parts;
    }
}
