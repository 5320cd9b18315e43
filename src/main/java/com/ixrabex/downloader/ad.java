package com.ixrabex.downloader;

import android.content.Intent;
import android.net.Uri;

import com.ixrabex.downloader.main.MyActivity;
import com.ixrabex.downloader.removeAd.closeAdDialog;
import com.ixrabex.downloader.removeAd.tapJoyHelper;

import java.io.File;

/**
 * Opens a downloaded video in the phone's player. While ads are on, each play also passes
 * through closeAdDialog, which offers to remove ads every second time.
 */
public class ad {
	MyActivity con;

	public ad(MyActivity c) {
		con = c;
	}

	public void show(String videoPath) {
		if (tapJoyHelper.isAd(con)) new closeAdDialog(con);
		con.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(videoPath)), "video/*"));
	}

	// Lifecycle hooks of the ad network, which is not rebuilt: nothing to do here.
	public void OnStart() {}
	public void onStop() {}
	public void OnPause() {}
	public void onResume() {}
	public void onDestroy() {}
}
