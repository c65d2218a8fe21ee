package com.syvetra.posthouse.util.gunutils;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Input fields while the scan gun types into them: no soft keyboard, and the waybill field hands
 * the gun's key presses to the scanner.
 */
public class GunInputUtils {

    private static final View.OnKeyListener GUN_KEYS = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return GunManager.getInstance().getScanner().onKeyEvent(event);
        }
    };

    /** No field under root opens the soft keyboard on focus. */
    public static void disableSoftInput(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setShowSoftInputOnFocus(false);
            } else if (child instanceof ViewGroup) {
                disableSoftInput((ViewGroup) child);
            }
        }
    }

    /** The gun's next scan goes through the waybill field to the scanner. */
    public static void focusWaybillInput(EditText waybill) {
        waybill.setOnKeyListener(GUN_KEYS);
        waybill.requestFocus();
    }

    /** The gun types the phone number itself: into the phone field, or its last digits when the phone field is locked. */
    public static void focusPhoneInputs(EditText phoneLast, EditText phone) {
        (phone.isEnabled() ? phone : phoneLast).requestFocus();
    }
}
