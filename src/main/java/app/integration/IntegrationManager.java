/*
 * Connects ironSource mediation and a Google Mobile Ads app-open ad to the app's SDK result
 * channel and to analytics. init must run first. It starts ironSource and installs the
 * rewarded-video listener. It builds a hidden, bottom-centred banner inside a container that it
 * adds to the activity's root layout. It also registers an impression listener that sends each
 * impression to the web layer as a query string, and as an ad_impression event to StoreManager and
 * AppsFlyerEvents. The banner, rewarded and app-open calls all answer later through their own
 * SdkHelper post methods, not through return values. rewardGranted links the reward callback to
 * the close callback, and bannerContainer gates showBanner and hideBanner.
 */
package app.integration;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.talmeto.sdk.AppsFlyerEvents;
import org.talmeto.sdk.SdkHelper;
import org.talmeto.sdk.SdkResult;
import org.talmeto.sdk.SdkResultCode;
import org.talmeto.tdm.AppActivity;

public class IntegrationManager {
  private static IntegrationManager instance;
  private AppActivity activity;
  /**
   * Set only in onBannerAdLoaded, so a non-null value means a banner has loaded at least once;
   * showBanner and hideBanner answer FAILED_PARAMS while it is null.
   */
  private FrameLayout bannerContainer = null;
  private IronSourceBannerLayout bannerLayout = null;
  /**
   * Reset to false before each show and set by onRewardedVideoAdRewarded; the close callback reads
   * it to choose SUCCESS or FAILED.
   */
  private boolean rewardGranted = false;
  /**
   * Holds at most one loaded app-open ad, replaced by each successful load.
   */
  private AppOpenAd appOpenAd = null;

  public static IntegrationManager getInstance() {
      if (instance == null) {
          instance = new IntegrationManager();
      }
      return instance;
  }

  /**
   * Builds one single-quoted JS string of escaped key=value pairs, each followed by '&', in the
   * order keySet yields. For adUnit=banner and revenue=0.5 the script is
   * globalNative.impressionCallback('adUnit=banner&revenue=0.5&').
   */
  private void sendImpressionToWeb(Bundle impressionData) {
    String data = "'";
    Set<String> keys = impressionData.keySet();
    for (String key : keys) {
      data += escapeJs(key) + "=" + escapeJs(String.valueOf(impressionData.get(key))) + "&";
    }
    data += "'";
    SdkHelper.evalJs("globalNative.impressionCallback(" + data + ")");
  }

  // Keeps values inside the single-quoted JavaScript string literal.
  private static String escapeJs(String value) {
    return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
  }

  /**
   * Null figures become 0, so the Bundle always carries the key.
   */
  private void putDoubleOrZero(Bundle bundle, String key, Double value) {
    bundle.putDouble(key, value != null ? value : 0);
  }

  /**
   * Null strings become empty, so every key still appears in the string sent to the web layer.
   */
  private void putStringOrEmpty(Bundle bundle, String key, String value) {
    bundle.putString(key, value != null ? value : "");
  }

  public void init(AppActivity activity) {
    this.activity = activity;
    IronSource.init(this.activity, "YOUR_IRONSOURCE_APP_KEY");

    IronSource.setRewardedVideoListener(
        new RewardedVideoListener() {
          @Override
          public void onRewardedVideoAdOpened() {}

          @Override
          public void onRewardedVideoAdClosed() {
            // The outcome is decided on close: a reward callback that came before close gives
            // SUCCESS with success=true, and otherwise closing posts FAILED.
            if (IntegrationManager.this.rewardGranted) {
              Map<String, Object> resultData = new HashMap<>();
              resultData.put("success", true);
              SdkHelper.postShowAdResult(new SdkResult(SdkResultCode.SUCCESS, resultData));
            } else {
              SdkHelper.postShowAdResult(new SdkResult(SdkResultCode.FAILED));
            }
          }

          @Override
          public void onRewardedVideoAvailabilityChanged(boolean av) {}

          @Override
          public void onRewardedVideoAdStarted() {}

          @Override
          public void onRewardedVideoAdEnded() {}

          @Override
          public void onRewardedVideoAdRewarded(Placement pl) {
            Log.d("IntegrationManager", "onRewardedVideoAdRewarded " + pl.getPlacementName() + pl.getRewardName());
            IntegrationManager.this.rewardGranted = true;
          }

          @Override
          public void onRewardedVideoAdShowFailed(IronSourceError error) {
            Log.d("IntegrationManager", "onRewardedVideoAdShowFailed " + error.getErrorCode() + error.getErrorMessage());
            // A show failure posts FAILED from here, whatever rewardGranted holds.
            SdkHelper.postShowAdResult(new SdkResult(SdkResultCode.FAILED));
          }

          @Override
          public void onRewardedVideoAdClicked(Placement pl) {}
        });

    // Added to the root layout once per init and kept GONE until showBanner makes it visible.
    final FrameLayout container = new FrameLayout(this.activity);
    this.activity.getRootLayout().addView(container);

    final IronSourceBannerLayout banner =
        IronSource.createBanner(this.activity, ISBannerSize.BANNER);
        
    FrameLayout.LayoutParams layoutParams =
        new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    // Full width with horizontal-centre and bottom gravity places the banner at the bottom centre
    // of the container.
    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    // Index 0 makes the banner the container's first child.
    container.addView(banner, 0, layoutParams);
    container.setVisibility(View.GONE);

    banner.setBannerListener(
        new BannerListener() {
          @Override
          public void onBannerAdLoaded() {
            // The container is published only on a successful load; a failed load leaves
            // bannerContainer as it was, null if nothing has loaded yet.
            bannerContainer = container;
            SdkHelper.postLoadBannerResult(
                new SdkResult(SdkResultCode.SUCCESS));
          }

          @Override
          public void onBannerAdLoadFailed(IronSourceError error) {
            SdkHelper.postLoadBannerResult(
                new SdkResult(SdkResultCode.FAILED));
          }

          @Override
          public void onBannerAdClicked() {}

          @Override
          public void onBannerAdScreenPresented() {}

          @Override
          public void onBannerAdScreenDismissed() {}

          @Override
          public void onBannerAdLeftApplication() {}
        });

    // loadBanner reuses this layout for every request, so init must run before it.
    this.bannerLayout = banner;

    IronSource.addImpressionDataListener(new ImpressionDataListener() {
      @Override
      public void onImpressionSuccess(ImpressionData impressionData) {
        Log.d("IntegrationManager", "onImpressionSuccess" + impressionData);
        // Null impression data produces no web call and no analytics event.
        if (impressionData != null) {
          Bundle bundle = new Bundle();
          putStringOrEmpty(bundle, "auctionId", impressionData.getAuctionId());
          putStringOrEmpty(bundle, "adUnit", impressionData.getAdUnit());
          putStringOrEmpty(bundle, "adNetwork", impressionData.getAdNetwork());
          putStringOrEmpty(bundle, "instanceName", impressionData.getInstanceName());
          putStringOrEmpty(bundle, "instanceId", impressionData.getInstanceId());
          putStringOrEmpty(bundle, "country", impressionData.getCountry());
          putStringOrEmpty(bundle, "placement", impressionData.getPlacement());
          putDoubleOrZero(bundle, "revenue", impressionData.getRevenue());
          putStringOrEmpty(bundle, "precision", impressionData.getPrecision());
          putStringOrEmpty(bundle, "ab", impressionData.getAb());
          putStringOrEmpty(bundle,"segmentName", impressionData.getSegmentName());
          putDoubleOrZero(bundle, "lifetimeRevenue", impressionData.getLifetimeRevenue());
          putStringOrEmpty(bundle,"encryptedCPM", impressionData.getEncryptedCPM());
  
          IntegrationManager.getInstance().sendImpressionToWeb(bundle);

          // Second bundle with ad_impression parameter names, a fixed ad_platform and USD
          // currency. It goes to StoreManager.logAnalyticsEvent, which drops it if analytics is
          // not initialised, and to AppsFlyerEvents.
          Bundle iBundle = new Bundle();
          iBundle.putString("ad_platform", "ironSource");
          iBundle.putString("ad_source", impressionData.getAdNetwork());
          iBundle.putString("ad_format", impressionData.getAdUnit());
          iBundle.putString("ad_unit_name", impressionData.getInstanceName());
          iBundle.putString("currency", "USD");
          iBundle.putDouble("value", impressionData.getRevenue());
          StoreManager.getInstance().logAnalyticsEvent("ad_impression", iBundle);
      
          AppsFlyerEvents.trackLogBundle(IntegrationManager.this.activity.getApplicationContext(), "ad_impression", iBundle);
        }
      }
    });
  }

  public void loadBanner() {
    IronSource.loadBanner(this.bannerLayout);
  }

  /**
   * Shows the container at once, posting SUCCESS; FAILED_PARAMS means no banner has loaded yet.
   */
  public void showBanner(double aniTime) {
    SdkResult retval;
    if (this.bannerContainer != null) {
      this.bannerContainer.setVisibility(View.VISIBLE);
      retval = new SdkResult(SdkResultCode.SUCCESS);
    } else {
      retval = new SdkResult(SdkResultCode.FAILED_PARAMS);
    }
    SdkHelper.postShowBannerResult(retval);
  }

  /**
   * Mirrors showBanner: hides the container at once, or posts FAILED_PARAMS before any successful
   * load.
   */
  public void hideBanner(double aniTime) {
    SdkResult retval;
    if (this.bannerContainer != null) {
      this.bannerContainer.setVisibility(View.GONE);
      retval = new SdkResult(SdkResultCode.SUCCESS);
    } else {
      retval = new SdkResult(SdkResultCode.FAILED_PARAMS);
    }
    SdkHelper.postHideBannerResult(retval);
  }

  /**
   * Asks ironSource whether a rewarded video is available and posts the answer through
   * postLoadAdResult, not as a return value.
   */
  public void isRewardedVideoReady(String adKey) {
    SdkHelper.postLoadAdResult(
        IronSource.isRewardedVideoAvailable()
            ? new SdkResult(SdkResultCode.SUCCESS)
            : new SdkResult(SdkResultCode.FAILED));
  }

  /**
   * With no video available, FAILED is posted at once. Otherwise the result comes from
   * onRewardedVideoAdClosed, or onRewardedVideoAdShowFailed.
   */
  public void showRewardedVideo(String adKey) {
    if (IronSource.isRewardedVideoAvailable()) {
      // Cleared before each show, so a reward from an earlier video cannot turn this video's close
      // into SUCCESS.
      this.rewardGranted = false;
      IronSource.showRewardedVideo(adKey);
    } else {
      SdkHelper.postShowAdResult(new SdkResult(SdkResultCode.FAILED));
    }
  }

  /**
   * Only a successful load replaces appOpenAd; a failed load keeps any earlier ad. A show spends it.
   */
  public void loadAppOpenAd(String adUnitId) {
    AdRequest adRequest = new AdRequest.Builder().build();
    // Loads in portrait orientation; the outcome goes to postLoadSplashResult.
    AppOpenAd.load(
        activity,
        adUnitId,
        adRequest,
        AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
        new AppOpenAd.AppOpenAdLoadCallback() {
          @Override
          public void onAdLoaded(AppOpenAd ad) {
            appOpenAd = ad;
            SdkHelper.postLoadSplashResult(new SdkResult(SdkResultCode.SUCCESS));
          }

          @Override
          public void onAdFailedToLoad(LoadAdError adError) {
            SdkHelper.postLoadSplashResult(new SdkResult(SdkResultCode.FAILED));
          }
        });
  }

  public void showAppOpenAd() {
    SdkResult result;
    if (appOpenAd != null) {
      // Clearing right after show makes a second showAppOpenAd without a new load post FAILED.
      // SUCCESS is posted once show has been called, not when the ad finishes.
      appOpenAd.show(activity);
      appOpenAd = null;
      result = new SdkResult(SdkResultCode.SUCCESS);
    } else {
      result = new SdkResult(SdkResultCode.FAILED);
    }
    SdkHelper.postShowSplashResult(result);
  }

  /**
   * Forwards the activity lifecycle to ironSource using the activity stored by init.
   */
  public void onResume() {
    IronSource.onResume(activity);
  }

  public void onPause() {
    IronSource.onPause(activity);
  }
}
