/*
 * Registers a RouteCallback with the shared MediaRouter for routes in the live-video category and
 * requests active discovery, so route events start arriving as soon as the manager is built.
 */
package com.minevan.videoboard;

import android.content.Context;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

public class RouteManager {
    Context activity;
    MediaRouter router;
    MediaRouteSelector selector;
    private MediaRouter.Callback callback = null;

    public RouteManager(Context context){
        // The context must be a MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity)context;
        router = MediaRouter.getInstance(activity);
        MediaRouteSelector.Builder builder = new MediaRouteSelector.Builder();
        builder.addControlCategory("android.media.intent.category.LIVE_VIDEO");
        selector = builder.build();
        callback = new RouteCallback(this);
        router.addCallback(selector, callback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
    }
}
