// Stand-in for Facebook login (a sign-in service, not rebuilt): the login screen answers in its
// result Intent with "access_token" and "user_id"; a cancelled screen is a cancel, an answer
// without a token an error.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), (resultCode, data) -> {
                    String token = data == null ? null : data.getStringExtra("access_token");
                    if (resultCode == Activity.RESULT_CANCELED) {
                        callback.onCancel();
                    } else if (token == null) {
                        callback.onError(new FacebookException("login answered without a token"));
                    } else {
                        callback.onSuccess(new LoginResult(new AccessToken(token, data.getStringExtra("user_id"))));
                    }
                    return true;
                });
    }

    /** No token is kept between logins here, so there is nothing to clear. */
    public void logOut() {
    }

    /** Opens the login screen asking for the given read permissions. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent().setClassName(activity, "com.facebook.FacebookActivity")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }
}
