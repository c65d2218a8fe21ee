package com.syvetra.posthouse.view;

import android.content.Context;

import java.util.List;

/**
 * The "more" menu under the title's right button: a tap on row i closes it and calls the
 * listener's i-th option callback.
 */
public class MoreMenuPopup extends MenuPopup {

    private OnOptionSelectListener optionSelectListener;

    public MoreMenuPopup(Context context, List<String> items) {
        super(context, items);
    }

    public void setOnOptionSelectListener(OnOptionSelectListener listener) {
        this.optionSelectListener = listener;
    }

    @Override
    protected void onItemClick(int position) {
        if (optionSelectListener == null) {
            return;
        }
        if (position == 0) {
            optionSelectListener.onFirstOptionClick();
        } else if (position == 1) {
            optionSelectListener.onSecondOptionClick();
        } else if (position == 2) {
            optionSelectListener.onThirdOptionClick();
        }
    }

    /**
     * One callback per row, named by position or by what the rows do (new timed SMS, timed
     * pending list, sign setting); each row's names are chained.
     */
    public interface OnOptionSelectListener {
        default void onFirstOptionClick() {
            onNewTimedSms();
        }

        default void onNewTimedSms() {
        }

        default void onSecondOptionClick() {
            onTimedPending();
        }

        default void onTimedPending() {
        }

        default void onThirdOptionClick() {
            onSignSetting();
        }

        default void onSignSetting() {
        }
    }
}
