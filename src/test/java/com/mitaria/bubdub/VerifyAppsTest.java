/*
 * Robolectric tests of the background app check. listApps writes a click file in which every
 * listed package counts as installed and opened. The first test follows the boot receiver's
 * repeating alarm to the service, which marks removed packages as uninstalled. The second calls
 * the service directly to launch the first listed package that is installed.
 */
package com.mitaria.bubdub;

import static com.mitaria.bubdub.TestBackend.install;
import static com.mitaria.bubdub.TestBackend.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

/** The background check of the listed apps. */
@RunWith(RobolectricTestRunner.class)
public class VerifyAppsTest {

	private static void listApps(String... packages) throws Exception {
		JSONObject apps = new JSONObject();
		for (String pkg : packages) {
			// Each app starts with uninstallstatus "0", so any "1" the service writes can be seen.
			apps.put(pkg, new JSONObject().put("appname", pkg).put("installstatus", "1").put("uninstallstatus", "0").put("openstatus", "1"));
		}
		// Overwrites any click file left by earlier tests.
		new processor().insertlog(new JSONObject().put("mode", "PLAYSTORE").put("apps", apps).toString(), "comappopen.json");
	}

	@Test
	public void afterBootTheAlarmMarksUninstalledApps() throws Exception {
		install("com.kept.app");
		install("com.removed.app");
		listApps("com.kept.app", "com.removed.app");
		// Removing the package after listing it leaves a listed app that is no longer installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.removed.app");

		Application app = RuntimeEnvironment.getApplication();
		new DeviceBootUpReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// Booting schedules a repeating wake-up alarm on elapsed time every three hours.
		assertEquals(3 * AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());

		shadowOf(alarms).fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		Intent work = shadowOf(app).getNextStartedService();
		assertEquals(VerifyAppsService.class.getName(), work.getComponent().getClassName());
		// handleIntent runs the service's work on the test thread, so the file can be checked
		// straight after.
		Robolectric.buildIntentService(VerifyAppsService.class, work).create().handleIntent();

		JSONObject apps = new JSONObject(new processor().readopenfile()).getJSONObject("apps");
		assertEquals("1", apps.getJSONObject("com.removed.app").getString("uninstallstatus"));
		assertEquals("0", apps.getJSONObject("com.kept.app").getString("uninstallstatus"));
		// The wake lock is released by the end of the run.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void launchesTheFirstListedAppThatIsInstalled() throws Exception {
		install("com.second.app");
		install("com.third.app");
		listApps("com.first.app", "com.second.app", "com.third.app");
		VerifyAppsService service = Robolectric.buildIntentService(VerifyAppsService.class).create().get();
		service.readAppJSONAndLaunchFirstInstalledApp();
		// The first listed package is not installed, so the second one, the first installed one,
		// is launched.
		assertEquals("com.second.app", nextStarted().getComponent().getPackageName());

		listApps("com.first.app");
		service.readAppJSONAndLaunchFirstInstalledApp();
		// With no listed app installed nothing is launched.
		assertEquals(null, nextStarted());
	}
}
