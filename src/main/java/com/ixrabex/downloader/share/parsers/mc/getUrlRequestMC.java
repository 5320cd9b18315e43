/*
 * Starts UrlParserMC on an AsyncTask as soon as it is constructed: a progress dialog covers the
 * Activity while the page is parsed off the UI thread, and on return the dialog is dismissed and a
 * non-null result goes to PostRequest while null shows an error alert.
 */
package com.ixrabex.downloader.share.parsers.mc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.ixrabex.downloader.lib.urlClasses.mainUrlClass;

/**
 * The fetch starts as soon as this object is constructed. PostRequest is empty here, so a
 * successful result only matters when a subclass overrides it.
 */
public class getUrlRequestMC {
    /**
     * The Activity used for the progress dialog, the error alert and the parser call.
     */
    Activity con;
    public getUrlRequestMC(Activity c, String urlIN) {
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
            return new UrlParserMC().getLoadUrl(params[0], con);
        }

        protected void onPostExecute(mainUrlClass res) {			
            // Dismissing first means the progress dialog is gone before either the error alert or
            // PostRequest runs.
            waitDialog.dismiss();
            if(res == null ) {
                showMessage("Site Connection Error", con);
            } else {
                PostRequest(res);
            }
        }

    }

    /**
     * The non-cancelable alert's OK button also finishes the Activity; nothing is shown if it is
     * already finishing.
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
