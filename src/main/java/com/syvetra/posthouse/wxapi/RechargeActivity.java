/*
 * Lets a user top up an account balance through WeChat Pay. onCreate reads the logged-in user,
 * disables and greys the submit button for sub-accounts, starts loadAccountInfo to fill in the
 * balance and SMS count, and limits the amount field to two decimal places. Preset buttons write a
 * fixed amount into the field and restyle the four presets. The submit button checks the field,
 * asks StorageApi for a recharge order and passes the returned parameters to the WeChat SDK as a
 * PayReq. The balance loaded into money is sent on to DealRecordActivity when the records icon is
 * tapped.
 */
package com.syvetra.posthouse.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.util.UserUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rx.Subscription;
import rx.functions.Action1;

public class RechargeActivity extends RxRetrofitBaseActivity {

    @BindView(R.id.tv_money_amount)
    TextView tv_money_amount;
    @BindView(R.id.tv_sms_amount)
    TextView tv_sms_amount;
    @BindView(R.id.et_money_amount)
    EditText et_money_amount;
    @BindView(R.id.btn_10)
    Button btn_10;
    @BindView(R.id.btn_20)
    Button btn_20;
    @BindView(R.id.btn_50)
    Button btn_50;
    @BindView(R.id.btn_100)
    Button btn_100;
    @BindView(R.id.btn_next)
    Button btn_next;
    @BindView(R.id.ll_pay)
    LinearLayout ll_pay;
    //子账号提示
    @BindView(R.id.sub_accunt_prompt)
    TextView sub_accunt_prompt;

    private LoginUserInfo userInfo;
    private Context context;
    /**
     * Holds the balance text from the last account info response. It stays null until that
     * response arrives and is then passed on as the "money" extra.
     */
    private String money;

    /**
     * This is recreated on every non-null order response, using the appId that response carries.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_activity);
        context = this;
        userInfo = UserUtils.getLoginUserInfo();
        // This only shows a toast; setup continues, and the checks below treat a null user as not
        // being a sub-account.
        if (userInfo == null) {
            showToast("登录信息获取失败，请重新登录！");
        }
        // An Is_slave value of "1" marks a sub-account: submit becomes unclickable and gray, and
        // the prompt is shown. Any other value, or a null user, leaves submit green and the prompt
        // hidden.
        btn_next.setClickable(!"1".equals(userInfo == null ? "" : userInfo.getIs_slave()));
        if ("1".equals(userInfo == null ? "" : userInfo.getIs_slave())){
            sub_accunt_prompt.setVisibility(View.VISIBLE);
            sub_accunt_prompt.setText("请联系主账户充值");
        }else {
            sub_accunt_prompt.setVisibility(View.GONE);
        }
        btn_next.setBackgroundResource("1".equals(userInfo == null ? "" : userInfo.getIs_slave()) ? R.drawable.shape_button_gray : R.drawable.shape_button_green);
        // Starts the balance request; money stays null until it returns.
        loadAccountInfo();

        et_money_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Cuts the fraction to two digits by removing the character at the third decimal
            // place. Editing s inside afterTextChanged calls this watcher again, so a longer
            // fraction loses one character per pass: "1.2345" becomes "1.235" and then "1.23".
            // When there is no dot, or the dot is at index 0, the method returns early, so ".123"
            // stays as typed.
            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
    }

    private void loadAccountInfo() {
        Subscription subscription = new StorageApi().getAccountInfo(UserUtils.getUserId())
                .subscribe(newSubscriber(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        // A null response leaves both views and money unchanged.
                        if (jsonObject != null){
                            money = jsonObject.getString("money");
                            String sms_cnt = jsonObject.getString("sms_cnt");
                            String sms_unit_price = jsonObject.getString("sms_unit_price");
                            tv_money_amount.setText(money);
                            // An empty or missing count is shown as 0.
                            tv_sms_amount.setText("可发送短信" + (TextUtils.isEmpty(sms_cnt) ? 0 : sms_cnt) + "条");
                        }
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * et_money_amount and ll_pay are bound here but have no case below, so their clicks reach
     * default and do nothing.
     */
    @OnClick({R.id.iv_title_back, R.id.et_money_amount, R.id.btn_10, R.id.btn_20, R.id.btn_50, R.id.btn_100, R.id.btn_next,
            R.id.ll_pay, R.id.iv_title_operate3})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_title_back://返回
                finish();
                break;
            case R.id.iv_title_operate3://交易记录
                intent = new Intent(context, DealRecordActivity.class);
                // This passes the money field from loadAccountInfo, not the amount typed in the
                // edit box. If the account response has not arrived yet, the extra is null.
                intent.putExtra("money", money);
                startActivity(intent);
                break;
            case R.id.btn_10:
                // Setting the text triggers the decimal watcher, which leaves a two-decimal value
                // unchanged.
                et_money_amount.setText("10.00");
                highlightAmountButton(btn_10, 10);
                break;
            case R.id.btn_20:
                et_money_amount.setText("20.00");
                highlightAmountButton(btn_20, 20);
                break;
            case R.id.btn_50:
                et_money_amount.setText("50.00");
                highlightAmountButton(btn_50, 50);
                break;
            case R.id.btn_100:
                et_money_amount.setText("100.00");
                highlightAmountButton(btn_100, 100);
                break;
            case R.id.btn_next:
                submitRecharge();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the trimmed text in this order: empty, a lone dot, then a value of zero or less. Each
     * failed check shows a toast and sends no request.
     */
    private void submitRecharge() {
        String money = et_money_amount.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            showToast("请输入充值金额");
            return;
        } else if(money.equals(".")) {
            showToast("请输入充值金额");
            return;
        }else if (Double.parseDouble(money) <= 0) {
            showToast("充值金额必须大于0元");
            return;
        }

        showProgressDialog("正在打开微信客户端...");
        // Requests the order with the payment type "wxpay". The response carries the WeChat Pay
        // fields that are copied into the PayReq.
        Subscription subscription = new StorageApi().createRechargeOrder("wxpay",et_money_amount.getText().toString())
                .subscribe(newSubscriber(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        if (jsonObject != null){
                            // Each PayReq field is read from the response key with the same
                            // lowercase name. The "package" key goes to packageValue because
                            // package is a Java keyword.
                            PayReq request = new PayReq();
                            request.appId = jsonObject.getString("appid");
                            request.partnerId = jsonObject.getString("partnerid");
                            request.prepayId= jsonObject.getString("prepayid");
                            request.nonceStr= jsonObject.getString("noncestr");
                            request.timeStamp= jsonObject.getString("timestamp");
                            request.packageValue= jsonObject.getString("package");
                            request.sign= jsonObject.getString("sign");
                            // The API object is created and registered with this response's appId
                            // before sendReq is called.
                            wxApi = WXAPIFactory.createWXAPI(RechargeActivity.this, request.appId);
                            wxApi.registerApp(request.appId);
                            wxApi.sendReq(request);
                            // These checks run after sendReq, so they add a toast but do not
                            // prevent the request from being sent.
                            if(!wxApi.isWXAppInstalled()) {
                                showToast("请先下载安装微信客户端！");
                            }else {
                                // 获取当前微信sdk支持的版本
                                int wxSdkVersion = wxApi.getWXAppSupportAPI();
                                // 判断当前版本是否支持app支付 0x22000001是支持app支付的版本
                                if(wxSdkVersion < 570425345) {
                                    showToast("当前微信版本不支持app支付，请更新微信版本！");
                                }
                            }
                            Log.i("WxPay", "pay params received");
                        }
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * Turns btn green with white text and resets the other three preset buttons to the outline
     * style. amount must be 10, 20, 50 or 100; any other value changes only btn.
     */
    private void highlightAmountButton(Button btn, int amount) {
        btn.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_green));
        btn.setTextColor(ContextCompat.getColor(context, R.color.white));

        // amount alone decides which three buttons are reset, and btn is never compared with them.
        // The button and amount passed in from onClick must therefore match.
        if (amount == 10) {
            btn_20.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg_example));
            btn_20.setTextColor(ContextCompat.getColor(context, R.color.default_green));
            btn_50.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg_example));
            btn_50.setTextColor(ContextCompat.getColor(context, R.color.default_green));
            btn_100.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg_example));
            btn_100.setTextColor(ContextCompat.getColor(context, R.color.default_green));
        } else if (amount == 20) {
            btn_10.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg_example));
            btn_10.setTextColor(ContextCompat.getColor(context, R.color.default_green));
            btn_50.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg_example));
            btn_50.setTextColor(ContextCompat.getColor(context, R.color.default_green));
            btn_100.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg_example));
            btn_100.setTextColor(ContextCompat.getColor(context, R.color.default_green));
        } else if (amount == 50) {
            btn_20.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg_example));
            btn_20.setTextColor(ContextCompat.getColor(context, R.color.default_green));
            btn_10.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg_example));
            btn_10.setTextColor(ContextCompat.getColor(context, R.color.default_green));
            btn_100.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg_example));
            btn_100.setTextColor(ContextCompat.getColor(context, R.color.default_green));
        } else if (amount == 100) {
            btn_20.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg_example));
            btn_20.setTextColor(ContextCompat.getColor(context, R.color.default_green));
            btn_50.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg_example));
            btn_50.setTextColor(ContextCompat.getColor(context, R.color.default_green));
            btn_10.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg_example));
            btn_10.setTextColor(ContextCompat.getColor(context, R.color.default_green));
        }
    }

}
