/*
 * Builds a confirmation page for scanned waybills. It reads the user's scan rows of one scan type
 * from the local greenDAO database, groups them into one list entry per brand and shows them in a
 * RecyclerView. The launch extras decide the scan type, whether a checked SMS template is looked
 * up, and what the SMS-time label shows. A brand-authority request fills in the storage styles
 * each brand may use, and tapping a row opens a style chooser whose result re-reads that brand's
 * saved settings. Submit posts every waybill in one JSON body; a reply without errors records
 * history, deletes the matching scan rows and closes the page, otherwise a dialog offers to wait
 * or open the stock page.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.storage.adapter.StorageBrandCheckAdapter;
import com.syvetra.posthouse.business.entity.BrandSaveEntry;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.StorageListData;
import com.syvetra.posthouse.business.entity.StorageType;
import com.syvetra.posthouse.business.entity.UpFaileMeage;
import com.syvetra.posthouse.common.AppPaths;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.react.activity.ReactViewActivity;
import com.syvetra.posthouse.util.BrandIconUtils;
import com.syvetra.posthouse.util.DateFormatUtil;
import com.syvetra.posthouse.util.PickCodeUtils;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.view.CommonDialog;
import com.valtetor.kdn.bleprinter.util.CmIdCodec;

import gen.greendao.bean.HistoryStorageItem;
import gen.greendao.bean.ScanData;
import gen.greendao.bean.SmsTemplate;
import gen.greendao.dao.ScanDataDao;
import gen.greendao.dao.SmsTemplateDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Lists the scanned waybills grouped by brand, lets the storage style of each brand be chosen and submits them.
 */

public class StorageBrandCheckActivity extends RxRetrofitBaseActivity {

    /**
     * Filled by StorageBrandCheckActivity_ViewBinding, which requires each of these ids to exist
     * in the inflated layout.
     */
    @BindView(R.id.tv_title_desc1)
    TextView tv_title_desc1;
    @BindView(R.id.tv_title_more1)
    TextView tv_title_more1;
    @BindView(R.id.tv_storage_brands_sms_timed)
    TextView tv_storage_brands_sms_timed;
    @BindView(R.id.rv_storage_style_brands_list)
    RecyclerView rv_storage_style_brands_list;
    @BindView(R.id.tv_storage_brands_sumit)
    TextView tv_storage_brands_sumit;
    private StorageBrandCheckAdapter adapter;

    /**
     * Stays null when no SMS is sent or no checked template exists; the request then carries empty
     * sms_tid and sms_content.
     */
    private SmsTemplate smsTemplate;
    /**
     * False when the extra is absent, which skips the template query and sends not_notice as 1.
     */
    private boolean sendSms;
    /**
     * Null means send at once: the label then shows the immediate-send text and send_time goes out
     * empty.
     */
    private Date selectedTime;
    /**
     * Launching page name; it picks the scan type to load and later delete, and whether leaving
     * restarts the capture page. Any other value loads and deletes nothing.
     */
    private String fromActivity;
    private LoginUserInfo loginUser;
    /**
     * A scan's waybill type is sent as its position in this array.
     */
    private String[] storageTypeNames;

    /**
     * One entry per brand, in the order the grouped query returns brands; the adapter holds this
     * same list, so edits need notifyDataSetChanged.
     */
    private List<StorageListData> storageList = new ArrayList<>();
    private List<String> brandNames = new ArrayList<>();

    /**
     * Overwritten for each brand in loadStorageData, so it ends holding the last brand's entry;
     * buildWaybillJson reads each list entry's own entry instead.
     */
    private BrandSaveEntry brandEntity;
    /**
     * Tags the style-chooser launch so onActivityResult can pick out its result.
     */
    private static int STYLE_REQUEST_CODE = 291;

    /**
     * Text collected for writeLog, which adds a timestamp separator and empties the buffer after a
     * successful write.
     */
    private StringBuffer logBuffer = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_brand_check);

        loginUser = UserUtils.getLoginUser();

        tv_title_desc1.setText("入库方式确认");
        tv_title_more1.setVisibility(View.GONE);

        fromActivity = getIntent().getStringExtra("from");

        storageTypeNames = BrandIconUtils.getWaybillTypes(mContext);

        // Without the extra, selectedTime stays null and is treated as send immediately.
        if (getIntent().hasExtra("selectedTime")) {
            selectedTime = (Date) getIntent().getSerializableExtra("selectedTime");
        }

        if (getIntent().hasExtra("sendSms")) {
            sendSms = getIntent().getBooleanExtra("sendSms", false);
        }

        // Fills storageList synchronously from the database; this must happen before
        // loadBrandList, whose reply only decorates entries already present.
        if ("StorageInSmsActivity".equals(fromActivity)) {
            loadStorageData("storageSms");//发短信
        } else if ("StorageCaptureActivity".equals(fromActivity)) {
            loadStorageData("storageNoSms");//不发短信
        }

        if (!sendSms) {
            tv_storage_brands_sms_timed.setText("不发短信");
        } else {
            if (selectedTime != null) {
                String timeText = TimeUtils.date2String(selectedTime);
                // Longer strings go through DateFormatUtil.formatShortTime; otherwise the label is
                // built by hand from the Date fields.
                if (!TextUtils.isEmpty(timeText) && timeText.length() > 16) {
                    tv_storage_brands_sms_timed.setText(DateFormatUtil.formatShortTime(timeText));
                } else {
                    // Date months are zero-based, hence the +1; for example March 5 at 09:07 shows
                    // as "3-5 9:07", with minutes padded to two digits and hours not.
                    tv_storage_brands_sms_timed.setText((selectedTime.getMonth() + 1) + "-" + selectedTime.getDate() + " " + selectedTime.getHours() + ":" + String.format("%02d", selectedTime.getMinutes()));
                }
            } else {
                tv_storage_brands_sms_timed.setText("立即发送");
            }
        }

        //查询短信模板(只有发短信时才需要查询模板再提交)
        if (sendSms) {
            // Templates are keyed by the encoded cm_id, and only checked ones are read; with no
            // user the uid compared is the empty string.
            List<SmsTemplate> smsTemplates = PostHouseApplication.getInstance().getDaoSession().getSmsTemplateDao().queryBuilder()
                    .where(SmsTemplateDao.Properties.Uid.eq(loginUser == null ? "" : CmIdCodec.encode(loginUser.getCm_id())),
                            SmsTemplateDao.Properties.Checked.eq(true))
                    .build().list();
            if (smsTemplates != null && smsTemplates.size() > 0) {//该模板已被确认使用了,默认第一个就是选定的模板
                smsTemplate = smsTemplates.get(0);
            } else {
                // Only a toast is shown: the page stays usable, and a later submit sends empty
                // template fields.
                showToast("未选择短信模板，请返回选择！");
            }
        }

        rv_storage_style_brands_list.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new StorageBrandCheckAdapter(storageList);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.rl_storage_style_checked:
                        // The bounds check ignores clicks on a position that is no longer in the
                        // list.
                        if (position < storageList.size() && storageList.get(position) != null) {
                            Intent intent = new Intent(StorageBrandCheckActivity.this, StorageStyleChooseActivity.class);
                            intent.putExtra("choosedBrand", storageList.get(position).getBrand());
                            intent.putExtra("storageType", storageList.get(position).getStorageType());
                            // The chooser gets the brand and its current StorageType; its answer
                            // arrives in onActivityResult.
                            startActivityForResult(intent, STYLE_REQUEST_CODE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        rv_storage_style_brands_list.setAdapter(adapter);

        // Called last, so the reply can match against the entries loaded above.
        loadBrandList();
    }

    @OnClick({R.id.tv_storage_brands_sumit,R.id.iv_title_back1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back1:
                exitPage();
                break;
            case R.id.tv_storage_brands_sumit:
                submitStorage();
                break;
            default:
                break;
        }
    }

    private void setSubmitEnabled(boolean enabled) {
        // Enabled means green and clickable; disabled means gray and not clickable.
        tv_storage_brands_sumit.setBackgroundColor(ContextCompat.getColor(mContext, enabled ? R.color.default_green : R.color.gray_bcbcbc));
        tv_storage_brands_sumit.setClickable(enabled);
    }

    /**
     * The progress dialog is shown here, and the subscriber made by newSubscriber passes the
     * reply, cast to a JSONArray, to handleBrandList.
     */
    private void loadBrandList() {
        showProgressDialog("加载中...");
        Subscription subscription = new StorageApi()
                .getBrandAuthList()
                .subscribe(newSubscriber(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleBrandList((JSONArray) o);
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * For each reply object, the first entry whose brand matches gets a display name and a
     * StorageType, created when absent. A null or empty reply leaves the list and the adapter
     * untouched.
     */
    private void handleBrandList(JSONArray result) {
        if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                JSONObject brandObj = result.getJSONObject(i);
                if (brandObj == null) {
                    continue;
                }
                String collect_auth = brandObj.getString("collect_auth");
                String pda_auth = brandObj.getString("pda_auth");

                // The reply's brand_en value is compared with each entry's brand code, and the
                // brand value becomes the entry's display name.
                String brand_en = brandObj.getString("brand");
                String brand = brandObj.getString("brand_en");
                for (int j = 0; j < storageList.size(); j++) {
                    StorageListData brandData = storageList.get(j);
                    if (brandData != null && brandData.getBrand().equals(brand)) {
                        brandData.setBrandName(brand_en);
                        StorageType storageType = brandData.getStorageType();
                        if (storageType == null) {
                            storageType = new StorageType();
                            brandData.setStorageType(storageType);
                        }
                        // Only the string "1" grants these styles; any other value or a missing
                        // key leaves them unset.
                        if ("1".equals(pda_auth)) {
                            storageType.setType1("同步到派件");
                            storageType.setType2("同步签收");
                        }
                        if ("1".equals(collect_auth)) {
                            storageType.setType3("同步门店代收");
                        }
                        // Every matched entry gets this style, whatever its authority flags.
                        storageType.setType4("仅入库（不上传数据）");
                        // Stops after the first matching entry, so a brand is decorated at most
                        // once per reply object.
                        break;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Two queries run: one lists the distinct brands and one loads all rows of the type, which are
     * then attached per brand. With no brands it returns early with storageList empty, and submit
     * later only shows a toast.
     */
    private void loadStorageData(String storageType) {
        loadBrandNames(storageType);
        if (brandNames.size() > 0) {
            for (String brand : brandNames) {
                brandEntity = UserUtils.getBrandSaveEntry(brand);
                StorageListData storageListData = new StorageListData();
                storageListData.setBrand(brand);
                storageListData.setBrandEntity(brandEntity);
                storageList.add(storageListData);
            }
        } else {
            return;
        }
        List<ScanData> scDatas = queryScanData(storageType);
        if (scDatas != null && scDatas.size() > 0) {
            for (ScanData scDate : scDatas) {
                attachScanData(scDate);
            }
        }
    }

    /**
     * Brands come from a GROUP BY, so they are distinct and each scan row is added to at most one
     * entry's list, which is created on first use.
     */
    private void attachScanData(ScanData scDate) {
        for (int i = 0; i < storageList.size(); i++) {
            StorageListData storageData = storageList.get(i);
            if (storageData != null && storageData.getBrand().equals(scDate.getBrand())) {
                List<ScanData> storageScanData = storageData.getScDatas();
                if (storageScanData == null) {
                    storageScanData = new ArrayList<>();
                    storageData.setScDatas(storageScanData);
                }
                storageScanData.add(scDate);
            }
        }
    }

    /**
     * Selects the rows of the given scan type owned by the user id; with no logged-in user it
     * matches rows whose user id is the empty string.
     */
    private List<ScanData> queryScanData(String storageType) {
        return PostHouseApplication.getInstance().getDaoSession().getScanDataDao().queryBuilder()
                .where(ScanDataDao.Properties.ScanType.eq(storageType),
                        ScanDataDao.Properties.UserId.eq(loginUser == null ? "" : loginUser.getId())
                )
                .list();
    }

    /**
     * The raw condition "1 GROUP BY BRAND" is ANDed into the WHERE clause, so the query returns
     * one row per distinct brand. Names are appended to brandNames without clearing it first.
     */
    private void loadBrandNames(String storageType) {
        List<ScanData> scDatas = PostHouseApplication.getInstance().getDaoSession().getScanDataDao().queryBuilder()
                .where(ScanDataDao.Properties.ScanType.eq(storageType),
                        ScanDataDao.Properties.UserId.eq(loginUser == null ? "" : loginUser.getId()),
                        new WhereCondition.StringCondition("1 GROUP BY BRAND"))
                .build().list();
        if (scDatas != null && scDatas.size() > 0) {
            for (ScanData item : scDatas) {
                brandNames.add(item.getBrand());
            }
        }
    }

    /**
     * Queries the rows again at delete time and removes every row of that scan type for the user
     * in one transaction, not only the rows shown on the page.
     */
    private void clearStorageRecords() {
        List<ScanData> scDatas = null;
        if ("StorageInSmsActivity".equals(fromActivity)) {//发短信
            scDatas = queryScanData("storageSms");
        } else if ("StorageCaptureActivity".equals(fromActivity)) {//不发短信
            scDatas = queryScanData("storageNoSms");
        }

        if (scDatas != null && scDatas.size() > 0) {
            PostHouseApplication.getInstance().getDaoSession().getScanDataDao().deleteInTx(scDatas);
        }
    }

    //提交入库信息
    private void submitStorage() {
        // An empty list means no brands were loaded, so nothing is sent.
        if (storageList.size() <= 0) {
            showToast("未获取到扫描数据，请返回扫描！");
            return;
        }
        showProgressDialog("正在入库...");
        JSONObject params = new JSONObject();
        for (int i = 0; i < storageList.size(); i++) {
            // not_notice is 0 when an SMS is sent and 1 when it is not.
            params.put("not_notice", sendSms ? 0 : 1);
            params.put("sms_tid", smsTemplate == null ? "" : smsTemplate.getTid());
            params.put("sms_content", smsTemplate == null ? "" : smsTemplate.getContent());
            params.put("sms_sign", UserUtils.getSmsSign());
            // Milliseconds are cut to whole seconds; 90,500 ms is sent as "90".
            params.put("send_time", selectedTime == null ? "" : String.valueOf(selectedTime.getTime()/1000));
            params.put("wx_notice", "1");
            // buildWaybillJson returns text, so waybill_data is a JSON-encoded string nested
            // inside the params object.
            params.put("waybill_data", buildWaybillJson());
        }

        Subscription subscription = new StorageApi()
                .storageIn(params.toJSONString())
                .subscribe(newSubscriber(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleUploadResult((JSONObject) o);
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * Flattens every entry's scan rows into one array, one object per row, tagged with the entry's
     * brand and that brand's saved courier settings.
     */
    private String buildWaybillJson() {
        JSONArray waybillJSONArr = new JSONArray();
        for (int i = 0; i < storageList.size(); i++) {
            StorageListData listData = storageList.get(i);
            if (listData != null) {
                BrandSaveEntry brandEntity = listData.getBrandEntity();
                List<ScanData> scDatas = listData.getScDatas();
                if (scDatas != null && scDatas.size() > 0) {
                    for (int j = 0; j < scDatas.size(); j++) {
                        ScanData scanData = scDatas.get(j);
                        JSONObject waybill = new JSONObject();
                        waybill.put("waybillNo", scanData.getWaybill());
                        // A scan counted more than once gets the count appended: pick code "A12"
                        // with times 3 is sent as "A12*3", and with times 1 as "A12".
                        waybill.put("pickup_code", scanData.getTimes() > 1 ? scanData.getPickCode()+"*"+scanData.getTimes() : scanData.getPickCode());
                        waybill.put("express_phone", scanData.getPhone());
                        waybill.put("brand", listData.getBrand());

                        int waybillTypeIdx = PickCodeUtils.indexOf(storageTypeNames, StringUtils.null2Length0(scanData.getWaybillType()));
                        // goods_type is the index from PickCodeUtils.indexOf for the type, with
                        // null passed as an empty string, when that index is 0 or more; otherwise
                        // it is sent as an empty string.
                        waybill.put("goods_type", waybillTypeIdx >= 0 ? waybillTypeIdx : "");

                        waybill.put("remark", scanData.getNote());

                        waybill.put("courier_id", scanData.getBelongs());

                        // Without a saved entry, courier_code, courier_phone and express_type are
                        // left out of the waybill.
                        if (brandEntity != null) {
                            waybill.put("courier_code", brandEntity.getCourNo());
                            waybill.put("courier_phone", brandEntity.getCourPhone());

                            int expressType = expressTypeOf(brandEntity);
                            waybill.put("express_type", expressType);
                            // The signer is sent only with express type 3.
                            if (expressType == 3) {
                                waybill.put("signer", brandEntity.getSigner());
                            }
                        }

                        waybillJSONArr.add(waybill);
                    }
                }
            }
        }
        return waybillJSONArr.toJSONString();
    }

    // Maps the brand's waybill type to the express type sent with each waybill; -1 when none applies
    private int expressTypeOf(BrandSaveEntry brandEntity) {
        int expressType = -1;
        switch (brandEntity.getWaybill_type()) {
            case "3":
                // Waybill type "3" gives 3 when padtype is the empty string and 10 for any other
                // padtype, null included.
                expressType = "".equals(brandEntity.getPadtype()) ? 3 : 10;
                break;
            case "5":
                // Type "5" gives 5; control then runs on through the following labels to the
                // break, keeping 5.
                expressType = 5;
            case "-1":
            default:
                break;
        }

        return expressType;
    }

    /**
     * For a reply with no refused parcels: the history is built from the in-memory rows, then the
     * database scans are deleted, then the page closes.
     */
    private void onSubmitSuccess(JSONObject result) {
        // The result argument is not read, so a null reply arrives here and is treated as success
        // too.
        showToast("入库成功！");
        saveHistory();
        clearStorageRecords();
        exitPage();
    }

    /**
     * A null reply or a missing or empty error array counts as success. With errors, the dialog
     * text depends on whether any waybill succeeded, and the scan rows are kept in the database so
     * they can be retried.
     */
    private void handleUploadResult(JSONObject result) {
        if (result != null) {
            final JSONArray successArray = result.getJSONArray("success");
            final JSONArray errorArray = result.getJSONArray("error");
            if (errorArray != null && errorArray.size() > 0) {
                if (successArray != null && successArray.size() > 0) {
                    showUploadFailDialog(("部分运单上传失败" + "\n可到扫描数据中查看重传"));
                } else {
                    showUploadFailDialog(("全部运单上传失败" + "\n可到扫描数据中查看重传"));
                }
            } else {
                onSubmitSuccess(result);
            }
        } else {
            onSubmitSuccess(result);
        }
    }

    /**
     * Shared by the back button, the back key, the wait button of the failure dialog and the
     * success path; leaving a capture-started page reopens the capture page.
     */
    private void exitPage() {
        if ("StorageCaptureActivity".equals(fromActivity)) {//不发短信
            startActivity(new Intent(this, StorageCaptureActivity.class));
            finish();
        } else {
            finish();
        }
    }

    /**
     * Sends the phone numbers of the given rows together with the shop's cm_id, address (area
     * followed by location) and phone; each field is empty when no user is logged in.
     */
    private void uploadSmsPhones(List<ScanData> selectedList) {
        JSONArray phones = new JSONArray();
        for (int i = 0; i < selectedList.size(); i++) {
            phones.add(selectedList.get(i).getPhone());//手机号
        }

        Subscription subscription = new StorageApi()
                .syncSmsPhones(
                        loginUser == null ? "" : loginUser.getCm_id(),//店铺cm_id
                        phones.toJSONString(),//手机号
                        loginUser == null ? "" : loginUser.getConcat_area() + loginUser.getConcat_location(),//地址
                        loginUser == null ? "" : loginUser.getConcat_phone() //店铺电话
                )
                .subscribe(newSubscriber(new Action1() {
                    @Override
                    public void call(Object o) {
                        // The reply goes to onUploadDone, which does nothing with it.
                        onUploadDone((JSONObject) o);
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * Cannot be cancelled from outside; the only button dismisses it and the page stays open.
     */
    private void showSendSmsFailDialog(String message) {
        new CommonDialog.DialogBuilder()
                .setTitle("发送短信失败")
                .setCancelable(false)
                .setMessage(message)
                .setRightButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create(this).show();
    }

    /**
     * Wait dismisses and leaves through exitPage. View opens the stock page and finishes without
     * exitPage, so the capture page is not reopened.
     */
    private void showUploadFailDialog(String message) {
        new CommonDialog.DialogBuilder()
                .setTitle("温馨提示")
                .setMessage(message)
                .setLeftButton("等一等", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exitPage();
                    }
                })
                .setRightButton("去查看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ReactViewActivity.showRNView((StorageBrandCheckActivity.this),"StockControlPage");
                        finish();
                    }
                })
                .create(this).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 from the style chooser counts; any other result leaves the list as
        // it is.
        if (requestCode == STYLE_REQUEST_CODE && resultCode == 100) {
            String brand = data.getStringExtra("changedBrand");
            if (!TextUtils.isEmpty(brand)) {
                //入库方式变化
                updateBrandEntity(brand);//品牌有变化
            }
        }
    }

    /**
     * Reloads the saved BrandSaveEntry for the first matching entry, so both the list and the
     * waybills built later use the latest stored style.
     */
    private void updateBrandEntity(String brand) {
        for (int i = 0; i < storageList.size(); i++) {
            StorageListData storageData = storageList.get(i);
            if (storageData != null && brand.equals(storageData.getBrand())) {
                storageData.setBrandEntity(UserUtils.getBrandSaveEntry(brand));
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns every non-null in-memory scan row into a history item and writes them all in one
     * insert-or-replace transaction; nothing is written when there are none.
     */
    private void saveHistory() {
        List<HistoryStorageItem> hList = new ArrayList<>();
        for (int i = 0; i < storageList.size(); i++) {
            StorageListData storageData = storageList.get(i);
            if (storageData == null) {
                continue;
            }
            List<ScanData> scDatas = storageData.getScDatas();
            if (scDatas == null || scDatas.size() <= 0) {
                continue;
            }
            for (int j = 0; j < scDatas.size(); j++) {
                ScanData scanData = scDatas.get(j);
                if (scanData == null) {
                    continue;
                }
                HistoryStorageItem item = new HistoryStorageItem();
                item.setBrand(storageData.getBrand());
                // History uses the raw cm_id, while templates are keyed by the encoded one.
                item.setUid(loginUser == null ? "" : loginUser.getCm_id());
                item.setPickCode(scanData.getPickCode());
                item.setPhone(scanData.getPhone());
                item.setWaybill(scanData.getWaybill());
                // Whole seconds, read again for each item.
                item.setTime(System.currentTimeMillis() / 1000);
                hList.add(item);
            }
        }
        if (hList.size() > 0) {
            PostHouseApplication.getInstance().getDaoSession().getHistoryStorageItemDao().insertOrReplaceInTx(hList);
        }
    }

    private void onUploadDone(JSONObject result) {
    }

    /**
     * Shows the failure reason and failed number from the given message in a custom view titled
     * msg; both buttons only dismiss.
     */
    private void showFailedWaybillDialog(String msg, UpFaileMeage faileMeage) {
        CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder();
        LayoutInflater factory = LayoutInflater.from(mContext);
        final View textEntryView = factory.inflate(R.layout.dialog_up_faile, null);
        TextView up_faile_reason = (TextView) textEntryView.findViewById(R.id.up_faile_reason);
        TextView up_faile_number = (TextView) textEntryView.findViewById(R.id.up_faile_number);
        up_faile_reason.setText(faileMeage.getFaileReason());
        up_faile_number.setText(faileMeage.getFaileNumber());
        builder.setContentView(textEntryView);
        builder.setTitle(msg)
                .setLeftButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setRightButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create(this).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed so leaving follows the same route as the title back button.
            case KeyEvent.KEYCODE_BACK:
                exitPage();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Appends the buffer and a timestamped separator to posthouse_storage.log under
     * AppPaths.LOG_DIR, creating the folder first. A new file is written from the start and an
     * existing one is opened and positioned at its end.
     */
    private void writeLog() {
        try {
            File folder = new File(AppPaths.LOG_DIR);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File file = new File(AppPaths.LOG_DIR + File.separator + "posthouse_storage.log");
            if (!file.exists()) {
                FileOutputStream fileWriter = new FileOutputStream(file);
                try {
                    logBuffer.append("\n" + "---------------------" + TimeUtils.getNowString() + "-----------------" + "\n\n\n");
                    // getBytes uses the platform's default charset.
                    fileWriter.write(logBuffer.toString().getBytes());
                    fileWriter.flush();
                } finally {
                    fileWriter.close();
                }
                logBuffer.setLength(0);
            } else {
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                try {
                    // Seeking to the current length makes the write an append instead of
                    // overwriting the start of the file.
                    raf.seek(raf.length());
                    logBuffer.append("\n" + "---------------------" + TimeUtils.getNowString() + "-----------------" + "\n\n\n");
                    raf.write(logBuffer.toString().getBytes());
                } finally {
                    raf.close();
                }
                logBuffer.setLength(0);
            }
        } catch (Exception ex) {
            // Errors are only printed; the buffer keeps its text and the next call writes it
            // again.
            ex.printStackTrace();
        }
    }

}
