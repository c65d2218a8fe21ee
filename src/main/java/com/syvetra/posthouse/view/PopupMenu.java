package com.syvetra.posthouse.view;

import android.content.Context;
import android.util.SparseArray;

import java.util.List;

/**
 * The home "+" menu: a {@link ConditionPopup} whose rows each hold an icon and a label.
 */
public class PopupMenu extends ConditionPopup {

    public PopupMenu(Context context, List<SparseArray> items, float widthRatio, boolean flag, int mode) {
        super(context, items, widthRatio, flag, mode);
    }
}
