/*
 * Runs the long-press menu for one downloaded video. The constructor shows the activity's shared
 * main_item_menu panel and rebinds its share, delete and background click handlers to this item's
 * path and title. Every handler hides the panel after it acts. Delete first asks for confirmation.
 * On yes, it removes the row view, deletes the video file, refreshes the gallery through loadTask,
 * then empties and removes the item's info folder.
 */
package com.ixrabex.downloader.main.video_tab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ixrabex.downloader.R;
import com.ixrabex.downloader.main.MyActivity;
import com.ixrabex.downloader.main.shareDialog;
import com.ixrabex.downloader.settings;

import java.io.File;

public class EditItemMenu {

    /**
     * Row view in the video list, and the one removed when a delete is confirmed.
     */
    View view;
    MyActivity con;
    /**
     * Absolute path of the video file itself, as VideoList passes the item's file path here.
     */
    String folder;

    public EditItemMenu(MyActivity c, View v, String folder1, String title) {
        con = c;
        view = v;
        folder = folder1;
        Log.d("folder_", folder);
        con.findViewById(R.id.main_item_menu).setVisibility(View.VISIBLE);
        // Clicking the panel's own background just hides it without doing anything else.
        con.findViewById(R.id.main_item_menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                con.findViewById(R.id.main_item_menu).setVisibility(View.GONE);
            }
        });

        // Listeners are replaced on each construction, so the panel always acts on the most
        // recently long-pressed item.
        con.findViewById(R.id.main_share_fb_item).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new shareDialog(con, title);
                con.findViewById(R.id.main_item_menu).setVisibility(View.GONE);
            }
        });

        con.findViewById(R.id.main_del_item).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // DeleteDialog only builds and shows the dialog, so the menu hides at once while
                // the confirmation stays open.
                DeleteDialog();
                con.findViewById(R.id.main_item_menu).setVisibility(View.GONE);
            }
        });

    }

    private void DeleteDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(con);

        alertDialogBuilder.setTitle(con.getResources().getString(R.string.dd_title_));

        // set dialog message
        alertDialogBuilder.
                setMessage(con.getResources().getString(R.string.dd_d_u_want_del)).
                setCancelable(true)
                .setPositiveButton(con.getResources().getString(R.string.dd_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Skips the removal when there is no row view or the row is already
                        // detached.
                        if(view != null)
                            if(view.getParent()!=null)
                                ((ViewGroup)view.getParent()).removeView(view);

                        File mainDir=new File (folder);
                        Log.d("mainDir_",mainDir.getAbsolutePath());
                        if(mainDir.exists())
                            mainDir.delete();

                        // The gallery is refreshed after the video file is deleted but before its
                        // info folder is cleaned up.
                        loadTask.updateGallery(con);

                        // The info folder is a sibling settings.infoFolder next to the video,
                        // named after the file with ".3gp_" or ".3gp" removed. For example,
                        // ".../item_5.3gp_" maps to ".../<infoFolder>/item_5".
                        File infoFolder=new File (mainDir.getParent()+"/"+settings.infoFolder+"/"+ mainDir.getName().replace(".3gp_","").replace(".3gp",""));

                        Log.d("infoFolder__",infoFolder.getAbsolutePath());

                        // listFiles returns null when the folder is missing or is not a directory,
                        // and then nothing is deleted. Files go first because File.delete removes
                        // a directory only when it is empty.
                        File f[] =infoFolder.listFiles();
                        if(f!=null){
                            for(int i=0;i<f.length;i++){
                                f[i].delete();
                            }
                            if(infoFolder.exists())
                                infoFolder.delete();
                        }
                    }
                })
                .setNegativeButton(con.getResources().getString(R.string.dd_No), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Choosing No only closes the dialog, and nothing is deleted.
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }

}
