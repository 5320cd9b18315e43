/*
 * Shows one running download as a row in the header layout of the first fragment, cast to
 * DownloadsFragment. The constructor inflates a row with title, source icon, progress bar,
 * percentage and cancel button and adds it to that header. Cancel only sets the owning loadTask's
 * stop flag. updateProgress moves the bar, and deleteItem reloads the downloads list and removes
 * the row. When the header is null, no row is built and the later UI work is skipped.
 */
package com.ixrabex.downloader.main.video_tab;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrabex.downloader.R;
import com.ixrabex.downloader.enums.VideoOrder;
import com.ixrabex.downloader.fragment.DownloadsFragment;
import com.ixrabex.downloader.settings;

import java.io.File;

public class LoadProgressView {

	private loadTask parent;
	private ProgressBar progressBar;
	private TextView percent;
	private View loadItem;
	private LinearLayout loadList;
	
	 public LoadProgressView(loadTask c,String title,int type) {
		 
		parent=c;
		// Assumes fragment 0 is a DownloadsFragment. A null headerLayout leaves loadItem,
		// progressBar and percent null.
		loadList=((DownloadsFragment)parent.con.fragmentList.get(0)).headerLayout;
		 if (loadList!=null) {
			 loadItem = parent.con.getLayoutInflater().inflate(R.layout.main_load_item, null);
			 loadItem.findViewById(R.id.main_cancel_loading).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only raises the parent task's flag, and the row stays until deleteItem
					// removes it.
					parent.stop=true;
					}
			});
			 ((TextView) loadItem.findViewById(R.id.title)).setText(title);
			 	 progressBar = (ProgressBar) loadItem.findViewById(R.id.progress_bar_n);
			 	percent = (TextView) loadItem.findViewById(R.id.procentage);
			 		  // SEARCH_TAB and VIDEOBASH share one icon, while any other type keeps the
			 		  // layout's default background.
			 		  if(type==settings.TYPE_SEARCH_TAB)
				 {
					  Drawable drawable =parent.con.getResources().getDrawable(R.drawable.videobash_32x23);
					  loadItem.findViewById(R.id.main_load_icon_).setBackgroundDrawable(drawable);
			 }
				  if(type==settings.TYPE_VIDEOBASH)
					 {
						  Drawable drawable =parent.con.getResources().getDrawable(R.drawable.videobash_32x23);
						  loadItem.findViewById(R.id.main_load_icon_).setBackgroundDrawable(drawable);
				 }
				 if(type==settings.TYPE_DAILYMOTION)
				 {
					 Drawable drawable =parent.con.getResources().getDrawable(R.drawable.dailymotion_32x23);
					 loadItem.findViewById(R.id.main_load_icon_).setBackgroundDrawable(drawable);
				 }
				 if(type==settings.TYPE_LIVELEAK)
				 {
					 Drawable drawable =parent.con.getResources().getDrawable(R.drawable.liveleak_32x23);
					 loadItem.findViewById(R.id.main_load_icon_).setBackgroundDrawable(drawable);
				 }
				 if(type==settings.TYPE_METACAFE)
				 {
					 Drawable drawable =parent.con.getResources().getDrawable(R.drawable.metacafe_32x23);
					 loadItem.findViewById(R.id.main_load_icon_).setBackgroundDrawable(drawable);
				 }
					loadList.addView(loadItem);
		}
	}
	 
	//--set progress----------------------------------------
	public void updateProgress(int progress){
		// progressBar is set only when the row was built, and percent is set along with it.
		if(progressBar!=null){
			progressBar.setProgress(progress);
			percent.setText(progress+"%");
		}
	}

	public void deleteItem(File storage){

		// This path is built only for the log line below.
		String uri = storage.getAbsolutePath() + "/" + parent.mainFolderStr + "/" + parent.subFolderStr;
		Log.d("uri_", uri);

		if (loadList!=null) {
			((DownloadsFragment) parent.con.fragmentList.get(0)).updateDownloadedVideosList(VideoOrder.ORDER_NAME);
			loadList.removeView(loadItem);
		}
	}
	
}
