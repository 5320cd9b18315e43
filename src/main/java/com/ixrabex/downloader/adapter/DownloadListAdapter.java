package com.ixrabex.downloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrabex.downloader.R;
import com.ixrabex.downloader.model.DownloadedVideo;

import java.util.List;

public class DownloadListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context context;

	/**
	 * Callers replace this list wholesale and must call notifyDataSetChanged() afterwards.
	 */
	public List<DownloadedVideo> objects;

	public DownloadListAdapter(Context context, List<DownloadedVideo> objects) {
		this.context = context;
		this.objects = objects;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public DownloadedVideo getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			vi = inflater.inflate(R.layout.main_video_item, null, false);
			holder.icon = vi.findViewById(R.id.video_ico);
			holder.title = (TextView) vi.findViewById(R.id.video_title);
			holder.size = (TextView) vi.findViewById(R.id.video_size);
			holder.timeAgo = (TextView) vi.findViewById(R.id.video_time_ago);
			holder.type = vi.findViewById(R.id.ico_sign);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		DownloadedVideo video = objects.get(position);
		holder.icon.setBackgroundDrawable(video.getImageIconBitmap());
		holder.title.setText(video.getTitle());
		holder.size.setText(video.getSizeString());
		holder.timeAgo.setText(video.getDownloadedTimeAgoString(context));
		holder.type.setBackgroundResource(video.getImageResourceType());
		return vi;
	}

	static class ViewHolder {
		View icon;
		TextView title;
		TextView size;
		TextView timeAgo;
		View type;
	}

}
