/*
 * Plays a list of videos in a Vitamio VideoView and keeps the player's buttons, layout and stored
 * records in step with the current one. Callers set the Player helper with setPlayHelper, and
 * onCreateView must run before any playback call. play or rePlay then stores the list and index,
 * and startPlay picks the video: it plays local segment files if the video is fully downloaded, or
 * otherwise resolves online URLs on a one-thread executor and posts them back to mHandler.
 * Completion and the previous/next buttons also go through mHandler, and every switch calls
 * playEnd first so the outgoing video is logged. switchPlayMode moves between a 16:9 portrait box
 * and fullscreen landscape, and screen and lifecycle callbacks share mStopDuration to pause and
 * resume.
 */
package com.belvilor.android.general.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.net.HttpRequester;
import com.belvilor.android.framework.parser.DownloadUrlParser;
import com.belvilor.android.framework.store.dao.ChannelDao;
import com.belvilor.android.framework.store.dao.DownloadVideoDao;
import com.belvilor.android.framework.store.dao.FavVideoDao;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.StatusVideoDao;
import com.belvilor.android.framework.store.model.DownloadVideo;
import com.belvilor.android.framework.store.model.FavVideo;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.StatusVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.ScreenUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.WaquApplication;
import com.belvilor.android.general.components.CorrectionErrorView;
import com.belvilor.android.general.components.SendSharer;
import com.belvilor.android.general.download.DownloadService;
import com.belvilor.android.general.ui.PlayActivity;
import com.belvilor.android.general.ui.TransportSendActivity;
import com.belvilor.android.general.ui.fragments.BaseFragment;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlayFragment extends BaseFragment implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, 
		View.OnClickListener, MediaController.OnShownListener, MediaController.OnHiddenListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener{

	/**
	 * Message codes 98 to 103 are the what values handled in mHandler.handleMessage, each by one
	 * case.
	 */
	public static final int HIDDEL_PCIV = 98;
	private static final int PLAY_PRE = 99;
	private static final int PLAY_NEXT = 100;
	private static final int PLAY_BUFFER = 101;
	private static final int DOWNLOAD_VIDEO = 102;
	private static final int SCREEN_TO_SENSOR = 103;
	/**
	 * A single static filter is shared by every instance, and the static block adds SCREEN_OFF so
	 * ScreenReceiver sees both screen events.
	 */
	private static final IntentFilter SCREEN_FILTER = new IntentFilter(Intent.ACTION_SCREEN_ON);
	static {
		SCREEN_FILTER.addAction(Intent.ACTION_SCREEN_OFF);
	}
	
	/**
	 * Host-side helper used for the channel id, refer tag, stopping playback and sizing the play
	 * view; it must be set before play or switchPlayMode, which dereference it.
	 */
	private Player mPlayer;
	private Activity mActivity;
	private Video mCurVideo;
	private VideoView mVideoView;
	private ImageButton mBackIv;
	private ImageButton mFavIv;
	private ImageButton mScreenIb;
	public ImageButton mShareIv;
	private ImageButton mDTransport;
	public ImageButton mCorrectionError;
	private RelativeLayout mControllerTopRl;
	private ProgressBar mLoadingPb;
	private TextView mLoadRateView;
	private TextView mVideoViewBg;
	
	/**
	 * Created and registered in onCreateView; onFragmentResume reads its screenOn flag.
	 */
	private ScreenReceiver mScreenReceiver;

	//播放模式 0横屏/1竖屏
	private int mPlayMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	
	private MediaController mMediaController;
	/**
	 * Used only on the executor thread inside downloadPlay.
	 */
	private DownloadUrlParser parser;
	//当前播放的视频序号,播放结束是否有序播放下一个
	private int mCurPlayIndex;
	/**
	 * Set to 1 only when onCompletion advances on its own, and to 0 for any choice the user makes;
	 * it is reported as "iss" in the analytics events.
	 */
	private int mSequential;
	//播放停止时已播放时长
	private long mStopDuration;
	/**
	 * Replaced wholesale by play and rePlay; the fragment stores the caller's list without copying
	 * it.
	 */
	private List<Video> mPlayVideos;
	/**
	 * One worker thread, so online URL parsing runs one request at a time in submit order.
	 */
	private ExecutorService executorService;
	private ImageButton mNextPlayIv;
	private ImageButton mPrePlayIv;
	private PlayChannelToggleVideos mPlayCtvs;
	/**
	 * Once showTagsVideos sets it, the related-video strip and the activity refresh are enabled;
	 * no shown code clears it.
	 */
	private boolean loadTagVideos;
	//初始化时不播放由于buffer引发的pause事件
	private boolean isStart;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}

	public Video getCurPlayVideo(){
		return mCurVideo;
	}
	
	public void showTagsVideos(){
		loadTagVideos = true;
	}
	
	public void setPlayHelper(Player player){
		this.mPlayer = player;
	}
	
	public int getPlayMode(){
		return mPlayMode;
	}
	
	public VideoView getPlayVideoView(){
		return mVideoView;
	}
	
	public void seekToPos(long position){
		mVideoView.seekTo(position);
	}
	
	/**
	 * Unlike play, this skips the same-video check, the switch to portrait and the window flags.
	 * playEnd must run before the index is used, because it logs mCurVideo and the position of the
	 * outgoing video.
	 */
	public void rePlay(List<? extends Video> videos, int playIndex){
		mSequential = 0;
		mPlayVideos = (List<Video>) videos;
		mCurPlayIndex = playIndex;
		playEnd();
		startPlay();
	}
	
	public void play(List<Video> videos, int playIndex){
		// If the same wid is already playing or buffering, only a toast is shown; a different
		// video ends the current one first, and nothing is ended when the player is idle.
		if(mVideoView.isPlaying() || mVideoView.isBuffering()){//防止重复播放
			if(mCurVideo != null && mCurVideo.wid.equals(videos.get(playIndex).wid)){
				CommonUtil.showToast(mActivity, "正在播放中...", Toast.LENGTH_SHORT);
				return;
			}
			playEnd();
		}
		mSequential = 0;
		mPlayVideos = videos;
		mCurPlayIndex = playIndex;
		startPlay();
		// Forces portrait and then hands rotation back to the sensor, since fromSensor is true.
		switchPlayMode(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
		
		//设置播放使用多媒体音量
		mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		//播放中保持屏幕常量
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	public void playPre(){
		// Moves back first; passing index 0 makes it -1, which stops playback with false instead
		// of playing.
		mCurPlayIndex--;
		if(mCurPlayIndex < 0){
			mPlayer.stopPlayVideo(false);
		} else {
			playEnd();
			startPlay();
			// Tells the hosting activity the new list position so its related content follows the
			// current video.
			if(loadTagVideos){
				((PlayActivity)mActivity).reReshContext(mPlayVideos, mCurPlayIndex);
			}
		}
	}
	
	public void playNext(){
		// Example: with 3 videos and index 2, the index becomes 3, 3 >= 3 holds, and the player is
		// stopped rather than started.
		mCurPlayIndex++;
		if(mCurPlayIndex >= mPlayVideos.size()){
			mPlayer.stopPlayVideo(false);
		} else {
			playEnd();
			startPlay();
			if(loadTagVideos){
				((PlayActivity)mActivity).reReshContext(mPlayVideos, mCurPlayIndex);
			}
		}
	}
	
	/**
	 * 退出时停止播放资源.
	 */
	public void stop(){
		// Logs and records history, releases the player and clears segments, then sets portrait
		// without sensor rotation and locks the activity to portrait.
		playEnd();
		mVideoView.stopPlayback();
		mVideoView.setVideoSegments(null, null);
		switchPlayMode(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//取消播放保持屏幕常量
		mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * 关闭播放
	 */
	private void playEnd(){
		// The position must be read before playback stops; it feeds the "sd" field and the
		// watch-duration history in handleHistory.
		mStopDuration = mVideoView.getCurrentPosition();
		Analytics.getInstance().event("st", "wid:" + mCurVideo.wid, "cid:" + mPlayer.getChannelWid(), "iss:" + mSequential,
				"sd:" + mStopDuration, "refer:" + mPlayer.getRefer(), "dd:" + (FileHelper.fullDownloadedVideo(mCurVideo)? "1" : "0"));
		handleHistory();
		// Zeroed so onFragmentResume will not seek a video that has ended.
		mStopDuration = 0;
		WaquApplication.getInstance().setPlayVideo(null);
	}

	private void initView(View view){
		mFavIv = (ImageButton) view.findViewById(R.id.iv_fav);
		mShareIv = (ImageButton) view.findViewById(R.id.iv_share);
		mDTransport = (ImageButton) view.findViewById(R.id.iv_download_transport);
		mCorrectionError = (ImageButton) view.findViewById(R.id.iv_correction_error);
		mLoadRateView = (TextView) view.findViewById(R.id.load_rate);
		mBackIv = (ImageButton) view.findViewById(R.id.title_left_back);
		mLoadingPb = (ProgressBar) view.findViewById(R.id.pb_loading);
		mVideoView = (VideoView) view.findViewById(R.id.video_view);
		mVideoViewBg = (TextView) view.findViewById(R.id.tv_videoview_bg);
		mScreenIb = (ImageButton) view.findViewById(R.id.mediacontroller_to_screen);
		//媒体控制条上的布局
		mControllerTopRl = (RelativeLayout)view. findViewById(R.id.rl_mediacontroller_top);
		mPlayCtvs = (PlayChannelToggleVideos) view.findViewById(R.id.play_pctv);
		mPrePlayIv = (ImageButton) view.findViewById(R.id.iv_pre_play);
		mNextPlayIv = (ImageButton) view.findViewById(R.id.iv_next_play);
		initMediaController(view);
		parser = new DownloadUrlParser();
		// Created along with the views and shut down in onDestroyView.
		executorService = Executors.newFixedThreadPool(1);
	}

	private void initTipLayer(){
		// Icon level 1 means a favourite record exists for this wid, and 0 means none.
		mFavIv.setImageLevel(FavVideoDao.getInstance().getForEq(
				FavVideo.class, "wid", mCurVideo.wid) == null ? 0 : 1);

		DownloadVideo dv = DownloadVideoDao.getInstance().getForEq(
				DownloadVideo.class, "wid", mCurVideo.wid);
		// A fully downloaded video shows the rocket (send) icon; otherwise the download icon shows
		// level 1 when a download record exists.
		if(FileHelper.fullDownloadedVideo(mCurVideo)){
			mDTransport.setImageResource(R.drawable.ic_small_rocket_white);
		}else{
			mDTransport.setImageResource(R.drawable.ic_small_download_white);
			if(dv != null){
				mDTransport.setImageLevel(1);
			} else {
				mDTransport.setImageLevel(0);
			}
		}
	}
	
	private void initMediaController(View v) {
		//媒体播放的控制条
		mMediaController = (MediaController)v.findViewById(R.id.video_controller);
		mVideoView.setMediaController(mMediaController);
		//设置缓冲区大小
		mVideoView.setBufferSize(512 * 1024);
	}
	
	/**
	 * The spinner, the percentage text and the background cover are always shown or hidden
	 * together.
	 */
	private void showLoadingPb(boolean show){
		mLoadingPb.setVisibility(show ? View.VISIBLE : View.GONE);
		mLoadRateView.setVisibility(show ? View.VISIBLE : View.GONE);
		mVideoViewBg.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * prepare
	 */
	private void startPre(){
		mControllerTopRl.setVisibility(View.GONE);
		mMediaController.setVisibility(View.GONE);
		mPlayCtvs.setVisibility(View.GONE);
		showLoadingPb(true);
	}

	/**
	 * 开始播放视频
	 */
	private void startPlay(){
		// Hides the controls and shows loading, then releases any earlier stream and clears its
		// segments before the new source is set.
		startPre();
		mVideoView.stopPlayback();
		//清除之前的异常
		mVideoView.setVideoSegments(null, null);

		// A null entry in the list stops playback with true instead of playing.
		mCurVideo = mPlayVideos.get(mCurPlayIndex);
		if(mCurVideo == null){
			mPlayer.stopPlayVideo(true);
		} else {
			LogUtil.d("------startPlay.wid " + mCurVideo.wid);
			//初始化提示层
			initTipLayer();
			//初始化相关视频列表（下一个显示列表）
			if(loadTagVideos){
				mPlayCtvs.setCurPlayVideo(mCurVideo, this);
			}
			mMediaController.setFileName(mCurVideo.title);
			// Publishes the current video app-wide; playEnd sets it back to null.
			WaquApplication.getInstance().setPlayVideo(mCurVideo);
			//完全下载后本地播放
			if(FileHelper.fullDownloadedVideo(mCurVideo)){
				startLocalPlay();
			} else {
				startDownloadPlay();
			}
		}
	}
	
	/**
	 * 播放本地视频文件
	 */
	private void startLocalPlay(){
		// The local file set is rebuilt from the status record: one segment per "@@@@"-separated
		// part of downloadUrl.
		StatusVideo sv = StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", mCurVideo.wid);
		if(sv != null && !StringUtil.isNull(sv.downloadUrl)){
			// The root directory is the default, and the first storage location reporting this wid
			// replaces it.
			String videoDirPath = FileHelper.getRootDirectory(mActivity);
			if(FileHelper.downloadZeromVideo(mCurVideo.wid)){
				videoDirPath = FileHelper.getZeromsDir();
			}else if(FileHelper.downloadDownVideo(mCurVideo.wid)){
				videoDirPath = FileHelper.getDownloadsDir();
			}else if(FileHelper.downloadKuaichuanVideo(mCurVideo.wid)){
				videoDirPath = FileHelper.getKuaiChuanDir();
			}
			// Example: "a@@@@b@@@@c" gives 3 parts, so the paths are dir+wid+".0", ".1" and ".2".
			int vSize = sv.downloadUrl.split("@@@@").length;
			String[] paths = new String[vSize];
			for(int i = 0; i < vSize; i++){
				paths[i] = videoDirPath + mCurVideo.wid + "." + i;
			}
			mVideoView.setVideoSegments(paths, videoDirPath);
		} else {
			// With no record or an empty URL only a toast appears; no source is set, so the
			// loading layer stays up.
			CommonUtil.showToast(mActivity, "视频不存在", Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * 播放在线视频文件
	 */
	private void startDownloadPlay(){
		startPre();
		// Plays at once when there is no connection or on Wi-Fi; on any other network type the
		// user must confirm first, and cancel stops with true.
		if(!NetworkUtil.isConnected(mActivity) || NetworkUtil.getNetType() == ConnectivityManager.TYPE_WIFI){
			downloadPlay();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setMessage("2G/3G速度不畅且流量计费，还是不提倡为好");
			builder.setPositiveButton(getString(R.string.action_confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					downloadPlay();
				}
			});
			builder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					mPlayer.stopPlayVideo(true);
				}
			});
			builder.show();
		}
	}
	
	private void downloadPlay(){
		// Captured so the handler can compare it with mCurVideo and drop URLs that arrive after
		// the user has moved to another video.
		final Video video = mCurVideo;
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				final String[] playUrls = parser.parseOnlineUrl(video);
				// A null or empty result posts nothing, so the loading layer stays visible.
				if(playUrls != null && playUrls.length != 0){
					LogUtil.d("------online url: " + TextUtils.join(";", playUrls));
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putStringArray("online_url", playUrls);
					msg.setData(bundle);
					msg.what = PLAY_BUFFER;
					msg.obj = video;
					// Handing the URLs to mHandler keeps VideoView calls off the pool thread.
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	private void registReceivers(){
		mScreenReceiver = new ScreenReceiver();
		// Registered on the activity, so unRegistReceivers must undo it in onDestroyView.
		mActivity.registerReceiver(mScreenReceiver, SCREEN_FILTER);
	}
	
	private void unRegistReceivers(){
		// The null check covers a view that was never created.
		if(mScreenReceiver != null){
			mActivity.unregisterReceiver(mScreenReceiver);
		}
	}
	/**
	 * All button clicks go to onClick, and every player and controller callback is routed to this
	 * fragment.
	 */
	private void registListener(){
		mFavIv.setOnClickListener(this);
		mBackIv.setOnClickListener(this);
		mShareIv.setOnClickListener(this);
		mScreenIb.setOnClickListener(this);
		mVideoView.setOnInfoListener(this);
		mPrePlayIv.setOnClickListener(this);
		mNextPlayIv.setOnClickListener(this);
		mDTransport.setOnClickListener(this);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnCompletionListener(this);
		mMediaController.setOnShownListener(this);
		mCorrectionError.setOnClickListener(this);
		mMediaController.setOnHiddenListener(this);
		mVideoView.setOnBufferingUpdateListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must come first, because the listeners and the receiver need the views it
		// finds.
		View view = inflater.inflate(R.layout.layer_play_fragment, null);
		initView(view);
	    registListener();
		registReceivers();
		return view;
	}
	
	@Override
	public void onFragmentResume() {
		// Resumes only when the screen is on, nothing is playing and a position was saved; start
		// comes before seekTo.
		if(mScreenReceiver.screenOn && !mVideoView.isPlaying() && mStopDuration != 0){
			mVideoView.start();
			mVideoView.seekTo(mStopDuration);
		}
	}
	
	@Override
	public void onFragmentPause() {
		// The saved position is what onFragmentResume seeks back to.
		mStopDuration = mVideoView.getCurrentPosition();
		mVideoView.pause();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unRegistReceivers();
		// Already queued parsing still finishes, but no new tasks are accepted.
		executorService.shutdown();
	}

	/**
	 * 换屏操作
	 * @param orientation
	 * @param fromSensor
	 */
	public void switchPlayMode(int orientation, boolean fromSensor){
		// The Player is told only when the mode actually changes; the tip icons are refreshed on
		// every call.
		if(orientation != mPlayMode){
			mPlayer.changePlayMode(orientation);
		}
		initTipLayer();
		mPlayMode = orientation;
		mActivity.setRequestedOrientation(orientation);
		if(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			mScreenIb.setImageLevel(0);
			// Integer math: a WIDTH of 1080 gives 1080 * 9 / 16 = 607, and the play view takes
			// that same height.
			mVideoView.getLayoutParams().width = ScreenUtil.WIDTH;
			mVideoView.getLayoutParams().height = ScreenUtil.WIDTH * 9 / 16;
			
			mPlayer.getPlayView().getLayoutParams().height = mVideoView.getLayoutParams().height;
			//退出全屏
			mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			mScreenIb.setImageLevel(1);
			// Landscape swaps the screen axes: the width takes HEIGHT and the height takes WIDTH.
			mVideoView.getLayoutParams().height = ScreenUtil.WIDTH;
			mVideoView.getLayoutParams().width = ScreenUtil.HEIGHT;
			
			mPlayer.getPlayView().getLayoutParams().height = ScreenUtil.WIDTH;
			//全屏
			mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// With true, the forced orientation is applied and rotation is then released to the
		// sensor; with false, it stays locked.
		if(fromSensor){
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Acts only while the player's controller is not GONE. A locked orientation gets sensor
		// rotation back after 3000 ms through SCREEN_TO_SENSOR, while in sensor mode the real
		// display size decides the layout.
		if(mPlayer.getPlayController().getVisibility() != View.GONE){
			if(mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR){
				//3秒后恢复按传感器方向旋转
				mHandler.sendEmptyMessageDelayed(SCREEN_TO_SENSOR, 3000);
			}else{
				DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
				if(dm.widthPixels > dm.heightPixels){
					switchPlayMode(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, true);
				}else{
					switchPlayMode(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
				}
				super.onConfigurationChanged(newConfig);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// This is a separate if, so a screen-button click matches none of the else-if branches
		// below.
		if(v == mScreenIb){
			if(mPlayMode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				switchPlayMode(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, false);
			}else{
				switchPlayMode(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
			}
		}
		if(v == mBackIv){
            // Back leaves landscape first, and only a back press in portrait stops playback with
            // true.
            if(getPlayMode() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                switchPlayMode(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
            } else {
            	mPlayer.stopPlayVideo(true);
            }
        } else if (v == mDTransport) {
        	dTransport(null);
		} else if (v == mFavIv) {
			favorite(null);
		} else if (v == mShareIv) {
			// The share source tag depends on the current mode.
			SendSharer.share(mActivity, mCurVideo, (mPlayMode == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "pplayb" : "pplays"), mPlayer.getChannelWid());
		} else if (v == mCorrectionError) {
			showCorrectionErrorDialog();
		}else if (v == mPrePlayIv){
			// At either end of the list only a toast appears; otherwise the switch is posted so it
			// runs on a later handler pass after the loading layer shows.
			if(mCurPlayIndex == 0){
				CommonUtil.showToast(mActivity, "没有上一个了", Toast.LENGTH_SHORT);
			}else{
				mSequential = 0;
				showLoadingPb(true);
				mHandler.sendEmptyMessage(PLAY_PRE);
			}
		}else if (v == mNextPlayIv){
			if(mCurPlayIndex == mPlayVideos.size() - 1){
				CommonUtil.showToast(mActivity, "没有下一个了", Toast.LENGTH_SHORT);
			} else {
				mSequential = 0;
				showLoadingPb(true);
				mHandler.sendEmptyMessage(PLAY_NEXT);
			}
		}
	}

	/**
	 * 更新历史记录
	 */
	private void handleHistory(){
		// Runs only when not on Wi-Fi and the video is fully downloaded. Milliseconds become
		// seconds, so 95400 ms gives 95, which is saved only if it beats the stored maximum.
		if(NetworkUtil.getNetType() != ConnectivityManager.TYPE_WIFI && FileHelper.fullDownloadedVideo(mCurVideo) ){
			StatusVideo sv = StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", mCurVideo.wid);
			if(sv != null){
				if(mStopDuration / 1000 > sv.maxWatchDuration){
					sv.maxWatchDuration = mStopDuration / 1000;
					StatusVideoDao.getInstance().update(sv);
				}
			}
		}
	}
	
	private void showCorrectionErrorDialog(){
		final CorrectionErrorView ceView = new CorrectionErrorView(mActivity);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// Not cancelable, so the dialog closes only through its buttons.
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.action_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Empty text only shows a toast, and nothing is sent.
				if(StringUtil.isNull(ceView.getInfoMsg())){
					CommonUtil.showToast(mActivity, "请填写或备注相关信息", Toast.LENGTH_SHORT);
				} else {
					HttpRequester requester = new HttpRequester();
					// Posts the wid, the user's text and the client info, and shows a toast that
					// depends on whether the status is 200.
					HashMap<String, Object> params = new HashMap<String, Object>(3);
					params.put("wid", mCurVideo.wid);
					params.put("errorInfo", ceView.getInfoMsg());
					params.put("clientInfo", Analytics.getInstance().getClientInfo().getClientInfo());
					requester.setParams(params);
					ServiceManager.getNetworkService().post("http://stat.vendor.example/m/correcerror", new RequestListener() {
						@Override
						public void onComplete(int statusCode, String content) {
							CommonUtil.showToast(mActivity, (statusCode == 200) ? "纠错成功" : "发送失败", Toast.LENGTH_SHORT);
						}
					}, requester);
				}
			}
		});
		builder.setNegativeButton(getString(R.string.action_cancel), null);
		builder.setView(ceView);
		builder.show();
	}
	
	/**
	 * 收藏视频.
	 */
	public void favorite(ImageButton v){
		// Another screen may pass its own button; when null, mFavIv is updated.
		ImageButton iv = mFavIv;
		if(v != null){
			iv = v;
		}
		FavVideo fv = FavVideoDao.getInstance().getForEq(
				FavVideo.class, "wid", mCurVideo.wid);
		// Toggles the record: a missing one is saved, set to level 1 and logged as "fav"; an
		// existing one is deleted and set to level 0 with no event.
		if(fv == null){
			fv = new FavVideo(mCurVideo);
			FavVideoDao.getInstance().save(fv);
			iv.setImageLevel(1);
			Analytics.getInstance().event("fav", "wid:" + mCurVideo.wid, "cid:" + mPlayer.getChannelWid(),
					"refer:" + mPlayer.getRefer());
		} else {
			FavVideoDao.getInstance().delete(fv);
			iv.setImageLevel(0);
		}
	}
	/**
	 * 下载或快传视频.
	 * 
	 * @param v
	 */
	public void dTransport(ImageButton v) {
		ImageButton iv = mDTransport;
		if(v != null){
			iv = v;
		}
		// A full download opens the send screen. Otherwise a download record is created only if
		// none exists, and the service is stopped and restarted after 2000 ms through
		// DOWNLOAD_VIDEO; an existing record leaves everything unchanged.
		if(FileHelper.fullDownloadedVideo(mCurVideo)){
			TransportSendActivity.invoke(mActivity, mCurVideo, mPlayer.getRefer());
		}else{
			DownloadVideo dv = DownloadVideoDao.getInstance().getForEq(DownloadVideo.class, "wid", mCurVideo.wid);
			if (dv == null) {
				dv = new DownloadVideo(mCurVideo);
				DownloadVideoDao.getInstance().save(dv);
				ChannelDao.getInstance().save(mCurVideo.channels);
				mActivity.stopService(new Intent(mActivity, DownloadService.class));
				mHandler.sendEmptyMessageDelayed(DOWNLOAD_VIDEO, 2000);
				iv.setImageLevel(1);
				Analytics.getInstance().event("dv", "wid:" + mCurVideo.wid, "cid:" + mPlayer.getChannelWid(),
						"refer:" + mPlayer.getRefer());
			}
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		LogUtil.d("------------onCompletion " + mStopDuration + " fileSize: " + mCurVideo.fileSize);
		// Auto-advance is on unless the preference is false, and marks the switch as sequential;
		// otherwise playback stops with false.
		if(PrefsUtil.getBooleanPrefs("flag_auto_play_next", true)){
			mSequential = 1;
			showLoadingPb(true);
			mHandler.sendEmptyMessage(PLAY_NEXT);
			return;
		}
		mSequential = 0;
		mPlayer.stopPlayVideo(false);
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		LogUtil.d("------------onPrepared " + mVideoView.getDuration());
		//设置播放速度默认
		mp.setPlaybackSpeed(1.0f);
		// The "stp" start event pairs with the "st" stop event logged in playEnd.
		Analytics.getInstance().event("stp", "wid:" + mCurVideo.wid, "cid:" + mPlayer.getChannelWid(), "iss:" + mSequential,
				"refer:" + mPlayer.getRefer(), "dd:" + (FileHelper.fullDownloadedVideo(mCurVideo)? "1" : "0"));
		if(loadTagVideos){
			mPlayCtvs.handleMediacontrollerToggle(true);
		}
		mMediaController.setVisibility(View.VISIBLE);
		// A history entry is saved each time a video becomes prepared.
		HisVideo hv = new HisVideo(mCurVideo);
		//新上传的视频tag为空时请求相关视频时才会去保存，所以这里保存一次
		if(StringUtil.isNull(mCurVideo.tags) && !CommonUtil.isEmpty(mCurVideo.channels)){
			ChannelDao.getInstance().save(mCurVideo.channels);
		}
		HisVideoDao.getInstance().save(hv);
	}
	
	/**
	 * 视频播放器控制条隐藏
	 */
	@Override
	public void onHidden() {
		mControllerTopRl.setVisibility(View.GONE);
		if(loadTagVideos){
			mPlayCtvs.handleMediacontrollerToggle(false);
		}
	}

	/**
	 * 视频播放器控制条显示
	 */
	@Override
	public void onShown() {
		mControllerTopRl.setVisibility(View.VISIBLE);
		// Portrait hides the four action buttons from the top bar, and landscape shows them.
		if(getPlayMode() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			mFavIv.setVisibility(View.GONE);
			mShareIv.setVisibility(View.GONE);
			mDTransport.setVisibility(View.GONE);
			mCorrectionError.setVisibility(View.GONE);
		} else {
			mFavIv.setVisibility(View.VISIBLE);
			mShareIv.setVisibility(View.VISIBLE);
			mDTransport.setVisibility(View.VISIBLE);
			mCorrectionError.setVisibility(View.VISIBLE);
		}
		if(loadTagVideos){
			mPlayCtvs.handleMediacontrollerToggle(true);
		}
	}
	
	/**
	 * 监听视频加载进度
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		mLoadRateView.setText(percent + "%");
	}
	
	/**
	 * 监听视频加载事件
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// Pauses only if playing; isStart stays false until the first time buffering
			// interrupts playback, so BUFFERING_END is ignored before that.
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				isStart = true;
				showLoadingPb(true);
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (isStart) {
				mVideoView.start();
				showLoadingPb(false);
				mLoadRateView.setText("");
			}
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			break;
		}
		// Returns true for every info code.
		return true;
	}
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_VIDEO:
				mActivity.startService(new Intent(mActivity, DownloadService.class));
				break;
			case PLAY_BUFFER:
				//切换视频后, 之前视频的地址不再播放
				if(msg.obj != mCurVideo){
					break;
				}
				Bundle bundle = msg.getData();
				final String[] playUrl = bundle.getStringArray("online_url");
				// One URL plays as a plain URI; two or more become segments, using the same
				// directory choice as startLocalPlay. downloadPlay never posts an empty array.
				if(playUrl.length < 2){
					mVideoView.setVideoURI(Uri.parse(playUrl[0]));
				} else {
					String videoDirPath = FileHelper.getRootDirectory(mActivity);
					if(FileHelper.downloadZeromVideo(mCurVideo.wid)){
						videoDirPath = FileHelper.getZeromsDir();
					}else if(FileHelper.downloadDownVideo(mCurVideo.wid)){
						videoDirPath = FileHelper.getDownloadsDir();
					}else if(FileHelper.downloadKuaichuanVideo(mCurVideo.wid)){
						videoDirPath = FileHelper.getKuaiChuanDir();
					}
					mVideoView.setVideoSegments(playUrl, videoDirPath);
				}
				break;
			case HIDDEL_PCIV:
				break;
			case PLAY_PRE:
				playPre();
				break;
			case PLAY_NEXT:
				playNext();
				break;
			case SCREEN_TO_SENSOR:
				// Delayed from onConfigurationChanged to give sensor rotation back after a locked
				// orientation.
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				break;
			}
		}
	};
	
	/**
	 * 监听屏幕事件
	 */
	private class ScreenReceiver extends BroadcastReceiver{
		
		/**
		 * Starts true so resume works before any broadcast arrives.
		 */
		private boolean screenOn = true;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Screen-off only pauses without saving the position; onFragmentResume relies on the
			// position onFragmentPause stored.
			if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
				screenOn = false;
				mVideoView.pause();
			}else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
				screenOn = true;
			}
		}
	}
	
}
