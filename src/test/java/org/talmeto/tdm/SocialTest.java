/*
 * Exercises the social calls end to end under Robolectric. A login call starts a screen for a
 * result, the test answers that screen with a crafted Intent, and then it checks what the script
 * receives. Twitter login is pointed at a MockWebServer, so the profile-photo lookup succeeds once
 * and fails once. nativeShare is judged by which Intent it starts for each kind of share and
 * scene.
 */
package org.talmeto.tdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.facebook.internal.CallbackManagerImpl;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.talmeto.sdk.SdkHelper;

public class SocialTest extends GameTest {

    @Test
    public void facebookLoginAnswersTheLoginScreen() throws Exception {
        SdkHelper.dispatchCall("facebookLogin", "");
        // Reading the activity started for a result gives both its request code and the intent to
        // answer. The code must be the Facebook SDK's login request code.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), screen.requestCode);
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "fb-token").putExtra("user_id", "fb-1"));
        JSONObject data = result("facebookLogin").getJSONObject("data");
        assertEquals("fb-1", data.getString("userId"));
        assertEquals("fb-token", data.getString("token"));

        // The second attempt is cancelled. RESULT_CANCELED with no data answers -1.
        SdkHelper.dispatchCall("facebookLogin", "");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(-1, result("facebookLogin").getInt("code"));
    }

    @Test
    public void twitterLoginAddsTheAccountPhotoWhenTheServiceAnswers() throws Exception {
        MockWebServer server = new MockWebServer();
        // Two replies are queued: the first serves the first login's profile lookup and the 503
        // serves the second. This shows a login still succeeds when the photo lookup fails, just
        // without headUrl.
        server.enqueue(new MockResponse().setBody("{\"profile_image_url_https\":\"https://pbs.example/77.png\"}"));
        server.enqueue(new MockResponse().setResponseCode(503));
        // The property is set before twitterInit, which receives the consumer key and secret, so
        // the lookups go to the mock server.
        System.setProperty("twitter.api.url", server.url("/").toString());
        SdkHelper.dispatchCall("twitterInit", "{\"TWITTER_KEY\":\"ck\",\"TWITTER_SECRET\":\"cs\"}");

        JSONObject data = twitterLogin(Activity.RESULT_OK).getJSONObject("data");
        // userId is the long user_id extra (77) written as a string.
        assertEquals("77", data.getString("userId"));
        assertEquals("tk", data.getString("token"));
        assertEquals("https://pbs.example/77.png", data.getString("headUrl"));
        RecordedRequest request = server.takeRequest();
        // The lookup is verify_credentials with entities, status and email turned off, signed with
        // the token from the login screen.
        assertEquals("/1.1/account/verify_credentials.json?include_entities=false&skip_status=true&include_email=false",
                request.getPath());
        assertTrue(request.getHeader("Authorization").contains("oauth_token=\"tk\""));

        JSONObject serviceDown = twitterLogin(Activity.RESULT_OK);
        assertEquals(0, serviceDown.getInt("code"));
        assertFalse(serviceDown.getJSONObject("data").has("headUrl"));
        assertEquals(-1, twitterLogin(Activity.RESULT_CANCELED).getInt("code"));
        server.shutdown();
    }

    /**
     * Runs one Twitter login. It answers the screen with token tk, secret ts and user id 77 under
     * the given result code, and returns what the script receives.
     */
    private JSONObject twitterLogin(int resultCode) throws Exception {
        SdkHelper.dispatchCall("twitterLogin", "");
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(140, screen.requestCode);
        shadowOf(activity).receiveResult(screen.intent, resultCode,
                new Intent().putExtra("token", "tk").putExtra("secret", "ts").putExtra("user_id", 77L));
        return result("twitterLogin");
    }

    @Test
    public void linksGoToFacebookWithScene200AndToTwitterOtherwise() throws Exception {
        // These are the shared link fields, and only shareScene changes below. The description
        // keeps its trailing space, so the Twitter text is the description followed directly by
        // the URL.
        String link = "\"shareType\":\"shareLink\",\"webpageUrl\":\"https://game.example/invite\","
                + "\"description\":\"Play with me \",\"topicTag\":\"#tdm\"";
        // Scene 200 opens Facebook's share screen with webpageUrl as link, description as quote
        // and topicTag as hashtag.
        assertEquals(0, call("nativeShare", "{" + link + ",\"shareScene\":200}").getInt("code"));
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://game.example/invite", facebook.getParcelableExtra("link").toString());
        assertEquals("Play with me ", facebook.getStringExtra("quote"));
        assertEquals("#tdm", facebook.getStringExtra("hashtag"));

        // Scene 100 sends a plain ACTION_SEND to the Twitter app with text "Play with me "
        // followed by the URL.
        assertEquals(0, call("nativeShare", "{" + link + ",\"shareScene\":100}").getInt("code"));
        Intent twitter = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, twitter.getAction());
        assertEquals("com.twitter.android", twitter.getPackage());
        assertEquals("Play with me https://game.example/invite", twitter.getStringExtra(Intent.EXTRA_TEXT));

        // A non-numeric scene is -2, and so is a link share without its webpageUrl and text.
        // Neither starts an activity.
        assertEquals(-2, call("nativeShare", "{" + link + ",\"shareScene\":\"wall\"}").getInt("code"));
        assertEquals(-2, call("nativeShare", "{\"shareType\":\"shareLink\",\"shareScene\":200}").getInt("code"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void photosGoToFacebookOrThroughTheGalleryToTwitter() throws Exception {
        // Both paths need the media permission granted and external storage mounted, because the
        // Twitter path shares the image through the gallery.
        File png = writePng("shot.png");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // Scene 200 hands Facebook a list holding the one photo.
        assertEquals(0, call("nativeShare", "{\"imagePath\":\"" + png + "\",\"shareScene\":200}").getInt("code"));
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getParcelableArrayListExtra("photos").size());

        assertEquals(0, call("nativeShare", "{\"imagePath\":\"" + png + "\"}").getInt("code"));
        Intent twitter = shadowOf(activity).getNextStartedActivity();
        assertEquals("image/*", twitter.getType());
        assertTrue(twitter.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://media/"));

        // A missing image file still answers 0, but nothing is started.
        assertEquals(0, call("nativeShare", "{\"imagePath\":\"/no/such.png\",\"shareScene\":200}").getInt("code"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
