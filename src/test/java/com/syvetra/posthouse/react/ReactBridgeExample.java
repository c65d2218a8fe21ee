package com.syvetra.posthouse.react;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.iflytek.cloud.SpeechRecognizer;
import com.syvetra.posthouse.react.activity.ReactViewActivity;
import com.syvetra.posthouse.react.modules.printer.PrinterModule;
import com.syvetra.posthouse.react.modules.speech.SpeechRecogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Example: what React Native's JS side does with the app's native part, which is all that runs
 * here (the JS runtime can't). Run it with {@code mvn -B -q -Dtest=ReactBridgeExample test}: it
 * makes the modules of the package the app registers on a ReactApplicationContext, opens a page's
 * host screen, calls a few module methods as JS would, and prints what came back to JS.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactBridgeExample {

    @Test
    public void jsSide() {
        Application app = RuntimeEnvironment.getApplication();
        JsSide js = new JsSide();
        ReactApplicationContext context = js.newContext(app);
        // The app registers MainReactPackage and its own; MainReactPackage's modules need Fresco's
        // image pipeline, which isn't here, so only the app's package makes its modules.
        PostHouseReactPackage registered = JsSide.appPackage(app);
        Map<String, NativeModule> modules = new HashMap<>();
        for (NativeModule module : registered.createNativeModules(context)) {
            modules.put(module.getName(), module);
        }
        System.out.println("native modules: " + modules.keySet());
        for (ViewManager view : registered.createViewManagers(context)) {
            System.out.println("view: " + view.getName());
        }

        // A page's host screen: the modules act on it while it is in front.
        Map<String, String> props = new HashMap<>();
        props.put("from", "example");
        ReactViewActivity.showRNView(app, "PrinterSettingPage", props);
        Robolectric.buildActivity(ReactViewActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ((PrinterModule) modules.get("PrinterModule")).openBle(new JavaOnlyMap(), js.promise());

        SpeechRecogUtils speech = (SpeechRecogUtils) modules.get("SpeechRecogUtils");
        speech.startRecognition(JavaOnlyMap.of("endTime", "2000"));
        shadowOf(Looper.getMainLooper()).idle();
        SpeechRecognizer.deliverResult("{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"三号货架\",\"sc\":0}]}]}", true);
        speech.stopRecognition(js.promise());

        for (String call : js.calls) {
            System.out.println("to JS: " + call);
        }
    }
}
