/*
 * Binds ScanVideo items to rows of the list_item_video layout. Each row is filled from the video's
 * own fields and from per-video records looked up by wid in the history, favourite, status and
 * download stores. getView reuses a ViewHolder kept in the row's tag, then sets every widget
 * again, because a recycled row still shows the previous item. The favourite and download buttons
 * write to those stores when clicked. A new download record makes the adapter stop DownloadService
 * and start it again through the handler two seconds later.
 */
package com.belvilor.android.general.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.dao.ChannelDao;
import com.belvilor.android.framework.store.dao.DownloadVideoDao;
import com.belvilor.android.framework.store.dao.FavVideoDao;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.StatusVideoDao;
import com.belvilor.android.framework.store.model.Channel;
import com.belvilor.android.framework.store.model.DownloadVideo;
import com.belvilor.android.framework.store.model.FavVideo;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.StatusVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.ScreenUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.components.LinearListView;
import com.belvilor.android.general.components.SendSharer;
import com.belvilor.android.general.download.DownloadService;
import com.belvilor.android.general.ui.TransportSendActivity;

import io.vov.vitamio.utils.StringUtils;

import java.util.List;

public class HomeAdapter extends AbsListAdapter<ScanVideo>{
	/**
	 * Built at field initialisation, so it runs on the looper of the thread that created the
	 * adapter. Any message it gets, whatever its what value, starts DownloadService; the download
	 * click sends one with a 2000 ms delay after stopping the service.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mContext.startService(new Intent(mContext, DownloadService.class));
		}
	};
	/**
	 * Caches a row's child views so a recycled row skips the findViewById calls; it is stored in
	 * the row view's tag.
	 */
	class ViewHolder{
		private ImageView videoIv;
		private TextView watchCountTv;
		private TextView downloadedTv;
		private TextView titleTv;
		private ImageButton shareIb; 
		private ImageButton favIb;
		private ImageButton downloadTransIb;
		private LinearListView tagsLlv;
		private HorizontalScrollView tagsHsv;
		private TextView durationTv;
	}

	public HomeAdapter(Context context) {
		super(context);
	}

	/**
	 * Looks channels up by video.tags only when video.channels is empty, and writes the result
	 * back into the video. Later binds and the favourite and download clicks then reuse that list
	 * without another store query.
	 */
	private List<Channel> showChannels(Video video) {
		if(CommonUtil.isEmpty(video.channels)) {
			video.channels = ChannelDao.getInstance().getForWids(video.tags);
		}
		
		return video.channels;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Video video = getList().get(position);
		final ViewHolder holder;
		// A null convertView means no row can be reused, so the layout is inflated and its views
		// cached; otherwise the holder saved in the tag is taken back.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_video, null);
			holder = new ViewHolder();
			holder.titleTv = (TextView) convertView.findViewById(R.id.video_title);
			holder.videoIv = (ImageView) convertView.findViewById(R.id.video_list_thumbnail);
			holder.watchCountTv = (TextView) convertView.findViewById(R.id.tv_watch_count);
			holder.downloadedTv = (TextView) convertView.findViewById(R.id.video_status_downloaded);
			holder.durationTv = (TextView) convertView.findViewById(R.id.tv_duration);
			holder.favIb = (ImageButton) convertView.findViewById(R.id.iv_small_fav);
			holder.shareIb = (ImageButton) convertView.findViewById(R.id.ib_small_share);
			holder.downloadTransIb = (ImageButton) convertView.findViewById(R.id.iv_small_download_transport);
			holder.tagsLlv = (LinearListView) convertView.findViewById(R.id.ll_tags);
			holder.tagsHsv = (HorizontalScrollView) convertView.findViewById(R.id.hsv_tags);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleTv.setText(video.title);
		ImageUtil.loadVideoImg(video, holder.videoIv);
		holder.watchCountTv.setText(CommonUtil.getScore(video.imdbScore));
		// duration is turned into milliseconds as a long, so 95 becomes 95000. The L suffix keeps
		// the product from overflowing int for large durations.
		holder.durationTv.setText(StringUtils.generateTime(video.duration*1000L));
		List<Channel> channels = showChannels(video);
		// The tag strip is hidden when there are no channels and made visible otherwise, since a
		// recycled row may carry the other state. A new TagAdapter is built on every bind.
		if(CommonUtil.isEmpty(channels)) {
			holder.tagsHsv.setVisibility(View.GONE);
		} else {
			holder.tagsLlv.setSpacing(ScreenUtil.dip2px(mContext, 5));
			holder.tagsHsv.setVisibility(View.VISIBLE);
			TagAdapter adapter = new TagAdapter(mContext);
			adapter.setList(channels);
			holder.tagsLlv.setAdapter(adapter);
		}
		
		// A history record for the wid turns the title grey and no record keeps it black; both
		// branches set the colour so a recycled row never keeps the old one.
		if(HisVideoDao.getInstance().getForEq(HisVideo.class, "wid", video.wid) == null){
			holder.titleTv.setTextColor(mContext.getResources().getColor(R.color.black));
		} else {
			holder.titleTv.setTextColor(mContext.getResources().getColor(R.color.gray_ccc));
		}
		
		// Looked up once per bind to draw the starting state; the click handlers query again
		// because the stores can change after the row is bound.
		final FavVideo fv = FavVideoDao.getInstance().getForEq(FavVideo.class, "wid", video.wid);
		final StatusVideo sv = StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", video.wid);
		final DownloadVideo dv = DownloadVideoDao.getInstance().getForEq(DownloadVideo.class,"wid", video.wid);
		holder.favIb.setImageLevel(fv == null ? 0 : 1);
		// A fully downloaded video shows the rocket drawable, and its click opens the transport
		// screen. Otherwise the download drawable shows level 1 when a download record exists and
		// level 0 when not.
		if(FileHelper.fullDownloadedVideo(video)) {
			holder.downloadTransIb.setImageResource(R.drawable.ic_small_rocket);
		} else {
			holder.downloadTransIb.setImageResource(R.drawable.ic_small_download);
			if(dv != null) {
				holder.downloadTransIb.setImageLevel(1);
			} else {
				holder.downloadTransIb.setImageLevel(0);
			}
		}
		
		int cacheId = R.drawable.ic_un_cache;
		// Three cases in priority order. A status record with downloadStatus 1 shows the first
		// text, plus the formatted size when size is positive. Otherwise a download record shows
		// one of two texts, chosen by whether the network type is WIFI. Otherwise the last text
		// shows. cacheId follows the same branch and becomes the left drawable.
		if(sv != null && sv.downloadStatus == 1) {
			holder.downloadedTv.setText("已下载");
			if(sv.size > 0) {
				holder.downloadedTv.append(" | " + FileHelper.formatFileSize(sv.size));
			}
			cacheId = R.drawable.ic_cached;
		} else if(dv != null) {
			holder.downloadedTv.setText(NetworkUtil.getNetType() == ConnectivityManager.TYPE_WIFI ? "下载中" : "待下载");
			cacheId = R.drawable.ic_cached_un_download;
		} else {
			holder.downloadedTv.setText("未下载");
		}
		holder.downloadedTv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(cacheId), null, null, null);
		
		holder.shareIb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SendSharer.share(mContext, video, "phome", "");
			}
		});
		
		final ImageButton favView = holder.favIb;
		// Toggles by the stored record, not by the button's level. With no record it sets level 1,
		// saves a favourite and the video's channels, and logs an event; with a record it sets
		// level 0 and deletes it.
		holder.favIb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FavVideo fv = FavVideoDao.getInstance().getForEq(FavVideo.class, "wid", video.wid);
				if(fv == null){
					favView.setImageLevel(1);
					FavVideo favV = new FavVideo(video);
					FavVideoDao.getInstance().save(favV);
					
					// Saves the list showChannels left on the video during binding, so channels
					// found from tags are stored with the favourite.
					ChannelDao.getInstance().save(video.channels);
					Analytics.getInstance().event("fav", "wid:" + video.wid, "cid:", "refer:phome");
				} else {
					favView.setImageLevel(0);
					FavVideoDao.getInstance().delete(fv);
				}
			}
		});
		
		final ImageView iv = holder.downloadTransIb;
		holder.downloadTransIb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(FileHelper.fullDownloadedVideo(video)) {
					TransportSendActivity.invoke(mContext, video, "phome");
				} else {
					// When a download record already exists nothing happens, so repeated taps do
					// not queue the video twice.
					if(DownloadVideoDao.getInstance().getForEq(DownloadVideo.class,"wid", video.wid) == null) {
						DownloadVideo dv = new DownloadVideo(video);
						DownloadVideoDao.getInstance().save(dv);
						ChannelDao.getInstance().save(video.channels);
						// The record and channels are saved before the service is stopped, and the
						// handler starts it again 2000 ms later, after the record exists. The icon
						// switches to the mid drawable without waiting for a rebind.
						mContext.stopService(new Intent(mContext, DownloadService.class));
						handler.sendEmptyMessageDelayed(-1, 2000);
						iv.setImageResource(R.drawable.ic_small_download_mid);
						Analytics.getInstance().event("dv", "wid:" + video.wid, "cid:", "refer:phome");
					}
				}
			}
		});
		
		return convertView;
	}
}
