/*
 * Shows five fixed terms under a heading. On OK it passes the selected coupons, their prices, the
 * total and the ISP name from its own intent on to coupon_summary, then closes.
 */
package com.mitaria.bubdub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class TermsAndCondition extends Activity{

	Button ok;
	TextView Heading, term1,term2,term3,term4,term5;
	ArrayList<String> coupons = new ArrayList<String>();
	ArrayList<String> selectedcoupprice = new ArrayList<String>();

	String total, msg, ispname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before setContentView, so this call comes before the
		// layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_terms_and_condition);

		// Extras missing from the intent come back null and are passed on to coupon_summary
		// unchanged.
		coupons = getIntent().getStringArrayListExtra("coupons");
		selectedcoupprice = getIntent().getStringArrayListExtra("price");
		total = getIntent().getStringExtra("total");
		ispname = getIntent().getStringExtra("ispname");

		ok = (Button) findViewById(R.id.ok);

		Heading = (TextView) findViewById(R.id.heading);
		term1 =   (TextView) findViewById(R.id.term1);
		term2 =	  (TextView) findViewById(R.id.term2);
		term3 =	  (TextView) findViewById(R.id.term3);
		term4 =	  (TextView) findViewById(R.id.term4);
		term5 =	  (TextView) findViewById(R.id.term5);

		Heading.setText("Terms and conditions");
		Heading.setTextSize(25);
		term1.setText("-AML & Retailer shall not be liable for the coupons not redeemed at merchant.");
		term2.setText("-Offers may change at the merchant site without prior notice.");
		term3.setText("-Offers are applicable only on specified date & time.");
		term4.setText("-Offers cannot be clubbed with any existing offers.");
		term5.setText("-Retailer does not hold any liability for any of the offers not being accepted//redeemed.");
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish only marks the activity to close once this handler returns, so the
				// summary is still started; an exception thrown while starting it is swallowed and
				// the screen just closes.
				finish();
				try {
					Intent cp_sum = new Intent(TermsAndCondition.this.getApplication(),coupon_summary.class);
					cp_sum.putStringArrayListExtra("coupons", coupons);
					cp_sum.putStringArrayListExtra("price", selectedcoupprice);
					cp_sum.putExtra("total", total);
					cp_sum.putExtra("ispname", ispname);
					startActivity(cp_sum);
					finish();
				} catch (Exception e) { }
			}
		});
		
	}
	
}
