package com.ixrabex.downloader.main.video_tab;

import android.os.AsyncTask;
import android.os.Handler;

import com.ixrabex.downloader.lib.saveFile;
import com.ixrabex.downloader.lib.storages;
import com.ixrabex.downloader.main.MyActivity;

import java.io.File;

/**
 * Ensures the parent folder of filePath (relative to the chosen storage, as saveFile reads it)
 * exists, then after 1000 ms downloads url into filePath through saveFile on a background task.
 */
public class loadImagTask
{
    MyActivity con;
    public loadImagTask( MyActivity c,final String url,final String filePath)
    {
        con = c;
        File fold = new File(storages.getStorageURI(con), filePath).getParentFile();
        if(!fold.exists())
        {
            // mkdirs also creates any missing parent folders.
            fold.mkdirs();
        }
        // new Handler() binds to the calling thread's Looper, so this constructor must run on a
        // Looper thread.
        Handler handler = new Handler();
        Runnable runnable = new Runnable()
        {
            public void run() {
                new task().execute(url,filePath);
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    private class task extends AsyncTask<String,Integer,Void>
    {
        @Override
        protected void onPreExecute()
        {

        }
        @Override
        protected Void doInBackground(String... params)
        {
            saveFile sf = new saveFile(con);
            sf.start(params[0],params[1]);
            return null;
        }
    }
}
