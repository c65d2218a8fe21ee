/*
 * Registers a React Native web view under the name CoreWebView, reusing ReactWebViewManager but
 * building its own instance. A geolocation prompt is answered automatically, zoom gestures, DOM
 * storage and full-size layout are turned on, and file URLs are denied cross-origin access.
 */
package com.syvetra.posthouse.react.views;

import android.os.Build;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.webview.ReactWebViewManager;
import com.facebook.react.views.webview.WebViewConfig;

public class CoreWebviewManager extends ReactWebViewManager {
  private static String viewName = "CoreWebView";
  /**
   * No-op configuration hook, called once per created view.
   */
  private WebViewConfig mWebViewConfig = new WebViewConfig() {
    public void configWebView(WebView webView) {
    }
  };

  @Override
  public String getName() {
    return viewName;
  }

  @Override
  protected WebView createViewInstance(ThemedReactContext reactContext) {

    ReactWebView reactWebView = new ReactWebView(reactContext);
    reactWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Grants geolocation to the requesting origin without a prompt; the final false means the
        // grant is not remembered.
        callback.invoke(origin, true, false);
      }
    });
    // Lets the view receive the host's resume, pause and destroy events.
    reactContext.addLifecycleEventListener(reactWebView);
    mWebViewConfig.configWebView(reactWebView);
    WebSettings webSettings = reactWebView.getSettings();
    webSettings.setBuiltInZoomControls(true);
    webSettings.setDisplayZoomControls(false);
    webSettings.setDomStorageEnabled(true);
    reactWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT));


    // Both setters exist only from API 16, hence the version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      webSettings.setAllowUniversalAccessFromFileURLs(false);
      webSettings.setAllowFileAccessFromFileURLs(false);
    }

    return reactWebView;
  }
}
