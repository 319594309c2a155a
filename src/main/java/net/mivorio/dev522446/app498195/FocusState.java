package net.mivorio.dev522446.app498195;

/** Whether the playback service holds the audio focus. */
public enum FocusState {
    /**
     * Only two states; no transient or ducked focus is tracked.
     */
    NoFocus, Focused
}
