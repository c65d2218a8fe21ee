/*
 * Turns order data sent from the React side as ReadableMap objects into printer entities.
 * parseOrderData builds an Order, parsePrintInfos copies an Order onto the PrintInfos used for
 * waybill printing, and parseOrderInfo fills a PrintOrderInfo for QR-code labels. Every key lookup
 * goes through getString, so a null map or a missing key yields an empty string instead of
 * failing. The usual path is parseOrderData followed by parsePrintInfos, while parseOrderInfo
 * stands on its own.
 */
package com.syvetra.posthouse.react.modules.printer;

import android.text.TextUtils;

import com.facebook.react.bridge.ReadableMap;
import com.syvetra.posthouse.react.modules.printer.bean.Order;
import com.valtetor.kdn.bleprinter.entity.PrintInfos;
import com.valtetor.kdn.bleprinter.entity.PrintOrderInfo;

public class ParseDataUtil {
    /**
     * Copies each expected key onto the matching Order setter. Some keys are renamed on the way,
     * such as orderNumber to id, wayBillNo to deliverNo, status to order_type and mark to
     * characters.
     */
    public static Order parseOrderData(ReadableMap item) {
        Order earnOrder = new Order();
        earnOrder.setId(getString(item, "orderNumber"));    //订单号
        earnOrder.setDeliverNo(getString(item, "wayBillNo"));   //运单号
        earnOrder.setSenderPhone(getString(item, "senderPhone"));   //用户手机号
        earnOrder.setSenderName(getString(item, "senderName"));      //客户姓名
        String province=getString(item, "senderProvince");
        String city=getString(item, "senderCity");
        String area=getString(item, "senderArea");
        String senderAddress=getString(item, "senderAddress");
        earnOrder.setSenderProvince(province);    //客户省份
        earnOrder.setSenderCity(city);            //客户城市
        earnOrder.setSenderCountry(area);         //客户区域
        earnOrder.setSenderDetailAddress(senderAddress);   //客户详细地址
        // Parts are joined with no separator, and an absent part adds nothing: province "P", city
        // "C", a missing area and address "D" give "PCD".
        earnOrder.setSenderAddress(province+city+area+senderAddress);                   //客户地址拼接
        earnOrder.setName(getString(item, "receiveName"));
        earnOrder.setPhone(getString(item, "receivePhone"));
        String receiveProvince=getString(item, "receiveProvince");
        String receiveCity=getString(item, "receiveCity");
        String receiveArea=getString(item, "receiveArea");
        String receiveAddress=getString(item, "receiveAddress");
        earnOrder.setReceiptProvince(receiveProvince);    //收件人省份
        earnOrder.setReceiptCity(receiveCity);            //收件人城市
        earnOrder.setReceiptCountry(receiveArea);         //收件人区
        earnOrder.setReceiptDetailAddress(receiveAddress);//收件人详细地址
        earnOrder.setAddress(receiveProvince+receiveCity+receiveArea+receiveAddress);                             //收件人地址拼接
        earnOrder.setOrder_type(getString(item, "status"));
        earnOrder.setTime(getString(item, "createTime"));
        earnOrder.setThirdPartyOrderId(getString(item, "thirdPartyOrderId"));
        earnOrder.setArticleInfo(getString(item, "goodsType"));     //货物类型
        earnOrder.setCharging_weight(getString(item, "chargingWeight"));    //计费重量
        earnOrder.setCollection_amount(getString(item, "collectionAmount"));//代收金额
        earnOrder.setPs(getString(item, "remark"));
        //是否月结
        String isMonthly = getString(item, "isMonthly");
        // The flag is set only when the key holds text. A non-numeric value such as "yes" makes
        // Integer.valueOf throw NumberFormatException, which escapes this method, so no Order is
        // returned.
        if (!TextUtils.isEmpty(isMonthly)) {
            earnOrder.setIsMonthly(Integer.valueOf(isMonthly));
        }
        earnOrder.setFreight(getString(item, "freight"));
        // Always starts unchecked, whatever the input map holds.
        earnOrder.setIscheck(false);
        earnOrder.setStatusText(getString(item, "statusText"));
        //当前订单运单号是否打印过
        earnOrder.setIsPrint(getString(item, "isPrint"));
        earnOrder.setCharacters(getString(item, "mark"));
        earnOrder.setEmpNo(getString(item, "empNo"));
        earnOrder.setZtShopName(getString(item, "siteName"));
        earnOrder.setConcentratePackage(getString(item, "concentratePackage"));     //集包地
        earnOrder.setConcentratePackageCode(getString(item, "concentratePackageCode"));     //集包地code
        earnOrder.setBrand(getString(item,"brand"));
        earnOrder.setCertificatePath(getString(item,"certificatePath"));
        earnOrder.setPickupCode(getString(item,"pickupCode"));      //取件代码
        earnOrder.setCode1(getString(item,"code1"));
        earnOrder.setCode2(getString(item,"code2"));
        earnOrder.setCode3(getString(item,"code3"));
        earnOrder.setToPayAmount(getString(item,"toPayAmount"));    //到付金额
        return earnOrder;
    }

    /**
     * Copies fields one by one with no conversion. Remark arrives here as ps and leaves as mark,
     * isPrint becomes isPrinted, and concentratePackageId fills consolidation_code. parseOrderData
     * never sets price, goodsNum or concentratePackageId, so for an Order built there these carry
     * whatever else was stored on it.
     */
    public static PrintInfos parsePrintInfos(Order order){
        PrintInfos printInfos = new PrintInfos();
        printInfos.setId(order.getId());
        printInfos.setDeliverNo(order.getDeliverNo());
        printInfos.setBrand(order.getBrand());
        printInfos.setName(order.getName());
        printInfos.setPhone(order.getPhone());
        printInfos.setAddress(order.getAddress());
        printInfos.setSenderName(order.getSenderName());
        printInfos.setSenderPhone(order.getSenderPhone());
        printInfos.setSenderAddress(order.getSenderAddress());
        printInfos.setTime(order.getTime());
        printInfos.setArticleInfo(order.getArticleInfo());
        printInfos.setIsMonthly(order.getIsMonthly());
        printInfos.setFreight(order.getFreight());
        printInfos.setPrice(order.getPrice());
        printInfos.setCharacters(order.getCharacters());
        printInfos.setConsolidation_code(order.getConcentratePackageId());    //打印集包地
        printInfos.setConcentratePackage(order.getConcentratePackage());
        printInfos.setConcentratePackageCode(order.getConcentratePackageCode());
        printInfos.setCollection_amount(order.getCollection_amount());
        printInfos.setCharging_weight(order.getCharging_weight());
        printInfos.setZtShopName(order.getZtShopName());
        printInfos.setGoodsNum(order.getGoodsNum());
        printInfos.setMark(order.getPs());
        printInfos.setEmpNo(order.getEmpNo());
        printInfos.setCode1(order.getCode1());
        printInfos.setCode2(order.getCode2());
        printInfos.setCode3(order.getCode3());
        printInfos.setPickupCode(order.getPickupCode());
        printInfos.setToPayAmount(order.getToPayAmount());
        printInfos.setIsPrinted(order.getIsPrint());
        return printInfos;
    }

    /**
     * Picks the key layout by type. "qrcode" reads the same keys as PrintQRCodeUtils.getObject,
     * while "scanQrcode" reads a different key set into the same setters and leaves brand, desc
     * and appDesc untouched. Any other type returns an empty PrintOrderInfo, and a null type
     * throws NullPointerException at the first equals.
     */
    public static PrintOrderInfo parseOrderInfo(ReadableMap item,String type){
        PrintOrderInfo printOrder = new PrintOrderInfo();
        if (type.equals("qrcode")){
            printOrder.setBrand(getString(item, "brand"));
            printOrder.setRealname(getString(item, "realname"));
            printOrder.setPhone(getString(item, "phone"));
            printOrder.setPrintLabel(getString(item, "printLabel"));
            printOrder.setQrCodeImg(getString(item, "qrCodeImg"));
            printOrder.setDesc(getString(item, "desc"));
            printOrder.setDesc1(getString(item, "desc1"));
            printOrder.setDesc2(getString(item, "desc2"));
            printOrder.setAppDesc(getString(item, "appDesc"));
        }else if(type.equals("scanQrcode")){
            printOrder.setPrintLabel(getString(item, "pickupCodeNew"));
            printOrder.setRealname(getString(item, "courier_name"));
            printOrder.setPhone(getString(item, "courier_phone"));
            printOrder.setQrCodeImg(getString(item, "qcode"));
            printOrder.setDesc1(getString(item, "desc_bottom_one"));
            printOrder.setDesc2(getString(item, "desc_bottom_two"));
        }
        return printOrder;
    }

    /**
     * Central lookup for the whole class: a null map or an absent key gives "", otherwise the
     * map's own string value is returned as is.
     */
    public static String getString(ReadableMap map, String key) {
        return map != null && map.hasKey(key) ? map.getString(key) : "";
    }

}
