/*
 * Shows a web page inside the app from the 'parameters' string list extra, where item 0 is the URL
 * and item 1 the initial title. onCreate installs the page clients before loading. The
 * WebViewClient lets only http and https navigations proceed and shows the failure text on
 * main-frame errors, while the chrome client replaces the title and drives the top progress bar.
 * Pages can call the object exposed as 'android' to dial a number, open the SMS screen for a
 * waybill, or trigger a re-login. The back icon steps back through page history before closing the
 * screen, and onDestroy detaches and destroys the WebView.
 */
package com.syvetra.posthouse.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.syvetra.posthouse.LoginActivity;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.activity.sendsms.SendSmsActivity;
import com.syvetra.posthouse.business.entity.MessageEvent;
import com.syvetra.posthouse.business.entity.WaybillPhoneItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 在APP内加载H5页面
 */
public class WebLoadActivity extends RxRetrofitBaseActivity {

    @BindView(R.id.tv_title_desc1)
    TextView tv_title_desc1;
    @BindView(R.id.tv_title_more1)
    TextView tv_title_more1;
    @BindView(R.id.progress_top)
    ProgressBar progress_top;
    @BindView(R.id.web_view_common)
    WebView web_view_common;
    @BindView(R.id.tv_net_fail)
    TextView tv_net_fail;

    /**
     * Read once in onCreate; null when the extra is absent.
     */
    private ArrayList<String> parameters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_webview);

        tv_title_more1.setVisibility(View.GONE);
        parameters = getIntent().getStringArrayListExtra("parameters");

        // Clients are set before loadContent so the first load already reports progress, title and
        // errors to them.
        setupWebClients();
        loadContent();
    }

    //加载H5内容
    private void loadContent() {
        WebSettings settings = web_view_common.getSettings();
        //不保存密码和表单数据
        settings.setSavePassword(false);

        settings.setSaveFormData(false);
        //启动WebView中的JavaScript执行功能。
        settings.setJavaScriptEnabled(true);

        // 不支持缩放
        settings.setSupportZoom(false);
        //支持js打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持DOM存储
        settings.setDomStorageEnabled(true);
        //cookies 管理
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // All cookies are cleared before each load, so the page starts without cookies left from
        // earlier visits.
        cookieManager.removeAllCookie();

        // A missing extra or fewer than two items throws here and is only logged; the page is then
        // not loaded, though the JavaScript interface is still added below.
        try {
            CookieSyncManager.getInstance().sync();
            tv_title_desc1.setText(parameters.get(1));
            String localUrl = parameters.get(0);
            if (!StringUtils.isEmpty(localUrl) && localUrl.startsWith("goto://browser")) {
                //形如 goto://browser?url='...' 时截取 url=' 与结尾 ' 之间的内容
                int begin = localUrl.indexOf("url='");
                if (begin >= 0) {
                    localUrl = localUrl.substring(begin + 5);
                    if (localUrl.endsWith("'")) {
                        localUrl = localUrl.substring(0, localUrl.length() - 1);
                    }
                }

            }
            web_view_common.loadUrl(localUrl);
        } catch (Exception ex) {

            ex.printStackTrace();
        }
        //设置js交互的接口
        web_view_common.addJavascriptInterface(new JsInterface(), "android");
    }

    private void setupWebClients() {
        web_view_common.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true stops the WebView from loading any non-http(s) link, and nothing
                // else handles it, so such links do nothing; http(s) links load in this same view.
                if(!url.startsWith("http:") && !url.startsWith("https:")){
                    return true;
                }

                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of subresources are ignored; only a failed page load hides the WebView
                // and shows the failure text, and nothing in this class switches them back.
                if (!request.isForMainFrame()) {
                    return;
                }
                web_view_common.setVisibility(View.GONE);
                tv_net_fail.setVisibility(View.VISIBLE);
            }
        });
        web_view_common.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title replaces the one taken from parameters once it arrives.
                tv_title_desc1.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The bar stays visible with the current percent until it reaches 100, then it is
                // hidden.
                if (newProgress == 100) {
                    progress_top.setVisibility(View.GONE);
                } else {
                    progress_top.setVisibility(View.VISIBLE);
                    progress_top.setProgress(newProgress);
                }
            }
        });
    }

    @OnClick({R.id.iv_title_back1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back1:
                // Back walks the page history first and closes the screen only when there is no
                // earlier page.
                if(web_view_common.canGoBack()){
                    web_view_common.goBack();
                }else {
                    finish();
                }
                break;
        }
    }

    /**
     *
     * 本类用通过Javascript调用APP本地代码，实现跟H5页面的交互
     *
     */
    public class JsInterface {



        /**
         * H5端通过Javascript调用的APP内部方法，用来调起APP自带的电话功能，进行拨打电话操作。
         */
        @JavascriptInterface
        public void callAndroidPhone(String phoneNum) {
            // Methods marked @JavascriptInterface are called on a WebView background thread, not
            // the main thread.
            callPhone(phoneNum);
        }

        /**
         * H5端通过Javascript调用的APP内部方法，用来给APP赋值运单号等信息，调起发短信界面，进行短信发送。
         */
        @JavascriptInterface
        public void callAndroidSms(String phone,String pickCode,String waybillNo) {

            // The page's three values are packed into one item passed to the SMS screen under the
            // 'sendTarge' extra.
            WaybillPhoneItem waybillPhoneItem=new WaybillPhoneItem();
            waybillPhoneItem.setPhone(phone);
            waybillPhoneItem.setPickCode(pickCode);
            waybillPhoneItem.setWaybill(waybillNo);

            Intent intent = new Intent(mContext,SendSmsActivity.class);
            intent.putExtra("sendTarge",waybillPhoneItem);
            startActivity(intent);
        }

        /**
         * H5端通过Javascript调用的APP内部方法，用来调起APP内的重新登录界面。
         */
        @JavascriptInterface
        public void relogin() {

            //发送重新登录事件
            EventBus.getDefault().post(new MessageEvent(1, ""));
            // The event with code 1 is posted first, then the login screen opens and this screen
            // closes.
            Intent intent = new Intent(mContext,LoginActivity.class);
            startActivity(intent);

            //退出WebView界面
            finish();
        }
    }

    private void callPhone(String phone) {
        // ACTION_DIAL only puts the number into the dialer; placing the call is left to the user.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected boolean shouldShowActionBarBackIcon() {
        // The layout's own back icon is used instead, handled in onClick.
        return false;
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from its parent before destroy(), as WebView requires, with
        // JavaScript switched off first; all of it runs before super.onDestroy.
        if (web_view_common != null) {
            web_view_common.getSettings().setJavaScriptEnabled(false);
            if (web_view_common.getVisibility() == View.VISIBLE) {
                web_view_common.setVisibility(View.GONE);
            }
            ViewGroup parent = (ViewGroup) web_view_common.getParent();
            if (parent != null) {
                parent.removeView(web_view_common);
            }
            web_view_common.removeAllViews();
            web_view_common.destroy();
        }

        super.onDestroy();
    }
}
