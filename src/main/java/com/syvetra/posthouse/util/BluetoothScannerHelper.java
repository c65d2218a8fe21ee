package com.syvetra.posthouse.util;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.syvetra.posthouse.util.gunutils.GunManager;
import com.syvetra.posthouse.util.gunutils.listener.OnGunScanListener;

/**
 * The Bluetooth scan gun of a screen. The gun pairs as a keyboard, so its scans arrive as key
 * events; the screen passes them here from dispatchKeyEvent, and each code ended by Enter goes to
 * the listener as a scanned waybill.
 */
public class BluetoothScannerHelper {

    private final GunManager.Scanner scanner = new GunManager.Scanner();
    private BluetoothScannerListener listener;

    public BluetoothScannerHelper(BluetoothScannerListener listener) {
        this.listener = listener;
        scanner.setOnScanListener(new OnGunScanListener() {
            @Override
            public void onScan(String code) {
                if (BluetoothScannerHelper.this.listener != null) {
                    BluetoothScannerHelper.this.listener.onWaybillScanned(code);
                }
            }
        });
        scanner.startScan();
    }

    /** Whether a scan gun is paired (and Bluetooth on). */
    public boolean isScannerConnected() {
        return GunManager.getInstance().isConnected();
    }

    public boolean hasScanner() {
        return isScannerConnected();
    }

    /**
     * Whether the key comes from the gun: a hardware key (not the soft keyboard) that a scan is made
     * of, while a gun is paired.
     */
    public boolean isScannerEvent(KeyEvent event) {
        return listener != null && event.getDeviceId() != KeyCharacterMap.VIRTUAL_KEYBOARD
                && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getUnicodeChar() != 0)
                && isScannerConnected();
    }

    public boolean isScanKey(KeyEvent event) {
        return isScannerEvent(event);
    }

    public void handleKeyEvent(KeyEvent event) {
        scanner.onKeyEvent(event);
    }

    /** Stops delivering scans. */
    public void release() {
        scanner.stopScan();
        listener = null;
    }

    public void close() {
        release();
    }

    public interface BluetoothScannerListener {
        void onWaybillScanned(String waybill);

        /** A message of the gun's connection; screens that show none keep the default. */
        default void onBluetoothMessage(String message) {
        }
    }
}
