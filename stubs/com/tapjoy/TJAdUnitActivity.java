// Stand-in for Tapjoy's content screen: closing it dismisses the placement it shows.
package com.tapjoy;

import android.app.Activity;

public class TJAdUnitActivity extends Activity {
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TJPlacement placement = TJPlacement.shown.remove(getIntent().getStringExtra("placement"));
        if (placement != null) {
            placement.listener.onContentDismiss(placement);
        }
    }
}
