/*
 * Fetches a video page as a parsed jsoup element and builds a mainUrlClass holding its title,
 * thumbnail link and one download entry. getLoadUrl finds the "video-wrap" block and reads the
 * title and the first source of the "html5_vid" element from it. getThumb takes the thumbnail from
 * the raw page text instead. Any exception inside the try, such as get(0) on an element that is
 * not there, makes the result null.
 */
package com.ixrabex.downloader.share.parsers.rt;

import VideoDownloadLinkExtractor.Helper;

import android.app.Activity;
import android.util.Log;

import com.ixrabex.downloader.lib.fileLib;
import com.ixrabex.downloader.lib.urlClasses.loadListItem;
import com.ixrabex.downloader.lib.urlClasses.mainUrlClass;
import com.ixrabex.downloader.main.video_tab.ajax;

import org.jsoup.nodes.Element;

public class RedTubeParser {
	
	public mainUrlClass getLoadUrl(String infoURL,Activity con)
	{
		Log.d("YT_content", infoURL);
		
		
		mainUrlClass res = new mainUrlClass();
		res.title = "title";
		res.thumbnail_url = "";
		try {
			
			ajax ajaxClient = new ajax();		
			Log.d("url1", infoURL);
					
			Element el = ajaxClient.getUrl(infoURL);
			
			fileLib f = new fileLib(con);
			f.write("q2", el.toString());		
			Log.d("YT_thumb infoContent", ""+el.toString());
		
			if (el == null )
			{
				return null;
			}
			else
			{
				Element parentVideoElement =  el.getElementsByAttributeValue("class", "video-wrap").get(0);
				
				res.title =parentVideoElement.getElementsByAttributeValue("class", "videoTitle").get(0).text();
				
				res.thumbnail_url = getThumb(el.toString());					
				Log.d("YT_thumb", res.thumbnail_url);
				
				
				loadListItem item = new loadListItem();
				item.path = parentVideoElement.getElementsByAttributeValue("id", "html5_vid").get(0).getElementsByTag("source").get(0).attr("src");
				// Turns HTML-escaped ampersands in the attribute back into "&" so the query string
				// works as a URL.
				item.path = item.path.replace("&amp;", "&");
				Log.d("YT_Url1","item="+item.path );
				item.setQuality("mobile", Helper.getSize(item.path));
				
				res.listURL.add(item);
				Log.d("YT_Url1","item="+item.path );
				
			}
		} catch (Exception e) {res=null;e.printStackTrace();}
		return res;
	}
	

	
	public String getThumb(String content)
	{
		
		int start = content.indexOf("src=\"http://img") + "src=\"".length();
		int end = content.indexOf("\"",start);
		String res = content.substring(start, end).replace("img src=\"","");


		android.util.Log.e("esdrkolp",res );
		return res;
	}

}
