package com.syvetra.posthouse.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.syvetra.posthouse.R;

/**
 * A bottom sheet of three rows (statistics, timed pending list, history), each with its own click
 * listener; the listeners close the sheet themselves.
 */
public class SmsStatsPopup extends Dialog {

    public SmsStatsPopup(Context context, String statsText, String pendingText, String historyText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sms_stats);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.tv_sms_stats)).setText(statsText);
        ((TextView) findViewById(R.id.tv_sms_stats_pending)).setText(pendingText);
        ((TextView) findViewById(R.id.tv_sms_stats_history)).setText(historyText);
    }

    public void setOnStatsClickListener(View.OnClickListener listener) {
        findViewById(R.id.tv_sms_stats).setOnClickListener(listener);
    }

    public void setOnPendingClickListener(View.OnClickListener listener) {
        findViewById(R.id.tv_sms_stats_pending).setOnClickListener(listener);
    }

    public void setOnHistoryClickListener(View.OnClickListener listener) {
        findViewById(R.id.tv_sms_stats_history).setOnClickListener(listener);
    }
}
