// Stands in for Vitamio's io.vov.vitamio.widget.VideoView (Vitamio is served by no registry), customised build with
// setVideoSegments. It decodes nothing: it takes the URI or the segments, reports prepared, buffering and completion in
// Vitamio's order, and keeps a position that moves with SystemClock.uptimeMillis. Each URI or segment counts one minute.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {

	private static final String TAG = "VideoView";
	private static final long PART_DURATION = 60 * 1000;

	private final Handler mHandler = new Handler();
	private MediaPlayer mMediaPlayer;
	private MediaController mMediaController;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private long mDuration;
	private long mPosition;
	private long mStartedAt = -1;
	private boolean mBuffering;

	private final Runnable mCompletion = new Runnable() {
		@Override
		public void run() {
			mPosition = mDuration;
			mStartedAt = -1;
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mMediaPlayer);
			}
		}
	};

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoURI(Uri uri) {
		open(uri.toString(), 1);
	}

	public void setVideoSegments(String[] paths, String cacheDir) {
		if (paths == null) {
			stopPlayback();
		} else {
			open(TextUtils.join(" ", paths), paths.length);
		}
	}

	private void open(String source, int parts) {
		stopPlayback();
		Log.i(TAG, "open " + source);
		final MediaPlayer mp = new MediaPlayer(getContext());
		mMediaPlayer = mp;
		mDuration = parts * PART_DURATION;
		mBuffering = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mp != mMediaPlayer) {
					return;
				}
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
				start();
				info(mp, MediaPlayer.MEDIA_INFO_BUFFERING_START);
				if (mOnBufferingUpdateListener != null) {
					mOnBufferingUpdateListener.onBufferingUpdate(mp, 100);
				}
				mBuffering = false;
				info(mp, MediaPlayer.MEDIA_INFO_BUFFERING_END);
			}
		});
	}

	private void info(MediaPlayer mp, int what) {
		if (mOnInfoListener != null && mp == mMediaPlayer) {
			mOnInfoListener.onInfo(mp, what, 0);
		}
	}

	public void start() {
		if (mMediaPlayer != null && !isPlaying()) {
			mStartedAt = SystemClock.uptimeMillis();
			// Completion comes from a timer set to the time left (duration minus position), not
			// from reaching the end of the media as in Vitamio.
			mHandler.postDelayed(mCompletion, mDuration - mPosition);
		}
	}

	public void pause() {
		if (isPlaying()) {
			mPosition = getCurrentPosition();
			mStartedAt = -1;
			mHandler.removeCallbacks(mCompletion);
		}
	}

	public void seekTo(long msec) {
		if (mMediaPlayer != null) {
			boolean playing = isPlaying();
			pause();
			mPosition = Math.max(0, Math.min(msec, mDuration));
			if (playing) {
				start();
			}
		}
	}

	public void stopPlayback() {
		// Vitamio's VideoView stops and releases its player here. This stub only drops the
		// reference. Clearing every handler callback also cancels a pending prepared callback and
		// the completion timer.
		mHandler.removeCallbacksAndMessages(null);
		mMediaPlayer = null;
		mStartedAt = -1;
		mPosition = 0;
		mDuration = 0;
		mBuffering = false;
	}

	public boolean isPlaying() {
		return mStartedAt >= 0;
	}

	public boolean isBuffering() {
		return mBuffering;
	}

	public long getCurrentPosition() {
		return isPlaying() ? Math.min(mDuration, mPosition + SystemClock.uptimeMillis() - mStartedAt) : mPosition;
	}

	public long getDuration() {
		return mMediaPlayer == null ? -1 : mDuration;
	}

	/** Nothing is buffered by the stand-in. */
	public void setBufferSize(int bufSize) {
	}

	public void setMediaController(MediaController controller) {
		mMediaController = controller;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMediaPlayer != null && mMediaController != null) {
			mMediaController.toggle();
		}
		return false;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}
}
