/*
 * Downloads a video page as plain text and pulls out its title, thumbnail and single download link
 * by searching for fixed HTML markers. Each value runs from just after its marker to the next
 * delimiter, found with indexOf and cut with substring. Any exception in the try, such as
 * substring bounds when a marker is absent, makes getLoadUrl return null, which getUrlRequestVB
 * reports as a connection error.
 */
package com.ixrabex.downloader.share.parsers.videoBash;

import VideoDownloadLinkExtractor.Helper;

import android.app.Activity;
import android.util.Log;

import com.ixrabex.downloader.lib.fileLib;
import com.ixrabex.downloader.lib.http;
import com.ixrabex.downloader.lib.urlClasses.loadListItem;
import com.ixrabex.downloader.lib.urlClasses.mainUrlClass;

public class VideobashUrlParser {
	
	public mainUrlClass getLoadUrl(String infoURL,Activity con)
	{
		Log.d("YT_content", infoURL);
		
		
		mainUrlClass res = new mainUrlClass();
		res.title = "title";
		res.thumbnail_url = "";
		try {

			String infoContent = new http().call2(infoURL);
			
			
			fileLib f = new fileLib(con);
			f.write("q2", infoContent);		
			Log.d("YT_thumb infoContent", ""+infoContent);
		
			if (infoContent == null )
			{
				return null;
			}
			else
			{
				res.thumbnail_url = getThumb(infoContent);					
				Log.d("YT_thumb", res.thumbnail_url);
				
				
		
				int startPos;
				int endPos;
				
				startPos = infoContent.indexOf("<div class=\"title\"><h1>")+"<div class=\"title\"><h1>".length();
				endPos = infoContent.indexOf("</h1>",startPos);
				
				// For `<div class="title"><h1>My clip</h1>` this yields "My clip".
				res.title=infoContent.substring(startPos, endPos);
				
				Log.d("YT_thumb_title",""+ res.title);
				
				
				loadListItem item = new loadListItem();
				
				// Takes the href of the first download-button anchor, up to its closing quote.
				startPos = infoContent.indexOf("<a class=\"dwnld_btn\" href=\"")+"<a class=\"dwnld_btn\" href=\"".length();
				endPos = infoContent.indexOf("\"",startPos);
				item.path = infoContent.substring(startPos, endPos);
				
				item.path = item.path.replace("&amp;", "&");
				Log.d("YT_Url1","item="+item.path );
				
				
				// The quality label is fixed as "mobile", and the size comes from Helper.getSize
				// on the final link.
				item.setQuality("mobile", Helper.getSize(item.path));
				
				res.listURL.add(item);
				Log.d("YT_Url1","item="+item.path );
				
			}
		} catch (Exception e) {res=null;}
		return res;
	}
	

	
	public String getThumb(String content)
	{
		int start = content.indexOf("<meta property=\"og:image\" content=\"")+"<meta property=\"og:image\" content=\"".length();
		
		int end = content.indexOf("\"",start);
		
		String res = content.substring(start, end);

		// Swaps the 320x240 image path for the 148x98 one, so ".../320x240/320x240_5.jpg" becomes
		// ".../148x98/148x98_5.jpg"; other links pass through unchanged.
		res=res.replace("/320x240/320x240_5.jpg","/148x98/148x98_5.jpg");
		
		return res;
	}

}
