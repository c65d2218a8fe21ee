package com.syvetra.posthouse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ServiceUtils;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.home.MainActivity;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.WxInfo;
import com.syvetra.posthouse.business.service.OnlineService;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.util.UserUtils;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Signs the user in through WeChat authorization and then the server login. It routes to
 * RegisterActivity or MainActivity depending on the profile returned.
 */
public class LoginActivity extends RxRetrofitBaseActivity {

    @BindView(R.id.tv_login_failed_desc)
    TextView tv_login_failed_desc;

    private LoginUserInfo userInfo;

    private WxInfo wxInfo;

    @Override
    protected boolean shouldShowActionBarBackIcon() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        userInfo = UserUtils.getLoginUserInfo();
        wxInfo = UserUtils.getWxInfo();

        // The service is started whether or not the login screen is then skipped.
        startOnlineService();

        // Skips this screen only when the stored user has a cm_id and a contact name and the
        // stored WeChat openid is non-empty. Otherwise the screen waits for the login button.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getCm_id()) || TextUtils.isEmpty(userInfo.getConcat_name()) || TextUtils.isEmpty(wxInfo.getOpenid())) {

        } else {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }

    }

    @OnClick({R.id.tv_login_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.tv_login_btn:
                authorize();
                break;
        }
    }

    /**
     * The WeChat profile is delivered to authListener. That delivery depends on onActivityResult
     * forwarding to UMShareAPI.
     */
    private void authorize() {
        /**
         * 微信登录
         */
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        Config.isJumptoAppStore = true;
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get( this ).setShareConfig(config);
        UMShareAPI.get(PostHouseApplication.getAppContext()).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
    }

    /**
     * onError and onCancel dismiss the progress dialog. onComplete does not, because login()
     * immediately shows its own progress message.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            showProgressDialog("正在打开微信授权...");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // This local wxInfo is a new object, separate from the field read in onCreate. Keys
            // missing from data are stored as null.
            WxInfo wxInfo = new WxInfo();
            wxInfo.setOpenid(data.get("openid"));
            wxInfo.setUnionid(data.get("unionid"));
            wxInfo.setIconurl(data.get("iconurl"));
            wxInfo.setGender(data.get("gender"));
            wxInfo.setName(data.get("name"));
            wxInfo.setProvince(data.get("province"));
            wxInfo.setCity(data.get("city"));
            wxInfo.setCountry(data.get("country"));
            // Saved before the server call, so the WeChat profile is kept even if login fails.
            UserUtils.saveWxInfo(wxInfo);
            login(wxInfo);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            dismissProgressDialog();
            tv_login_failed_desc.setVisibility(View.VISIBLE);
            showToast("授权失败，" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            dismissProgressDialog();
            showToast("取消授权！");
        }
    };

    private void startOnlineService() {
        if (!ServiceUtils.isServiceRunning("com.syvetra.posthouse.business.service.OnlineService")) {
            Intent onlineService = new Intent(this, OnlineService.class);
            startService(onlineService);
        }
    }

    /**
     * Sends the whole WeChat profile to the server. doOnError runs before the error reaches the
     * subscriber and only reveals the failure text.
     */
    private void login(WxInfo wxInfo) {
        showProgressDialog("正在登录...");
        Subscription loginResult = new StorageApi().login(wxInfo.getOpenid(), wxInfo.getUnionid(), wxInfo.getIconurl(), wxInfo.getGender(),
                wxInfo.getName(), wxInfo.getProvince(), wxInfo.getCity(), wxInfo.getCountry()).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onLoginError(throwable);
            }

            public void onLoginError(Throwable throwable) {
                tv_login_failed_desc.setVisibility(View.VISIBLE);
            }
        }).subscribe(newSubscriber(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                onLoginResult(jsonObject);
            }

            private void onLoginResult(JSONObject data) {
                Intent intent;
                // A null response counts as a failed login and leaves the user on this screen.
                if (data == null) {
                    tv_login_failed_desc.setVisibility(View.VISIBLE);
                    showToast("登录接口异常，请重试！");
                } else {
                    // A missing contact name or phone means the account still needs registering.
                    // In that case only session_id is saved, and RegisterActivity is told it came
                    // from here. Otherwise the full login data is saved before opening
                    // MainActivity.
                    if (TextUtils.isEmpty(data.getString("concat_name")) || TextUtils.isEmpty(data.getString("concat_phone"))) {
                        UserUtils.saveSessionId(data.getString("session_id"));
                        intent = new Intent(LoginActivity.this, RegisterActivity.class);
                        intent.putExtra("from", "LoginActivity");
                        startActivity(intent);
                        finish();
                    } else {
                        saveLoginInfo(data);
                        intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }));
        // Tracked in the base activity's composite subscription.
        mCompositeSubscription.add(loginResult);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Must forward every result, or the SDK cannot finish authorization and call authListener.
        UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the SDK state tied to this activity.
        UMShareAPI.get( this ).release();
    }

}
