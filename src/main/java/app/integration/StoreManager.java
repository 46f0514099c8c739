/*
 * Wraps Google Play Billing, Google Sign-In and Firebase Analytics, and reports outcomes through
 * SdkHelper post methods. init must run before the billing or sign-in calls: it builds the sign-in
 * client, the purchases map and a BillingClient whose listener reports the results of purchase
 * flows. Billing connects lazily: querySkuDetails and purchase go through connectAndRun while
 * billingReady is false, and the connection callback resumes the same request. skuDetailsMap
 * caches details from each successful query. purchase needs an entry there before it can launch a
 * flow, and buildPurchaseMap reports only purchases whose SKU is cached. Reported purchases stay
 * in purchases until consumePurchases consumes or acknowledges them.
 */
package app.integration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.talmeto.sdk.SdkAction;
import org.talmeto.sdk.SdkHelper;
import org.talmeto.sdk.SdkResult;
import org.talmeto.sdk.SdkResultCode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreManager {

  private static StoreManager instance;
  private Activity activity;
  private FirebaseAnalytics firebaseAnalytics = null;
  private BillingClient billingClient = null;
  /**
   * Maps product id to the last Purchase reported for it; buildPurchaseMap fills it and
   * consumePurchases drains it.
   */
  private Map<String, Purchase> purchases = null;
  private GoogleSignInClient googleSignInClient;

  /**
   * Receives the results of flows started by launchBillingFlow. A non-OK code, or OK with a null
   * or empty list, posts FAILED with the raw response code under code; anything else is reported
   * in buildPurchaseMap's form.
   */
  private PurchasesUpdatedListener purchaseListener =
      new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
          int responseCode = billingResult.getResponseCode();

          if (responseCode == BillingClient.BillingResponseCode.OK
              && purchases != null
              && purchases.size() > 0) {
            Map<String, Object> resultData = buildPurchaseMap(purchases);
            SdkHelper.postPurchaseResult(new SdkResult(SdkResultCode.SUCCESS, resultData));
          } else {
            Map<String, Object> resultData = new HashMap<>();
            resultData.put("code", responseCode);
            SdkHelper.postPurchaseResult(new SdkResult(SdkResultCode.FAILED, resultData));
          }
        }
      };

  /**
   * False until a connection reports OK, and reset on disconnect; querySkuDetails and purchase
   * reconnect while it is false.
   */
  private boolean billingReady = false;
  /**
   * SkuDetails by SKU, filled by successful detail queries and never cleared, so later purchases
   * can skip the query.
   */
  private HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();

  public static StoreManager getInstance() {
    if (instance == null) {
      instance = new StoreManager();
    }
    return instance;
  }

  /**
   * Uses only the first SKU of each purchase as its product id. Purchases whose SKU is not in
   * skuDetailsMap are left out, so purchaseList can be empty even when the input list is not. Each
   * reported purchase is also stored in the purchases field, replacing any earlier entry for that
   * product.
   */
  private Map<String, Object> buildPurchaseMap(List<Purchase> purchases) {
    List<Map<String, Object>> purchasesData = new ArrayList<>();
    for (Purchase purchase : purchases) {
      String productId = purchase.getSkus().get(0);
      if (skuDetailsMap.containsKey(productId)) {
        Map<String, Object> purchaseData = new HashMap<>();
        purchaseData.put("packageName", purchase.getPackageName());
        purchaseData.put("token", purchase.getPurchaseToken());
        purchaseData.put("productId", productId);
        purchaseData.put("skuType", skuDetailsMap.get(productId).getType());
        try {
          JSONObject purchaseJson = new JSONObject(purchase.getOriginalJson());
          purchaseData.put("extraInfo", purchaseJson.getString("obfuscatedAccountId"));
        } catch (JSONException e) {
          e.printStackTrace();
        }
        purchasesData.add(purchaseData);

        this.purchases.put(productId, purchase);
      }
    }
    Map<String, Object> resultData = new HashMap<>();
    resultData.put("purchaseList", purchasesData);
    return resultData;
  }

  /**
   * A null account stands for any sign-in failure; headUrl is added only when the account has a
   * photo URL.
   */
  private void handleGoogleResult(GoogleSignInAccount result) {
    if (result != null) {
      Log.d("GoogleManager", "google login succeed");
      Map<String, Object> resultData = new HashMap<>();
      resultData.put("userId", result.getId());
      if (result.getPhotoUrl() != null) {
        resultData.put("headUrl", result.getPhotoUrl().toString());
      }
      SdkHelper.postResult(
          SdkAction.GOOGLE_LOGIN, new SdkResult(SdkResultCode.SUCCESS, resultData));
    } else {
      Log.d("GoogleManager", "google login failed");
      SdkHelper.postResult(SdkAction.GOOGLE_LOGIN, new SdkResult(SdkResultCode.FAILED));
    }
  }

  /**
   * Starts a connection and, on OK, resumes the pending request. A purchase whose first SKU is
   * already cached launches at once; anything else queries details first. A setup result other
   * than OK posts nothing.
   */
  private void connectAndRun(
      final List<String> skuIds, final boolean isPurchase, final String skuType, final String accountId) {
    billingClient.startConnection(
        new BillingClientStateListener() {
          @Override
          public void onBillingSetupFinished(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
              billingReady = true;

              if (isPurchase && skuDetailsMap.containsKey(skuIds.get(0))) {
                purchase(skuIds.get(0), skuType, accountId);
              } else {
                querySkuDetails(skuIds, isPurchase, skuType, accountId);
              }
            }
          }

          @Override
          public void onBillingServiceDisconnected() {
            billingReady = false;

            // Only a pending purchase hears of the disconnect, as FAILED with code 777; a pending
            // details query gets no result.
            if (isPurchase) {
              Map<String, Object> resultData = new HashMap<>();
              resultData.put("code", 777);
              SdkHelper.postPurchaseResult(new SdkResult(SdkResultCode.FAILED, resultData));
            }
          }
        });
  }

  public void init(final Activity activity) {
    this.activity = activity;

    GoogleSignInOptions gso =
        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build();
    googleSignInClient = GoogleSignIn.getClient(this.activity, gso);

    // Created here, so buildPurchaseMap and consumePurchases depend on init having run.
    purchases = new HashMap<>();

    BillingClient.Builder billingBuilder = BillingClient.newBuilder(activity);
    billingBuilder.setListener(purchaseListener);
    // The billing library requires pending purchases to be enabled before build.
    billingBuilder.enablePendingPurchases();
    billingClient = billingBuilder.build();
  }

  /**
   * Separate from init. logEvent, logScreen, setUserId and setUserProperty call firebaseAnalytics
   * directly and need this first; logAnalyticsEvent skips while it has not run.
   */
  public void initAnalytics(Activity activity) {
    firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
  }

  /**
   * Connects first if billing is not ready, and caches every returned SKU. For a purchase it then
   * buys the first SKU of skuIds and posts nothing here. Otherwise it posts SUCCESS with skuType
   * and a SKU-to-JSON map, or FAILED, through postInitPurchasesResult. A failed query during a
   * purchase posts nothing.
   */
  public void querySkuDetails(
      final List<String> skuIds, final boolean isPurchase, final String skuType, final String accountId) {
    if (!billingReady) {
      connectAndRun(skuIds, isPurchase, skuType, accountId);
    } else {
      SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();

      paramsBuilder.setSkusList(skuIds);
      paramsBuilder.setType(skuType);

      billingClient.querySkuDetailsAsync(
          paramsBuilder.build(),
          new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
              SdkResult retval;
              if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                  && skuDetailsList != null) {
                Map<String, String> skuDetailsData = new HashMap<>();
                for (SkuDetails skuDetails : skuDetailsList) {
                  skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                  skuDetailsData.put(skuDetails.getSku(), skuDetails.getOriginalJson());
                }
                if (isPurchase) {
                  purchase(skuIds.get(0), skuType, accountId);
                  return;
                } else {
                  Map<String, Object> resultData = new HashMap<>();
                  resultData.put("skuType", skuType);
                  resultData.put("skuDetails", skuDetailsData);
                  retval = new SdkResult(SdkResultCode.SUCCESS, resultData);
                }
              } else {
                retval = new SdkResult(SdkResultCode.FAILED);
              }
              if (!isPurchase) {
                SdkHelper.postInitPurchasesResult(retval);
              }
            }
          });
    }
  }

  /**
   * Each entry needs productId and skuType. An entry whose product is not held in purchases is
   * skipped, and one with a missing key is printed and skipped without stopping the loop. Held
   * entries are removed before the async call, so a second call for the same product does nothing.
   */
  public void consumePurchases(JSONArray purchases) {
    for (int i = 0; i < purchases.length(); i++) {
      try {
        JSONObject purchaseObj = purchases.getJSONObject(i);
        String productId = purchaseObj.getString("productId");

        if (this.purchases.containsKey(productId)) {
          final Purchase purchase = this.purchases.get(productId);
          this.purchases.remove(productId);

          // inapp products are consumed so they can be bought again; every other type is
          // acknowledged instead.
          if (purchaseObj.get("skuType").equals("inapp")) {
            final ConsumeParams.Builder consumeParams =
                    ConsumeParams.newBuilder();

            consumeParams.setPurchaseToken(purchase.getPurchaseToken());

            ConsumeResponseListener listener =
                    new ConsumeResponseListener() {
                      @Override
                      public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        billingResult.getResponseCode();
                      }
                    };

            billingClient.consumeAsync(consumeParams.build(), listener);
          } else {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
              purchase.isAcknowledged();
            }

            final AcknowledgePurchaseParams.Builder acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder();
            acknowledgePurchaseParams.setPurchaseToken(purchase.getPurchaseToken());
            AcknowledgePurchaseParams ack = acknowledgePurchaseParams.build();

            billingClient.acknowledgePurchase(
                    ack,
                    new AcknowledgePurchaseResponseListener() {
                      @Override
                      public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        billingResult.getResponseCode();
                      }
                    });
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * key serves as both the event name and its one parameter name, so {"key":"level_up","value":5}
   * logs event level_up with level_up="5".
   */
  public void logEvent(String data) {
    try {
      JSONObject obj = new JSONObject(data);

      String key = obj.getString("key");
      String value = obj.getString("value");

      Bundle bundle = new Bundle();
      bundle.putString(key, value);
      firebaseAnalytics.logEvent(key, bundle);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Logs screen_view with screen_name taken from the screen field; malformed JSON or a missing
   * field is printed and nothing is logged.
   */
  public void logScreen(String data) {
    try {
      JSONObject obj = new JSONObject(data);
      String screen = obj.getString("screen");
      Bundle bundle = new Bundle();
      bundle.putString("screen_name", screen);
      firebaseAnalytics.logEvent("screen_view", bundle);
    } catch (JSONException e1) {
      e1.printStackTrace();
    }
  }

  /**
   * The null check makes this the one analytics call that does nothing before initAnalytics;
   * IntegrationManager uses it for ad impressions.
   */
  public void logAnalyticsEvent(String eventName, Bundle bundle) {
    if (firebaseAnalytics != null) {
      firebaseAnalytics.logEvent(eventName, bundle);
    }
  }

  /**
   * Reads id from the JSON; a parse error or a missing id is printed and no user id is set.
   */
  public void setUserId(String data) {
    try {
      JSONObject obj = new JSONObject(data);
      String id = obj.getString("id");

      firebaseAnalytics.setUserId(id);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads key and value; a parse error or a missing field is printed and no property is set.
   */
  public void setUserProperty(String data) {
    try {
      JSONObject obj = new JSONObject(data);
      String key = obj.getString("key");
      String value = obj.getString("value");
      firebaseAnalytics.setUserProperty(key, value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 9001 is the request code signIn uses, so only sign-in results are handled here.
    if (requestCode == 9001) {
      Task<GoogleSignInAccount> task =
          GoogleSignIn.getSignedInAccountFromIntent(data);
      try {
        // getResult throws ApiException for a failed or cancelled sign-in, which is reported the
        // same as a null account.
        GoogleSignInAccount account = task.getResult(ApiException.class);
        handleGoogleResult(account);
      } catch (ApiException e) {
        handleGoogleResult(null);
      }
    }
  }

  /**
   * Three paths: when not connected, it connects and retries this SKU; when connected with cached
   * details, it launches the flow; when connected without them, it queries and then buys. The
   * outcome arrives in purchaseListener.
   */
  public void purchase(String skuId, String skuType, String accountId) {
    if (!billingReady) {
      ArrayList<String> skuIds = new ArrayList<String>();
      skuIds.add(skuId);
      connectAndRun(skuIds, true, skuType, accountId);
    } else {
      if (skuDetailsMap.containsKey(skuId)) {
        final BillingFlowParams.Builder flowParams =
                BillingFlowParams.newBuilder();
        flowParams.setSkuDetails(skuDetailsMap.get(skuId));
        // The account id travels with the purchase and comes back as extraInfo in
        // buildPurchaseMap.
        flowParams.setObfuscatedAccountId(accountId);
        BillingFlowParams params =
                flowParams.build();
        billingClient.launchBillingFlow(activity, params);
      } else {
        ArrayList<String> skuIds = new ArrayList<String>();
        skuIds.add(skuId);
        querySkuDetails(skuIds, true, skuType, accountId);
      }
    }
  }

  /**
   * Needs a connected client, since it does not go through connectAndRun. An OK response with
   * purchases is reported in buildPurchaseMap's form; a non-OK code or an empty list posts FAILED
   * with the code.
   */
  public void queryPurchases(String skuType) {
    billingClient.queryPurchasesAsync(
            skuType,
            new PurchasesResponseListener() {
              @Override
              public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                int responseCode = billingResult.getResponseCode();

                if (responseCode == BillingClient.BillingResponseCode.OK
                        && purchases != null
                        && purchases.size() > 0) {
                  Map<String, Object> resultData = buildPurchaseMap(purchases);
                  SdkHelper.postQueryPurchasesResult(
                      new SdkResult(SdkResultCode.SUCCESS, resultData));
                } else {
                  Map<String, Object> resultData = new HashMap<>();
                  resultData.put("code", responseCode);
                  SdkHelper.postQueryPurchasesResult(
                      new SdkResult(SdkResultCode.FAILED, resultData));
                }
              }
            });
  }

  /**
   * Opens the Google sign-in screen with request code 9001; the account arrives through
   * onActivityResult.
   */
  public void signIn() {
    Intent signInIntent = googleSignInClient.getSignInIntent();
    activity.startActivityForResult(signInIntent, 9001);
  }
}
