package com.valtetor.kdn.bleprinter.entity;

/**
 * The courier QR-code card as parsed from a print request; the same fields as {@link OrderInfo}.
 */
public class PrintOrderInfo extends OrderInfo {
}
