/*
 * Camera screen for taking in parcels. It previews the back camera and takes a photo when asked,
 * writes the JPEG in the background and reads a barcode from it with ZXing. It then compresses the
 * photo with Luban, uploads it as Base64 and sends the returned path for recognition, which fills
 * the phone, waybill and pick code inputs. Accelerometer movement triggers autofocus. Entries that
 * pass validateInputs are inserted into the local ScanData table under the current data source and
 * user, and the next pick code is stored through UserUtils. The camera is opened in onResume and
 * surfaceCreated and released in onPause or before handing off to StorageInScanActivity.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.entity.CustomerInfo;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.WaybillPhoneItem;
import com.syvetra.posthouse.common.AppPaths;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.util.BitmapRotator;
import com.syvetra.posthouse.util.PickCodeUtils;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.view.CamerafinderView;
import com.syvetra.posthouse.view.ClearEditText;
import com.syvetra.posthouse.view.ContactEditDialog;
import com.valtetor.kdn.bleprinter.util.CmIdCodec;
import com.valtetor.kdn.zxingocr.scan.camera.CameraManager;

import gen.greendao.bean.ScanData;
import gen.greendao.dao.ScanDataDao;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class StorageTakePhotoActivity extends RxRetrofitBaseActivity implements Camera.AutoFocusCallback, Camera.PictureCallback, SensorEventListener, SurfaceHolder.Callback {
    @BindView(R.id.camera_finder_view_take_photo)
    CamerafinderView camera_finder_view_take_photo;//自定义控件
    @BindView(R.id.surface_storage_take_photo)
    SurfaceView surface_storage_take_photo;//手机预览界面
    @BindView(R.id.iv_take_photo_phone_clip)
    ImageView iv_take_photo_phone_clip;
    @BindView(R.id.tv_take_photo_more)
    TextView tv_take_photo_more;//完成
    @BindView(R.id.iv_take_photo_stoch)
    ImageView iv_take_photo_stoch;//闪光灯
    @BindView(R.id.iv_take_photo_pickcode_clip)
    ImageView iv_take_photo_pickcode_clip;
    @BindView(R.id.iv_take_photo_waybill_clip)
    ImageView iv_take_photo_waybill_clip;

    @BindView(R.id.tv_take_photo_desc)
    TextView tv_take_photo_desc;//顶部文字描述部分
    @BindView(R.id.rl_take_photo_phone)
    RelativeLayout rl_take_photo_phone;
    @BindView(R.id.ll_take_photo_waybill)
    LinearLayout ll_take_photo_waybill;
    @BindView(R.id.et_take_photo_phone_clip)
    ClearEditText et_take_photo_phone_clip;//手机号
    @BindView(R.id.et_take_photo_waybill_clip)
    ClearEditText et_take_photo_waybill_clip;//快递单号
    @BindView(R.id.et_take_photo_pickcode_clip)
    ClearEditText et_take_photo_pickcode_clip;//取件码
    @BindView(R.id.tv_take_photo_recog_again)
    TextView tv_take_photo_recog_again;//重新识别
    @BindView(R.id.view_devider_take_photo_phone)
    View view_devider_take_photo_phone;
    @BindView(R.id.view_devider_take_photo_waybill)
    View view_devider_take_photo_waybill;
    @BindView(R.id.tv_take_photo_user)
    TextView tv_take_photo_user;//编辑
    @BindView(R.id.take_scan_phone)
    Button take_scan_phone;//入库
    /**
     * Counts successful validateInputs calls; the "continue" button shows it in the "完成（n）" label,
     * so every passing validation adds one, whichever button caused it.
     */
    private int itemCount = 0;
    /**
     * Set true just before a focus request in onSensorChanged and cleared in onAutoFocus and
     * releaseCamera, so at most one autofocus request is in flight.
     */
    private boolean isFocusing;//相机是否正在对焦

    /**
     * The open Camera, or null while released; openCamera and releaseCamera are the only places
     * that assign it.
     */
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Seeded from the incoming lastItem extra and then kept equal to the pick code input by its
     * TextWatcher; advanced on "continue" and on the storage button.
     */
    private String pickCode;//取货码
    /**
     * The entry being worked on. validateInputs, the recognition result, the customer lookup and
     * the contact editor fill it in. It is reset to null on "continue" and at the start of each
     * recognition result.
     */
    private WaybillPhoneItem waybillItem;//手机号-取件码-运单号
    private LoginUserInfo currentUser;
    /**
     * Written as the Type of every ScanData row and passed on to StorageInScanActivity; the
     * "fastIn" extra forces it to "storageSms".
     */
    private String dataSource;
    /**
     * Barcode text read from the last photo, cleared on each shutter press. Later steps use it as
     * the waybill when upload or recognition gives nothing.
     */
    private String decodedText = "";//识别到的条码内容
    private Sensor accelerometer;//加速度传感器
    private SensorManager sensorManager;
    //触发对焦感应时间
    private long lastSensorTime;
    /**
     * Previous accelerometer reading per axis, compared with each new sample (at most one per
     * second) to decide whether the phone moved enough to refocus.
     */
    private float lastX, lastY, lastZ;
    private ContactEditDialog contactDialog;//电话联系人对话框
    /**
     * Pick code rule for "inSendSms", handed to PickCodeUtils.createNextPickCode when the
     * "continue" button advances the code.
     */
    private String inSendSource;
    /**
     * Used for the history queries; currentUser, read from the same UserUtils call, supplies the
     * Uid written by saveScanData.
     */
    private LoginUserInfo loginUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_take_photo);
        loginUser = UserUtils.getLoginUser();
        tv_take_photo_desc.setText("拍面单识别");

        dataSource = getIntent().getStringExtra("data_sources");
        // The fast-in entry overrides whatever data source the caller passed, so its rows are
        // saved as "storageSms".
        if ("fastIn".equals(getIntent().getStringExtra("fastIn"))){
            dataSource = "storageSms";
        }
        inSendSource = UserUtils.getPickCodeRule("inSendSms");
        //从扫描手机号运单号页面传递过来的取件码
        WaybillPhoneItem lastItem = (WaybillPhoneItem) getIntent().getSerializableExtra("lastItem");
        // Only a non-empty pick code from the previous scan screen is taken over; otherwise
        // pickCode stays unset and the input starts without it.
        if (lastItem!=null && !TextUtils.isEmpty(lastItem.getPickCode())){
            pickCode = lastItem.getPickCode();
        }
        LogUtils.d("pickcode","---从扫描手机号运单号接收到的取件码-----"+(lastItem == null ? null : lastItem.getPickCode())+"--当前缓存数据种类--data_sources---"+dataSource);
        et_take_photo_pickcode_clip.setText(pickCode);
        // The phone watcher drives the customer label. Empty input hides it. An 11-character
        // number starting with "1" shows it and starts a server lookup. Any other length drops the
        // attached customer and resets the label to an underlined green "编辑" link.
        et_take_photo_phone_clip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = s.toString();
                if (TextUtils.isEmpty(phone)) {
                    tv_take_photo_user.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(phone) && phone.length() == 11 && phone.startsWith("1")) {
                    tv_take_photo_user.setVisibility(View.VISIBLE);
                    queryCustomer(phone);
                } else {
                    if (waybillItem!=null){
                        waybillItem.setInfo(null);
                        tv_take_photo_user.setText(new SpanUtils().append("编辑").setUnderline().setForegroundColor(ContextCompat.getColor(mContext, R.color.default_green)).create());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Only afterTextChanged matters here: it copies the input into pickCode, so setting the
        // field in code also updates the field.
        et_take_photo_pickcode_clip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pickCode = s.toString();
            }
        });


        currentUser = UserUtils.getLoginUser();
        // Initialises the shared CameraManager in default mode; this screen still drives
        // android.hardware.Camera directly through the camera field.
        CameraManager.init(getApplication(), CameraManager.DEFAULT_MODE);
        surfaceHolder = surface_storage_take_photo.getHolder();
        surfaceHolder.setKeepScreenOn(true);
        // Push buffers let the camera feed frames straight into the surface.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registering this activity means surfaceCreated binds the preview once the surface
        // exists, and surfaceChanged then sets the sizes.
        surfaceHolder.addCallback(this);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // May be null on devices without an accelerometer; onResume only registers the listener
        // when it exists.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both onResume and surfaceCreated call openCamera; its null check makes the second call a
        // no-op, so only one Camera is ever opened.
        openCamera();
        try {
            if (accelerometer != null) {
                // SENSOR_DELAY_GAME delivers samples often, and onSensorChanged thins them to one
                // check per second.
                sensorManager.registerListener(StorageTakePhotoActivity.this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //开始相机预览
    private void openCamera() {
        // Opens camera id 0 only when none is held. Any failure, such as a refused camera
        // permission, shows a toast asking the user to grant it and closes the screen.
        if (camera == null) {
            try {
                camera = Camera.open(0);//获取相机对象
                {
                    Camera.Parameters parameters = camera.getParameters();
                    // The supported size lists are cached here because surfaceChanged picks the
                    // preview and picture sizes from them later.
                    pictureSizes = parameters.getSupportedPictureSizes();
                    previewSizes = parameters.getSupportedPreviewSizes();
                    camera.setParameters(parameters);
                }
                setCameraDisplayOrientation(0, camera);
            } catch (Exception e) {
                showToast("请在-应用设置-权限-中，允许驿站使用相机权限");
                finish();
            }
        }
    }

    /**
     * 取历史记录中的取件码
     */
    private void loadPickCodeFromHistory() {
        // Takes the last "storageSms" row for the logged-in user (an empty Uid when nobody is
        // logged in). The next pick code is that row's code increased by PickCodeUtils; it falls
        // back to "1" when there is no row or the row has no code.
        List<ScanData> scanDatas = PostHouseApplication.getInstance().getDaoSession()
                .getScanDataDao()
                .queryBuilder()
                .where(ScanDataDao.Properties.Type.eq("storageSms"), ScanDataDao.Properties.Uid.eq(loginUser == null ? "" : loginUser.getId()))
                .list();
        if (scanDatas == null || scanDatas.size() <= 0) {
            pickCode = "1";
        } else {
            ScanData scanData = scanDatas.get(scanDatas.size() - 1);
            if (scanData != null) {
                pickCode = TextUtils.isEmpty(scanData.getPickCode()) ? "1" : PickCodeUtils.increasePickCode(scanData.getPickCode());
            } else {
                pickCode = "1";
            }
        }
    }

    /**
     * 查询当前用户的短信入库扫描记录
     *
     * @return
     */
    private List<ScanData> queryScanHistory() {
        // Returns every "storageSms" row whose Uid matches the logged-in user's id, in the order
        // the query builder lists them.
        List<ScanData> scanDatas = PostHouseApplication.getInstance().getDaoSession()
                .getScanDataDao()
                .queryBuilder()
                .where(ScanDataDao.Properties.Type.eq("storageSms"), ScanDataDao.Properties.Uid.eq(loginUser.getId()))
                .list();
        return scanDatas;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.i("tag", "StorageTakePhotoActivity----onPause()");
        if (sensorManager != null) {
            // The sensor is unregistered before the camera is released, so no focus request
            // arrives for a camera being torn down.
            sensorManager.unregisterListener(this);
        }
        releaseCamera();

    }

    /**
     * Cancels any pending focus and clears isFocusing before stopping and releasing, so the next
     * camera opened in onResume can be focused again.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.cancelAutoFocus();
            isFocusing = false;
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 手机号-取件码-运单号
     *
     * @param isVisible
     */
    private void setPhoneSectionVisible(boolean isVisible) {
        // Shows or hides the phone and waybill rows, their dividers and the recognise-again button
        // as one group. The pick code row is never hidden here.
        rl_take_photo_phone.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        view_devider_take_photo_phone.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        ll_take_photo_waybill.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        view_devider_take_photo_waybill.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        tv_take_photo_recog_again.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // Hiding clears phone and waybill but keeps the pick code, so the code carries over to the
        // next parcel.
        if (!isVisible) {
            et_take_photo_phone_clip.setText("");
            et_take_photo_waybill_clip.setText("");
        }
    }


    /**
     * 设置屏幕旋转角度
     *
     * @param cameraId Current camera.
     * @param camera   Camera in use.
     */
    public void setCameraDisplayOrientation(int cameraId, Camera camera) {
        // Works out the preview rotation from the sensor mount angle and the current display
        // rotation.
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
            default:
                break;
        }

        int result;
        // Example: a front camera mounted at 270 with the display at 90 gives (270+90)%360 = 0,
        // and the mirror step then gives (360-0)%360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            // Example: a back camera mounted at 90 with the display at 0 gives (90-0+360)%360 =
            // 90; adding 360 keeps the value non-negative when degrees exceeds the mount angle.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    @OnClick({R.id.iv_take_photo_back,
            R.id.iv_take_photo_stoch,
            R.id.tv_take_photo_more,
            R.id.take_brand_set,
            R.id.tv_take_photo_recog_again,
            R.id.tv_take_photo_user,
            R.id.take_photo_scan,//拍照
            R.id.take_open_flash,//闪光灯
            R.id.take_scan_phone,//入库
            R.id.take_photo_scan_continue//继续录入
    })
    public void onClick(View v) {
        // Every bound view comes here. The shutter, continue and storage buttons make up the
        // capture-and-record loop; the others handle back, flash, brand choice and the contact
        // editor.
        switch (v.getId()) {
            case R.id.iv_take_photo_back://返回图标
                saveAndExit();
                break;
            case R.id.tv_take_photo_recog_again://拍面单-重新识别面单信息
                // Drops the shown result and restarts the preview so a new photo can be taken.
                setPhoneSectionVisible(false);
                if (camera != null) {
                    camera.startPreview();
                }
                break;
            case R.id.take_brand_set://选择品牌
                startActivity(new Intent(this, ChooseBrandActivity.class));
                break;
            case R.id.take_open_flash://闪光灯
            case R.id.iv_take_photo_stoch:
                toggleFlash();
                break;
            case R.id.tv_take_photo_more: //完成
                // validateInputs also saves the entry and stores the next pick code, so "完成"
                // records the current parcel before leaving through navigateToSms.
                if (validateInputs()) {
                    navigateToSms();
                }
                break;
            case R.id.tv_take_photo_user://点击编辑
                toggleContactDialog(et_take_photo_phone_clip.getText().toString());
                break;
            case R.id.take_photo_scan://拍照
                // Clears the barcode from the previous photo, so a failed decode of the new one
                // cannot reuse it.
                decodedText = "";
                if (camera != null) {
                    try {
                        // Android stops the preview after takePicture, so it is restarted before
                        // the next shot or before returning to live view.
                        camera.startPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    /**根据重新识别按钮是否显示，判断此次是拍照还是重新识别*/
                    if (tv_take_photo_recog_again.getVisibility() == View.GONE) {
                        try {
                            // Passing this as the JPEG callback sends the image bytes to
                            // onPictureTaken.
                            camera.takePicture(null, null, this);//拍照
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        setPhoneSectionVisible(false);//隐藏录单部分
                    }
                }
                break;
            case R.id.take_scan_phone://入库
                // Disabling the button blocks repeated taps while the next screen starts; the
                // camera is released before the hand-off.
                take_scan_phone.setClickable(false) ;
                releaseCamera();//释放相机
                WaybillPhoneItem item = new WaybillPhoneItem();
                String phone = et_take_photo_phone_clip.getText().toString();
                String waybill = et_take_photo_waybill_clip.getText().toString();
                String getCode = et_take_photo_pickcode_clip.getText().toString();

                // validateInputs runs only when all three fields are non-empty, and when it passes
                // it has already saved the entry. The pick code is then advanced and stored, for
                // example so the next screen starts after the code just used; otherwise the typed
                // code is passed on unchanged.
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(waybill) && !TextUtils.isEmpty(getCode) && validateInputs()) {
                    pickCode = PickCodeUtils.increasePickCode(et_take_photo_pickcode_clip.getText().toString());
                    UserUtils.setScanPickCode(pickCode);//保存取件码
                } else {
                    pickCode = et_take_photo_pickcode_clip.getText().toString();
                }
                LogUtils.d("pickcode", "------拍面单页面-扫手机号运单号 手机号页面传递的取件码-----" + pickCode);
                // The hand-off item carries only the pick code; StorageInScanActivity reads it as
                // "lastItem" along with the data source.
                item.setPickCode(pickCode);
                Intent intent = new Intent(this, StorageInScanActivity.class);
                intent.putExtra("lastItem", item);
                intent.putExtra("data_sources", dataSource);
                intent.putExtra("inSmsStorage", "inSmsStorage");
                startActivity(intent);
                finish();
                break;
            case R.id.take_photo_scan_continue: //继续录入
                // A passing validation saves the current parcel. The label then shows the running
                // count, and the pick code advances under the inSendSms rule. Setting the input
                // also updates pickCode through the watcher before the preview restarts for the
                // next photo.
                if (validateInputs()) {
                    tv_take_photo_more.setText("完成（"+itemCount+"）");
                    pickCode = PickCodeUtils.createNextPickCode(pickCode, pickCode, inSendSource);
                    setPhoneSectionVisible(false);
                    et_take_photo_pickcode_clip.setText(pickCode);
                    if (camera!=null){
                        camera.startPreview();
                    }
                }
                // Cleared even when validation fails, so a later lookup or recognition starts a
                // fresh entry.
                waybillItem = null;
                break;
        }
    }

    /**
     * 退出界面前保存当前录入的数据
     */
    private void saveAndExit() {
        // Back press path: saves the on-screen entry only when all three fields are non-empty. It
        // skips the length checks of validateInputs and always navigates away afterwards.
        String phone = et_take_photo_phone_clip.getText().toString();
        String waybill = et_take_photo_waybill_clip.getText().toString();
        String getCode = et_take_photo_pickcode_clip.getText().toString();

        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(waybill) && !TextUtils.isEmpty(getCode)) {
            if (waybillItem == null) {
                waybillItem = new WaybillPhoneItem();
            }
            waybillItem.setPickCode(getCode);
            waybillItem.setPhone(phone);
            waybillItem.setWaybill(waybill);
            saveScanData(waybillItem);
            /**更新取件码**/
            String code = PickCodeUtils.createNextPickCode(UserUtils.getSavedPickCode("inSendSms"), getCode, UserUtils.getPickCodeRule("inSendSms"));
            UserUtils.saveNextPickCode(code);
        }
        navigateToSms();
    }

    /**
     * The back key is consumed and routed through saveAndExit, so backing out never skips saving a
     * filled entry.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * In fast-in mode this returns to StorageInSmsActivity whatever the data source is. Otherwise
     * it returns there only when the source is "storageSms"; in every other case it just closes
     * this screen.
     */
    private void navigateToSms() {
        if (UserUtils.isFastIn()) {
            //从快速入库到这里打开
            Intent temp = new Intent(this, StorageInSmsActivity.class);
            temp.putExtra("fastBack", "fastBack");
            startActivity(temp);
            finish();
        } else {
            if ("storageSms".equals(dataSource)) {
                Intent intent = new Intent(this, StorageInSmsActivity.class);
                intent.putExtra("brand", "brand");
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * Rules: phone of at least 6 characters, waybill of at least 10, non-empty pick code; e.g. a
     * 9-character waybill is rejected with a toast and nothing is saved. A pass has side effects:
     * it stores the next pick code, fills waybillItem, inserts a ScanData row and increments
     * itemCount, so each passing call records one row.
     */
    private boolean validateInputs() {
        String phone = et_take_photo_phone_clip.getText().toString();
        String waybill = et_take_photo_waybill_clip.getText().toString();
        String getCode = et_take_photo_pickcode_clip.getText().toString();

        if (TextUtils.isEmpty(phone) || phone.length() < 6) {
            showToast("请确认号码无误！");
            return false;
        }
        if (TextUtils.isEmpty(waybill) || waybill.length() < 10) {
            showToast("请确认单号是否正确！");
            return false;
        }
        if (TextUtils.isEmpty(getCode)) {
            showToast("请输入取件码！");
            return false;
        }
        /**更新取件码**/
        String code = PickCodeUtils.createNextPickCode(UserUtils.getSavedPickCode("inSendSms"), getCode, UserUtils.getPickCodeRule("inSendSms"));
        UserUtils.saveNextPickCode(code);
        if (waybillItem == null) {
            waybillItem = new WaybillPhoneItem();
        }
        waybillItem.setPickCode(getCode);
        waybillItem.setPhone(phone);
        waybillItem.setWaybill(waybill);
        //拍面单时，进行本地保存
        saveScanData(waybillItem);
        itemCount++;
        return true;
    }

    //尺寸列表
    protected List<Camera.Size> pictureSizes;
    /**
     * Filled from the camera parameters in openCamera; both stay null until a camera has opened.
     */
    protected List<Camera.Size> previewSizes;

    /**
     * 获取与宽/高比例最接近的尺寸
     *
     * @param previewSize 预览尺寸
     * @return 获取与宽/高比例最接近的尺寸，若没有，则返回null
     */
    protected Camera.Size findClosestPictureSize(Camera.Size previewSize) {
        // Picks the picture size whose width/height ratio is closest to the preview's. Example:
        // preview 800x480 (1.667) against 1920x1080 (1.778, diff 0.111) and 1600x960 (1.667, diff
        // 0) yields 1600x960; with equal differences the first size wins because the test is
        // strictly less-than.
        Camera.Size result = null;
        // 计算宽/高比例
        float ratio = (float) previewSize.width / previewSize.height;
        // 误差值
        float delta = Float.MAX_VALUE;
        for (Camera.Size size : pictureSizes) {
            // 计算宽/高比例差值
            float r = (float) size.width / size.height;
            float newDelta = Math.abs(ratio - r);
            if (newDelta < delta) {
                delta = newDelta;
                result = size;
            }
        }
        return result;
    }

    /**
     * 获取最佳预览尺寸
     *
     * @return 获取宽度与 800 差值最小的尺寸
     */
    protected Camera.Size findPreviewSize() {
        //初始差值
        double delta = Float.MAX_VALUE;
        // Picks the preview size whose width is closest to 800. Example: widths 720, 864 and 1280
        // give differences 80, 64 and 480, so 864 wins. Returns null when the list is null or
        // empty.
        Camera.Size result = null;
        if (previewSizes != null) {
            for (Camera.Size size : previewSizes) {
                double r = Math.abs(800.0 - size.width);
                if (r < delta) {
                    delta = r;
                    result = size;
                }
            }
        }
        return result;
    }

    /**
     * Ensures a camera exists, then binds its preview to this surface and starts it; each step's
     * exceptions are only logged so the screen stays up.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.i("tag", "StorageTakePhotoActivity----surfaceCreated()");
        openCamera();
        try {
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the chosen preview size and a picture size of matching aspect ratio, so the captured
     * photo frames the same area as the preview. Nothing changes when no preview size is found or
     * the camera is null.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.i("tag", "StorageTakePhotoActivity----surfaceChanged()");
        Camera.Size previewSizeS = findPreviewSize();
        if (previewSizeS != null) {
            Camera.Size pictureSizeS = findClosestPictureSize(previewSizeS);
            if (camera != null) {
                try {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setPreviewSize(previewSizeS.width, previewSizeS.height);
                    parameters.setPictureSize(pictureSizeS.width, pictureSizeS.height);
                    LogUtils.i("tag", "preview width:" + previewSizeS.width + ", height:" + height + "----picture width:" + pictureSizeS.width + ",height:" + pictureSizeS.height);
                    camera.setParameters(parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.i("tag", "StorageTakePhotoActivity----surfaceDestoryed()");

    }

    /**
     * Asks the camera to focus with this activity as the callback, which clears isFocusing in
     * onAutoFocus.
     */
    public void autoFocus() {
        if (camera != null) {
            try {
                camera.autoFocus(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Detaches the Luban listener before deleting the photo and compression folders, then lets
        // the base class finish tearing down.
        Luban.with(this).setCompressListener((OnCompressListener) null);
        clearCompressCache();
        super.onDestroy();
    }

    /**
     * Clears the flag whatever the outcome, so the next detected movement can request focus again.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        isFocusing = false;
    }

    /**
     * Runs after takePicture with the JPEG bytes. The background task writes them to a timestamped
     * file under ROOT_PATH/storage and creates the folder first if needed.
     */
    @Override
    public void onPictureTaken(final byte[] data, Camera camera) {
        //1、将照片写入存储卡，并返回存入路径
        final File photoDir = new File(AppPaths.ROOT_PATH + File.separator + "storage/");
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        // 写入图片文件，识别条码后压缩上传
        new AsyncTask<Void, Void, File>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog("正在压缩图片...");
            }

            // Only the file write runs off the main thread; the file name is the current
            // millisecond time plus ".jpg".
            @Override
            protected File doInBackground(Void... params) {
                File photoFile = new File(photoDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg");
                FileIOUtils.writeFileFromBytesByChannel(photoFile, data, true);
                return photoFile;
            }

            @Override
            protected void onPostExecute(final File photoFile) {
                // Back on the main thread, the barcode is decoded before compression starts, so
                // decodedText is set before any upload callback needs it as a fallback; the result
                // section is then shown.
                decodeBarcode(photoFile.getAbsolutePath());
                //2、将图片进行压缩放到临时文件夹中
                compressPhoto(photoFile);
                setPhoneSectionVisible(true);//显示手机号等部分
            }
        }.execute();
    }


    /**
     * 图片压缩
     *
     * @param photoFile
     */
    private void compressPhoto(final File photoFile) {
        // Compresses into ROOT_PATH/cache; with ignoreBy(100), Luban leaves files under 100 KB
        // uncompressed. Success uploads the compressed copy and failure uploads the original, so a
        // compression error does not stop recognition.
        File compressDir = new File(AppPaths.ROOT_PATH + File.separator + "cache");
        if (!compressDir.exists()) {
            FileUtils.createOrExistsDir(compressDir);
        }
        if (photoFile.exists()) {
            Luban.with(this)
                    .load(photoFile)
                    .ignoreBy(100)
                    .setTargetDir(compressDir.getAbsolutePath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            showProgressDialog("正在压缩图片...");
                        }

                        @Override
                        public void onSuccess(File file) {
                            //3、将压缩后的图片进行上传

                            uploadPhoto(file);//开始上传
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.i("tag", "图片压缩失败.");
                            uploadPhoto(photoFile);
                        }
                    }).launch();
        }
    }

    //清除压缩照片的文件
    private void clearCompressCache() {
        //4、将临时文件夹中的照片删除
        File compressDir = new File(AppPaths.ROOT_PATH + File.separator + "storage");
        // Empties both the raw photo folder and the compressed copies; files are deleted, the
        // folders themselves remain.
        if (compressDir.exists()) {
            FileUtils.deleteFilesInDir(compressDir);
        }
        compressDir = new File(AppPaths.ROOT_PATH + File.separator + "cache");
        if (compressDir.exists()) {
            FileUtils.deleteFilesInDir(compressDir);
        }
    }

    /**
     * Sends the image as a single-line Base64 string (NO_WRAP). A returned "src" path goes to
     * recognizeWaybill. An error or an empty path puts the local barcode into the waybill field
     * via CmIdCodec.decode.
     */
    private void uploadPhoto(File file) {
        if (file.exists()) {
            byte[] imagedata = PickCodeUtils.fileToBytes(file);
            if (imagedata!=null){
                showProgressDialog("正在上传图片...");
                Subscription subscribe = new StorageApi().uploadImage(Base64.encodeToString(imagedata, Base64.NO_WRAP))
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                et_take_photo_waybill_clip.setText(CmIdCodec.decode(decodedText));
                            }
                        })
                        .subscribe(newSubscriber(new Action1<JSONObject>() {
                            @Override
                            public void call(JSONObject jsonObject) {
                                String src = jsonObject.getString("src");
                                if (!TextUtils.isEmpty(src)) {
                                    recognizeWaybill(src);//发送识别请求
                                } else {
                                    showToast("图片上传路径为空！");
                                    et_take_photo_waybill_clip.setText(CmIdCodec.decode(decodedText));
                                }
                            }
                        }));
                // Kept in the base activity's mCompositeSubscription together with the other
                // requests of this screen.
                mCompositeSubscription.add(subscribe);
            }else {
                // A missing file or unreadable bytes closes the progress dialog and asks the user
                // to photograph the waybill again.
                dismissProgressDialog();
                showToast("图片保存异常，请重新拍照识别！");
            }
        }else {
            dismissProgressDialog();
            showToast("图片保存失败，请重新拍照识别！");
        }
    }



    /**
     * 发送面单识别及手机号识别服务
     */
    private void recognizeWaybill(String url) {
        // Asks the server to read the uploaded waybill image. On error the waybill field gets the
        // decoded barcode and the entry is dropped.
        Subscription subscribe = new StorageApi().recognizeWaybillImage(url).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                et_take_photo_waybill_clip.setText(CmIdCodec.decode(decodedText));
                waybillItem = null;
            }
        }).subscribe(newSubscriber(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                waybillItem = null;
                if (jsonObject != null) {
                    JSONObject receiveInfo = jsonObject.getJSONObject("receiveInfo");
                    JSONObject waybilInfo = jsonObject.getJSONObject("waybillNo");
                    // Response shape read here: waybillNo.words for the waybill,
                    // receiveInfo.receivePhone.words for the phone, optional phoneContact for a
                    // known customer.
                    String phone = "", waybill = "";
                    if (waybilInfo != null) {
                        waybill = waybilInfo.getString("words");
                    }
                    // A server result without waybill words falls back to the locally decoded
                    // barcode text as is.
                    waybill = TextUtils.isEmpty(waybill) ? decodedText : waybill;
                    et_take_photo_waybill_clip.setText(waybill);
                    if (receiveInfo != null) {
                        JSONObject receivePhone = receiveInfo.getJSONObject("receivePhone");
                        if (receivePhone != null)
                            phone = receivePhone.getString("words");
                        tv_take_photo_user.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
                        // Setting the phone fires the phone watcher, which may start a customer
                        // lookup of its own for an 11-character number starting with "1".
                        et_take_photo_phone_clip.setText(CmIdCodec.decode(phone));
                    }
                    /**判断识别结果*/
                    if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(waybill)) {
                        showToast("面单识别失败！");
                    } else {
                        waybillItem = new WaybillPhoneItem();
                        waybillItem.setWaybill(waybill);
                        waybillItem.setPhone(phone);
                        waybillItem.setPickCode(pickCode);
                    }

                    /**是否已查询到了已有的手机号*/
                    if (jsonObject.containsKey("phoneContact")) {
                        // A customer already known to the server is shown at once and attached to
                        // the entry when one was built.
                        JSONObject customerRespose = jsonObject.getJSONObject("phoneContact");
                        if (customerRespose != null) {
                            CustomerInfo customerInfo = new CustomerInfo();
                            customerInfo.setId(customerRespose.getString("id"));
                            customerInfo.setPhone(customerRespose.getString("phone"));
                            customerInfo.setName(customerRespose.getString("name"));
                            customerInfo.setNote(customerRespose.getString("note"));
                            customerInfo.setTag(customerRespose.getInteger("tag"));
                            showCustomerName(customerInfo);
                            if (waybillItem!=null)
                                waybillItem.setInfo(customerInfo);
                        }
                    }

                }
            }
        }));
        mCompositeSubscription.add(subscribe);
    }

    /**
     * 手机号识别
     */
    private void queryCustomer(String phone) {
        // Looks up a customer by phone. Only a response containing "tag" counts as found; its
        // name, phone and note pass through CmIdCodec.decode before being stored and shown.
        Subscription subscription = new StorageApi().queryCustomerByPhone(phone).subscribe(newSubscriber(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                if (jsonObject != null && jsonObject.containsKey("tag")) {
                    CustomerInfo customerInfo = new CustomerInfo();
                    customerInfo.setId(jsonObject.getString("id"));
                    customerInfo.setName(CmIdCodec.decode(jsonObject.getString("name")));
                    customerInfo.setPhone(CmIdCodec.decode(jsonObject.getString("phone")));
                    customerInfo.setNote(CmIdCodec.decode(jsonObject.getString("note")));
                    customerInfo.setTag(jsonObject.getInteger("tag"));
                    // Creates an entry when none exists so the customer survives until validation
                    // fills in phone and waybill.
                    if (waybillItem == null) {
                        waybillItem = new WaybillPhoneItem();
                    }
                    waybillItem.setInfo(customerInfo);
                    showCustomerName(customerInfo);
                }
            }
        }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * 设置显示的检索结果
     *
     * @param customerInfo
     */
    private void showCustomerName(CustomerInfo customerInfo) {
        // Label colour by tag: 0 white, 1 red, 2 yellow, anything else green. A customer without a
        // name shows an underlined "##编辑" link, and one without a phone hides the label.
        tv_take_photo_user.setVisibility(TextUtils.isEmpty(customerInfo.getPhone()) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(customerInfo.getName())) {
            tv_take_photo_user.setText(new SpanUtils().append("##编辑").setUnderline().setForegroundColor(ContextCompat.getColor(mContext, R.color.default_green)).create());
        } else {
            tv_take_photo_user.setText(customerInfo.getName());
            if (customerInfo.getTag() == 0) {
                tv_take_photo_user.setText(new SpanUtils().append(customerInfo.getName()).setUnderline().setForegroundColor(ContextCompat.getColor(mContext, R.color.white)).create());
            } else if (customerInfo.getTag() == 1) {
                tv_take_photo_user.setText(new SpanUtils().append(customerInfo.getName()).setUnderline().setForegroundColor(ContextCompat.getColor(mContext, R.color.red1)).create());
            } else if (customerInfo.getTag() == 2) {
                tv_take_photo_user.setText(new SpanUtils().append(customerInfo.getName()).setUnderline().setForegroundColor(ContextCompat.getColor(mContext, R.color.yellow1)).create());
            } else {
                tv_take_photo_user.setText(new SpanUtils().append(customerInfo.getName()).setUnderline().setForegroundColor(ContextCompat.getColor(mContext, R.color.default_green)).create());
            }
        }
    }


    //向本地数据库添加数据
    private void saveScanData(WaybillPhoneItem item) {
        // Maps the entry into a new ScanData row typed with the current data source, with the Uid
        // of the logged-in user or "" when nobody is logged in. insertOrReplaceInTx writes it
        // inside a transaction.
        ScanData scanData = new ScanData();
        scanData.setPhone(item.getPhone());
        scanData.setPickCode(item.getPickCode());
        scanData.setWaybill(item.getWaybill());
        scanData.setType(dataSource);
        scanData.setUid(currentUser == null ? "" : currentUser.getId());
        PostHouseApplication.getInstance().getDaoSession().getScanDataDao().insertOrReplaceInTx(scanData);
    }

    /**
     * 编辑联系人对话框
     *
     * @param phone
     */
    private void toggleContactDialog(String phone) {
        // A call while no dialog shows creates and shows one. A call while it shows dismisses and
        // drops it, so each opening binds its listeners to the customer current at that time. A
        // customer built here has only the phone set.
        if (contactDialog == null || !contactDialog.isDialogShowing()) {
            // Each opening gets a new dialog, so its listeners capture the customer chosen just
            // below.
            contactDialog = new ContactEditDialog(mContext);
            if (contactDialog.isDialogShowing()) {
                contactDialog.dismissDialog();
            } else {
                contactDialog.showDialog();
            }
            final CustomerInfo customer;
            if (waybillItem != null && waybillItem.getInfo() != null) {
                customer = waybillItem.getInfo();
                contactDialog.getNameInput().setText(CmIdCodec.decode(customer.getName()));
            } else {
                customer = new CustomerInfo();
                customer.setPhone(phone);
                contactDialog.getNameInput().setText("");
            }
            // Each mark button sends the typed name with its tag (red 1, yellow 2, normal 0) and
            // does nothing while the name field is empty.
            contactDialog.setContactEditListener(new ContactEditDialog.ContactEditListener() {
                @Override
                public void onMarkRed() {
                    if (!TextUtils.isEmpty(contactDialog.getNameInput().getText())) {
                        validateAndUpdateCustomer(contactDialog.getNameInput().getText().toString(), customer, 1);
                    }
                }

                @Override
                public void onMarkYellow() {
                    if (!TextUtils.isEmpty(contactDialog.getNameInput().getText())) {
                        validateAndUpdateCustomer(contactDialog.getNameInput().getText().toString(), customer, 2);
                    }
                }

                @Override
                public void onMarkNormal() {
                    if (!TextUtils.isEmpty(contactDialog.getNameInput().getText())) {
                        validateAndUpdateCustomer(contactDialog.getNameInput().getText().toString(), customer, 0);
                    }
                }
            });
        } else {
            contactDialog.dismissDialog();
            contactDialog = null;
        }
    }

    /**
     * Repeats the empty-name check from the dialog listeners, with a toast, before sending the
     * update.
     */
    private void validateAndUpdateCustomer(final String name, final CustomerInfo customer, final int tag) {
        if (TextUtils.isEmpty(name)) {
            showToast("联系人姓名不能为空！");
        } else {
            updateCustomer(customer, name, tag);
        }
    }

    /**
     * 更新客户信息
     */
    private void updateCustomer(final CustomerInfo customer, final String name, final int tag) {
        // Sends id, phone, the new name, the decoded note, the tag and an empty last argument. On
        // success it copies a returned id onto the customer, which gives a customer built from a
        // bare phone its server id. It then attaches the customer to the entry and recolours the
        // label.
        showProgressDialog("正在更新...");
        Subscription subscribe = new StorageApi().updateCustomer(customer.getId(), customer.getPhone(), name, CmIdCodec.decode(customer.getNote()), tag, "").subscribe(newSubscriber(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                if (jsonObject.containsKey("id"))
                    customer.setId(jsonObject.getString("id"));
                customer.setName(name);
                customer.setTag(tag);
                if (waybillItem == null) {
                    waybillItem = new WaybillPhoneItem();
                }
                waybillItem.setInfo(customer);
                tv_take_photo_user.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
                // Here tag 0 falls to the else branch and is drawn green, while showCustomerName
                // draws tag 0 in white.
                if (tag == 1)
                    tv_take_photo_user.setText(new SpanUtils().append(CmIdCodec.decode(name)).setUnderline().setForegroundColor(ContextCompat.getColor(mContext, R.color.red1)).create());
                else if (tag == 2)
                    tv_take_photo_user.setText(new SpanUtils().append(CmIdCodec.decode(name)).setUnderline().setForegroundColor(ContextCompat.getColor(mContext, R.color.yellow1)).create());
                else
                    tv_take_photo_user.setText(new SpanUtils().append(CmIdCodec.decode(name)).setUnderline().setForegroundColor(ContextCompat.getColor(mContext, R.color.default_green)).create());
                showToast("更新成功！");
            }
        }));
        mCompositeSubscription.add(subscribe);
    }

    /**
     * 闪光灯
     */
    private boolean toggleFlash() {
        // Switches between OFF and TORCH only; any other flash mode is set back unchanged. Returns
        // true only when the torch was just switched on. A camera whose getFlashMode returns null
        // ends in the catch with the flash untouched.
        boolean isOn = false;
        try {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    isOn = true;
                } else if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOn;
    }

    /**
     * 识别图片中的条码
     *
     * @param path
     */
    private void decodeBarcode(String path) {
        // Reads a barcode from the saved photo. It rewrites the EXIF orientation, reads the angle
        // back through BitmapRotator and rotates the bitmap when the angle is non-zero. The pixels
        // then go into a ZXing luminance source and binariser, and MultiFormatReader tries all of
        // its formats.
        File file = new File(path);
        if (file.exists()) {
            setExifRotation(path);//修改图片exif中的旋转角度
            BinaryBitmap binaryBitmap = null;
            Bitmap bitmap = BitmapFactory.decodeFile(path);//打开目录图片
            int degree = BitmapRotator.readDegree(file.getAbsolutePath());
            LogUtils.i("tag", "拍照旋转的角度是-------->" + degree);
            if (degree != 0)
                bitmap = BitmapRotator.rotate(degree, bitmap);


            //1、将bitmap像素提取
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            // Copies the whole bitmap row by row into one int array, with the stride equal to the
            // width, as RGBLuminanceSource expects.
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());


            //2、得到LuminanceSource对象
            RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);


            //3、把得到的图像对象转换成二进制位图对象
            binaryBitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));

            //4、设置二维码内容的编码
            Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();

            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8"); // 设置二维码内容的编码

            // TRY_HARDER makes ZXing search the image more thoroughly at the cost of decode time,
            // which suits a single still photo.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            MultiFormatReader multiFormatReader = new MultiFormatReader();
            try {

                // When no barcode is found, NotFoundException is logged and decodedText stays as
                // the shutter press left it, empty.
                Result result = multiFormatReader.decode(binaryBitmap, hints);
                if (result != null && !TextUtils.isEmpty(result.getText())) {
                    decodedText = result.getText();
                }


            } catch (NotFoundException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Writes ORIENTATION_ROTATE_90 into the file's EXIF whatever the photo's real orientation, and
     * saves it in place. This is the value decodeBarcode then reads through BitmapRotator; IO
     * errors are only logged.
     */
    private void setExifRotation(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);//图像orientation旋转角度
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
            exifInterface.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reacts to movement by refocusing. Samples are checked at most once per second, and a change
     * of more than 0.2 m/s² on any axis since the last check requests focus when none is pending.
     * Example: x going from 0.1 to 0.5 gives 0.4 > 0.2 and triggers focus. The first check
     * compares against the initial zeros, so gravity on any axis triggers focus then.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastSensorTime > 1000) {
                    lastSensorTime = currentTime;
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];
                    float deltaX = Math.abs(lastX - x);
                    float deltaY = Math.abs(lastY - y);
                    float deltaZ = Math.abs(lastZ - z);
                    if (camera != null && deltaX > 0.2) {
                        if (!isFocusing) {
                            isFocusing = true;
                            autoFocus();
                        }
                    }
                    if (camera != null && deltaY > 0.2) {
                        if (!isFocusing) {
                            isFocusing = true;
                            autoFocus();
                        }
                    }
                    if (camera != null && deltaZ > 0.2) {
                        if (!isFocusing) {
                            isFocusing = true;
                            autoFocus();
                        }
                    }
                    // The reading is stored only on checked samples, so each comparison spans
                    // about one second of movement.
                    lastX = x;
                    lastY = y;
                    lastZ = z;
                }
            }
        }

    }

    /**
     * Required by SensorEventListener; accuracy changes do not affect focusing here.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
