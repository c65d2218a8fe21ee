package com.common.nativepackage.modules.speech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses an iFlytek dictation (iat) result: {"sn":1,"ls":false,"ws":[{"cw":[{"w":"幺三八"}]},...]}.
 * The text is the first candidate word of each segment, joined in order.
 */
public class RecognitionResultParser {

    /** Returns the words read before a malformed part, or "" for text that is not a result. */
    public static String parseResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
