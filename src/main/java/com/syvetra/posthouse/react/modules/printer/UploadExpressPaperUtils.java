/*
 * Turns an order map sent from JavaScript into an Order and draws its sheet as a Bitmap with an
 * ElectronicSheetPrintTools renderer picked by the brand string. showExpressPaper returns that
 * image as base64. uploadExpressPaper posts it with order, auto-send and printer details through
 * the inherited okGoPost, and the result comes back through the overridden onSuccessRequest and
 * onFailRequest. The uploading flag lets only one upload run at a time, and those callbacks
 * restore it. getOrderData fills every Order field from the map, using "" for any missing key.
 */
package com.syvetra.posthouse.react.modules.printer;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.common.log.LogUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.syvetra.posthouse.common.AppPaths;
import com.syvetra.posthouse.react.modules.http.HttpUtils;
import com.syvetra.posthouse.react.modules.printer.bean.Order;
import com.syvetra.posthouse.react.modules.printer.utils.ElectronicSheetPrintTools;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.util.BitmapRotator;
import com.valtetor.kdn.bleprinter.printnew.model.YDParams;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @des 底单图片生成与上传工具类
 */
public class UploadExpressPaperUtils extends HttpUtils {
    public static final String ModuleName = "UploadExpressPaperUtils";
    /**
     * Used both as the service name passed to okGoPost and as the "sname" value inside the request
     * body.
     */
    private static final String UPLOAD_ORDER_SHEET = "image/uploadComm";
    /**
     * True means idle. It is cleared when an upload starts and set again when the request ends,
     * or when no image was produced. A call made while it is false does nothing and leaves its
     * promise unsettled.
     */
    private boolean uploading = true;
    /**
     * Overwritten by every uploadExpressPaper call; the request itself is given the method's own
     * promise argument.
     */
    private Promise promise;

    public UploadExpressPaperUtils(ReactApplicationContext reactContext) {
        super(reactContext);
    }



    @ReactMethod
    public void uploadExpressPaper(ReadableMap map, Promise promise) {
        // The promise is stored and the order is parsed before the busy check, so this happens
        // even for a call that is then ignored.
        this.promise = promise;
        Order order = getOrderData(map);
        if (uploading) {
            uploading = false;
            Bitmap bm = null;
            String brand = order.getBrand();
            String chars = order.getCharacters();
            // Brand codes "sto", "zt", "yt", "yd" and "ane" each have their own renderer; any
            // other value, including "", falls to convertOtherViewPic, which also receives the
            // current activity.
            if ("sto".equals(brand)) {
                bm = ElectronicSheetPrintTools.convertSTOViewPic(order, chars);
            } else if ("zt".equals(brand)) {
                bm = ElectronicSheetPrintTools.convertZTViewPic(order, chars);
            } else if ("yt".equals(brand)) {
                bm = ElectronicSheetPrintTools.convertYTViewPic(order, chars);
            } else if ("yd".equals(brand)) {
                bm = ElectronicSheetPrintTools.convertYDViewPic(order, chars);
            } else if ("ane".equals(brand)) {
                bm = ElectronicSheetPrintTools.convertAneViewPic(order, chars);
            } else {//其他
                bm = ElectronicSheetPrintTools.convertOtherViewPic(order, chars, getCurrentActivity());
            }
            if (bm != null) {
                JSONObject params = new JSONObject();
                params.put("sname", UPLOAD_ORDER_SHEET);
                // The bitmap goes through BitmapRotator.compress with 60, and the result is sent
                // as base64 text in "fileStream".
                params.put("fileStream", BitmapRotator.toBase64(BitmapRotator.compress(bm, 60)));
                params.put("path", "Certificate");
                params.put("suffix", ".jpg");

                JSONObject object = new JSONObject();
                // The "extra" object carries order metadata to be passed along with the image; its
                // apiUrl is built from AppPaths.baseUrl.
                object.put("apiUrl", AppPaths.baseUrl + "v1/Order/updatePrint");
                object.put("orderNumber", order.getId());//运单号
                String cmId = UserUtils.getUser().getCm_id();
                int autoSendMode = UserUtils.getAutoSendMode(cmId);
                // Puts the mode in the tens place: a count of 3 and a mode of 2 give autoSend 23.
                int autoSend = UserUtils.getAutoSendCount(cmId) + autoSendMode * 10;
                object.put("autoSend", autoSend);

                JSONObject printer = new JSONObject();
                printer.put("name", UserUtils.getPrinterName());
                printer.put("id", UserUtils.getPrinterId());
                object.put("printer", printer);

                params.put("extra", object);

                // The flag stays false until onSuccessRequest or onFailRequest runs.
                okGoPost(UPLOAD_ORDER_SHEET, params, null, promise);
            } else {
                // no request was sent, so allow the next upload attempt
                uploading = true;
            }
            // These logs run after every accepted call, whether or not a request was sent.
            LogUtils.log("zjj", "printer name=" + UserUtils.getPrinterName());
            LogUtils.log("zjj", "printer id=" + UserUtils.getPrinterId());
        }
    }

    @Override
    public String getName() {
        return ModuleName;
    }

    /**
     * Resets the flag after the parent handler runs, reads "src" from the response and resolves
     * with JSON text holding "src" and a fixed message.
     */
    @Override
    public void onSuccessRequest(JSONObject response, Call call, Response response1, boolean success, Promise promise) {
        super.onSuccessRequest(response, call, response1, success, promise);
        uploading = true;
        String src = response.getString("src");
        JSONObject object = new JSONObject();
        object.put("src", src);
        object.put("message", "生成底单成功");
        if (promise != null) {
            promise.resolve(object.toString());
        }
    }

    /**
     * The flag is reset before delegating, so a failed request still allows the next upload.
     */
    @Override
    public void onFailRequest(Exception e, Promise promise) {
        uploading = true;
        super.onFailRequest(e, promise);
    }

    /**
     * Every value is read as a string, so JavaScript must send numbers as strings for the
     * getString call to succeed.
     */
    private Order getOrderData(ReadableMap data) {
        LogUtils.log("zjj", "getOrderData() object:" + data);

        Order order = new Order();
        order.setId(getString(data, "orderNumber"));//运单id
        order.setDeliverNo(getString(data, "wayBillNo"));//快递单号
        //发件人信息
        order.setSenderPhone(getString(data, "senderPhone"));
        order.setSenderName(getString(data, "senderName"));
        String province = getString(data, "senderProvince");
        String city = getString(data, "senderCity");
        String country = getString(data, "senderArea");
        String detailAddress = getString(data, "senderAddress");
        order.setSenderProvince(province);//省
        order.setSenderCity(city);//市
        order.setSenderCountry(country);//区
        order.setSenderDetailAddress(detailAddress);//发件人详细地址
        // The parts are joined with no separator: "A", "B", "C" and "D" give "ABCD". The receiver
        // address below is built the same way.
        order.setSenderAddress(province + city + country + detailAddress);//发件人地址
        //收件人信息
        order.setName(getString(data, "receiveName"));//收件人姓名
        order.setPhone(getString(data, "receivePhone"));//收件人电话
        String receiptProvince = getString(data, "receiveProvince");
        String receiptCity = getString(data, "receiveCity");
        String receiptCountry = getString(data, "receiveArea");
        String receiptDetailAddress = getString(data, "receiveAddress");
        order.setReceiptProvince(receiptProvince);//省
        order.setReceiptCity(receiptCity);//市
        order.setReceiptCountry(receiptCountry);//区
        order.setReceiptDetailAddress(receiptDetailAddress);//收件人详细地址
        order.setAddress(receiptProvince + receiptCity + receiptCountry + receiptDetailAddress);//收货人地址
        order.setOrder_type(getString(data, "status"));//状态
        order.setTime(getString(data, "createTime"));//下单时间

        //其他信息
        order.setThirdPartyOrderId(getString(data, "thirdPartyOrderId"));
        order.setArticleInfo(getString(data, "goodsType"));//快件品名
        order.setCharging_weight(getString(data, "chargingWeight"));//重量
        order.setCollection_amount(getString(data, "collectionAmount"));//代收货款
        order.setPs(getString(data, "remark"));//备注
        String monthly = getString(data, "isMonthly");
        // Parsed only when non-empty, so an empty value leaves the Order's default; non-numeric
        // text makes Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(monthly)) {
            int intMonthly = Integer.valueOf(monthly);
            order.setIsMonthly(intMonthly);//是否月结
        }
        order.setFreight(getString(data, "freight"));//运费
        order.setIscheck(false);
        order.setStatusText(getString(data, "statusText"));
        order.setIsPrint(getString(data, "isPrint"));//是否打印
        order.setCharacters(getString(data, "characters"));
        order.setEmpNo(getString(data, "empNo"));//工号
        order.setZtShopName(getString(data, "siteName"));//网点名称
        order.setBrand(getString(data, "brand"));//品牌
        order.setConcentratePackage(getString(data, "concentratePackage"));//集包地名称
        order.setConcentratePackageCode(getString(data, "concentratePackageCode"));//集包地编码
        order.setPickupCode(getString(data, "pickupCode"));//取件码
        order.setCode1(getString(data, "code1"));//第一段码
        order.setCode2(getString(data, "code2"));
        order.setCode3(getString(data, "code3"));

        YDParams ydParams = new YDParams();
        // characters "ABC" and code1 "12" give "ABC 12"; when both are empty the result is a
        // single space.
        ydParams.setSortation_code(order.getCharacters() + " " + order.getCode1());//一级分拣码
        // A space is added only when both parts are present: code2 "5" with code3 "7" gives "5 7",
        // but code2 "5" with code3 "" gives "5".
        if (!TextUtils.isEmpty(order.getCode2()) && !TextUtils.isEmpty(order.getCode3())) {
            ydParams.setSortation_route_code(order.getCode2() + " " + order.getCode3());//二级分拣码
        } else {
            ydParams.setSortation_route_code(order.getCode2() + order.getCode3());//二级分拣码
        }
        order.setYdParams(ydParams);
        return order;
    }

    private String getString(ReadableMap params, String key) {
        return (params != null && params.hasKey(key)) ? params.getString(key) : "";
    }

    /**
     * Uses the same renderer choice as uploadExpressPaper but leaves the uploading flag and the
     * stored promise alone. It resolves with the base64 image or rejects when no bitmap was
     * produced.
     */
    @ReactMethod
    public void showExpressPaper(ReadableMap map, Promise promise) {
        Order order = getOrderData(map);
        Bitmap bm = null;
        String brand = order.getBrand();
        String chars = order.getCharacters();
        if ("sto".equals(brand)) {
            bm = ElectronicSheetPrintTools.convertSTOViewPic(order, chars);
        } else if ("zt".equals(brand)) {
            bm = ElectronicSheetPrintTools.convertZTViewPic(order, chars);
        } else if ("yt".equals(brand)) {
            bm = ElectronicSheetPrintTools.convertYTViewPic(order, chars);
        } else if ("yd".equals(brand)) {
            bm = ElectronicSheetPrintTools.convertYDViewPic(order, chars);
        } else if ("ane".equals(brand)) {
            bm = ElectronicSheetPrintTools.convertAneViewPic(order, chars);
        } else {//其他
            bm = ElectronicSheetPrintTools.convertOtherViewPic(order, chars, getCurrentActivity());
        }
        if (bm != null) {
            String base64Data = BitmapRotator.toBase64(BitmapRotator.compress(bm, 60));
            promise.resolve(base64Data);
        } else {
            promise.reject(new Exception("底单生成失败，请稍后重试！"));
        }
    }
}
