package com.ixrabex.downloader;

/**
 * Folder and file names on the storage, the download user-agent and the video type ids stored in
 * the info XML (the same ids as enums.VideoType).
 */
public class settings {
	public static final String mainFolder = "VideoDownloads";
	public static final String mainFolder1 = "Videos";
	public static final String infoFolder = ".info";
	public static final String infoFile = "info.xml";
	public static final String imageFile = "image.jpg";
	public static final String browser = "Mozilla/5.0 (Linux; U; Android 4.0.4; en-us) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
	public static final String marketURL = "market://details?id=com.ixrabex.downloader";

	public static final int TYPE_YOUTUBE = 1;
	public static final int TYPE_VIDEOBASH = 2;
	public static final int TYPE_DAILYMOTION = 3;
	public static final int TYPE_LIVELEAK = 4;
	public static final int TYPE_METACAFE = 5;
	public static final int TYPE_SEARCH_TAB = 6;

	public static String get_3gp() {
		return ".3gp";
	}
}
