/*
 * Collects HTTP settings through a fluent Builder and turns them into an OkHttp client and a
 * request carrying User-Agent and x-token headers. The Builder's with-methods fill its fields,
 * build() copies them into a new OkHttpConfig, and the two generate methods read those copied
 * values independently. generateClient writes its default timeouts back into the fields, so a
 * later call sees the defaults. The user agent and token can still be changed through setters
 * after building, and generateRequest uses whatever values are current then.
 */
package fr.talviren.androidtoolbox.io;

import android.content.Context;

import fr.talviren.androidtoolbox.stringutils.StringFormatter;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpConfig {
  protected String url;
  protected long connectTimeout;
  protected long readTimeout;
  protected String userAgent;
  protected String xToken;

  protected OkHttpClient client;
  protected Request request;

  public static final int CONNECT_TIME_OUT_SECONDS = 5;
  public static final int READ_TIME_OUT_SECONDS = 10;

  /**
   * Copies each value once, so changing the Builder afterwards does not affect this instance.
   */
  protected OkHttpConfig(Builder builder) {
    this.url = builder.url;
    this.connectTimeout = builder.connectTimeout;
    this.readTimeout = builder.readTimeout;
    this.userAgent = builder.userAgent;
    this.xToken = builder.xToken;
  }

  /**
   * Generate OkHttpClient
   *
   * @return OkHttpclient
   */
  public OkHttpClient generateClient() {

    // Only exactly 0 is replaced, which is the Builder's value when withConnectTimeout is never
    // called; a builder given 3 keeps 3, one never given a value gets 5.
    if (connectTimeout == 0) {
      connectTimeout = CONNECT_TIME_OUT_SECONDS;
    }

    // Same rule for reads: an unset value becomes 10 seconds, any non-zero value is kept.
    if (readTimeout == 0) {
      readTimeout = READ_TIME_OUT_SECONDS;
    }

    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
    builder.readTimeout(readTimeout, TimeUnit.SECONDS);

    return builder.build();
  }

  /**
   * Generate the okhttp3 request
   *
   * @return okhttp3.Request
   */
  public Request generateRequest() {

    // Checking parameters
    if (StringFormatter.isNull(url) || StringFormatter.isNull(userAgent) ||
        StringFormatter.isNull(xToken)) {
      // Callers get null instead of a request when the URL, user agent or token fails the
      // StringFormatter.isNull check, so they must test for it.
      return null;
    }

    return new okhttp3.Request.Builder()
        .url(url)
        .header("User-Agent", userAgent)
        .header("x-token", xToken)
        .build();
  }

  public String getUserAgent() {
    return userAgent;
  }

  public void setUserAgent(String userAgent) {
    this.userAgent = userAgent;
  }

  public String getxToken() {
    return xToken;
  }

  public void setxToken(String xToken) {
    this.xToken = xToken;
  }

  /**
   * Builder Class
   */
  public final static class Builder {

    private String url;
    private long connectTimeout;
    private long readTimeout;
    private String userAgent;
    private String xToken;
    private Context context;

    public OkHttpConfig.Builder withXToken(String xToken) {
      this.xToken = xToken;
      return this;
    }

    public OkHttpConfig.Builder withUserAgent(String userAgent) {
      this.userAgent = userAgent;
      return this;
    }

    /**
     * Read time out in seconds
     *
     * @param readTimeout Read timeout in seconds
     * @return The builder
     */
    public OkHttpConfig.Builder withReadTimeout(long readTimeout) {
      this.readTimeout = readTimeout;
      return this;
    }

    /**
     * Connect time out in seconds
     *
     * @param connectTimeout Connect timeout in seconds
     * @return The builder
     */
    public OkHttpConfig.Builder withConnectTimeout(long connectTimeout) {
      this.connectTimeout = connectTimeout;
      return this;
    }

    /**
     * Request URL
     *
     * @param url The URL to request
     * @return The builder
     */
    public OkHttpConfig.Builder withUrl(String url) {
      this.url = url;
      return this;
    }

    public OkHttpConfig build() {
      return new OkHttpConfig(this);
    }
  }
}
