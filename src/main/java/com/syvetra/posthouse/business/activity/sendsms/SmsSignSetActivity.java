/*
 * Screen where the user picks the SMS signature. It reads the stored signature and auto-match flag
 * through UserUtils, then fills four lists: top signatures from the server, server signatures
 * grouped by index letter, a locally stored history of used signatures, and the user's own custom
 * signatures kept on the server. Picking an entry from any list stores it as the current
 * signature, turns auto-match off in storage and finishes the activity; picks from the top and
 * grouped lists are also added to the history. The history is one '#'-separated string in which
 * deleted entries are overwritten by the marker '!' rather than removed, and every reader skips
 * those markers.
 */
package com.syvetra.posthouse.business.activity.sendsms;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.sendsms.adapter.SmsSignCustomAdapter;
import com.syvetra.posthouse.business.activity.sendsms.adapter.SmsSignTopAdapter;
import com.syvetra.posthouse.business.activity.sendsms.adapter.SmsSignUsedAdapter;
import com.syvetra.posthouse.business.activity.sendsms.adapter.SmsSignSectionAdapter;
import com.syvetra.posthouse.business.activity.sendsms.bean.SmsSign;
import com.syvetra.posthouse.business.activity.sendsms.bean.SmsSignItem;
import com.syvetra.posthouse.business.activity.sendsms.recycleviewnavi.CustumIndexBar;
import com.syvetra.posthouse.business.activity.sendsms.recycleviewnavi.SmsSignSectionDecoration;
import com.syvetra.posthouse.business.activity.sendsms.recycleviewnavi.SmsSignDividerDecoration;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.view.CommonDialog;
import com.syvetra.posthouse.view.SpaceItemDecoration;
import com.valtetor.kdn.bleprinter.util.CmIdCodec;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 短信签名设置界面
 */
public class SmsSignSetActivity extends RxRetrofitBaseActivity {

    public static final String TAG = "SmsSignSetActivity";
    @BindView(R.id.iv_title_back1)
    ImageView ivTitleBack1;
    @BindView(R.id.tv_title_desc1)
    TextView tvTitleDesc1;
    @BindView(R.id.tv_title_more1)
    TextView tvTitleMore1;
    @BindView(R.id.top_sms_sign_recycleview)
    RecyclerView top_sms_sign_recycleview;
    @BindView(R.id.iv_sms_sign_auto)
    ImageView iv_sms_sign_auto;
    @BindView(R.id.custom_sms_sign_recycleview)
    RecyclerView custom_sms_sign_recycleview;
    @BindView(R.id.tv_sms_sign_auto_status)
    TextView tv_sms_sign_auto_status;
    @BindView(R.id.sign_prompt)
    LinearLayout signPrompt;
    @BindView(R.id.used_sms_sign_title)
    TextView used_sms_sign_title;
    @BindView(R.id.used_sms_sign_recycleview)
    RecyclerView used_sms_sign_recycleview;
    @BindView(R.id.sms_sign_recycleview)
    RecyclerView sms_sign_recycleview; //分类签名列表集合
    @BindView(R.id.sms_sign_custumIndexBar)
    CustumIndexBar sms_sign_custumIndexBar; //字母索引栏
    @BindView(R.id.sms_sign)
    TextView sms_sign;//当前选中的短信签名
    /**
     * Parsed from the stored history string with the '!' markers left out; rebuilt on every
     * loadUsedSigns call.
     */
    private List<String> usedSigns; //用户使用过的短信签名集合
    /**
     * One list shared by the section adapter, the section decoration and the index bar, so all
     * three see the same items in the same order.
     */
    private List<SmsSignItem> smsSigns;
    private SmsSignSectionDecoration sectionDecoration;//分组Decoration
    /**
     * 保存点击过的短信签名内容
     */
    private StringBuilder signBuilder;
    private SmsSignUsedAdapter usedAdapter;
    /**
     * Filled only in loadCommonSigns by appending each letter group in indexLetters order; nothing
     * clears it, so it relies on that load running once per activity.
     */
    private List<String> commonSigns = new ArrayList<>();
    private SmsSignCustomAdapter customAdapter;
    /**
     * The order of this array sets the group order of the grouped list: '#' first, then A to Z.
     * Response keys not in it are ignored.
     */
    String[] indexLetters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * Filled by loadCustomSigns; it backs customAdapter and the span lookup, and its size drives
     * the six-signature limit check.
     */
    private List<SmsSign> customSigns = new ArrayList<>();
    /**
     * Loaded in onCreate and flipped by the toggle; resetAutoStatus changes only the stored flag,
     * not this field.
     */
    private boolean autoMatch = false; //设置自动匹配状态


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_sign_set);
        tvTitleMore1.setVisibility(View.GONE);
        tvTitleDesc1.setText("短信签名设置");

        customAdapter = new SmsSignCustomAdapter(customSigns);
        custom_sms_sign_recycleview.setAdapter(customAdapter);
        custom_sms_sign_recycleview.setNestedScrollingEnabled(false);
        // Twelve columns, so a span of 3 fits four signatures per row, 4 fits three and 6 fits
        // two.
        GridLayoutManager manager = new GridLayoutManager(mContext, 12);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = 1;
                if (position < customSigns.size() && customSigns.get(position) != null) {
                    SmsSign smsSign = customSigns.get(position);
                    // The span is chosen from the length of the converted text, not the raw sign
                    // string.
                    String signText = CmIdCodec.convert(smsSign.getSign());
                    // Signatures still under review or rejected get three extra characters of
                    // room, so their width includes the status shown beside them; for example, 6
                    // characters in state "apply" count as 9.
                    int signLength = ("apply".equals(smsSign.getState()) || "reject".equals(smsSign.getState())) ? signText.length() + 3 : signText.length();
                    // Worked case: length 9 is not below 8 but is below 12, so the span is 4; 12
                    // or more gives 6; fewer than 8 gives 3.
                    spanSize = signLength < 8 ? 3 : signLength < 12 ? 4 : 6;
                }
                return spanSize;
            }
        });
        custom_sms_sign_recycleview.setLayoutManager(manager);
        custom_sms_sign_recycleview.addItemDecoration(new SpaceItemDecoration(ConvertUtils.dp2px(5f), ConvertUtils.dp2px(3f)));
        customAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SmsSign sign;
                switch (view.getId()) {
                    case R.id.item_custom_sms_sign:
                        if (position < customSigns.size() && customSigns.get(position) != null) {
                            sign = customSigns.get(position);
                            // Only an approved signature with text can be chosen; tapping one in
                            // any other state does nothing.
                            if (!TextUtils.isEmpty(sign.getSign()) && "approved".equals(sign.getState())) {
                                resetAutoStatus();
                                UserUtils.setSmsSign(sign.getSign());
                                sms_sign.setText(sign.getSign());
                                finish();
                            }
                        }
                        break;
                    case R.id.iv_custom_sms_sign_delete:
                        if (position < customSigns.size() && customSigns.get(position) != null) {
                            // The list is not changed here; it is rebuilt by deleteCustomSign
                            // after the server confirms the deletion.
                            deleteCustomSign(customSigns.get(position).getSsid());
                        }
                        break;
                }
            }
        });

        // The stored signature is read before applySignName runs, because that call writes a value
        // back to storage.
        String sign = UserUtils.getSmsSign(); //获取短信签名内容
        autoMatch = UserUtils.isSmsSignAutoMatch(); //获取自动匹配状态
        // Writes the stored values back: with auto-match on, the auto-match label replaces the
        // stored signature, and an empty one becomes the fallback name.
        applySignName(sign);
        // The three loads run independently; the two network ones fill their lists whenever their
        // responses arrive.
        loadCommonSigns();
        loadUsedSigns(); //加载历史短信签名使用记录
        loadCustomSigns(); //加载自定义短信签名
    }

    //加载历史短信签名使用记录
    private void loadUsedSigns() {
        String sign = UserUtils.getUsedSmsSigns();
        LogUtils.d(TAG, "------当前缓存短信签名数据源-------" + sign);
        // With no stored history the title and list keep their layout visibility. A history
        // holding only '!' markers is non-empty, so both are shown with an empty list.
        if (!TextUtils.isEmpty(sign)) {
            used_sms_sign_title.setVisibility(View.VISIBLE);
            used_sms_sign_recycleview.setVisibility(View.VISIBLE);
            usedSigns = new ArrayList<>();
            String[] split = sign.split("#");
            for (int i = 0; i < split.length; i++) {
                String entry = split[i];
                // '!' marks an entry deleted by deleteUsedSign and is skipped so it never shows up
                // as a signature.
                if (!entry.equals("!")) {
                    usedSigns.add(entry);
                }
            }
            showUsedSigns(usedSigns);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back stores an empty signature only when the stored one is already empty, then
            // closes without saving anything else.
            String currentSign = UserUtils.getSmsSign();
            if (TextUtils.isEmpty(currentSign)) {
                UserUtils.setSmsSign("");
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //显示用户曾经使用过的短信签名
    private void showUsedSigns(List<String> usedSigns) {
        // A new adapter is built on each call, so any listener set on an earlier adapter is
        // dropped with it.
        usedAdapter = new SmsSignUsedAdapter(usedSigns);
        used_sms_sign_recycleview.setAdapter(usedAdapter);
        used_sms_sign_recycleview.setNestedScrollingEnabled(false);
        usedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The name is read from the adapter's data at the tapped position, so it matches
                // the row that was drawn.
                String smsSignName = usedAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.item_sms_sign: //点击某条短信签名
                        resetAutoStatus();
                        UserUtils.setSmsSign(smsSignName); //缓存当前选择的短信签名
                        sms_sign.setText(smsSignName);
                        finish();
                        break;
                    case R.id.sms_sign_delete: //删除某条短信签名
                        deleteUsedSign(smsSignName, position);
                        LogUtils.d(TAG, "------删除短信签名-----" + smsSignName);
                        break;
                }
            }
        });
    }

    /**
     * @param value    短信签名的内容
     * @param position 位置
     */
    private void deleteUsedSign(String value, int position) {
        String storedSigns = UserUtils.getUsedSmsSigns();
        LogUtils.d(TAG, "-----删除短信签名前缓存数据-------" + storedSigns + "----删除的短信签名----" + value);
        // 只替换完整的签名条目，避免误改包含该内容的其他签名
        String replace = ("#" + storedSigns).replace("#" + value + "#", "#!#").substring(1);
        UserUtils.setUsedSmsSigns(replace);
        LogUtils.d(TAG, "-----删除短信签名后缓存数据-------" + UserUtils.getUsedSmsSigns() + "---删除后保存的短信签名数据---" + replace);
        // The row leaves the visible list right away, while the stored string keeps a '!' marker
        // in its place.
        usedAdapter.getData().remove(position);
        usedAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.iv_title_back1, R.id.sign_prompt, R.id.custom_sms_sign_add, R.id.iv_sms_sign_auto})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back1:
                exitSignSet();// 退出短信签名设置界面
                break;
            case R.id.sign_prompt:
                signPrompt.setVisibility(View.GONE);
                break;
            case R.id.iv_sms_sign_auto:
                // Turning auto-match off passes an empty name, so the current signature resets to
                // the fallback name rather than the one used before.
                autoMatch = !autoMatch;
                applySignName("");
                break;
            case R.id.custom_sms_sign_add:
                // The count is from the last loaded server list, so the limit of six is checked
                // against what was last fetched.
                if (customSigns.size() >= 6) {
                    showSignLimitDialog();
                } else {
                    showAddSignDialog();
                }
                break;
        }
    }

    //更新自动匹配
    private void applySignName(String sms) {
        UserUtils.setSmsSignAutoMatch(this.autoMatch);
        // Priority: the auto-match label when the flag is on, else the given name, else the
        // fallback name when the name is empty; the text view gets the same value.
        UserUtils.setSmsSign(this.autoMatch ? "自动匹配" : TextUtils.isEmpty(sms) ? "示例门店" : sms);
        iv_sms_sign_auto.setImageResource(this.autoMatch ? R.drawable.icon_btn_on : R.drawable.icon_btn_off);
        sms_sign.setText(this.autoMatch ? "自动匹配" : TextUtils.isEmpty(sms) ? "示例门店" : sms);
        tv_sms_sign_auto_status.setText(this.autoMatch ? "已打开" : "已关闭");
    }

    /**
     * Changes the stored flag and label but not the autoMatch field or the toggle icon; every
     * caller finishes the activity right after, so the screen is never shown in that state.
     */
    private void resetAutoStatus() {
        UserUtils.setSmsSignAutoMatch(false);
        tv_sms_sign_auto_status.setText("已关闭");
    }

    private void showAddSignDialog() {
        SpannableStringBuilder ssb = new SpanUtils()
                .append("运营商规定：\n").setFontSize(ConvertUtils.sp2px(13f)).setForegroundColor(ContextCompat.getColor(mContext, R.color.gray_2))
                .append("每个用户最多可储存6个自定义签名\n签名审核需向运营商支付2元\n自定义签名短信价格5分每条").setFontSize(ConvertUtils.sp2px(13f)).setForegroundColor(ContextCompat.getColor(mContext, R.color.gray_3))
                .create();
        final CommonDialog.DialogBuilder dialogBuilder = new CommonDialog.DialogBuilder();
        final View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_input_desc_dialog, null);
        final EditText editText = rootView.findViewById(R.id.et_input_desc_dialog);
        final TextView textView = rootView.findViewById(R.id.tv_input_desc_dialog);
        editText.setHint("最多输入8个字");
        textView.setText(ssb);
        dialogBuilder.setCancelable(false)
                .setTitle("输入签名")
                .setContentView(rootView)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before validation, so empty input gives only a toast
                        // and the user must reopen the dialog.
                        dialog.dismiss();
                        if (TextUtils.isEmpty(editText.getText().toString())) {
                            showToast("请输入自定义签名！");
                        } else {
                            saveCustomSign(editText.getText().toString());
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create(SmsSignSetActivity.this).show();
    }

    private void showSignLimitDialog() {
        final CommonDialog.DialogBuilder dialogBuilder = new CommonDialog.DialogBuilder();
        dialogBuilder.setTitle("数量超过上限")
                .setGravity(Gravity.LEFT)
                .setMessage("运营商规定：\n每个用户最多储存6个自定义签名，\n请删除一个再重新添加")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create(this)
                .show();
    }

    //发起网络请求新增短信签名
    private void saveCustomSign(String sign) {
        // The response body is not read; success only triggers a reload, which brings back the new
        // signature with the review state the server gives it.
        Subscription subscription = new StorageApi().addSmsSign(sign, "yz")
                .subscribe(newSubscriber(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        handleSignResponse(jsonObject);
                    }

                    public void handleSignResponse(JSONObject jsonObject) {
                        loadCustomSigns();
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    private void deleteCustomSign(String ssid) {
        // Deletion is by server id, not by text, so two custom signatures with the same text are
        // removed one at a time.
        Subscription subscription = new StorageApi().deleteSmsSign(ssid)
                .subscribe(newSubscriber(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        handleSignResponse(jsonObject);
                    }

                    public void handleSignResponse(JSONObject jsonObject) {
                        loadCustomSigns();
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    private void loadCustomSigns() {
        // Runs on create and after each add or delete, replacing the whole list with the server's
        // current one.
        Subscription subscription = new StorageApi().getCustomSmsSigns("")
                .subscribe(newSubscriber(new Action1<JSONArray>() {
                    @Override
                    public void call(JSONArray jsonArray) {
                        handleSigns(jsonArray);
                    }

                    public void handleSigns(JSONArray jsonArray) {
                        // A null response leaves customSigns as it was. The list is cleared and
                        // refilled whenever an array comes back, even an empty one.
                        if (jsonArray != null) {
                            customSigns.clear();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject != null) {
                                    SmsSign sign = new SmsSign();
                                    sign.setSsid(jsonObject.getString("ssid"));
                                    sign.setSign(jsonObject.getString("sign"));
                                    sign.setState(jsonObject.getString("state"));
                                    sign.setCreate_time(jsonObject.getString("create_time"));
                                    sign.setApprove_time(jsonObject.getString("approve_time"));
                                    customSigns.add(sign);
                                }
                            }
                            customAdapter.notifyDataSetChanged();
                        }
                        // Runs even when the response is null, so the grid is hidden whenever the
                        // kept list is empty.
                        custom_sms_sign_recycleview.setVisibility(customSigns.size() > 0 ? View.VISIBLE : View.GONE);
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    //退出短信签名设置界面
    private void exitSignSet() {
        // Both branches finish; the only difference is that an empty signature is stored again as
        // empty before closing.
        String currentSign = UserUtils.getSmsSign();
        if (TextUtils.isEmpty(currentSign)) {
            UserUtils.setSmsSign("");
            finish();
        } else {
            finish();
        }
    }

    /**
     * @加载常用短信签名
     */
    private void loadCommonSigns() {
        Subscription subscription = new StorageApi().getCommonSmsSigns("courier")
                .subscribe(newSubscriber(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        handleCommonSigns(jsonObject);
                    }

                    public void handleCommonSigns(JSONObject jsonObject) {
                        // Writing the JSON array out and parsing it back gives a plain
                        // List<String> for the adapter.
                        List<String> top = JSONObject.parseArray(JSONObject.toJSONString(jsonObject.getJSONArray("common_sms_sign"),
                                SerializerFeature.WriteClassName), String.class);
                        JSONObject bottom = jsonObject.getJSONObject("sms_sign");
                        // Groups are read only for the letters in indexLetters and appended in
                        // that order, giving a flat list sorted by group for the section
                        // decoration and index bar.
                        for (String indexLetter : indexLetters) {
                            if (bottom.containsKey(indexLetter)) {
                                List<String> list = JSONObject.parseArray(JSONObject.toJSONString(bottom.getJSONArray(indexLetter),
                                        SerializerFeature.WriteClassName), String.class);
                                commonSigns.addAll(list);
                            }
                        }

                        // Each list is shown only when it has entries, so an empty response leaves
                        // that view without an adapter.
                        if (null != top && top.size() > 0) {
                            showTopSigns(top);//显示顶部签名
                        }

                        if (null != commonSigns && commonSigns.size() > 0) {
                            showIndexedSigns(commonSigns);//显示分组签名
                        }
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * @显示分组的签名
     */
    private void showIndexedSigns(List<String> datas) {
        smsSigns = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            String name = datas.get(i);
            // Each name is wrapped with the flag false; the grouping itself is done by the
            // decoration and index bar from this list.
            smsSigns.add(new SmsSignItem(name, false));
        }
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        sms_sign_recycleview.setLayoutManager(manager);
        SmsSignSectionAdapter sectionAdapter = new SmsSignSectionAdapter(this, smsSigns);
        sms_sign_recycleview.setAdapter(sectionAdapter);
        sms_sign_recycleview.setNestedScrollingEnabled(false);
        // Added on each call; since the common signatures load once, only one section decoration
        // and one divider are attached.
        sectionDecoration = new SmsSignSectionDecoration(this, smsSigns);
        sms_sign_recycleview.addItemDecoration(sectionDecoration);
        //添加分割线
        sms_sign_recycleview.addItemDecoration(new SmsSignDividerDecoration(this, DividerItemDecoration.VERTICAL));
        // The index bar gets the same layout manager as the list so a letter tap can scroll it,
        // and the same item list so its letters match the groups.
        sms_sign_custumIndexBar.setRealIndex(false).setLayoutManager(manager);
        sms_sign_custumIndexBar.setSourceData(smsSigns).invalidate();
        sectionAdapter.setOnSignSelectListener(new SmsSignSectionAdapter.OnSignSelectListener() {

            @Override
            public void onSignSelect(String smsSignName) {
                resetAutoStatus();
                UserUtils.setSmsSign(smsSignName); //缓存当前选择的短信签名
                LogUtils.d(TAG, "---当前选中分类签名---smsSignName---" + smsSignName);
                // A pick from the grouped list is also written into the used-signature history
                // before the activity closes.
                saveSelectedSign(smsSignName);
                showToast("更新短信签名成功");
                finish();
            }
        });
    }

    /**
     * @param data 显示在顶部的签名
     */
    private void showTopSigns(List<String> data) {
        final SmsSignTopAdapter topAdapter = new SmsSignTopAdapter(data);
        top_sms_sign_recycleview.setAdapter(topAdapter);
        top_sms_sign_recycleview.setNestedScrollingEnabled(false);
        topAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                resetAutoStatus();
                // The name comes from the adapter's data at the tapped position; like a grouped
                // pick, it is stored, added to the history and the activity closes.
                String addSmsSignName = topAdapter.getData().get(position);
                UserUtils.setSmsSign(addSmsSignName); //缓存当前选择的短信签名
                showToast("更新短信签名成功");
                LogUtils.d(TAG, "---当前选中分类签名---addSmsSiginName---" + addSmsSignName);
                saveSelectedSign(addSmsSignName);
                finish();
            }
        });
    }

    /**
     * @param smsSignName 保存这次点击具体的短信签名
     */
    private void saveSelectedSign(String smsSignName) {
        LogUtils.d(TAG, "------当前选择短信签名-------" + smsSignName);
        // Rebuilt from the stored string on each call, so it never carries entries from an earlier
        // pick.
        signBuilder = new StringBuilder();
        String sign = UserUtils.getUsedSmsSigns();
        if (!TextUtils.isEmpty(sign)) {
            signBuilder.append(sign);
            LogUtils.d(TAG, "--------拼接完当前已经缓存的短信签名数据源后--------" + signBuilder);
        }
        //遍历历史签名列表判断要添加的短信签名是否已经存在
        if (!containsSign(sign, smsSignName)) { //当要添加的短信签名不重复
            // Each entry ends with '#'. Example: stored "A#" plus a pick of "B" gives "A#B#";
            // picking "A" again leaves "A#" unchanged.
            signBuilder.append(smsSignName).append("#");
            LogUtils.d(TAG, "---------添加不重复的短信签名数据后此时的短信签名缓存数据源--------" + signBuilder.toString());
            UserUtils.setUsedSmsSigns(signBuilder.toString());
        }
        // Reloads the history list from storage; the caller finishes the activity straight after.
        this.loadUsedSigns(); //加载历史短信签名使用记录
    }

    private boolean containsSign(String sign, String smsSignName) {
        boolean flag = false;
        // split drops trailing empty strings, so "A#!#B#" gives "A", "!" and "B", and an empty
        // history gives one empty entry that matches no non-empty name.
        String[] split = sign.split("#");
        for (int i = 0; i < split.length; i++) {
            String entry = split[i];
            if (!entry.equals("!")) {
                // Exact, case-sensitive match on a whole entry, so a name that is only part of a
                // stored entry does not count as present.
                if (smsSignName.equals(entry)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
}
