package net.mivorio.dev522446.app498195;

import java.util.Locale;

/**
 * Kind of a track, parsed from the strings of R.array.*_track_types ("asset", "remote", "stream"):
 * a file bundled under the playlist's asset folder, a remote file that can be downloaded to the
 * cache, or a live stream.
 */
public enum PlayerType {
    ASSET, REMOTE, STREAM;

    public boolean isLiveStream() {
        return this == STREAM;
    }

    /** The type named by a track-type string, or null for an empty or unknown one. */
    static PlayerType parse(final String name) {
        if (name != null) {
            for (final PlayerType type : values()) {
                // The name is trimmed and upper-cased in Locale.US, so " Remote " matches on any
                // device locale. A Turkish locale would map "i" to a dotted capital.
                if (type.name().equals(name.trim().toUpperCase(Locale.US))) return type;
            }
        }
        return null;
    }
}
