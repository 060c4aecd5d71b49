/*
 * Lets the user pick coupons from a list and passes the picks on to the summary screen. On create
 * it checks connectivity, then on a worker thread makes sure the coupon file exists locally,
 * fetching it through doinbackground if needed. Back on the UI thread it either fills the list
 * from that file's JSON or shows the warning dialog. Check events on list rows keep the selection
 * lists and a running sum in step, and the Next button forwards them with the ISP name.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

public class coupon_list extends Activity implements CompoundButton.OnCheckedChangeListener {
	ListView couponListView;
	/**
	 * Names of ticked coupons, freed of repeats after each check change and sent on as the
	 * "coupons" extra.
	 */
	ArrayList<String> selectedCoupons = new ArrayList<String>();
	ArrayList<String> couponNames = new ArrayList<String>();
	ArrayList<String> couponRate=new ArrayList<String>();
	/**
	 * Price strings of ticked coupons in tick order, sent as the "price" extra;
	 * selectedPriceValues holds the same prices as numbers for summing.
	 */
	ArrayList<String> selectedcoupprice=new ArrayList<String>();
	/**
	 * Coupon names received in the "coupons" extra and handed to the list adapter; replaced by
	 * whatever the extra holds, null if it is absent.
	 */
	ArrayList<String> coupons = new ArrayList<String>();
	ArrayList<Double> selectedPriceValues=new ArrayList<Double>();
	/**
	 * Coupon name to price string, filled by preparelist and used to find a row's price when it is
	 * ticked or unticked.
	 */
	HashMap<String,String> couponPrices =  new HashMap<String, String>();
	String ispname;
	processor process =  new processor();
	String flag;
	Button btn;
	View v;
	private ProgressDialog progressBar;
	private int progressBarStatus = 0;
	/**
	 * Set to "1" or "0" by downloadfile on the worker thread and read on the UI thread to choose
	 * between preparelist and warning.
	 */
	String msg;
	/**
	 * Total of selectedPriceValues, rebuilt from zero on every check change and sent as the
	 * "total" extra.
	 */
	double sum=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.coupon_listmain);
		ispname = getIntent().getStringExtra("ispname");
		btn = (Button) findViewById(R.id.findSelected);
		// Root view, used as the progress dialog's context and to find the selection label in
		// onCheckedChanged.
		v = this.getWindow().getDecorView().getRootView();

		try {
			coupons = getIntent().getStringArrayListExtra("coupons");
		} catch (Exception e) {
		}

		// Without a connection no download is tried and only the warning dialog is shown.
		if (isNetworkAvailable().equalsIgnoreCase("true")) {
			progressBar = new ProgressDialog(v.getContext());
			progressBar.setMessage("Loading....Please Wait! ");
			progressBar.setIndeterminate(true);
			progressBar.setCancelable(false);
			progressBar.show();
			progressBarStatus = 0;
			new Thread(new Runnable() {
				public void run() {
					// downloadfile always returns 1000, so this loop runs once, and the dialog
					// stays up while that call blocks on the fetch.
					while (progressBarStatus < 100) {
						progressBarStatus = downloadfile();
					}
					progressBar.dismiss();   // To dismiss the progressDialog
					// Building the list and showing dialogs touch views, so they are posted back
					// to the UI thread once the fetch ends.
					runOnUiThread(new Runnable() {
						public void run() {
							if (msg.equalsIgnoreCase("1")) {
								preparelist();
							}
							else {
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
		
		selectedCoupons.clear();
		couponListView = (ListView) findViewById(R.id.applist);
		btn = (Button) findViewById(R.id.findSelected);
		btn.setText("Next");
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (selectedCoupons.size() == 0) {
					Toast.makeText(getApplicationContext(),
							"Kindly Select A Coupon.", Toast.LENGTH_SHORT).show();
				} else {

					try {
						Intent intn = new Intent(getApplication(),
								coupon_summary.class);
						intn.putStringArrayListExtra("coupons", selectedCoupons);
						intn.putStringArrayListExtra("price", selectedcoupprice);
						// The sum goes as text, e.g. "35.5" for ticks priced 10 and 25.5.
						intn.putExtra("total",  String.valueOf(sum));
						intn.putExtra("ispname", ispname);
						intn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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

	/* This method handles the checkedChanged event of the lists */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Each row's checkbox carries its coupon name as its tag, which is also the key into
		// couponPrices.
		String name = buttonView.getTag().toString();
		TextView selectionText = (TextView) v.findViewById(R.id.listingText);

		if (isChecked) {
			// The total is rebuilt from the whole price list rather than adjusted, so it always
			// matches that list.
			sum=0;
			selectedCoupons.add(name);// Adds the Checked list item to the array
									// list , selectedCoupons

			Log.d("name", String.valueOf(selectedCoupons));
			String price = couponPrices.get(name);
			Log.d("size", String.valueOf(couponPrices));
			Log.d("size", String.valueOf(price));
			// The name must be in couponPrices with a numeric price; these calls sit outside the
			// try, so a missing or non-numeric price throws out of the listener.
			selectedcoupprice.add(price);
			selectedPriceValues.add(Double.valueOf(price));
			try {

				// Example: ticks priced 10 then 25.5 give sum 0 + 10 + 25.5 = 35.5, and the label
				// shows 2 coupons.
				for(int i=0;i<selectedPriceValues.size();i++)
				{
					sum+=selectedPriceValues.get(i);

				}

				selectionText.setText("Coupons Selected: " + selectedPriceValues.size()
						+ "         Service charges: Rs."+sum);
			} catch (Exception e) {
			}

		} else {
			// ArrayList.remove(Object) drops only the first equal element, so when two ticked
			// coupons share a price only one price entry goes.
			selectedCoupons.remove(name);// Removes the Unchecked list item from the
								// selectedCoupons arraylist
			String price = couponPrices.get(name);
			selectedcoupprice.remove(price);
			// Double.valueOf gives an object, so this removes by value, not by index: a price of
			// "2" removes the entry 2.0, not the element at index 2.
			selectedPriceValues.remove(Double.valueOf(price));
			try {
				sum=0;
				for(int i=0;i<selectedPriceValues.size();i++)
				{
					sum+=selectedPriceValues.get(i);

				}
				selectionText.setText("Coupons Selected :" + selectedPriceValues.size()
						+ "         Service charges: Rs."+sum);
			} catch (Exception e) {
			}
		}
		// Drops repeated names while keeping first-seen order; only the name list is made unique,
		// not the price lists.
		Set<String> hs = new LinkedHashSet<String>();
		hs.addAll(selectedCoupons);
		selectedCoupons.clear();
		selectedCoupons.addAll(hs);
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
								finish(); // Closes the windows and goes back to the
											// previous screen
							}

						}).setNegativeButton("No", null).show();
	}

	/**
	 * Reports connectivity as the text "true" or "false", which callers compare with
	 * equalsIgnoreCase; having no active network counts as "false".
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
	 * Downloads the coupon list file from the server via php unless it already exists
	 * */
	private int downloadfile() {
		String path;
		try {
			String urls;
			String phpname;
			String filename;
			String[] param;
			// The cached coupon file sits on external storage under the package folder; if it is
			// already there, no request is made.
			path=Environment.getExternalStorageDirectory()+File.separator +"/com.mitaria.bubdub/com.clist";
			File f = new File(path);
			if(!f.exists()){
				String AUTHORITY = "coupon-service.example";
				String urlds = "http://" + AUTHORITY;
				filename="com.clist";
				phpname="Clist.php";
				param=new String[]{urlds,filename,phpname};
				// get() blocks until the task ends, which is acceptable because this runs on the
				// worker thread. The three strings are the base address, the file name and the
				// script name.
				String result = new doinbackground().execute(param).get();
				// "ERROR" marks a failed fetch; a null result throws here and ends in the catch,
				// which also sets "0".
				if (result.equalsIgnoreCase("ERROR")) {
					msg = "0";
				} else {
					msg = "1";
				}
			}
			else{
				msg = "1";
			}
		} catch (Exception e) {
			Log.d("HIGUYS", "LETSBEGIN");
			msg = "0";
		}
		// Any value of 100 or more ends the caller's polling loop.
		return 1000;
	}
	/**
	 * Shows a no-connectivity alert; its button closes the activity
	 * */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void warning() {
		// The dialog cannot be cancelled, so the user must press its button, which finishes the
		// activity.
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
	
	/*This method is called whenever the user goes back to the application from any other
	 *  application. The activity is re-launched.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Starts a fresh copy with an intent that carries no extras, then finishes this one, so
		// the current ticks, the sum, the ISP name and the received coupon list are not kept.
		Intent intent = new Intent(coupon_list.this, coupon_list.class);
		startActivity(intent);
		finish();
	}


	


	/**
	 * Fills the list from the locally stored coupon file; contents of one character or less are
	 * treated as no data.
	 */
	private void preparelist(){
		String contents=process.readfile("com.clist");
		if(contents.length()>1){
			try{
				// The expected shape is a JSON object whose values are objects with string fields
				// couponName and price.
				JSONObject couponsData=new JSONObject(contents);
				Iterator<String> iter=couponsData.keys();
				while(iter.hasNext()){
					String coupon_index=iter.next();
					JSONObject obj1=couponsData.getJSONObject(coupon_index);
					String coup=obj1.getString("couponName");
					String price=obj1.getString("price");
					couponNames.add(coup);//Adds the coupon_list into couponNames
					couponRate.add(price);
					// A repeated couponName keeps both rows in the lists, but the map holds only
					// the later price.
					couponPrices.put(coup,price);

					// The adapter is rebuilt for each key; the one set on the last pass covers
					// every parsed coupon.
					couponListView.setAdapter(new CouponListAdapter(coupon_list.this,
							couponNames,couponRate,coupons));//Initializes the adapter which inflates the xml view of the list of coupons

				}
			}catch (Exception e){
				// A parse error stops the loop, and coupons read before it stay in the lists.
				Log.d("Preparelist",String.valueOf(e));
			}
		}
	}

	/**
	 * Pushes the profile flag "MSG-push" = true through the API instance held statically on
	 * processor.
	 */
	void updateCleverPushNotificationPreference() { //This method can be used to enable Clever tap notification
		HashMap<String, Object> enablePushPref = new HashMap<String, Object>();
		enablePushPref.put("MSG-push", true);
		processor.cleverTapAPIInstance.profile.push(enablePushPref);
		Log.d("BUB-DUB-DEBUG", "Clever tap push  notif pref updated");
	}
}
