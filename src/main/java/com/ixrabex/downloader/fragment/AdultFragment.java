/*
 * Shows an age gate, then runs a text search against an external video site and lists the parsed
 * hits in a grid. onViewCreated wires the views, applies the stored "is_adult" preference and
 * fires one search at once with the current field text; later searches come from the button or
 * from the keyboard search action. SearchRequest downloads the results page on a worker thread.
 * Back on the main thread it parses up to VIDEO_COUNT_ON_PAGE entries into SearchVideo items and
 * swaps them into the adapter. The started flag lets only one request run at a time, and tapping a
 * grid cell sends that video's link to OnShareActivity.
 */
package com.ixrabex.downloader.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.ixrabex.downloader.share.OnShareActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AdultFragment extends SherlockFragment {
	private int searchClick = 0;
	private EditText searchEditText;
	private LinearLayout searchButtonLinearLayout;
	private SearchVideoListAdapter searchVideoAdapter;
	private GridView searchVideosGridView;

	private LinearLayout adultLinearLayout;
	private LinearLayout progressLinearLayout;
	private Button iMAdultButton;

	private int start_index = 1;
	/**
	 * Set in onPreExecute and cleared in onPostExecute; while it is true, executeSearchRequest
	 * ignores new searches.
	 */
	boolean started = false;

	/**
	 * Use this factory method to create a new instance of this fragment.
	 * 
	 * @return A new instance of fragment AdultFragment.
	 */
	public static AdultFragment newInstance() {
		AdultFragment fragment = new AdultFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		adultLinearLayout = (LinearLayout) view.findViewById(R.id.adult_item_);
		iMAdultButton = (Button) view.findViewById(R.id.yes_i_m_adult_button);
		iMAdultButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writes to the hosting activity's own preferences, the same store that
				// checkIsUserAdult reads, and then refreshes the views so the gate is hidden.
				SharedPreferences sp = getSherlockActivity().getPreferences(
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("is_adult", true);
				editor.commit();

				checkIsUserAdult();
			}
		});

		progressLinearLayout = (LinearLayout) view.findViewById(R.id.wait_item_);
		searchVideosGridView = (GridView) view
				.findViewById(R.id.search_grid_view);
		searchVideoAdapter = new SearchVideoListAdapter(getSherlockActivity(),
				new ArrayList<SearchVideo>());
		searchVideosGridView.setAdapter(searchVideoAdapter);
		searchVideosGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Builds a send intent aimed at OnShareActivity, carrying the tapped
						// item's link as EXTRA_TEXT.
						Intent intent = new Intent(getSherlockActivity(),
								OnShareActivity.class);
						intent.setAction(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_TEXT, searchVideoAdapter
								.getItem(position).getLink());
						Log.d("url", searchVideoAdapter.getItem(position)
								.getLink());

						getSherlockActivity().startActivity(intent);
						initMenu.hideKeyboard(getSherlockActivity());

					}
				});

		searchEditText = (EditText) view.findViewById(R.id.edit_seach);
		searchButtonLinearLayout = (LinearLayout) view
				.findViewById(R.id.start_search_bn);
		// Must run after all the findViewById calls above, because both calls touch those views.
		// searchBN starts the first search right away, even while the gate is still showing.
		checkIsUserAdult();
		searchBN();
		searchButtonLinearLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				searchBN();
			}
		});
		// The keyboard search action calls executeSearchRequest directly, so it skips the Flurry
		// event and does not change searchClick.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					initMenu.hideKeyboard(getSherlockActivity());
					executeSearchRequest();
					handled = true;
				}
				return handled;
			}
		});
	}

	/**
	 * Defaults to false, so a fresh install shows the gate. When the flag is true, the gate is
	 * hidden and the progress view and grid are shown. Returns the flag.
	 */
	private boolean checkIsUserAdult() {
		SharedPreferences sp = getSherlockActivity().getPreferences(
				Context.MODE_PRIVATE);

		showAdultLinearLayout(!sp.getBoolean("is_adult", false));

		return sp.getBoolean("is_adult", false);

	}

	/**
	 * When show is true, the gate is visible and the progress view and grid are gone; when false,
	 * it is the other way round.
	 */
	private void showAdultLinearLayout(boolean show) {
		adultLinearLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		progressLinearLayout.setVisibility(show ? View.GONE : View.VISIBLE);
		searchVideosGridView.setVisibility(!show ? View.VISIBLE : View.GONE);
	}

	void searchBN() {
		initMenu.hideKeyboard(getSherlockActivity());

		Map<String, String> searchParams = new HashMap<String, String>();
		searchParams.put("SearchQuerry", searchEditText.getText().toString());
		FlurryAgent.logEvent("Search button tap", searchParams);

		executeSearchRequest();

		if (searchClick == 2)
			searchClick = 0;
		searchClick++;
	}

	/**
	 * Only one request runs at a time; a search asked for while started is true is dropped, not
	 * queued.
	 */
	private void executeSearchRequest() {
		if (!started)
			new SearchRequest().execute(searchEditText.getText().toString());
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		// While the gate is up, the progress view and grid are left alone so the gate stays the
		// only visible content.
		if (checkIsUserAdult()) {

			// Both views are made visible and then cross-faded by alpha over the system's short
			// animation time. Each end listener sets the final visibility. For example, with show
			// set to true the progress view fades to 1 and stays VISIBLE, while the grid fades to
			// 0 and becomes GONE.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				int shortAnimTime = getResources().getInteger(
						android.R.integer.config_shortAnimTime);
				progressLinearLayout.setVisibility(View.VISIBLE);
				progressLinearLayout.animate().setDuration(shortAnimTime)
						.alpha(show ? 1 : 0)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								progressLinearLayout
										.setVisibility(show ? View.VISIBLE
												: View.GONE);
							}
						});

				searchVideosGridView.setVisibility(View.VISIBLE);
				searchVideosGridView.animate().setDuration(shortAnimTime)
						.alpha(show ? 0 : 1)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								searchVideosGridView.setVisibility(show ? View.GONE
										: View.VISIBLE);
							}
						});
			} else {
				// Older platforms switch visibility directly, with no animation.
				progressLinearLayout.setVisibility(show ? View.VISIBLE
						: View.GONE);
				searchVideosGridView
						.setVisibility(show ? View.GONE : View.VISIBLE);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_adult, container, false);
	}

	/**
	 * Takes the search text and fetches the results page on a worker thread. It returns the page's
	 * root element, or null if the text cannot be encoded.
	 */
	private class SearchRequest extends AsyncTask<String, Integer, Element> {

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground, so a second tap already finds the
			// flag set.
			started = true;
			showProgress(true);
		}

		@Override
		protected Element doInBackground(String... params) {

			ajax ajaxRequest = new ajax();
			String url;
			try {
				// URLEncoder escapes the query for a form value; for example, "a b" becomes
				// "?search=a+b".
				url = "http://www.redtube.com/?search="
						+ URLEncoder.encode(params[0], "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return null;
			}
			Log.d("url1", url);

			// Whatever getUrl returns goes to onPostExecute, where null produces the search_error
			// toast.
			return ajaxRequest.getUrl(url);

		}

		@Override
		protected void onPostExecute(Element el) {
			// Clearing the flag lets the next search start. A screen that was left has no views or
			// activity to update.
			started = false;
			if (!isAdded())
				return;
			showProgress(false);

			if (el == null) {
				Toast.makeText(
						getSherlockActivity(),
						getSherlockActivity().getResources().getString(
								R.string.search_error), Toast.LENGTH_LONG)
						.show();
			} else {
				List<SearchVideo> searchVideoList = new ArrayList<SearchVideo>();

				// A page without the results list, such as one with no hits, gives no items.
				Elements listsOl = el.getElementsByAttributeValue("class",
						"videoThumbs five-in-row");
				Elements elementsOl = listsOl.isEmpty() ? new Elements() : listsOl
						.get(0).children();

				// at most 20 results are shown
				int size = elementsOl.size() <= SearchFragment.VIDEO_COUNT_ON_PAGE ? elementsOl.size() : SearchFragment.VIDEO_COUNT_ON_PAGE;
				// For example, with 35 children the loop visits indexes 0 to 19, and with 7
				// children it visits 0 to 6.
				for (int i = 0; i < size; i++) {
					// If an entry has no "videoTitle" element, get(0) throws here and the whole
					// entry is skipped; failures in the inner blocks only leave that one field
					// empty.
					try {

						// The href is added to the fixed host prefix to form an absolute link; if
						// the anchor has no href, Jsoup's attr gives an empty string.
						String url = "http://www.redtube.com"
								+ elementsOl.get(i)
										.getElementsByAttributeValue("class",
												"videoTitle").get(0)
										.getElementsByTag("a").attr("href");

						String title = "";
						try {
							title = elementsOl.get(i)
									.getElementsByAttributeValue("class",
											"videoTitle").get(0)
									.getElementsByTag("a").attr("title");
						} catch (Exception e) {
							e.printStackTrace();
						}

						String thumbImageLink = "";
						try {
							thumbImageLink = elementsOl.get(i)
									.getElementsByAttributeValue("class",
											"video").get(0)
									.getElementsByTag("img").attr("src");
						} catch (Exception e) {
							e.printStackTrace();
						}
						String duration = "";
						try {
							// The duration is the text of the first "d" element inside the entry's
							// first "time" element.
							duration = elementsOl.get(i)
									.getElementsByAttributeValue("class", "time")
									.get(0)
									.getElementsByAttributeValue("class", "d")
									.get(0).text();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The fixed site name is shown in the cell and is also used by the
						// adapter's site tap action.
						searchVideoList.add(new SearchVideo(url, title,
								thumbImageLink, "redtube.com",
								duration));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// Replaces the list instead of appending to it, so each search shows only its own
				// hits; notifyDataSetChanged makes the grid query the adapter again.
				searchVideoAdapter.objects = searchVideoList;
				searchVideoAdapter.notifyDataSetChanged();

			}

		}

	}

}
