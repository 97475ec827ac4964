/*
 * A touch and key overlay on the video region that turns gestures and volume keys into screen
 * brightness, media volume and seek changes, each shown in its own panel. Touches above the play
 * view's layout height go to CommonGestures. onGestureBegin snapshots brightness and volume, and
 * each slide adds its percent to that snapshot, so a gesture is measured from where it started.
 * setPlayHelper must be called before a horizontal slide, since seeking reads duration and
 * position through Player. MHandler hides panels after a delay: 1000 ms for volume keys and 500 ms
 * for seeking. The gesture panels hide on gesture end.
 */
package com.belvilor.android.general.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.general.R;

import io.vov.vitamio.utils.StringUtils;

import java.text.NumberFormat;

public class PlayController extends RelativeLayout{

	//显示亮度、音量
	private ImageView iv_brightness;
	private ImageView iv_volume;
	private LinearLayout ll_volume_center;
	private LinearLayout ll_brightness;
	private TextView tv_brightness_percent;
	private TextView tv_volume_percent;
	//音量
	private AudioManager mAM;
	private int mMaxVolume;
	/**
	 * Baseline volume taken at gesture start or at each volume key press.
	 */
	private int mVolume;
	/**
	 * Baseline window brightness, kept within 0.01 to 1 at gesture start.
	 */
	private float mBrightness;
	
	//手势滑动定时操作
	private LinearLayout ll_timing;
	private TextView tv_drag_time;
	private ImageView iv_drag_forward;
	private ImageView iv_drag_back;
	
	//绘制播放区域
	private FrameLayout mPlayView;
	
	private Handler mHandler;
	private Activity mContext;
	private CommonGestures mGestures;
	
	private static final int MSG_HIDE_OPERATION_VOLLUM = 3000;
	private static final int MSG_HIDE_OPERATION_TIMING = 3001;
	private static final int MSG_HIDE_OPERATION_BRIGHTNESS = 3002;
	private Player mPlayer;
	
	public PlayController(Context context) {
		super(context);
		init(context);
	}

	public PlayController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		mBrightness = 0.01f;
		mVolume = 0;
		// The context must be an Activity, because brightness is set through its window.
		mContext = (Activity) context;
		mHandler = new MHandler();
		LayoutInflater.from(mContext).inflate(R.layout.include_play_controller, this);
		mPlayView = (FrameLayout)findViewById(R.id.fl_playview);
		
		tv_drag_time= (TextView)findViewById(R.id.tv_drag_time);
		iv_drag_forward = (ImageView)findViewById(R.id.iv_drag_forward);
		iv_drag_back = (ImageView)findViewById(R.id.iv_drag_back);
		ll_timing = (LinearLayout)findViewById(R.id.ll_timing);
		
		tv_brightness_percent = (TextView)findViewById(R.id.tv_brightness_percent);
		iv_brightness = (ImageView)findViewById(R.id.iv_brightness);
		ll_brightness = (LinearLayout)findViewById(R.id.ll_brightness);
		
		tv_volume_percent = (TextView)findViewById(R.id.tv_volume_percent);
		iv_volume = (ImageView)findViewById(R.id.iv_volume);
		ll_volume_center = (LinearLayout)findViewById(R.id.ll_volume_center);
		//声音
		mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		mGestures = new CommonGestures(mContext);
		mGestures.setTouchListener(mTouchListener);
	}
	
	public void setPlayHelper(Player helper){
		mPlayer = helper;
	}
	
	private CommonGestures.TouchListener mTouchListener = new CommonGestures.TouchListener() {
		
		@Override
		public void onHorizontalSlide(float percent, boolean isFromLeft) {
			setTimlingScale(percent, isFromLeft);
		}
		
		@Override
		public void onLongPress() {
			
		}
		
		@Override
		public void onLeftSlide(float percent) {
			// Example: baseline 0.5 and percent 0.2 give 0.7, shown as 70%. The display reads the
			// value back from the window, so it shows the clamped value.
			setBrightness(mBrightness + percent);
			setBrightnessScale(mContext.getWindow().getAttributes().screenBrightness);
		}
		
		@Override
		public void onGestureEnd() {
			ll_brightness.setVisibility(GONE);
			ll_volume_center.setVisibility(GONE);
		}
		
		@Override
		public void onGestureBegin() {
			// A brightness of zero or below, including the -1 that means follow the system
			// setting, is treated as 0.5. Values between 0 and 0.01 are raised to 0.01.
			mBrightness = mContext.getWindow().getAttributes().screenBrightness;
			mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (mBrightness <= 0.00f)
				mBrightness = 0.5f;
			if (mBrightness < 0.01f)
				mBrightness = 0.01f;
			if (mVolume < 0)
				mVolume = 0;
		}
		
		@Override
		public void onDoubleTap() {
			
		}
		
		@Override
		public void onScale(float scaleFactor, int phase) {
			
		}
		
		@Override
		public void onRightSlide(float percent) {
			// Example: max 15, baseline 5, percent 0.2 give 3 + 5 = 8. The int cast truncates
			// toward zero, so percent -0.1 gives -1.
			int value = (int) (mMaxVolume * percent) + mVolume;
			setVolume(value);
		}
		
		@Override
		public void onSingleTap() {
			
		}
		
		@Override
		public void onMidVertical() {
		}
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches whose y lies within the play view's layout height are consumed by the gesture
		// detector. Lower touches get default handling.
		if(event.getY() < mPlayView.getLayoutParams().height){
			mGestures.onTouchEvent(event);
			return true;
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Only ACTION_DOWN changes volume, and key repeats step once each. Other actions leave
			// flag true, so those events are consumed too.
			if(event.getAction() != KeyEvent.ACTION_DOWN){
				break;
			}
			mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
			int step = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1;
			setVolume(mVolume + step);
			mHandler.removeMessages(MSG_HIDE_OPERATION_VOLLUM);
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_OPERATION_VOLLUM, 1000);
			break;
		case KeyEvent.KEYCODE_VOLUME_MUTE:
			flag = super.dispatchKeyEvent(event);
			break;
		default:
			flag = super.dispatchKeyEvent(event);
			break;
		}
		return flag;
	}
	
	public FrameLayout getPlayView() {
		return mPlayView;
	}

	private void setVolume(int value) {
		if (value > mMaxVolume) {
			value = mMaxVolume;
		} else if (value < 0) {
			value = 0;
		}
		// Flags 0 means the system volume UI is not shown. This panel replaces it.
		mAM.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
		// Example: 8 of 15 gives 0.533, shown as "53%".
		setVolumeScale((float) value / mMaxVolume);
	}

	private void setVolumeScale(float scale) {
		ll_timing.setVisibility(GONE);
		ll_brightness.setVisibility(GONE);
		ll_volume_center.setVisibility(VISIBLE);
		tv_volume_percent.setText(coverPercent(scale));
		if (scale == 0) {
			iv_volume.setImageResource(R.drawable.bg_player_mute);
		} else {
			iv_volume.setImageResource(R.drawable.bg_player_volume);
		}
	}

	/**
	 * Clamps to 0.01 to 1.0 before applying it to the window.
	 */
	private void setBrightness(float value) {
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.screenBrightness = value;
		if (lp.screenBrightness > 1.0f) {
			lp.screenBrightness = 1.0f;
		} else if (lp.screenBrightness < 0.01f) {
			lp.screenBrightness = 0.01f;
		}
		mContext.getWindow().setAttributes(lp);
	}

	private void setBrightnessScale(float scale) {
		ll_timing.setVisibility(GONE);
		ll_volume_center.setVisibility(GONE);
		ll_brightness.setVisibility(VISIBLE);
		tv_brightness_percent.setText(coverPercent(scale));
		// 0.01 is the clamp floor, so the dark icon marks minimum brightness.
		if (scale <= 0.01f) {
			iv_brightness.setImageResource(R.drawable.bg_player_darkness);
		} else {
			iv_brightness.setImageResource(R.drawable.bg_player_brightness);
		}
	}
	
	/**
	 * percent is a fraction of the duration. Example: duration 600000 ms, position 100000 and
	 * percent 0.1 seek to 160000. Results below 0 become 0. Results past the duration do nothing,
	 * with no seek and no panel. Each call restarts the 500 ms hide timer.
	 */
	private void setTimlingScale(float percent, boolean isFromLeft){
		long max = mPlayer.getPlayVideoView().getDuration();
		long cur = mPlayer.getPlayVideoView().getCurrentPosition();
		long curSec = Math.max(0, cur + (long)(max * percent));
		if(curSec <= max){
			mPlayer.seekToPos(curSec);
			ll_brightness.setVisibility(GONE);
			ll_volume_center.setVisibility(GONE);
			ll_timing.setVisibility(VISIBLE);
			// Shows 0 when the position read was 0.
			tv_drag_time.setText(StringUtils.generateTime(Math.abs(cur == 0?0:curSec)));
			iv_drag_back.setVisibility(isFromLeft? GONE:VISIBLE);
			iv_drag_forward.setVisibility(isFromLeft? VISIBLE:GONE);
			mHandler.removeMessages(MSG_HIDE_OPERATION_TIMING);
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_OPERATION_TIMING, 500);
		}
	}
	
	/**
	 * Formats a 0 to 1 fraction as a locale percent with no decimals.
	 */
	private String coverPercent(float scale) {
		NumberFormat mFormat = NumberFormat.getPercentInstance();
		mFormat.setMaximumFractionDigits(0);
		return mFormat.format(scale);
	}
	
	private class MHandler extends Handler{
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE_OPERATION_VOLLUM:
				ll_volume_center.setVisibility(GONE);
				break;
			case MSG_HIDE_OPERATION_TIMING:
				ll_timing.setVisibility(GONE);
				break;
			case MSG_HIDE_OPERATION_BRIGHTNESS:
				ll_brightness.setVisibility(GONE);
				break;
			default:
				break;
			}
		};
	}
}
