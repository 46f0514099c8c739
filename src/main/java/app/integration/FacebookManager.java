/*
 * Connects Facebook login and sharing to the app's SDK result channel. init must run first: it
 * stores the activity, creates one CallbackManager, registers the login callback and the
 * ShareDialog on it, and builds that dialog, which sharePhoto and shareLink use. login clears the
 * current session and starts a read-permission login. The outcome comes back through
 * onActivityResult, which passes only the login request code to the CallbackManager. The login
 * callback then hands it to onLoginResult, which posts SUCCESS with user id and token, or FAILED,
 * under FACEBOOK_LOGIN. The share callbacks have empty bodies, so a share's outcome is never
 * posted.
 */
package app.integration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import device.media.DeviceInfo;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.talmeto.sdk.SdkAction;
import org.talmeto.sdk.SdkHelper;
import org.talmeto.sdk.SdkResult;
import org.talmeto.sdk.SdkResultCode;
import org.talmeto.tdm.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookManager {

  /**
   * Lazily created on the first getInstance call, without synchronization.
   */
  private static FacebookManager instance;
  private AppActivity activity;
  /**
   * Null until init runs; onActivityResult checks for that before forwarding.
   */
  private CallbackManager callbackManager = null;
  private ShareDialog shareDialog = null;

  public static FacebookManager getInstance() {
    if (instance == null) {
      instance = new FacebookManager();
    }
    return instance;
  }

  /**
   * A null result stands for error and cancel alike, so both reach the caller as a plain FAILED
   * with no data.
   */
  private void onLoginResult(LoginResult loginResult) {
    if (loginResult != null) {
      Log.d("FacebookManager", "facebook login succeed");
      Map<String, Object> resultData = new HashMap<>();
      // userId and token both come from the access token of the successful login.
      resultData.put("userId", loginResult.getAccessToken().getUserId());
      resultData.put("token", loginResult.getAccessToken().getToken());
      SdkHelper.postResult(
          SdkAction.FACEBOOK_LOGIN, new SdkResult(SdkResultCode.SUCCESS, resultData));
    } else {
      Log.d("FacebookManager", "facebook login failed");
      SdkHelper.postResult(SdkAction.FACEBOOK_LOGIN, new SdkResult(SdkResultCode.FAILED));
    }
  }

  public void init(AppActivity activity) {
    this.activity = activity;

    // The login callback and the share dialog both register on this one manager, so it must exist
    // before either flow starts.
    callbackManager = CallbackManager.Factory.create();
    LoginManager.getInstance().registerCallback(
        callbackManager,
        new FacebookCallback<LoginResult>() {
          @Override
          public void onSuccess(LoginResult loginResult) {
            Log.d("FacebookManager", "facebook login succeed");
            onLoginResult(loginResult);
          }

          @Override
          public void onError(FacebookException error) {
            Log.d("FacebookManager", "facebook login error");
            onLoginResult(null);
          }

          @Override
          public void onCancel() {
            onLoginResult(null);
          }
        });

    // sharePhoto and shareLink call show on this dialog, so init must run before either of them.
    shareDialog = new ShareDialog(this.activity);
    shareDialog.registerCallback(
        callbackManager,
        new FacebookCallback<Sharer.Result>() {
          @Override
          public void onSuccess(Sharer.Result result) {}

          @Override
          public void onError(FacebookException error) {}

          @Override
          public void onCancel() {}
        });
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
      if (callbackManager != null) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
      }
    }
  }

  /**
   * Reads imagePath, loads it as a bitmap and shows a one-photo share. A missing key or an
   * IOException while loading is printed, and the method returns without showing anything or
   * posting a result.
   */
  public void sharePhoto(JSONObject params) {
    String filepath = null;
    try {
      filepath = params.getString("imagePath");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Bitmap bitmap = null;
    if (filepath != null) {
      try {
        bitmap = DeviceInfo.loadBitmap(filepath);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    if (bitmap != null) {
      SharePhoto.Builder photoBuilder = new SharePhoto.Builder();
      photoBuilder.setBitmap(bitmap);
      SharePhoto photo = photoBuilder.build();

      SharePhotoContent.Builder photoContentBuilder = new SharePhotoContent.Builder();
      photoContentBuilder.addPhoto(photo);
      SharePhotoContent photoContent = photoContentBuilder.build();

      shareDialog.show(photoContent);
    }
  }

  /**
   * Unlike sharePhoto, a missing webpageUrl, description or topicTag is not caught: getString
   * throws JSONException to the caller before any dialog is shown.
   */
  public void shareLink(JSONObject params) throws JSONException {
    ShareLinkContent.Builder linkPropBuilder = new ShareLinkContent.Builder();
    linkPropBuilder.setContentUrl(Uri.parse(params.getString("webpageUrl")));
    linkPropBuilder.setQuote(params.getString("description"));
    ShareHashtag.Builder hashtagPropBuilder = new ShareHashtag.Builder();
    hashtagPropBuilder.setHashtag(params.getString("topicTag"));
    linkPropBuilder.setShareHashtag(hashtagPropBuilder.build());

    ShareLinkContent linkContent = linkPropBuilder.build();
    shareDialog.show(linkContent);
  }

  /**
   * Logging out first clears the current access token, so each call starts a new login. The result
   * arrives later through onActivityResult and the login callback.
   */
  public void login() {
    LoginManager.getInstance().logOut();
    LoginManager.getInstance()
        .logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
  }
}
