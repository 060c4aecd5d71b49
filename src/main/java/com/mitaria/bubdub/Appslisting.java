/*
 * Shows a grid of offer apps read from a cached listing file, marks each with a status image, and
 * on tap either opens an installed app or records a click and opens its tracking link. onCreate
 * checks connectivity, reads a version status, loads user details, then on a worker thread makes
 * sure playstore.json exists before prepareList fills the per-app lists and main binds them to the
 * grid. Per-app click and install state lives in comappopen.json on external storage and is
 * rewritten on each tap. Logout and the back-press dialog delete cached files. The refresh button
 * and onRestart each relaunch the activity so the list is rebuilt.
 */
package com.mitaria.bubdub;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class Appslisting extends Activity {
	private GridView gridView;
	private GridviewAdapter mAdapter;
	/**
	 * appName through listFlag are filled in one pass of prepareList, one entry per listed app,
	 * and handed together to GridviewAdapter in main.
	 */
	private ArrayList<String> appName;
	private ArrayList<Integer> appStatus;
	private ArrayList<Integer> rate;
	private ArrayList<String> appSize;
	private ArrayList<String> paymentSlabColor;
	private ArrayList<Integer> listFlag;
	private Activity act;
	private ProgressDialog progressBar;
	/**
	 * Written by the worker thread started in onCreate; its loop ends once this reaches 100 or
	 * more.
	 */
	private int progressBarStatus = 0;
	
	/**
	 * Each map is read from playstore.json and keyed by the app's display name: trigger holds link
	 * templates, rating holds drawable names, size holds megabyte strings, appconfigname holds the
	 * package key, and paymentSlab holds a colour per app.
	 */
	private HashMap<String, String> trigger = new HashMap<String, String>();
	private HashMap<String, String> rating = new HashMap<String, String>();
	private HashMap<String, String> size = new HashMap<String, String>();
	private HashMap<String, String> appconfigname = new HashMap<String, String>();
	private HashMap<String, String> paymentSlab = new HashMap<String, String>();
	
	private Button btn2StartService;
	private Button logoutBtn;
	processor process = new processor();
	/**
	 * state and dis come from the STATUS and VALUE fields of checkversion; a state of "0" raises
	 * verwarning with dis.
	 */
	private String state;
	/**
	 * msg is "1" once the listing file is present and "0" when fetching it failed; the UI callback
	 * in onCreate reads it after downloadfile returns.
	 */
	private String msg,dis;
	private String name;
	private String androidid;
	private String versionCode;
	private String versionName;
	private String manufacturer;
	private String model;
	private String macAddress;
	private String uuid;
	private String sessionid;
	public String contents;
	/**
	 * Holds the ISP id typed into popup, passed to coupon_list on success.
	 */
	private String ispname;
	
	private GoogleApiClient client;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		btn2StartService = (Button)findViewById(R.id.button2StartService);
		logoutBtn = (Button)findViewById(R.id.btn_logout);
		act = this;
		//CHECK INTERNET
		if(isNetworkAvailable().equalsIgnoreCase("true")){
			//LOG ISP
				name = process.getUserName(getApplicationContext());

				String path = Environment.getExternalStorageDirectory() + File.separator + "/com.mitaria.bubdub/comappopen.json";
				File file = new File(path);
				// The status file is absent on first run or after logout; only then is the user
				// logged and the version checked here.
				if(!file.exists()){
					process.logging(name, getApplicationContext());
					try {
						JSONObject versionCheck = process.checkversion();
						state = versionCheck.getString("STATUS");
						dis = versionCheck.getString("VALUE");
					} catch (Exception e1) {
						Log.d("EXCEPTION", String.valueOf(e1));
					}
				}
				// state is still null when the file already existed or the first check threw, so
				// the version check runs again.
				if(state ==null){
					JSONObject versionCheck = process.checkversion();
					try {
						state = versionCheck.getString("STATUS");
						dis = versionCheck.getString("VALUE");
					} catch (Exception e1) {
						Log.d("EXCEPTION", String.valueOf(e1));
					}
				}
				if("0".equalsIgnoreCase(state)){
					verwarning(dis);
				}
				
				View v = getWindow().getDecorView().getRootView();
				try{
			        // Any exception stops the copy part way and leaves the remaining fields null;
			        // String.valueOf later turns those nulls into the text "null" inside tracking
			        // links.
			        JSONObject userdata = process.userdetail();
			        name = (String) userdata.get("name");
			        androidid = (String)userdata.get("androidid");
			        versionCode = (String)userdata.get("versionCode");
			        versionName = (String)userdata.get("versionName");
			        manufacturer = (String)userdata.get("manufacturer");
			        model = (String)userdata.get("model");
			        macAddress = (String)userdata.get("macAddress");
			        uuid = (String)userdata.get("uuid");
			        sessionid = (String)userdata.get("sessionid");	
				}catch(Exception e1){
			   }
				try{
					TextView text = (TextView) v.findViewById(R.id.listingText);
			        text.append(" (");
			        // A name longer than 50 characters is cut to its first four characters plus
			        // "...", so a 60-character name shows as four letters and an ellipsis.
			        if(name.length() > 50) {
			            name = truncateName(name);
			        }
			        text.append(name);
			        text.append(")");
				}catch(Exception e){
				}
				
				//progress bar
				progressBar = new ProgressDialog(v.getContext());
				progressBar.setMessage("Loading....Please Wait! ");
				progressBar.setIndeterminate(true);
				progressBar.setCancelable(false);
				progressBar.show();
				progressBarStatus = 0;
				// downloadfile blocks on an AsyncTask result, so it runs on this worker thread and
				// not the UI thread. It returns 1000, so the loop runs exactly once. The list is
				// built inside runOnUiThread because prepareList and main touch views.
				new Thread(new Runnable() {
	                public void run() {
	
	                  while (progressBarStatus < 100) {
	      
	                    progressBarStatus = downloadfile();
	                
	                  }
	
	                    progressBar.dismiss();
	                  runOnUiThread(new Runnable() {
		                    public void run() {
		                  	   if(msg.equalsIgnoreCase("1")){
		                  		   prepareList();
		                  		   main();
		                  	   }else
		                  		   warning();
		                  }
		                  });
	                }

	              }).start();
				
		}else{//WARNING
			warning();
		}
	
		
		// Starts VerifyAppsService, then refreshAcitivity shows a sync dialog for about a second
		// and relaunches this screen.
		btn2StartService.setOnClickListener(new View.OnClickListener() {

	          	public void onClick (View v) {
	          	Intent intent = new Intent(getApplicationContext(), VerifyAppsService.class); 
				startService(intent);
	          	new refreshAcitivity().execute();	
	          	}   
         });
		
		// Logout deletes the three cached files, tells processor to log the user out and closes
		// the screen. deletionSucceeded stays true only if every deletion returned true; the log
		// suffix "ED" turns SUCCEED or FAIL into a past-tense word.
		logoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> localConfigurationFiles = new ArrayList<String>();
				localConfigurationFiles.add("comappopen.json");
				localConfigurationFiles.add("playstore.json");
				localConfigurationFiles.add("comuserdetail.json");
				boolean deletionSucceeded = true;
				for (String localConfigFileName : localConfigurationFiles) {
					boolean isDeleted = processor.deleteGlobalFile(localConfigFileName);
					Log.d("BUB-DUB-DEBUG",
							"File : " + localConfigFileName + " : Removed ( true/false ) : " + isDeleted);
					deletionSucceeded = deletionSucceeded && isDeleted;
				}
				Log.d("BUB-DUB-DEBUG", "Deletion of local configuration files : " + (deletionSucceeded? "SUCCEED":"FAIL") + "ED");
				process.logoutUser(Appslisting.this);
				Toast.makeText(getApplicationContext(), "Logged Out !", Toast.LENGTH_SHORT).show();
				finish();
			}
		});

		// The CleverTap instance is a static on processor, so it is initialised once per process
		// through a temporary processor. An exception during init or personalisation is logged,
		// and registration is skipped.
		if (processor.cleverTapAPIInstance == null){
			try {
				new processor().initCleverTapInstance();
				processor.cleverTapAPIInstance.enablePersonalization();
				Log.d("BUB-DUB-DEBUG", "Personalisation enabled successfully");
				registerUserOnCleverTap();
			} catch (Exception e) {
				Log.d("BUB-DUB-DEBUG", "Exception occured while enabling personalisation for clever tap. \nDetails : " + e);
				e.printStackTrace();
			}
		} else{
			processor.cleverTapAPIInstance.enablePersonalization();
			Log.d("BUB-DUB-DEBUG", "Personalisation enabled successfully");
			registerUserOnCleverTap();
		}

		// Built here so that onStart, which always follows onCreate, can connect it.
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}
		private void main(){
				// The adapter receives the parallel lists built by prepareList; main is only
				// called after prepareList.
				mAdapter = new GridviewAdapter(act, appName,listFlag,appStatus,rate,appSize,paymentSlabColor,getApplicationContext());
				 gridView = (GridView) findViewById(R.id.gridView1); 
				 gridView.setAdapter(mAdapter);

				 gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		               
					 @Override
		           public void onItemClick(AdapterView<?> parent, final View view,
		                   int position, long id) {
						// The tapped display name is the key into appconfigname, which gives the
						// package key used in comappopen.json.
						final String appname = mAdapter.getItem(position);
						// Link templates are reread from playstore.json on every tap.
						trigger = process.readjson("playstore.json","FIRST");
						// resp[0] equal to "1" is treated as the app being present: resp[1] is the
						// package opened below and matched against comappopen.json keys in
						// prepareList.
						final String [] resp = process.applisting(appconfigname.get(appname), getApplicationContext());
						if(resp[0].equalsIgnoreCase("1")){
							String contents = process.readfile("comappopen.json");
							
							// A length of one character or less is treated as an empty file, and
							// the status update is skipped.
							if(contents.length()>1){
								try {
									JSONObject obj_data = new JSONObject(contents);
								      JSONObject appsData = obj_data.getJSONObject("apps");
								      Iterator<String> iter = appsData.keys();
								        // The loop key is not used. Each pass reloads the tapped
								        // app's entry, sets openstatus to "2" unless it is already
								        // "1", and rewrites the whole file, so the write repeats
								        // once per stored app. A missing entry throws and is only
								        // logged.
								        while (iter.hasNext()) {
								            String s = iter.next();
								            try {
								                JSONObject obj1 = appsData.getJSONObject(appconfigname.get(appname));

								                if(!obj1.getString("openstatus").equals("1")){
									            		obj1.put("openstatus", "2");
									            	    appsData.put(appconfigname.get(appname),obj1);
									            	    obj_data.put("apps", appsData);
								                }
								                
								                process.insertlog(obj_data.toString(),"comappopen.json");
								            } catch (Exception e) {
							                	Log.d("SOME ERROR", String.valueOf(e));
								            }
								        }
								} catch (Exception e) {
								}
							}
							
							process.openAppManually(resp[1], getApplicationContext());
						}else{
							// The coupon entry has no store link: it deletes the cached com.clist
							// file and asks for an ISP id instead.
							if(appconfigname.get(appname).equalsIgnoreCase("com.coupons")){
								try{
									File root = Environment.getExternalStorageDirectory();
							        File outDir = new File(root.getAbsolutePath() + File.separator + "/com.mitaria.bubdub/");
							        File file = new File(outDir, "com.clist");
							        file.delete();
									popup();
								}catch(Exception e){}
							}else{
						try{
							//ClickID: random number of up to 8 digits
							long clickid=Math.round(Math.random() * 100000000);
							
							// Each {TOKEN} placeholder in the template is replaced in turn. An
							// exception part way through, such as a missing template, leaves the
							// later placeholders unreplaced.
							String url = trigger.get(appname);
							// Produces text of the form year-month-day_hour:minute:second in the
							// device's local time.
							DateFormat currentDateTime = new SimpleDateFormat( "yyyy-MM-dd_HH:mm:ss");
						    String installedAt=currentDateTime.format(new Date());
							
					        try{
							url = url.replace("{ISP}", name);
							url = url.replace("{CLICKID}", String.valueOf(clickid));
				        	url = url.replace("{APPID}", String.valueOf(appconfigname.get(appname)));
				        	url = url.replace("{APPNAME}", String.valueOf(appconfigname.get(appname)));
				        	url = url.replace("{DEVICEID}", String.valueOf(uuid));
				        	url = url.replace("{ANDROIDID}", String.valueOf(androidid));
				        	url = url.replace("{MACADDRESS}", String.valueOf(macAddress));
				        	url = url.replace("{INSTALLEDAT}", String.valueOf(installedAt));
				        	url = url.replace("{APPVERSIONCODE}", String.valueOf(versionCode));
				        	url = url.replace("{APPVERSIONNAME}", String.valueOf(versionName));
				        	url = url.replace("{MODEL}", String.valueOf(model));
				        	url = url.replace("{MANUFACTURER}", String.valueOf(manufacturer));
				        	url = url.replace("{OSNAME}","Android");
				        	url = url.replace("{OSVERSION}", String.valueOf(android.os.Build.VERSION.RELEASE));
					        }catch(Exception e){
					        	
					        }

							String contents= process.readfile("comappopen.json");
                            
							// Whichever branch runs, the tapped app's entry is replaced by a fresh
							// record with all statuses "0" and the new clickid, while other apps
							// keep their entries. With stored apps a and b and b tapped, both
							// passes write b's record and save the file.
							if(contents.length()>1){
								try {
									JSONObject obj_data = new JSONObject(contents);
								      JSONObject appsData = obj_data.getJSONObject("apps");
								      Iterator<String> iter = appsData.keys();
								        while (iter.hasNext()) {
								            String app_config = iter.next();
								            try {
								               JSONObject objAPP = new JSONObject();
								                if(app_config.equalsIgnoreCase(appconfigname.get(appname))){
								                		objAPP.put("openstatus","0");
								                		objAPP.put("installstatus","0");
								                		objAPP.put("uninstallstatus","0");
								                		objAPP.put("clickstatus","0");
								                		// clickid is stored as a number here but as a string
								                		// when the file is first created below, so readers
								                		// of the file must accept both.
								                		objAPP.put("clickid", clickid);
								                		objAPP.put("appname", app_config);
								                		appsData.put(app_config,objAPP);
								                		obj_data.put("apps", appsData);
								                }else{
									                JSONObject objn = new JSONObject();
									
									                	objn.put("appname", appconfigname.get(appname));
									                	objn.put("clickid", clickid);
									                	objn.put("openstatus", "0");
									                	objn.put("clickstatus", "0");
									                	objn.put("uninstallstatus", "0");
									                	objn.put("installstatus","0");
									                	appsData.put(appconfigname.get(appname),objn);
									                	obj_data.put("apps",appsData);
								                }
							                process.insertlog(obj_data.toString(),"comappopen.json");
							            } catch (Exception e) {
							                Log.d("SOME ERROR", String.valueOf(e));
							            }
								        }
								} catch (Exception e) {
								}
							}else{

								// With no usable status file, a new one is created in PLAYSTORE
								// mode holding only the tapped app.
								JSONObject main = new JSONObject();
								JSONObject sub = new JSONObject();
								JSONObject sub_ch = new JSONObject();
								try {
									main.put("mode", "PLAYSTORE");
									sub_ch.put("appname", appconfigname.get(appname));
									sub_ch.put("uninstallstatus", "0");
									sub_ch.put("openstatus", "0");
									sub_ch.put("clickstatus", "0");
									sub_ch.put("installstatus", "0");
									sub_ch.put("clickid", String.valueOf(clickid));
									sub.put(appconfigname.get(appname), sub_ch);
									main.put("apps", sub);
								} catch (Exception e) {
									Log.d("SOME ERROR", String.valueOf(e));
								}
								
								Log.d("OPENFILE", main.toString());
								process.insertlog(main.toString(),"comappopen.json");
							}
							
							// The browser is opened only after the click record has been saved, so
							// comappopen.json already names the clickid sent in the link.
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(browserIntent);
						}catch(Exception e){
							Log.d("ERROR", String.valueOf(e));
						}
							}
						}
		              
		           }
		        });
		}
		
		 /**
		  * Always returns 1000 so the caller's loop ends after one call; only msg carries the
		  * outcome. A cached playstore.json is reused without any network call.
		  */
		 private int downloadfile(){
			 try{
			    	String path = Environment.getExternalStorageDirectory() + File.separator + "/com.mitaria.bubdub/playstore.json";
   			    	File file = new File(path);
   			    	if(file.exists()){	//JSON IF IT EXISTS
   			    		msg = "1";
   			    	}else{	//IF NOT EXIST
			    		 // The parameters are a base address, the local file name to store, and
			    		 // the listing query carrying the user name as ispid.
			    		 String [] param = {"http://bubdub.in","playstore.json","updateAppsV3.php?appsource=bubdub&attempt=1&source=playstore&ispid="+name};
			    	
			    			// get() blocks this worker thread until the fetch completes. A result
			    			// of "ERROR" or any exception sets msg to "0".
			    			String res = new doinbackground().execute(param).get();
			    		if(res.equalsIgnoreCase("ERROR")){
			    			msg ="0";
			    		}else{
			    			msg = "1";
			    			
			    		}
					 }
			    }catch(Exception e){
			    	msg = "0";
			    }
		       return 1000;
		 }

		 
		 /**
		  * appName is taken from the FIRST field of the listing file; the other maps are read from
		  * the same file and looked up by each display name.
		  */
		 private void prepareList(){
			appName = new ArrayList<String>();
			listFlag = new ArrayList<Integer>();
			appName = process.readafile("playstore.json", "FIRST");
			rating = process.readjson("playstore.json","SIX");
			size = process.readjson("playstore.json", "SECOND");
			appconfigname = process.readjson("playstore.json","THIRD");
			paymentSlab = process.readjson("playstore.json", "paymentSlab");
			appStatus = new ArrayList<Integer>();
			rate = new ArrayList<Integer>();
			appSize = new ArrayList<String>();
			paymentSlabColor = new ArrayList<String>();
			
		  for(int i=0;i<appName.size();i++){
			  String [] resp = process.applisting(appconfigname.get(appName.get(i)), getApplicationContext());
			  try{
				  String rat = rating.get(appName.get(i));
				  String paymentSlabCol = paymentSlab.get(appName.get(i));
				  
 					try {
						// getIdentifier returns 0 when no drawable matches the rating name.
						rate.add(getResources().getIdentifier(rat,"drawable", getPackageName()));
						paymentSlabColor.add(paymentSlabCol);
					String rawsize = size.get(appName.get(i));
					
					// A size of "12" becomes "12.0 MB". Zero or negative sizes become "NA", as
					// does a missing or unparsable value, through the catch.
					float size = Float.parseFloat(rawsize);
					if(size <= 0){
						appSize.add("NA");
					}else{
						String StringSize = String.valueOf(size);
						appSize.add(StringSize + " MB");	
					}
 					} catch (Exception ex) {
 						appSize.add("NA");
 				}
			  }catch(Exception e){
			  }
			  // The status image is chosen as follows. An absent app gets install. A present app
			  // with no status file gets already. A present app whose stored entry has
			  // installstatus "1" gets open, and tracked when openstatus is also "1". Each branch
			  // adds one entry to both appStatus and listFlag.
			  if(resp[0].equalsIgnoreCase("1")){
				  
				  Boolean openbool = false;
				  Boolean installbool = false;
				
				  //LOGIC TO POPUP THE INSTALL OR OPEN BUTTON
					String newpath = Environment.getExternalStorageDirectory() + File.separator + "/com.mitaria.bubdub/comappopen.json";
			    	File newfile = new File(newpath);
			    	if(newfile.exists()){

						try{
							JSONObject openjson = new JSONObject(process.readopenfile());
						    JSONObject opendata = openjson.getJSONObject("apps");
						    Iterator<String> iter = opendata.keys();
						    while (iter.hasNext()) {
						        String packageName = iter.next();
								// Package keys are matched without regard to case against the
								// package returned by applisting.
								if(packageName.equalsIgnoreCase(resp[1])){
									
									try {
										  JSONObject obj = opendata.getJSONObject(packageName);
										  
										  String installstatus = obj.getString("installstatus");
										  String openstatus = obj.getString("openstatus");
										  
										  if(installstatus.equalsIgnoreCase("1")){
											  installbool = true;
										  }
										  
										  if( openstatus.equalsIgnoreCase("1") && installstatus.equalsIgnoreCase("1")){
												 openbool = true;
											 }
									  } catch (Exception e) {
										  Log.d("","");
									  }									
								}
						    }
						}catch(Exception e){
							Log.d("","");
						}
			    	if(openbool){
			    		appStatus.add(R.drawable.tracked);
			    		listFlag.add(R.drawable.ic_launcher);
			    	}else if(installbool){
			    		appStatus.add(R.drawable.open);
			    		listFlag.add(R.drawable.ic_launcher);
			    	}else if(!installbool && resp[0].equalsIgnoreCase("1")){
			    		appStatus.add(R.drawable.already);
			    		listFlag.add(R.drawable.ic_launcher);
			    	}else{
			    		appStatus.add(R.drawable.install);
			    		listFlag.add(R.drawable.ic_launcher);
			    	}

				}else if(!newfile.exists() && resp[0].equalsIgnoreCase("1")){
					appStatus.add(R.drawable.already);
					listFlag.add(R.drawable.ic_launcher);
			    }else{
		    		appStatus.add(R.drawable.install);
		    		listFlag.add(R.drawable.ic_launcher);
		    	}
		      
			  }else{
				  appStatus.add(R.drawable.install);
				  listFlag.add(R.drawable.ic_launcher);
				  
			  }
		  }
		 }
		
		@Override
		public void onBackPressed() {
			new AlertDialog.Builder(this)
		        .setIcon(android.R.drawable.ic_dialog_alert)
		        .setTitle("Exit")
		        .setMessage("Are you sure?")
		        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		        	// Removing the cached listing forces the next launch to fetch it again.
		        	File fdelete = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "/com.mitaria.bubdub/", "playstore.json");
		        	fdelete.delete();
		        	Appslisting.this.finish();
		     }

		    })
		    .setNegativeButton("No", null)
		    .show();
		}
		
		/**
		 * Returns the strings "true" or "false"; onCreate compares them with equalsIgnoreCase.
		 */
		private String isNetworkAvailable() {
			ConnectivityManager connectivityManager
			  = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			String avail;
			if(activeNetworkInfo != null && activeNetworkInfo.isConnected()){
				avail = "true";
			}else
				avail = "false";
			return avail;
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void verwarning(final String resp) {
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.versioncheck);
			dialog.setTitle("Alert!");
			// A VALUE of "W" lets the user dismiss the upgrade prompt. Any other value keeps the
			// dialog up until the upgrade button is pressed.
			if(resp.equalsIgnoreCase("W")){
				dialog.setCancelable(true);
			}else{
				dialog.setCancelable(false);
			}
			
			TextView text = (TextView) dialog.findViewById(R.id.text1);
			text.setTextColor(getResources().getColor(R.color.blue));
			text.setText("An old version of app found, Kindly update your App.");
			text.setTextSize(20);
			int gravity = Gravity.BOTTOM | Gravity.CENTER;
			text.setGravity(gravity);
			final Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
			dialogButton.setText("Upgrade App");
			dialogButton.setBackground(getResources().getDrawable(R.drawable.button_lay));
			dialogButton.setTextColor(getResources().getColor(R.color.white));
			dialogButton.setCursorVisible(true);
			dialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					dialog.dismiss();
					// The market scheme opens the store app. If no activity handles it, the catch
					// opens the store's web page instead.
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
					startActivity(intent);
				} catch (ActivityNotFoundException anfe) {
					dialog.dismiss();
					Intent intent =new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id="+ getApplicationContext().getPackageName()));
					startActivity(intent);	
				}
			}
			});
			dialog.show();
		}
		
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void warning() {
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.versioncheck);
			dialog.setCancelable(false);
			dialog.setTitle("WARNING!");
			TextView text = (TextView) dialog.findViewById(R.id.text1);
			text.setTextColor(getResources().getColor(R.color.blue));
			text.setText("No Internet connectivity found!");
			text.setTextSize(20);
			int gravity = Gravity.BOTTOM | Gravity.CENTER;
			text.setGravity(gravity);
			final Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
			dialogButton.setBackground(getResources().getDrawable(R.drawable.button_lay));
			dialogButton.setTextColor(getResources().getColor(R.color.white));
			dialogButton.setCursorVisible(true);
			dialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Appslisting.this.finish();
					dialog.dismiss();
				}catch(Exception e){
					Appslisting.this.finish();
					dialog.dismiss();
				}
				dialog.dismiss();
			}
			});
			dialog.show();
		}
		
		@Override
		protected void onRestart() {
		
		 super.onRestart();
		 
		 // Returning to this screen, for example from the browser or an opened app, starts a fresh
		 // instance and finishes this one, so statuses are recomputed from the files.
		 Intent intent = new Intent(this, Appslisting.class);
		 startActivity(intent);
		 finish();
		 
		}
		
		@Override
	    public void onStart() {
	        super.onStart();

	        // App Indexing API
	        client.connect();
	        Action viewAction = Action.newAction(
	                Action.TYPE_VIEW,
	                "Appslisting Page",
	                Uri.parse("http://host/path"),
	                Uri.parse("android-app://com.mitaria.bubdub/http/host/path")
	        );
	        AppIndex.AppIndexApi.start(client, viewAction);
	    }

	    @Override
	    public void onStop() {
	        super.onStop();

	        // App Indexing API
	        Action viewAction = Action.newAction(
	                Action.TYPE_VIEW,
	                "Appslisting Page",
	                Uri.parse("http://host/path"),
	                Uri.parse("android-app://com.mitaria.bubdub/http/host/path")
	        );
	        AppIndex.AppIndexApi.end(client, viewAction);
	        client.disconnect();
	    }
		
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void popup(){
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.ispid_popup);
		dialog.setCancelable(true);
		Context context = dialog.getContext();
		context.getResources().getIdentifier("android:id/titleDivider", null, null);

		TextView text = (TextView) dialog.findViewById(R.id.text1);
		text.setTextColor(getResources().getColor(R.color.blue));
		text.setText("Enter ISP ID");
		text.setTextSize(20);
		int gravity = Gravity.BOTTOM | Gravity.CENTER;
		text.setGravity(gravity);
		final Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButton.setBackground(getResources().getDrawable(R.drawable.button_lay));
		dialogButton.setTextColor(getResources().getColor(R.color.white));
		dialogButton.setCursorVisible(true);
		dialogButton.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
			   EditText isp = (EditText) dialog.findViewById(R.id.ispid);
				final String ispid=isp.getText().toString();
				ispname = ispid;
				int length = ispname.length();
				// Only ids of exactly six characters are sent. Shorter or longer input shows a
				// toast and leaves the dialog open.
				if(length != 6){
					Toast.makeText(getBaseContext(),"ISP id length is not correct",Toast.LENGTH_LONG).show();
					return;
				}
				
				String url="IspAuth.php";
				String data="userid="+ispid;
				String []param = {url,data};
				// the server's answer is awaited off the UI thread
				new logging() {
				@Override
				protected void onPostExecute(String response) {
				// An "OK" reply opens coupon_list with the ISP id and closes this screen; any
				// other reply rewrites the dialog text as an error.
				if(response.equalsIgnoreCase("OK")){
					//call coupon code page
					
					try{
		        		//coupons
		        		Intent intn = new Intent(getApplication(), coupon_list.class);
		        		intn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        		intn.putExtra("ispname", ispname);
						Log.d("BUB-DUB-DEBUG", "Coupon list viewed event tracked : ISP_ID : " + ispid);
						startActivity(intn);	
						Appslisting.this.finish();
		        	} catch (Exception e) {
						Log.d("SOME ERROR", String.valueOf(e));
		        	}
				}else{
					TextView error = (TextView) dialog.findViewById(R.id.text1);
					error.setTextColor(getResources().getColor(R.color.blue));
					error.setText("Invalid ISP ID Please contact to near by Bubdub retailer");
					error.setTextSize(15);
					int gra = Gravity.BOTTOM | Gravity.CENTER;
					error.setGravity(gra);
				}
				}
				}.execute(param);
			}catch(Exception e){
				// Any exception while reading input or starting the check closes the screen.
				Appslisting.this.finish();
			}
		}
		});
		dialog.show();
	}

	/**
	 * The device id is pushed as the IMEI profile property only when the profile has none, so
	 * repeated launches register it once.
	 */
	private void registerUserOnCleverTap() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceIMEI = telephonyManager.getDeviceId();
		Log.d("BUB-DUB-DEBUG", "IMEI for device : " + deviceIMEI);
		if (processor.cleverTapAPIInstance.profile.getProperty("IMEI") == null) {
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			deviceIMEI = telephonyManager.getDeviceId();

			HashMap<String, Object> userDetails = new HashMap<>();
			userDetails.put("IMEI", deviceIMEI);

			processor.cleverTapAPIInstance.profile.push(userDetails);
			Log.d("BUB-DUB-DEBUG", "Device IMEI registered on clever tap");
		}else {
			Log.d("BUB-DUB-DEBUG", "Device has already been registered with clever tap");
		}
	}

		/**
		 * Callers only pass names longer than 50 characters, so taking the first four characters
		 * cannot run past the end.
		 */
		private String truncateName(String name){
			Log.d("BUB-DUB-DEBUG","Truncate name called :");
			String s = name.substring(0, 4);
			Log.d("BUB-DUB-DEBUG", "Name truncated to : " + s + "...");
			return s + "...";
		}

	/**
	 * Shows a non-cancellable sync dialog, waits one second off the UI thread, then relaunches
	 * this screen and finishes the current instance.
	 */
	class refreshAcitivity extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(Appslisting.this);
			progressDialog.setTitle("Syncing");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Processing...");
			progressDialog.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		 
		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			Intent intent = new Intent(getApplicationContext(), Appslisting.class);   
			startActivity(intent);
			Appslisting.this.finish();
		}
	}
}
