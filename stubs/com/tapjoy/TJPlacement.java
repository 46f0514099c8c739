// Stand-in for a Tapjoy placement: requestContent makes its content ready (on the main looper, once
// connected); showContent opens the content screen, TJAdUnitActivity, whose closing dismisses it.
package com.tapjoy;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class TJPlacement {
    static final Map<String, TJPlacement> shown = new HashMap<>();
    private final String name;
    final TJPlacementListener listener;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void requestContent() {
        Tapjoy.handler.post(() -> {
            if (!Tapjoy.isConnected()) {
                listener.onRequestFailure(this, new TJError(-1, "not connected"));
                return;
            }
            // Once connected, every request succeeds here; Tapjoy's real SDK fetches content over
            // the network, so requests can fail or return none.
            listener.onRequestSuccess(this);
            contentReady = true;
            listener.onContentReady(this);
        });
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        if (!contentReady) {
            return;
        }
        contentReady = false;
        shown.put(name, this);
        Intent intent = new Intent().setClassName(Tapjoy.context, TJAdUnitActivity.class.getName());
        Tapjoy.context.startActivity(intent.putExtra("placement", name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        listener.onContentShow(this);
    }
}
