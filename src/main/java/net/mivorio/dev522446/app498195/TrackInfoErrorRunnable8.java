/*
 * Removes dialog 3 and shows a long toast saying the track info could not be fetched.
 */
package net.mivorio.dev522446.app498195;

import android.widget.Toast;

final class TrackInfoErrorRunnable8
        implements Runnable
{
  final Audio72361 activity;

  TrackInfoErrorRunnable8(Audio72361 paramNowPlaying72361)
  {
          activity = paramNowPlaying72361;
  }

  @Override
  public final void run()
  {
          activity.removeDialog(3);
          Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
