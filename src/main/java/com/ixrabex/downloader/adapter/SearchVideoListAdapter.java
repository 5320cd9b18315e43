/*
 * Binds a list of SearchVideo items to grid or list cells, each cell inflated from the
 * child_search_video layout. getView reuses recycled cells through a ViewHolder stored as the
 * view's tag, then fills in the thumbnail, title, duration and site name for the position, loading
 * the thumbnail through the shared Volley ImageLoader. Callers replace the public objects list
 * directly and then call notifyDataSetChanged so that getCount and getView see the new data.
 */
package com.ixrabex.downloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.ixrabex.downloader.R;
import com.ixrabex.downloader.lib.MyVolley;
import com.ixrabex.downloader.model.SearchVideo;

import java.util.List;

public class SearchVideoListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context context;

	/**
	 * Public so a caller can swap in a whole new result list; getCount, getItem and the click
	 * handler all read this field when they run.
	 */
	public List<SearchVideo> objects;

	public SearchVideoListAdapter(Context context, List<SearchVideo> objects) {
		this.context = context;
		this.objects = objects;

		// Resolved once here so getView does not look up the inflater service for every cell.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public SearchVideo getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an item when the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		ViewHolder holder;
		// A null convertView means no recycled cell is available, so one is inflated and its child
		// views are cached in a holder; later reuse then skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();

			vi = inflater.inflate(R.layout.child_search_video, null, false);
			holder.thumbnail = (ImageView) vi
					.findViewById(R.id.child_search_video_thumbnail_image_view);
			holder.websiteRelative = (RelativeLayout) vi
					.findViewById(R.id.child_search_video_website_relative);
			holder.websiteTitle = (TextView) vi
					.findViewById(R.id.child_search_video_website);
			holder.duration = (TextView) vi
					.findViewById(R.id.child_search_video_duration);
			holder.title = (TextView) vi
					.findViewById(R.id.child_search_video_title);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		if (position - 1 < objects.size()) {

			// getImageListener shows no_image while the image loads and ic_launcher if loading
			// fails.
			ImageLoader imageLoader = MyVolley.getImageLoader();
			imageLoader.get(objects.get(position).getThumbnailUrl(),
					ImageLoader.getImageListener(holder.thumbnail,
							R.drawable.no_image, R.drawable.ic_launcher));

			holder.title.setText(objects.get(position).getTitle());
			holder.duration.setText(objects.get(position).getDuration());
			holder.websiteTitle
					.setText(objects.get(position).getWebsiteName());

			holder.websiteRelative.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.startActivity(SearchVideo
							.getIntentWithUrl("http://"
									+ objects.get(position).getWebsiteName()));

				}
			});

		}
		return vi;
	}

	/**
	 * Attached as the cell's tag so a recycled cell keeps its child view references.
	 */
	static class ViewHolder {
		ImageView thumbnail;
		TextView title;
		RelativeLayout websiteRelative;
		TextView websiteTitle;
		TextView duration;
	}

}
