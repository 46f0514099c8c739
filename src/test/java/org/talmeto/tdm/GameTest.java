package org.talmeto.tdm;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import app.integration.FacebookManager;
import app.integration.IntegrationManager;
import app.integration.StoreManager;
import app.integration.TwitterManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.talmeto.sdk.SdkHelper;

/**
 * Starts the game as Android and the script do: the launcher activity from the manifest, then the
 * script's SdkHelper.init(). Each test starts as a new process would, with no manager made yet.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected AppActivity activity;

    @Before
    public void start() throws Exception {
        for (Class<?> manager : new Class<?>[] {IntegrationManager.class, StoreManager.class,
                FacebookManager.class, TwitterManager.class}) {
            setStatic(manager, "instance", null);
        }
        setStatic(SdkHelper.class, "initialized", false);
        Cocos2dxJavascriptJavaBridge.results.clear();
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        SdkHelper.init();
        idle();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A small PNG in the app's cache, as the script's screenshots are. */
    protected File writePng(String name) throws Exception {
        File png = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes the script's call and returns what the engine receives for it through n. */
    protected static JSONObject call(String label, String in) throws Exception {
        SdkHelper.dispatchCall(label, in);
        return result(label);
    }

    /** Waits up to ten seconds for the engine to receive a result under action; null if none. */
    protected static JSONObject result(String action) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        do {
            idle();
            for (Iterator<String[]> it = Cocos2dxJavascriptJavaBridge.results.iterator(); it.hasNext(); ) {
                String[] received = it.next();
                if (received[0].equals(action)) {
                    it.remove();
                    return new JSONObject(received[1]);
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }
}
