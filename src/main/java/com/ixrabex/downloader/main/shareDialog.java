/*
 * Shares a text built from the share_text format string and a title, either straight to Facebook
 * or through a dialog. Once the user has chosen Facebook in the dialog, that choice is saved on
 * the activity, and later shares skip the dialog.
 */
package com.ixrabex.downloader.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixrabex.downloader.R;

public class shareDialog {

	MyActivity con;
	String title = "";
	String msg = "";

	public shareDialog(MyActivity con_in, String title_in) {
		con = con_in;
		title = title_in;

		msg = String.format(con.getResources().getString(R.string.share_text),
				title);

		if (con.isOnceFacebookApproved()) {
			con.shareOnFacebook(msg, title);
		} else
			mkDialog();

	}

	private void mkDialog() {

		// The activity's isDialogShowed flag keeps a second share dialog from opening while one is
		// up; it is set after show and cleared by cancel, the back key or share.
		if (!con.isDialogShowed) {

			final Dialog dialog = new Dialog(con, R.style.FullHeightDialog);
			dialog.setContentView(R.layout.dialog_share);

			((EditText) dialog.findViewById(R.id.twit_msg)).setText(msg);

			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					con.isDialogShowed = false;
				}
			});

			dialog.findViewById(R.id.dialogCancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							con.isDialogShowed = false;
							dialog.cancel();
						}
					});

			dialog.findViewById(R.id.dialogShare).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							con.isDialogShowed = false;
							msg = ((EditText) dialog.findViewById(R.id.twit_msg))
									.getText().toString();

							CheckBox checkBox = (CheckBox) dialog
									.findViewById(R.id.dialog_share_facebook_check);
							boolean ch = checkBox.isChecked();

							// When unchecked, the edited text goes out as plain text through
							// ACTION_SEND; when checked, the Facebook approval is stored first, so
							// the next share goes directly to Facebook.
							if (!ch) {
								Intent i = new Intent(Intent.ACTION_SEND);
								i.setType("text/plain");
								i.putExtra(Intent.EXTRA_TEXT, msg);
								con.startActivity(i);

								dialog.cancel();
							} else {
								con.putIsOnceFacebookApproved(true);
								con.shareOnFacebook(msg, title);
								dialog.cancel();
							}
						}
					});

			dialog.show();

			con.isDialogShowed = true;
		}

	}

}
