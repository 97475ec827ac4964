/*
 * Binds each video in the list to a reused list_item_video row and records every wid it shows in a
 * comma-separated string kept in preferences under "local_new_scanned". On each bind it reads the
 * history, favourite and download-status records for the wid. History grays the title, and a
 * favourite sets the button level. A status record with a positive size adds that size and a
 * cached icon to the label. Channel tags are filled lazily onto the model by showChannels, and the
 * send button opens the transport screen only for a fully downloaded video.
 */
package com.belvilor.android.general.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.dao.ChannelDao;
import com.belvilor.android.framework.store.dao.FavVideoDao;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.StatusVideoDao;
import com.belvilor.android.framework.store.model.Channel;
import com.belvilor.android.framework.store.model.FavVideo;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.StatusVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.ScreenUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.components.LinearListView;
import com.belvilor.android.general.components.SendSharer;
import com.belvilor.android.general.ui.TransportSendActivity;

import io.vov.vitamio.utils.StringUtils;

import java.util.List;

public class ZeromListAdapter extends AbsListAdapter<ZeromVideo> {

	//已显示过的wid，逗号分隔
	private StringBuilder localWids = new StringBuilder(PrefsUtil.getStringPrefs("local_new_scanned", ""));

	public ZeromListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Video video = getList().get(position);
		
		ViewHolder viewHolder;
		// A new row is inflated and its child views are looked up once, and the holder is kept in
		// the tag. A reused row keeps the last item's state, so each field below is set again on
		// every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_video, null);
			viewHolder = new ViewHolder();
			viewHolder.titleTv = (TextView) convertView.findViewById(R.id.video_title);
			viewHolder.videoIv = (ImageView) convertView.findViewById(R.id.video_list_thumbnail);
			viewHolder.watchCountTv = (TextView) convertView.findViewById(R.id.tv_watch_count);
			viewHolder.downloadedTv = (TextView) convertView.findViewById(R.id.video_status_downloaded);
			viewHolder.durationTv = (TextView) convertView.findViewById(R.id.tv_duration);
			viewHolder.favIb = (ImageButton) convertView.findViewById(R.id.iv_small_fav);
			viewHolder.shareIb = (ImageButton) convertView.findViewById(R.id.ib_small_share);
			viewHolder.downloadTransIb = (ImageButton) convertView.findViewById(R.id.iv_small_download_transport);
			viewHolder.tagsLlv = (LinearListView) convertView.findViewById(R.id.ll_tags);
			viewHolder.tagsHsv = (HorizontalScrollView) convertView.findViewById(R.id.hsv_tags);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The check is a substring search over the whole string. A new wid is appended with a
		// trailing comma and saved at once, so "a1," becomes "a1,b2," the first time wid b2 is
		// bound; later binds of b2 write nothing.
		if(!localWids.toString().contains(video.wid)){
			localWids.append(video.wid).append(",");
			PrefsUtil.saveStringPrefs("local_new_scanned", localWids.toString());
		}
		viewHolder.titleTv.setText(video.title);

		ImageUtil.loadVideoImg(video, viewHolder.videoIv);

		viewHolder.watchCountTv.setText(CommonUtil.getScore(video.imdbScore));
		// The L suffix makes the product long; a duration of 125 becomes 125000 ms and is shown as
		// 02:05.
		viewHolder.durationTv.setText(StringUtils.generateTime(video.duration * 1000L));

		List<Channel> channels = showChannels(video);
		// With no channels the strip is hidden, so a reused row drops tags from an earlier item.
		if (CommonUtil.isEmpty(channels)) {
			viewHolder.tagsHsv.setVisibility(View.GONE);
		} else {
			viewHolder.tagsLlv.setSpacing(ScreenUtil.dip2px(mContext, 5));
			viewHolder.tagsHsv.setVisibility(View.VISIBLE);
			TagAdapter tagAdapter = new TagAdapter(mContext);
			tagAdapter.setList(channels);
			viewHolder.tagsLlv.setAdapter(tagAdapter);
		}

		HisVideo hv = HisVideoDao.getInstance().getForEq(HisVideo.class, "wid", video.wid);
		// Both branches set a color so a reused row never keeps the gray of another item.
		if(hv == null){
			viewHolder.titleTv.setTextColor(mContext.getResources().getColor(R.color.black));
		}else{
			viewHolder.titleTv.setTextColor(mContext.getResources().getColor(R.color.gray_ccc));
		}

		final FavVideo fv = FavVideoDao.getInstance().getForEq(FavVideo.class, "wid", video.wid);
		final StatusVideo sv = StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", video.wid);
		// Level 1 marks a favourite and level 0 does not.
		viewHolder.favIb.setImageLevel(fv != null ? 1 : 0);
		viewHolder.downloadTransIb.setImageResource(R.drawable.ic_small_rocket);
		// The label is reset before the optional append, since appending to a reused row would
		// otherwise stack sizes from earlier items.
		viewHolder.downloadedTv.setText("已下载");
		// With no status record, or a size of zero or less, only the label shows, and the else
		// branch clears any icon left on a reused row.
		if(sv != null && sv.size > 0){
			viewHolder.downloadedTv.append(" | " + FileHelper.formatFileSize(sv.size));
			viewHolder.downloadedTv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_cached), null, null, null);
		}else{
			viewHolder.downloadedTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}

		//分享
		viewHolder.shareIb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SendSharer.share(mContext, video,"pzerom", "");
			}
		});

		final ImageView favView = viewHolder.favIb;
		//收藏
		viewHolder.favIb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The record is read again when tapped, because the fv captured at bind is stale
				// after the first toggle; two taps save and then delete.
				FavVideo fv = FavVideoDao.getInstance().getForEq(FavVideo.class, "wid", video.wid);
				if (fv == null) {
					
					favView.setImageLevel(1);
					
					FavVideo favV = new FavVideo(video);
					FavVideoDao.getInstance().save(favV);
					
					Analytics.getInstance().event("fav", "wid:" + video.wid, "cid:", "refer:pzerom");
					
				} else {
					
					favView.setImageLevel(0);
					
					FavVideoDao.getInstance().delete(fv);
					
				}
			}
		});

		//传输
		viewHolder.downloadTransIb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If the video is not fully downloaded, the tap does nothing.
				if(FileHelper.fullDownloadedVideo(video)){
					TransportSendActivity.invoke(mContext, video,"pzerom");
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Fills the video's channels from its tags only while they are empty and keeps them on the
	 * model, so repeat binds skip the lookup; an empty result is looked up again next bind.
	 */
	private List<Channel> showChannels(Video video) {
		if (CommonUtil.isEmpty(video.channels)) {
			video.channels = ChannelDao.getInstance().getForWids(video.tags);
		}
		return video.channels;
	}

	class ViewHolder {
		private TextView titleTv;
		private ImageView videoIv;
		private TextView watchCountTv;
		private TextView downloadedTv;
		private TextView durationTv;
		private ImageButton favIb;
		private ImageButton shareIb;
		private ImageButton downloadTransIb;
		private LinearListView tagsLlv;
		private HorizontalScrollView tagsHsv;
	}
}
