/*
 * Runs processor.InBackground off the UI thread with params 0–2 and returns its string.
 */
package com.mitaria.bubdub;

import android.os.AsyncTask;

public class doinbackground extends AsyncTask<String, Void, String> {
	private Exception exception;

	@Override
	protected String doInBackground(String[] urls) {
		processor pro=new processor();
		return pro.InBackground(urls[0],urls[1],urls[2]);
	}
}
