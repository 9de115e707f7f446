// Stand-in for the LMA ad SDK, which is not to be had here: it shows no ads,
// and its exit question is a plain AlertDialog that hands the click to the game.
package com.elm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class LMA {

	public static void setAppkey(Activity activity, String appkey){
	}

	public static void initSDK(Activity activity){
	}

	public static void showAD1(Activity activity, int type){
	}

	public static void initAD2(Activity activity){
	}

	public static void showAD2(Activity activity, DialogInterface.OnClickListener listener){
		new AlertDialog.Builder(activity)
			.setMessage("Exit?")
			.setPositiveButton(android.R.string.ok, listener)
			.setNegativeButton(android.R.string.cancel, listener)
			.show();
	}
}
