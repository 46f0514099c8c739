// Stand-in for Google sign-in's account.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Google's account also gives an email and a name.
 */
public class GoogleSignInAccount {
    private final String id;
    private final Uri photoUrl;

    GoogleSignInAccount(String id, Uri photoUrl) {
        this.id = id;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
