/*
 * Names the commands the script side sends to SdkHelper.dispatchCall, which are also the names
 * results are reported under. Each constant carries the text label used in both directions.
 */
package org.talmeto.sdk;

public enum SdkAction {
    LOGIN("login"),
    LOGOUT("logout"),

    LOAD_AD("loadAd"),
    SHOW_AD("showAd"),

    LOAD_BANNER_AD("loadBannerAd"),
    SHOW_BANNER_AD("showBannerAd"),
    HIDE_BANNER_AD("hideBannerAd"),
    CLOSE_BANNER_AD("closeBannerAd"),

    LOAD_SPLASH_AD("loadSplashAd"),
    SHOW_SPLASH_AD("showSplashAd"),

    AF_LOG("afLog"),
    AF_AD("afAd"),
    AF_PAY("afPay"),

    DEEP_LINK("deepLink"),

    NATIVE_SHARE("nativeShare"),

    GOOGLE_LOGIN("googleLogin"),
    FACEBOOK_LOGIN("facebookLogin"),
    TWITTER_INIT("twitterInit"),
    TWITTER_LOGIN("twitterLogin"),
    FIREBASE_SET_ID("firebaseSetId"),
    FIREBASE_SET_INFO("firebaseSetInfo"),
    FIREBASE_LOG_SCREEN("firebaseLogScreen"),
    FIREBASE_LOG_INFO("firebaseLogInfo"),

    INIT_PURCHASES("initPurchases"),
    PURCHASE_ITEM("purchaseItem"),
    QUERY_PURCHASES("queryPurchases"),
    CONSUME_PURCHASES("consumePurchases"),

    SAVE_PHOTO("savePhoto"),

    INIT_TAPJOY("initTapjoy"),

    SHOW_TAPJOY("showTapjoy"),

    JUMP_PERMISSION("jumpPermission"),

    DEVICE_INFO("deviceInfo");

    private String label;

    private SdkAction(String label) {
        this.label = label;
    }

    /**
     * Linear case-insensitive search, so "LOADAD" finds LOAD_AD. An unknown or null label returns
     * null, which callers must check.
     */
    public static SdkAction fromLabel(String label) {
        for (SdkAction action : SdkAction.values()) {
            if (action.label.equalsIgnoreCase(label)) {
                return action;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // dispatchResult passes this label to native code rather than the constant name, e.g.
        // loadAd for LOAD_AD.
        return this.label;
    }
}
