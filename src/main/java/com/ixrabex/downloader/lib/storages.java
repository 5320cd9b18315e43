package com.ixrabex.downloader.lib;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * The storage roots videos can be saved to, and the one chosen on the share screen (saved by its
 * path; index 0 when none is saved or it is gone).
 */
public class storages {
	public static File[] getStorageFiles() {
		return new File[] { Environment.getExternalStorageDirectory() };
	}

	public static String[] getStorageDirectories() {
		File[] f = getStorageFiles();
		String[] res = new String[f.length];
		for (int i = 0; i < f.length; i++)
			res[i] = f[i].getPath();
		return res;
	}

	public static File getStorageURI(Context con) {
		return getStorageFiles()[getStorageActiveId(con)];
	}

	public static void saveCurrentStorage(Context con, String path) {
		PreferenceManager.getDefaultSharedPreferences(con).edit().putString("storage", path).commit();
	}

	public static int getStorageActiveId(Context con) {
		String path = PreferenceManager.getDefaultSharedPreferences(con).getString("storage", "");
		String[] d = getStorageDirectories();
		for (int i = 0; i < d.length; i++)
			if (d[i].equals(path))
				return i;
		return 0;
	}
}
