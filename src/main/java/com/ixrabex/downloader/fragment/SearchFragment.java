/*
 * Runs video searches in a background AsyncTask through the Videobash1 parser and shows the
 * results in a grid, loading further pages as the user scrolls near the end. The started flag
 * allows one request at a time: onPreExecute sets it, onPostExecute clears it, and
 * executeSearchRequest and the scroll listener check it. A changed, URL-encoded query resets the
 * counters of all three parser objects and installs a fresh adapter, while the same query appends
 * the next page to the current one. The first page crossfades a full progress view over the grid,
 * and later pages show a footer spinner. Tapping a result sends its link to OnShareActivity as
 * ACTION_SEND.
 */
package com.ixrabex.downloader.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.flurry.android.FlurryAgent;
import com.ixrabex.downloader.R;
import com.ixrabex.downloader.adapter.SearchVideoListAdapter;
import com.ixrabex.downloader.main.initMenu;
import com.ixrabex.downloader.main.video_tab.ajax;
import com.ixrabex.downloader.model.SearchVideo;
import com.ixrabex.downloader.search_parser.Metacafe;
import com.ixrabex.downloader.search_parser.Videobash;
import com.ixrabex.downloader.search_parser.Videobash1;
import com.ixrabex.downloader.share.OnShareActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class SearchFragment extends SherlockFragment {
    public static final int  VIDEO_COUNT_ON_PAGE = 20;

    private Metacafe metacafe;
    private GridView searchVideosGridView;
    private String searchPhraseString;
    private SearchVideoListAdapter searchVideoAdapter;
    private Videobash videobash;
    private Videobash1 videobash1;
    private EditText searchEditText;
    private int searchClick = 0;
    private LinearLayout footerLoadingView;

    private LinearLayout searchButtonLinearLayout;
    private LinearLayout progressLinearLayout;
    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videobash = new Videobash(getSherlockActivity());
        metacafe = new Metacafe(getSherlockActivity());
        videobash1= new Videobash1(getSherlockActivity());
        // The phrase starts empty so that the first non-empty query counts as changed and resets
        // the parsers.
        searchPhraseString = "";
        progressLinearLayout = (LinearLayout)view.findViewById(R.id.wait_item_);
        footerLoadingView = (LinearLayout) view.findViewById(R.id.loading_linear_layout);
        searchEditText = (EditText) view.findViewById(R.id.edit_seach);
        searchButtonLinearLayout = (LinearLayout) view.findViewById(R.id.start_search_bn);
        searchVideosGridView = (GridView) view.findViewById(R.id.search_grid_view);
        searchVideoAdapter = new SearchVideoListAdapter(getSherlockActivity(), new ArrayList<SearchVideo>());
        searchVideosGridView.setAdapter(searchVideoAdapter);
        searchVideosGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(getSherlockActivity(), OnShareActivity.class);
                intent.setAction(Intent.ACTION_SEND);
                // The link travels as EXTRA_TEXT, the same form a text share from another app
                // would use.
                intent.putExtra(Intent.EXTRA_TEXT, searchVideoAdapter.getItem(position).getLink());
                Log.d("url", searchVideoAdapter.getItem(position).getLink());
                getSherlockActivity().startActivity(intent);
                initMenu.hideKeyboard(getSherlockActivity());
            }
        });
        searchVideosGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Requests the next page once the last row is within visibleThreshold rows of the
                // view. With 40 items, 12 visible and the first visible at 23, 40-12=28 <=
                // 23+5=28, so a load starts. Nothing starts while a request is running or on the
                // last page.
                if(!videobash1.isLastPage()&&!started&&(totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)){
                    executeSearchRequest();
                }
            }
        });
        // Runs a search with the field's current text as soon as the view is created, which also
        // logs the event.
        searchBN();
        searchButtonLinearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                searchBN();
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean b = false;
                // Only the keyboard's search action is consumed; returning false leaves other
                // actions to default handling. Unlike the button, this path logs no event and
                // leaves searchClick unchanged.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    initMenu.hideKeyboard(getSherlockActivity());
                    executeSearchRequest();
                    b = true;
                }
                return b;
            }
        });
    }

    /**
     * Logs the raw query text, then searches. Logging happens even when a request is already
     * running and the search itself is skipped.
     */
    void searchBN(){ // click button on search
        initMenu.hideKeyboard(getSherlockActivity());
        Map<String, String> searchParams = new HashMap<String, String>();
        searchParams.put("SearchQuerry", searchEditText.getText().toString());
        FlurryAgent.logEvent("Search button tap", searchParams);
        executeSearchRequest();

        // searchClick cycles 1, 2, 1, 2 across taps: at 2 it is reset to 0 before the increment.
        if(searchClick==2) searchClick = 0;
        searchClick++;
    }

    private void executeSearchRequest() {
        if(!started) {
            try {
                // The comparison uses the encoded text, so "cat videos" is compared as
                // "cat+videos". Case is ignored, so changing only "Cats" to "cats" keeps paging
                // the old results instead of resetting.
                if (!searchPhraseString.equalsIgnoreCase(URLEncoder.encode(searchEditText.getText().toString().trim(), "UTF-8"))) {
                    videobash.resetVideobashCounters();
                    metacafe.resetMetacafeCounters();
                    videobash1.resetVideobashCounters();
                    // A new adapter is installed rather than clearing the old one, so results of
                    // the previous query disappear at once.
                    searchVideoAdapter = new SearchVideoListAdapter(getSherlockActivity(), new ArrayList<SearchVideo>());
                    searchVideosGridView.setAdapter(searchVideoAdapter);
                    started = false;
                }
                searchPhraseString = URLEncoder.encode(searchEditText.getText().toString().trim(), "UTF-8");
                // The stored phrase is the encoded form, and the task receives it as params[0].
                new SearchRequest().execute(searchPhraseString);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private class SearchRequest extends AsyncTask<String, Integer, Element> {
        @Override
        protected void onPreExecute() {
            started = true;

            // If no results have been counted yet, the grid is hidden behind the full progress
            // view. Otherwise existing results stay visible and only the footer shows.
            if(videobash1.isPreviousTotalZero()){
                showProgress(true);
            }else{
                setFooterLoading(true);
            }
        }
        @Override
        protected Element doInBackground(String... params) {
            ajax ajaxRequest = new ajax();

            // A new ajax object is made for each request, but videobash1 is shared with the UI
            // thread, which reads its paging state.
            return videobash1.getElement(ajaxRequest, params[0]);
        }
        @Override
        protected void onPostExecute(Element el) {
            // started is cleared even when the fragment was detached, so that its recreated view
            // can search again. A detached fragment has no views to update.
            started = false;
            if(isAdded()) {
                // A null element means the request or parse failed. Both indicators are hidden.
                if (el == null) {
                    showProgress(false);
                    setFooterLoading(false);
                    Toast.makeText(getSherlockActivity(), getSherlockActivity().getResources().getString(R.string.search_error), Toast.LENGTH_LONG).show();
                } else {
                    // Parsed results are appended, so the pages of one query accumulate in the
                    // current adapter.
                    List<SearchVideo> listSearchVideos = videobash1.getSearchVideosVideobash(el);
                    searchVideoAdapter.objects.addAll(listSearchVideos);
                    searchVideoAdapter.notifyDataSetChanged();
                    showProgress(false);
                    setFooterLoading(false);
                }
            }
        }
    }
    /**
     * Read and written only in the AsyncTask's onPreExecute and onPostExecute and in UI listeners,
     * all of which run on the main thread.
     */
    boolean started = false;
    /**
     * Crossfades between the progress view and the grid. Each view is made VISIBLE before
     * animating so a fade-in can be seen, and the end listener sets GONE once alpha reaches 0.
     * Below API 13 visibility is switched at once.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            progressLinearLayout.setVisibility(View.VISIBLE);
            progressLinearLayout.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressLinearLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });

            searchVideosGridView.setVisibility(View.VISIBLE);
            searchVideosGridView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    searchVideosGridView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            progressLinearLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            searchVideosGridView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }
    private void setFooterLoading(boolean isShow) {
        if (isShow) {
            footerLoadingView.setVisibility(View.VISIBLE);
        } else {
            footerLoadingView.setVisibility(View.GONE);
        }
    }
    /**
     * The distance in rows from the end at which the scroll listener asks for the next page.
     */
    private int visibleThreshold = 5;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

}
