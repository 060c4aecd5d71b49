// Stand-in for the CleverTap SDK (an outside analytics service, not rebuilt): the profile is kept in memory.
package com.clevertap.android.sdk;

import java.util.HashMap;
import java.util.Map;

public class CleverTapAPI {

	public final Profile profile = new Profile();

	/**
	 * Empty: getProperty here works without personalization.
	 */
	public void enablePersonalization() {
	}

	public static class Profile {

		private final Map<String, Object> properties = new HashMap<String, Object>();

		public void push(Map<String, Object> profile) {
			properties.putAll(profile);
		}

		public Object getProperty(String key) {
			return properties.get(key);
		}
	}
}
