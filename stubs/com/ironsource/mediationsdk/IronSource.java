// Stand-in for the ironSource mediation SDK (an ad service, not rebuilt): after init a rewarded video
// is available; each placement shows once a session (another show of it fails: capped); a shown
// video opens, plays for VIDEO_MS, rewards with the placement it was shown for and closes, unless
// the viewer closes it first; a banner loads to its listener; each shown ad reports its
// ImpressionData. Callbacks run on the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IronSource {
    public static final long VIDEO_MS = 15000;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static String appKey;
    private static RewardedVideoListener rewardedVideoListener;
    private static List<ImpressionDataListener> impressionListeners = new ArrayList<>();
    private static Runnable playing;
    private static Set<String> shownPlacements = new HashSet<>();
    private static double lifetimeRevenue;

    /** Starts a new session: listeners and revenue of an earlier one are dropped. */
    public static void init(Activity activity, String key) {
        appKey = key;
        rewardedVideoListener = null;
        impressionListeners = new ArrayList<>();
        playing = null;
        shownPlacements = new HashSet<>();
        lifetimeRevenue = 0;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner) {
        handler.post(() -> {
            if (!initialized()) {
                banner.getBannerListener().onBannerAdLoadFailed(new IronSourceError(508, "init not called"));
                return;
            }
            banner.getBannerListener().onBannerAdLoaded();
            reportImpression("banner", banner.getSize().getDescription(), 0.0005);
        });
    }

    /** True once initialized, while no video is playing. */
    public static boolean isRewardedVideoAvailable() {
        return initialized() && playing == null;
    }

    private static boolean initialized() {
        return appKey != null && !appKey.isEmpty();
    }

    public static void showRewardedVideo(final String placementName) {
        final RewardedVideoListener listener = rewardedVideoListener;
        if (!isRewardedVideoAvailable()) {
            listener.onRewardedVideoAdShowFailed(new IronSourceError(509, "no ads to show"));
            return;
        }
        if (!shownPlacements.add(placementName)) {
            listener.onRewardedVideoAdShowFailed(new IronSourceError(524, "placement " + placementName + " is capped"));
            return;
        }
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoAdStarted();
        reportImpression("rewarded_video", placementName, 0.01);
        playing = () -> {
            playing = null;
            listener.onRewardedVideoAdEnded();
            listener.onRewardedVideoAdRewarded(new Placement(placementName, "reward"));
            listener.onRewardedVideoAdClosed();
        };
        handler.postDelayed(playing, VIDEO_MS);
    }

    /** The viewer's close button: a video closed before its end gives no reward. */
    public static void closeRewardedVideo() {
        if (playing != null) {
            handler.removeCallbacks(playing);
            playing = null;
            rewardedVideoListener.onRewardedVideoAdClosed();
        }
    }

    private static void reportImpression(String adUnit, String placement, double revenue) {
        lifetimeRevenue += revenue;
        ImpressionData data = new ImpressionData(adUnit, placement, revenue, lifetimeRevenue);
        for (ImpressionDataListener listener : impressionListeners) {
            listener.onImpressionSuccess(data);
        }
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
