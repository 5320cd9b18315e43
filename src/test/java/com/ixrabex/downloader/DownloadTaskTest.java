package com.ixrabex.downloader;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrabex.downloader.fragment.DownloadsFragment;
import com.ixrabex.downloader.lib.urlClasses.myfile;
import com.ixrabex.downloader.main.MyActivity;
import com.ixrabex.downloader.share.OnShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
	static final String MEDIA = "http://www.metacafe.com/media/11234502.mp4";
	MyActivity main;
	DownloadsFragment downloads;
	File videos;

	@Before
	public void setUp() throws Exception {
		TestSupport.startSites();
		main = Robolectric.buildActivity(MyActivity.class).setup().get();
		TestSupport.settle(300);
		downloads = (DownloadsFragment) main.fragmentList.get(0);
		videos = new File(Environment.getExternalStorageDirectory(), settings.mainFolder1);
	}

	void broadcast(String url, String title) {
		main.sendBroadcast(new Intent("com.clipflick.free.share.ev").putExtra("url", url).putExtra("title", title)
				.putExtra("thumbnail_url", "http://www.metacafe.com/thumb/11234502/1.jpg").putExtra("type", 5));
	}

	void prefs(String key, boolean on) {
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean(key, on).commit();
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	String text(int id) {
		return main.getString(id);
	}

	@Test
	public void loadFromShareScreenSavesListedItem() throws Exception {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "http://www.metacafe.com/watch/11234502/cat_opens_the_fridge/");
		OnShareActivity share = Robolectric.buildActivity(OnShareActivity.class, send).setup().get();
		View load = share.findViewById(R.id.share_load_now);
		assertTrue(TestSupport.waitFor(() -> load.getVisibility() == View.VISIBLE));
		long before = System.currentTimeMillis();
		load.performClick();
		assertEquals(MyActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
		File video = new File(videos, "item_1.3gp");
		File info = new File(videos, settings.infoFolder + "/item_1");
		assertTrue(TestSupport.waitFor(() -> downloads.downloadListAdapter.objects.size() == 1
				&& new File(info, settings.imageFile).length() > 0));

		InputStream in = new URL(MEDIA).openStream();
		byte[] expected = in.readAllBytes();
		in.close();
		assertEquals(4132, expected.length);
		assertArrayEquals(expected, Files.readAllBytes(video.toPath()));
		String xml = new String(Files.readAllBytes(new File(info, settings.infoFile).toPath()), "UTF-8");
		assertTrue(xml, xml.contains("<title>Cat opens the fridge</title>") && xml.contains("<size>4132</size>")
				&& xml.contains("<type>5</type>"));
		long time = Long.parseLong(xml.replaceAll("(?s).*<time>(\\d+)</time>.*", "$1"));
		assertTrue(time >= before && time <= System.currentTimeMillis());
		assertEquals("Cat opens the fridge", downloads.downloadListAdapter.objects.get(0).getTitle());
		assertEquals(video.getAbsolutePath(), downloads.downloadListAdapter.objects.get(0).getVideoUrl());
		assertEquals(0, downloads.headerLayout.getChildCount());
		assertEquals(text(R.string.video_downloaded), ShadowToast.getTextOfLatestToast());
		Notification n = notifications().get(0);
		assertEquals("Cat opens the fridge", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(text(R.string.load_complete), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// first download: the rating dialog comes up (so no share dialog), autoplay is off
		assertNull(shadowOf(main).getNextStartedActivity());
		Dialog rating = ShadowDialog.getLatestDialog();
		assertTrue(rating.isShowing());
		rating.findViewById(R.id.dialogLove).performClick();
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Uri.parse(settings.marketURL), market.getData());
		assertFalse(rating.isShowing());
	}

	@Test
	public void settingsDecideShareDialogNotificationAndAutoplay() throws Exception {
		new myfile(main).write("alertStart", "-1"); // the rating was answered before
		prefs("autoplay", true);
		prefs("notification", false);
		broadcast(MEDIA, "Cat opens the fridge");
		assertTrue(TestSupport.waitFor(() -> downloads.downloadListAdapter.objects.size() == 1));
		assertTrue(notifications().isEmpty());
		Dialog shareDialog = ShadowDialog.getLatestDialog();
		assertEquals(String.format(text(R.string.share_text), "Cat opens the fridge"),
				((EditText) shareDialog.findViewById(R.id.twit_msg)).getText().toString());
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.fromFile(new File(videos, "item_1.3gp")), play.getData());
		assertTrue(new File(play.getData().getPath()).isFile());

		shareDialog.findViewById(R.id.dialogCancel).performClick();
		assertFalse(main.isDialogShowed);
		prefs("autoplay", false);
		prefs("share_soc", false);
		broadcast(MEDIA, "Second copy");
		assertTrue(TestSupport.waitFor(() -> downloads.downloadListAdapter.objects.size() == 2));
		assertTrue(new File(videos, "item_2.3gp").isFile());
		assertSame(shareDialog, ShadowDialog.getLatestDialog());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void cancelOnProgressRowStopsDownload() throws Exception {
		final List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		broadcast(MEDIA, "Cat opens the fridge");
		TestSupport.settle(100);
		ShadowPausedAsyncTask.overrideExecutor(null);
		assertEquals(1, downloads.headerLayout.getChildCount());
		View row = downloads.headerLayout.getChildAt(0);
		assertEquals("Cat opens the fridge", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals(1, notifications().size());
		row.findViewById(R.id.main_cancel_loading).performClick();
		for (Runnable r : held) new Thread(r).start();
		assertTrue(TestSupport.waitFor(() -> text(R.string.canceled_by_user).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, downloads.headerLayout.getChildCount());
		assertTrue(downloads.downloadListAdapter.objects.isEmpty());
		assertFalse(new File(videos, "item_1.3gp").exists());
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void twoDownloadsStartedTogetherGetTheirOwnItems() throws Exception {
		String second = "http://www.metacafe.com/media/11234503.mp4";
		final List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		broadcast(MEDIA, "First one");
		broadcast(second, "Second one");
		TestSupport.settle(1200);
		ShadowPausedAsyncTask.overrideExecutor(null);
		for (Runnable r : held) new Thread(r).start();
		assertTrue(TestSupport.waitFor(() -> downloads.downloadListAdapter.objects.size() == 2));
		String[] urls = {MEDIA, second}, titles = {"First one", "Second one"};
		for (int n = 1; n <= 2; n++) {
			String xml = new String(Files.readAllBytes(new File(videos, settings.infoFolder + "/item_" + n + "/" + settings.infoFile).toPath()), "UTF-8");
			assertTrue(xml, xml.contains("<title>" + titles[n - 1] + "</title>"));
			InputStream in = new URL(urls[n - 1]).openStream();
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(videos, "item_" + n + ".3gp").toPath()));
			in.close();
		}
	}

	@Test
	public void httpErrorIsLoggedAndReported() throws Exception {
		String first = "http://www.metacafe.com/media/99999901.mp4", second = "http://www.liveleak.com/media/nothere.mp4";
		File log = new File(Environment.getExternalStorageDirectory(), "clipflick_error_url.txt");
		broadcast(first, "Missing one");
		assertTrue(TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 1));
		assertEquals(text(R.string.cannection_aborted), ShadowToast.getTextOfLatestToast());
		assertEquals(first + "  code404\n\n", new String(Files.readAllBytes(log.toPath()), "UTF-8"));
		assertEquals(text(R.string.load_error), notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		broadcast(second, "Missing two");
		assertTrue(TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2));
		assertEquals(first + "  code404\n\n" + second + "  code404\n\n", new String(Files.readAllBytes(log.toPath()), "UTF-8"));
		assertEquals(0, downloads.headerLayout.getChildCount());
		assertTrue(downloads.downloadListAdapter.objects.isEmpty());
	}
}
