/*
 * Stand-in for Umeng U-Share (com.umeng.socialize, a vendor jar no registry serves). WeChat
 * sign-in can't be had here: getPlatformInfo starts an authorization (onStart) that waits, and a
 * test or a run hands in how it ends, as WeChat would: deliverComplete(profile), deliverError or
 * deliverCancel. Nothing answers by itself.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /** The action code of getPlatformInfo in the callbacks. */
    public static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static UMAuthListener pending;
    private static SHARE_MEDIA pendingPlatform;
    private UMShareConfig config = new UMShareConfig();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        synchronized (UMShareAPI.class) {
            pending = listener;
            pendingPlatform = platform;
        }
        listener.onStart(platform);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        synchronized (UMShareAPI.class) {
            pending = null;
        }
    }

    /** Ends the waiting authorization with the user's profile (openid, unionid, name, ...). */
    public static void deliverComplete(Map<String, String> profile) {
        UMAuthListener l = take();
        if (l != null) {
            l.onComplete(pendingPlatform, ACTION_GET_PROFILE, new HashMap<>(profile));
        }
    }

    public static void deliverError(Throwable t) {
        UMAuthListener l = take();
        if (l != null) {
            l.onError(pendingPlatform, ACTION_GET_PROFILE, t);
        }
    }

    public static void deliverCancel() {
        UMAuthListener l = take();
        if (l != null) {
            l.onCancel(pendingPlatform, ACTION_GET_PROFILE);
        }
    }

    private static synchronized UMAuthListener take() {
        UMAuthListener l = pending;
        pending = null;
        return l;
    }
}
