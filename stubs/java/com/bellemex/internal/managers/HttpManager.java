// Stand-in for the ad SDK's missing class HttpManager: plain, does nothing (reaches no server).
package com.bellemex.internal.managers;

import com.bellemex.exception.NetworkException;

import java.io.IOException;
import java.io.InputStream;

public class HttpManager {

    public byte[] getResponseFromHttpRequestWithPOST(String url, String userAgent) throws NetworkException {
        return null;
    }

    public byte[] getResponseFromHttpRequest(String url, String userAgent) throws IOException, NetworkException {
        return null;
    }

    public InputStream getResponseStream(String url, String userAgent) throws IOException, NetworkException {
        return null;
    }

    public void disconnect() {
    }
}
