package com.syvetra.posthouse.util;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Bonding calls reached by reflection, for releases where they are hidden.
 */
public class BluetoothReflectUtil {

    public static boolean createBond(BluetoothDevice device) throws Exception {
        Method method = BluetoothDevice.class.getMethod("createBond");
        return (Boolean) method.invoke(device);
    }

    public static boolean setPairingConfirmation(Class<?> btClass, BluetoothDevice device, boolean confirm) throws Exception {
        Method method = btClass.getDeclaredMethod("setPairingConfirmation", boolean.class);
        return (Boolean) method.invoke(device, confirm);
    }

    public static boolean setPin(Class<?> btClass, BluetoothDevice device, String pin) throws Exception {
        Method method = btClass.getDeclaredMethod("setPin", byte[].class);
        return (Boolean) method.invoke(device, pin.getBytes("UTF-8"));
    }
}
