package com.ixrabex.downloader.removeAd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Counts constructions in the default preferences under "closADNum" and shows the remove-ads
 * prompt on every second one.
 */
public class closeAdDialog {
	Activity con;
	public closeAdDialog(Activity con) {
		this.con=con;
		
		//check how match time show dialog
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);

		int num=sp.getInt("closADNum", 0);
		Log.d("num_", ""+num);
		SharedPreferences.Editor spe = sp.edit();
		// Stored 0 becomes 1 with no dialog. Stored 1 resets to 0 and shows the dialog. A missing
		// key reads as 0.
		if(num<1){
			num++;
			spe.putInt("closADNum", num);
			spe.commit();
		}else{
			//start dialog
			spe.putInt("closADNum", 0);
			// The counter is reset and committed before the dialog opens, so the next construction
			// starts a new cycle.
			spe.commit();
			startDialog();
		}
	}
	void startDialog(){
	 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(con);
	 
		alertDialogBuilder.setTitle("Remove all Ads");
		alertDialogBuilder
			.setMessage("Wanna remove all annoying ads? \n(it's 100% Free)")
			.setCancelable(true)
			.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int id) {
					// if this button is clicked, open the remove-ads screen
					con.startActivity(new Intent(con, removeAdActitvity.class));				
				}
			  })
			.setNegativeButton("No",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// if this button is clicked, just close
					// the dialog box and do nothing
					dialog.cancel();
				}
			});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}
}
