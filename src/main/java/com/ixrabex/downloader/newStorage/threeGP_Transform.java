/*
 * Renames each entry directly under settings.mainFolder1 on every storage root whose path contains
 * ".3gp_", replacing that text with ".3gp". So a.3gp_ becomes a.3gp and a.3gp_.tmp becomes
 * a.3gp.tmp. All the work happens in the constructor.
 */
package com.ixrabex.downloader.newStorage;

import android.app.Activity;

import com.ixrabex.downloader.lib.storages;
import com.ixrabex.downloader.settings;

import java.io.File;

public class threeGP_Transform {

    Activity con;

    public threeGP_Transform(Activity con) {
        this.con = con;

        File[] storageAr = storages.getStorageFiles();
        for (int i = 0; i < storageAr.length; i++) {
            if (storageAr[i].exists()) {
                File[] f = new File(storageAr[i], settings.mainFolder1).listFiles();
                if (f != null){
                    for (int j = 0; j<f.length; j++) {
                        if (f[j].exists() && f[j].getAbsolutePath().contains(".3gp_")) {
                            // String.replace acts on the whole absolute path, so any parent
                            // directory containing ".3gp_" is rewritten as well.
                            File file3GP =  new File(f[j].getAbsolutePath().replace(".3gp_", ".3gp"));
                            f[j].renameTo(file3GP);
                        }
                    }
                }
            }
        }
    }


}
