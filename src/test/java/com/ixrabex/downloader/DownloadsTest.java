/*
 * Robolectric tests for the main screen and its downloads list, driven by files written straight
 * to external storage. Tests lay out items with item, write and xml, start MyActivity through
 * start, and read the list back through rows, which turns each row after the header into a
 * title|size|time-ago string. Times in the info files are set relative to the current clock, so
 * the expected ages hold whenever a test runs. Taps, long presses, menu clicks and dialog buttons
 * go through Robolectric shadows, and file checks afterwards confirm what the screen changed on
 * disk.
 */
package com.ixrabex.downloader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.ixrabex.downloader.enums.VideoType;
import com.ixrabex.downloader.fragment.AdultFragment;
import com.ixrabex.downloader.fragment.BookmarksFragment;
import com.ixrabex.downloader.fragment.DownloadsFragment;
import com.ixrabex.downloader.fragment.SearchFragment;
import com.ixrabex.downloader.main.MyActivity;
import com.ixrabex.downloader.model.DownloadedVideo;
import com.ixrabex.downloader.removeAd.removeAdActitvity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
	/**
	 * One hour in milliseconds, 3600 s × 1000 = 3,600,000, the unit for how long ago an item was
	 * written.
	 */
	static final long H = 3600 * 1000L;
	final File root = Environment.getExternalStorageDirectory();
	/**
	 * Folder for items in the current layout; the older layout under settings.mainFolder is
	 * written only by the tests that check it gets moved or cleared.
	 */
	final File videos = new File(root, settings.mainFolder1);

	/** Writes an item as loadTask leaves it: the video beside its info folder. */
	File item(int n, String title, long ago, long size, boolean thumb) throws Exception {
		// The info folder and the video share the item_n stem, the pairing the delete test checks
		// when it expects both to go together.
		File info = new File(videos, settings.infoFolder + "/item_" + n);
		info.mkdirs();
		// The stored time is now minus ago, so an ago of 3 * H reads back as 3 hours ago.
		write(new File(info, settings.infoFile), xml(title, System.currentTimeMillis() - ago, size));
		// The thumbnail is a blank 40×30 PNG; its width of 40 is what the sort test checks on the
		// shown icon.
		if (thumb) ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(info, settings.imageFile));
		File v = new File(videos, "item_" + n + ".3gp");
		write(v, "video");
		return v;
	}

	/**
	 * Builds the info XML with title, time, size and a fixed type of 3; the title is inserted
	 * as-is, so callers pass plain titles.
	 */
	static String xml(String title, long time, long size) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root>\n<title>" + title + "</title>\n<time>" + time
				+ "</time>\n<size>" + size + "</size>\n<type>3</type>\n</root>";
	}

	/**
	 * Creates missing parent folders first, then writes the UTF-8 bytes, replacing earlier
	 * content; the broken-info test relies on this to overwrite an info file that item already
	 * wrote.
	 */
	static void write(File f, String s) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), s.getBytes("UTF-8"));
	}

	/**
	 * Builds the activity through create, start and resume, and runs TestSupport.settle(400)
	 * before returning it, so callers read the screen only after that.
	 */
	static MyActivity start() throws Exception {
		MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
		TestSupport.settle(400);
		return a;
	}

	/**
	 * The downloads list belongs to the first fragment in fragmentList.
	 */
	static ListView list(MyActivity a) {
		return ((DownloadsFragment) a.fragmentList.get(0)).downloadsListView;
	}

	/** The rows the list shows (after the header): title|size|time-ago. */
	static List<String> rows(MyActivity a) throws Exception {
		TestSupport.settle(100);
		ListView l = list(a);
		List<String> r = new ArrayList<String>();
		// Starts at 1 to skip the header, so two items are read from children 1 and 2; only
		// children currently laid out are read.
		for (int i = 1; i < l.getChildCount(); i++) {
			View v = l.getChildAt(i);
			r.add(text(v, R.id.video_title) + "|" + text(v, R.id.video_size) + "|" + text(v, R.id.video_time_ago));
		}
		return r;
	}

	/**
	 * Clicks a dialog button, then settles briefly so its effect, such as a deletion, lands before
	 * the next assertion.
	 */
	static void press(AlertDialog d, int button) throws Exception {
		d.getButton(button).performClick();
		TestSupport.settle(40);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * The strip's first child holds one TextView per tab, read in order and matched against the
	 * pager's four fragments.
	 */
	@Test
	public void mainScreenHasTabStripWithItsPages() throws Exception {
		MyActivity a = start();
		ViewGroup strip = (ViewGroup) ((PagerSlidingTabStrip) a.findViewById(R.id.tabs)).getChildAt(0);
		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) tabs.add(((TextView) strip.getChildAt(i)).getText().toString());
		assertEquals(Arrays.asList("Downloads", "Search", "Adult", "Bookmarks"), tabs);
		ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(a.fragmentList.get(0) instanceof DownloadsFragment && a.fragmentList.get(1) instanceof SearchFragment
				&& a.fragmentList.get(2) instanceof AdultFragment && a.fragmentList.get(3) instanceof BookmarksFragment);
	}

	/**
	 * Beta (2 days) is older than Alpha (3 hours), so time order puts Beta first; sizes show in
	 * whole units, 2,500,000 as 2MB and 1,500 as 1KB.
	 */
	@Test
	public void listsItemsInTimeOrderAndSortSwitchesToNameAndBack() throws Exception {
		item(1, "Beta", 2 * 24 * H, 2500000, false);
		item(2, "Alpha", 3 * H, 1500, true);
		MyActivity a = start();
		List<String> byTime = Arrays.asList("Beta|2MB|2 days ago", "Alpha|1KB|3 hours ago");
		assertEquals(byTime, rows(a));
		// Child 2 is Alpha's row, since child 0 is the header; Alpha alone was written with a
		// thumbnail, so its icon is the 40-pixel-wide bitmap.
		assertEquals(40, ((BitmapDrawable) list(a).getChildAt(2).findViewById(R.id.video_ico).getBackground()).getBitmap().getWidth());
		// The first sort click switches to name order, the second returns to time order.
		shadowOf(a).clickMenuItem(R.id.menu_sort_item);
		assertEquals(Arrays.asList("Alpha|1KB|3 hours ago", "Beta|2MB|2 days ago"), rows(a));
		shadowOf(a).clickMenuItem(R.id.menu_sort_item);
		assertEquals(byTime, rows(a));
	}

	@Test
	public void tapPlaysFileAndEverySecondTapOffersRemoveAds() throws Exception {
		File v = item(1, "Alpha", H, 5000, false);
		MyActivity a = start();
		ListView l = list(a);
		// Clicking the header, child 0, starts nothing.
		l.performItemClick(l.getChildAt(0), 0, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		l.performItemClick(l.getChildAt(1), 1, 0);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(v.getAbsolutePath(), play.getData().getPath());
		assertEquals("video/*", play.getType());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A second tap plays again and also shows the remove-ads offer, whose positive button
		// opens removeAdActitvity.
		l.performItemClick(l.getChildAt(1), 1, 0);
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		press(offer, DialogInterface.BUTTON_POSITIVE);
		assertEquals(removeAdActitvity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// With isAd false, two more taps show no offer; the dialog shadow is reset first so the
		// earlier offer can't spoil the null check.
		PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("isAd", false).commit();
		ShadowAlertDialog.reset();
		l.performItemClick(l.getChildAt(1), 1, 0);
		l.performItemClick(l.getChildAt(1), 1, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("video/*", shadowOf(a).getNextStartedActivity().getType());
	}

	@Test
	public void longPressSharesAndDeletes() throws Exception {
		// Beta at 1.5 hours is newer than Alpha at 2 hours, so time order lists Alpha as child 1
		// and Beta as child 2.
		File beta = item(1, "Beta", 3 * H / 2, 5000, false);
		File alpha = item(2, "Alpha", 2 * H, 5000, false);
		MyActivity a = start();
		// A long press on the header opens no menu.
		list(a).getChildAt(0).performLongClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		list(a).getChildAt(2).performLongClick();
		// Menu entry 0 shares; the share dialog's message names the pressed row's title.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Dialog share = ShadowDialog.getLatestDialog();
		assertEquals("I downloaded this video: Beta", ((TextView) share.findViewById(R.id.twit_msg)).getText().toString());
		share.cancel();

		list(a).getChildAt(1).performLongClick();
		// Menu entry 1 deletes only after confirmation; the file is still there until the positive
		// button is pressed.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alpha.exists());
		press(confirm, DialogInterface.BUTTON_POSITIVE);
		assertFalse(alpha.exists());
		// Deletion removes the item's info folder too, while the other item's video and info file
		// stay.
		assertFalse(new File(videos, settings.infoFolder + "/item_2").exists());
		assertTrue(beta.exists() && new File(videos, settings.infoFolder + "/item_1/" + settings.infoFile).exists());
		// Beta's 90 minutes show as 1 hours ago, so the hour count drops the fraction.
		assertEquals(Arrays.asList("Beta|5KB|1 hours ago"), rows(a));
	}

	@Test
	public void oldLayoutItemIsMovedAndItemsWithoutReadableInfoAreLeftOut() throws Exception {
		// An item in the old layout: its own folder under settings.mainFolder holding video.3gp_
		// beside the info file.
		File old = new File(root, settings.mainFolder + "/item_7");
		write(new File(old, "video.3gp_"), "video");
		write(new File(old, settings.infoFile), xml("Old", System.currentTimeMillis() - 5 * H, 3000000));
		item(1, "New", 3 * H, 2000, false);
		// A video with no info folder, and item 3 whose info is then overwritten with cut-off XML;
		// neither may be listed.
		write(new File(videos, "item_2.3gp"), "no info");
		item(3, "Broken", H, 2000, false);
		write(new File(videos, settings.infoFolder + "/item_3/" + settings.infoFile), "<root><title>Broken</title><size>");
		MyActivity a = start();
		// Old at 5 hours comes before New at 3 hours; 3,000,000 bytes show as 3MB.
		assertEquals(Arrays.asList("Old|3MB|5 hours ago", "New|2KB|3 hours ago"), rows(a));
		// The old item is moved into the current layout as item_7.3gp with its info under
		// infoFolder/item_7, and the old folder is removed.
		assertTrue(new File(videos, "item_7.3gp").exists());
		assertTrue(new File(videos, settings.infoFolder + "/item_7/" + settings.infoFile).exists());
		assertFalse(new File(root, settings.mainFolder).exists());
	}

	@Test
	public void optionsMenuOpensScreensAndExits() throws Exception {
		ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class).setup();
		MyActivity a = c.get();
		TestSupport.settle(400);
		// A RoboMenu filled through onCreatePanelMenu gives a handle on the remove-ads item, whose
		// visibility is checked again after resume.
		RoboMenu menu = new RoboMenu(a);
		a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		MenuItem removeAd = menu.findItem(R.id.menu_remove_ad_item);
		assertTrue(removeAd.isVisible());
		shadowOf(a).clickMenuItem(R.id.menu_remove_ad_item);
		assertEquals(removeAdActitvity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		shadowOf(a).clickMenuItem(R.id.menu_settings_item);
		assertEquals(settingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		shadowOf(a).clickMenuItem(R.id.menu_help);
		assertEquals(helpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("isAd", false).commit();
		// Pausing and resuming after isAd turns false hides the remove-ads item on that same menu.
		c.pause().resume();
		assertFalse(removeAd.isVisible());
		assertFalse(a.isFinishing());
		// The exit item finishes the activity; the check just before shows the earlier menu clicks
		// did not.
		shadowOf(a).clickMenuItem(R.id.menu_exit_item);
		assertTrue(a.isFinishing());
	}

	@Test
	public void tutorialShowsOnFirstRunOnly() throws Exception {
		// A first run shows the tutorial with frame1 visible and frame2 gone; each frame's button
		// moves on to the next.
		MyActivity a = start();
		ViewGroup main = (ViewGroup) a.findViewById(R.id.mainRelative);
		View f1 = a.findViewById(R.id.frame1), f2 = a.findViewById(R.id.frame2), f3 = a.findViewById(R.id.frame3);
		assertEquals(View.VISIBLE, f1.getVisibility());
		assertEquals(View.GONE, f2.getVisibility());
		a.findViewById(R.id.frame1_bn).performClick();
		assertEquals(View.GONE, f1.getVisibility());
		assertEquals(View.VISIBLE, f2.getVisibility());
		a.findViewById(R.id.frame2_bn).performClick();
		assertEquals(View.VISIBLE, f3.getVisibility());
		// The last button removes one child from mainRelative, after which frame1 can no longer be
		// found.
		int n = main.getChildCount();
		a.findViewById(R.id.frame3_bn).performClick();
		assertEquals(n - 1, main.getChildCount());
		assertNull(a.findViewById(R.id.frame1));
		// A second start shows no tutorial, so finishing it once is remembered across activities.
		assertNull(start().findViewById(R.id.frame1));
	}

	@Test
	public void plainFileInOldFolderIsClearedWhenTheListRefreshes() throws Exception {
		// The old-layout folder is written after the activity has started, so only a refresh can
		// pick it up; the sort click triggers that refresh here.
		TestSupport.startSites();
		MyActivity a = start();
		File old = new File(root, settings.mainFolder + "/item_7");
		write(new File(old, "video.3gp_"), "video");
		write(new File(old, settings.infoFile), xml("Old", System.currentTimeMillis() - 5 * H, 3000000));
		// A plain file beside the item folders is not an item; after the refresh the whole old
		// folder, file included, is gone.
		write(new File(root, settings.mainFolder + "/notes.txt"), "not an item");
		shadowOf(a).clickMenuItem(R.id.menu_sort_item);
		assertEquals(Arrays.asList("Old|3MB|5 hours ago"), rows(a));
		assertFalse(new File(root, settings.mainFolder).exists());
	}

	@Test
	public void entryEqualsItsParcelCopyAndStaysFoundInASet() throws Exception {
		File v = item(1, "Alpha", 2 * H, 5000, true);
		// An entry pointing at the info folder and video written above, two hours old.
		DownloadedVideo entry = new DownloadedVideo("Alpha", new File(videos, settings.infoFolder + "/item_1").getPath(),
				5000, System.currentTimeMillis() - 2 * H, VideoType.TYPE_METACAFE, v.getPath());
		Parcel p = Parcel.obtain();
		entry.writeToParcel(p, 0);
		// The parcel is rewound before reading, since writing leaves its position at the end.
		p.setDataPosition(0);
		assertEquals(entry, DownloadedVideo.CREATOR.createFromParcel(p));
		p.recycle();

		HashSet<DownloadedVideo> set = new HashSet<DownloadedVideo>();
		set.add(entry);
		// The size and time strings are read between add and contains, and the set still finds and
		// removes the entry afterwards.
		assertEquals("5KB", entry.getSizeString());
		assertEquals("2 hours ago", entry.getDownloadedTimeAgoString(RuntimeEnvironment.getApplication()));
		assertTrue(set.contains(entry));
		assertTrue(set.remove(entry));
	}
}
