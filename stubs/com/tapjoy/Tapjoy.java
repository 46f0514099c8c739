// Stand-in for the Tapjoy SDK (an ad service, not rebuilt): connect answers its listener on the main
// looper, connected for a key and a user id; placements are made by getPlacement.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {
    static final Handler handler = new Handler(Looper.getMainLooper());
    static Context context;
    private static boolean connected;

    public static boolean connect(Context appContext, final String sdkKey, final Hashtable<String, Object> flags,
            final TJConnectListener listener) {
        context = appContext;
        handler.post(() -> {
            connected = sdkKey != null && !sdkKey.isEmpty() && flags.get("TJC_OPTION_USER_ID") != null;
            if (connected) {
                listener.onConnectSuccess();
            } else {
                listener.onConnectFailure();
            }
        });
        return true;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }
}
