/*
 * Hosts a WebView that loads the controller page and runs JavaScript in it, buffering scripts
 * until the page has loaded. evaluate queues scripts while finishedHandlingQueue is false.
 * WebClientHandler.onPageFinished then runs the queue in order and sets the flag, so later scripts
 * go straight to evaluateOnWebView, which posts each one to the main thread. The page answers
 * through the "sdk" interface's message method, which forwards to the callback's receivedMessage.
 * Script return values, and below KitKat the "adController" object's onData, go to
 * receivedReturnValue.
 */
package com.bellemex.adframework;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellemex.internal.logging.Logger;
import com.bellemex.internal.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Handles the execution of JavaScript in the controller page. Will queue the JavaScript commands up until the
 * controller page has finished loading.
 * 
 */
public class JSExecutor {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	private static final String CONTROLLER_URL = "https://controller.example/controller.html";

	/**
	 * Scripts waiting for the first page load, kept in the order evaluate received them.
	 */
	private final MessageQueue queue;
	private final JSExecutorCallback callback;

	private WebView webView;

	// set once the page has finished loading and the queued commands have been run
	private boolean finishedHandlingQueue = false;

	public JSExecutor(Context context, JSExecutorCallback callback) {
		this.callback = callback;
		this.queue = new MessageQueue();

		initializeWebview(context);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initializeWebview(Context context) {
		webView = new WebView(context);

		WebSettings browserSettings = webView.getSettings();
		browserSettings.setAppCacheEnabled(true);
		browserSettings.setDomStorageEnabled(true);

		String cacheDirectoryPath = context.getCacheDir().getAbsolutePath();
		webView.getSettings().setAppCachePath(cacheDirectoryPath);

		browserSettings.setJavaScriptEnabled(true);

		// allows JavaScript in file URLs to access other file URLs and any origin
		browserSettings.setAllowFileAccessFromFileURLs(true);
		browserSettings.setAllowUniversalAccessFromFileURLs(true);

		// On KitKat and above, remote debugging of WebView content follows the app's debuggable
		// flag. Below KitKat, scripts run through loadUrl and yield no value, so there the only
		// route to receivedReturnValue is the "adController" object's onData.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		} else {
			webView.addJavascriptInterface(new ControllerJSHandler(callback), "adController");
		}

		// The bootstrap script read here goes through evaluate while finishedHandlingQueue is
		// still false, so it is queued first and runs after the page finishes loading.
		loadControllerHtmlIndex(context);

		webView.addJavascriptInterface(this, "sdk");
		webView.setWebViewClient(new WebClientHandler());
	}

	private void loadControllerHtmlIndex(Context context) {
		webView.loadUrl(CONTROLLER_URL);
        try {
            // If the asset cannot be opened, the stack trace is printed and the page still loads,
            // just without the bootstrap script.
            InputStream is = context.getAssets().open("controller-bootstrap.js", AssetManager.ACCESS_BUFFER);
            String code = StreamToString(is);
            evaluate(code);
        } catch (IOException e) {
            e.printStackTrace();
        }
	}

	/**
	 * Reads the whole stream as UTF-8 in 1024-char chunks. A null stream gives an empty string,
	 * and a read error returns whatever was read before it.
	 */
	public static String StreamToString(InputStream in)
	{
		if (in == null) {
			return "";
		}
		Writer stringWriter = new StringWriter();

		char[] buffer = new char[1024];
		try {
			Reader reader = new BufferedReader(new InputStreamReader(in,"UTF-8"));
			int n;
			while ((n = reader.read(buffer)) != -1) {
				stringWriter.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}


		return stringWriter.toString();
	}

	private class ControllerJSHandler {
		private JSExecutorCallback callback;

		public ControllerJSHandler(JSExecutorCallback callback) {
			this.callback = callback;
		}

		@JavascriptInterface
		public void onData(String jsonMessage) {
			try {
				if (callback != null) {
					// The string "undefined", in any letter case, is passed on as an empty string;
					// any exception thrown by the callback is swallowed.
					if (jsonMessage.equalsIgnoreCase("undefined")) {
						jsonMessage = "";
					}
					callback.receivedReturnValue(jsonMessage);
				}
			} catch (Exception exception) {

			}
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void evaluate(String javaScript) {
		// The flag is set only after the queue has been drained, so a script evaluated now cannot
		// run ahead of the queued ones.
		if (finishedHandlingQueue) {
			evaluateOnWebView(javaScript);
		} else {
			queue.push(javaScript);
		}
	}

	private class WebClientHandler extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation is reported as handled. Only URLs with the controller page's
			// scheme, host and port are loaded again in this view, so a link to another host goes
			// nowhere.
			if (isControllerOrigin(url)) {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Each queued script is posted in order before the flag flips; later page loads find
			// the queue empty, because nothing is queued once the flag is true.
			while (queue.hasMessage()) {
				evaluateOnWebView(queue.pop());
			}
			finishedHandlingQueue = true;
		}
	}

	private static boolean isControllerOrigin(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri controller = Uri.parse(CONTROLLER_URL);
		// getPort gives -1 when no port is written, so a URL that names port 443 explicitly
		// compares 443 against -1 and is rejected.
		return controller.getScheme().equalsIgnoreCase(target.getScheme())
				&& controller.getHost().equalsIgnoreCase(target.getHost())
				&& controller.getPort() == target.getPort();
	}

	/**
	 * Exposed to the page as sdk.message. It is called on the WebView's JavaScript-interface
	 * thread, not the main thread.
	 */
	@JavascriptInterface
	public void message(String string) {
		callback.receivedMessage(string);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void evaluateOnWebView(final String javaScript) {
		// WebView calls must run on the main thread. Posting also means the script runs
		// asynchronously, after evaluate has returned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					// The "javascript:" URL form runs the script but gives no return value, so
					// receivedReturnValue is not called on this path.
					webView.loadUrl("javascript:" + javaScript);
				} else {
					webView.evaluateJavascript(javaScript, new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
							callback.receivedReturnValue(value);
						}
					});
				}
			}
		});
	}
}
