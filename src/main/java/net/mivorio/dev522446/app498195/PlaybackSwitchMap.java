/*
 * Holds four lookup tables that turn the constants of PlayOrder, PlaylistStatus, PlaybackState and
 * RepeatMode into small case numbers, indexed by each constant's ordinal. They are filled once, in
 * the static initializer, when the class is first used. For example,
 * playbackStateSwitch[PlaybackState.Playing.ordinal()] is 3 and
 * repeatModeSwitch[RepeatMode.OFF.ordinal()] is 1.
 */
package net.mivorio.dev522446.app498195;

final class PlaybackSwitchMap {

    static final int[] playOrderSwitch;
    static final int[] playlistStatusSwitch;
    static final int[] playbackStateSwitch;
    static final int[] repeatModeSwitch;

    static {
        // Sized from values().length so every ordinal is a valid index; constants not assigned
        // below keep the default 0.
        playOrderSwitch = new int[PlayOrder.values().length];

        // Each assignment has its own NoSuchFieldError catch, so if a constant is missing at run
        // time, that slot stays 0 and the remaining entries and class loading still go ahead.
        try {
            playOrderSwitch[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored3) {
        }

        try {
            playOrderSwitch[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored2) {
        }

        playlistStatusSwitch = new int[PlaylistStatus.values().length];

        try {
            playlistStatusSwitch[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored1) {
        }

        try {
            playlistStatusSwitch[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            playlistStatusSwitch[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        playbackStateSwitch = new int[PlaybackState.values().length];

        try {
            playbackStateSwitch[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            playbackStateSwitch[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            playbackStateSwitch[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            playbackStateSwitch[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        repeatModeSwitch = new int[RepeatMode.values().length];

        try {
            repeatModeSwitch[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            repeatModeSwitch[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            repeatModeSwitch[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

    }
}
