package net.mivorio.dev522446.app498195;

/** Whether a playlist is filled from its resources automatically or by the user. */
public enum PlaylistLoadMode {
    AUTOMATIC, MANUAL
}
