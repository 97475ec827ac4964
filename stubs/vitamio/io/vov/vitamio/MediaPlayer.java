// Stands in for Vitamio's io.vov.vitamio.MediaPlayer (Vitamio is served by no registry): the listener interfaces,
// the info codes and setPlaybackSpeed, as the app calls them. It decodes nothing.
package io.vov.vitamio;

import android.content.Context;

public class MediaPlayer {

	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	/**
	 * Empty here, unlike Vitamio, whose constructor loads its native libraries.
	 */
	public MediaPlayer(Context ctx) {
	}

	/** The stand-in always plays at speed 1. */
	public void setPlaybackSpeed(float speed) {
	}
}
