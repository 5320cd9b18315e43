/*
 * Builds a mainUrlClass for a YouTube page by fetching its HTML for the thumbnail link and asking
 * VideoInformationExtractor for the streams of the same URL. The first returned VideoQuality
 * supplies the title, and each one becomes a loadListItem with its URL, label text and size. A
 * null page, an empty stream list or any other exception gives null. getQuality and getYoutubeID_v
 * repeat the itag labelling and ID lookup of YoutubeUrlParser, except that itags above 37 are
 * labelled "_no_" here.
 */
package com.ixrabex.downloader.share.parsers.yt;

import VideoDownloadLinkExtractor.VideoInformationExtractor;
import VideoDownloadLinkExtractor.VideoQuality;

import android.app.Activity;
import android.util.Log;

import com.ixrabex.downloader.lib.http;
import com.ixrabex.downloader.lib.urlClasses.loadListItem;
import com.ixrabex.downloader.lib.urlClasses.mainUrlClass;

import java.net.URLDecoder;

public class YoutubeUrlParser3 {

	public mainUrlClass getLoadUrl(String infoURL, Activity con) {
		Log.d("YT_content", infoURL);
		try {
			mainUrlClass res = new mainUrlClass();
			res.title = "title";
			res.thumbnail_url = "";

			String infoContent = new http().call2(infoURL);
			
			if (infoContent == null) {

				return null;

			} else {
				
				System.currentTimeMillis();
				
				res.thumbnail_url = getThumb(infoContent);


				res.listVideoQualityURL.addAll(VideoInformationExtractor
						.ExtractVideoUrls(new String[] { infoURL }));

				// get(0) throws on an empty list, and the catch below turns that into null.
				res.title = res.listVideoQualityURL.get(0).VideoTitle;
				
				for (VideoQuality buf : res.listVideoQualityURL)
						res.listURL.add(new loadListItem(buf.DownloadUrl, buf.toString(), buf.VideoSize));


			}
			return res;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	String getQuality(String url) {
		String[] params = url.split("\\?")[1].split("&");

		String itag = "";

		for (int i = 0; i < params.length; i++) {
			String[] Iparam = params[i].split("=");

			if (Iparam[0].equals("itag")) {
				itag = Iparam[1];
				// Jumping i past the end keeps the first itag found: "...?itag=18&x=1" gives "18"
				// and "360p MP4 h.264 baseline".
				i = params.length + 1;
			}

		}
		Log.d("itag", itag);

		if (itag.contains(",")) {
			itag = itag.split(",")[0];
			Log.d("itag!!", itag);
		}

		int itagi = Integer.parseInt(itag);

		// Above 37 the method stops here, so only 5, 17, 18, 22, 34, 35, 36 and 37 get a label
		// from the switch, and other values up to 37 get "unknown".
		if (itagi > 37)
			return "_no_";

		String s;
		switch (itagi) {
		case 5:
			s = "240p FLV h.263";
			break;

		case 17:
			s = "144p 3GP mpeg4 simple";
			break;

		case 18:
			s = "360p MP4 h.264 baseline";
			break;

		case 22:
			s = "720p MP4 h.264 high";
			break;

		case 34:
			s = "360p FLV h.264 main";
			break;

		case 35:
			s = "480p FLV h.264 main";
			break;

		case 36:
			s = "240p 3GP mpeg4 simple";
			break;

		case 37:
			s = "1080p MP4 h.264 high";
			break;

		case 46:
			s = "1080p WebM vp8";
			break;

		case 45:
			s = "720p WebM vp8";
			break;

		case 44:
			s = "480p WebM vp8";
			break;

		case 43:
			s = "360p WebM vp8";
			break;

		case 102:
			s = "720p WebM vp8 3D";
			break;

		case 84:
			s = "720p MP4 h.264 3D";
			break;

		case 100:
			s = "360p WebM vp8 3D";
			break;

		case 82:
			s = "360p MP4 h.264 3D";
			break;

		default:
			s = "unknown";
		}
		return s;
	}

	public static String getYoutubeID_v(String url) {
		String youtube_mark = ".*(youtube).*$";

		if (url.matches(youtube_mark)) {

			int i = 0;
			int start = url.indexOf("?");
			String yt_params = url.substring(start + 1);

			for (String buf : yt_params.split("&"))
				if (buf.split("=")[0].equals("desktop_uri")) {
					// The decoded desktop_uri goes through this method again, so an ID comes back
					// only if it also contains "youtube" and a v or desktop_uri parameter.
					String desktop_uri = buf.split("=")[1];
					return getYoutubeID_v(URLDecoder.decode(desktop_uri));
				}

			for (String buf : yt_params.split("&"))
				if (buf.split("=")[0].equals("v")) {

					return buf.split("=")[1];
				}

			if (i == 0)
				Log.d("wrong url", "ID_v=null");
			else
				Log.d("wrong url", "last return");

			return null;

		} else {

			Log.d("wrong url", "not consist mark");

			return null;
		}

	}

	/**
	 * Returns the thumbnailUrl link with hqdefault or maxresdefault swapped for the smaller
	 * default image, so ".../hqdefault.jpg" becomes ".../default.jpg". Returns "" when there is no
	 * such link or no closing quote follows.
	 */
	public static String getThumb(String content) {
		int start = content
				.indexOf("<link itemprop=\"thumbnailUrl\" href=\"");
		if (start != -1)
			start += "<link itemprop=\"thumbnailUrl\" href=\"".length();
		// indexOf treats a negative start as 0, so this search still runs when the marker is
		// missing, and the check below then discards its result.
		int end = content.indexOf("\"", start);

		String res;

		if ((start != -1) & (end != -1)) {

			res = content.substring(start, end);

			if (res.contains("hqdefault")) {
				res = res.replace("hqdefault", "default");
			}

			if (res.contains("maxresdefault.jpg")) {
				res = res.replace("maxresdefault.jpg", "default.jpg");
			}
		} else {
			res = "";
		}

		return res;
	}

}
