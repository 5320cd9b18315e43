/*
 * Shows a three-step guide overlay once per default-preferences store. The constructor reads the
 * "manual_fast" flag, and if it is set, clears it and commits before inflating the overlay into
 * the activity's mainRelative layout. Each of the first two frame buttons hides its frame and
 * shows the next one. The third button detaches the overlay from its parent.
 */
package com.ixrabex.downloader.main.manual;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrabex.downloader.R;

public class manual_main_dialog {


	private Activity con;
	/**
	 * Stays null unless the guide is shown, and setOnFrameClick is only called in that case, after
	 * inflation.
	 */
	private View main_dialog;


	public manual_main_dialog(Activity con_in) {

		con = con_in;

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(con);

		// A missing key reads as true, so the guide appears on first run and never again once the
		// flag below is committed.
		boolean showManual = sharedPrefs.getBoolean("manual_fast", true);
		
		if(showManual){
			
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putBoolean("manual_fast", false);
			editor.commit();			

			main_dialog = con.getLayoutInflater().inflate(R.layout.manual_dilog, null);
			// MATCH_PARENT in both directions makes the overlay cover the whole relative layout it
			// is added to.
			main_dialog.setLayoutParams(
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			((RelativeLayout)con.findViewById(R.id.mainRelative)).addView(main_dialog);

			setOnFrameClick();
		}
	}

	private void setOnFrameClick() {
		// consume clicks so they don't reach the views underneath the overlay
		main_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		main_dialog.findViewById(R.id.frame1_bn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				main_dialog.findViewById(R.id.frame1).setVisibility(View.GONE);
				main_dialog.findViewById(R.id.frame2).setVisibility(View.VISIBLE);

			}
		});
		
		main_dialog.findViewById(R.id.frame2_bn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				main_dialog.findViewById(R.id.frame2).setVisibility(View.GONE);
				main_dialog.findViewById(R.id.frame3).setVisibility(View.VISIBLE);

			}
		});
		
		// The last step only removes the overlay from the view tree, and main_dialog still
		// references the detached view afterwards.
		main_dialog.findViewById(R.id.frame3_bn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ViewGroup)(main_dialog).getParent()).removeView(main_dialog);
			}
		});
	
	}
	
	

}
