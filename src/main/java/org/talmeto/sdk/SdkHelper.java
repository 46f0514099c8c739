/*
 * Bridges a Cocos2d-x JavaScript layer to native Android services. String commands arrive at
 * dispatchCall, are matched to an SdkAction label, and are routed on the UI thread to ad, store,
 * sharing, analytics, Tapjoy and device handlers. Most handlers parse a JSON argument string and
 * report back through a post*Result method. Every such method funnels into dispatchResult, which
 * moves to the GL thread and hands the action label and result text to the native method n.
 * setActivity must run before init, dispatchCall, evalJs or any result posting, because all of
 * them use the stored activity.
 */
package org.talmeto.sdk;

import android.net.Uri;
import android.util.Log;

import app.integration.FacebookManager;
import app.integration.IntegrationManager;
import app.integration.StoreManager;
import app.integration.TwitterManager;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import device.media.DeviceInfo;
import device.media.PermissionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.talmeto.tdm.AppActivity;
import org.talmeto.tdm.TDMApplication;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkHelper {
    /**
     * Stores the application whose initSdk is called by init; it must be set before init runs.
     */
    public static void setApplication(TDMApplication application) {
        SdkHelper.application = application;
    }
    /**
     * Stores the activity used for thread hops, context lookups and init. Every dispatch and
     * result path dereferences it, so it must be set first.
     */
    public static void setActivity(final AppActivity activity) {
        SdkHelper.activity = activity;
    }

    /**
     * Keeps the given map by reference and replaces any earlier one. handleDeepLink later reports
     * and clears this same map, so the caller's map is emptied too. A null map throws at the size
     * call in the log line.
     */
    public static void setDeepLinkParams(Map params){
        Log.d(TAG, "setDeepLinkValue: " + params.size());
        deepLinkParams = params;
    }

    /**
     * Runs the application and activity SDK setup once; the initialized flag makes any repeat call
     * log and return. DeviceInfo receives its context later on the UI thread, so that may happen
     * after init has returned.
     */
    public static void init() {
        if (initialized) {
            Log.e(TAG, "init sdk skip");
            return;
        }
        Log.e(TAG, "init sdk do...");

        application.initSdk();
        activity.initSdk();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceInfo.setContext(activity);
            }
        });
        initialized = true;
    }

    public static String channelString() {
        return "gp";
    }

    public static String apkVersion() {
        return Cocos2dxHelper.getVersion();
    }

    /**
     * Joins the default locale's language and country with a hyphen, e.g. English in the US gives
     * "en-US"; a locale with no country gives "en-".
     */
    public static String language() {
        return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
    }

    /**
     * Entry point for calls from the script side: callString names the action and inString carries
     * its arguments. All work is posted to the UI thread, so this returns before the handler runs.
     */
    public static void dispatchCall(final String  callString, final String inString) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.w(TAG, "call: " + callString + ", in: " + inString);
                // Matching ignores case, so "LoadAd" and "loadAd" both select LOAD_AD. An unknown
                // label is logged and dropped, and no result is sent back.
                SdkAction action = SdkAction.fromLabel(callString);
                if (action == null) {
                    Log.e(TAG, "run: unknwon");
                    return;
                }
                switch (action) {
                    // LOGIN is accepted but does nothing and posts no result.
                    case LOGIN:
                        break;
                    case LOAD_AD:
                        loadAd(inString);
                        break;
                    case SHOW_AD:
                        showAd(inString);
                        break;
                    case LOAD_BANNER_AD:
                        loadBannerAd(inString);
                        break;
                    case SHOW_BANNER_AD:
                        showBannerAd(inString);
                        break;
                    case HIDE_BANNER_AD:
                        hideBannerAd(inString);
                        break;
                    case CLOSE_BANNER_AD:
                        handleCloseBannerAd(inString);
                        break;
                    case LOAD_SPLASH_AD:
                        loadSplashAd(inString);
                        break;
                    case SHOW_SPLASH_AD:
                        showSplashAd(inString);
                        break;
                    case AF_LOG:
                        trackLogEvent(inString);
                        break;
                    case AF_AD:
                        trackAdEvent(inString);
                        break;
                    case AF_PAY:
                        trackPurchaseEvent(inString);
                        break;
                    case DEEP_LINK:
                        handleDeepLink(inString);
                        break;
                    case NATIVE_SHARE:
                        nativeShare(inString);
                        break;

                    // The social, Firebase and store-account calls below pass inString, or
                    // nothing, straight to their managers without parsing it here, and this class
                    // posts no result for them.
                    case GOOGLE_LOGIN:
                        StoreManager.getInstance().signIn();
                        break;
                    case FACEBOOK_LOGIN:
                        FacebookManager.getInstance().login();
                        break;
                    case TWITTER_INIT:
                        TwitterManager.getInstance().init(inString);
                        break;
                    case TWITTER_LOGIN:
                        TwitterManager.getInstance().login();
                        break;
                    case FIREBASE_SET_ID:
                        StoreManager.getInstance().setUserId(inString);
                        break;
                    case FIREBASE_SET_INFO:
                        StoreManager.getInstance().setUserProperty(inString);
                        break;
                    case FIREBASE_LOG_SCREEN:
                        StoreManager.getInstance().logScreen(inString);
                        break;
                    case FIREBASE_LOG_INFO:
                        StoreManager.getInstance().logEvent(inString);
                        break;

                    case INIT_PURCHASES:
                        initPurchases(inString);
                        break;
                    case PURCHASE_ITEM:
                        purchaseItem(inString);
                        break;
                    case QUERY_PURCHASES:
                        queryPurchases(inString);
                        break;
                    case CONSUME_PURCHASES:
                        consumePurchases(inString);
                        break;

                    case SAVE_PHOTO:
                        savePhoto(inString);
                        break;

                    case INIT_TAPJOY:
                        // Routed with useList true, so the argument must hold placementList, and
                        // outcomes are reported as INIT_TAPJOY.
                        initTapjoy(inString, true);
                        break;
                    case SHOW_TAPJOY:
                        showTapjoy(inString);
                        break;

                    case JUMP_PERMISSION:
                        PermissionHelper.jumpPermission(activity);
                        break;

                    case DEVICE_INFO:
                        handleDeviceInfo(inString);
                        break;

                    // Reached by any action without a case above, which here is LOGOUT.
                    default:
                        Log.e(TAG, "run: unknwon");
                }
            }
        });
    }

    /**
     * Queues the script to run in the JavaScript engine on the GL thread rather than on the
     * caller's thread.
     */
    public static void evalJs(final String script) {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    /**
     * Expects {"adId": ...}. Only a parse failure or a missing adId posts a LOAD_AD result here,
     * as FAILED_PARAMS; any later LOAD_AD result has to come through the public postLoadAdResult.
     */
    private static void loadAd(String inString) {
        try {
            JSONObject in = new JSONObject(inString);
            String adId = in.getString("adId");
            IntegrationManager.getInstance().isRewardedVideoReady(adId);
        } catch (JSONException e) {
            e.printStackTrace();

            postLoadAdResult(new SdkResult(SdkResultCode.FAILED_PARAMS));
        }
    }

    /**
     * Ignores its argument; DeviceInfo.reportDeviceInfo does the work and nothing is posted from
     * here.
     */
    private static void handleDeviceInfo(String inString) {
        DeviceInfo.reportDeviceInfo();
    }

    /**
     * Sends SUCCESS with the stored parameters when any exist, then clears them so each link is
     * reported once; an empty map yields FAILED. Example: after setDeepLinkParams with two
     * entries, the first call succeeds and the next one fails until new parameters are stored.
     */
    private static void handleDeepLink(String inString) {
        Log.d(TAG, "_deepLink: " + deepLinkParams.size());

        if(deepLinkParams.size()>0) {
            SdkHelper.dispatchResult(SdkAction.DEEP_LINK,
                    new SdkResult(SdkResultCode.SUCCESS, deepLinkParams));
            deepLinkParams.clear();
        }else {
            SdkHelper.dispatchResult(SdkAction.DEEP_LINK,
                    new SdkResult(SdkResultCode.FAILED));
        }
    }

    /**
     * Ignores its argument and posts no result here.
     */
    private static void loadBannerAd(String inString) {
        IntegrationManager.getInstance().loadBanner();
    }

    private static void handleCloseBannerAd(String inString) {
        // Nothing to do here.
    }

    /**
     * Same shape as loadAd: it reads adId, asks the manager to load an app-open ad, and posts
     * LOAD_SPLASH_AD FAILED_PARAMS only when parsing fails.
     */
    private static void loadSplashAd(String inString) {
        try {
            JSONObject inObject = new JSONObject(inString);
            String adId = inObject.getString("adId");
            IntegrationManager.getInstance().loadAppOpenAd(adId);
        } catch (JSONException e) {
            e.printStackTrace();
            postLoadSplashResult(new SdkResult(SdkResultCode.FAILED_PARAMS));
        }
    }

    /**
     * Expects skuList and skuType. For example, {"skuList":["a","b"],"skuType":"inapp"} becomes
     * the list [a, b] passed to querySkuDetails, and an empty array goes through as an empty list.
     * A missing key posts INIT_PURCHASES FAILED_PARAMS.
     */
    private static void initPurchases(String inString) {
        try {
            JSONObject inObject = new JSONObject(inString);
            JSONArray skuArray = inObject.getJSONArray("skuList");
            List<String> skuList = new ArrayList<>();
            for (int i = 0; i < skuArray.length(); i++) {
                skuList.add(skuArray.getString(i));
            }
            String skuType = inObject.getString("skuType");
            StoreManager.getInstance().querySkuDetails(skuList, false, skuType, "");
        } catch (JSONException e) {
            e.printStackTrace();
            postInitPurchasesResult(new SdkResult(SdkResultCode.FAILED_PARAMS));
        }
    }

    /**
     * Requires sku, skuType and extraInfo, and extraInfo is handed to the store as callback info.
     * Any missing key posts PURCHASE_ITEM FAILED_PARAMS before the store is called.
     */
    private static void purchaseItem(String inString) {
        try {
            JSONObject inObject = new JSONObject(inString);
            String sku = inObject.getString("sku");
            String skuType = inObject.getString("skuType");
            String callbackInfo = inObject.getString("extraInfo");
            StoreManager.getInstance().purchase(sku, skuType, callbackInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            postPurchaseResult(new SdkResult(SdkResultCode.FAILED_PARAMS));
        }
    }

    /**
     * Needs only skuType; a missing key posts QUERY_PURCHASES FAILED_PARAMS.
     */
    private static void queryPurchases(String inString) {
        try {
            JSONObject inObject = new JSONObject(inString);
            String skuType = inObject.getString("skuType");
            StoreManager.getInstance().queryPurchases(skuType);
        } catch (JSONException e) {
            e.printStackTrace();
            postQueryPurchasesResult(new SdkResult(SdkResultCode.FAILED_PARAMS));
        }
    }

    /**
     * Unlike the other handlers, this one expects a top-level JSON array rather than an object. A
     * string starting with '{' fails to parse and posts CONSUME_PURCHASES FAILED_PARAMS.
     */
    private static void consumePurchases(String inString) {
        try {
            JSONArray inArray = new JSONArray(inString);
            StoreManager.getInstance().consumePurchases(inArray);
        } catch (JSONException e) {
            e.printStackTrace();
            postConsumeResult(new SdkResult(SdkResultCode.FAILED_PARAMS));
        }
    }

    /**
     * Reads adId and asks the manager to show the rewarded video; only a parse failure posts
     * SHOW_AD from here.
     */
    private static void showAd(String inString) {
        try {
            JSONObject in = new JSONObject(inString);
            String adId = in.getString("adId");
            IntegrationManager.getInstance().showRewardedVideo(adId);
        } catch (JSONException e) {
            e.printStackTrace();

            postShowAdResult(new SdkResult(SdkResultCode.FAILED_PARAMS));
        }
    }
    /**
     * aniTime is read as a double, so both 0.3 and 1 are accepted. A missing or non-numeric value
     * posts SHOW_BANNER_AD FAILED_PARAMS.
     */
    private static void showBannerAd(String inString) {
        try {
            JSONObject in = new JSONObject(inString);
            double aniTime = in.getDouble("aniTime");
            IntegrationManager.getInstance().showBanner(aniTime);
        } catch (JSONException e) {
            e.printStackTrace();

            postShowBannerResult(new SdkResult(SdkResultCode.FAILED_PARAMS));
        }
    }

    /**
     * Mirrors showBannerAd for hiding and reports failures as HIDE_BANNER_AD.
     */
    private static void hideBannerAd(String inString) {
        try {
            JSONObject in = new JSONObject(inString);
            double aniTime = in.getDouble("aniTime");
            IntegrationManager.getInstance().hideBanner(aniTime);
        } catch (JSONException e) {
            e.printStackTrace();

            postHideBannerResult(new SdkResult(SdkResultCode.FAILED_PARAMS));
        }
    }

    /**
     * The argument must still contain a numeric aniTime; otherwise SHOW_SPLASH_AD FAILED_PARAMS is
     * posted and the ad is not shown.
     */
    private static void showSplashAd(String inString) {
        try {
            JSONObject in = new JSONObject(inString);
            double aniTime = in.getDouble("aniTime");
            IntegrationManager.getInstance().showAppOpenAd();
        } catch (JSONException e) {
            e.printStackTrace();

            postShowSplashResult(new SdkResult(SdkResultCode.FAILED_PARAMS));
        }
    }

    /**
     * Unlike the ad and store handlers, the AppsFlyer handlers post SUCCESS themselves right after
     * logging, because AppsFlyerEvents returns nothing to wait for.
     */
    private static void trackAdEvent(String inString) {
        try {
            JSONObject in = new JSONObject(inString);
            String scene = in.getString("scene");
            AppsFlyerEvents.trackAd(activity.getApplicationContext(), scene);

            postAfAdResult(new SdkResult(SdkResultCode.SUCCESS));
        } catch (JSONException e) {
            e.printStackTrace();

            postAfAdResult(new SdkResult(SdkResultCode.FAILED_PARAMS));
        }
    }

    /**
     * Builds a one-entry parameter map. For example,
     * {"event":"level_up","name":"level","value":"5"} logs event level_up with {level=5}. The
     * value is sent as a String, since it comes from getString.
     */
    private static void trackLogEvent(String inString) {
        try {
            JSONObject in = new JSONObject(inString);
            String event = in.getString("event");
            String name = in.getString("name");
            String value = in.getString("value");
            Map<String, Object> params = new HashMap<>();
            params.put(name, value);
            AppsFlyerEvents.trackLog(activity.getApplicationContext(), event, params);

            postAfLogResult(new SdkResult(SdkResultCode.SUCCESS));
        } catch (JSONException e) {
            e.printStackTrace();

            postAfLogResult(new SdkResult(SdkResultCode.FAILED_PARAMS));
        }
    }

    /**
     * money is read as a double, e.g. {"money":4.99,"currency":"USD"} logs af_purchase with
     * revenue 4.99.
     */
    private static void trackPurchaseEvent(String inString) {
        try {
            JSONObject in = new JSONObject(inString);
            double money = in.getDouble("money");
            String currency = in.getString("currency");
            AppsFlyerEvents.trackPurchase(activity.getApplicationContext(), money, currency);

            postAfPayResult(new SdkResult(SdkResultCode.SUCCESS));
        } catch (JSONException e) {
            e.printStackTrace();

            postAfPayResult(new SdkResult(SdkResultCode.FAILED_PARAMS));
        }
    }

    /**
     * The public post*Result methods let other classes report an action's outcome back to the
     * script side. Each one fixes the SdkAction and delegates to dispatchResult.
     */
    public static void postLoadAdResult(SdkResult result) {
        SdkHelper.dispatchResult(SdkAction.LOAD_AD, result);
    }

    public static void postShowAdResult(SdkResult result) {
        SdkHelper.dispatchResult(SdkAction.SHOW_AD, result);
    }

    public static void postLoadBannerResult(SdkResult result) {
        SdkHelper.dispatchResult(SdkAction.LOAD_BANNER_AD, result);
    }

    public static void postShowBannerResult(SdkResult result) {
        SdkHelper.dispatchResult(SdkAction.SHOW_BANNER_AD, result);
    }

    public static void postHideBannerResult(SdkResult result) {
        SdkHelper.dispatchResult(SdkAction.HIDE_BANNER_AD, result);
    }

    public static void postLoadSplashResult(SdkResult result) {
        SdkHelper.dispatchResult(SdkAction.LOAD_SPLASH_AD, result);
    }

    public static void postShowSplashResult(SdkResult result) {
        SdkHelper.dispatchResult(SdkAction.SHOW_SPLASH_AD, result);
    }

    public static void postInitPurchasesResult(SdkResult result) {
        SdkHelper.dispatchResult(SdkAction.INIT_PURCHASES, result);
    }

    public static void postPurchaseResult(SdkResult result) {
        SdkHelper.dispatchResult(SdkAction.PURCHASE_ITEM, result);
    }

    public static void postQueryPurchasesResult(SdkResult result) {
        SdkHelper.dispatchResult(SdkAction.QUERY_PURCHASES, result);
    }

    public static void postConsumeResult(SdkResult result) {
        SdkHelper.dispatchResult(SdkAction.CONSUME_PURCHASES, result);
    }

    public static void postSavePhotoResult(SdkResult result) {
        SdkHelper.dispatchResult(SdkAction.SAVE_PHOTO, result);
    }

    public static void postDeviceInfoResult(SdkResult result) {
        SdkHelper.dispatchResult(SdkAction.DEVICE_INFO, result);
    }

    private static void postAfAdResult(SdkResult result) {
        SdkHelper.dispatchResult(SdkAction.AF_AD, result);
    }

    private static void postAfLogResult(SdkResult result) {
        SdkHelper.dispatchResult(SdkAction.AF_LOG, result);
    }

    private static void postAfPayResult(SdkResult result) {
        SdkHelper.dispatchResult(SdkAction.AF_PAY, result);
    }

    /**
     * General form for callers that already hold the action.
     */
    public static void postResult(SdkAction action, SdkResult result) {
        SdkHelper.dispatchResult(action, result);
    }

    /**
     * Both strings are built on the GL thread, so result is read when the task runs, not when it
     * was posted. The native call n receives the action label, e.g. "loadAd", along with the
     * SdkResult text.
     */
    private static void dispatchResult(final SdkAction action, final SdkResult result) {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String actionStr = action.toString();
                String retStr = result.toString();
                Log.w(TAG, "_onCall: " + actionStr + ", ret: " + retStr);
                n(actionStr, retStr);
            }
        });
    }

    /**
     * With useList true (INIT_TAPJOY) it connects and then preloads every name in placementList
     * off screen. With useList false (from showTapjoy when Tapjoy is not connected) it connects
     * and then shows the one placement. Results go to INIT_TAPJOY or SHOW_TAPJOY to match:
     * FAILED_PARAMS for a missing userId, placementList or placement, and FAILED when the connect
     * fails.
     */
    private static void initTapjoy(String inString, final boolean useList) {
        try {
            JSONObject inObject = new JSONObject(inString);
            String userId = inObject.getString("userId");
            String placement = "";
            JSONArray placementArray = null;
            if (useList) {
                placementArray = inObject.getJSONArray("placementList");
            } else {
                placement = inObject.getString("placement");
            }

            // Final copies so the anonymous listener can capture them; only the one chosen by
            // useList is filled.
            final JSONArray finalPlacementArray = placementArray;
            final String finalPlacement = placement;
            // The user id reaches Tapjoy.connect under the TJC_OPTION_USER_ID key.
            Hashtable<String,Object> connectFlags=new Hashtable<String,Object>();
            connectFlags.put("TJC_OPTION_USER_ID", userId);
            Tapjoy.connect(activity.getApplicationContext(),
                    tapjoyAppKey,
                    connectFlags,
                    new TJConnectListener() {
                        @Override
                        public void onConnectSuccess() {
                            if (useList) {
                                postInitTapjoyResult(new SdkResult(SdkResultCode.SUCCESS));

                                // A bad entry is logged and skipped, so the remaining placements
                                // still load.
                                for (int i = 0; i < finalPlacementArray.length(); ++i) {
                                    try {
                                        showTapjoyPlacement(finalPlacementArray.getString(i), false);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                postShowTapjoyResult(new SdkResult(SdkResultCode.SUCCESS));
                                showTapjoyPlacement(finalPlacement, true);
                            }
                        }

                        @Override
                        public void onConnectFailure() {
                            if (useList) {
                                postInitTapjoyResult(new SdkResult(SdkResultCode.FAILED));
                            } else {
                                postShowTapjoyResult(new SdkResult(SdkResultCode.FAILED));
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            if (useList) {
                postInitTapjoyResult(new SdkResult(SdkResultCode.FAILED_PARAMS));
            } else {
                postShowTapjoyResult(new SdkResult(SdkResultCode.FAILED_PARAMS));
            }
        }
    }

    /**
     * Records whether this placement should appear when ready, then reuses the cached TJPlacement
     * for the name or creates and caches one. It shows content at once if content is ready and
     * otherwise requests it. The listener is created only once per name, so later calls change its
     * behaviour only through placementRequested.
     */
    private static void showTapjoyPlacement(final String placementName, boolean onScreen) {
        placementRequested.put(placementName, onScreen);
        TJPlacement placement;
        if (tapjoyPlacements.containsKey(placementName)) {
            placement = tapjoyPlacements.get(placementName);
        } else {
            placement = Tapjoy.getPlacement(placementName,  new TJPlacementListener() {
                @Override
                public void onRequestSuccess(TJPlacement placement) {
                }

                @Override
                public void onRequestFailure(TJPlacement placement, TJError error) {
                }

                @Override
                public void onContentReady(TJPlacement placement) {
                    // Shows content only when the latest request for this name asked for on-screen
                    // display; preloads stay hidden.
                    if (placementRequested.containsKey(placementName) && placementRequested.get(placementName)) {
                        placement.showContent();
                    }
                }

                @Override
                public void onContentShow(TJPlacement placement) {

                }

                @Override
                public void onContentDismiss(TJPlacement placement) {
                    // Resets the flag and requests new content, so a later show finds content
                    // ready and shows it at once.
                    placementRequested.put(placementName, false);
                    placement.requestContent();
                }

                @Override
                public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {

                }

                @Override
                public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {

                }

                @Override
                public void onClick(TJPlacement placement) {

                }
            });
            tapjoyPlacements.put(placementName, placement);
        }
        if (placement.isContentReady()) {
            placement.showContent();
        } else {
            placement.requestContent();
        }
    }

    /**
     * When Tapjoy is not connected, initTapjoy reuses the whole argument, so it must also hold
     * userId. SUCCESS is posted right away in either case, so a caller may later receive a second
     * SHOW_TAPJOY result from the connect callback.
     */
    private static void showTapjoy(String inString) {
        try {
            JSONObject inObject = new JSONObject(inString);
            String placement = inObject.getString("placement");
            if (Tapjoy.isConnected()) {
                showTapjoyPlacement(placement, true);
            } else {
                initTapjoy(inString, false);
            }
            postShowTapjoyResult(new SdkResult(SdkResultCode.SUCCESS));
        } catch (JSONException e) {
            e.printStackTrace();
            postShowTapjoyResult(new SdkResult(SdkResultCode.FAILED_PARAMS));
        }
    }

    private static void postInitTapjoyResult(SdkResult result) {
        SdkHelper.dispatchResult(SdkAction.INIT_TAPJOY, result);
    }

    static private void postShowTapjoyResult(SdkResult result) {
        SdkHelper.dispatchResult(SdkAction.SHOW_TAPJOY, result);
    }

    /**
     * A null URI from saveImageToGallery means the save failed.
     */
    private static void savePhoto(String inString) {
        try {
            // Requires filePath, which is passed unchanged to DeviceInfo.saveImageToGallery
            // together with the activity.
            JSONObject inObject = new JSONObject(inString);
            String filePath = inObject.getString("filePath");
            Uri galleryUri = DeviceInfo.saveImageToGallery(activity, filePath);
            SdkResult result;
            if (galleryUri != null) {
                result = new SdkResult(SdkResultCode.SUCCESS);
            } else {
                result = new SdkResult(SdkResultCode.FAILED);
            }
            postSavePhotoResult(result);
        } catch (JSONException e) {
            e.printStackTrace();
            postSavePhotoResult(new SdkResult(SdkResultCode.FAILED_PARAMS));
        }
    }

    /**
     * shareType defaults to shareImage, and any value other than shareLink takes the image path. A
     * shareScene of 200 selects Facebook; any other value, or none, selects Twitter. Example:
     * {"shareType":"shareLink","shareScene":200} calls FacebookManager.shareLink with the whole
     * object. SUCCESS is posted once the manager call returns, not when sharing finishes.
     */
    static private void nativeShare(String inString) {
        Log.d(TAG, "_native share start");
        try {
            JSONObject inObject = new JSONObject(inString);
            String shareType = "shareImage";
            if (inObject.has("shareType")) {
                shareType = inObject.getString("shareType");
            }
            boolean shareScene = false;
            if (inObject.has("shareScene")) {
                if (inObject.getInt("shareScene") == 200) {
                    shareScene = true;
                }
            }
            if (shareType.equals("shareLink")) {
                if (shareScene) {
                    FacebookManager.getInstance().shareLink(inObject);
                } else {
                    TwitterManager.getInstance().shareWebpage(inObject);
                }
            } else {
                if (shareScene) {
                    FacebookManager.getInstance().sharePhoto(inObject);
                } else {
                    TwitterManager.getInstance().shareImage(inObject);
                }
            }
            postNativeShareResult(new SdkResult(SdkResultCode.SUCCESS));
        } catch (JSONException e) {
            e.printStackTrace();
            postNativeShareResult(new SdkResult(SdkResultCode.FAILED_PARAMS));
        }
    }

    static private void postNativeShareResult(SdkResult result) {
        Log.d(TAG, "_native share finish");
        SdkHelper.dispatchResult(SdkAction.NATIVE_SHARE, result);
    }

    private final static String TAG="SdkHelper";
    /**
     * Filled by setDeepLinkParams and emptied by handleDeepLink after a successful report.
     */
    private static Map<String, Object> deepLinkParams=new HashMap<>();
    /**
     * Set only by init and never reset.
     */
    private static boolean initialized = false;
    private static TDMApplication application=null;
    private static AppActivity activity=null;
    /**
     * Passed to Tapjoy.connect as the app key.
     */
    private static String tapjoyAppKey = "YOUR_TAPJOY_SDK_KEY";
    /**
     * One TJPlacement per placement name, created on first use and reused afterwards.
     */
    private static Map<String, TJPlacement> tapjoyPlacements = new HashMap<>();
    /**
     * Per placement name: true when content should be shown as soon as it is ready.
     */
    private static Map<String, Boolean> placementRequested = new HashMap<>();

    /**
     * Implemented natively. It receives each result as the action label and the SdkResult string,
     * and dispatchResult calls it only on the GL thread.
     */
    private static native void n(String call, String ret);
}
