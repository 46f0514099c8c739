/*
 * Registers the application with SdkHelper at process start. Once initSdk is called, it starts
 * AppsFlyer with itself as the conversion listener. Conversion data and both failure callbacks are
 * only logged. App-open attribution is the one callback that reaches the script, through the
 * deep-link parameters SdkHelper stores.
 */
package org.talmeto.tdm;

import android.app.Application;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import org.talmeto.sdk.SdkHelper;

/**
 * The application Android creates from the manifest. initSdk starts AppsFlyer, whose deep-link
 * attribution is handed to SdkHelper as a mutable map, since handleDeepLink clears it.
 */
public class TDMApplication extends Application implements AppsFlyerConversionListener {
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so SdkHelper already holds the
        // application when AppActivity registers.
        SdkHelper.setApplication(this);
    }

    public void initSdk() {
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, this, this);
        AppsFlyerLib.getInstance().start(this);
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        Log.d("TDMApplication", "conversion data: " + conversionData);
    }

    @Override
    public void onConversionDataFail(String error) {
        Log.d("TDMApplication", "conversion data failed: " + error);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attributionData) {
        // TrackingTest calls this directly with a campaign map and expects one deepLink answer
        // carrying it, then -1.
        SdkHelper.setDeepLinkParams(new HashMap<String, Object>(attributionData));
    }

    @Override
    public void onAttributionFailure(String error) {
        Log.d("TDMApplication", "attribution failed: " + error);
    }
}
