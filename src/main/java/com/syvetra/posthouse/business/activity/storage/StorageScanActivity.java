/*
 * Presents the menu of scan modes and starts the screen that matches each choice. A tap on a menu
 * entry opens the SMS storage activity, the capture activity used for storage without SMS, the
 * same outgoing capture activity flagged as pickup or as return, or the common web view for the
 * help page or the bottom banner. The title's more icon gets an image but stays hidden.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.view.ScanModeFragment;

public class StorageScanActivity extends RxRetrofitBaseActivity {
    private ScanModeFragment scanModeFragment;

    /**
     * Tells the base activity not to show its action bar back icon, because this layout supplies
     * its own back view, iv_title_back2.
     */
    @Override
    protected boolean shouldShowActionBarBackIcon() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_scan);
        tv_title_desc2.setText("请选择扫描方式");
        // The image is assigned but the view is hidden on the next line, so the icon is not
        // visible on this screen.
        iv_title_more2.setImageResource(R.drawable.global_more);
        iv_title_more2.setVisibility(View.GONE);
    }

    /**
     * Every ID listed here is wired to this method by the generated binding. iv_title_more2 has no
     * case below, so a tap on it falls through to default and does nothing.
     */
    @OnClick({R.id.iv_title_more2, R.id.iv_title_back2, R.id.rl_storage_into_sms, R.id.rl_storage_into_nosms, R.id.rl_storage_out_scan, R.id.rl_storage_returned_scan, R.id.rl_storage_help_document, R.id.iv_storage_bottom_ads})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back2:
                finish();
                break;
            case R.id.rl_storage_into_sms:
                startActivity(new Intent(this, StorageInSmsActivity.class));
                break;
            case R.id.rl_storage_into_nosms:
                startActivity(new Intent(this, StorageCaptureActivity.class));
                break;
            case R.id.rl_storage_out_scan:
                // Pickup and return open the same activity. Only the "type" extra, "pickup" or
                // "back", tells StorageOutCaptureActivity3 which flow to run.
                Intent intentout = new Intent(this, StorageOutCaptureActivity3.class);
                intentout.putExtra("type", "pickup");
                startActivity(intentout);
                break;
            case R.id.rl_storage_returned_scan:
                Intent intentreturn = new Intent(this, StorageOutCaptureActivity3.class);
                intentreturn.putExtra("type", "back");
                startActivity(intentreturn);
                break;
            case R.id.rl_storage_help_document:
                jumpToCommonWebView("", "http://m.parcel-station.example/DakManage/article?id=12");
                break;
            case R.id.iv_storage_bottom_ads:
                jumpToCommonWebView("", "http://mp.weixin.qq.com/s/fveRxKRHg421ShiVS51M5g");
                break;
            default:
                break;
        }
    }

    /**
     * These fields are assigned by StorageScanActivity_ViewBinding. They are only valid between
     * bind and unbind.
     */
    @BindView(R.id.tv_title_desc2)
    TextView tv_title_desc2;
    @BindView(R.id.iv_title_more2)
    ImageView iv_title_more2;
}
