// Stand-in for the ad SDK's missing interface WisperWebViewCallback: plain, declares only what the callers implement.
package com.bellemex.adframework.remoteobjects;

public interface WisperWebViewCallback {

    void webViewStartedLoading(WisperWebView view, String url);

    void webViewFinishedLoading(WisperWebView view, String url);

    void webViewFailedLoading(WisperWebView view, int errorCode, String description, String url);

    void webViewGeneratedScriptMessage(WisperWebView view, String message);

    boolean webViewShouldLoadUrlRequest(WisperWebView view, String url);
}
