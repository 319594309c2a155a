package net.mivorio.dev522446.app498195;

/** State of the player, carried by name in broadcasts and preferences. */
public enum PlaybackState {
    /**
     * Saved by name in PlaylistFile, so renaming a constant makes older files fail to load.
     */
    Stopped, Preparing, Playing, Paused
}
