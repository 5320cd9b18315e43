package com.ixrabex.downloader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * Help screen with a button that writes to support through the phone's mail app.
 */
public class helpActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		findViewById(R.id.bak_bn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.mail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_mail)));
				if (intent.resolveActivity(getPackageManager()) != null) startActivity(intent);
				else Toast.makeText(helpActivity.this, R.string.help_no_mail_soft, Toast.LENGTH_LONG).show();
			}
		});
	}
}
