package com.syvetra.posthouse.http.api;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

public class PostHouseApi {

    public Observable<JSONObject> getSmsRecordList(int pageSize, int page, String phone, String no, String waybill, String status) {
        return new StorageApi().getSmsRecords(pageSize, page, phone, no, waybill, status);
    }
}
