/*
 * A started service that moves into the foreground with a notification titled
 * MainActivity.appTitle on each start command and leaves the foreground when destroyed. Tapping
 * the notification opens MainActivity.
 */
package com.minevan.videoboard;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class MyService extends Service
{
    private boolean foreground;
    
    public MyService() {
        this.foreground = false;
    }
    
    private void startForegroundMode() {
        try {
            // The flag means repeated start commands post the notification only once;
            // stopForegroundMode checks it the same way.
            if (!this.foreground) {
                this.foreground = true;
                final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setSmallIcon(R.drawable.ic_launcher);
                builder.setContentTitle(MainActivity.appTitle);
                builder.setContentText(MainActivity.appTitle + " is working...");
                final Intent intent = new Intent(this, MainActivity.class);
                // SINGLE_TOP with CLEAR_TOP reuses a running MainActivity instead of stacking a
                // new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, 0));
                this.startForeground(1007, builder.build());
            }
        }
        catch (Exception ex) {}
    }
    
    private void stopForegroundMode() {
        try {
            if (this.foreground) {
                this.foreground = false;
                this.stopForeground(true);
            }
        }
        catch (Exception ex) {}
    }
    
    @Override
    public IBinder onBind(final Intent intent) {
        // Binding is not supported; only start commands are used.
        return null;
    }
    
    @Override
    public void onDestroy() {
        this.stopForegroundMode();
    }
    
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        this.startForegroundMode();
        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }
}
