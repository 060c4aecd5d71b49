/*
 * Binds a grid of app tiles, each built from the entries at one position across several parallel
 * lists. A tile shows a name wrapped onto two lines, a logo fetched by name from the app server,
 * status and rate icons, a size label and a background color. Views are reused through ViewHolder,
 * stored in each tile's tag, so findViewById runs only when a tile is first inflated.
 */
package com.mitaria.bubdub;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GridviewAdapter extends BaseAdapter{

	private Activity activity;
	private ArrayList<Integer> appStatus;
	private ArrayList<Integer> rate;
	private ArrayList<String> appName;
	private ArrayList<Integer> listFlag;
	private ArrayList<String> paymentSlabColor;
	private ArrayList<String> appSize;
	private Context context;

	/**
	 * The lists are kept by reference and read by position, so each must hold at least as many
	 * entries as listName; appStatus and rate hold drawable resource ids and paymentSlabColor
	 * holds color strings.
	 */
	public GridviewAdapter(Activity activity,
			ArrayList<String> listName,
			ArrayList<Integer> listFlag, 
			ArrayList<Integer> appStatus,
			ArrayList<Integer> rate,
			ArrayList<String> appSize, 
			ArrayList<String> paymentSlabColor,
			Context context) {

		this.appName 			= 	listName;
		this.listFlag 			= 	listFlag;
		this.activity 			= 	activity;
		this.appStatus 			= 	appStatus;
		this.appSize   			= 	appSize;
		this.rate 				= 	rate;
		this.context 			= 	context;
		this.paymentSlabColor 	= 	paymentSlabColor;
	}
	
	@Override
	public int getCount() {
		
		return appName.size();
	}

	@Override
	public String getItem(int position) {
		
		return appName.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every tile reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		LayoutInflater inflator = activity.getLayoutInflater();

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflator.inflate(R.layout.gridview_row, null);
			holder.txtViewTitle = (TextView) convertView.findViewById(R.id.textView1);
			holder.imgViewFlag = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.imgviewstatus =(ImageView) convertView.findViewById(R.id.status);
			holder.imgviewrate =(ImageView)convertView.findViewById(R.id.rate);
			holder.txtviewsize = (TextView) convertView.findViewById(R.id.size);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String appNameDisplay = "";
		String tempAppName = appName.get(position);
		// Names up to 17 chars show as they are, names of 18 to 34 break after char 17, and longer
		// ones are cut to 34: a 40-char name shows chars 0–16, a newline, chars 17–33, and drops
		// the last 6.
		int firstLineMaxLength = 17, secondLineMaxLength = 34;

		if (tempAppName.length() <= firstLineMaxLength){
			appNameDisplay = tempAppName;
			try {
				// Only the exact lowercase name "coupons" is relabelled.
				if(appNameDisplay.equals("coupons")){
					appNameDisplay="Coupons";
				}

			} catch (Exception e) {
				Log.e("NAME ERROR 1 ", e.getMessage());
			}
		} else if (tempAppName.length() <= secondLineMaxLength){
			try {
				appNameDisplay = tempAppName.substring(0,firstLineMaxLength ) + "\n" + tempAppName.substring(firstLineMaxLength, tempAppName.length());
			} catch (Exception e) {
				Log.e("NAME ERROR  2 ", e.getMessage());
			}
		} else {
			try {
				appNameDisplay = tempAppName.substring(0,firstLineMaxLength ) + "\n" + tempAppName.substring(firstLineMaxLength, secondLineMaxLength);
			} catch (Exception e) {
				Log.e("NAME ERROR 3 ", e.getMessage());
			}
		}

		Log.d("BUB-DUB-DEBUG", "App Name Display String : \n" + appNameDisplay);

		holder.txtViewTitle.setText(appNameDisplay);
		// The logo URL uses the raw name, not the wrapped one; Picasso loads it in the background
		// and sets it on the tile's image when done.
		String imgURL = "http://app-server.example/logos/" + appName.get(position) + ".png";
		Log.d("IMAGE", imgURL);
		Picasso.with(context).load(imgURL).into(holder.imgViewFlag);
		holder.imgviewstatus.setImageResource(appStatus.get(position));
		holder.imgviewrate.setImageResource(rate.get(position));
		holder.txtviewsize.setText(appSize.get(position));
		String tileColor = paymentSlabColor.get(position);

		try
		{
			// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB; a string it rejects, or
			// null, is logged and leaves the background as it was.
			convertView.setBackgroundColor(Color.parseColor(tileColor));
		}
		catch ( Exception e)
		{
			Log.e("tileColor", appName.get(position) + "____" + e.getMessage());
		}

		return convertView;
	}

	/**
	 * Holds the five child views of one tile so they are looked up only once.
	 */
	public static class ViewHolder {

		public TextView txtViewTitle;
		public ImageView imgViewFlag;
		public ImageView imgviewstatus;
		public ImageView imgviewrate;
		public TextView txtviewsize;

	}
}
