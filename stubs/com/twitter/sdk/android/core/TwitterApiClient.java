// Stand-in for the Twitter SDK's API client: Retrofit services built with the project's
// gson.converter, at the base URL the setting twitter.api.url gives (Twitter's API by default),
// with the session's OAuth token and the consumer key in the Authorization header.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

import gson.converter.GsonConverterFactory;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public class TwitterApiClient {
    private final Retrofit retrofit;

    TwitterApiClient(final TwitterSession session) {
        final String consumerKey = Twitter.getConfig().authConfig.getConsumerKey();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().header("Authorization", "OAuth oauth_consumer_key=\"" + consumerKey
                        + "\", oauth_token=\"" + (session == null ? "" : session.getAuthToken().token) + "\"").build()))
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("twitter.api.url", "https://api.twitter.com/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.createDefault())
                .build();
    }

    public AccountService getAccountService() {
        return retrofit.create(AccountService.class);
    }
}
