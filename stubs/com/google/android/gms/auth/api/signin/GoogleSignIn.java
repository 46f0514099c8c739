// Stand-in for Google sign-in (a sign-in service, not rebuilt): the sign-in screen answers in its
// result Intent, with the account's "id" (and "photoUrl" when it has a photo); an answer without an
// account is a failed sign-in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null) {
            // 12501: sign-in cancelled.
            return new Task<>(null, new ApiException(12501));
        }
        String photoUrl = data.getStringExtra("photoUrl");
        return new Task<>(new GoogleSignInAccount(id, photoUrl == null ? null : Uri.parse(photoUrl)), null);
    }
}
