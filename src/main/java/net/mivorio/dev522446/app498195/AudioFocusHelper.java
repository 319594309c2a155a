package net.mivorio.dev522446.app498195;

import android.content.Context;
import android.media.AudioManager;

/** Requests and gives back the audio focus for a playback service, and tells it of focus changes. */
final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    private final AudioService service;
    private final AudioManager audioManager;

    AudioFocusHelper(AudioService service) {
        this.service = service;
        audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
    }

    /** durationHint is an AudioManager.AUDIOFOCUS_GAIN* value; true when the focus is granted. */
    boolean requestFocus(int durationHint) {
        return audioManager.requestAudioFocus(this, service.getStreamType(), durationHint) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    void abandonFocus() {
        // This passes the same listener as requestFocus, which is how the manager matches the
        // request.
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // AUDIOFOCUS_GAIN values are positive and loss values are negative, so the sign decides. A
        // transient or duckable loss counts as a full loss and pauses.
        service.onFocusChanged(focusChange > 0);
    }
}
