/*
 * Receives a video pushed from another device and shows the transfer as it happens. Each resume
 * opens a Wi-Fi hotspot with the SSID from TransportConstants, starts a FileTransportServer on the
 * fixed port and turns mobile data off. Pause, back and some buttons undo this in closeServer. The
 * server calls back through TransportListener, moving the screen from a searching animation to a
 * transfer card with a progress bar, then to a guide area with play, accept-again and list
 * buttons. While a transfer is running, the sliding left menu and the title-bar left button are
 * disabled.
 */
package com.belvilor.android.general.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.model.TransportVideo;
import com.belvilor.android.framework.transport.FileTransportServer;
import com.belvilor.android.framework.transport.TransportConstants;
import com.belvilor.android.framework.transport.TransportEntity;
import com.belvilor.android.framework.transport.TransportListener;
import com.belvilor.android.framework.transport.WFApManager;
import com.belvilor.android.framework.transport.WFManager;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.dialog.MAlertDialog;
import com.belvilor.android.general.ui.MainActivity;
import com.belvilor.android.general.ui.PlayActivity;
import com.belvilor.android.general.ui.animation.AnimationUtils;

import io.vov.vitamio.utils.StringUtils;

import java.util.ArrayList;

/**
 * 传送接收页面
 */
public class TransportAcceptFragment extends BaseFragment implements TransportListener,
		View.OnClickListener {

	/**
	 * The activity is cast to MainActivity in onAttach, so attaching to any other activity throws
	 * ClassCastException.
	 */
	private MainActivity mContext;

	/**
	 * The server and both managers stay null until the first initServer, which is why closeServer
	 * checks each one before use.
	 */
	private FileTransportServer mTransportServer;
	private WFApManager mWFApManager;
	private WFManager mWFManager;
	/**
	 * True from transportMessage until transportFinish, noSpace or transportError, and passed
	 * negated to setLeftMenuEnable.
	 */
	private boolean mOnAccept = false;

	private ViewGroup mWaitingArea;
	private ImageView mSearchingImg;
	private ViewGroup mTransportArea;
	private ProgressBar mAcceptProgressBar;
	private ImageView mVideoIcon;
	private TextView mVideoDesc;
	private TextView mVideoSize;
	private TextView mVideoDuration;
	private TextView mVideoScore;
	private ViewGroup mGuideArea;
	private Button mAgainAcceptBtn;
	private Button mPlayBtn;
	private Button mTransportListBtn;
	/**
	 * Set only in transportFinish; it is null until a transfer has completed, and the play button
	 * wraps it in a one-item list.
	 */
	private TransportVideo mTransportVideo;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = (MainActivity)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root's XML layout params are not applied.
		View view = inflater.inflate(R.layout.layer_transport_accept, null);
		mWaitingArea = (ViewGroup) view.findViewById(R.id.v_waiting_area);
		mSearchingImg = (ImageView) view.findViewById(R.id.img_searching);
		mTransportArea = (ViewGroup) view.findViewById(R.id.v_transport_area);
		mAcceptProgressBar = (ProgressBar) view.findViewById(R.id.pro_accept);
		mVideoIcon = (ImageView) view.findViewById(R.id.img_video_icon);
		mVideoDesc = (TextView) view.findViewById(R.id.tv_video_desc);
		mVideoSize = (TextView) view.findViewById(R.id.tv_video_size);
		mVideoDuration = (TextView) view.findViewById(R.id.tv_duration);
		mVideoScore = (TextView) view.findViewById(R.id.tv_score);
		mGuideArea = (ViewGroup) view.findViewById(R.id.v_guide_area);
		mAgainAcceptBtn = (Button) view.findViewById(R.id.btn_trans_again);
		mPlayBtn = (Button) view.findViewById(R.id.btn_play);
		mTransportListBtn = (Button) view.findViewById(R.id.btn_trans_list);

		mAgainAcceptBtn.setOnClickListener(this);
		mPlayBtn.setOnClickListener(this);
		mTransportListBtn.setOnClickListener(this);
		return view;
	}

	public static void invoke(Activity activity){
		((MainActivity)activity).addFragment(TransportAcceptFragment.class, null);
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// Runs after onCreateView has bound mSearchingImg, so the frame animation has a view to
		// draw on.
		AnimationDrawable anim = AnimationUtils.searchFrameAnimation(mContext);
		mSearchingImg.setBackgroundDrawable(anim);
		anim.start();
	}

	@Override
	public void onFragmentPause(){
		super.onFragmentPause();
		// Tears down the hotspot and server whenever the fragment is hidden, and turns mobile data
		// back on.
		closeServer();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Each resume builds fresh manager and server instances, replacing the references kept in
		// the fields.
		initServer();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		closeServer();
	}

	@Override
	public void onClick(View v) {
		// The server is closed before playing; on Wi-Fi PlayActivity is launched, otherwise
		// MainActivity plays in-app, and both are tagged with the source "patd".
		if(v == mPlayBtn){
			closeServer();
			ArrayList<TransportVideo> list = new ArrayList<TransportVideo>();
			list.add(mTransportVideo);
			if(NetworkUtil.getNetType() == ConnectivityManager.TYPE_WIFI){
				PlayActivity.invoke(mContext, list, 0, "patd", "");
			}else{
				mContext.playVideos(list, 0, "patd");
			}
		}else if(v == mAgainAcceptBtn){
			// Starts a new server and returns to the waiting view, so the next transfer can come
			// in.
			initServer();
			mWaitingArea.setVisibility(View.VISIBLE);
			mTransportArea.setVisibility(View.GONE);
		}else if(v == mTransportListBtn){
			closeServer();
			// Shuts down receiving, then has the left menu switch to the user's transport list.
			mContext.getLeftMenuFragment().checkedMyTransport();
		}
	}

	/**
	 * One flag drives both the menu's sliding gesture and the title-bar left button, so the two
	 * are always enabled or disabled together.
	 */
	public void setLeftMenuEnable(boolean enable){
		mContext.getSlidMenu().setSlidingEnabled(enable);
		mContext.getTitleBar().getLeftRl().setClickable(enable);
	}

	public void closeServer(){
		// Shutdown order: stop the server, close the hotspot, ask WFManager to enable Wi-Fi, then
		// turn mobile data back on.
		if(mTransportServer != null){
			mTransportServer.stopServer();
		}
		if(mWFApManager != null){
			mWFApManager.closeWifiAp();
		}
		if(mWFManager != null){
			mWFManager.setWifiEnabled(true);
		}
		NetworkUtil.setMobileDataEnabled(mContext, true);
	}

	public void initServer(){
		// The hotspot is opened before the server starts listening; mobile data is turned off
		// last, once everything is created.
		mWFApManager = new WFApManager(mContext);
		mWFApManager.openWifiAp(TransportConstants.SSID);
		mTransportServer = new FileTransportServer(TransportConstants.PORT);
		mTransportServer.setTransportListener(this);
		mTransportServer.startServer();
		mWFManager = new WFManager(mContext);
		NetworkUtil.setMobileDataEnabled(mContext, false);
	}

	@Override
	public void transportMessage(TransportEntity entity) {
		// The wid is logged under event "aft" as soon as a transfer starts.
		Analytics.getInstance().event("aft", "wid:" + entity.mWid);
		mOnAccept = true;
		setLeftMenuEnable(!mOnAccept);
		// Swaps the waiting area for the transfer card, with the progress bar visible and the
		// guide buttons hidden until the transfer finishes.
		mWaitingArea.setVisibility(View.GONE);
		mTransportArea.setVisibility(View.VISIBLE);
		mAcceptProgressBar.setVisibility(View.VISIBLE);
		mGuideArea.setVisibility(View.GONE);
		if(entity != null){
			mVideoIcon.setImageBitmap(entity.mBmp);
			mVideoDesc.setText(entity.mFileTitle);
			mVideoSize.setText(FileHelper.formatFileSize(entity.mFileLength));
			// mDuration is multiplied by 1000L, so 90 becomes 90000 before formatting; the long
			// literal keeps the product in long arithmetic.
			mVideoDuration.setText(StringUtils.generateTime(entity.mDuration * 1000L));
			mVideoScore.setText(CommonUtil.getScore(entity.mImdbScore));
		}
	}

	@Override
	public void updateMessage(TransportEntity entity) {
		if(entity != null){
			// Multiplying in long before dividing keeps precision, e.g. 2500000 of 10000000 bytes
			// gives 250000000/10000000 = 25.
			int pro = (int)(entity.mCurrentTransLength * 100L / entity.mFileLength);
			mAcceptProgressBar.setProgress(pro);
		}
	}

	@Override
	public void transportFinish(TransportEntity entity) {
		System.out.println("tags = " + entity.mTags);
		mOnAccept = false;
		setLeftMenuEnable(!mOnAccept);
		// A TransportVideo is built from the finished entity, and the play button later uses it.
		mTransportVideo = new TransportVideo(entity);
		// The bar is forced to 100 before hiding, whatever the last update reported.
		mAcceptProgressBar.setProgress(100);
		mAcceptProgressBar.setVisibility(View.GONE);
		mGuideArea.setVisibility(View.VISIBLE);
	}

	@Override
	public void noSpace(TransportEntity entity) {
		mOnAccept = false;
		setLeftMenuEnable(!mOnAccept);
		// After the alert is confirmed, the server is shut down and the waiting view returns.
		MAlertDialog.showAlert(mContext, getString(R.string.trans_no_space), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				closeServer();
				mWaitingArea.setVisibility(View.VISIBLE);
				mTransportArea.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void transportError(Throwable ex) {
		// Only the menu lock is released; the visible areas are left as they were.
		mOnAccept = false;
		setLeftMenuEnable(!mOnAccept);
	}
}
