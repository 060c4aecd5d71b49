/*
 * Compares the apps recorded in comappopen.json, under its "apps" object keyed by package name,
 * with the packages installed on the device. verifyApps marks apps recorded as installed that are
 * now gone with "uninstallstatus" "1" and writes the file back through processor.
 * readAppJSONAndLaunchFirstInstalledApp instead starts the first listed app that is still
 * installed. Both treat an empty read as an unreadable file and stop on a JSONException, logging
 * either case.
 */
package com.mitaria.bubdub;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyAppsService extends IntentService {

    public static boolean launched = false;

    public VerifyAppsService() {
        super("VerifyAppsService");
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time; the wake lock taken by
     * VerifyAppsBroadcastReceiver is released only after verifyApps returns, so the device stays
     * awake through the check.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        verifyApps();
        VerifyAppsBroadcastReceiver.completeWakefulIntent(intent);
    }

    public void readAppJSONAndLaunchFirstInstalledApp() {

        processor obj = new processor();
        String appOpenJSONString = obj.readfile("comappopen.json");
        // An empty string from processor.readfile is treated as no file.
        if(!appOpenJSONString.equals("")) {

            try {

                JSONObject jsonObject = new JSONObject(appOpenJSONString);
                Log.d("BUB-DUB-DEBUG", "comappopen.json JSON Object representation : \n" + jsonObject.toString(4));
                PackageManager packageManager
                        = this.getPackageManager();
                List<ApplicationInfo> allInstalledPackages
                        = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                // A missing "apps" key throws JSONException, which is caught below; the rest of
                // the document is ignored.
                JSONObject listedAppsObject = (JSONObject) jsonObject.get("apps");
                Iterator<String> listedAppsKeyIterator = listedAppsObject.keys();
                ArrayList<String> installedListedPackages
                        = new ArrayList<>();

                // Iterate through all listed apps from comappOpen.json file and compare it with
                // the installed packages.
                while(listedAppsKeyIterator.hasNext()) {

                    // listedAppPackage represents the app listed in the comappOpen.json file.
                    String listedAppPackageName = listedAppsKeyIterator.next();
                    Log.d("BUB-DUB-DEBUG", "App being checked : " + listedAppPackageName);
                    // Package names are unique on a device, so each listed key adds at most one
                    // entry, and the list keeps the key iteration order of "apps".
                    for(ApplicationInfo ai : allInstalledPackages) {

                        Log.d("BUB-DUB-DEBUG", "Comparing : " + ai.packageName + " and " + listedAppPackageName);
                        if(ai.packageName.equals(listedAppPackageName)) {

                            Log.d("BUB-DUB-DEBUG", "Found installed package : " + ai.packageName);
                            installedListedPackages.add(ai.packageName);

                        } else {

                            Log.d("BUB-DUB-DEBUG", "Debug : Not installed : " + ai.packageName);

                        }

                    }

                }

                // Launch first of the installed apps listed in comappopen.json
                if(installedListedPackages.size() > 0) {

                    Log.d("BUB-DUB-DEBUG", "Installed and Listed packages count : " + installedListedPackages.size());

                    for(String installedListedPkg : installedListedPackages) {

                        Log.d("BUB-DUB-DEBUG", "Installed and Listed App : " + installedListedPkg);

                    }

                    // Only the first match is launched; a Service has no current task to join, so
                    // starting an activity from it needs FLAG_ACTIVITY_NEW_TASK.
                    Intent launchFirstInstalledListedPackage = packageManager.getLaunchIntentForPackage(installedListedPackages.get(0));
                    launchFirstInstalledListedPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchFirstInstalledListedPackage);

                } else {

                    Log.d("BUB-DUB-DEBUG", "No installed packages found.");
                    Log.d("BUB-DUB-DEBUG", "Debug : installed and listed package count : " + installedListedPackages.size());
                }

            }
            catch (JSONException je) {

                Log.d("BUB-DUB-DEBUG", "JSONException occurred : \nDetails : " + je.toString());

            }

        } else {

            Log.d("BUB-DUB-DEBUG", "Could not read file.");

        }

    }

    /**
     * Example: with apps {"a.b": {"installstatus": "1"}, "c.d": {"installstatus": "0"}} and a.b no
     * longer on the device, only a.b is checked; it lands in uninstalledApps and gets
     * "uninstallstatus": "1", while c.d is untouched. A missing "installstatus" throws
     * JSONException and aborts the run before anything is written.
     */
    public void verifyApps() {

        /* We verify the apps based on the data within comappopen.json.
        *
        * 1.) Read comappopen.json and start iterating through entries.
        * 2.) Check if the previous "installstatus" is set to 1. If it is, then check if the app is still installed.
        * 3.) If the app has been uninstalled, then set "uninstallstatus" to 1 and save comappopen.json.
        * */

        processor obj = new processor();
        String comAppOpenContents = obj.readfile("comappopen.json");
        if(!comAppOpenContents.equals("")) {
            try {

                JSONObject comAppOpenJSON = new JSONObject(comAppOpenContents);
                JSONObject bubDubApps = (JSONObject) comAppOpenJSON.get("apps");
                List<ApplicationInfo> appsOnDevice = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
                Iterator<String> bubDubAppsIterator = bubDubApps.keys();
                boolean isStillInstalled = false;
                ArrayList<String> uninstalledApps = new ArrayList<>();

                while (bubDubAppsIterator.hasNext()) {

                    String bubDubAppPkgName = bubDubAppsIterator.next();
                    JSONObject bubDubAppObject = (JSONObject) bubDubApps.get(bubDubAppPkgName);

                    // equals compares with the string "1", so a numeric 1 stored in the JSON does
                    // not count as installed.
                    if (bubDubAppObject.get("installstatus").equals("1")) {

                        for (ApplicationInfo deviceAppInfo : appsOnDevice) {

                            if (deviceAppInfo.packageName.equals(bubDubAppPkgName)) {

                                isStillInstalled = true;

                            }

                        }

                        if (!isStillInstalled) {

                            uninstalledApps.add(bubDubAppPkgName);

                        } else {

                            // The flag is reset after each hit so the next app's scan starts from
                            // false.
                            isStillInstalled = false;
                            Log.d("BUB-DUB-DEBUG", "IS STILL INSTALLED : " + bubDubAppPkgName);

                        }

                    }

                }

                if(uninstalledApps.size() != 0) {

                    Log.d("BUB-DUB-DEBUG", "These apps were removed : ");
                    for (String appName : uninstalledApps) {

                        Log.d("BUB-DUB-DEBUG", "Uninstalled app : " + appName);

                    }

                } else {

                    Log.d("BUB-DUB-DEBUG", "All apps were retained, wohooo !!!! :)");

                }

                // The objects fetched from bubDubApps are the ones held inside comAppOpenJSON, so
                // setting the flag on them changes the document that is written out; an entry
                // already marked just gets "1" again.
                for (String uninstalledAppPkgName : uninstalledApps) {

                    Iterator<String> bubDubAppsKeysIterator = bubDubApps.keys();

                    while (bubDubAppsKeysIterator.hasNext()) {

                        String bubDubAppsKey = bubDubAppsKeysIterator.next();
                        if (bubDubAppsKey.equals(uninstalledAppPkgName)) {

                            JSONObject bubDubAppObject = (JSONObject) bubDubApps.get(bubDubAppsKey);
                            bubDubAppObject.put("uninstallstatus", "1");

                        }

                    }

                }

                // Puts back the same apps object, so this step leaves the content unchanged.
                comAppOpenJSON.put("apps", bubDubApps);
                Log.d("BUB-DUB-DEBUG", "UPDATED ComAppOpen.json contents : " + comAppOpenJSON.toString(4));
                // On every run that parses, the compact JSON goes to processor.insertlog under
                // comappopen.json, whether or not any app was marked.
                obj.insertlog(comAppOpenJSON.toString(), "comappopen.json");

            } catch (JSONException jsone) {

                Log.e("BUB-DUB-DEBUG", "JSONException Occurred while converting comappopen.json to JSONObject\nDetails : " + jsone);

            }

        } else {

            Log.d("BUB-DUB-DEBUG", "Could not read comappopen.json");

        }

    }

}
