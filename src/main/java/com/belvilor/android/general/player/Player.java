/*
 * A facade that pairs a PlayController view with a PlayFragment placed into R.id.fl_playview.
 * Callers drive playback, seeking, sharing and mode changes through it, and it forwards them to
 * the fragment and reports start, end and mode changes to an optional OnPlayListener. Construction
 * commits the fragment and gives this object to both the fragment and the controller. It also
 * holds refer and channel wid strings, both empty until set.
 */
package com.belvilor.android.general.player;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.general.R;

import io.vov.vitamio.widget.VideoView;

import java.util.List;

public class Player {
	private PlayFragment mPlayFragment;
	private PlayController mPlayController;
	private OnPlayListener mPlayListener;
	/**
	 * onStartPlay follows playVideos. onPlayEnd fires only when stopPlayVideo is called with
	 * isCallback true. onChangePlayMode is relayed from changePlayMode.
	 */
	public interface OnPlayListener{
		public void onStartPlay();
		public void onPlayEnd();
		public void onChangePlayMode(int mode);
	}
	private FragmentActivity mContext;
	
	private String mRefer = "";
	private String mChannelWid = "";
	
	public Player(PlayController pc, FragmentActivity context){
		mContext = context;
		mPlayController = pc;
		init();
	}

	public void setPlayListener(OnPlayListener listener){
		mPlayListener = listener;
	}
	
	private void init(){
		// commit() only schedules the transaction, so the fragment is not yet attached when it
		// receives this helper.
		mPlayFragment = (PlayFragment)Fragment.instantiate(mContext, PlayFragment.class.getName()); 
		FragmentTransaction fragmentTransaction = mContext.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fl_playview, mPlayFragment);
        fragmentTransaction.commit();
        mPlayFragment.setPlayHelper(this);
        mPlayController.setPlayHelper(this);
	}

	public void hiddenPlayer(){
		mPlayController.setVisibility(View.GONE);
	}
	
	public void showPlayer(){
		mPlayController.setVisibility(View.VISIBLE);
	}

	public PlayController getPlayController() {
		return mPlayController;
	}
	
	public FrameLayout getPlayView() {
		return mPlayController.getPlayView();
	}
	
	public void showTagsVideos() {
		mPlayFragment.showTagsVideos();
	}
	
	public void seekToPos(long pos) {
		mPlayFragment.seekToPos(pos);
	}

	public void changePlayMode(int mode) {
		if(mPlayListener != null){
			mPlayListener.onChangePlayMode(mode);
		}
	}

	public VideoView getPlayVideoView() {
		return mPlayFragment.getPlayVideoView();
	}

	public void playVideos(List<Video> videos, int index) {
		mPlayFragment.play(videos, index);
		if(mPlayListener!=null){
			mPlayListener.onStartPlay();
		}
	}

	public void stopPlayVideo(boolean isCallback) {
		mPlayFragment.stop();
		if(mPlayListener!=null && isCallback){
			mPlayListener.onPlayEnd();
		}
	}
	
	public void favorite(ImageButton view) {
		mPlayFragment.favorite(view);
	}
	
	public void share() {
		// callOnClick exists only from API 15, so older versions use performClick.
		if(Build.VERSION.SDK_INT < 15){
			mPlayFragment.mShareIv.performClick();
		}else{
			mPlayFragment.mShareIv.callOnClick();
		}
	}
	
	public void correctionError() {
		if(Build.VERSION.SDK_INT < 15){
			mPlayFragment.mCorrectionError.performClick();
		}else{
			mPlayFragment.mCorrectionError.callOnClick();
		}
	}

	public void downloadTrans(ImageButton view) {
		mPlayFragment.dTransport(view);
	}

	/**
	 * Does nothing and returns false while the controller is hidden. In portrait it stops
	 * playback, calls onPlayEnd if back is true, and returns true. In landscape it switches to
	 * portrait and returns false.
	 */
	public boolean onBackPressed(boolean back) {
		boolean handle = false;
		if(mPlayController.getVisibility() != View.GONE){
			if(mPlayFragment.getPlayMode() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				stopPlayVideo(back);
				handle = true;
			}else{
				mPlayFragment.switchPlayMode(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
			}
		}
		return handle;
	}
	
	public void resume() {
		mPlayFragment.onFragmentResume();
	}
	
	public void pause(){
		mPlayFragment.onFragmentPause();
	}

	public String getRefer() {
		return mRefer;
	}

	public void setRefer(String refer) {
		this.mRefer = refer;
	}

	public String getChannelWid() {
		return mChannelWid;
	}

	public void setChannelWid(String channelWid) {
		this.mChannelWid = channelWid;
	}
}
