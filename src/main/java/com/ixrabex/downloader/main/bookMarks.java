/*
 * Builds the bookmark list on the main screen from database rows and keeps it in step with add,
 * edit and delete actions. The constructor first fills the list from the stored rows, then wires
 * the add button. Every row, loaded or newly added, is made by addItem: a tap opens its URL and a
 * long press opens the edit/delete menu. A long press records the row's view in currentView, and
 * the edit and delete dialogs later act on that view, so they affect the row most recently
 * long-pressed.
 */
package com.ixrabex.downloader.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrabex.downloader.R;
import com.ixrabex.downloader.lib.DatabaseHelper;

public class bookMarks {
	/**
	 * Host activity; the list container, the menu overlay and the add button are all looked up in
	 * its layout.
	 */
	Activity con;

	public bookMarks(Activity c) {
		con = c;

		setList();
		initAddBook();
	}

	private void initAddBook() {
		con.findViewById(R.id.main_add_bookM).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						final Dialog myDialog = new Dialog(con,
								android.R.style.Theme_Translucent_NoTitleBar);
						myDialog.setContentView(R.layout.main_add_bookmarks_dialog);

						myDialog.findViewById(R.id.main_add_book_cancel)
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										myDialog.cancel();
									}
								});

						myDialog.findViewById(R.id.main_add_book_ok)
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										String name = ((TextView) myDialog
												.findViewById(R.id.main_add_dialog_name))
												.getText().toString();
										String link = ((TextView) myDialog
												.findViewById(R.id.main_add_dialog_link))
												.getText().toString();

										// The scheme test looks for the text anywhere in the link,
										// not only at its start; a link without it shows a toast,
										// and the dialog stays open for correction.
										if (!link.contains("http://")
												&& !link.contains("https://")) {
											Toast.makeText(
													con,
													con.getResources()
															.getString(
																	R.string.bookmarks_no_http_prefix),
													Toast.LENGTH_LONG).show();
										} else {
											DatabaseHelper dh = new DatabaseHelper(
													con);
											dh.addBookmarks(name, link);
											// The new row's id is taken as the largest id right
											// after the insert, so the view's long-press menu can
											// address this row for edit and delete.
											int id = dh.getMaxIdBookmarks();
											dh.close();

											addItem("" + id, name, link);
											myDialog.cancel();
										}
									}
								});

						myDialog.show();

					}
				});
	}

	/**
	 * Adds one view per cursor row in cursor order, reading columns 0, 1 and 2 as id, name and
	 * URL; an empty result leaves the list unchanged.
	 */
	private void setList() {

		DatabaseHelper dh = new DatabaseHelper(con);

		Cursor cursor = dh.getBookmarks();
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);

			String id = cursor.getString(0);
			String name = cursor.getString(1);
			String url = cursor.getString(2);

			addItem(id, name, url);

		}
		cursor.close();
		dh.close();

	}

	/**
	 * Row view of the last long press; set in addItem's long-click handler and read by
	 * DeleteDialog and EditDialog, which run only after such a press.
	 */
	View currentView;

	/**
	 * Inflates one row, binds a tap to an ACTION_VIEW intent for the URL and a long press to the
	 * edit/delete menu, picks a site icon, and appends the row at the end of the list container.
	 */
	private void addItem(final String id, String name, final String url) {
		View view = con.getLayoutInflater().inflate(
				R.layout.mane_bookmarks_item, null);
		((TextView) view.findViewById(R.id.book_item_name)).setText(name);
		((TextView) view.findViewById(R.id.book_item_url)).setText(url);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				con.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(url)));
			}
		});

		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				currentView = v;
				menuBookmark(id);
				// Returning true consumes the long press, so the plain click handler does not also
				// fire and open the URL.
				return true;
			}
		});

		// Each host check lower-cases the URL and runs independently, so a URL matching more than
		// one substring gets the icon of the last match; a URL matching none keeps the layout's
		// own background.
		if (url.toLowerCase().contains("videohome.example")) {
			Drawable drawable = con.getResources().getDrawable(
					R.drawable.name_video_ico);
			view.findViewById(R.id.book_ico).setBackgroundDrawable(drawable);

		}
		if (url.toLowerCase().contains("dailymotion.com")) {
			Drawable drawable = con.getResources().getDrawable(
					R.drawable.dailymotion_31x21);
			view.findViewById(R.id.book_ico).setBackgroundDrawable(drawable);

		}

		if (url.toLowerCase().contains("videobash.com")) {
			Drawable drawable = con.getResources().getDrawable(
					R.drawable.videobash_31x21);
			view.findViewById(R.id.book_ico).setBackgroundDrawable(drawable);

		}

		if (url.toLowerCase().contains("liveleak.com")) {
			Drawable drawable = con.getResources().getDrawable(
					R.drawable.liveleak_31x21);
			view.findViewById(R.id.book_ico).setBackgroundDrawable(drawable);

		}

		if (url.toLowerCase().contains("metacafe.com")) {
			Drawable drawable = con.getResources().getDrawable(
					R.drawable.metacafe_31x21);
			view.findViewById(R.id.book_ico).setBackgroundDrawable(drawable);

		}

		LinearLayout listBook = (LinearLayout) con
				.findViewById(R.id.main_bookmarks_list);
		listBook.addView(view);

	}

	/**
	 * Shows the overlay menu and rebinds its edit and delete buttons on every long press, so their
	 * handlers capture the id of the row just pressed; tapping the overlay itself hides it.
	 */
	private void menuBookmark(final String id) {
		con.findViewById(R.id.main_bm_menu).setVisibility(View.VISIBLE);
		con.findViewById(R.id.main_bm_menu).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						con.findViewById(R.id.main_bm_menu).setVisibility(
								View.GONE);
					}
				});

		con.findViewById(R.id.main_edit_bm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EditDialog(id);
						con.findViewById(R.id.main_bm_menu).setVisibility(
								View.GONE);

					}
				});

		con.findViewById(R.id.main_del_bm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DeleteDialog(id);
						con.findViewById(R.id.main_bm_menu).setVisibility(
								View.GONE);
					}
				});

	}

	/**
	 * Asks for confirmation, then removes the currentView row from its parent and deletes the
	 * database row with the given id; the negative button only closes the dialog.
	 */
	private void DeleteDialog(final String ids) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(con);

		alertDialogBuilder.setTitle(con.getResources().getString(
				R.string.dd_title));

		alertDialogBuilder
				.setMessage(
						con.getResources().getString(R.string.dd_message))
				.setCancelable(true)
				.setPositiveButton(
						con.getResources().getString(R.string.dd_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								((ViewGroup) currentView.getParent())
										.removeView(currentView);

								DatabaseHelper dh = new DatabaseHelper(con);
								dh.removeBookmarks(ids);
								dh.close();
							}
						})
				.setNegativeButton(
						con.getResources().getString(R.string.dd_No),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

	}

	/**
	 * Reuses the add-bookmark layout with a different title, prefilled from the stored row for
	 * this id; saving updates the database and then the currentView row in place.
	 */
	private void EditDialog(final String id) {

		final Dialog myDialog = new Dialog(con,
				android.R.style.Theme_Translucent_NoTitleBar);
		myDialog.setContentView(R.layout.main_add_bookmarks_dialog);

		((TextView) myDialog.findViewById(R.id.add_dialog_title))
				.setText(con.getResources().getString(
						R.string.d_edit_bookmark));

		DatabaseHelper dh = new DatabaseHelper(con);

		Cursor cursor = dh.getBookmarksById(id);

		String name = cursor.getString(1);
		String url = cursor.getString(2);

		cursor.close();
		dh.close();

		((EditText) myDialog.findViewById(R.id.main_add_dialog_name))
				.setText(name);
		((EditText) myDialog.findViewById(R.id.main_add_dialog_link))
				.setText(url);

		myDialog.findViewById(R.id.main_add_book_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.cancel();
					}
				});

		myDialog.findViewById(R.id.main_add_book_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String name = ((TextView) myDialog
								.findViewById(R.id.main_add_dialog_name))
								.getText().toString();
						final String link = ((TextView) myDialog
								.findViewById(R.id.main_add_dialog_link))
								.getText().toString();

						// Same scheme test as in the add dialog: an invalid link leaves the dialog
						// open and nothing is saved.
						if (!link.contains("http://")
								&& !link.contains("https://")) {
							Toast.makeText(
									con,
									con.getResources().getString(
											R.string.bookmarks_no_http_prefix),
									Toast.LENGTH_LONG).show();
						} else {
							DatabaseHelper dh = new DatabaseHelper(con);
							dh.BookmarksUpdate(id, name, link);
							dh.close();

							((TextView) currentView
									.findViewById(R.id.book_item_name))
									.setText(name);
							((TextView) currentView
									.findViewById(R.id.book_item_url))
									.setText(link);

							// Unlike addItem, only one host substring is checked here; any other
							// link gets the default icon, so an edited row can lose the site icon
							// it had.
							if (link.toLowerCase().contains(
									"videohome.example")) {
								Drawable drawable = con.getResources()
										.getDrawable(R.drawable.name_video_ico);
								currentView.findViewById(R.id.book_ico)
										.setBackgroundDrawable(drawable);

							} else {
								Drawable drawable = con.getResources()
										.getDrawable(R.drawable.default_icon);
								currentView.findViewById(R.id.book_ico)
										.setBackgroundDrawable(drawable);
							}

							// The click listener is replaced because the old one captured the
							// previous URL; without this, a tap would still open the old link.
							currentView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											con.startActivity(new Intent(
													Intent.ACTION_VIEW, Uri
															.parse(link)));
										}
									});

							myDialog.cancel();
						}
					}
				});

		myDialog.show();

	}

}
