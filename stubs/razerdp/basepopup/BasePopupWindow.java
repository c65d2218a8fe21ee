/*
 * Stand-in for razerdp BasePopup 1.x (razerdp.basepopup.BasePopupWindow), which is not served from
 * the registries (1.x was on jcenter; 3.x is AndroidX with another API). j(boolean) is a renamed
 * setter whose real name could not be identified, so it keeps its written name. A subclass
 * supplies its view in onCreatePopupView(); the popup shows on a real PopupWindow.
 */
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    private final Context context;
    private final View popupView;
    private final PopupWindow popupWindow;

    public BasePopupWindow(Context context) {
        this.context = context;
        this.popupView = onCreatePopupView();
        this.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    /** The popup's content, made once in the constructor. */
    protected abstract View onCreatePopupView();

    public Context getContext() {
        return context;
    }

    public View getPopupWindowView() {
        return popupView;
    }

    public View findViewById(int id) {
        return popupView.findViewById(id);
    }

    /** Shows the popup in the middle of the activity's window. */
    public void showPopupWindow() {
        if (!isShowing()) {
            View root = ((Activity) context).getWindow().getDecorView();
            popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
        }
    }

    /** Shows the popup below the activity's view with that id. */
    public void showPopupWindow(int anchorViewResId) {
        if (!isShowing()) {
            popupWindow.showAsDropDown(((Activity) context).findViewById(anchorViewResId));
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
        return this;
    }

    /** Whether a touch outside the popup dismisses it (on by default). */
    public BasePopupWindow j(boolean dismissWhenTouchOutside) {
        popupWindow.setOutsideTouchable(dismissWhenTouchOutside);
        return this;
    }

    public abstract static class OnDismissListener implements PopupWindow.OnDismissListener {
    }
}
