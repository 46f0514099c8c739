// Stand-in for Google sign-in's client: its intent opens the sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent().setClassName(activity, "com.google.android.gms.auth.api.signin.internal.SignInHubActivity")
                .putExtra("requestEmail", options.requestEmail);
    }
}
