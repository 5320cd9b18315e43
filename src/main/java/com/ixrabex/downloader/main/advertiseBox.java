/*
 * Shows a rating prompt driven by a counter kept in the private file alertStart. A value of -1
 * turns the prompt off for good, values above 1 show it and reset the counter to 2, and smaller
 * values are only incremented. Its three buttons open the store page, postpone, or open a mail
 * chooser, and each clears the activity's isDialogShowed flag.
 */
package com.ixrabex.downloader.main;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ixrabex.downloader.R;
import com.ixrabex.downloader.lib.urlClasses.myfile;
import com.ixrabex.downloader.settings;

public class advertiseBox {
	MyActivity con;
	
	
	public advertiseBox(MyActivity mainActivity_) {
		con = mainActivity_;

		final myfile mf = new myfile(con);
		String str = mf.read("alertStart");

		// A missing or empty file counts as 2, so the very first call shows the dialog.
		if(str == null || str.equals("")){
			mf.write("alertStart","2");
			str = "2";
		}	
		
		if(str.equals("-1"))return;
		
		// Skips while the activity flags a prompt as open, avoiding a second stacked dialog.
		if(con.isDialogShowed)return;
    
		final Dialog dialog = new Dialog(con,R.style.FullHeightDialog);

		dialog.setContentView(R.layout.dialog);
		dialog.setCancelable(false);
        
        Button loveButton = (Button) dialog.findViewById(R.id.dialogLove);  
        loveButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			con.isDialogShowed = false;
    			dialog.dismiss();
    			mf.write("alertStart","-1");


				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(settings.marketURL));
				con.startActivity(intent);
    		}
    	});
        
        Button laterButton = (Button) dialog.findViewById(R.id.dialogLate);  
        laterButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			con.isDialogShowed = false;
    			dialog.dismiss();
    			mf.write("alertStart","2");
    		}
    	});
        
        Button hateButton = (Button) dialog.findViewById(R.id.dialogHate);  
        hateButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			con.isDialogShowed = false;

				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL, new String[]{"review@apphome.example"});
				i.putExtra(Intent.EXTRA_SUBJECT, "Clipflick Video Downloader Review");
				i.putExtra(Intent.EXTRA_TEXT, "");
				try {
					con.startActivity(Intent.createChooser(i, "Send mail..."));
				}
				catch (ActivityNotFoundException ex) {
					Toast.makeText(con, con.getResources().getString(R.string.help_no_mail_soft), Toast.LENGTH_SHORT).show();
				}
    			mf.write("alertStart","-1");
    			dialog.dismiss();
    		}
    	});
        
		// For example, a stored 0 becomes 1 and then 2 on later calls, and only the call that
		// reads 2 shows the dialog. parseInt throws on any non-numeric stored value.
		if(Integer.parseInt(str) > 1){
			con.isDialogShowed = true;
			dialog.show();
			mf.write("alertStart","2");
		}else{
			mf.write("alertStart",""+(Integer.parseInt(str)+1));
		}
		
	}
}
