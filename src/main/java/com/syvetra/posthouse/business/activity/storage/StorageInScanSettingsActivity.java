/*
 * Lets the user pick one of four notification codes ("0" none, "1" sms, "2" yunhu, "3" both) and
 * an optional send time, then returns them to the caller. The starting values come from the
 * launching intent's "type", "date" and "dateStr" extras. Clicks on the option rows and the
 * send-time popup update the shared fields type, selectedDate and dateStr. Only the done button
 * writes those fields back in a RESULT_OK intent under the same three keys.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.TimeUtils;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.util.DateFormatUtil;
import com.syvetra.posthouse.view.SendTimePopup;

import java.util.Date;

public class StorageInScanSettingsActivity extends RxRetrofitBaseActivity {
    @BindView(R.id.iv_title_back1)
    ImageView ivTitleBack1;
    @BindView(R.id.tv_title_desc1)
    TextView tvTitleDesc1;
    @BindView(R.id.tv_title_more1)
    TextView tvTitleMore1;
    @BindView(R.id.sms_img)
    ImageView smsImg;
    @BindView(R.id.sms_layout)
    RelativeLayout smsLayout;
    @BindView(R.id.yunhu_img)
    ImageView yunhuImg;
    @BindView(R.id.yunhu_layout)
    RelativeLayout yunhuLayout;
    @BindView(R.id.both_img)
    ImageView bothImg;
    @BindView(R.id.both_layout)
    RelativeLayout bothLayout;
    @BindView(R.id.no_img)
    ImageView noImg;
    @BindView(R.id.no_layout)
    RelativeLayout noLayout;
    @BindView(R.id.time_layout)
    RelativeLayout timeLayout;
    @BindView(R.id.time_tv)
    TextView timeTv;
    /**
     * Holds one of the TYPE_* codes. It is copied straight from the "type" extra into showType,
     * which calls equals on it, so the caller must supply that extra.
     */
    private String type;
    public static final String TYPE_NO = "0";
    public static final String TYPE_SMS = "1";
    public static final String TYPE_YUNHU = "2";
    public static final String TYPE_BOTH = "3";
    /**
     * A value of 0 means no send time, both in the incoming extra and in the result.
     */
    private long dateMillis;
    private Date selectedDate;
    private SendTimePopup timePicker;
    private String dateStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_in_scan_settings);
        tvTitleDesc1.setText("通知类型");
        tvTitleMore1.setVisibility(View.VISIBLE);
        tvTitleMore1.setText("完成");
        type = getIntent().getStringExtra("type");
        dateMillis = getIntent().getLongExtra("date", 0L);
        // A non-zero value is turned into a Date. A value of 0 leaves selectedDate null, and the
        // done button encodes null back as 0L.
        if (dateMillis != 0)
            selectedDate = new Date(dateMillis);
        showType(type);
        dateStr = getIntent().getStringExtra("dateStr");
        if (!TextUtils.isEmpty(dateStr)) {
            timeTv.setText(dateStr);
            timeTv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The four type rows only change the field and icons, and nothing is returned until the done
     * button. The back button finishes without setResult, so the caller receives RESULT_CANCELED
     * and keeps its old values.
     */
    @OnClick({R.id.sms_layout, R.id.yunhu_layout, R.id.both_layout, R.id.no_layout, R.id.time_layout, R.id.iv_title_back1, R.id.tv_title_more1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sms_layout:
                type = TYPE_SMS;
                showType(type);
                break;
            case R.id.yunhu_layout:
                type = TYPE_YUNHU;
                showType(type);
                break;
            case R.id.both_layout:
                type = TYPE_BOTH;
                showType(type);
                break;
            case R.id.no_layout:
                type = TYPE_NO;
                showType(type);
                break;
            case R.id.time_layout:
                showTimePicker();
                break;
            case R.id.iv_title_back1:
                finish();
                break;
            case R.id.tv_title_more1:
                Intent intent = new Intent();
                intent.putExtra("type", type);
                // A null selectedDate is sent as 0L, the same sentinel that onCreate checks, so
                // the value round-trips unchanged.
                intent.putExtra("date", selectedDate != null ? selectedDate.getTime() : 0L);
                intent.putExtra("dateStr", dateStr);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Sets all four icons to unselected, so showType can mark exactly one. An unrecognised code
     * leaves none selected.
     */
    private void resetIcons() {
        smsImg.setImageResource(R.drawable.icon_unselected);
        yunhuImg.setImageResource(R.drawable.icon_unselected);
        noImg.setImageResource(R.drawable.icon_unselected);
        bothImg.setImageResource(R.drawable.icon_unselected);
    }

    /**
     * Shows the time row for every type except TYPE_NO. Choosing TYPE_NO also clears dateStr and
     * selectedDate, so the done button then returns "" and 0.
     */
    private void showType(String type) {
        resetIcons();
        timeLayout.setVisibility(View.VISIBLE);
        if (type.equals(TYPE_SMS)) {
            smsImg.setImageResource(R.drawable.icon_selected);
        } else if (type.equals(TYPE_YUNHU)) {
            yunhuImg.setImageResource(R.drawable.icon_selected);
        } else if (type.equals(TYPE_BOTH)) {
            bothImg.setImageResource(R.drawable.icon_selected);
        } else if (type.equals(TYPE_NO)) {
            // no notification: no send time either
            noImg.setImageResource(R.drawable.icon_selected);
            timeLayout.setVisibility(View.GONE);
            timeTv.setVisibility(View.GONE);
            dateStr = "";
            selectedDate = null;
        }
    }

    /**
     * The popup is built once and reused on later clicks. Its listener writes directly into this
     * activity's fields.
     */
    private void showTimePicker() {
        if (timePicker == null) {
            timePicker = new SendTimePopup(this, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.ll_cancel:
                            // Cancel discards the chosen time entirely, giving the same result
                            // values as never having picked one.
                            selectedDate = null;
                            timeTv.setVisibility(View.GONE);
                            dismissTimePicker();
                            dateStr = "";
                            break;
                        case R.id.ll_ok:
                            // When isValid is false, nothing happens: the popup stays open and the
                            // previous time is kept.
                            if (timePicker.isValid()) {
                                dismissTimePicker();
                                // the picker reports seconds
                                selectedDate = new Date(timePicker.getSelectedSeconds() * 1000L);
                                timeTv.setVisibility(View.VISIBLE);
                                String ts = TimeUtils.millis2String(timePicker.getSelectedSeconds() * 1000L);
                                // A formatted string longer than 16 characters goes through
                                // DateFormatUtil. Otherwise the label is built from the deprecated
                                // Date getters, where getMonth is zero-based and needs +1. Only
                                // the minutes are zero-padded, so a minute value of 5 shows as
                                // "05" while hours stay unpadded.
                                if (!TextUtils.isEmpty(ts) && ts.length() > 16) {
                                    dateStr = DateFormatUtil.formatDateStr(ts);
                                    timeTv.setText(dateStr);
                                } else {
                                    dateStr = (selectedDate.getMonth() + 1) + "-" + selectedDate.getDate() + " " + selectedDate.getHours()
                                            + ":" + String.format("%02d", selectedDate.getMinutes());
                                    timeTv.setText(dateStr);
                                }
                            }
                            break;
                    }
                }
            });
        }
        // Each click shows the same popup, anchored at the sms row.
        timePicker.show(smsLayout);
    }

    /**
     * Does nothing if the popup has never been created.
     */
    private void dismissTimePicker() {
        if (timePicker != null) {
            timePicker.dismiss();
        }
    }
}
