/*
 * Stand-in for the Batch push-notification service's configuration. Plain: keeps nothing.
 */
package com.batch.android;

public class Config {

    public Config(String apiKey) {
    }
}
