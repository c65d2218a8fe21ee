package com.syvetra.posthouse.react.modules.printer.cloud;

/**
 * Hex text of printer data.
 */
public class StringUtils {

    /** Two upper-case hex digits per byte, no separators. */
    public static String byte2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0x0F, 16)))
                    .append(Character.toUpperCase(Character.forDigit(b & 0x0F, 16)));
        }
        return sb.toString();
    }
}
