/*
 * Manages an Android screen that lists a user's recorded voice templates, lets the user record,
 * try-listen, upload, rename, delete and play them, and, when opened with the chooseAble extra,
 * pick one approved template. Each onStart fetches the server list, replaces this user's rows in
 * the local greenDAO table and rebuilds the visible list from that table, filtered by the
 * audit-status segment. Recording runs as a small state machine in the state field: a Timer posts
 * MSG_TICK once per second to the main-thread handler, which counts down and ends recording at the
 * limit. List playback uses a MediaPlayer plus a RecordProgressTask thread that posts
 * MSG_PLAY_PROGRESS so the handler can update the row's progress. stopAllPlayback is the shared
 * teardown that every new playback, recording, tab change and exit goes through first.
 */
package com.syvetra.posthouse.business.activity.yunhu;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.yunhu.adapter.YunHuTemplateAdapter;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.common.AppPaths;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.util.AudioRecorder;
import com.syvetra.posthouse.util.PickCodeUtils;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.view.AndroidSegmentedControlView;
import com.syvetra.posthouse.view.CommonDialog;
import com.syvetra.posthouse.view.RecordDialog;

import gen.greendao.bean.YunHuTemplate;
import gen.greendao.dao.YunHuTemplateDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Registered as the listener of the audit-status segmented control, so onSelectionChanged switches
 * which State value refreshLocalList shows.
 */
public class YunHuTemplateActivity extends RxRetrofitBaseActivity implements AndroidSegmentedControlView.OnSelectionChangedListener {
    private YunHuTemplateAdapter adapter;
    private LoginUserInfo loginUserInfo;//用户基本信息
    @BindView(R.id.rv_yunhu_template)
    RecyclerView rv_yunhu_template;
    @BindView(R.id.seg_title_desc6)
    AndroidSegmentedControlView seg_title_desc6;
    @BindView(R.id.tv_title_more6)
    TextView tv_title_more6;
    /**
     * Read from the launching intent (default false) and handed to the adapter; only when true
     * does a row click select a template and finish the screen.
     */
    private boolean chooseAble;//是否是选择模板回来的？

    private TextView tvRecordLabel = null;//开始录制的Label
    private TextView tvTryLabel = null;//试听的Label
    private TextView tvSave = null;//保存Button
    private TextView tvRecordStatus = null;//录音状态标识(录音中、试听中)
    private TextView tvCountdown = null;//录音倒计时
    private ImageView ivRecordLeft = null;//录音左部动画
    private ImageView ivRecordRight = null;//录音右部动画
    private ImageView ivRestart = null;//重新录制ImageView
    private ImageView ivRecord = null;//录制ImageView
    private ImageView ivTryPlay = null;//试听ImageView
    private RelativeLayout layoutRecord = null;
    private RelativeLayout layoutRestart = null;
    private RelativeLayout layoutTryPlay = null;

    private RecordDialog recordDialog = null;//开始录音的Dialog
    private AudioRecorder recorder = null;
    private MediaPlayer mediaPlayer = null;
    /**
     * Set only while a list template is playing; stopAllPlayback stops it and drops the reference.
     */
    private RecordProgressTask recordProgressTask = null;
    /**
     * Shared by the recording countdown and the try-listen countdown; only one runs at a time, and
     * every path that ends one cancels, purges and nulls it together with tickTask.
     */
    private Timer timer = null;
    private TickTask tickTask = null;//用于倒计时显示的计时task

    /**
     * Set when list or try-listen playback starts and cleared by the completion listener or
     * stopAllPlayback; playTemplate reads it to decide between starting, switching and stopping.
     */
    private boolean playing = false;//播放中标记
    /**
     * startRecording sets 2; the countdown reaching zero or onFinishRecord sets 3; onTryListen
     * moves 3 to 4 and back; onSave, resetRecording and a too-short recording return to 1.
     */
    private int state = 1;//1、初始态；2、录音中态；3、录音结束态；4、试听中态。
    /**
     * Kept as RECORDING_MAX_SECONDS minus countdown on every recording tick. The first tick fires
     * at once, so after the sixth tick countdown is 44 and recordedSeconds is 6.
     */
    private int recordedSeconds = 0;//已录制多少秒
    /**
     * Reused for try-listen, where onTryListen seeds it with recordedSeconds and the handler
     * counts it down again.
     */
    private int countdown = 50;//录制倒计时
    /**
     * Distinct what codes let the one handler tell recording ticks from list playback progress.
     */
    private static final int MSG_TICK = 0x1000;
    private static final int MSG_PLAY_PROGRESS = 0x1001;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the request made in
     * onCreate.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 0x1002;
    /**
     * Compared with the State column of the local rows; onSelectionChanged maps the three segment
     * tags to "1", "0" and "2".
     */
    private String auditStatus = "1";//审核状态
    /**
     * Captured from recorder.filePath when recording starts; uploadTemplate later renames this
     * file to the name the server returns.
     */
    private String recordPath = "";//当前录制的文件
    /**
     * The same list instance is given to the adapter, so refreshLocalList edits it in place and
     * only has to notify the adapter.
     */
    private List<YunHuTemplate> templates = new ArrayList<>();//云呼模板列表
    /**
     * Compared in playTemplate with the tapped row: a different row switches playback, the same
     * row stops it.
     */
    int playingPosition = 0;//正在播放的模板下标
    /**
     * Runs the current RecordProgressTask; stopAllPlayback interrupts it to cut its one-second
     * sleep short.
     */
    private Thread playThread = null;
    /**
     * Created on first use and kept, so later edit and save dialogs reuse the same builder with
     * new content.
     */
    private CommonDialog.DialogBuilder inputDialogBuilder;//编辑或保存模板的输入框Dialog
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_yunhu);

        // initView must run first because it creates the adapter that initListener attaches click
        // listeners to.
        initView();
        initMember();
        // initListener binds the dialog views before building AudioRecorder, which receives the
        // two animation views.
        initListener();

        // From API 23 the three permissions are asked for at once when the screen opens; the
        // answers arrive in onRequestPermissionsResult, and older versions grant them at install.
        if (Build.VERSION.SDK_INT >= 23){
            ActivityCompat.requestPermissions(YunHuTemplateActivity.this, permissions, REQUEST_CODE_PERMISSIONS);
        }
    }

    /**
     * The order of this array matters: onRequestPermissionsResult names a missing permission by
     * its index 0, 1 or 2. Instance fields are initialised before onCreate runs, so the array is
     * ready there.
     */
    private String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    private void initView() {
        // Read before the adapter is built, because the adapter constructor receives this flag.
        chooseAble = getIntent().getBooleanExtra("chooseAble",false);
        tv_title_more6.setText("排序");
        tv_title_more6.setVisibility(View.GONE);
        try {
            // An exception here is only printed, so the screen still opens with whatever selection
            // the control keeps.
            seg_title_desc6.setDefaultSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        seg_title_desc6.setOnSelectionChangedListener(this);
        rv_yunhu_template.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new YunHuTemplateAdapter(templates,chooseAble);
        rv_yunhu_template.setAdapter(adapter);
    }

    /**
     * Created on the main thread with no Looper argument, so it runs on the main thread; both the
     * Timer thread and the progress thread post here, which lets UI changes happen in
     * handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_TICK://定时task

                    // While recording, each tick lowers countdown by one and updates
                    // recordedSeconds; the tick that finds countdown already at 0 ends the
                    // recording, about 50 seconds after start.
                    if (state == 2) {
                        if (countdown > 0) {
                            countdown--;
                            recordedSeconds = RECORDING_MAX_SECONDS - countdown;
                        } else {
                            countdown = 0;
                            state = 3;

                            tvRecordStatus.setText("录音结束");

                            if (timer != null) {
                                timer.cancel();
                                timer.purge();
                                timer = null;
                            }
                            if (tickTask != null) {
                                tickTask.cancel();
                                tickTask = null;
                            }
                            // The recorder is stopped only after the timer is gone, so no further
                            // tick can reach this branch.
                            recorder.stop();

                            setRecordDoneUi();
                        }
                    } else if (state == 4) {//试听
                        countdown--;

                        if (countdown <= 0) {
                            if (timer != null) {
                                timer.cancel();
                                timer.purge();
                                timer = null;
                            }
                            if (tickTask != null) {
                                tickTask.cancel();
                                tickTask = null;
                            }
                            state = 3;

                            tvRecordStatus.setText("录音结束");

                            countdown = 0;
                        }
                    }

                    // Runs for every tick whatever the state, so the dialog shows the latest
                    // countdown, formatted by PickCodeUtils.
                    tvCountdown.setText(PickCodeUtils.formatSeconds(countdown));
                    break;

                case MSG_PLAY_PROGRESS://播放进度条
                    // arg1 carries the row position and arg2 the elapsed seconds that
                    // RecordProgressTask counted.
                    updateItemProgress(msg.arg1, msg.arg2);
                    break;
                default:
                    break;
            }
        }
    };

    private void initMember() {
        // May yield null; every query below then filters on an empty user ID instead.
        loginUserInfo = UserUtils.getLoginUserInfo();
        // Only the first player; playRecording and stopAllPlayback release and null it, and
        // playRecording builds a new one when needed.
        mediaPlayer = new MediaPlayer();
    }


    private void initListener() {
        initAdapterListeners();
        initRecordDialog();
        bindRecordDialogViews();
        // The recorder shares the handler and animates the two views bound just above.
        recorder = new AudioRecorder(mContext, handler, ivRecordLeft, ivRecordRight);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so returning from elsewhere reloads the list
        // from the server.
        loadTemplateList();
    }

    @OnClick({R.id.rl_yunhu_add_template, R.id.iv_title_back6})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_yunhu_add_template://开始录制新模板
                // An empty string means all three permissions are granted, which is always the
                // case below API 23 where nothing is checked.
                String warning = getPermissionWarning();
                if (TextUtils.isEmpty(warning)){
                    // The dialog opens and recording begins in the same tap; there is no separate
                    // start button step.
                    recordDialog.show();
                    startRecording();
                }else{
                    // Lists each missing permission on its own line after the prompt to enable it
                    // in system settings.
                    showHintDialog("请到系统设置里打开驿站app的\n" + warning);
                }
                break;
            case R.id.iv_title_back6://返回
                stopAllPlayback();
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Checks the same three permissions as the onCreate request and appends one line per
     * permission not granted.
     */
    private String getPermissionWarning(){
        StringBuilder permissionWarning = new StringBuilder();
        if (Build.VERSION.SDK_INT >= 23) {
            int hasReadSDPermission = ContextCompat.checkSelfPermission(YunHuTemplateActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int hasWriteSDPermission = ContextCompat.checkSelfPermission(YunHuTemplateActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasRecordPermission = ContextCompat.checkSelfPermission(YunHuTemplateActivity.this, Manifest.permission.RECORD_AUDIO);
            if (hasReadSDPermission != PackageManager.PERMISSION_GRANTED){
                permissionWarning.append("读取SD卡权限\n");
            }
            if (hasWriteSDPermission != PackageManager.PERMISSION_GRANTED){
                permissionWarning.append("写入SD卡权限\n");
            }
            if (hasRecordPermission != PackageManager.PERMISSION_GRANTED){
                permissionWarning.append("录音权限\n");
            }
        }
        return permissionWarning.toString();
    }

    /**
     * 初始化Adapter的监听
     */
    private void initAdapterListeners() {
        // Handles taps on the play icon, edit and delete views inside a row; a position beyond the
        // current data is ignored because the list may have changed.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<YunHuTemplate> dataList = YunHuTemplateActivity.this.adapter.getData();
                if (dataList == null || position >= dataList.size()) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.ll_yunhu_play_icon://播放图标
                        playTemplate(position, dataList.get(position));
                        break;
                    case R.id.rl_yunhu_template_edit://编辑模板
                        stopAllPlayback();
                        // Passing the row position and its ivid with 0 seconds and an empty path
                        // makes showSaveDialog call updateTemplate instead of uploading.
                        showSaveDialog(position, dataList.get(position).getIvid(), 0, "");
                        break;
                    case R.id.rl_yunhu_template_delete://删除模板
                        stopAllPlayback();
                        // Playback stops first so the progress thread does not keep updating a row
                        // that is about to be removed.
                        showDeleteConfirm(position, dataList.get(position).getIvid());
                        break;
                    default:
                        break;
                }
            }
        });

        // Row taps do nothing unless chooseAble is set; only rows whose State is "1" can be
        // chosen.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<YunHuTemplate> dataList = YunHuTemplateActivity.this.adapter.getData();
                if (dataList == null || position >= dataList.size()) {
                    return;
                }
                if(chooseAble){
                    YunHuTemplate template = dataList.get(position);
                    if("1".equals(template.getState())){
                        if(template!=null){
                            selectTemplate(dataList, position);
                        }
                        stopAllPlayback();
                        // Result code 100 carries no data intent; the choice is recorded only in
                        // the database rows written by selectTemplate.
                        setResult(100);
                        finish();
                    }else{
                        showToast("未审核通过模板不能被选中");
                    }
                }
            }
        });
    }

    /**
     * Marks one row true and every other listed row null rather than false, because
     * loadTemplateList treats any non-null IsChoosed as chosen. Only the rows currently listed are
     * written back; rows of other audit states keep their value.
     */
    private void selectTemplate(List<YunHuTemplate> dataList, int position){
        for(int i=0;i<dataList.size();i++){
            if(i == position){
                dataList.get(i).setIsChoosed(true);
            }else{
                dataList.get(i).setIsChoosed(null);
            }
        }
        adapter.notifyDataSetChanged();
        PostHouseApplication.getInstance().getDaoSession().getYunHuTemplateDao().insertOrReplaceInTx(dataList);
    }
    /*****************************************
     * 初始化插入模板的dialog
     *****************************************/
    private void initRecordDialog() {
        recordDialog = new RecordDialog(mContext);
        // Not cancelable by touch, so the dialog closes only through its own buttons or the back
        // key handled in onKey.
        recordDialog.builder().setCancelable(false).setRecordDialogListener(new RecordDialog.RecordDialogListener() {
            @Override
            public void onClose() {
                // Closing discards the take: resetRecording stops the recorder and deletes its
                // file.
                YunHuTemplateActivity.this.resetRecording();
            }

            @Override
            public void onSave() {//保存按钮
                // Saving always ends recording. With 3 seconds recorded the file is deleted and a
                // toast shown; with 12 seconds the name dialog opens with recordedSeconds 12 and
                // the recorder's upload path.
                state = 1;
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }
                if (tickTask != null) {
                    tickTask.cancel();
                    tickTask = null;
                }
                recorder.stop();
                if (recordedSeconds < RECORDING_MIN_SECONDS) {
                    recorder.deleteRecordFile();
                    recorder.reset();
                    showToast("录音时间小于" + RECORDING_MIN_SECONDS + "秒");
                } else {
                    try {
                        // An exception while building the upload path is only printed, and no name
                        // dialog is shown.
                        showSaveDialog(-1,"",recordedSeconds,recorder.getUploadPath(recordPath));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRestart() {
                // 重新录制
                stopAllPlayback();
                // stopAllPlayback cancels any running timer and try-listen player before
                // startRecording opens a fresh 50-second countdown.
                startRecording();
            }

            @Override
            public void onFinishRecord() {//完成录制
                // Ends recording early by hand, doing the same teardown as the countdown reaching
                // zero, then applies the minimum-length rule.
                setRecordDoneUi();

                state = 3;

                tvRecordStatus.setText("录音结束");

                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }
                if (tickTask != null) {
                    tickTask.cancel();
                    tickTask = null;
                }
                recorder.stop();

                if (recordedSeconds < RECORDING_MIN_SECONDS) {
                    // A too-short take is discarded and the state goes back to initial.
                    state = 1;
                    recorder.deleteRecordFile();
                    recorder.reset();
                    showToast("录音时间小于" + RECORDING_MIN_SECONDS + "秒");
                }
            }

            @Override
            public void onTryListen() {// 试听
                // Try-listen starts only after a finished recording; the countdown is seeded with
                // the recorded length so the display counts down while the take plays.
                if (state == 3) {
                    setTryListenUi();

                    state = 4;

                    countdown = recordedSeconds;

                    tvRecordStatus.setText("试听中");

                    timer = new Timer();
                    tickTask = new TickTask();

                    // A delay of 0 makes the first tick fire at once, so the display moves one
                    // second straight away.
                    timer.schedule(tickTask, 0, 1 * 1000);

                    // Plays the recorder's current file, the same path captured into recordPath
                    // when recording started.
                    playRecording(recorder.filePath);
                } else if (state == 4) {//正在试听，停止播放
                    setRecordDoneUi();

                    state = 3;

                    tvRecordStatus.setText("录音结束");

                    //播放结束
                    stopAllPlayback();
                }
            }

            @Override
            public void onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key inside the dialog dismisses it and discards the recording, like the
                // close button.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();

                    resetRecording();
                }
            }
        });

    }

    /**
     * Keeps references to the views exposed by RecordDialog; the UI setters and the handler change
     * these directly, so this must run before any of them.
     */
    private void bindRecordDialogViews() {
        ivRecordLeft = (ImageView) recordDialog.getLeftAnimView();
        ivRecordRight = (ImageView) recordDialog.getRightAnimView();
        tvCountdown = (TextView) recordDialog.getCountdownView();
        tvSave = (TextView) recordDialog.getSaveView();
        tvRecordStatus = (TextView) recordDialog.getStatusView();
        tvRecordLabel = (TextView) recordDialog.getRecordLabelView();
        tvTryLabel = (TextView) recordDialog.getTryLabelView();
        ivRestart = (ImageView) recordDialog.getRestartImageView();
        ivRecord = (ImageView) recordDialog.getRecordImageView();
        ivTryPlay = (ImageView) recordDialog.getTryPlayImageView();
        layoutRecord = (RelativeLayout) recordDialog.getRecordLayout();
        layoutRestart = (RelativeLayout) recordDialog.getRestartLayout();
        layoutTryPlay = (RelativeLayout) recordDialog.getTryPlayLayout();
    }

    /*****************************************
     * 录音相关的函数
     *****************************************/
    private static final int RECORDING_MAX_SECONDS = 50;// 录音最大秒数
    /**
     * Both limits are in seconds; a take shorter than the minimum is rejected in onSave and
     * onFinishRecord by comparing recordedSeconds.
     */
    private static final int RECORDING_MIN_SECONDS = 5;// 录音最小秒数

    private void startRecording() {
        // Two storage checks come in sequence: PickCodeUtils.hasSdCard first, then whether the
        // external storage directory exists.
        if (!PickCodeUtils.hasSdCard()) {
            showToast("SD卡不存在，不能录音");
        } else {
            setRecordingUi();
            tvRecordStatus.setText("录音中");

            state = 2;

            if (!Environment.getExternalStorageDirectory().exists()) {
                showToast("SD卡不存在");
            } else {
                // Taken before start so that uploadTemplate later renames the file this take was
                // written to.
                recordPath = recorder.filePath;

                recorder.start();

                // Starts the countdown at the 50-second limit; the handler derives recordedSeconds
                // from it.
                countdown = RECORDING_MAX_SECONDS;

                timer = new Timer();
                tickTask = new TickTask();//开始timer任务

                timer.schedule(tickTask, 0, 1 * 1000);
            }
        }
    }

    /**
     * Returns everything to the initial state: playback and timers go through stopAllPlayback
     * first, then the recorder is stopped and its file deleted.
     */
    public void resetRecording() {
        state = 1;
        stopAllPlayback();

        // Recorder exceptions are only printed, so the timer cleanup below still runs.
        try {
            recorder.stop();
            recorder.deleteRecordFile();
            recorder.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }
        // countdown is set to 0 so a later tick could not continue an old countdown.
        countdown = 0;
    }

    /**
     * 播放
     */
    private void playRecording(String recordPath) {
        // Reuses the current player after stopping it, or builds a new one when an earlier
        // completion or stopAllPlayback released it.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } else {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // On completion the player is released and nulled, so the next call builds a new one
            // and stopAllPlayback skips it.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    setRecordDoneUi();
                    playing = false;
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });
            // reset returns the player to its idle state, which setDataSource requires; prepare
            // then loads the file synchronously before start.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(recordPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            playing = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to load or start tears down all playback, including a progress thread
            // started just before this call.
            stopAllPlayback();
        }

    }

    /**
     * Shared teardown used before every new playback, recording, edit, delete, tab switch and
     * exit; each reference is nulled so a second call does nothing.
     */
    private void stopAllPlayback() {
        if (recordProgressTask != null) {
            recordProgressTask.stop();
            recordProgressTask = null;
        }

        if (playThread != null) {
            // The interrupt wakes the progress thread from its sleep; it catches the exception and
            // then sees the stopped flag.
            playThread.interrupt();
            playThread = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            playing = false;
        }

        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }

        if (tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }
    }

    /****************************************
     * TimerTask
     ****************************************/
    class TickTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread, so it only posts MSG_TICK and leaves all state and UI
            // changes to the handler.
            Message message = new Message();
            message.what = MSG_TICK;
            handler.sendMessage(message);
        }
    }

    /****************************************
     * 录音对话框相关的UI变化
     *****************************************/
    private void setRecordingUi() {
        // While recording only the record control is enabled; save, restart and try-listen stay
        // disabled until recording ends.
        ivRecord.setBackgroundResource(R.drawable.record_voice_recording_green);
        ivRestart.setBackgroundResource(R.drawable.record_voice_restartrecord_gray);
        ivTryPlay.setBackgroundResource(R.drawable.record_voice_tryplay_gray);
        tvRecordLabel.setTextColor(ContextCompat.getColor(mContext, R.color.gray_4));
        tvTryLabel.setTextColor(ContextCompat.getColor(mContext, R.color.gray_4));
        tvSave.setTextColor(ContextCompat.getColor(mContext, R.color.gray_3));
        tvSave.setEnabled(false);

        layoutRecord.setEnabled(true);
        layoutRestart.setEnabled(false);
        layoutTryPlay.setEnabled(false);
    }

    /**
     * After recording, record is disabled and save, restart and try-listen are enabled.
     */
    private void setRecordDoneUi() {
        ivRecord.setBackgroundResource(R.drawable.record_voice_recording_gray);
        ivRestart.setBackgroundResource(R.drawable.record_voice_restartrecord_green);
        ivTryPlay.setBackgroundResource(R.drawable.record_voice_tryplay_green);
        tvRecordLabel.setTextColor(ContextCompat.getColor(mContext, R.color.gray_2));
        tvTryLabel.setTextColor(ContextCompat.getColor(mContext, R.color.gray_2));
        tvSave.setTextColor(ContextCompat.getColor(mContext, R.color.default_green_2));
        tvSave.setEnabled(true);

        layoutRecord.setEnabled(false);
        layoutRestart.setEnabled(true);
        layoutTryPlay.setEnabled(true);
    }

    /**
     * Same as the finished state except that the try-listen icon shows the stop image.
     */
    private void setTryListenUi() {
        ivRecord.setBackgroundResource(R.drawable.record_voice_recording_gray);
        ivRestart.setBackgroundResource(R.drawable.record_voice_restartrecord_green);
        ivTryPlay.setBackgroundResource(R.drawable.record_voice_tryplaystop_green);
        tvRecordLabel.setTextColor(ContextCompat.getColor(mContext, R.color.gray_2));
        tvTryLabel.setTextColor(ContextCompat.getColor(mContext, R.color.gray_2));
        tvSave.setTextColor(ContextCompat.getColor(mContext, R.color.default_green_2));
        tvSave.setEnabled(true);

        layoutRecord.setEnabled(false);
        layoutRestart.setEnabled(true);
        layoutTryPlay.setEnabled(true);
    }

    /**
     * Sends the new template's name, length and file through StorageApi with the "ivr.voice" and
     * "add" arguments, then reloads the list on success.
     */
    private void uploadTemplate(String recordLabel, int recordSeconds, String recordPath) {
        showProgressDialog("正在提交...");
        Subscription subscription = new StorageApi()
                .addVoice("ivr.voice", "add", recordLabel, recordSeconds, recordPath)
                .subscribe(newSubscriber(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject object) {
                        handleResponse(object);
                    }

                    public void handleResponse(JSONObject object) {
                        if (object != null) {
                            String status = object.getString("status");
                            if ("success".equals(status)) {
                                JSONObject resultObject = object.getJSONObject("result");
                                if (resultObject != null) {
                                    showToast(resultObject.getString("retStr"));
                                    String file_name = resultObject.getString("fileName");
                                    // Uses the activity's recordPath, the raw take, not the
                                    // recordPath parameter that was uploaded.
                                    File recordFile = new File(YunHuTemplateActivity.this.recordPath);
                                    // The new name has the same form loadTemplateList gives
                                    // pathLocal, so the uploaded take can be played without a
                                    // download.
                                    String newPath = AppPaths.ROOT_PATH + "/cRecord/" + file_name + ".wav";
                                    recordFile.renameTo(new File(newPath));
                                    showToast("添加成功！");
                                }
                                // The list reloads on any success status, even when no result
                                // object came back.
                                loadTemplateList();
                            } else {
                                showToast(object.getString("desc"));
                            }
                        }
                    }

                }));
        // Tracked in the base class's mCompositeSubscription together with the other requests.
        mCompositeSubscription.add(subscription);
    }

    /**
     * 获取模板列表的retrofit请求
     */
    private void loadTemplateList() {
        // Fetches the server list, writes it into the local table for this user, then shows the
        // rows of the current audit status.
        showProgressDialog("加载中...");
        Subscription subscription =
                new StorageApi().getVoiceList("ivr.voice", "getlist")
                .subscribe(newSubscriber(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject object) {
                        handleResponse(object);
                    }

                    public void handleResponse(JSONObject object) {
                        LogUtils.d("okHttp","---云呼列表返回数据---"+JSON.toJSONString(object));
                        if (object != null){
                            JSONObject resultObject = object.getJSONObject("result");
                            if (resultObject != null){
                                JSONArray retArr = resultObject.getJSONArray("retArr");
                                if (retArr != null){
                                    // Reads this user's previously chosen approved template before
                                    // the delete below wipes this user's rows; without this read the
                                    // choice would be lost on every reload. Only the first match
                                    // is used.
                                    List<YunHuTemplate> oldTemplates = PostHouseApplication.getInstance().getDaoSession().getYunHuTemplateDao()
                                            .queryBuilder().where(YunHuTemplateDao.Properties.UserID.eq(
                                                    loginUserInfo == null?"":loginUserInfo.getCm_id()),
                                                    YunHuTemplateDao.Properties.IsChoosed.isNotNull(),
                                                    YunHuTemplateDao.Properties.State.eq("1")).list();
                                    // New rows are built from scratch, so local-only fields such
                                    // as progress start fresh.
                                    List<YunHuTemplate> insertTemplates = new ArrayList<YunHuTemplate>();
                                    for (int i=0;i<retArr.size();i++){
                                        JSONObject dataObject = retArr.getJSONObject(i);
                                        YunHuTemplate yunVoice = new YunHuTemplate();
                                        yunVoice.setIvid(dataObject.getString("ivid"));
                                        yunVoice.setUserID(loginUserInfo == null?"":loginUserInfo.getCm_id());
                                        yunVoice.setTitle(dataObject.getString("title"));
                                        yunVoice.setFile_name(dataObject.getString("file_name"));
                                        String path = dataObject.getString("path");
                                        // Keeps the part of path from the first '/' at index 2 or
                                        // later and appends it to the API base address. For
                                        // "/a/b/c.wav" that part is "b/c.wav".
                                        if (!TextUtils.isEmpty(path))
                                            yunVoice.setPathService(RetrofitUtil.getBaseUrl()+path.substring(path.indexOf("/",2)+1));
                                        // Local path is cRecord under AppPaths.ROOT_PATH plus the
                                        // server file_name and .wav; playTemplate downloads to
                                        // this path when the file is missing.
                                        yunVoice.setPathLocal(AppPaths.ROOT_PATH+"/cRecord/"+dataObject.getString("file_name")+".wav");
                                        yunVoice.setVoice_length(dataObject.getInteger("voice_length"));
                                        String create_time = dataObject.getString("create_time");
                                        if (!TextUtils.isEmpty(create_time)){
                                            yunVoice.setCreate_time(create_time);
                                            // modifytime holds the same create_time converted to
                                            // milliseconds by TimeUtils.
                                            yunVoice.setModifytime(TimeUtils.string2Millis(create_time));
                                        }
                                        yunVoice.setState(dataObject.getString("state"));
                                        // A row keeps the chosen flag only if its ivid equals that
                                        // of the first previously chosen row; every other row gets
                                        // null.
                                        if (oldTemplates != null && oldTemplates.size() > 0
                                                && dataObject.getString("ivid").equals(oldTemplates.get(0).getIvid())){
                                            yunVoice.setIsChoosed(true);
                                        }else{
                                            yunVoice.setIsChoosed(null);
                                        }
                                        insertTemplates.add(yunVoice);
                                    }
                                    // This user's rows are replaced by the rows from this
                                    // response; queries elsewhere filter by UserID. An empty
                                    // retArr leaves this user with no rows.
                                    PostHouseApplication.getInstance().getDaoSession().getYunHuTemplateDao().queryBuilder()
                                            .where(YunHuTemplateDao.Properties.UserID.eq(loginUserInfo == null?"":loginUserInfo.getCm_id()))
                                            .buildDelete().executeDeleteWithoutDetachingEntities();
                                    if (insertTemplates.size() > 0)
                                        PostHouseApplication.getInstance().getDaoSession().getYunHuTemplateDao().insertOrReplaceInTx(insertTemplates);
                                    // The adapter is filled from the database, not from the
                                    // response, so the current audit-status filter applies.
                                    refreshLocalList();
                                }
                            }
                        }
                    }

                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * Rebuilds the visible list from the local table for this user and the selected audit status,
     * resetting each row's playback progress to 0.
     */
    private void refreshLocalList(){
        List<YunHuTemplate> yunVoiceList = PostHouseApplication.getInstance().getDaoSession().getYunHuTemplateDao()
                .queryBuilder()
                .where(YunHuTemplateDao.Properties.UserID.eq(
                        loginUserInfo == null?"":loginUserInfo.getCm_id()),
                        YunHuTemplateDao.Properties.State.eq(auditStatus))
                .list();

        templates.clear();
        if (yunVoiceList != null && yunVoiceList.size() > 0) {
            for (YunHuTemplate yunVoice : yunVoiceList) {
                yunVoice.setCurrentProgress(0);
            }
            templates.addAll(yunVoiceList);
        }
        // Notified even when nothing matched, so an empty tab clears the rows on screen.
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新模板
     *
     * @param position
     * @param recordLabel
     * @param recordID
     */
    private void updateTemplate(final int position, final String recordLabel, final String recordID) {
        // Renames a template on the server through StorageApi with the "update" argument, then
        // mirrors the new title locally.
        showProgressDialog("正在更新...");
        Subscription subscription =
                new StorageApi().updateVoice("ivr.voice", "update", recordLabel, recordID)
                .subscribe(newSubscriber(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject object) {
                        handleResponse(object);
                    }

                    public void handleResponse(JSONObject object) {
                        // position was captured when the edit dialog opened. Only a success
                        // status renames the row locally and in the database.
                        if (object == null) {
                            return;
                        }
                        if (!"success".equals(object.getString("status"))) {
                            showToast(object.getString("desc"));
                            return;
                        }
                        YunHuTemplate temInfo = adapter.getData().get(position);
                        if (temInfo != null) {
                            temInfo.setTitle(recordLabel);
                            // The ivid written back is the same recordID that was sent.
                            temInfo.setIvid(recordID);
                            PostHouseApplication.getInstance().getDaoSession().getYunHuTemplateDao().insertOrReplace(temInfo);
                            adapter.notifyDataSetChanged();
                            showToast("更新成功！");
                        }
                    }

                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * 删除模板
     *
     * @param position
     * @param recordID
     */
    private void deleteTemplate(final int position, String recordID) {
        // Deletes a template on the server, then removes the row from the adapter data and the
        // local table.
        showProgressDialog("删除中...");
        Subscription subscription =
                new StorageApi().deleteVoice("ivr.voice", "delete", recordID)
                .subscribe(newSubscriber(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject object) {
                        handleResponse(object);
                    }

                    public void handleResponse(JSONObject object) {
                        // The list may have shrunk between the request and the response, so an
                        // out-of-range position is ignored. The local database row is deleted
                        // as well.
                        if (object == null) {
                            return;
                        }
                        if (!"success".equals(object.getString("status"))) {
                            showToast(object.getString("desc"));
                            return;
                        }
                        if (position < adapter.getData().size()) {
                            // remove returns the row taken out of the adapter data, and that row
                            // is what is deleted from the table.
                            PostHouseApplication.getInstance().getDaoSession().getYunHuTemplateDao().delete(adapter.getData().remove(position));
                            adapter.notifyDataSetChanged();
                            showToast("删除成功！");
                        }
                    }

                }));
        mCompositeSubscription.add(subscription);
    }

    /*****************************************
     * 保存和更新模板的自定义dialog
     ****************************************/
    private void showSaveDialog(final int position, final String recordID, final int recordSeconds, final String recordPath) {
        // One dialog serves both cases. From onSave it gets -1, empty ID, 12 and a path, so it
        // uploads; from edit it gets 3, an ivid, 0 and empty, so it updates.
        if (inputDialogBuilder == null){
            inputDialogBuilder = new CommonDialog.DialogBuilder();
        }

        // A new input view is inflated on every call and set into the reused builder, so no
        // earlier text carries over.
        View inputView = LayoutInflater.from(this).inflate(R.layout.layout_input_handle_dialog, null);
        final EditText inputTV = (EditText) inputView.findViewById(R.id.et_input_dialog);
        inputTV.setHint("请输入模板名称");
        inputDialogBuilder.setTitle(position < 0 ? "保存语音模板" : "编辑模板名称")
                .setContentView(inputView)
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = inputTV.getText().toString();
                        // An empty name shows a toast and returns before dismiss is called.
                        if (TextUtils.isEmpty(content)){
                            showToast("请输入模板名称！");
                            return;
                        }
                        dialog.dismiss();
                        showProgressDialog("请稍后...");
                        // Updating needs both a non-empty recordID and a non-negative position;
                        // anything else uploads a new template.
                        if (!TextUtils.isEmpty(recordID) && position >= 0){
                            updateTemplate(position, content, recordID);
                        }else{
                            uploadTemplate(content, recordSeconds, recordPath);
                        }
                    }
                }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create(this).show();
    }

    /**
     * 删除模板确认
     *
     * @param position 模板列表下标
     * @param recordID 录音ID
     */
    private void showDeleteConfirm(final int position, final String recordID) {
        // A fresh builder is used each time, unlike the reused input builder.
        new CommonDialog.DialogBuilder()
                .setTitle("提示")
                .setMessage("您是否确认删除此条模板？")
                .setPositiveButton("确认",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Stops playback once more so no progress message targets the row being
                        // deleted.
                        stopAllPlayback();
                        deleteTemplate(position, recordID);
                    }
                }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create(this).show();
    }

    @Override
    public void onSelectionChanged(String groupTag, String segmentTag) {
        // Each tag stops playback and reloads the list from the local table; an unknown tag
        // changes nothing.
        if ("已审核".equals(segmentTag)) {//已审核
            stopAllPlayback();
            auditStatus = "1";
            refreshLocalList();
        } else if ("待审核".equals(segmentTag)) {//待审核
            stopAllPlayback();
            auditStatus = "0";
            refreshLocalList();
        } else if ("未通过".equals(segmentTag)) {//未通过
            stopAllPlayback();
            auditStatus = "2";
            refreshLocalList();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key stops all playback and finishes; the event is still passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopAllPlayback();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 播放语音模板
     *
     * @param position 播放的位置
     * @param template
     */
    private void playTemplate(final int position, final YunHuTemplate template) {
        // A tap either switches to a new row (playing another row), stops playback (the same row),
        // or starts playback (nothing playing). A missing local file is downloaded first.
        if (playing) {
            if (playingPosition != position) {
                playingPosition = position;
                stopAllPlayback();
                // The progress thread starts just before the player, so the row's progress begins
                // with the audio.
                if (new File(template.getPathLocal()).exists()) {
                    playing = true;
                    recordProgressTask = new RecordProgressTask(position, template.getVoice_length());
                    playThread = new Thread(recordProgressTask);
                    playThread.start();
                    playRecording(template.getPathLocal());
                } else {
                    if (!PickCodeUtils.hasSdCard()) {
                        showToast("SD卡不存在");
                        return;
                    } else {
                        // The cRecord folder under external storage is created if missing before
                        // the download to the template's local path.
                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/skuaidi/cRecord");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        FinalHttp finalHttp = new FinalHttp();
                        finalHttp.download(template.getPathService(), template.getPathLocal(),
                                new AjaxCallBack<File>() {

                            @Override
                            public void onLoading(long count, long current) {
                                super.onLoading(count, current);
                            }

                            @Override
                            public void onSuccess(File t) {
                                super.onSuccess(t);

                                // Playback after a download starts the same way as for an existing
                                // local file.
                                playing = true;
                                recordProgressTask = new RecordProgressTask(position, template.getVoice_length());
                                playThread = new Thread(recordProgressTask);
                                playThread.start();
                                playRecording(template.getPathLocal());
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                // A failed download only shows a toast; nothing starts playing.
                                showToast("录音下载失败或已不存在该录音，请删除");
                            }
                        });
                    }
                }
            } else {
                // Tapping the playing row again stops it, which works as a toggle.
                playingPosition = position;
                stopAllPlayback();
                playing = false;
            }
            // Runs after both playing branches; the download branch starts later in its callback.
            recorder.stopAnimation();
        } else {
            playingPosition = position;
            // An empty local path cannot be played or downloaded to, so a refresh is asked for
            // instead.
            if (TextUtils.isEmpty(template.getPathLocal())){
                showToast("播放错误，请重新刷新列表");
            }else if (new File(template.getPathLocal()).exists()) {
                playing = true;
                recordProgressTask = new RecordProgressTask(position, template.getVoice_length());
                playThread = new Thread(recordProgressTask);
                playThread.start();
                playRecording(template.getPathLocal());
            } else {
                if (!PickCodeUtils.hasSdCard()) {
                    showToast("SD卡不存在");
                } else {
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/skuaidi/cRecord");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    FinalHttp finalHttp = new FinalHttp();
                    finalHttp.download(template.getPathService(), template.getPathLocal(),
                            new AjaxCallBack<File>() {

                                @Override
                                public void onLoading(long count, long current) {
                                    super.onLoading(count, current);
                                }

                                @Override
                                public void onSuccess(File t) {
                                    super.onSuccess(t);
                                    playing = true;
                                    recordProgressTask = new RecordProgressTask(position, template.getVoice_length());
                                    playThread = new Thread(recordProgressTask);
                                    playThread.start();
                                    playRecording(template.getPathLocal());
                                }

                                @Override
                                public void onFailure(Throwable t, int errorNo, String strMsg) {
                                    super.onFailure(t, errorNo, strMsg);
                                    showToast("录音下载失败或已不存在该录音，请删除");
                                }
                            });
                }
            }
        }
    }

    /**
     * Counts elapsed seconds for one row and posts them to the handler, one message per second,
     * until the template length has passed or stop is called.
     */
    class RecordProgressTask implements Runnable {
        int position = 0;
        int elapsed = 0;
        int duration = 0;
        /**
         * Volatile because stop is called on the main thread while run reads the flag on
         * playThread.
         */
        volatile boolean stopped = false;

        /**
         * Leaves position and duration at 0, so run would post a short count for row 0.
         */
        public RecordProgressTask() {
        }

        public RecordProgressTask(int position, int duration) {
            this.position = position;
            this.duration = duration;
        }

        /**
         * Setting stopped and pushing elapsed past duration ends the while loop at its next
         * check. Without an interrupt the thread first sleeps out the current second.
         */
        public void stop() {
            stopped = true;
            elapsed = duration + 100;
        }

        /**
         * Marks the task with -1; run checks this only once when it starts, so it has no effect on
         * a loop already running.
         */
        public void cancelIfPosition(int position) {
            if (this.position == position) {
                this.position = -1;
            }
        }

        @Override
        public void run() {
            // Holds the task's own lock for the whole run, so two threads running one task would
            // count in turn.
            synchronized (YunHuTemplateActivity.RecordProgressTask.this) {
                if (position == -1) return;

                while (!stopped && elapsed <= duration) {
                    android.os.Message msg = handler.obtainMessage();
                    msg.what = MSG_PLAY_PROGRESS;
                    elapsed = elapsed + 1;
                    msg.arg1 = position;
                    msg.arg2 = elapsed;
                    msg.sendToTarget();

                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        // An interrupt from stopAllPlayback lands here; the loop then rechecks
                        // stopped and ends.
                        e.printStackTrace();
                    }
                }

                // When the loop exits with elapsed past duration, this block runs and
                // posts one more tick. For a 3-second template the row receives 1, 2, 3, 4 and
                // then 5. After stop() on a 30-second one, elapsed is 130 and the final message
                // carries 131.
                if (elapsed > duration) {
                    android.os.Message msg = handler.obtainMessage();
                    msg.what = MSG_PLAY_PROGRESS;
                    elapsed = elapsed + 1;
                    msg.arg1 = position;
                    msg.arg2 = elapsed;
                    msg.sendToTarget();

                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }//sync
        }
    }

    /**
     * Sets the row's progress to the elapsed seconds and redraws the list. A position no longer in
     * the list throws, and the exception is only printed.
     */
    private void updateItemProgress(int position, int progress){
        try{
            YunHuTemplate yunVoiceListInfo = adapter.getData().get(position);
            yunVoiceListInfo.setCurrentProgress(progress);
            adapter.notifyDataSetChanged();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS){//录音对话框(用于有录音权限能能打开录音对话框)
            StringBuilder permissionWarning = new StringBuilder();
            //判断请求状态结果
            for (int i=0;i<permissions.length;i++){
                // Each index matches the permissions array order; if only RECORD_AUDIO is denied,
                // index 2 adds the recording line and the hint dialog lists just that.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
                    if (i==0){
                        permissionWarning.append("读取SD卡权限\n");
                    }else if (i==1){
                        permissionWarning.append("写入SD卡权限\n");
                    }else if (i==2){
                        permissionWarning.append("录音权限\n");
                    }
                }else{
                    LogUtils.i("tag", "授权成功！");
                }
            }
            if (!TextUtils.isEmpty(permissionWarning.toString())){
                showHintDialog("请到系统设置里打开驿站app的\n"+permissionWarning.toString());
            }
        }
    }
}
