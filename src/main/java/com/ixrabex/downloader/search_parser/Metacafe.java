/*
 * Fetches a Metacafe topic page and turns its catalog items into SearchVideo objects, paging
 * through results with counters held in the instance. getElement builds the page URL from
 * currentPageMetacafe. getSearchVideosMetacafe then reads the page count from the page selector
 * and parses up to VIDEO_COUNT_ON_PAGE items, starting where the previous call stopped. It moves
 * to the next page once every item of the current page has been used. resetMetacafeCounters sets
 * the counters back for a new search.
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

public class Metacafe {

    private Context context;


    public Metacafe(Context context){
        this.context = context;
        currentPageMetacafe = 0;
        maxPagesMetacafe = 0;
        previousTotalMetacafe = 0;
        previousTotalOnThisPageMetacafe = 0;
        lastPageMetacafe = false;
    }

    public Element getElement(ajax contentHelper,String request){
        // The request goes into the path as given, and the page segment is one-based, so a
        // currentPageMetacafe of 0 asks for page-1.
        String urlMetacafe =  "http://www.metacafe.com/topics/" + request + "/page-" +  getCurrentPageForRequestUrlMetacafe() + "/";
        Log.d("url1", urlMetacafe);
        return contentHelper.getUrl(urlMetacafe);
    }

    public static final int VIDEO_COUNT_ON_PAGE = 20;

    public static final String METACAFE_COM = "metacafe.com";


    /** Metacafe counters */
    private int currentPageMetacafe;
    private int maxPagesMetacafe;
    private int previousTotalMetacafe;
    private int previousTotalOnThisPageMetacafe;
    private boolean lastPageMetacafe;


    /**
     * Converts the zero-based counter to the one-based page number used in the URL.
     */
    public String getCurrentPageForRequestUrlMetacafe(){
        return Integer.toString(currentPageMetacafe + 1);
    }





    public void resetMetacafeCounters() {
        this.currentPageMetacafe = 0;
        this.maxPagesMetacafe = 0;
        this.previousTotalMetacafe = 0;
        this.previousTotalOnThisPageMetacafe = 0;
        this.lastPageMetacafe = false;
    }

    public List<SearchVideo> getSearchVideosMetacafe(Element contentMetacafe) {
        // get(0) throws when no element has an id containing CatalogPageSelector, so such a page
        // fails the whole call.
        Elements elementsOl = contentMetacafe.getElementsByAttributeValueContaining("id", "CatalogPageSelector");
        Elements pagesLi = elementsOl.get(0).getElementsByAttributeValueMatching("rel", "(pageNumber)(=)(\\d+)");
        // The page count is the number of elements whose rel matches pageNumber=<digits>; for
        // example, three such links give 3.
        maxPagesMetacafe = pagesLi.size();

        List<SearchVideo> searchVideoListMetacafe = new ArrayList<SearchVideo>();

        elementsOl = contentMetacafe.getElementsByAttributeValueContaining("class", "ItemCatalog");
        Elements videoElementsMetacafe = elementsOl.get(0).children();

        // The item count is capped at 20: 35 children give 20, and 12 give 12.
        int counter = videoElementsMetacafe.size() > VIDEO_COUNT_ON_PAGE ? VIDEO_COUNT_ON_PAGE : videoElementsMetacafe.size();

        // Items are read from previousTotalOnThisPageMetacafe onward, so a second call on the same
        // page continues after the first 20. An index past the end throws inside the try, and that
        // slot adds nothing.
        for (int i = previousTotalOnThisPageMetacafe; i < previousTotalOnThisPageMetacafe + counter; i++) {
            try {
                SearchVideo currentSearchedVideo = getMetacafeVideoByIndex(videoElementsMetacafe, i);

                // A null result marks an affiliate-channel item, which is left out of the list.
                if (currentSearchedVideo != null) {
                    searchVideoListMetacafe.add(currentSearchedVideo);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        previousTotalMetacafe += counter;
        previousTotalOnThisPageMetacafe += counter;

        // Example: 20 items with 20 already read leaves 0, so the page advances and the per-page
        // offset goes back to 0. Once currentPageMetacafe has reached maxPagesMetacafe,
        // lastPageMetacafe is set instead.
        if ((videoElementsMetacafe.size() - previousTotalOnThisPageMetacafe) <= 0) {
            if (currentPageMetacafe < maxPagesMetacafe) {
                currentPageMetacafe++;
                previousTotalOnThisPageMetacafe = 0;
            } else {
                lastPageMetacafe = true;
            }
        }

        return searchVideoListMetacafe;
    }

    public SearchVideo getMetacafeVideoByIndex(Elements videoElementsMetacafe, int currentIndex) {
        SearchVideo currentSearchedVideo;

        // Items that link to the affiliate channel return null and are not parsed further.
        if (videoElementsMetacafe.get(currentIndex).getElementsByAttributeValueContaining("href", "http://www.metacafe.com/channels/Metacafe+Affiliate+U/").size() > 0){
            currentSearchedVideo = null;
            return currentSearchedVideo;
        }

        // The watch link is required: without an href containing watch, get(0) throws and the
        // caller skips the item. The ?br=%PAGE_NAME% suffix is removed and the metacafe_url
        // resource is put in front.
        String link = context.getString(R.string.metacafe_url) + videoElementsMetacafe.get(currentIndex).getElementsByAttributeValueContaining("href", "watch").get(0).attr("href").replace("?br=%PAGE_NAME%", "");
        String title = "";
        // Title, thumbnail and duration each have their own try, so a missing part leaves an empty
        // string instead of dropping the item.
        try {
            title = videoElementsMetacafe.get(currentIndex).getElementsByAttributeValueContaining("class", "ItemThumb").get(0).getElementsByTag("img").get(0).attr("title");
        }
        catch (Exception e){
            e.printStackTrace();
        }
        String thumbImageLink = "";
        try {
            thumbImageLink = videoElementsMetacafe.get(currentIndex).getElementsByAttributeValueContaining("class", "ItemThumb").get(0).getElementsByTag("img").get(0).attr("src");
        }
        catch (Exception e){
            e.printStackTrace();
        }
        String duration = "";
        try {
            duration = videoElementsMetacafe.get(currentIndex).getElementsByAttributeValueContaining("class", "ItemThumb").get(0).getElementsByTag("span").get(0).text();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        currentSearchedVideo = new SearchVideo(link, title, thumbImageLink, METACAFE_COM, duration);

        return currentSearchedVideo;
    }
}
