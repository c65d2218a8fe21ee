/*
 * Runs the post station's home screen: onCreate fills an eight-tile grid, wires the title buttons
 * and contact icons, then starts three network requests (banner ads, a notice line, an update
 * check), of which the first two are kept in the base class's mCompositeSubscription. Taps are
 * routed by view id, by grid tile label, or by popup menu position to other activities or to
 * jumpToCommonWebView pages keyed by the logged-in user's ids. showDialog reuses one dialog
 * builder and picks each button's action from its text. The banner auto-turns and a system-dialogs
 * receiver is registered only between onResume and onPause, while EventBus stays registered from
 * onCreate to onDestroy so a type 1 event can close the screen.
 */
package com.syvetra.posthouse.business.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.blankj.utilcode.util.LogUtils;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.RegisterActivity;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.barcode.CustomerBarcodeActivity;
import com.syvetra.posthouse.business.activity.databacshow.DataBackShowActivity;
import com.syvetra.posthouse.business.activity.print.PrintPickCodeActivity;
import com.syvetra.posthouse.business.activity.search.SuperSearchActivity;
import com.syvetra.posthouse.business.activity.sendsms.SendSmsActivity;
import com.syvetra.posthouse.business.activity.smsrecords.SmsRecordsActivity;
import com.syvetra.posthouse.business.activity.storage.StorageOutCaptureActivity3;
import com.syvetra.posthouse.business.activity.storage.StorageScanActivity;
import com.syvetra.posthouse.business.activity.storage.StorageInScanActivity;
import com.syvetra.posthouse.business.activity.template.TemplateListActivity;
import com.syvetra.posthouse.business.entity.AdsBannerItem;
import com.syvetra.posthouse.business.entity.HomeItem;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.MessageEvent;
import com.syvetra.posthouse.business.entity.UpdateInfo;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.util.ImageLoader;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.util.update.UpdateChecker;
import com.syvetra.posthouse.view.CommonDialog;
import com.syvetra.posthouse.view.PopupMenu;
import com.syvetra.posthouse.wxapi.RechargeActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;
import rx.functions.Action1;

public class MainActivity extends RxRetrofitBaseActivity implements OnItemClickListener {

    @BindView(R.id.iv_title_more3)
    ImageView iv_title_more3;
    @BindView(R.id.iv_title_operate3)
    ImageView iv_title_operate3;
    @BindView(R.id.tv_title_desc3)
    TextView tv_title_desc3;
    @BindView(R.id.tv_customer_notify_descc)
    TextView tv_customer_notify_descc;
    @BindView(R.id.gv_home_item)
    GridView gv_home_item;
    @BindView(R.id.rl_home_scanning)
    RelativeLayout rl_home_scanning;
    @BindView(R.id.banner_top_ads)
    ConvenientBanner banner_top_ads;
    /**
     * Created lazily in showPopupMenu and set back to null when the menu is dismissed by the
     * toggle or by an item pick, so the next tap builds a fresh menu.
     */
    private PopupMenu popupMenu;
    private List<HomeItem> homeItems = new ArrayList<>();
    /**
     * Icons for the title-bar popup menu, paired by index with popupLabels; showPopupMenu loops
     * over this array's length, so popupLabels needs at least as many entries, and the position
     * passed to onItemSelect is this same index (0 to 5).
     */
    private int[] homeIconIds = {R.drawable.home_icon1, R.drawable.home_icon2, R.drawable.home_icon3, R.drawable.print_pickup_code, R.drawable.home_icon4, R.drawable.home_icon5};
    private String[] popupLabels = {"扫描数据", "快捷入库", "一键出库", "打取件码", "充值", "记账"};
    /**
     * Grid tile icons, paired by index with gridLabels in onCreate; the loop runs over this array,
     * so gridLabels needs at least as many entries.
     */
    private int[] gridIconIds = {R.drawable.home_message_template, R.drawable.home_message_record,
            R.drawable.home_inventory_control, R.drawable.home_datastatistics, R.drawable.home_inndate, R.drawable.home_teamwork, R.drawable.home_learning,
            R.drawable.home_helping};
    /**
     * These labels double as the case keys of the switch in setupGridListener, so renaming one
     * here without changing its case leaves that tile doing nothing on tap.
     */
    private String[] gridLabels = {"短信模板", "短信记录", "库存管理", "数据统计", "站点资料", "团队协作", "视频学习", "帮助说明"};
    private HomeItemAdapter homeItemAdapter;
    private LoginUserInfo loginUserInfo;
    private HomeKeyReceiver homeKeyReceiver;
    /**
     * Built on first use in showDialog and reused afterwards; each call overwrites title, message
     * and both buttons before a new dialog is created from it.
     */
    private CommonDialog.DialogBuilder dialogBuilder;
    /**
     * Filled by loadAds and read by the banner pages and by onItemClick, which index into it with
     * the banner position.
     */
    private List<AdsBannerItem> bannerItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tv_title_desc3.setText("示例包裹点");
        iv_title_more3.setImageResource(R.drawable.home_more);
        iv_title_more3.setVisibility(View.VISIBLE);
        iv_title_operate3.setImageResource(R.drawable.home_search);
        iv_title_operate3.setVisibility(View.VISIBLE);
        // Read once here; the grid and popup handlers later build web page addresses from its ids.
        loginUserInfo = UserUtils.getLoginUserInfo();
        // Builds one HomeItem per icon, e.g. index 2 pairs the inventory icon with "库存管理"; adapter
        // positions follow this order.
        for (int i = 0; i < gridIconIds.length; i++) {
            HomeItem homeItem = new HomeItem();
            homeItem.setDrawableId(gridIconIds[i]);
            homeItem.setName(gridLabels[i]);
            homeItems.add(homeItem);
        }
        homeItemAdapter = new HomeItemAdapter(this, homeItems);
        gv_home_item.setAdapter(homeItemAdapter);
        setupGridListener();
        // Long press opens the capture screen in pickup mode; returning true consumes the gesture,
        // so the plain click handler for the same view, which opens StorageScanActivity, does not
        // also fire.
        rl_home_scanning.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //长按进入取件出库
                Intent intent = new Intent(MainActivity.this, StorageOutCaptureActivity3.class);
                intent.putExtra("type", "pickup");
                startActivity(intent);
                return true;
            }
        });
        // Placeholder text that stays visible until loadNotice replaces it or hides the view.
        tv_customer_notify_descc.setText("扫面单发短信，点右上角加号充值");
        // The three requests are independent subscriptions; none waits for another, so their
        // callbacks may arrive in any order.
        loadAds();
        loadNotice();
        checkUpdate();
        // Registered for the whole activity lifetime and matched by the unregister in onDestroy,
        // so onEvent can close this screen even while it is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    protected boolean shouldShowActionBarBackIcon() {
        return false;
    }

    @OnClick({R.id.iv_title_more3, R.id.iv_title_operate3, R.id.rl_home_posting, R.id.rl_home_texting, R.id.rl_home_scanning, R.id.iv_contact_byqq, R.id.iv_contact_bywx, R.id.iv_contact_byphone})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_more3:
                //点击加号按钮
                showPopupMenu(view);
                break;
            case R.id.iv_title_operate3:
                //点击搜索按钮
                Intent searchIntent = new Intent(this, SuperSearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.rl_home_posting:
                Intent postingIntent = new Intent(this, CustomerBarcodeActivity.class);
                startActivity(postingIntent);
                break;
            case R.id.rl_home_texting:
                //发送短信，首次进入先弹出提示
                if (UserUtils.getSmsTipState() == 1) {
                    Intent textingIntent = new Intent(this, SendSmsActivity.class);
                    startActivity(textingIntent);
                } else {
                    showDialog("老板你好", "发短信不支持录单号\n如有需求，请到入库模式操作\n首次使用请先新建模板\n当前支持扫描录入，\n5分钟扫描300手机号，欢迎使用", "", "点个赞", "踩踩踩");
                    UserUtils.setSmsTipState(1);
                }
                break;
            case R.id.rl_home_scanning:
                Intent scanningIntent = new Intent(this, StorageScanActivity.class);
                startActivity(scanningIntent);
                break;
            case R.id.iv_contact_byqq:
                // The third argument is what the copy button places on the clipboard, so it has to
                // match the value shown in the message.
                showDialog("温馨提示", "驿站服务群：100000001\n请复制到QQ中加群", "100000001", "复制", "取消");
                break;
            case R.id.iv_contact_bywx:
                showDialog("温馨提示", "驿站产品经理微信：\ndemo_station/示例包裹点", "demo_station", "复制", "取消");
                break;
            case R.id.iv_contact_byphone:
                // An empty copy text is fine here because the "确定" button dials instead of
                // copying.
                showDialog("温馨提示", "8:00-18:00客服在线\n即将前去拨打电话", "", "确定", "取消");
                break;
        }
    }

    /**
     * 获取通知
     */
    private void loadNotice() {
        // A non-empty "ad" field replaces the placeholder text, while a null response or an empty
        // field hides the notice line entirely.
        Subscription subscription1 = new StorageApi().getNotice("").subscribe(newSubscriber(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject json) {
                if (json != null && !TextUtils.isEmpty(json.getString("ad"))) {
                    tv_customer_notify_descc.setText(json.getString("ad"));
                    tv_customer_notify_descc.setVisibility(View.VISIBLE);
                } else {
                    tv_customer_notify_descc.setVisibility(View.GONE);
                }
            }
        }));
        // Kept in the base activity's composite subscription rather than a local, so it shares
        // that collection's lifetime.
        mCompositeSubscription.add(subscription1);
    }

    private void setupGridListener() {
        gv_home_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks the tile up through the adapter and switches on its label; a label with no
                // case here falls through with no action.
                HomeItem item = (HomeItem) homeItemAdapter.getItem(position);
                switch (item.getName()) {
                    case "短信模板":
                        Intent intent = new Intent(MainActivity.this, TemplateListActivity.class);
                        intent.putExtra("from", "MainActivity");
                        startActivity(intent);
                        break;
                    case "短信记录":

                        Intent smsRecordsIntent = new Intent(MainActivity.this, SmsRecordsActivity.class);
                        startActivity(smsRecordsIntent);
                        break;
                    case "库存管理":

                        // The inventory, statistics, learning and help pages all take
                        // loginUserInfo's cm_id as the query value, so loginUserInfo must be
                        // non-null by the time a tile is tapped.
                        String inventoryControlUrl = "http://m.station.example/DakManage/waybill?dakId=" +
                                loginUserInfo.getCm_id();
                        jumpToCommonWebView("库存管理", inventoryControlUrl);
                        break;
                    case "数据统计":

                        String datastatisticsUrl = "http://m.station.example/DakManage/bill?dakId=" +
                                loginUserInfo.getCm_id();
                        jumpToCommonWebView("数据统计", datastatisticsUrl);
                        break;
                    case "站点资料":

                        Intent registerIntent = new Intent(MainActivity.this, RegisterActivity.class);
                        registerIntent.putExtra("from", "MainActivity");
                        startActivity(registerIntent);
                        break;
                    case "团队协作":

                        // Unlike the other web tiles, this page is keyed by the user's id rather
                        // than cm_id.
                        String teamworkUrl = "http://m.station.example/DakManage/manage?id=" +
                                loginUserInfo.getId();
                        jumpToCommonWebView("团队协作", teamworkUrl);
                        break;
                    case "视频学习":
                        String learningUrl = "http://m.station.example/DakManage/studyVideo?cm_id=" +
                                loginUserInfo.getCm_id();
                        jumpToCommonWebView("视频学习", learningUrl);
                        break;
                    case "帮助说明":

                        String helpingUrl = "http://m.station.example/DakManage/helpCenter?cm_id=" +
                                loginUserInfo.getCm_id();
                        jumpToCommonWebView("帮助说明", helpingUrl);
                        break;
                }
            }
        });
    }

    /**
     * Every dialog on this screen except the one-click outbound confirmation goes through here;
     * button behaviour is picked by comparing the button text, e.g. positiveText "复制" copies
     * copyText, "确定" dials, "点个赞" opens SendSmsActivity, and any other text only dismisses.
     */
    private void showDialog(String title, String msg, final String copyText, final String positiveText, final String negativeText) {
        // Because the builder is shared, every setter below runs on each call so that no text or
        // listener from a previous dialog carries into the next one.
        if (dialogBuilder == null) {
            dialogBuilder = new CommonDialog.DialogBuilder();
        }

        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage((CharSequence) msg);
        dialogBuilder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if ("复制".equals(positiveText)) {
                    // Uses the android.text.ClipboardManager type; setText replaces the
                    // clipboard's current content with copyText.
                    ClipboardManager clm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clm.setText(copyText);
                    showToast("复制成功！");
                } else if ("确定".equals(positiveText)) {
                    // Dials the fixed support number tied to the phone contact icon.
                    dialPhone("13000000000");
                } else if ("点个赞".equals(positiveText)) {
                    Intent textingIntent = new Intent(MainActivity.this, SendSmsActivity.class);
                    startActivity(textingIntent);
                }
            }
        });
        // Only the "踩踩踩" label carries an action, opening the same SMS screen as the positive
        // button; for "取消" the tap just closes the dialog.
        dialogBuilder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if ("踩踩踩".equals(negativeText)) {
                    Intent textingIntent = new Intent(MainActivity.this, SendSmsActivity.class);
                    startActivity(textingIntent);
                }
            }
        });
        dialogBuilder.create(this).show();
    }

    /**
     * 打电话
     */
    private void dialPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Toggles the menu: a showing menu is dismissed and dropped, an existing hidden one is shown
     * again, and when there is none one is built from the icon and label arrays and then shown.
     */
    private void showPopupMenu(View v) {
        if (popupMenu != null) {
            if (popupMenu.isShowing()) {
                popupMenu.dismiss();
                popupMenu = null;
            } else {
                popupMenu.show(v);
            }
        } else {
            // Each menu entry is a SparseArray holding one pair, keyed by the drawable id with the
            // label as value.
            List<SparseArray> data = new ArrayList<>();
            for (int i = 0; i < homeIconIds.length; i++) {
                SparseArray item = new SparseArray();
                item.put(homeIconIds[i], popupLabels[i]);
                data.add(item);
            }
            popupMenu = new PopupMenu(this, data, 0.4f, true, 4097);
            popupMenu.setOnItemSelectListener(new PopupMenu.OnItemSelectListener() {

                @Override
                public void onItemSelect(int position) {
                    // Dismisses and clears the menu before navigating, so coming back to this
                    // screen finds no open menu and the next tap rebuilds it.
                    if (popupMenu != null && popupMenu.isShowing()) {
                        popupMenu.dismiss();
                        popupMenu = null;
                    }
                    // Positions follow the homeIconIds/popupLabels order: 0 DataBackShowActivity,
                    // 1 StorageInScanActivity with a from marker, 2 outbound-all after
                    // confirmation, 3 PrintPickCodeActivity, 4 RechargeActivity, 5 the bookkeeping
                    // web page keyed by cm_id.
                    switch (position) {
                        case 0:
                            startActivity(new Intent(MainActivity.this, DataBackShowActivity.class));
                            break;
                        case 1:
                            Intent shortScanIntent = new Intent(MainActivity.this, StorageInScanActivity.class);
                            shortScanIntent.putExtra("from", "MainActivity");
                            startActivity(shortScanIntent);
                            break;
                        case 2:
                            confirmOutbound();
                            break;
                        case 3:
                            Intent printIntent = new Intent(MainActivity.this, PrintPickCodeActivity.class);
                            startActivity(printIntent);
                            break;
                        case 4:

                            Intent rechargeIntent = new Intent(MainActivity.this, RechargeActivity.class);
                            startActivity(rechargeIntent);
                            break;
                        case 5:
                            String recordUrl = "http://m.station.example/DakManage/account?dakId=" + loginUserInfo.getCm_id();
                            jumpToCommonWebView("记一笔", recordUrl);
                            break;
                    }
                }
            });
            popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Clears the field only if the menu still reports showing when this callback
                    // runs; otherwise the instance is kept and shown again by the next
                    // showPopupMenu call.
                    if (popupMenu != null && popupMenu.isShowing()) {
                        popupMenu.dismiss();
                        popupMenu = null;
                    }
                }
            });
            popupMenu.show(v);
        }
    }

    /**
     * Asks for confirmation first; only the positive button triggers outboundAll, and the negative
     * button just closes the dialog.
     */
    private void confirmOutbound() {
        new CommonDialog.DialogBuilder().setTitle("一键出库").setMessage((CharSequence) "确定将滞留件全部出库？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                outboundAll();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create(this).show();
    }

    private void outboundAll() {
        // Shows progress, then requests outbound of all held parcels; the result callback only
        // shows a success toast and does not read the JSON body.
        showProgressDialog("正在出库...");
        Subscription subscription = new StorageApi().outboundAll().subscribe(newSubscriber(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject json) {
                showToast("所有滞留件已成功出库！");
            }
        }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * 获取广告
     */
    private void loadAds() {
        // Each non-null element becomes an AdsBannerItem with its img and link strings; the banner
        // is set up only if bannerItems ends up non-empty, so a null or empty response leaves the
        // banner without pages.
        Subscription subscription = new StorageApi().getBannerAds().subscribe(newSubscriber(new Action1<JSONArray>() {
            @Override
            public void call(JSONArray jsonArray) {
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        if (jsonArray != null && jsonArray.getJSONObject(i) != null) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            AdsBannerItem adsBannerItem = new AdsBannerItem();
                            adsBannerItem.setImg(jsonObject.getString("img"));
                            adsBannerItem.setLink(jsonObject.getString("link"));
                            // Items are appended in response order, so banner page positions and
                            // the index seen by onItemClick line up with the array.
                            bannerItems.add(adsBannerItem);
                        }
                    }
                    if (bannerItems.size() > 0) {
                        setupBanner();
                    }
                }
            }
        }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * 初始化广告视图
     */
    private void setupBanner() {
        // Hands bannerItems to the banner with a holder factory; each page gets its own
        // BannerViewHolder, clicks route to this activity's onItemClick, and manual swiping is
        // enabled.
        banner_top_ads.setPages(new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new BannerViewHolder();
                    }
                }, bannerItems)
                .setOnItemClickListener(this)
                .setManualPageable(true);
    }

    @Override
    public void onItemClick(int index) {
        String url = bannerItems.get(index).getLink();
        if (TextUtils.isEmpty(url)) {
            showToast("网址获取失败");
        } else {
            jumpToCommonWebView("", url);
        }
    }

    /**
     * createView runs before UpdateUI and stores the ImageView that UpdateUI fills, so each holder
     * works with the one view it created.
     */
    public class BannerViewHolder implements Holder<AdsBannerItem> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        /**
         * Loads the item's img address into the stored view through mContext, the activity's
         * context field, rather than the context argument.
         */
        @Override
        public void UpdateUI(Context context, int position, AdsBannerItem data) {
            //数据绑定
            ImageLoader.loadImage(mContext, data.getImg(), imageView);
        }
    }

    /**
     * 检查版本更新
     */
    private void checkUpdate() {

        // Passes the application instance and true to UpdateChecker; unlike the other requests,
        // this subscription is not added to mCompositeSubscription.
        UpdateChecker.check(PostHouseApplication.getInstance(), true, newSubscriber(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject resultObject) {

                UpdateInfo updateInfo = new UpdateInfo();
                // isPatch decides the outcome: 0 means nothing happens, any other value opens
                // UpdateDialogActivity with the filled UpdateInfo, which putExtra carries as a
                // Serializable or Parcelable extra.
                int isPatch = resultObject.getInteger("isPatch");
                updateInfo.setIsPatch(isPatch);
                updateInfo.setUrl(resultObject.getString("url"));
                updateInfo.setApkMD5(resultObject.getString("apkMD5"));
                updateInfo.setContent(resultObject.getString("content"));
                if (isPatch != 0) {
                    Intent updateIntent = new Intent(MainActivity.this, UpdateDialogActivity.class);
                    updateIntent.putExtra("updateInfo", updateInfo);
                    startActivity(updateIntent);
                }
            }
        }));
    }

    /**
     * EventBus subscriber; only type 1 has an effect, finishing this screen, and other types are
     * ignored.
     */
    @Subscribe
    public void onEvent(MessageEvent event) {
        switch (event.type) {
            case 1:
                finish();
                break;
        }
    }

    /**
     * Banner pages turn every 3000 ms while the screen is in front; onPause stops the turning, and
     * the home-key receiver follows the same resume/pause pairing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        banner_top_ads.startTurning(3000);
        registerHomeKeyReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        banner_top_ads.stopTurning();
        unregisterHomeKeyReceiver();
    }

    /**
     * 注册HOME键监听
     */
    private void registerHomeKeyReceiver() {
        // A new receiver is created on each resume and registered for the close-system-dialogs
        // broadcast; onPause unregisters it, so registrations stay balanced.
        homeKeyReceiver = new HomeKeyReceiver();
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, homeFilter);
    }

    /**
     * 取消注册HOME键监听
     */
    private void unregisterHomeKeyReceiver() {
        if (null != homeKeyReceiver) {
            unregisterReceiver(homeKeyReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reacts to the system broadcast sent when system dialogs close, using its "reason" extra;
     * only the "homekey" and "assist" reasons cause any action.
     */
    class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                //监听home键
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    LogUtils.i("tag", "进入后台...");
                    // moveTaskToBack(true) sends the whole task to the background without
                    // finishing this activity, so it resumes in place later.
                    moveTaskToBack(true);
                } else if ("assist".equals(reason)) {
                    LogUtils.i("tag", "进入后台...");
                    moveTaskToBack(true);
                }
            }
        }
    }
}
