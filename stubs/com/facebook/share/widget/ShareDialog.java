// Stand-in for Facebook's share dialog (a share service, not rebuilt): show opens the share screen
// with the content in its Intent; its answer comes back at the Share request code.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode(), (resultCode, data) -> {
                    // Any result but OK counts as a cancel, and onError is never called, unlike
                    // Facebook's dialog, which reports share errors.
                    if (resultCode == Activity.RESULT_OK) {
                        callback.onSuccess(new Sharer.Result());
                    } else {
                        callback.onCancel();
                    }
                    return true;
                });
    }

    /** Shows a link. */
    public void show(ShareLinkContent content) {
        open(new Intent().putExtra("link", content.getContentUrl()).putExtra("quote", content.getQuote())
                .putExtra("hashtag", content.getShareHashtag().getHashtag()));
    }

    /** Shows photos. */
    public void show(SharePhotoContent content) {
        ArrayList<android.graphics.Bitmap> bitmaps = new ArrayList<>();
        for (SharePhoto photo : content.getPhotos()) {
            bitmaps.add(photo.getBitmap());
        }
        open(new Intent().putParcelableArrayListExtra("photos", bitmaps));
    }

    private void open(Intent intent) {
        intent.setClassName(activity, "com.facebook.FacebookActivity");
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode());
    }
}
