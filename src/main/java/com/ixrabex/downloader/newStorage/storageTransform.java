/*
 * Migrates downloads on every storage root from the old layout, one folder per video under
 * settings.mainFolder, to a flat layout under settings.mainFolder1. In the new layout the videos
 * sit side by side and each video's other files move to an info subfolder. The constructor does
 * the whole move synchronously, then schedules a cleanup one second later that removes info
 * entries whose video is gone. The Handler binds to the calling thread, so the constructor must
 * run on a thread with a Looper. Any exception from the cleanup is caught and dropped.
 */
package com.ixrabex.downloader.newStorage;

import android.app.Activity;
import android.os.Handler;

import com.ixrabex.downloader.lib.storages;
import com.ixrabex.downloader.settings;

import java.io.File;

public class storageTransform {
    Activity con;

    public storageTransform(Activity con) {
        this.con = con;

        File[] storageAr = storages.getStorageFiles();
        for (int i = 0; i < storageAr.length; i++) {
            if (storageAr[i].exists()) {
                File[] f = new File(storageAr[i], settings.mainFolder).listFiles();
                if (f != null){
                    for (int j = 0; j<f.length; j++) {
                        if (f[j].exists()) {
                            moveToNew(f[j], storageAr[i]);
                        }
                    }
                    // File.delete removes a directory only when it is empty, so the old folder
                    // stays if any entry could not be moved or deleted.
                    File cfFolderOld = new File(storageAr[i], settings.mainFolder);
                    if (cfFolderOld.exists())
                        cfFolderOld.delete();
                }
            }
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    cleanInfoFolder();
                } catch (Exception e){};
            }
        }, 1000);
    }

    /**
     * When an item folder holds video.3gp_, the video is first renamed to mainFolder1/<item
     * name>.3gp_. The folder is renamed into the info subfolder afterwards, so it carries only the
     * remaining files. Both targets are on the same storage root, as renameTo requires. Items
     * without that file are deleted one level deep.
     */
    private void moveToNew(File ItemUrl, File storage) {
        File OldVideo = new File(ItemUrl, "video.3gp_");
        if (OldVideo.exists()) {
            File newFolder = new File(storage, settings.mainFolder1);
            if (!newFolder.exists())
                newFolder.mkdir();

            File videoNew = new File(newFolder, ItemUrl.getName() + ".3gp_");
            OldVideo.renameTo(videoNew);

            File newInfoFolder = new File(newFolder, settings.infoFolder);
            if (!newInfoFolder.exists())
                newInfoFolder.mkdir();

            File ItemFolder = new File(newInfoFolder, ItemUrl.getName());
            ItemUrl.renameTo(ItemFolder);
        } else {
            // listFiles returns null for a plain file, which is then deleted itself.
            File[] list = ItemUrl.listFiles();
            for (int k=0; list != null && k<list.length; k++){
                list[k].delete();
            }
            ItemUrl.delete();
        }
    }


    /**
     * Keeps an info entry when its video exists in mainFolder1 under any of four names: .3gp_ or
     * .3gp, each with or without .tmp. Checking both spellings keeps the entry whether or not
     * threeGP_Transform has already renamed the video. Example: entry abc survives if abc.3gp.tmp
     * is present.
     */
    void cleanInfoFolder() {
        File[] storageArray = storages.getStorageFiles();
        for (int i = 0; i < storageArray.length; i++) {
            File infoFolder = new File(storageArray[i], settings.mainFolder1 + "/" + settings.infoFolder);
            if (infoFolder.exists()){
                File[] infoFolderChild = infoFolder.listFiles();
                for (int j = 0; j<infoFolderChild.length; j++){
                    File videoFile = new File(infoFolder.getParent(), infoFolderChild[j].getName()+".3gp_");
                    File videoFile2 = new File(infoFolder.getParent(), infoFolderChild[j].getName()+".3gp");
                    File videoFile3 = new File(infoFolder.getParent(), infoFolderChild[j].getName()+".3gp.tmp");
                    File videoFile4 = new File(infoFolder.getParent(), infoFolderChild[j].getName()+".3gp_.tmp");
                    if (videoFile.exists() || videoFile2.exists() || videoFile3.exists() || videoFile4.exists()){
                        // videofile exists, nothing to do here
                    } else {
                        // can delete this folder with description
                        deleteFolder(infoFolderChild[j]);
                    }
                }
            }

        }

    }

    /**
     * Removes the direct children before the folder itself, since File.delete fails on a non-empty
     * directory.
     */
    private void deleteFolder(File infoItem) {
        File[] subInfoItem = infoItem.listFiles();
        for (int i=0; i<subInfoItem.length; i++){
            subInfoItem[i].delete();
        }
        infoItem.delete();
    }

}
