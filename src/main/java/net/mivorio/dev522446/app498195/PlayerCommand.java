/*
 * Each constant carries a tracked flag and a fixed set of allowed PlayerState values, and
 * isTracked and isAllowedIn read them back.
 */
package net.mivorio.dev522446.app498195;

import java.util.EnumSet;

import static net.mivorio.dev522446.app498195.PlayerState.*;

/**
 * Calls PlayerController makes on its MediaPlayer, each with the player states in which the
 * MediaPlayer allows it. Queries are not tracked as the controller's last command.
 */
public enum PlayerCommand {
    /**
     * NONE allows every state and is untracked, so a check against it never fails.
     */
    NONE(false, EnumSet.allOf(PlayerState.class)),
    SET_DATA_SOURCE(true, EnumSet.of(IDLE)),
    SET_AUDIO_STREAM_TYPE(true, EnumSet.of(IDLE, INITIALIZED, STOPPED, PREPARED, STARTED, PAUSED, PLAYBACK_COMPLETED)),
    SET_VOLUME(true, EnumSet.of(IDLE, INITIALIZED, STOPPED, PREPARED, STARTED, PAUSED, PLAYBACK_COMPLETED)),
    SET_LOOPING(true, EnumSet.of(IDLE, INITIALIZED, STOPPED, PREPARED, STARTED, PAUSED, PLAYBACK_COMPLETED)),
    /**
     * Allowed only from INITIALIZED or STOPPED, so it must come after SET_DATA_SOURCE or after the
     * player has reached STOPPED.
     */
    PREPARE_ASYNC(true, EnumSet.of(INITIALIZED, STOPPED)),
    START(true, EnumSet.of(PREPARED, STARTED, PAUSED, PLAYBACK_COMPLETED)),
    PAUSE(true, EnumSet.of(STARTED, PAUSED, PLAYBACK_COMPLETED)),
    SEEK_TO(true, EnumSet.of(PREPARED, STARTED, PAUSED, PLAYBACK_COMPLETED)),
    IS_PLAYING(false, EnumSet.of(IDLE, INITIALIZED, STOPPED, PREPARED, STARTED, PAUSED, PLAYBACK_COMPLETED)),
    GET_CURRENT_POSITION(false, EnumSet.of(IDLE, INITIALIZED, STOPPED, PREPARED, STARTED, PAUSED, PLAYBACK_COMPLETED)),
    /**
     * Unlike the other queries, it excludes IDLE and INITIALIZED, where no media has been prepared
     * yet.
     */
    GET_DURATION(false, EnumSet.of(STOPPED, PREPARED, STARTED, PAUSED, PLAYBACK_COMPLETED)),
    /**
     * complementOf covers every PlayerState except RELEASED, so RESET and RELEASE are valid in
     * every other state.
     */
    RESET(true, EnumSet.complementOf(EnumSet.of(RELEASED))),
    RELEASE(true, EnumSet.complementOf(EnumSet.of(RELEASED)));

    private final boolean tracked;
    private final EnumSet<PlayerState> allowedStates;

    PlayerCommand(boolean tracked, EnumSet<PlayerState> allowedStates) {
        this.tracked = tracked;
        this.allowedStates = allowedStates;
    }

    public boolean isTracked() {
        return tracked;
    }

    /**
     * A plain EnumSet membership test, which returns false for a null state.
     */
    public boolean isAllowedIn(PlayerState state) {
        return allowedStates.contains(state);
    }
}
