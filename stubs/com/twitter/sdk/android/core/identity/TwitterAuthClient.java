// Stand-in for Twitter sign-in (a sign-in service, not rebuilt): authorize opens the sign-in screen
// at request code 140; the screen answers in its result Intent with "token", "secret" and "user_id".
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private Callback<TwitterSession> callback;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        // A null callback is stored here, and its result is then dropped; the SDK throws on a null
        // activity or callback.
        this.callback = callback;
        Intent intent = new Intent().setClassName(activity, "com.twitter.sdk.android.core.identity.OAuthActivity");
        activity.startActivityForResult(intent, TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE || callback == null) {
            return;
        }
        Callback<TwitterSession> pending = callback;
        callback = null;
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("token") == null) {
            pending.failure(new TwitterException("Authorize failed."));
            return;
        }
        TwitterSession session = new TwitterSession(new TwitterAuthToken(data.getStringExtra("token"),
                data.getStringExtra("secret")), data.getLongExtra("user_id", 0));
        TwitterCore.getInstance().setActiveSession(session);
        pending.success(new Result<>(session, null));
    }
}
