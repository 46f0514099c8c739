// Stand-in for the Twitter SDK's entry point: keeps the configuration it is initialized with.
package com.twitter.sdk.android.core;

public class Twitter {
    static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    static TwitterConfig getConfig() {
        if (config == null) {
            throw new IllegalStateException("Must initialize Twitter before using it");
        }
        return config;
    }
}
