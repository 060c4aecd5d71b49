/*
 * Shared test support. It starts the back end once and sets the JVM's HTTP proxy properties to its
 * port, so the app's requests reach it. It also waits for background work by idling the main
 * looper. Other helpers open the wall as a logged-in user, find shown dialogs, fake installed
 * packages, and fetch started activities and storage files.
 */
package com.mitaria.bubdub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BubdubBackend;

/** Starts the back-end stand-in once and points the JVM's HTTP proxy at it; waits on the app's threads. */
final class TestBackend {

	/**
	 * Static, so one instance is shared by every test class in the JVM.
	 */
	static BubdubBackend backend;

	static BubdubBackend start() throws Exception {
		if (backend == null) {
			backend = new BubdubBackend(BubdubBackend.load(BubdubBackend.DATA_FILE), 0);
		}
		// The proxy properties are set on every call, not just the first, so a test that changed
		// the port gets it back.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		return backend;
	}

	/**
	 * Polls for up to 15 s, every 20 ms. Each round idles the main looper so results posted from
	 * background threads get delivered.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Logs PCR42 in the way the web login hands it on, and opens the app wall it leads to. */
	static Appslisting openWall() throws Exception {
		start();
		Robolectric.buildActivity(login.class, new Intent().putExtra("pcrId", "PCR42")).setup();
		// login records the id and starts the wall, whose intent is taken here, and the method
		// waits until the grid has its adapter.
		Appslisting wall = Robolectric.buildActivity(Appslisting.class, nextStarted()).setup().get();
		waitFor(() -> ((GridView) wall.findViewById(R.id.gridView1)).getAdapter() != null);
		return wall;
	}

	/** A shown dialog holding the given view, newest first. */
	static Dialog dialogWith(int viewId) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).findViewById(viewId) != null) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	static void install(String pkg) {
		// Registering a launcher activity under the package makes it count as installed and gives
		// it a launch intent.
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, launcher);
	}

	static File globalFile(String name) {
		// Resolves the same folder processor uses, so tests see the app's files.
		return new File(Environment.getExternalStorageDirectory() + appconfig.GLOBAL_PATH, name);
	}

	static Intent nextStarted() {
		// Each call takes the next pending start and returns null when there is none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
