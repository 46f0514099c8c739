// Stand-in for ironSource's impression data: what one shown ad earned, and where it was shown.
package com.ironsource.mediationsdk.impressionData;

import java.util.Locale;
import java.util.UUID;

public class ImpressionData {
    private final String auctionId = UUID.randomUUID().toString();
    private final String adUnit;
    private final String placement;
    private final Double revenue;
    private final Double lifetimeRevenue;

    public ImpressionData(String adUnit, String placement, double revenue, double lifetimeRevenue) {
        this.adUnit = adUnit;
        this.placement = placement;
        this.revenue = revenue;
        this.lifetimeRevenue = lifetimeRevenue;
    }

    public String getAuctionId() { return auctionId; }
    public String getAdUnit() { return adUnit; }
    /**
     * The network, instance and precision getters return fixed values here; in the ironSource SDK
     * they come from each impression's data.
     */
    public String getAdNetwork() { return "ironSource"; }
    public String getInstanceName() { return "Bidding"; }
    public String getInstanceId() { return "0"; }
    public String getCountry() { return Locale.getDefault().getCountry(); }
    public String getPlacement() { return placement; }
    public Double getRevenue() { return revenue; }
    public String getPrecision() { return "BID"; }
    public String getAb() { return "A"; }
    public String getSegmentName() { return null; }
    public Double getLifetimeRevenue() { return lifetimeRevenue; }
    public String getEncryptedCPM() { return null; }

    @Override
    public String toString() {
        return adUnit + "/" + placement + " " + revenue;
    }
}
