/*
 * Covers the store and analytics calls. Google sign-in goes through a result screen. Firebase
 * calls are checked against the user id, properties and events FirebaseAnalytics records. Play
 * Billing purchases are driven by BillingClient.payNextPurchase: a purchase answers 0 only when
 * paid, and owned purchases stay listed until consumePurchases consumes them.
 */
package org.talmeto.tdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.talmeto.sdk.SdkHelper;

public class StoreTest extends GameTest {

    /**
     * A purchase needs sku, skuType and extraInfo. Without extraInfo the call is -2, and extraInfo
     * is echoed back on the purchase.
     */
    private static final String BUY_GEMS = "{\"sku\":\"gems\",\"skuType\":\"inapp\",\"extraInfo\":\"order-7\"}";

    @Test
    public void googleLoginAnswersTheSignInScreen() throws Exception {
        SdkHelper.dispatchCall("googleLogin", "");
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // The sign-in screen is answered with id and photoUrl extras, which come back as userId
        // and headUrl.
        assertEquals(9001, screen.requestCode);
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "g42").putExtra("photoUrl", "https://photos.example/g42.png"));
        JSONObject data = result("googleLogin").getJSONObject("data");
        assertEquals("g42", data.getString("userId"));
        assertEquals("https://photos.example/g42.png", data.getString("headUrl"));

        SdkHelper.dispatchCall("googleLogin", "");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(-1, result("googleLogin").getInt("code"));
    }

    @Test
    public void firebaseCallsReachAnalytics() {
        SdkHelper.dispatchCall("firebaseSetId", "{\"id\":\"u1\"}");
        SdkHelper.dispatchCall("firebaseSetInfo", "{\"key\":\"vip\",\"value\":\"3\"}");
        SdkHelper.dispatchCall("firebaseLogScreen", "{\"screen\":\"shop\"}");
        SdkHelper.dispatchCall("firebaseLogInfo", "{\"key\":\"level_up\",\"value\":\"5\"}");
        // An event with no value is not logged at all, as the last assertion checks.
        SdkHelper.dispatchCall("firebaseLogInfo", "{\"key\":\"no_value\"}");

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        assertEquals("u1", analytics.userId);
        assertEquals("3", analytics.userProperties.get("vip"));
        // Screens are logged as screen_view with screen_name. Other events use their key as both
        // the event name and the parameter name, as in level_up level_up=5.
        assertTrue(analytics.events.contains("screen_view screen_name=shop"));
        assertTrue(analytics.events.contains("level_up level_up=5"));
        assertFalse(analytics.events.toString().contains("no_value"));
    }

    @Test
    public void purchaseIsReportedOnlyWhenPaid() throws Exception {
        JSONObject unpaid = call("purchaseItem", BUY_GEMS);
        // Without payNextPurchase the purchase is cancelled. The code is -1, and the billing
        // response USER_CANCELED is nested as data.code.
        assertEquals(-1, unpaid.getInt("code"));
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, unpaid.getJSONObject("data").getInt("code"));

        // payNextPurchase is called before each purchase that is meant to be paid.
        BillingClient.payNextPurchase();
        JSONObject bought = call("purchaseItem", BUY_GEMS).getJSONObject("data").getJSONArray("purchaseList").getJSONObject(0);
        assertEquals("gems", bought.getString("productId"));
        assertEquals("inapp", bought.getString("skuType"));
        assertEquals("order-7", bought.getString("extraInfo"));
        // packageName is the app's own package, and the purchase token must be non-empty.
        assertEquals("org.talmeto.tdm", bought.getString("packageName"));
        assertFalse(bought.getString("token").isEmpty());
        assertEquals(-2, call("purchaseItem", "{\"sku\":\"gems\",\"skuType\":\"inapp\"}").getInt("code"));
    }

    @Test
    public void ownedPurchasesAreQueriedUntilConsumed() throws Exception {
        // queryPurchases answers -1 when nothing of that type is owned.
        assertEquals(-1, call("queryPurchases", "{\"skuType\":\"inapp\"}").getInt("code"));

        JSONObject details = call("initPurchases", "{\"skuList\":[\"gems\",\"pass\"],\"skuType\":\"inapp\"}");
        assertEquals("inapp", details.getJSONObject("data").getString("skuType"));
        // skuDetails maps each sku to its details as a JSON string, so the value is parsed again
        // to read productId.
        assertEquals("gems", new JSONObject(details.getJSONObject("data").getJSONObject("skuDetails").getString("gems"))
                .getString("productId"));
        BillingClient.payNextPurchase();
        call("purchaseItem", BUY_GEMS);
        BillingClient.payNextPurchase();
        // A subscription is bought as well, so the inapp query can show it lists only its own
        // type: one purchase, gems.
        call("purchaseItem", "{\"sku\":\"vip\",\"skuType\":\"subs\",\"extraInfo\":\"\"}");
        JSONArray owned = call("queryPurchases", "{\"skuType\":\"inapp\"}").getJSONObject("data").getJSONArray("purchaseList");
        assertEquals(1, owned.length());
        assertEquals("gems", owned.getJSONObject(0).getString("productId"));

        SdkHelper.dispatchCall("consumePurchases", "[{\"productId\":\"gems\",\"skuType\":\"inapp\"},"
                + "{\"productId\":\"vip\",\"skuType\":\"subs\"},{\"productId\":\"unknown\",\"skuType\":\"inapp\"}]");
        // After consuming the list, gems is no longer owned, while the subs query below still
        // answers 0.
        JSONObject none = call("queryPurchases", "{\"skuType\":\"inapp\"}");
        assertEquals(-1, none.getInt("code"));
        // Owning nothing gives -1 even though billing itself answered OK, which data.code carries.
        assertEquals(BillingClient.BillingResponseCode.OK, none.getJSONObject("data").getInt("code"));
        assertEquals(0, call("queryPurchases", "{\"skuType\":\"subs\"}").getInt("code"));
        // consumePurchases needs a JSON array, so an object gives -2.
        assertEquals(-2, call("consumePurchases", "{}").getInt("code"));
    }
}
