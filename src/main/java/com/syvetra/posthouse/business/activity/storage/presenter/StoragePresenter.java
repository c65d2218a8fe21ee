package com.syvetra.posthouse.business.activity.storage.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.pickcode.PickCodeManager;
import com.syvetra.posthouse.business.activity.storage.callback.StorageCallback;
import com.syvetra.posthouse.business.entity.AccountBelong;
import com.syvetra.posthouse.business.entity.BottomPopItem;
import com.syvetra.posthouse.business.entity.PickcodeItem;
import com.syvetra.posthouse.business.entity.ScanCode;
import com.syvetra.posthouse.business.listener.AccountBelongListener;
import com.syvetra.posthouse.business.listener.BottomPopListener;
import com.syvetra.posthouse.http.api.StorageApi;
import com.valtetor.kdn.bleprinter.util.CmIdCodec;

import java.util.ArrayList;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Server calls of the store-in-without-SMS screen: the accounts a parcel can belong to, the
 * station's brand list and a scanned waybill's stock status. Results go to the listener given to
 * attach; the belongs and brands only when it also implements AccountBelongListener /
 * BottomPopListener. Errors are reported by the screen's own subscriber.
 */
public class StoragePresenter {
    /** The pick-code source of the screen this presenter serves. */
    private static final String SOURCE = "storageNoSms";

    private RxRetrofitBaseActivity activity;
    private StorageCallback.StorageDialogListener listener;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void attach(RxRetrofitBaseActivity activity, StorageCallback.StorageDialogListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAccountBelongs() {
        subscriptions.add(new StorageApi().getAccountBelongs("2").subscribe(activity.newSubscriber(new Action1<JSONArray>() {
            @Override
            public void call(JSONArray array) {
                ArrayList<AccountBelong> belongs = new ArrayList<>();
                for (int i = 0; array != null && i < array.size(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    AccountBelong belong = new AccountBelong();
                    belong.setCm_id(object.getString("cm_id"));
                    belong.setConcat_name(object.getString("concat_name"));
                    belongs.add(belong);
                }
                if (listener instanceof AccountBelongListener) {
                    ((AccountBelongListener) listener).setAccountBelongs(belongs);
                }
            }
        })));
    }

    public void loadBottomPopItems() {
        subscriptions.add(new StorageApi().getBrandList().subscribe(activity.newSubscriber(new Action1<JSONArray>() {
            @Override
            public void call(JSONArray array) {
                ArrayList<BottomPopItem> items = new ArrayList<>();
                for (int i = 0; array != null && i < array.size(); i++) {
                    JSONObject brand = array.getJSONObject(i);
                    String brandName = brand.getString("brand");
                    String brandId = brand.getString("brand_en");
                    if (!TextUtils.isEmpty(brandId) && !TextUtils.isEmpty(brandName)) {
                        BottomPopItem item = new BottomPopItem();
                        item.setContent(brandName);
                        item.setIcon("icon_" + brandId + ".png");
                        item.setTag(brandId);
                        items.add(item);
                    }
                }
                if (listener instanceof BottomPopListener) {
                    ((BottomPopListener) listener).setBottomPopItems(items);
                }
            }
        })));
    }

    /**
     * Builds the code for the waybill (brand from the server, else the last scanned row's brand;
     * the pick code from the source's rule) and hands it with the reply to handleStockStatus.
     */
    public void fetchStockStatus(final String waybill, final ScanCode lastCode) {
        subscriptions.add(new StorageApi().checkWaybill(waybill, "").subscribe(activity.newSubscriber(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject result) {
                ScanCode code = new ScanCode();
                code.setWaybillNo(waybill);
                code.setStockStatus(result.getString("stockStatus"));
                String brand = CmIdCodec.decode(result.getString("brand"));
                if (TextUtils.isEmpty(brand) && lastCode != null) {
                    code.setBrand(lastCode.getBrand());
                    code.setBrandCN(lastCode.getBrandCN());
                } else {
                    code.setBrand(brand);
                    code.setBrandCN(CmIdCodec.decode(result.getString("brand_cn")));
                }
                PickcodeItem item = new PickcodeItem();
                item.setWaybill(waybill);
                code.setPickCode(PickCodeManager.generatePickCode(SOURCE, item));
                listener.handleStockStatus(code, result);
            }
        })));
    }

    public void release() {
        subscriptions.clear();
        listener = null;
    }
}
