package com.minevan.videoboard;

import android.util.Log;

/**
 * Router callback for RouteManager. Most overloads only log under the tag "TAG".
 */
class RouteCallback extends b.j.a.i.a_2 {

    final RouteManager manager;

    RouteCallback(RouteManager manager) {
        this.manager = manager;
    }

    @Override
    public void d(b.j.a.i router, b.j.a.i.f route) {
        Log.d("TAG", "onRouteRemoved: route=" + route);
    }

    @Override
    public void a(b.j.a.i router, b.j.a.i.f route) {
        Log.d("TAG", "onRouteAdded: route=" + route);
    }

    @Override
    public void c(b.j.a.i router, b.j.a.i.f route) {
        try {
            // Hides the second display when route.n() is null. This needs manager.activity to be a
            // MainActivity, and any exception is ignored.
            if (route.n() == null) ((MainActivity) manager.activity).hideSecondDisplay();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void e(b.j.a.i router, b.j.a.i.f route) {

    }

    @Override
    public void g(b.j.a.i router, b.j.a.i.f route) {
        Log.d("TAG", "onRouteVolumeChanged: route=" + route);
    }

    @Override
    public void f(b.j.a.i router, b.j.a.i.f route) {
    }

    @Override
    public void a(b.j.a.i router, b.j.a.i.e provider) {
        Log.d("TAG", "onRouteProviderAdded: provider=" + provider);
    }

    @Override
    public void b(b.j.a.i router, b.j.a.i.e provider) {
        Log.d("TAG", "onRouteProviderChanged: provider=" + provider);
    }

    @Override
    public void c(b.j.a.i router, b.j.a.i.e provider) {
        Log.d("TAG", "onRouteProviderRemoved: provider=" + provider);
    }
}
