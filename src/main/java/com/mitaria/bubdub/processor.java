/*
 * Shared helpers for the activities. They read and overwrite whole text files under one folder on
 * external storage, and they pull keys or string values out of JSON held in those files. They also
 * check and launch installed packages and keep the user name in private shared preferences, under
 * the same keys login writes. logging records device details to a file and posts them.
 * checkversion then reads the saved version code back from that file, so logging has to run first.
 */
package com.mitaria.bubdub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.clevertap.android.sdk.CleverTapAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;

public class processor {

	public static CleverTapAPI cleverTapAPIInstance;

	static final String USER_PREFERENCES = "bubdub_user";
	static final String USER_NAME = "name";

	/**
	 * Built anew on each call from the external storage directory plus GLOBAL_PATH, so every
	 * reader and writer resolves the same folder.
	 */
	private static File globalFile(String name) {
		return new File(Environment.getExternalStorageDirectory() + appconfig.GLOBAL_PATH, name);
	}

	/**
	 * readLine drops line breaks, so a file holding "a", a newline and "b" comes back as "ab". The
	 * finally clause closes the reader, and with it the wrapped stream, even when reading fails.
	 */
	private static String readAll(Reader in) throws IOException {
		BufferedReader reader = new BufferedReader(in);
		try {
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			return sb.toString();
		} finally {
			reader.close();
		}
	}

	/**
	 * Any failure, including a missing file, gives "", so JSON parsing of the result throws and
	 * the callers below catch it.
	 */
	public String readfile(String name) {
		try {
			return readAll(new FileReader(globalFile(name)));
		} catch (Exception e) {
			Log.d("BUB-DUB-DEBUG", "Could not read " + name + " : " + e);
			return "";
		}
	}

	/**
	 * Replaces any earlier contents rather than appending. mkdirs creates the folder on first use,
	 * and write failures are only logged.
	 */
	public void insertlog(String contents, String name) {
		try {
			File file = globalFile(name);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(contents.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Log.d("BUB-DUB-DEBUG", "Could not write " + name + " : " + e);
		}
	}

	public String readopenfile() {
		return readfile(appconfig.GLOBAL_FILE_OPEN);
	}

	/**
	 * Returns false when there was nothing to delete.
	 */
	public static boolean deleteGlobalFile(String name) {
		return globalFile(name).delete();
	}

	/**
	 * Blocks until the whole body of url + "/" + php is read, then caches it in the named file. On
	 * failure it returns "ERROR" and leaves the file untouched.
	 */
	public String InBackground(String url, String file, String php) {
		try {
			String body = readAll(new InputStreamReader(new URL(url + "/" + php).openStream(), "UTF-8"));
			insertlog(body, file);
			return body;
		} catch (Exception e) {
			Log.d("BUB-DUB-DEBUG", "Download of " + php + " failed : " + e);
			return "ERROR";
		}
	}

	/**
	 * Returns the key names of the object stored under key, in JSONObject iteration order. A
	 * missing file, bad JSON or a missing key gives an empty list.
	 */
	public ArrayList<String> readafile(String file, String key) {
		ArrayList<String> names = new ArrayList<String>();
		try {
			Iterator<String> iter = new JSONObject(readfile(file)).getJSONObject(key).keys();
			while (iter.hasNext()) {
				names.add(iter.next());
			}
		} catch (Exception e) {
			Log.d("BUB-DUB-DEBUG", "No " + key + " in " + file + " : " + e);
		}
		return names;
	}

	/**
	 * Values are read with getString, so a number such as 12 is stored as "12". If an entry throws
	 * partway through, the entries already put are still returned.
	 */
	public HashMap<String, String> readjson(String file, String key) {
		HashMap<String, String> values = new HashMap<String, String>();
		try {
			JSONObject column = new JSONObject(readfile(file)).getJSONObject(key);
			Iterator<String> iter = column.keys();
			while (iter.hasNext()) {
				String name = iter.next();
				values.put(name, column.getString(name));
			}
		} catch (Exception e) {
			Log.d("BUB-DUB-DEBUG", "No " + key + " in " + file + " : " + e);
		}
		return values;
	}

	/**
	 * getPackageInfo throws for a package that is not installed, so the first element is "1" when
	 * installed and "0" otherwise.
	 */
	public String[] applisting(String pkg, Context ctx) {
		try {
			ctx.getPackageManager().getPackageInfo(pkg, 0);
			return new String[]{"1", pkg};
		} catch (Exception e) {
			return new String[]{"0", pkg};
		}
	}

	/**
	 * Does nothing when the package has no launcher activity. NEW_TASK is needed because ctx may
	 * be a service or application context, and starting an activity from those requires it.
	 */
	public void openAppManually(String pkg, Context ctx) {
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(pkg);
		if (launch == null) {
			return;
		}
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(launch);
	}

	/**
	 * An empty string means no user is stored; login tests the length of the result.
	 */
	public String getUserName(Context ctx) {
		return ctx.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).getString(USER_NAME, "");
	}

	/**
	 * commit writes synchronously, so a getUserName call right after returns "".
	 */
	public void logoutUser(Activity activity) {
		activity.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).edit().remove(USER_NAME).commit();
	}

	/**
	 * If reading the package info, Android id or device id throws, nothing has been put yet, so
	 * "{}" is saved and an empty body is posted. Later failures keep the pairs already added. uuid
	 * is derived from the Android id and device id together, so it stays the same for a device,
	 * while sessionid is new on every call.
	 */
	public void logging(String name, Context ctx) {
		JSONObject detail = new JSONObject();
		StringBuilder data = new StringBuilder();
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			String androidid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			String deviceId = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			detail.put("name", name);
			detail.put("androidid", String.valueOf(androidid));
			detail.put("versionCode", String.valueOf(info.versionCode));
			detail.put("versionName", info.versionName);
			detail.put("manufacturer", Build.MANUFACTURER);
			detail.put("model", Build.MODEL);
			detail.put("macAddress", macAddress());
			detail.put("uuid", UUID.nameUUIDFromBytes((androidid + deviceId).getBytes()).toString());
			detail.put("sessionid", UUID.randomUUID().toString());
			Iterator<String> iter = detail.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				// The ampersand goes only between pairs, so name and model give "name=x&model=y".
				// Pairs follow the keys' iteration order.
				data.append(data.length() == 0 ? "" : "&").append(key).append("=").append(URLEncoder.encode(detail.getString(key), "UTF-8"));
			}
		} catch (Exception e) {
			Log.d("BUB-DUB-DEBUG", "Device details incomplete : " + e);
		}
		insertlog(detail.toString(), appconfig.GLOBAL_FILE_USERDETAIL);
		new logging().execute(appconfig.GLOBAL_API_LOGGER, data.toString());
	}

	/**
	 * Reads only the wlan0 interface. A missing interface or a null hardware address throws inside
	 * the loop and yields "".
	 */
	private String macAddress() {
		try {
			StringBuilder mac = new StringBuilder();
			for (byte b : NetworkInterface.getByName("wlan0").getHardwareAddress()) {
				// %02X gives two upper-case digits per byte; 10 gives "0A" and a negative byte
				// such as -1 gives "FF".
				mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02X", b));
			}
			return mac.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Throws when logging has not yet written the file, because "" is not valid JSON.
	 */
	public JSONObject userdetail() throws Exception {
		return new JSONObject(readfile(appconfig.GLOBAL_FILE_USERDETAIL));
	}

	/**
	 * get() blocks the calling thread until the request finishes. Any failure, including a missing
	 * details file, returns an empty object.
	 */
	public JSONObject checkversion() {
		try {
			String versionCode = userdetail().getString("versionCode");
			String[] param = {appconfig.GLOBAL_API_VERSIONCHECK, "versionCode=" + versionCode};
			return new JSONObject(new logging().execute(param).get());
		} catch (Exception e) {
			Log.d("BUB-DUB-DEBUG", "Version check failed : " + e);
			return new JSONObject();
		}
	}

	/**
	 * Only the first character changes, so "pizza 20% off" becomes "Pizza 20% off". Null and empty
	 * strings are returned as they are.
	 */
	public String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return s;
		}
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	/**
	 * Each call replaces the static instance that all callers share.
	 */
	public void initCleverTapInstance() {
		cleverTapAPIInstance = new CleverTapAPI();
	}
}
