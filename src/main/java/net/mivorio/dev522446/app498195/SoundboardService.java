/*
 * Plays soundboard clips as an AudioService on the ring stream, driven by start intents whose
 * action strings select play, pause, skip, stop, rewind, URL playback, pause-if-playing or
 * play-if-paused. Playing while a clip is already playing rewinds it to the start first. Once a
 * clip is prepared, the state is marked Playing, the notification is updated and the player
 * starts, while the title, duration and playback lifecycle hooks are left empty.
 */
package net.mivorio.dev522446.app498195;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class SoundboardService extends AudioService {

	@Override
	final int getStreamType() {
		return AudioManager.STREAM_RING;
	}
	
	@Override
	final void requestAudioFocus() {
		// Focus is requested only when it is not already held, and focusState changes only if the
		// helper reports success; transient-may-duck gain lets other audio keep playing at a lower
		// volume.
		if (focusState != FocusState.Focused && audioFocusHelper != null && audioFocusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)) {
			focusState = FocusState.Focused;
		}
	}

	@Override
	final void play(Intent intent) {
		// restart the sound from the beginning if it is already playing
		if (playbackState == PlaybackState.Playing && player != null && player.canExecute(PlayerCommand.SEEK_TO)) {
			player.seekTo(0);
		}
		super.play(intent);
	}

	@Override
	public final String getPlayAction() {
		// onStartCommand matches incoming intents against these strings with equals, so senders
		// must use exactly the same values.
		return "net.mivorio.dev522446.app498195.soundboard.action.PLAY";
	}

	@Override
	public final String getPauseAction() {
		return "net.mivorio.dev522446.app498195.soundboard.action.PAUSE";
	}

	@Override
	public final String getStopAction() {
		return "net.mivorio.dev522446.app498195.soundboard.action.STOP";
	}

	@Override
	public final String getSkipAction() {
		return "net.mivorio.dev522446.app498195.soundboard.action.SKIP";
	}

	@Override
	public final String getRewindAction() {
		return "net.mivorio.dev522446.app498195.soundboard.action.REWIND";
	}

	@Override
	protected final void onTitleChanged(String name) {
		// do nothing
	}

	@Override
	protected final void onDurationChanged(String filename, long duration) {
		// do nothing 
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder(this);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Runs once the MediaPlayer finishes preparing; it sets the state, then builds the
		// notification text, then starts playback.
		setPlaybackState(PlaybackState.Playing);

		setNotificationText(getNowPlayingText() + " (" + getString(R.string.audio_notification_playing) + ")");

		startPlayer();
	}

	@Override
	protected final void onPlaybackStarted() {
		// no action
	}

	@Override
	protected final void onPlaybackError() {
		// no action
	}

	@Override
	protected final void onPlaybackReset() {
		// no action
	}

	@Override
	protected final void onPlaybackComplete() {
		// no action
	}

	@Override
	final int getSourceType() {
	    return 1;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			// Calling equals on the constant keeps a null action from throwing, and an action that
			// matches nothing does nothing.
			if (getPlayAction().equals(action)) {
				play(intent);
			} else if (getPauseAction().equals(action)) {
				pause(true);
			} else if (getSkipAction().equals(action)) {
				skip();
			} else if (getStopAction().equals(action)) {
				stopPlayback();
			} else if (getRewindAction().equals(action)) {
				rewind();
			} else if ("net.mivorio.dev522446.app498195.soundboard.action.URL".equals(action)) {
				playUrl(intent);
			} else if ("net.mivorio.dev522446.app498195.soundboard.action.PAUSE_IF_PLAYING".equals(action)) {
				pauseIfPlaying();
			} else if ("net.mivorio.dev522446.app498195.soundboard.action.PLAY_IF_PAUSED".equals(action)) {
				playIfPaused(intent);
			}
		}
		// If the system kills the service, it does not recreate it unless new start intents are
		// pending.
		return Service.START_NOT_STICKY;
	}
	
}
