/*
 * Performs an HTTP request on behalf of a remote caller and returns the result through the Wisper
 * message layer. The remote side sets url, method, headers and payload through the registered
 * property setters, which only store the values in fields. Calling "perform" then builds a fresh
 * HttpURLConnection from those fields in getHttpConnection, reads the status, headers and body
 * into a map, and sends that map back as the response result. Any exception along that path is
 * turned into an error response by sendErrorResponseForRequest.
 */
package com.bellemex.adframework.remoteobjects;

import com.bellemex.internal.util.IOUtils;
import com.bellemex.internal.util.StringUtils;
import com.bellemex.wisper.base.WisperObject;
import com.bellemex.wisper.classrepresentation.CallBlock;
import com.bellemex.wisper.classrepresentation.RPCClass;
import com.bellemex.wisper.classrepresentation.RPCClassMethod;
import com.bellemex.wisper.classrepresentation.RPCClassProperty;
import com.bellemex.wisper.classrepresentation.RPCClassPropertyMode;
import com.bellemex.wisper.classrepresentation.RPCMethodParameterType;
import com.bellemex.wisper.classrepresentation.WisperClassInstance;
import com.bellemex.wisper.controller.RemoteObjectController;
import com.bellemex.wisper.messagetype.Request;
import com.bellemex.wisper.messagetype.Response;
import com.bellemex.wisper.messagetype.error.ErrorDomain;
import com.bellemex.wisper.messagetype.error.RPCErrorMessageBuilder;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Enables remote apps to make customizable HTTP requests from the Javascript
 * side. Basic usage from the JS side: Create an instance of the
 * wisp.network.HTTPRequest; setUrl(yourUrl); setMethod(yourMethod);
 * setHeaders(yourHeaders); setPayload(yourPayload);
 * perform(successCallback[,failCallback]); Success callback will contain the
 * following result: {"payload": "(Data as String)", "statusCode":200,
 * "headers":{"header_key":"header_value"} } Fail callback only exists if
 * an exception was encountered while firing the request.
 */
public class RPCHTTPRequest extends WisperObject {

  /**
   * Filled by the property setters and read only inside getHttpConnection, so every perform call
   * uses whatever values are set at that moment.
   */
  private String requestUrl;
  private String requestMethod;
  private HashMap<String, String> requestHeaders;
  private String requestPayload;

  /**
   * Each property ties a remote name to the setter invoked with the given parameter type. The two
   * CallBlocks receive the WisperClassInstance whose getInstance() is the RPCHTTPRequest they act
   * on.
   */
  public static RPCClass registerRpcClass() {
    RPCClass rpcc = new RPCClass(RPCHTTPRequest.class, "wisp.network.HTTPRequest");

    // Properties
    RPCClassProperty url = new RPCClassProperty("url", RPCClassPropertyMode.READ_WRITE,
        "setUrl", RPCMethodParameterType.STRING);
    RPCClassProperty method = new RPCClassProperty("method", RPCClassPropertyMode.READ_WRITE,
        "setMethod", RPCMethodParameterType.STRING);
    RPCClassProperty headers = new RPCClassProperty("headers", RPCClassPropertyMode.READ_WRITE,
        "setHeaders", RPCMethodParameterType.HASHMAP);
    RPCClassProperty payload = new RPCClassProperty("payload", RPCClassPropertyMode.READ_WRITE,
        "setPayload", RPCMethodParameterType.STRING);
    RPCClassProperty progress = new RPCClassProperty("progress", RPCClassPropertyMode.READ_ONLY,
        "getProgress", RPCMethodParameterType.NUMBER);

    // Instance Methods
    RPCClassMethod perform = new RPCClassMethod("perform", new CallBlock() {
      @Override
      public void perform(RemoteObjectController remoteObjectController, WisperClassInstance instance, RPCClassMethod method, Request request) {
        // Declared outside the try so the finally block can disconnect even when reading the
        // response throws.
        HttpURLConnection urlConnection = null;
        try {
          urlConnection =
              ((RPCHTTPRequest) instance.getInstance()).getHttpConnection();
          // The result has three keys: statusCode (int), headers (the map from getHeaderFields,
          // which holds a list of values for each header name) and payload (the body as a string).
          HashMap responseMap = new HashMap();
          // If no payload was written, this call is what actually sends the request; otherwise
          // getOutputStream in getHttpConnection already connected.
          responseMap.put("statusCode", urlConnection.getResponseCode());
          responseMap.put("headers", urlConnection.getHeaderFields());
          // For status codes of 400 and above HttpURLConnection throws from getInputStream, so
          // such replies end in the catch block and produce an error response, not this map.
          responseMap.put("payload", IOUtils.convertInputStreamToString(urlConnection.getInputStream()));
          Response response = request.createResponse();
          response.setResult(responseMap);
          request.getResponseBlock().perform(response, null);
        } catch (Exception e) {
          ((RPCHTTPRequest) instance.getInstance())
              .sendErrorResponseForRequest(request, e.getMessage());
        } finally {
          if (urlConnection != null) {
            urlConnection.disconnect();
          }
        }
      }
    });

    RPCClassMethod cancel = new RPCClassMethod("cancel", new CallBlock() {
      @Override
      public void perform(RemoteObjectController remoteObjectController, WisperClassInstance instance, RPCClassMethod method, Request request) {
        try {
          Response response = request.createResponse();
          response.setResult("Not implemented yet!");
          request.getResponseBlock().perform(response, null);
        } catch (Exception e) {
          ((RPCHTTPRequest) instance.getInstance())
              .sendErrorResponseForRequest(request, e.getMessage());
        }
      }
    });

    rpcc.addProperty(url);
    rpcc.addProperty(method);
    rpcc.addProperty(headers);
    rpcc.addProperty(payload);
    rpcc.addProperty(progress);
    rpcc.addInstanceMethod(perform);
    rpcc.addInstanceMethod(cancel);

    return rpcc;
  }

  /**
   * Request method and headers are set before getOutputStream because that call opens the
   * connection, and HttpURLConnection rejects both settings once connected.
   */
  private HttpURLConnection getHttpConnection() throws Exception {
    URL url = new URL(requestUrl);

    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
    urlConnection.setDoInput(true);
    // Output is enabled only when there is a payload to write; it must be set before
    // getOutputStream is called.
    urlConnection.setDoOutput(!StringUtils.isBlank(requestPayload));

    // A null or blank method leaves the HttpURLConnection default, GET.
    if (!StringUtils.isBlank(requestMethod)) {
      urlConnection.setRequestMethod(requestMethod);
    }
    // With null headers no request properties are added; setRequestProperty replaces any earlier
    // value for the same key.
    if (requestHeaders != null) {
      for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {

        urlConnection.setRequestProperty(entry.getKey(), entry.getValue());

      }
    }
    // The payload is encoded as UTF-8, and closing the writer also closes the connection's output
    // stream.
    if (!StringUtils.isBlank(requestPayload)) {
      OutputStream output = urlConnection.getOutputStream();
      OutputStreamWriter w = new OutputStreamWriter(output, "UTF-8");
      w.write(requestPayload);
      w.flush();
      w.close();
    }

    return urlConnection;
  }

  /**
   * Uses error domain ANDROID with code 0 and the request's identifier. When the message is null
   * or blank, as with an exception that has no message, the response is still sent, but with no
   * result set.
   */
  private void sendErrorResponseForRequest(Request request, String errorMessage) {
    Response response = request.createResponse();
    if (!StringUtils.isBlank(errorMessage)) {
      response.setResult(new RPCErrorMessageBuilder(ErrorDomain.ANDROID, 0)
          .withId(request.getIdentifier()).withMessage(errorMessage).build());
    }

    request.getResponseBlock().perform(response, null);

  }

  /**
   * The URL is only parsed in getHttpConnection, so a malformed value surfaces as an error
   * response when perform is called.
   */
  public void setUrl(String url) {
    this.requestUrl = url;
  }

  public void setMethod(String method) {
    this.requestMethod = method;
  }

  public void setHeaders(HashMap<String, String> headers) {
    this.requestHeaders = headers;
  }

  public void setPayload(String payload) {
    this.requestPayload = payload;
  }

}
