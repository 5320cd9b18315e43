/*
 * Wraps one status-bar progress notification for a download. The constructor reads the
 * "notification" preference (default true) once, then posts a notification under the caller's id
 * with a 0-of-100 progress bar. updateNotification, endLoading and cancel reuse the same builder
 * and id, so they rely on construction having run first. When the preference is off, these methods
 * and createNotification do nothing, and builder and mNotifyManager stay null. Tapping the
 * notification opens MyActivity.
 */
package com.ixrabex.downloader.main.video_tab;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ixrabex.downloader.R;
import com.ixrabex.downloader.main.MyActivity;
import com.ixrabex.downloader.settings;

public class LoadNotification_ {

	NotificationManager mNotifyManager;
	NotificationCompat.Builder builder;
	RemoteViews contentView;
	Activity con;
	/**
	 * The default of 5 is always overwritten by the id passed to the constructor.
	 */
	int notificationId=5;
	String title="";
	boolean notificationOn;

	public LoadNotification_(Activity c,int id,String title1,int type_in) {
		con=c;
		// Field initializers such as type=0 run before the constructor body, so this assignment is
		// the one that stays.
		type=type_in;

		notificationId=id;
		title=title1;
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(con);

		notificationOn= sharedPrefs.getBoolean("notification", true);

		createNotification();
	}

	int type=0;
	public void createNotification(){
		if(notificationOn){
			mNotifyManager =(NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
			// Clears any notification already posted under id 1 before this one is shown.
			mNotifyManager.cancel(1);
			contentView = new  RemoteViews(con.getPackageName(), R.layout.notification_load);

			builder = new NotificationCompat.Builder(con);
			builder.setSmallIcon( R.drawable.cf_icon);
			builder.setContentTitle(title);
			builder.setProgress(100,0,false);
			Intent intent = new Intent(con,MyActivity.class);
			// Request code 0 with FLAG_UPDATE_CURRENT makes instances share one PendingIntent for
			// MyActivity, which is updated in place.
			builder.setContentIntent(PendingIntent.getActivity(con, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT));

			mNotifyManager.notify(notificationId, builder.build());
		}
	}

	/**
	 * pos is a percentage from 0 to 100. For example, 42 fills 42 of 100 and sets the text to
	 * "42%".
	 */
	public void updateNotification(Integer pos){
		if(notificationOn){
			builder.setProgress(100,pos,false);
			builder.setContentText(pos+"%");
			builder.setContentTitle(title);
			mNotifyManager.notify(notificationId, builder.build());
		}
	}

	public void endLoading(String message,String title){
		if(notificationOn){

			builder.setLargeIcon(BitmapFactory.decodeResource(con.getResources(), R.drawable.cf_icon));
			builder.setAutoCancel(true);
			builder.setDefaults(Notification.DEFAULT_LIGHTS);
			// Max 0 removes the progress bar, and auto-cancel dismisses the finished notification
			// once it is tapped.
			builder.setProgress(0, 0, false);

			Intent intent = new Intent(con,MyActivity.class);
			builder.setContentIntent(PendingIntent.getActivity(con, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT));
			builder.setContentText(message);
			builder.setContentTitle(title);
			mNotifyManager.notify(notificationId, builder.build());
		}
	}

	public void cancel(){
		if(notificationOn){
			mNotifyManager.cancel(notificationId);
		}
	}

	/**
	 * Picks the row icon by source type, with SEARCH_TAB reusing the VIDEOBASH icon. A type that
	 * matches none of these leaves the icon unchanged.
	 */
	private void  setIcon(RemoteViews contentView) {
		if(type==settings.TYPE_VIDEOBASH)
			contentView.setInt(R.id.main_load_icon_, "setBackgroundResource", R.drawable.videobash_32x23);
		if(type==settings.TYPE_DAILYMOTION)
			contentView.setInt(R.id.main_load_icon_, "setBackgroundResource", R.drawable.dailymotion_32x23);
		if(type==settings.TYPE_LIVELEAK)
			contentView.setInt(R.id.main_load_icon_, "setBackgroundResource", R.drawable.liveleak_32x23);
		if(type==settings.TYPE_METACAFE)
			contentView.setInt(R.id.main_load_icon_, "setBackgroundResource", R.drawable.metacafe_32x23);
		if(type==settings.TYPE_SEARCH_TAB)
			contentView.setInt(R.id.main_load_icon_, "setBackgroundResource", R.drawable.videobash_32x23);
	}

	/**
	 * Removes every notification the app has posted, whatever the preference or instance.
	 */
	public static void cancelAll(Activity con){
		NotificationManager mNotifyManager_ =(NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);

		mNotifyManager_.cancelAll();
	}
}
