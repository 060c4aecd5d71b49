/*
 * Turns each alarm broadcast into a run of VerifyAppsService, holding a wake lock through
 * WakefulBroadcastReceiver until the service calls completeWakefulIntent.
 */
package com.mitaria.bubdub;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class VerifyAppsBroadcastReceiver extends WakefulBroadcastReceiver {

    /**
     * DeviceBootUpReceiver uses these to build its alarm PendingIntent; the action is set on that
     * intent but not checked here.
     */
    public static final int REQUEST_CODE_VERIFY_APPS = 12345;
    public static final String ACTION_VERIFY_APPS = "com.mitaria.bubdub.VERIFY_APPS";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("BackEndAlarm", "Under Back End Alarm");

        Intent serviceIntent  = new Intent(context, VerifyAppsService.class);
        Log.i("SimpleWakefulReceiver", "Starting service @ " + SystemClock.elapsedRealtime());
        Log.e("After Service Call", "Back End Alarm");

        // Acquires the wake lock and tags serviceIntent with its id before starting the service,
        // so the device stays awake while the work runs.
        startWakefulService(context, serviceIntent);
        Log.e("Back to Service", "We Are here");

    }

}
