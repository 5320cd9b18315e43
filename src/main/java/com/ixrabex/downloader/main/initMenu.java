/*
 * Wires the main screen's overflow menu and its three tabs to the host activity's views. The
 * constructor binds each menu entry to close the menu overlay and then start a screen or exit,
 * hides the remove-ad entry when tapJoyHelper.isAd is false, and ends by wiring the tabs. Each tab
 * button shows its own underline, hides the other two, and makes only its own list visible.
 */
package com.ixrabex.downloader.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.ixrabex.downloader.R;
import com.ixrabex.downloader.helpActivity;
import com.ixrabex.downloader.main.video_tab.LoadNotification_;
import com.ixrabex.downloader.removeAd.removeAdActitvity;
import com.ixrabex.downloader.removeAd.tapJoyHelper;
import com.ixrabex.downloader.settingActivity;

public class initMenu {

	MyActivity con;

	public initMenu(MyActivity c) {
		con = c;

		// The overlay is looked up once and captured by the handlers below, which hide it before
		// acting so it is not left open when the user returns.
		final LinearLayout menu = (LinearLayout) con
				.findViewById(R.id.menu);

		con.findViewById(R.id.menu_remove_ad).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						menu.setVisibility(View.GONE);
						con.startActivity(new Intent(con,
								removeAdActitvity.class));
					}
				});

		// When isAd returns false, the remove-ad entry is set to GONE, so it takes no space in the
		// menu.
		if (!tapJoyHelper.isAd(con))
			con.findViewById(R.id.menu_remove_ad).setVisibility(View.GONE);

		con.findViewById(R.id.main_menu_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						con.findViewById(R.id.menu).setVisibility(
								View.VISIBLE);
					}
				});

		// A tap on the overlay outside any child that has its own handler closes the menu.
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.setVisibility(View.GONE);
			}
		});

		con.findViewById(R.id.menu_help).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						menu.setVisibility(View.GONE);
						con.startActivity(new Intent(con,
								helpActivity.class));
					}
				});

		con.findViewById(R.id.menu_settings).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						menu.setVisibility(View.GONE);
						con.startActivity(new Intent(con,
								settingActivity.class));
					}
				});

		con.findViewById(R.id.menu_exit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoadNotification_.cancelAll(con);
						menu.setVisibility(View.GONE);
						con.finish();
					}
				});

		con.findViewById(R.id.main_ad_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

		initTabs();

	}

	public static void hideKeyboard(Activity con) {
	}

	/**
	 * Hides all three list containers with GONE; tab handlers call it before making one list
	 * visible, so exactly one list shows afterwards.
	 */
	public static void hideAll(Activity con) {
		con.findViewById(R.id.video_list_).setVisibility(View.GONE);
		con.findViewById(R.id.bookmark_list_).setVisibility(View.GONE);
		con.findViewById(R.id.search_list_).setVisibility(View.GONE);

	}

	/**
	 * Underlines use INVISIBLE rather than GONE, so the tab row keeps its layout when the
	 * selection moves; lists use GONE, so the hidden ones take no space.
	 */
	private void initTabs() {
		con.findViewById(R.id.video_bn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						hideKeyboard(con);
						con.findViewById(R.id.video_bn_line)
								.setVisibility(View.VISIBLE);
						con.findViewById(R.id.bookmarks_bn_line)
								.setVisibility(View.INVISIBLE);
						con.findViewById(R.id.search_bn_line)
								.setVisibility(View.INVISIBLE);
						hideAll(con);
						con.findViewById(R.id.video_list_)
								.setVisibility(View.VISIBLE);

					}
				});

		con.findViewById(R.id.bookmarks_bn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						hideKeyboard(con);
						con.findViewById(R.id.video_bn_line)
								.setVisibility(View.INVISIBLE);
						con.findViewById(R.id.bookmarks_bn_line)
								.setVisibility(View.VISIBLE);
						con.findViewById(R.id.search_bn_line)
								.setVisibility(View.INVISIBLE);

						hideAll(con);
						con.findViewById(R.id.bookmark_list_)
								.setVisibility(View.VISIBLE);

					}
				});

		con.findViewById(R.id.search_bn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						hideKeyboard(con);
						con.findViewById(R.id.video_bn_line)
								.setVisibility(View.INVISIBLE);
						con.findViewById(R.id.bookmarks_bn_line)
								.setVisibility(View.INVISIBLE);
						con.findViewById(R.id.search_bn_line)
								.setVisibility(View.VISIBLE);

						hideAll(con);
						con.findViewById(R.id.search_list_)
								.setVisibility(View.VISIBLE);

					}
				});

	}
}
