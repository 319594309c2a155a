package net.mivorio.dev522446.app498195;

/** What a playlist does when a track or the whole list has played. */
public enum RepeatMode {
    /**
     * Kept across a restart of the screen, as Audio72219Test checks for ALL_TRACKS.
     */
    OFF, ONE_TRACK, ALL_TRACKS
}
