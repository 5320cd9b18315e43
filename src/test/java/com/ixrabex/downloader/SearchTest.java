/*
 * Robolectric tests for the search tab, the adult tab and the page loader, run after
 * TestSupport.startSites. page opens MyActivity on a given tab and keeps the controller and
 * activity in fields for the helpers and later lifecycle calls. Results are read from the grid's
 * SearchVideoListAdapter through shown, and sharing through sharedText, which clicks a row and
 * returns the text sent to OnShareActivity. Checks wait with TestSupport.waitFor and, where a
 * later change must not happen, settle and check again.
 */
package com.ixrabex.downloader;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixrabex.downloader.adapter.SearchVideoListAdapter;
import com.ixrabex.downloader.main.MyActivity;
import com.ixrabex.downloader.main.video_tab.ajax;
import com.ixrabex.downloader.model.SearchVideo;
import com.ixrabex.downloader.share.OnShareActivity;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ixrabex.downloader.TestSupport.settle;
import static com.ixrabex.downloader.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * Set by page; the adult test uses it to pause, stop and destroy the activity mid-search.
	 */
	private ActivityController<MyActivity> controller;
	private MyActivity main;

	/**
	 * Opens the activity, switches to tab n and returns that fragment's view; index 1 is the
	 * search page and 2 the adult page.
	 */
	private View page(int n) throws Exception {
		TestSupport.startSites();
		controller = Robolectric.buildActivity(MyActivity.class).setup();
		main = controller.get();
		main.switchToTabByNumber(n);
		return main.fragmentList.get(n).getView();
	}

	/** "title duration|" for each result in the grid. */
	private static String shown(GridView g) {
		StringBuilder b = new StringBuilder();
		// Reads the adapter's objects list, so it covers results not yet laid out as grid
		// children.
		for (SearchVideo v : ((SearchVideoListAdapter) g.getAdapter()).objects)
			b.append(v.getTitle()).append(' ').append(v.getDuration()).append('|');
		return b.toString();
	}

	private static String text(GridView g, int row, int id) {
		return ((TextView) g.getChildAt(row).findViewById(id)).getText().toString();
	}

	private String sharedText(GridView g, int row) {
		// Clicking a result starts OnShareActivity with ACTION_SEND; the text extra is what the
		// share screen will resolve.
		g.performItemClick(g.getChildAt(row), row, row);
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(OnShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(Intent.ACTION_SEND, share.getAction());
		return share.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void searchTabQueriesPagesRetriesAndShares() throws Exception {
		final View v = page(1);
		final GridView g = (GridView) v.findViewById(R.id.search_grid_view);
		EditText field = (EditText) v.findViewById(R.id.edit_seach);
		View button = v.findViewById(R.id.start_search_bn);
		// opening runs the empty field as the default query
		assertTrue(waitFor(() -> shown(g).equals("Relaxing piano music 01:02:05|Street music in the rain 00:04:01|")));

		field.setText("cat");
		button.performClick();
		// Both results must also be laid out as two children before row 1's title, duration and
		// site are read.
		assertTrue(waitFor(() -> shown(g).equals("Funny cat compilation 00:02:05|Cat meets cucumber 00:00:38|")
				&& g.getChildCount() == 2));
		assertEquals("Cat meets cucumber", text(g, 1, R.id.child_search_video_title));
		assertEquals("00:00:38", text(g, 1, R.id.child_search_video_duration));
		assertEquals("videobash.com", text(g, 1, R.id.child_search_video_website));
		// Row 0 shares an id string rather than a page link, the same form ShareTest feeds to the
		// share screen.
		assertEquals("seachFC_q7cat1A", sharedText(g, 0));

		// unreachable feed: the error shows, the grid stays empty, a retry after restoring works
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 yields a free port; closing it leaves a port with no listener, so
		// pointing http.proxyPort at it makes the next request fail to connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		final String error = main.getString(R.string.search_error);
		field.setText("dog");
		try {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
			button.performClick();
			assertTrue(waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast())));
			// The failed search leaves the adapter empty, and the finally block restores the proxy
			// port before the retry.
			assertEquals(0, g.getAdapter().getCount());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		button.performClick();
		assertTrue(waitFor(() -> shown(g).equals("Dog learns to skate 00:01:04|")));

		// the keyboard's search action; 21 matches: a full first page, the rest on scrolling to the end
		field.setText("travel");
		// The keyboard's search action starts the query just as the button does.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The first page holds 20 results and the wait item hides once they show; after settling
		// the count is still 20, so nothing more loads without scrolling.
		assertTrue(waitFor(() -> g.getAdapter().getCount() == 20 && v.findViewById(R.id.wait_item_).getVisibility() == View.GONE));
		settle(300);
		assertEquals(20, g.getAdapter().getCount());
		assertEquals("Travel diary part 20 00:03:20", ((SearchVideoListAdapter) g.getAdapter()).getItem(19).getTitle()
				+ " " + ((SearchVideoListAdapter) g.getAdapter()).getItem(19).getDuration());
		// Selecting the last loaded position, 19, reaches the end and loads the 21st result; the
		// later settle confirms no further page is added and the loading row is hidden.
		g.setSelection(19);
		assertTrue(waitFor(() -> g.getAdapter().getCount() == 21));
		assertEquals("Travel diary part 21", ((SearchVideoListAdapter) g.getAdapter()).getItem(20).getTitle());
		settle(500);
		assertEquals(21, g.getAdapter().getCount());
		assertEquals(View.GONE, v.findViewById(R.id.loading_linear_layout).getVisibility());
	}

	@Test
	public void adultTabSearchesOnlyAfterGate() throws Exception {
		View v = page(2);
		final GridView g = (GridView) v.findViewById(R.id.search_grid_view);
		View gate = v.findViewById(R.id.adult_item_);
		// the opening search's answer arrives behind the gate and stays hidden
		assertTrue(waitFor(() -> g.getAdapter().getCount() == 5));
		settle(300);
		assertEquals(View.VISIBLE, gate.getVisibility());
		assertEquals(View.GONE, g.getVisibility());

		// Confirming hides the gate, and later searches show in the visible grid.
		v.findViewById(R.id.yes_i_m_adult_button).performClick();
		assertEquals(View.GONE, gate.getVisibility());
		((EditText) v.findViewById(R.id.edit_seach)).setText("beach");
		v.findViewById(R.id.start_search_bn).performClick();
		assertTrue(waitFor(() -> shown(g).equals("Beach sunset walk 10:00|Morning beach run 7:13|")
				&& g.getVisibility() == View.VISIBLE && g.getChildCount() == 2));
		assertEquals("Morning beach run", text(g, 1, R.id.child_search_video_title));
		// Row 1 here shares the video's page link, not an id string.
		assertEquals("http://www.redtube.com/3300105", sharedText(g, 1));

		// the query is URL-encoded; a page without results clears the grid
		((EditText) v.findViewById(R.id.edit_seach)).setText("beach run");
		// A query with a space still matches, so it is sent encoded; the narrower query returns
		// only the second result.
		v.findViewById(R.id.start_search_bn).performClick();
		assertTrue(waitFor(() -> shown(g).equals("Morning beach run 7:13|")));
		((EditText) v.findViewById(R.id.edit_seach)).setText("zebra");
		v.findViewById(R.id.start_search_bn).performClick();
		// A query with no matches empties the grid instead of keeping the old results.
		assertTrue(waitFor(() -> g.getAdapter().getCount() == 0));

		// leaving the screen while a search runs
		v.findViewById(R.id.start_search_bn).performClick();
		// The activity is destroyed while the search runs; nothing is asserted afterwards, so the
		// test fails only if an exception reaches the test thread.
		controller.pause().stop().destroy();
		settle(1000);
	}

	@Test
	public void searchTabSearchesAgainWhenReattachedAfterASearchEndedDetached() throws Exception {
		View v = page(1);
		final Fragment f = main.fragmentList.get(1);
		assertTrue(waitFor(() -> shown((GridView) v.findViewById(R.id.search_grid_view)).startsWith("Relaxing")));
		((EditText) v.findViewById(R.id.edit_seach)).setText("dog");
		v.findViewById(R.id.start_search_bn).performClick();
		FragmentManager fm = main.getSupportFragmentManager();
		// The fragment is detached while the dog search runs and reattached after it ends; the
		// rebuilt view shows the default query's results again, not the dog results.
		fm.beginTransaction().detach(f).commit();
		fm.executePendingTransactions();
		settle(1000);
		fm.beginTransaction().attach(f).commit();
		fm.executePendingTransactions();
		assertTrue(waitFor(() -> shown((GridView) f.getView().findViewById(R.id.search_grid_view))
				.equals("Relaxing piano music 01:02:05|Street music in the rain 00:04:01|")));
	}

	@Test
	public void ajaxStartShowsWaitDialogThenPostsThePage() throws Exception {
		page(0);
		// A one-element array lets the anonymous subclass and the lambda share the flag.
		final boolean[] posted = {false};
		final ajax request = new ajax() {
			// post is overridden only to record the call; the loaded page stays in the request's
			// document field.
			@Override
			public void post() {
				posted[0] = true;
			}
		};
		request.start("http://www.metacafe.com/watch/11234502/cat_opens_the_fridge/", main);
		// start shows a wait dialog at once, and by the time post has run the dialog is no longer
		// showing.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(waitFor(() -> posted[0]));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Cat opens the fridge", request.document.title());
	}
}
