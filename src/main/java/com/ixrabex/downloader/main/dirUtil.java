/*
 * Orders download folders by the title or time stored in each folder's info XML file, and deletes
 * folders that hold no video file. Both sort methods first compute one key per folder into a
 * parallel array, then run an in-place exchange sort that swaps keys and folders together, so the
 * returned array is the input array reordered ascending. The key arrays and items are instance
 * fields, so one instance must not run two sorts at once.
 */
package com.ixrabex.downloader.main;

import android.app.Activity;
import android.util.Log;

import com.ixrabex.downloader.lib.saveFile;
import com.ixrabex.downloader.lib.storages;
import com.ixrabex.downloader.settings;

import java.io.File;

import org.w3c.dom.Element;

public class dirUtil {

	Activity con;

	public dirUtil(Activity c) {
		con = c;
	}

	private File[] items;
	private String[] titles;

	/**
	 * Titles are lower-cased, so the order ignores case; a folder whose info file or title cannot
	 * be read gets an empty key and sorts first. Example: keys "b", "", "a" come back as "", "a",
	 * "b".
	 */
	public File[] mkOrderName(File[] itemsin) {
		titles = new String[itemsin.length];
		items = itemsin;

		// вычисляем значения заголовков
		for (int i = 0; i < items.length; i++) {
			titles[i] = getTitle(items[i]);
		}

		// сортировка
		for (int i = 0; i < items.length; i++) {
			// After each pass of j, position i holds the smallest key among i to the end, because
			// any smaller key found is swapped into i.
			for (int j = i; j < items.length; j++) {

				// swap moves titles and items together, so each title stays paired with its
				// folder.
				if (titles[i].compareTo(titles[j]) > 0) {
					// перемена местами
					swap(i, j);
				}

			}

		}
		return items;
	}

	long[] times;

	/**
	 * Sorts ascending by the "time" value. A missing info file, or a missing or non-numeric time,
	 * gives 0, which sorts first.
	 */
	public File[] mkOrderTime(File[] itemsin) {
		times = new long[itemsin.length];
		items = itemsin;

		// вычисляем значения времени
		for (int i = 0; i < items.length; i++) {
			times[i] = getTime(items[i]);
		}

		// сортировка
		for (int i = 0; i < items.length; i++) {
			for (int j = i; j < items.length; j++) {
				if (times[i] > times[j]) {
					// перемена местами
					swapT(i, j);
				}

			}
		}
		return items;
	}

	private void swap(int a, int b) {
		String title = titles[a];
		titles[a] = titles[b];
		titles[b] = title;

		File file = items[a];
		items[a] = items[b];
		items[b] = file;
	}

	private void swapT(int a, int b) {
		long time = times[a];
		times[a] = times[b];
		times[b] = time;

		File file = items[a];
		items[a] = items[b];
		items[b] = file;
	}

	/**
	 * Any failure while reading or walking the XML, such as a missing title element, is caught and
	 * yields the empty string.
	 */
	String getTitle(File file) {
		String s = "";
		try {

			saveFile sf = new saveFile(con);
			Element el = sf.readXmlFile(file.getPath() + "/"
					+ settings.infoFile);
			if (el != null) {
				String title = el.getElementsByTagName("title").item(0)
						.getFirstChild().getNodeValue();

				s = title.toLowerCase();
			} else
				s = "";

		} catch (Exception e) {
		}

		return s;
	}

	long getTime(File file) {
		long parseLong;

		saveFile sf = new saveFile(con);
		Element el = sf.readXmlFile(file.getPath() + "/" + settings.infoFile);
		if (el != null) {
			try {
				String time = el.getElementsByTagName("time").item(0)
						.getFirstChild().getNodeValue();
				parseLong = Long.parseLong(time);
			} catch (Exception e) {
				parseLong = 0;
			}
		} else
			parseLong = 0;

		return parseLong;
	}

	/**
	 * Keeps a folder under the main download folder only when it holds a file named video.3gp_;
	 * otherwise its direct children are deleted and then the folder itself. File.delete fails on a
	 * non-empty directory, so a folder with a non-empty subfolder stays, and failures are only
	 * logged.
	 */
	public void cleanFolders() {
		File main = new File(storages.getStorageURI(con), settings.mainFolder);

		if (main.exists()) {

			// listFiles returns null when the path is a file or cannot be listed.
			File items[] = main.listFiles();
			for (int i = 0; items != null && i < items.length; i++) {
				File info = new File(items[i].getAbsolutePath() + "/"
						+ settings.infoFile);

				File video = new File(items[i].getAbsolutePath() + "/"
						+ "video.3gp_");
				if (video.exists())
					continue;

				Log.d("ut_folder_del", "del - " + items[i].getAbsolutePath());

				File[] subchild = items[i].listFiles();
				if (subchild != null) {
					Log.d("ut_folder_del", "lenth" + subchild.length);
					for (int j = 0; j < subchild.length; j++) {
						if (subchild[j].delete()) {
							Log.d("ut_folder_del", subchild[j].getAbsolutePath());
						} else {
							Log.d("ut_folder_del_error", subchild[j].getAbsolutePath());
						}
					}
				}

				items[i].delete();

			}
		}

	}
	
	
	private static void deleteFolder(String folderURL) {

		Log.d("ut_folder_del", folderURL);
		File file = new File(folderURL);
		File[] child = file.listFiles();

		for (int i = 0; i > child.length; i++)

			try {

				child[i].delete();
			} catch (Exception e) {
			}

		try {

			file.delete();
		} catch (Exception e) {
		}

	}

}
