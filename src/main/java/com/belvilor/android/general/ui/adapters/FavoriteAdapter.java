/*
 * Renders favourited videos as list_item_video rows, with the same holder reuse and per-wid DAO
 * lookups as the other video lists. It can also queue a download. Download status has three cases:
 * downloaded according to StatusVideo, queued when a DownloadVideo record exists, and not
 * downloaded. Tapping transfer on a video that is neither fully downloaded nor queued saves a
 * DownloadVideo and stops DownloadService. The handler field then starts the service again two
 * seconds later.
 */
package com.belvilor.android.general.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.dao.ChannelDao;
import com.belvilor.android.framework.store.dao.DownloadVideoDao;
import com.belvilor.android.framework.store.dao.FavVideoDao;
import com.belvilor.android.framework.store.dao.StatusVideoDao;
import com.belvilor.android.framework.store.model.Channel;
import com.belvilor.android.framework.store.model.DownloadVideo;
import com.belvilor.android.framework.store.model.FavVideo;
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

/**
 * 收藏列表
 */
public class FavoriteAdapter extends AbsListAdapter<FavVideo> {

	/**
	 * Holds the row's child views so a recycled row can be rebound without looking them up again.
	 */
	class ViewHolder {
		private TextView titleTv;
		private ImageButton favIb;
		private ImageButton shareIb;
		private ImageButton downloadTransIb;
		private ImageView videoIv;
		private TextView durationTv;
		private TextView watchCountTv;
		private TextView downloadedTv;
		private LinearListView tagsLlv;
		private HorizontalScrollView tagsHsv;
		
	}
	
	public FavoriteAdapter(Context context) {
		super(context);
	}

	/**
	 * Starts DownloadService whenever a message arrives and ignores the message's what value.
	 * Built with no Looper argument, it runs on the looper of the thread that created the adapter.
	 * The transfer click posts its message 2000 ms after stopping the service, so the stop and the
	 * start are spaced apart.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			mContext.startService(new Intent(mContext, DownloadService.class));
		};
	};
	
	/**
	 * Loads channels from ChannelDao by tags only when video.channels is empty, and stores them on
	 * the Video for later binds.
	 */
	private List<Channel> showChannels(Video video){
		if(CommonUtil.isEmpty(video.channels)) {
			video.channels = ChannelDao.getInstance().getForWids(video.tags);
		}
		return video.channels;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Video video = getList().get(position);

		ViewHolder holder = null;
		// Inflation and view lookup happen only when there is no row to recycle; a recycled row
		// brings its holder in the tag.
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
		// Multiplied by 1000 as a long before formatting, e.g. 125 becomes 125000.
		holder.durationTv.setText(StringUtils.generateTime((video.duration * 1000L)));
		
		List<Channel> channels = showChannels(video);
		// Both branches set visibility because a recycled row may have hidden or shown the strip
		// for a different video.
		if(CommonUtil.isEmpty(channels)) {
			holder.tagsHsv.setVisibility(View.GONE);
		} else {
			TagAdapter adapter = new TagAdapter(mContext);
			adapter.setList(channels);
			holder.tagsLlv.setSpacing(ScreenUtil.dip2px(mContext, 5));
			holder.tagsHsv.setVisibility(View.VISIBLE);
			holder.tagsLlv.setAdapter(adapter);
		}

		final FavVideo fv = FavVideoDao.getInstance().getForEq(FavVideo.class, "wid", video.wid);
		final StatusVideo sv = StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", video.wid);
		// All three records are fetched by wid on each bind. dv decides both the transfer icon
		// level and the middle download-status case.
		final DownloadVideo dv = DownloadVideoDao.getInstance().getForEq(DownloadVideo.class, "wid", video.wid);
		
		holder.favIb.setImageLevel((fv != null) ? 1 : 0);

		//全部下载
		if (FileHelper.fullDownloadedVideo(video)) {
			holder.downloadTransIb.setImageResource(R.drawable.ic_small_rocket);
		} else {
			holder.downloadTransIb.setImageResource(R.drawable.ic_small_download);
			
			// A queued video gets level 1 and an unqueued one level 0. Setting both keeps a
			// recycled row from showing the previous video's level.
			if(dv != null){
				holder.downloadTransIb.setImageLevel(1);
			}else{
				holder.downloadTransIb.setImageLevel(0);
			}
		}

		//下载状态
		if (sv != null && sv.downloadStatus == 1) {
			holder.downloadedTv.setText("已下载");
			if (sv.size > 0) {
				holder.downloadedTv.append(" | " + FileHelper.formatFileSize(sv.size));
			}
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_cached);
			holder.downloadedTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}else if(null != dv) {
			// A queued video reads as downloading on Wi-Fi and as pending on any other network
			// type.
			holder.downloadedTv.setText(NetworkUtil.getNetType() == ConnectivityManager.TYPE_WIFI ? "下载中" : "待下载");
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.ic_cached_un_download);
			holder.downloadedTv.setCompoundDrawablesWithIntrinsicBounds(
					drawable, null, null, null);
		}else {
			// Neither a finished status nor a queue record: the row shows not downloaded with the
			// un-cached icon.
			holder.downloadedTv.setText("未下载");
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.ic_un_cache);
			holder.downloadedTv.setCompoundDrawablesWithIntrinsicBounds(
					drawable, null, null, null);
		}

		/**
		 * 分享
		 */
		holder.shareIb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Shares the bound video with pfav as the source tag.
				SendSharer.share(mContext, video, "pfav", "");
			}
		});
		/**
		 * 收藏
		 */
		final ImageView favView = holder.favIb;
		holder.favIb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The favourite is looked up again at click time, so the toggle reflects earlier
				// taps: it saves and logs when the record is absent and deletes when present.
				// Un-favouriting only changes the icon and the stored record; this adapter's list
				// is left as it is.
				FavVideo fv = FavVideoDao.getInstance().getForEq(FavVideo.class, "wid", video.wid);
				if (fv == null) {
					favView.setImageLevel(1);
					FavVideo favV = new FavVideo(video);
					FavVideoDao.getInstance().save(favV);
					Analytics.getInstance().event("fav", "wid:" + video.wid, "cid:", "refer:pfav");
				} else {
					favView.setImageLevel(0);
					FavVideoDao.getInstance().delete(fv);
				}
			}
		});
		/**
		 * 传输(下载、加入等待队列)
		 */
		holder.downloadTransIb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (FileHelper.fullDownloadedVideo(video)) {
					TransportSendActivity.invoke(mContext,video,"pfav");
				} else {
					// A video is queued only when it has no DownloadVideo record, so repeated taps
					// never save a second one. The transfer icon keeps its level until the row is
					// bound again.
					if (DownloadVideoDao.getInstance().getForEq(DownloadVideo.class, "wid", video.wid) == null) {
						DownloadVideo dv = new DownloadVideo(video);
						DownloadVideoDao.getInstance().save(dv);
						// 重启下载服务
						mContext.stopService(new Intent(mContext, DownloadService.class));
						// The stop above and this message delayed by 2000 ms together restart
						// DownloadService through the handler. The analytics event is sent only
						// when a new record was saved.
						handler.sendEmptyMessageDelayed(-1, 2000);
						Analytics.getInstance().event("dv", "wid:" + video.wid, "cid:", "refer:pfav");
					}
				}
			}
		});

		return convertView;
	}
	
}
