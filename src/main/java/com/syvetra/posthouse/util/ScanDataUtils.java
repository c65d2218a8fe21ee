package com.syvetra.posthouse.util;

import com.syvetra.posthouse.business.entity.ScanCode;

import java.util.ArrayList;

/**
 * Phone helpers of the batch store-in screen.
 */
public class ScanDataUtils {
    /** An 11-digit phone as "138 0000 1234"; anything else as it is (null as ""). */
    public static String formatPhone(String phone) {
        if (phone == null) {
            return "";
        }
        return phone.matches("\\d{11}") ? phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7) : phone;
    }

    /** A phone whose middle digits the waybill hides ("138****1234"); the keeper types them in. */
    public static boolean isLocalPhone(String phone) {
        return phone != null && phone.matches("\\d{3}\\*{4}\\d{4}");
    }

    /**
     * How many parcels the phone has with the current one ("1" when it is the only one) and the
     * phone, for the repeat prompt. pickCode is the current parcel's code, which is not in the
     * list yet.
     */
    public static String[] getRepeatInfo(ArrayList<ScanCode> codes, String phone, String pickCode) {
        return getRepeatInfoAt(codes, phone, -1);
    }

    /** As getRepeatInfo for the parcel at index, which is left out of the count. */
    public static String[] getRepeatInfoAt(ArrayList<ScanCode> codes, String phone, int index) {
        int count = 1;
        for (int i = 0; i < codes.size(); i++) {
            if (i != index && codes.get(i) != null && phone != null && phone.equals(codes.get(i).getPhone())) {
                count++;
            }
        }
        return new String[]{String.valueOf(count), phone};
    }
}
