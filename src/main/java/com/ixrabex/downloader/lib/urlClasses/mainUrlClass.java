/*
 * Collects a video's title, thumbnail URL and candidate download entries, and picks the entry with
 * the smallest length as the lowest-quality choice.
 */
package com.ixrabex.downloader.lib.urlClasses;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class mainUrlClass {
	
	public String title="",thumbnail_url="";
	public List<loadListItem> listURL = new ArrayList<loadListItem>();

	public List<VideoDownloadLinkExtractor.VideoQuality> listVideoQualityURL = new ArrayList<VideoDownloadLinkExtractor.VideoQuality>();

	public mainUrlClass(){
		listURL = new ArrayList<loadListItem>();
		listVideoQualityURL = new ArrayList<VideoDownloadLinkExtractor.VideoQuality>();
	}
	
	/**
	 * Returns the path of the first entry with a strictly smaller length than all before it; for
	 * example, lengths 300, 100, 100 give the second path. An empty list gives the empty string.
	 */
	public String getLowestQualityVideoUrl( ){
		String path = "";

		if(listURL.size() == 1) {
			path = listURL.get(0).path;
		} else {
			long size = Long.MAX_VALUE;
			Iterator<loadListItem> i = listURL.iterator();
			while(i.hasNext()){
				loadListItem item = i.next();
				if(item.getLength() < size){
					path = item.path;
					size = item.getLength();
				}
			}
		}

		return path;
	}
}
