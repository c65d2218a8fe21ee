package com.syvetra.posthouse.react.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.syvetra.posthouse.react.eventEmitter.LifeCycleEmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The React Native host screen for one named page (the JS component) with the props it was
 * opened with. It hands its lifecycle, activity results and permission answers to the React
 * context and its modules, and sends native events to JS. The JS runtime can't run here, so the
 * page itself is a plain view naming the page.
 */
public class ReactViewActivity extends AppCompatActivity {
    public static final String EXTRA_PAGE = "page";
    public static final String EXTRA_PROPS = "props";

    /** The React context the modules live on; set when the package makes its modules. */
    private static ReactContext reactContext;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private PermissionRequestResult permissionResult;

    /** A module waiting for a runtime permission answer. */
    public interface PermissionRequestResult {
        /** Every permission asked for was granted. */
        void success();

        /** The permissions refused, joined by ",". */
        void failed(String permission);
    }

    public static void showRNView(Context context, String page) {
        showRNView(context, page, null);
    }

    public static void showRNView(Context context, String page, Map<String, String> props) {
        Bundle bundle = new Bundle();
        if (props != null) {
            for (Map.Entry<String, String> prop : props.entrySet()) {
                bundle.putString(prop.getKey(), prop.getValue());
            }
        }
        Intent intent = new Intent(context, ReactViewActivity.class);
        intent.putExtra(EXTRA_PAGE, page);
        intent.putExtra(EXTRA_PROPS, bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void setReactContext(ReactContext context) {
        reactContext = context;
    }

    /** Sends data to JS's DeviceEventEmitter listeners of event; dropped while JS isn't running. */
    public static void emitEvent(String event, String data) {
        if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, data);
        }
    }

    public static void emitEvent(final String event, final String data, int delayMs) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                emitEvent(event, data);
            }
        }, delayMs);
    }

    public void setPermissionResult(PermissionRequestResult permissionResult) {
        this.permissionResult = permissionResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView page = new TextView(this);
        page.setText(getIntent().getStringExtra(EXTRA_PAGE));
        setContentView(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reactContext != null) {
            reactContext.onHostResume(this);
        }
    }

    /** The page is covered by a native screen (or closes back to one): the JS side is told. */
    @Override
    protected void onStop() {
        super.onStop();
        LifeCycleEmitter.componentWillGoToNative();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LifeCycleEmitter.componentWillComeBackFromNative();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (reactContext != null && reactContext.getCurrentActivity() == this) {
            reactContext.onHostPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reactContext != null && reactContext.getCurrentActivity() == this) {
            reactContext.onHostDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (reactContext != null) {
            reactContext.onNewIntent(this, intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (reactContext != null) {
            reactContext.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionResult == null) {
            return;
        }
        List<String> refused = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(permissions[i]);
            }
        }
        if (permissions.length > 0 && refused.isEmpty()) {
            permissionResult.success();
        } else {
            permissionResult.failed(TextUtils.join(",", refused));
        }
    }
}
