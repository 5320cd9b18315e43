/*
 * Fetches one page through Helper.DownloadWebPage and builds a mainUrlClass with the og:title
 * text, a thumbnail from getThumb and one video address. The address comes from the value
 * attribute of a flashVars param element: the value is URL-decoded, the quoted mediaURL field is
 * cut from it and escaped slashes are made plain. A null page, a missing param element or any
 * exception gives null.
 */
package com.ixrabex.downloader.share.parsers.mc;

import VideoDownloadLinkExtractor.Helper;

import android.app.Activity;
import android.util.Log;

import com.ixrabex.downloader.lib.urlClasses.loadListItem;
import com.ixrabex.downloader.lib.urlClasses.mainUrlClass;

import java.net.URLDecoder;

public class UrlParserMC {
	public mainUrlClass getLoadUrl(String infoURL, Activity con) {
		mainUrlClass muc = null;
		try{
			Log.d("YT_content", infoURL);
			muc = new mainUrlClass();
			muc.title = "title";
			muc.thumbnail_url = "";


			String infoContent = Helper.DownloadWebPage(infoURL);
			if (infoContent == null) {
				muc = null;
			} else {
				Log.d("YT_content", infoContent);

				int start = infoContent.indexOf("<meta property=\"og:title\" content=\"") + "<meta property=\"og:title\" content=\"".length();
				int end = infoContent.indexOf("\"", start);
				muc.title = infoContent.substring(start, end);
				muc.thumbnail_url = getThumb(infoContent);
				Log.d("YT_thumb", muc.thumbnail_url);

				start = infoContent.indexOf("<param id=\"flashVars\" name=\"flashvars\" value=");
				if(start == -1) {
					muc = null;
				} else {
					// skip past the attribute name and its opening quote
					start += "<param id=\"flashVars\" name=\"flashvars\" value=\"".length();
					end = infoContent.indexOf("\"", start);
					String varurl = infoContent.substring(start, end);

					// Decoding comes first so that the quoted mediaURL key can be found as plain
					// text.
					varurl = URLDecoder.decode(varurl);

					start = varurl.indexOf("\"mediaURL\":\"") + "\"mediaURL\":\"".length();
					end = varurl.indexOf("\"", start);
					String url = varurl.substring(start, end);
					url = url.replace("\\/", "/");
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
	 * Returns the og:image address with /flash_player/ replaced by /directors_cut/, or unchanged
	 * when that segment is absent.
	 */
	public String getThumb(String content) { 
		int start = content.indexOf("<meta property=\"og:image\" content=\"") + "<meta property=\"og:image\" content=\"".length();
		int end = content.indexOf("\"", start);
		return content.substring(start, end).replace("/flash_player/", "/directors_cut/");
	}

}
