package com.syvetra.posthouse.util;

import android.widget.Toast;

import com.syvetra.posthouse.common.PostHouseApplication;

/**
 * A short toast from anywhere, on the application's context.
 */
public class ToastUtils2 {

    public static void show(String msg) {
        Toast.makeText(PostHouseApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
