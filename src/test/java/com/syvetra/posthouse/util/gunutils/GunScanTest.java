package com.syvetra.posthouse.util.gunutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;

import com.syvetra.posthouse.util.gunutils.listener.OnGunScanListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GunScanTest {

    @Test
    public void keyPressesOfTheGunBecomeOneCodeEndedByEnter() {
        final List<String> codes = new ArrayList<>();
        EditText waybill = new EditText(RuntimeEnvironment.getApplication());
        GunManager.Scanner scanner = GunManager.getInstance().getScanner();
        scanner.setOnScanListener(new OnGunScanListener() {
            @Override
            public void onScan(String barcode) {
                codes.add(barcode);
            }
        });
        GunInputUtils.focusWaybillInput(waybill);
        // not scanning: the keys are the field's own
        type(waybill, "12\n");
        assertTrue(codes.isEmpty());

        scanner.startScan();
        assertTrue(GunManager.getInstance().isGunMode());
        type(waybill, "YT9988776655\nSF1\n");
        assertEquals(2, codes.size());
        assertEquals("YT9988776655", codes.get(0));
        assertEquals("SF1", codes.get(1));

        // in gun mode ScannerEditText replays the input method's text as one multi-character key event
        waybill.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "JT5566", KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
        type(waybill, "\n");
        scanner.stopScan();
        assertEquals("JT5566", codes.get(2));
    }

    private static void type(EditText field, String keys) {
        KeyCharacterMap map = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
        for (KeyEvent event : map.getEvents(keys.toCharArray())) {
            field.dispatchKeyEvent(event);
        }
    }
}
