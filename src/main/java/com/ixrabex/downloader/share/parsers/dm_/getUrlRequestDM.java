/*
 * Runs UrlParserDM for one page address on a background thread while a progress dialog covers the
 * given Activity, then passes a non-null result to PostRequest or shows an error alert.
 */
package com.ixrabex.downloader.share.parsers.dm_;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.ixrabex.downloader.lib.urlClasses.mainUrlClass;

/**
 * The fetch starts as soon as this object is constructed. PostRequest is empty here, so a result
 * has an effect only when it is overridden.
 */
public class getUrlRequestDM {
	/**
	 * Shared by the dialogs, the parser's file writes and the finish call after an error.
	 */
	Activity con;
	public getUrlRequestDM(Activity c, String urlIN) {
		con = c;
		new task().execute(urlIN);
	}
	public void PostRequest(mainUrlClass res) {		
	}

	private class task extends AsyncTask<String, Void, mainUrlClass> {
		public  ProgressDialog waitDialog = null;

		@Override
		protected void onPreExecute() {
			waitDialog = ProgressDialog.show(con, "", "Getting info from server...", true);
		}

		@Override
		protected mainUrlClass doInBackground(String... params) {	
			return new UrlParserDM().getLoadUrl(params[0], con);
		}

		protected void onPostExecute(mainUrlClass res) {			
			waitDialog.dismiss();
			// A null result, whether from a failed fetch or a failed parse, shows the same
			// connection error message.
			if(res == null ) {
				showMessage("Site Connection Error", con);
			} else {
				PostRequest(res);
			}
		}

	}
	
	/**
	 * The alert cannot be cancelled, so OK is the way out, and OK also finishes the Activity;
	 * nothing is shown if the Activity is already finishing.
	 */
	public static void showMessage(String message, final Activity con) {
		AlertDialog ad = new AlertDialog.Builder(con).create();
		ad.setCancelable(false);
		ad.setMessage(message);

		ad.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				con.finish();
			}
		});
		if (!con.isFinishing()) ad.show();
	}

}
