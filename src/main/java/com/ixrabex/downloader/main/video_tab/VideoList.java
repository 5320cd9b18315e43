/*
 * Builds the downloaded-videos list in the activity. mkList first constructs storageTransform and
 * threeGP_Transform. It then scans settings.mainFolder1 on each storage from
 * storages.getStorageFiles, skipping the info folder and any name containing ".tmp". Next it
 * refills main_video_list_ with one row per file whose name contains "item_". Each row's title,
 * size, age and source icon are read from that item's info file in the sibling info folder.
 * Tapping a row passes its path to con.Ad.show, and a long press opens EditItemMenu for it.
 */
package com.ixrabex.downloader.main.video_tab;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrabex.downloader.R;
import com.ixrabex.downloader.lib.saveFile;
import com.ixrabex.downloader.lib.storages;
import com.ixrabex.downloader.main.MyActivity;
import com.ixrabex.downloader.main.initMenu;
import com.ixrabex.downloader.newStorage.storageTransform;
import com.ixrabex.downloader.newStorage.threeGP_Transform;
import com.ixrabex.downloader.settings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class VideoList {
	/**
	 * Order codes that mkList uses to choose the sort menu's label and the order its next click
	 * rebuilds with. The file array itself is not reordered.
	 */
	static public int ORDER_TIME=1;
	static public int ORDER_NAME=2;
	File child[];
	private LinearLayout list;
	private MyActivity con;
	public VideoList(MyActivity c,int order) {
		con=c;
		mkList(order);
	}

	public void mkList(int order) {

		// Both are constructed only for their side effects, before any folder is scanned.
		new storageTransform(con);
		new threeGP_Transform(con);

		File[] internal_storage= storages.getStorageFiles();
		List<File> listFile=new ArrayList<File>();
		// Missing storages are skipped. A null from listFiles, meaning the folder is absent or
		// unreadable, adds nothing.
		for(int i=0;i<internal_storage.length;i++){
			if(internal_storage[i].exists()){

				File folderVideo=new File(internal_storage[i],settings.mainFolder1);
				File f[]=folderVideo.listFiles();
				if(f!=null)	{
					for(int j=0;j<f.length;j++) {
						if(f[j].exists()){
							if (!f[j].getName().equals(settings.infoFolder)&&
									!f[j].getName().contains(".tmp"))
								listFile.add(f[j]);
						}
					}
				}
			}
		}
		// child keeps every entry that passed the filters, and the "item_" name check is applied
		// only later when rows are added.
		child=new File[listFile.size()];
		listFile.toArray(child);

		list=(LinearLayout) con.findViewById(R.id.main_video_list_);
		// Clearing old rows first keeps repeated calls, such as the sort toggle, from duplicating
		// entries.
		list.removeAllViews();

		// ORDER_TIME makes the menu offer name order and ORDER_NAME offers time order. Any other
		// value leaves the previous label and listener in place.
		if (order==ORDER_TIME) {
			((TextView) con.findViewById(R.id.menu_sort_text)).setText(con.getResources().getString(R.string.menu_sort_order_name));
			con.findViewById(R.id.menu_sort).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mkList(ORDER_NAME);
					con.findViewById(R.id.menu).setVisibility(View.GONE);
				}
			});
		}

		if (order==ORDER_NAME) {

			((TextView) con.findViewById(R.id.menu_sort_text)).setText(con.getResources().getString(R.string.menu_sort_order_time));
			con.findViewById(R.id.menu_sort).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mkList(ORDER_TIME);
					con.findViewById(R.id.menu).setVisibility(View.GONE);
				}
			});
		}

		for(int i=0;i<child.length;i++){
			if(child[i].getName().contains("item_"))
				addItem(child[i].getAbsolutePath());
		}

		initMenu.hideKeyboard(con);
		con.findViewById(R.id.video_bn_line).setVisibility(View.VISIBLE);
		con.findViewById(R.id.bookmarks_bn_line).setVisibility(View.INVISIBLE);
		con.findViewById(R.id.search_bn_line).setVisibility(View.INVISIBLE);

	}
	//--add to List----------------------------------------------
	public void addItem(String ItemUrl){
		Log.d("VideoList",ItemUrl);
		// The check is repeated here because addItem is public and can be called with any path.
		if(ItemUrl.contains("item_")){
			final File video =new File (ItemUrl);
			if(video.exists()){
				final String videoURL=video.getAbsolutePath();

				View view=con.getLayoutInflater().inflate(R.layout.main_video_item, null);
				String ItemInfoFolder="";
				// ".3gp_" is tested first because such names also contain ".3gp". Replacing ".3gp"
				// in "item_5.3gp_" would leave "item_5_". A name with neither suffix leaves the
				// path empty.
				if(video.getName().contains(".3gp_"))
					ItemInfoFolder=(new File(ItemUrl).getParent())+"/"+settings.infoFolder+"/"+video.getName().replace(".3gp_","");
				else if(video.getName().contains(".3gp"))
					ItemInfoFolder=(new File(ItemUrl).getParent())+"/"+settings.infoFolder+"/"+video.getName().replace(".3gp","");

				Log.d("ItemIntfoFolder",ItemInfoFolder);

				// title is null when no info file could be read, and it is passed on to
				// EditItemMenu as is.
				final String title =setValues(view,ItemInfoFolder);

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						con.Ad.show(videoURL);
					}});

				view.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// Passes the video file path, which EditItemMenu deletes when the user
						// confirms.
						new EditItemMenu(con,v,ItemUrl,title);

						return true;
					}
				});

				((LinearLayout)con.findViewById(R.id.main_video_list_)).addView(view);
				Log.d("VideoList","exist");
			}
		}
	}

	//-------------set values----------------------------------------------------
	private String setValues(View view, String infoFolder) {

		saveFile sf= new saveFile(con);
		Log.d("image_0",infoFolder+"/"+settings.imageFile);
		Element el=sf.readXmlFile(infoFolder+"/"+settings.infoFile);
		String  nodeValue=null;
		if(el!=null) {
			// The info file must hold title, size and time elements with a text child. Only the
			// type lookup further down sits inside a try.
			nodeValue= el.getElementsByTagName("title").item(0).getFirstChild().getNodeValue(); 

			((TextView) view.findViewById(R.id.video_title)).setText(nodeValue.replace("&"," and "));
			String size=el.getElementsByTagName("size").item(0).getFirstChild().getNodeValue()	 ;
			// Integer division happens before rounding, and each later test overrides the earlier
			// one. For example, 1,500,000 gives 1500000/1000000 = 1, shown as "1MB". Values of
			// 1000 or less stay the raw number with no unit.
			int sizeInt= Integer.parseInt(size);
			if(sizeInt>1000)
				size=Math.round(sizeInt/1000)+"KB";
			if(sizeInt>1000000)
				size=Math.round(sizeInt/1000000)+"MB";
			if(sizeInt>1000000000)
				size=Math.round(sizeInt/1000000000)+"GB";
			((TextView) view.findViewById(R.id.video_size)).setText(size);

			String time=el.getElementsByTagName("time").item(0).getFirstChild().getNodeValue()	 ;
			// time is stored in epoch milliseconds, and both sides are compared in seconds. For
			// example, an age of 7,200 s passes the 3600 test and shows 7200/3600 = 2 hours. A
			// strict > keeps exactly 60 s in the seconds form, and 2,592,000 s (30 days) is the
			// month threshold.
			Long s=Long.parseLong(time)/1000;
			Long preTime = System.currentTimeMillis()/1000;
			s=preTime-s;
			String timeS=	String.format(con.getResources().getString(R.string.sec_ago), s);

			if(s>60){
				timeS=String.format(con.getResources().getString(R.string.min_ago), Math.round(s/60));
			}
			if(s>3600){

				timeS=String.format(con.getResources().getString(R.string.hours_ago), Math.round(s/3600));
			}
			if(s>86400){
				timeS=String.format(con.getResources().getString(R.string.days_ago), Math.round(s/86400));
			}
			if(s>2592000){
				timeS=String.format(con.getResources().getString(R.string.monthes_ago), Math.round(s/2592000));
			}

			((TextView) view.findViewById(R.id.video_time_ago)).setText(timeS)	;

			try {
				String type=el.getElementsByTagName("type").item(0).getFirstChild().getNodeValue()	 ;
				// A type code matching none of the constants keeps the layout's icon. A missing or
				// non-numeric type is caught and logged below.
				int typeint=Integer.parseInt(type);
				LinearLayout ico_t=(LinearLayout)view.findViewById(R.id.ico_sign);

				if(typeint == settings.TYPE_DAILYMOTION){
					Drawable d_type =con.getResources().getDrawable(R.drawable.dailymotion_18x12);
					ico_t.setBackgroundDrawable(d_type);
				}
				if(typeint == settings.TYPE_VIDEOBASH){
					Drawable d_type =con.getResources().getDrawable(R.drawable.videobash_18x12);
					ico_t.setBackgroundDrawable(d_type);
				}
				if(typeint == settings.TYPE_LIVELEAK){
					Drawable d_type =con.getResources().getDrawable(R.drawable.liveleak_18x12);
					ico_t.setBackgroundDrawable(d_type);
				}
				if(typeint == settings.TYPE_METACAFE){

					Drawable d_type =con.getResources().getDrawable(R.drawable.metacafe_18x12);
					ico_t.setBackgroundDrawable(d_type);
				}
				if(typeint == settings.TYPE_SEARCH_TAB){
					Drawable d_type =con.getResources().getDrawable(R.drawable.videobash_18x12);
					ico_t.setBackgroundDrawable(d_type);
				}
			} catch (Exception  e) {

				Log.d("image_", e.getMessage());

			}

		}else{Log.d("image_0","el==null");}
		
		return nodeValue;
	}

	/**
	 * Decodes in two passes. The first reads only the bounds, and the second samples by width/200.
	 * For example, an 800 px wide image gives inSampleSize 4, decoding at about 200 px. A width
	 * under 200 gives 0, which the decoder treats as 1.
	 */
	void setImageIcon(String infoFolder, View view) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(infoFolder+"/"+settings.imageFile, options);
		int y = Math.abs(options.outWidth/200);
		options.inJustDecodeBounds =false;
		options.inSampleSize = y;
		Bitmap b = BitmapFactory.decodeFile(infoFolder+"/"+settings.imageFile, options);

		LinearLayout ico=	(LinearLayout)view.findViewById(R.id.video_ico);

		Drawable d= new BitmapDrawable(b) ;

		ico.setBackgroundDrawable(d);

		System.gc();
	}
}
