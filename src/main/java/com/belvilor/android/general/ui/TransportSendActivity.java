/*
 * Runs the sending side of a direct Wi-Fi file transfer for one video passed in the launching
 * intent. Wi-Fi is switched on, and a timer scans every three seconds until hotspots from
 * mWFManager.scanEffectiveWifi appear; their names are then listed for the user. Tapping a name
 * joins that network, starts a 60-second timeout and sets mNeedSend. When the connection has an IP
 * address on a "waqu-hot-ap-" network, the video's segment files are sent to the address derived
 * from that IP. FileTransportClient callbacks then drive the progress bar, and mOnSend decides
 * whether leaving needs a confirmation.
 */
package com.belvilor.android.general.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.image.ImageCache;
import com.belvilor.android.framework.store.dao.StatusVideoDao;
import com.belvilor.android.framework.store.model.StatusVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.transport.FileTransportClient;
import com.belvilor.android.framework.transport.TransportConstants;
import com.belvilor.android.framework.transport.TransportEntity;
import com.belvilor.android.framework.transport.TransportListener;
import com.belvilor.android.framework.transport.WFBroadcastReceiver;
import com.belvilor.android.framework.transport.WFManager;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.config.WaquAPI;
import com.belvilor.android.general.dialog.MAlertDialog;
import com.belvilor.android.general.dialog.MProgressDialog;
import com.belvilor.android.general.ui.animation.AnimationUtils;

import io.vov.vitamio.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 快传发送端Activity
 */
public class TransportSendActivity extends Activity implements View.OnClickListener, TransportListener {
	private ImageView mVideoIcon, mSearchImg;
	private TextView mVideoDesc, mVideoSize, mVideoDuration, mVideoScore, mTipsTextView;
	private ViewGroup mSearchArea, mSearchResultArea;
	private ProgressBar mSendProgressBar;
	private SearchResultListView mSearchListView;
	private Button mTransportCancelBtn;

	private ProgressDialog mProgressDialog;

	/**
	 * Built once in onCreate only to fill the header views; sendMessage builds a fresh entity for
	 * the actual transfer.
	 */
	private TransportEntity mTransportEntity;
	private Video mVideo;
	private WFManager mWFManager;
	private FileTransportClient mTransportClient;
	/**
	 * Set by a tap on a hotspot and cleared by the first send, so repeated connection-change
	 * broadcasts start at most one transfer per tap.
	 */
	private boolean mNeedSend = false;
	/**
	 * True between transportMessage and a finish, error, no-space or cancel; while true, back asks
	 * for confirmation and scan results are ignored.
	 */
	private boolean mOnSend = false;
	private WFBroadcastReceiver mWFBroadcastReceiver;
	private Timer mTimer;
	/**
	 * mRefer is only reported in the analytics event; mConnectedSSID stays empty until a hotspot
	 * is tapped and is the network removed in doRelease.
	 */
	private String mRefer = "", mConnectedSSID = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layer_transport_send);
		mRefer = getIntent().getStringExtra("refer");
		mVideo = (Video) getIntent().getSerializableExtra("video");
		// The entity must exist before initView, which reads its bitmap, title, duration, score
		// and length.
		mTransportEntity = toTransportEntity();
		initView();
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterWifiBroadcast();
		cancelScanTask();
		cancelCountTimer();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// A new frame animation is built and started on every focus change; doing this here rather
		// than in onCreate starts it once the window is showing.
		AnimationDrawable frameAnimation = AnimationUtils.searchFrameAnimation(this);
		mSearchImg.setBackgroundDrawable(frameAnimation);
		frameAnimation.start();
	}

	/**
	 * Scanning and the receiver must be set up before the client exists, but no send can happen
	 * until a hotspot is tapped, so the later client creation is still in time.
	 */
	public void init() {
		mWFManager = new WFManager(this);
		mWFManager.setWifiEnabled(true);
		mWFManager.startScan();
		// 注册事件监听
		mWFBroadcastReceiver = new WFBroadcastReceiver();
		mWFBroadcastReceiver.setEventHandler(mEventHandler);
		registerWifiBroadcast();

		mTimer = new Timer();
		// 开始搜索快传Wifi
		mTimer.schedule(mScanTask, 1000L, 3000L);
		mTransportClient = new FileTransportClient();
		mTransportClient.setTransportListener(this);
	}

	private void initView() {
		mVideoIcon = (ImageView) findViewById(R.id.img_video_icon);
		mVideoDesc = (TextView) findViewById(R.id.tv_video_desc);
		mVideoSize = (TextView) findViewById(R.id.tv_video_size);
		mVideoDuration = (TextView) findViewById(R.id.tv_duration);
		mVideoScore = (TextView) findViewById(R.id.tv_score);
		mTipsTextView = (TextView) findViewById(R.id.tv_trans_tips);

		mSearchImg = (ImageView) findViewById(R.id.img_searching);
		mSearchArea = (ViewGroup) findViewById(R.id.v_search_ap);
		mSearchResultArea = (ViewGroup) findViewById(R.id.v_search_result);
		mSearchListView = new SearchResultListView(this);
		mSendProgressBar = (ProgressBar) findViewById(R.id.pro_send);
		mTransportCancelBtn = (Button) findViewById(R.id.btn_transport_cancel);
		mTransportCancelBtn.setOnClickListener(this);

		mVideoIcon.setImageBitmap(mTransportEntity.mBmp);
		mVideoDesc.setText(mTransportEntity.mFileTitle);
		// Duration is kept in seconds and turned into milliseconds for formatting, e.g. 90 becomes
		// 90000.
		mVideoDuration.setText(StringUtils.generateTime(mTransportEntity.mDuration * 1000L));
		mVideoScore.setText(CommonUtil.getScore(mTransportEntity.mImdbScore));
		mVideoSize.setText(FileHelper.formatFileSize(mTransportEntity.mFileLength));
	}

	/**
	 * Makes exactly one of the search animation, result list and progress bar visible; any other
	 * view leaves visibility unchanged.
	 */
	private void showView(View showView) {
		if (showView == this.mSearchArea) {
			this.mSearchArea.setVisibility(View.VISIBLE);
			this.mSendProgressBar.setVisibility(View.GONE);
			this.mSearchResultArea.setVisibility(View.GONE);
		} else if (showView == this.mSearchResultArea) {
			this.mSearchResultArea.setVisibility(View.VISIBLE);
			this.mSearchArea.setVisibility(View.GONE);
			this.mSendProgressBar.setVisibility(View.GONE);
		} else if (showView == this.mSendProgressBar) {
			this.mSendProgressBar.setVisibility(View.VISIBLE);
			this.mSearchResultArea.setVisibility(View.GONE);
			this.mSearchArea.setVisibility(View.GONE);
		}
	}

	private void registerWifiBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(mWFBroadcastReceiver, filter);
	}

	public void unRegisterWifiBroadcast() {
		unregisterReceiver(mWFBroadcastReceiver);
	}

	/**
	 * Called by WFBroadcastReceiver for the three actions registered above.
	 */
	private WFBroadcastReceiver.EventHandler mEventHandler = new WFBroadcastReceiver.EventHandler() {

		@Override
		public void wifiStatusNotification() {
		}

		@Override
		public void scanResultsAvailable() {
			// Results are ignored during a transfer so the progress bar is not replaced by the
			// list.
			if (!mOnSend) {
				// 获得快传Wifi热点
				List<ScanResult> scanResults = mWFManager.scanEffectiveWifi();
				// 如扫描到快传热点则显示列表
				if (scanResults == null || scanResults.size() == 0) {
					mSearchResultArea.setVisibility(View.GONE);
					mSearchArea.setVisibility(View.VISIBLE);
				} else {
					// Once at least one hotspot is found the periodic scan stops; a cancelled
					// Timer cannot be rescheduled, so later lists come only from scan broadcasts.
					cancelScanTask();
					List<String> ssids = new ArrayList<String>();
					for (int i = 0; i < scanResults.size(); i++) {
						ssids.add(scanResults.get(i).SSID);
					}
					mSearchListView.setSearchResult(ssids);
					mSearchResultArea.removeAllViews();
					mSearchResultArea.addView(mSearchListView);
					showView(mSearchResultArea);
				}
			}
		}

		@Override
		public void handleConnectChange() {
			WifiInfo wifiInfo = mWFManager.getConnectionInfo();
			// An IP of 0 means the connection has no address yet, so sending waits for a later
			// broadcast.
			if (wifiInfo != null && wifiInfo.getIpAddress() != 0) {
				// Wifi已获得连接，则进行发送
				if (wifiInfo.getSSID().indexOf("waqu-hot-ap-") >= 0) {
					// The receiver's address is what intIpToGateway returns for this device's IP
					// on the hotspot network.
					String gatewayIP = mWFManager.intIpToGateway(wifiInfo.getIpAddress());
					sendMessage(gatewayIP);
					MProgressDialog.dismiss(mProgressDialog);
					cancelCountTimer();
				}
			}
		}
	};

	/**
	 * Runs on the Timer thread, not the UI thread; it only asks for a scan, and the results arrive
	 * through the broadcast receiver.
	 */
	private TimerTask mScanTask = new TimerTask() {
		public void run() {
			if (mWFManager != null) {
				mWFManager.startScan();
			}
		}
	};

	/**
	 * Sixty one-second ticks with no per-tick work; only expiry matters, closing the progress
	 * dialog and showing a failure toast.
	 */
	private CountDownTimer mWaitConnectTimer = new CountDownTimer(60000L, 1000L) {
		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			MProgressDialog.dismiss(mProgressDialog);
			CommonUtil.showToast(TransportSendActivity.this, R.string.trans_connect_failed, Toast.LENGTH_SHORT);
		}
	};

	public void cancelScanTask() {
		if (mTimer != null) {
			try {
				mTimer.cancel();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void cancelCountTimer() {
		if (mWaitConnectTimer != null) {
			try {
				mWaitConnectTimer.cancel();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Only the first call after a tap connects; the entity is rebuilt so the segment list reflects
	 * the files as they are at send time.
	 */
	public void sendMessage(String serverIp) {
		if (mNeedSend) {
			mNeedSend = false;
			mTransportClient.connect(TransportConstants.PORT, serverIp);
			mTransportClient.send(toTransportEntity());
		}
	}

	private class SearchResultListView extends LinearLayout implements View.OnClickListener {

		public SearchResultListView(Context context) {
			super(context);
			this.setOrientation(LinearLayout.VERTICAL);
		}

		/**
		 * An empty or null list leaves the previous rows in place; otherwise each name becomes a
		 * row followed by a one-pixel divider.
		 */
		public void setSearchResult(List<String> ssids) {
			if (ssids != null && ssids.size() != 0) {
				this.removeAllViews();
				for (int i = 0; i < ssids.size(); i++) {
					View itemView = this.createItemView(ssids.get(i));
					this.addView(itemView);
					this.addView(createLineView());
				}
			}
		}

		public View createItemView(String ssid) {
			View itemView = getLayoutInflater().inflate(R.layout.list_item_search_ap_result, null);
			TextView textView = (TextView) itemView.findViewById(R.id.tv_ap_name);
			// The label drops as many leading characters as the hotspot prefix has, while the tag
			// keeps the full SSID for connecting.
			textView.setText(ssid.substring("waqu-hot-ap-".length()));
			itemView.setTag(ssid);
			itemView.setOnClickListener(this);
			return itemView;
		}

		private View createLineView() {
			View view = new View(TransportSendActivity.this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
			view.setLayoutParams(lp);
			view.setBackgroundResource(R.color.light_gray);
			return view;
		}

		@Override
		public void onClick(View clickView) {
			// Restarting the timer on each tap gives the newest choice a full 60 seconds, and
			// mConnectedSSID tracks the last tapped network.
			mProgressDialog = MProgressDialog.dialog(this.getContext(), R.string.trans_connecting);
			String ssid = (String) clickView.getTag();
			mWFManager.connectWifi(ssid);
			mConnectedSSID = ssid;
			mNeedSend = true;
			// 设置60秒连接超时
			mWaitConnectTimer.cancel();
			mWaitConnectTimer.start();
		}
	}

	/**
	 * The extra keys must match those read in onCreate.
	 */
	public static void invoke(Context context, Video video, String refer) {
		Intent intent = new Intent(context, TransportSendActivity.class);
		intent.putExtra("video", video);
		intent.putExtra("refer", refer);
		context.startActivity(intent);
	}

	/**
	 * Video的信息转化到传输实体
	 */
	@SuppressWarnings("resource")
	private TransportEntity toTransportEntity() {
		TransportEntity entity = new TransportEntity();
		try {
			String path = "";
			// 快传中的视频
			if (FileHelper.downloadKuaichuanVideo(mVideo.wid)) {
				path = FileHelper.getKuaiChuanDir();
				// 已下载完全的视频
			} else if (FileHelper.fullDownloadedDownVideo(mVideo)) {
				path = FileHelper.getDownloadsDir();
				// 未下载完全的视频
			} else {
				path = FileHelper.getZeromsDir();
			}
			StatusVideo sv = StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", mVideo.wid);
			// One file is expected per "@@@@"-separated download URL; the directory is joined to
			// the wid with no separator added.
			String segments[] = sv.downloadUrl.split("@@@@");
			for (int i = 0; segments != null && i < segments.length; i++) {
				File file = new File(path + mVideo.wid + "." + i);
				entity.mFileLength += file.length();
				// Paths and sizes are joined with "|", e.g. two files of 100 and 200 bytes give
				// mFileLength 300 and sizes "100|200"; a missing file counts as 0 bytes.
				entity.mFileSegments = (i == 0 ? "" : entity.mFileSegments) + file.getAbsolutePath();
				entity.mFileSegmentSizes = (i == 0 ? "" : entity.mFileSegmentSizes) + file.length();
				if (i >= segments.length - 1) {
					continue;
				} else {
					entity.mFileSegments += "|";
					entity.mFileSegmentSizes += "|";
				}
			}
			entity.mFileTitle = TextUtils.isEmpty(mVideo.title) ? "" : mVideo.title;
			entity.mId = mVideo.id;
			entity.mWid = TextUtils.isEmpty(mVideo.wid) ? "" : mVideo.wid;
			entity.mUrl = TextUtils.isEmpty(mVideo.url) ? "" : mVideo.url;
			entity.mImgUrl = TextUtils.isEmpty(mVideo.imgUrl) ? "" : mVideo.imgUrl;
			entity.mTags = TextUtils.isEmpty(mVideo.tags) ? "" : mVideo.tags;
			entity.mDownloadUrl = TextUtils.isEmpty(sv.downloadUrl) ? "" : sv.downloadUrl;
			entity.mDuration = mVideo.duration;
			entity.mImdbScore = mVideo.imdbScore;
			String imgUrl;
			if (StringUtil.isNull(mVideo.bigImgUrl)) {
				imgUrl = mVideo.imgUrl;
			} else {
				imgUrl = mVideo.bigImgUrl;
			}
			if (StringUtil.isNull(imgUrl)) {
				imgUrl = WaquAPI.getThumbnailUrl(mVideo.wid);
			}
			// The cover is read from the image cache by the hash of its URL plus ".0", preferring
			// bigImgUrl, then imgUrl, then the wid thumbnail.
			File img = new File(FileHelper.getImagesDir(), ImageCache.hashKeyForDisk(imgUrl) + "." + 0);
			FileInputStream in = new FileInputStream(img);
			entity.mBmp = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("return tags = " + entity.mTags);
		return entity;
	}

	/**
	 * 点击返回键
	 */
	@Override
	public void onBackPressed() {
		doBack();
	}

	@Override
	public void onClick(View view) {
		if (view == mTransportCancelBtn) {
			doBack();
		}
	}

	/**
	 * Both the back key and the cancel button go through here.
	 */
	private void doBack() {
		if (mOnSend) {
			cancelSendAlert();
		} else {
			doRelease();
		}
	}

	/**
	 * Turning Wi-Fi off, removing the joined network and turning it on again detaches the device
	 * from the hotspot before the activity closes.
	 */
	public void doRelease() {
		mOnSend = false;
		this.cancelScanTask();
		this.cancelCountTimer();
		mWFManager.setWifiEnabled(false);
		mWFManager.removeNetwork(mConnectedSSID);
		mWFManager.setWifiEnabled(true);
		finish();
	}

	private void cancelSendAlert() {
		MAlertDialog.showAlert(this, getString(R.string.app_tip), getString(R.string.trans_cancel_tip), 0,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The send is cancelled before release so the client stops before the activity
				// finishes.
				if (mTransportClient != null) {
					mTransportClient.cancelSend();
					doRelease();
				}
			}
		});
	}

	// 快传回调
	@Override
	public void transportMessage(TransportEntity transportEntity) {
		// Marks the start of a transfer and switches the screen to the progress bar at 0.
		Analytics.getInstance().event("sft", "wid:" + transportEntity.mWid, "refer:" + mRefer);
		mOnSend = true;
		mSendProgressBar.setProgress(0);
		mTipsTextView.setText(R.string.trans_tip3);
		this.showView(mSendProgressBar);
	}

	@Override
	public void updateMessage(TransportEntity transportEntity) {
		if (transportEntity != null) {
			// The long factor 100L keeps the product from overflowing int; e.g. 150 of 300 bytes
			// gives 50.
			int precent = (int) (transportEntity.mCurrentTransLength * 100L / transportEntity.mFileLength);
			mSendProgressBar.setProgress(precent);
		}
	}

	@Override
	public void transportFinish(TransportEntity transportEntity) {
		mOnSend = false;
		mSendProgressBar.setProgress(100);
		mTipsTextView.setText(R.string.trans_tip4);
		mTransportCancelBtn.setText(R.string.trans_finish);
		// Shows the hotspot list again and relabels the button after the transfer.
		this.showView(mSearchResultArea);
	}

	@Override
	public void noSpace(TransportEntity transportEntity) {
		// Clearing mOnSend lets the back key leave without the cancel prompt.
		mOnSend = false;
		mTransportCancelBtn.setText(R.string.trans_failed);
	}

	@Override
	public void transportError(Throwable throwable) {
		// Same handling as noSpace: the button shows failure and the back key leaves directly.
		mOnSend = false;
		mTransportCancelBtn.setText(R.string.trans_failed);
	}
}
