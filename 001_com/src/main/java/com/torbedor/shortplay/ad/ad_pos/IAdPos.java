/*
 * Lists what a page calls on an ad position: decide whether to show through Bundles, load, get and
 * show the view, and follow dismiss, resume, pause and destroy; the book id and extras are set
 * separately.
 */
package com.torbedor.shortplay.ad.ad_pos;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.torbedor.base.listener.Callback;

/** One ad position on a page: it loads, hands out its view and follows the page's life. */
public interface IAdPos {

    /** Lets a caller stop a load before it starts. */
    interface ILoadAdInterceptListener {
    }

    Bundle needShowAd(Bundle args);

    void loadAd(boolean needLoading, ILoadAdInterceptListener listener);

    View getAdView(Activity activity, Bundle callBackBundle);

    void onAdShow(Activity activity, Bundle bundle);

    void onAdHide();

    void onAdDismiss();

    void onAdResume();

    void onAdPause();

    void onDestroy();

    void setBookId(String bookId);

    void setExtras(Bundle bundle);

    Bundle transact(Bundle callBackArgs, Callback callback);
}
