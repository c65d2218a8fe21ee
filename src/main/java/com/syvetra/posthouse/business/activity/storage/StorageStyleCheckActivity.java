/*
 * Confirms how a chosen brand's scanned waybills are stocked in, then uploads them. onCreate reads
 * the intent extras. It loads the user's scan rows from the local greenDAO database, using the
 * scan type that matches the calling screen, and shows the brand, the count and the SMS schedule.
 * It also picks the SMS template and requests the brand authority list. onStart recomputes the
 * upload mode from the saved brand settings each time the screen becomes visible, and refreshes
 * the label and the submit button. Submitting posts the waybills. On success it records history
 * and appends the log. When SMS is on, it then sends messages, and only after that deletes the
 * scan rows and checks the server's success and error arrays.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.entity.BrandSaveEntry;
import com.syvetra.posthouse.business.entity.ChooseBrandBean;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.SendMsgRequestBean;
import com.syvetra.posthouse.business.entity.StorageType;
import com.syvetra.posthouse.business.entity.UpFaileMeage;
import com.syvetra.posthouse.business.entity.WaybillPhoneItem;
import com.syvetra.posthouse.common.AppPaths;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.react.activity.ReactViewActivity;
import com.syvetra.posthouse.util.DateFormatUtil;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.view.CommonDialog;
import com.valtetor.kdn.bleprinter.util.CmIdCodec;

import gen.greendao.bean.HistoryStorageItem;
import gen.greendao.bean.ScanData;
import gen.greendao.bean.SmsTemplate;
import gen.greendao.dao.ScanDataDao;
import gen.greendao.dao.SmsTemplateDao;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

public class StorageStyleCheckActivity extends RxRetrofitBaseActivity {

    @BindView(R.id.iv_storage_style_brand)
    ImageView iv_storage_style_brand;
    @BindView(R.id.tv_storage_style_brand)
    TextView tv_storage_style_brand;
    @BindView(R.id.tv_storage_scaned_count)
    TextView tv_storage_scaned_count;
    @BindView(R.id.tv_storage_sms_timed)
    TextView tv_storage_sms_timed;

    @BindView(R.id.cl_storage_sms_timed)
    ConstraintLayout cl_storage_sms_timed;
    @BindView(R.id.cl_storage_style_checked)
    ConstraintLayout cl_storage_style_checked;
    @BindView(R.id.tv_storage_style_checked)
    TextView tv_storage_style_checked;//入库方式
    @BindView(R.id.iv_storage_style_jiantou)
    ImageView iv_storage_style_jiantou;//入库方式
    @BindView(R.id.tv_storage_style_sumit)
    TextView tv_storage_style_sumit;//提交

    @BindView(R.id.tv_title_desc1)
    TextView tv_title_desc1;
    @BindView(R.id.tv_title_more1)
    TextView tv_title_more1;
    /**
     * Filled by loadScanData in reverse query order; this same list is submitted, written to
     * history and used for SMS.
     */
    private List<WaybillPhoneItem> waybillItems = new ArrayList<WaybillPhoneItem>();
    /**
     * Stays false unless the caller passes "sendSms"; it picks the SMS path after submit and the
     * flag "0" or "1" sent with the waybills.
     */
    private boolean sendSms;
    /**
     * Name of the calling screen. It chooses which scan type is loaded and deleted, whether phones
     * are uploaded, and where goBack returns.
     */
    private String from;
    /**
     * Null means messages go out immediately; otherwise it is shown on screen and sent as seconds
     * in the SMS request.
     */
    private Date selectedTime;
    private ChooseBrandBean chooseBrand;
    private BrandSaveEntry brandSave;
    private StorageType storageType;
    private SmsTemplate smsTemplate;
    private LoginUserInfo loginUser;
    /**
     * Upload mode sent with the waybills. "-1" is stock-in only, "3" is sign or store collection
     * depending on padType, and "5" is sync dispatch. onStart keeps it between calls.
     */
    private String waybillType = "-1";
    /**
     * Empty together with waybillType "3" means sync sign; any other value means store collection.
     */
    private String padType = "";

    //以下为日志功能
    private StringBuffer logBuffer = new StringBuffer();//记录上传运单的日志

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_style_check);

        loginUser = UserUtils.getLoginUser();

        tv_title_desc1.setText("入库方式确认");
        tv_title_more1.setVisibility(View.GONE);

        //接受参数
        chooseBrand = (ChooseBrandBean) getIntent().getSerializableExtra("choosedBrand");
        from = getIntent().getStringExtra("from");
        // Read only when the extra exists, so the field keeps null and the screen shows immediate
        // sending.
        if (getIntent().hasExtra("selectedTime")) {
            selectedTime = (Date) getIntent().getSerializableExtra("selectedTime");
        }
        if (getIntent().hasExtra("sendSms")) {
            sendSms = getIntent().getBooleanExtra("sendSms", false);
        }

        //按来源页面加载对应的扫描数据
        if ("StorageInSmsActivity".equals(from)) {
            loadScanData("storageSms");
        } else if ("StorageCaptureActivity".equals(from)) {
            loadScanData("storageNoSms");
        }

        logBuffer.append("\n\nthe length of datas from database is :" + waybillItems.size());

        //显示
        if (chooseBrand != null) {
            // A brand_en of "abc" gives "icon_abc.png", which is appended to the remote logo
            // folder.
            String brandImgName = "icon_" + chooseBrand.getBrand_en() + ".png";
            Glide.with(mContext)
                    .load("http://img.brandlogo.example/brand_logo/" + brandImgName)
                    .into(iv_storage_style_brand);
            tv_storage_style_brand.setText(CmIdCodec.convert(chooseBrand.getBrand()));
        }
        // For example 12 loaded items shows "12票".
        tv_storage_scaned_count.setText(String.format("%s票", waybillItems.size()));

        if (!sendSms) {
            tv_storage_sms_timed.setText("不发短信");
        } else {
            if (selectedTime != null) {
                String selectStr = TimeUtils.date2String(selectedTime);
                // Strings longer than 16 characters go through DateFormatUtil. Otherwise the
                // fields are built by hand: Date months are zero-based, so March 9 at 14:05 gives
                // "3-9 14:05", with only the minutes padded.
                if (!TextUtils.isEmpty(selectStr) && selectStr.length() > 16) {
                    tv_storage_sms_timed.setText(DateFormatUtil.formatDateString(selectStr));
                } else {
                    tv_storage_sms_timed.setText((selectedTime.getMonth() + 1) + "-"
                            + selectedTime.getDate() + " "
                            + selectedTime.getHours() + ":"
                            + String.format("%02d", selectedTime.getMinutes()));
                }
            } else {
                tv_storage_sms_timed.setText("立即发送");
            }
        }
        // Uses the first checked template of the current user. If none is found, smsTemplate stays
        // null, a toast warns, and the SMS request then carries an empty tid and content.
        if (sendSms) {
            // The template owner is matched on the converted cm_id, and only checked templates
            // count. A missing login user matches on "".
            List<SmsTemplate> list = PostHouseApplication.getInstance().getDaoSession().getSmsTemplateDao().queryBuilder()
                    .where(SmsTemplateDao.Properties.Uid.eq(loginUser == null ? "" : CmIdCodec.convert(loginUser.getCm_id())),
                            SmsTemplateDao.Properties.Checked.eq(true))
                    .build().list();
            if (list != null && list.size() > 0) {
                smsTemplate = list.get(0);
            } else {
                showToast("未选择短信模板，请返回选择！");
            }
        }
        // Runs asynchronously; parseStorageTypes later sets storageType and whether the style row
        // can be tapped.
        loadStorageTypes();
    }

    /**
     * Runs on every return to this screen, so a mode saved in StorageStyleChooseActivity shows up
     * here. The three flag branches copy the same two settings and differ only in priority: store
     * sign, then sending or sign, then laid-in.
     */
    @Override
    protected void onStart() {
        super.onStart();
        brandSave = UserUtils.getBrandSave(chooseBrand == null ? "" : chooseBrand.getBrand_en());
        if (brandSave.isStoreSign()) {
            waybillType = brandSave.getWaybill_type();
            padType = brandSave.getPadtype();
        } else if (brandSave.isSending() || brandSave.isSign()) {
            waybillType = brandSave.getWaybill_type();
            padType = brandSave.getPadtype();
        } else if (brandSave.isLaidIn()) {
            waybillType = brandSave.getWaybill_type();
            padType = brandSave.getPadtype();
        } else {
            // With no mode flag saved, sync sign is forced only for brand sto with chooseBrand's
            // pda_auth "1", or brand zt or ane with brandSave's pda_auth "1". Because && binds
            // tighter than ||, these are three separate pairs. In every other case the earlier
            // waybillType and padType are kept.
            if ("1".equals(chooseBrand.getPda_auth()) && "sto".equals(chooseBrand.getBrand_en())
                    || "1".equals(brandSave.getPda_auth()) && "zt".equals(chooseBrand.getBrand_en())
                    || "1".equals(brandSave.getPda_auth()) && "ane".equals(chooseBrand.getBrand_en())) {
                waybillType = "3";
                padType = "";
            }
        }

        String choose = "";
        // The label and submit state come from the waybillType and padType fields set above.
        switch (waybillType) {
            case "-1":
                choose = "仅入库（不上传数据）";
                setSubmitEnabled(true);
                break;
            case "3":
                // Sync sign needs a courier number. Without one, the label asks for a number to be
                // chosen and submit stays disabled.
                if ("".equals(padType)) {//同步签收
                    choose = "签收（" + (TextUtils.isEmpty(brandSave.getCourNo()) ? "请选择工号" : brandSave.getCourNo()) + "）";
                    setSubmitEnabled(!TextUtils.isEmpty(brandSave.getCourNo()));
                } else {
                    choose = "门店代收";
                    setSubmitEnabled(true);
                }
                break;
            case "5":
                // Sync dispatch follows the same courier-number rule as sync sign.
                choose = "同步派件（" + (TextUtils.isEmpty(brandSave.getCourNo()) ? "请选择工号" : brandSave.getCourNo()) + "）";
                setSubmitEnabled(!TextUtils.isEmpty(brandSave.getCourNo()));
                break;
            // Unknown modes show the stock-only label but leave the submit button as the layout or
            // an earlier onStart set it.
            default:
                choose = "仅入库（不上传数据）";
                break;
        }

        tv_storage_style_checked.setText(choose);
    }


    /**
     * Disabled means gray and not clickable, so taps on the submit text no longer reach onClick.
     */
    private void setSubmitEnabled(boolean enable) {
        tv_storage_style_sumit.setBackgroundColor(ContextCompat.getColor(mContext, enable ? R.color.default_green : R.color.gray_bcbcbc));
        tv_storage_style_sumit.setClickable(enable);
    }


    @OnClick({R.id.cl_storage_style_checked, R.id.tv_storage_style_sumit, R.id.iv_title_back1})
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_title_back1:
                goBack();
                break;
            case R.id.cl_storage_style_checked://跳入选择页
                intent = new Intent(this, StorageStyleChooseActivity.class);
                // Sends only brand_en as a string, plus the storageType built by
                // parseStorageTypes, which is null until a matching brand entry arrives.
                intent.putExtra("choosedBrand", chooseBrand.getBrand_en());
                intent.putExtra("storageType", storageType);
                startActivity(intent);
                break;
            case R.id.tv_storage_style_sumit://开始发送数据&&扫描时间发送短信逻辑
                logBuffer.append("\n\nthe length of data while clicking submit is :" + waybillItems.size());
                // The flag is "0" when SMS is on and "1" when it is off. The courier number, phone
                // and signer come from the brand settings loaded in onStart.
                submitWaybills(waybillItems, sendSms ? "0" : "1", brandSave.getCourNo(), brandSave.getCourPhone(),brandSave.getSigner());
                break;
        }
    }

    /***
     * 上传运单
     */
    private void submitWaybills(final List<WaybillPhoneItem> items, final String flag, final String courNO, final String courPhone,final String userName) {
        // Each entry carries the waybill, phone, empty bad-code fields and the pickup code. With
        // the "phone_end_add" setting on and a scan count above 1, pickup code "A12" scanned 3
        // times becomes "A12*3"; otherwise a null pickup code becomes "".
        showProgressDialog("正在入库...");
        JSONObject waybillJson = new JSONObject();
        for (int i = 0; i < items.size(); i++) {
            JSONObject obj = new JSONObject();
            obj.put("waybillNo", items.get(i).getWaybill());
            obj.put("phone", items.get(i).getPhone());
            obj.put("badWaybillCode", "");
            obj.put("badWayBillDesc", "");
            //在设置中是否开启手机尾号追加功能
            if ("phone_end_add".equals(UserUtils.getSetting("inSendSms"))
                    && items.get(i).getTimes() > 1) {
                obj.put("pickupCode", StringUtils.null2Length0(items.get(i).getPickCode() + "*" + items.get(i).getTimes()));
            } else {
                obj.put("pickupCode", StringUtils.null2Length0(items.get(i).getPickCode()));
            }
            // Entries are keyed by waybill number, so a repeated number replaces its earlier entry
            // and is sent once.
            waybillJson.put(items.get(i).getWaybill(), obj);
            logBuffer.append("\ndata" + i + "=" + items.get(i).getWaybill());
        }

        StorageApi api = new StorageApi();

        // padType and waybillType are the values onStart last chose; the empty strings fill the
        // remaining parameters of submitStorage.
        Subscription submit = api.submitStorage("", courPhone, waybillJson.toJSONString(), chooseBrand.getBrand_en(), padType, waybillType, "", "", "", flag, courNO,userName)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        saveHistory(chooseBrand.getBrand(),items);
                    }
                })
                .subscribe(newSubscriber(
                        new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                JSONObject response = (JSONObject) o;
                                // Phones are uploaded only for the SMS stock-in source,
                                // independent of the sendSms flag.
                                if ("StorageInSmsActivity".equals(from)) {
                                    uploadPhones(items);//上传短信关联的手机号
                                }
                                showToast("入库成功！");
                                // History and the log file are written before the SMS or delete
                                // step, so they exist even if the SMS later fails.
                                saveHistory(chooseBrand.getBrand(),items);
                                writeLog();
                                //依据短信选择状态决定选择具体执行操作
                                if (sendSms) {
                                    sendSms(items, response);
                                } else {
                                    deleteScanData();
                                    handleSubmitResult(response);
                                }
                            }
                        },
                        new Action1<Object>() {
                            @Override
                            public void call(Object o) {//处理运单上传失败场景
                                // A NullPointerException is shown as an empty waybill or phone;
                                // any other error shows its own message.
                                UpFaileMeage bean = new UpFaileMeage();
                                if (o instanceof NullPointerException) {
                                    bean.setFaileReason("单号或手机号为空");
                                } else {
                                    bean.setFaileReason(((Throwable) o).getMessage());
                                }
                                showUploadFailDialog("部分运单上传失败" + "\n" +
                                        "原因：" + bean.getFaileReason() + "\n" +
                                        "可到扫描数据中查看重传");
                            }
                        }
                ));
        // Tracked in the shared mCompositeSubscription alongside this screen's other requests.
        mCompositeSubscription.add(submit);
    }


    /**
     * A null response or an empty or absent error array returns straight away. Errors together
     * with any success show the partial-failure dialog, and errors alone show the all-failed
     * dialog. For example, success [a,b] with error [c] counts as partial.
     */
    private void handleSubmitResult(JSONObject response) {
        if (response != null) {
            JSONArray success = response.getJSONArray("success");
            JSONArray error = response.getJSONArray("error");
            if (error != null && error.size() > 0) {
                if (success != null && success.size() > 0) {
                    showUploadFailDialog("部分运单上传失败" + "\n" +
                            "可到扫描数据中查看重传");
                } else {
                    showUploadFailDialog("全部运单上传失败" + "\n" +
                            "可到扫描数据中查看重传");
                }
            } else {
                goBack();
            }
        } else {
            goBack();
        }
    }

    /**
     * 处理返回按钮
     */
    private void goBack() {
        // From the capture screen, a fresh capture screen is started with the brand bean under
        // "brandBean" before this one finishes; every other source just finishes.
        if ("StorageCaptureActivity".equals(from)) {
            Intent intent = new Intent(this, StorageCaptureActivity.class);
            intent.putExtra("brandBean", chooseBrand);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * 本地数据库查找扫描过的运单号
     *
     * @param scanNum
     */

    private void loadScanData(String scanNum) {
        // Each row is inserted at index 0, so rows r1, r2, r3 become [r3, r2, r1]. The list is
        // cleared first, so repeat calls don't add duplicates.
        List<ScanData> list = queryScanData(scanNum);
        waybillItems.clear();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                WaybillPhoneItem item = new WaybillPhoneItem();
                item.setPickCode(list.get(i).getPickCode());
                item.setPhone(list.get(i).getPhone());
                item.setWaybill(list.get(i).getWaybill());
                item.setDate(list.get(i).getScandate());
                item.setTimes(list.get(i).getTimes());
                waybillItems.add(0, item);
            }
        }
    }


    /**
     * Filters on scan type and the login user's id; a missing user matches on "".
     */
    private List<ScanData> queryScanData(String type) {
        return PostHouseApplication.getInstance().getDaoSession().getScanDataDao().queryBuilder().where(
                ScanDataDao.Properties.ScanType.eq(type),
                ScanDataDao.Properties.UserId.eq(loginUser == null ? "" : loginUser.getId())).list();
    }

    /**
     * Queries again instead of using waybillItems. It removes every current row of the source's
     * scan type for this user in one transaction, including rows scanned after this screen loaded.
     */
    private void deleteScanData() {
        List<ScanData> list = null;
        if ("StorageInSmsActivity".equals(from)) {
            list = queryScanData("storageSms");
        } else if ("StorageCaptureActivity".equals(from)) {
            list = queryScanData("storageNoSms");
        }
        if (list != null && list.size() > 0) {
            PostHouseApplication.getInstance().getDaoSession().getScanDataDao().deleteInTx(list);
        }
    }

    /**
     * Null items are skipped and each row gets the current time in seconds. insertOrReplaceInTx
     * writes the batch in one transaction and replaces rows whose key already exists; an empty
     * list writes nothing.
     */
    private void saveHistory(String brand,List<WaybillPhoneItem> list) {
        List<HistoryStorageItem> itemList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                WaybillPhoneItem bean = list.get(i);
                if (bean != null) {
                    HistoryStorageItem item = new HistoryStorageItem();
                    item.setBrand(brand);
                    item.setUid(loginUser == null ? "" : loginUser.getCm_id());
                    item.setPickCode(bean.getPickCode());
                    item.setPhone(bean.getPhone());
                    item.setWaybill(bean.getWaybill());
                    item.setTime(System.currentTimeMillis() / 1000);
                    itemList.add(item);
                }
            }
            if (itemList.size() > 0) {
                PostHouseApplication.getInstance().getDaoSession().getHistoryStorageItemDao().insertOrReplaceInTx(itemList);
            }
        }
    }

    /**
     * Sends the phones as a JSON array with the user's cm_id, area plus location, and contact
     * phone. The success callback is empty, so the result does not change this screen.
     */
    private void uploadPhones(List<WaybillPhoneItem> items) {
        StorageApi api = new StorageApi();
        JSONArray user_phones = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            user_phones.add(items.get(i).getPhone());
        }
        Subscription subscribe = api.uploadPhones(
                loginUser == null ? "" : loginUser.getCm_id(),
                user_phones.toJSONString(),
                loginUser == null ? "" : loginUser.getConcat_area() + loginUser.getConcat_location(),
                loginUser == null ? "" : loginUser.getConcat_phone())
                .subscribe(newSubscriber(
                        new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                            }
                        }
                ));
        mCompositeSubscription.add(subscribe);
    }

    /**
     * 发送短信
     */
    private void sendSms(List<WaybillPhoneItem> list, final JSONObject response) {
        // deleteScanData and handleSubmitResult run only when this call succeeds; a failure only
        // shows its message.
        showProgressDialog("正在发送短信...");
        StorageApi api = new StorageApi();
        Subscription subscribe = api.sendSms(buildSmsRequest(list))
                .subscribe(newSubscriber(
                        new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                deleteScanData();
                                showToast("短信发送成功！");
                                // The submit response is what gets checked for "success" and
                                // "error" arrays here.
                                handleSubmitResult(response);
                            }
                        },
                        new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                Throwable error = (Throwable) o;
                                showSmsFailDialog(error.getMessage());
                            }
                        }
                ));
        mCompositeSubscription.add(subscribe);
    }

    /**
     * A null template sends an empty tid and content. Each non-null item becomes bh (pickup code,
     * with the "*times" suffix under the same rule as the submit), dh (waybill) and user_phone.
     * Null fields become "".
     */
    private Map<String, String> buildSmsRequest(List<WaybillPhoneItem> list) {
        SendMsgRequestBean request = new SendMsgRequestBean();
        request.setSms_tid(smsTemplate == null ? "" : smsTemplate.getTid());
        request.setSms_content(smsTemplate == null ? "" : smsTemplate.getContent());

        JSONArray batch_array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            WaybillPhoneItem item = list.get(i);
            if (item != null) {
                JSONObject obj = new JSONObject();
                if ("phone_end_add".equals(UserUtils.getSetting("inSendSms"))//在设置中是否开启手机尾号追加功能
                        && item.getTimes() > 1) {
                    obj.put("bh", StringUtils.null2Length0(item.getPickCode() + "*" + item.getTimes()));
                } else {
                    obj.put("bh", StringUtils.null2Length0(item.getPickCode()));
                }
                obj.put("dh", StringUtils.null2Length0(item.getWaybill()));
                obj.put("user_phone", StringUtils.null2Length0(item.getPhone()));
                batch_array.add(obj);
            }
        }
        setSmsSign(request);
        // The batch JSON is sent with a leading space.
        request.setBatch_data(" " + batch_array.toJSONString());
        // 定时发送短信的时间（秒）
        request.setSend_time(selectedTime == null ? "" : String.valueOf(selectedTime.getTime() / 1000));
        request.setIvr_tid("");
        request.setSms_ivr_sync("");
        request.setBrand("dak");
        return request.requestBean();
    }

    /***
     * 设置短信签名
     *
     * @param request
     */
    private void setSmsSign(SendMsgRequestBean request) {
        // Uses the user's saved signature, or the fixed default sign when none is saved.
        String currSign = UserUtils.getSmsSign();

        if (!TextUtils.isEmpty(currSign)) {
            request.setSms_sign(currSign);
            LogUtils.d("tags", "---当前短信签名---" + currSign);
        } else {
            request.setSms_sign("示例网点");
            LogUtils.d("tags", "---默认短信签名---" + "示例网点");
        }
    }

    /**
     * Cannot be cancelled by tapping outside. Dismissing keeps this screen open with the scan rows
     * undeleted.
     */
    private void showSmsFailDialog(String msg) {
        new CommonDialog.DialogBuilder().setTitle("发送短信失败").setCancelable(false).setMessage(msg)
                .setRightButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create(this).show();
    }

    /***
     * 上传运单失败处理
     *
     * @param msg
     */
    private void showUploadFailDialog(String msg) {
        // "Wait" returns through goBack. "View" opens the StockControlPage React Native screen and
        // finishes this one.
        new CommonDialog.DialogBuilder().setTitle("温馨提示").setMessage(msg)
                .setLeftButton("等一等", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        goBack();
                    }
                }).setRightButton("去查看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                ReactViewActivity.showRNView(StorageStyleCheckActivity.this, "StockControlPage");
                finish();
            }
        })
                .create(this).show();
    }

    private void showFailDialog(String title, UpFaileMeage bean) {
        CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder();
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_up_faile, null);
        TextView tv_reason = (TextView) dialogView.findViewById(R.id.up_faile_reason);
        TextView tv_number = (TextView) dialogView.findViewById(R.id.up_faile_number);
        tv_reason.setText(bean.getFaileReason());
        tv_number.setText(bean.getFaileNumber());
        builder.setContentView(dialogView);
        builder.setTitle(title).setLeftButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setRightButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create(StorageStyleCheckActivity.this).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through goBack so the capture screen is reopened; returning true stops
        // the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A new log file is written through FileOutputStream, and an existing one is appended to by
     * seeking a RandomAccessFile to its end. Both paths add a timestamped separator and clear
     * logBuffer so later writes don't repeat entries. Any exception is printed and swallowed,
     * which leaves the buffer uncleared.
     */
    private void writeLog() {
        FileOutputStream outputStream = null;
        RandomAccessFile raf = null;
        try {
            File root = new File(AppPaths.LOG_DIR);
            if (!root.exists()) {
                root.mkdirs();
            }
            File file = new File(AppPaths.LOG_DIR + File.separator + "posthouse_storage.log");
            if (!file.exists()) {
                outputStream = new FileOutputStream(file);
                logBuffer.append("\n---------------------" + TimeUtils.getNowString() + "-----------------\n\n\n");
                byte[] bytes = logBuffer.toString().getBytes();
                outputStream.write(bytes);
                outputStream.flush();
                outputStream.close();
                logBuffer.setLength(0);
            } else {
                raf = new RandomAccessFile(file, "rw");
                raf.seek(raf.length());
                logBuffer.append("\n---------------------" + TimeUtils.getNowString() + "-----------------\n\n\n");
                raf.write(logBuffer.toString().getBytes());
                raf.close();
                logBuffer.setLength(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The streams are already closed after a successful write; closing a Closeable again
            // has no effect, so this matters only when a write throws.
            closeQuietly(outputStream);
            closeQuietly(raf);
        }
    }

    /**
     * Null-safe close that prints any IOException instead of throwing it.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The success callback casts the response to a JSONArray and hands it to parseStorageTypes.
     */
    private void loadStorageTypes() {
        showProgressDialog("加载中...");
        StorageApi api = new StorageApi();
        Subscription subscribe = api.getBrandAuthList()
                .subscribe(newSubscriber(
                        new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                parseStorageTypes((JSONArray) o);
                            }
                        }
                ));
        mCompositeSubscription.add(subscribe);
    }

    /**
     * Only the first entry whose brand_en matches is used. pda_auth "1" adds the dispatch and sign
     * options, collect_auth "1" adds store collection, and stock-only is always added. For
     * example, pda_auth "1" with collect_auth "0" sets types 1, 2 and 4.
     */
    private void parseStorageTypes(JSONArray array) {
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject obj = array.getJSONObject(i);
                if (obj != null && chooseBrand != null
                        && chooseBrand.getBrand_en().equals(obj.getString("brand_en"))) {
                    storageType = new StorageType();
                    String canCollect = obj.getString("collect_auth");
                    String canSend = obj.getString("pda_auth");

                    if ("1".equals(canSend)) {
                        storageType.setType1("同步到派件");
                        storageType.setType2("同步签收");
                    }
                    if ("1".equals(canCollect)) {
                        storageType.setType3("同步门店代收");
                    }
                    storageType.setType4("仅入库（不上传数据）");
                    break;
                }
            }
        }
        // With no match or an empty array, storageType stays null, so the arrow is hidden and the
        // style row cannot be tapped.
        iv_storage_style_jiantou.setVisibility(storageType == null ? View.GONE : View.VISIBLE);
        cl_storage_style_checked.setClickable(storageType == null ? false : true);
    }
}
