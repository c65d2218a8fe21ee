package com.valtetor.kdn.bleprinter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

/**
 * Builds the printer handle for a device whose name starts with a supported model prefix;
 * returns null for any other device. Connect results are posted to the handler (main looper when
 * null).
 */
public final class BlePrinterFactory {
    static final String[] MODELS = {"QR", "XT", "ZTO", "KDH6", "KM", "L3", "JLP", "HM", "BTP", "HDT3"};

    private BlePrinterFactory() {
    }

    public static BlePrinter create(BluetoothDevice device, Activity activity, Handler handler) {
        String name = device == null ? null : device.getName();
        if (name == null) {
            return null;
        }
        for (String model : MODELS) {
            if (name.startsWith(model)) {
                return new BlePrinter(handler);
            }
        }
        return null;
    }
}
