// Stand-in for the Cocos2d-x engine's helper: device and app facts read from the running app.
package org.cocos2dx.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Locale;

public class Cocos2dxHelper {
    private static Context context;

    /**
     * Only the application context is kept here; the engine's init also sets up its sound, asset
     * and native paths.
     */
    static void init(Context activity) {
        context = activity.getApplicationContext();
    }

    public static String getVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** 0: no network, 1: wifi, 2: mobile or other. */
    public static int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }
}
