package com.syvetra.posthouse.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.syvetra.posthouse.R;

/**
 * The voice template recording dialog: level images, a countdown, record / restart / try-play
 * buttons, save and close. The screen drives the views through the getters; the dialog only
 * reports the taps (keys once, on release). Close and save also close the dialog.
 */
public class RecordDialog {

    private final Context context;
    private Dialog dialog;
    private View view;
    private RecordDialogListener listener;

    public RecordDialog(Context context) {
        this.context = context;
    }

    public RecordDialog builder() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_record, null);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        view.findViewById(R.id.iv_record_close).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClose();
            }
        });
        view.findViewById(R.id.tv_record_save).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onSave();
            }
        });
        view.findViewById(R.id.rl_record_restart).setOnClickListener(v -> {
            if (listener != null) {
                listener.onRestart();
            }
        });
        view.findViewById(R.id.rl_record_record).setOnClickListener(v -> {
            if (listener != null) {
                listener.onFinishRecord();
            }
        });
        view.findViewById(R.id.rl_record_try_play).setOnClickListener(v -> {
            if (listener != null) {
                listener.onTryListen();
            }
        });
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (listener != null && event.getAction() == KeyEvent.ACTION_UP) {
                listener.onKey(d, keyCode, event);
            }
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        return this;
    }

    public RecordDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public RecordDialog setRecordDialogListener(RecordDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public View getLeftAnimView() {
        return view.findViewById(R.id.iv_record_left_anim);
    }

    public View getRightAnimView() {
        return view.findViewById(R.id.iv_record_right_anim);
    }

    public View getCountdownView() {
        return view.findViewById(R.id.tv_record_countdown);
    }

    public View getSaveView() {
        return view.findViewById(R.id.tv_record_save);
    }

    public View getStatusView() {
        return view.findViewById(R.id.tv_record_status);
    }

    public View getRecordLabelView() {
        return view.findViewById(R.id.tv_record_record_label);
    }

    public View getTryLabelView() {
        return view.findViewById(R.id.tv_record_try_label);
    }

    public View getRestartImageView() {
        return view.findViewById(R.id.iv_record_restart);
    }

    public View getRecordImageView() {
        return view.findViewById(R.id.iv_record_record);
    }

    public View getTryPlayImageView() {
        return view.findViewById(R.id.iv_record_try_play);
    }

    public View getRecordLayout() {
        return view.findViewById(R.id.rl_record_record);
    }

    public View getRestartLayout() {
        return view.findViewById(R.id.rl_record_restart);
    }

    public View getTryPlayLayout() {
        return view.findViewById(R.id.rl_record_try_play);
    }

    public interface RecordDialogListener {
        void onClose();

        void onSave();

        void onRestart();

        void onFinishRecord();

        void onTryListen();

        void onKey(DialogInterface dialog, int keyCode, KeyEvent event);
    }
}
