/*
 * Shows the remove-ads screen. onCreate builds a tapJoyHelper, which connects to Tapjoy and fills
 * the balance labels, then prints the price into the description and wires the offers and back
 * buttons. onResume asks the helper for a fresh balance once it is connected. Both the back button
 * and the back key open MyActivity and finish this screen.
 */
package com.ixrabex.downloader.removeAd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixrabex.downloader.R;
import com.ixrabex.downloader.main.MyActivity;

public class removeAdActitvity extends Activity {
	tapJoyHelper TJ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remove_ad);

		// The helper has to be created after setContentView, because its constructor looks up
		// views in this layout.
		TJ = new tapJoyHelper(this);
		// set price
		TextView t = (TextView) findViewById(R.id.remove_all_ad_text);
		t.setText(String.format(getResources().getString(
				R.string.to_remove_ad), tapJoyHelper.CLOSE_PRICE));
		setButtons();
	}

	private void setButtons() {
		findViewById(R.id.get_points_bn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// show add
						TJ.showOffers();
					}
				});
		findViewById(R.id.bak_bn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// back
						startActivity(new Intent(getBaseContext(),
								MyActivity.class));
						finish();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		//double check, perheps this aktivity get via back buton
		if (TJ != null && TJ.inited)
			TJ.updateBalance();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		// Back opens MyActivity and finishes this screen, the same as the back button, and
		// returning true marks the key as handled.
		case KeyEvent.KEYCODE_BACK:
			startActivity(new Intent(getBaseContext(), MyActivity.class));
			finish();
			flag = true;
			break;

		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

}
