package com.syvetra.posthouse.util;

import com.syvetra.posthouse.util.scan.WaybillValidator;

/**
 * Whether a parcel carries a payment to collect (代收货款).
 */
public class CodUtil {
    public static boolean isCod(String waybillNo) {
        return WaybillValidator.isCollectOnDelivery(waybillNo);
    }
}
