package com.syvetra.posthouse.util.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.syvetra.posthouse.business.activity.storage.callback.StorageCallback;
import com.syvetra.posthouse.business.entity.BottomPopItem;
import com.syvetra.posthouse.view.ScanStatusView;

import java.util.ArrayList;

import razerdp.basepopup.BasePopupWindow;

/**
 * The express brand choice and the brand kept for the screen (under its key). A tap on a brand
 * answers onDialogConfirm("ExpressBrand", {brand, name}); closing the list without a choice
 * answers onDialogCancel("express_brand_dismiss").
 */
public class ExpressBrandPicker {

    private final Activity activity;
    private final StorageCallback.StorageDialogListener listener;
    private final String prefsKey;
    private ScanStatusView popup;
    private boolean chosen;

    public ExpressBrandPicker(Activity activity, StorageCallback.StorageDialogListener listener, String prefsKey) {
        this.activity = activity;
        this.listener = listener;
        this.prefsKey = prefsKey;
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("express_brand", Context.MODE_PRIVATE);
    }

    /** Lists the brands, marking the one kept under that key. */
    public void show(final ArrayList<BottomPopItem> items, String key) {
        String saved = prefs().getString(key, null);
        for (BottomPopItem item : items) {
            item.setChoosed(item.getTag() != null && item.getTag().equals(saved));
        }
        chosen = false;
        popup = new ScanStatusView(activity, "选择快递公司", "我的-品牌管理中可添加快递品牌", items, (view, position) -> {
            chosen = true;
            popup.dismiss();
            BottomPopItem item = items.get(position);
            listener.onDialogConfirm("ExpressBrand", new String[]{item.getTag(), item.getContent()}, position, item);
        });
        popup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!chosen) {
                    listener.onDialogCancel("express_brand_dismiss", null);
                }
            }
        });
        popup.showPopupWindow();
    }

    /** The kept brand, "" when none or an empty one is kept. */
    public String getSavedBrand() {
        return prefs().getString(prefsKey, "");
    }

    /** Whether a brand, even an empty one, is kept. */
    public boolean hasSavedBrand() {
        return prefs().contains(prefsKey);
    }

    public void saveBrand(String brand) {
        prefs().edit().putString(prefsKey, brand).apply();
    }

    /** Forgets the kept brand. */
    public void reset() {
        prefs().edit().remove(prefsKey).apply();
    }
}
