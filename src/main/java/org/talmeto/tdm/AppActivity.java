/*
 * Registers itself with SdkHelper when the engine activity is created, so later script calls can
 * reach it. It then sets up the integration managers and keeps feeding them activity results and
 * lifecycle changes. The managers are singletons reached through getInstance, and this class keeps
 * no state beyond what Cocos2dxActivity holds.
 */
package org.talmeto.tdm;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import app.integration.FacebookManager;
import app.integration.IntegrationManager;
import app.integration.StoreManager;
import app.integration.TwitterManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.talmeto.sdk.SdkHelper;

/**
 * The launcher activity. initSdk, run once from SdkHelper.init, starts the activity-level SDKs;
 * activity results and the resume/pause lifecycle are forwarded to the managers.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the activity is fully created by the time SdkHelper holds
        // it.
        SdkHelper.setActivity(this);
    }

    public FrameLayout getRootLayout() {
        // Exposes the engine's root FrameLayout. The tests take the banner container as its first
        // child, and StartTest expects exactly one child after init.
        return mFrameLayout;
    }

    public void initSdk() {
        // StoreManager gets both init and initAnalytics. Twitter only receives the activity here,
        // because its keys arrive later through the script's twitterInit call.
        IntegrationManager.getInstance().init(this);
        StoreManager.getInstance().init(this);
        StoreManager.getInstance().initAnalytics(this);
        FacebookManager.getInstance().init(this);
        TwitterManager.getInstance().setActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to all three managers whatever its requestCode. StartTest checks
        // that a Google result and a Facebook result each reach only their own caller.
        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
        TwitterManager.getInstance().onActivityResult(requestCode, resultCode, data);
        StoreManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntegrationManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        IntegrationManager.getInstance().onPause();
    }
}
