/*
 * Drives the script's ad calls through SdkHelper.dispatchCall and reads the codes the engine
 * receives back. 0 means success, -1 means the ad is unavailable, was closed early or was refused,
 * and -2 means the input is missing or malformed. Rewarded video, banner, app-open (splash) ads
 * and impression reporting each get a test. All of them start from GameTest's fresh init.
 */
package org.talmeto.tdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;

import java.time.Duration;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.talmeto.sdk.SdkHelper;

public class AdsTest extends GameTest {

    @Test
    public void rewardedVideoRewardsOnceWatched() throws Exception {
        // Loading succeeds because GameTest's start already ran SdkHelper.init, which StartTest
        // shows leaves a rewarded video available.
        assertEquals(0, call("loadAd", "{\"adId\":\"level_end\"}").getInt("code"));

        SdkHelper.dispatchCall("showAd", "{\"adId\":\"level_end\"}");
        // showAd answers only when the video ends, so the main looper is advanced by
        // IronSource.VIDEO_MS of fake time before the result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IronSource.VIDEO_MS));
        JSONObject shown = result("showAd");
        assertEquals(0, shown.getInt("code"));
        assertTrue(shown.getJSONObject("data").getBoolean("success"));
    }

    @Test
    public void rewardedVideoFailsWhileNoneAvailableOrClosedEarly() throws Exception {
        // This showAd is left pending on purpose. While it plays, loading or showing another video
        // is refused with -1.
        SdkHelper.dispatchCall("showAd", "{\"adId\":\"level_end\"}");
        assertEquals(-1, call("loadAd", "{\"adId\":\"level_end\"}").getInt("code"));
        assertEquals(-1, call("showAd", "{\"adId\":\"again\"}").getInt("code"));

        // Closing before the video ends answers the pending showAd with -1 instead of a reward,
        // and leaves no video to show.
        IronSource.closeRewardedVideo();
        assertEquals(-1, result("showAd").getInt("code"));
        assertEquals(-1, call("showAd", "{\"adId\":\"level_end\"}").getInt("code"));
        // A missing adId is an input error (-2), and so is text that is not JSON.
        assertEquals(-2, call("showAd", "{}").getInt("code"));
        assertEquals(-2, call("loadAd", "not json").getInt("code"));
    }

    @Test
    public void bannerShowsAndHidesOnceLoaded() throws Exception {
        // Before loadBannerAd, showing or hiding the banner answers -2, the same code as bad
        // input.
        assertEquals(-2, call("showBannerAd", "{\"aniTime\":0.3}").getInt("code"));
        assertEquals(-2, call("hideBannerAd", "{\"aniTime\":0.3}").getInt("code"));

        assertEquals(0, call("loadBannerAd", "{}").getInt("code"));
        // Per StartTest, the banner container is the root layout's first and only child.
        View container = activity.getRootLayout().getChildAt(0);
        assertEquals(0, call("showBannerAd", "{\"aniTime\":0.3}").getInt("code"));
        assertEquals(View.VISIBLE, container.getVisibility());
        // aniTime is accepted as a number or as a numeric string. A non-numeric string such as
        // "slow" gives -2.
        assertEquals(0, call("hideBannerAd", "{\"aniTime\":\"0.3\"}").getInt("code"));
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(-2, call("showBannerAd", "{\"aniTime\":\"slow\"}").getInt("code"));
    }

    @Test
    public void appOpenAdShowsOnlyOnceLoaded() throws Exception {
        // Showing before any load is -1, and so is an adId the ad SDK rejects, while a missing
        // adId is -2.
        assertEquals(-1, call("showSplashAd", "{\"aniTime\":0}").getInt("code"));
        assertEquals(-1, call("loadSplashAd", "{\"adId\":\"bad id\"}").getInt("code"));
        assertEquals(-2, call("loadSplashAd", "{}").getInt("code"));

        assertEquals(0, call("loadSplashAd", "{\"adId\":\"ca-app-pub-1/2\"}").getInt("code"));
        assertEquals(0, call("showSplashAd", "{\"aniTime\":0}").getInt("code"));
        // The started activity carries the loaded unit id, which proves the show used what
        // loadSplashAd stored.
        assertEquals("ca-app-pub-1/2", shadowOf(activity).getNextStartedActivity().getStringExtra("adUnitId"));
    }

    @Test
    public void impressionsReachScriptFirebaseAndAppsFlyer() throws Exception {
        // Loading a banner is enough to produce an impression, which is then reported to three
        // places.
        call("loadBannerAd", "{}");

        // scripts holds the JavaScript the bridge was asked to evaluate. The first entry must be
        // the impression callback with a query-string style payload.
        String script = Cocos2dxJavascriptJavaBridge.scripts.get(0);
        assertTrue(script, script.startsWith("globalNative.impressionCallback('"));
        assertTrue(script, script.contains("adUnit=banner&") && script.contains("adNetwork=ironSource&"));
        List<String> events = FirebaseAnalytics.getInstance(activity).events;
        String event = events.get(events.size() - 1);
        assertTrue(event, event.startsWith("ad_impression") && event.contains("ad_format=banner"));
        // AppsFlyer events are checked through logcat under the AfEvent tag, the same way
        // TrackingTest checks them.
        assertTrue(ShadowLog.getLogsForTag("AfEvent").get(0).msg.startsWith("trackLog ad_impression"));
    }
}
