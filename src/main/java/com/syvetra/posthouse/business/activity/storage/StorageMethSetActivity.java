/*
 * Lets the user choose, per courier brand, the default way parcels are taken into storage. Each
 * onStart fetches the brand authorization list through StorageApi and turns every brand that
 * offers at least one option into a StorageType with option labels. It then preselects the choice
 * previously saved through UserUtils. Taps on an item's option views change that item's choice
 * code in memory only. The complete button writes every item's choice back through UserUtils and
 * closes the page, while back closes it without saving.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.storage.adapter.StorageTypeAdapter;
import com.syvetra.posthouse.business.entity.BrandSaveEntry;
import com.syvetra.posthouse.business.entity.StorageType;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 默认入库方式设置页
 */

public class StorageMethSetActivity extends RxRetrofitBaseActivity {

    @BindView(R.id.tv_title_desc1)
    TextView tv_title_desc1;

    @BindView(R.id.tv_title_more1)
    TextView tv_title_more1;

    @BindView(R.id.rv_storage_type_list)
    RecyclerView rv_storage_type_list;

    @BindView(R.id.tv_storage_type_complete)
    TextView tv_storage_type_complete;

    /**
     * Backing list shared with storageTypeAdapter. It is cleared and refilled in place, so the
     * adapter keeps seeing the same list object.
     */
    private List<StorageType> storageTypes = new ArrayList<>();

    private StorageTypeAdapter storageTypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_meth_set);

        tv_title_desc1.setText("默认入库方式设置");
        tv_title_more1.setText("使用帮助");
        tv_title_more1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.pickcode_title_2), null, null, null);

        storageTypeAdapter = new StorageTypeAdapter(storageTypes);
        rv_storage_type_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_storage_type_list.setAdapter(storageTypeAdapter);

        // Option views map to choice codes: item1 gives "1", item2 "0", item3 "2" and item4 "3".
        // These codes are what saveStorageTypes translates back into saved settings.
        storageTypeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores a position from a stale click after the list has been rebuilt with fewer
                // items.
                if(position<storageTypes.size()){
                    switch (view.getId()){
                        case R.id.rl_sorage_type_item1:
                            storageTypes.get(position).setChoosed("1");
                            adapter.notifyDataSetChanged();
                            break;
                        case R.id.rl_sorage_type_item2:
                            storageTypes.get(position).setChoosed("0");
                            adapter.notifyDataSetChanged();
                            break;
                        case R.id.rl_sorage_type_item3:
                            storageTypes.get(position).setChoosed("2");
                            adapter.notifyDataSetChanged();
                            break;
                        case R.id.rl_sorage_type_item4:
                            storageTypes.get(position).setChoosed("3");
                            adapter.notifyDataSetChanged();
                            break;
                    }

                }


            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on every onStart rebuilds the list from saved settings. Unsaved choices are
        // therefore lost whenever the page goes to the background and returns.
        loadStorageTypes();
    }

    private void loadStorageTypes(){
        Subscription subscription = new StorageApi().getBrandAuthList()
                .subscribe(newSubscriber(new Action1<JSONArray>() {
                    @Override
                    public void call(JSONArray jsonObject) {
                        parseBrands(jsonObject);
                    }

                    public void parseBrands(JSONArray brandList) {
                        // On a null response, the old list and the button state are left as they
                        // were.
                        if (brandList != null) {
                            storageTypes.clear();
                            for (int i = 0; i < brandList.size(); i++) {
                                JSONObject brandInfo = brandList.getJSONObject(i);
                                String brand_en = brandInfo.getString("brand_en");
                                String collectAuth = brandInfo.getString("collect_auth");
                                String isPDA = brandInfo.getString("pda_auth");
                                StorageType storageType = new StorageType();
                                // A brand gets the collection label and the storage-only label
                                // only if it is in the collect list and its collect_auth is "1".
                                // For example, collect_auth "0" leaves type1 empty.
                                if (isCollectBrand(brand_en) && "1".equals(collectAuth)) {
                                    storageType.setType1("门店代收");
                                    storageType.setType2("仅入库（不上传总部）");
                                }
                                // The sync options need the brand in the special list with
                                // pda_auth "1". type2 is set in both branches, so storage-only
                                // appears whenever either option set does. A brand that qualifies
                                // for both gets all four labels.
                                if (isPdaBrand(brand_en) && "1".equals(isPDA)) {
                                    storageType.setType3("同步到派件");
                                    storageType.setType4("同步签收");
                                    storageType.setType2("仅入库（不上传总部）");
                                }
                                storageType.setBrand(brandInfo.getString("brand"));
                                storageType.setBrand_en(brand_en);

                                // 根据已保存的入库方式恢复选中项
                                BrandSaveEntry brandSaveEntry = UserUtils.getBrandSaveEntry(brand_en);
                                // Saved waybill type "3" becomes code "3" when padtype is empty
                                // and "1" otherwise; "-1" becomes "0", and "5" becomes "2". Any
                                // other type leaves the choice unset by this code.
                                switch (brandSaveEntry.getWaybill_type()){
                                    case "3":
                                        if("".equals(brandSaveEntry.getPadtype())){
                                            storageType.setChoosed("3");
                                        } else {
                                            storageType.setChoosed("1");
                                        }
                                        break;
                                    case "-1":
                                        storageType.setChoosed("0");
                                        break;
                                    case "5":
                                        storageType.setChoosed("2");
                                        break;
                                }

                                // Brands with neither option set are skipped, so the list shows
                                // only brands that have something to choose.
                                if(!TextUtils.isEmpty(storageType.getType1())||!TextUtils.isEmpty(storageType.getType3())){
                                    storageTypes.add(storageType);
                                }
                            }
                            // The complete button is green and clickable only when at least one
                            // brand is listed. Both branches notify the adapter, so a list that
                            // became empty is also redrawn.
                            if(storageTypes.size()>0){
                                tv_storage_type_complete.setBackgroundResource(R.drawable.shape_button_green);
                                tv_storage_type_complete.setClickable(true);
                                storageTypeAdapter.notifyDataSetChanged();
                            } else {
                                tv_storage_type_complete.setBackgroundResource(R.drawable.shape_button_gray);
                                tv_storage_type_complete.setClickable(false);
                                storageTypeAdapter.notifyDataSetChanged();
                            }

                        }
                    }

                }));
        // The request's subscription joins the activity's other subscriptions in
        // mCompositeSubscription.
        mCompositeSubscription.add(subscription);
    }

    //判断是否为入库,返回true为代收，返回false为仅入库
    private boolean isCollectBrand(String brand) {
        // Linear, case-sensitive exact match of brand against ChooseBrandActivity.COLLECT_BRANDS.
        // isPdaBrand below does the same against SPECIAL_BRANDS.
        String[] BRAND_EN = ChooseBrandActivity.COLLECT_BRANDS;
        boolean isCollectBrand = false;
        for (int i = 0; i < BRAND_EN.length; i++) {
            if (brand.equals(BRAND_EN[i])) {
                isCollectBrand = true;
                break;
            }
        }
        return isCollectBrand;
    }

    private boolean isPdaBrand(String brand) {
        String[] BRAND_EN = ChooseBrandActivity.SPECIAL_BRANDS;
        boolean isCollectBrand = false;
        for (int i = 0; i < BRAND_EN.length; i++) {
            if (brand.equals(BRAND_EN[i])) {
                isCollectBrand = true;
                break;
            }
        }
        return isCollectBrand;
    }

    /**
     * Only the complete button saves before finishing. Back finishes and discards the in-memory
     * choices.
     */
    @OnClick({R.id.tv_storage_type_complete,R.id.iv_title_back1})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_title_back1:
                finish();
                break;
            case R.id.tv_storage_type_complete:
                saveStorageTypes();
                finish();
                break;
        }
    }

    /**
     * Writes one BrandSaveEntry per listed brand, keyed by brand_en. Brands filtered out during
     * loading are not written by this method.
     */
    private void saveStorageTypes() {
        for (int i = 0; i < storageTypes.size(); i++) {
            StorageType storageType  = storageTypes.get(i);
            if(storageType!=null) {
                BrandSaveEntry brandSaveEntry  = new BrandSaveEntry();
                brandSaveEntry.setBrand(storageType.getBrand_en());
                // Code "1" is stored through setCollection, while "0", "2" and "3" store
                // other-collection types "-1", "5" and "3". This reverses the mapping used when
                // loading. An unrecognized code saves an entry with only the brand set.
                switch (storageType.getChoosed()){
                    case "1":
                        brandSaveEntry.setCollection();
                        break;
                    case "0":
                        brandSaveEntry.setOtherColletion("-1");
                        break;
                    case "2":
                        brandSaveEntry.setOtherColletion("5");
                        break;
                    case "3":
                        brandSaveEntry.setOtherColletion("3");
                        break;
                }
                UserUtils.saveBrandSaveEntry(brandSaveEntry);
            }
        }
    }
}
