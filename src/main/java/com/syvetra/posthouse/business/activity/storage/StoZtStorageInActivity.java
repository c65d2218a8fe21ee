/*
 * Screen that takes a batch of scanned waybills from the launching intent, lets the user pick a
 * courier from a dropdown loaded from the server, and uploads the batch under one of three action
 * codes. onCreate reads the scans, an optional preselected courier and a notice flag.
 * toggleBrandList shows the popup, and loadBrands fills the couriers list that the popup's adapter
 * reads. A tap on an item sets selectedCourier, which submitStorage requires before uploadScans
 * builds the request. updateButtons greys out and disables the rl_sto_zt_sign and rl_sto_zt_pai
 * rows for restricted couriers. When a reply arrives, the user's locally stored pending scans are
 * deleted, and the screen either closes or shows a result dialog.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.storage.adapter.StorageCaptureCouriersAdapter;
import com.syvetra.posthouse.business.entity.CouriersInfo;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.ScanCode;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.react.activity.ReactViewActivity;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.view.CircleProgressView;
import com.syvetra.posthouse.view.CommonDialog;
import com.syvetra.posthouse.view.DropdownPopup;
import com.valtetor.kdn.bleprinter.util.CmIdCodec;

import gen.greendao.bean.ScanData;
import gen.greendao.dao.ScanDataDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 入库界面：选择快递品牌后上传扫描的运单
 */
public class StoZtStorageInActivity extends RxRetrofitBaseActivity {
    @BindView(R.id.tv_sto_zt_storage_in_desc)
    TextView tv_sto_zt_storage_in_desc;
    @BindView(R.id.rl_sto_zt_title)
    RelativeLayout rl_sto_zt_title;
    @BindView(R.id.rl_sto_zt_sign)
    RelativeLayout rl_sto_zt_sign;
    @BindView(R.id.rl_sto_zt_pai)
    RelativeLayout rl_sto_zt_pai;


    /**
     * Couriers shown in the dropdown, shared by reference with brandsAdapter, so each change must
     * be followed by notifyDataSetChanged. It is filled only by loadBrands, and emptied on a load
     * error or when the popup is closed from the title.
     */
    private List<CouriersInfo> couriers = new ArrayList();
    /**
     * Scans to upload, copied once from the intent. If the extra is absent the list stays empty,
     * and an upload then sends an empty JSON object.
     */
    private List<ScanCode> scanCodes = new ArrayList<>();
    private StorageCaptureCouriersAdapter brandsAdapter;
    private DropdownPopup brandPopup;
    private RecyclerView brandsRecycler;
    private CircleProgressView loadingView;
    private TextView noCouriersText;
    /**
     * Courier the upload is made for. It is null until chosen from the list or passed in as the
     * courierInfo extra, and each path that uploads checks it first.
     */
    private CouriersInfo selectedCourier;
    private LoginUserInfo loginUser;
    /**
     * Raw notNotice extra. uploadScans sends "1" in its place when it is null or empty.
     */
    private String notNoticeFlag;
    /**
     * Created on first use and reused each time the signer dialog opens.
     */
    private CommonDialog.DialogBuilder dialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sto_zt_storage_in);
        // The cast assumes the extra holds a Collection of ScanCode. hasExtra only guards against
        // the extra being absent.
        if (getIntent().hasExtra("scanCodes")) {
            scanCodes.addAll((Collection<ScanCode>)getIntent().getSerializableExtra("scanCodes"));
        }
        notNoticeFlag = getIntent().getStringExtra("notNotice");
        selectedCourier = (CouriersInfo)getIntent().getSerializableExtra("courierInfo");
        // With no courier passed in, the title prompts for a brand; otherwise it already names the
        // brand.
        tv_sto_zt_storage_in_desc.setText(selectedCourier == null ? "选择快递品牌"
                                                        : selectedCourier.getBrand_name() + "入库");
        loginUser = UserUtils.getLoginUser();
        // Applied here so that a preselected restricted courier disables the sign and pai rows
        // from the start.
        updateButtons();
    }

    @Override
    protected boolean shouldShowActionBarBackIcon() {
        return false;
    }

    @OnClick({R.id.iv_sto_zt_storage_back, R.id.tv_sto_zt_storage_in_more,
            R.id.tv_sto_zt_storage_in_desc, R.id.rl_sto_zt_in, R.id.rl_sto_zt_sign,
            R.id.rl_sto_zt_pai})
    public void onClick(View v) {
        // One handler serves all six bound views. The tv_sto_zt_storage_in_more view has no case
        // and falls through to default, doing nothing. The three upload rows differ only in the
        // action code they pass.
        switch (v.getId()) {
            case R.id.iv_sto_zt_storage_back:
                confirmExit();
                break;
            case R.id.tv_sto_zt_storage_in_desc:
                toggleBrandList();
                break;
            case R.id.rl_sto_zt_sign:
                showSignerInputDialog();
                break;
            case R.id.rl_sto_zt_pai:
                submitStorage("2", "");
                break;
            case R.id.rl_sto_zt_in:
                submitStorage("-1", "");
                break;
            default:

                break;
        }
    }

    /**
     * Prefills the saved signer name and limits input to 7 characters. Confirming saves the
     * encoded text and uploads with code "3" and that name. Cancelling still uploads with code
     * "3", but with an empty signer. A fresh content view is inflated on each call, while the
     * builder is reused.
     */
    private void showSignerInputDialog() {
        if(dialogBuilder == null){
            dialogBuilder = new CommonDialog.DialogBuilder();
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_input_handle_dialog, null);
        final EditText et_input_dialog = (EditText) contentView
                .findViewById(R.id.et_input_dialog);
        et_input_dialog.setHint("最多输入7个字");
        et_input_dialog.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
        et_input_dialog.setText(UserUtils.getSignerName());
        dialogBuilder.setTitle("自定义签收人")
                .setView(contentView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String encodeStr = CmIdCodec.encode(et_input_dialog.getText().toString());
                        UserUtils.saveSignerName(encodeStr);
                        submitStorage("3", encodeStr);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        submitStorage("3","");
                    }
                }).attachTo(StoZtStorageInActivity.this).show();
    }

    /**
     * The first call builds the popup, its list and the adapter over couriers, then shows the
     * popup and starts a load. Later calls alternate between closing and reopening. Closing from
     * here also empties the list and hides the spinner and the empty text, so each reopening
     * starts blank and reloads from the server.
     */
    private void toggleBrandList() {
        if (brandPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_storage_brands_list, null);
            brandsRecycler = (RecyclerView)contentView.findViewById(R.id.rv_storage_choose_brands);
            loadingView = (CircleProgressView)contentView.findViewById(R.id.circle_progress_view);
            noCouriersText = (TextView)contentView.findViewById(R.id.tv_storage_no_couriers);
            brandsRecycler.setLayoutManager(new LinearLayoutManager(this));
            brandsAdapter = new StorageCaptureCouriersAdapter(this, couriers);
            brandsRecycler.setAdapter(brandsAdapter);
            brandsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Skips any position at or beyond couriers.size(), so get() cannot throw if
                    // the list has shrunk.
                    if (position < couriers.size()) {
                        selectedCourier = couriers.get(position);
                        tv_sto_zt_storage_in_desc
                                .setText(selectedCourier.getBrand_name() + "入库");
                        updateButtons();
                        // Closing after a tap on an item keeps the loaded list, unlike closing by
                        // tapping the title again.
                        brandPopup.dismiss();
                    }
                }
            });

            brandPopup = new DropdownPopup(this, contentView, ConvertUtils.
                    dp2px(420),0, true, true);
            // Restores the down arrow however the popup closes. Both paths that show the popup set
            // the up arrow themselves.
            brandPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tv_sto_zt_storage_in_desc
                            .setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    getResources().getDrawable(R.drawable.icon_triangle_down), null);
                }
            });
            brandPopup.showAsDropDown(rl_sto_zt_title);
            tv_sto_zt_storage_in_desc
                    .setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.icon_triangle_up), null);
            loadBrands();
            return;
        }

        if (brandPopup.isShowing()) {
            brandPopup.dismiss();
            couriers.clear();
            brandsAdapter.notifyDataSetChanged();
            loadingView.stopAnim();
            loadingView.setVisibility(View.GONE);
            noCouriersText.setVisibility(View.GONE);
        } else {
            brandPopup.showAsDropDown(rl_sto_zt_title);
            tv_sto_zt_storage_in_desc
                    .setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.icon_triangle_up), null);
            loadBrands();
        }
    }

    private void updateButtons(){
        // 仅入库权限或指定手机号的快递员不可签收、派件
        boolean only = selectedCourier != null && ("仅入库".equals(selectedCourier.getAuth())||
                "13800000001".equals(selectedCourier.getMobile()) || "13800000002".equals(selectedCourier.getMobile()));
        // With no courier selected, only is false, so both rows stay enabled with their normal
        // backgrounds.
        rl_sto_zt_sign.setBackgroundResource(only? R.drawable.shape_button_gray : R.drawable.bg_storage_sign);
        rl_sto_zt_pai.setBackgroundResource(only? R.drawable.shape_button_gray : R.drawable.bg_storage_pai);
        rl_sto_zt_sign.setClickable(!only);
        rl_sto_zt_pai.setClickable(!only);
    }

    /**
     * Shows the spinner and then requests the courier list. The subscription is added to
     * mCompositeSubscription along with the activity's other requests.
     */
    private void loadBrands() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnim();
        Subscription subscription = new StorageApi().getCourierList()
                .doOnError(new Action1<Throwable>() {
                    public void call(Throwable t) {
                        handleLoadError(t);
                    }

                    public void handleLoadError(Throwable t) {
                        couriers.clear();
                        brandsAdapter.notifyDataSetChanged();
                        loadingView.stopAnim();
                        loadingView.setVisibility(View.GONE);
                        noCouriersText.setVisibility(View.VISIBLE);
                    }
                })
                .subscribe(newSubscriber(new Action1<JSONArray>() {
                    public void call(JSONArray data) {
                        handleCourierList(data);
                    }

                    public void handleCourierList(JSONArray data) {
                        loadingView.stopAnim();
                        loadingView.setVisibility(View.GONE);
                        couriers.clear();
                        if ((data == null) || (data.size() <= 0)) {
                            noCouriersText.setVisibility(View.VISIBLE);
                            return;
                        }
                        for (int i = 0; i < data.size(); i++) {
                            JSONObject courierObj = data.getJSONObject(i);
                            String brandEn = courierObj.getString("brand_en");
                            // Keeps only entries whose brand_en is one of five codes. For example,
                            // a reply of three couriers with brand_en zt, another code and sto
                            // yields a list of two. If none match, the empty text is shown after
                            // the loop.
                            if (("zt".equals(brandEn)) || ("sto".equals(brandEn)) || ("qf".equals(brandEn)) || ("ane".equals(brandEn)) || ("gt".equals(brandEn))) {
                                CouriersInfo courier = new CouriersInfo();
                                courier.setRealname(courierObj.getString("realname"));
                                courier.setMobile(courierObj.getString("mobile"));
                                courier.setBrand_name(courierObj.getString("brand_name"));
                                courier.setBrand_en(brandEn);
                                courier.setIndex_shop_name(courierObj.getString("index_shop_name"));
                                courier.setAvatar(courierObj.getString("avatar"));
                                courier.setId(courierObj.getString("id"));
                                courier.setPrint_type(courierObj.getString("print_type"));
                                courier.setPda(courierObj.getString("pda"));
                                courier.setAuth(courierObj.getString("auth"));
                                courier.setIs_default(courierObj.getString("is_default"));
                                courier.setRemark(courierObj.getString("remark"));
                                couriers.add(courier);
                            }
                        }
                        brandsAdapter.notifyDataSetChanged();
                        noCouriersText.setVisibility(couriers.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * Single gate for the three button actions. Without a courier it only shows a toast and
     * uploads nothing.
     */
    private void submitStorage(String type, String signerName){
        if(selectedCourier == null){
            showToast("请选择入库的快递品牌！");
            return;
        }
        uploadScans(type,signerName);
    }

    /**
     * Shows a progress dialog and sends the scans together with the courier's brand and mobile,
     * the action code, two device identifiers, the notice flag and the encoded signer name. The
     * first argument is always an empty string.
     */
    private void uploadScans(String type, String signerName) {
        showProgressDialog("正在入库...");
        JSONObject scanDataJson = new JSONObject();

        for(int i = 0; i < scanCodes.size(); i++){
            JSONObject dataJson = new JSONObject();
            dataJson.put("waybillNo",scanCodes.get(i).getWaybillNo());
            dataJson.put("phone",scanCodes.get(i).getPhone());
            dataJson.put("badWaybillCode","");
            dataJson.put("badWayBillDesc","");
            // A null pickup code is sent as an empty string rather than a JSON null.
            dataJson.put("pickupCode",StringUtils.null2Length0(scanCodes.get(i).getPickCode()));
            // Entries are keyed by waybill number, so two scans with the same number leave only
            // the later one. For example, scans A and B both numbered 1 produce one entry holding
            // B's phone.
            scanDataJson.put(scanCodes.get(i).getWaybillNo(),dataJson);
        }

        Subscription subscription = new StorageApi()
                .uploadWaybills("",
                        selectedCourier.getBrand_en(),
                        selectedCourier.getMobile(),
                        type,
                        PhoneUtils.getIMEI(),
                        scanDataJson.toJSONString(),
                        DeviceUtils.getAndroidID(),
                        TextUtils.isEmpty(notNoticeFlag) ? "1" : notNoticeFlag,
                        CmIdCodec.encode(signerName))
                .subscribe(newSubscriber(new Action1<JSONObject>() {
                    public void call(JSONObject data) {
                        handleUploadResult(data);
                    }

                    // Local pending scans are deleted before the reply is examined, so they are
                    // gone whatever the outcome. With success [a,b] and error [c], the
                    // partial-failure dialog is shown. With success empty and error [c], the
                    // total-failure dialog is shown. When error is absent or empty, a toast is
                    // shown and the screen closes. A null reply gets the data-error dialog.
                    public void handleUploadResult(JSONObject data) {
                        clearPendingScans();
                        if (data != null) {
                            JSONArray success = data.getJSONArray("success");
                            JSONArray error = data.getJSONArray("error");
                            if ((error != null) && (error.size() > 0)) {
                                if ((success != null) && (success.size() > 0)) {
                                    showResultDialog("部分运单上传失败\n可到扫描数据中查看重传");
                                } else {
                                    showResultDialog("全部运单上传失败\n可到扫描数据中查看重传");
                                }
                            } else {
                                showToast("数据上传成功！");
                                finish();
                            }
                        } else {
                            showResultDialog("返回数据异常\n可到扫描数据中查看重传");
                        }
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * The positive button closes the activity. The negative button opens the React Native
     * StockControlPage view without finishing this screen.
     */
    private void showResultDialog(String msg){
        new CommonDialog.DialogBuilder()
                .setTitle("温馨提示")
                .setMessage(msg)
                .setPositiveButton("等一等", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                })
                .setNegativeButton("去查看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ReactViewActivity.showRNView(StoZtStorageInActivity.this, "StockControlPage");
                    }
                }).attachTo(StoZtStorageInActivity.this).show();
    }

    /**
     * Reached from both the back icon and the system back key. Choosing to leave starts an upload
     * with code "-1" when a courier is set, then finishes at once without waiting for the reply.
     */
    private void confirmExit(){
        new CommonDialog.DialogBuilder()
                .setTitle("温馨提示")
                .setMessage("尚未入库，返回将清空数据")
                .setPositiveButton("继续入库", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("退出页面", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(selectedCourier != null){
                            uploadScans("-1", "");
                        }
                        dialogInterface.dismiss();
                        finish();
                    }
                }).attachTo(StoZtStorageInActivity.this).show();
    }

    /**
     * Selects stored ScanData rows of type storageNoSms for the logged-in user's id. If no user is
     * logged in, an empty id is used in the filter.
     */
    private List<ScanData> queryPendingScans(){
        return PostHouseApplication.getInstance().getDaoSession().getScanDataDao().queryBuilder().
                where(ScanDataDao.Properties.Type.eq("storageNoSms"),
                        ScanDataDao.Properties.UserId.eq(loginUser == null ? "" : loginUser.getId())).list();
    }

    private void clearPendingScans(){
        List<ScanData> scans = queryPendingScans();
        // deleteInTx removes every matched row in one transaction. The size check skips the call
        // when nothing matched.
        if(scans != null && scans.size() > 0){
            PostHouseApplication.getInstance().getDaoSession().getScanDataDao().deleteInTx(scans);
        }
    }

    /**
     * Sends the system back key through the same confirmation as the back icon instead of closing
     * at once.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }
}
