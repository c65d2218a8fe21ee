package com.syvetra.posthouse.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a typed pick code to the app's pick code form (the one PickCodeActivity's input filter
 * applies): letters are upper-cased; a code is CJK ideographs, letters and digits, and after its
 * first character also "_" and "-". Other characters are dropped; the cursor stays after the
 * same text.
 */
public class PickCodeTextWatcher implements TextWatcher {

    private final EditText target;

    public PickCodeTextWatcher(EditText target) {
        this.target = target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        int cursor = target.getSelectionEnd();
        StringBuilder code = new StringBuilder();
        int newCursor = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean allowed = (c >= '\u4e00' && c <= '\u9fa5') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                    || (c >= '0' && c <= '9') || (code.length() > 0 && (c == '_' || c == '-'));
            if (allowed) {
                code.append(Character.toUpperCase(c));
            }
            if (i < cursor) {
                newCursor = code.length();
            }
        }
        if (!code.toString().equals(text)) {
            // the replace comes back here once, with nothing left to change
            s.replace(0, s.length(), code);
            target.setSelection(Math.min(newCursor, code.length()));
        }
    }
}
