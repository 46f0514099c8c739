/*
 * Wraps the Twitter Android SDK for one host activity. init reads the consumer key and secret from
 * a JSON string, initializes the SDK and creates the auth client, and the host must forward
 * onActivityResult so that authorization can finish. login authorizes the user, then
 * sendLoginResult fetches the user's profile and posts the user id, the token and, when available,
 * the avatar URL under the TWITTER_LOGIN action. shareImage copies an image into the gallery, and
 * shareWebpage joins a description with a URL; both end in launchShareIntent, which targets the
 * Twitter app's composer. setActivity has to come first, because init, login and sharing all use
 * the stored activity.
 */
package app.integration;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import device.media.DeviceInfo;
import org.talmeto.sdk.SdkAction;
import org.talmeto.sdk.SdkHelper;
import org.talmeto.sdk.SdkResult;
import org.talmeto.sdk.SdkResultCode;
import org.talmeto.tdm.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Process-wide singleton whose activity and auth client are replaced by each later setActivity and
 * init call.
 */
public class TwitterManager {

    private static TwitterManager instance;
    private AppActivity activity;
    /**
     * Stays null until init succeeds; login calls it with no null check, so init must run before
     * login.
     */
    private TwitterAuthClient authClient;


    /**
     * Static, and overwritten by init from the TWITTER_KEY and TWITTER_SECRET entries before the
     * SDK is configured.
     */
    private static String consumerKey = "YOUR_TWITTER_CONSUMER_KEY";
    private static String consumerSecret = "YOUR_TWITTER_CONSUMER_SECRET";
    /**
     * Used both to address the share intent and to filter the activities it resolves to.
     */
    private String twitterPackage = "com.twitter.android";

    /**
     * Asks the account service for the authenticated user's profile without waiting for it, so the
     * login result is posted later from the callback. The caller's map is changed in place.
     */
    private void sendLoginResult(HashMap<String,Object> data){

        AccountService accountService = TwitterCore.getInstance().getApiClient().getAccountService();
        Call<User> call = accountService.verifyCredentials(Boolean.FALSE, Boolean.TRUE,Boolean.FALSE);
        call.enqueue(new Callback<User>() {
            @Override
            public void failure(TwitterException e) {
                //如果请求失败，返回基本信息
                SdkHelper.postResult(
                        SdkAction.TWITTER_LOGIN,
                        new SdkResult(SdkResultCode.SUCCESS,data));
            }

            @Override
            public void success(Result<User> result) {
                //尝试获取头像
                if(result.response.isSuccessful()){
                    User mUser = result.data;
                    String headUrl = mUser.profileImageUrlHttps;
                    // Goes into the same map login built, so the posted map carries userId, token
                    // and headUrl.
                    data.put("headUrl",headUrl);
                    //返回信息
                    SdkHelper.postResult(
                            SdkAction.TWITTER_LOGIN,
                            new SdkResult(SdkResultCode.SUCCESS,data));
                }
            }
        });

    }

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static TwitterManager getInstance(){
        if(instance == null) instance = new TwitterManager();
        return instance;
    }

    public void setActivity(AppActivity activity){
        this.activity = activity;
    }

    /**
     * Expects a JSON object string. Malformed JSON or a missing key throws JSONException, which is
     * only printed; the SDK is then left uninitialized and authClient unchanged.
     */
    public void init(String parameter){
        try {
            JSONObject json = new JSONObject(parameter);
            consumerKey = json.getString("TWITTER_KEY");
            consumerSecret = json.getString("TWITTER_SECRET");


            TwitterAuthConfig authConfig = new TwitterAuthConfig(consumerKey,consumerSecret);
            // The builder takes the stored activity, so setActivity must already have been called.
            TwitterConfig.Builder config = new TwitterConfig.Builder(activity);
            config.twitterAuthConfig(authConfig);

            Twitter.initialize(config.build());
            // Built only after Twitter.initialize, since the auth client draws on the initialized
            // SDK core.
            authClient = new TwitterAuthClient();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The host activity must call this from its own onActivityResult; the callbacks passed to
     * authorize in login fire only after the reply is forwarded here.
     */
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        // Only the auth request code is forwarded; results for other codes belong to other handlers.
        // Before init, authClient is null and the result is dropped.
        if (requestCode == TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE) {
            if (authClient != null) {
                authClient.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Reads imagePath, re-saves that image to the gallery and shares the resulting URI with empty
     * text. A missing key, a storage permission that is not yet granted, or any save failure gives
     * a null URI, and the method returns without sharing.
     */
    public void shareImage(JSONObject parameter){
        Uri uri = null;
        try {
            String imagePath = parameter.getString("imagePath");
            uri = DeviceInfo.saveImageToGallery(activity,imagePath);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(uri == null){
            return;
        }

        launchShareIntent("",uri);

    }

    /**
     * The share text is the description directly followed by the URL's text, with no separator
     * between them. A missing key throws JSONException to the caller. A malformed URL is caught,
     * so the text is only the description and the share still opens.
     */
    public void shareWebpage(JSONObject parameter) throws JSONException {

        URL webpageUrl = null;
        StringBuilder builder = new StringBuilder();


        try {
            String description = parameter.getString("description");
            builder.append(description);

            webpageUrl = new URL(parameter.getString("webpageUrl"));
            builder.append(webpageUrl.toString());

        } catch (MalformedURLException e) {

        }

        launchShareIntent(builder.toString(),null);


    }

    /**
     * Starts authorization in the stored activity. Failure posts FAILED under TWITTER_LOGIN;
     * success passes userId and token to sendLoginResult, which posts after one more network call.
     */
    public void login(){

        authClient.authorize(activity, new Callback<TwitterSession>() {

            @Override
            public void failure(TwitterException e) {
                Log.d("TwitterManager", "twitter login failed");
                SdkHelper.postResult(SdkAction.TWITTER_LOGIN, new SdkResult(SdkResultCode.FAILED));
            }

            @Override
            public void success(final Result<TwitterSession> result) {
                //获取成功
                String access_token = result.data.getAuthToken().token;
                String uid = result.data.getUserId() + "";
                if(access_token == null || uid == null){
                    Log.d("TwitterManager", "twitter login failed");
                    SdkHelper.postResult(SdkAction.TWITTER_LOGIN, new SdkResult(SdkResultCode.FAILED));
                }else{
                    Log.d("TwitterManager", "twitter login succeed");
                    HashMap<String,Object> data = new HashMap<>();
                    data.put("userId",uid);
                    data.put("token",access_token);
                    sendLoginResult(data);
                }

            }
        });

    }

    public void launchShareIntent(String description, @Nullable Uri imageUri){


        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setPackage(twitterPackage);
        shareIntent.putExtra(Intent.EXTRA_TEXT, description);
        shareIntent.setType("text/plain");

        if (imageUri != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // Overrides text/plain so the image becomes the payload, while the description still
            // travels as EXTRA_TEXT.
            shareIntent.setType("image/*");
        }
        // MATCH_DEFAULT_ONLY keeps only the activities that accept the default category, which are
        // the ones an implicit startActivity could launch.
        List<ResolveInfo> pkgAppsList = activity.getPackageManager().queryIntentActivities(shareIntent,PackageManager.MATCH_DEFAULT_ONLY);
        for(ResolveInfo info : pkgAppsList){
            if(info.activityInfo.packageName.startsWith(twitterPackage) && info.activityInfo.name.startsWith("com.twitter.composer.ComposerActivity")){
                ActivityInfo composer=info.activityInfo;

                shareIntent.setClassName(composer.packageName, composer.name);
            }
        }

        activity.startActivity(shareIntent);
        
    }
}
