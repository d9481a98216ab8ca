package com.bellemex.adframework.remoteobjects;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellemex.wisper.classrepresentation.RPCClass;
import com.bellemex.wisper.classrepresentation.RPCClassMethod;
import com.bellemex.wisper.classrepresentation.RPCClassProperty;
import com.bellemex.wisper.classrepresentation.RPCClassPropertyMode;
import com.bellemex.wisper.classrepresentation.RPCMethodParameterType;
import com.bellemex.wisper.controller.RemoteObjectController;

/**
 * Enables remote objects to create web views on a device. Messages from the
 * WebView content reach the native side through the JavaScript "native"
 * object injected in the webview. Setting content and urls is enabled through
 * setUrl and setContent methods.
 */
public class WisperWebView extends WisperView {

  private WisperWebViewCallback callback;

  /**
   * Sets up the external interface for this RemoteObject
   *
   * @return RPCClass object with interface definition of this RemoteObject
   */
  public static RPCClass registerRpcClass() {
    RPCClass rpcc = new RPCClass(WisperWebView.class, "wisp.ui.WebView");
    // Properties
    rpcc.addProperty(new RPCClassProperty("url", RPCClassPropertyMode.READ_WRITE, "setUrl",
        RPCMethodParameterType.STRING));
    // Methods
    rpcc.addInstanceMethod(new RPCClassMethod("evaluate", "evaluateJavaScriptString",
        RPCMethodParameterType.STRING));

    rpcc.addInstanceMethod(new RPCClassMethod("setContent", "setContent", RPCMethodParameterType.STRING,
        RPCMethodParameterType.STRING));

    rpcc.addProperty(new RPCClassProperty("frame", RPCClassPropertyMode.READ_WRITE, "setFrame",
        RPCMethodParameterType.HASHMAP));
    rpcc.addProperty(new RPCClassProperty("superview", RPCClassPropertyMode.READ_WRITE, "setSuperView",
        RPCMethodParameterType.INSTANCE));
    rpcc.addProperty(new RPCClassProperty("subviews", RPCClassPropertyMode.READ_WRITE,
        "setSubViewReferences", RPCMethodParameterType.ARRAY));

    rpcc.addProperty(new RPCClassProperty("opacity", RPCClassPropertyMode.READ_WRITE,
        "setOpacity", RPCMethodParameterType.NUMBER));
    rpcc.addProperty(new RPCClassProperty("userInteractionEnabled",
        RPCClassPropertyMode.READ_WRITE, "setUserInteractionEnabled",
        RPCMethodParameterType.BOOLEAN));
    rpcc.addProperty(new RPCClassProperty("allowsSubviews", RPCClassPropertyMode.READ_ONLY,
        "setAllowsSubviews", RPCMethodParameterType.BOOLEAN));

    return rpcc;

  }

  /**
   * private inner class
   * Handles WebView initialisation that has to be performed on UI thread
   */
  private class WebViewCreationRunnable implements Runnable {

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void run() {
      view = new WebView(context);
      ((WebView) view).addJavascriptInterface(this, "native");
      WebSettings webSettings = ((WebView) view).getSettings();
      webSettings.setJavaScriptEnabled(true);
      webSettings.setAllowFileAccessFromFileURLs(false);
      webSettings.setAllowUniversalAccessFromFileURLs(false);
      ((WebView) view).getSettings().setMediaPlaybackRequiresUserGesture(false);
      ((WebView) view).getSettings().setDomStorageEnabled(true);
      ((WebView) view).setBackgroundColor(Color.TRANSPARENT);
      ((WebView) view).setWebViewClient(new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
          super.onPageStarted(view, url, favicon);
          if (callback != null) {
            callback.webViewStartedLoading(WisperWebView.this, url);
          }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
          super.onPageFinished(view, url);
          if (callback != null) {
            callback.webViewFinishedLoading(WisperWebView.this, url);
          }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          boolean shouldOverrideUrlLoading = false;
          if (callback != null) {
            shouldOverrideUrlLoading = callback.webViewShouldLoadUrlRequest(WisperWebView.this, url);
          }
          return shouldOverrideUrlLoading;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
          super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
          super.onReceivedError(view, errorCode, description, failingUrl);
          if (callback != null) {
            callback.webViewFailedLoading(WisperWebView.this, errorCode, description, failingUrl);
          }
        }
      });
    }

    /**
     * method used in conjunction with JavaScript interface injected into webview on creation
     * function is used to send messages from js to native part of application
     *
     * @param scriptMessage js script message
     */
    @JavascriptInterface
    public void message(String scriptMessage) {
      System.out.println(" NATIVE ");
      if (callback != null) {
        callback.webViewGeneratedScriptMessage(WisperWebView.this, scriptMessage);
      }
    }
  }

  /**
   * evaluates javascript script string in webViews context
   *
   * @param javascriptString js script string
   */
  public void evaluateJavaScriptString(final String javascriptString) {
    runOnMainLooper(new Runnable() {
      @Override
      public void run() {
        ((WebView) view).loadUrl("javascript:" + javascriptString);
      }
    });
  }

  @Override
  public void setRemoteObjectController(RemoteObjectController aRemoteObjectController) {
    super.setRemoteObjectController(aRemoteObjectController);

    runOnMainLooper(new WebViewCreationRunnable());

  }

  /**
   * Sets Url of a webview, loads about:blank for a null or empty url
   *
   * @param urlString url to be loaded
   */
  public void setUrl(final String urlString) {
    runOnMainLooper(new Runnable() {
      @Override
      public void run() {
        if (urlString == null || urlString.equals(""))
          ((WebView) view).loadUrl("about:blank");
        else {
          ((WebView) view).loadUrl(urlString);
        }

      }
    });
  }

  /**
   * sets content of a webview
   *
   * @param content string representing content to be loaded to the webview
   * @param baseUrl is base url used for loading web view
   */
  public void setContent(final String content, final String baseUrl) {
    runOnMainLooper(new Runnable() {
      @Override
      public void run() {
        ((WebView) view)
            .loadDataWithBaseURL(baseUrl, content, "text/html", "utf-8", "about:blank");
      }
    });
  }

  /**
   * @return callback setup for webview
   */
  public WisperWebViewCallback getCallback() {
    return callback;
  }

  /**
   * @param callback used for webview functional notification to client side
   */
  public void setCallback(WisperWebViewCallback callback) {
    this.callback = callback;
  }

}
