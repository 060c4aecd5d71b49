/*
 * Shows the coupons chosen on the list screen with their total charge, and lets the user continue
 * only after ticking the terms checkbox. The coupon names, prices, total text and ISP name arrive
 * as intent extras. The same four are forwarded either onward to UserDetail or back to
 * coupon_list. Here downloadfile fetches nothing and always reports success, so with a connection
 * the list is built; without one the warning dialog appears.
 */
package com.mitaria.bubdub;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class coupon_summary extends Activity {
	ListView couponListView;
	ArrayList<String> coupons = new ArrayList<String>();
	ArrayList<Double> selectedPriceValues=new ArrayList<Double>();
	ArrayList<String> selectedcoupprice=new ArrayList<String>();
	/**
	 * Total as text from the list screen, shown in the listing label and forwarded unchanged.
	 */
	String total;
	String ispname;
	processor process =  new processor();
	Button btn;
	Button back;
	View v;
	TextView totalPrice;
	/**
	 * Sum of the received prices as floats, shown in the total label and computed here apart from
	 * total.
	 */
	float totalRate;

	private ProgressDialog progressBar;
	private int progressBarStatus = 0;
	String msg;
	double sum=0;
	/**
	 * Called when the activity starts. If called with intent parameters will use them
	 * */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Looks up the platform's action bar title view; it is changed only if such a view is
		// found.
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id",
				"android");
		if (titleId > 0) {
			TextView titleText = (TextView) findViewById(titleId);
			if (null != titleText) {
				titleText.setText("Selected Coupons");
				titleText.setTextColor(Color.RED);
			}
		}

		setContentView(R.layout.coupon_summain);
		coupons = getIntent().getStringArrayListExtra("coupons");
		// The "price" extra must be present and every entry must parse as a float, or onCreate
		// throws.
		selectedcoupprice = getIntent().getStringArrayListExtra("price");
		total=getIntent().getStringExtra("total");
		ispname = getIntent().getStringExtra("ispname");

		// Example: prices "10" and "25.5" give totalRate 35.5, shown as "Total service charge =
		// 35.5".
		for (int i = 0; i < selectedcoupprice.size(); i++) {
			String coupon_price=selectedcoupprice.get(i);
			float rate=Float.parseFloat(coupon_price);
			totalRate=totalRate+rate;
		}

		totalPrice = (TextView) findViewById(R.id.totelPrice);
		String rate=Float.toString(totalRate);
		totalPrice.setText("Total service charge = " +  rate);
		btn = (Button) findViewById(R.id.findSelected);
		v = this.getWindow().getDecorView().getRootView();

		// Uses the same connectivity check and worker-thread pattern as the list screen; the loop
		// stops after one call because downloadfile returns 1000.
		if (isNetworkAvailable().equalsIgnoreCase("true")) {
			progressBar = new ProgressDialog(v.getContext());
			progressBar.setMessage("Loading....Please Wait! ");
			progressBar.setIndeterminate(true);
			progressBar.setCancelable(false);
			progressBar.show();
			progressBarStatus = 0;
			new Thread(new Runnable() {
				public void run() {
					while (progressBarStatus < 100) {
						progressBarStatus = downloadfile();
					}
					progressBar.dismiss();   // To dismiss the progressDialog
					runOnUiThread(new Runnable() {
						public void run() {
							if (msg.equalsIgnoreCase("1")) {
								preparelist();
							}else {
								warning();
							}
						}
					});
				}
			}).start();
		}
		else {
			warning();
		}

		couponListView = (ListView) findViewById(R.id.applist);
		btn = (Button) findViewById(R.id.findSelected);
		back = (Button) findViewById(R.id.back);
		// Next stays disabled until the terms checkbox is ticked.
		btn.setEnabled(false);
		CheckBox CheckBox_OnSelected_Coupon = (CheckBox)findViewById(R.id.checkBoxSelectedCoupon);


		CheckBox_OnSelected_Coupon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{   btn.setEnabled(true);
					btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_lay));
				}
				else
				{    btn.setEnabled(false);
					btn.setBackgroundColor(Color.parseColor("#808080"));
					Toast.makeText(coupon_summary.this,"Please select check box",Toast.LENGTH_SHORT).show();
				}

			}
		});


		TextView terms = (TextView)findViewById(R.id.terms);
		terms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the terms page in whichever app handles web links.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://coupon-service.example/tnc.html"));
				startActivity(browserIntent);
			}
		});




		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// An empty coupon list keeps the user on this screen with a reminder.
				if (coupons.size() == 0) {
					Toast.makeText(getApplicationContext(),
							"Kindly Select A Coupon.", Toast.LENGTH_SHORT).show();
				} else {

					try {
						Intent intn = new Intent(getApplication(),
								UserDetail.class);
						intn.putStringArrayListExtra("coupons", coupons);
						intn.putStringArrayListExtra("price", selectedcoupprice);
						intn.putExtra("total", total);
						intn.putExtra("ispname", ispname);
						startActivity(intn);
						finish();
					} catch (Exception e) {
						Log.d("SOME ERROR", String.valueOf(e));
						finish();
					}
				}
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Back also refuses when there are no coupons. Of these extras, coupon_list's
				// onCreate reads only "coupons" and "ispname", and passes the coupons to its
				// adapter.
				if (coupons.size() == 0) {
					Toast.makeText(getApplicationContext(),
							"Kindly Select A Coupon.", Toast.LENGTH_SHORT).show();
				} else {

					try {
						Intent intn = new Intent(getApplication(),
								coupon_list.class);
						intn.putStringArrayListExtra("coupons", coupons);
						intn.putStringArrayListExtra("price", selectedcoupprice);
						intn.putExtra("total", total);
						intn.putExtra("ispname", ispname);
						startActivity(intn);
						finish();
					} catch (Exception e) {
						Log.d("SOME ERROR", String.valueOf(e));
						finish();
					}
				}
			}
		});

	}
	
	/* The function is executed whenever the user presses the back key */
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Exit")
				.setMessage("Are you sure?")
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Yes finishes the activity; No only closes the dialog.
								finish(); // Closes the windows and goes back to the
											// previous screen
							}

						}).setNegativeButton("No", null).show();
	}


	/**
	 * Same text-valued connectivity check as on the list screen.
	 */
	private String isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
		{
			return "true";
		}
		else
		{
			return "false";
		}
	}
	
	/**
	 * Marks the list as ready; nothing is downloaded here
	 * */
	private int downloadfile() {
		// Always reports success and returns 1000, so the caller's loop stops at once and
		// preparelist runs.
		msg="1";
		return 1000;
	}

	/**
	 * Shows a no-connectivity alert; its button closes the activity
	 * */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void warning() {
		// The dialog cannot be cancelled; its button finishes the activity.
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.versioncheck);
		dialog.setCancelable(false);
		dialog.setTitle("WARNING!");
		TextView text = (TextView) dialog.findViewById(R.id.text1);
		text.setTextColor(getResources().getColor(R.color.blue));
		text.setText("No Internet connectivity found!");
		text.setTextSize(20);
		text.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		Button dialogButton = (Button) dialog
				.findViewById(R.id.dialogButtonOK);
		dialogButton.setBackground(getResources().getDrawable(R.drawable.button_lay));
		dialogButton.setTextColor(getResources().getColor(R.color.white));
		dialogButton.setCursorVisible(true);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					finish();
					dialog.dismiss();
				} catch (Exception e) {
					finish();
					dialog.dismiss();
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}


	private void preparelist() {
		// The label uses the received total text, e.g. 2 coupons and "35.5".
		TextView selectionText = (TextView) v.findViewById(R.id.listingText);
		selectionText.setText("Coupons Selected: " + coupons.size()
				+ "         Service charges: Rs." + total);
		String contents = process.readfile("com.clist");
		// The file is only checked for content here, not parsed; one character or less leaves the
		// list empty.
		if (contents.length() > 1) {
			try {
				// Each pass installs an adapter over the same coupons, so the list ends the same
				// as after one pass; an empty coupon list sets no adapter.
				for (int s = 0; s < coupons.size(); s++) {
					couponListView.setAdapter(new couponsumAdapter(coupon_summary.this,coupons));
				}
			} catch (Exception e) {
				Log.d("Preparelist", String.valueOf(e));
			}
		}
	}


}
