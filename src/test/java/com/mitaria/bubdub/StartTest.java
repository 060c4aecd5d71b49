/*
 * End-to-end start test: the launcher sends a new user to the web login. The login page's
 * JavaScript bridge hands back a user id, and login then opens the app wall, which loads three
 * tiles from the back end.
 */
package com.mitaria.bubdub;

import static com.mitaria.bubdub.TestBackend.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** The README's start command: launcher, web login, app wall from the back end. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void webLoginOpensTheAppWall() throws Exception {
		TestBackend.start();
		Robolectric.buildActivity(login.class).setup();
		Intent web = nextStarted();
		assertEquals(FullScreenWebViewActivity.class.getName(), web.getComponent().getClassName());

		WebView page = Robolectric.buildActivity(FullScreenWebViewActivity.class, web).setup().get().findViewById(R.id.web_view);
		assertEquals("https://app-server.example/mconnect/login.php", shadowOf(page).getLastLoadedUrl());
		WebViewClient client = shadowOf(page).getWebViewClient();
		// False keeps the page in the WebView, and that happens only for https pages on the app
		// server. Plain http on that server and any other host are handled outside.
		assertFalse(client.shouldOverrideUrlLoading(page, "https://app-server.example/mconnect/home.php"));
		assertTrue(client.shouldOverrideUrlLoading(page, "http://app-server.example/mconnect/home.php"));
		assertTrue(client.shouldOverrideUrlLoading(page, "https://elsewhere.example/"));
		// the login page calls the bridge the way its JavaScript does
		Object bridge = shadowOf(page).getJavascriptInterface("Bubdub");
		Method onLoginSuccess = bridge.getClass().getMethod("onLoginSuccess", String.class);
		// getMethod finds only public methods; setAccessible lets the call through even when the
		// bridge's class is not public.
		onLoginSuccess.setAccessible(true);
		onLoginSuccess.invoke(bridge, "PCR42");

		// The bridge starts login again with the id, which stores it and goes on to the wall.
		Robolectric.buildActivity(login.class, nextStarted()).setup();
		Intent wall = nextStarted();
		assertEquals(Appslisting.class.getName(), wall.getComponent().getClassName());
		GridView grid = Robolectric.buildActivity(Appslisting.class, wall).setup().get().findViewById(R.id.gridView1);
		TestBackend.waitFor(() -> grid.getAdapter() != null);
		System.out.println("App wall of PCR42:");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			System.out.println("  " + grid.getAdapter().getItem(i));
		}
		assertEquals(3, grid.getAdapter().getCount());
	}
}
