/*
 * Wires the download button on the share screen. A click brings MyActivity to the front, then
 * after a delay broadcasts the share activity's url, title, thumbnail_url and type. The activity
 * is finished right away, before that broadcast runs. The delay is 500 ms when the stored "start"
 * value is "1" and 1500 ms otherwise.
 */
package com.ixrabex.downloader.share;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.ixrabex.downloader.R;
import com.ixrabex.downloader.lib.fileLib;
import com.ixrabex.downloader.lib.storages;
import com.ixrabex.downloader.lib.urlClasses.mainUrlClass;
import com.ixrabex.downloader.main.MyActivity;

public class SendItNow_bn {
    OnShareActivity con;

    public SendItNow_bn(OnShareActivity c, final mainUrlClass res) {
        con = c;

        con.findViewById(R.id.share_load_now).setVisibility(View.VISIBLE);

        con.findViewById(R.id.share_load_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "start" value read through fileLib only chooses the delay length below.
                String started = new fileLib(con).read("start");
                Log.d("started", "" + started);
                Intent intent = new Intent(con, MyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                con.startActivity(intent);
                // The Handler is created on the UI thread, so the runnable runs there after
                // finish(); it still reads the fields of con at that moment.
                final Handler h = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        sendBroadcast();
                    }
                };
                if ("1".equals(started)) h.postDelayed(r, 500);
                else h.postDelayed(r, 1500);

                // Saves the chosen storage before the activity closes.
                storages.saveCurrentStorage(con, con.storageURL);

                con.finish();
            }
        });
    }

    void sendBroadcast() {
        Intent i = new Intent("com.clipflick.free.share.ev");
        i.putExtra("url", con.url);
        // title must be non-null when this runs; setValues sets it from res.title, and trimming
        // happens only here.
        i.putExtra("title", con.title.trim());
        i.putExtra("thumbnail_url", con.thumbnail_url);
        i.putExtra("type", con.type);
        con.sendBroadcast(i);
    }

}
