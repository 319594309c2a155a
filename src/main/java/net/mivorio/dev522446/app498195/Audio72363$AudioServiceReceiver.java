/*
 * Turns broadcasts from the audio service into updates of the activity's player controls. It reads
 * and writes the activity's package-private fields (seek bar, time view, blink controller, status
 * text) directly. Every action is ignored unless isServicePlaying() reports that the activity's
 * playlist is the one the service holds. A state change sets the play/pause buttons, seek bar,
 * time text and blinking, then redraws the list rows; a position change moves the seek bar and
 * time text; now-playing text and error messages become the track title.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio72363$AudioServiceReceiver extends BroadcastReceiver
{
  final Audio72363 activity;

  public Audio72363$AudioServiceReceiver( Audio72363 parent )
  {
    this.activity = parent;
  }

  @Override
  public void onReceive( Context context, Intent intent )
  {
    String action = intent.getAction();
    // This check comes first for all actions, so broadcasts about a different playlist leave this
    // screen's controls untouched. A paused service still passes, because only playlist identity
    // is compared.
    if ( activity.isServicePlaying() ) {
      if ( "net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED".equals( action ) ) {
        String stateStr = intent.getStringExtra( "net.mivorio.dev522446.app498195.extra.STATE" );
        intent.getIntExtra( "net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0 );
        // The STATE extra must be the exact name of a PlaybackState constant; valueOf throws for
        // any other string and for a missing extra.
        PlaybackState state = PlaybackState.valueOf( stateStr );
        switch ( state ) {
          case Preparing:
            if ( activity.audioService != null ) {
              activity.setTrackTitle( activity.audioService.getNowPlayingText() );
            }
            activity.updatePlayPauseButtons( true );
            // Preparing, Playing and Stopped all stop the blinking and force the time view
            // visible, so a view that was hidden mid-blink after Paused does not stay hidden.
            if ( activity.autoHideController != null && activity.currentTimeView != null ) {
              activity.autoHideController.stopBlinking();
              activity.currentTimeView.setVisibility( View.VISIBLE );
            }
            if ( activity.seekBar != null ) {
              activity.seekBar.setProgress( 0 );
            }
            activity.setCurrentTimeText( "0:00" );
            break;
          case Playing:
            activity.updateSeekBar();
            activity.updatePlayPauseButtons( true );
            if ( activity.autoHideController != null && activity.currentTimeView != null ) {
              activity.autoHideController.stopBlinking();
              activity.currentTimeView.setVisibility( View.VISIBLE );
            }
            break;
          case Stopped:
            // The activity's onStop clears its seekBar reference, so the bar is looked up again
            // here to make sure the reset to zero reaches the view.
            if ( activity.seekBar == null ) {
              activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
            }
            if ( activity.seekBar != null ) {
              activity.seekBar.setProgress( 0 );
            }
            activity.setCurrentTimeText( "0:00" );
            activity.updatePlayPauseButtons( false );
            if ( activity.autoHideController != null && activity.currentTimeView != null ) {
              activity.autoHideController.stopBlinking();
              activity.currentTimeView.setVisibility( View.VISIBLE );
            }
            // The title is blanked only when it is not already the "no track" text, so that text
            // survives a stop.
            if ( activity.statusText != null && !activity.statusText.equals( activity.getString( R.string.no_track ) ) ) {
              activity.setTrackTitle( "" );
            }
            break;
          case Paused:
            activity.updatePlayPauseButtons( false );
            if ( activity.autoHideController != null ) {
              activity.autoHideController.startBlinking();
            }
            break;
        }
        // This runs after every state, including ones the switch does not list, so the rows are
        // redrawn from the playlist's current data.
        BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
        if ( adapter != null ) {
          adapter.notifyDataSetChanged();
        }
      }
      else if ( "net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED".equals( action ) ) {
        if ( activity.seekBar != null ) {
          // The position goes straight into the seek bar, so it must use the same units as the max
          // that updateSeekBar sets from getDuration(); the same value is formatted with
          // TimeFormatter for the time text.
          int position = intent.getIntExtra( "net.mivorio.dev522446.app498195.extra.SEEK_POSITION", 0 );
          activity.seekBar.setProgress( position  );
          activity.setCurrentTimeText( TimeFormatter.format( position ) );
        }
      }
      else if ( "net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED".equals( action ) ) {
        String nowPlaying = null;
        nowPlaying = intent.getStringExtra( "net.mivorio.dev522446.app498195.extra.NOW_PLAYING_TEXT" );
        // A missing or empty text shows the "no track" string instead of a blank title.
        if ( nowPlaying == null || nowPlaying.length() == 0 ) {
          nowPlaying = activity.getString( R.string.no_track );
        }
        else {
          // A stopped player clears the title unless it already shows the "no track" text.
          if ( activity.audioService != null &&
               activity.audioService.getState() == PlaybackState.Stopped &&
               activity.statusText != null &&
               !activity.statusText.equals( activity.getString( R.string.no_track ) ) )
          {
            nowPlaying = "";
          }
        }
        activity.setTrackTitle( nowPlaying );
      }
      else if ( "net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED".equals( action ) ) {
        // no action taken
      }
      else if ( "net.mivorio.dev522446.app498195.broadcast.ERROR".equals( action ) ) {
        // A broadcast without a message leaves the current title as it is.
        String message = intent.getStringExtra( "net.mivorio.dev522446.app498195.extra.ERROR_MESSAGE" );
        if ( message != null ) {
          activity.setTrackTitle( message );
        }
      }
    }
  }

}
