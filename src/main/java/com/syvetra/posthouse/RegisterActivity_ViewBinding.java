/*
 * Connects RegisterActivity's view fields and its onClick handler to views found in a source view
 * tree, and later disconnects them. The constructor looks up each required view by id, checks its
 * type and stores it on the target. The six clickable views are also kept in fields here and get a
 * DebouncingOnClickListener that forwards to target.onClick. unbind may run once after
 * construction: it nulls the target's view fields, then removes the listeners from the stored
 * views.
 */
package com.syvetra.posthouse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterActivity_ViewBinding implements Unbinder{
    /**
     * Kept so unbind can clear the activity's fields; set to null there, which marks the binding
     * as used up.
     */
    private RegisterActivity target;
    /**
     * These six fields keep the clickable views so unbind can remove their listeners; only
     * iv_title_back1 and the three picker rows are held here without a matching field on the
     * target.
     */
    private View view2131755841;
    private View view2131755355;
    private View view2131755343;
    private View view2131755346;
    private View view2131755348;
    private View view2131755354;

    @UiThread
    public RegisterActivity_ViewBinding(RegisterActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's layout
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with an exception naming the field if the id is absent or
        // the view has another type, so a layout missing any of these views fails right here.
        target.tv_title_desc1 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'tv_title_desc1'", TextView.class);
        target.tv_title_more1 = Utils.findRequiredViewAsType(source, R.id.tv_title_more1, "field 'tv_title_more1'", TextView.class);
        target.rl_register_shop_cm_id = Utils.findRequiredViewAsType(source, R.id.rl_register_shop_cm_id, "field 'rl_register_shop_cm_id'", RelativeLayout.class);
        target.tv_register_shop_cm_id = Utils.findRequiredViewAsType(source, R.id.tv_register_shop_cm_id, "field 'tv_register_shop_cm_id'", TextView.class);
        target.et_register_shop_name = Utils.findRequiredViewAsType(source, R.id.et_register_shop_name, "field 'et_register_shop_name'", EditText.class);
        target.et_register_contacts_name = Utils.findRequiredViewAsType(source, R.id.et_register_contacts_name, "field 'et_register_contacts_name'", EditText.class);
        target.et_register_contacts_phone = Utils.findRequiredViewAsType(source, R.id.et_register_contacts_phone, "field 'et_register_contacts_phone'", EditText.class);
        target.tv_register_open_time = Utils.findRequiredViewAsType(source, R.id.tv_register_open_time, "field 'tv_register_open_time'", TextView.class);
        target.tv_register_close_time = Utils.findRequiredViewAsType(source, R.id.tv_register_close_time, "field 'tv_register_close_time'", TextView.class);
        target.tv_register_location = Utils.findRequiredViewAsType(source, R.id.tv_register_location, "field 'tv_register_location'", TextView.class);
        target.et_register_address = Utils.findRequiredViewAsType(source, R.id.et_register_address, "field 'et_register_address'", EditText.class);
        // This view is both stored on the target and wired to onClick, so it is found first and
        // then cast separately.
        view = Utils.findRequiredView(source, R.id.tv_open_shop_life, "field 'tv_open_shop_life' and method 'onClick'");
        target.tv_open_shop_life = Utils.castView(view, R.id.tv_open_shop_life, "field 'tv_open_shop_life'", TextView.class);
        view2131755841 = view;
        // The debouncing listener filters rapid repeated taps before calling the activity's
        // handler, which holds the real switch on view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Stored as a plain View, so no type check is made.
        target.view_register_masker=Utils.findRequiredView(source,R.id.view_register_masker,"field 'view_register_masker'");
        view = Utils.findRequiredView(source, R.id.tv_employeer_authority, "field 'tv_employeer_authority' and method 'onClick'");
        target.tv_employeer_authority = Utils.castView(view, R.id.tv_employeer_authority, "field 'tv_employeer_authority'", TextView.class);
        view2131755355 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tv_employeer_sale_desc = Utils.findRequiredViewAsType(source, R.id.tv_employeer_sale_desc, "field 'tv_employeer_sale_desc'", TextView.class);
        // Only the click is bound for the back arrow; the activity has no field for it.
        view = Utils.findRequiredView(source, R.id.iv_title_back1, "method 'onClick'");
        view2131755343 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_register_open_time, "method 'onClick'");
        view2131755346 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_register_close_time, "method 'onClick'");
        view2131755348 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_register_location, "method 'onClick'");
        view2131755354 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        RegisterActivity target = this.target;
        // A second unbind call is rejected with this exception instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to the views; any later use of them
        // inside the activity throws a NullPointerException.
        target.tv_title_desc1 = null;
        target.tv_title_more1 = null;
        target.rl_register_shop_cm_id = null;
        target.tv_register_shop_cm_id = null;
        target.et_register_shop_name = null;
        target.et_register_contacts_name = null;
        target.et_register_contacts_phone = null;
        target.tv_register_open_time = null;
        target.tv_register_close_time = null;
        target.tv_register_location = null;
        target.et_register_address = null;
        target.tv_open_shop_life = null;
        target.view_register_masker=null;
        target.tv_employeer_authority=null;
        target.tv_employeer_sale_desc = null;

        // Each listener is removed before its reference is dropped, so the views no longer point
        // back to the activity through these listeners.
        view2131755841.setOnClickListener(null);
        view2131755841 = null;
        view2131755355.setOnClickListener(null);
        view2131755355 = null;
        view2131755343.setOnClickListener(null);
        view2131755343 = null;
        view2131755346.setOnClickListener(null);
        view2131755346 = null;
        view2131755348.setOnClickListener(null);
        view2131755348 = null;
        view2131755354.setOnClickListener(null);
        view2131755354 = null;
    }
}
