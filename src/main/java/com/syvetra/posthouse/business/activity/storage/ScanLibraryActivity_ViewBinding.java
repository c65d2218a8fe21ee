package com.syvetra.posthouse.business.activity.storage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

/**
 * Binding of ScanLibraryActivity, which binds no views itself (it looks up its camera views).
 */
public class ScanLibraryActivity_ViewBinding implements Unbinder {
    private ScanLibraryActivity target;

    @UiThread
    public ScanLibraryActivity_ViewBinding(ScanLibraryActivity target, View source) {
        this.target = target;
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
