package com.minevan.videoboard;

import android.content.Context;

public class RouteManager {
    Context activity;
    b.j.a.i router;
    b.j.a.h selector;
    private b.j.a.i.a_2 callback = null;

    public RouteManager(Context context){
        // The context must be a MainActivity, since any other context throws ClassCastException
        // here.
        activity = (MainActivity)context;
        router = b.j.a.i.a(activity);
        b.j.a.h.a_2 builder = new b.j.a.h.a_2();
        // The selector matches the live-video category only.
        builder.a("android.media.intent.category.LIVE_VIDEO");
        selector = builder.a();
        callback = new RouteCallback(this);
        router.a(selector, callback, 4);
    }
}
