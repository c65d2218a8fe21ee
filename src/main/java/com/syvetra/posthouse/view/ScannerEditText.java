/*
 * Edit text for barcode scanner input. When GunManager reports gun mode, the input method is given
 * a ScannerInputConnection, which turns committed text into key events sent back to this view
 * instead of editing the text directly. Otherwise the standard connection is used. The scanning
 * flag, read through isScanning and set through setScanner, is cleared by every setText call, so
 * it stays false after a programmatic set until setScanner(true). A watcher logs each change
 * together with the flag.
 */
package com.syvetra.posthouse.view;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import com.syvetra.posthouse.util.gunutils.GunManager;
import com.logging.core.LogPrinter;

/**
 * Description: 扫描输入框,可以实现扫码枪直接扫描获取内容
 */
public class ScannerEditText extends AppCompatEditText {

    /**
     * Field initializers run after the superclass constructor, so a setText made during that
     * constructor is overwritten and the flag starts true.
     */
    private boolean scanning = true;

    public ScannerEditText(Context context) {
        this(context, null);
    }

    public ScannerEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ScannerEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Logs the full new text and the flag on each change.
                LogPrinter.e("changed" + s.toString() + "  isscan:" + scanning);
                if (count > 1 && scanning) {
                    scanning = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogPrinter.e("after" + s.toString() + "  isscan:" + scanning);
            }
        });
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setScanner(boolean scanner) {
        this.scanning = scanner;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Gun mode is read only when a connection is created, so a mode change applies to the next
        // connection this view hands out.
        return GunManager.getInstance().isGunMode() ? new ScannerInputConnection(this) : super.onCreateInputConnection(outAttrs);
    }

    @Override
    public void setText(final CharSequence text, BufferType type) {
        // Cleared before super.setText, so watchers fired by this set already see false.
        scanning = false;
        super.setText(text, type);
    }

    /**
     * 扫码枪模式下的输入连接：提交的文本转换为按键事件发送
     */
    public class ScannerInputConnection extends BaseInputConnection {
        private static final boolean DEBUG = false;
        private static final String TAG = "EditableInputConnection";
        private final TextView textView;
        private Object[] pendingEvents;
        private KeyCharacterMap keyCharacterMap;

        public ScannerInputConnection(TextView textView) {
            // The true argument makes this a full editor, so BaseInputConnection edits the
            // Editable returned by getEditable.
            super(textView, true);
            this.textView = textView;
        }

        @Override
        public Editable getEditable() {
            // The view's own text is returned, so the composing and flush steps act on the field's
            // real content; null if there is no view.
            TextView tv = this.textView;
            return tv != null ? tv.getEditableText() : null;
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // Puts the text into the field, then flushEditable resends the field's content as key
            // events and empties it. True is returned even when there is no editable.
            replaceComposingText(text, newCursorPosition);
            flushEditable();
            return true;
        }

        /**
         * Empty text sends nothing. A single character becomes the key events the virtual keyboard
         * map gives for it. When the map has none, or the text is longer, one event carrying the
         * whole string is sent. Either way the editable is cleared afterwards. Because the whole
         * field is read, text already present before the commit is included in what gets sent.
         */
        private void flushEditable() {
            Editable editable = getEditable();
            if (editable != null) {
                int length = editable.length();
                if (length != 0) {
                    if (length == 1) {
                        if (keyCharacterMap == null)
                            keyCharacterMap = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
                        char[] charBuffer = new char[1];
                        editable.getChars(0, 1, charBuffer, 0);

                        KeyEvent[] events = keyCharacterMap.getEvents(charBuffer);
                        if (events != null) {
                            for (int i = 0; i < events.length; i++) {
                                sendKeyEvent(events[i]);
                            }
                            editable.clear();
                            return;
                        }
                    }
                    // This constructor builds an event that carries a character string rather than
                    // a key code, stamped with the uptime clock, with flags 0.
                    KeyEvent keyEvent = new KeyEvent(SystemClock.uptimeMillis(),
                            editable.toString(),
                            KeyCharacterMap.VIRTUAL_KEYBOARD,
                            0);
                    sendKeyEvent(keyEvent);
                    editable.clear();
                }
            }
        }

        /**
         * Replaces the composing region, or the selection when there is none, with the text. The
         * work runs inside a batch edit so the changes reach the editor as one update.
         */
        private void replaceComposingText(CharSequence text, int newCursorPosition) {
            Editable content = getEditable();
            if (content != null) {
                beginBatchEdit();
                int start = getComposingSpanStart(content);
                int end = getComposingSpanEnd(content);
                // The span ends can come back reversed; they are swapped so start is not after
                // end.
                if (end < start) {
                    final int tmp = start;
                    start = end;
                    end = tmp;
                }
                // -1 means there is no composing span. The selection is used instead, with
                // negatives raised to 0, so with no selection the text goes in at 0.
                if (start == -1 || end == -1) {
                    start = Selection.getSelectionStart(content);
                    end = Selection.getSelectionEnd(content);
                    if (start < 0) {
                        start = 0;
                    }
                    if (end < 0) {
                        end = 0;
                    }
                    if (end < start) {
                        int tmp = start;
                        start = end;
                        end = tmp;
                    }
                } else {
                    // An existing composing region is replaced as plain text, so its spans are
                    // dropped first.
                    removeComposingSpans(content);
                }
                // Positive positions count from the end of the replaced range and others from its
                // start. Replacing 2..5 with 1 puts the cursor at 5, and with 0 at 2.
                if (newCursorPosition > 0) {
                    newCursorPosition = end - 1 + newCursorPosition;
                } else {
                    newCursorPosition = start + newCursorPosition;
                }
                if (newCursorPosition < 0) {
                    newCursorPosition = 0;
                }
                if (newCursorPosition > content.length()) {
                    newCursorPosition = content.length();
                }
                // The cursor is clamped and set before the replace, so it is measured against the
                // content as it was before the new text went in.
                Selection.setSelection(content, newCursorPosition);
                content.replace(start, end, text);
                endBatchEdit();
            }
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Events whose input device is named exkeypad, in any case, are dropped and reported
            // as not sent; all others go to BaseInputConnection.
            if ("exkeypad".equalsIgnoreCase(event.getDevice().getName())) {
                return false;
            }
            return super.sendKeyEvent(event);
        }
    }
}
