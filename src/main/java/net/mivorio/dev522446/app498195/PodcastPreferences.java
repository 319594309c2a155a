package net.mivorio.dev522446.app498195;

import android.content.Context;
import android.preference.PreferenceManager;

/** Reads the user's podcast settings from the default shared preferences. */
public final class PodcastPreferences {
    /** The preferred player type, stored by name under "playerType"; STREAM when unset or unknown. */
    public static PlayerType getPlayerType(Context context) {
        // Parsed like a track type, so case and surrounding spaces are ignored.
        PlayerType type = PlayerType.parse(PreferenceManager.getDefaultSharedPreferences(context).getString("playerType", null));
        return type != null ? type : PlayerType.STREAM;
    }
}
