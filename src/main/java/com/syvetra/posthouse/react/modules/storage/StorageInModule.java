/*
 * Exposes one React method that decides where inbound storage scanning starts. If the local
 * greenDAO table holds ScanData rows of type storageSms for the logged-in user, it opens the
 * PostSmsPage React view in mixed in-stock mode; otherwise it launches StorageInScanActivity
 * directly. The promise is resolved either way once navigation has started.
 */
package com.syvetra.posthouse.react.modules.storage;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.syvetra.posthouse.business.activity.storage.StorageInScanActivity;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.react.activity.ReactViewActivity;
import com.syvetra.posthouse.util.UserUtils;

import gen.greendao.bean.ScanData;
import gen.greendao.dao.ScanDataDao;

import java.util.HashMap;
import java.util.List;

public class StorageInModule extends ReactContextBaseJavaModule {
  private ReactApplicationContext context;

  public StorageInModule(ReactApplicationContext reactContext) { super(reactContext);context=reactContext; }

  @ReactMethod
  public void jumpToStorage(Promise promise){
    LoginUserInfo loginUserInfo = UserUtils.getLoginUserInfo();
    // With no logged-in user, the query runs with an empty user id.
    String phone="";
    if(loginUserInfo!=null)phone = loginUserInfo.getId();
    List<ScanData> lastScanDatas = getCache(phone);

    JSONObject result = new JSONObject();
    if(lastScanDatas!=null && lastScanDatas.size()>0){
      HashMap<String, String> props = new HashMap<>();
      props.put("path", StorageInScanActivity.class.getName());
      props.put("isScanViewPush","0");
      props.put("InStockSource", "InStockSourceMixed");
      // The two branches pass isScanViewPush as "0" here and "1" in the native branch.
      ReactViewActivity.showRNView(getCurrentActivity(), "PostSmsPage", props);
    }else {
      Activity currentActivity = getCurrentActivity();
      Intent intent = new Intent(currentActivity, StorageInScanActivity.class);
      intent.putExtra("isScanViewPush","1");
      currentActivity.startActivity(intent);
    }
    // Resolves with an empty JSON object string, {}, whichever branch ran.
    if(promise!=null)promise.resolve(result.toJSONString());
  }

  /**
   * Returns all cached rows whose Type is storageSms and whose UserId equals tel; jumpToStorage
   * only checks whether the list is non-empty.
   */
  private List<ScanData> getCache(String tel){
    ScanDataDao scanDataDao = PostHouseApplication.getInstance().getDaoSession().getScanDataDao();
    List<ScanData> lastScanDatas = scanDataDao.queryBuilder().where(
      ScanDataDao.Properties.Type.eq("storageSms"),
      ScanDataDao.Properties.UserId.eq(tel)
    ).list();
    return lastScanDatas;
  }

  @Override
  public String getName() {
    return "StorageInModule";
  }
}
