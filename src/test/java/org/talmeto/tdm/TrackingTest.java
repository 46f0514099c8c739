/*
 * Covers the tracking and device calls. AppsFlyer events are checked through the newest log line
 * under the AfEvent tag. The tests also cover the one-time deep link, the device info map, saving
 * a photo to the gallery behind the media permission, and Tapjoy placements shown through
 * TJAdUnitActivity.
 */
package org.talmeto.tdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import com.tapjoy.TJAdUnitActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.talmeto.sdk.SdkHelper;

public class TrackingTest extends GameTest {

    /**
     * Returns the newest AfEvent log message, so right after a call it reflects that call.
     */
    private static String lastAfLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AfEvent");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void appsFlyerCallsLogTheirEvents() throws Exception {
        assertEquals(0, call("afLog", "{\"event\":\"lvl\",\"name\":\"level\",\"value\":\"3\"}").getInt("code"));
        assertEquals("trackLog lvl {level=3}", lastAfLog());
        assertEquals(0, call("afAd", "{\"scene\":\"shop\"}").getInt("code"));
        assertEquals("trackAd shop", lastAfLog());
        assertEquals(0, call("afPay", "{\"money\":\"4.99\",\"currency\":\"USD\"}").getInt("code"));
        assertEquals("trackPay 4.99 USD", lastAfLog());
        // afLog without a value and afPay with money that is not a number are input errors (-2).
        assertEquals(-2, call("afLog", "{\"event\":\"lvl\",\"name\":\"level\"}").getInt("code"));
        assertEquals(-2, call("afPay", "{\"money\":\"free\",\"currency\":\"USD\"}").getInt("code"));
    }

    @Test
    public void deepLinkIsReportedOnce() throws Exception {
        Map<String, String> attribution = new HashMap<>();
        attribution.put("campaign", "winter");
        ((TDMApplication) RuntimeEnvironment.getApplication()).onAppOpenAttribution(attribution);

        // The first deepLink call returns the attribution given to onAppOpenAttribution. The
        // second gets -1 because the first cleared the stored parameters.
        JSONObject first = call("deepLink", "");
        assertEquals("winter", first.getJSONObject("data").getString("campaign"));
        assertEquals(-1, call("deepLink", "").getInt("code"));
    }

    @Test
    public void deviceInfoReportsTheDevice() throws Exception {
        JSONObject info = call("deviceInfo", "").getJSONObject("data");
        assertFalse(info.getString("adid").isEmpty());
        // A second call must report the same adid, so the id stays stable between calls.
        assertEquals(info.getString("adid"), call("deviceInfo", "").getJSONObject("data").getString("adid"));
        assertEquals("1.0.0", info.getString("app_version"));
        assertEquals("org.talmeto.tdm", info.getString("bundle_id"));
        // These keys only need to be present, since their values depend on the device.
        for (String key : new String[] {"android_id", "appsflyer_id", "device_model", "device_name", "os_version",
                "language", "network_type", "imei"}) {
            assertTrue(key, info.has(key));
        }
    }

    @Test
    public void savePhotoCopiesToTheGalleryOnceAllowed() throws Exception {
        File png = writePng("shot.png");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String in = "{\"filePath\":\"" + png + "\"}";

        // Without READ_MEDIA_IMAGES the call answers -1 and requests that permission instead.
        assertEquals(-1, call("savePhoto", in).getInt("code"));
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        assertEquals(0, call("savePhoto", in).getInt("code"));
        // Once allowed, the file is copied under its own name into the app's external Pictures
        // directory and inserted into MediaStore's external images table.
        assertTrue(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "shot.png").isFile());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        // A missing filePath gives -2.
        assertEquals(-2, call("savePhoto", "{}").getInt("code"));
    }

    @Test
    public void tapjoyPreloadsListedPlacementsAndShowsTheAskedOne() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Showing a placement that is not yet loaded posts two results under showTapjoy, both 0.
        // Both are read so that later reads start clean.
        SdkHelper.dispatchCall("showTapjoy", "{\"placement\":\"offerwall\",\"userId\":\"u1\"}");
        assertEquals(0, result("showTapjoy").getInt("code"));
        assertEquals(0, result("showTapjoy").getInt("code"));
        Intent shown = app.getNextStartedActivity();
        assertEquals("offerwall", shown.getStringExtra("placement"));
        // The shown activity is taken through setup and destroy before the next calls.
        Robolectric.buildActivity(TJAdUnitActivity.class, shown).setup().destroy();

        assertEquals(0, call("initTapjoy", "{\"userId\":\"u1\",\"placementList\":[\"daily\",\"weekly\"]}")
                .getInt("code"));
        // initTapjoy with a placementList only preloads, so no screen is started.
        assertEquals(null, app.getNextStartedActivity());
        // A preloaded placement answers with one result and starts its screen at once.
        assertEquals(0, call("showTapjoy", "{\"placement\":\"daily\"}").getInt("code"));
        assertEquals("daily", app.getNextStartedActivity().getStringExtra("placement"));
        // placementList is required, and without it initTapjoy gives -2.
        assertEquals(-2, call("initTapjoy", "{\"userId\":\"u1\"}").getInt("code"));
    }
}
