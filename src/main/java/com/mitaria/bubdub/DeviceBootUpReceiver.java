/*
 * Schedules the repeating alarm that wakes VerifyAppsBroadcastReceiver every few hours; any
 * broadcast this receiver gets, whatever its action, reschedules it.
 */
package com.mitaria.bubdub;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class DeviceBootUpReceiver 
extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		verifyAppsAfterEvery(appconfig.APP_VERIFICATION_INTERVAL_HOURS, context);
	}

	public void verifyAppsAfterEvery(long hours, Context context) {
		Intent verifyApps = new Intent(context, VerifyAppsBroadcastReceiver.class);
		verifyApps.setAction(VerifyAppsBroadcastReceiver.ACTION_VERIFY_APPS);
		// The fixed request code with FLAG_UPDATE_CURRENT yields a PendingIntent equal to any
		// earlier one, so setRepeating replaces the existing alarm instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, VerifyAppsBroadcastReceiver.REQUEST_CODE_VERIFY_APPS,
				verifyApps, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// With 3 hours this is 3 × 3,600,000 = 10,800,000 ms.
		long interval = hours * AlarmManager.INTERVAL_HOUR;
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first run comes one full interval from now; time is counted since boot, and the
		// device is woken if it is asleep.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, interval, pendingIntent);
	}

}
