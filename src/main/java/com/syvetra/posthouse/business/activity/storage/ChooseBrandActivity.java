/*
 * Lets the user pick an express brand before storing parcels, then either hands the choice back to
 * the caller or moves on to a storage screen. onStart fetches the brand list from StorageApi into
 * the brands list that backs ChooseBrandAdapter, so the list is reloaded each time the page
 * becomes visible. A row tap on one of six brand codes may first show a tip dialog, chosen by the
 * row's collect_auth value and a per-brand "already ticked" flag kept by UserUtils. Both the
 * direct path and the dialog's positive button end in openNext, which picks the next screen from
 * an intent extra and the cached scan records.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.storage.adapter.ChooseBrandAdapter;
import com.syvetra.posthouse.business.entity.BrandSaveEntry;
import com.syvetra.posthouse.business.entity.ChooseBrandBean;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.react.activity.ReactViewActivity;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.view.CommonDialog;
import com.syvetra.posthouse.view.SpaceItemDecoration;

import gen.greendao.bean.ScanData;
import gen.greendao.dao.ScanDataDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class ChooseBrandActivity extends RxRetrofitBaseActivity {

    @BindView(R.id.tv_title_desc1)
    TextView tv_title_desc1;
    @BindView(R.id.tv_title_more1)
    TextView tv_title_more1;
    @BindView(R.id.not_distinguish_brand)
    TextView not_distinguish_brand;
    @BindView(R.id.choose_brand_list)
    RecyclerView choose_brand_list;

    private ChooseBrandAdapter adapter;
    /**
     * The adapter receives this list in onCreate, and loadBrands clears and refills this same
     * instance before notifying the adapter, so the field is never reassigned.
     */
    private List<ChooseBrandBean> brands = new ArrayList<>();

    /**
     * Intent extra key whose presence alone is checked in openNext; when set, the chosen bean is
     * returned with RESULT_OK instead of a new screen being started.
     */
    public final static String FROM_SCAN_PAGE="from_scan_page";
    public static String[] COLLECT_BRANDS={"zt","sto","yt","yd","ht"};
    public static String[] SPECIAL_BRANDS={"zt","sto","ane"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_brand);
        tv_title_desc1.setText("请选择快递品牌");
        tv_title_more1.setVisibility(View.GONE);
        not_distinguish_brand.setText(Html.fromHtml("<u>入库不区分品牌?</u>"));
        adapter = new ChooseBrandAdapter(brands);
        choose_brand_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        choose_brand_list.addItemDecoration(new SpaceItemDecoration(10));
        choose_brand_list.setAdapter(adapter);
        // The footer is added after the brand rows; tapping it opens the React Native page
        // "MyExpressBrandPage", and returning from it triggers onStart, which reloads the list.
        View view = LayoutInflater.from(this).inflate(R.layout.foot_choose_brand, null);
        adapter.addFooterView(view);
       ChooseBrandActivity activity=this;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReactViewActivity.showRNView(activity,"MyExpressBrandPage");
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions at or beyond brands.size() have no bean behind them, so returning here
                // keeps brands.get from throwing IndexOutOfBoundsException.
                if (position>=brands.size())return;

                ChooseBrandBean bean= brands.get(position);
                if(bean==null) return;
                // Only these six codes can show the tip dialog; any other brand code goes straight
                // to openNext.
                if (bean.getBrand_en().equals("sto")||bean.getBrand_en().equals("zt")
                        ||bean.getBrand_en().equals("yt")||bean.getBrand_en().equals("yd")
                        ||bean.getBrand_en().equals("ht")||bean.getBrand_en().equals("ane") ){
                    // "1" leads to the dialog with isOpen true and "0" to the dialog with isOpen
                    // false; any other value, including null, skips the dialog. Example:
                    // collect_auth "0" with getUnopenedTipChecked false shows the "not yet
                    // enabled" version.
                    if ("1".equals(bean.getCollect_auth())){
                        // The flag is stored per brand code and written by the dialog's checkbox,
                        // so once it is ticked this brand skips the tip in this auth state.
                        if (UserUtils.getOpenedTipChecked(bean.getBrand_en())){
                            openNext(bean);
                        }else {
                            //弹出对话框进行提示
                            showCollectTip(bean.getBrand(),true,bean.getBrand_en(),bean);
                        }
                    }else if ("0".equals(bean.getCollect_auth())){
                        if (UserUtils.getUnopenedTipChecked(bean.getBrand_en())){
                            openNext(bean);
                        }else {
                            //弹出对话框进行提示
                            showCollectTip(bean.getBrand(),false,bean.getBrand_en(),bean);
                        }
                    }else {
                        openNext(bean);
                    }
                }
                else {
                    openNext(bean);
                }
            }
        });
    }





    /**
     * Reads ScanData rows of type "storageSms" that belong to the logged-in user's id; openNext
     * uses whether any exist to choose the next screen.
     */
    private List<ScanData> queryScanData(){
        //检查数据库保存的数据
        LoginUserInfo info= UserUtils.getLoginUserInfo();
        ScanDataDao scanDataDao=PostHouseApplication.getInstance().getDaoSession().getScanDataDao();
        List<ScanData> scanDatas=scanDataDao.queryBuilder()
                .where(ScanDataDao.Properties.Type.eq("storageSms"),
                        ScanDataDao.Properties.UserId.eq(info==null?"":info.getId()))
                .list();
        return scanDatas;
    }

    //下一步进行入库操作
    private void openNext(ChooseBrandBean bean){
        if(getIntent().hasExtra(FROM_SCAN_PAGE)){
            //把选择的品牌返回给扫描页面
            Intent intent=getIntent();
            intent.putExtra("chooseBrandBean",bean);
            setResult(RESULT_OK,intent);
            finish();
        }else{
            List<ScanData> scanDatas=queryScanData();
            if (scanDatas == null || scanDatas.isEmpty()) {
                //运单缓存为空的话跳到入库扫描界面
                Intent intent = new Intent(this, StorageInScanActivity.class);
                // Marks the scan screen as opened for SMS storage; the edit screen in the other
                // branch gets only the bean.
                intent.putExtra("inSmsStorage", "inSmsStorage");
                intent.putExtra("chooseBrandBean" , bean);
                startActivity(intent);
            } else {
                //数据不为空的话直接进入sms编辑界面
                Intent intent = new Intent(this, StorageInSmsActivity.class);
                intent.putExtra("chooseBrandBean" , bean);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refetches brands after every return to this page,
        // for example from the settings or React Native pages, so changes made there show up.
        loadBrands();
    }

    //加载品牌信息
    private void loadBrands() {

        // The response is delivered through newSubscriber from the base activity, and the
        // subscription is added to mCompositeSubscription, which is shared with that base class.
        Subscription subscription = new StorageApi().getExpressBrands().subscribe(
               newSubscriber((new Action1<JSONArray>() {
                   @Override
                   public void call(JSONArray data) {
                       //解析数据
                       brands.clear();
                       if(data != null){
                           for(int i=0 ; i<data.size() ; i++) {
                               ChooseBrandBean brandBean = new ChooseBrandBean();
                               JSONObject object = data.getJSONObject(i);
                               String brand = object.getString("brand");
                               String brand_en = object.getString("brand_en");
                               // Rows missing either the name or the code are skipped, so every
                               // bean in brands has a non-empty brand_en, which the click handler
                               // calls equals on.
                               if(TextUtils.isEmpty(brand_en) || TextUtils.isEmpty(brand)){
                                   continue;
                               }
                               brandBean.setBrand(brand);
                               brandBean.setBrand_en(brand_en);
                               brandBean.setOnly_store_auth(object.getString("only_store_auth"));
                               brandBean.setPda_auth(object.getString("pda_auth"));
                               brandBean.setCollect_auth(object.getString("collect_auth"));
                               // phone and cm_id are only logged here and are not copied into the
                               // bean.
                               LogUtils.d("brands" , "快递品牌信息" + "--brand--" + object.getString("brand") + "--brand_en--" + object.getString("brand_en") + "--phone--"+object.getString("phone")+"--cm_id--"+object.getString("cm_id"));
                               brands.add(brandBean);
                           }
                       }
                       // Runs even when data is null, so the emptied list is also reflected on
                       // screen.
                       adapter.notifyDataSetChanged();
                   }
               }))
        );

        mCompositeSubscription.add(subscription);
    }

    /**
     * 上传数据的dialog的弹框
     * @param brand 品牌名称
     * @param isOpen 是否已开通上传
     */
    private void showCollectTip(String brand,boolean isOpen,String brand_en,ChooseBrandBean bean){
        // Builds the tip dialog from dialog_store_tips; the message, title, button labels and
        // negative-button target all depend on isOpen.
        CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder();
        View contentView= LayoutInflater.from(this).inflate(R.layout.dialog_store_tips,null);
        TextView collection_title=contentView.findViewById(R.id.collection_title);
        CheckBox cb_collection_set_tip=contentView.findViewById(R.id.cb_collection_set_tip);
        // Each toggle writes straight to the opened or unopened flag for this brand code, the same
        // flags the row click reads, so a ticked box suppresses later dialogs for this brand and
        // state whichever button is then pressed.
        cb_collection_set_tip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isOpen){
                    UserUtils.saveOpenedTipChecked(brand_en,isChecked);
                }else {
                    UserUtils.saveUnopenedTipChecked(brand_en,isChecked);
                }
            }
        });


        // Default label, kept when waybill_type matches none of the cases below.
        String stroReception="仅入库";
        BrandSaveEntry brandSaveEntry= UserUtils.getBrandSaveEntry(brand_en);
        String waybill_type = brandSaveEntry.getWaybill_type();

        // Maps the brand's saved waybill_type to the label shown in red: "-1" gives 仅入库, "3" gives
        // 签收 when padtype is empty and 门店代收 otherwise, "5" gives 同步派件. Example: waybill_type "3"
        // with padtype "" yields 签收.
        switch (waybill_type){
            case "-1":
                stroReception="仅入库";
                break;
            case "3":
                stroReception="".equals(brandSaveEntry.getPadtype())?"签收":"门店代收";
                break;
            case "5":
                stroReception="同步派件";
                break;
        }

        // Html.fromHtml renders the font colour and line breaks; the opened text names the storage
        // mode that will be uploaded, the other text says the store-collection feature is not
        // enabled yet.
        collection_title.setText(Html.fromHtml(isOpen ? "将为"+brand+"进行<font color = '#ff0000'>"+stroReception+"</font>数据上传<br>如需修改请点击修改入库方式":
                "驿站可为"+brand+"做到门店代收(签收)<br><font color = '#ff0000'>尚未开通此功能</font>,是否添加<br><font>&nbsp;&nbsp;&nbsp;选择暂不设置,仅在库存里记录</font>"));

        // The positive button always continues to openNext, so the dialog informs the user but
        // never blocks storage.
        builder.setContentView(contentView)
                .setTitle(isOpen ? "入库方式确认" : "设置门店代收")
                .setPositiveButton(isOpen ? "继续入库" : "暂不设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openNext(bean);
                    }
                })
                .setNegativeButton(isOpen ? "前往设置" : "前往设置" , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // When the feature is opened, the user goes to StorageMethSetActivity to
                        // change the storage mode; otherwise a React Native page is opened for the
                        // brand.
                        if (isOpen){
                            startActivity(new Intent(ChooseBrandActivity.this, StorageMethSetActivity.class));
                        }else {
                            // The map passes the brand code to SignAndCollectionPage under the key
                            // "brand".
                            HashMap<String, String> mHashMap = new HashMap<>();
                            //当点击的是中通的时候
                            if ("zt".equals(brand_en)){
                                mHashMap.put("brand" , "zt");
                                ReactViewActivity.showRNView(ChooseBrandActivity.this , "SignAndCollectionPage" , mHashMap);
                            }else if("sto".equals(brand_en)){//当点击的是申通的时候

                                mHashMap.put("brand" , "sto");
                                ReactViewActivity.showRNView(ChooseBrandActivity.this , "SignAndCollectionPage" , mHashMap);
                            }else if("yt".equals(brand_en)){//当点击的是圆通的时候

                                mHashMap.put("brand" , "yt");
                                ReactViewActivity.showRNView(ChooseBrandActivity.this , "SignAndCollectionPage" , mHashMap);
                            }else if("yd".equals(brand_en)){//当点击的是韵达的时候

                                mHashMap.put("brand" , "yd");
                                ReactViewActivity.showRNView(ChooseBrandActivity.this , "SignAndCollectionPage" , mHashMap);
                            }else if("ht".equals(brand_en)){//当点击的是汇通的时候

                                mHashMap.put("brand" , "ht");
                                ReactViewActivity.showRNView(ChooseBrandActivity.this , "SignAndCollectionPage" , mHashMap);
                            }
                        }

                    }
                })
                .build(this)
                .show();
    }

    /**
     * Bound to iv_title_back1 through ChooseBrandActivity_ViewBinding; finishing here sets no
     * result, so a scan page caller receives RESULT_CANCELED.
     */
    @OnClick({R.id.iv_title_back1})
    public void onClick(View v) {
        switch (v.getId()) {
            //返回键
            case R.id.iv_title_back1:
                finish();
                break;
        }

    }

}
