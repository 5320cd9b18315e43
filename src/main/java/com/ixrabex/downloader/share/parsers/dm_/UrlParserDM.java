/*
 * Fetches one page and builds a mainUrlClass holding its og:title text, a thumbnail address from
 * getThumb and one video address. The address comes from cutting the flashvars object out of the
 * page, parsing it as JSON, URL-decoding its sequence string and reading the quoted video_url
 * value from that text. Copies of the flashvars block and the decoded sequence are written to
 * files through fileLib, using the passed Activity.
 */
package com.ixrabex.downloader.share.parsers.dm_;

import VideoDownloadLinkExtractor.Helper;

import android.app.Activity;
import android.util.Log;

import com.ixrabex.downloader.lib.fileLib;
import com.ixrabex.downloader.lib.http;
import com.ixrabex.downloader.lib.urlClasses.loadListItem;
import com.ixrabex.downloader.lib.urlClasses.mainUrlClass;

import java.net.URLDecoder;

import org.json.JSONObject;

public class UrlParserDM {
	/**
	 * Returns null when the page cannot be fetched, has no "flashvars = {" block closed by "};", or
	 * that block fails to parse. Otherwise the result holds exactly one list item.
	 */
	public mainUrlClass getLoadUrl(String infoURL, Activity con) {
		Log.d("YT_content", infoURL);
		mainUrlClass res = new mainUrlClass();
		res.title = "title";
		res.thumbnail_url = "";

		String infoContent = new http().call2(infoURL);
		if (infoContent == null) {
			res = null;
		} else {

			int start = infoContent.indexOf("<meta property=\"og:title\" content=\"") + "<meta property=\"og:title\" content=\"".length();
			int end = infoContent.indexOf("\"", start);
			res.title = infoContent.substring(start, end);
			res.thumbnail_url  = getThumb(infoContent);
			Log.d("YT_thumb", res.thumbnail_url);

			start = infoContent.indexOf("flashvars = {");
			if(start == -1) {
				res = null;
			} else {
				// keep the opening brace so the block parses as JSON
				start += "flashvars = {".length() -1;
				// The +1 keeps the closing brace and drops the semicolon; when no "};" follows,
				// indexOf gives -1 and end becomes 0, which the next line treats as failure.
				end = infoContent.indexOf("};", start)+1;
				if (end == 0) return null;
				String flashvars = infoContent.substring(start, end);
				new fileLib(con).write("q4_.txt", flashvars);
				Log.d("YT_conf", flashvars);
				try {

					JSONObject jObject = new JSONObject(flashvars);
					String sequence = jObject.getString("sequence");

					// The sequence is decoded before the quoted video_url key is searched for, and
					// the URL cut from it is decoded again below.
					sequence = URLDecoder.decode(sequence);
					new fileLib(con).write("sequence.txt", sequence);					

					start = sequence.indexOf("\"video_url\":\"") + "\"video_url\":\"".length();
					end = sequence.indexOf("\"", start);
					String url = sequence.substring(start, end);
					url = URLDecoder.decode(url);
					Log.d("YT_conf_url", url);


					loadListItem item = new loadListItem();
					item.path = url;
					item.setQuality("standart", Helper.getSize(url));
					res.listURL.add(item);

				} catch (Exception e) {
					e.printStackTrace();
					Log.d("YT_conf", "error3"+e.getMessage());
					res = null;
				}
			}
		}	

		return res;
	}

	/**
	 * Swaps one image file-name suffix for another in the og:image address; without that suffix
	 * the address is returned unchanged.
	 */
	public String getThumb(String content) {
		int start = content.indexOf("<meta property=\"og:image\" content=\"") + "<meta property=\"og:image\" content=\"".length();
		int end = content.indexOf("\"", start);
		return content.substring(start, end).replace("526x297-g_N.jpg", "100x57-oTU.jpg");
	}
}
