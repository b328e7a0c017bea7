/*
 * Playback-finished callback that also carries the view which started playback.
 */
package jeez.pms.chat.view;

import android.media.MediaPlayer;
import android.view.View;

/**
 * 语音播放的回调：播放完时带上发起播放的 view
 */
public class MyMediaPlayer {

	public interface onCompletionListener {
		void onCompletion(MediaPlayer mp, View view);
	}
}
