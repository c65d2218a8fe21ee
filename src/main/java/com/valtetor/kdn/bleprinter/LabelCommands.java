package com.valtetor.kdn.bleprinter;

import android.text.TextUtils;

import com.valtetor.kdn.bleprinter.entity.OrderInfo;
import com.valtetor.kdn.bleprinter.entity.PrintInfos;

/**
 * TSPL command text for the printer's jobs (203 dpi, 8 dots per mm). Empty fields leave their
 * line out.
 */
public final class LabelCommands {
    private static final String FONT = "\"TSS24.BF2\"";

    private LabelCommands() {
    }

    /** A 40 x 30 mm pick-code label; size is the code's point size (10 per font step). */
    public static String pickCode(int size, String pickCode, String phone) {
        int scale = Math.max(1, Math.min(10, size / 10));
        StringBuilder sb = start(40, 30, false);
        textLine(sb, 16, 24, scale, pickCode);
        barcode(sb, 16, 96, 60, pickCode);
        textLine(sb, 16, 184, 1, phone);
        return end(sb, false);
    }

    /**
     * A 76 x 130 mm express sheet: big characters, bag, waybill barcode, receiver, sender, goods,
     * fees, remark, pickup code and time, then the brand's extra line.
     */
    public static String sheet(String brand, PrintInfos p, String extra, boolean withStub,
                               boolean rotate, boolean sound, boolean tear) {
        StringBuilder sb = start(76, withStub ? 180 : 130, rotate);
        if (tear) {
            sb.append("SET TEAR ON\r\n");
        }
        int y = 16;
        y = textLine(sb, 16, y, 2, join(p.getCharacters(), p.getCode1(), p.getCode2(), p.getCode3()));
        y = textLine(sb, 16, y, 1, join(p.getConsolidation_code(), p.getConcentratePackage()));
        y = textLine(sb, 16, y, 1, p.getConcentratePackageCode());
        y = barcode(sb, 40, y, 100, p.getDeliverNo());
        y = textLine(sb, 16, y, 1, label("收件人：", join(p.getName(), p.getPhone())));
        y = textLine(sb, 16, y, 1, p.getAddress());
        y = textLine(sb, 16, y, 1, label("寄件人：", join(p.getSenderName(), p.getSenderPhone())));
        y = textLine(sb, 16, y, 1, p.getSenderAddress());
        y = textLine(sb, 16, y, 1, label("物品：", join(p.getArticleInfo(), p.getGoodsNum())));
        y = textLine(sb, 16, y, 1, label("计费重量：", text(p.getCharging_weight()).isEmpty() ? "" : p.getCharging_weight() + "kg"));
        y = textLine(sb, 16, y, 1, label(Integer.valueOf(1).equals(p.getIsMonthly()) ? "月结：" : "运费：", p.getFreight()));
        y = textLine(sb, 16, y, 1, label("代收货款：", p.getCollection_amount()));
        y = textLine(sb, 16, y, 1, label("到付：", p.getToPayAmount()));
        y = textLine(sb, 16, y, 1, label("备注：", p.getMark()));
        y = textLine(sb, 16, y, 2, label("取件码：", p.getPickupCode()));
        y = textLine(sb, 16, y, 1, join(p.getTime(), text(brand).toUpperCase()));
        y = textLine(sb, 16, y, 1, extra);
        if (withStub) {
            y = barcode(sb, 40, y + 24, 80, p.getDeliverNo());
            textLine(sb, 16, y, 1, label("收件人：", join(p.getName(), p.getPhone())));
        }
        return end(sb, sound);
    }

    /** A 76 x 100 mm courier card with its QR code. */
    public static String qrCard(OrderInfo o) {
        StringBuilder sb = start(76, 100, false);
        int y = 16;
        y = textLine(sb, 16, y, 1, join(o.getBrand(), o.getDesc()));
        y = textLine(sb, 16, y, 2, o.getPrintLabel());
        y = textLine(sb, 16, y, 1, join(o.getRealname(), o.getPhone()));
        y = qrCode(sb, 16, y, o.getQrCodeImg());
        y = textLine(sb, 16, y, 1, o.getDesc1());
        y = textLine(sb, 16, y, 1, o.getDesc2());
        textLine(sb, 16, y, 1, o.getAppDesc());
        return end(sb, false);
    }

    /** A 76 x 100 mm card of a big customer: name, QR code, description and express info. */
    public static String bigCustomerCard(String name, String qrUrl, String desc, String expressInfo) {
        StringBuilder sb = start(76, 100, false);
        int y = textLine(sb, 16, 16, 2, name);
        y = qrCode(sb, 16, y, qrUrl);
        y = textLine(sb, 16, y, 1, desc);
        textLine(sb, 16, y, 1, expressInfo);
        return end(sb, false);
    }

    private static StringBuilder start(int widthMm, int heightMm, boolean rotate) {
        return new StringBuilder()
                .append("SIZE ").append(widthMm).append(" mm,").append(heightMm).append(" mm\r\n")
                .append("GAP 2 mm,0 mm\r\n")
                .append("DIRECTION ").append(rotate ? 1 : 0).append("\r\n")
                .append("CLS\r\n");
    }

    private static String end(StringBuilder sb, boolean sound) {
        sb.append("PRINT 1,1\r\n");
        if (sound) {
            sb.append("SOUND 2,100\r\n");
        }
        return sb.toString();
    }

    /** Adds a text line when there is text; returns the y of the next line. */
    private static int textLine(StringBuilder sb, int x, int y, int scale, String value) {
        if (TextUtils.isEmpty(value)) {
            return y;
        }
        sb.append("TEXT ").append(x).append(',').append(y).append(',').append(FONT).append(",0,")
                .append(scale).append(',').append(scale).append(",\"").append(quote(value)).append("\"\r\n");
        return y + 24 * scale + 8;
    }

    private static int barcode(StringBuilder sb, int x, int y, int height, String value) {
        if (TextUtils.isEmpty(value)) {
            return y;
        }
        sb.append("BARCODE ").append(x).append(',').append(y).append(",\"128\",").append(height)
                .append(",1,0,2,4,\"").append(quote(value)).append("\"\r\n");
        return y + height + 40;
    }

    private static int qrCode(StringBuilder sb, int x, int y, String value) {
        if (TextUtils.isEmpty(value)) {
            return y;
        }
        sb.append("QRCODE ").append(x).append(',').append(y).append(",M,6,A,0,\"")
                .append(quote(value)).append("\"\r\n");
        return y + 240;
    }

    private static String quote(String value) {
        return value.replace("\"", "\\[\"]").replace("\r", " ").replace("\n", " ");
    }

    static String text(String value) {
        return value == null ? "" : value;
    }

    private static String label(String name, String value) {
        return TextUtils.isEmpty(value) ? "" : name + value;
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                sb.append(sb.length() == 0 ? "" : " ").append(part);
            }
        }
        return sb.toString();
    }
}
