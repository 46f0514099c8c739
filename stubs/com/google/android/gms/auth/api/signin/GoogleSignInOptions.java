// Stand-in for Google sign-in's options.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /** The default sign-in options. */
    public static final GoogleSignInOptions k = new GoogleSignInOptions(false);
    final boolean requestEmail;

    private GoogleSignInOptions(boolean requestEmail) {
        this.requestEmail = requestEmail;
    }

    public static class Builder {
        private boolean requestEmail;

        public Builder(GoogleSignInOptions options) {
            requestEmail = options.requestEmail;
        }

        /** Asks for the email too. */
        public Builder b() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestEmail);
        }
    }
}
