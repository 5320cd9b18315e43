// Stand-in for the VideoDownloadLinkExtractor library's VideoQuality: one stream of a watch page.
package VideoDownloadLinkExtractor;

public class VideoQuality {
	public String VideoTitle;
	public String DownloadUrl;
	public long VideoSize;
	private final String quality;

	public VideoQuality(String title, String url, long size, String quality) {
		VideoTitle = title;
		DownloadUrl = url;
		VideoSize = size;
		this.quality = quality;
	}

	/** The quality label, e.g. "360p MP4". */
	@Override
	public String toString() {
		return quality;
	}
}
