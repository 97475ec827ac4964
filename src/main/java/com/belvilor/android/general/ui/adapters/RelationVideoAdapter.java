/*
 * Binds ScanVideo items to rows of list_item_relation_videos, showing only title, thumbnail, score
 * and duration, with no store lookups or click handling.
 */
package com.belvilor.android.general.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.general.R;

import io.vov.vitamio.utils.StringUtils;

public class RelationVideoAdapter extends AbsListAdapter<ScanVideo>{
	/**
	 * Holds the four row views and is kept in the row's tag, so recycled rows skip the view
	 * lookups.
	 */
	class ViewHolder{
		private ImageView videoIv;
		private TextView watchCountTv;
		private TextView titleTv;
		private TextView durationTv;
	}

	public RelationVideoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Video video = getList().get(position);
		final ViewHolder holder;
		// Views are inflated and cached only when no row is offered for reuse. Every field is set
		// on each bind, so a recycled row shows nothing of its previous item.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_relation_videos, null);
			holder = new ViewHolder();
			holder.titleTv = (TextView) convertView.findViewById(R.id.video_title);
			holder.videoIv = (ImageView) convertView.findViewById(R.id.video_list_thumbnail);
			holder.watchCountTv = (TextView) convertView.findViewById(R.id.tv_watch_count);
			holder.durationTv = (TextView) convertView.findViewById(R.id.tv_duration);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleTv.setText(video.title);
		ImageUtil.loadVideoImg(video, holder.videoIv);
		holder.watchCountTv.setText(CommonUtil.getScore(video.imdbScore));
		// duration is turned into milliseconds as a long before formatting, so 95 becomes 95000.
		holder.durationTv.setText(StringUtils.generateTime(video.duration*1000L));
		return convertView;
	}

}
