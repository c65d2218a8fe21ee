package com.syvetra.posthouse.util;

/**
 * The printer that was last connected, for the QR-code printing module; the same values as
 * UserUtils keeps.
 */
public class PreferenceUtils {
    public static void setPrinterName(String name) {
        UserUtils.setPrinterName(name);
    }

    public static void setPrinterAddress(String address) {
        UserUtils.setPrinterAddress(address);
    }
}
