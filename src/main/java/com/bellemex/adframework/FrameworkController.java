/*
 * Sets up one process-wide bridge between native code and a JavaScript controller page. initialize
 * creates a JSExecutor that hosts the page and a RemoteObjectController that dispatches RPC
 * messages, then registers the classes the page may use. Messages from the page arrive through
 * JSCoreCallbackImpl and go to the remote object controller. Messages that the controller
 * generates come back through RPCCallbackImpl to sendRPCMessage, which turns them into a call to
 * the page's endpoint. Outgoing messages wait in a queue until the page sends a ".handshake"
 * request; that request is answered and the queue is then flushed.
 */
package com.bellemex.adframework;

import android.content.Context;

import com.bellemex.adframework.device.NetworkProperties;
import com.bellemex.adframework.device.SystemProperties;
import com.bellemex.adframework.remoteobjects.WisperView;
import com.bellemex.adframework.remoteobjects.WisperWebView;
import com.bellemex.internal.logging.Logger;
import com.bellemex.internal.logging.LoggerFactory;
import com.bellemex.wisper.classrepresentation.WisperClassInstance;
import com.bellemex.wisper.controller.GatewayCallback;
import com.bellemex.wisper.controller.RemoteObjectController;
import com.bellemex.wisper.messagetype.AbstractMessage;
import com.bellemex.wisper.messagetype.Request;
import com.bellemex.wisper.messagetype.Response;
import com.bellemex.wisper.route.RemoteGateway;
import com.bellemex.wisper.utils.StringEscapeUtils;

import java.util.ArrayList;
import java.util.Locale;

public class FrameworkController {

	public static FrameworkController instance;

	/**
	 * Lazily creates the instance on the first call; later calls return that same object.
	 */
	public static FrameworkController sharedInstance() {
		if (instance == null) {
			instance = new FrameworkController();
		}
		return instance;
	}

	Logger logger = LoggerFactory.getLogger(getClass());

	private Context context;
	private JSExecutor jsExecutor;
	private RemoteObjectController remoteObjectController;
	private boolean handshakeDone;
	/**
	 * Holds outgoing JSON messages produced before the handshake, so they can be resent in order
	 * once it arrives.
	 */
	private MessageQueue messageQueue = new MessageQueue();

	public void initialize(Context context) {
		// With a null context every field stays unset, so getRemoteObjectController returns null
		// afterwards.
		if (context == null) {
			return;
		}
		this.context = context;

		jsExecutor = new JSExecutor(context, new JSCoreCallbackImpl());

		this.remoteObjectController = new RemoteObjectController(new RPCCallbackImpl());

		// Stores the context on the remote object controller under the key "context".
		remoteObjectController.setExtra("context", context);
		remoteObjectController.registerClass(WisperLogger.registerRpcClass());

		// Register SDK proxy classes
		remoteObjectController.registerClass(WisperView.registerRpcClass());
		remoteObjectController.registerClass(WisperWebView.registerRpcClass());
		remoteObjectController.registerClass(WebViewChannel.registerRpcClass());
		remoteObjectController.registerClass(RemoteGateway.registerRpcClass());
		remoteObjectController.registerClass(SystemProperties.registerRpcClass());
		remoteObjectController.registerClass(NetworkProperties.registerRpcClass());

		rpcClassInstances = new ArrayList<WisperClassInstance>();
	}

	private ArrayList<WisperClassInstance> rpcClassInstances;

	private class RPCCallbackImpl implements GatewayCallback {

		@Override
		public void gatewayReceivedMessage(AbstractMessage message) {
			// Only requests are handled here; responses, events and any other message type are
			// ignored.
			if (message instanceof Request == false) {
				return;
			}
			Request request = (Request) message;

			if (request.getMethod().equals(".handshake")) {
				logger.debug("Received handshake...");
				// Must be set before the flush below, because sendRPCMessage would otherwise push
				// each queued message straight back onto the queue.
				handshakeDone = true;

				Response response = request.createResponse();
				response.setResult("");
				// Answers the handshake with an empty-string result before the queued messages are
				// resent.
				request.getResponseBlock().perform(response, null);

				for (String queuedMessage : messageQueue.messages) {
					sendRPCMessage(queuedMessage);
				}
				// Cleared after the loop rather than during it, so the list is not changed while
				// it is being iterated.
				messageQueue.clear();

				return;
			}
		}

		@Override
		public void gatewayGeneratedMessage(String jsonMessageString) {
			sendRPCMessage(jsonMessageString);
		}
	}

	private static final String RPC_MESSAGE_ENDPOINT = "wisp.rpc.message";

	public void sendRPCMessage(String jsonMessageString) {
		if (!handshakeDone) {
			messageQueue.push(jsonMessageString);
			return;
		}

		// Escapes the JSON and wraps it in single quotes, so the page's endpoint function receives
		// the whole message as one string argument.
		String command = String.format(Locale.US, "%s(%s)", RPC_MESSAGE_ENDPOINT, "'" + StringEscapeUtils.escapeJavaScript(jsonMessageString) + "'");
		System.out.println(" N ----> JS :  " + command);
		jsExecutor.evaluate(command);
	}

	public RemoteObjectController getRemoteObjectController() {
		return remoteObjectController;
	}

	private class JSCoreCallbackImpl implements JSExecutorCallback {

		@Override
		public void receivedMessage(final String message) {
			// Only strings starting with "{" are treated as JSON messages; anything else the page
			// sends is dropped.
			if (message.startsWith("{")) {
				remoteObjectController.handleMessage(message);
			}
		}

		/**
		 * Return values from evaluated scripts are discarded by this controller.
		 */
		@Override
		public void receivedReturnValue(String value) {
		}
	}
}
