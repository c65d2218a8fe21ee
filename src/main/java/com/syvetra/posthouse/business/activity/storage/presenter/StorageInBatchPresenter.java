package com.syvetra.posthouse.business.activity.storage.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syvetra.posthouse.business.activity.storage.contract.StorageInBatchContract;
import com.syvetra.posthouse.business.entity.BottomPopItem;
import com.syvetra.posthouse.business.entity.ScanCode;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.util.ToastUtils2;

import java.util.ArrayList;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Server calls of batch store-in: a waybill's stock status, the customer of a phone and the
 * station's brands. Results go to the attached view on the main thread.
 */
public class StorageInBatchPresenter {

    private Context mContext;
    private StorageInBatchContract.StorageInBatchView mView;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    public void attachView(Context context, StorageInBatchContract.StorageInBatchView view) {
        mContext = context;
        mView = view;
    }

    public void detachView() {
        mSubscriptions.clear();
        mView = null;
        mContext = null;
    }

    /** brand "" lets the server tell the brand from the waybill. */
    public void checkWaybill(final String waybill, final String brand) {
        mSubscriptions.add(new StorageApi().checkWaybill(waybill, brand).subscribe(new ViewSubscriber<JSONObject>() {
            @Override
            public void onNext(JSONObject result) {
                ScanCode code = new ScanCode();
                code.setWaybillNo(TextUtils.isEmpty(result.getString("waybillNo")) ? waybill : result.getString("waybillNo"));
                code.setBrand(TextUtils.isEmpty(result.getString("brand")) ? brand : result.getString("brand"));
                code.setBrandCN(result.getString("brand_cn"));
                code.setPhone(result.getString("phone"));
                code.setStatus(result.getString("status"));
                code.setStockStatus(result.getString("stockStatus"));
                mView.onWaybillChecked(code, result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (mView != null) {
                    mView.resumeScanning();
                }
            }
        }));
    }

    public void queryCustomer(String phone) {
        mSubscriptions.add(new StorageApi().queryCustomer(phone).subscribe(new ViewSubscriber<JSONObject>() {
            @Override
            public void onNext(JSONObject customer) {
                mView.applyCustomerName(customer.getString("name"), customer.getIntValue("tag"));
            }
        }));
    }

    public void loadBrandList() {
        mSubscriptions.add(new StorageApi().getBrandList().subscribe(new ViewSubscriber<JSONArray>() {
            @Override
            public void onNext(JSONArray array) {
                ArrayList<BottomPopItem> brands = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject brand = array.getJSONObject(i);
                    if (!TextUtils.isEmpty(brand.getString("brand_en")) && !TextUtils.isEmpty(brand.getString("brand"))) {
                        BottomPopItem item = new BottomPopItem();
                        item.setContent(brand.getString("brand"));
                        item.setIcon("icon_" + brand.getString("brand_en") + ".png");
                        item.setTag(brand.getString("brand_en"));
                        brands.add(item);
                    }
                }
                mView.onBrandListLoaded(brands);
            }
        }));
    }

    /** Shows the error of a failed call. */
    private abstract class ViewSubscriber<T> extends Subscriber<T> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            if (mView != null) {
                ToastUtils2.show(e.getMessage());
            }
        }
    }
}
