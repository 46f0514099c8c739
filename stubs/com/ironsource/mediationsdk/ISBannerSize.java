// Stand-in for ironSource's banner size.
package com.ironsource.mediationsdk;

/**
 * No width or height, unlike ironSource's.
 */
public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize("BANNER");
    private final String description;

    ISBannerSize(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
