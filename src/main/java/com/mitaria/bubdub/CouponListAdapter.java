/*
 * Feeds a list view with one row per coupon, showing its capitalized name, a checkbox and its
 * price prefixed with "Rs.". Rows are recycled through a ViewHolder kept in each view's tag.
 * Because a checkbox widget is reused by other positions, the checked state for each row lives in
 * itemChecked, indexed by position. Clicks update that array, while checked-change events go to
 * the hosting activity. Each bound row also plays an entrance animation chosen from the scroll
 * direction.
 */
package com.mitaria.bubdub;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

public class CouponListAdapter extends BaseAdapter{

	// context
	Activity context;
	ArrayList<String> coupon_list;
	ArrayList<String> coupons;

	private int lastPosition = -1;
	private  ArrayList<String> couponRate;

	// holder for the items in the listview
	private class ViewHolder {
		TextView couponName;
		CheckBox cbBox;
		TextView txtcouponRate;

	}

	// array <boolean> to hold the checkbox state for each item in the listview

	boolean[] itemChecked;

	public CouponListAdapter(Activity context, ArrayList<String> coupon_list,  ArrayList<String> couponRate,
			ArrayList<String> coupons) {

		this.context 		= 	 context;
		this.coupon_list 	= 	 coupon_list;
		this.coupons 		= 	 coupons;
		this.couponRate 	= 	 couponRate;


		// Sized once from coupon_list, so the array covers exactly the positions present when the
		// adapter was built; every entry starts unchecked.
		itemChecked = new boolean[coupon_list.size()];

	}

	@Override
	public int getCount() {

		return coupon_list.size();
	}

	@Override
	public String getItem(int position) {
		return coupon_list.get(position);
	}
	@Override
	public long getItemId(int position) {
		
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// inflate the layout for each listview item

		LayoutInflater inflater;
		inflater = context.getLayoutInflater();

		ViewHolder holder;

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.coupon_list, null);

			holder = new ViewHolder();


			holder.couponName = (TextView) convertView
					.findViewById(R.id.coupon_name);

			holder.cbBox   = (CheckBox) convertView
					.findViewById(R.id.cbBox);

			holder.txtcouponRate   = (TextView) convertView
					.findViewById(R.id.Rate);


			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String coupon 		= coupon_list.get(position);
		String couponrate 	= couponRate.get(position);

		processor obj = new processor();
		
		// **** capitalize the data & then display it into textview **** //
		
		
		holder.couponName.setText(obj.capitalize(coupon));
		holder.cbBox.setTag(coupon);
		holder.cbBox.setChecked(false);

		// The cast needs the activity passed to the constructor to be a coupon_list, otherwise
		// binding a row throws ClassCastException.
		holder.cbBox.setOnCheckedChangeListener((coupon_list) this.context);
		
		// if item is checked then set the cbBox ischecked status to

		// true

		if (itemChecked[position])
			holder.cbBox.setChecked(true);
		else
			holder.cbBox.setChecked(false);

		// State is recorded from clicks, not from checked changes, so the setChecked calls made
		// while binding never alter itemChecked.
		holder.cbBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (((CheckBox) v).isChecked())
					itemChecked[position] = true;
				else
					itemChecked[position] = false;

			}
		});

		holder.txtcouponRate.setText("Rs."+couponrate);

		
		// Compares with the last bound position: after row 4, binding row 5 slides up from the
		// bottom and binding row 3 comes down from the top.
		Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition)
				? R.anim.up_from_bottom
				: R.anim.down_from_top);

		convertView.startAnimation(animation);
	    lastPosition = position;
		
		return convertView;

	}

}
