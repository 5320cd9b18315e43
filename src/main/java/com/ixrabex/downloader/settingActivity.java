package com.ixrabex.downloader;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixrabex.downloader.removeAd.removeAdActitvity;
import com.ixrabex.downloader.removeAd.tapJoyHelper;

/**
 * Settings screen: each check box stores its default-preferences key with the default its reader
 * uses (autoplay and share_soc in loadTask, notification in LoadNotification_).
 */
public class settingActivity extends Activity {
	SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		bind(R.id.setting_autoplay, "autoplay", false);
		bind(R.id.setting_share_soc, "share_soc", true);
		bind(R.id.setting_notification, "notification", true);

		findViewById(R.id.setting_remove_ad).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(settingActivity.this, removeAdActitvity.class));
			}
		});
		findViewById(R.id.bak_bn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume, so the entry goes once the ads have been removed.
		findViewById(R.id.setting_remove_ad).setVisibility(tapJoyHelper.isAd(this) ? View.VISIBLE : View.GONE);
	}

	private void bind(int id, final String key, boolean def) {
		CheckBox box = (CheckBox) findViewById(id);
		box.setChecked(sp.getBoolean(key, def));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sp.edit().putBoolean(key, isChecked).commit();
			}
		});
	}
}
