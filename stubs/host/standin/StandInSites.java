// Stand-in for the video sites the app talks to (the search feed, the watch and search pages of
// each site, their media and thumbnail files): a local HTTP server the JVM uses as its HTTP proxy,
// rendering every page from catalog.tsv and the request.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class StandInSites implements HttpHandler {
	static final String[] SITES = { "youtube", "videobash", "dailymotion", "liveleak", "metacafe", "redtube" };
	/** The streams a watch page lists: itag, quality label, extension, size factor (KB). */
	static final String[][] STREAMS = { { "17", "144p 3GP", "3gp", "2" }, { "18", "360p MP4", "mp4", "4" },
			{ "22", "720p MP4", "mp4", "8" } };
	static final String END = "\n</body></html>";

	private final HttpServer server;
	/** "site/id" -> { site, id, title, seconds } */
	private final Map<String, String[]> catalog = new LinkedHashMap<String, String[]>();

	public static StandInSites start() throws IOException {
		return start(0);
	}

	/** Starts the server on the given port (0: any) and makes it the JVM's HTTP proxy. */
	public static StandInSites start(int port) throws IOException {
		StandInSites s = new StandInSites(port);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		System.setProperty("http.nonProxyHosts", "");
		return s;
	}

	private StandInSites(int port) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(
				StandInSites.class.getResourceAsStream("catalog.tsv"), StandardCharsets.UTF_8));
		for (String line; (line = r.readLine()) != null; )
			if (!line.isEmpty() && !line.startsWith("#")) {
				String[] v = line.split("\t");
				catalog.put(v[0] + "/" + v[1], v);
			}
		r.close();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = ex.getRequestHeaders().getFirst("Host").split(":")[0];
		String path = uri.getPath();
		Map<String, String> q = params(uri.getRawQuery());
		String site = null;
		// Unlike the real sites, a host is matched to a site by substring, so any host that
		// contains a site's name gets that site's pages; the loop does not stop at a hit, so the
		// last match in SITES wins.
		for (String s : SITES)
			if (host.contains(s))
				site = s;
		byte[] body = null;
		String type = "text/html; charset=utf-8";
		if (site != null) {
			String[] v = find(site, path + "?" + uri.getRawQuery());
			// Unlike a real site, a /media/ or /thumb/ path is served whenever any word of the
			// path or query is a catalog id of that site, and not only at the URLs the pages give
			// out.
			if (path.startsWith("/media/") && v != null) {
				body = media(v[1], q.get("itag"));
				type = path.endsWith(".3gp") ? "video/3gpp" : "video/mp4";
			} else if (path.startsWith("/thumb/") && v != null) {
				body = thumb(v[1]);
				type = "image/jpeg";
			} else if (site.equals("youtube") && path.equals("/feeds/api/videos")) {
				body = feed(q).getBytes(StandardCharsets.UTF_8);
				type = "application/atom+xml; charset=utf-8";
			} else if (site.equals("youtube") && path.equals("/get_video_info")) {
				body = videoInfo(v).getBytes(StandardCharsets.UTF_8);
			} else if (site.equals("redtube") && q.containsKey("search")) {
				body = adultSearch(q.get("search")).getBytes(StandardCharsets.UTF_8);
			} else if (v != null) {
				body = page(v).getBytes(StandardCharsets.UTF_8);
			}
		}
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			if (ex.getRequestMethod().equals("HEAD")) {
				ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
				ex.sendResponseHeaders(200, -1);
			} else {
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			}
		}
		ex.close();
	}

	static Map<String, String> params(String query) {
		Map<String, String> m = new HashMap<String, String>();
		if (query != null)
			for (String p : query.split("&")) {
				int i = p.indexOf('=');
				if (i > 0)
					m.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
			}
		return m;
	}

	/** The catalog entry of the site whose id is a word of the URL, or null. */
	String[] find(String site, String url) {
		for (String t : url.split("[^A-Za-z0-9]+"))
			if (catalog.containsKey(site + "/" + t))
				return catalog.get(site + "/" + t);
		return null;
	}

	/** The site's videos whose title has every word of the query (all for an empty one). */
	List<String[]> search(String site, String query) {
		String qs = query == null ? "" : query.trim().toLowerCase();
		List<String[]> res = new ArrayList<String[]>();
		for (String[] v : catalog.values())
			if (v[0].equals(site) && (qs.isEmpty()
					|| Arrays.asList(v[2].toLowerCase().split(" ")).containsAll(Arrays.asList(qs.split("\\s+")))))
				res.add(v);
		return res;
	}

	static String host(String site) {
		return (site.equals("youtube") || site.equals("videobash") ? "m." : "www.") + site + ".com";
	}

	static String thumbUrl(String[] v, String name) {
		return "http://" + (v[0].equals("redtube") ? "img.redtube.com" : host(v[0])) + "/thumb/" + v[1] + "/" + name;
	}

	static String head(String title, String meta) {
		return "<!DOCTYPE html>\n<html><head><title>" + title + "</title>\n" + meta + "</head><body>\n";
	}

	static String og(String property, String content) {
		return "<meta property=\"og:" + property + "\" content=\"" + content + "\">\n";
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** The search feed: the query's matches, paged by start-index and max-results. */
	String feed(Map<String, String> q) {
		List<String[]> all = search("youtube", q.get("q"));
		int from = Integer.parseInt(q.getOrDefault("start-index", "1")) - 1;
		int to = Math.min(all.size(), from + Integer.parseInt(q.getOrDefault("max-results", "25")));
		StringBuilder b = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>\n<feed xmlns='http://www.w3.org/2005/Atom'"
				+ " xmlns:media='http://search.yahoo.com/mrss/' xmlns:yt='urn:standin:yt'>\n");
		for (int i = Math.max(from, 0); i < to; i++) {
			String[] v = all.get(i);
			b.append("<entry><id>tag:youtube.com,2008:video:").append(v[1]).append("</id><title>").append(v[2])
					.append("</title><media:group><media:thumbnail url='").append(thumbUrl(v, "default.jpg"))
					.append("'/><yt:duration seconds='").append(v[3]).append("'/></media:group></entry>\n");
		}
		return b.append("</feed>\n").toString();
	}

	/** A video's info as URL-encoded fields, its streams carrying no sig field; an unknown id fails with a reason. */
	static String videoInfo(String[] v) {
		if (v == null)
			return "status=fail&errorcode=100&reason=" + enc("This video does not exist.");
		StringBuilder s = new StringBuilder();
		for (String[] st : STREAMS)
			s.append(s.length() > 0 ? "," : "").append("itag=").append(st[0]).append("&url=")
					.append(enc("http://" + host(v[0]) + "/media/" + v[1] + "." + st[2] + "?itag=" + st[0])).append("&type=").append(enc("video/" + st[2]));
		return "status=ok&title=" + enc(v[2]) + "&thumbnail_url=" + enc(thumbUrl(v, "default.jpg")) + "&url_encoded_fmt_stream_map="
				+ enc(s.toString()) + "&video_id=" + v[1];
	}

	/** The adult tab's search page: a list of thumbnails with link, title and duration. */
	String adultSearch(String query) {
		List<String[]> found = search("redtube", query);
		if (found.isEmpty())
			return head("Search", "") + "<p>No videos found.</p>" + END; // no hits: no results list
		StringBuilder b = new StringBuilder(head("Search", "")).append("<ul class=\"videoThumbs five-in-row\">\n");
		for (String[] v : found) {
			int s = Integer.parseInt(v[3]);
			b.append("<li><div class=\"video\"><a href=\"/").append(v[1]).append("\"><img src=\"")
					.append(thumbUrl(v, "1.jpg")).append("\"></a><span class=\"time\"><span class=\"d\">")
					.append(String.format("%d:%02d", s / 60, s % 60)).append("</span></span></div><div class=\"videoTitle\"><a href=\"/")
					.append(v[1]).append("\" title=\"").append(v[2]).append("\">").append(v[2]).append("</a></div></li>\n");
		}
		return b.append("</ul>").append(END).toString();
	}

	/** A video's watch page, in the shape the app's parser for its site reads. */
	String page(String[] v) {
		String id = v[1], t = v[2], media = "http://" + host(v[0]) + "/media/" + id + ".mp4";
		if (v[0].equals("youtube")) {
			StringBuilder s = new StringBuilder();
			for (String[] st : STREAMS)
				s.append(s.length() > 0 ? "," : "").append("{\"itag\":").append(st[0]).append(",\"quality\":\"").append(st[1])
						.append("\",\"url\":\"http://").append(host(v[0])).append("/media/").append(id).append(".")
						.append(st[2]).append("?itag=").append(st[0]).append("\"}");
			return head(t, "<link itemprop=\"thumbnailUrl\" href=\"" + thumbUrl(v, "hqdefault.jpg") + "\">\n")
					+ "<script>var player = {\"streams\":[" + s + "]};</script>" + END;
		}
		if (v[0].equals("videobash"))
			return head(t, og("image", thumbUrl(v, "320x240/320x240_5.jpg"))) + "<div class=\"title\"><h1>" + t
					+ "</h1></div>\n<a class=\"dwnld_btn\" href=\"" + media + "\">Download</a>" + END;
		if (v[0].equals("dailymotion"))
			return head(t, og("title", t) + og("image", thumbUrl(v, "526x297-g_N.jpg")))
					+ "<script>var flashvars = {\"sequence\":\"" + enc("{\"video_url\":\"" + enc(media) + "\"}") + "\"};</script>" + END;
		if (v[0].equals("liveleak"))
			return head("LiveLeak.com - " + t, "") + "<script>jwplayer(\"player\").setup({ file: \"" + media
					+ "\", image: \"" + thumbUrl(v, id + "_sf_1.jpg") + "\" });</script>" + END;
		if (v[0].equals("metacafe"))
			return head(t, og("title", t) + og("image", thumbUrl(v, "flash_player/1.jpg")))
					+ "<param id=\"flashVars\" name=\"flashvars\" value=\""
					+ enc("{\"mediaData\":{\"MP4\":{\"mediaURL\":\"" + media.replace("/", "\\/") + "\"}}}") + "\">" + END;
		return head(t, "") + "<div class=\"video-wrap\"><h1 class=\"videoTitle\">" + t + "</h1>\n<video id=\"html5_vid\"><source src=\""
				+ media + "\" type=\"video/mp4\"></video>\n<img src=\"" + thumbUrl(v, "1.jpg") + "\"></div>" + END;
	}

	/** Media bytes from the id; the stream's itag (360p when none) sets the size. */
	static byte[] media(String id, String itag) {
		int factor = 4;
		for (String[] st : STREAMS)
			if (st[0].equals(itag))
				factor = Integer.parseInt(st[3]);
		// Unlike a real site's file, this body is not playable video. Its length is 1024 bytes per
		// size factor plus 0 to 1023 bytes from the id's hash, and each byte comes from the id's
		// characters and the offset, so the same id and itag always give the same bytes.
		byte[] b = new byte[1024 * factor + (id.hashCode() & 1023)];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) (id.charAt(i % id.length()) + i);
		return b;
	}

	/** A small JPEG coloured from the id. */
	static byte[] thumb(String id) throws IOException {
		BufferedImage img = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 16; x++)
			for (int y = 0; y < 12; y++)
				img.setRGB(x, y, id.hashCode() + x * 0x100 + y * 0x10000);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}
}
