/*
 * Runs RedTubeParser off the main thread behind a modal progress dialog, then hands the result to
 * PostRequest on the UI thread. The work starts on construction, so callers create an anonymous
 * subclass that overrides PostRequest. A null result shows an error dialog instead, and its OK
 * button finishes the activity.
 */
package com.ixrabex.downloader.share.parsers.rt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.ixrabex.downloader.lib.urlClasses.mainUrlClass;

/**
 * Starts the lookup as soon as it is constructed. Override PostRequest to receive the result.
 */
public class getURLRequestRT {
	Activity con;

	public getURLRequestRT(final Activity con,
			String urlIN) {
		
		super();
		this.con = con;
		
		new task().execute(urlIN);
	}

	
	private class task extends AsyncTask<String, Void, mainUrlClass> {
		 public ProgressDialog waitDialog=null;
		@Override
        protected void onPreExecute() {
			waitDialog = ProgressDialog.show(con, "", "Getting info from server...", true);
			};

		@Override
		protected mainUrlClass doInBackground(String... params) {
			// Runs on a worker thread, so the parser's network fetch stays off the UI thread.
			return new RedTubeParser().getLoadUrl(params[0],con);
		}

		@Override
		protected void onPostExecute(mainUrlClass res) {	
			// Closing the dialog before either branch keeps it from staying over the result or the
			// error message.
			waitDialog.dismiss();
			if(res == null)
			{
				showMessage("Site Connection Error", con);
			}
			else
				PostRequest(res);
				}
		

	}
	
	
	public void PostRequest(mainUrlClass res) {};
	
	
	public static void showMessage(String message,final Activity con)
	{
		AlertDialog ad = new AlertDialog.Builder(con).create();  
		ad.setCancelable(false); // This blocks the 'BACK' button  
		ad.setMessage(message);  
		ad.setButton("OK", new DialogInterface.OnClickListener() {  
		    @Override  
		    public void onClick(DialogInterface dialog, int which) {  
		        dialog.dismiss();                      
		        con.finish();
		        
		    }  
		});  
		// Skips the dialog when the activity is already closing, since its window can no longer
		// host one.
		if (!con.isFinishing()) ad.show();  
	}
	
}
