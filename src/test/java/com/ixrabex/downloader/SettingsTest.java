/*
 * Tests for the settings, help and remove-ads screens and the share dialog's login failure, with
 * the ad state kept in the isAd preference. TapjoyConnect's private static points field is read
 * and set by reflection through points, and noPoints sets it back to 0 after each test so a
 * balance never carries into the next one. Screens are built with Robolectric and checked through
 * preferences, started intents, toasts and view visibility.
 */
package com.ixrabex.downloader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.ixrabex.downloader.main.MyActivity;
import com.ixrabex.downloader.main.shareDialog;
import com.ixrabex.downloader.removeAd.removeAdActitvity;
import com.ixrabex.downloader.removeAd.tapJoyHelper;
import com.tapjoy.TapjoyConnect;

import java.lang.reflect.Field;

import org.junit.After;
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
public class SettingsTest {

	/**
	 * The field is static, so get and set calls pass null as the instance.
	 */
	private static Field points() throws Exception {
		Field f = TapjoyConnect.class.getDeclaredField("points");
		f.setAccessible(true);
		return f;
	}

	@After
	public void noPoints() throws Exception {
		points().setInt(null, 0);
	}

	private static CheckBox box(settingActivity a, int id) {
		return (CheckBox) a.findViewById(id);
	}

	@Test
	public void settingsShowDefaultsStoreChangesAndOfferRemoveAdWhileAdsAreOn() {
		// Defaults are autoplay off with social sharing and notifications on; one click on each
		// flips it and stores the new value.
		settingActivity a = Robolectric.buildActivity(settingActivity.class).setup().get();
		assertFalse(box(a, R.id.setting_autoplay).isChecked());
		assertTrue(box(a, R.id.setting_share_soc).isChecked());
		assertTrue(box(a, R.id.setting_notification).isChecked());
		box(a, R.id.setting_autoplay).performClick();
		box(a, R.id.setting_share_soc).performClick();
		box(a, R.id.setting_notification).performClick();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(a);
		assertTrue(sp.getBoolean("autoplay", false));
		assertFalse(sp.getBoolean("share_soc", true));
		assertFalse(sp.getBoolean("notification", true));

		View remove = a.findViewById(R.id.setting_remove_ad);
		// With no isAd stored yet, ads count as on, so the remove-ads row shows and opens
		// removeAdActitvity.
		assertEquals(View.VISIBLE, remove.getVisibility());
		remove.performClick();
		assertEquals(removeAdActitvity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		sp.edit().putBoolean("isAd", false).commit();
		// A second screen reads the flipped values back and, with isAd false, hides the remove-ads
		// row.
		settingActivity b = Robolectric.buildActivity(settingActivity.class).setup().get();
		assertTrue(box(b, R.id.setting_autoplay).isChecked());
		assertFalse(box(b, R.id.setting_share_soc).isChecked());
		assertFalse(box(b, R.id.setting_notification).isChecked());
		assertEquals(View.GONE, b.findViewById(R.id.setting_remove_ad).getVisibility());
	}

	@Test
	public void helpMailNeedsAMailAppAndBackFinishes() {
		helpActivity h = Robolectric.buildActivity(helpActivity.class).setup().get();
		// No app handles the mailto intent yet, so the click only shows a toast and starts
		// nothing.
		h.findViewById(R.id.mail).performClick();
		assertEquals(h.getString(R.string.help_no_mail_soft), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(h).getNextStartedActivity());

		Uri to = Uri.parse("mailto:" + h.getString(R.string.support_mail));
		ResolveInfo mailApp = new ResolveInfo();
		mailApp.activityInfo = new ActivityInfo();
		mailApp.activityInfo.packageName = "mail.app";
		mailApp.activityInfo.name = "mail.app.Compose";
		// Registering one handler for the SENDTO mailto intent lets the second click start it with
		// the support address as its data.
		shadowOf(h.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, to), mailApp);
		h.findViewById(R.id.mail).performClick();
		Intent sent = shadowOf(h).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sent.getAction());
		assertEquals(to, sent.getData());

		h.findViewById(R.id.bak_bn).performClick();
		assertTrue(h.isFinishing());
	}

	@Test
	public void unpaidRemoveAdShowsBalanceAndKeepsAds() throws Exception {
		removeAdActitvity r = Robolectric.buildActivity(removeAdActitvity.class).setup().get();
		// After settle(3200), a zero balance shows 0 against the 200 needed; the get-points button
		// stays and ads stay on.
		TestSupport.settle(3200);
		assertEquals(String.format(r.getString(R.string.now_you_have), 0), ((TextView) r.findViewById(R.id.now_text)).getText().toString());
		assertEquals(String.format(r.getString(R.string.need_to_collect), 200), ((TextView) r.findViewById(R.id.need_text)).getText().toString());
		assertEquals(View.VISIBLE, r.findViewById(R.id.get_points_bn).getVisibility());
		assertTrue(tapJoyHelper.isAd(r));
		assertFalse(r.isFinishing());
	}

	@Test
	public void paidRemoveAdSpendsPointsAndHidesBannerAndMenuItem() throws Exception {
		TestSupport.startSites();
		ActivityController<MyActivity> main = Robolectric.buildActivity(MyActivity.class).setup();
		// removeAdMenuItem is private and read by reflection; it is an ActionBarSherlock MenuItem,
		// not the platform type.
		Field item = MyActivity.class.getDeclaredField("removeAdMenuItem");
		item.setAccessible(true);
		MenuItem removeItem = (MenuItem) item.get(main.get());
		View banner = main.get().findViewById(R.id.banner_contaner);
		assertTrue(removeItem.isVisible());
		assertEquals(View.VISIBLE, banner.getVisibility());

		// A balance of exactly 200, the amount needed, is spent down to 0, ads are turned off and
		// the screen finishes with a toast.
		points().setInt(null, 200);
		removeAdActitvity r = Robolectric.buildActivity(removeAdActitvity.class).setup().get();
		TestSupport.settle(3200);
		assertEquals(0, points().getInt(null));
		assertFalse(tapJoyHelper.isAd(r));
		assertTrue(r.isFinishing());
		assertTrue(ShadowToast.showedToast(r.getString(R.string.tapjoy_no_ad)));

		// The main screen picks up the change on resume: the banner and the menu item hide.
		main.pause().resume();
		assertEquals(View.GONE, banner.getVisibility());
		assertFalse(removeItem.isVisible());
	}

	@Test
	public void facebookShareEndsInLoginFailedDialog() throws Exception {
		TestSupport.startSites();
		MyActivity main = Robolectric.buildActivity(MyActivity.class).setup().get();
		// shareDialog shows itself when built; checking the option and pressing share ends in the
		// login-failed alert and closes the share dialog.
		new shareDialog(main, "Clip");
		Dialog d = ShadowDialog.getLatestDialog();
		((CheckBox) d.findViewById(R.id.dialog_share_facebook_check)).setChecked(true);
		d.findViewById(R.id.dialogShare).performClick();
		TestSupport.settle(100);
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(failed.isShowing());
		assertEquals(main.getString(R.string.login_failed_dialog_title), shadowOf(failed).getTitle().toString());
		assertFalse(d.isShowing());
		// After one failure the approval flag is set, so the next shareDialog goes straight to a
		// new login-failed alert, which is then the latest dialog of any kind.
		assertTrue(main.isOnceFacebookApproved());

		new shareDialog(main, "Clip");
		TestSupport.settle(100);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(failed, again);
		assertSame(again, ShadowDialog.getLatestDialog());
		assertEquals(main.getString(R.string.login_failed_dialog_title), shadowOf(again).getTitle().toString());
	}
}
