package com.syvetra.posthouse.http.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.syvetra.posthouse.http.entity.Response;
import com.syvetra.posthouse.util.UserUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The app's server requests. Each posts a form to RetrofitUtil.getBaseUrl() + path with the
 * session of the logged-in user, runs off the main thread and emits the "data" of the reply on
 * the main thread. A reply whose code is not 0 arrives as RetrofitUtil.APIException.
 */
public class StorageApi {
    private static final Type OBJECT = new TypeReference<Response<JSONObject>>() {}.getType();
    private static final Type ARRAY = new TypeReference<Response<JSONArray>>() {}.getType();

    // ---- account and shop

    public Observable<JSONObject> login(String openid, String unionid, String iconurl, String gender, String name, String province, String city, String country) {
        return object("user/login", "openid", openid, "unionid", unionid, "iconurl", iconurl, "gender", gender,
                "name", name, "province", province, "city", city, "country", country);
    }

    /** The callers always pass "" as blank1 and blank2. */
    public Observable<JSONObject> register(String innName, String concatName, String concatPhone, String concatArea, String blank1, String concatLocation, String blank2, String startTime, String endTime) {
        return object("user/saveShop", "inn_name", innName, "concat_name", concatName, "concat_phone", concatPhone,
                "concat_area", concatArea, "concat_location", concatLocation, "start_time", startTime, "end_time", endTime);
    }

    public Observable<JSONObject> updateShopInfo(String innName, String concatName, String concatPhone, String concatArea, String concatLocation, String blank1, String blank2, String startTime, String endTime) {
        return register(innName, concatName, concatPhone, concatArea, blank1, concatLocation, blank2, startTime, endTime);
    }

    public Observable<JSONObject> verifyAuthCode(String authCode) {
        return object("user/verifyAuthCode", "auth_code", authCode);
    }

    public Observable<JSONObject> submitAdminInfo(String name, String phone) {
        return object("user/saveAdmin", "concat_name", name, "concat_phone", phone);
    }

    public Observable<JSONObject> getAccountInfo(String userId) {
        return object("user/account", "user_id", userId);
    }

    public Observable<JSONObject> getQrcode(String type) {
        return object("user/qrcode", "type", type);
    }

    public Observable<JSONObject> createRechargeOrder(String payType, String money) {
        return object("pay/createOrder", "pay_type", payType, "money", money);
    }

    public Observable<JSONObject> getDealRecords(String days, String daysDesc, String type, String page, String pageSize) {
        return object("pay/dealRecords", "days", days, "days_desc", daysDesc, "type", type, "page", page, "page_size", pageSize);
    }

    /** patch: "1" when the app can take a patch. Reply {isPatch (0 none, 1 patch, 2 whole apk), url, apkMD5, content}. */
    public Observable<JSONObject> checkUpdate(String versionCode, String patch) {
        return object("app/checkUpdate", "version_code", versionCode, "patch", patch);
    }

    public Observable<JSONObject> reportUpdateFailure(String versionCode, String isPatch) {
        return object("app/updateFailed", "version_code", versionCode, "is_patch", isPatch);
    }

    public Observable<JSONObject> getNotice(String type) {
        return object("notice/get", "type", type);
    }

    public Observable<JSONObject> getAdNotice(String type) {
        return getNotice(type);
    }

    public Observable<JSONArray> getBannerAds() {
        return array("notice/banners");
    }

    // ---- brands and couriers

    public Observable<JSONArray> getBrandList() {
        return array("brand/list");
    }

    public Observable<JSONArray> getExpressBrands() {
        return getBrandList();
    }

    public Observable<JSONArray> getBrandAuthList() {
        return getBrandList();
    }

    public Observable<JSONObject> getBrandNotice() {
        return object("brand/notice");
    }

    public Observable<JSONObject> closeBrandNotice(String close) {
        return object("brand/closeNotice", "close", close);
    }

    public Observable<JSONArray> getCourierList() {
        return getCourierList("", "");
    }

    public Observable<JSONArray> getCourierList(String brand, String userId) {
        return array("courier/list", "brand", brand, "user_id", userId);
    }

    public Observable<JSONArray> getAccountBelongs(String type) {
        return array("courier/belongs", "type", type);
    }

    // ---- customers

    public Observable<JSONObject> getCustomerInfo(String phone) {
        return object("customer/get", "phone", phone);
    }

    public Observable<JSONObject> queryCustomer(String phone) {
        return getCustomerInfo(phone);
    }

    public Observable<JSONObject> queryCustomerByPhone(String phone) {
        return getCustomerInfo(phone);
    }

    public Observable<JSONObject> getCustomerByPhone(String phone) {
        return getCustomerInfo(phone);
    }

    /** phones: comma separated; the reply is keyed by phone. */
    public Observable<JSONObject> getCustomersByPhones(String phones) {
        return object("customer/batch", "phones", phones);
    }

    public Observable<JSONArray> searchCustomersByTail(String tail) {
        return array("customer/searchTail", "tail", tail);
    }

    /** The callers always pass "" as blank. */
    public Observable<JSONObject> updateCustomer(String id, String phone, String name, String note, int tag, String blank) {
        return object("customer/save", "id", id, "phone", phone, "name", name, "note", note, "tag", String.valueOf(tag));
    }

    public Observable<JSONObject> updateCustomerInfo(String id, String phone, String name, String note, int tag, String blank) {
        return updateCustomer(id, phone, name, note, tag, blank);
    }

    /** phones: a JSON array of the numbers the shop notified. */
    public Observable<JSONObject> uploadPhones(String cmId, String phones, String address, String shopPhone) {
        return object("customer/report", "cm_id", cmId, "phones", phones, "address", address, "shop_phone", shopPhone);
    }

    public Observable<JSONObject> syncSmsPhones(String cmId, String phones, String address, String shopPhone) {
        return uploadPhones(cmId, phones, address, shopPhone);
    }

    public Observable<JSONObject> reportRecipients(String cmId, String phones, String address, String shopPhone) {
        return uploadPhones(cmId, phones, address, shopPhone);
    }

    // ---- storing parcels in

    /** data: {not_notice, sms_tid, sms_content, sms_sign, send_time, wx_notice, waybill_data}. */
    public Observable<JSONObject> storageIn(String data) {
        return object("waybill/storageIn", "data", data);
    }

    public Observable<JSONObject> saveWaybills(String data) {
        return storageIn(data);
    }

    public Observable<JSONObject> submitWaybillData(String data) {
        return storageIn(data);
    }

    /** waybills: a JSON object keyed by waybill number. The callers always pass "" as the blanks. */
    public Observable<JSONObject> submitStorage(String blank, String courierPhone, String waybills, String brand, String padType, String waybillType,
                                                String deviceId, String androidId, String blank2, String notNotice, String courierNo, String signer) {
        return object("waybill/upload", "courier_phone", courierPhone, "waybills", waybills, "brand", brand, "pad_type", padType,
                "waybill_type", waybillType, "device_id", deviceId, "android_id", androidId, "not_notice", notNotice,
                "courier_no", courierNo, "signer", signer);
    }

    public Observable<JSONObject> uploadWaybills(String blank, String brand, String courierPhone, String waybillType, String deviceId,
                                                 String waybills, String androidId, String notNotice, String signer) {
        return submitStorage(blank, courierPhone, waybills, brand, "", waybillType, deviceId, androidId, "", notNotice, "", signer);
    }

    public Observable<JSONObject> uploadImage(String base64) {
        return object("image/upload", "image", base64);
    }

    public Observable<JSONObject> recognizeWaybillImage(String url) {
        return object("image/recognizeWaybill", "url", url);
    }

    // ---- stock and out

    public Observable<JSONObject> getWaybillStatus(String waybill, String brand) {
        return object("waybill/status", "waybill", waybill, "brand", brand);
    }

    public Observable<JSONObject> checkWaybill(String waybill, String brand) {
        return getWaybillStatus(waybill, brand);
    }

    public Observable<JSONObject> queryStock(String waybill, String brand) {
        return getWaybillStatus(waybill, brand);
    }

    public Observable<JSONObject> queryStockStatus(String waybill, String brand) {
        return getWaybillStatus(waybill, brand);
    }

    public Observable<JSONObject> getWaybill(String waybill, String brand) {
        return getWaybillStatus(waybill, brand);
    }

    /** status: pickup, back or question. */
    public Observable<JSONObject> updateStatus(String brand, String status, String waybill, String badCode, String badDesc, String branch) {
        return object("waybill/updateStatus", "brand", brand, "status", status, "waybill", waybill,
                "bad_code", badCode, "bad_desc", badDesc, "branch", branch);
    }

    public Observable<JSONObject> stockOut(String brand, String status, String waybill, String badCode, String badDesc, String branch) {
        return updateStatus(brand, status, waybill, badCode, badDesc, branch);
    }

    public Observable<JSONObject> backOut(String brand, String status, String waybill, String badCode, String badDesc, String branch) {
        return updateStatus(brand, status, waybill, badCode, badDesc, branch);
    }

    public Observable<JSONObject> submitBadWaybill(String brand, String status, String waybill, String badCode, String badDesc, String branch) {
        return updateStatus(brand, status, waybill, badCode, badDesc, branch);
    }

    /** Records the pickup of a parcel that was never stored in. */
    public Observable<JSONObject> addOutbound(String waybill, String brand) {
        return object("waybill/addOutbound", "waybill", waybill, "brand", brand);
    }

    public Observable<JSONObject> supplementStockOut(String waybill, String brand) {
        return addOutbound(waybill, brand);
    }

    /** outTimes: a JSON object mapping each waybill number to its out time. */
    public Observable<JSONObject> storageOut(String phone, String brand, String waybills, String type, String outTimes) {
        return object("waybill/out", "phone", phone, "brand", brand, "waybills", waybills, "type", type, "out_times", outTimes);
    }

    public Observable<JSONObject> outStorage(String phone, String brand, String waybills, String type, String outTimes) {
        return storageOut(phone, brand, waybills, type, outTimes);
    }

    public Observable<JSONObject> outboundAll() {
        return object("waybill/outboundAll");
    }

    public Observable<JSONObject> checkPhoneWaybills(String phone, String waybill) {
        return object("waybill/phoneWaybills", "phone", phone, "waybill", waybill);
    }

    public Observable<JSONObject> getBackReasons(String brand) {
        return object("waybill/badTypes", "brand", brand);
    }

    public Observable<JSONArray> getBadWaybillTypes(String brand) {
        return getBackReasons(brand).map(reasons -> reasons.getJSONArray("error_msg"));
    }

    /** type: phone, no or waybill. */
    public Observable<JSONArray> searchOrders(String keyword, String type) {
        return array("waybill/search", "keyword", keyword, "type", type);
    }

    // ---- SMS

    public Observable<JSONObject> sendSms(Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return request("sms/send", form.build(), OBJECT);
    }

    public Observable<JSONObject> getSmsCountInfo() {
        return object("sms/count");
    }

    public Observable<JSONObject> getSmsCount() {
        return getSmsCountInfo();
    }

    public Observable<JSONObject> getTodaySmsCount() {
        return getSmsCountInfo();
    }

    public Observable<JSONObject> getSmsRecords(int pageSize, int page, String phone, String no, String waybill, String status) {
        return object("sms/records", "page_size", String.valueOf(pageSize), "page", String.valueOf(page), "phone", phone,
                "no", no, "waybill", waybill, "status", status);
    }

    public Observable<JSONObject> getSmsDetails(String topicId, String order, int page, int pageSize) {
        return object("sms/details", "topic_id", topicId, "order", order, "page", String.valueOf(page), "page_size", String.valueOf(pageSize));
    }

    /** The callers always pass "" as blank. */
    public Observable<JSONObject> appendSms(String topicId, String content, int contentType, String blank, String act) {
        return object("sms/append", "topic_id", topicId, "content", content, "content_type", String.valueOf(contentType), "act", act);
    }

    public Observable<JSONObject> getPreparedSmsList(String role) {
        return object("sms/prepared", "role", role);
    }

    /** sendTime in epoch seconds; tid empty keeps the text. */
    public Observable<JSONObject> updateSmsSendTime(String role, String id, long sendTime, String tid) {
        return object("sms/updateSendTime", "role", role, "id", id, "send_time", String.valueOf(sendTime), "tid", tid);
    }

    public Observable<JSONObject> addTemplate(String title, String content, String brand) {
        return object("template/save", "title", title, "content", content, "brand", brand);
    }

    public Observable<JSONObject> updateTemplate(String title, String content, String tid) {
        return object("template/save", "title", title, "content", content, "tid", tid);
    }

    /** {data: [template]} */
    public Observable<JSONObject> getTemplateList() {
        return object("template/list");
    }

    public Observable<JSONObject> deleteTemplate(String tid) {
        return object("template/delete", "tid", tid);
    }

    public Observable<JSONObject> addSmsSign(String sign, String role) {
        return object("sign/add", "sign", sign, "role", role);
    }

    public Observable<JSONObject> deleteSmsSign(String ssid) {
        return object("sign/delete", "ssid", ssid);
    }

    /** state: "" for all. */
    public Observable<JSONArray> getCustomSmsSigns(String state) {
        return array("sign/list", "state", state);
    }

    public Observable<JSONObject> getCommonSmsSigns(String role) {
        return object("sign/common", "role", role);
    }

    // ---- voice templates and calls

    public Observable<JSONObject> getVoiceList(String sname, String act) {
        return voice(sname, act, "", 0, null, "");
    }

    /** path: the recorded file, sent along. */
    public Observable<JSONObject> addVoice(String sname, String act, String title, int seconds, String path) {
        return voice(sname, act, title, seconds, path, "");
    }

    public Observable<JSONObject> updateVoice(String sname, String act, String title, String ivid) {
        return voice(sname, act, title, 0, null, ivid);
    }

    public Observable<JSONObject> deleteVoice(String sname, String act, String ivid) {
        return voice(sname, act, "", 0, null, ivid);
    }

    /** data: a JSON array of {no, dh, phone, send_time}. */
    public Observable<JSONObject> sendYunhu(String ivid, String smsTid, String blank, String data, String smsIvrSync) {
        return object("ivr/send", "ivid", ivid, "sms_tid", smsTid, "data", data, "sms_ivr_sync", smsIvrSync);
    }

    private Observable<JSONObject> voice(String sname, String act, String title, int seconds, String path, String ivid) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("sname", sname).addFormDataPart("act", act).addFormDataPart("title", title)
                .addFormDataPart("voice_length", String.valueOf(seconds)).addFormDataPart("ivid", ivid);
        if (path != null && new File(path).isFile()) {
            File file = new File(path);
            form.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("audio/wav"), file));
        }
        return request("ivr/voice", form.build(), OBJECT);
    }

    // ---- transport

    private Observable<JSONObject> object(String path, String... fields) {
        return request(path, form(fields), OBJECT);
    }

    private Observable<JSONArray> array(String path, String... fields) {
        return request(path, form(fields), ARRAY);
    }

    private static RequestBody form(String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        return form.build();
    }

    private <T> Observable<T> request(final String path, final RequestBody body, final Type type) {
        return Observable.fromCallable(() -> {
            Request.Builder request = new Request.Builder().url(RetrofitUtil.getBaseUrl() + path).post(body);
            String session = UserUtils.getSessionId();
            if (!TextUtils.isEmpty(session)) {
                request.header("session-id", session);
            }
            try (okhttp3.Response http = RetrofitUtil.getClient().newCall(request.build()).execute()) {
                if (!http.isSuccessful()) {
                    throw new RetrofitUtil.APIException(http.code(), http.message());
                }
                Response<T> reply = JSON.parseObject(http.body().string(), type);
                if (!reply.isSuccess()) {
                    throw new RetrofitUtil.APIException(reply.code, reply.msg);
                }
                return reply.data;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
