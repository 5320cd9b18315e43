// Stand-in for the VideoDownloadLinkExtractor library's VideoInformationExtractor: reads a watch
// page's <title> and its "streams" list ({"itag":..,"quality":"..","url":".."} entries).
package VideoDownloadLinkExtractor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoInformationExtractor {
	private static final Pattern STREAM = Pattern.compile("\"quality\":\"([^\"]+)\",\"url\":\"([^\"]+)\"");

	/** One VideoQuality per stream of each page; a page that cannot be fetched adds none. */
	public static List<VideoQuality> ExtractVideoUrls(String[] urls) {
		List<VideoQuality> list = new ArrayList<VideoQuality>();
		for (String url : urls) {
			String page = Helper.DownloadWebPage(url);
			if (page == null)
				continue;
			int start = page.indexOf("<title>") + "<title>".length();
			String title = page.substring(start, page.indexOf("</title>", start));
			Matcher m = STREAM.matcher(page);
			while (m.find())
				list.add(new VideoQuality(title, m.group(2), Helper.getSize(m.group(2)), m.group(1)));
		}
		return list;
	}
}
