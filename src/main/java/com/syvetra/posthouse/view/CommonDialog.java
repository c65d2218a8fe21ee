package com.syvetra.posthouse.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvetra.posthouse.R;

/**
 * The app's alert: a title, a message or a content view, and up to two buttons (the positive one
 * on the left, the negative one on the right). It is made only through {@link DialogBuilder}.
 * The buttons do not dismiss the dialog: their listeners get it and call dismiss() when done.
 */
public class CommonDialog extends Dialog {

    private CommonDialog(Activity activity, final DialogBuilder builder) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable && builder.canceledOnTouchOutside);

        TextView title = (TextView) findViewById(R.id.tv_common_dialog_title);
        title.setText(builder.title);
        title.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        TextView message = (TextView) findViewById(R.id.tv_common_dialog_message);
        message.setText(builder.message);
        message.setGravity(builder.gravity);
        message.setVisibility(TextUtils.isEmpty(builder.message) ? View.GONE : View.VISIBLE);
        FrameLayout content = (FrameLayout) findViewById(R.id.fl_common_dialog_content);
        if (builder.contentView != null) {
            if (builder.contentView.getParent() != null) {
                ((ViewGroup) builder.contentView.getParent()).removeView(builder.contentView);
            }
            content.addView(builder.contentView);
        }
        bindButton(R.id.tv_common_dialog_positive, builder.positiveText, builder.positiveListener, BUTTON_POSITIVE);
        bindButton(R.id.tv_common_dialog_negative, builder.negativeText, builder.negativeListener, BUTTON_NEGATIVE);

        if (builder.dismissListener != null) {
            final OnDismissListener listener = builder.dismissListener;
            setOnDismissListener(dialog -> listener.onDismiss());
        }
        if (builder.cancelListener != null) {
            final OnCancelListener listener = builder.cancelListener;
            setOnCancelListener(dialog -> listener.onCancel());
        }
    }

    /** A button shows only when its text was set; without a listener it just closes the dialog. */
    private void bindButton(int id, String text, final DialogInterface.OnClickListener listener, final int which) {
        TextView button = (TextView) findViewById(id);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(CommonDialog.this, which);
            } else {
                dismiss();
            }
        });
    }

    /** Called once the dialog has been dismissed, by a button or otherwise. */
    public interface OnDismissListener {
        void onDismiss();
    }

    /** Called when the user cancels the dialog (back key or a touch outside). */
    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Collects the dialog's parts; each create() makes a new dialog from the current values, so a
     * kept builder can be changed and used again.
     */
    public static class DialogBuilder {
        private String title;
        private CharSequence message;
        private int gravity = Gravity.CENTER;
        private View contentView;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private OnDismissListener dismissListener;
        private OnCancelListener cancelListener;

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /** Gravity of the message text (centred by default). */
        public DialogBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public DialogBuilder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public DialogBuilder setView(View view) {
            return setContentView(view);
        }

        public DialogBuilder setCustomView(View view) {
            return setContentView(view);
        }

        public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /** The left button is the positive one. */
        public DialogBuilder setLeftButton(String text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /** The right button is the negative one. */
        public DialogBuilder setRightButton(String text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(text, listener);
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public DialogBuilder setOnDismissListener(OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public DialogBuilder setOnCancelListener(OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public CommonDialog create(Activity activity) {
            return new CommonDialog(activity, this);
        }

        public CommonDialog build(Activity activity) {
            return create(activity);
        }

        public CommonDialog attachTo(Activity activity) {
            return create(activity);
        }

        public CommonDialog setContext(Activity activity) {
            return create(activity);
        }
    }
}
