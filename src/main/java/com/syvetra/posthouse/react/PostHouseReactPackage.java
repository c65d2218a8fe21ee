package com.syvetra.posthouse.react;

import com.common.nativepackage.modules.analytics.UMAnalyTicsUtils;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.syvetra.posthouse.react.activity.ReactViewActivity;
import com.syvetra.posthouse.react.eventEmitter.LifeCycleEmitter;
import com.syvetra.posthouse.react.modules.storage.StorageInModule;
import com.syvetra.posthouse.react.modules.location.LocationUtils;
import com.syvetra.posthouse.react.modules.permission.PermissionApplyUtils;
import com.syvetra.posthouse.react.modules.printer.NewPrintQRCodeUtils;
import com.syvetra.posthouse.react.modules.printer.NewPrinterUtils;
import com.syvetra.posthouse.react.modules.printer.OrderSettingToNativeUtils;
import com.syvetra.posthouse.react.modules.printer.PrintQRCodeUtils;
import com.syvetra.posthouse.react.modules.printer.PrinterModule;
import com.syvetra.posthouse.react.modules.printer.PrinterNewUtils;
import com.syvetra.posthouse.react.modules.printer.PrinterUtils;
import com.syvetra.posthouse.react.modules.printer.UploadExpressPaperUtils;
import com.syvetra.posthouse.react.modules.speech.SpeechRecogUtils;
import com.syvetra.posthouse.react.modules.speech.SpeechRecognitionPhoneNoUtils;
import com.syvetra.posthouse.react.modules.speech.SpeechRecognitionUtils;
import com.syvetra.posthouse.react.views.CoreWebviewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's native modules and views for React Native. The context the modules are made on is
 * the one ReactViewActivity hosts and sends events through.
 */
public class PostHouseReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        ReactViewActivity.setReactContext(reactContext);
        return Arrays.<NativeModule>asList(
                new LifeCycleEmitter(reactContext),
                new LocationUtils(reactContext),
                new StorageInModule(reactContext),
                new PermissionApplyUtils(reactContext),
                new PrinterModule(reactContext),
                new PrinterUtils(reactContext),
                new NewPrinterUtils(reactContext),
                new PrinterNewUtils(reactContext),
                new PrintQRCodeUtils(reactContext),
                new NewPrintQRCodeUtils(reactContext),
                new UploadExpressPaperUtils(reactContext),
                new OrderSettingToNativeUtils(reactContext),
                new SpeechRecogUtils(reactContext),
                new SpeechRecognitionUtils(reactContext),
                new SpeechRecognitionPhoneNoUtils(reactContext),
                new UMAnalyTicsUtils(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.<ViewManager>singletonList(new CoreWebviewManager());
    }
}
