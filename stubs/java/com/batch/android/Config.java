/*
 * Stand-in for the Batch push-notification service's configuration: holds the API key it is given.
 */
package com.batch.android;

public class Config {

    private final String apiKey;

    public Config(String apiKey) {
        this.apiKey = apiKey;
    }
}
