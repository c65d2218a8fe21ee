package com.syvetra.posthouse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the failure text view and routes debounced taps on the login button to
 * LoginActivity.onClick.
 */
public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View loginButton;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // Uses the window's decor view as the root, so views anywhere in the activity layout are
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        // Throws if the view is missing, with a message naming the field.
        target.tv_login_failed_desc = Utils.findRequiredViewAsType(source, R.id.tv_login_failed_desc, "field 'tv_login_failed_desc'", TextView.class);

        loginButton = Utils.findRequiredView(source, R.id.tv_login_btn, "method 'onClick'");
        // Debouncing drops a tap that closely follows another, so a double tap does not start
        // authorization twice.
        loginButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    /**
     * A second call throws. The cleared references stop the binding from holding the activity.
     */
    @CallSuper
    @Override
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tv_login_failed_desc = null;

        loginButton.setOnClickListener(null);
        loginButton = null;
    }
}
