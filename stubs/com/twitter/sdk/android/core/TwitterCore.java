// Stand-in for the Twitter SDK's core: the active session and the API client for it.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore instance = new TwitterCore();
    private TwitterSession activeSession;

    public void setActiveSession(TwitterSession session) {
        activeSession = session;
    }

    public static TwitterCore getInstance() {
        return instance;
    }

    public TwitterApiClient getApiClient() {
        return new TwitterApiClient(activeSession);
    }
}
