// Stand-in for Google Mobile Ads' app-open ad (an ad service, not rebuilt): load answers its
// callback on the main looper, with an ad for a well-formed ad unit id and an error otherwise;
// show opens the ad's screen.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    private final String adUnitId;

    private AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest request, int orientation,
            final AppOpenAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId.matches("ca-app-pub-\\d+/\\d+")) {
                callback.onAdLoaded(new AppOpenAd(adUnitId));
            } else {
                callback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id: " + adUnitId));
            }
        });
    }

    public void show(Activity activity) {
        Intent intent = new Intent().setClassName(activity, "com.google.android.gms.ads.AdActivity");
        activity.startActivity(intent.putExtra("adUnitId", adUnitId));
    }

    public abstract static class AppOpenAdLoadCallback {
        public abstract void onAdLoaded(AppOpenAd ad);

        public abstract void onAdFailedToLoad(LoadAdError error);
    }
}
