/*
 * Runs a parser on a background AsyncTask that is started from the constructor, passing it a fixed
 * info URL prefix followed by the given id. A progress dialog covers the wait and is dismissed
 * before the result is handled. showMessage is static and is also used by callers for their own
 * errors; its dialog cannot be cancelled, and its OK button finishes the activity.
 */
package com.ixrabex.downloader.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.ixrabex.downloader.R;
import com.ixrabex.downloader.lib.urlClasses.mainUrlClass;
import com.ixrabex.downloader.share.parsers.yt.YoutubeUrlParser3;

/**
 * Starts the info request as soon as it is constructed. Subclasses override PostRequest to receive
 * a non-null result on the UI thread.
 */
public class getUrlRequest {
    Activity con;
    /**
     * The id is appended directly; for example, id "abc" gives this prefix followed by "abc".
     */
    String infoUrl = "http://m.youtube.com/watch?nomobile=0&v=";

    public getUrlRequest(Activity c, String id_V) {
        con = c;
        // Starting the task from the constructor means creating the object is enough, and it must
        // be done on the UI thread so that onPreExecute can show the dialog.
        new task().execute(infoUrl + id_V);
    }

    private class task extends AsyncTask<String, Void, mainUrlClass> {
        public ProgressDialog waitDialog = null;

        @Override
        protected void onPreExecute() {
            waitDialog = ProgressDialog.show(con, "", con.getResources().getString(R.string.getting_info), true);
        }

        @Override
        protected mainUrlClass doInBackground(String... args) {
            // Runs off the UI thread; the activity is passed to the parser, which may return null.
            return new YoutubeUrlParser3().getLoadUrl(args[0], con);
        }

        @Override
        protected void onPostExecute(mainUrlClass result) {
            if (waitDialog.isShowing()) waitDialog.dismiss();
            // A null result shows the message dialog, and its OK button finishes the activity;
            // PostRequest is not called.
            if (result == null)
                showMessage(con.getResources().getString(R.string.video_not_aviable), con);
            else PostRequest(result);
        }
    }

    public void PostRequest(mainUrlClass res) {
    }

    public static void showMessage(String message, final Activity con) {
        AlertDialog ad = new AlertDialog.Builder(con).create();
        ad.setCancelable(false);
        ad.setMessage(message);
        ad.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                con.finish();
            }
        });
        // The dialog is not shown if the activity is already finishing, so in that case no button
        // ever calls finish().
        if (!con.isFinishing()) ad.show();
    }
}
