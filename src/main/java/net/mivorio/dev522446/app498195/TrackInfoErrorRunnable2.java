/*
 * Error path of a track-info lookup on Audio72299: removes dialog 3 and shows a long toast, while
 * trackInfoTask and pendingTrackInfoItem stay unchanged.
 */
package net.mivorio.dev522446.app498195;

import android.widget.Toast;

final class TrackInfoErrorRunnable2 implements Runnable
{

    final Audio72299 audio;

    TrackInfoErrorRunnable2(final Audio72299 a)
    {
        audio = a;
    }

    @Override
    public final void run()
    {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
