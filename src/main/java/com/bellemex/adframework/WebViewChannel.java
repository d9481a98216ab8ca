/*
 * Connects a Wisper RPC channel to a WisperWebView. Script messages from the view arrive through
 * webViewGeneratedScriptMessage and go to the channel's gateway. Outgoing messages are escaped and
 * run in the view as a call to the page's endpoint. The class is registered under
 * "wisper.WebViewChannel" with one instance method, setWebView, which supplies the view; until
 * that call, sendMessage does nothing.
 */
package com.bellemex.adframework;

import com.bellemex.adframework.remoteobjects.WisperWebView;
import com.bellemex.adframework.remoteobjects.WisperWebViewCallback;
import com.bellemex.wisper.classrepresentation.RPCClass;
import com.bellemex.wisper.classrepresentation.RPCClassMethod;
import com.bellemex.wisper.classrepresentation.RPCMethodParameterType;
import com.bellemex.wisper.route.Channel;
import com.bellemex.wisper.utils.StringEscapeUtils;

import java.util.Locale;

/**
 * Implements {@link com.bellemex.wisper.route.Channel}. Enables communication with a {@link android.webkit.WebView}.
 * 
 */
public class WebViewChannel extends Channel implements WisperWebViewCallback {

	private WisperWebView webView;

	private static final String RPC_MESSAGE_ENDPOINT = "wisp.rpc.message";

	/**
	 * Register class for browser access
	 * 
	 * @return RPCClass object with actions and properties to be registered
	 */
	public static RPCClass registerRpcClass() {
		// Create new RPCClass, pass class object and mapname
		RPCClass rpcc = new RPCClass(WebViewChannel.class, "wisper.WebViewChannel");

		// Exposes setWebView to remote callers, with its single parameter typed as an instance
		// rather than a plain value.
		rpcc.addInstanceMethod(new RPCClassMethod("setWebView", "setWebView", RPCMethodParameterType.INSTANCE));

		return rpcc;
	}

	public WisperWebView getWebView() {
		return webView;
	}

	public void setWebView(WisperWebView webView) {
		this.webView = webView;
		// Makes this channel the view's callback, so script messages from the view reach
		// receiveMessage through webViewGeneratedScriptMessage.
		this.webView.setCallback(this);
	}

	@Override
	protected void receiveMessage(String message) { // hands the message to the gateway
		// Without a gateway attached, incoming messages are dropped.
		if (this.getGateway() != null) {
			this.getGateway().handleMessage(message);
		}
	}

	@Override
	protected void sendMessage(String messageString) {
		if (webView != null) {
			String command = String.format(Locale.US, "%s(%s)", RPC_MESSAGE_ENDPOINT, "'" + StringEscapeUtils.escapeJavaScript(messageString) + "'");
			// Unlike FrameworkController, which passes bare script, this prefixes "javascript:" so
			// the command goes to the view as a URI string.
			String javascriptUri = "javascript:" + command;
			webView.evaluateJavaScriptString(javascriptUri);
		}
	}

	@Override
	public void webViewStartedLoading(WisperWebView view, String url) {

	}

	@Override
	public void webViewFinishedLoading(WisperWebView view, String url) {

	}

	@Override
	public void webViewFailedLoading(WisperWebView view, int errorCode, String description, String url) {

	}

	@Override
	public void webViewGeneratedScriptMessage(WisperWebView view, String scriptmessage) {
		// Every script message from the view is handed to the gateway through receiveMessage, with
		// no filtering.
		receiveMessage(scriptmessage); // from webview
	}

	@Override
	public boolean webViewShouldLoadUrlRequest(WisperWebView view, String url) { // webviewclient related stuff
		return false;
	}
}
