/*
 * Tests for the share screen, which turns a shared link into a title, a thumbnail and a list of
 * download qualities, plus its preview, title editor, storage picker and error paths, and for
 * YoutubeUrlParser on its own. share opens OnShareActivity with a text/plain ACTION_SEND intent
 * and waits until the screen finishes, fills in the name or shows a non-wait alert; text, items
 * and message then read the outcome. sites runs TestSupport.startSites before each test.
 */
package com.ixrabex.downloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixrabex.downloader.lib.storages;
import com.ixrabex.downloader.lib.urlClasses.loadListItem;
import com.ixrabex.downloader.lib.urlClasses.mainUrlClass;
import com.ixrabex.downloader.share.OnShareActivity;
import com.ixrabex.downloader.share.PreviewActivity;
import com.ixrabex.downloader.share.editTitleActivity;
import com.ixrabex.downloader.share.parsers.yt.YoutubeUrlParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Prefix of the stream links expected for the test video; the suffix adds format and itag, so
	 * the default 3gp link and the picked mp4 link are both built from it.
	 */
	static final String YT = "http://m.youtube.com/media/q7cat1A.";

	@Before
	public void sites() throws Exception {
		TestSupport.startSites();
	}

	/** Opens the share screen with the link as shared text and waits until the request ends. */
	static OnShareActivity share(String link) throws Exception {
		final OnShareActivity a = open(link);
		// Any of three outcomes ends the wait, so a failing link returns as soon as its toast
		// finishes the screen or its alert appears.
		TestSupport.waitFor(() -> a.isFinishing() || text(a, R.id.share_name).length() > 0 || message() != null);
		return a;
	}

	static OnShareActivity open(String link) {
		Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, link).setType("text/plain");
		return Robolectric.buildActivity(OnShareActivity.class, send).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static List<String> items(Activity a, int id) {
		SpinnerAdapter ad = ((Spinner) a.findViewById(id)).getAdapter();
		List<String> l = new ArrayList<String>();
		// A spinner with no adapter yields an empty list instead of failing.
		for (int i = 0; ad != null && i < ad.getCount(); i++) l.add((String) ad.getItem(i));
		return l;
	}

	/** The message of the latest showing alert that is not a wait dialog, or null. */
	static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog, so wait dialogs are excluded explicitly; a dismissed
		// alert also counts as none.
		return d == null || d instanceof ProgressDialog || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	@Test
	public void eachSiteKindResolvesToTitleThumbnailAndQualities() throws Exception {
		// Each row holds the link, the expected title, the thumbnail, the default link, then the
		// quality names in spinner order; titles are compared exactly, one with a leading space.
		String[][] cases = {
				{ "seachFC_q7cat1A", "Funny cat compilation", "http://m.youtube.com/thumb/q7cat1A/default.jpg",
						YT + "3gp?itag=17", "144p 3GP", "360p MP4", "720p MP4" },
				{ "http://m.videobash.com/video_show/cat-jumps-into-a-box-vb1001", "Cat jumps into a box",
						"http://m.videobash.com/thumb/vb1001/148x98/148x98_5.jpg", "http://m.videobash.com/media/vb1001.mp4", "mobile" },
				{ "http://www.dailymotion.com/video/x7dm02_cat-plays-the-piano", "Cat plays the piano",
						"http://www.dailymotion.com/thumb/x7dm02/100x57-oTU.jpg", "http://www.dailymotion.com/media/x7dm02.mp4", "standart" },
				{ "http://www.liveleak.com/view?i=ll7a03", " Cat rescued from a tree",
						"http://www.liveleak.com/thumb/ll7a03/ll7a03_thumb_1.jpg", "http://www.liveleak.com/media/ll7a03.mp4", "standart" },
				{ "http://www.metacafe.com/watch/11234502/cat_opens_the_fridge/", "Cat opens the fridge",
						"http://www.metacafe.com/thumb/11234502/directors_cut/1.jpg", "http://www.metacafe.com/media/11234502.mp4", "standart" },
				{ "http://www.redtube.com/3300103", "Cat nap by the window",
						"http://img.redtube.com/thumb/3300103/1.jpg", "http://www.redtube.com/media/3300103.mp4", "mobile" } };
		for (String[] c : cases) {
			OnShareActivity a = share(c[0]);
			assertEquals(c[0], c[1], text(a, R.id.share_name));
			assertEquals(c[0], c[2], a.thumbnail_url);
			assertEquals(c[0], c[3], a.url);
			// The default link matches the first quality listed, and the info container and load
			// button show for every site in the table.
			assertEquals(c[0], Arrays.asList(c).subList(4, c.length), items(a, R.id.share_quality_select));
			assertEquals(c[0], View.VISIBLE, a.findViewById(R.id.share_info_contaner).getVisibility());
			assertEquals(c[0], View.VISIBLE, a.findViewById(R.id.share_load_now).getVisibility());
		}
	}

	@Test
	public void qualityPickAndPreviewOfLowestQuality() throws Exception {
		// Spinner position 2 is 720p MP4, so the chosen link switches to itag 22.
		OnShareActivity a = share("seachFC_q7cat1A");
		((Spinner) a.findViewById(R.id.share_quality_select)).setSelection(2);
		TestSupport.settle(100);
		assertEquals(YT + "mp4?itag=22", a.url);

		// Preview still uses the lowest quality, itag 17, not the one picked.
		a.findViewById(R.id.share_preview_now).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(YT + "3gp?itag=17", started.getStringExtra("video_url"));

		PreviewActivity p = Robolectric.buildActivity(PreviewActivity.class, started).setup().get();
		VideoView v = (VideoView) p.findViewById(R.id.preview_video_view);
		assertEquals(YT + "3gp?itag=17", shadowOf(v).getVideoURIString());
		// A playback error makes the preview screen toast and finish.
		shadowOf(v).getOnErrorListener().onError(null, 1, 0);
		assertEquals(p.getString(R.string.preview_video_not_available), ShadowToast.getTextOfLatestToast());
		assertTrue(p.isFinishing());
	}

	@Test
	public void titleEditOkReturnsNewNameCancelKeepsOld() throws Exception {
		OnShareActivity a = share("http://www.metacafe.com/watch/11234502/cat_opens_the_fridge/");
		// Cancel runs first, then OK; cancel leaves the title unchanged, so the OK pass starts
		// from the original title again.
		for (boolean ok : new boolean[] { false, true }) {
			a.findViewById(R.id.share_edit_title).performClick();
			Intent started = shadowOf(a).getNextStartedActivity();
			// The current title travels in the current_url extra.
			assertEquals("Cat opens the fridge", started.getStringExtra("current_url"));
			editTitleActivity e = Robolectric.buildActivity(editTitleActivity.class, started).setup().get();
			EditText name = (EditText) e.findViewById(R.id.edit_share_name);
			assertEquals("Cat opens the fridge", name.getText().toString());
			name.setText("My fridge cat");
			e.findViewById(ok ? R.id.edit_title_OK : R.id.edit_title_cancel).performClick();
			assertTrue(e.isFinishing());
			// The editor's result code and intent are handed back to the share screen by hand
			// through receiveResult.
			shadowOf(a).receiveResult(started, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
			assertEquals(ok ? "My fridge cat" : "Cat opens the fridge", text(a, R.id.share_name));
			assertEquals(ok ? "My fridge cat" : "Cat opens the fridge", a.title);
		}
	}

	@Test
	public void storageSpinnerListsRootsSavesChoiceAndShowsFreeSpace() throws Exception {
		String[] roots = storages.getStorageDirectories();
		// Registers 1000 blocks, 500 free and 250 available for the first root; at the shadow's
		// 4096-byte block size, 250 blocks are 1,024,000 bytes, shown as 1.02 MB.
		ShadowStatFs.registerStats(roots[0], 1000, 500, 250);
		// An intent with no link still sets up the storage part; the first root becomes the stored
		// choice, with active id 0.
		OnShareActivity a = Robolectric.buildActivity(OnShareActivity.class, new Intent()).setup().get();
		TestSupport.settle(100);
		assertEquals(Arrays.asList(roots), items(a, R.id.share_storage_select));
		assertEquals(roots[0], PreferenceManager.getDefaultSharedPreferences(a).getString("storage", null));
		assertEquals(0, storages.getStorageActiveId(a));
		assertEquals("Available space: 1.02 MB", text(a, R.id.free_space));
	}

	@Test
	public void badLinksShowTheirMessages() throws Exception {
		// This link kind is rejected with a toast and closes the screen at once.
		OnShareActivity a = share("http://www.youtube.com/watch?v=q7cat1A");
		assertEquals(a.getString(R.string.yt_error), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());

		// These show an alert with their message and keep the info container hidden; its positive
		// button closes the screen.
		String[][] cases = { { "http://vimeo.example/video/42", a.getString(R.string.can_not_retrive_video) },
				{ "seachFC_nosuchid", a.getString(R.string.video_not_aviable) },
				{ "http://www.dailymotion.com/video/x0none_nothing", "Site Connection Error" } };
		for (String[] c : cases) {
			a = share(c[0]);
			assertEquals(c[0], c[1], message());
			assertEquals(c[0], View.GONE, a.findViewById(R.id.share_info_contaner).getVisibility());
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestSupport.settle(40);
			assertTrue(c[0], a.isFinishing());
		}
	}

	@Test
	public void leavingDuringTheRequestShowsNoErrorOnTheFinishingScreen() throws Exception {
		String[] links = { "http://www.dailymotion.com/video/x0none_nothing", "http://www.liveleak.com/view?i=ll0none",
				"http://www.metacafe.com/watch/0/nothing/", "http://m.videobash.com/video_show/nothing-0", "http://www.redtube.com/0" };
		for (String link : links) {
			final List<Runnable> held = new ArrayList<Runnable>();
			// Collecting the task's runnable keeps the request from running until the activity has
			// been finished.
			ShadowPausedAsyncTask.overrideExecutor(held::add);
			OnShareActivity a = open(link);
			// The executor override is cleared right after opening so later tasks run normally.
			ShadowPausedAsyncTask.overrideExecutor(null);
			final AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
			a.finish();
			// The held requests then run on plain threads; the wait dialog must close and no error
			// alert may be showing.
			for (Runnable r : held) new Thread(r).start();
			assertTrue(link, TestSupport.waitFor(() -> !wait.isShowing()));
			assertNull(link, message());
		}
	}

	@Test
	public void youtubeInfoWithoutSigFieldsGivesPlainLinksAndErrorsGiveNull() throws Exception {
		// The parser works without the screen; each stream path is paired with its full quality
		// label, codec and profile included.
		mainUrlClass res = new YoutubeUrlParser().getLoadUrl("http://www.youtube.com/get_video_info?video_id=q7cat1A");
		assertEquals("Funny cat compilation", res.title);
		assertEquals("http://m.youtube.com/thumb/q7cat1A/default.jpg", res.thumbnail_url);
		List<String> paths = new ArrayList<String>();
		for (loadListItem i : res.listURL) paths.add(i.path + " " + i.getQuality());
		assertEquals(Arrays.asList(YT + "3gp?itag=17 144p 3GP mpeg4 simple", YT + "mp4?itag=18 360p MP4 h.264 baseline",
				YT + "mp4?itag=22 720p MP4 h.264 high"), paths);

		// An unknown id or a page that isn't video info gives null rather than an empty result.
		assertNull(new YoutubeUrlParser().getLoadUrl("http://www.youtube.com/get_video_info?video_id=nosuchid"));
		assertNull(new YoutubeUrlParser().getLoadUrl("http://www.youtube.com/no_such_page"));
	}
}
