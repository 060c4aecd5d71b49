/*
 * Launch step that saves a user id passed in as the "pcrId" extra into the preferences processor
 * reads. It then opens the app wall if a user name is stored and the web login otherwise, and
 * finishes itself either way.
 */
package com.mitaria.bubdub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class login extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String pcrId = getIntent().getStringExtra("pcrId");
		if (pcrId != null) {
			Log.d("BUB-DUB-DEBUG", "Storing user : " + pcrId);
			getSharedPreferences(processor.USER_PREFERENCES, Context.MODE_PRIVATE).edit().putString(processor.USER_NAME, pcrId).commit();
		}
		// Checks what is stored rather than the extra, so a user saved on an earlier launch skips
		// the web login.
		if (new processor().getUserName(getApplicationContext()).length() > 0) {
			startActivity(new Intent(this, Appslisting.class));
		} else {
			startActivity(new Intent(this, FullScreenWebViewActivity.class));
		}
		finish();
	}
}
