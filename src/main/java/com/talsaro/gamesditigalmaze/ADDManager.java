/*
 * Wraps the LMA calls in one shared instance. The instance is bound to the activity passed last.
 * It sets the key and starts the library, shows the first display type, and on exit shows a second
 * one whose positive button finishes the activity.
 */
package com.talsaro.gamesditigalmaze;

import android.app.Activity;
import android.content.DialogInterface;

import com.elm.LMA;

public class ADDManager {

	private static String Qian_Id = "YOUR_APP_KEY";

	
	
	private static ADDManager aDDManager;
	
	
	private static Activity activity;
	
	
	
	public static ADDManager getaDDManager(Activity mactivity){
		if(aDDManager==null){
			aDDManager= new ADDManager();
		}
		// Reassigned on every call, so later calls act on the newest activity.
		activity=mactivity;
		return aDDManager;
	}
	
	private ADDManager(){
	
	}
	
	public void qian_init(){
		LMA.setAppkey(activity, Qian_Id);
		LMA.initSDK(activity);
	}
	
	public void qian_chanPian(){
		LMA.showAD1(activity,2);
	}

	public void qian_exitChanPian(){
		LMA.initAD2(activity);
		LMA.showAD2(activity,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							activity.finish();
							break;
						default:
							break;
						}
					}
				});	
	}
}
