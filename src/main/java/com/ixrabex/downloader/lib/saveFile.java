package com.ixrabex.downloader.lib;

import android.content.Context;
import android.util.Log;

import com.ixrabex.downloader.settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Reads an item's info XML and downloads its thumbnail.
 */
public class saveFile {
	private Context context;

	public saveFile(Context con) {
		context = con;
	}

	/**
	 * Returns the root element, or null when the file is missing or does not parse.
	 */
	public Element readXmlFile(String path) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Saves url to filePath, relative to the chosen storage root. Runs the request on the calling
	 * thread; failures are only logged.
	 */
	public void start(String url, String filePath) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestProperty("User-Agent", settings.browser);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(35000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(new File(storages.getStorageURI(context), filePath));
				byte[] buffer = new byte[1024];
				int n;
				while ((n = is.read(buffer)) > 0)
					out.write(buffer, 0, n);
				out.close();
				is.close();
			}
		} catch (Exception e) {
			Log.d("saveFile", "error " + url + " " + e.getMessage());
		}
	}
}
