package com.mitaria.bubdub;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists coupon names using the coupon_sum row layout and animates each row by scroll direction.
 */
public class couponsumAdapter extends BaseAdapter{
	
	Activity context;
	ArrayList<String> coupon_list;
	boolean[] itemChecked;

	public couponsumAdapter(Activity context, ArrayList<String> coupon_list) {
		super();
		this.context = context;
		this.coupon_list = coupon_list;
		// Sized to the list at construction. It does not follow later changes to the list.
		itemChecked = new boolean[coupon_list.size()];
	}

	/*The view holder class holds the view of each row , this can be used 
	* by using setTag() when the convertView is null or getTag() when 
	* the convertView is not null i.e, when we are returning to a view
	* thats already present 
	*/ 
	private class ViewHolder {
		TextView couponName;
	}

	public int getCount() {
		return coupon_list.size();
	}

	public String getItem(int position) {
		return coupon_list.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		processor process=new processor();

		LayoutInflater inflater = context.getLayoutInflater();
		
		/*
		* When there is no view available to work with, convertView 
		* is null 
		*/
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.coupon_sum, null);
			holder = new ViewHolder();
			holder.couponName = (TextView) convertView
					.findViewById(R.id.coupon_name);
			convertView.setTag(holder);
			
		} 
		
		/*
		* When the convertView is not null, we can reuse the existing
		* view, avoiding computing the view from the scratch using 
		* findViewById() 
		*/
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		String coupon = coupon_list.get(position);
		int coup_size=coupon.length();

		if(coup_size>=20){
			String shortName=coupon.substring(0, 20);
			shortName=shortName+"...";
			holder.couponName.setText(process.capitalize(shortName));
		}else{
			holder.couponName.setText(process.capitalize(coupon));
		}
		holder.couponName.setText(process.capitalize(coupon));

		// A row past the last one bound slides up from the bottom, otherwise down from the top.
		// lastPosition starts at -1, so the first row slides up.
		Animation animation = AnimationUtils.loadAnimation(context,(position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
		convertView.startAnimation(animation);
		lastPosition = position;

		return convertView;
	}
	private int lastPosition = -1;

}
