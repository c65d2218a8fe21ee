/*
 * Lets the user pick how one brand's parcels are stored. There are four modes, coded 1 to 4, and
 * each mode's row is shown only when the StorageType extra supplies it. The user also picks a
 * courier from a list fetched by StorageApi for the brand, and can type an optional signer name.
 * onCreate reads the extras and the saved BrandSaveEntry, derives the default mode from the
 * entry's waybill type, builds two adapters over one shared courier list, refreshes the UI and
 * then starts the network load. refreshViews, selectItem and saveWaybill all work on the shared
 * state selectedType, courierList and selectedBean. Submitting persists the entry through
 * UserUtils and finishes with result code 100.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.storage.adapter.StorageStyleChooseAdapter;
import com.syvetra.posthouse.business.entity.BarGunDataBean;
import com.syvetra.posthouse.business.entity.BrandSaveEntry;
import com.syvetra.posthouse.business.entity.StorageType;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.util.CustomLinearLayoutManager;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.view.CommonDialog;
import com.valtetor.kdn.bleprinter.util.CmIdCodec;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class StorageStyleChooseActivity extends RxRetrofitBaseActivity {
    @BindView(R.id.tv_title_desc1)
    TextView tv_title_desc1;
    @BindView(R.id.tv_title_more1)
    TextView tv_title_more1;
    @BindView(R.id.iv_sync_dao_pai)
    ImageView iv_sync_dao_pai;
    @BindView(R.id.iv_sync_sign)
    ImageView iv_sync_sign;
    @BindView(R.id.iv_sync_shop_sign)
    ImageView iv_sync_shop_sign;
    @BindView(R.id.rv_sign_dao_pai)
    RecyclerView rv_sign_dao_pai;
    @BindView(R.id.rv_sync_sign)
    RecyclerView rv_sync_sign;
    @BindView(R.id.iv_sync_storage_only)
    ImageView iv_sync_storage_only;
    @BindView(R.id.tv_storage_style_choose_signer)
    TextView tv_storage_style_choose_signer;
    @BindView(R.id.rl_sync_dao_pai) // 倒拍
    RelativeLayout rl_sync_dao_pai;
    @BindView(R.id.rl_sync_sign) // 自己签收
    RelativeLayout rl_sync_sign;
    @BindView(R.id.rl_sync_shop_sign) // 代第三人签收
    RelativeLayout rl_sync_shop_sign;
    @BindView(R.id.rl_sync_storage_only)
    RelativeLayout rl_sync_storage_only;
    private String chosenBrand; //传递过来的品牌

    /**
     * Courier beans carry the same code through setTypeChoosed, where 0 means the courier is not
     * marked.
     */
    private int selectedType = 4; // 1：倒拍；2：自己签收；3：代第三人签收；4：仅入库

    /**
     * Both adapters are built over this one list instance, so any addition or mark change appears
     * in both lists after notifyDataSetChanged.
     */
    private List<BarGunDataBean> courierList = new ArrayList<>(); // 品牌对应的工号集合
    private StorageStyleChooseAdapter daoPaiAdapter; //倒拍工号适配器
    private StorageStyleChooseAdapter signAdapter; // 其他工号适配器
    /**
     * Stays null until a courier is tapped or the load returns exactly one courier; while it is
     * null, saveWaybill refuses modes 1 and 2.
     */
    private BarGunDataBean selectedBean; // 选中的工号

    /**
     * Loaded from the saved entry in onCreate and replaced by the dialog; when it is empty, the
     * signer field shows a prompt instead.
     */
    private String signer = ""; // 签收人
    private CommonDialog.DialogBuilder inputDialogBuilder; //输入签收人对话框
    private StorageType storageType; //入库方式
    private BrandSaveEntry brandSaveEntry; //所选品牌

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_style_choose);

        tv_title_desc1.setText("入库方式选择");
        tv_title_more1.setVisibility(View.GONE);

        // 获取intent传递的数据
        chosenBrand = getIntent().getStringExtra("choosedBrand");
        // If this extra is absent, every mode row below is hidden.
        storageType = (StorageType) getIntent().getSerializableExtra("storageType");

        // 隐藏（不可用的）入库方式
        rl_sync_dao_pai.setVisibility(storageType != null && !TextUtils.isEmpty(storageType.getType1()) ? View.VISIBLE : View.GONE);
        rl_sync_sign.setVisibility(storageType != null && !TextUtils.isEmpty(storageType.getType2()) ? View.VISIBLE : View.GONE);
        rl_sync_shop_sign.setVisibility(storageType != null && !TextUtils.isEmpty(storageType.getType3()) ? View.VISIBLE : View.GONE);
        rl_sync_storage_only.setVisibility(storageType != null && !TextUtils.isEmpty(storageType.getType4()) ? View.VISIBLE : View.GONE);

        // 初始化入库的品牌
        brandSaveEntry = UserUtils.getBrandSaveEntry(chosenBrand);
        // Only the values "-1", "3" and "5" change the default mode; any other value leaves
        // selectedType at 4.
        String waybill_type = brandSaveEntry.getWaybill_type();
        // The entry keeps the signer encoded, so it is decoded here for display and editing.
        signer = CmIdCodec.decode(brandSaveEntry.getSigner()); // 获取签收人

        // 根据品牌入库方式来选择默认的入库方式
        switch (waybill_type) {
            case "-1": //仅入库
                selectedType = 4;
                break;
            case "3": //自己签收或代第三人签收
                // Example: with waybill type "3" and an empty padtype the mode is 2; any other
                // padtype, null included, gives 3 because "".equals(null) is false.
                selectedType = "".equals(brandSaveEntry.getPadtype()) ? 2 : 3;
                break;
            case "5": //倒拍
                selectedType = 1;
                break;
        }

        // 设置RecyclerView布局
        CustomLinearLayoutManager daoPaiLayoutManager = new CustomLinearLayoutManager(mContext);
        CustomLinearLayoutManager ohterLayoutManager = new CustomLinearLayoutManager(mContext);
        daoPaiLayoutManager.setScrollEnabled(false);
        ohterLayoutManager.setScrollEnabled(false);
        rv_sign_dao_pai.setLayoutManager(daoPaiLayoutManager);
        rv_sync_sign.setLayoutManager(ohterLayoutManager);

        // 设置RecyclerView适配器
        daoPaiAdapter = new StorageStyleChooseAdapter(courierList, "daopai");
        // The two adapters differ only by their tag string and which RecyclerView shows them;
        // refreshViews decides which list is visible.
        signAdapter = new StorageStyleChooseAdapter(courierList, "sign");
        daoPaiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps at positions past the end of courierList, so selectItem's get never
                // goes out of range.
                if (position < courierList.size()) {
                    selectItem(position);
                }
            }
        });
        signAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position < courierList.size()) {
                    selectItem(position);
                }
            }
        });
        rv_sign_dao_pai.setAdapter(daoPaiAdapter);
        rv_sync_sign.setAdapter(signAdapter);

        // 刷新入库方式
        refreshViews();

        // 获取工号数据
        loadCouriers();
    }


    /**
     * 监听方式
     *
     * @param view 视图
     */
    @OnClick({R.id.tv_storage_style_choose_btn,
            R.id.rl_sync_dao_pai, R.id.rl_sync_sign, R.id.tv_storage_style_choose_signer,
            R.id.rl_sync_shop_sign, R.id.rl_sync_storage_only,
            R.id.iv_title_back1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back1:
                finish();
                break;
            case R.id.rl_sync_dao_pai: //倒拍
                selectedType = 1;
                refreshViews();
                break;
            case R.id.rl_sync_sign: //自己签收
                selectedType = 2;
                refreshViews();
                break;
            case R.id.rl_sync_shop_sign: //代第三人签收
                selectedType = 3;
                refreshViews();
                break;
            case R.id.tv_storage_style_choose_signer: //签收人输入
                showSignerDialog();
                break;
            case R.id.rl_sync_storage_only:
                selectedType = 4;
                refreshViews();
                break;
            case R.id.tv_storage_style_choose_btn:
                // saveWaybill returns false only in modes 1 and 2 when no courier is selected; the
                // screen then stays open and shows a toast.
                if (saveWaybill()) {
                    Intent intent = new Intent();
                    intent.putExtra("changedBrand", chosenBrand);
                    // The caller must check result code 100 and read the "changedBrand" extra to
                    // learn which brand was edited.
                    setResult(100, intent);
                    finish();
                } else {
                    showToast("请选择工号再提交！");
                }
                break;
        }
    }

    /**
     * 刷新入库方式界面
     * 1.入库方式的图标
     * 2.签收人数据
     */
    private void refreshViews() {
        // Each icon shows as selected exactly when its code equals selectedType; the signer field
        // appears only alongside the mode 2 list.
        iv_sync_dao_pai.setImageResource(selectedType == 1 ? R.drawable.icon_selected : R.drawable.icon_unselected);
        iv_sync_sign.setImageResource(selectedType == 2 ? R.drawable.icon_selected : R.drawable.icon_unselected);
        iv_sync_shop_sign.setImageResource(selectedType == 3 ? R.drawable.icon_selected : R.drawable.icon_unselected);
        iv_sync_storage_only.setImageResource(selectedType == 4 ? R.drawable.icon_selected : R.drawable.icon_unselected);
        rv_sign_dao_pai.setVisibility(selectedType == 1 ? View.VISIBLE : View.GONE);
        rv_sync_sign.setVisibility(selectedType == 2 ? View.VISIBLE : View.GONE);
        tv_storage_style_choose_signer.setVisibility(selectedType == 2 ? View.VISIBLE : View.GONE);
        tv_storage_style_choose_signer.setText(TextUtils.isEmpty(signer) ? "点此输入签收人" : signer);
        // With exactly one courier, that courier is marked again with the current mode on every
        // refresh, so switching modes keeps it highlighted. With more than one, marks change only
        // through selectItem.
        if (courierList.size() == 1) {
            courierList.get(0).setTypeChoosed(selectedType);
            daoPaiAdapter.notifyDataSetChanged();
            signAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 选择指定工号
     *
     * @param position 工号下标
     */
    private void selectItem(int position) {
        // Every non-null courier is reset to 0 first, so after this method only the tapped courier
        // carries a nonzero mark.
        for (int i = 0; i < courierList.size(); i++) {
            BarGunDataBean bean = courierList.get(i);
            if (bean != null) {
                bean.setTypeChoosed(0);
            }
        }
        selectedBean = courierList.get(position);
        // The mark records the mode active at the moment of the tap; a later mode switch does not
        // update it unless the list holds a single courier.
        selectedBean.setTypeChoosed(selectedType);
        daoPaiAdapter.notifyDataSetChanged();
        signAdapter.notifyDataSetChanged();
    }

    /**
     * 网络获取工号数据
     */
    private void loadCouriers() {
        // 进行接口请求
        Subscription subscription = new StorageApi().getCourierList(chosenBrand, UserUtils.getUserId()).
                subscribe(newSubscriber(new Action1() {
                    @Override
                    public void call(Object o) {
                        // The response payload is cast directly to a fastjson JSONArray.
                        handleCouriers((JSONArray) o);
                    }

                    public void handleCouriers(JSONArray data) {
                        if (data != null) {
                            // Appends without clearing the list, which is consistent with this
                            // load being started only once, from onCreate.
                            courierList.addAll(parseCouriers(data));
                            if (courierList.size() == 1) {
                                // A lone courier is selected automatically, so modes 1 and 2 can
                                // be submitted without a tap.
                                selectedBean = courierList.get(0);
                                selectedBean.setTypeChoosed(selectedType);
                            }
                            daoPaiAdapter.notifyDataSetChanged();
                            signAdapter.notifyDataSetChanged();
                        }
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    @NonNull
    private List<BarGunDataBean> parseCouriers(JSONArray data) { // 解析品牌对应的工号数据
        List<BarGunDataBean> couriers = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            BarGunDataBean bean1 = new BarGunDataBean();
            // Copies three string fields from each element, looking up element i once per field.
            bean1.setCourier_name(data.getJSONObject(i).getString("courier_name"));
            bean1.setCourier_no(data.getJSONObject(i).getString("courier_no"));
            bean1.setCourier_phone(data.getJSONObject(i).getString("courier_phone"));
            // 默认选中当前品牌对应的入库方式
            if ("5".equals(brandSaveEntry.getWaybill_type())) {
                bean1.setTypeChoosed(1);
            } else if ("3".equals(brandSaveEntry.getWaybill_type())) {
                bean1.setTypeChoosed(2);
            }
            couriers.add(bean1);
        }
        return couriers;
    }

    /**
     * 提交选择的同步方式
     *
     * @return 同步状态
     */
    private boolean saveWaybill() {

        // The brand is written before the mode-specific fields, so every saved entry carries it.
        brandSaveEntry.setBrand(chosenBrand);

        // 设置同步方式
        switch (selectedType) {
            case 1:
                // Modes map to stored codes as follows: 1 becomes "5", 2 becomes "3" and 4 becomes
                // "-1", while mode 3 calls setCollection instead.
                brandSaveEntry.setOtherColletion("5");
                if (selectedBean != null) {
                    brandSaveEntry.setCourNo(selectedBean.getCourier_no());
                    brandSaveEntry.setCourPhone(selectedBean.getCourier_phone());
                } else {
                    // The early return skips saveBrandSaveEntry, so the in-memory changes made
                    // above are not persisted.
                    return false;
                }
                break;
            case 2:
                brandSaveEntry.setOtherColletion("3");
                brandSaveEntry.setSigner(signer);
                if (selectedBean != null) {
                    brandSaveEntry.setCourNo(selectedBean.getCourier_no());
                    brandSaveEntry.setCourPhone(selectedBean.getCourier_phone());
                } else {
                    return false;
                }
                break;
            case 3:
                // Mode 3 needs no courier and no signer, so it always succeeds.
                brandSaveEntry.setCollection();
                break;
            case 4:
                brandSaveEntry.setOtherColletion("-1");
                break;
        }
        // Reached only when the checks for the chosen mode have passed.
        UserUtils.saveBrandSaveEntry(brandSaveEntry);
        return true;
    }

    /**
     * 弹出签收人输入对话框
     */
    private void showSignerDialog() {
        // The builder is created once and reused, but a fresh content view is inflated on every
        // call.
        if (inputDialogBuilder == null) {
            inputDialogBuilder = new CommonDialog.DialogBuilder();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.layout_input_handle_dialog, null);
        final EditText editText = ((EditText) view.findViewById(R.id.et_input_dialog));
        editText.setHint("最多输入7个字");
        // The 7-character limit is enforced by the LengthFilter, not only suggested by the hint.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
        inputDialogBuilder.setTitle("请输入签收人").setContentView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // null2Length0 turns null into an empty string, which brings the prompt back. The
                // name is shown at once but is written to the entry only when mode 2 is submitted.
                signer = StringUtils.null2Length0(editText.getText().toString());
                tv_storage_style_choose_signer.setText(TextUtils.isEmpty(signer) ? "点此输入签收人" : signer);
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create(this).show();
    }
}
