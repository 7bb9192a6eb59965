/*
 * Reports whether the WiFiConnector service appears among the device's running services.
 */
package com.lanrivo.barcodenow.util;

import android.app.ActivityManager;
import android.content.Context;

import com.lanrivo.barcodenow.service.WiFiConnector;

public class Util {
	
	public static boolean isWiFiServiceRunning(Context context){
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		boolean status = false;
		// Only the first 100 running services are checked.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(100)) {
		    if (WiFiConnector.class.getName().equalsIgnoreCase(service.service.getClassName())) {
		    	status = true;
		    	break;
		    }
		}
		
		return status;
	}
}
