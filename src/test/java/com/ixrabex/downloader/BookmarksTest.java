package com.ixrabex.downloader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrabex.downloader.lib.DatabaseHelper;
import com.ixrabex.downloader.main.MyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

	private static MyActivity open() throws Exception {
		TestSupport.startSites(); // the Search and Adult tabs search on open
		MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
		a.switchToTabByNumber(3);
		TestSupport.settle(100);
		return a;
	}

	private static Dialog fill(String name, String link) {
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.main_add_dialog_name)).setText(name);
		((TextView) d.findViewById(R.id.main_add_dialog_link)).setText(link);
		d.findViewById(R.id.main_add_book_ok).performClick();
		return d;
	}

	private static Dialog add(MyActivity a, String name, String link) {
		a.findViewById(R.id.main_add_bookM).performClick();
		return fill(name, link);
	}

	private static LinearLayout list(MyActivity a) {
		return (LinearLayout) a.findViewById(R.id.main_bookmarks_list);
	}

	private static String row(MyActivity a, int i) {
		View v = list(a).getChildAt(i);
		return ((TextView) v.findViewById(R.id.book_item_name)).getText() + " "
				+ ((TextView) v.findViewById(R.id.book_item_url)).getText();
	}

	private static String stored(MyActivity a) {
		DatabaseHelper dh = new DatabaseHelper(a);
		Cursor c = dh.getBookmarks();
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) sb.append(c.getString(1)).append(' ').append(c.getString(2)).append(';');
		c.close();
		dh.close();
		return sb.toString();
	}

	@Test
	public void addedBookmarksAreListedAndSurviveRecreation() throws Exception {
		TestSupport.startSites();
		ActivityController<MyActivity> first = Robolectric.buildActivity(MyActivity.class).setup();
		MyActivity a = first.get();
		a.switchToTabByNumber(3);
		TestSupport.settle(100);
		assertEquals(0, list(a).getChildCount());
		Dialog d = add(a, "News", "http://news.example/");
		assertFalse(d.isShowing());
		add(a, "Clips", "https://www.dailymotion.com/clips");
		assertEquals(2, list(a).getChildCount());
		assertEquals("News http://news.example/", row(a, 0));
		assertEquals("Clips https://www.dailymotion.com/clips", row(a, 1));
		View ico = list(a).getChildAt(1).findViewById(R.id.book_ico);
		assertSame(a.getResources().getDrawable(R.drawable.dailymotion_31x21).getConstantState(),
				ico.getBackground().getConstantState());
		assertNull(list(a).getChildAt(0).findViewById(R.id.book_ico).getBackground());
		first.pause().stop().destroy();

		MyActivity b = open();
		assertEquals(2, list(b).getChildCount());
		assertEquals("News http://news.example/", row(b, 0));
		assertEquals("Clips https://www.dailymotion.com/clips", row(b, 1));
	}

	@Test
	public void linkWithoutHttpPrefixIsRefused() throws Exception {
		MyActivity a = open();
		Dialog d = add(a, "Bare", "www.example.com/page");
		assertEquals(a.getString(R.string.bookmarks_no_http_prefix), ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		assertEquals(0, list(a).getChildCount());
		assertEquals("", stored(a));
	}

	@Test
	public void editChangesRowDatabaseAndTapTarget() throws Exception {
		MyActivity a = open();
		add(a, "One", "http://one.example/");
		add(a, "Two", "http://two.example/");
		View menu = a.findViewById(R.id.main_bm_menu);
		assertEquals(View.GONE, menu.getVisibility());
		View r = list(a).getChildAt(1);
		assertTrue(r.performLongClick());
		assertEquals(View.VISIBLE, menu.getVisibility());
		a.findViewById(R.id.main_edit_bm).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.d_edit_bookmark),
				((TextView) d.findViewById(R.id.add_dialog_title)).getText().toString());
		assertEquals("Two", ((TextView) d.findViewById(R.id.main_add_dialog_name)).getText().toString());
		assertEquals("http://two.example/", ((TextView) d.findViewById(R.id.main_add_dialog_link)).getText().toString());

		fill("Two", "two.example/");
		assertEquals(a.getString(R.string.bookmarks_no_http_prefix), ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		assertEquals("Two http://two.example/", row(a, 1));

		fill("Second", "https://second.example/x");
		assertFalse(d.isShowing());
		assertEquals("One http://one.example/", row(a, 0));
		assertEquals("Second https://second.example/x", row(a, 1));
		assertEquals("One http://one.example/;Second https://second.example/x;", stored(a));
		r.performClick();
		assertEquals("https://second.example/x", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void deleteRemovesRowAndStoredBookmark() throws Exception {
		MyActivity a = open();
		add(a, "One", "http://one.example/");
		add(a, "Two", "http://two.example/");
		list(a).getChildAt(0).performLongClick();
		a.findViewById(R.id.main_del_bm).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.main_bm_menu).getVisibility());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.dd_title), shadowOf(d).getTitle().toString());
		assertEquals(a.getString(R.string.dd_message), shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle(50);
		assertEquals(1, list(a).getChildCount());
		assertEquals("Two http://two.example/", row(a, 0));
		assertEquals("Two http://two.example/;", stored(a));
	}

	@Test
	public void tapOpensLinkInBrowser() throws Exception {
		MyActivity a = open();
		add(a, "One", "http://one.example/page");
		list(a).getChildAt(0).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://one.example/page", i.getDataString());
	}
}
