/*
 * A player overlay that lists channels, a fixed recommendation entry followed by the current
 * video's channels, and after a pick fetches up to ten videos for that channel into a second list.
 * Picking a video there restarts playback through the activity and PlayFragment. setCurPlayVideo
 * must run before any click or toggle, because it sets mPlayFragment, mCurVideo and the channel
 * adapter. mCurPos and mPreChannelWid hold the selection: the first drives highlighting and the
 * analytics branch, and the second lets network callbacks drop responses for a channel that is no
 * longer selected.
 */
package com.belvilor.android.general.player;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.store.dao.ChannelDao;
import com.belvilor.android.framework.store.model.Channel;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.config.ParamBuilder;
import com.belvilor.android.general.config.WaquAPI;
import com.belvilor.android.general.content.RecomVideosContent;
import com.belvilor.android.general.ui.PlayActivity;
import com.belvilor.android.general.ui.adapters.AbsListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlayChannelToggleVideos extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

	private Context mContext;
	private ListView mChannelsLv;
	private ListView mChannelVideosLv;
	/**
	 * Index of the selected channel in mTagsAdapter's list, or -1 for none. Index 0 is always the
	 * recommendation entry.
	 */
	private int mCurPos = -1;
	private PlayTagAdapter mTagsAdapter;
	private PlayTagVideosAdapter mTagVideosAdapter;
	private Video mCurVideo;
	private ImageView mShowTagsIv;
	private ProgressBar mLoadingBar;
	private PlayFragment mPlayFragment;
	/**
	 * Set when the user closes the video list with the icon. It makes handleMediacontrollerToggle
	 * show the channel list and icon again on the next landscape show.
	 */
	private boolean closed;
	/**
	 * Wid of the last picked channel. It is compared in the load callbacks and in PlayTagAdapter.
	 * setCurPlayVideo does not reset it, so a matching wid in the next video's channels stays
	 * highlighted.
	 */
	private String mPreChannelWid = "";
	/**
	 * Any message hides the icon and the channel list. HIDDEL_PCIV is sent from onClick with a
	 * 2000 ms delay, and the show paths remove it.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mShowTagsIv.setVisibility(View.GONE);
			mChannelsLv.setVisibility(View.GONE);
		};
	};
	
	public PlayChannelToggleVideos(Context context) {
		super(context);
		init(context);
	}

	public PlayChannelToggleVideos(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * The channel list gets its adapter only in setCurPlayVideo. The video list adapter is created
	 * here once and reused.
	 */
	private void init(Context context){
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.include_play_change, this);
		mChannelsLv = (ListView)findViewById(R.id.ll_channels);
		mShowTagsIv = (ImageView)findViewById(R.id.iv_showtags_bar);
		mLoadingBar = (ProgressBar)findViewById(R.id.tag_videos_loading);
		mChannelVideosLv = (ListView)findViewById(R.id.ll_channels_videos);
		mTagVideosAdapter = new PlayTagVideosAdapter(mContext);
		mChannelVideosLv.setAdapter(mTagVideosAdapter);
		
		mShowTagsIv.setOnClickListener(this);
		mChannelsLv.setOnItemClickListener(this);
		mChannelVideosLv.setOnItemClickListener(this);
	}
	
	/**
	 * Clears the selection and hides the video list. If video.channels is empty, it is filled from
	 * ChannelDao by the video's tags and written back onto the video, so later calls reuse it.
	 */
	public void setCurPlayVideo(Video video, PlayFragment playFragment){
		mCurPos = -1;
		closed = false;
		mCurVideo = video;
		mPlayFragment = playFragment;
		
		mShowTagsIv.setVisibility(View.GONE);
		mChannelVideosLv.setVisibility(View.GONE);
		
		if(CommonUtil.isEmpty(video.channels)){
			video.channels = ChannelDao.getInstance().getForWids(video.tags);
		}
		
		mChannelsLv.setVisibility(View.VISIBLE);
		mTagsAdapter = new PlayTagAdapter(mContext);
		List<Channel> channels = new ArrayList<Channel>();
		// The fixed first entry means position 0 is the recommendation entry and real channels
		// start at 1.
		channels.add(new Channel("猜你喜欢", "cainixihuan", ""));
		if(!CommonUtil.isEmpty(video.channels)){
			channels.addAll(video.channels);
		}
		mTagsAdapter.setList(channels);
		mChannelsLv.setAdapter(mTagsAdapter);
		
	}
	
	/**
	 * When shown in portrait the whole view stays hidden. When the controller hides, the view
	 * hides only if the video list is closed, so an open list stays on screen.
	 */
	public void handleMediacontrollerToggle(boolean show){
		mHandler.removeMessages(PlayFragment.HIDDEL_PCIV);
		if(show){
			if(mPlayFragment.getPlayMode() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				setVisibility(GONE);
			}else{
				setVisibility(VISIBLE);
				if(closed){
					mChannelsLv.setVisibility(View.VISIBLE);
					mShowTagsIv.setVisibility(View.VISIBLE);
				}
			}
		}else{
			if(mChannelVideosLv.getVisibility() == View.GONE){
				setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(parent == mChannelVideosLv){
			// For the recommendation entry an analytics event logs the source and target wids and
			// no channel wid is passed. Any other channel passes its wid.
			if(mCurPos == 0){
				Analytics.getInstance().event("cgp", "swid:" + mPlayFragment.getCurPlayVideo().wid, "twid:" + mTagVideosAdapter.getList().get(position).wid);
				((PlayActivity)mContext).reReshContext(mTagVideosAdapter.getList(), position, "pplayb");
			}else{
				((PlayActivity)mContext).reReshContext(mTagVideosAdapter.getList(), position, "pplayb" , mTagsAdapter.getList().get(mCurPos).wid);
			}
			
			mPlayFragment.rePlay(mTagVideosAdapter.getList(), position);
		}else{
			// Tapping the selected channel again does not reload.
			if(mCurPos == position){
				return;
			}
			mHandler.removeMessages(PlayFragment.HIDDEL_PCIV);
			mCurPos = position;
			// Level 1 is the open-list icon and level 0 the closed one, as onClick sets them.
			mShowTagsIv.setImageLevel(1);
			mTagsAdapter.notifyDataSetChanged();
			mShowTagsIv.setVisibility(View.VISIBLE);
			mChannelsLv.setVisibility(View.VISIBLE);
			mLoadingBar.setVisibility(View.VISIBLE);
			mChannelVideosLv.setVisibility(View.VISIBLE);
			// Cleared first so the previous channel's videos don't show while this one loads.
			mTagVideosAdapter.clean();
			loadVideoList(mTagsAdapter.getList().get(position));
			
			// The callbacks check against this value, so picking another channel before a response
			// arrives makes that response be dropped.
			mPreChannelWid = mTagsAdapter.getList().get(position).wid;
		}
	}
	
	/**
	 * The recommendation entry queries by the current video's wid, and other channels query the
	 * first page by channel wid, both with size 10. On a non-200 status, empty body, failed parse
	 * or empty list, the loading bar hides and the list stays empty.
	 */
	private void loadVideoList(final Channel channel){
		mLoadingBar.setVisibility(View.VISIBLE);
		if("cainixihuan".equals(channel.wid)){
			ParamBuilder pb = new ParamBuilder();
			pb.append("vid", mCurVideo.wid);
			pb.append("size", 10);
			ServiceManager.getNetworkService().get(WaquAPI.parseGetUrl(pb.getParamList(), "http://videos.example/m/and/vrv.json"), new RequestListener() {

				@Override
				public void onComplete(int status, String response) {
					// The stale check comes before hiding the bar, so a late response never hides
					// the bar for the channel now loading.
					if(!channel.wid.equals(mPreChannelWid)){
						return;
					}
					mLoadingBar.setVisibility(View.GONE);
					if(status == 200){
						if(!StringUtil.isNull(response)){
							RecomVideosContent rvc = JsonUtil.fromJson(response, RecomVideosContent.class);
							if(rvc!=null && !CommonUtil.isEmpty(rvc.videoList)){
								mTagVideosAdapter.setList(rvc.videoList);
								mTagVideosAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			});
		}else{
			ParamBuilder pb = new ParamBuilder();
			pb.append("page", 1);
			pb.append("size", 10);
			ServiceManager.getNetworkService().get(WaquAPI.parseGetUrl(pb.getParamList(), String.format("http://videos.example/m/and/c/%s.json", channel.wid)), new RequestListener() {

				@Override
				public void onComplete(int status, String response) {
					if(!channel.wid.equals(mPreChannelWid)){
						return;
					}
					mLoadingBar.setVisibility(View.GONE);
					if(status == 200){
						if(!StringUtil.isNull(response)){
							RecomVideosContent rvc = JsonUtil.fromJson(response, RecomVideosContent.class);
							if(rvc!=null && !CommonUtil.isEmpty(rvc.videoList)){
								mTagVideosAdapter.setList(rvc.videoList);
								mTagVideosAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Toggles the video list. Closing schedules the icon and channel list to hide after 2000
		// ms, and opening cancels that.
		if(v == mShowTagsIv){
			if(mChannelVideosLv.getVisibility() == View.VISIBLE){
				closed = true;
				mShowTagsIv.setImageLevel(0);
				mLoadingBar.setVisibility(View.GONE);
				mChannelVideosLv.setVisibility(View.GONE);
				mHandler.sendEmptyMessageDelayed(PlayFragment.HIDDEL_PCIV, 2000);
			}else{
				mHandler.removeMessages(PlayFragment.HIDDEL_PCIV);
				mShowTagsIv.setImageLevel(1);
				mShowTagsIv.setVisibility(View.VISIBLE);
				mChannelsLv.setVisibility(View.VISIBLE);
				mChannelVideosLv.setVisibility(View.VISIBLE);
				// The bar returns only if nothing is loaded, as when the request is still pending
				// or returned no videos.
				if(mTagVideosAdapter.getCount() == 0){
					mLoadingBar.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * getView reads each ScanVideo as a Video and reuses recycled rows through a ViewHolder.
	 */
	@SuppressWarnings("rawtypes")
	class PlayTagVideosAdapter extends AbsListAdapter<ScanVideo>{
		
		public PlayTagVideosAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Video video = getList().get(position);
			ViewHolder holder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_play_tag_videos, null);
				holder = new ViewHolder();
				holder.titleTv = (TextView)convertView.findViewById(R.id.video_title);
				holder.videoIv = (ImageView)convertView.findViewById(R.id.video_list_thumbnail);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.titleTv.setText(video.title);
			ImageUtil.loadVideoImg(video, holder.videoIv);
			return convertView;
		}
		
		class ViewHolder{
			private ImageView videoIv;
			private TextView titleTv;
		}
	}
	
	/**
	 * Inflates a new row for every call, with no reuse. A row is highlighted when it is mCurPos or
	 * its wid equals mPreChannelWid.
	 */
	@SuppressWarnings("rawtypes")
	class PlayTagAdapter extends AbsListAdapter<Channel>{
		
		public PlayTagAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Channel channel = getList().get(position);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_play_tag, null);
			TextView tag = (TextView)convertView.findViewById(R.id.tv_tag);
			tag.setText(channel.name);
			if(position == mCurPos || mPreChannelWid.equals(channel.wid)){
				tag.setTextColor(getResources().getColor(R.color.black));
				tag.setBackgroundResource(R.drawable.shape_play_tags_sel);
			}else{
				tag.setTextColor(getResources().getColor(R.color.white));
				tag.setBackgroundResource(R.drawable.shape_play_tags_nor);
			}
			return convertView;
		}
		
	}
}
