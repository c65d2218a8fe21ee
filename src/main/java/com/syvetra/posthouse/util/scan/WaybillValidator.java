package com.syvetra.posthouse.util.scan;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.regex.Pattern;

/**
 * Checks on scanned waybill numbers. A waybill is a one-dimensional barcode (camera formats, or
 * CODABAR for scan-gun input) of 10 to 20 letters and digits. Collect-on-delivery waybills
 * (代收货款) are the 13-or-fewer-character numbers starting with "118".
 */
public class WaybillValidator {
    private static final Pattern WAYBILL = Pattern.compile("[A-Za-z0-9]{10,20}");

    public static boolean isValid(Result result) {
        if (result == null || result.getText() == null) {
            return false;
        }
        BarcodeFormat format = result.getBarcodeFormat();
        boolean twoDimensional = format == BarcodeFormat.QR_CODE || format == BarcodeFormat.DATA_MATRIX
                || format == BarcodeFormat.PDF_417 || format == BarcodeFormat.AZTEC || format == BarcodeFormat.MAXICODE;
        return !twoDimensional && WAYBILL.matcher(result.getText()).matches();
    }

    public static boolean isValidWaybill(Result result) {
        return isValid(result);
    }

    public static boolean isCollectOnDelivery(String waybill) {
        return waybill != null && waybill.startsWith("118") && waybill.length() <= 13;
    }

    /** For the payment warning before submitting: true for a waybill with a payment to collect. */
    public static boolean isValid(String waybill) {
        return isCollectOnDelivery(waybill);
    }
}
