/*
 * Hosts video playback for a list of videos handed over in the launching intent, with a status bar
 * for the current video and a tabbed pager of related content beneath the player. The current
 * video and list are set in onCreate or in the reInvoke/reReshContext methods, and setContext
 * rebuilds the status bar and tabs from them. Playback always starts through mHandler 300 ms after
 * the state is set. The Player reports back through OnPlayListener: the activity closes when play
 * ends and refreshes the status bar on return to portrait. Button clicks are passed straight to
 * the Player.
 */
package com.belvilor.android.general.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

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
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.ScreenUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.config.Constants;
import com.belvilor.android.general.player.PlayController;
import com.belvilor.android.general.player.Player;
import com.belvilor.android.general.player.RelationChannelVideoFragment;
import com.belvilor.android.general.player.RelationVideoFragment;
import com.belvilor.android.general.ui.fragments.BaseFragment;
import com.belvilor.android.general.ui.widget.pageindicator.TabPageIndicator;
import com.belvilor.android.general.ui.widget.pageindicator.TitleProvider;

import java.util.ArrayList;
import java.util.List;

public class PlayActivity extends FragmentActivity implements Player.OnPlayListener, View.OnClickListener {

	/**
	 * Used only as the message code for mHandler; the delay itself is the separate 300 ms
	 * argument.
	 */
	public static final int PLAY_DELAYED = 1000;
	
	private String mRefer = "";
	private String mChannelWid = "";

	private ViewPager mVP;
	private TabPageIndicator mPIV;
	private TabPageIndicatorAdapter mTabAdapter;
	
	private TextView watchCountTv;
	private TextView downloadedTv;
	private ImageButton downloadTrans;
	private ImageButton favRl;
	private ImageButton shareRl;
	private ImageButton correctionError;

	private Player mPlayer;

	private int mCurPosition;
	private Video mCurVideo;
	/**
	 * Always assigned from an ArrayList cast, so callers must pass an ArrayList; mCurVideo must be
	 * the element at mCurPosition.
	 */
	private ArrayList<Video> mEntryVideos;

	// 延迟开始播放视频列表
	private Handler mHandler = new Handler() {
		// Ignores msg.what, so any message starts playback of the whole current list from
		// mCurPosition.
		@Override
		public void handleMessage(Message msg) {
			mPlayer.playVideos(mEntryVideos, mCurPosition);
		}
	};

	/**
	 * Starts for a result with Constants.REQUEST_FLAG_PLAY; position must index into videos, since
	 * initExtra reads that element straight away.
	 */
	public static void invoke(Activity context, ArrayList<? extends Video> videos, int position, String refer, String channelWid){
		Intent intent = new Intent(context, PlayActivity.class);
		intent.putExtra("videos", videos);
		intent.putExtra("position", position);
		intent.putExtra("refer", refer);
		intent.putExtra("channel", channelWid);
		context.startActivityForResult(intent, Constants.REQUEST_FLAG_PLAY);
	}
	
	/**
	 * 指定场景，重新播放
	 * @param videos
	 * @param position
	 * @param refer
	 * @param channelWid
	 */
	public void reInvoke(List<? extends Video> videos, int position, String refer, String channelWid) {
		// The fields are all set before stopping and redrawing, because setContext and the delayed
		// message read them.
		mRefer = refer;
		mChannelWid = channelWid;
		mCurPosition = position;
		mEntryVideos = (ArrayList<Video>) videos;
		mCurVideo = mEntryVideos.get(mCurPosition);
		// The old video stops first; the new list plays 300 ms later, once the tabs have been
		// rebuilt.
		mPlayer.stopPlayVideo(false);
		setContext();
		mHandler.sendEmptyMessageDelayed(PLAY_DELAYED, 300);
	}
	
	/**
	 * 重新刷新界面
	 * @param videos
	 * @param position
	 */
	public void reReshContext(List<? extends Video> videos, int position) {
		// Unlike reInvoke, this only redraws the status bar and tabs and leaves current playback
		// alone.
		mCurPosition = position;
		mEntryVideos = (ArrayList<Video>) videos;
		mCurVideo = mEntryVideos.get(mCurPosition);
		setContext();
	}
	
	/**
	 * 指定来源的情况下重新刷新
	 * @param videos
	 * @param position
	 * @param refer
	 */
	public void reReshContext(List<? extends Video> videos, int position, String refer) {
		mRefer = refer;
		reReshContext(videos, position);
	}
	
	/**
	 * 指定来源和频道的情况下重新刷新
	 * @param videos
	 * @param position
	 * @param refer
	 * @param channelWid
	 */
	public void reReshContext(List<? extends Video> videos, int position, String refer, String channelWid) {
		mChannelWid = channelWid;
		reReshContext(videos, position, refer);
	}
	
	public Video getCurPlayVideo() {
		return mCurVideo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_play);
		// Order matters: initView calls setContext, which needs mCurVideo from initExtra, and
		// registListener needs the mPlayer made in initPlayer.
		initExtra();
		initView();
		initPlayer();
		registListener();
		mHandler.sendEmptyMessageDelayed(PLAY_DELAYED, 300);
	}

	private void initExtra() {
		Intent intent = getIntent();
		mRefer = intent.getStringExtra("refer");
		mChannelWid = intent.getStringExtra("channel");
		// Defaults to the first video when no position is passed; a value out of range makes the
		// get below throw.
		mCurPosition = intent.getIntExtra("position", 0);
		mEntryVideos = (ArrayList<Video>) intent.getSerializableExtra("videos");
		mCurVideo = mEntryVideos.get(mCurPosition);
	}

	private void initView() {
		mVP = (ViewPager)findViewById(R.id.vp_videos);
		mPIV = (TabPageIndicator)findViewById(R.id.page_indicator_view);
		watchCountTv = (TextView) findViewById(R.id.tv_watch_count);
		downloadedTv = (TextView) findViewById(R.id.video_status_downloaded);
		favRl = (ImageButton) findViewById(R.id.iv_small_fav);
		shareRl = (ImageButton) findViewById(R.id.iv_small_share);
		correctionError = (ImageButton) findViewById(R.id.iv_correction_error);
		downloadTrans = (ImageButton) findViewById(R.id.iv_download_transport);
		setContext();
	}

	private void initPlayer() {
		PlayController playController = (PlayController) findViewById(R.id.play_controller);
		// Sets a 16:9 height from the width, using integer division, e.g. 1080 * 9 / 16 = 9720 /
		// 16 = 607.
		playController.getPlayView().getLayoutParams().height = ScreenUtil.WIDTH * 9 / 16;
		mPlayer = new Player(playController, this);
		mPlayer.showTagsVideos();
	}
	
	private void setContext() {
		showStatusBar();
		// The adapter is made once and reused, so each later call only swaps its channels and
		// fragments.
		if (mTabAdapter == null) {
			mTabAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		}
		// Channels are looked up from the video's tags only when missing and are stored back on
		// the video, so later calls skip the lookup.
		if (CommonUtil.isEmpty(mCurVideo.channels)) {
			mCurVideo.channels = ChannelDao.getInstance().getForWids(mCurVideo.tags);
		}
		List<Channel> channels = new ArrayList<Channel>();
		List<BaseFragment> fragments = new ArrayList<BaseFragment>();
		// Tab 0 is always the related videos tab; each channel adds one more tab.
		channels.add(new Channel("相关视频", "xiangguangshipin", ""));
		fragments.add(RelationVideoFragment.getInstance(mCurVideo.wid));
		//添加相关标签
		if (!CommonUtil.isEmpty(mCurVideo.channels)) {
			// Titles and fragments are added in the same order so that index i in each list
			// matches; getCount counts titles and getItem reads fragments.
			channels.addAll(mCurVideo.channels);
			for (Channel channel : mCurVideo.channels) {
				fragments.add(RelationChannelVideoFragment.getInstance(channel));
			}
		}
		// Channels are set before fragments because setFragments calls notifyDataSetChanged, which
		// reads getCount from the channel list.
		mTabAdapter.setChannels(channels);
		mTabAdapter.setFragments(fragments);
		mVP.setAdapter(mTabAdapter);
		mPIV.setViewPager(mVP);
		
		// Each rebuild returns to the first tab.
		mPIV.setCurrentItem(0);
		mVP.setCurrentItem(0);
	}

	/**
	 * 显示当前播放视频状态信息
	 */
	private void showStatusBar() {
		StatusVideo sv = StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", mCurVideo.wid);
		// A status with downloadStatus 1 counts as downloaded, and its size is added only if
		// positive. Otherwise a download record means queued, shown as in progress on Wi-Fi and as
		// waiting on other networks, and no record means not downloaded.
		if (sv != null && sv.downloadStatus == 1) {
			downloadedTv.setText("已下载");
			if (sv.size > 0) {
				downloadedTv.append(" | " + FileHelper.formatFileSize(sv.size));
			}
			downloadedTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_cached), null, null, null);
		} else {
			DownloadVideo dv = DownloadVideoDao.getInstance().getForEq(DownloadVideo.class, "wid", mCurVideo.wid);
			if (dv != null) {
				downloadedTv.setText(NetworkUtil.getNetType() == ConnectivityManager.TYPE_WIFI ? "下载中" : "待下载");
				downloadedTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_cached_un_download), null, null, null);
			} else {
				downloadedTv.setText("未下载");
				downloadedTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_un_cache), null, null, null);
			}
		}
		watchCountTv.setText(CommonUtil.getScore(mCurVideo.imdbScore));
		// Level 1 shows the video as a favourite and level 0 as not.
		favRl.setImageLevel(FavVideoDao.getInstance().getForEq(FavVideo.class, "wid", mCurVideo.wid) == null ? 0 : 1);
		final DownloadVideo dv = DownloadVideoDao.getInstance().getForEq(DownloadVideo.class, "wid", mCurVideo.wid);

		// 检查是否下载完成
		if (FileHelper.fullDownloadedVideo(mCurVideo)) {
			downloadTrans.setImageResource(R.drawable.ic_small_rocket);
		} else {
			downloadTrans.setImageResource(R.drawable.ic_small_download);
			if (dv != null) {
				downloadTrans.setImageLevel(1);
			} else {
				downloadTrans.setImageLevel(0);
			}
		}
	}
	
	private void registListener() {
		mPlayer.setPlayListener(this);
		favRl.setOnClickListener(this);
		shareRl.setOnClickListener(this);
		correctionError.setOnClickListener(this);
		downloadTrans.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPlayer.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPlayer.pause();
	}
	
	@Override
	public void onStartPlay() {
	}
	
	@Override
	public void onPlayEnd() {
		finish();
	}

	@Override
	public void onChangePlayMode(int mode) {
		if (mode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			showStatusBar();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == shareRl) {
			mPlayer.share();
		} else if (v == favRl) {
			mPlayer.favorite(favRl);
		} else if (v == downloadTrans) {
			mPlayer.downloadTrans(downloadTrans);
		} else if (v == correctionError) {
			mPlayer.correctionError();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The Player decides first; the activity closes only when it returns true.
		if (mPlayer.onBackPressed(false)) {
			super.onBackPressed();
		}
	}
	
	/**
	 * Supplies one fragment and one title per tab, and the page indicator reads the titles through
	 * TitleProvider.
	 */
	public class TabPageIndicatorAdapter extends FragmentPagerAdapter implements TitleProvider{

		private FragmentManager mFm;
		private List<Channel> channels;
		private List<BaseFragment> mFragments; 
		
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
			
			this.mFm = fm;
		}
		
		public void setChannels(List<Channel> channels) {
			this.channels = channels;
		}

		public void setFragments(List<BaseFragment> fragments) {
			// FragmentPagerAdapter reuses fragments it finds in the FragmentManager under a tag
			// built from the position. The old ones are removed, and executePendingTransactions
			// runs that removal at once so the new list is shown instead of stale pages.
			if (mFragments != null) {
				//移除旧的fragment
				FragmentTransaction ft = mFm.beginTransaction();
				for (BaseFragment f : mFragments) {
					ft.remove(f);
				}
				ft.commit();
				mFm.executePendingTransactions();
			}
			mFragments = fragments;
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			// Zero until setChannels is called, so the pager shows no pages before the first
			// setContext.
			return channels == null ? 0 : channels.size();
		}

		@Override
		public String getTitle(int position) {
			return channels.get(position).name;
		}
	}
}
