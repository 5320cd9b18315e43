/*
 * Pages through videobash search results the same way the Metacafe parser does. getElement
 * requests the one-based search page. getSearchVideosVideobash reads the page count from the
 * paginator, converts up to 20 thumbs-video-wrapper blocks into SearchVideo objects, and then
 * either moves to the next page or sets the last-page flag. isLastPage and isPreviousTotalZero
 * expose the counters to callers, and resetVideobashCounters starts a fresh search.
 */
package com.ixrabex.downloader.search_parser;

import android.content.Context;
import android.util.Log;

import com.ixrabex.downloader.R;
import com.ixrabex.downloader.main.video_tab.ajax;
import com.ixrabex.downloader.model.SearchVideo;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Videobash {

    private Context context;


    public Videobash(Context context){
        this.context = context;

        currentPageVideobash = 0;
        maxPagesVideobash = 0;
        previousTotalVideobash = 0;
        previousTotalOnThisPageVideobash = 0;
        lastPageVideobash = false;
    }

    public Element getElement(ajax contentHelper,String request){
        // The request is appended as given, and the page number is currentPageVideobash plus one.
        String urlVideobash = "http://videobash.com/search?search=" + request + "&page=" + getCurrentPageForRequestUrlVideobash();
        Log.d("url1",urlVideobash);
        return contentHelper.getUrl(urlVideobash);
    }

    public static final int VIDEO_COUNT_ON_PAGE = 20;

    public static final String VIDEOBASH_COM = "videobash.com";


    /** Videobash counters */
    private int currentPageVideobash;
    private int maxPagesVideobash;
    private int previousTotalVideobash;
    private int previousTotalOnThisPageVideobash;
    private boolean lastPageVideobash;


    private String getCurrentPageForRequestUrlVideobash(){
        return Integer.toString(currentPageVideobash + 1);
    }

    public boolean isLastPage(){
        return lastPageVideobash;
    }

    /**
     * Stays true until a parse has found at least one video block, because previousTotalVideobash
     * grows by the capped item count on each parse.
     */
    public boolean isPreviousTotalZero(){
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
        Elements pagination = contentVideobash.getElementsByAttributeValueContaining("class", "pagination-wrapper");
        if (!pagination.isEmpty()){
            pagination = pagination.get(0).getElementsByAttributeValueMatching("id", "(paginator)(_)(\\d+)");
            // Elements with ids matching paginator_<digits> are counted minus one, so four matches
            // give 3 pages. Without a pagination wrapper, the results count as one page.
            maxPagesVideobash = pagination.size() - 1;
        }else{
            maxPagesVideobash = 1;
        }

        List<SearchVideo> searchVideoListVideobash = new ArrayList<SearchVideo>();

        Elements videoElementsVideobash = contentVideobash.getElementsByAttributeValue("class", "thumbs-video-wrapper");
        // The item count is capped at VIDEO_COUNT_ON_PAGE: 30 blocks give 20, and 7 give 7.
        int counter = videoElementsVideobash.size() > VIDEO_COUNT_ON_PAGE ? VIDEO_COUNT_ON_PAGE : videoElementsVideobash.size();

        for (int i = previousTotalOnThisPageVideobash; i < previousTotalOnThisPageVideobash + counter; i++) {
            try {
                // Any exception while parsing an item, such as a missing href or an index past the
                // end, skips only that item.
                SearchVideo currentSearchVideo = getVideobashVideoByIndex(videoElementsVideobash, i);
                searchVideoListVideobash.add(currentSearchVideo);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        previousTotalVideobash += counter;
        previousTotalOnThisPageVideobash += counter;

        // Once every block on this page has been read, the page advances if it is below
        // maxPagesVideobash; otherwise the search is marked as finished.
        if ((videoElementsVideobash.size() - previousTotalOnThisPageVideobash) <= 0) {
            if (currentPageVideobash < maxPagesVideobash) {
                currentPageVideobash++;
                previousTotalOnThisPageVideobash = 0;
            } else {
                lastPageVideobash = true;
            }
        }

        return searchVideoListVideobash;
    }

    private SearchVideo getVideobashVideoByIndex(Elements videoElementsVideobash, int currentIndex) {
        // Example: a link ending in /funny-cat-123 gives the id 123 and the title part funny-cat,
        // which go into videobash_url_for_format in that order. A link without a dash makes the
        // title substring throw, and the caller skips the item.
        String link = videoElementsVideobash.get(currentIndex).getElementsByAttribute("href").get(0).attr("href");
        String id = link.substring(link.lastIndexOf("-") + 1);
        String titleFromLink = link.substring(link.lastIndexOf("/") + 1, link.lastIndexOf("-"));
        link = String.format(context.getString(R.string.videobash_url_for_format), id, titleFromLink);

        String title = "";
        try {
            title = videoElementsVideobash.get(currentIndex).getElementsByAttributeValueMatching("class", "info-video-wrapper").get(0).getElementsByTag("a").get(0).text();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        String thumbImageLink = "";
        try {
            // Elements.attr returns the src of the first element in the block that carries one.
            thumbImageLink = videoElementsVideobash.get(currentIndex).getElementsByAttribute("src").attr("src");
        }
        catch (Exception e){
            e.printStackTrace();
        }
        String duration = "";
        try {
            duration = videoElementsVideobash.get(currentIndex).getElementsByAttributeValueContaining("class", "video-duration").get(0).getElementsByTag("span").get(0).text();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return new SearchVideo(link, title, thumbImageLink, VIDEOBASH_COM, duration);
    }
}
