/*
 * Drives a form screen that either registers a new station or edits an existing one's details,
 * chosen by the "from" intent extra. onCreate starts a background thread that fills three
 * index-aligned area lists, reads the logged-in user, then fills or defaults the fields. Unless
 * the user's getIs_slave() is "1", it attaches watchers so the submit button is enabled only once
 * the required fields are filled. Clicks go through onClick to the time and area pickers, the
 * authority-code then admin dialog chain, or one of two StorageApi submissions. Each request's
 * subscription joins mCompositeSubscription, and each success ends in getLoginInfo.
 */
package com.syvetra.posthouse;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.entity.AreaItem;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.util.AreaUtils;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.view.ClearEditText;
import com.syvetra.posthouse.view.CommonDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class RegisterActivity extends RxRetrofitBaseActivity {
    /**
     * Rebuilt on every showTimePicker call, so it always starts from the current openTime or
     * closeTime.
     */
    private TimePickerView timePicker;   //时间选择器
    private OptionsPickerView optionsPicker;  //三级联动选择器
    private ArrayList<AreaItem> provinces =new ArrayList<>();//所有一级数据
    /**
     * Despite the comment, this holds the third level: for each province, one list per
     * second-level entry, read as cities.get(op1).get(op2).get(op3).
     */
    private ArrayList<ArrayList<ArrayList<AreaItem>>> cities =new ArrayList<>();//所有三级数据
    /**
     * Despite the comment, this holds the second level: for each province, its sub-area list, read
     * as districts.get(op1).get(op2); it stays index-aligned with provinces and cities.
     */
    private ArrayList<ArrayList<AreaItem>> districts =new ArrayList<>();//所有二级数据
    /**
     * Must finish before the picker reads the three lists; showAreaPicker joins it first.
     */
    private Thread areaLoader;
    /**
     * Only the hour and minute are read, so the defaults act as 8:00 here and 20:00 below.
     */
    private Date openTime=new Date(0,0,0,8,0);
    private Date closeTime=new Date(0,0,0,20,0);
    /**
     * Set by the area picker and used to reopen it at the same entry; all three must be non-empty
     * for that restore to happen.
     */
    private String selectedProvince="";//选中的省份。
    private String selectedCity="";//选中的市
    private String selectedDistrict="";//选中的区
    /**
     * Compared with "MainActivity": a match means edit-details mode, anything else, including
     * null, means register mode.
     */
    private String from;//是从那个界面点击进来的
    LoginUserInfo loginUserInfo;//用户信息


    @OnClick({R.id.tv_open_shop_life,R.id.rl_register_open_time,R.id.rl_register_close_time,R.id.rl_register_location,R.id.iv_title_back1,R.id.tv_employeer_authority})
   public void  onClick(View view){
        switch (view.getId()){
            case R.id.rl_register_open_time:
                KeyboardUtils.hideSoftInput(this);
                showTimePicker("open");

                break;
            case R.id.rl_register_close_time:
                KeyboardUtils.hideSoftInput(this);
                showTimePicker("close");

                break;
            case R.id.rl_register_location:
                KeyboardUtils.hideSoftInput(this);
                showAreaPicker();
                break;
            case R.id.tv_open_shop_life:
                // The same button saves details in edit mode and submits a registration otherwise,
                // matching the label set in initView.
                if ("MainActivity".equals(from)) {
                    submitShopInfo();
                } else {
                    submitRegister();
                }
                break;

            case R.id.tv_employeer_authority:
                showAuthorityKeyDialog();

                break;
            case R.id.iv_title_back1:
                finish();
                break;
        }
    }
    @BindView(R.id.tv_title_desc1) TextView tv_title_desc1;//业务为：1.注册。2.站点信息。
    @BindView(R.id.tv_title_more1) TextView tv_title_more1;//不需要。
    @BindView(R.id.rl_register_shop_cm_id) RelativeLayout rl_register_shop_cm_id;
    @BindView(R.id.tv_register_shop_cm_id) TextView tv_register_shop_cm_id;
    @BindView(R.id.et_register_shop_name) EditText et_register_shop_name;//站点名称。
    @BindView(R.id.et_register_contacts_name) EditText et_register_contacts_name;//联系人
    @BindView(R.id.et_register_contacts_phone) EditText et_register_contacts_phone;//联系电话
    @BindView(R.id.tv_register_open_time) TextView tv_register_open_time;//营业开始时间
    @BindView(R.id.tv_register_close_time) TextView tv_register_close_time;//营业结束时间。
    @BindView(R.id.tv_register_location) TextView tv_register_location;//地址
    @BindView(R.id.et_register_address) EditText et_register_address;//位置
    @BindView(R.id.tv_open_shop_life) TextView tv_open_shop_life;//业务为：1.开启驿站生活。2.保存信息。
    @BindView(R.id.view_register_masker) View view_register_masker;
    @BindView(R.id.tv_employeer_authority) TextView tv_employeer_authority;//输入授权码的入口，站点资料界面隐藏。
    @BindView(R.id.tv_employeer_sale_desc) TextView tv_employeer_sale_desc;
    @Override
    protected boolean shouldShowActionBarBackIcon() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        tv_title_more1.setVisibility(View.GONE);
        // The button starts unclickable and only updateSubmitButton can enable it, after its field
        // check passes.
        tv_open_shop_life.setClickable(false);
        from=getIntent().getStringExtra("from");
        // Area lists are filled on this thread; the area picker waits for it before reading them.
        areaLoader = new Thread(new Runnable() {
            @Override
            public void run() {
                loadAreaData();
            }
        });
        areaLoader.start();
        loginUserInfo= UserUtils.getLoginUser();
        initView();
        // When getIs_slave() is "1" no watchers are attached, so the button keeps the disabled
        // state from onCreate and initView.
        if(loginUserInfo!=null&&"1".equals(loginUserInfo.getIs_slave())){
        LogUtils.i("tag","从驿站不可更改信息，不需要监听输入变化");
        }else{
            // 监听变换，使按钮可以变换。
            addInputWatcher(et_register_shop_name);
            addInputWatcher(et_register_contacts_name);
            addInputWatcher(et_register_contacts_phone);
            addInputWatcher(tv_register_location);
            addInputWatcher(et_register_address);
        }
    }
  //初始化界面进入的UI 1.注册。2.站点信息。
    private void initView() {
         // Edit mode copies the stored user's values into the fields; register mode shows the
         // default open and close times instead.
         if ("MainActivity".equals(from)) {
            tv_title_desc1.setText("站点资料");
            tv_open_shop_life.setText("保存信息");
            tv_employeer_authority.setVisibility(View.GONE);
            tv_employeer_sale_desc.setVisibility(View.GONE);
            rl_register_shop_cm_id.setVisibility(View.VISIBLE);
            if (loginUserInfo != null) {
                tv_register_shop_cm_id.setText(loginUserInfo.getCm_id());
                et_register_shop_name.setText(loginUserInfo.getInn_name());
                et_register_contacts_name.setText(loginUserInfo.getConcat_name());
                et_register_contacts_phone.setText(loginUserInfo.getConcat_phone());
                tv_register_open_time.setText(loginUserInfo.getStart_time());
                tv_register_close_time.setText(loginUserInfo.getEnd_time());
                tv_register_location.setText(loginUserInfo.getConcat_area());
                et_register_address.setText(loginUserInfo.getConcat_location());
                // When getIs_slave() is "1" the button is greyed and left unclickable; otherwise
                // its state is computed from the pre-filled fields.
                if ("1".equals(loginUserInfo.getIs_slave())) {
                    tv_open_shop_life.setClickable(false);
                    tv_open_shop_life.setBackgroundResource(R.drawable.shape_button_disable_gray);
                } else {
                    updateSubmitButton();
                }

            } else {
                showToast("站点信息异常，请重新登录！");
            }
        }else {
            tv_title_desc1.setText("驿站注册");
             tv_open_shop_life.setText("开启驿站生活");
             tv_employeer_authority.setVisibility(View.VISIBLE);
             tv_employeer_sale_desc.setVisibility(View.VISIBLE);
             rl_register_shop_cm_id.setVisibility(View.GONE);
            // Gives "默认8:00" and "默认20:00"; the minutes are padded to two digits and the prefix is
            // removed again before submitting.
            tv_register_open_time.setText("默认"+openTime.getHours() + ":" + String.format("%02d", openTime.getMinutes()));
            tv_register_close_time.setText("默认"+closeTime.getHours() + ":" + String.format("%02d", closeTime.getMinutes()));
        }
    }
    //输入授权码验证
    private void showAuthorityKeyDialog() {
        // A new builder is made on each call, and showAdminDialog then reuses this same one.
        authorityDialog = new CommonDialog.DialogBuilder();
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_auth_key_dialog, null);
        final ClearEditText authorityCodeEdit = (ClearEditText) inflate.findViewById(R.id.et_authority_code);
        authorityDialog.setContentView(inflate).setTitle("输入授权码").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // An empty code shows a toast and leaves the dialog open; a non-empty code closes
                // it and starts verification.
                if (TextUtils.isEmpty(authorityCodeEdit.getText())) {
                    showToast("请输入授权码！");
                } else {
                    dialogInterface.dismiss();
                    verifyAuthorityCode(authorityCodeEdit.getText().toString());
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create(this).show();
    }

    private CommonDialog.DialogBuilder authorityDialog;

    /**
     * Opened only from the success callback of verifyAuthorityCode, so the admin form follows a
     * verified code.
     */
    private void showAdminDialog() {
        if (authorityDialog == null) {
            authorityDialog = new CommonDialog.DialogBuilder();
        }
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_authority_dialog, null);
        final ClearEditText authorityNameView = (ClearEditText) inflate.findViewById(R.id.et_authority_name);
        final ClearEditText authorityPhoneView = (ClearEditText) inflate.findViewById(R.id.et_authority_phone);
        authorityDialog.setContentView(inflate).setTitle("填写管理员资料").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Both name and phone are required; if either is empty the dialog stays open and a
                // toast is shown.
                if (TextUtils.isEmpty(authorityNameView.getText()) || TextUtils.isEmpty(authorityPhoneView.getText())) {
                    showToast("请输入管理员姓名和手机号！");
                } else {
                    dialogInterface.dismiss();
                    submitAdminInfo(authorityNameView.getText().toString(), authorityPhoneView.getText().toString());
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create(this).show();
    }

    //验证授权码，通过后填写管理员资料
    private void verifyAuthorityCode(String authorityCode) {
        showProgressDialog("正在验证取件码...");
        // Only the success path is given here, and it opens the admin dialog.
        Subscription subscription = new StorageApi().verifyAuthCode(authorityCode).subscribe(newSubscriber(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                showAdminDialog();
            }
        }));
        // Tying the request to mCompositeSubscription lets the base activity manage its lifetime
        // with the others.
        mCompositeSubscription.add(subscription);
    }

    //提交管理员信息
    private void submitAdminInfo(String name, String phone) {
        showProgressDialog("正在提交管理员信息...");
        Subscription subscription = new StorageApi().submitAdminInfo(name, phone).subscribe(newSubscriber(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                // Registration and admin submission both call getLoginInfo with 1639, while saving
                // edited details uses 1638.
                getLoginInfo(1639);
            }
        }));
        mCompositeSubscription.add(subscription);
    }

    //加载省市区数据
    private void loadAreaData(){

        List<AreaItem> list= AreaUtils.getProvinceList();
        for (int i=0;i<list.size();i++){
            provinces.add(list.get(i));
            List<AreaItem> citylist= AreaUtils.getSubAreaList(list.get(i).getId());
            // The cast relies on AreaUtils returning ArrayList instances.
            districts.add((ArrayList<AreaItem>) citylist);
            ArrayList<ArrayList<AreaItem>> arrayList=new ArrayList<>();
            for (int j=0;j<citylist.size();j++){
                List<AreaItem> arealist= AreaUtils.getSubAreaList(citylist.get(j).getId());
                arrayList.add((ArrayList)arealist);
            }
            cities.add(arrayList);
        }

    }



    //时间选择器  开张时间 歇业时间
    private void showTimePicker(final String type){
        timePicker = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
        if("open".equals(type)){
            timePicker.setTitle("开张时间");
            timePicker.setTime(openTime);
        } else if("close".equals(type)){
            timePicker.setTitle("歇业时间");
            timePicker.setTime(closeTime);
        }
        //时间选择后回调
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // type stays fixed per picker, so the callback writes back to the same field whose
                // value it opened with.
                if("open".equals(type)){
                    openTime=date;
                    tv_register_open_time.setTextColor(ContextCompat.getColor(RegisterActivity.this,R.color.gray_1));
                    // Hours are unpadded and minutes padded, so 9 hours 5 minutes shows "9:05".
                    // This replaces the "默认" label, which submit code strips anyway.
                    tv_register_open_time.setText(date.getHours()+":"+String.format("%02d",date.getMinutes()));
                }else if("close".equals(type)){
                    closeTime=date;
                    tv_register_close_time.setTextColor(ContextCompat.getColor(RegisterActivity.this,R.color.gray_1));
                    tv_register_close_time.setText(date.getHours()+":"+String.format("%02d",date.getMinutes()));
                }
            }
            @Override
            public void a() {
            }
        });
        timePicker.show();
    }
    //地区的弹出和选择
    private void showAreaPicker(){
        try {
            // Blocks the UI thread until the area lists are complete; after the first completion
            // it returns at once.
            areaLoader.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        optionsPicker =new OptionsPickerView(this);
        optionsPicker.setPicker(provinces,districts,cities,true);
        optionsPicker.setCyclic(false,false,false);
        // Reopens at the earlier choice only if a full province, city and district was picked
        // before.
        if(!TextUtils.isEmpty(selectedProvince)&&!TextUtils.isEmpty(selectedCity)&&!TextUtils.isEmpty(selectedDistrict)){
            setAreaSelection(selectedProvince,selectedCity,selectedDistrict);
        }
        optionsPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int op1, int op2, int op3) {
                // Each index is capped at the last valid position of its list: with 34 provinces,
                // op1 = 40 becomes 33. op2 and op3 are then capped within the lists that the
                // capped op1 (and op2) select.
                op1=op1>=provinces.size()-1?provinces.size()-1:op1;
                op2=op2>=districts.get(op1).size()-1?districts.get(op1).size()-1:op2;
                op3=op3>=cities.get(op1).get(op2).size()-1?cities.get(op1).get(op2).size()-1:op3;
                AreaItem pro=provinces.get(op1);
                AreaItem city=districts.get(op1).get(op2);
                AreaItem dis=cities.get(op1).get(op2).get(op3);
                selectedProvince=pro.getName();
                selectedCity=city.getName();
                selectedDistrict=dis.getName();
                tv_register_location.setTextColor(ContextCompat.getColor(RegisterActivity.this,R.color.gray_1));
                // Filling this view also fires its watcher, so the submit button is rechecked.
                tv_register_location.setText(selectedProvince+selectedCity+selectedDistrict);
            }
        });
        optionsPicker.show();
    }

    /**
     * The province is matched by substring and the city and county by exact name. Any level
     * without a match falls back to index 0, and the next level is searched under that fallback.
     */
    private void setAreaSelection(String pro,String city,String county){
        int firstindex=0,seccondindex=0,thirdindex=0;
        for (int i=0;i<provinces.size();i++){
            if(!TextUtils.isEmpty(pro)&&provinces.get(i).getName().contains(pro)){
                firstindex=i;
                break;
            }
        }
        List<AreaItem> citylist=districts.get(firstindex);
        for (int i=0;i<citylist.size();i++){
            if (!TextUtils.isEmpty(city)&&citylist.get(i).getName().equals(city)){
                seccondindex=i;
                break;
            }
        }
        List<AreaItem> thirdlist=cities.get(firstindex).get(seccondindex);
        for (int i=0;i<thirdlist.size();i++){
            if(!TextUtils.isEmpty(county)&&thirdlist.get(i).getName().equals(county)){
                thirdindex=i;
                break;
            }
        }
        optionsPicker.setSelectOptions(firstindex,seccondindex,thirdindex);
    }

    //驿站 点击确定，提交注册
     private void submitRegister(){
         showProgressDialog("正在提交注册信息...");
        // The open and close time texts lose their "默认" prefix, so an untouched default sends
        // "8:00" and "20:00". Two positions are sent as empty strings.
        Subscription subscription=new StorageApi().register(et_register_shop_name.getText().toString(),et_register_contacts_name.getText().toString(),
                et_register_contacts_phone.getText().toString(),tv_register_location.getText().toString(),"",et_register_address.getText().toString(),
                "",tv_register_open_time.getText().toString().replace("默认",""),tv_register_close_time.getText().toString().replace("默认","")
        ).subscribe(newSubscriber(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                 getLoginInfo(1639);
            }
        }));
        mCompositeSubscription.add(subscription);
     }

    //站点 编辑 信息修改
    private void submitShopInfo(){
        showProgressDialog("正在提交站点资料...");
        // The argument order differs from register: the address comes right after the location,
        // followed by two empty strings and the stripped times.
        Subscription subscription=new StorageApi().updateShopInfo(et_register_shop_name.getText().toString(),et_register_contacts_name.getText().toString(),
                et_register_contacts_phone.getText().toString(),tv_register_location.getText().toString(),et_register_address.getText().toString(),
                "","",tv_register_open_time.getText().toString().replace("默认",""),tv_register_close_time.getText().toString().replace("默认","")
                ).subscribe(newSubscriber(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                  getLoginInfo(1638);  //编辑后重新获取用户信息。
            }
        }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * Every id listed in the switch rechecks the button after each change. A view with any other
     * id would get a watcher that does nothing.
     */
    private void addInputWatcher(final TextView textView) {
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                switch (textView.getId()) {
                    case R.id.et_register_shop_name:
                        updateSubmitButton();
                        break;
                    case R.id.et_register_contacts_name:
                        updateSubmitButton();
                        break;
                    case R.id.et_register_contacts_phone:
                         updateSubmitButton();
                        break;
                    case R.id.tv_register_location:
                        updateSubmitButton();
                        break;
                    case R.id.et_register_address:
                        updateSubmitButton();
                        break;
                }
            }
        });
    }

    private boolean isInputComplete() {
        // True only when all five fields are non-empty and the location is not the "请选择"
        // placeholder. For example, if only the address is blank, the result is false.
        return TextUtils.isEmpty(et_register_shop_name.getText())
                || TextUtils.isEmpty(et_register_contacts_name.getText())
                || TextUtils.isEmpty(et_register_contacts_phone.getText())
                || TextUtils.isEmpty(tv_register_location.getText())
                || "请选择".equals(tv_register_location.getText().toString())
                || TextUtils.isEmpty(et_register_address.getText()) ? false : true;
    }

    private void updateSubmitButton() {
        boolean inputComplete = isInputComplete();
        // Clickability and background change together, so a grey button never reacts to taps.
        tv_open_shop_life.setClickable(inputComplete);
        tv_open_shop_life.setBackgroundResource(inputComplete ? R.drawable.shape_button_enable_green : R.drawable.shape_button_disable_gray);
    }

}
