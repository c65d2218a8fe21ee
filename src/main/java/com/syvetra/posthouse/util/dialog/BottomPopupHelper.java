package com.syvetra.posthouse.util.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.syvetra.posthouse.business.activity.storage.callback.StorageCallback;
import com.syvetra.posthouse.business.entity.BottomPopItem;
import com.syvetra.posthouse.view.ScanStatusView;

import java.util.List;

/**
 * A list choice for the storage screens. A tap on a row closes the list and answers
 * onDialogConfirm with result = {code, name}: the row's tag and content, the content standing for
 * the code of a row without a tag.
 */
public class BottomPopupHelper {

    private final Activity activity;
    private final StorageCallback.StorageDialogListener listener;
    private ScanStatusView popup;

    public BottomPopupHelper(Activity activity, StorageCallback.StorageDialogListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show(final String tag, String title, String hint, final List<BottomPopItem> items) {
        popup = new ScanStatusView(activity, title, hint, items, (view, position) -> {
            popup.dismiss();
            BottomPopItem item = items.get(position);
            String code = TextUtils.isEmpty(item.getTag()) ? item.getContent() : item.getTag();
            listener.onDialogConfirm(tag, new String[]{code, item.getContent()}, position, item);
        });
        popup.showPopupWindow();
    }
}
