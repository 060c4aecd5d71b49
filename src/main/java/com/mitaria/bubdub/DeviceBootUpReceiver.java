package com.mitaria.bubdub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DeviceBootUpReceiver 
extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public void verifyAppsAfterEvery(long hours, Context context) {
	}

}
