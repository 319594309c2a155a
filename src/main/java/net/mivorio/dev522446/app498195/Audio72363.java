/*
 * A list screen for a playlist of audio tracks that drives a separately running AudioService
 * through start intents and a binding. onCreate either asks Audio72363_PlaylistManager to load a
 * saved playlist (or expand a new one from resource arrays) or builds the playlist directly. Load
 * and expand results come back as broadcasts that the receiver classes turn into populateList and
 * syncServicePlaylist calls. onStart binds the playback and cache services and registers four
 * receivers; onStop saves the playlist, unbinds, unregisters, and drops cached views so they are
 * looked up again. Shuffle and repeat modes live in shared preferences and are pushed to both the
 * local playlist and the service's.
 */
package net.mivorio.dev522446.app498195;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

public class Audio72363 extends SherlockListActivity implements View.OnClickListener
{
  private static HomeUpHelper styler = new HomeUpHelper();
  private static boolean sInitialized = true;

  // Loading configuration
  boolean serviceActive;
  // Saved across configuration changes.
  private boolean playlistExpandable;
  // When set, populateList() syncs playback with the service.
  boolean needsPlaylistSync;
  private boolean retainingConfig;
  /**
   * This is the refresh action item. It is null before the menu exists or when the refresh action
   * was removed, and showRefreshProgress falls back to a pending flag in that case.
   */
  private MenuItem refreshMenuItem;
  /**
   * True means a spinner was requested before the menu item existed, so onCreateOptionsMenu should
   * show it. It is false once the spinner is applied or hidden, and it is saved across recreation.
   */
  private boolean refreshProgressShown;
  /**
   * Whether the refresh item stays in the options menu; it is set only when the playlist comes
   * from the expandable resource arrays.
   */
  private boolean needRefreshAction;

  // Track info
  boolean showingTrackInfo;
  /**
   * Inflated when the track info dialog is created; onPrepareDialog fills it and
   * onSaveInstanceState reads its scroll position.
   */
  private View trackInfoView;
  int trackInfoScrollY;
  String trackInfoTitle;
  String trackInfoAlbum;
  String trackInfoArtist;
  String trackInfoYear;
  String trackInfoShoutcast;
  String trackInfoDescription;
  /**
   * The BackgroundInfoTask started by syncCacheState; it is cancelled before being replaced and in
   * onStop.
   */
  private BackgroundInfoTask trackInfoTask;
  /**
   * The track whose details are being fetched. The context menu sets it, onPrepareDialog reads it
   * to pick a loader, and it is saved as a parcelable across recreation.
   */
  AudioItem pendingTrackInfoItem;

  /**
   * The metadata task started from onPrepareDialog; onDestroy cancels it.
   */
  LoadTask trackInfoLoader;

  /**
   * Created once and reused by showToast, so each mode change updates the text of this one toast.
   */
  private Toast toast = null;

  private Audio72363$PlaylistManagerReceiver playlistManagerReceiver;
  private Audio72363$AudioServiceReceiver audioServiceReceiver;
  private Audio72363$SetRingtoneReceiver ringtoneReceiver;
  private Audio72363$AudioCacheServiceReceiver cacheServiceReceiver;

  /**
   * Connections for the playback service and the cache service; onStart binds with them and onStop
   * unbinds them.
   */
  private ServiceConnection playbackConnection = new PlayerServiceConnectionAlt(this);
  private ServiceConnection playlistConnection = new CacheServiceConnectionAlt3(this);
  /**
   * Set by the playback connection. Together with bindingInProgress it keeps onStart and playTrack
   * from binding twice.
   */
  boolean serviceConnected = false;
  private boolean bindingInProgress = false;
  /**
   * Null until the playback connection delivers the service, and cleared in onDestroy; most
   * actions check it and do nothing while it is null.
   */
  AudioService audioService;
  /**
   * While this is null, cache actions fall back to starting AudioCacheService with an intent.
   */
  AudioCacheService audioCacheService;
  /**
   * These flags gate both the context-menu entries and their handlers in onContextItemSelected.
   */
  private boolean ringtoneEnabled = true;
  private boolean notificationEnabled = true;
  private boolean alarmEnabled = true;
  private boolean shareEnabled = true;
  private boolean shareActionEnabled = true;
  boolean autoPlayPending = false;
  /**
   * Used by onPrepareDialog to post error runnables to the main thread instead of running them
   * inline.
   */
  private final Handler handler = new Handler();
  // Media Player Support
  LoadingIndicator autoHideController = new LoadingIndicator( new BlinkRunnableAlt2(this) );
  /**
   * Posted on the seek bar one second after updateSeekBar while the service is playing.
   */
  Runnable seekUpdater = new ProgressUpdaterAlt2(this);
  // Theming
  int themeIndex = -1;

  private Parcelable listState;
  // Saved state of playlist
  private int listOffset;
  /**
   * The display rotation recorded at the end of onCreate.
   */
  private int lastRotation = -1;

  // Media Player UI
  TextView currentTimeView;
  /**
   * Cached view lookups; a null field means the view is found again on next use. onStop clears
   * trackTitleView and seekBar.
   */
  private TextView totalTimeView;
  SeekBar seekBar;
  /**
   * The last text passed to setTrackTitle. It is kept even when the view is missing, saved across
   * recreation, and compared by the receiver with the "no track" string.
   */
  String statusText;
  private TextView trackTitleView;

  // Big Image
  private ImageView backgroundImage;

  // Playlist
  private PlayerType sourceType = PlayerType.STREAM;
  /**
   * The activity's playlist. Manager broadcasts replace it, and the playback connection replaces
   * it with the service's copy when both share a source.
   */
  Playlist playlist;
  private ImageButton playButton;
  private ImageButton pauseButton;
  LoadTask pendingLoader;

  /** Constant debug flag read where the seek bar is missing or was just updated. */
  static boolean missingSeekBarFlag()
  {
    return false;
  }

  /** Constant debug flag read by the service connections and handed to setAutoResume. */
  static boolean cacheUpdateFlag()
  {
    return false;
  }

  /**
   * Builds "Title (Artist, Album, Year)", joining only the non-empty parts with ", ". For example,
   * title "Song", no artist, album "LP" and year "1999" give "Song (LP, 1999)". The label is then
   * wrapped in the listening_to format string.
   */
  private String buildTrackLabel( AudioItem item )
  {
    String labelText = "";
    if ( item != null ) {
      String track = item.getTitle();
      if ( track != null && track.length() > 0 ) {
        labelText = track;
        String artist = item.getArtist();
        String album = item.getAlbum();
        String year = item.getYear();
        boolean hasArtist = artist != null && artist.length() > 0;
        boolean hasAlbum = album != null && album.length() > 0;
        boolean hasYear = year != null && year.length() > 0;
        if ( hasArtist || hasAlbum || hasYear ) {
          labelText += " (";
          if ( hasArtist ) {
            labelText += artist;
            if ( hasAlbum ) {
              labelText += ", " + album;
            }
            if ( hasYear ) {
              labelText += ", " + year;
            }
          }
          else if ( hasAlbum ) {
            labelText += album;
            if ( hasYear ) {
              labelText += ", " + year;
            }
          }
          else if ( hasYear ) {
            labelText += year;
          }
          labelText += ")";
        }
        // Remote items also get their URI appended after a space.
        if ( item.isRemote() ) {
          if ( labelText.length() > 0 ) {
            labelText += " ";
          }
          labelText += item.getUri();
        }
      }
      else {
        // An untitled item falls back to its bare URI. A null item leaves the label empty inside
        // the format string.
        String uri = item.getUri();
        if ( uri != null && uri.length() > 0 ) {
          labelText = item.getUri();
        }
      }
    }

    return getString( R.string.listening_to, labelText );
  }

  @Override
  protected void onActivityResult( int requestCode, int resultCode, Intent data )
  {
    super.onActivityResult( requestCode, resultCode, data );
  }

  @Override
	public
  void onBackPressed()
  {
    ActivityHooks.onBackPressed( this );
    super.onBackPressed();
  }

  @Override
  public void onClick( View v )
  {
    // Every player action is sent as an intent to the service's class through startService;
    // nothing here calls playback methods on the service directly.
    if ( v != null ) {
      switch ( v.getId() ) {
        case R.id.play:
          if ( audioService != null ) {
            audioService.setPlaylist( playlist );
            audioService.setPlayerType( 0 );
            Intent intent = new Intent( audioService.getPlayAction(), null, this, audioService.getClass() );
            // With no playlist, playback starts at index 0.
            int trackIndex = playlist != null ? playlist.getCurrentIndex() : 0;
            intent.putExtra( "net.mivorio.dev522446.app498195.extra.TRACK_INDEX", trackIndex );
            intent.putExtra( "net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0 );
            startService( intent );
          }
          break;
        case R.id.pause:
          if ( audioService != null ) {
            Intent intent = new Intent( audioService.getPauseAction(), null, this, audioService.getClass() );
            startService( intent );
          }
          break;
        case R.id.stop:
          if ( audioService != null ) {
            Intent intent = new Intent( audioService.getStopAction(), null, this, audioService.getClass() );
            startService( intent );
          }
          break;
        case R.id.prev:
          // When the service plays this playlist, prev and next are forwarded to it. Otherwise
          // only the local playlist's current index moves and the rows are redrawn; with no
          // playlist a toast is shown.
          if ( isServicePlaying() ) {
            Intent intent = new Intent( audioService.getRewindAction(), null, this, audioService.getClass() );
            startService( intent );
          }
          else if ( playlist != null ) {
            playlist.previous();
            BaseAdapter adapter = (BaseAdapter)getListAdapter();
            if ( adapter != null ) {
              adapter.notifyDataSetChanged();
            }
          }
          else {
            Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG ).show();
          }
          break;
        case R.id.next:
          if ( isServicePlaying() ) {
            Intent intent = new Intent( audioService.getSkipAction(), null, this, audioService.getClass() );
            startService( intent );
          }
          else if ( playlist != null ) {
            playlist.next( AdvanceMode.MANUAL );
            BaseAdapter adapter = (BaseAdapter)getListAdapter();
            if ( adapter != null ) {
              adapter.notifyDataSetChanged();
            }
          }
          else {
            Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG ).show();
          }
          break;
        case R.id.indicator_shuffle_box:
          // Shuffle toggles between SEQUENTIAL and SHUFFLE.
          if ( getShuffleMode() == PlayOrder.SEQUENTIAL ) {
            setShuffleMode( PlayOrder.SHUFFLE, getString( R.string.audio_shuffle_is_on ) );
          }
          else {
            setShuffleMode( PlayOrder.SEQUENTIAL, getString( R.string.audio_shuffle_is_off ) );
          }
          break;
        case R.id.indicator_repeat_box:
          // Repeat cycles OFF to ONE_TRACK, then ALL_TRACKS, then back to OFF.
          RepeatMode repeatMode = getRepeatMode();
          switch ( repeatMode ) {
            case OFF:
              setRepeatMode( RepeatMode.ONE_TRACK, getString( R.string.repeating_current_song ) );
              break;
            case ONE_TRACK:
              setRepeatMode( RepeatMode.ALL_TRACKS, getString( R.string.repeating_all_songs ) );
              break;
            case ALL_TRACKS:
              setRepeatMode( RepeatMode.OFF, getString( R.string.repeat_is_off ) );
              break;
          }
          break;
      }
    }
  }

  /**
   * The menu item's id carries the adapter position and its group id selects the action. Id -1
   * goes straight to the default handler. Each listed group counts as handled even when its
   * feature flag is off, so the default handler never sees those groups.
   */
  @Override
  public boolean onContextItemSelected( android.view.MenuItem item )
  {
    boolean result = true;
    int list_position = item.getItemId();
    if ( list_position != -1 ) {
      // Adapter position plus listOffset gives the playlist index; for example, position 3 with
      // offset 0 is index 3.
      list_position += listOffset;
      boolean handled = false;
      switch ( item.getGroupId() ) {
        case 1:
          if ( ringtoneEnabled ) {
            setAsRingtone( list_position, RingtoneManager.TYPE_RINGTONE );
          }
          handled = true;
          break;
        case 2:
          if ( notificationEnabled ) {
            setAsRingtone( list_position, RingtoneManager.TYPE_NOTIFICATION );
          }
          handled = true;
          break;
        case 3:
          if ( alarmEnabled ) {
            setAsRingtone( list_position, RingtoneManager.TYPE_ALARM );
          }
          handled = true;
          break;
        case 4:
          if ( shareEnabled ) {
            Intent intent = null;
            if ( playlist != null ) {
              AudioItem audioItem = playlist.getItem( list_position );
              if (  audioItem != null ) {
                String text = buildTrackLabel( audioItem );
                if ( text.length() == 0 ) {
                  text = getString( R.string.listening_to, ActionBarHelper.getActivityLabel(this, themeIndex) );
                }
                intent = new Intent( android.content.Intent.ACTION_SEND );
                intent.setType( "text/plain" );
                intent.putExtra( android.content.Intent.EXTRA_TEXT, text );
              }
              else {
                Toast.makeText( this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG ).show();
              }
            }
            else {
              Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG ).show();
            }
            if ( intent != null ) {
              startActivity( intent );
            }
          }
          handled = true;
          break;
        case 6:
          if ( playlist != null ) {
            AudioItem trackItem = playlist.getItem( list_position );
            if ( trackItem != null ) {
              trackItem.getTrackType().isLiveStream();
              this.pendingTrackInfoItem = trackItem;
              // Showing the progress dialog makes onPrepareDialog start the loader for
              // pendingTrackInfoItem.
              showDialog( TRACK_PROGRESS_DIALOG );
            }
          }
          handled = true;
          break;
        case 12:
          if ( playlist != null ) {
            AudioItem audioItem = playlist.getItem( list_position );
            // Only cacheable, non-live tracks are downloaded. Group 12 passes false as the last
            // startDownload argument and AUTOPLAY extra; group 11 passes true.
            if ( audioItem != null && audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream() ) {
              if ( audioCacheService != null ) {
                audioCacheService.startDownload( audioItem.getUri(), false, false );
              }
              else {
                // The AudioCacheService is not bound, so start it with an Intent.
                Intent intent = new Intent(
                    "net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD",
                    null, getApplicationContext(), AudioCacheService.class
                );
                intent.putExtra( "net.mivorio.dev522446.app498195.extra.FROM_URI", audioItem.getUri() );
                intent.putExtra( "net.mivorio.dev522446.app498195.extra.AUTOPLAY", false );
                startService( intent );
              }
            }
          }
          handled = true;
          break;
        case 11:
          if ( playlist != null ) {
            AudioItem audioItem = playlist.getItem( list_position );
            if ( audioItem != null && audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream() ) {
              if ( audioCacheService != null ) {
                audioCacheService.startDownload( audioItem.getUri(), false, true );
              }
              else {
                // The AudioCacheService is not bound, so start it with an Intent.
                Intent intent = new Intent(
                    "net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD",
                    null, getApplicationContext(), AudioCacheService.class
                );
                intent.putExtra( "net.mivorio.dev522446.app498195.extra.FROM_URI", audioItem.getUri() );
                intent.putExtra( "net.mivorio.dev522446.app498195.extra.AUTOPLAY", true );
                startService( intent );
              }
            }
          }
          handled = true;
          break;
        case 13:
          // Cancelling needs the bound cache service; there is no intent fallback here.
          if ( playlist != null && audioCacheService != null )
          {
            AudioItem audioItem = playlist.getItem( list_position );
            if ( audioItem != null ) {
              audioCacheService.cancelDownload( audioItem.getUri() );
            }
          }
          handled = true;
          break;
        case 14:
          // Start playing item
          playTrack( list_position );
          handled = true;
          break;
        case 15:
          playTrack( list_position );
          handled = true;
          break;
        case 16:
          if ( audioService != null && playlist != null ) {
            // Pause and stop act only when the chosen row is the service's current track of the
            // same playlist.
            if ( playlist.isSamePlaylist( audioService.getPlaylist() ) && playlist.isCurrentIndex( list_position ) ) {
              audioService.setPlayerType( 0 );
              audioService.setAutoResume( false );
              Intent intent = new Intent( audioService.getPauseAction(), null, this, audioService.getClass() );
              startService( intent );
            }
          }
          handled = true;
          break;
        case 17:
          if ( audioService != null && playlist != null ) {
            if ( playlist.isSamePlaylist( audioService.getPlaylist() ) && playlist.isCurrentIndex( list_position ) ) {
              audioService.setPlayerType( 0 );
              audioService.setAutoResume( false );
              Intent intent = new Intent( audioService.getStopAction(), null, this, audioService.getClass() );
              startService( intent );
            }
          }
          handled = true;
          break;
        case 18:
          if ( audioService != null && playlist != null ) {
            boolean changedService = false;
            // The stored cache progress for the row's URI is reset to 0 in both branches. The
            // player is also rewound when the row is the track now playing. Rows are redrawn only
            // when something changed.
            if ( playlist.isSamePlaylist( audioService.getPlaylist() ) && playlist.isCurrentIndex( list_position ) ) {
              audioService.setPlayerType( 0 );
              audioService.setAutoResume( false );
              audioService.seekTo( 0 );
              changedService = true;
              if ( audioCacheService != null ) {
                audioCacheService.setProgress( playlist.getItemUri( list_position ), 0 );
              }
            }
            else {
              if ( audioCacheService != null ) {
                audioCacheService.setProgress( playlist.getItemUri( list_position ), 0 );
                changedService = true;
              }
            }
            if ( changedService ) {
              BaseAdapter adapter = (BaseAdapter)getListAdapter();
              if ( adapter != null ) {
                adapter.notifyDataSetChanged();
              }
            }
          }
          handled = true;
          break;
        case 19:
          if ( playlist != null ) {
            AudioItem audioItem = playlist.getItem( list_position );
            if ( audioItem != null ) {
              if ( audioCacheService != null ) {
                // With no bound cache service, deletion is requested by a DELETE intent instead.
                audioCacheService.deleteCached( audioItem.getUri() );
              }
              else {
                Intent intent = new Intent(
                    "net.mivorio.dev522446.app498195.AudioCache.action.DELETE",
                    null, getApplicationContext(), AudioCacheService.class );
                intent.putExtra( "net.mivorio.dev522446.app498195.extra.FROM_URI", audioItem.getUri() );
                startService( intent );
              }
            }
          }
          handled = true;
          break;
      }
      if ( !handled ) {
        result = super.onContextItemSelected( item );
      }
    }
    else {
      result = super.onContextItemSelected( item );
    }

    return result;
  }

  @Override
  public void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    this.setContentView( R.layout.audio_list );
    
    // The player controls are inflated from the stub; with NO_ID the inflated root keeps the id
    // from its own layout.
    ViewStub viewStub = (ViewStub)this.findViewById( R.id.music_controls );
    if ( viewStub != null ) {
      viewStub.setLayoutResource( R.layout.music_controls );
      viewStub.setInflatedId( View.NO_ID );
      View inflated = viewStub.inflate();
      if ( inflated == null ) {
        viewStub.setVisibility( View.GONE );
      }
      else {
        TextView currentTrackView = (TextView)inflated.findViewById( R.id.track_title );
        if ( currentTrackView != null ) {
          int textColor;
          try {
            textColor = ColorParser.parseColor( "#bebebe" );
            currentTrackView.setTextColor( textColor );
          }
          catch ( IllegalArgumentException e ) {
            // Keep the layout's color.
          }
        }
      }
    }
    // The play and pause buttons are cached because updatePlayPauseButtons toggles them later; all
    // controls route to onClick.
    if ( playButton == null ) {
      playButton =(ImageButton)findViewById( R.id.play );
    }
    if ( playButton != null ) {
      playButton.setOnClickListener( this );
    }
    if ( pauseButton == null ) {
      pauseButton =(ImageButton)findViewById( R.id.pause );
    }
    if ( pauseButton != null ) {
      pauseButton.setOnClickListener( this );
    }
    ImageButton button = (ImageButton)findViewById( R.id.prev );
    if ( button != null ) {
      button.setOnClickListener( this );
    }
    button = (ImageButton)findViewById( R.id.next );
    if ( button != null ) {
      button.setOnClickListener( this );
    }
    View shuffle = findViewById( R.id.indicator_shuffle_box );
    if ( shuffle != null ) {
      shuffle.setOnClickListener( this );
    }
    View repeat = findViewById( R.id.indicator_repeat_box );
    if ( repeat != null ) {
      repeat.setOnClickListener( this );
    }

    // A value of -1 means the theme index has not been read yet.
    if ( themeIndex == -1 ) {
      themeIndex = ActionBarHelper.getThemeIndex( this );
    }

    ActionBar actionBar = getSupportActionBar();
    if ( actionBar != null ) {
      ActionBarHelper.setupActionBar( actionBar, false, styler.shouldUseHomeAsUp( this, "classic" ) );
      ActionBarHelper.applyTheme( this, actionBar, themeIndex );
    }

    registerForContextMenu( getListView() );

    backgroundImage = (ImageView)findViewById( R.id.background_image );
    if ( backgroundImage != null ) {
      ImageLoader.loadImage( backgroundImage, getResources(), R.drawable.audio72363_background_image );
    }

    View frosting = findViewById( R.id.background_frosting );
    if ( frosting != null ) {
      frosting.setBackgroundColor( 0x7f333333 );
    }

    // This local shadows the field. It becomes true when the saved state had either a pending
    // lookup or an open info dialog, and it later selects a max age of 0.
    boolean showingTrackInfo = false;

    // The keys read here match those written by onSaveInstanceState.
    if ( savedInstanceState != null ) {
      this.showingTrackInfo = savedInstanceState.getBoolean( "ShowingTrackInfo" );
      this.pendingTrackInfoItem = savedInstanceState.getParcelable( "GettingTrackInfo" );
      if ( this.pendingTrackInfoItem != null || this.showingTrackInfo ) {
        showingTrackInfo = true;
      }
      this.trackInfoTitle = savedInstanceState.getString( "TrackInfoTitle" );
      this.trackInfoAlbum = savedInstanceState.getString( "TrackInfoAlbum" );
      this.trackInfoArtist = savedInstanceState.getString( "TrackInfoArtist" );
      this.trackInfoYear = savedInstanceState.getString( "TrackInfoYear" );
      this.trackInfoShoutcast = savedInstanceState.getString( "TrackInfoShoutcast" );
      this.trackInfoDescription = savedInstanceState.getString( "TrackInfoDescription" );
      this.trackInfoScrollY = savedInstanceState.getInt( "TrackInfoScrollY", 0 );
      this.statusText = savedInstanceState.getString( "StatusText" );
      if ( this.statusText != null ) {
        setTrackTitle( this.statusText );
      }
      refreshProgressShown = savedInstanceState.getBoolean( "StartProgressWhenActionReady" );
      needRefreshAction = savedInstanceState.getBoolean( "NeedRefreshAction" );
      playlistExpandable = savedInstanceState.getBoolean( "PlaylistIsExpandable" );
    }

    needsPlaylistSync = false;

    // The playlist is set up only when the manager is not already loading or expanding; otherwise
    // its result arrives later through PlaylistManagerReceiver.
    if ( !Audio72363_PlaylistManager.isLoadingOrExpanding(this) ) {
      playlistExpandable = Playlist.isExpandable(
          this, R.array.Audio72363_track_types, R.array.Audio72363_track_files
      );
      if ( playlistExpandable ) {
        // Load a saved playlist, or expand a new one when none is usable
        needRefreshAction = true;
        long maxAge;
        // The max age is 0 when track info was showing or pending, and otherwise 86400000 ms,
        // which is 24 × 60 × 60 × 1000 ms, or one day.
        if ( this.showingTrackInfo || showingTrackInfo ) {
          maxAge = 0L;
        }
        else {
          maxAge = 86400000L;
        }
        loadPlaylist( maxAge );
      } else {
        // A non-expandable playlist is built at once from the four resource arrays and shown, with
        // no round trip through the manager.
        playlist = new PlaylistExpander( this )
            .setName( "Audio72363/playlist_498195_522446_72363" )
            .addTracks( this, R.array.Audio72363_track_files,
                R.array.Audio72363_track_titles,
                R.array.Audio72363_track_descriptions,
                R.array.Audio72363_track_types )
            .setLoadMode( PlaylistLoadMode.AUTOMATIC )
            .setPlayOrder( getShuffleMode() )
            .setRepeatMode( getRepeatMode() )
            .setOwner( this.getClass().getName() )
            .build();
        populateList( getListView() );
      }
    }
    else {
      // The manager is busy, for example when the activity was recreated mid-load. Expandability
      // is recomputed only on a fresh start, and the spinner is shown again if an expansion is
      // running.
      if ( savedInstanceState == null ) {
        playlistExpandable = Playlist.isExpandable(
            this, R.array.Audio72363_track_types, R.array.Audio72363_track_files
        );
        needRefreshAction = playlistExpandable;
      }
      if ( Audio72363_PlaylistManager.isExpanding(this) ) {
        showRefreshProgress();
      }
    }
    // The hardware volume keys adjust the music stream on this screen.
    setVolumeControlStream( AudioManager.STREAM_MUSIC );

    ActivityHooks.onCreate( this );
    AppTracker.track( this );

    Display display = ((WindowManager)getSystemService( Context.WINDOW_SERVICE )).getDefaultDisplay();
    if ( display != null ) {
      int rotation = display.getRotation();
      lastRotation = rotation;
    }
  }

  /**
   * Menu item ids are the adapter position without listOffset; onContextItemSelected adds the
   * offset back. The track info entry appears only for a non-null item, and the ringtone entry
   * only on devices with telephony.
   */
  @Override
  public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
  {
    super.onCreateContextMenu( menu, v, menuInfo );
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
    int list_position = info.position + listOffset;
    if ( playlist != null && playlist.isValidIndex( list_position ) ) {
      AudioItem nyc = playlist.getItem( list_position );
      if ( nyc != null ) {
        String title = nyc.getTitle();
        menu.setHeaderTitle( title );

        menu.add( 6, info.position, 0, R.string.audio_context_menu_track_info );
      }
      else {
        menu.setHeaderTitle( R.string.audio_context_menu_title );
      }
      if ( ringtoneEnabled ) {
        if ( hasTelephony() ) {
          menu.add( 1, info.position, 0, R.string.audio_context_menu_ringtone );
        }
      }
      if ( notificationEnabled ) {
        menu.add( 2, info.position, 0, R.string.audio_context_menu_notification_sound );
      }
      if ( alarmEnabled ) {
        menu.add( 3, info.position, 0, R.string.audio_context_menu_alarm_sound );
      }
      if ( shareEnabled ) {
        menu.add( 4, info.position, 0, R.string.audio_context_menu_share );
      }
    }
  }

	private static final int HELP_DIALOG = 0;
	private static final int TRACK_INFO_DIALOG = 2;
	private static final int TRACK_PROGRESS_DIALOG = 3;

  /**
   * The track info view is stored in trackInfoView so that onPrepareDialog can fill it each time
   * the dialog is shown.
   */
  @Override
  protected Dialog onCreateDialog( int id )
  {
    Dialog dialog = null;
    switch ( id ) {
      case HELP_DIALOG:
        dialog = AboutDialogs.createAboutDialog( this );
        break;
      case TRACK_INFO_DIALOG:
        LayoutInflater factory = LayoutInflater.from( this );
        trackInfoView = factory.inflate( R.layout.audio_track_info, null );

        // Set track info dialog
        dialog = new AlertDialog.Builder( this )
            .setTitle( R.string.track_info_dialog_title )
            .setView( trackInfoView )
            .setPositiveButton( android.R.string.ok, new TrackInfoOkListener( this ) )
            .setOnCancelListener( new TrackInfoCancelListener( this ) )
            .create();
        break;
      case TRACK_PROGRESS_DIALOG:
        ProgressDialog progressDialog = new ProgressDialog( this );
        dialog = progressDialog;
        progressDialog.setMessage( getString( R.string.getting_track_info ) );
        progressDialog.setIndeterminate( true );
        progressDialog.setOnCancelListener(new ProgressCancelListener3(this));
        break;
      default:
        dialog = super.onCreateDialog( id );
        break;
    }
    return dialog;
  }

  /**
   * The share provider gets an intent built at menu creation, so it carries the track known at
   * that moment. A spinner requested before the menu existed is applied here.
   */
  @Override
  public boolean onCreateOptionsMenu( Menu menu )
  {
    MenuInflater inflater = getSupportMenuInflater();
    inflater.inflate( R.menu.audio_list_options_menu, menu );
    if ( shareActionEnabled ) {
      MenuItem item = menu.findItem( R.id.share );
      if ( item != null ) {
      	ShareActionProvider provider = (ShareActionProvider)item.getActionProvider();
      	if ( provider != null ) {
      		provider.setShareHistoryFileName( "share_history.xml" );
      		Intent intent = createShareIntent();
      		provider.setShareIntent( intent );
      	}
      }
    }
    else {
      menu.removeItem( R.id.share );
    }
    inflater.inflate( R.menu.default_options_menu, menu );
    if ( needRefreshAction ) {
      refreshMenuItem = menu.findItem( R.id.refresh );
      if ( refreshProgressShown ) {
        showRefreshProgress();
      }
    }
    else {
      refreshMenuItem = null;
      menu.removeItem( R.id.refresh );
    }
    return super.onCreateOptionsMenu( menu );
  }

  /**
   * The metadata task is cancelled and the background image's drawables are released when the
   * activity is destroyed.
   */
  @Override
  protected void onDestroy()
  {
    ActivityHooks.onDestroy(this);

    super.onDestroy();
    if ( trackInfoLoader != null ) {
      trackInfoLoader.cancel( true );
      trackInfoLoader = null;
    }
    pendingTrackInfoItem = null;
    audioService = null;
    if ( backgroundImage != null ) {
      backgroundImage.setImageDrawable( null );
      backgroundImage.setBackgroundDrawable( null );
      backgroundImage = null;
    }
  }

  @Override
  protected void onListItemClick( ListView l, View v, int position, long id )
  {
    // list_position is the adapter position plus listOffset; negative results are ignored.
    int list_position = position + listOffset;
    if ( list_position >= 0 ) {
      playTrack( list_position );
    }
    super.onListItemClick( l, v, position, id );
  }

  /**
   * Precondition: getListAdapter() must already be set, which populateList ensures.
   * floating_position is used both as the playlist index and as the adapter position.
   */
  void playTrack( int floating_position )
  {
    if ( playlist != null ) {
      playlist.setCurrentIndex( floating_position );
    }
    AudioItem nyc = (AudioItem)getListAdapter().getItem( floating_position );
    if ( nyc != null ) {
      if ( this.audioService != null ) {
        this.audioService.setPlaylist( this.playlist );
        this.audioService.setPlayerType( 0 );
        this.audioService.setAutoResume( false );
        Intent intent = new Intent( audioService.getPlayAction(), null, this, audioService.getClass() );
        intent.putExtra( "net.mivorio.dev522446.app498195.extra.TRACK_INDEX", floating_position );
        startService( intent );
        // Clearing the cached title view makes the next updateSeekBar rewrite the title from the
        // service's now-playing text.
        trackTitleView = null;
        // If the service is not connected yet, the same intent is used to bind; once it connects,
        // the seek bar is refreshed by the connection.
        if ( !this.serviceConnected ) {
          bindingInProgress = true;
          bindService( intent, playbackConnection, Context.BIND_AUTO_CREATE );
        }
        else {
          updateSeekBar();
        }
      }
    }
  }

  /**
   * The shuffle items leave handled false, so after applying the mode they still reach
   * ActionBarHelper and the default handler. The repeat items count as handled only when a
   * playlist exists.
   */
  @Override
  public boolean onOptionsItemSelected( MenuItem item )
  {
    boolean handled = false;
    switch ( item.getItemId() ) {
		case R.id.stop:
			if ( audioService != null ) {
				Intent intent = new Intent( audioService.getStopAction(), null,
				this, audioService.getClass() );
				startService( intent );
			}
			handled = true;
			break;
      case R.id.refresh:
        saveListPosition();
        expandPlaylist();
        handled = true;
        break;
      case R.id.share:
        startActivity( createShareIntent() );
        handled = true;
        break;
      case R.id.shuffle_mode_on:
        setShuffleMode( PlayOrder.SHUFFLE, null );
        break;
      case R.id.shuffle_mode_off:
        setShuffleMode( PlayOrder.SEQUENTIAL, null );
        break;
      case R.id.repeat_mode_off:
        if ( playlist != null ) {
          setRepeatMode( RepeatMode.OFF, null );
          handled = true;
        }
        break;
      case R.id.repeat_mode_single:
        if ( playlist != null ) {
          setRepeatMode( RepeatMode.ONE_TRACK, null );
          handled = true;
        }
        break;
      case R.id.repeat_mode_all:
        if ( playlist != null ) {
          setRepeatMode( RepeatMode.ALL_TRACKS, null );
          handled = true;
        }
        break;
    	case R.id.goto_current_track:
        if ( playlist != null ) {
            if (audioService != null && playlist.isSamePlaylist(audioService.getPlaylist())
                    && audioService.getPlaylist().getCurrentIndex() != -1) {
                getListView().setSelection(audioService.getPlaylist().getCurrentIndex() - listOffset);
                handled = true;
                break;
            }
        }
        Toast.makeText( this, R.string.no_current_track, Toast.LENGTH_LONG ).show();
    		handled = true;
    		break;
    }
    if ( !handled ) {
      handled = ActionBarHelper.handleOptionsItem( this, item );
      if ( !handled ) {
        handled = super.onOptionsItemSelected( item );
      }
    }
    return handled;
  }

  @Override
  protected void onPause()
  {
    ActivityHooks.onPause( this );

    super.onPause();
    // The scroll position and playback state are stored whenever the screen leaves the foreground,
    // so populateList can restore them.
    saveListPosition();
    retainingConfig = false;
  }

  @Override
  protected void onPrepareDialog( int id, Dialog dialog )
  {
    super.onPrepareDialog( id, dialog );

    // Each section of the info dialog (heading, rule line, text) is shown only when its string is
    // non-empty. A missing title shows track_has_no_title instead.
    if ( id == TRACK_INFO_DIALOG ) {
      if ( this.showingTrackInfo ) {
        if ( trackInfoView != null ) {
          TextView titleText = (TextView)trackInfoView.findViewById( R.id.title_text );
          if ( titleText != null ) {
            if ( trackInfoTitle != null && trackInfoTitle.length() > 0 ) {
              titleText.setText( trackInfoTitle );
            }
            else {
              titleText.setText( getString( R.string.track_has_no_title ) );
            }
          }
          View artistHeading = trackInfoView.findViewById( R.id.artist_heading );
          View artistLine = trackInfoView.findViewById( R.id.artist_line );
          TextView artistText = (TextView)trackInfoView.findViewById( R.id.artist_text );
          if ( trackInfoArtist != null && trackInfoArtist.length() > 0 ) {
            if ( artistHeading != null ) {
              artistHeading.setVisibility( View.VISIBLE );
            }
            if ( artistLine != null ) {
              artistLine.setVisibility( View.VISIBLE );
            }
            if ( artistText != null ) {
              artistText.setText( trackInfoArtist );
              artistText.setVisibility( View.VISIBLE );
            }
          }
          else {
            if ( artistHeading != null ) {
              artistHeading.setVisibility( View.GONE );
            }
            if ( artistLine != null ) {
              artistLine.setVisibility( View.GONE );
            }
            if ( artistText != null ) {
              artistText.setVisibility( View.GONE );
            }
          }
          View albumHeading = trackInfoView.findViewById( R.id.album_heading );
          View albumLine = trackInfoView.findViewById( R.id.album_line );
          TextView albumText = (TextView)trackInfoView.findViewById( R.id.album_text );
          if ( trackInfoAlbum != null && trackInfoAlbum.length() > 0 ) {
            if ( albumHeading != null ) {
              albumHeading.setVisibility( View.VISIBLE );
            }
            if ( albumLine != null ) {
              albumLine.setVisibility( View.VISIBLE );
            }
            if ( albumText != null ) {
              albumText.setText( trackInfoAlbum );
              albumText.setVisibility( View.VISIBLE );
            }
          }
          else {
            if ( albumHeading != null ) {
              albumHeading.setVisibility( View.GONE );
            }
            if ( albumLine != null ) {
              albumLine.setVisibility( View.GONE );
            }
            if ( albumText != null ) {
              albumText.setVisibility( View.GONE );
            }
          }
          View yearHeading = trackInfoView.findViewById( R.id.year_heading );
          View yearLine = trackInfoView.findViewById( R.id.year_line );
          TextView yearText = (TextView)trackInfoView.findViewById( R.id.year_text );
          if ( trackInfoYear != null && trackInfoYear.length() > 0 ) {
            if ( yearHeading != null ) {
              yearHeading.setVisibility( View.VISIBLE );
            }
            if ( yearLine != null ) {
              yearLine.setVisibility( View.VISIBLE );
            }
            if ( yearText != null ) {
              yearText.setText( trackInfoYear );
              yearText.setVisibility( View.VISIBLE );
            }
          }
          else {
            if ( yearHeading != null ) {
              yearHeading.setVisibility( View.GONE );
            }
            if ( yearLine != null ) {
              yearLine.setVisibility( View.GONE );
            }
            if ( yearText != null ) {
              yearText.setVisibility( View.GONE );
            }
          }
          View shoutcastHeading = trackInfoView.findViewById( R.id.shoutcast_heading );
          View shoutcastLine = trackInfoView.findViewById( R.id.shoutcast_line );
          TextView shoutcastText = (TextView)trackInfoView.findViewById( R.id.shoutcast_text );
          if ( trackInfoShoutcast != null && trackInfoShoutcast.length() > 0 ) {
            if ( shoutcastHeading != null ) {
              shoutcastHeading.setVisibility( View.VISIBLE );
            }
            if ( shoutcastLine != null ) {
              shoutcastLine.setVisibility( View.VISIBLE );
            }
            if ( shoutcastText != null ) {
              shoutcastText.setText( trackInfoShoutcast );
              shoutcastText.setVisibility( View.VISIBLE );
            }
          }
          else {
            if ( shoutcastHeading != null ) {
              shoutcastHeading.setVisibility( View.GONE );
            }
            if ( shoutcastLine != null ) {
              shoutcastLine.setVisibility( View.GONE );
            }
            if ( shoutcastText != null ) {
              shoutcastText.setVisibility( View.GONE );
            }
          }
          View descriptionHeading = trackInfoView.findViewById( R.id.description_heading );
          View descriptionLine = trackInfoView.findViewById( R.id.description_line );
          TextView descriptionText = (TextView)trackInfoView.findViewById( R.id.description_text );
          if ( trackInfoDescription != null && trackInfoDescription.length() > 0 ) {
            if ( descriptionHeading != null ) {
              descriptionHeading.setVisibility( View.VISIBLE );
            }
            if ( descriptionLine != null ) {
              descriptionLine.setVisibility( View.VISIBLE );
            }
            if ( descriptionText != null ) {
              descriptionText.setText( trackInfoDescription );
              descriptionText.setVisibility( View.VISIBLE );
                ScrollView scrollView = (ScrollView)trackInfoView.findViewById( R.id.scrollview );
                if ( scrollView != null ) {
                  // The scroll is posted so it runs after the dialog has laid out the description
                  // text.
                  scrollView.post(new ScrollToEndRunnable4(this, scrollView));
                }
            }
          }
          else {
            if ( descriptionHeading != null ) {
              descriptionHeading.setVisibility( View.GONE );
            }
            if ( descriptionLine != null ) {
              descriptionLine.setVisibility( View.GONE );
            }
            if ( descriptionText != null ) {
              descriptionText.setVisibility( View.GONE );
            }
          }
        }
      }
    }
    else if ( id == TRACK_PROGRESS_DIALOG ) {
      if ( this.pendingTrackInfoItem != null ) {
        AudioItem trackItem = this.pendingTrackInfoItem;
        // Live streams use LiveStreamTask on the URI. Assets are opened through the asset manager,
        // and other tracks go to FileLoadTask on the URI.
        if ( trackItem.getTrackType().isLiveStream() ) {
          // Track is a live stream
          pendingTrackInfoItem = trackItem;
          StreamMetadataListenerAlt listener = new StreamMetadataListenerAlt(this, trackItem);
          LiveStreamTask task = new LiveStreamTask( listener );
          trackInfoLoader = task;
          task.execute( new String[] { trackItem.getUri() } );
        }
        else {
          // Track is on disk
          pendingTrackInfoItem = trackItem;
          InfoLoadCallback listener =
              new InfoLoadCallback(this, trackItem );
          if ( trackItem.isAsset() ) {
            MetadataLoaderTask task = new MetadataLoaderTask( listener );
            trackInfoLoader = task;
            try {
              String uri = trackItem.getUri();
              String folder = playlist != null ? playlist.getFolder() : null;
              // A non-empty playlist folder is prefixed to asset paths; for example, folder
              // "audio" and URI "a.mp3" open "audio/a.mp3".
              if ( folder != null && !"".equals(folder) ) {
                uri = folder + '/' + uri;
              }
              AssetFileDescriptor fd = getAssets().openFd( uri );
              task.execute( new AssetFileDescriptor[] { fd } );
            }
            catch ( IOException e ) {
              // On failure both lookup fields are cleared and the error runnable is posted, so it
              // runs after onPrepareDialog has returned.
              e.printStackTrace();
              trackInfoLoader = null;
              pendingTrackInfoItem = null;
              if ( handler != null ) {
                handler.post(new InfoErrorPoster(this, trackItem));
              }
            }
          }
          else {
            FileLoadTask task = new FileLoadTask( listener );
            trackInfoLoader = task;
            task.execute( new String[] { trackItem.getUri() } );
          }
        }
      }
      else {
        // With no pending item, a runnable is posted to report that nothing was selected.
        if ( handler != null ) {
          handler.post(new NoItemPoster(this));
        }
      }
    }
  }

  /**
   * The radio items of the shuffle and repeat submenus are checked to match the modes stored in
   * preferences.
   */
  @Override
  public boolean onPrepareOptionsMenu( Menu menu )
  {
    boolean result = false;

    MenuItem item = menu.findItem( R.id.shuffle_mode );
    if ( item != null ) {
      SubMenu subMenu = item.getSubMenu();
      if ( subMenu != null ) {
        PlayOrder mode = getShuffleMode();
        int id = mode == PlayOrder.SEQUENTIAL ?
            R.id.shuffle_mode_off :
            R.id.shuffle_mode_on;
        MenuItem subItem = subMenu.findItem( id );
        if ( subItem != null ) {
          subItem.setChecked( true );
        }
      }
    }

    item = menu.findItem( R.id.repeat_mode );
    if ( item != null ) {
      SubMenu subMenu = item.getSubMenu();
      if ( subMenu != null ) {
        RepeatMode mode = getRepeatMode();
        int id = R.id.repeat_mode_off;
        switch ( mode ) {
          case OFF:
            id = R.id.repeat_mode_off;
            break;
          case ONE_TRACK:
            id = R.id.repeat_mode_single;
            break;
          case ALL_TRACKS:
            id = R.id.repeat_mode_all;
            break;
        }
        MenuItem subItem = subMenu.findItem( id );
        if ( subItem != null ) {
          subItem.setChecked( true );
        }
      }
    }
    result = super.onPrepareOptionsMenu( menu );
    return result;
  }

  @Override
  protected void onRestart()
  {
    super.onRestart();
    // Only expandable playlists are refreshed on restart. A stored EXPANDED status expands again,
    // and SAVED reloads with a one-day max age.
    if (playlistExpandable) {
      ActivityHooks.onRestart();

      PlaylistStatus status = Audio72363_PlaylistManager.getStoredStatus( this );
      if ( status == PlaylistStatus.EXPANDED ) {
        expandPlaylist();
      }
      else if ( status == PlaylistStatus.SAVED ) {
        loadPlaylist( 86400000L );
      }
    }
  }

  /**
   * @see android.app.Activity#onRestoreInstanceState(Bundle)
   */
  @Override
  protected void onRestoreInstanceState(final Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
    listState = savedInstanceState.getParcelable("listState");
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // The list scroll state restored in onRestoreInstanceState is applied once here and then
    // dropped.
    if ( listState != null ) {
      getListView().onRestoreInstanceState( listState );
      listState = null;
    }
    ActivityHooks.onResume( this );
  }

  @Override
  public Object onRetainNonConfigurationInstance()
  {
    // Set while the activity is being recreated for a configuration change, and reset in onPause.
    retainingConfig = true;
    return super.onRetainNonConfigurationInstance();
  }

  /**
   * @see android.app.Activity#onSaveInstanceState(Bundle)
   */
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    listState = getListView().onSaveInstanceState();
    outState.putParcelable("listState", listState);

    if ( pendingTrackInfoItem != null ) {
      outState.putParcelable( "GettingTrackInfo", pendingTrackInfoItem );
    }
    outState.putBoolean( "ShowingTrackInfo", showingTrackInfo );
    // The scroll position of the info dialog is captured only while that dialog is showing.
    if ( this.showingTrackInfo && trackInfoView != null ) {
      View scrollView = trackInfoView.findViewById( R.id.scrollview );
      if ( scrollView != null ) {
        this.trackInfoScrollY = scrollView.getScrollY();
        outState.putInt( "TrackInfoScrollY", this.trackInfoScrollY );
      }
    }
    outState.putString( "TrackInfoTitle", this.trackInfoTitle );
    outState.putString( "TrackInfoAlbum", this.trackInfoAlbum );
    outState.putString( "TrackInfoArtist", this.trackInfoArtist );
    outState.putString( "TrackInfoYear", this.trackInfoYear );
    outState.putString( "TrackInfoShoutcast", this.trackInfoShoutcast );
    outState.putString( "TrackInfoDescription", this.trackInfoDescription );
    outState.putBoolean( "StartProgressWhenActionReady", refreshProgressShown );
    outState.putBoolean( "NeedRefreshAction", needRefreshAction );
    outState.putBoolean( "PlaylistIsExpandable", playlistExpandable );
    outState.putString( "StatusText", statusText );
  }

  @Override
  protected void onStart()
  {
    super.onStart();

    ActivityHooks.onStart( this );

    ActionBarHelper.refreshTheme( getSupportActionBar(), themeIndex );

    sourceType = PodcastPreferences.getPlayerType(this);
    // The playback service is bound only when no connection exists or is pending. The START intent
    // carries player type 0.
    if ( !serviceConnected && !bindingInProgress ) {
      bindingInProgress = true;
      Intent intent = new Intent(
          "net.mivorio.dev522446.app498195.audio.action.START", null, this, AudioService.class
      );
      intent.putExtra( "net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0 );
      bindService( intent, playbackConnection, Context.BIND_AUTO_CREATE );
    }
    // The cache service is bound whenever serviceActive is false.
    if ( !serviceActive ) {
      bindService( new Intent( this, AudioCacheService.class ), playlistConnection, Context.BIND_AUTO_CREATE );
    }
    // Each receiver is registered only while its field is null. onStop unregisters and nulls them
    // all, so every onStart after onStop registers them again.
    if ( audioServiceReceiver == null ) {
      IntentFilter filter =
          new IntentFilter( "net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED" );
      filter.addAction("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED");
      filter.addAction("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED");
      filter.addAction( "net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED" );
      filter.addAction( "net.mivorio.dev522446.app498195.broadcast.ERROR" );
      filter.addCategory( Intent.CATEGORY_DEFAULT );
      audioServiceReceiver = new Audio72363$AudioServiceReceiver(this);
      if ( audioServiceReceiver != null ) {
        registerReceiver( audioServiceReceiver, filter );
      }
    }
    if ( ringtoneReceiver == null ) {
      IntentFilter filter = new IntentFilter(
          "net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET"
      );
      filter.addAction( "net.mivorio.dev522446.app498195.SetRingtoneService.ERROR" );
      filter.addCategory( Intent.CATEGORY_DEFAULT );
      ringtoneReceiver = new Audio72363$SetRingtoneReceiver(this);
      if ( ringtoneReceiver != null ) {
        registerReceiver( ringtoneReceiver, filter );
      }
    }
    if ( playlistManagerReceiver == null ) {
      IntentFilter filter = new IntentFilter(
    		  "net.mivorio.dev522446.app498195.Audio72363.PlaylistManager.broadcast.PLAYLIST_LOADED"
      );
      filter.addAction( "net.mivorio.dev522446.app498195.Audio72363.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED" );
      filter.addAction( "net.mivorio.dev522446.app498195.Audio72363.PlaylistManager.broadcast.PLAYLIST_SAVED" );
      filter.addAction( "net.mivorio.dev522446.app498195.Audio72363.PlaylistManager.broadcast.PLAYLIST_EXPANDED" );
      filter.addAction( "net.mivorio.dev522446.app498195.Audio72363.PlaylistManager.broadcast.ERROR" );
      filter.addCategory( Intent.CATEGORY_DEFAULT );
      playlistManagerReceiver = new Audio72363$PlaylistManagerReceiver(this);
      if ( playlistManagerReceiver != null ) {
        registerReceiver( playlistManagerReceiver, filter );
      }
    }
    if ( cacheServiceReceiver == null ) {
      IntentFilter filter = new IntentFilter(
          "net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADED"
      );
      filter.addAction( "net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADING" );
      filter.addAction( "net.mivorio.dev522446.app498195.AudioCache.broadcast.DELETED" );
      filter.addAction( "net.mivorio.dev522446.app498195.AudioCache.broadcast.STATUS_CHANGE" );
      filter.addAction( "net.mivorio.dev522446.app498195.AudioCache.broadcast.ERROR" );
      filter.addCategory( Intent.CATEGORY_DEFAULT );
      cacheServiceReceiver = new Audio72363$AudioCacheServiceReceiver( this );
      registerReceiver( cacheServiceReceiver, filter );
    }
    // The seek bar is refreshed for the current service state; before the connection arrives it is
    // left disabled.
    updateSeekBar();
  }

  @Override
  protected void onStop()
  {
    super.onStop();

    // The playlist is saved on stop unless the manager is already saving or expanding; expansions
    // are sent with SAVE_AFTER_EXPANDING.
    if ( this.playlistExpandable &&
          !Audio72363_PlaylistManager.isSavingOrExpanding( this ) )
    {
      savePlaylist();
    }

    if ( trackInfoTask != null ) {
      trackInfoTask.cancel(true);
    	trackInfoTask = null;
    }
    // Unbinding mirrors the binding done in onStart; bindingInProgress is reset so the next
    // onStart binds again.
    if ( this.serviceConnected ) {
      unbindService( playbackConnection );
      serviceConnected = false;
      bindingInProgress = false;
    }
    if ( serviceActive ) {
      unbindService( playlistConnection );
      serviceActive = false;
    }
    if ( audioServiceReceiver != null ) {
      unregisterReceiver( audioServiceReceiver );
      audioServiceReceiver = null;
    }
    if ( ringtoneReceiver != null ) {
      unregisterReceiver( ringtoneReceiver );
      ringtoneReceiver = null;
    }
    if ( playlistManagerReceiver != null ) {
      unregisterReceiver( playlistManagerReceiver );
      playlistManagerReceiver = null;
    }
    if ( cacheServiceReceiver != null ) {
      unregisterReceiver( cacheServiceReceiver );
      cacheServiceReceiver = null;
    }

    // The cached views are dropped so they are looked up fresh after the next onStart.
    trackTitleView = null;
    seekBar = null;
    hideRefreshProgress();

    ActivityHooks.onStop( this );
  }

  @Override
  protected void onUserLeaveHint()
  {
  }

  /**
   * Types 1, 2 and 4 are RingtoneManager's TYPE_RINGTONE, TYPE_NOTIFICATION and TYPE_ALARM; any
   * other type throws IllegalArgumentException.
   */
  private String getRingtoneTypeLabel( int type )
  {
    String result = "";
    switch ( type ) {
      case 1:
        result = getString( R.string.ringtone );
        break;
      case 2:
        result = getString( R.string.notification_sound );
        break;
      case 4:
        result = getString( R.string.alarm_sound );
        break;
      default:
        throw new IllegalArgumentException( "Invalid type: " + type );
    }
    return result;
  }

  /**
   * Returns true when there is no TelephonyManager or when the phone type is anything other than
   * PHONE_TYPE_NONE.
   */
  private boolean hasTelephony()
  {
    boolean result = false;
    TelephonyManager telMgr = (TelephonyManager)getSystemService( Context.TELEPHONY_SERVICE );
    if ( telMgr == null ) {
      result = true;
    }
    else {
      int phoneType = telMgr.getPhoneType();
      if ( phoneType!= TelephonyManager.PHONE_TYPE_NONE ) {
        result = true;
      }
    }
    return result;
  }

  /**
   * The manager is asked to read the JSON playlist file if it is no older than maxAge; the outcome
   * returns as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
   */
  private void loadPlaylist( long maxAge )
  {
    Intent intent = new Intent(
    		"net.mivorio.dev522446.app498195.Audio72363.PlaylistManager.action.LOAD",
        null, this, Audio72363_PlaylistManager.class
    );
    intent.putExtra( "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72363_playlist.json" );
    intent.putExtra( "net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge );
    startService( intent );
  }

  /**
   * The adapter is created on the first call and only given the new playlist afterwards. The
   * scroll position comes from the listIndex and listTop values that saveListPosition wrote.
   */
  void populateList( ListView listView )
  {
    if ( listView != null ) {
      ListAdapter adapter = getListAdapter();
      if ( adapter == null ) {
        adapter = new PlaylistAdapter(
            this, playlist, R.layout.audio_list_row_audio72363
        );
        setListAdapter( adapter );
      }
      else {
        PlaylistAdapter youTubeAdapter = (PlaylistAdapter)adapter;
        if ( youTubeAdapter != null ) {
          youTubeAdapter.setPlaylist( playlist );
        }
      }

      SharedPreferences prefs = getPreferences( MODE_PRIVATE );
      if ( prefs != null ) {
        int iFirstVisible = prefs.getInt( "listIndex", 0 );
        int iVisibleTop = prefs.getInt( "listTop", 0 );
        getListView().setSelectionFromTop( iFirstVisible, iVisibleTop );
      }

      // If we need to sync and can, then do it.
      if ( needsPlaylistSync && playlist != null &&
            audioService != null )
      {
        boolean hasValidTrack = playlist.isSamePlaylist( audioService.getPlaylist() );
        // The && binds tighter than ||, so track 0 plays when the service is stopped, or when it
        // is paused on a different playlist.
        if ( audioService.isStopped() ||
              audioService.isPaused() && !hasValidTrack )
        {
          playTrack( 0 );
        }
        needsPlaylistSync = false;
      }
      syncCacheState();
    }
  }

  /**
   * Runs the cache-state task once both the playlist and the cache service are there; a task still
   * running from an earlier call is cancelled first.
   */
  void syncCacheState()
  {
    if ( playlist != null && audioCacheService != null ) {
      if ( trackInfoTask != null ) {
        trackInfoTask.cancel( true );
      }
      trackInfoTask = new BackgroundInfoTask( this );
      trackInfoTask.execute();
    }
  }

  private void showToast( String text )
  {
    // Null or empty text shows nothing.
    if ( text != null && text.length() > 0 ) {
      if ( toast == null ) {
        toast = Toast.makeText( this, "", Toast.LENGTH_SHORT );
      }
      if ( toast != null ) {
        toast.setText( text );
        toast.show();
      }
    }
  }

  void updateShuffleIcon( PlayOrder mode )
  {
    ImageView icon = (ImageView)findViewById( R.id.indicator_shuffle );
    if ( icon != null ) {
      switch ( mode ) {
        case SEQUENTIAL:
          icon.setImageDrawable(
              getResources().getDrawable( R.drawable.ic_indicator_shuffle_off )
          );
          break;
        case SHUFFLE:
          icon.setImageDrawable(
              getResources().getDrawable( R.drawable.ic_indicator_shuffle_on )
          );
          break;
        default:
          icon.setImageDrawable(
              getResources().getDrawable( R.drawable.ic_indicator_shuffle_off )
          );
          break;
      }
    }
  }

  /**
   * The local playlist is reshuffled whenever SHUFFLE is chosen. The service's playlist is
   * reshuffled only if its order differs from the local one, so a list already in the local order
   * is not shuffled a second time. The mode is committed to preferences under PLAYLIST_MODE.
   */
  private void setShuffleMode( PlayOrder mode, String toastText )
  {
    if ( playlist != null ) {
      playlist.setPlayOrder( mode );
      if ( mode == PlayOrder.SHUFFLE ) {
        playlist.shuffle();
      }
    }
    if ( audioService != null ) {
      Playlist servicePlaylist = audioService.getPlaylist();
      if ( servicePlaylist != null ) {
        servicePlaylist.setPlayOrder( mode );
        if ( mode == PlayOrder.SHUFFLE && (playlist == null || !servicePlaylist.hasSameOrder( playlist )) ) {
          servicePlaylist.shuffle();
        }
      }
    }
    updateShuffleIcon( mode );
    SharedPreferences prefs = getSharedPreferences( "net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE );
    if ( prefs != null ) {
      SharedPreferences.Editor editor = prefs.edit();
      if ( editor != null ) {
        editor.putString( "PLAYLIST_MODE", mode.name() );
        editor.commit();
      }
    }
    if ( toastText != null && toastText.length() > 0 ) {
      showToast( toastText );
    }
  }

  void updateRepeatIcon( RepeatMode mode )
  {
    ImageView icon = (ImageView)findViewById( R.id.indicator_repeat );
    if ( icon != null ) {
      switch ( mode ) {
        case OFF:
          icon.setImageDrawable(
              getResources().getDrawable( R.drawable.ic_indicator_repeat_off )
          );
          break;
        case ONE_TRACK:
          icon.setImageDrawable(
              getResources().getDrawable( R.drawable.ic_indicator_repeat_one )
          );
          break;
        case ALL_TRACKS:
          icon.setImageDrawable(
              getResources().getDrawable( R.drawable.ic_indicator_repeat_all )
          );
          break;
        default:
          icon.setImageDrawable(
              getResources().getDrawable( R.drawable.ic_indicator_repeat_off )
          );
          break;
      }
    }
  }

  /**
   * The mode goes to the service, the local playlist and preferences under REPEAT_MODE, and
   * getRepeatMode reads it back from there.
   */
  private void setRepeatMode( RepeatMode mode, String toastText )
  {
    if ( audioService != null ) {
      audioService.setRepeatMode( mode );
    }
    if ( playlist != null ) {
      playlist.setRepeatMode( mode );
    }
    updateRepeatIcon( mode );
    SharedPreferences prefs = getSharedPreferences(
        "net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE
    );
    if ( prefs != null ) {
      SharedPreferences.Editor editor = prefs.edit();
      if ( editor != null ) {
        editor.putString( "REPEAT_MODE", mode.name() );
        editor.commit();
      }
    }
    if ( toastText != null && toastText.length() > 0 ) {
      showToast( toastText );
    }
  }

  /**
   * Exactly one of play and pause is visible. Pause shows only when enabled is true and the
   * service holds this playlist; for example, enabled false always shows play.
   */
  void updatePlayPauseButtons( boolean enabled )
  {
    boolean inPlaylist = false;
    if ( enabled ) {
      inPlaylist = isServicePlaying();
    }
    if ( playButton == null ) {
      playButton = (ImageButton)findViewById( R.id.play );
    }
    if ( playButton != null ) {
      if ( inPlaylist ) {
        playButton.setVisibility( View.GONE );
      }
      else {
        playButton.setVisibility( View.VISIBLE );
      }
    }
    if ( pauseButton == null ) {
      pauseButton = (ImageButton)findViewById( R.id.pause );
    }
    if ( pauseButton != null ) {
      if ( inPlaylist ) {
        pauseButton.setVisibility( View.VISIBLE );
      }
      else {
        pauseButton.setVisibility( View.GONE );
      }
    }
  }

  /**
   * True only when the cache service is bound and a file exists at the cache path it gives for the
   * URI.
   */
  boolean isTrackCached( String uri )
  {
    return audioCacheService != null && uri != null && uri.length() > 0 &&
           new File( audioCacheService.getFilePath( uri ) ).exists();
  }

  // Hands the given playlist to the service, keeping the service's current track selected.
  void syncServicePlaylist( Playlist newPlaylist )
  {
    if ( audioService != null && newPlaylist != null ) {
      Playlist servicePlaylist = audioService.getPlaylist();
      if ( servicePlaylist != null ) {
        // prepareComparison is called before isEqualTo, which here compares against the activity's
        // playlist field rather than newPlaylist.
        Playlist.prepareComparison();
        if ( !servicePlaylist.isEqualTo( playlist ) ) {
          // When the service holds a different, unrelated playlist, nothing is handed over.
          if ( !servicePlaylist.isSamePlaylist( newPlaylist ) ) {
            return;
          }
          // The service's current index is kept if it still points at the service's current item.
          // Otherwise the item is searched for in newPlaylist, first as an item and then by URI.
          // For example, if the current item now sits at position 2, index 2 is selected.
          int index = servicePlaylist.getCurrentIndex();
          if ( index == -1 ||
               !AudioItem.isSameTrack( servicePlaylist.getItem( index ), audioService.getCurrentItem() ) )
          {
            AudioItem current = audioService.getCurrentItem();
            if ( current != null ) {
              index = newPlaylist.indexOf( current );
              if ( index == -1 ) {
                index = newPlaylist.indexOfUri( current.getUri() );
              }
            }
            else {
              index = -1;
            }
          }
          if ( newPlaylist.isValidIndex( index ) ) {
            newPlaylist.setCurrentIndex( index );
          }
        }
        // The new playlist takes over the service's playback state whenever the service already
        // had a playlist.
        newPlaylist.setPlaybackState( audioService.getState() );
      }
      audioService.setPlaylist( newPlaylist );
      audioService.setPlayerType( 0 );
    }
  }

  private void saveListPosition()
  {
    // The first visible row and its pixel offset from the top are saved, along with the playback
    // state name and current index when a playlist exists.
    int position = getListView().getFirstVisiblePosition();
    View topView = getListView().getChildAt( 0 );
    int top = topView == null ? 0 : topView.getTop();
    SharedPreferences prefs = getPreferences( MODE_PRIVATE );
    if ( prefs != null ) {
      SharedPreferences.Editor editor = prefs.edit();
      if ( editor != null ) {
        editor.putInt( "listIndex", position );
        editor.putInt( "listTop", top );
        if ( playlist != null ) {
          editor.putString( "playerState", playlist.getPlaybackState().name() );
          editor.putInt( "currentTrack", playlist.getCurrentIndex() );
        }
        editor.commit();
      }
    }
  }

  /**
   * True when the service is bound and holds this activity's playlist, whether it is playing,
   * paused or stopped; the receivers and the controls use it as their gate.
   */
  final boolean isServicePlaying()
  {
    return audioService != null && playlist != null &&
           playlist.isSamePlaylist( audioService.getPlaylist() );
  }

  /**
   * The share text comes from the service's now-playing text and remote URI, then from the local
   * current item's label, and finally from the activity label.
   */
  private Intent createShareIntent()
  {
    String text = "";
    if ( audioService != null && audioService.hasCurrentTrack() ) {
      String trackTitle = audioService.getNowPlayingText();
      if ( trackTitle != null && trackTitle.length() > 0 &&
          !trackTitle.equals( getString( R.string.no_track ) ) ) {
        text = getString( R.string.listening_to, trackTitle );
      }
      AudioItem nyc = audioService.getCurrentItem();
      if ( nyc != null && nyc.isRemote() ) {
        if ( text.length() > 0 ) {
          text += ' ';
        }
        text += nyc.getUri();
      }
    }
    else {
      if ( playlist != null && playlist.getCurrentIndex() != -1 ) {
        text = buildTrackLabel( playlist.getCurrentItem() );
      }
    }
    if ( text.length() == 0 ) {
      text = getString( R.string.listening_to, ActionBarHelper.getActivityLabel( this, themeIndex ) );
    }
    Intent result = new Intent( Intent.ACTION_SEND );
    result.setType( "text/plain" );
    result.putExtra( Intent.EXTRA_TEXT, text );
    return result;
  }

  private void setTotalTimeText( String text )
  {
    if ( totalTimeView == null ) {
      totalTimeView = (TextView)findViewById( R.id.time_total );
    }
    if ( totalTimeView != null ) {
      totalTimeView.setText( text  );
    }
  }

  void setCurrentTimeText( String text )
  {
    if ( currentTimeView == null ) {
      currentTimeView = (TextView)findViewById( R.id.time_current );
    }
    if ( currentTimeView != null ) {
      currentTimeView.setText( text  );
    }
  }

  final void setTrackTitle( String title )
  {
      // The text is recorded before the view lookup, so it is kept for the saved state even when
      // the view is missing.
      statusText = title;
      if ( trackTitleView == null ) {
        trackTitleView = (TextView)findViewById( R.id.track_title );
      }
      if ( trackTitleView != null ) {
        trackTitleView.setText( title  );
      }
  }

  final void hideRefreshProgress()
  {
    if ( refreshMenuItem != null ) {
      refreshMenuItem.setActionView( null );
    }
    refreshProgressShown = false;
  }

  /**
   * Without a menu item yet, the request is only remembered, and onCreateOptionsMenu shows the
   * spinner once the item exists.
   */
  private void showRefreshProgress()
  {
    if ( refreshMenuItem != null ) {
      refreshMenuItem.setActionView( R.layout.actionbar_indeterminate_progress );
      refreshProgressShown = false;
    }
    else {
      refreshProgressShown = true;
    }
  }

  final void updateSeekBar()
  {
    // The seek bar is looked up again on every call because onStop clears the cached reference.
    seekBar = (SeekBar)findViewById( R.id.seekbar );
    if ( seekBar != null ) {
      if ( audioService != null && isServicePlaying() ) {
        seekBar.setEnabled( true );
        if ( audioService.hasCurrentTrack() ) {
          seekBar.setMax( audioService.getDuration() );
          // The title is filled from the service only when the title view is not cached, which is
          // the case after playTrack or onStop has cleared it.
          if ( trackTitleView == null ) {
            setTrackTitle( audioService.getNowPlayingText() );
          }
          int position = audioService.getCurrentPosition();
          // A position or duration of -1 shows 0:00.
          if ( position != -1 ) {
            seekBar.setProgress( position );
            setCurrentTimeText( TimeFormatter.format( position ) );
          }
          else {
            seekBar.setProgress( 0 );
            setCurrentTimeText( "0:00" );
          }
          int duration = audioService.getDuration();
          if ( duration != -1 ) {
            setTotalTimeText( TimeFormatter.format( duration ) );
          }
          else {
            setTotalTimeText( "0:00" );
          }
          // While playing, seekUpdater is posted to run after 1000 ms.
          if ( audioService.isPlaying() ) {
            seekBar.postDelayed( seekUpdater, 1000L );
          }
        }
        else {
          seekBar.setProgress( 0 );
        }
        // The change listener is attached again on each call, and the buttons follow the service's
        // isPlaying().
        seekBar.setOnSeekBarChangeListener( new SeekBarChangeListener3( this ) );
        updatePlayPauseButtons( audioService.isPlaying() );
      }
      else {
        seekBar.setEnabled( false );
      }
    }
  }

  final void expandPlaylist()
  {
    Intent intent = new Intent(
    		"net.mivorio.dev522446.app498195.Audio72363.PlaylistManager.action.EXPAND",
        null, getApplicationContext(), Audio72363_PlaylistManager.class
    );
    // Unlike the direct build in onCreate, no tracks are added here; the track resource ids travel
    // in the intent instead. The result returns as PLAYLIST_EXPANDED.
    PlaylistExpander expander = new PlaylistExpander( this );
    Playlist nextPlaylist = expander
        .setName( "Audio72363/playlist_498195_522446_72363" )
        .setLoadMode( PlaylistLoadMode.AUTOMATIC )
        .setPlayOrder( getShuffleMode() )
        .setRepeatMode( getRepeatMode() )
        .setOwner( getClass().getName() )
        .build();
    if ( nextPlaylist != null ) {
      Audio72363_PlaylistManager.setCurrentPlaylist( nextPlaylist );
      intent.putExtra( "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", R.array.Audio72363_track_files );
      intent.putExtra( "net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio72363_track_titles );
      intent.putExtra( "net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio72363_track_descriptions );
      intent.putExtra( "net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio72363_track_types );

      intent.putExtra( "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72363_playlist.json" );
      intent.putExtra( "net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true );
      startService( intent );
      showRefreshProgress();
    }
    else {
      // If no playlist could be built, the list is repopulated with the existing playlist.
      Toast.makeText( this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG ).show();
      populateList(getListView());
    }
  }

  /**
   * The stored name defaults to SEQUENTIAL and must name a PlayOrder constant, or valueOf throws.
   * The playlist, service and SEQUENTIAL fallbacks apply only when no preferences object is
   * returned.
   */
  final PlayOrder getShuffleMode()
  {
    PlayOrder result = null;
    SharedPreferences prefs = getSharedPreferences( "net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE );
    if ( prefs != null ) {
      String modeName = prefs.getString( "PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name() );
      result = PlayOrder.valueOf( modeName );
    }
    if ( result == null ) {
      if ( playlist != null ) {
        result = playlist.getPlayOrder();
      }
      else if ( audioService != null ) {
        result = audioService.getPlayOrder();
      }
      else {
        result = PlayOrder.SEQUENTIAL;
      }
    }
    return result;
  }

  /**
   * The stored name defaults to OFF and must name a RepeatMode constant, or valueOf throws. The
   * later fallbacks apply only when no preferences object is returned.
   */
  final RepeatMode getRepeatMode()
  {
    RepeatMode result = null;
    SharedPreferences prefs = getSharedPreferences( "net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE );
    if ( prefs != null ) {
      String modeName = prefs.getString( "REPEAT_MODE", RepeatMode.OFF.name() );
      result = RepeatMode.valueOf( modeName );
    }
    if ( result == null ) {
      if ( playlist != null ) {
        result = playlist.getRepeatMode();
      }
      else if ( audioService != null ) {
        result = audioService.getRepeatMode();
      }
      else {
        result = RepeatMode.OFF;
      }
    }
    return result;
  }

  final void savePlaylist()
  {
    Intent intent = new Intent(
    		"net.mivorio.dev522446.app498195.Audio72363.PlaylistManager.action.SAVE",
        null, this, Audio72363_PlaylistManager.class
    );
    intent.putExtra( "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72363_playlist.json" );
    // The SAVE intent carries only the file name, so the playlist is handed over through
    // setCurrentPlaylist before the service starts.
    Audio72363_PlaylistManager.setCurrentPlaylist( playlist );
    startService( intent );
  }

  final private void setAsRingtone( int position, int type )
  {
    // Setting a sound needs mounted external storage and a valid, non-live item, and the ringtone
    // type also needs telephony. The result is reported by SetRingtoneService broadcasts.
    if ( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) ) {
      if ( playlist != null ) {
        AudioItem item = playlist.isValidIndex( position ) ?
            playlist.getItem( position ) : null;
        if ( item != null ) {
          if ( !item.getTrackType().isLiveStream() ) {
            if ( !hasTelephony() && type == RingtoneManager.TYPE_RINGTONE ) {
              Toast.makeText( this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG ).show();
            }
            else {
              Intent intent = new Intent( this, SetRingtoneService.class );
              intent.putExtra( "net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_ITEM", item );
              intent.putExtra( "net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder() );
              intent.putExtra( "net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_TYPE", type );
              startService( intent );
            }
          }
          else {
            String text = getString(
                R.string.unable_to_set_live_stream, getRingtoneTypeLabel( type )
            );
            Toast.makeText( this, text, Toast.LENGTH_LONG).show();
          }
        }
        else {
          Toast.makeText( this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG ).show();
        }
      }
      else {
        Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG ).show();
      }
    }
    else {
      String text = getString(
          R.string.unable_to_set_no_external_storage, getRingtoneTypeLabel( type )
      );
      Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Audio service binding of this screen.
   */
  static final class PlayerServiceConnectionAlt
      implements ServiceConnection
  {
    final Audio72363 activity;

    PlayerServiceConnectionAlt(Audio72363 paramNowPlaying72361)
    {
      activity = paramNowPlaying72361;
    }

    /**
     * The service is stored from the binder and the seek bar refreshed first. If the service
     * already holds a non-empty playlist from the same source, the activity and its adapter adopt
     * that playlist. If the service's playlist is empty or missing, the activity's playlist is
     * given to it. A pending sync then plays track 0, and the icons are refreshed from
     * preferences.
     */
    @Override
    public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
    {
      activity.audioService = ((AudioService)((ServiceBinder)paramIBinder).getService());
      activity.serviceConnected = true;
      activity.updateSeekBar();

      Audio72363.missingSeekBarFlag();

      // A paused service starts the time display blinking.
      if (activity.audioService.getState() == PlaybackState.Paused)
      {
        activity.autoHideController.startBlinking();
      }

      if ((activity.playlist != null) && (activity.audioService != null))
      {
        Playlist currentPlaylist = activity.audioService.getPlaylist();
        if ((currentPlaylist != null) && (currentPlaylist.size() != 0))
        {
          if (activity.playlist.hasSameSource(currentPlaylist))
          {
            activity.playlist = currentPlaylist;
            activity.audioService.setPlayerType(0);
            activity.audioService.setAutoResume(Audio72363.cacheUpdateFlag());

            Audio72363.cacheUpdateFlag();

            PlaylistAdapter adpter = ((PlaylistAdapter)activity.getListAdapter());

            if (adpter != null)
            {
              adpter.setPlaylist(currentPlaylist);
            }
          }
        }
        else
        {
          activity.audioService.setPlaylist(activity.playlist);
          activity.audioService.setPlayerType(0);
          activity.audioService.setAutoResume(Audio72363.cacheUpdateFlag());
        }

        Audio72363.cacheUpdateFlag();

        if (activity.needsPlaylistSync)
        {
          activity.playTrack(0);
          activity.needsPlaylistSync = false;
        }
      }

      activity.updateShuffleIcon(activity.getShuffleMode());
      activity.updateRepeatIcon(activity.getRepeatMode());
    }

    @Override
    public final void onServiceDisconnected(ComponentName paramComponentName)
    {
      // Only the connected flag is cleared; audioService keeps its last reference.
      activity.serviceConnected = false;
    }
  }
}
