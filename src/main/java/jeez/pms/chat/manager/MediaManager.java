/*
 * Plays one voice recording at a time through a single shared MediaPlayer held in a static field.
 * Starting playback releases any earlier player first. pause, resume and release all act on that
 * same player. A finished playback is reported to the listener together with the view that started
 * it.
 */
package jeez.pms.chat.manager;

import android.media.MediaPlayer;
import android.view.View;

import jeez.pms.chat.view.MyMediaPlayer;

/**
 * 语音播放：同一时间只播放一段录音
 */
public class MediaManager {
	/**
	 * Shared by all callers; null when nothing has been started or after release.
	 */
	private static MediaPlayer mPlayer;

	/** 从头播放 path；播放完时回调 listener（带上 view） */
	public static void playSound(String path, final MyMediaPlayer.onCompletionListener listener, final View view) {
		// Releasing first stops and frees the previous recording, so two never play at once.
		release();
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				listener.onCompletion(mp, view);
			}
		});
		// A bad path or an unplayable file is only logged; the player stays set but does not play.
		try {
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void pause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public static void resume() {
		if (mPlayer != null) {
			mPlayer.start();
		}
	}

	public static void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
