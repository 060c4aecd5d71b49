/*
 * Takes the buyer's name and mobile number for a coupon order. It posts them, together with the
 * ISP id, coupon list and total passed in by the previous screen, to the order endpoint. The
 * extras are read once in onCreate and used later by the submit listener. The request goes through
 * a logging task, and a toast reports the server's answer.
 */
package com.mitaria.bubdub;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

public class UserDetail extends Activity {

	EditText name, mobile;
	Button submit;
	/**
	 * Replaced in onCreate by the "coupons" extra, which leaves it null when the extra is absent.
	 */
	ArrayList<String> coupons = new ArrayList<String>();
	String total, ispname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_detail);
		coupons = getIntent().getStringArrayListExtra("coupons");
		total = getIntent().getStringExtra("total");
		ispname = getIntent().getStringExtra("ispname");

		name = (EditText) findViewById(R.id.name);
		mobile = (EditText) findViewById(R.id.mobile);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String buyer = name.getText().toString().trim();
				String number = mobile.getText().toString().trim();
				// Both fields are trimmed first, so input of only spaces counts as empty and sends
				// nothing.
				if (buyer.length() == 0 || number.length() == 0) {
					Toast.makeText(getApplicationContext(), "Kindly enter your name and mobile number.", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					// Each value is form-encoded on its own, and the coupons are first joined with
					// commas. For example, "pizza 20% off" and "cab ride" become
					// "pizza+20%25+off%2Ccab+ride". A null extra makes encoding throw, and the
					// catch below only logs it, without a toast.
					String data = "name=" + URLEncoder.encode(buyer, "UTF-8")
							+ "&mobile=" + URLEncoder.encode(number, "UTF-8")
							+ "&ispid=" + URLEncoder.encode(ispname, "UTF-8")
							+ "&coupons=" + URLEncoder.encode(TextUtils.join(",", coupons), "UTF-8")
							+ "&total=" + URLEncoder.encode(total, "UTF-8");
					String[] param = {appconfig.GLOBAL_API_USERDETAIL, data};
					// the server's answer is awaited off the UI thread
					new logging() {
						@Override
						protected void onPostExecute(String response) {
							// The comparison ignores case, so "ok" also counts as success; any
							// other reply, including null, shows the retry toast.
							if ("OK".equalsIgnoreCase(response)) {
								Toast.makeText(getApplicationContext(), appconfig.THANK, Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(getApplicationContext(), "Order not placed, kindly try again.", Toast.LENGTH_SHORT).show();
							}
						}
					}.execute(param);
				} catch (Exception e) {
					Log.d("SOME ERROR", String.valueOf(e));
				}
			}
		});
	}
}
