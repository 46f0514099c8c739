// Stand-in for the Twitter SDK's user model, read from the API's JSON.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("profile_image_url_https")
    public String profileImageUrlHttps;
}
