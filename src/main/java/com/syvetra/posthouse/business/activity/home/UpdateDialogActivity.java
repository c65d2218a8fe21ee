/*
 * Shows an update prompt for the UpdateInfo passed in the intent and drives download and install
 * from one button. onStart resets the button to its idle state unless a download is running,
 * onClick routes the close icon and the button, and startUpdate picks a patch or a full-package
 * download from the info's isPatch value. Progress and error callbacks from the RxJava streams
 * move the progress bar and restore the button so the user can retry. The text of
 * tv_update_app_instance doubles as shared state, telling onStart whether a download is under way.
 */
package com.syvetra.posthouse.business.activity.home;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.cundong.utils.InstallUtils;
import com.cundong.utils.PatchUtils;
import com.cundong.utils.UpdateConstants;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.entity.UpdateInfo;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.util.update.UpdateCallback;
import com.syvetra.posthouse.util.update.UpdateChecker;
import com.syvetra.posthouse.view.BGAProgressBar;

import java.io.File;

import rx.functions.Action0;
import rx.functions.Action1;

public class UpdateDialogActivity extends RxRetrofitBaseActivity {
    @BindView(R.id.progress_update_app)
    BGAProgressBar progress_update_app;
    @BindView(R.id.tv_update_app_instance)
    TextView tv_update_app_instance;
    @BindView(R.id.tv_update_app_content)
    TextView tv_update_app_content;

    /**
     * Set once in onCreate from the intent; startUpdate reads its url, isPatch and apkMD5.
     */
    private UpdateInfo updateInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_dialog);

        // The caller must put a Serializable UpdateInfo under the "updateInfo" key; any other
        // object there makes this cast throw.
        updateInfo = (UpdateInfo) this.getIntent().getSerializableExtra("updateInfo");
        if(updateInfo==null){
            // With no update data there is nothing to show, so the activity closes; finish() does
            // not stop the later lifecycle callbacks from running.
            finish();
        }else {
            tv_update_app_content.setText(updateInfo.getContent());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This label is the one startUpdate sets while a download runs; returning here keeps a
        // running download's disabled button and visible progress bar when the activity returns to
        // the foreground, instead of resetting them to idle.
        if (TextUtils.equals(tv_update_app_instance.getText(), "正在下载...")) {
            return;
        }
        //初始化界面显示
        progress_update_app.setVisibility(View.INVISIBLE);
        tv_update_app_instance.setText("立即更新");
        tv_update_app_instance.setClickable(true);
        tv_update_app_instance.setBackgroundColor(ContextCompat.getColor(mContext, R.color.default_green1));
    }

    @OnClick({R.id.iv_close_update, R.id.tv_update_app_instance})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close_update:
                finish();
                break;
            case R.id.tv_update_app_instance:
                startUpdate();
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty url starts nothing and leaves the button unchanged. isPatch 1 downloads a
     * patch and falls back to the full package if it fails, 2 downloads the full package directly,
     * and other values only change the button state.
     */
    private void startUpdate() {
        final String url = updateInfo.getUrl();
        final int isPatch = updateInfo.getIsPatch();
        final String apkMd5 = updateInfo.getApkMD5();

        if (!TextUtils.isEmpty(url)) {
            // Hiding the idle state and disabling the button stops a second start while a stream
            // runs; each error callback undoes these four steps.
            progress_update_app.setVisibility(View.VISIBLE);
            tv_update_app_instance.setText("正在下载...");
            tv_update_app_instance.setClickable(false);
            tv_update_app_instance.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_4));
            if(isPatch==1) {
                // downloadPatch returns an observable of download progress; onDownloaded runs with
                // the saved file, and the patch result is then checked against apkMd5.
                UpdateChecker.downloadPatch(url, UpdateConstants.cachePath, UpdateConstants.patchPath, new UpdateCallback() {
                    @Override
                    public void onDownloaded(File file) {
                        // 差量包
                        PatchUtils.verifyAndPatch(mContext,apkMd5)
                                .subscribe(new Action1<Integer>() {
                                    @Override
                                    public void call(Integer status) {
                                        // Status 1 means the patch check passed, so the apk at
                                        // UpdateConstants.apkPath is installed; any other status
                                        // resets the button and throws.
                                        if(status == 1) {
                                            tv_update_app_instance.setText("正在安装...");
                                            InstallUtils.install(mContext, UpdateConstants.apkPath);
                                        }
                                        else {
                                            tv_update_app_instance.setText("立即更新");
                                            tv_update_app_instance.setClickable(true);
                                            tv_update_app_instance.setBackgroundColor(ContextCompat.getColor(mContext, R.color.default_green1));
                                            // In RxJava 1 an exception thrown from the onNext
                                            // action is routed to the error action below, so a
                                            // failed check follows the same path as a failed
                                            // stream: toast, failure report, then the full
                                            // download.
                                            throw new IllegalArgumentException("下载失败");
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        showToast("下载失败");
                                        // The full package is downloaded only inside the report's
                                        // JSONObject callback, so the fallback starts once the
                                        // failure report gets a response.
                                        UpdateChecker.reportFailure(PostHouseApplication.getInstance(), true,
                                                newSubscriber(new Action1<JSONObject>() {
                                                    @Override
                                                    public void call(JSONObject json) {
                                                        // Disables the button again, because the
                                                        // failed-status branch set it back to clickable.
                                                        tv_update_app_instance.setText("正在下载...");
                                                        tv_update_app_instance.setClickable(false);
                                                        tv_update_app_instance.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_4));

                                                        /** 下载完整包 **/
                                                        UpdateChecker.download(url).subscribe(new Action1<Float>() {
                                                            public void call(Float progress) {
                                                                // Progress is multiplied by 100 and truncated to an
                                                                // int, so 0.375 shows as 37 on the bar.
                                                                progress_update_app.setProgress((int) (progress * 100));
                                                            }
                                                        }, new Action1<Throwable>() {
                                                            public void call(Throwable e) {
                                                                showToast("更新失败，请重试");
                                                                tv_update_app_instance.setText("立即更新");
                                                                tv_update_app_instance.setClickable(true);
                                                                tv_update_app_instance.setBackgroundColor(ContextCompat.getColor(mContext, R.color.default_green1));
                                                            }
                                                        }, new Action0() {
                                                            @Override
                                                            public void call() {
                                                                // On completion the button stays disabled and shows
                                                                // the installing label.
                                                                showToast("下载成功！");
                                                                tv_update_app_instance.setText("正在安装...");
                                                                tv_update_app_instance.setClickable(false);
                                                                tv_update_app_instance.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_4));
                                                            }
                                                        });
                                                    }
                                                }));
                                    }
                                });

                    }
                }).subscribe(new Action1<Float>() {
                            // Reports progress of the patch download itself, not of the later
                            // check.
                            public void call(Float progress) {
                                // 设置进度条
                                progress_update_app.setProgress((int) (progress * 100));
                            }
                        }, new Action1<Throwable>() {
                            // A failed patch download restores the idle button and, unlike a
                            // failed check, does not fall back to the full package.
                            public void call(Throwable e) {
                                // 提示失败
                                showToast("更新失败，请重试");
                                tv_update_app_instance.setText("立即更新");
                                tv_update_app_instance.setClickable(true);
                                tv_update_app_instance.setBackgroundColor(ContextCompat.getColor(mContext, R.color.default_green1));
                            }
                        });
            }
            // 直接下载全量包
            else if(isPatch==2){
                /** 下载完整包 **/
                UpdateChecker.download(url).subscribe(new Action1<Float>() {
                    public void call(Float progress) {
                        // Same scaling as the patch path: a progress of 1.0 fills the bar at 100.
                        progress_update_app.setProgress((int) (progress * 100));
                    }
                }, new Action1<Throwable>() {
                    public void call(Throwable e) {
                        showToast("更新失败，请重试");
                        tv_update_app_instance.setText("立即更新");
                        tv_update_app_instance.setClickable(true);
                        tv_update_app_instance.setBackgroundColor(ContextCompat.getColor(mContext, R.color.default_green1));
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        showToast("下载成功！");
                        tv_update_app_instance.setText("正在安装...");
                        tv_update_app_instance.setClickable(false);
                        tv_update_app_instance.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_4));
                    }
                });
            }
        }
    }
}
