package com.syvetra.posthouse.util.gunutils.listener;

/**
 * A code read by the Bluetooth scan gun.
 */
public interface OnGunScanListener {
    void onScan(String barcode);
}
