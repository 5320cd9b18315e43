/*
 * Parses a form-encoded video info response into a mainUrlClass. The title and thumbnail link are
 * URL-decoded from their fields. The stream map is decoded and split into stream URLs and
 * signatures, which are paired into one loadListItem per URL. getQuality turns each URL's itag
 * into a readable label, and getYoutubeID_v takes the video ID from a page URL. A null response or
 * one containing "reason=" gives null.
 */
package com.ixrabex.downloader.share.parsers.yt;

import VideoDownloadLinkExtractor.Helper;

import android.util.Log;

import com.ixrabex.downloader.lib.http;
import com.ixrabex.downloader.lib.urlClasses.loadListItem;
import com.ixrabex.downloader.lib.urlClasses.mainUrlClass;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class YoutubeUrlParser {
	
	public mainUrlClass getLoadUrl(String infoURL)
	{
		Log.d("YT_content", infoURL);
		
		
		mainUrlClass res = new mainUrlClass();
		res.title = "title";
		res.thumbnail_url = "";
		String infoContent = new http().call2(infoURL);
		Log.d("YT_content", ""+infoContent);
		
		// A failed request gives null, and an error answer carries a reason field.
		if (infoContent == null || infoContent.contains("reason="))
		{
			return null;
		}
		else
		{
			// Each field runs from after "name=" to the next "&": "title=My+clip&x=1" decodes to
			// the title "My clip".
			int startPos = infoContent.indexOf("title=")+"title=".length();
			int endPos = infoContent.indexOf("&",startPos);
			
			
			try {
				res.title=URLDecoder.decode(infoContent.substring(startPos, endPos), "UTF-8");
			} catch (UnsupportedEncodingException e) {e.printStackTrace();}
			
			Log.d("YT_tittle", res.title);
			
			
			
			startPos = infoContent.indexOf("thumbnail_url=")+"thumbnail_url=".length();
			endPos = infoContent.indexOf("&",startPos);
			
			
			try {
				res.thumbnail_url=URLDecoder.decode(infoContent.substring(startPos, endPos), "UTF-8");
				Log.d("YT_thumb", res.thumbnail_url);
			} catch (UnsupportedEncodingException e) {e.printStackTrace();}
			
			
			
			
			
			startPos = infoContent.indexOf("url_encoded_fmt_stream_map")+"url_encoded_fmt_stream_map=".length();
			endPos = infoContent.indexOf("&",startPos);
			
			

			String mapNE = infoContent.substring(startPos, endPos);
			
			try {
				String url_encoded_fmt_stream_map = URLDecoder.decode(mapNE,"UTF-8");
				
	
				// After one decode, the fields of every stream share "&" separators, and a comma
				// inside a piece marks where one stream ends.
				String[] mapArr = url_encoded_fmt_stream_map.split("&");
				
				List<String> urlsA = new ArrayList<String>();
				List<String> sigA = new ArrayList<String>();
				
				// Trace for the pieces "url=http…1", "sig=S1,itag=18", "url=http…2": the first
				// adds a URL; the second adds S1 and, with counts equal, pads nothing; the last
				// adds a URL and, being last, pads an empty sig. The result pairs (1,S1) and
				// (2,"").
				for (int i=0; i<mapArr.length; i++)
				{
					if (mapArr[i].contains("url=http"))
					{
						// The piece is taken to start with "url=", and the rest is decoded a
						// second time because the stream URL is itself encoded inside the map.
						String urlI = URLDecoder.decode(mapArr[i].substring("url=".length()), "UTF-8");
						urlsA.add(urlI);
					}
					
					if (mapArr[i].contains("sig="))
					{
						String sign = mapArr[i].substring("sig=".length());
						
						if (sign.contains(",")) {
							sign = sign.split(",")[0];
						}
						
						
						sigA.add(sign);
					}
					
					// A comma or the end closes a stream; one without a sig field gets an empty one.
					if ((mapArr[i].contains(",") || i == mapArr.length-1) && sigA.size() < urlsA.size()) sigA.add("");
				}
	
				
				// URLs and signatures are paired by position, one (possibly empty) sig per url;
				// an empty one adds no signature parameter.
				for (int i=0; i<urlsA.size(); i++)
				{
					loadListItem item = new loadListItem();	
					item.path = urlsA.get(i)+(sigA.get(i).length() > 0 ? "&signature="+sigA.get(i) : "");
					item.setQuality(getQuality(urlsA.get(i)),Helper.getSize(item.path));
					Log.d("YT_quality", item.getQuality());
					Log.d("YT_path ", item.path);
					res.listURL.add(item);
					
				}
			} catch (UnsupportedEncodingException e) {res=null;e.printStackTrace();}

		}
		return  res;
	}
	
	
	String getQuality(String url)
	{
		String[] params = url.split("\\?")[1].split("&");

		String itag = "";

		for (int i =0; i<params.length; i++)
		{
			String[] Iparam = params[i].split("=");
			
			// Setting i past the end stops at the first itag: "...?itag=22&x=1" gives "22",
			// labelled "720p MP4 h.264 high".
			if (Iparam[0].equals("itag")){itag= Iparam[1]; i=params.length+1;}
		
		}
		Log.d("itag", itag);
		

		
		// Drops a trailing comma part, so "18,url" becomes "18"; an itag that is not a number
		// makes parseInt throw.
		if (itag.contains(",")) { 
			itag=itag.split(",")[0];
			Log.d("itag!!", itag);
		}
			
		
				
		
		int itagi = Integer.parseInt(itag);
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
	
	
	public static String getYoutubeID_v(String url)
	{
		String youtube_mark = ".*(youtube).*$";
		
		
		
		if (url.matches(youtube_mark))
		{
		
		
		
			int i=0;
			int start = url.indexOf("?");
			// With no "?", start is -1 and the whole URL is treated as the parameter list.
			String yt_params = url.substring(start+1);
			
			
			
			// A desktop_uri parameter wins over v. Its decoded value goes through this method
			// again, so it must itself contain "youtube" to yield an ID.
			for (String buf : yt_params.split("&"))	
				if(buf.split("=")[0].equals("desktop_uri"))
			{
				String desktop_uri = buf.split("=")[1];
				return getYoutubeID_v(URLDecoder.decode(desktop_uri));
			}
			
			
			for (String buf : yt_params.split("&"))
				if(buf.split("=")[0].equals("v"))
				{
					
					// For "...youtube.com/watch?v=abc&t=1" this returns "abc".
					return buf.split("=")[1];
				}		
			
			if (i==0) Log.d("wrong url", "ID_v=null");
				else Log.d("wrong url", "last return");
			
				return null;
			
			
		}
		else {
			
			Log.d("wrong url", "not consist mark");
			
			
			return null;
		}
		
		
		
	}

	
}
