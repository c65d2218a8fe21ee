/*
 * Runs a back-camera preview for photographing shipping labels and reads a barcode or QR code from
 * each photo with ZXing, trying up to three rotations. On a successful read the saved JPEG is
 * renamed to the decoded waybill number, the server is queried for that waybill, and the result is
 * routed: a pickup status update, a success toast, or a dialog offering to record an outbound.
 * After a pickup or a recorded outbound, the photo is compressed and uploaded. If no code is
 * found, the photo is kept as unknown.jpg and the number can be typed by hand. The lifecycle
 * decides who holds the camera: onResume posts a delayed open, the surface callbacks attach the
 * preview and pick sizes, and onPause releases the camera; accelerometer movement triggers
 * autofocus between captures. The pic directory under AppPaths.rootPath is shared state for every
 * step and is emptied in onDestroy.
 */
package com.syvetra.posthouse.util.scan;

import android.Manifest;
import android.content.DialogInterface;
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
 * Serves as its own autofocus, JPEG picture, accelerometer and surface callback, so all four event
 * streams act on the fields of this one instance.
 */
public class TakePictureActivity2 extends RxRetrofitBaseActivity implements Camera.AutoFocusCallback, Camera.PictureCallback, SensorEventListener, SurfaceHolder.Callback {

    /**
     * Null whenever no camera is held; openCamera sets it, and onPause releases it and sets it
     * back to null, so most uses check for null first.
     */
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Kept so that onPause can remove the delayed open that onResume posted before it fires.
     */
    private Runnable openCameraRunnable;
    @BindView(R.id.tv_title_desc_take_photo)
    TextView tv_title_desc_take_photo;
    @BindView(R.id.tv_title_more_take_photo)
    ImageView tv_title_more_take_photo;
    @BindView(R.id.preview_view_take_photo)
    SurfaceView preview_view_take_photo;
    @BindView(R.id.iv_take_photo_flash)
    ImageView iv_take_photo_flash;
    /**
     * Filled by openCamera from the camera's supported lists; surfaceChanged picks the preview and
     * picture sizes from them.
     */
    protected List<Camera.Size> previewSizes;
    protected List<Camera.Size> pictureSizes;

    /**
     * Angle in degrees (0, 90 or 180) tried first when decoding. After a fallback angle succeeds,
     * it is set to that angle, so the next photo starts there.
     */
    private int pictureRotation = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("tag", "TakePictureActivity----onCreate()");
        setContentView(R.layout.activity_take_photo);
        tv_title_desc_take_photo.setText("拍照出库");
        surfaceHolder = preview_view_take_photo.getHolder();
        // Keeps the display awake while the preview runs; the push-buffers type is required for
        // camera preview on old platform versions and ignored on newer ones.
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registering here means surfaceCreated and surfaceChanged attach the preview and choose
        // sizes once the surface exists.
        surfaceHolder.addCallback(this);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // May be null on devices without an accelerometer; onResume checks for that before
        // registering.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Runtime permission requests exist only from API 23; on older versions the manifest
        // grants apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        }
    }

    @OnClick({R.id.iv_title_back_take_photo, R.id.tv_title_more_take_photo,
            R.id.rl_take_photo_btn,
            R.id.rl_take_photo_input_handle,
            R.id.rl_take_photo_album,
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back_take_photo:
                finish();
                break;
            case R.id.tv_title_more_take_photo:
                toggleFlash();
                break;
            // takePicture stops the preview, so it is restarted before every capture to keep a
            // second tap from failing; the JPEG arrives in onPictureTaken.
            case R.id.rl_take_photo_btn:
                try {
                    if (camera != null) {
                        camera.startPreview();
                        camera.takePicture(null, null, this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_take_photo_input_handle:
                // Manual entry needs the photo that a failed decode saved as unknown.jpg, because
                // the dialog renames that file to the typed number.
                File picture = new File(AppPaths.rootPath + File.separator + "pic" + File.separator + "unknown" + ".jpg");
                if (picture.exists()) {
                    showInputHandleDialog();
                } else {
                    showToast("请先拍照再输入单号！");
                }
                break;
        }
    }


    /**
     * Storage permission is requested here and the camera request is left to checkRequestCamera;
     * the camera itself opens only after onResume's runnable or surfaceCreated sees the CAMERA
     * grant.
     */
    private void checkPermissions() {
        checkRequestCamera();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1648);
        }
    }

    /**
     * Any mode other than off, for example auto, counts as on and switches to off. On a camera
     * without flash, getFlashMode can return null; the exception is caught and neither the mode
     * nor the icon changes.
     */
    private void toggleFlash() {
        try {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    iv_take_photo_flash.setImageResource(R.drawable.global_flash_open);
                } else {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    iv_take_photo_flash.setImageResource(R.drawable.global_flash_close);
                }
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the recognition progress dialog first. A typed number that is non-empty and matches
     * waybillRegulation renames unknown.jpg to that number, so the later upload finds the photo by
     * name, and then the waybill is queried. Invalid input only shows a toast, because the dialog
     * has already been dismissed.
     */
    private void showInputHandleDialog() {
        dismissProgressDialog();
        CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_input_handle_dialog, null);
        final EditText inputEdit = dialogView.findViewById(R.id.et_input_dialog);
        inputEdit.setHint("输入单号后，请拍照上传面单照片");
        builder.setOnCancelListener(new CommonDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                // Cancelling returns the user to a live preview for a retake.
                camera.startPreview();
            }
        });
        builder.setTitle("输入单号").setCancelable(false).setView(dialogView).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String text = inputEdit.getText().toString();
                if (!TextUtils.isEmpty(text) && Pattern.matches(waybillRegulation, text)) {
                    File picRoot = new File(AppPaths.rootPath + File.separator + "pic" + File.separator + "unknown" + ".jpg");
                    if (picRoot.exists()) {
                        // Gives the photo its waybill name before the query, because pickupWaybill
                        // and showAddOutboundDialog look the image up by that name.
                        moveToWaybillImage(picRoot, new File(AppPaths.rootPath + File.separator + "pic"), text);
                    }
                    // Runs even when no photo exists, so the status update still happens; only the
                    // upload is skipped later.
                    queryWaybill(text);
                } else {
                    showToast("请输入正确的运单号！");
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setContext(this).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The runnable checks the CAMERA permission again because the user may have just granted
        // it. If the surface survived the pause, the preview is attached here; otherwise
        // surfaceCreated does it.
        openCameraRunnable = new Runnable() {
            @Override
            public void run() {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                    if (camera != null && surfaceHolder.getSurface().isValid()) {
                        try {
                            camera.setPreviewDisplay(surfaceHolder);
                            camera.startPreview();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        // Delays the camera open by 500 ms on the preview view's handler, which lets onPause
        // cancel it with removeCallbacks.
        preview_view_take_photo.postDelayed(openCameraRunnable, 500);
        try {
            // SENSOR_DELAY_GAME delivers frequent events, and onSensorChanged throttles them to
            // one sample per second.
            if (accelerometer != null) sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while a camera is held, so onResume's runnable and surfaceCreated can both call
     * it safely in either order. Any failure, including a refused permission or a camera busy in
     * another app, shows the permission toast and closes the activity.
     */
    private void openCamera() {
        if (camera == null) {
            try {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                Camera.Parameters params = camera.getParameters();
                pictureSizes = params.getSupportedPictureSizes();
                previewSizes = params.getSupportedPreviewSizes();
                camera.setParameters(params);
                setCameraDisplayOrientation(Camera.CameraInfo.CAMERA_FACING_BACK, camera);
            } catch (Exception e) {
                showToast("请在-应用设置-权限-中，允许驿站使用相机权限");
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.i("tag", "TakePictureActivity----onPause()");
        // Stops a pending delayed open from acquiring the camera after the activity has paused.
        preview_view_take_photo.removeCallbacks(openCameraRunnable);
        if (camera != null) {
            try {
                // cancelAutoFocus can throw on some devices when no focus is running; that case is
                // only logged so the release below still happens.
                camera.cancelAutoFocus();
            } catch (Exception e) {
                LogUtils.i("tag", "相机失去焦点失败");
            }
            camera.stopPreview();
            camera.release();
            // Clearing the field lets openCamera reopen the camera on the next resume or surface
            // creation.
            camera = null;
        }
        if (sensorManager != null) sensorManager.unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        LogUtils.i("tag", "TakePictureActivity----onDestory()");
        Luban.with(this).setCompressListener((OnCompressListener) null);
        // Deletes the session's photos, both raw and compressed, on a background thread so that
        // onDestroy does not wait on file I/O.
        clearPictureDir();
        super.onDestroy();
    }

    /**
     * Chooses the picture size whose aspect ratio is closest to the preview's, so the saved photo
     * frames the same area that was shown; on ties the first size wins. Example: for an 800x480
     * preview (1.667), 1920x1080 gives a delta of 0.111 and 1600x960 gives 0, so 1600x960 is
     * chosen. An empty list gives null.
     */
    protected Camera.Size getMatchingPictureSize(Camera.Size previewSize) {
        float previewRatio = ((float) previewSize.width) / previewSize.height;
        float minDelta = Float.MAX_VALUE;
        Camera.Size bestSize = null;
        for (Camera.Size size : pictureSizes) {
            float ratio = ((float) size.width) / size.height;
            float delta = Math.abs(previewRatio - ratio);
            if (delta < minDelta) {
                minDelta = delta;
                bestSize = size;
            }
        }
        return bestSize;
    }

    /**
     * Chooses the preview size whose width is nearest 800 px and ignores height. Example: for
     * widths 640, 864 and 1280, the deltas are 160, 64 and 480, so 864 is chosen. Returns null
     * before openCamera has filled previewSizes.
     */
    protected Camera.Size getBestPreviewSize() {
        double INF = Float.MAX_VALUE;
        double minDelta = INF;
        Camera.Size bestSize = null;
        double idealWidth = 800;
        if (previewSizes != null) {
            for (Camera.Size size : previewSizes) {
                double delta = Math.abs(idealWidth - size.width);
                if (delta < minDelta) {
                    minDelta = delta;
                    bestSize = size;
                }
            }
        }
        return bestSize;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.i("tag", "TakePictureActivity----surfaceCreated()");
        // Resets the autofocus guard so that a flag left over from a released camera cannot block
        // shake-triggered focusing.
        focusing = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.i("tag", "TakePictureActivity----surfaceChanged()");
        // Sizes come from the camera's lists, not from the surface's width and height passed in.
        Camera.Size previewSize = getBestPreviewSize();
        if (previewSize != null) {
            Camera.Size pictureSize = getMatchingPictureSize(previewSize);
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
                LogUtils.i("tag", "preview width:" + previewSize.width + ", height:" + height
                        + "----picture width:" + pictureSize.width + ",height:" + pictureSize.height);
                try {
                    // The preview size can only change while the preview is stopped, so it is
                    // stopped before setParameters and restarted afterwards even if setting fails.
                    camera.stopPreview();
                    camera.setParameters(parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                camera.startPreview();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.i("tag", "TakePictureActivity----surfaceDestroyed");
    }

    @Override
    public void onPictureTaken(final byte[] data, Camera camera) {
        // Heavy work runs on a background thread (file write, EXIF tag, decode and re-encode),
        // while barcode decoding and all UI routing run in onPostExecute on the main thread.
        new AsyncTask() {
            // Set in the background step and read in handleResult; they carry the saved file and
            // its directory across threads.
            File outputFile = null;
            Bitmap result = null;
            File picDir;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Stays up until handleResult's routing replaces it: queryWaybill swaps it, while
                // showInputHandleDialog and the failed-capture branch dismiss it.
                showProgressDialog("正在识别面单...");
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                return processImage((Void[]) objects);
            }

            @Override
            protected void onPostExecute(Object o) {
                handleResult((Bitmap) o);
            }

            protected Bitmap processImage(Void... params) {
                try {
                    picDir = new File(AppPaths.rootPath + File.separator + "pic");
                    if (!picDir.exists()) {
                        picDir.mkdirs();
                    }
                    LogUtils.d("tag", "-----root目录存在情况-----root.exists()---" + picDir.exists()
                            + "---root目录--" + picDir.getAbsolutePath()
                            + "--外部存储卡的挂载状态---" + Environment.getExternalStorageState());
                    // A millisecond timestamp keeps each capture's name unique until a decoded
                    // number replaces it.
                    outputFile = new File(picDir, System.currentTimeMillis() + ".jpg");
                    FileOutputStream outputStream = new FileOutputStream(outputFile);
                    try {
                        outputStream.write(data);
                    } finally {
                        outputStream.close();
                    }
                    String path = outputFile.getAbsolutePath();
                    // Tags the saved file as rotated 90 degrees before decoding; BitmapFactory
                    // ignores EXIF, so the bitmap used for barcode reading keeps the sensor
                    // orientation.
                    setExifOrientation(path);
                    Bitmap opBitmap = BitmapFactory.decodeFile(path);
                    // Re-encodes at JPEG quality 60 and returns the decoded result, recycling the
                    // full-quality source because of the true flag.
                    opBitmap = ImageUtils.compressByQuality(opBitmap, 60, true);
                    result = opBitmap;
                } catch (Exception e) {
                    // On any failure the partial file is removed and null is returned, which
                    // handleResult treats as a failed capture.
                    deleteFile(outputFile);
                    showToast("拍照异常，请重试！");
                }
                return result;
            }


            // Tries pictureRotation first and then the two other angles: starting at 90 the order
            // is 90, 0, 180; at 0 it is 0, 90, 180; at 180 it is 180, 90, 0. The first success
            // renames the timestamp file to the decoded text and queries it. If all three fail,
            // the file becomes unknown.jpg and manual entry opens.
            protected void handleResult(Bitmap resultBitmap) {
                super.onPostExecute(resultBitmap);
                if (resultBitmap != null) {
                    Result result = decodeWaybill(pictureRotation, resultBitmap);
                    if (result != null && !TextUtils.isEmpty(result.getText())) {
                        moveToWaybillImage(outputFile, picDir, result.getText());
                        queryWaybill(result.getText());
                    } else {
                        //当前角度识别不了，切换旋转角度识别
                        if (pictureRotation == 90) {
                            Result result1 = decodeWaybill(0, resultBitmap);
                            if (result1 != null && !TextUtils.isEmpty(result1.getText())) {
                                pictureRotation = 0;
                                moveToWaybillImage(outputFile, picDir, result1.getText());
                                queryWaybill(result1.getText());
                            } else {
                                Result result1_1 = decodeWaybill(180, resultBitmap);
                                if (result1_1 != null && !TextUtils.isEmpty(result1_1.getText())) {
                                    pictureRotation = 180;
                                    moveToWaybillImage(outputFile, picDir, result1_1.getText());
                                    queryWaybill(result1_1.getText());
                                } else {
                                    outputFile.renameTo(new File(picDir, "unknown" + ".jpg"));
                                    showInputHandleDialog();
                                }
                            }
                        } else {
                            Result result1 = decodeWaybill(90, resultBitmap);
                            if (result1 != null && !TextUtils.isEmpty(result1.getText())) {
                                pictureRotation = 90;
                                moveToWaybillImage(outputFile, picDir, result1.getText());
                                queryWaybill(result1.getText());
                            } else {
                                // Picks the one angle not yet tried: 180 when the start was 0, and
                                // 0 when it was 180.
                                Result resultOther = decodeWaybill(pictureRotation == 180 ? 0 : 180, resultBitmap);
                                if (resultOther != null && !TextUtils.isEmpty(resultOther.getText())) {
                                    pictureRotation = pictureRotation == 180 ? 0 : 180;
                                    moveToWaybillImage(outputFile, picDir, resultOther.getText());
                                    queryWaybill(resultOther.getText());
                                } else {
                                    outputFile.renameTo(new File(picDir, "unknown" + ".jpg"));
                                    showInputHandleDialog();
                                }
                            }
                        }
                    }
                    // Recycled only after every decode attempt, because each rotation starts again
                    // from this same bitmap.
                    recycleBitmap(resultBitmap);
                } else {
                    // A null bitmap means the capture failed, so the dialog closes and the preview
                    // restarts for a retake.
                    dismissProgressDialog();
                    try {
                        TakePictureActivity2.this.camera.startPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Rotates the bitmap, copies its ARGB pixels into a ZXing luminance source, binarizes it with
     * HybridBinarizer and decodes it, limited to 1D and QR formats with a UTF-8 hint. Returns null
     * when no code is found.
     */
    private Result decodeWaybill(int rotation, Bitmap resultBitmap) {
        Result result = null;
        Bitmap rotaBitmap = BitmapRotator.rotate(rotation, resultBitmap);
        // One int per pixel; a 1600x960 bitmap needs 1,536,000 ints, about 6.1 MB, on each
        // attempt.
        int[] pixels = new int[rotaBitmap.getWidth() * rotaBitmap.getHeight()];
        rotaBitmap.getPixels(pixels, 0, rotaBitmap.getWidth(), 0, 0, rotaBitmap.getWidth(), rotaBitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(rotaBitmap.getWidth(), rotaBitmap.getHeight(),
                pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        Vector decodeFormats = null;
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector();
            decodeFormats.addAll(ScanFormats.ONE_D_FORMATS);
            decodeFormats.addAll(ScanFormats.QR_CODE_FORMATS);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader multiFormatReader = new MultiFormatReader();
        try {
            // MultiFormatReader signals the absence of any readable code with NotFoundException,
            // which leaves result null.
            result = multiFormatReader.decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
        // With no rotation the bitmap is not recycled here, so the caller's bitmap stays usable
        // for later attempts.
        if (rotation != 0) {
            recycleBitmap(rotaBitmap);
        }
        return result;
    }

    private void recycleBitmap(Bitmap resultBitmap) {
        if (resultBitmap != null) resultBitmap.recycle();
    }

    private void deleteFile(File outputFile) {
        if (outputFile != null && outputFile.exists()) {
            outputFile.delete();
        }
    }

    /**
     * Builds dir/<waybillNo>.jpg and returns it only if its canonical path stays inside dir. Text
     * such as "../x" resolves outside pic and yields null, as does an I/O error, and callers then
     * skip the rename or upload.
     */
    private File waybillImage(File dir, String waybillNo) {
        File target = new File(dir, waybillNo + ".jpg");
        try {
            String base = dir.getCanonicalPath() + File.separator;
            if (target.getCanonicalPath().startsWith(base)) {
                return target;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void moveToWaybillImage(File source, File dir, String waybillNo) {
        File target = waybillImage(dir, waybillNo);
        if (target != null) {
            // When the target is rejected, the photo keeps its previous name.
            source.renameTo(target);
        }
    }

    /**
     * Deletes only regular files directly inside pic and leaves subdirectories alone; a missing or
     * unlistable directory is a no-op.
     */
    private void clearPictureDir() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File root = new File(AppPaths.rootPath + File.separator + "pic");
                if (root.exists() && root.isDirectory()) {
                    File[] files = root.listFiles();
                    if (files != null && files.length > 0) {
                        for (int i = 0; i < files.length; i++) {
                            if (files[i].isFile()) {
                                deleteFile(files[i]);
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Always writes rotate-90, whatever way the phone was held; a failure is only logged and
     * decoding continues.
     */
    private void setExifOrientation(String filepath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Combines the display rotation with the sensor's mounting angle. Example for the back camera:
     * sensor 90 with ROTATION_0 gives (90 - 0 + 360) % 360 = 90, and with ROTATION_90 it gives 0.
     * For a front camera with sensor 270 and ROTATION_0, the sum is 270 and the mirror step gives
     * (360 - 270) % 360 = 90.
     */
    public void setCameraDisplayOrientation(int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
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
        int displayOrientation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // compensate the mirror
            displayOrientation = (info.orientation + degrees) % 360;
            displayOrientation = (360 - displayOrientation) % 360;
        } else {
            // back-facing
            displayOrientation = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(displayOrientation);
    }

    /**
     * The outcome arrives in onAutoFocus on this instance, which clears the focusing flag.
     */
    public void triggerAutoFocus() {
        if (camera != null) {
            try {
                camera.autoFocus(TakePictureActivity2.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Success is not checked; clearing the flag only lets the next movement start another
        // focus.
        focusing = false;
    }

    /**
     * Replaces the recognition dialog with a loading one. If stockStatus is "in", pickupWaybill
     * posts the pickup; if "out", the success toast is shown; any other value offers the
     * add-outbound dialog, whose buttons restart the preview.
     */
    private void queryWaybill(final String waybillNo) {
        dismissProgressDialog();
        showProgressDialog("正在加载...");
        Subscription subscription = new StorageApi().getWaybill(waybillNo, "")
                .doOnError(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable e) {
                        // doOnError restarts the preview before the error reaches the subscriber
                        // built by newSubscriber.
                        if (camera != null) camera.startPreview();
                    }
                }).subscribe(newSubscriber(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResponse((JSONObject) o);
                    }

                    public void handleResponse(JSONObject t) {
                        ScanCode info = new ScanCode();
                        info.setWaybillNo(t.getString("waybillNo"));
                        info.setPhone(t.getString("phone"));
                        info.setStatus(t.getString("status"));
                        String stockStatus = t.getString("stockStatus");
                        info.setStockStatus(stockStatus);
                        if ("in".equals(stockStatus)) {
                            pickupWaybill(waybillNo);
                            if (camera != null) camera.startPreview();
                        } else if ("out".equals(stockStatus)) {
                            showToast("出库成功！");
                            if (camera != null) camera.startPreview();
                        } else {
                            showToast("该包裹不在库存中！");
                            showAddOutboundDialog(waybillNo);
                        }
                    }
                }));
        // Registered with the base class's composite subscription together with the other requests
        // of this activity.
        mCompositeSubscription.add(subscription);
    }

    //扫描不在库里的单号，显示补录出库dialog
    private void showAddOutboundDialog(final String waybillNo) {
        new CommonDialog.DialogBuilder().setTitle("补录出库").setMessage("该包裹未入库,是否要记录取件时间?")
                .setPositiveButton("忽略", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Ignoring goes straight back to a live preview.
                        camera.startPreview();
                    }
                })
                .setNegativeButton("记录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Subscription subscription = new StorageApi().addOutbound(waybillNo, "")
                                .subscribe(newSubscriber(new Action1() {
                                    @Override
                                    public void call(Object o) {
                                        handleResponse((JSONObject) o);
                                    }

                                    public void handleResponse(JSONObject t) {

                                        showToast("补录出库成功！");
                                        // A named photo exists only if the number was decoded or
                                        // typed against a photo, so a missing file skips the
                                        // upload.
                                        File image = waybillImage(new File(AppPaths.rootPath + File.separator + "pic"), waybillNo);
                                        if (image != null && image.exists()) {
                                            //--压缩图片-----------------------------------------------------------------
                                            compressImage(image, waybillNo);
                                        }
                                        if (camera != null) camera.startPreview();
                                    }
                                }));
                        mCompositeSubscription.add(subscription);
                    }
                }).setContext(this).show();
    }

    /**
     * 扫描单号出库
     *
     * @param waybillNo 单号
     */
    private void pickupWaybill(final String waybillNo) {
        // Only the operation name and waybill number are filled in; the empty strings are passed
        // as they stand.
        Subscription subscription = new StorageApi().updateStatus("", "pickup", waybillNo, "", "", "")
                .subscribe(newSubscriber(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResponse((JSONObject) o);
                    }

                    public void handleResponse(JSONObject t) {
                        showToast("出库成功！");
                        // The upload happens only after the server accepts the pickup, so a failed
                        // update never sends a photo.
                        File image = waybillImage(new File(AppPaths.rootPath + File.separator + "pic"), waybillNo);
                        if (image != null && image.exists()) {
                            //--压缩图片-----------------------------------------------------------------
                            compressImage(image, waybillNo);
                        }
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * Sends the waybill number and the file as a single image bundle through the base class's
     * okGoPost; the responses come back through onSuccessRequest. A missing file sends nothing.
     */
    private void uploadWaybillImage(String waybillNo, File compressFile) {
        if (compressFile.exists()) {
            JSONObject params = new JSONObject();
            params.put("waybill", waybillNo);
            List<ImgDataBundle> imgBundles = new ArrayList<>();
            ImgDataBundle dataBundle = new ImgDataBundle();
            dataBundle.setCompressFile(compressFile);
            imgBundles.add(dataBundle);
            okGoPost("YzApp/uploadWayBillImage", params, imgBundles, "上传中...", false);
        }
    }

    private void compressImage(final File rawFile, final String waybillNo) {
        // Luban compresses asynchronously and writes into pic, so clearPictureDir also removes its
        // output; files under 100 KB are left uncompressed by ignoreBy(100).
        Luban.with(this).load(rawFile).ignoreBy(100).setTargetDir(AppPaths.rootPath + File.separator + "pic").setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                uploadWaybillImage(waybillNo, file);
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("tag", "图片压缩失败.");
                // 压缩失败时上传原图
                uploadWaybillImage(waybillNo, rawFile);
            }
        }).launch();
    }

    @Override
    public void onSuccessRequest(JSONObject response, Call request, Response response_net, boolean isFromCache) {
        super.onSuccessRequest(response, request, response_net, isFromCache);
    }

    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Previous accelerometer sample; all three start at zero, so the first sample, carrying
     * gravity, counts as a movement and triggers one focus.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * True from a focus request until onAutoFocus, so a new focus is not started while one is
     * still running.
     */
    private boolean focusing;
    /**
     * Time of the last sample taken, in milliseconds, used to throttle samples to one per second.
     */
    private long lastSensorTime;

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            long currentTime = System.currentTimeMillis();
            // Samples at most once per second whatever the delivery rate, so a slow drift within a
            // second does not trigger focusing.
            if (currentTime - lastSensorTime > 1000) {
                lastSensorTime = currentTime;
                float x = event.values[0]; //获取加速度值
                float y = event.values[1];
                float z = event.values[2];
                float deltaX = Math.abs(lastX - x); //计算加速度差值
                float deltaY = Math.abs(lastY - y);
                float deltaZ = Math.abs(lastZ - z);
                // 晃动幅度大于0.2时触发对焦。
                final double SHAKE_THRESHOLD = 0.2d;
                // Any axis changing by more than 0.2 triggers focusing; setting focusing before
                // the next check limits each sample to one request. Example: x going from 0.10 to
                // 0.45 gives a delta of 0.35, so focus starts.
                if (camera != null && deltaX > SHAKE_THRESHOLD && !focusing) {
                    focusing = true;
                    triggerAutoFocus();
                }
                if (camera != null && deltaY > SHAKE_THRESHOLD && !focusing) {
                    focusing = true;
                    triggerAutoFocus();
                }
                if (camera != null && deltaZ > SHAKE_THRESHOLD && !focusing) {
                    focusing = true;
                    triggerAutoFocus();
                }
                // Stored even when the camera is null, so the next comparison uses the latest
                // sample.
                lastX = x;
                lastY = y;
                lastZ = z;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
