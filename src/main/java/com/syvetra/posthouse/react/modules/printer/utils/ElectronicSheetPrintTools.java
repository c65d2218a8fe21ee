/*
 * Turns an order into a printable waybill image and can save such an image as a JPEG file. Each
 * convert method inflates its own layout template, fills its text, barcode and visibility from the
 * Order, then passes the filled view to convertViewToBitmap, which measures, lays out and draws it
 * off screen. The bitmap is returned to the caller, which may hand it to
 * saveElectronicSheetToImage. That method recycles the bitmap after a successful write, so callers
 * must be done with it first. The only state shared across calls is the save folder path, fixed
 * when the class loads.
 */
package com.syvetra.posthouse.react.modules.printer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.react.modules.printer.bean.Order;
import com.syvetra.posthouse.util.BarcodeUtil;
import com.valtetor.kdn.bleprinter.util.CmIdCodec;
import com.valtetor.kdn.bleprinter.printnew.util.PrintBarcodeUtil;
import com.valtetor.kdn.bleprinter.printnew.util.PrintTextUtil;
import com.common.nativepackage.modules.scan.util.DimenUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 电子面单打印
 * 1.将数据传给布局模板，呈现图片
 * 2.保存图片到本地
 */
public class ElectronicSheetPrintTools {
    /**
     * Computed once, when the class is first loaded, from the external storage root plus a "save"
     * folder. Every saved image goes into this one folder.
     */
    public static String SAVE_ELECTRONICSHEET_PATH = Environment.getExternalStorageDirectory().toString() +
            File.separator + "save";

    /**
     * 保存 bitmap 到本地
     *
     * @param bitmap Bitmap
     */
    public static void saveElectronicSheetToImage(Bitmap bitmap) {
        // mkdir creates only the last folder level and returns false on failure. If the folder is
        // still missing, opening the stream throws FileNotFoundException, which the catch below
        // logs.
        File path = new File(SAVE_ELECTRONICSHEET_PATH);
        if (!path.exists()) {
            path.mkdir();
        }
        // File names come from the current time in milliseconds, for example "1700000000000.jpg".
        // Two saves in the same millisecond would write to the same file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(path, fileName);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. Any alpha channel from the ARGB_4444 render
            // is dropped in the JPEG output.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
            // The bitmap is recycled only when the write succeeds. After this call the caller must
            // not draw or save the same bitmap again. If writing fails, the bitmap is left
            // untouched.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs even when compress or flush throws, so the stream is released on the error path
            // too.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将 View 转为 Bitmap
     *
     * @param view View
     * @return Bitmap
     */
    public static Bitmap convertViewToBitmap(View view) {
        // Returns null when the view is null or when any step throws. Every convert method passes
        // this result straight back, so their callers must handle null.
        Bitmap bitmap = null;
        try {
            if (view != null) {
                // UNSPECIFIED in both directions lets the template take its natural size instead
                // of being limited by a parent or screen, since the inflated view has no parent.
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // The layout pass is required because getWidth and getHeight stay 0 until a view
                // has been laid out. A zero size would make createBitmap throw, and the catch
                // would then return null.
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                // ARGB_4444 uses 2 bytes per pixel, for example about 1 MB for a 640 x 800 sheet
                // instead of about 2 MB with ARGB_8888. The trade-off is coarser colour.
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap convertDataToView(String type, Order orderBean, String bignum) {
        // Inflated with the application context and no parent, so the view never appears on screen
        // and exists only to be drawn into a bitmap.
        View view = View.inflate(PostHouseApplication.getAppContext(), R.layout.printer_tool_templet, null);
        TextView tvDeliverNum = view.findViewById(R.id.tv_deliver_num);
        TextView tvSenderName = view.findViewById(R.id.tv_sender_name);
        TextView tvSenderAddress = view.findViewById(R.id.tv_sender_address);
        TextView tvSenderPhone = view.findViewById(R.id.tv_sender_phone);
        TextView tvReceiverName = view.findViewById(R.id.tv_receiver_name);
        TextView tvReceiverPhone = view.findViewById(R.id.tv_receiver_phone);
        TextView tvReceiverAddress = view.findViewById(R.id.tv_receiver_address);
        TextView tvThingType = view.findViewById(R.id.tv_thing_type);
        TextView tvThingWeight = view.findViewById(R.id.tv_thing_weight);
        TextView tvChargingAmount = view.findViewById(R.id.tv_charging_amount);
        TextView tvNoteInfo = view.findViewById(R.id.tv_note_info_img);
        TextView tvZtFeeCount = view.findViewById(R.id.tv_zt_fee_count);
        TextView tvZtFeeType = view.findViewById(R.id.tv_zt_fee_type);
        TextView tvBigChar = view.findViewById(R.id.tv_big_char);
        TextView tv_concentratePackage = view.findViewById(R.id.tv_concentratePackage);
        LinearLayout ll_thing_type = view.findViewById(R.id.ll_thing_type);
        LinearLayout ll_thing_weight = view.findViewById(R.id.ll_thing_weight);
        LinearLayout ll_charging_amount = view.findViewById(R.id.ll_charging_amount);
        LinearLayout ll_note_info = view.findViewById(R.id.ll_note_info);
        LinearLayout ll_zt_fee = view.findViewById(R.id.ll_zt_fee);
        LinearLayout ll_fee_amount = view.findViewById(R.id.ll_fee_amount);

        View view_bigchar_devider = view.findViewById(R.id.view_bigchar_devider);

        // Rows for item type and weight are hidden when the order field is empty, for every type.
        ll_thing_type.setVisibility(TextUtils.isEmpty(orderBean.getArticleInfo()) ? View.GONE : View.VISIBLE);
        ll_thing_weight.setVisibility(TextUtils.isEmpty(orderBean.getCharging_weight()) ? View.GONE : View.VISIBLE);
        // The amount row is hidden unless type is exactly "zt" and a collection amount is present.
        // Otherwise it keeps whatever visibility the layout declares.
        if (!"zt".equals(type) || TextUtils.isEmpty(orderBean.getCollection_amount()))
            ll_charging_amount.setVisibility(View.GONE);
        if ("zt".equals(type)) {
            ll_note_info.setVisibility(View.GONE);
            ll_zt_fee.setVisibility(View.VISIBLE);
            // An isMonthly value of 1 selects the first label; any other value, including 0,
            // selects the second.
            tvZtFeeType.setText(1 == orderBean.getIsMonthly() ? "月结运费" : "现付运费");
            tv_concentratePackage.setVisibility(View.GONE);
            view_bigchar_devider.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(orderBean.getFreight())) {
                // parseDouble throws NumberFormatException for non-numeric freight, and nothing
                // here catches it. Freight "0" leaves the fee amount row as declared in the
                // layout, while "12.5" sets the text and shows the row.
                if (Double.parseDouble(orderBean.getFreight()) != 0) {
                    tvZtFeeCount.setText(orderBean.getFreight());
                    ll_fee_amount.setVisibility(View.VISIBLE);
                }
            }
        } else {
            ll_zt_fee.setVisibility(View.GONE);
            ll_note_info.setVisibility(TextUtils.isEmpty(orderBean.getPs()) ? View.GONE : View.VISIBLE);
            // The note row's visibility is decided from the raw value, but its text is first
            // passed through CmIdCodec.formatText.
            tvNoteInfo.setText(CmIdCodec.formatText(orderBean.getPs()));
            tv_concentratePackage.setText(CmIdCodec.formatText(orderBean.getConcentratePackage()));
            tv_concentratePackage.setVisibility(TextUtils.isEmpty(orderBean.getConcentratePackage()) ? View.GONE : View.VISIBLE);
            view_bigchar_devider.setVisibility(View.VISIBLE);
        }
        tvDeliverNum.setText(orderBean.getDeliverNo());
        tvSenderName.setText(orderBean.getSenderName());
        // The four parts are joined with no separators. A null part is appended as the text
        // "null".
        tvSenderAddress.setText(orderBean.getSenderProvince() + orderBean.getSenderCity() + orderBean.getSenderCountry() + orderBean.getSenderDetailAddress());
        tvSenderPhone.setText(orderBean.getSenderPhone());
        tvReceiverName.setText(orderBean.getName());
        tvReceiverPhone.setText(orderBean.getPhone());
        tvReceiverAddress.setText(orderBean.getReceiptProvince() + orderBean.getReceiptCity() + orderBean.getReceiptCountry() + orderBean.getReceiptDetailAddress());
        tvThingType.setText(orderBean.getArticleInfo());
        // The "kg" and "元" suffixes are always added, even when their rows were hidden above.
        tvThingWeight.setText(CmIdCodec.formatText(orderBean.getCharging_weight()) + "kg");
        tvChargingAmount.setText(CmIdCodec.formatText(orderBean.getCollection_amount()) + "元");
        // A null or empty bignum clears the text.
        tvBigChar.setText(TextUtils.isEmpty(bignum) ? "" : bignum);
        return convertViewToBitmap(view);
    }

    public static Bitmap convertYDViewPic(Order orderBean, String toStationName) {
        View view = View.inflate(PostHouseApplication.getAppContext(), R.layout.layout_yd_print_templet, null);
        TextView tv_order_shopname = view.findViewById(R.id.tv_order_shopname);
        ImageView pic_barcode_view = view.findViewById(R.id.iv_order_pic_barcode);
        TextView tv_order_pic_number = view.findViewById(R.id.tv_order_pic_number);
        TextView tv_pic_order_package = view.findViewById(R.id.tv_pic_order_package);
        TextView tv_pic_print_date = view.findViewById(R.id.tv_pic_print_date);
        TextView tv_pic_print_hms = view.findViewById(R.id.tv_pic_print_hms);
        TextView tv_order_print_receive_name = view.findViewById(R.id.tv_order_print_receive_name);
        TextView tv_order_print_receive_phone = view.findViewById(R.id.tv_order_print_receive_phone);
        TextView tv_order_print_receive_address = view.findViewById(R.id.tv_order_print_receive_address);
        TextView tv_order_info = view.findViewById(R.id.tv_order_info);
        TextView code1 = view.findViewById(R.id.tv_pic_order_code1);
        TextView code2 = view.findViewById(R.id.tv_pic_order_code2);
        TextView code3 = view.findViewById(R.id.tv_pic_order_code3);
        RelativeLayout rl_to_pay_amount = view.findViewById(R.id.rl_to_pay_amount);
        TextView tv_to_pay_amount_tag = view.findViewById(R.id.tv_to_pay_amount_tag);
        TextView tv_to_pay_amount = view.findViewById(R.id.tv_to_pay_amount);
        // The collection amount takes priority over the to-pay amount, and only one of them is
        // shown. For example, collection "0" with to-pay "8" shows the 到付金额 label and "金额：8". If
        // both are empty or not above zero, the row keeps the layout's default visibility.
        // Non-numeric values throw from parseDouble.
        if (!TextUtils.isEmpty(orderBean.getCollection_amount()) && Double.parseDouble(orderBean.getCollection_amount()) > 0) {
            rl_to_pay_amount.setVisibility(View.VISIBLE);
            tv_to_pay_amount_tag.setText("代收货款");
            tv_to_pay_amount.setText("金额：" + orderBean.getCollection_amount());
        } else if (!TextUtils.isEmpty(orderBean.getToPayAmount()) && Double.parseDouble(orderBean.getToPayAmount()) > 0) {
            rl_to_pay_amount.setVisibility(View.VISIBLE);
            tv_to_pay_amount_tag.setText("到付金额");
            tv_to_pay_amount.setText("金额：" + orderBean.getToPayAmount());
        }

        tv_order_shopname.setText("始发网点:  " + orderBean.getZtShopName());

        // The CODE_128 barcode is requested at a fixed 460 x 90 size, unlike the dp-scaled
        // barcodes of the other templates.
        Bitmap barcodeBitmap = PrintBarcodeUtil.createBarcode(orderBean.getDeliverNo(), BarcodeFormat.CODE_128, 460, 90);
        pic_barcode_view.setImageBitmap(barcodeBitmap);

        // The first element is used as the date and the second as the time of day.
        String[] times = PrintTextUtil.getPrintDateTime();
        tv_pic_print_date.setText(times[0]);
        tv_pic_print_hms.setText(times[1]);

        tv_order_print_receive_name.setText(String.format("收件人:  %s", orderBean.getName()));
        tv_order_print_receive_phone.setText(String.format("电话:  %s", orderBean.getPhone()));
        tv_order_print_receive_address.setText(String.format("收件地址:  %s", orderBean.getAddress()));
        tv_pic_order_package.setText(String.format("集包地:  %s", orderBean.getConcentratePackage()));
        tv_order_pic_number.setText(String.format("运单编号:  %s", orderBean.getDeliverNo()));

        String charcters = orderBean.getCharacters();
        String code_1 = "";
        String code_2 = "";
        String code_3 = "";
        // Splitting on runs of whitespace gives at most three codes; anything after the third is
        // dropped. For example, "A B C D" gives A, B, C, and "A  B" gives A, B and an empty third.
        // Leading whitespace yields an empty first element, so " A" puts "" in code_1 and "A" in
        // code_2.
        if (!TextUtils.isEmpty(charcters)) {
            String[] codes = charcters.split("\\s+");
            if (codes.length == 1) {
                code_1 = codes[0];
            } else if (codes.length == 2) {
                code_1 = codes[0];
                code_2 = codes[1];
            } else if (codes.length >= 3) {
                code_1 = codes[0];
                code_2 = codes[1];
                code_3 = codes[2];
            }
        }
        code1.setText(code_1);
        code2.setText(code_2);
        code3.setText(code_3);
        tv_order_info.setText(String.format("商品信息：  %s %skg", orderBean.getArticleInfo(), orderBean.getCharging_weight()));
        return convertViewToBitmap(view);
    }

    public static Bitmap convertYTViewPic(Order orderBean, String toStationName) {
        View view = View.inflate(PostHouseApplication.getAppContext(), R.layout.layout_yt_print_templet, null);
        ImageView pic_barcode_view = view.findViewById(R.id.iv_order_pic_barcode);
        ImageView yt_barcode_view = view.findViewById(R.id.iv_order_yt_barcode);
        TextView tv_order_pic_number = view.findViewById(R.id.tv_order_pic_number);
        TextView tv_order_yt_number = view.findViewById(R.id.tv_order_yt_number);
        TextView tv_pic_order_bigchar = view.findViewById(R.id.tv_pic_order_bigchar);
        TextView tv_order_print_receive_namephone = view.findViewById(R.id.tv_order_print_receive_namephone);
        TextView tv_order_print_receive_address = view.findViewById(R.id.tv_order_print_receive_address);
        TextView tv_order_print_sender_namephone = view.findViewById(R.id.tv_order_print_sender_namephone);
        TextView tv_order_print_sender_address = view.findViewById(R.id.tv_order_print_sender_address);
        TextView tv_daishou_daofu = view.findViewById(R.id.tv_daishou_daofu);

        // With a package code, the upper barcode holds that code and the second barcode holds the
        // delivery number. Without one, the upper barcode holds the delivery number, and the
        // second barcode view and its number text stay as the layout declares them.
        if (!TextUtils.isEmpty(orderBean.getConcentratePackageCode())) {
            // Sizes are given in dp and converted to pixels, so the barcode scales with screen
            // density: 200 x 40 dp becomes 400 x 80 px at density 2.
            Bitmap bitmap = BarcodeUtil.createBarcode(orderBean.getConcentratePackageCode(), DimenUtil.dp2px(PostHouseApplication.getAppContext(), 200f), DimenUtil.dp2px(PostHouseApplication.getAppContext(), 40f));
            pic_barcode_view.setImageBitmap(bitmap);
            tv_order_pic_number.setText(PrintTextUtil.formatNumber(orderBean.getConcentratePackageCode()));

            Bitmap bitmapYtBarcode = BarcodeUtil.createBarcode(orderBean.getDeliverNo(), DimenUtil.dp2px(PostHouseApplication.getAppContext(), 200f), DimenUtil.dp2px(PostHouseApplication.getAppContext(), 40f));
            yt_barcode_view.setImageBitmap(bitmapYtBarcode);
            tv_order_yt_number.setText(orderBean.getDeliverNo());
        } else {
            Bitmap bitmapYtBarcode = BarcodeUtil.createBarcode(orderBean.getDeliverNo(), DimenUtil.dp2px(PostHouseApplication.getAppContext(), 200f), DimenUtil.dp2px(PostHouseApplication.getAppContext(), 40f));

            pic_barcode_view.setImageBitmap(bitmapYtBarcode);
            tv_order_pic_number.setText(PrintTextUtil.formatNumber(orderBean.getDeliverNo()));
        }


        // Same precedence as the other templates: a positive collection amount wins over a
        // positive to-pay amount. When neither is positive, the label keeps its layout visibility.
        if (!TextUtils.isEmpty(orderBean.getCollection_amount()) && Double.parseDouble(orderBean.getCollection_amount()) > 0) {
            tv_daishou_daofu.setVisibility(View.VISIBLE);
            tv_daishou_daofu.setText("代收：" + orderBean.getCollection_amount());
        } else if (!TextUtils.isEmpty(orderBean.getToPayAmount()) && Double.parseDouble(orderBean.getToPayAmount()) > 0) {
            tv_daishou_daofu.setVisibility(View.VISIBLE);
            tv_daishou_daofu.setText("到付：" + orderBean.getToPayAmount());
        }
        tv_pic_order_bigchar.setText(toStationName);
        tv_order_print_receive_namephone.setText(orderBean.getName() + " " + orderBean.getPhone());
        tv_order_print_receive_address.setText(orderBean.getAddress());

        tv_order_print_sender_namephone.setText(orderBean.getSenderName() + " " + orderBean.getSenderPhone());
        tv_order_print_sender_address.setText(orderBean.getSenderAddress());

        return convertViewToBitmap(view);
    }

    public static Bitmap convertSTOViewPic(Order orderBean, String toStationName) {
        View view = View.inflate(PostHouseApplication.getAppContext(), R.layout.layout_sto_print_templet, null);
        ImageView pic_barcode_view = view.findViewById(R.id.iv_order_pic_barcode);
        TextView tv_order_pic_number = view.findViewById(R.id.tv_order_pic_number);
        TextView tv_pic_order_bigchar = view.findViewById(R.id.tv_pic_order_bigchar);
        TextView tv_pic_order_package = view.findViewById(R.id.tv_pic_order_package);
        TextView tv_pic_print_date = view.findViewById(R.id.tv_pic_print_date);
        TextView tv_pic_courid = view.findViewById(R.id.tv_pic_print_courid);
        TextView tv_order_print_receive_namephone = view.findViewById(R.id.tv_order_print_receive_namephone);
        TextView tv_order_print_receive_address = view.findViewById(R.id.tv_order_print_receive_address);
        TextView tv_order_print_sender_namephone = view.findViewById(R.id.tv_order_print_sender_namephone);
        TextView tv_order_print_sender_address = view.findViewById(R.id.tv_order_print_sender_address);
        TextView tvPicPrintDateTag = view.findViewById(R.id.tv_pic_print_date_tag);
        TextView tvToPayAmount = view.findViewById(R.id.tv_to_pay_amount);
        TextView tvToPayAmountTag = view.findViewById(R.id.tv_to_pay_amount_tag);
        LinearLayout llToPayAmount = view.findViewById(R.id.ll_to_pay_amount);
        TextView tvFeeDeliveryAccount = view.findViewById(R.id.tv_fee_delivery_account);

        Bitmap bitmap = BarcodeUtil.createBarcode(orderBean.getDeliverNo(), DimenUtil.dp2px(PostHouseApplication.getAppContext(), 200f), DimenUtil.dp2px(PostHouseApplication.getAppContext(), 40f));
        pic_barcode_view.setImageBitmap(bitmap);
        tv_order_pic_number.setText(PrintTextUtil.formatNumber(orderBean.getDeliverNo()));
        tv_pic_order_bigchar.setText(toStationName);
        tv_pic_order_package.setText(orderBean.getConcentratePackage());

        //有取件码时显示取件码
        if (!TextUtils.isEmpty(orderBean.getPickupCode())) {
            tvPicPrintDateTag.setText(orderBean.getPickupCode());
        }

        tv_pic_print_date.setText(PrintTextUtil.getPrintDate());

        if (!TextUtils.isEmpty(orderBean.getEmpNo())) {
            tv_pic_courid.setText(orderBean.getEmpNo());
        } else {
            // INVISIBLE rather than GONE keeps the empty space, so neighbouring views do not
            // shift.
            tv_pic_courid.setVisibility(View.INVISIBLE);
        }

        tv_order_print_receive_namephone.setText(orderBean.getName() + " " + orderBean.getPhone());
        tv_order_print_receive_address.setText(orderBean.getAddress());
        tv_order_print_sender_namephone.setText(orderBean.getSenderName() + " " + orderBean.getSenderPhone());
        tv_order_print_sender_address.setText(orderBean.getSenderAddress());
        //代收/到付金额
        if (!TextUtils.isEmpty(orderBean.getCollection_amount()) && Double.parseDouble(orderBean.getCollection_amount()) > 0) {
            llToPayAmount.setVisibility(View.VISIBLE);
            tvToPayAmountTag.setText("代收货款");
            tvToPayAmount.setText("￥" + orderBean.getCollection_amount());
        } else if (!TextUtils.isEmpty(orderBean.getToPayAmount()) && Double.parseDouble(orderBean.getToPayAmount()) > 0) {
            llToPayAmount.setVisibility(View.VISIBLE);
            tvToPayAmountTag.setText("到付金额");
            tvToPayAmount.setText("￥" + orderBean.getToPayAmount());
        }
        tvFeeDeliveryAccount.setText(CmIdCodec.formatText(orderBean.getFreight()));
        return convertViewToBitmap(view);
    }

    public static Bitmap convertZTViewPic(Order orderBean, String bigChar) {
        View view = View.inflate(PostHouseApplication.getAppContext(), R.layout.layout_zt_print_templet, null);
        TextView topTextView = view.findViewById(R.id.tv_order_top_dsprice);
        ImageView barImageView = view.findViewById(R.id.iv_order_zt_barcode);
        TextView numberTextView = view.findViewById(R.id.tv_order_zt_number);
        TextView bigTextView = view.findViewById(R.id.tv_order_zt_bigchar);
        TextView siteTextView = view.findViewById(R.id.tv_order_zt_site);
        TextView dateTextView = view
                .findViewById(R.id.tv_order_zt_date);
        TextView senderPhoneTextView = view.findViewById(R.id.tv_order_zt_sender_phone);
        TextView senderAddressTextView = view
                .findViewById(R.id.tv_order_zt_sender_address);
        TextView receiverPhoneTextView = view.findViewById(R.id.tv_order_zt_receiver_phone);
        TextView receiverAddressTextView = view
                .findViewById(R.id.tv_order_zt_receiver_address);
        TextView thingTextView = view.findViewById(R.id.tv_order_zt_thing);
        TextView weightTextView = view.findViewById(R.id.tv_order_zt_weight);
        TextView priceTextView = view.findViewById(R.id.tv_order_zt_dsprice);
        String toPayAmount = orderBean.getCollection_amount();
        String topayCount = orderBean.getToPayAmount();
        // A positive collection amount wins over a positive to-pay amount. If neither is positive,
        // the top label keeps its layout visibility and text.
        if (!TextUtils.isEmpty(toPayAmount) && Double.parseDouble(toPayAmount) > 0) {
            topTextView.setText("代收：" + "￥" + toPayAmount);
            topTextView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(topayCount) && Double.parseDouble(topayCount) > 0) {
            topTextView.setText("到付：" + "￥" + topayCount);
            topTextView.setVisibility(View.VISIBLE);
        }

        Bitmap bitmap = BarcodeUtil.createBarcode(orderBean.getDeliverNo(), DimenUtil.dp2px(PostHouseApplication.getAppContext(),
                260f), DimenUtil.dp2px(PostHouseApplication.getAppContext(), 45f));
        barImageView.setImageBitmap(bitmap);
        // Splits the delivery number into groups of three digits for readability. See
        // addSpace2Barcode2 for the length it needs.
        numberTextView.setText(addSpace2Barcode2(orderBean.getDeliverNo()));
        bigTextView.setText(bigChar);
        siteTextView.setText(orderBean.getConcentratePackage());
        // The employee number and print date share one line, separated by two spaces. A null
        // employee number appears as "null".
        dateTextView.setText(orderBean.getEmpNo() + "  " + PrintTextUtil.getPrintDate());
        senderPhoneTextView.setText(orderBean.getSenderName() + "  " + orderBean.getSenderPhone());
        senderAddressTextView.setText(orderBean.getSenderAddress());
        receiverPhoneTextView.setText(orderBean.getName() + "  " + orderBean.getPhone());
        receiverAddressTextView.setText(orderBean.getAddress());
        thingTextView.setText("内容品名：" + CmIdCodec.formatText(orderBean.getArticleInfo()));

        String weight = orderBean.getCharging_weight();
        // A weight shows only when it parses above zero, for example "1.5" becomes "1.5kg". An
        // empty or zero weight leaves only the label.
        weightTextView.setText("计费重量：" + (!TextUtils.isEmpty(weight) && Double.parseDouble(weight) > 0
                ? weight + "kg" : ""));
        // The label is always printed, but the amount appears only when the collection amount is
        // positive.
        priceTextView.setText("代收金额：￥" + (!TextUtils.isEmpty(toPayAmount) && Double.parseDouble(toPayAmount) > 0 ? toPayAmount : ""));
        return convertViewToBitmap(view);
    }

    public static Bitmap convertAneViewPic(Order orderBean, String toStationName) {
        View view = View.inflate(PostHouseApplication.getAppContext(), R.layout.layout_ane_print_templet, null);
        TextView tvBigChar = view.findViewById(R.id.tv_ane_bigchar);
        TextView tvJi = view.findViewById(R.id.tv_ane_ji);
        TextView tvDestSite = view.findViewById(R.id.tv_ane_destSite);
        TextView tvReceiverName = view.findViewById(R.id.tv_ane_receiver_name);
        TextView tvReceiverAddress = view.findViewById(R.id.tv_ane_receiver_address);
        TextView tvSenderName = view.findViewById(R.id.tv_ane_sender_name);
        TextView tvSenderAddress = view.findViewById(R.id.tv_ane_sender_address);
        ImageView tvBarcode = view.findViewById(R.id.iv_ane_barcode);
        TextView tvDeliverNo = view.findViewById(R.id.tv_ane_barcode);
        TextView tvPrintDate = view.findViewById(R.id.tv_ane_print_date);
        TextView tvPrintTime = view.findViewById(R.id.tv_ane_print_time);

        // The big characters come from the toStationName argument, not from the order.
        tvBigChar.setText(CmIdCodec.formatText(toStationName));
        tvJi.setText(orderBean.getConcentratePackage());

        tvDestSite.setText(orderBean.getZtShopName());

        tvReceiverName.setText(orderBean.getName() + "  " + orderBean.getPhone());
        tvReceiverAddress.setText(orderBean.getAddress());

        tvSenderName.setText(orderBean.getSenderName() + "  " + orderBean.getSenderPhone());
        tvSenderAddress.setText(orderBean.getSenderAddress());

        Bitmap bitmap = BarcodeUtil.createBarcode(orderBean.getDeliverNo(), DimenUtil.dp2px(PostHouseApplication.getAppContext(), 260f), DimenUtil.dp2px(PostHouseApplication.getAppContext(), 45f));
        tvBarcode.setImageBitmap(bitmap);

        tvDeliverNo.setText(orderBean.getDeliverNo());

        // getCurDate returns a fixed-width "yyyy/MM/dd HH:mm:ss" string. Characters 0 to 9 are the
        // date and index 11 onward is the time. For example, "2024/03/05 08:09:10" splits into
        // "2024/03/05" and "08:09:10".
        String date = getCurDate();
        tvPrintDate.setText(date.substring(0, 10));
        tvPrintTime.setText(date.substring(11));

        return convertViewToBitmap(view);
    }

    public static Bitmap convertOtherViewPic(Order orderBean, String toStationName, Context context) {
        View view = View.inflate(PostHouseApplication.getAppContext(), R.layout.layout_other_print_templet, null);
        ImageView logoView = view.findViewById(R.id.iv_order_sto_icon);
        ImageView pic_barcode_view = view.findViewById(R.id.iv_order_pic_barcode);
        TextView tv_order_pic_number = view.findViewById(R.id.tv_order_pic_number);
        TextView tv_pic_order_bigchar = view.findViewById(R.id.tv_pic_order_bigchar);
        TextView tv_pic_order_tag = view.findViewById(R.id.tv_pic_order_package);
        TextView tv_pic_print_date = view.findViewById(R.id.tv_pic_print_date);
        TextView tv_pic_print_courid = view.findViewById(R.id.tv_pic_print_courid);
        TextView tv_order_print_receive_namephone = view.findViewById(R.id.tv_order_print_receive_namephone);
        TextView tv_order_print_receive_address = view.findViewById(R.id.tv_order_print_receive_address);
        TextView tv_order_print_sender_namephone = view.findViewById(R.id.tv_order_print_sender_namephone);
        TextView tv_order_print_sender_address = view.findViewById(R.id.tv_order_print_sender_address);
        TextView tvPicPrintDateTag = view.findViewById(R.id.tv_pic_print_date_tag);
        TextView tvToPayAmount = view.findViewById(R.id.tv_to_pay_amount);
        TextView tvToPayAmountTag = view.findViewById(R.id.tv_to_pay_amount_tag);
        LinearLayout llToPayAmount = view.findViewById(R.id.ll_to_pay_amount);
        TextView tvFeeDeliveryAccount = view.findViewById(R.id.tv_fee_delivery_account);

        // Every brand starting with "post" or "ems" is reduced to that prefix, so all variants
        // share one logo. For example, "postx" looks up logo_post_print1. Other brands are used as
        // they are. A null brand would throw here.
        String brand = orderBean.getBrand();
        if (brand.startsWith("post")) {
            brand = "post";
        } else if (brand.startsWith("ems")) {
            brand = "ems";
        }
        // The drawable is found by name at run time. When the lookup yields no bitmap, the logo
        // from the layout stays in place.
        Bitmap logoBitmap = getResourceImage(context, "logo_" + brand + "_print1");
        if (logoBitmap != null) {
            logoView.setImageBitmap(logoBitmap);
        }


        Bitmap bitmap = BarcodeUtil.createBarcode(orderBean.getDeliverNo(), DimenUtil.dp2px(PostHouseApplication.getAppContext(),
                280f), DimenUtil.dp2px(PostHouseApplication.getAppContext(), 40f));

        pic_barcode_view.setImageBitmap(bitmap);
        tv_order_pic_number.setText(PrintTextUtil.formatNumber(orderBean.getDeliverNo()));

        tv_pic_order_bigchar.setText(toStationName);
        tv_pic_order_tag.setText(orderBean.getConcentratePackage());

        //取件码
        tvPicPrintDateTag.setText(orderBean.getPickupCode());
        tv_pic_print_courid.setText(orderBean.getEmpNo());
        tv_pic_print_date.setText(PrintTextUtil.getPrintDate());
        tv_order_print_receive_namephone.setText(orderBean.getName() + " " + orderBean.getPhone());
        tv_order_print_receive_address.setText(orderBean.getAddress());
        tv_order_print_sender_namephone.setText(orderBean.getSenderName() + " " + orderBean.getSenderPhone());
        tv_order_print_sender_address.setText(orderBean.getSenderAddress());
        //代收/到付金额
        if (!TextUtils.isEmpty(orderBean.getCollection_amount()) && Double.parseDouble(orderBean.getCollection_amount()) > 0) {
            llToPayAmount.setVisibility(View.VISIBLE);
            tvToPayAmountTag.setText("代收货款");
            tvToPayAmount.setText("￥" + orderBean.getCollection_amount());
        } else if (!TextUtils.isEmpty(orderBean.getToPayAmount()) && Double.parseDouble(orderBean.getToPayAmount()) > 0) {
            llToPayAmount.setVisibility(View.VISIBLE);
            tvToPayAmountTag.setText("到付金额");
            tvToPayAmount.setText("￥" + orderBean.getToPayAmount());
        }
        tvFeeDeliveryAccount.setText(CmIdCodec.formatText(orderBean.getFreight()));
        return convertViewToBitmap(view);
    }

    /**
     * 根据名字获取Bitmap
     *
     * @param context Context
     * @param name    String
     * @return Bitmap
     */
    private static Bitmap getResourceImage(Context context, String name) {
        Bitmap bitmap = null;
        // With a null context no lookup happens and null is returned. getIdentifier returns 0 when
        // no drawable has that name, and the caller relies on the null result to keep its default
        // image.
        if (context != null) {
            int drawableId = context.getResources().getIdentifier(name,
                    "drawable", context.getPackageName());
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    drawableId);
        }
        return bitmap;
    }

    public static String getCurDate() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. It
        // uses the device's default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return format.format(new Date(System.currentTimeMillis()));
    }

    private static String addSpace2Barcode2(String source) {
        // The source must have at least 9 characters, or insert throws
        // StringIndexOutOfBoundsException.
        StringBuilder sb = new StringBuilder(source);
        // Spaces are inserted from the highest index down, so earlier offsets are not shifted by
        // later inserts. For example, "1234567890" becomes "123456789 0", then "123456 789 0",
        // then "123 456 789 0".
        sb.insert(9, " ");
        sb.insert(6, " ");
        sb.insert(3, " ");
        return sb.toString();
    }

}
