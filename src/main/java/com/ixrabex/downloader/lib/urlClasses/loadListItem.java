/*
 * Holds one downloadable entry: a public path, plus a quality label and a length that only change
 * together through setQuality.
 */
package com.ixrabex.downloader.lib.urlClasses;

public class loadListItem {
	public String path="";
	private long length;
	private String quality="";

	public loadListItem() {

	}

	public loadListItem(String Path_, String Quality_, long Length_) {
		path = Path_;
		quality = Quality_;
		length = Length_;
	}

	public void setQuality(String Quality_, long Length_) {
		quality = Quality_;
		length = Length_;
	}

	public String getQuality() {
		return quality;
	}

	public long getLength() {
		return length;
	}
}
