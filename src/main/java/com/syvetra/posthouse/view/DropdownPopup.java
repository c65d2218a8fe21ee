package com.syvetra.posthouse.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup holding the caller's view, shown below an anchor. The sizes are (height, width); a size
 * of 0 leaves the view its own size.
 */
public class DropdownPopup extends PopupWindow {

    public DropdownPopup(Context context, View contentView, int height, int width, boolean focusable, boolean outsideTouchable) {
        super(contentView, width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width,
                height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height, focusable);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(outsideTouchable);
    }

    public void showAt(View anchor) {
        showAsDropDown(anchor);
    }

    public void showBelow(View anchor) {
        showAsDropDown(anchor);
    }

    public boolean isPopupShowing() {
        return isShowing();
    }

    public void dismissPopup() {
        dismiss();
    }
}
