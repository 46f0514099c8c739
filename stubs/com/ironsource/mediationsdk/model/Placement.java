// Stand-in for ironSource's placement: where a rewarded video was shown and what it rewards.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String placementName;
    private final String rewardName;

    public Placement(String placementName, String rewardName) {
        this.placementName = placementName;
        this.rewardName = rewardName;
    }

    public String getPlacementName() {
        return placementName;
    }

    public String getRewardName() {
        return rewardName;
    }
}
