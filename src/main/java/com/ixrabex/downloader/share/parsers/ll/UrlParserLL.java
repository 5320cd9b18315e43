/*
 * Fetches one page and builds a mainUrlClass from plain text searches: the title lies between a
 * fixed title prefix and </title>, the thumbnail comes from getThumb, and the single video address
 * is the first quoted value after the file marker. A null page, a missing file marker or any
 * exception while cutting the text gives null.
 */
package com.ixrabex.downloader.share.parsers.ll;

import VideoDownloadLinkExtractor.Helper;

import android.app.Activity;
import android.util.Log;

import com.ixrabex.downloader.lib.http;
import com.ixrabex.downloader.lib.urlClasses.loadListItem;
import com.ixrabex.downloader.lib.urlClasses.mainUrlClass;

public class UrlParserLL {
	public mainUrlClass getLoadUrl(String infoURL, Activity con) {
		mainUrlClass muc = null;
		try {
			Log.d("YT_content", infoURL);
			muc = new mainUrlClass();
			muc.title = "title";
			muc.thumbnail_url = "";

			String infoContent = new http().call2(infoURL);
			if (infoContent == null) {
				muc = null;
			} else {
				Log.d("YT_content", infoContent);
				int start = infoContent.indexOf("<title>LiveLeak.com -") + "<title>LiveLeak.com -".length();
				int end = infoContent.indexOf("</title>", start);
				muc.title = infoContent.substring(start, end);
				muc.thumbnail_url  = getThumb(infoContent);
				Log.d("YT_thumb", muc.thumbnail_url);

				start = infoContent.indexOf("file: \"");
				if(start == -1) {
					muc = null;
				} else {
					// Adding the seven-character marker length puts start on the first character
					// of the address, which runs to the next quote.
					start += "file: \"".length();
					end = infoContent.indexOf("\"", start);
					String url = infoContent.substring(start, end);
					Log.d("YT_conf_url", url);

					loadListItem item = new loadListItem();
					item.path = url;
					item.setQuality("standart", Helper.getSize(url));
					muc.listURL.add(item);
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("YT_conf", "error3"+e.getMessage());
			muc = null;
		}
		return muc;
	}

	/**
	 * Reads the quoted value after image: and replaces every _sf_ in it with _thumb_.
	 */
	public String getThumb(String content) {
		int start = content.indexOf("image: \"") + "image: \"".length();
		int end = content.indexOf("\"", start);
		return content.substring(start, end).replace("_sf_", "_thumb_");
	}

}
