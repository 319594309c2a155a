package net.mivorio.dev522446.app498195;

/** The order in which a playlist plays its tracks. */
public enum PlayOrder {
    /**
     * Saved by name in PlaylistFile, so renaming a constant makes older files fail to load.
     */
    SEQUENTIAL, SHUFFLE
}
