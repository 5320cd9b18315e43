/*
 * Despite the Videobash name, queries an XML video feed and maps each entry element to a
 * SearchVideo tagged videobash.com, using W3C DOM instead of jsoup. Paging works by start index:
 * getElement asks for VIDEO_COUNT_ON_PAGE results after previousTotalVideobash.
 * getSearchVideosVideobash parses every entry, adds 20 to the totals and marks the last page when
 * a short page arrives. A null document shows a search error toast, ends paging and returns null.
 */
package com.ixrabex.downloader.search_parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixrabex.downloader.R;
import com.ixrabex.downloader.main.video_tab.ajax;
import com.ixrabex.downloader.model.SearchVideo;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Videobash1 {

    private Context context;

    public Videobash1(Context context) {
        this.context = context;

        currentPageVideobash = 0;
        maxPagesVideobash = 0;
        previousTotalVideobash = 0;
        previousTotalOnThisPageVideobash = 0;
        lastPageVideobash = false;
    }

    public Element getElement(ajax contentHelper, String request) {
        // An empty or null request falls back to the query Music.
        if (TextUtils.isEmpty(request)) {
            request = "Music";
        }
        // start-index is one-based, so totals of 0 and 20 ask for results 1 to 20 and 21 to 40.
        String urlVideobash = "http://"
                + getString()
                + "/feeds/api/videos?q="
                + request
                + "&orderby=relevance&start-index="
                + (previousTotalVideobash + 1)
                + "&max-results=" + VIDEO_COUNT_ON_PAGE + "&v=2";
        Log.d("url1", urlVideobash);
        return contentHelper.getUrlContentForW3CElement(urlVideobash);

    }

    /**
     * Builds the feed host name one character at a time; the result is always the same string and
     * is used only by getElement.
     */
    private String getString() {
        StringBuilder sb = new StringBuilder();
        sb.append("g");
        sb.append("d");
        sb.append("a");
        sb.append("t");
        sb.append("a");
        sb.append(".");
        sb.append("y");
        sb.append("o");
        sb.append("u");
        sb.append("t");
        sb.append("u");
        sb.append("b");
        sb.append("e");
        sb.append(".");
        sb.append("c");
        sb.append("o");
        sb.append("m");
        return sb.toString();
    }

    public static final int VIDEO_COUNT_ON_PAGE = 20;

    public static final String VIDEOBASH_COM = "videobash.com";

    /** Videobash counters */
    private int currentPageVideobash;
    private int maxPagesVideobash;
    private int previousTotalVideobash;
    private int previousTotalOnThisPageVideobash;
    private boolean lastPageVideobash;

    private String getCurrentPageForRequestUrlVideobash() {
        return Integer.toString(currentPageVideobash + 1);
    }

    public boolean isLastPage() {
        return lastPageVideobash;
    }

    /**
     * Starts true and turns false after the first non-null parse, since each parse adds 20 however
     * many entries came back.
     */
    public boolean isPreviousTotalZero() {
        return previousTotalVideobash == 0;
    }

    public void resetVideobashCounters() {
        this.currentPageVideobash = 0;
        this.maxPagesVideobash = 0;
        this.previousTotalVideobash = 0;
        this.previousTotalOnThisPageVideobash = 0;
        this.lastPageVideobash = false;
    }

    public List<SearchVideo> getSearchVideosVideobash(Element contentVideobash) {
        List<SearchVideo> searchVideoListVideobash = null;
        // Returns null rather than an empty list, so callers have to check for it. The toast is
        // made here, so this call must run on a thread with a Looper, such as the UI thread.
        if (contentVideobash == null) {
            Toast.makeText(
                    context,
                    context.getResources().getString(R.string.search_error),
                    Toast.LENGTH_LONG).show();
            lastPageVideobash = true;
            return searchVideoListVideobash;
        }
        NodeList videoElementsVideobash = contentVideobash
                .getElementsByTagName("entry");
        // counter is always 20, so the totals and the next start-index move by a full page each
        // time.
        int counter = VIDEO_COUNT_ON_PAGE;

        searchVideoListVideobash = new ArrayList<SearchVideo>();

        // Every entry in the feed is parsed, and one that fails, for example because it has no id,
        // is logged and skipped.
        for (int i = 0; i < videoElementsVideobash.getLength(); i++) {
            try {
                SearchVideo currentSearchVideo = getVideobashVideoByIndex(
                        (Element) videoElementsVideobash.item(i), i);
                searchVideoListVideobash.add(currentSearchVideo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        lastPageVideobash = videoElementsVideobash.getLength() < VIDEO_COUNT_ON_PAGE; // a short page is the last
        previousTotalVideobash += counter;
        previousTotalOnThisPageVideobash += counter;

        return searchVideoListVideobash;

    }

    private SearchVideo getVideobashVideoByIndex(Element item,
            int currentIndex) {
        // Example: an id text of a:b:XYZ splits into three parts, and the last part gives the link
        // seachFC_XYZ. An id with no colon keeps its whole text.
        String link = item.getElementsByTagName("id").item(0).getFirstChild()
                .getNodeValue();
        String[] strId = link.split(":");
        link = "seachFC_" + strId[strId.length - 1];

        String title = "";
        try {
            title = item.getElementsByTagName("title").item(0).getFirstChild()
                    .getNodeValue();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // media is declared outside the try so the duration lookup can reuse it. If media:group is
        // missing, media stays null, the duration lookup throws, and duration stays empty.
        Element media = null;
        String thumbImageLink = "";
        try {
            media = (Element) item.getElementsByTagName("media:group").item(0);
            thumbImageLink = media.getElementsByTagName("media:thumbnail")
                    .item(0).getAttributes().getNamedItem("url").getNodeValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String duration = "";
        try {
            duration = media.getElementsByTagName("yt:duration").item(0)
                    .getAttributes().getNamedItem("seconds").getNodeValue();
            // If seconds is not a number, parseInt throws after duration already holds the raw
            // attribute text, so that text is kept.
            int durationSeconds = Integer.parseInt(duration);
            // convert seconds to HH:mm:ss
            // 3725 seconds gives "01:02:05". Hours do not wrap, so 90000 gives "25:00:00".
            duration = String.format("%02d:%02d:%02d",
                    (durationSeconds / 3600),
                    (durationSeconds % 3600 / 60),
                    (durationSeconds % 60));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new SearchVideo(link, title,
                thumbImageLink, VIDEOBASH_COM, duration);
    }
}
