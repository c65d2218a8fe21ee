/*
 * Dialog fragment that offers two scan modes and reports the choice through ScanModeListener.
 * onCreateDialog builds an AlertDialog around an inflated layout, and bindViews puts this fragment
 * as the click handler on the two option rows. A tap dismisses the dialog, then calls the matching
 * listener method.
 */
package com.syvetra.posthouse.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.syvetra.posthouse.R;

/**
 * Description:扫描模式选择弹框
 */

public class ScanModeFragment extends DialogFragment implements View.OnClickListener {

    private View contentView;

    private ScanModeListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // This blocks only outside touches; the back key can still cancel, and no listener method
        // is called then.
        dialog.setCanceledOnTouchOutside(false);
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_scanmode_popwindow, null);
        // bindViews reads contentView, so it must run after the inflate above.
        bindViews();
        dialog.setView(contentView);
        return dialog;
    }

    private void bindViews() {
        LinearLayout oneLayout = (LinearLayout) contentView.findViewById(R.id.scan_mode_one_by_one);
        LinearLayout continueLayout = (LinearLayout) contentView.findViewById(R.id.scan_mode_continue_reognize);
        oneLayout.setOnClickListener(this);
        continueLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // listener is called without a null check, so setListener must be called before a row can
        // be tapped. Ids other than the two rows do nothing.
        switch (v.getId()) {
            case R.id.scan_mode_one_by_one:
                dismiss();
                listener.onOneByOne();
                break;
            case R.id.scan_mode_continue_reognize:
                dismiss();
                listener.onContinueRecognize();
                break;
        }
    }

    public void setListener(ScanModeListener listener) {
        this.listener = listener;
    }

    /**
     * 扫描模式选择回调
     */
    public interface ScanModeListener {
        /**
         * 逐条模式
         */
        void onOneByOne();

        /**
         * 连续识别模式
         */
        void onContinueRecognize();
    }
}
