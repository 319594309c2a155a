package net.mivorio.dev522446.app498195;

import android.media.MediaPlayer;

/** The MediaPlayer listener set that PlayerController forwards. */
public interface MediaCallbacks extends MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
}
