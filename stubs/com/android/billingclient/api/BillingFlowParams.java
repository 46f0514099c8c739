// Stand-in for Play Billing's purchase flow parameters.
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails skuDetails;
    String accountId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String accountId) {
            params.accountId = accountId;
            return this;
        }

        public BillingFlowParams build() {
            // A missing SkuDetails is not checked here; Play Billing's build throws.
            return params;
        }
    }
}
