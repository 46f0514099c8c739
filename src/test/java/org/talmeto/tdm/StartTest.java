/*
 * Checks what GameTest's start leaves behind, plus the calls that need no outside service. Init
 * must run each setup only once, and the info getters read the packaged app. Unknown or unhandled
 * labels must produce no result, and activity results must be routed back to the caller that
 * started them.
 */
package org.talmeto.tdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.ironsource.mediationsdk.IronSource;

import device.media.DeviceInfo;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.talmeto.sdk.SdkHelper;

public class StartTest extends GameTest {

    @Test
    public void startRunsEveryInitOnce() throws Exception {
        // Robolectric builds the application named in the manifest, so SdkHelper's application is
        // a TDMApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof TDMApplication);
        assertTrue(IronSource.isRewardedVideoAvailable());
        assertFalse(DeviceInfo.getDeviceInfo().isEmpty());
        // After init the root layout has one child, so a repeated setup would show up as a second
        // child.
        assertEquals(1, activity.getRootLayout().getChildCount());

        // Calling init again, as the script might, must leave everything as the first call did.
        SdkHelper.init();
        idle();
        assertEquals(1, activity.getRootLayout().getChildCount());
    }

    @Test
    public void infoCallsReadTheApp() {
        assertEquals("gp", SdkHelper.channelString());
        assertEquals("1.0.0", SdkHelper.apkVersion());
        // The language is two lowercase letters, a hyphen and two uppercase letters, for example
        // en-US.
        assertTrue(SdkHelper.language().matches("[a-z]{2}-[A-Z]{2}"));
    }

    @Test
    public void dispatchReachesHandlersAndDropsTheRest() throws Exception {
        // None of these four labels posts a result: the unknown one is dropped, and the other
        // three answer nothing either.
        SdkHelper.dispatchCall("noSuchCall", "{}");
        SdkHelper.dispatchCall("login", "{}");
        SdkHelper.dispatchCall("logout", "{}");
        SdkHelper.dispatchCall("closeBannerAd", "{}");
        idle();
        assertTrue(Cocos2dxJavascriptJavaBridge.results.isEmpty());

        // Labels match regardless of case: AFAD is handled as afAd, and its result is posted under
        // afAd.
        SdkHelper.dispatchCall("AFAD", "{\"scene\":\"shop\"}");
        JSONObject result = result("afAd");
        assertEquals(0, result.getInt("code"));
        assertEquals("success 0", result.getString("message"));
    }

    @Test
    public void jumpPermissionOpensThisAppsSettings() {
        SdkHelper.dispatchCall("jumpPermission", "");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:org.talmeto.tdm", intent.getData().toString());
    }

    @Test
    public void activityResultsReachTheirManagers() throws Exception {
        // Both screens are answered before either result is read. The check is that each result
        // reaches its own caller and nothing else is posted.
        SdkHelper.dispatchCall("googleLogin", "");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("id", "g1"));
        SdkHelper.dispatchCall("facebookLogin", "");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        assertEquals("g1", result("googleLogin").getJSONObject("data").getString("userId"));
        assertEquals(-1, result("facebookLogin").getInt("code"));
        assertTrue(Cocos2dxJavascriptJavaBridge.results.isEmpty());
    }
}
