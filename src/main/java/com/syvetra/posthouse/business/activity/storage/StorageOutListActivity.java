/*
 * Shows the parcels picked up under one phone number and, on confirmation, checks them all out in
 * one request. onCreate reads the waybill list, phone, name, a photo path and a single waybill
 * number from the launching Intent, then fills the header and the RecyclerView. Confirming joins
 * the waybill numbers and calls storageOut with a map of waybill number to time. On success it
 * plays the out sound if that is enabled, starts uploading the photo for the single waybill
 * number, and finishes with clear=true. Back finishes with clear=false, and both paths return
 * RESULT_OK, so the caller must read the clear extra.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.storage.adapter.StorageOutListAdapter;
import com.syvetra.posthouse.business.entity.ListPhoneOutEntry;
import com.syvetra.posthouse.common.AppPaths;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.http.entity.ImgDataBundle;
import com.syvetra.posthouse.util.TimeUtils2;
import com.syvetra.posthouse.util.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import rx.Subscription;
import rx.functions.Action1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class StorageOutListActivity extends RxRetrofitBaseActivity {
    @BindView(R.id.iv_title_back1) ImageView ivTitleBack1;
    @BindView(R.id.tv_title_desc1) TextView tvTitleDesc1;
    @BindView(R.id.tv_title_more1) TextView tvTitleMore1;
    @BindView(R.id.phone_tv) TextView phoneTv;
    @BindView(R.id.name_tv) TextView nameTv;
    @BindView(R.id.rv) RecyclerView rv;
    @BindView(R.id.commit) TextView commit;
    @BindView(R.id.name_layout) RelativeLayout nameLayout;
    private StorageOutListAdapter adapter;
    /**
     * Parcelable entries from the Intent. The list must be present, because both onCreate and the
     * commit path call size on it.
     */
    private List<ListPhoneOutEntry> waybillList;
    private String phoneNumber;
    private String userName;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_list);
        // The caller must supply the list extra. Without it waybillList is null and the size call
        // for the commit label throws.
        waybillList = getIntent().getParcelableArrayListExtra("list");
        phoneNumber = getIntent().getStringExtra("phone");
        userName = getIntent().getStringExtra("name");
        filePath = getIntent().getStringExtra("path");
        waybillNo = getIntent().getStringExtra("waybill");
        tvTitleDesc1.setText("出库");
        // The button label carries the entry count; three entries, for example, put 3 into the
        // label.
        commit.setText("确认全部出库（" + waybillList.size() + "件）");
        phoneTv.setText(phoneNumber);
        nameTv.setText(userName);
        // The name row is hidden when no name was passed, so a null or empty name leaves no blank
        // row.
        if(TextUtils.isEmpty(userName)) {
            nameLayout.setVisibility(View.GONE);
        } else {
            nameLayout.setVisibility(View.VISIBLE);
        }
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new StorageOutListAdapter(waybillList);
        rv.setAdapter(adapter);
    }

    @OnClick({
            R.id.commit,
            R.id.iv_title_back1
    }) public void onViewClicked(View view) {
        switch(view.getId()) {
            case R.id.commit:
                StringBuilder sBuilder = new StringBuilder();
                // Joins the waybill numbers with commas and no trailing comma. Entries A1, B2 and
                // C3 give "A1,B2,C3", one entry gives just its number, and an empty list gives an
                // empty string.
                for(int i = 0; i < waybillList.size(); i++) {
                    if(i != waybillList.size() - 1) {
                        sBuilder.append(waybillList.get(i).getWaybill_no()).append(",");
                    } else {
                        sBuilder.append(waybillList.get(i).getWaybill_no());
                    }
                }
                submitOut(sBuilder.toString());
                break;
            case R.id.iv_title_back1:
                Intent data = new Intent();
                // clear=false tells the caller that nothing was checked out, even though the
                // result code is still RESULT_OK.
                data.putExtra("clear", false);
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

    private void submitOut(String msg) {
        StorageApi api = new StorageApi();
        // Sends the phone number, an empty second argument, the joined waybill numbers, the
        // literal "1" and the JSON map from buildWaybillJson. The subscription is added to
        // mCompositeSubscription.
        Subscription subscription = api.storageOut(phoneNumber, "", msg, "1", buildWaybillJson())
                .doOnError(new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable e) {}
                }).subscribe(newSubscriber(new Action1<JSONObject>() {
                    @Override public void call(JSONObject jsonObject) {
                        handleSuccess(jsonObject);
                    }

                    public void handleSuccess(JSONObject object) {
                        showToast("出库成功！");
                        if(UserUtils.isSoundOn("out")) {
                            playSound(R.raw.out_sucess);
                        }
                        // This only starts the photo compression and upload, which Luban runs
                        // asynchronously. Setting the result and calling finish below do not wait
                        // for the upload.
                        uploadPhotoIfExists();
                        Intent data = new Intent();
                        data.putExtra("clear", true);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    // Maps every waybill number to the same current time string.
    public String buildWaybillJson() {
        JSONObject jsonObject = new JSONObject();
        String timeStr = TimeUtils2.formatTime(System.currentTimeMillis());
        for(int i = 0; i < waybillList.size(); i++) {
            jsonObject.put(waybillList.get(i).getWaybill_no(), timeStr);
        }
        return jsonObject.toJSONString();
    }

    /**
     * Photo path and single waybill number from the Intent. A null or empty filePath skips the
     * upload entirely.
     */
    private String filePath;
    private String waybillNo;

    private void uploadPhotoIfExists() {
        if(!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if(file.exists()) compressAndUpload(file);
        }
    }

    private void compressAndUpload(final File imageFile) {
        // Luban leaves files under 100 KB uncompressed and writes its output under the app's pic
        // directory. If compression fails, the original file is uploaded instead, so the image is
        // still sent.
        Luban.with(this).load(imageFile).ignoreBy(100).setTargetDir(AppPaths.ROOT_DIR + File.separator + "pic").setCompressListener(new OnCompressListener() {
            @Override public void onStart() {
            }

            @Override public void onSuccess(File file) {
                uploadWaybillImage(waybillNo, file);
            }

            @Override public void onError(Throwable throwable) {
                LogUtils.i("tag", "图片压缩失败.");
                uploadWaybillImage(waybillNo, imageFile);
            }
        }).launch();
    }

    @Override public void onSuccessRequest(JSONObject data, Call call, Response response, boolean fromCache) {
        super.onSuccessRequest(data, call, response, fromCache);
    }

    private void uploadWaybillImage(String waybill, File file) {
        // Existence is checked again because onSuccess and onError may pass a different file from
        // the one checked in uploadPhotoIfExists.
        if(file.exists()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("waybill", waybill);
            List<ImgDataBundle> files = new ArrayList<>();
            ImgDataBundle imgData = new ImgDataBundle();
            imgData.setCompressFile(file);
            files.add(imgData);
            // Posts the waybill number as the JSON body, with one image attachment, to the upload
            // path. The call also passes a progress text argument.
            okGoPost("YzApp/uploadWayBillImage", jsonObject, files, "上传中...", false);
        }
    }
}
