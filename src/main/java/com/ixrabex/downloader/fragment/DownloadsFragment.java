/*
 * Lists the downloaded videos found on the device, reading each video's XML info file for its
 * title, size, time and type, and shows them sorted in a list under an empty header row.
 * updateDownloadedVideosList scans the main folder of each storage root, addItem maps a video file
 * to its info folder, and getDownloadedVideo parses that folder's info file. Tapping a row passes
 * its video path to the activity's Ad.show. A long press records the row index in
 * longClickedIndex, which the share and delete dialogs read later. Because the header takes list
 * position 0, list positions are one ahead of indexes into downloadListAdapter.objects.
 */
package com.ixrabex.downloader.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.ixrabex.downloader.R;
import com.ixrabex.downloader.adapter.DownloadListAdapter;
import com.ixrabex.downloader.enums.VideoOrder;
import com.ixrabex.downloader.enums.VideoType;
import com.ixrabex.downloader.lib.saveFile;
import com.ixrabex.downloader.lib.storages;
import com.ixrabex.downloader.main.MyActivity;
import com.ixrabex.downloader.main.initMenu;
import com.ixrabex.downloader.main.shareDialog;
import com.ixrabex.downloader.main.video_tab.loadTask;
import com.ixrabex.downloader.model.DownloadedVideo;
import com.ixrabex.downloader.newStorage.storageTransform;
import com.ixrabex.downloader.newStorage.threeGP_Transform;
import com.ixrabex.downloader.settings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

public class DownloadsFragment extends SherlockFragment{
    public LinearLayout headerLayout;
    public DownloadListAdapter downloadListAdapter;
    public ListView downloadsListView;
    private int longClickedIndex;
    private shareDialog shareDialog;
    /**
     * The arguments bundle is empty and nothing in this class reads it.
     */
    public static DownloadsFragment newInstance() {
        DownloadsFragment fragment = new DownloadsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        downloadsListView = (ListView) view.findViewById(R.id.downloads_list_view);

        // The header is an empty vertical layout that only shifts list positions by one. It is
        // added before setAdapter because older Android releases reject addHeaderView once an
        // adapter is set.
        headerLayout = new LinearLayout(getSherlockActivity());
        headerLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        downloadsListView.addHeaderView(headerLayout);

        // The adapter starts empty and is filled by the call to updateDownloadedVideosList at the
        // end of this method.
        downloadListAdapter = new DownloadListAdapter(getSherlockActivity(), new ArrayList<DownloadedVideo>());
        downloadsListView.setAdapter(downloadListAdapter);
        downloadsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Position 0 is the header and is ignored. Position 3, for example, opens
                // objects.get(2).
                if (position - 1 >= 0) ((MyActivity) getSherlockActivity()).Ad.show(downloadListAdapter.objects.get(position - 1).getVideoUrl());
            }
        });
        downloadsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Shifted by one for the header so that it indexes downloadListAdapter.objects.
                // Both dialogs opened from here read this index. The header opens no dialog.
                longClickedIndex = position - 1;
                if (longClickedIndex >= 0) openOnLongClickDialog();
                return true;
            }
        });
        // The first load is sorted by name.
        updateDownloadedVideosList(VideoOrder.ORDER_NAME);
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }
    /**
     * Rebuilds the whole list from disk on each call rather than patching it, then replaces the
     * adapter's objects and refreshes the list.
     */
    public void updateDownloadedVideosList(VideoOrder videoOrder) {
        // These constructors run before the folders are scanned. The objects themselves are not
        // kept.
        new storageTransform(getSherlockActivity());
        new threeGP_Transform(getSherlockActivity());
        File[] storageAr = storages.getStorageFiles();
        List<File> listFile = new ArrayList<File>();
        // Missing storage roots are skipped. listFiles returns null for a folder that is absent or
        // is not a directory, so that case adds nothing.
        for(int i = 0;i<storageAr.length;i++) {
            if (storageAr[i].exists()) {
                File[] f = (new File(storageAr[i], settings.mainFolder1)).listFiles();
                if (f != null) {
                    for (int j = 0; j < f.length; j++) {
                        // The info folder and any name containing ".tmp" are excluded, so
                        // "item_5.3gp.tmp" is never listed.
                        if (f[j].exists() && !f[j].getName().equals(settings.infoFolder) && !f[j].getName().contains(".tmp")) {
                            listFile.add(f[j]);
                        }
                    }
                }
            }
        }
        List<DownloadedVideo> downloadedVideoList = new ArrayList<DownloadedVideo>();
        for (File file : listFile) {
            // Only names containing "item_" become entries. Files whose info cannot be read make
            // addItem return null and are dropped.
            if (file.getName().contains("item_")) {
                DownloadedVideo downloadedVideo = addItem(file.getAbsolutePath());
                if (downloadedVideo != null) downloadedVideoList.add(downloadedVideo);
            }
        }
        // There is no default case, so any other order value leaves the list in scan order.
        switch (videoOrder) {
            case ORDER_NAME:
                Collections.sort(downloadedVideoList, DownloadedVideo.nameAscComparator);
                break;
            case ORDER_TIME:
                Collections.sort(downloadedVideoList, DownloadedVideo.timeAscComparator);
        }
        // If this runs before onViewCreated, a new adapter is created here that is not yet
        // attached to any list.
        if(downloadListAdapter==null)downloadListAdapter = new DownloadListAdapter(getSherlockActivity(), new ArrayList<DownloadedVideo>());
        downloadListAdapter.objects = downloadedVideoList;
        downloadListAdapter.notifyDataSetChanged();
        initMenu.hideKeyboard(getSherlockActivity());
    }
    /**
     * Returns null when the path lacks "item_", the file no longer exists or its info cannot be
     * read.
     */
    public DownloadedVideo addItem(String ItemUrl) {
        Log.d("VideoList", ItemUrl);
        if (ItemUrl.contains("item_")) {
            File video = new File(ItemUrl);
            if (video.exists()) {
                String videoURL = video.getAbsolutePath();
                String ItemInfoFolder = "";
                // ".3gp_" is tested first because ".3gp" is a substring of it. For
                // "/sd/main/item_7.3gp_" the info folder is "/sd/main/" + infoFolder + "/item_7";
                // removing only ".3gp" would leave "item_7_". For names with neither suffix the
                // folder path stays empty.
                if (video.getName().contains(".3gp_")) {
                    ItemInfoFolder = (new File(ItemUrl)).getParent() + "/" + settings.infoFolder + "/" + video.getName().replace(".3gp_", "");//info folder
                } else if (video.getName().contains(".3gp")) {
                    ItemInfoFolder = (new File(ItemUrl)).getParent() + "/" + settings.infoFolder + "/" + video.getName().replace(".3gp", "");//info folder
                }
                Log.d("ItemIntfoFolder", ItemInfoFolder);
                return getDownloadedVideo(ItemInfoFolder, videoURL);
            }
        }
        return null;
    }
    /**
     * Returns null when the fragment is detached from its activity or the info file cannot be read
     * as XML.
     */
    private DownloadedVideo getDownloadedVideo(String infoFolderPath, String videoURL){
        DownloadedVideo video;
        if(getSherlockActivity()==null) video = null;
        else {
            saveFile sf = new saveFile(getSherlockActivity());
            Log.d("image_0",infoFolderPath+"/"+settings.imageFile);

            Element el = sf.readXmlFile(infoFolderPath + "/" + settings.infoFile);
            if (el != null) {

                // The title is optional: a missing tag or missing text leaves it empty instead of
                // failing.
                String title = "";
                try{
                    title = el.getElementsByTagName("title").item(0).getFirstChild().getNodeValue();

                    // "Tom & Jerry" becomes "Tom  and  Jerry", with the spaces around "&" kept.
                    title = title.replace("&", " and ");

                }
                catch(Exception e){
                }
                // Unlike the title and type, size and time are required. A missing tag or
                // non-numeric text throws out of this method, and a size above Integer.MAX_VALUE
                // fails to parse.
                int sizeInt = Integer.parseInt(el.getElementsByTagName("size").item(0).getFirstChild().getNodeValue());
                long timeAgo = Long.parseLong(el.getElementsByTagName("time").item(0).getFirstChild().getNodeValue());
                // The type falls back to TYPE_VIDEOBASH when the tag is absent or its text is not
                // a number.
                VideoType typeEnum = VideoType.TYPE_VIDEOBASH;
                try{
                    String type = el.getElementsByTagName("type").item(0).getFirstChild().getNodeValue();
                    typeEnum = VideoType.fromId(Integer.parseInt(type));
                }
                catch(Exception e){e.printStackTrace();}
                video = new DownloadedVideo(title, infoFolderPath, sizeInt,timeAgo, typeEnum, videoURL);
            } else {
                video = null;
                Log.d("image_0","el==null");
            }
        }
        return video;
    }
    /**
     * The menu items come from R.array.long_click_array. Item 0 shares and item 1 asks to delete,
     * and both act on longClickedIndex. Any other item does nothing.
     */
    private void openOnLongClickDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getSherlockActivity());
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setAdapter(ArrayAdapter.createFromResource(getSherlockActivity(), R.array.long_click_array, android.R.layout.simple_list_item_1), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The share dialog receives only the title of the long-pressed entry.
                        shareDialog = new shareDialog(((MyActivity)getSherlockActivity()), downloadListAdapter.getItem(longClickedIndex).getTitle());
                        break;
                    case 1:
                        DeleteDialog();
                        break;
                }
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * On confirmation this removes the video file, refreshes the gallery, drops the entry from the
     * list and then empties and removes its info folder.
     */
    private void DeleteDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getSherlockActivity());
        // set title
        alertDialogBuilder.setTitle(getResources().getString(R.string.dd_title_));

        // set dialog message
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.dd_d_u_want_del))
                .setCancelable(true)
                .setPositiveButton(getResources().getString(R.string.dd_yes),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // delete the video file and its info folder
                        File mainDir = new File(downloadListAdapter.objects.get(longClickedIndex).getVideoUrl());
                        Log.d("mainDir_",mainDir.getAbsolutePath());
                        if(mainDir.exists()){
                            mainDir.delete();
                        }
                        // The gallery refresh runs whether or not the file existed.
                        loadTask.updateGallery(getSherlockActivity());
                        downloadListAdapter.objects.remove(longClickedIndex);
                        downloadListAdapter.notifyDataSetChanged();
                        // The folder name is derived as in addItem. Chaining the replacements
                        // strips ".3gp_" before ".3gp", so "item_7.3gp_" and "item_7.3gp" both map
                        // to "item_7".
                        File infoFolder = new File(mainDir.getParent()+"/"+settings.infoFolder+"/"+mainDir.getName().replace(".3gp_","").replace(".3gp",""));
                        Log.d("infoFolder__",infoFolder.getAbsolutePath());
                        File[] children = infoFolder.listFiles();
                        if(children!=null){
                            // Only direct children are deleted. File.delete fails on a non-empty
                            // directory, so a child folder with contents stays, and so does the
                            // info folder.
                            for(int i = 0;i<children.length;i++) children[i].delete();
                            if(infoFolder.exists()) infoFolder.delete();
                        }


                    }
                })
                .setNegativeButton(getResources().getString(R.string.dd_No),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }
    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloads, container, false);
    }
}
