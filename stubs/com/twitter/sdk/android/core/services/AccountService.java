// Stand-in for the Twitter SDK's account service, a Retrofit interface.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.models.User;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AccountService {
    @GET("1.1/account/verify_credentials.json")
    Call<User> verifyCredentials(@Query("include_entities") Boolean includeEntities,
            @Query("skip_status") Boolean skipStatus, @Query("include_email") Boolean includeEmail);
}
