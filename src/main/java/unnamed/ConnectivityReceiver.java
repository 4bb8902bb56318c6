/*
 * Receiver tied to one share screen that forwards every broadcast it gets to that screen's showAd,
 * whatever the intent holds.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import aldevan.iplphotosuit.activities.ShareActivity;

/**
 * Hands each connectivity change to the share screen, which shows or hides its banner ad.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private final ShareActivity activity;

    public ConnectivityReceiver(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // No network state is passed on, so the screen must look up connectivity itself.
        activity.showAd();
    }
}
