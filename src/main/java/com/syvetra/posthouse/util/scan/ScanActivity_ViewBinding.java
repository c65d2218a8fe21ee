package com.syvetra.posthouse.util.scan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;
import com.valtetor.kdn.zxingocr.scan.view.ViewfinderView;

public class ScanActivity_ViewBinding implements Unbinder {
    private ScanActivity target;
    private View view_flash;
    private View view_input_handle;

    @UiThread
    public ScanActivity_ViewBinding(ScanActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScanActivity_ViewBinding(final ScanActivity target, View source) {
        this.target = target;
        target.sv_capture_preview = Utils.findRequiredViewAsType(source, R.id.sv_capture_preview, "field 'sv_capture_preview'", SurfaceView.class);
        target.vv_capture_viewfinder = Utils.findRequiredViewAsType(source, R.id.vv_capture_viewfinder, "field 'vv_capture_viewfinder'", ViewfinderView.class);
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCaptureOptionClick(p0);
            }
        };
        view_flash = Utils.findRequiredView(source, R.id.rl_capture_flash, "method 'onCaptureOptionClick'");
        view_flash.setOnClickListener(listener);
        view_input_handle = Utils.findRequiredView(source, R.id.rl_capture_input_handle, "method 'onCaptureOptionClick'");
        view_input_handle.setOnClickListener(listener);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScanActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.sv_capture_preview = null;
        target.vv_capture_viewfinder = null;
        view_flash.setOnClickListener(null);
        view_flash = null;
        view_input_handle.setOnClickListener(null);
        view_input_handle = null;
    }
}
