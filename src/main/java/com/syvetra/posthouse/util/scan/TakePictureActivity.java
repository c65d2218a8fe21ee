/*
 * Shows a camera preview for parcel pickup, takes a still photo, reads a waybill barcode from it
 * and checks the parcel out through the storage API. onResume (after a delay) and surfaceCreated
 * can each open camera 0 and attach the preview, surfaceChanged then sets preview and picture
 * sizes, and onPause cancels a pending open and releases the camera. The shutter button leads to
 * onPictureTaken, which saves the JPEG in the pic folder and tries up to three rotations to decode
 * it. A decoded photo is renamed to the waybill number and passed to queryWaybill; otherwise it
 * becomes unknown.jpg and the user types the number. queryWaybill branches on stockStatus to
 * stockOut, a confirmation or a supplement dialog, and successful checkouts compress and upload
 * the named photo, while accelerometer movement sampled once a second triggers auto-focus.
 */
package com.syvetra.posthouse.util.scan;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.storage.StorageOutCaptureActivity3;
import com.syvetra.posthouse.business.entity.ScanCode;
import com.syvetra.posthouse.common.AppPaths;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.http.entity.ImgDataBundle;
import com.syvetra.posthouse.util.BitmapRotator;
import com.syvetra.posthouse.view.CommonDialog;
import com.valtetor.kdn.zxingocr.scan.decoding.ScanFormats;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import rx.Subscription;
import rx.functions.Action1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 系统相机拍照界面
 *
 */
public class TakePictureActivity extends RxRetrofitBaseActivity implements Camera.AutoFocusCallback, Camera.PictureCallback, SensorEventListener, SurfaceHolder.Callback {

    /**
     * Request code sent with the write-storage permission request in checkPermissions.
     */
    private static final int REQUEST_PERMISSION = 1648;
    /**
     * Holder of the preview surface, set in onCreate and handed to the camera both by the delayed
     * open in onResume and by surfaceCreated.
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * The open camera, or null before openCamera succeeds and after onPause releases it; callers
     * that may run outside that window check for null first.
     */
    private Camera mCamera;
    /**
     * Kept as a field so onPause can remove it from the view's queue; a pause within 500 ms of
     * resuming therefore never opens the camera.
     */
    private Runnable mOpenCameraRunnable;
    @BindView(R.id.preview_view_take_photo)
    SurfaceView mPreviewView;

    private SensorManager mSensorManager;
    private Sensor mAccelerometerSensor;
    /**
     * Time of the last accelerometer sample that was evaluated; it starts at 0, so the first event
     * always passes the one-second gate in onSensorChanged.
     */
    private long lastShakeTime;
    /**
     * Axis readings of the last evaluated sample; they start at 0, so on the first sample gravity
     * alone usually exceeds the threshold on some axis and starts an auto-focus.
     */
    private float lastX, lastY, lastZ;
    /**
     * True from the moment onSensorChanged asks for auto-focus until onAutoFocus reports back;
     * surfaceCreated also resets it for a new surface.
     */
    private boolean isFocusing;
    @BindView(R.id.iv_take_photo_flash)
    ImageView mIvFlash;
    @BindView(R.id.tv_title_desc_take_photo)
    TextView mTvTitle;
    @BindView(R.id.tv_title_more_take_photo)
    ImageView mTvMore;

    /**
     * Filled by openCamera and read in surfaceChanged by findPreviewSize and matchPictureSize.
     */
    protected List<Camera.Size> mSupportedPreviewSizes;
    protected List<Camera.Size> mSupportedPictureSizes;
    /**
     * Rotation in degrees at which the last photo decoded, tried first on the next photo; only 0,
     * 90 and 180 are ever stored, starting at 90.
     */
    private int mRotatePictureDegree = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("tag","TakePictureActivity----onCreate()");
        setContentView(R.layout.activity_take_photo);
        mTvTitle.setText("取件出库（拍照）");

        //初始化SurfaceView。
        mSurfaceHolder = mPreviewView.getHolder();
        //保持屏幕常亮
        mSurfaceHolder.setKeepScreenOn(true);
        //该属性已过期，仍设置为推送缓冲类型
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        //为SurfaceView的修改设置回调函数。
        mSurfaceHolder.addCallback(this);
        //加速度传感器初始化
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        //加速度传感器。
        mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        //6.0以上需要检查权限，并申请
        if (Build.VERSION.SDK_INT >= 23) {
            // Only the storage permission is requested here; camera permission is checked again
            // right before each open, in the onResume runnable and in surfaceCreated.
            checkPermissions();
        }
    }

    /**
     * Handles the title and bottom-bar controls bound by ButterKnife; only the shutter and the
     * input-number buttons drive the scan flow.
     */
    @OnClick({R.id.iv_title_back_take_photo, R.id.tv_title_more_take_photo,R.id.rl_take_photo_flash, R.id.rl_take_photo_btn, R.id.rl_take_photo_input_handle})
    public void onClick(View v) {
        switch (v.getId()) {
            //退出
            case R.id.iv_title_back_take_photo:
                finish();
                break;
            //退出并跳转到相机出库
            case R.id.tv_title_more_take_photo:
                // Moves to the capture-based checkout screen with "pickup" as its type extra and
                // finishes, so Back does not return here.
                Intent intent = new Intent(this,StorageOutCaptureActivity3.class);
                intent.putExtra("type","pickup");
                startActivity(intent);
                finish();
                break;
            //开启/关闭闪光灯
            case R.id.rl_take_photo_flash:
                toggleFlash();
                break;
            //拍照
            case R.id.rl_take_photo_btn:
                try {
                    if (mCamera != null) {
                        // The preview is restarted first because a previous takePicture stopped it
                        // and the camera takes a picture only while previewing; the JPEG arrives
                        // in onPictureTaken because this activity is the third, JPEG callback,
                        // with shutter and raw callbacks null.
                        mCamera.startPreview();
                        //调用Camera自身的takePicture会停止预览，当图片信息可用时，回调接口
                        mCamera.takePicture(null, null, this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //输入单号
            case R.id.rl_take_photo_input_handle:
                // unknown.jpg exists only after a photo failed to decode in every rotation, so
                // manual entry is offered only for such a photo.
                File imgFle = new File(AppPaths.rootDir + File.separator + "pic" + File.separator + "unknown" + ".jpg");
                if (imgFle.exists()) {
                    //输入运单号
                    showInputHandleDialog();
                } else {
                    showToast("请先拍照再输入单号！");
                }
                break;
        }
    }

    /**
     * 6.0以上需要弹出窗口判断是否允许
     */
    private void checkPermissions() {
        //检查是否有相机权限
        checkRequestCamera();
        //检查是否有写入权限，没有则申请
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Asked only while writing to storage is not granted; photos are written to the pic
            // folder under AppPaths.rootDir.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION);
        }
    }

    /**
     * 开/关闪光灯
     */
    private void toggleFlash() {
        try {
            // Any flash mode other than OFF, such as auto or torch, counts as on and is switched
            // OFF; OFF switches to TORCH, which keeps the lamp lit during preview.
            if (mCamera != null) {
                //获取相机的设置参数，包括支持尺寸，预览尺寸等。
                Camera.Parameters mParameters = mCamera.getParameters();
                //切换闪光灯
                if (mParameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                    //开启闪光灯
                    mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    mIvFlash.setImageResource(R.drawable.global_flash_open);
                } else {
                    //关闭闪光灯
                    mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mIvFlash.setImageResource(R.drawable.global_flash_close);
                }
                // Changes made to the Parameters object take effect only once written back here.
                mCamera.setParameters(mParameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 输入运单号对话框
     */
    private void showInputHandleDialog() {
        // Closes the recognition progress dialog left by onPostExecute; the same dialog is also
        // reached from the input button.
        dismissProgressDialog();
        CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder();
        View view = LayoutInflater.from(this).inflate(R.layout.layout_input_handle_dialog, null);
        // Final so the positive-button listener can read the typed number.
        final EditText et_input_dialog = (EditText) view.findViewById(R.id.et_input_dialog);
        et_input_dialog.setHint("输入单号后，请拍照上传面单照片");
        //监听Dialog消失
        builder.setOnDismissListener(new CommonDialog.OnDismissListener() {
            // Restarts the preview stopped by takePicture whenever the dialog closes, by either
            // button.
            @Override
            public void onDismiss() {
                //继续扫码
                mCamera.startPreview();
            }
        });
        builder.setTitle("输入单号").setCancelable(false).setView(view).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String busNum = et_input_dialog.getText().toString();
                // The text must be non-empty and match waybillRegulation in full, since
                // Pattern.matches anchors both ends; otherwise only a toast appears and the dialog
                // is already dismissed.
                if (!TextUtils.isEmpty(busNum) && Pattern.matches(waybillRegulation,busNum)) {
                    //重命名图片名称，替换为运单号
                    File destF = new File(AppPaths.rootDir + File.separator + "pic" + File.separator + "unknown" + ".jpg");
                    // Renaming is skipped when unknown.jpg is gone, but the query still runs, and
                    // the later upload then finds no picture named after the waybill.
                    if (destF.exists()) {
                        renameToWaybill(destF, new File(AppPaths.rootDir + File.separator + "pic"), busNum);
                    }
                    //查询出库即可
                    queryWaybill(busNum);
                }else{
                    showToast("请输入正确的运单号！");
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).attachTo(this).show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //延时打开相机
        mOpenCameraRunnable = new Runnable() {
            @Override
            public void run() {
                //检查相机权限。
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    // openCamera does nothing when surfaceCreated already opened the camera, so
                    // either path may run first.
                    openCamera();
                    // When the surface is not valid yet, surfaceCreated attaches the preview later
                    // instead.
                    if (mCamera != null && mSurfaceHolder.getSurface().isValid()) {
                        try {
                            mCamera.setPreviewDisplay(mSurfaceHolder);
                            mCamera.startPreview();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        // The open runs 500 ms later on the main thread through the preview view's queue, after
        // the layout has been set up.
        mPreviewView.postDelayed(mOpenCameraRunnable, 500);

        //注册加速度传感器监听
        try {
            if (mAccelerometerSensor != null) {
                // SENSOR_DELAY_GAME delivers events often; onSensorChanged throttles them to one
                // evaluated sample per second.
                mSensorManager.registerListener(this,
                        mAccelerometerSensor,
                        SensorManager.SENSOR_DELAY_GAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Opens at most once per resume; onPause sets mCamera to null so the next resume opens it
        // again.
        if (mCamera == null) {
            try {
                //0:后置摄像头
                mCamera = Camera.open(0);
                //获取相机的设置参数，包括支持尺寸，预览尺寸等。
                Camera.Parameters parameters = mCamera.getParameters();
                //获取相机支持的拍照尺寸
                mSupportedPictureSizes = parameters.getSupportedPictureSizes();
                //获取相机支持的预览尺寸
                mSupportedPreviewSizes = parameters.getSupportedPreviewSizes();
                //重新设置相机参数
                mCamera.setParameters(parameters);
                //根据屏幕方向设置预览显示方向
                setCameraDisplayOrientation(0, mCamera);
            } catch (Exception e) {
                // Any exception from opening or configuring, including a refused camera
                // permission, ends the screen after the toast.
                showToast("请在-应用设置-权限-中，允许驿站使用相机权限");
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.i("tag","TakePictureActivity----onPause()");

        // Cancels a delayed open that has not run yet, so no camera is opened while the activity
        // is paused.
        mPreviewView.removeCallbacks(mOpenCameraRunnable);
        //相机在onPause()/ 释放
        if (mCamera != null) {
            //在释放相机时，将相机的对焦动作终止
            try {
                // Wrapped on its own so a failure here is only logged and stopPreview and release
                // below still run.
                mCamera.cancelAutoFocus();
            } catch (Exception e) {
                LogUtils.i("tag", "相机失去焦点失败");
            }
            //停止预览，并释放相机资源。
            mCamera.stopPreview();
            mCamera.release();
            // Cleared so openCamera and every null-checked caller treat the camera as gone until
            // the next resume.
            mCamera = null;
        }

        //解注册
        if (mSensorManager != null) {
            // Pairs with the listener registration in onResume.
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Before super.onDestroy, the Luban listener is cleared and every regular file in the pic
        // folder, including unknown.jpg and photos named after waybills, is deleted on a
        // background thread.
        LogUtils.i("tag","TakePictureActivity----onDestory()");
        //清除压缩回调
        Luban.with(this).setCompressListener((OnCompressListener) null);
        //清除本地的图片缓存
        clearPictureCache();
        super.onDestroy();
    }


    /**
     * 从支持的拍照尺寸集合中，找出与预览尺寸比例最接近的拍摄尺寸
     */
    protected Camera.Size matchPictureSize(Camera.Size previewSize) {
        // Returns the supported picture size whose width/height ratio is closest to the preview's;
        // the strict comparison keeps the earlier entry on ties. Example: preview 960x720 (1.333)
        // against 1920x1080 (1.778) and 4000x3000 (1.333) picks 4000x3000. Returns null only for
        // an empty list.
        Camera.Size matchedSize = null;
        //预览尺寸的宽高比
        float previewRatio = (float) previewSize.width / (float) previewSize.height;
        float deltaRatio = Float.MAX_VALUE;
        for (Camera.Size size : mSupportedPictureSizes) {
            //拍照尺寸的宽高比
            float pictureRatio = (float) size.width / (float) size.height;
            float tmp = Math.abs(previewRatio - pictureRatio);
            if (tmp < deltaRatio) {
                matchedSize = size;
                deltaRatio = tmp;
            }
        }
        return matchedSize;
    }

    /**
     * 选取宽度最接近800的预览尺寸
     */
    protected Camera.Size findPreviewSize() {
        // Ranks by width alone, ignoring height and aspect ratio. Example: widths 640, 960 and
        // 1280 differ from 800 by 160, 160 and 480, so 640 wins as the first of the tie. Returns
        // null before openCamera has filled the list or when it is empty.
        Camera.Size matched = null;
        final double previewWidth = 800;
        if (mSupportedPreviewSizes != null) {
            double delta = Float.MAX_VALUE;
            for (Camera.Size size : mSupportedPreviewSizes) {
                //找出宽度与800相差最小的尺寸
                double tmp = Math.abs(previewWidth - size.width);
                if (tmp < delta) {
                    matched = size;
                    delta = tmp;
                }
            }
        }
        return matched;
    }

    /**
     * SurfaceHolder.Callback 在Surface第一次创建后回调该方法
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.i("tag","TakePictureActivity----surfaceCreated()");
        // Reset so the accelerometer can request a new auto-focus on this surface.
        isFocusing = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
        // Skipped when no camera is open, such as without camera permission.
        if (mCamera != null) {
            try {
                //告诉相机使用哪个surface来显示相机采集的图像
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在Surface的大小发生改变时激发该方法
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.i("tag","TakePictureActivity----surfaceChanged()");
        // The preview size comes from the width-800 rule, not from the surface width and height
        // passed in; the picture size then follows the preview's aspect ratio.
        Camera.Size previewSize = findPreviewSize();
        if (previewSize != null) {
            Camera.Size pictureSize = matchPictureSize(previewSize);
            if (mCamera != null) {
                //Camera的相关设置
                Camera.Parameters parameters = mCamera.getParameters();
                //设置拍摄时的预览图像大小。
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                //设置用于拍摄图片的图片大小。通过getSupportedPictureSizes()获取
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
                LogUtils.i("tag", "preview width:" + previewSize.width + ", height:" + height + "----picture width:" + pictureSize.width + ",height:" + pictureSize.height);
                try {
                    // The preview is stopped before applying because the camera does not accept a
                    // new preview size while previewing; it restarts below even if setParameters
                    // threw.
                    mCamera.stopPreview();
                    //提交相机设置
                    mCamera.setParameters(parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mCamera.startPreview();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Nothing is released here; the camera is released in onPause.
        LogUtils.i("tag","TakePictureActivity----surfaceDestroyed");
    }

    /**
     * 照片数据可用时回调，保存并识别照片
     */
    @Override
    public void onPictureTaken(final byte[] data, Camera camera) {
        //图片处理工具类
        new AsyncTask<Void, Void, Bitmap>() {
            // File writing and bitmap decoding run in doInBackground off the main thread; barcode
            // decoding, renaming and the queries run in onPostExecute on the main thread. mRoot is
            // set in the former and reused in the latter.
            File mRoot;
            //临时文件
            File mTmpFile = null;
            // Bitmap handed to onPostExecute, left null when saving or decoding fails.
            Bitmap mPictureBitmap = null;

            //准备显示过渡提示
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                //显示过渡弹窗
                showProgressDialog("正在识别面单...");
            }

            /**
             * 保存并识别，操作均在子线程
             */
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    mRoot = new File(AppPaths.rootDir + File.separator + "pic");
                    if (!mRoot.exists()) {
                        mRoot.mkdirs();
                    }
                    LogUtils.d("tag", "-----root目录存在情况-----root.exists()---" + mRoot.exists() + "---root目录--" + mRoot.getAbsolutePath()+"--外部存储卡的挂载状态---"+ Environment.getExternalStorageState());
                    // A millisecond timestamp keeps successive photos apart until they are renamed
                    // to a waybill number or to unknown.jpg.
                    mTmpFile = new File(mRoot, System.currentTimeMillis() + ".jpg");
                    //将照片保存到SDCARD
                    FileOutputStream fos = new FileOutputStream(mTmpFile);
                    try {
                        // data holds the camera's JPEG bytes, written unchanged.
                        fos.write(data);
                    } finally {
                        fos.close();
                    }
                    // The EXIF step only tags the saved file as rotated 90°;
                    // BitmapFactory.decodeFile ignores EXIF orientation, so the bitmap stays
                    // unrotated and decodeBarcode rotates it itself.
                    String path = mTmpFile.getAbsolutePath();
                    //写入图片Exif 信息，设置方向为ExifInterface.ORIENTATION_ROTATE_90
                    writeOrientationExif(path);
                    //压缩至60%，并且自动回收内存资源
                    mPictureBitmap = ImageUtils.compressByQuality(BitmapFactory.decodeFile(path), 60, true);
                } catch (Exception e) {
                    // Any failure removes the partial file and leaves mPictureBitmap null, which
                    // onPostExecute treats as a failed shot.
                    deleteFile(mTmpFile);
                    showToast("拍照异常，请重试！");
                }

                // The result is the quality-60 recompressed copy; the true flag lets ImageUtils
                // recycle the full decoded bitmap.
                return mPictureBitmap;
            }

            /**
             * 处理识别二维码结果
             */
            @Override
            protected void onPostExecute(Bitmap pictureBitmap) {
                super.onPostExecute(pictureBitmap);
                if (pictureBitmap != null) {
                    //按上次识别成功的旋转方向识别条码
                    Result result = decodeBarcode(mRotatePictureDegree, pictureBitmap);
                    // The rename happens before the query so pickupWaybill and the supplement path
                    // can find the photo by waybill number.
                    if (result != null && (!TextUtils.isEmpty(result.getText()))) {
                        //重命名图片名称，替换为运单号
                        renameToWaybill(mTmpFile, mRoot, result.getText());
                        //查询出库即可
                        queryWaybill(result.getText());
                    } else {
                        //如果之前的旋转方向不是90度，那么按90度重新识别
                        if (mRotatePictureDegree != 90) {
                            // Reached only when the last success was 0 or 180, so 90 is the next
                            // angle to try.
                            result = decodeBarcode(90, pictureBitmap);
                            if (result != null && (!TextUtils.isEmpty(result.getText()))) {
                                //旋转图片为90度时识别成功
                                mRotatePictureDegree = 90;
                                //重命名图片名称，替换为运单号
                                renameToWaybill(mTmpFile, mRoot, result.getText());
                                //查询出库即可
                                queryWaybill(result.getText());
                            } else {
                                //两次都无法识别出来，用剩下的角度（0或180）再试一次
                                result = decodeBarcode(mRotatePictureDegree == 180 ? 0 : 180, pictureBitmap);
                                // The third angle is whichever of 0 and 180 was not the previous
                                // value, and it is stored the same way: previous 0 stores 180,
                                // previous 180 stores 0.
                                if (result != null && (!TextUtils.isEmpty(result.getText()))) {
                                    //记录识别成功时的旋转角度
                                    mRotatePictureDegree = mRotatePictureDegree != 180 ? 180 : 0;
                                    //重命名图片名称，替换为运单号
                                    renameToWaybill(mTmpFile, mRoot, result.getText());
                                    //查询出库即可
                                    queryWaybill(result.getText());
                                } else {
                                    //三次都无法识别出来，弹窗输入运单号
                                    mTmpFile.renameTo(new File(mRoot, "unknown.jpg"));

                                    //输入运单号
                                    showInputHandleDialog();
                                }
                            }
                        } else {
                            // Reached when the last success was 90, so 0 and then 180 remain.
                            result = decodeBarcode(0, pictureBitmap);
                            if (result != null && (!TextUtils.isEmpty(result.getText()))) {
                                //旋转图片为0度时识别成功
                                mRotatePictureDegree = 0;
                                //重命名图片名称，替换为运单号
                                renameToWaybill(mTmpFile, mRoot, result.getText());
                                //查询出库即可
                                queryWaybill(result.getText());
                            } else {
                                //两次都无法识别出来，180度时弄一次试试
                                result = decodeBarcode(180, pictureBitmap);
                                // A miss here falls to the same branch as in the other order: the
                                // photo is renamed to unknown.jpg, the fixed name the input button
                                // and showInputHandleDialog look for.
                                if (result != null && (!TextUtils.isEmpty(result.getText()))) {
                                    //旋转图片为180度时识别成功
                                    mRotatePictureDegree = 180;
                                    //重命名图片名称，替换为运单号
                                    renameToWaybill(mTmpFile, mRoot, result.getText());
                                    //查询出库即可
                                    queryWaybill(result.getText());
                                } else {
                                    //三次都无法识别出来，弹窗输入运单号
                                    mTmpFile.renameTo(new File(mRoot, "unknown.jpg"));

                                    //输入运单号
                                    showInputHandleDialog();
                                }
                            }
                        }
                    }
                    // Recycled after every outcome; the queries and dialogs above use only the
                    // text or the file, not the bitmap.
                    recycleBitmap(pictureBitmap);
                } else {
                    // A failed save leaves the preview stopped by takePicture, so it is restarted
                    // here.
                    dismissProgressDialog();
                    //图片不存在，照片预览正常。
                    try {
                        mCamera.startPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * 识别二维码
     */
    private Result decodeBarcode(int rotatePictureDegree, Bitmap pictureBitmap) {
        // Returns null when ZXing finds no code at the given rotation.
        Result result = null;
        //将图片依据旋转的角度旋转
        Bitmap rotateBitmap = BitmapRotator.rotate(rotatePictureDegree, pictureBitmap);

        //像素矩阵数组
        int[] pixels = new int[rotateBitmap.getWidth() * rotateBitmap.getHeight()];
        //将bitmap的像素填入pixels数组中
        rotateBitmap.getPixels(pixels, 0, rotateBitmap.getWidth(), 0, 0, rotateBitmap.getWidth(), rotateBitmap.getHeight());
        //RGBLuminanceSource是zxing核心包 com.google.zxing 中的一个类
        RGBLuminanceSource source = new RGBLuminanceSource(rotateBitmap.getWidth(), rotateBitmap.getHeight(), pixels);
        // One ARGB int per pixel is copied out first; a 1280x960 bitmap needs 1,228,800 ints,
        // about 4.9 MB, on every call. HybridBinarizer thresholds each region on its own, which
        // copes with uneven light across a label.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
        //设置参数
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        //未指定格式时使用默认的条码格式
        Vector decodeFormats = null;
        // decodeFormats is always null at this point, so the formats are always
        // ScanFormats.ONE_D_FORMATS plus ScanFormats.QR_CODE_FORMATS.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<>();
            decodeFormats.addAll(ScanFormats.ONE_D_FORMATS);
            decodeFormats.addAll(ScanFormats.QR_CODE_FORMATS);
        }
        //为decode设置条码的格式
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        //设置字符集为UTF-8
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        //在扫码时追求正确率
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

        //多格式解码器
        MultiFormatReader reader = new MultiFormatReader();
        // TRY_HARDER makes each decode slower, and onPostExecute may call this up to three times
        // per photo on the main thread.
        try {
            result = reader.decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        }

        //如果不是原图，那么要手动回收
        if (rotatePictureDegree != 0) {
            // pictureBitmap itself is still needed for later rotations and is recycled by
            // onPostExecute after its last attempt.
            recycleBitmap(rotateBitmap);
        }

        return result;
    }

    /**
     * 回收图片
     */
    private void recycleBitmap(Bitmap pictureBitmap) {
        if (pictureBitmap != null) {
            pictureBitmap.recycle();
        }
    }

    private void deleteFile(File file) {
        // A null or missing file is ignored, and the result of delete is not checked.
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * 获取pic目录下以运单号命名的图片文件，不在该目录下时返回null
     */
    private File waybillPicture(File dir, String waybillNo) {
        // Example: dir pic and waybill 123 give pic/123.jpg, whose canonical parent is dir, so it
        // is returned; waybill ../123 resolves outside dir and yields null, as does a
        // canonicalization IOException.
        File picture = new File(dir, waybillNo + ".jpg");
        try {
            File parent = picture.getCanonicalFile().getParentFile();
            if (parent != null && parent.equals(dir.getCanonicalFile())) {
                return picture;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将图片重命名为运单号
     */
    private void renameToWaybill(File file, File dir, String waybillNo) {
        // When waybillPicture returns null the file keeps its current name, so no picture is
        // uploaded for that waybill.
        File target = waybillPicture(dir, waybillNo);
        if (target != null) {
            file.renameTo(target);
        }
    }

    /**
     * 清除临时图片文件
     */
    private void clearPictureCache() {
        //新开线程清除图片文件
        new Thread(new Runnable() {
            @Override
            public void run() {
                //清除pic目录下的图片
                File cutPictureFileDir = new File(AppPaths.rootDir + File.separator + "pic");
                // Only regular files are deleted; subfolders and the folder itself stay. The
                // thread lets onDestroy return without waiting for the deletions.
                if (cutPictureFileDir.exists() && cutPictureFileDir.isDirectory()) {
                    File[] fileArray = cutPictureFileDir.listFiles();
                    if (fileArray != null && fileArray.length > 0) {
                        for (int i = 0; i < fileArray.length; i++) {
                            if (fileArray[i].isFile()) {
                                deleteFile(fileArray[i]);
                            }
                        }
                    }
                }
            }
        }).start();
    }

     /**
     * 写入图片方向信息，顺时针旋转90°
     */
    private void writeOrientationExif(String path) {
        try {
            //写入EXIF 信息
            ExifInterface exifInterface = new ExifInterface(path);
            // saveAttributes rewrites the JPEG on disk; an IOException is only logged and the
            // photo is still decoded.
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
            exifInterface.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据屏幕方向设置相机预览的显示方向
     */
    public void setCameraDisplayOrientation(int cameraId, android.hardware.Camera camera) {
        android.hardware.Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        // The display rotation is mapped to degrees and combined with the angle at which the
        // camera sensor is mounted to get the clockwise preview rotation.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera example: sensor 270 and ROTATION_90 give (270 + 90) % 360 = 0, then
            // (360 - 0) % 360 = 0; the second step reverses the direction to offset the mirrored
            // image.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else {
            // Back camera example: sensor 90 at ROTATION_0 gives (90 - 0 + 360) % 360 = 90; at
            // ROTATION_90 it gives 0.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }


    /**
     * 自动对焦
     */
    public void autoFocus() {
        if (mCamera != null) {
            try {
                // The result comes back through onAutoFocus, with this activity as the callback.
                mCamera.autoFocus(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 自动对焦回调方法
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // success is ignored; either outcome lets the next movement request focus again.
        isFocusing = false;
    }

    /**
     * 查询运单
     *
     * @param waybillNo
     */
    private void queryWaybill(final String waybillNo) {
        // Replaces the recognition dialog with a loading one.
        dismissProgressDialog();
        showProgressDialog("正在加载...");
        Subscription subscription = new StorageApi()
                .queryStock(waybillNo, "")
                .doOnError(new Action1<Throwable>() {
                    // doOnError runs before the error reaches the subscriber from newSubscriber,
                    // so the preview restarts whatever that subscriber does.
                    @Override
                    public void call(Throwable throwable) {
                        handleQueryError(throwable);
                    }

                    private void handleQueryError(Throwable e) {
                        //出错时恢复预览
                        if (mCamera != null) mCamera.startPreview();
                    }
                })
                .subscribe(newSubscriber(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject object) {
                        handleQueryResult(object);
                    }

                    private void handleQueryResult(JSONObject object) {
                        //构造扫描记录
                        ScanCode scanCode = new ScanCode();
                        scanCode.setWaybillNo(object.getString("waybillNo"));
                        scanCode.setPhone(object.getString("phone"));
                        scanCode.setStatus(object.getString("status"));
                        String stockStatus = object.getString("stockStatus");
                        // "in" checks the parcel out now and restarts the preview at once without
                        // waiting for pickupWaybill's result; "out" means already out and only
                        // confirms; any other value, null included, offers a supplementary record
                        // and leaves the preview stopped until the dialog closes.
                        scanCode.setStockStatus(stockStatus);
                        //如果该运单在库存中
                        if ("in".equals(stockStatus)) {
                            //直接出库
                            pickupWaybill(waybillNo);
                            //继续扫码
                            if (mCamera != null) mCamera.startPreview();
                        } else if ("out".equals(stockStatus)) {
                            // An "out" status is reported as a successful checkout without another
                            // server call.
                            showToast("出库成功！");
                            //继续扫码
                            if (mCamera != null) mCamera.startPreview();
                        } else {
                            showToast("该包裹不在库存中！");
                            //弹窗问商家是否记录取件时间
                            showRecordPickupDialog(waybillNo);
                        }
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * 补录出库对话框
     *
     * @param waybillNo
     */
    private void showRecordPickupDialog(final String waybillNo) {
        // The positive button ignores and the negative button records; only the record path calls
        // the server.
        new CommonDialog.DialogBuilder().setTitle("补录出库").setMessage("该包裹未入库,是否要记录取件时间?").setPositiveButton("忽略", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mCamera.startPreview();
            }
        }).setNegativeButton("记录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // supplementStockOut records a pickup for a parcel that was never stored; on
                // success the photo named after the waybill, if any, is uploaded.
                Subscription subscription = new StorageApi()
                        .supplementStockOut(waybillNo, "")
                        .subscribe(newSubscriber(new Action1<JSONObject>() {
                            @Override
                            public void call(JSONObject jsonObject) {
                                handleSupplementResult(jsonObject);
                            }

                            private void handleSupplementResult(JSONObject object) {
                                showToast("补录出库成功！");
                                //上传pic文件夹下的照片
                                File file = waybillPicture(new File(AppPaths.rootDir + File.separator + "pic"), waybillNo);

                                // Looks for the file renamed by onPostExecute or
                                // showInputHandleDialog; null or missing means no upload.
                                if (file != null && file.exists()) {
                                    //开始上传图片
                                    compressAndUpload(file, waybillNo);
                                }

                                //继续扫码
                                if (mCamera != null) mCamera.startPreview();
                            }
                        }));
                mCompositeSubscription.add(subscription);
            }
        }).attachTo(this).show();
    }


    /**
     * 取件
     *
     * @param waybillNo
     */
    private void pickupWaybill(final String waybillNo) {
        // stockOut is called with type "pickup" and the waybill, the other arguments empty; on
        // success the matching photo is compressed and uploaded.
        Subscription subscription = new StorageApi()
                .stockOut("", "pickup", waybillNo, "", "", "")
                .subscribe(newSubscriber(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        handlePickupResult(jsonObject);
                    }

                    private void handlePickupResult(JSONObject object) {
                        showToast("出库成功！");
                        //上传pic文件夹下的照片
                        File file = waybillPicture(new File(AppPaths.rootDir + File.separator + "pic"), waybillNo);

                        if (file != null && file.exists()) {
                            //开始上传图片
                            compressAndUpload(file, waybillNo);
                        }
                    }
                }));
        mCompositeSubscription.add(subscription);
    }


    /**
     * 上传运单图片
     *
     * @param waybillNo
     * @param upFile
     */
    private void uploadWaybillImage(String waybillNo, File upFile) {
        // Posts one file to YzApp/uploadWayBillImage through the base class okGoPost, with the
        // number under the "waybill" key; the response comes back through onSuccessRequest.
        if (upFile.exists()) {
            JSONObject params = new JSONObject();
            params.put("waybill", waybillNo);
            List<ImgDataBundle> imgDataBundles = new ArrayList<>();
            ImgDataBundle imgDataBundle = new ImgDataBundle();
            imgDataBundle.setCompressFile(upFile);
            imgDataBundles.add(imgDataBundle);
            okGoPost("YzApp/uploadWayBillImage", params, imgDataBundles, "上传中...", false);
        }
    }

    /**
     * 压缩图片再上传
     *
     * @param file
     */
    private void compressAndUpload(final File file, final String waybillNo) {
        //压缩到pic目录后上传
        Luban.with(this).load(file).ignoreBy(100).setTargetDir(AppPaths.rootDir + File.separator + "pic").setCompressListener(new OnCompressListener() {
            // The compressed copy is written into the pic folder, so clearPictureCache removes it
            // too; ignoreBy(100) sets the size in KB below which Luban leaves a file as it is.
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File compressFile) {
                //上传图片
                uploadWaybillImage(waybillNo, compressFile);
            }

            @Override
            public void onError(Throwable e) {
                //压缩失败，直接上传图片
                LogUtils.i("tag", "图片压缩失败.");
                // Falls back to the uncompressed original so the upload still happens.
                uploadWaybillImage(waybillNo, file);
            }
        }).launch();
    }


    @Override
    public void onSuccessRequest(JSONObject result, Call call, Response response, boolean hasExtraBusiness) {
        // Upload responses get only the base class handling; this screen adds nothing.
        super.onSuccessRequest(result, call, response, hasExtraBusiness);
    }

    /**
     * 传感器onSensorChanged事件
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            //当前时间
            long thisTime = System.currentTimeMillis();
            //每1秒检测一次
            if ((thisTime - lastShakeTime) > 1000) {
                // Events within a second of the last evaluated one are dropped, and only evaluated
                // samples become the next baseline.
                lastShakeTime = thisTime;
                //记录本次xyz坐标
                float thisX = event.values[0];
                float thisY = event.values[1];
                float thisZ = event.values[2];
                //设定阀值
                double shakeThreshold = 0.2;
                // Example: lastX 0.1 and thisX 0.4 give deltaX 0.3 > 0.2, so focus is requested;
                // the Y and Z checks then see isFocusing true and do nothing, so at most one
                // auto-focus starts per sample.
                float deltaX = Math.abs(lastX - thisX);
                float deltaY = Math.abs(lastY - thisY);
                float deltaZ = Math.abs(lastZ - thisZ);

                //判断自动对焦的必要性
                if (mCamera != null && deltaX > shakeThreshold && !isFocusing) {
                    isFocusing = true;
                    autoFocus();
                }
                if (mCamera != null && deltaY > shakeThreshold && !isFocusing) {
                    isFocusing = true;
                    autoFocus();
                }
                if (mCamera != null && deltaZ > shakeThreshold && !isFocusing) {
                    isFocusing = true;
                    autoFocus();
                }

                //记录上次xyz坐标
                lastX = thisX;
                // The baseline is updated even when no focus was requested or one was already
                // running.
                lastY = thisY;
                lastZ = thisZ;
            }
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
