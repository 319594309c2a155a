/*
 * Activity that shows a playlist built from resource arrays, with play, pause, previous, next,
 * seek, shuffle and repeat controls, backed by a bound audio service and a bound cache service.
 * onStart binds both services and registers four broadcast receivers, which call back into this
 * class's package-visible fields and methods. onStop saves an expandable playlist, unbinds the
 * services and unregisters the receivers. The playlist is either built directly from the resources
 * or, when expandable, loaded or expanded by the playlist manager service; the manager's broadcast
 * hands it back through syncServicePlaylist and refreshListAdapter. Shuffle and repeat choices are
 * kept in shared preferences and pushed to both the activity's playlist and the service's
 * playlist.
 */
package net.mivorio.dev522446.app498195;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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

public class Audio72283 extends SherlockListActivity implements View.OnClickListener {
    private static boolean sentinelFlag = true;
    /**
     * Created once in the static initializer; onCreate asks it for the home-as-up argument passed
     * to setupActionBar.
     */
    private static final HomeUpHelper themeProvider;
    /**
     * Stays -1 until onCreate resolves the theme index; after that it selects the action bar theme
     * and the activity label used in share text.
     */
    int themeStyle = -1;
    /**
     * Replaced with the value from preferences on every onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;

    private ImageButton playButton;
    private ImageButton pauseButton;

    /**
     * A single toast that showMessage reuses; it is created on first use.
     */
    private Toast toast = null;
    /**
     * Set through the service connection. It is null while unbound and after onDestroy, so every
     * use checks it first.
     */
    AudioService audioService;
    /**
     * serviceBound is cleared in onStop after unbinding. bindRequested keeps onStart and
     * playFromList from binding a second time while a bind is pending.
     */
    boolean serviceBound = false;
    private boolean bindRequested = false;

    /**
     * These flags gate the context menu entries and their handlers; all of them start enabled and
     * no code in this class assigns them again.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareActionEnabled = true;

    /**
     * Each receiver is created and registered in onStart only while its field is null, then
     * unregistered and nulled in onStop, so each one is registered at most once per start.
     */
    private Audio72283$AudioServiceReceiver audioServiceReceiver;
    private Audio72283$PlaylistManagerReceiver playlistManagerReceiver;
    private Audio72283$SetRingtoneReceiver setRingtoneReceiver;
    private Audio72283$AudioCacheServiceReceiver audioCacheServiceReceiver;
    /**
     * The bound cache service. Download, cancel, delete and reset actions call it directly when it
     * is set, and the download and delete actions fall back to intents when it isn't.
     */
    AudioCacheService audioCacheService;

    boolean stateFlag = false;
    private final Handler uiHandler = new Handler();

    /**
     * Set when Playlist.isExpandable reports the track resources as expandable; it decides whether
     * the manager loads, expands and saves the playlist.
     */
    private boolean playlistIsExpandable;
    /**
     * Keeps the refresh item in the options menu; it is saved across recreation.
     */
    private boolean needRefreshAction;
    /**
     * Asks refreshListAdapter to start track 0 once; onCreate resets it to false.
     */
    boolean needsListRefresh;
    /**
     * The refresh item from the options menu; it is null before the menu exists or when the item
     * was removed.
     */
    private MenuItem refreshMenuItem;
    /**
     * Records a spinner request made before the menu item existed. onCreateOptionsMenu shows the
     * spinner, and the flag is saved across recreation.
     */
    private boolean progressActive;

    private ImageView backgroundImage;
    private TextView trackTitleView;

    /**
     * Display rotation read at the end of onCreate; it stays -1 when no display was returned.
     */
    private int displayRotation = -1;

    /**
     * Marks the cache service as bound: onStart binds it while the flag is false, and onStop
     * unbinds it when the flag is true.
     */
    boolean serviceFlag;
    /**
     * The metadata task started for the track info dialog; onDestroy cancels it.
     */
    LoadTask pendingTask;
    LoadTask pendingLoader;
    /**
     * Content of the track info dialog. It is inflated in onCreateDialog, filled in
     * onPrepareDialog and read for its scroll offset in onSaveInstanceState.
     */
    private View trackInfoView;
    /**
     * The scroll offset and the trackInfo strings below are saved in onSaveInstanceState and
     * restored in onCreate, so a recreated activity shows the same dialog contents.
     */
    int trackInfoScrollY;
    boolean showingTrackInfo;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The last text passed to setTrackTitle, kept even when no title view exists; the receivers
     * compare it with the no-track string.
     */
    String statusText;
    /**
     * The task run by syncCacheState; onStop cancels it.
     */
    private CacheSyncTask2 infoTask;
    /**
     * The track whose info is being fetched. It is set before dialog 3 is shown and saved across
     * recreation.
     */
    AudioItem trackInfoItem;

    /**
     * These views are looked up lazily; seekBar is looked up again on each refreshSeekBar call and
     * cleared in onStop.
     */
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    /**
     * Connections for the audio service and the cache service, passed to bindService and
     * unbindService.
     */
    private ServiceConnection audioConnection = new Audio72283ServiceConnection(this);

    private ServiceConnection playlistConnection = new CacheServiceConnection4(this);
    /**
     * The activity's own playlist. It may be null until it is built or loaded, and
     * isPlaybackActive tells whether the service holds the same playlist.
     */
    Playlist playlist;
    /**
     * Makes the current time blink while playback is paused.
     */
    LoadingIndicator repeatingTimer = new LoadingIndicator(new BlinkIndicator(this));
    /**
     * Posted by refreshSeekBar to run one second later while the service is playing.
     */
    Runnable progressTicker = new ProgressUpdater2(this);
    /**
     * Added to each list position to get a playlist index, and subtracted when scrolling to a
     * playlist index.
     */
    private int listOffset;
    /**
     * List scroll state saved in onSaveInstanceState and applied once in onResume.
     */
    private Parcelable listState;
    private boolean retainingInstance;

    /**
     * Builds the share text for an item. It takes the title plus a parenthesised, comma-joined
     * list of the non-empty artist, album and year; a remote item then gets a space and its URI.
     * An item without a title uses its URI alone, and a null item uses an empty name. For title
     * "Song", artist "Ann" and album "Live", the name is "Song (Ann, Live)", which is then placed
     * into the listening_to string.
     */
    private String describeTrack(AudioItem currentItem) {
        String name = "";
        if (currentItem != null) {
            name = currentItem.getTitle();
            if (name == null || name.length() <= 0) {
                name = currentItem.getUri();
                if (name != null && name.length() > 0) {
                    name = currentItem.getUri();
                } else {
                    name = "";
                }
            } else {
                String artist = currentItem.getArtist();
                String album = currentItem.getAlbum();
                String year = currentItem.getYear();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                if (hasArtist || hasAlbum || hasYear) {
                    name = name + " (";
                    if (hasArtist) {
                        name = name + artist;
                        if (hasAlbum) {
                            name = name + ", " + album;
                        }
                        if (hasYear) {
                            name = name + ", " + year;
                        }
                    } else if (hasAlbum) {
                        name = name + album;
                        if (hasYear) {
                            name = name + ", " + year;
                        }
                    } else if (hasYear) {
                        name = name + year;
                    }
                    name = name + ")";
                }
                // A remote item always gets its URI appended; the space is inserted only when some
                // text comes before it.
                if (currentItem.isRemote()) {
                    String shoutcastInfo = "";
                    if (name.length() > 0) {
                        shoutcastInfo = shoutcastInfo + " ";
                    }
                    name = name + shoutcastInfo + currentItem.getUri();
                }
            }
        }
        return getString(R.string.listening_to, name);
    }

    static {
        themeProvider = new HomeUpHelper();
    }

    /**
     * Asks SetRingtoneService to install a playlist track as the ringtone (type 1), the
     * notification sound (type 2) or the alarm sound (type 4). The checks run in order: external
     * storage mounted, playlist present, index valid, track not a live stream, and for type 1 a
     * telephony device. Each failure shows its own long toast and stops.
     */
    private void setAsSound(int index, int type) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, new Object[]{ringtoneTypeLabel(type)}), Toast.LENGTH_LONG).show();
        } else if (this.playlist != null) {
            // An out-of-range index gives null instead of calling getItem, so it ends in the
            // could-not-get-item toast.
            AudioItem item = this.playlist.isValidIndex(index) ? this.playlist.getItem(index) : null;
            if (item != null) {
                if (item.getTrackType().isLiveStream()) {
                    Toast.makeText(this, getString(R.string.unable_to_set_live_stream, new Object[]{ringtoneTypeLabel(type)}), Toast.LENGTH_LONG).show();
                } else if (!hasTelephony() && type == 1) {
                    Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                } else {
                    // The item, the playlist's folder and the type travel as extras, and the
                    // service is started rather than bound.
                    Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);
                    setRingtoneIntent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_ITEM", item);
                    setRingtoneIntent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                    setRingtoneIntent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_TYPE", type);
                    startService(setRingtoneIntent);
                }
            } else {
                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load the saved playlist file. maxAge is passed on unchanged,
     * and the result arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
     */
    private void startPlaylistLoad(long maxAge) {
        Intent loadIntent = new Intent("net.mivorio.dev522446.app498195.Audio72283.PlaylistManager.action.LOAD", null, this, Audio72283_PlaylistManager.class);
        loadIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72283_playlist.json");
        loadIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(loadIntent);
    }

    /**
     * Shows the activity's playlist in the list: the first call creates the adapter, and later
     * calls swap the playlist into it. It then restores the list position stored by
     * saveListPosition, starts playback once if asked to, and refreshes the cache state. A null
     * listView makes the call do nothing.
     */
    void refreshListAdapter(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio72283));
            } else {
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(this.playlist);
                }
            }
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                // Index and pixel offset default to 0, the top of the list, when nothing was
                // saved.
                int index = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }
            if (this.needsListRefresh && this.playlist != null && this.audioService != null) {
                // needRefresh is true when the service already holds this playlist. Track 0 starts
                // when the service is stopped, or when it is paused on a different playlist; a
                // playing service, or one paused on this playlist, is left alone.
                boolean needRefresh = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                if (!this.audioService.isStopped()) {
                    if (this.audioService.isPaused() && !needRefresh) {
                        playFromList(0);
                    }
                } else {
                    playFromList(0);
                }
                // Cleared so the start happens at most once per request.
                this.needsListRefresh = false;
            }
            // The cache state is refreshed after every rebuild, provided the cache service is
            // bound.
            syncCacheState();
        }
    }

    /**
     * Runs the cache-state task once both the playlist and the cache service are there; a task
     * still running from an earlier call is cancelled first.
     */
    void syncCacheState() {
        if (this.playlist != null && this.audioCacheService != null) {
            if (this.infoTask != null) {
                this.infoTask.cancel(true);
            }
            this.infoTask = new CacheSyncTask2();
            this.infoTask.audio = this;
            this.infoTask.execute();
        }
    }

    static String formatTime(int millis) {
        return TimeFormatter.format(millis);
    }

    /** Constant debug flag read where the seek bar is missing or was just updated. */
    static boolean missingSeekBarFlag() {
        return false;
    }

    /** Constant debug flag read by the service connections and handed to setAutoResume. */
    static boolean cacheUpdateFlag() {
        return false;
    }

    void clearTrackInfoTask() {
        this.pendingTask = null;
    }

    void clearPendingTrackInfoItem() {
        this.trackInfoItem = null;
    }

    void resetTrackInfoScroll() {
        this.trackInfoScrollY = 0;
    }

    /** Lets the current time blink while playback is paused. */
    void startTimeBlink() {
        if (this.repeatingTimer != null) {
            this.repeatingTimer.startBlinking();
        }
    }

    /**
     * Refreshes both indicators from the stored modes.
     */
    void updateModeIcons() {
        updateShuffleIcon(getShuffleMode());
        updateRepeatIcon(getRepeatMode());
    }

    /**
     * Reuses one toast, created with empty text on first use, so successive messages update the
     * same toast; null or empty messages are ignored.
     */
    private void showMessage(String message) {
        if (message != null && message.length() > 0) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (this.toast != null) {
                this.toast.setText(message);
                this.toast.show();
            }
        }
    }

    /**
     * Only SHUFFLE shows the on icon, and SEQUENTIAL or any other order shows the off icon;
     * nothing happens if the layout has no indicator.
     */
    void updateShuffleIcon(PlayOrder mode) {
        ImageView shuffleIcon = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleIcon != null) {
            switch (mode) {
                case SEQUENTIAL:
                    shuffleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    return;
                case SHUFFLE:
                    shuffleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    return;
                default:
                    shuffleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    return;
            }
        }
    }

    /**
     * Applies a play order to the activity's playlist and the service's playlist, reshuffling each
     * where needed. It then updates the icon, stores the order and shows the optional toast.
     */
    private void setShuffleMode(PlayOrder mode, String toastMessage) {
        Playlist servicePlaylist = null;
        if (this.playlist != null) {
            this.playlist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                this.playlist.shuffle();
            }
        }
        if (this.audioService != null) {
            servicePlaylist = this.audioService.getPlaylist();
        }
        if (servicePlaylist != null) {
            servicePlaylist.setPlayOrder(mode);
            // The service's playlist is reshuffled only when its order differs from the
            // activity's, or when the activity has no playlist, so a playlist that already matches
            // the freshly shuffled order isn't shuffled again.
            if (mode == PlayOrder.SHUFFLE && (this.playlist != null ? !servicePlaylist.hasSameOrder(this.playlist) : true)) {
                servicePlaylist.shuffle();
            }
        }
        updateShuffleIcon(mode);
        // Stored under PLAYLIST_MODE in the shared settings file that getShuffleMode reads first,
        // so the choice survives restarts.
        SharedPreferences settings = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }
        // The menu paths pass null, so they change the mode without a toast.
        if (toastMessage != null && toastMessage.length() > 0) {
            showMessage(toastMessage);
        }
    }

    /**
     * OFF, ONE_TRACK and ALL_TRACKS each have an icon, and any other value shows the off icon;
     * nothing happens if the layout has no indicator.
     */
    void updateRepeatIcon(RepeatMode mode) {
        ImageView repeatIcon = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIcon != null) {
            switch (mode) {
                case OFF:
                    repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    return;
                case ONE_TRACK:
                    repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    return;
                case ALL_TRACKS:
                    repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    return;
                default:
                    repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    return;
            }
        }
    }

    /**
     * Applies the repeat mode to the service and to the activity's playlist, updates the icon, and
     * stores the mode under REPEAT_MODE, which getRepeatMode reads first. The toast is optional.
     */
    private void setRepeatMode(RepeatMode mode, String toastMessage) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(mode);
        }
        if (this.playlist != null) {
            this.playlist.setRepeatMode(mode);
        }
        updateRepeatIcon(mode);
        SharedPreferences settings = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }
        if (toastMessage != null && toastMessage.length() > 0) {
            showMessage(toastMessage);
        }
    }

    /**
     * Exactly one of the play and pause buttons is visible. Pause shows only when isPlaying is
     * true and the service plays this activity's playlist. Each button is looked up once and
     * skipped if the layout lacks it.
     */
    void updatePlayPauseVisibility(boolean isPlaying) {
        boolean serviceIsPlaying = isPlaying && isPlaybackActive();
        if (this.playButton == null) {
            this.playButton = (ImageButton) findViewById(R.id.play);
        }
        if (this.playButton != null) {
            if (serviceIsPlaying) {
                this.playButton.setVisibility(View.GONE);
            } else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            if (serviceIsPlaying) {
                this.pauseButton.setVisibility(View.VISIBLE);
            } else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True when the cache service is bound, the URI is non-empty, and a file exists at the path
     * the cache service gives for that URI.
     */
    final boolean isTrackCached(String uri) {
        return this.audioCacheService != null && uri != null && uri.length() > 0
                && new File(this.audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * Starts playing the playlist entry at index. It marks the entry current, hands the playlist
     * to the service with auto-resume off, and sends the play action with TRACK_INDEX.
     * getListAdapter must already be set; a null item or an unbound service means only the index
     * changes. The service is started and then, if not yet bound, bound as well; when it is
     * already bound, only the seek bar is refreshed.
     */
    void playFromList(int index) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(index);
        }
        AudioItem item = (AudioItem) getListAdapter().getItem(index);
        if (item != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.setPlayerType(0);
            this.audioService.setAutoResume(false);
            Intent playIntent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            playIntent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", index);
            startService(playIntent);
            // Dropping the title view reference makes the next refreshSeekBar write the new
            // now-playing text.
            this.trackTitleView = null;
            if (!this.serviceBound) {
                this.bindRequested = true;
                bindService(playIntent, this.audioConnection, BIND_AUTO_CREATE);
            } else {
                refreshSeekBar();
            }
        }
    }

    /**
     * Looks up the total-time view once and ignores the call if the layout lacks it.
     */
    private void setTotalTimeText(String totalDuration) {
        if (this.totalTimeView == null) {
            this.totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (this.totalTimeView != null) {
            this.totalTimeView.setText(totalDuration);
        }
    }

    // Hands a loaded playlist to the audio service, carrying over the service's current track.
    final void syncServicePlaylist(Playlist newPlaylist) {
        if (this.audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = this.audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.prepareComparison();
                // When the service's playlist already equals the activity's, only the playback
                // state is copied before the handover. Otherwise the new playlist is handed over
                // only if it is the same playlist as the service's; a different one makes the
                // method return without touching the service.
                if (!servicePlaylist.isEqualTo(this.playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // The service's current index is reused only when its item matches the track
                    // the service reports. Otherwise the reported track is looked up in the new
                    // playlist, first as an item and then by URI. Example: the service's playlist
                    // says index 3, but the service plays the item found at index 5 of the new
                    // list, so index 5 is selected. An unmatched track gives -1, which
                    // isValidIndex rejects, so the index is left as it was.
                    int trackIndex = servicePlaylist.getCurrentIndex();
                    if (trackIndex == -1 || !AudioItem.isSameTrack(servicePlaylist.getItem(trackIndex), this.audioService.getCurrentItem())) {
                        AudioItem item = this.audioService.getCurrentItem();
                        if (item != null) {
                            trackIndex = newPlaylist.indexOf(item);
                            if (trackIndex == -1) {
                                trackIndex = newPlaylist.indexOfUri(item.getUri());
                            }
                        } else {
                            trackIndex = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(trackIndex)) {
                        newPlaylist.setCurrentIndex(trackIndex);
                    }
                }
                // The new playlist takes on the service's playback state, which saveListPosition
                // later stores.
                newPlaylist.setPlaybackState(this.audioService.getState());
            }
            // A service without a playlist receives the new one directly.
            this.audioService.setPlaylist(newPlaylist);
            this.audioService.setPlayerType(0);
        }
    }

    /**
     * Maps the ringtone type codes used by setAsSound to their labels: 1 is the ringtone, 2 the
     * notification sound and 4 the alarm sound. Any other code throws IllegalArgumentException.
     */
    private String ringtoneTypeLabel(int ringtoneType) {
        switch (ringtoneType) {
            case 1:
                return getString(R.string.ringtone);
            case 2:
                return getString(R.string.notification_sound);
            case 4:
                return getString(R.string.alarm_sound);
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
    }

    /**
     * Looks up the current-time view once and ignores the call if the layout lacks it.
     */
    void setCurrentTimeText(String currentDuration) {
        if (this.currentTimeView == null) {
            this.currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (this.currentTimeView != null) {
            this.currentTimeView.setText(currentDuration);
        }
    }

    /**
     * statusText is stored before the view lookup, so the title is saved and compared even while
     * no title view exists.
     */
    final void setTrackTitle(String text) {
        this.statusText = text;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(text);
        }
    }

    /**
     * Has the manager build the playlist from the four track resource arrays. First, an empty
     * named playlist with the stored modes goes into the manager's static slot. Then the EXPAND
     * intent carries the resource ids, the file name and a request to save afterwards. The spinner
     * runs until the receiver sees PLAYLIST_EXPANDED or an expansion error. If no playlist could
     * be built, a toast appears and the list is redrawn with the current playlist.
     */
    final void expandPlaylist() {
        Intent expandIntent = new Intent("net.mivorio.dev522446.app498195.Audio72283.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio72283_PlaylistManager.class);
        Playlist expandedPlaylist = new PlaylistExpander(this).setName("Audio72283/playlist_498195_522446_72283").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(getShuffleMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
        if (expandedPlaylist != null) {
            Audio72283_PlaylistManager.setCurrentPlaylist(expandedPlaylist);
            expandIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", R.array.Audio72283_track_files);
            expandIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio72283_track_titles);
            expandIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio72283_track_descriptions);
            expandIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio72283_track_types);
            expandIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72283_playlist.json");
            expandIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(expandIntent);
            showRefreshSpinner();
            return;
        }
        Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
        refreshListAdapter(getListView());
    }

    /**
     * Reads REPEAT_MODE from the shared settings, defaulting to OFF. Because the default is a
     * constant's name, valueOf either returns a mode or throws IllegalArgumentException for an
     * unknown stored name. The playlist and service fallbacks therefore apply only when no
     * settings object comes back.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode mode = null;
        SharedPreferences settings = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
        if (settings != null) {
            mode = RepeatMode.valueOf(settings.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (mode != null) {
            return mode;
        }
        if (this.playlist != null) {
            return this.playlist.getRepeatMode();
        }
        return this.audioService != null ? this.audioService.getRepeatMode() : RepeatMode.OFF;
    }

    /**
     * Same lookup as getRepeatMode, but for PLAYLIST_MODE with a SEQUENTIAL default.
     */
    final PlayOrder getShuffleMode() {
        PlayOrder order = null;
        SharedPreferences settings = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
        if (settings != null) {
            order = PlayOrder.valueOf(settings.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        if (order != null) {
            return order;
        }
        if (this.playlist != null) {
            return this.playlist.getPlayOrder();
        }
        return this.audioService != null ? this.audioService.getPlayOrder() : PlayOrder.SEQUENTIAL;
    }

    /**
     * Stores the first visible row and its top offset in pixels (0 when the list has no children)
     * in this activity's own preferences, for refreshListAdapter to restore. When a playlist
     * exists, it also stores the playlist's playback state and current index.
     */
    private void saveListPosition() {
        int index = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        int top = v == null ? 0 : v.getTop();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);
                if (this.playlist != null) {
                    editor.putString("playerState", this.playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * True only when both the service and the playlist exist and the service holds the same
     * playlist as the activity; the controls, menus and receivers rely on this test.
     */
    final boolean isPlaybackActive() {
        return (this.audioService == null || this.playlist == null || !this.playlist.isSamePlaylist(this.audioService.getPlaylist())) ? false : true;
    }

    /**
     * A missing TelephonyManager counts as a phone, and only PHONE_TYPE_NONE counts as no
     * telephony. No telephony hides the ringtone entry and blocks type 1 in setAsSound.
     */
    private boolean hasTelephony() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Builds a plain-text ACTION_SEND intent. With a current service track, the text is
     * listening_to with the now-playing text, unless that text is empty or the no-track string; a
     * remote item then gets a space and its URI. Without one, the playlist's current item is
     * described. An empty result falls back to listening_to with the activity label.
     */
    private Intent createShareIntent() {
        String name = "";
        if (this.audioService == null || !this.audioService.hasCurrentTrack()) {
            if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
                name = describeTrack(this.playlist.getCurrentItem());
            }
        } else {
            String title = this.audioService.getNowPlayingText();
            if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
                name = getString(R.string.listening_to, title);
            }
            AudioItem currentItem = this.audioService.getCurrentItem();
            if (currentItem != null && currentItem.isRemote()) {
                String shoutcastInfo = "";
                if (name.length() > 0) {
                    shoutcastInfo = shoutcastInfo + " ";
                }
                name = name + shoutcastInfo + currentItem.getUri();
            }
        }
        if (name.length() == 0) {
            name = getString(R.string.listening_to, new Object[]{ActionBarHelper.getActivityLabel(this, this.themeStyle)});
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, name);
        return shareIntent;
    }

    /**
     * If the refresh item exists, its action view becomes the indeterminate progress layout.
     * Otherwise progressActive records the request, and onCreateOptionsMenu replays it when the
     * item appears.
     */
    private void showRefreshSpinner() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.progressActive = false;
            return;
        }
        this.progressActive = true;
    }

    /**
     * Clears the spinner and any pending request, whether or not the menu item exists.
     */
    final void hideRefreshSpinner() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(null);
        }
        this.progressActive = false;
    }

    /**
     * Syncs the seek bar and the time texts with the service. The bar is disabled unless this
     * playlist is playing. With a current track, its maximum is the duration; a position or
     * duration of -1 shows as 0 and "0:00"; and while playing, the progress ticker is posted one
     * second later. Each enabled pass installs a new change listener and updates the play and
     * pause buttons.
     */
    final void refreshSeekBar() {
        this.seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (this.seekBar != null) {
            if (this.audioService == null || !isPlaybackActive()) {
                this.seekBar.setEnabled(false);
                return;
            }
            this.seekBar.setEnabled(true);
            if (this.audioService.hasCurrentTrack()) {
                this.seekBar.setMax(this.audioService.getDuration());
                // Fills in the title only when the view reference was dropped, as playFromList and
                // onStop do.
                if (this.trackTitleView == null) {
                    setTrackTitle(this.audioService.getNowPlayingText());
                }
                int progress = this.audioService.getCurrentPosition();
                if (progress != -1) {
                    this.seekBar.setProgress(progress);
                    setCurrentTimeText(TimeFormatter.format(progress));
                } else {
                    this.seekBar.setProgress(0);
                    setCurrentTimeText("0:00");
                }
                int total = this.audioService.getDuration();
                if (total != -1) {
                    setTotalTimeText(TimeFormatter.format(total));
                } else {
                    setTotalTimeText("0:00");
                }
                if (this.audioService.isPlaying()) {
                    this.seekBar.postDelayed(this.progressTicker, 1000);
                }
            } else {
                this.seekBar.setProgress(0);
            }
            this.seekBar.setOnSeekBarChangeListener(new SeekBarListener2(this));
            updatePlayPauseVisibility(this.audioService.isPlaying());
        }
    }

    /**
     * The manager's static current playlist is set before the SAVE intent is started. The intent
     * carries only the file name, the same one that load and expand use.
     */
    final void savePlaylistFile() {
        Intent saveIntent = new Intent("net.mivorio.dev522446.app498195.Audio72283.PlaylistManager.action.SAVE", null, this, Audio72283_PlaylistManager.class);
        saveIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72283_playlist.json");
        Audio72283_PlaylistManager.setCurrentPlaylist(this.playlist);
        startService(saveIntent);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        // The hook runs before the default back handling.
        ActivityHooks.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Handles the transport buttons and the mode boxes. Play, pause and stop become intents to the
     * audio service and are ignored while it isn't bound. Previous and next go to the service only
     * while it plays this playlist; otherwise they move the activity's own selection and redraw
     * the list.
     */
    public void onClick(View v) {
        if (v != null) {
            boolean playbackActive;
            RepeatMode currentRepeatMode;
            BaseAdapter adapter;
            switch (v.getId()) {
                case R.id.play:
                    if (this.audioService != null) {
                        this.audioService.setPlaylist(this.playlist);
                        this.audioService.setPlayerType(0);
                        Intent playIntent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                        // Play starts from the playlist's current index, or from 0 when there is
                        // no playlist.
                        playIntent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", this.playlist != null ? this.playlist.getCurrentIndex() : 0);
                        playIntent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
                        startService(playIntent);
                        return;
                    }
                    return;
                case R.id.pause:
                    if (this.audioService != null) {
                        startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                        return;
                    }
                    return;
                case R.id.stop:
                    if (this.audioService != null) {
                        startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                        return;
                    }
                    return;
                case R.id.prev:
                    playbackActive = isPlaybackActive();
                    if (playbackActive) {
                        startService(new Intent(this.audioService.getRewindAction(), null, this, this.audioService.getClass()));
                    } else if (this.playlist != null) {
                        this.playlist.previous();
                        adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    return;
                case R.id.next:
                    playbackActive = isPlaybackActive();
                    if (playbackActive) {
                        startService(new Intent(this.audioService.getSkipAction(), null, this, this.audioService.getClass()));
                    } else if (this.playlist != null) {
                        this.playlist.next(AdvanceMode.MANUAL);
                        adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    return;
                case R.id.indicator_shuffle_box:
                    // The shuffle box toggles between SEQUENTIAL and SHUFFLE and shows a toast for
                    // the new state.
                    boolean currentShuffleMode = getShuffleMode() == PlayOrder.SEQUENTIAL;
                    if (currentShuffleMode) {
                        setShuffleMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                    } else {
                        setShuffleMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                    }
                    return;
                case R.id.indicator_repeat_box:
                    currentRepeatMode = getRepeatMode();
                    // The repeat box cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, with a
                    // toast at each step.
                    switch (currentRepeatMode) {
                        case OFF:
                            setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                            return;
                        case ONE_TRACK:
                            setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                            return;
                        case ALL_TRACKS:
                            setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                            return;
                        default:
                            return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * The item id holds the list position and the group id selects the action, as
     * onCreateContextMenu sets them; listOffset turns the position into a playlist index. Groups 1
     * to 3 set the ringtone, notification or alarm sound (type 4), group 4 shares, and group 6
     * opens the track info progress dialog. Groups 11 to 13 and 19 drive the cache, 14 and 15
     * play, and 16 to 18 pause, stop or reset the current track. Handled groups return true even
     * when a check skipped the action.
     */
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean z = true;
        int index = item.getItemId();
        // An id of -1 carries no list position, so the superclass handles it.
        if (index == -1) {
            return super.onContextItemSelected(item);
        }
        index += this.listOffset;
        Intent sendIntent;
        AudioItem item2;
        switch (item.getGroupId()) {
            case 1:
                if (this.ringtoneEnabled) {
                    setAsSound(index, 1);
                    break;
                }
                break;
            case 2:
                if (this.notificationEnabled) {
                    setAsSound(index, 2);
                    break;
                }
                break;
            case 3:
                if (this.alarmEnabled) {
                    setAsSound(index, 4);
                    break;
                }
                break;
            case 4:
                if (this.shareEnabled) {
                    if (this.playlist != null) {
                        item2 = this.playlist.getItem(index);
                        if (item2 != null) {
                            // Uses the same description as the action-bar share, with the activity
                            // label as the fallback.
                            String name = describeTrack(item2);
                            if (name.length() == 0) {
                                name = getString(R.string.listening_to, new Object[]{ActionBarHelper.getActivityLabel(this, this.themeStyle)});
                            }
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, name);
                            sendIntent = shareIntent;
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            sendIntent = null;
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        sendIntent = null;
                    }
                    if (sendIntent != null) {
                        startActivity(sendIntent);
                        break;
                    }
                }
                break;
            case 6:
                if (this.playlist != null) {
                    AudioItem item3 = this.playlist.getItem(index);
                    if (item3 != null) {
                        this.trackInfoItem = item3;
                        // Dialog 3 is the progress dialog; onPrepareDialog starts the metadata
                        // task for trackInfoItem.
                        showDialog(3);
                        break;
                    }
                }
                break;
            case 11:
                if (this.playlist != null) {
                    item2 = this.playlist.getItem(index);
                    // Only cacheable tracks that aren't live streams qualify. With the cache
                    // service bound the download starts directly; otherwise an intent starts the
                    // service with the URI and AUTOPLAY true.
                    if (item2 != null && item2.isCacheable()) {
                        boolean isLiveStream2 = item2.getTrackType().isLiveStream();
                        if (!isLiveStream2) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.startDownload(item2.getUri(), false, true);
                                break;
                            }
                            Intent downloadIntent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            downloadIntent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", item2.getUri());
                            downloadIntent.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", true);
                            startService(downloadIntent);
                            break;
                        }
                    }
                }
                break;
            case 12:
                if (this.playlist != null) {
                    item2 = this.playlist.getItem(index);
                    // Same as the group above, except that the intent path sends AUTOPLAY false.
                    if (item2 != null && item2.isCacheable()) {
                        boolean isLiveStream2 = item2.getTrackType().isLiveStream();
                        if (!isLiveStream2) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.startDownload(item2.getUri(), false, false);
                                break;
                            }
                            Intent precacheIntent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            precacheIntent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", item2.getUri());
                            precacheIntent.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", false);
                            startService(precacheIntent);
                            break;
                        }
                    }
                }
                break;
            case 13:
                // Cancelling needs the bound cache service and has no intent fallback.
                if (this.playlist != null && this.audioCacheService != null) {
                    item2 = this.playlist.getItem(index);
                    if (item2 != null) {
                        this.audioCacheService.cancelDownload(item2.getUri());
                        break;
                    }
                }
                break;
            case 14:
                playFromList(index);
                break;
            case 15:
                playFromList(index);
                break;
            case 16:
                if (this.audioService != null && this.playlist != null) {
                    // Pause and stop apply only when the service plays this playlist and the
                    // chosen row is its current track; auto-resume is turned off first.
                    boolean inPlaylist = this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index);
                    if (inPlaylist) {
                        this.audioService.setPlayerType(0);
                        this.audioService.setAutoResume(false);
                        startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                        break;
                    }
                }
                break;
            case 17:
                if (this.audioService != null && this.playlist != null) {
                    boolean inPlaylist2 = this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index);
                    if (inPlaylist2) {
                        this.audioService.setPlayerType(0);
                        this.audioService.setAutoResume(false);
                        startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                        break;
                    }
                }
                break;
            case 18:
                if (this.audioService != null && this.playlist != null) {
                    boolean changed_cache = false;
                    if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                        this.audioService.setPlayerType(0);
                        this.audioService.setAutoResume(false);
                        // Resetting seeks to 0 and resets the track's cache
                        // status. The list is redrawn only when a cache status was changed.
                        this.audioService.seekTo(0);
                        if (this.audioCacheService != null) {
                            this.audioCacheService.setProgress(this.playlist.getItemUri(index), 0);
                            changed_cache = true;
                        }
                    } else if (this.audioCacheService != null) {
                        this.audioCacheService.setProgress(this.playlist.getItemUri(index), 0);
                        changed_cache = true;
                    }
                    if (changed_cache) {
                        BaseAdapter adapter2 = (BaseAdapter) getListAdapter();
                        if (adapter2 != null) {
                            adapter2.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;
            case 19:
                if (this.playlist != null) {
                    item2 = this.playlist.getItem(index);
                    if (item2 != null) {
                        if (this.audioCacheService != null) {
                            // Deletes the cached copy directly, or through a DELETE intent when
                            // the cache service isn't bound.
                            this.audioCacheService.deleteCached(item2.getUri());
                            break;
                        }
                        Intent removeIntent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                        removeIntent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", item2.getUri());
                        startService(removeIntent);
                        break;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return z;
    }

    /**
     * Builds the views, wires up the controls and then chooses how to obtain the playlist. When
     * the manager is idle, an expandable playlist is loaded from its file and any other playlist
     * is built straight from the resource arrays. When the manager is busy, no new request is
     * made, and the spinner shows during an expansion. Saved state restores the track info fields,
     * the title and the menu flags before that choice is made.
     */
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        boolean savedInfo = false;
        setContentView(R.layout.audio_list);
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            // NO_ID lets the inflated controls keep the id their own layout gives them.
            stub.setInflatedId(View.NO_ID);
            View inflated = stub.inflate();
            if (inflated == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView textView = (TextView) inflated.findViewById(R.id.track_title);
                if (textView != null) {
                    // If the parser rejects the color, the title keeps its default text color.
                    try {
                        textView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException iae) {
                    }
                }
            }
        }
        if (this.playButton == null) {
            this.playButton = (ImageButton) findViewById(R.id.play);
        }
        if (this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this);
        }
        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        View shuffleBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null) {
            shuffleBox.setOnClickListener(this);
        }
        View repeatBox = findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null) {
            repeatBox.setOnClickListener(this);
        }
        // The theme index is resolved only while it is still -1.
        if (this.themeStyle == -1) {
            this.themeStyle = ActionBarHelper.getThemeIndex(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, themeProvider.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, this.themeStyle);
        }
        ListView listView = getListView();
        // Long-pressing a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        this.backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (this.backgroundImage != null) {
            ImageLoader.loadImage(this.backgroundImage, getResources(), R.drawable.audio72283_background_image);
        }
        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null) {
            frosting.setBackgroundColor(2134061875);
        }
        if (icicle != null) {
            this.showingTrackInfo = icicle.getBoolean("ShowingTrackInfo");
            this.trackInfoItem = (AudioItem) icicle.getParcelable("GettingTrackInfo");
            // A saved track info item means the info lookup was in progress when the activity was
            // recreated.
            if (this.trackInfoItem != null) {
                savedInfo = true;
            }
            this.trackInfoTitle = icicle.getString("TrackInfoTitle");
            this.trackInfoAlbum = icicle.getString("TrackInfoAlbum");
            this.trackInfoArtist = icicle.getString("TrackInfoArtist");
            this.trackInfoYear = icicle.getString("TrackInfoYear");
            this.trackInfoShoutcast = icicle.getString("TrackInfoShoutcast");
            this.trackInfoDescription = icicle.getString("TrackInfoDescription");
            this.trackInfoScrollY = icicle.getInt("TrackInfoScrollY", 0);
            this.statusText = icicle.getString("StatusText");
            if (this.statusText != null) {
                setTrackTitle(this.statusText);
            }
            // The restored spinner request is replayed once the options menu exists.
            this.progressActive = icicle.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = icicle.getBoolean("NeedRefreshAction");
            this.playlistIsExpandable = icicle.getBoolean("PlaylistIsExpandable");
        }
        this.needsListRefresh = false;
        boolean hasManager = Audio72283_PlaylistManager.isLoadingOrExpanding(this);
        if (!hasManager) {
            this.playlistIsExpandable = Playlist.isExpandable(this, R.array.Audio72283_track_types, R.array.Audio72283_track_files);
            if (this.playlistIsExpandable) {
                this.needRefreshAction = true;
                // maxAge is 86400000 ms, which is one day; it drops to 0 when track info was being
                // shown or fetched.
                long maxAge = 86400000;
                if (this.showingTrackInfo || savedInfo) {
                    maxAge = 0;
                }
                startPlaylistLoad(maxAge);
            } else {
                // A non-expandable playlist is built synchronously from the resource arrays with
                // the stored modes and shown at once.
                this.playlist = new PlaylistExpander(this).setName("Audio72283/playlist_498195_522446_72283").addTracks(this, R.array.Audio72283_track_files, R.array.Audio72283_track_titles, R.array.Audio72283_track_descriptions, R.array.Audio72283_track_types).setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(getShuffleMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
                refreshListAdapter(listView);
            }
        } else if (icicle == null) {
            this.playlistIsExpandable = Playlist.isExpandable(this, R.array.Audio72283_track_types, R.array.Audio72283_track_files);
            this.needRefreshAction = this.playlistIsExpandable;
            if (Audio72283_PlaylistManager.isExpanding(this)) {
                showRefreshSpinner();
            }
        } else if (Audio72283_PlaylistManager.isExpanding(this)) {
            showRefreshSpinner();
        }
        // The hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityHooks.onCreate(this);
        AppTracker.track(this);
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            // The rotation stays -1 when no display is returned.
            this.displayRotation = display.getRotation();
        }
    }

    /**
     * Item ids hold the raw list position, and group ids select the action in
     * onContextItemSelected. The track info entry appears only for an existing item, and the
     * ringtone entry only on telephony devices. With no playlist or an invalid index, the menu
     * stays empty.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int index = info.position + this.listOffset;
        if (this.playlist == null || !this.playlist.isValidIndex(index)) {
            return;
        }
        AudioItem item = this.playlist.getItem(index);
        if (item != null) {
            menu.setHeaderTitle(item.getTitle());
            menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
        } else {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
        }
        if (this.ringtoneEnabled && hasTelephony()) {
            menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
        }
        if (this.notificationEnabled) {
            menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
        }
        if (this.alarmEnabled) {
            menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
        }
        if (this.shareEnabled) {
            menu.add(4, info.position, 0, R.string.audio_context_menu_share);
        }
    }

    /**
     * Dialog ids: 0 is the about dialog, 2 the track info dialog (its view is kept in
     * trackInfoView), and 3 an indeterminate progress dialog shown while info loads. Any other id
     * goes to the superclass.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 0:
                dialog = AboutDialogs.createAboutDialog(this);
                break;
            case 2:
                this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new DismissClickListener(this)).setOnCancelListener(new DismissCancelListener(this)).create();
                break;
            case 3:
                ProgressDialog progress = new ProgressDialog(this);
                dialog = progress;
                progress.setMessage(getString(R.string.getting_track_info));
                progress.setIndeterminate(true);
                progress.setOnCancelListener(new CancelTaskListener(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * The share provider receives an intent built now, so its text reflects the track at the time
     * the menu is created. The refresh item is kept only when needRefreshAction is set, and a
     * spinner requested earlier is shown on it.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (this.shareActionEnabled) {
            MenuItem share = menu.findItem(R.id.share);
            if (share != null) {
                ShareActionProvider actionProvider = (ShareActionProvider) share.getActionProvider();
                if (actionProvider != null) {
                    actionProvider.setShareHistoryFileName("share_history.xml");
                    actionProvider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        if (this.needRefreshAction) {
            this.refreshMenuItem = menu.findItem(R.id.refresh);
            if (this.progressActive) {
                showRefreshSpinner();
            }
        } else {
            this.refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels the pending metadata task and drops the item, service and background image
     * references, clearing the image's drawables first.
     */
    protected void onDestroy() {
        ActivityHooks.onDestroy(this);
        super.onDestroy();
        if (this.pendingTask != null) {
            this.pendingTask.cancel(true);
            this.pendingTask = null;
        }
        this.trackInfoItem = null;
        this.audioService = null;
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }

    /**
     * Negative indexes are ignored; the superclass call runs either way.
     */
    protected void onListItemClick(ListView list, View view, int position, long id) {
        int index = this.listOffset + position;
        if (index >= 0) {
            playFromList(index);
        }
        super.onListItemClick(list, view, position, id);
    }

    /**
     * Items that set handled return true directly; the rest are offered to ActionBarHelper and
     * then to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.stop:
                if (this.audioService != null) {
                    startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                handled = true;
                break;
            case R.id.refresh:
                handled = true;
                saveListPosition();
                expandPlaylist();
                break;
            case R.id.share:
                handled = true;
                Intent shareIntent = createShareIntent();
                startActivity(shareIntent);
                break;
            case R.id.shuffle_mode_on:
                setShuffleMode(PlayOrder.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setShuffleMode(PlayOrder.SEQUENTIAL, null);
                break;
            case R.id.repeat_mode_off:
                if (this.playlist != null) {
                    handled = true;
                    setRepeatMode(RepeatMode.OFF, null);
                    break;
                }
                break;
            case R.id.repeat_mode_single:
                if (this.playlist != null) {
                    handled = true;
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    break;
                }
                break;
            case R.id.repeat_mode_all:
                if (this.playlist != null) {
                    handled = true;
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    break;
                }
                break;
            case R.id.goto_current_track:
                if (this.playlist != null) {
                    AudioService service = this.audioService;
                    if (service != null && playlist.isSamePlaylist(service.getPlaylist())
                            && service.getPlaylist().getCurrentIndex() != -1) {
                        // The service's current playlist index is turned back into a list position
                        // by subtracting listOffset.
                        getListView().setSelection(service.getPlaylist().getCurrentIndex() - listOffset);
                        handled = true;
                        break;
                    }
                }
                // Reached when there is no playlist, or the service plays another playlist or has
                // no current index.
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
        }
        if (handled || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item)) {
            return true;
        }
        return false;
    }

    /**
     * The list position is saved on every pause so that refreshListAdapter can restore it.
     */
    protected void onPause() {
        ActivityHooks.onPause(this);
        super.onPause();
        saveListPosition();
        this.retainingInstance = false;
    }

    /**
     * For dialog 3, starts a background metadata task for trackInfoItem: a live-stream task for
     * streams, an asset task reading a file descriptor for assets, or a file task by URI. The task
     * is kept in pendingTask. For dialog 2, fills the track info view and hides each field's
     * heading, line and text when its value is empty.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id != 2) {
            if (id == 3) {
                AudioItem item = this.trackInfoItem;
                if (item != null) {
                    PlayerType type = item.getTrackType();
                    if (type.isLiveStream()) {
                        this.trackInfoItem = item;
                        Audio72283MetadataCallback metadataCallback = new Audio72283MetadataCallback(this, item);
                        LiveStreamTask streamTask = new LiveStreamTask(metadataCallback);
                        this.pendingTask = streamTask;
                        streamTask.execute(new String[]{item.getUri()});
                        return;
                    }
                    this.trackInfoItem = item;
                    TrackInfoCallback3 callback = new TrackInfoCallback3(this, item);
                    if (item.isAsset()) {
                        MetadataLoaderTask loader = new MetadataLoaderTask(callback);
                        this.pendingTask = loader;
                        try {
                            String fileName = item.getUri();
                            String folder = this.playlist != null ? this.playlist.getFolder() : null;
                            // Asset paths get the playlist folder prefix when a folder is set; for
                            // example, folder "music" and file "a.mp3" open "music/a.mp3".
                            if (!(folder == null || "".equals(folder))) {
                                fileName = folder + "/" + fileName;
                            }
                            loader.execute(new AssetFileDescriptor[]{getAssets().openFd(fileName)});
                            return;
                        } catch (IOException ioe) {
                            // When the asset can't be opened, the task and the item are dropped
                            // and ShowTrackInfoRunnable2 is posted with the item instead.
                            ioe.printStackTrace();
                            this.pendingTask = null;
                            this.trackInfoItem = null;
                            if (this.uiHandler != null) {
                                this.uiHandler.post(new ShowTrackInfoRunnable2(this, item));
                                return;
                            }
                            return;
                        }
                    }
                    FileLoadTask task = new FileLoadTask(callback);
                    this.pendingTask = task;
                    task.execute(new String[]{item.getUri()});
                } else if (this.uiHandler != null) {
                    // Without an item, an error runnable is posted to the UI handler.
                    this.uiHandler.post(new ShowErrorRunnable(this));
                }
            }
        } else if (this.showingTrackInfo && this.trackInfoView != null) {
            View v;
            TextView textView = (TextView) this.trackInfoView.findViewById(R.id.title_text);
            if (textView != null) {
                // A missing title shows a placeholder instead of hiding the row.
                if (this.trackInfoTitle == null || this.trackInfoTitle.length() <= 0) {
                    textView.setText(getString(R.string.track_has_no_title));
                } else {
                    textView.setText(this.trackInfoTitle);
                }
            }
            View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
            View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
            TextView artistText = (TextView) this.trackInfoView.findViewById(R.id.artist_text);
            if (this.trackInfoArtist == null || this.trackInfoArtist.length() <= 0) {
                if (artistHeading != null) {
                    artistHeading.setVisibility(View.GONE);
                }
                if (artistLine != null) {
                    artistLine.setVisibility(View.GONE);
                }
                if (artistText != null) {
                    artistText.setVisibility(View.GONE);
                }
            } else {
                if (artistHeading != null) {
                    artistHeading.setVisibility(View.VISIBLE);
                }
                if (artistLine != null) {
                    artistLine.setVisibility(View.VISIBLE);
                }
                if (artistText != null) {
                    artistText.setText(this.trackInfoArtist);
                    artistText.setVisibility(View.VISIBLE);
                }
            }
            View albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
            View albumLine = this.trackInfoView.findViewById(R.id.album_line);
            TextView albumText = (TextView) this.trackInfoView.findViewById(R.id.album_text);
            if (this.trackInfoAlbum == null || this.trackInfoAlbum.length() <= 0) {
                if (albumHeading != null) {
                    albumHeading.setVisibility(View.GONE);
                }
                if (albumLine != null) {
                    albumLine.setVisibility(View.GONE);
                }
                if (albumText != null) {
                    albumText.setVisibility(View.GONE);
                }
            } else {
                if (albumHeading != null) {
                    albumHeading.setVisibility(View.VISIBLE);
                }
                if (albumLine != null) {
                    albumLine.setVisibility(View.VISIBLE);
                }
                if (albumText != null) {
                    albumText.setText(this.trackInfoAlbum);
                    albumText.setVisibility(View.VISIBLE);
                }
            }
            View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
            View yearLine = this.trackInfoView.findViewById(R.id.year_line);
            TextView yearText = (TextView) this.trackInfoView.findViewById(R.id.year_text);
            if (this.trackInfoYear == null || this.trackInfoYear.length() <= 0) {
                if (yearHeading != null) {
                    yearHeading.setVisibility(View.GONE);
                }
                if (yearLine != null) {
                    yearLine.setVisibility(View.GONE);
                }
                if (yearText != null) {
                    yearText.setVisibility(View.GONE);
                }
            } else {
                if (yearHeading != null) {
                    yearHeading.setVisibility(View.VISIBLE);
                }
                if (yearLine != null) {
                    yearLine.setVisibility(View.VISIBLE);
                }
                if (yearText != null) {
                    yearText.setText(this.trackInfoYear);
                    yearText.setVisibility(View.VISIBLE);
                }
            }
            View shoutcastHeading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
            View shoutcastLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
            TextView shoutcastText = (TextView) this.trackInfoView.findViewById(R.id.shoutcast_text);
            if (this.trackInfoShoutcast == null || this.trackInfoShoutcast.length() <= 0) {
                if (shoutcastHeading != null) {
                    shoutcastHeading.setVisibility(View.GONE);
                }
                if (shoutcastLine != null) {
                    shoutcastLine.setVisibility(View.GONE);
                }
                if (shoutcastText != null) {
                    shoutcastText.setVisibility(View.GONE);
                }
            } else {
                if (shoutcastHeading != null) {
                    shoutcastHeading.setVisibility(View.VISIBLE);
                }
                if (shoutcastLine != null) {
                    shoutcastLine.setVisibility(View.VISIBLE);
                }
                if (shoutcastText != null) {
                    shoutcastText.setText(this.trackInfoShoutcast);
                    shoutcastText.setVisibility(View.VISIBLE);
                }
            }
            View descriptionHeading = this.trackInfoView.findViewById(R.id.description_heading);
            View descriptionLine = this.trackInfoView.findViewById(R.id.description_line);
            TextView descriptionText = (TextView) this.trackInfoView.findViewById(R.id.description_text);
            if (this.trackInfoDescription == null || this.trackInfoDescription.length() <= 0) {
                if (descriptionHeading != null) {
                    descriptionHeading.setVisibility(View.GONE);
                }
                if (descriptionLine != null) {
                    descriptionLine.setVisibility(View.GONE);
                }
                if (descriptionText != null) {
                    descriptionText.setVisibility(View.GONE);
                    return;
                }
                return;
            }
            if (descriptionHeading != null) {
                descriptionHeading.setVisibility(View.VISIBLE);
            }
            if (descriptionLine != null) {
                descriptionLine.setVisibility(View.VISIBLE);
            }
            if (descriptionText != null) {
                descriptionText.setText(this.trackInfoDescription);
                descriptionText.setVisibility(View.VISIBLE);
                // The saved scroll offset is re-applied after layout by posting to the scroll
                // view; this happens only when a description is shown.
                v = this.trackInfoView.findViewById(R.id.scrollview);
                if (v != null) {
                    v.post(new ScrollToPositionRunnable2(this, (ScrollView) v));
                }
            }
        }
    }

    /**
     * Each time the menu opens, checks the submenu entries that match the stored shuffle and
     * repeat modes; any order other than SEQUENTIAL checks shuffle on.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleMode = menu.findItem(R.id.shuffle_mode);
        if (shuffleMode != null) {
            SubMenu shuffleModeMenu = shuffleMode.getSubMenu();
            if (shuffleModeMenu != null) {
                int shuffleModeId = R.id.shuffle_mode_off;
                PlayOrder mode = getShuffleMode();
                if (mode != PlayOrder.SEQUENTIAL) {
                    shuffleModeId = R.id.shuffle_mode_on;
                }
                MenuItem selectedShuffleMode = shuffleModeMenu.findItem(shuffleModeId);
                if (selectedShuffleMode != null) {
                    selectedShuffleMode.setChecked(true);
                }
            }
        }
        MenuItem repeatMode = menu.findItem(R.id.repeat_mode);
        if (repeatMode != null) {
            SubMenu repeatModeMenu = repeatMode.getSubMenu();
            if (repeatModeMenu != null) {
                int repeatModeId = R.id.repeat_mode_off;
                RepeatMode mode = getRepeatMode();
                switch (mode) {
                    case ONE_TRACK:
                        repeatModeId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        repeatModeId = R.id.repeat_mode_all;
                        break;
                    case OFF:
                        repeatModeId = R.id.repeat_mode_off;
                        break;
                    default:
                        repeatModeId = R.id.repeat_mode_off;
                        break;
                }
                MenuItem selectedRepeatMode = repeatModeMenu.findItem(repeatModeId);
                if (selectedRepeatMode != null) {
                    selectedRepeatMode.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * For an expandable playlist, the stored manager status picks the next step. EXPANDED expands
     * again, SAVED reloads the file with a one-day max age, and any other status does nothing.
     */
    protected void onRestart() {
        super.onRestart();
        if (this.playlistIsExpandable) {
            ActivityHooks.onRestart();
            PlaylistStatus playlistStatus = Audio72283_PlaylistManager.getStoredStatus(this);
            if (playlistStatus == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (playlistStatus == PlaylistStatus.SAVED) {
                startPlaylistLoad(86400000);
            }
        }
    }

    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Kept until onResume, when the list view applies it.
        this.listState = state.getParcelable("listState");
    }

    protected void onResume() {
        super.onResume();
        if (this.listState != null) {
            getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }
        ActivityHooks.onResume(this);
    }

    public Object onRetainNonConfigurationInstance() {
        // Marks a recreation for a configuration change; onPause clears the flag again.
        this.retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves the list state and every track info field under the keys onCreate reads. The scroll
     * offset is taken from the live dialog only while it is shown.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", this.listState);
        if (this.trackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", this.trackInfoItem);
        }
        outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        if (this.showingTrackInfo && this.trackInfoView != null) {
            View v = this.trackInfoView.findViewById(R.id.scrollview);
            if (v != null) {
                this.trackInfoScrollY = v.getScrollY();
                outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", this.trackInfoTitle);
        outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
        outState.putString("TrackInfoArtist", this.trackInfoArtist);
        outState.putString("TrackInfoYear", this.trackInfoYear);
        outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        outState.putString("TrackInfoDescription", this.trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", this.progressActive);
        outState.putBoolean("NeedRefreshAction", this.needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", this.playlistIsExpandable);
        outState.putString("StatusText", this.statusText);
    }

    /**
     * Binds the audio service with the START action, binds the cache service, registers the four
     * receivers with CATEGORY_DEFAULT filters, and finally refreshes the seek bar. Each step is
     * guarded so that a repeated onStart doesn't bind or register twice.
     */
    protected void onStart() {
        super.onStart();
        ActivityHooks.onStart(this);
        ActionBarHelper.refreshTheme(getSupportActionBar(), this.themeStyle);
        this.playerType = PodcastPreferences.getPlayerType(this);
        // bindRequested is set before binding so that a later onStart or playFromList doesn't bind
        // again while the connection is pending.
        if (!(this.serviceBound || this.bindRequested)) {
            this.bindRequested = true;
            Intent startIntent = new Intent("net.mivorio.dev522446.app498195.audio.action.START", null, this, AudioService.class);
            startIntent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
            bindService(startIntent, this.audioConnection, BIND_AUTO_CREATE);
        }
        if (!this.serviceFlag) {
            bindService(new Intent(this, AudioCacheService.class), this.playlistConnection, BIND_AUTO_CREATE);
        }
        if (this.audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioServiceReceiver = new Audio72283$AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                registerReceiver(this.audioServiceReceiver, filter);
            }
        }
        if (this.setRingtoneReceiver == null) {
            IntentFilter filter2 = new IntentFilter("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET");
            filter2.addAction("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR");
            filter2.addCategory(Intent.CATEGORY_DEFAULT);
            this.setRingtoneReceiver = new Audio72283$SetRingtoneReceiver(this);
            if (this.setRingtoneReceiver != null) {
                registerReceiver(this.setRingtoneReceiver, filter2);
            }
        }
        if (this.playlistManagerReceiver == null) {
            IntentFilter filter3 = new IntentFilter("net.mivorio.dev522446.app498195.Audio72283.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter3.addAction("net.mivorio.dev522446.app498195.Audio72283.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter3.addAction("net.mivorio.dev522446.app498195.Audio72283.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter3.addAction("net.mivorio.dev522446.app498195.Audio72283.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter3.addAction("net.mivorio.dev522446.app498195.Audio72283.PlaylistManager.broadcast.ERROR");
            filter3.addCategory(Intent.CATEGORY_DEFAULT);
            this.playlistManagerReceiver = new Audio72283$PlaylistManagerReceiver(this);
            if (this.playlistManagerReceiver != null) {
                registerReceiver(this.playlistManagerReceiver, filter3);
            }
        }
        if (this.audioCacheServiceReceiver == null) {
            IntentFilter filter4 = new IntentFilter("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADED");
            filter4.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADING");
            filter4.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DELETED");
            filter4.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.STATUS_CHANGE");
            filter4.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.ERROR");
            filter4.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioCacheServiceReceiver = new Audio72283$AudioCacheServiceReceiver(this);
            registerReceiver(this.audioCacheServiceReceiver, filter4);
        }
        // The seek bar is brought in line with whatever state the service is already in.
        refreshSeekBar();
    }

    /**
     * Saves an expandable playlist unless the manager is already saving or expanding. It then
     * cancels the cache-state task, unbinds both services, unregisters every receiver and drops
     * the cached views so they are looked up again after a restart.
     */
    protected void onStop() {
        super.onStop();
        if (this.playlistIsExpandable && !Audio72283_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylistFile();
        }
        if (this.infoTask != null) {
            this.infoTask.cancel(true);
            this.infoTask = null;
        }
        if (this.serviceBound) {
            unbindService(this.audioConnection);
            this.serviceBound = false;
            this.bindRequested = false;
        }
        if (this.serviceFlag) {
            unbindService(this.playlistConnection);
            this.serviceFlag = false;
        }
        if (this.audioServiceReceiver != null) {
            unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if (this.setRingtoneReceiver != null) {
            unregisterReceiver(this.setRingtoneReceiver);
            this.setRingtoneReceiver = null;
        }
        if (this.playlistManagerReceiver != null) {
            unregisterReceiver(this.playlistManagerReceiver);
            this.playlistManagerReceiver = null;
        }
        if (this.audioCacheServiceReceiver != null) {
            unregisterReceiver(this.audioCacheServiceReceiver);
            this.audioCacheServiceReceiver = null;
        }
        this.trackTitleView = null;
        this.seekBar = null;
        hideRefreshSpinner();
        ActivityHooks.onStop(this);
    }

    protected void onUserLeaveHint() {
    }
}
