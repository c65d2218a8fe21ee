/*
 * Shows a help page in a WebView loaded from the URL in the helpInsUrl extra. The title text and
 * the "more" action are hidden, and the back icon closes the screen.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;

/**
 * 帮助说明页面
 * */
public class HelpIntroctionActivity extends RxRetrofitBaseActivity {

    @BindView(R.id.tv_title_desc1)
    TextView tv_title_desc1;
    @BindView(R.id.tv_title_more1)
    TextView tv_title_more1;
    @BindView(R.id.help_introcution)
    WebView help_introcution;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_introction);

        tv_title_desc1.setVisibility(View.GONE);
        tv_title_more1.setVisibility(View.GONE);

        String helpInsUrl = getIntent().getStringExtra("helpInsUrl");
        // Without the extra the WebView loads nothing and stays blank.
        if (helpInsUrl != null) {
            help_introcution.loadUrl(helpInsUrl);
        }

    }

    @OnClick({R.id.iv_title_back1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back1:
                finish();
                break;
        }
    }
}
