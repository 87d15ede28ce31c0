/*
 * Receives MediaRouter events for the live-video routes that RouteManager registers it for. Its
 * only action is hiding MainActivity's second display when a route loses its presentation display.
 * Route selection and unselection are ignored.
 */
package com.minevan.videoboard;

import android.util.Log;

import androidx.mediarouter.media.MediaRouter;

/**
 * Router callback for RouteManager. Most overrides only log under the tag "TAG".
 */
class RouteCallback extends MediaRouter.Callback {

    /**
     * Gives access to the activity used when a presentation display goes away.
     */
    final RouteManager manager;

    RouteCallback(RouteManager manager) {
        this.manager = manager;
    }

    @Override
    public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
        Log.d("TAG", "onRouteRemoved: route=" + route);
    }

    @Override
    public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
        Log.d("TAG", "onRouteAdded: route=" + route);
    }

    @Override
    public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo route) {
        try {
            // Hides the second display when route.getPresentationDisplay() is null. This needs manager.activity to be a
            // MainActivity, and any exception is ignored.
            if (route.getPresentationDisplay() == null) ((MainActivity) manager.activity).hideSecondDisplay();
        } catch (Exception ignored) {
        }
    }

    /**
     * Selecting a route does nothing here; the display switch is driven only by presentation
     * display changes.
     */
    @Override
    public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {

    }

    @Override
    public void onRouteVolumeChanged(MediaRouter router, MediaRouter.RouteInfo route) {
        Log.d("TAG", "onRouteVolumeChanged: route=" + route);
    }

    @Override
    public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
    }

    @Override
    public void onProviderAdded(MediaRouter router, MediaRouter.ProviderInfo provider) {
        // The logged text says onRouteProviderAdded rather than the method name, so log searches
        // must use that text.
        Log.d("TAG", "onRouteProviderAdded: provider=" + provider);
    }

    @Override
    public void onProviderChanged(MediaRouter router, MediaRouter.ProviderInfo provider) {
        // Logged as onRouteProviderChanged.
        Log.d("TAG", "onRouteProviderChanged: provider=" + provider);
    }

    @Override
    public void onProviderRemoved(MediaRouter router, MediaRouter.ProviderInfo provider) {
        // Logged as onRouteProviderRemoved.
        Log.d("TAG", "onRouteProviderRemoved: provider=" + provider);
    }
}
