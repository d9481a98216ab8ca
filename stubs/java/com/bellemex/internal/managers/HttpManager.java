// Stand-in for the ad SDK's missing class HttpManager: its HTTP client.
// No ad or calendar server is reached here: an ad request answers with nothing (no ad), a
// download fails.
package com.bellemex.internal.managers;

import com.bellemex.exception.NetworkException;

import java.io.IOException;
import java.io.InputStream;

public class HttpManager {

    public byte[] getResponseFromHttpRequestWithPOST(String url, String userAgent) throws NetworkException {
        return null;
    }

    public byte[] getResponseFromHttpRequest(String url, String userAgent) throws IOException, NetworkException {
        throw new NetworkException(0, "No server is reached in this build.");
    }

    public InputStream getResponseStream(String url, String userAgent) throws IOException, NetworkException {
        throw new NetworkException(0, "No server is reached in this build.");
    }

    public void disconnect() {
    }
}
