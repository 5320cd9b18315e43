package com.ixrabex.downloader.lib;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Whole-file text read and write. A name starting with "/" is an absolute path, any other name a
 * file in the app's files folder.
 */
public class fileLib {
	private Context context;

	public fileLib(Context mainContext) {
		context = mainContext;
	}

	private File getFile(String name) {
		return name.startsWith("/") ? new File(name) : new File(context.getFilesDir(), name);
	}

	/**
	 * Returns null when the file is missing or cannot be read.
	 */
	public String read(String name) {
		try {
			FileInputStream fin = new FileInputStream(getFile(name));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = fin.read(buffer)) > 0)
				out.write(buffer, 0, n);
			fin.close();
			return out.toString("UTF-8");
		} catch (Exception c) {
			return null;
		}
	}

	public void write(String name, String text) {
		try {
			FileOutputStream fOut = new FileOutputStream(getFile(name));
			fOut.write(text.getBytes("UTF-8"));
			fOut.close();
		} catch (Exception c) {
		}
	}

	public void writeStorage(String name, String value) {
		write(name, value);
	}
}
