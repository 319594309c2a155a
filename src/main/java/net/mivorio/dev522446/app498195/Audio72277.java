/*
 * Runs an audio player screen that shows a playlist in a ListView and binds to AudioService for
 * playback and to AudioCacheService for downloads. It keeps the play and pause buttons, seek bar,
 * time labels, track title and shuffle and repeat indicators in step with the service. The
 * playlist is built on the spot from resource arrays, or, when Playlist.isExpandable says so,
 * requested from Audio72277_PlaylistManager through LOAD, EXPAND and SAVE intents. Those results
 * come back as broadcasts to PlaylistManagerReceiver, which passes the playlist through
 * syncServicePlaylist and bindListView. Playback changes reach the screen through
 * AudioServiceReceiver, which ignores everything unless the service holds this activity's
 * playlist. onStart binds both services and registers the four receivers and onStop undoes each,
 * so the service fields may be null, and every use checks them.
 */
package net.mivorio.dev522446.app498195;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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

/**
 * Implements OnClickListener itself, so the play, pause, prev and next buttons and both indicator
 * boxes share the single onClick dispatcher below.
 */
public class Audio72277 extends SherlockListActivity implements
        View.OnClickListener {
    /**
     * 86,400,000 ms is 24 × 60 × 60 × 1000, one day; it is the max-age extra that onCreate and
     * onRestart pass to loadPlaylist.
     */
    private static final long UPDATE_FREQUENCY = 86400000; // milliseconds

    private static HomeUpHelper themeHelper = new HomeUpHelper();

    private static boolean debugLogging = true;

    private PlayerType audioMode = PlayerType.STREAM;
    /**
     * Cache-state task started by syncCacheState; a new call cancels the previous one first, so at
     * most one runs, and onStop cancels and drops it.
     */
    private Audio72277UpdateTask loadTask;
    private Toast toast = null;
    /**
     * serviceConnected and bindingInProgress together stop onStart and playTrack from binding
     * AudioService twice; onStart binds only when both are false, and onStop clears both after
     * unbinding.
     */
    boolean serviceConnected = false;
    private boolean bindingInProgress = false;
    /**
     * Feature switches for the context-menu actions; onCreateContextMenu adds items only for
     * enabled ones, and shareMenuEnabled decides whether the action-bar share item is kept or
     * removed.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;
    boolean pendingRestart = false;
    private final Handler handler = new Handler();
    /**
     * Rotation of the default display, read at the end of onCreate; -1 until then.
     */
    private int displayRotation = -1;
    /**
     * ListView state saved in onSaveInstanceState, read back in onRestoreInstanceState and applied
     * once in onResume, which then clears it.
     */
    private Parcelable listState;
    LoadTask pendingLoader;
    /**
     * Set when showRefreshProgress runs before the refresh menu item exists, so
     * onCreateOptionsMenu can show the spinner later; it is saved across recreation.
     */
    private boolean progressWhenActionReady;
    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item; it is set whenever the playlist
     * is expandable.
     */
    private boolean needRefreshAction;
    private MenuItem refreshMenuItem;
    /**
     * Result of Playlist.isExpandable over the track resource arrays. It chooses between
     * manager-driven loading and a synchronous build, and it controls whether onStop saves and
     * onRestart reloads.
     */
    private boolean playlistExpandable;
    /**
     * -1 means no theme chosen yet; onCreate fills it from ActionBarHelper only in that case.
     */
    int themeId = -1;

    /**
     * Playlist this activity shows; it can differ from the service's playlist, which is why
     * isPlayingPlaylist compares the two. It stays null until loaded or built.
     */
    Playlist playlist;
    /**
     * When true, the next bindListView may start track 0 and then resets the flag; onCreate sets
     * it to false.
     */
    boolean pendingSelectionRestore;

    /**
     * Bound playback service; null until the connection delivers it and again after onDestroy.
     */
    AudioService audioService;
    private ServiceConnection audioConnection = new Audio72277AudioConnection(this);

    /**
     * Tracks the cache-service binding so onStart binds and onStop unbinds only once per cycle.
     */
    boolean cacheBound;
    AudioCacheService audioCacheService;
    private ServiceConnection cacheConnection = new Audio72277CacheConnection(this);

    /**
     * Set in onRetainNonConfigurationInstance and cleared in onPause.
     */
    private boolean retainingConfig;
    /**
     * Added to adapter positions to get playlist indexes in clicks and context menus, and
     * subtracted when scrolling to the current track; at 0 both numberings match.
     */
    private int listOffset;
    private TextView totalTimeView;
    TextView currentTimeView;
    private TextView trackTitleView;
    SeekBar seekBar;
    private ImageView backgroundImage;

    private ImageButton playButton;
    private ImageButton pauseButton;

    /**
     * Text last given to setTrackTitle. It is saved in onSaveInstanceState and compared with the
     * no_track string to decide whether a stop clears the title.
     */
    String statusText;

    /**
     * True while the track-info dialog is up; together with trackInfoItem it makes onCreate load
     * the playlist with max age 0.
     */
    boolean showingTrackInfo;
    AudioItem trackInfoItem;
    private View trackInfoView;
    /**
     * Task that fetches metadata for dialog 3; onDestroy cancels it.
     */
    LoadTask trackInfoTask;
    /**
     * Metadata shown by dialog 2. onPrepareDialog hides the heading, rule line and text of any
     * null or empty value, and all of these survive recreation through the saved-state bundle.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Scroll offset of the info dialog's ScrollView; onSaveInstanceState captures it only while
     * the dialog is showing.
     */
    int trackInfoScrollY;

    /**
     * Drives the blinking of the current time: it starts blinking while paused and stops on
     * preparing, playing or stopped.
     */
    LoadingIndicator progressTracker = new LoadingIndicator(
            new Audio72277LoadingListener(this));
    /**
     * Posted on the seek bar one second ahead by updateSeekBar while the service is playing.
     */
    Runnable progressRunnable = new Audio72277ProgressRunnable(this);

    /**
     * Each receiver is created and registered in onStart only when null, and unregistered and set
     * back to null in onStop, so each start/stop cycle registers each one exactly once.
     */
    private AudioServiceReceiver audioServiceReceiver;
    private SetRingtoneReceiver setRingtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;
    private AudioCacheServiceReceiver audioCacheServiceReceiver;

    /**
     * Turns AudioService broadcasts into screen updates through a direct reference to the
     * activity.
     */
    public static class AudioServiceReceiver extends
            BroadcastReceiver {
        final Audio72277 activity;

        public AudioServiceReceiver(Audio72277 activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every broadcast is dropped unless the service holds this activity's playlist, so
            // playback started elsewhere never moves these controls.
            if (!activity.isPlayingPlaylist()) {
                return;
            }

            if ("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED".equals(action)) {
                String text = intent
                        .getStringExtra("net.mivorio.dev522446.app498195.extra.STATE");
                intent.getIntExtra(
                        "net.mivorio.dev522446.app498195.extra.PLAYER_TYPE",
                        0);
                // A missing state extra, or a name valueOf rejects with IllegalArgumentException,
                // ends handling without touching the UI or the list.
                if (text == null) {
                    return;
                }
                PlaybackState state;
                try {
                    state = PlaybackState.valueOf(text);
                } catch (IllegalArgumentException e) {
                    return;
                }
                switch (state) {
                    // A track is starting: the title comes from the service, the pause button
                    // shows, blinking stops and the time and progress reset to 0:00.
                    case Preparing:
                        if (activity.audioService != null) {
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }
                        activity.updatePlayPauseButtons(true);
                        if (activity.progressTracker != null
                                && activity.currentTimeView != null) {
                            activity.progressTracker.stopBlinking();
                            activity.currentTimeView
                                    .setVisibility(View.VISIBLE);
                        }
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setCurrentTimeText("0:00");
                        break;
                    case Playing:
                        // updateSeekBar re-reads duration and position and schedules the progress
                        // runnable.
                        activity.updateSeekBar();
                        activity.updatePlayPauseButtons(true);
                        if (activity.progressTracker != null
                                && activity.currentTimeView != null) {
                            activity.progressTracker.stopBlinking();
                            activity.currentTimeView
                                    .setVisibility(View.VISIBLE);
                        }
                        break;
                    case Paused:
                        // Paused shows the play button and makes the current time blink; the
                        // position is left where it is.
                        activity.updatePlayPauseButtons(false);
                        if (activity.progressTracker != null) {
                            activity.progressTracker.startBlinking();
                        }
                        break;
                    case Stopped:
                        // onStop clears the seek bar field, so it may need to be found again here
                        // before it is reset.
                        if (activity.seekBar == null) {
                            activity.seekBar = (SeekBar) activity
                                    .findViewById(R.id.seekbar);
                        }
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setCurrentTimeText("0:00");
                        activity.updatePlayPauseButtons(false);
                        if (activity.progressTracker != null
                                && activity.currentTimeView != null) {
                            activity.progressTracker.stopBlinking();
                            activity.currentTimeView
                                    .setVisibility(View.VISIBLE);
                        }
                        // The title is blanked only when it shows something other than the
                        // no_track string, so that placeholder stays visible.
                        if (activity.statusText != null
                                && !activity.statusText
                                .equals(activity
                                        .getString(R.string.no_track))) {
                            activity.setTrackTitle("");
                        }
                        break;
                    default:
                        break;
                }
                // After any recognised state, the adapter is asked to redraw its rows.
                BaseAdapter baseAdapter = (BaseAdapter) activity
                        .getListAdapter();
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                }
            } else if ("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED"
                    .equals(action)) {
                // A missing position extra counts as 0; the seek bar and the time label both take
                // the same value.
                if (activity.seekBar != null) {
                    int position = intent
                            .getIntExtra(
                                    "net.mivorio.dev522446.app498195.extra.SEEK_POSITION",
                                    0);
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTimeText(TimeFormatter
                            .format(position));
                }
            } else if ("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED"
                    .equals(action)) {
                // Falls back to no_track when the extra is missing or empty. A non-empty text is
                // still blanked while the service is stopped and the title shows something other
                // than no_track, the same rule the Stopped branch applies.
                String title = activity.getString(R.string.no_track);
                String text = intent
                        .getStringExtra("net.mivorio.dev522446.app498195.extra.NOW_PLAYING_TEXT");
                if (text != null && text.length() != 0) {
                    if (activity.audioService != null
                            && activity.audioService.getState() == PlaybackState.Stopped
                            && activity.statusText != null
                            && !activity.statusText.equals(activity
                            .getString(R.string.no_track))) {
                        text = "";
                    }
                    title = text;
                }
                activity.setTrackTitle(title);
            } else if ("net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED".equals(action)) {
            } else if ("net.mivorio.dev522446.app498195.broadcast.ERROR".equals(action)) {
                // The error text replaces the title; a missing message leaves the title as it was.
                String text = intent
                        .getStringExtra("net.mivorio.dev522446.app498195.extra.ERROR_MESSAGE");
                if (text != null) {
                    activity.setTrackTitle(text);
                }
            }
        }
    }

    /**
     * Holds the activity and is registered in onStart for the cache's downloaded, downloading,
     * deleted, status-change and error actions.
     */
    public static class AudioCacheServiceReceiver
            extends BroadcastReceiver {
        Audio72277 activity;

        public AudioCacheServiceReceiver(Audio72277 activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Cache broadcasts are not acted on here
        }
    }

    /**
     * Registered between onStart and onStop for SetRingtoneService's RINGTONE_SET and ERROR
     * actions.
     */
    public static class SetRingtoneReceiver extends
            BroadcastReceiver {
        final Audio72277 activity;

        public SetRingtoneReceiver(Audio72277 activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Neither result needs any handling
            if ("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET"
                    .equals(action)) {
            } else if ("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR"
                    .equals(action)) {
            }
        }
    }

    /**
     * Applies the results of the playlist manager's load, expand, save and error broadcasts to the
     * activity.
     */
    public static class PlaylistManagerReceiver extends
            BroadcastReceiver {
        final Audio72277 activity;

        public PlaylistManagerReceiver(Audio72277 activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("net.mivorio.dev522446.app498195.Audio72277.PlaylistManager.broadcast.PLAYLIST_LOADED"
                    .equals(action)) {
                // sameItem is set only when the service is bound and holds no playlist or this
                // same playlist, so the audioService uses guarded by it below cannot meet null.
                boolean sameItem = false;
                if (activity.audioService != null) {
                    if (activity.audioService.getPlaylist() == null
                            || activity.audioService.getPlaylist().isSamePlaylist(
                            activity.playlist)) {
                        sameItem = true;
                    }
                }
                // Modes are read from preferences first, so the loaded playlist takes the user's
                // current shuffle and repeat rather than those stored with it.
                RepeatMode repeatMode = activity.getRepeatMode();
                PlayOrder playOrder = activity.getShuffleMode();
                Playlist loadedPlaylist = Audio72277_PlaylistManager
                        .getCurrentPlaylist();
                if (loadedPlaylist != null) {
                    activity.playlist = loadedPlaylist;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlayOrder(playOrder);
                    // The service gets the playlist, with its current index carried over, before
                    // the list is rebound, so bindListView compares against the service's updated
                    // playlist.
                    activity.syncServicePlaylist(activity.playlist);
                    ListView listView = activity.getListView();
                    activity.bindListView(listView);
                    activity.updateShuffleIndicator(activity.getShuffleMode());
                    activity.updateRepeatIndicator(activity.getRepeatMode());
                    // The loaded playlist is written back through the manager with the modes just
                    // applied.
                    activity.savePlaylist();
                    if (sameItem) {
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.setPlayerType(0);
                    }
                    activity.updateSeekBar();
                    // Blinking is restarted by hand when the service is already paused on this
                    // playlist, since updateSeekBar does not touch it.
                    if (activity.audioService != null
                            && activity.isPlayingPlaylist()) {
                        PlaybackState state = activity.audioService.getState();
                        if (state == PlaybackState.Paused) {
                            if (activity.progressTracker != null) {
                                activity.progressTracker.startBlinking();
                            }
                        }
                    }
                }
            } else if ("net.mivorio.dev522446.app498195.Audio72277.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                    .equals(action)) {
                // On PLAYLIST_NOT_LOADED the playlist is rebuilt from the resource arrays through
                // expandPlaylist.
                activity.expandPlaylist();
            } else if ("net.mivorio.dev522446.app498195.Audio72277.PlaylistManager.broadcast.PLAYLIST_SAVED"
                    .equals(action)) {
            } else if ("net.mivorio.dev522446.app498195.Audio72277.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                    .equals(action)) {
                // Same steps as PLAYLIST_LOADED, except that nothing is saved here and the seek
                // bar is not refreshed; the expand request itself asked the manager to save
                // afterwards.
                boolean sameItem = false;
                if (activity.audioService != null) {
                    if (activity.audioService.getPlaylist() == null
                            || activity.audioService.getPlaylist().isSamePlaylist(
                            activity.playlist)) {
                        sameItem = true;
                    }
                }
                RepeatMode repeatMode = activity.getRepeatMode();
                PlayOrder playOrder = activity.getShuffleMode();
                Playlist loadedPlaylist = Audio72277_PlaylistManager
                        .getCurrentPlaylist();
                if (loadedPlaylist != null) {
                    activity.playlist = loadedPlaylist;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlayOrder(playOrder);
                    activity.syncServicePlaylist(activity.playlist);
                    ListView listView = activity.getListView();
                    activity.bindListView(listView);
                    activity.updateShuffleIndicator(activity.getShuffleMode());
                    activity.updateRepeatIndicator(activity.getRepeatMode());
                    if (sameItem) {
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.setPlayerType(0);
                    }
                }
                // Runs even when the manager returned no playlist, so the spinner started by
                // expandPlaylist stops on every PLAYLIST_EXPANDED.
                activity.hideRefreshProgress();
            } else if ("net.mivorio.dev522446.app498195.Audio72277.PlaylistManager.broadcast.ERROR"
                    .equals(action)) {
                String extra = intent
                        .getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS");
                if (extra != null) {
                    // An unknown status name counts as no status; of the statuses, only
                    // ERROR_EXPANDING stops the spinner.
                    PlaylistStatus status = null;
                    try {
                        status = PlaylistStatus.valueOf(extra);
                    } catch (IllegalArgumentException e) {
                        status = null;
                    }
                    if (status != null) {
                        switch (status) {
                            case ERROR_EXPANDING:
                                activity.hideRefreshProgress();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the "listening to" text for an item from its title, album,
     * artist and year, adding the URI for streams.
     */
    private String buildNowPlayingText(AudioItem item) {
        String nowPlaying = "";
        if (item != null) {
            String text = item.getTitle();
            if (text != null && text.length() > 0) {
                String album = item.getAlbum();
                String artist = item.getArtist();
                String year = item.getYear();
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                // Example: title "Song" with empty album, artist "Band" and year "1999" gives
                // "Song (Band, 1999)"; with only the year it gives "Song (1999)"; with none of the
                // three the title stays bare.
                if (hasAlbum || hasArtist || hasYear) {
                    text += " (";
                    if (hasAlbum) {
                        text += album;
                        if (hasArtist) {
                            text += ", " + artist;
                        }
                        if (hasYear) {
                            text += ", " + year;
                        }
                    } else if (hasArtist) {
                        text += artist;
                        if (hasYear) {
                            text += ", " + year;
                        }
                    } else if (hasYear) {
                        text += year;
                    }
                    text += ")";
                }
                // For a remote item the URI follows after a space, e.g. "Song (Band)", then a
                // space, then the URI.
                if (item.isRemote()) {
                    if (text.length() > 0) {
                        text += " ";
                    }
                    text += item.getUri();
                }
                nowPlaying = text;
            } else {
                // Without a title the URI alone is used; with neither, nowPlaying stays empty and
                // is still passed to the listening_to format.
                text = item.getUri();
                if (text != null && text.length() > 0) {
                    nowPlaying = item.getUri();
                }
            }
        }
        return getString(R.string.listening_to, nowPlaying);
    }

    /**
     * Starts SetRingtoneService for one playlist entry after checking storage, playlist, index and
     * track type; each failed check shows its own toast and starts nothing. ringtoneType is 1, 2
     * or 4, the values getSetTypeLabel accepts.
     */
    private void setAsRingtone(int position, int ringtoneType) {
        String STORAGE_STATE = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(STORAGE_STATE)) {
            AudioItem audioItem = null;
            if (playlist != null) {
                // An out-of-range position leaves audioItem null, which leads to the
                // could-not-get-item toast.
                if (playlist.isValidIndex(position)) {
                    audioItem = playlist.getItem(position);
                }
                if (audioItem != null) {
                    // Live streams are refused with a message naming the requested sound type.
                    if (audioItem.getTrackType().isLiveStream()) {
                        Toast.makeText(
                                this,
                                getString(R.string.unable_to_set_live_stream,
                                        getSetTypeLabel(ringtoneType)),
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Type 1 goes ahead only when hasNoCellularRadio() returns true; types 2
                        // and 4 skip that check.
                        if (hasNoCellularRadio()
                                || ringtoneType != 1) {
                            Intent intent = new Intent(this,
                                    SetRingtoneService.class);
                            // The service receives the item, the playlist's folder and the type as
                            // extras; its outcome arrives as a RINGTONE_SET or ERROR broadcast.
                            intent.putExtra(
                                    "net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_ITEM",
                                    audioItem);
                            intent.putExtra(
                                    "net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_FOLDER",
                                    playlist.getFolder());
                            intent.putExtra(
                                    "net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_TYPE",
                                    ringtoneType);
                            startService(intent);
                        } else {
                            Toast.makeText(this,
                                    R.string.unable_to_set_ringtone_on_wifi,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(
                            this,
                            R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(
                    this,
                    getString(R.string.unable_to_set_no_external_storage,
                            getSetTypeLabel(ringtoneType)),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load the JSON-saved playlist, passing maxAgeMilliSeconds as its
     * max-age extra; the answer comes back as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED. onCreate
     * passes one day, or 0 when a track-info dialog is showing or being restored.
     */
    private void loadPlaylist(long maxAgeMilliSeconds) {
        Intent intent = new Intent(
                "net.mivorio.dev522446.app498195.Audio72277.PlaylistManager.action.LOAD", null,
                this, Audio72277_PlaylistManager.class);
        intent.putExtra(
                "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME",
                "Audio72277_playlist.json");
        intent.putExtra(
                "net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS",
                maxAgeMilliSeconds);
        startService(intent);
    }

    /**
     * Points the list at the current playlist, restores the scroll position saved by
     * savePlaybackPosition, may start the first track, and refreshes cache state; a null listView
     * makes it do nothing.
     */
    private void bindListView(ListView listView) {
        if (listView != null) {
            // The adapter is created on the first call only; later calls swap the playlist into
            // it, so the list keeps one adapter across reloads.
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist,
                        R.layout.audio_list_row_audio72277));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                // With nothing saved, row index and pixel offset both default to 0, the top of the
                // list.
                int firstIndex = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(firstIndex, top);
            }
            // Track 0 starts only when the service is stopped, or paused on a different playlist;
            // a service paused on this playlist keeps its track. The flag is cleared either way,
            // so this happens once.
            if (pendingSelectionRestore && playlist != null && audioService != null) {
                boolean isSame = playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.isStopped()
                        || (audioService.isPaused() && !isSame)) {
                    playTrack(0);
                }
                pendingSelectionRestore = false;
            }
            // Runs last, so the cache task sees the playlist just bound.
            syncCacheState();
        }
    }

    /**
     * Runs the cache-state task once both the playlist and the cache service are there; a task
     * still running from an earlier call is cancelled first.
     */
    void syncCacheState() {
        if (playlist != null && audioCacheService != null) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new Audio72277UpdateTask();
            // The activity is handed to the task before execute, so it is there when the task
            // starts.
            loadTask.player = this;
            loadTask.execute();
        }
    }

    static String formatTime(int millis) {
        return TimeFormatter.format(millis);
    }

    /** Constant debug flag read where the seek bar is missing or was just updated. */
    static boolean missingSeekBarFlag() {
        return false;
    }

    /** Constant debug flag handed to setAutoResume when the service connects. */
    static boolean cacheUpdateFlag() {
        return false;
    }

    static void clearTrackInfoLoading(Audio72277 activity) {
        activity.trackInfoTask = null;
    }

    static void clearTrackInfoFields(Audio72277 activity) {
        activity.trackInfoItem = null;
    }

    static void resetTrackInfoScroll(Audio72277 activity) {
        activity.trackInfoScrollY = 0;
    }

    /** Lets the current time blink while playback is paused. */
    void startTimeBlink() {
        if (progressTracker != null) {
            progressTracker.startBlinking();
        }
    }

    /**
     * Both indicators follow the stored preferences, not the playlist objects.
     */
    void updateModeIndicators() {
        updateShuffleIndicator(getShuffleMode());
        updateRepeatIndicator(getRepeatMode());
    }

    /**
     * One Toast is reused, so a quick run of indicator taps changes the visible message instead of
     * queueing a new toast each time; null or empty text shows nothing.
     */
    private void showToast(String text) {
        if (text != null && text.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(text);
                toast.show();
            }
        }
    }

    /** Returns whether the given track has been downloaded to the audio cache. */
    boolean isTrackCached(String uri) {
        // False when the cache service is unbound or the URI is null or empty; otherwise true only
        // if a file exists at the path the cache service gives for that URI.
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * Updates the shuffle button's drawable for the given play order.
     */
    private void updateShuffleIndicator(PlayOrder playOrder) {
        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            // Any order other than SHUFFLE shows the off drawable, and a layout without the
            // indicator skips the update.
            switch (playOrder) {
                case SEQUENTIAL:
                    shuffleIndicator.setImageDrawable(getResources()
                            .getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    shuffleIndicator.setImageDrawable(getResources()
                            .getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    shuffleIndicator.setImageDrawable(getResources()
                            .getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * On option selected or on-item-click for the shuffle indicator
     */
    private void setShuffleMode(PlayOrder mode, String toastText) {
        if (playlist != null) {
            // The activity's playlist is reshuffled on every switch to SHUFFLE, even if it was
            // already shuffled.
            playlist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist servicePlaylist = audioService != null ? audioService
                .getPlaylist() : null;
        if (servicePlaylist != null) {
            servicePlaylist.setPlayOrder(mode);
            // The service's playlist is reshuffled unless it matches the
            // activity's playlist, which was already shuffled above
            if (mode == PlayOrder.SHUFFLE
                    && (playlist != null ? !servicePlaylist.hasSameOrder(playlist)
                    : true)) {
                // When the service's order matches the activity playlist just shuffled, it is left
                // as is; otherwise it gets its own shuffle, and with no activity playlist it is
                // always shuffled.
                servicePlaylist.shuffle();
            }
        }
        updateShuffleIndicator(mode);
        // Stored under PLAYLIST_MODE in the named preferences file that getShuffleMode reads, so
        // the choice survives restarts and overrides the order carried by loaded playlists.
        SharedPreferences prefs = getSharedPreferences(
                "net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }
        if (toastText != null && toastText.length() > 0) {
            showToast(toastText);
        }

    }

    /**
     * Maps OFF, ONE_TRACK and ALL_TRACKS to their drawables; any other value shows off.
     */
    private void updateRepeatIndicator(RepeatMode repeatMode) {
        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            switch (repeatMode) {
                case OFF:
                    repeatIndicator.setImageDrawable(getResources()
                            .getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    repeatIndicator.setImageDrawable(getResources()
                            .getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    repeatIndicator.setImageDrawable(getResources()
                            .getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    repeatIndicator.setImageDrawable(getResources()
                            .getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Repeat goes to the service, then to the activity's playlist, then under REPEAT_MODE in
     * preferences; the indicator updates even when neither object exists.
     */
    private void setRepeatMode(RepeatMode repeatMode, String toastText) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
        updateRepeatIndicator(repeatMode);
        SharedPreferences prefs = getSharedPreferences(
                "net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        if (toastText != null && toastText.length() > 0) {
            showToast(toastText);
        }
    }

    /**
     * Keeps exactly one of play and pause visible: pause only when prepareOrPlay is true and the
     * service holds this playlist, play otherwise. The buttons are looked up lazily because they
     * come from an inflated ViewStub.
     */
    private void updatePlayPauseButtons(boolean prepareOrPlay) {
        boolean playlistPlaying = prepareOrPlay && isPlayingPlaylist();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (playlistPlaying) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (playlistPlaying) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the given playlist index on the service. The list adapter must already be set, since
     * the item is read from it; nothing is sent when that item is null or the service is unbound.
     */
    void playTrack(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        AudioItem item = (AudioItem) getListAdapter().getItem(position);
        if (item != null && audioService != null) {
            // The service gets this playlist and player type 0 before the play intent, so
            // TRACK_INDEX refers to this playlist; auto-resume is turned off for a picked track.
            audioService.setPlaylist(playlist);
            audioService.setPlayerType(0);
            audioService.setAutoResume(false);
            Intent intent = new Intent(audioService.getPlayAction(), null,
                    this, audioService.getClass());
            intent.putExtra(
                    "net.mivorio.dev522446.app498195.extra.TRACK_INDEX",
                    position);
            startService(intent);
            // Cleared so updateSeekBar() refreshes the track title
            trackTitleView = null;
            // When not yet connected it binds with the same play intent and marks
            // bindingInProgress, so onStart doesn't bind again; when connected it refreshes the
            // seek bar at once.
            if (!serviceConnected) {
                bindingInProgress = true;
                bindService(intent, audioConnection,
                        Context.BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
        }
    }

    private void setTotalTimeText(String time) {
        // Looked up on first use; a layout without the label ignores the call, as
        // setCurrentTimeText does.
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(time);
        }
    }

    /** Hands the loaded playlist to the service, keeping its current track and state where possible. */
    private void syncServicePlaylist(Playlist loadedPlaylist) {
        if (audioService != null && loadedPlaylist != null) {
            // If the service has no playlist yet, the loaded one is handed over as is, with no
            // index or state copied.
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                // Playlist.prepareComparison() runs before the comparisons below. The index is only carried
                // over when the service already plays this same playlist.
                Playlist.prepareComparison();
                // When the service's playlist equals the activity's current one, index matching is
                // skipped and only the playback state is copied.
                if (!servicePlaylist.isEqualTo(playlist)) {
                    if (!servicePlaylist.isSamePlaylist(loadedPlaylist)) {
                        return;
                    }
                    // The service's own index is kept if it still names the item being played;
                    // otherwise that item is looked up in the loaded list, first as an item, then
                    // by URI. Example: index 3 names another track and the playing one sits at 5
                    // in the loaded list, so 5 is used.
                    int currentIndex = servicePlaylist.getCurrentIndex();
                    if (currentIndex == -1
                            || !AudioItem.isSameTrack(
                            servicePlaylist.getItem(currentIndex),
                            audioService.getCurrentItem())) {
                        AudioItem item = audioService.getCurrentItem();
                        if (item != null) {
                            currentIndex = loadedPlaylist.indexOf(item);
                            if (currentIndex == -1) {
                                currentIndex = loadedPlaylist
                                        .indexOfUri(item.getUri());
                            }
                        } else {
                            currentIndex = -1;
                        }
                    }
                    // An index of -1 or out of range leaves the loaded playlist's own current
                    // index unchanged.
                    if (loadedPlaylist.isValidIndex(currentIndex)) {
                        loadedPlaylist.setCurrentIndex(currentIndex);
                    }
                }
                // The loaded playlist takes the service's playback state, so the list shows the
                // right playing or paused state.
                loadedPlaylist.setPlaybackState(audioService.getState());
            }
            audioService.setPlaylist(loadedPlaylist);
            audioService.setPlayerType(0);
        }
    }

    /**
     * Maps 1, 2 and 4 to the ringtone, notification-sound and alarm-sound labels used in toasts;
     * any other value throws IllegalArgumentException. onContextItemSelected calls setAsRingtone
     * only with these three values.
     */
    private String getSetTypeLabel(int ringtoneType) {
        String label = null;
        switch (ringtoneType) {
            case 1:
                label = getString(R.string.ringtone);
                break;
            case 2:
                label = getString(R.string.notification_sound);
                break;
            case 4:
                label = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: "
                        + ringtoneType);
        }
        return label;
    }

    void setCurrentTimeText(String time) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(time);
        }
    }

    final void setTrackTitle(String title) {
        // The text is kept in statusText even when the view is missing, so it can still be saved
        // and restored.
        statusText = title;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    /**
     * Builds a named playlist with the stored modes, without calling addTracks. It makes that
     * playlist the manager's current one and asks the manager to fill it from the four resource
     * arrays and save it. PLAYLIST_EXPANDED or ERROR later hides the spinner started here.
     */
    final void expandPlaylist() {
        Intent intent = new Intent(
                "net.mivorio.dev522446.app498195.Audio72277.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Audio72277_PlaylistManager.class);
        Playlist playlistToExpand = new PlaylistExpander(this)
                .setName("Audio72277/playlist_498195_522446_72277")
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlayOrder(getShuffleMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName()).build();
        if (playlistToExpand != null) {
            // The manager's current playlist is set before the service starts because the EXPAND
            // intent carries only resource ids, the file name and the save flag.
            Audio72277_PlaylistManager.setCurrentPlaylist(playlistToExpand);
            intent.putExtra(
                    "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio72277_track_files);
            intent.putExtra(
                    "net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio72277_track_titles);
            intent.putExtra(
                    "net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio72277_track_descriptions);
            intent.putExtra(
                    "net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio72277_track_types);
            intent.putExtra(
                    "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME",
                    "Audio72277_playlist.json");
            intent.putExtra(
                    "net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                    true);
            startService(intent);
            showRefreshProgress();
        } else {
            // If the builder returns null, a toast appears and the list is rebound to whatever
            // playlist is already held.
            Toast.makeText(this, R.string.unable_to_expand_playlist,
                    Toast.LENGTH_LONG).show();
            ListView listView = getListView();
            bindListView(listView);
        }
    }

    /**
     * Reads REPEAT_MODE, defaulting to OFF when nothing is stored; a stored name that isn't a
     * RepeatMode constant makes valueOf throw. The playlist, service and OFF fallbacks apply only
     * when no preferences object is returned.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences prefs = getSharedPreferences(
                "net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE",
                    RepeatMode.OFF.name()));
        }
        if (repeatMode == null) {
            if (playlist != null) {
                repeatMode = playlist.getRepeatMode();
            } else if (audioService != null) {
                repeatMode = audioService.getRepeatMode();
            } else {
                repeatMode = RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    /**
     * Same scheme as getRepeatMode for PLAYLIST_MODE, defaulting to SEQUENTIAL; the fallbacks
     * likewise apply only without a preferences object.
     */
    final PlayOrder getShuffleMode() {
        PlayOrder playOrder = null;
        SharedPreferences prefs = getSharedPreferences(
                "net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            playOrder = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE",
                    PlayOrder.SEQUENTIAL.name()));
        }
        if (playOrder == null) {
            if (playlist != null) {
                playOrder = playlist.getPlayOrder();
            } else if (audioService != null) {
                playOrder = audioService.getPlayOrder();
            } else {
                playOrder = PlayOrder.SEQUENTIAL;
            }
        }
        return playOrder;
    }

    /**
     * Stores the first visible row and its top offset; e.g. row 12 scrolled 30 px up is saved as
     * 12 and -30, which bindListView reapplies with setSelectionFromTop. Uses the activity's own
     * preferences, not the named file that holds the modes.
     */
    private void savePlaybackPosition() {
        int listIndex = getListView().getFirstVisiblePosition();
        View child = getListView().getChildAt(0);
        int top = child == null ? 0 : child.getTop();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", listIndex);
                editor.putInt("listTop", top);
                // Playback state and current track are stored only when a playlist exists.
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * True only when the service is bound and holds the same playlist as this activity; it gates
     * the service receiver, the seek bar, the pause button and how prev and next are routed.
     */
    final boolean isPlayingPlaylist() {
        return audioService != null
                && playlist != null
                && playlist.isSamePlaylist(audioService
                .getPlaylist());
    }

    /**
     * Returns true when no TelephonyManager is available or the device reports a phone type other
     * than PHONE_TYPE_NONE, and false only for PHONE_TYPE_NONE. setAsRingtone and
     * onCreateContextMenu use it to gate ringtone type 1.
     */
    private boolean hasNoCellularRadio() {
        boolean hasNoCellularRadio = true;
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            hasNoCellularRadio = tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        }
        return hasNoCellularRadio;
    }

    /**
     * Picks share text in three steps: the service's now-playing text, plus a remote item's URI,
     * when the service has a track; else the activity playlist's current item through
     * buildNowPlayingText; else listening_to with the activity label. Returns a plain-text
     * ACTION_SEND intent.
     */
    private Intent buildShareIntent() {
        String nowPlaying = "";
        if (audioService != null && audioService.hasCurrentTrack()) {
            String track = audioService.getNowPlayingText();
            // The no_track placeholder is never shared, though a remote item's URI still is.
            if (track != null && track.length() > 0
                    && !track.equals(getString(R.string.no_track))) {
                nowPlaying += getString(R.string.listening_to, track);
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.isRemote()) {
                if (nowPlaying.length() > 0) {
                    nowPlaying += " ";
                }
                nowPlaying += item.getUri();
            }
        } else {
            if (playlist != null && playlist.getCurrentIndex() != -1) {
                nowPlaying = buildNowPlayingText(playlist.getCurrentItem());
            }
        }
        if (nowPlaying.length() == 0) {
            nowPlaying = getString(R.string.listening_to,
                    ActionBarHelper.getActivityLabel(this, themeId));
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
        return sendIntent;
    }

    /** Displays the refresh indicator if the menu item is available */
    private void showRefreshProgress() {
        // Before the menu exists, the request is only remembered; onCreateOptionsMenu applies it
        // once the refresh item is found.
        if (refreshMenuItem != null) {
            refreshMenuItem
                    .setActionView(R.layout.actionbar_indeterminate_progress);
            progressWhenActionReady = false;
        } else {
            progressWhenActionReady = true;
        }
    }

    /** Hides the refresh indicator */
    final void hideRefreshProgress() {
        // The pending flag is cleared too, so a later menu build doesn't bring the spinner back.
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        progressWhenActionReady = false;
    }

    /** Initializes the seek bar for the currently selected track */
    final void updateSeekBar() {
        // Looked up afresh on each call because onStop clears the field.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            // The seek bar stays disabled unless the service holds this playlist.
            if (audioService != null && isPlayingPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.hasCurrentTrack()) {
                    int duration = audioService.getDuration();
                    // Max is the service's duration, so positions from the service and from
                    // POSITION_CHANGED share its scale.
                    seekBar.setMax(duration);
                    // The title is taken from the service only when the view reference is null, as
                    // it is after playTrack or onStop.
                    if (trackTitleView == null) {
                        String trackName = audioService.getNowPlayingText();
                        setTrackTitle(trackName);
                    }
                    int position = audioService.getCurrentPosition();
                    // A position of -1 resets progress and shows 0:00; a duration of -1 likewise
                    // shows 0:00 as the total.
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTimeText(TimeFormatter.format(position));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTimeText("0:00");
                    }
                    duration = audioService.getDuration();
                    if (duration != -1) {
                        setTotalTimeText(TimeFormatter.format(duration));
                    } else {
                        setTotalTimeText("0:00");
                    }
                    // The progress runnable is scheduled one second out only while the service is
                    // actually playing.
                    if (audioService.isPlaying()) {
                        long playProgressFrequency = 1000;
                        seekBar.postDelayed(progressRunnable,
                                playProgressFrequency);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // A new seek listener replaces the old one on each call.
                seekBar.setOnSeekBarChangeListener(new Audio72277SeekListener(this));
                // The buttons follow isPlaying(), so the play button shows while a track is still
                // preparing.
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    final void savePlaylist() {
        Intent intent = new Intent(
                "net.mivorio.dev522446.app498195.Audio72277.PlaylistManager.action.SAVE",
                null, this, Audio72277_PlaylistManager.class);
        intent.putExtra(
                "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME",
                "Audio72277_playlist.json");
        // The manager's static current playlist is set before SAVE is sent, so the service writes
        // this activity's playlist to the JSON file.
        Audio72277_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        ActivityHooks.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            Intent intent;
            // Each service command is a startService intent built from the service's own action
            // strings, and is sent only when the service is bound.
            int id = v.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    // Play re-attaches this playlist and resumes at its current index, or at 0
                    // when no playlist is held.
                    audioService.setPlaylist(playlist);
                    audioService.setPlayerType(0);
                    intent = new Intent(audioService.getPlayAction(), null,
                            this, audioService.getClass());
                    intent.putExtra(
                            "net.mivorio.dev522446.app498195.extra.TRACK_INDEX",
                            playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra(
                            "net.mivorio.dev522446.app498195.extra.PLAYER_TYPE",
                            0);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    intent = new Intent(audioService.getPauseAction(), null,
                            this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    intent = new Intent(audioService.getStopAction(), null,
                            this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.prev) {
                // While the service holds this playlist, prev goes to it as rewind; otherwise only
                // the playlist's cursor moves and the rows are redrawn, with no playback. Next
                // works the same way with skip.
                if (isPlayingPlaylist()) {
                    intent = new Intent(audioService.getRewindAction(), null,
                            this, audioService.getClass());
                    startService(intent);
                } else {
                    if (playlist != null) {
                        playlist.previous();
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.next) {
                if (isPlayingPlaylist()) {
                    intent = new Intent(audioService.getSkipAction(), null,
                            this, audioService.getClass());
                    startService(intent);
                } else {
                    if (playlist != null) {
                        playlist.next(AdvanceMode.MANUAL);
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Toggles between the two orders based on the stored mode, showing a toast each
                // time.
                if (getShuffleMode() == PlayOrder.SEQUENTIAL) {
                    setShuffleMode(PlayOrder.SHUFFLE,
                            getString(R.string.audio_shuffle_is_on));
                } else {
                    setShuffleMode(PlayOrder.SEQUENTIAL,
                            getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                RepeatMode repeatMode = getRepeatMode();
                // Repeat cycles from OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast
                // at each step.
                switch (repeatMode) {
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF,
                                getString(R.string.repeat_is_off));
                        break;
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK,
                                getString(R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS,
                                getString(R.string.repeating_all_songs));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean handled = false;
        // The item id carries the adapter position set in onCreateContextMenu and the group id
        // picks the action; an id of -1 skips everything and goes to the superclass.
        int index = item.getItemId();
        if (index != -1) {
            index += listOffset;
            Intent intent;
            switch (item.getGroupId()) {
                // Groups 1, 2 and 3 map to ringtone types 1, 2 and 4. Every known group reports
                // handled even when its feature switch is off, so the superclass never sees it.
                case 1:
                    if (ringtoneEnabled) {
                        setAsRingtone(index, 1);
                    }
                    handled = true;
                    break;
                case 2:
                    if (notificationEnabled) {
                        setAsRingtone(index, 2);
                    }
                    handled = true;
                    break;
                case 3:
                    if (alarmEnabled) {
                        setAsRingtone(index, 4);
                    }
                    handled = true;
                    break;
                case 4:
                    if (shareEnabled) {
                        intent = null;
                        // Share builds text for the chosen row, not for the playing track.
                        if (playlist != null) {
                            AudioItem audioItem = playlist.getItem(index);
                            if (audioItem != null) {
                                String nowPlaying = buildNowPlayingText(audioItem);
                                // Fall back to "Listening to" + activity label
                                if (nowPlaying.length() == 0) {
                                    nowPlaying = getString(
                                            R.string.listening_to,
                                            ActionBarHelper.getActivityLabel(
                                                    this, themeId));
                                }
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
                            } else {
                                Toast.makeText(
                                        this,
                                        R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist,
                                    Toast.LENGTH_LONG).show();
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    handled = true;
                    break;
                case 6:
                    // Track info stores the item and shows progress dialog 3, whose
                    // onPrepareDialog starts the metadata task.
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(index);
                        if (audioItem != null) {
                            audioItem.getTrackType().isLiveStream();
                            trackInfoItem = audioItem;
                            showDialog(3); // Progress
                        }
                    }
                    handled = true;
                    break;
                case 14:
                    // Groups 14 and 15 both start the chosen row.
                    playTrack(index);
                    handled = true;
                    break;
                case 15:
                    playTrack(index);
                    handled = true;
                    break;
                case 16:
                    // Pause, and stop in group 17, act only when the row is the current track of
                    // the playlist the service holds.
                    if (audioService != null && playlist != null) {
                        Playlist servicePlaylist = audioService.getPlaylist();
                        if (playlist.isSamePlaylist(servicePlaylist)
                                && playlist.isCurrentIndex(index)) {
                            audioService.setPlayerType(0);
                            audioService.setAutoResume(false);
                            intent = new Intent(audioService.getPauseAction(),
                                    null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    handled = true;
                    break;
                case 17:
                    if (audioService != null && playlist != null) {
                        Playlist servicePlaylist = audioService.getPlaylist();
                        if (playlist.isSamePlaylist(servicePlaylist)
                                && playlist.isCurrentIndex(index)) {
                            audioService.setPlayerType(0);
                            audioService.setAutoResume(false);
                            intent = new Intent(audioService.getStopAction(),
                                    null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    handled = true;
                    break;
                case 18:
                    if (audioService != null && playlist != null) {
                        boolean changed = false;
                        Playlist servicePlaylist = audioService.getPlaylist();
                        // For the current track, playback is rewound to 0 before its saved
                        // progress is reset.
                        if (playlist.isSamePlaylist(servicePlaylist)
                                && playlist.isCurrentIndex(index)) {
                            audioService.setPlayerType(0);
                            audioService.setAutoResume(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(
                                        playlist.getItemUri(index), 0);
                            }
                            changed = true;
                        } else {
                            // For any other row only the cached progress is reset, which needs the
                            // cache service to be bound; otherwise nothing changes.
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(
                                        playlist.getItemUri(index), 0);
                                changed = true;
                            }
                        }
                        // Rows are redrawn only when something was reset.
                        if (changed) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    handled = true;
                    break;
                case 11:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(index);
                        // Download applies only to cacheable items that aren't live streams. It
                        // goes through the bound cache service, or otherwise through a DOWNLOAD
                        // intent with the URI and the autoplay flag; group 11 asks for autoplay
                        // and group 12 does not.
                        if (audioItem != null && audioItem.isCacheable()
                                && !audioItem.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.startDownload(audioItem.getUri(),
                                        false, true);
                            } else {
                                intent = new Intent(
                                        "net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(),
                                        AudioCacheService.class);
                                intent.putExtra(
                                        "net.mivorio.dev522446.app498195.extra.FROM_URI",
                                        audioItem.getUri());
                                intent.putExtra(
                                        "net.mivorio.dev522446.app498195.extra.AUTOPLAY",
                                        true);
                                startService(intent);
                            }
                        }
                    }
                    handled = true;
                    break;
                case 12:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(index);
                        if (audioItem != null && audioItem.isCacheable()
                                && !audioItem.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.startDownload(audioItem.getUri(),
                                        false, false);
                            } else {
                                intent = new Intent(
                                        "net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(),
                                        AudioCacheService.class);
                                intent.putExtra(
                                        "net.mivorio.dev522446.app498195.extra.FROM_URI",
                                        audioItem.getUri());
                                intent.putExtra(
                                        "net.mivorio.dev522446.app498195.extra.AUTOPLAY",
                                        false);
                                startService(intent);
                            }
                        }
                    }
                    handled = true;
                    break;
                case 13:
                    // Cancel needs the bound cache service; there is no intent fallback.
                    if (playlist != null && audioCacheService != null) {
                        AudioItem audioItem = playlist.getItem(index);
                        if (audioItem != null) {
                            audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    handled = true;
                    break;
                case 19:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(index);
                        if (audioItem != null) {
                            // Delete uses the bound cache service or, failing that, a DELETE
                            // intent carrying the URI.
                            if (audioCacheService != null) {
                                audioCacheService.deleteCached(audioItem.getUri());
                            } else {
                                intent = new Intent(
                                        "net.mivorio.dev522446.app498195.AudioCache.action.DELETE",
                                        null, getApplicationContext(),
                                        AudioCacheService.class);
                                intent.putExtra(
                                        "net.mivorio.dev522446.app498195.extra.FROM_URI",
                                        audioItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    handled = true;
                    break;
            }
        }
        if (!handled) {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, because every view lookup below depends on it.
        setContentView(R.layout.audio_list);

        // Inflate the music control buttons
        ViewStub controlsStub = (ViewStub) findViewById(R.id.music_controls);
        if (controlsStub != null) {
            controlsStub
                    .setLayoutResource(R.layout.music_controls);
            // NO_ID lets the inflated root keep its own id rather than taking a new one from the
            // stub.
            controlsStub.setInflatedId(ViewStub.NO_ID);
            View controls = controlsStub.inflate();
            if (controls == null) {
                controlsStub.setVisibility(View.GONE);
            } else {
                TextView trackTitle = (TextView) controls
                        .findViewById(R.id.track_title);
                if (trackTitle != null) {
                    // A color string that ColorParser rejects leaves the title in its default
                    // color.
                    try {
                        trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                    }
                }
            }
        }

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        ImageButton previousButton = (ImageButton) findViewById(R.id.prev);
        if (previousButton != null) {
            previousButton.setOnClickListener(this);
        }

        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        View shuffleIndicator = findViewById(R.id.indicator_shuffle_box);
        if (shuffleIndicator != null) {
            shuffleIndicator.setOnClickListener(this);
        }

        View repeatIndicator = findViewById(R.id.indicator_repeat_box);
        if (repeatIndicator != null) {
            repeatIndicator.setOnClickListener(this);
        }

        // themeId is chosen once per instance.
        if (themeId == -1) {
            themeId = ActionBarHelper.getThemeIndex(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(
                    actionBar,
                    false,
                    themeHelper.shouldUseHomeAsUp(this,
                            "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeId);
        }

        ListView listView = getListView();
        // Long presses on rows open the menu built in onCreateContextMenu.
        registerForContextMenu(listView);

        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader
                    .loadImage(backgroundImage, getResources(),
                            R.drawable.audio72277_background_image);
        }

        View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null) {
            // Alpha 0x7F (127 of 255, about half opaque) over grey 0x33 packs to 0x7F333333.
            int alpha = 0x7F;
            int red = 0x33;
            int green = 0x33;
            int blue = 0x33;
            frostingView.setBackgroundColor((alpha << 24) | (red << 16)
                    | (green << 8) | (blue));
        }

        boolean restoringTrackInfo;
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState
                    .getBoolean("ShowingTrackInfo");
            trackInfoItem = (AudioItem) savedInstanceState
                    .getParcelable("GettingTrackInfo");
            // Track-info restore counts as pending when an item was being fetched or the dialog
            // was showing; a pending restore makes the playlist load with max age 0.
            restoringTrackInfo = trackInfoItem != null ? true : showingTrackInfo;
            trackInfoTitle = savedInstanceState
                    .getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState
                    .getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState
                    .getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState
                    .getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState
                    .getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState
                    .getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState
                    .getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                // The title is restored from the bundle before any playlist arrives.
                setTrackTitle(statusText);
            }
            progressWhenActionReady = savedInstanceState
                    .getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState
                    .getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState
                    .getBoolean("PlaylistIsExpandable");
        } else {
            restoringTrackInfo = false;
        }

        pendingSelectionRestore = false;
        // When the manager is idle, the playlist is either loaded from its JSON file or, for a
        // non-expandable set, built here from the resource arrays and bound. When a load or
        // expansion is running, its broadcast delivers the playlist instead.
        if (!Audio72277_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist
                    .isExpandable(
                            this,
                            R.array.Audio72277_track_types,
                            R.array.Audio72277_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // Example: a fresh start passes 86,400,000 ms; with the info dialog showing or
                // being restored it passes 0.
                loadPlaylist(!showingTrackInfo && !restoringTrackInfo ? UPDATE_FREQUENCY
                        : 0);
            } else {
                // Build the playlist to include files from the track resources
                // -- run synchronously
                playlist = new PlaylistExpander(this)
                        .setName("Audio72277/playlist_498195_522446_72277")
                        .addTracks(
                                this,
                                R.array.Audio72277_track_files,
                                R.array.Audio72277_track_titles,
                                R.array.Audio72277_track_descriptions,
                                R.array.Audio72277_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                        .setPlayOrder(getShuffleMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName()).build();
                bindListView(listView);
            }
        } else {
            // A load or expansion may still be in progress when the activity
            // is re-created
            if (savedInstanceState == null) {
                playlistExpandable = Playlist
                        .isExpandable(
                                this,
                                R.array.Audio72277_track_types,
                                R.array.Audio72277_track_files);
                needRefreshAction = playlistExpandable;
            }
            // The spinner is shown again for an expansion still running.
            if (Audio72277_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        // Hardware volume keys then adjust the media stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityHooks.onCreate(this);
        AppTracker.track(this);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if (display != null) {
            displayRotation = display.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The menu is built only for a valid playlist index; each item takes the row's adapter
        // position as its id, which onContextItemSelected turns back into an index. The track-info
        // item appears only when the entry exists.
        int index = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(index)) {
            AudioItem audioItem = playlist.getItem(index);
            if (audioItem != null) {
                menu.setHeaderTitle(audioItem.getTitle());
                menu.add(6, info.position, 0,
                        R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // Ringtone also needs hasNoCellularRadio() to be true, the same check setAsRingtone
            // repeats.
            if (ringtoneEnabled && hasNoCellularRadio()) {
                menu.add(1, info.position, 0,
                        R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(2, info.position, 0,
                        R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(3, info.position, 0,
                        R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(4, info.position, 0,
                        R.string.audio_context_menu_share);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Dialog 0 is the about box, 2 the track-info view and 3 the indeterminate progress shown
        // while metadata is fetched; other ids go to the superclass.
        switch (id) {
            case 0:
                dialog = AboutDialogs.createAboutDialog(this);
                break;
            case 2:
                LayoutInflater inflater = LayoutInflater.from(this);
                // The inflated view is kept in trackInfoView, so onPrepareDialog and
                // onSaveInstanceState can reach its fields and scroll view.
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok,
                                new Audio72277OkListener(this))
                        .setOnCancelListener(new Audio72277DismissListener(this)).create();
                break;
            case 3:
                dialog = new ProgressDialog(this);
                ProgressDialog progressDialog = (ProgressDialog) dialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new Audio72277CancelListener(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.audio_list_options_menu,
                menu);
        if (shareMenuEnabled) {
            MenuItem shareMenuItem = menu.findItem(R.id.share);
            if (shareMenuItem != null) {
                ShareActionProvider provider = (ShareActionProvider) shareMenuItem
                        .getActionProvider();
                if (provider != null) {
                    provider.setShareHistoryFileName("share_history.xml");
                    // The share intent is fixed when the menu is built, so it carries the
                    // now-playing text of that moment.
                    provider.setShareIntent(buildShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        menuInflater.inflate(
                R.menu.default_options_menu, menu);
        // The refresh item is kept only when needRefreshAction is set; keeping its reference lets
        // the show and hide calls swap its action view.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (progressWhenActionReady) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        ActivityHooks.onDestroy(this);
        super.onDestroy();
        // The metadata task is cancelled and the service and background image references are
        // dropped, so none of them is held past destruction.
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        trackInfoItem = null;
        this.audioService = null;
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // A tap plays the row after adding listOffset; a negative index is ignored.
        int index = listOffset + position;
        if (index >= 0) {
            playTrack(index);
        }
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        Intent intent;
        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    intent = new Intent(audioService.getStopAction(), null,
                            this, audioService.getClass());
                    startService(intent);
                }
                handled = true;
                break;
            case R.id.refresh:
                // The scroll position is saved before the refresh, so the rebuilt list reopens at
                // the same rows.
                savePlaybackPosition();
                expandPlaylist();
                handled = true;
                break;
            case R.id.share:
                startActivity(buildShareIntent());
                handled = true;
                break;
            case R.id.shuffle_mode_on:
                // Shuffle items leave handled false, so they also reach ActionBarHelper and the
                // superclass.
                setShuffleMode(PlayOrder.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setShuffleMode(PlayOrder.SEQUENTIAL, null);
                break;
            case R.id.repeat_mode_off:
                // Repeat items act only with a playlist; without one they fall through like
                // unhandled items.
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            case R.id.goto_current_track:
                if (playlist != null) {
                    AudioService audioService = this.audioService;
                    // Scrolls to the service's current index minus listOffset when the service
                    // holds this playlist and has a current index; every other case shows the
                    // no_current_track toast.
                    if (audioService != null && playlist.isSamePlaylist(audioService.getPlaylist())
                            && audioService.getPlaylist().getCurrentIndex() != -1) {
                        getListView().setSelection(audioService.getPlaylist().getCurrentIndex() - listOffset);
                        handled = true;
                        break;
                    }
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG)
                        .show();
                handled = true;
                break;
        }
        if (!handled) {
            handled = ActionBarHelper.handleOptionsItem(this, item);
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        ActivityHooks.onPause(this);
        super.onPause();
        // The list position and playback state are saved each time the activity leaves the
        // foreground.
        savePlaybackPosition();
        retainingConfig = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            // Dialog 2 fills each field from the trackInfo strings only while showingTrackInfo is
            // set; a null or empty value hides its heading, rule line and text together, and a
            // present one shows all three.
            if (showingTrackInfo) {
                if (trackInfoView != null) {
                    TextView title = (TextView) trackInfoView
                            .findViewById(R.id.title_text);
                    if (title != null) {
                        if (trackInfoTitle != null
                                && trackInfoTitle.length() > 0) {
                            title.setText(trackInfoTitle);
                        } else {
                            // The title is never hidden; a placeholder appears instead.
                            title.setText(getString(R.string.track_has_no_title));
                        }
                    }
                    View artistHeading = trackInfoView
                            .findViewById(R.id.artist_heading);
                    View artistLine = trackInfoView
                            .findViewById(R.id.artist_line);
                    TextView artist = (TextView) trackInfoView
                            .findViewById(R.id.artist_text);
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if (artistHeading != null) {
                            artistHeading.setVisibility(View.VISIBLE);
                        }
                        if (artistLine != null) {
                            artistLine.setVisibility(View.VISIBLE);
                        }
                        if (artist != null) {
                            artist.setText(trackInfoArtist);
                            artist.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (artistHeading != null) {
                            artistHeading.setVisibility(View.GONE);
                        }
                        if (artistLine != null) {
                            artistLine.setVisibility(View.GONE);
                        }
                        if (artist != null) {
                            artist.setVisibility(View.GONE);
                        }
                    }
                    View albumHeading = trackInfoView
                            .findViewById(R.id.album_heading);
                    View albumLine = trackInfoView
                            .findViewById(R.id.album_line);
                    TextView album = (TextView) trackInfoView
                            .findViewById(R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (albumHeading != null) {
                            albumHeading.setVisibility(View.VISIBLE);
                        }
                        if (albumLine != null) {
                            albumLine.setVisibility(View.VISIBLE);
                        }
                        if (album != null) {
                            album.setText(trackInfoAlbum);
                            album.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (albumHeading != null) {
                            albumHeading.setVisibility(View.GONE);
                        }
                        if (albumLine != null) {
                            albumLine.setVisibility(View.GONE);
                        }
                        if (album != null) {
                            album.setVisibility(View.GONE);
                        }
                    }
                    View yearHeading = trackInfoView
                            .findViewById(R.id.year_heading);
                    View yearLine = trackInfoView
                            .findViewById(R.id.year_line);
                    TextView year = (TextView) trackInfoView
                            .findViewById(R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (yearHeading != null) {
                            yearHeading.setVisibility(View.VISIBLE);
                        }
                        if (yearLine != null) {
                            yearLine.setVisibility(View.VISIBLE);
                        }
                        if (year != null) {
                            year.setText(trackInfoYear);
                            year.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (yearHeading != null) {
                            yearHeading.setVisibility(View.GONE);
                        }
                        if (yearLine != null) {
                            yearLine.setVisibility(View.GONE);
                        }
                        if (year != null) {
                            year.setVisibility(View.GONE);
                        }
                    }
                    View shoutcastHeading = trackInfoView
                            .findViewById(R.id.shoutcast_heading);
                    View shoutcastLine = trackInfoView
                            .findViewById(R.id.shoutcast_line);
                    TextView shoutcast = (TextView) trackInfoView
                            .findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null
                            && trackInfoShoutcast.length() > 0) {
                        if (shoutcastHeading != null) {
                            shoutcastHeading.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastLine != null) {
                            shoutcastLine.setVisibility(View.VISIBLE);
                        }
                        if (shoutcast != null) {
                            shoutcast.setText(trackInfoShoutcast);
                            shoutcast.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (shoutcastHeading != null) {
                            shoutcastHeading.setVisibility(View.GONE);
                        }
                        if (shoutcastLine != null) {
                            shoutcastLine.setVisibility(View.GONE);
                        }
                        if (shoutcast != null) {
                            shoutcast.setVisibility(View.GONE);
                        }
                    }
                    View descriptionHeading = trackInfoView
                            .findViewById(R.id.description_heading);
                    View descriptionLine = trackInfoView
                            .findViewById(R.id.description_line);
                    TextView description = (TextView) trackInfoView
                            .findViewById(R.id.description_text);
                    if (trackInfoDescription != null
                            && trackInfoDescription.length() > 0) {
                        if (descriptionHeading != null) {
                            descriptionHeading.setVisibility(View.VISIBLE);
                        }
                        if (descriptionLine != null) {
                            descriptionLine.setVisibility(View.VISIBLE);
                        }
                        if (description != null) {
                            description.setText(trackInfoDescription);
                            description.setVisibility(View.VISIBLE);
                            // The scroll restore is posted to the scroll view instead of running
                            // now.
                            ScrollView scrollView = (ScrollView) trackInfoView
                                    .findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                scrollView
                                        .post(new Audio72277ScrollRunnable(this, scrollView));
                            }
                        }
                    } else {
                        if (descriptionHeading != null) {
                            descriptionHeading.setVisibility(View.GONE);
                        }
                        if (descriptionLine != null) {
                            descriptionLine.setVisibility(View.GONE);
                        }
                        if (description != null) {
                            description.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else if (id == 3) {
            // Dialog 3 picks the loader by item kind: LiveStreamTask for live streams,
            // MetadataLoaderTask on an asset file descriptor for assets, and FileLoadTask on the
            // URI otherwise. Each gets a callback tied to this activity and item, and
            // trackInfoTask holds it so onDestroy can cancel it.
            AudioItem item = trackInfoItem;
            if (item != null) {
                if (item.getTrackType().isLiveStream()) {
                    trackInfoItem = item;
                    Audio72277LiveStreamCallback liveStreamCallback = new Audio72277LiveStreamCallback(this, item);
                    LiveStreamTask liveStreamTask = new LiveStreamTask(liveStreamCallback);
                    trackInfoTask = liveStreamTask;
                    liveStreamTask.execute(new String[]{item.getUri()});
                } else {
                    trackInfoItem = item;
                    Audio72277LoadCallback loadCallback = new Audio72277LoadCallback(this, item);
                    if (item.isAsset()) {
                        MetadataLoaderTask metadataTask = new MetadataLoaderTask(loadCallback);
                        trackInfoTask = metadataTask;
                        try {
                            String from = item.getUri();
                            String folder = playlist != null ? playlist.getFolder() : null;
                            // Assets are opened under the playlist's folder: folder "tracks" with
                            // URI "a.mp3" opens "tracks/a.mp3", and with no or empty folder the
                            // URI is used as is.
                            if (folder != null && !"".equals(folder)) {
                                folder += "/";
                                from = folder + from;
                            }

                            AssetFileDescriptor afd = getAssets().openFd(
                                    from);
                            metadataTask.execute(new AssetFileDescriptor[]{afd});
                        } catch (IOException ex) {
                            // An asset that can't be opened clears the fetch state and reports
                            // through a runnable posted to the handler, which runs after this
                            // dialog callback returns.
                            ex.printStackTrace();
                            trackInfoTask = null;
                            trackInfoItem = null;
                            if (handler != null) {
                                handler.post(new Audio72277MissingFileRunnable(this, item));
                            }
                        }
                    } else {
                        FileLoadTask fileTask = new FileLoadTask(loadCallback);
                        trackInfoTask = fileTask;
                        fileTask.execute(new String[]{item.getUri()});
                    }
                }
            } else {
                // With no item chosen, a runnable is posted to report it.
                if (handler != null) {
                    handler.post(new Audio72277NoItemRunnable(this));
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each time the menu opens, the shuffle and repeat submenu entries matching the stored
        // modes are checked.
        MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            SubMenu submenu = item.getSubMenu();
            if (submenu != null) {
                item = submenu
                        .findItem(getShuffleMode() == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off
                                : R.id.shuffle_mode_on);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }
        item = menu.findItem(R.id.repeat_mode);
        if (item != null) {
            SubMenu submenu = item.getSubMenu();
            if (submenu != null) {
                int id = R.id.repeat_mode_off;
                RepeatMode mode = getRepeatMode();
                switch (mode) {
                    case OFF:
                        id = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        id = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        id = R.id.repeat_mode_all;
                        break;
                    default:
                        id = R.id.repeat_mode_off;
                        break;
                }
                item = submenu.findItem(id);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // For an expandable playlist, the manager's stored status picks the refresh: EXPANDED
        // triggers a new expansion, SAVED a load with a one-day max age, and other statuses do
        // nothing.
        if (playlistExpandable) {
            ActivityHooks.onRestart();
        }
        if (playlistExpandable) {
            PlaylistStatus playlistStatus = Audio72277_PlaylistManager
                    .getStoredStatus(this);
            if (playlistStatus == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (playlistStatus == PlaylistStatus.SAVED) {
                loadPlaylist(UPDATE_FREQUENCY);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // List state from the bundle is applied once here and then cleared.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityHooks.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys written here are the ones onCreate and onRestoreInstanceState read back; the
        // track-info item is written only while one is held.
        super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (trackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", trackInfoItem);
        }
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo) {
            if (trackInfoView != null) {
                View scrollView = trackInfoView.findViewById(R.id.scrollview);
                if (scrollView != null) {
                    // The scroll offset is captured only when the dialog is showing and its view
                    // exists.
                    trackInfoScrollY = scrollView.getScrollY();
                    outState.putInt("TrackInfoScrollY", trackInfoScrollY);
                }
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", progressWhenActionReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityHooks.onStart(this);
        ActionBarHelper.refreshTheme(getSupportActionBar(), themeId);
        // Binds AudioService with a START intent unless already bound or binding, and binds the
        // cache service unless bound. It then registers the four receivers and refreshes the seek
        // bar.
        audioMode = PodcastPreferences
                .getPlayerType(this);
        if (!serviceConnected && !bindingInProgress) {
            bindingInProgress = true;
            Intent intent = new Intent(
                    "net.mivorio.dev522446.app498195.audio.action.START", null,
                    this, AudioService.class);
            intent.putExtra(
                    "net.mivorio.dev522446.app498195.extra.PLAYER_TYPE",
                    0);
            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        }
        if (!cacheBound) {
            bindService(new Intent(this, AudioCacheService.class), cacheConnection,
                    Context.BIND_AUTO_CREATE);
        }
        if (audioServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(
                    "net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED");
            intentFilter
                    .addAction("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, intentFilter);
            }
        }
        if (setRingtoneReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(
                    "net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET");
            intentFilter
                    .addAction("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, intentFilter);
            }
        }
        if (playlistManagerReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(
                    "net.mivorio.dev522446.app498195.Audio72277.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter
                    .addAction("net.mivorio.dev522446.app498195.Audio72277.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter
                    .addAction("net.mivorio.dev522446.app498195.Audio72277.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter
                    .addAction("net.mivorio.dev522446.app498195.Audio72277.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter
                    .addAction("net.mivorio.dev522446.app498195.Audio72277.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, intentFilter);
            }
        }
        if (audioCacheServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(
                    "net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADING");
            intentFilter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DELETED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.STATUS_CHANGE");
            intentFilter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioCacheServiceReceiver = new AudioCacheServiceReceiver(this);
            registerReceiver(audioCacheServiceReceiver, intentFilter);
        }
        updateSeekBar();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves an expandable playlist unless the manager is already saving or expanding. It then
        // cancels the cache task, unbinds both services and unregisters every receiver, so none
        // outlives the started period.
        if (playlistExpandable
                && !Audio72277_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (serviceConnected) {
            unbindService(audioConnection);
            serviceConnected = false;
            bindingInProgress = false;
        }
        if (cacheBound) {
            unbindService(cacheConnection);
            cacheBound = false;
        }
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (setRingtoneReceiver != null) {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }
        if (audioCacheServiceReceiver != null) {
            unregisterReceiver(audioCacheServiceReceiver);
            audioCacheServiceReceiver = null;
        }
        // View references are dropped so the next lookups find them again, and the spinner is
        // hidden along with its pending flag.
        trackTitleView = null;
        seekBar = null;
        hideRefreshProgress();
        ActivityHooks.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }
}
