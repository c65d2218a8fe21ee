package com.syvetra.posthouse.base;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.SpeechError;
import com.syvetra.posthouse.business.activity.home.MainActivity;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.WxInfo;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.http.entity.ImgDataBundle;
import com.syvetra.posthouse.http.okgo.OkGoPost;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.util.speech.BottomDialogFragment;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import okhttp3.Call;
import okhttp3.Response;
import rx.Subscriber;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens: binds the _ViewBinding after setContentView (never unbound: many
 * screens use their views after super.onDestroy()), shows the action bar back icon, and gives
 * toasts, a progress dialog, the request subscriber and the shared helpers.
 */
public abstract class RxRetrofitBaseActivity extends AppCompatActivity implements BottomDialogFragment.SpeechCallback {

    /** getLoginInfo after a new station was registered (after an edit: 1638). */
    public static final int LOGIN_INFO_REGISTERED = 1639;
    public static final int REQUEST_CAMERA = 1647;

    protected Context mContext;
    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /** A waybill number: letters and digits only. */
    protected String waybillRegulation = "^[A-Za-z0-9]{8,30}$";

    private ProgressDialog progressDialog;
    private MediaPlayer mediaPlayer;
    private BottomDialogFragment speechDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(shouldShowActionBarBackIcon());
        }
    }

    protected boolean shouldShowActionBarBackIcon() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        mCompositeSubscription.clear();
        dismissProgressDialog();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    public void showToast(final String msg) {
        // CustomerBarcodeActivity's download calls this from its own thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RxRetrofitBaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showHintDialog(String msg) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton("确定", null).show();
    }

    /**
     * The subscriber for a request. A result or an error first closes the progress dialog (before
     * the action, so an action that starts the next request keeps its dialog). An error without
     * onError is toasted: a RetrofitUtil.APIException with the server's msg, a network error with
     * its own message.
     */
    public <T> Subscriber<T> newSubscriber(Action1<? super T> onNext) {
        return newSubscriber(onNext, null);
    }

    public <T> Subscriber<T> newSubscriber(final Action1<? super T> onNext, final Action1<? super Throwable> onError) {
        return new Subscriber<T>() {
            @Override
            public void onNext(T t) {
                dismissProgressDialog();
                onNext.call(t);
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                if (onError != null) {
                    onError.call(e);
                } else {
                    showToast(TextUtils.isEmpty(e.getMessage()) ? "请求失败，请重试" : e.getMessage());
                }
            }

            @Override
            public void onCompleted() {
            }
        };
    }

    public void playSound(int rawResId) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(this, rawResId);
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void jumpTo(Class<?> target) {
        jumpTo(target, null);
    }

    public void jumpTo(Class<?> target, Bundle extras) {
        startActivity(buildIntent(target, extras));
    }

    public void jumpTo(Class<?> target, Bundle extras, int requestCode) {
        startActivityForResult(buildIntent(target, extras), requestCode);
    }

    private Intent buildIntent(Class<?> target, Bundle extras) {
        Intent intent = new Intent(this, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /** Opens WebLoadActivity, which reads "parameters": [0] the url, [1] the title. */
    public void jumpToCommonWebView(String title, String url) {
        ArrayList<String> parameters = new ArrayList<>();
        parameters.add(url);
        parameters.add(title);
        Intent intent = new Intent(this, WebLoadActivity.class);
        intent.putStringArrayListExtra("parameters", parameters);
        startActivity(intent);
    }

    public void checkRequestCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    /** Keeps the login response: the user and its session. */
    public void saveLoginInfo(JSONObject data) {
        UserUtils.saveLoginUser(JSON.toJavaObject(data, LoginUserInfo.class));
        UserUtils.saveSessionId(data.getString("session_id"));
    }

    /**
     * Logs in again with the stored WeChat profile to refresh the user, then closes the screen;
     * after a registration (LOGIN_INFO_REGISTERED) the home screen opens first.
     */
    public void getLoginInfo(final int from) {
        WxInfo wxInfo = UserUtils.getWxInfo();
        showProgressDialog("正在获取用户信息...");
        mCompositeSubscription.add(new StorageApi().login(wxInfo.getOpenid(), wxInfo.getUnionid(), wxInfo.getIconurl(),
                wxInfo.getGender(), wxInfo.getName(), wxInfo.getProvince(), wxInfo.getCity(), wxInfo.getCountry())
                .subscribe(newSubscriber(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject data) {
                        saveLoginInfo(data);
                        if (from == LOGIN_INFO_REGISTERED) {
                            startActivity(new Intent(RxRetrofitBaseActivity.this, MainActivity.class));
                        }
                        finish();
                    }
                })));
    }

    /**
     * Posts params and files to the server's path (OkGoPost). A reply with code 0 goes to
     * onSuccessRequest with its data; otherwise the server's msg, or the network error, is toasted.
     */
    public void okGoPost(String path, JSONObject params, List<ImgDataBundle> files, String loadingMsg, final boolean hasExtraBusiness) {
        if (!TextUtils.isEmpty(loadingMsg)) {
            showProgressDialog(loadingMsg);
        }
        OkGoPost.post(path, params, files, new OkGoPost.Listener() {
            @Override
            public void onSuccess(final JSONObject data, final Call call, final Response response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        onSuccessRequest(data, call, response, hasExtraBusiness);
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                onFailedRequest(e);
            }
        });
    }

    private void onFailedRequest(final Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                showToast(e.getMessage());
            }
        });
    }

    /** okGoPost's success hook; screens override it for the reply's data. */
    public void onSuccessRequest(JSONObject data, Call call, Response response, boolean hasExtraBusiness) {
    }

    /**
     * Opens the speech dialog (BottomDialogFragment.newInstance's arguments), or listens again in
     * the one that is open. A null callback means this screen.
     */
    public void openSpeechRecognize(boolean cancelOutside, boolean openCircleRipple, int layoutId, BottomDialogFragment.SpeechCallback callback) {
        if (speechDialog != null && speechDialog.isAdded()) {
            speechDialog.initRecognizer();
            return;
        }
        speechDialog = BottomDialogFragment.newInstance(cancelOutside, openCircleRipple, layoutId);
        speechDialog.setCallback(callback != null ? callback : this);
        speechDialog.show(getSupportFragmentManager(), "speech");
    }

    public void stopSpeechRecognize(boolean cancelled) {
        if (speechDialog != null) {
            speechDialog.dismissWithReveal(cancelled);
            speechDialog = null;
        }
    }

    /** Speech hooks of BottomDialogFragment.SpeechCallback: SendSmsActivity calls or inherits them. */
    public void onRecognizeError(SpeechError error) {
    }

    public void onEndOfSpeech() {
    }

    public void onRecognizeResult(String result, boolean isLast) {
    }

    public void onDialogFragmentDismiss(boolean cancelByUser) {
    }
}
