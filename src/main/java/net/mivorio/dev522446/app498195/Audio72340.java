/*
 * Shows a set of tracks defined in resource arrays as a playable list, with play, pause, previous,
 * next, shuffle and repeat controls and a long-press menu per row. In onCreate the list is either
 * built in place from the arrays or requested from Audio72340_PlaylistManager; the manager answers
 * by broadcast, and PlaylistManagerReceiver passes the result to showPlaylist, which may also hand
 * it to AudioService. From onStart to onStop the screen binds AudioService and AudioCacheService
 * and registers three receivers. While the service plays this screen's list, AudioServiceReceiver
 * keeps the seek bar, times, title and buttons in step with it. Lists for saving or expanding go
 * to the manager through its static current-playlist slot, which is filled before the matching
 * start request.
 */
package net.mivorio.dev522446.app498195;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

import java.io.File;

/**
 * Playlist screen with playback controls. It binds to AudioService and AudioCacheService while
 * started, expands or loads its playlist through Audio72340_PlaylistManager, shows it in a list, and
 * keeps shuffle and repeat modes in shared preferences so they outlast the playlist and the service.
 */
public class Audio72340 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Name of the file the manager uses for this screen's playlist; the same value goes with every
     * LOAD, SAVE and EXPAND request.
     */
    private static final String FILENAME = "Audio72340_playlist.json";
    /**
     * Prefix of the manager's actions, as in MANAGER + "action.LOAD", and of the broadcasts
     * PlaylistManagerReceiver filters on.
     */
    private static final String MANAGER = "net.mivorio.dev522446.app498195.Audio72340.PlaylistManager.";
    /**
     * Prefix of every extra key sent to the manager or read from its broadcasts, such as EXTRA +
     * "STATUS".
     */
    private static final String EXTRA = "net.mivorio.dev522446.app498195.PlaylistManager.extra.";
    /**
     * Shared preferences file holding REPEAT_MODE and PLAYLIST_MODE, each stored as an enum
     * constant name and read back with valueOf.
     */
    private static final String PREFERENCES = "net.mivorio.dev522446.app498195.AudioActivity";
    /**
     * Static, so all instances share it; onCreate asks it only whether the action bar shows home
     * as up.
     */
    private static HomeUpHelper themeManager = new HomeUpHelper();

    /**
     * Set by AudioConnection and cleared in onDestroy; every use in this class checks it for null
     * first.
     */
    AudioService audioService;
    /**
     * Set on connection; onStop and onServiceDisconnected clear it.
     */
    boolean serviceBound = false;
    /**
     * Set just before bindService so that onStart does not bind again while a connection is
     * pending; onStop clears it together with serviceBound.
     */
    private boolean serviceBinding = false;
    /**
     * Set by CacheConnection; until then isCached returns false and syncCacheState does nothing.
     */
    AudioCacheService cacheService;
    boolean cacheServiceBound;
    /**
     * The list shown here; it can be the same object the service plays. It stays null until
     * onCreate builds it or the manager delivers one.
     */
    Playlist playlist;
    /**
     * Looked up again by updateSeekBar and cleared in onStop; POSITION_CHANGED updates are dropped
     * while it is null.
     */
    SeekBar seekBar;
    /**
     * Found once in onCreate; a layout without the view just means time updates are skipped.
     */
    TextView timeCurrentView;
    private TextView totalTimeView;
    /**
     * Looked up lazily by setTrackTitle; null also tells updateSeekBar to fetch the title from the
     * service again.
     */
    private TextView trackTitleView;
    /**
     * updatePlayPauseButtons shows one of the two buttons and hides the other.
     */
    private View playButton;
    private View pauseButton;

    // Track info: the item being looked up, the lookup task and the texts dialog 2 shows.
    AudioItem trackInfoItem;
    /**
     * Lookup task behind dialog 3; onDestroy cancels it if it is still set.
     */
    LoadTask trackInfoTask;
    /**
     * onPrepareDialog fills dialog 2 only while this is true.
     */
    boolean showingTrackInfo;
    /**
     * Scroll offset of dialog 2's description, restored after layout; 0 is the top.
     */
    int trackInfoScrollY;
    /**
     * The texts dialog 2 shows: a null or empty one hides its field, and an empty title is
     * replaced by the no-title string.
     */
    String trackInfoTitle;
    String trackInfoArtist;
    String trackInfoAlbum;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    private View trackInfoView;

    /**
     * Holds the running cache-state task: syncCacheState cancels the previous one before starting
     * another, and onStop cancels it.
     */
    private CacheSyncTask3 cacheTask;
    /**
     * Whether the track arrays need expanding; it chooses between asking the manager and building
     * the list in place, and whether onStop saves and onRestart reloads.
     */
    private boolean playlistExpandable;
    /**
     * Copied once from playlistExpandable; decides whether the options menu keeps its refresh
     * item.
     */
    private boolean needRefreshAction;
    /**
     * Marks a spinner request made before the menu existed; onCreateOptionsMenu acts on it.
     */
    private boolean refreshing;
    /**
     * Null before the menu is created or when the refresh item was removed.
     */
    private MenuItem refreshMenuItem;
    /**
     * -1 means not read yet; onCreate fills it from ActionBarHelper.
     */
    int themeIndex = -1;
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper; dialog
     * 3's runnables go through it.
     */
    private final Handler uiHandler = new Handler();

    /**
     * Each receiver field is non-null exactly while registered: onStart registers it when null,
     * onStop unregisters and clears it.
     */
    private PlaylistManagerReceiver playlistReceiver;
    private AudioServiceReceiver audioServiceReceiver;
    private SetRingtoneReceiver ringtoneReceiver;

    /**
     * Kept in fields because unbindService must receive the same connection object that
     * bindService was given.
     */
    private ServiceConnection audioConnection = new AudioConnection();
    private ServiceConnection cacheConnection = new CacheConnection();

    /**
     * updateSeekBar maps the service's -1 to "0:00" instead of passing it here.
     */
    static String formatTime(int millis) {
        return TimeFormatter.format(millis);
    }

    // Whether the cached copy of the given URI is still there.
    boolean isCached(String uri) {
        // Returns false without touching storage when the cache service is not bound or the URI is
        // null or empty; otherwise it asks the cache service for the URI's file path and checks
        // that the file exists.
        return cacheService != null && uri != null && uri.length() > 0
                && new File(cacheService.getFilePath(uri)).exists();
    }

    void clearTrackInfoTask() {
        // Only drops the reference; a running task is not cancelled here.
        trackInfoTask = null;
    }

    /**
     * The next time dialog 2 shows, its description starts at the top.
     */
    void resetTrackInfoScroll() {
        trackInfoScrollY = 0;
    }

    void clearTrackInfoItem() {
        trackInfoItem = null;
    }

    /**
     * Both modes come from shared preferences rather than from the playlist or the service, so the
     * icons follow what is stored.
     */
    void updateModeIcons() {
        updateShuffleIndicator(getShuffleMode());
        updateRepeatIndicator(getRepeatMode());
    }

    /**
     * The answer arrives in PlaylistManagerReceiver as PLAYLIST_LOADED, PLAYLIST_NOT_LOADED or
     * ERROR; nothing is shown until then.
     */
    private void loadPlaylist(long maxAge) {
        Intent intent = new Intent(MANAGER + "action.LOAD", null, this, Audio72340_PlaylistManager.class);
        intent.putExtra(EXTRA + "FILENAME", FILENAME);
        intent.putExtra(EXTRA + "MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }

    final void expandPlaylist() {
        // Unlike the list built in onCreate, no tracks are added here; the resource ids of the
        // track arrays travel to the manager in the intent instead.
        Playlist newPlaylist = new PlaylistExpander(this)
                .setName("Audio72340/playlist_498195_522446_72340")
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlayOrder(getShuffleMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName())
                .build();
        if (newPlaylist != null) {
            // The shell goes into the manager's static slot before the EXPAND request is started.
            Audio72340_PlaylistManager.setCurrentPlaylist(newPlaylist);
            Intent intent = new Intent(MANAGER + "action.EXPAND", null, getApplicationContext(), Audio72340_PlaylistManager.class);
            intent.putExtra(EXTRA + "FILES_RES_ID", R.array.Audio72340_track_files);
            intent.putExtra(EXTRA + "TITLES_RES_ID", R.array.Audio72340_track_titles);
            intent.putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Audio72340_track_descriptions);
            intent.putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Audio72340_track_types);
            intent.putExtra(EXTRA + "FILENAME", FILENAME);
            // Also asks the manager to save the result, so a later load with a one-day maximum age
            // can skip expanding.
            intent.putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
            startService(intent);
            // The spinner stays until PLAYLIST_EXPANDED, an ERROR with status ERROR_EXPANDING, or
            // onStop.
            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            // The list held before, which may be null, is bound again so the adapter and cache
            // state stay current.
            bindListAdapter();
        }
    }

    // The playlist is handed over through the manager's static slot, so it is set before startService.
    final void savePlaylist() {
        Intent intent = new Intent(MANAGER + "action.SAVE", null, this, Audio72340_PlaylistManager.class);
        intent.putExtra(EXTRA + "FILENAME", FILENAME);
        Audio72340_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    void bindListAdapter() {
        // The cast holds because this class only ever sets a PlaylistAdapter.
        PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
        if (adapter == null) {
            // The first call creates the adapter; later calls swap the playlist into it, so the
            // list view keeps its adapter.
            setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio72340));
        } else {
            adapter.setPlaylist(playlist);
        }
        // Cache flags belong to the list, so every list bound here gets a fresh sync.
        syncCacheState();
    }

    /**
     * Shows a playlist from the manager. A service that holds no playlist, or this screen's list,
     * gets the new one and keeps its current track.
     */
    void showPlaylist(Playlist newPlaylist) {
        // Read before playlist is replaced: handOver compares the service's list with the old
        // screen list, and moving these lines below the assignment would compare against the new
        // one.
        Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
        // The service gets the new list when it holds none or holds this screen's old list; a list
        // from elsewhere keeps playing untouched.
        boolean handOver = audioService != null && (servicePlaylist == null || servicePlaylist.isSamePlaylist(playlist));
        playlist = newPlaylist;
        // The stored modes override whatever the loaded or expanded copy carries, so the user's
        // last toggles apply.
        playlist.setRepeatMode(getRepeatMode());
        playlist.setPlayOrder(getShuffleMode());
        if (handOver) {
            if (servicePlaylist != null) {
                AudioItem currentItem = audioService.getCurrentItem();
                // Example: the service's current item has URI u, and u sits at index 2 of the new
                // list, so the new current index becomes 2; a URI not found gives -1, which
                // isValidIndex rejects, leaving the index as built.
                int index = currentItem != null ? playlist.indexOfUri(currentItem.getUri()) : -1;
                if (playlist.isValidIndex(index)) {
                    playlist.setCurrentIndex(index);
                }
                // The new list takes over the service's playback state, so it continues where the
                // old list stood.
                playlist.setPlaybackState(audioService.getState());
            }
            audioService.setPlaylist(playlist);
            audioService.setPlayerType(0);
        }
        bindListAdapter();
        updateModeIcons();
        updateSeekBar();
    }

    /**
     * Runs the cache-state task once both the playlist and the cache service are there; a task
     * still running from an earlier call is cancelled first.
     */
    void syncCacheState() {
        // Needs both, so it is called from CacheConnection when the cache service arrives after
        // the list, and from bindListAdapter when the list arrives after.
        if (playlist != null && cacheService != null) {
            if (cacheTask != null) {
                // Cancelling first keeps a single cache-state task per screen.
                cacheTask.cancel(true);
            }
            cacheTask = new CacheSyncTask3();
            // The task gets the activity through a field, so it is set before execute.
            cacheTask.activity = this;
            cacheTask.execute();
        }
    }

    void playTrack(int position) {
        // A missing list or an out-of-range position gives null and the method does nothing; it
        // also does nothing before the service connects.
        AudioItem item = playlist != null && playlist.isValidIndex(position) ? playlist.getItem(position) : null;
        if (item != null && audioService != null) {
            playlist.setCurrentIndex(position);
            audioService.setPlaylist(playlist);
            audioService.setPlayerType(0);
            audioService.setAutoResume(false);
            // The play request goes to the service's own class, with the row as TRACK_INDEX.
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", position);
            startService(intent);
            // Dropping the cached view makes updateSeekBar take the title from the service again.
            trackTitleView = null;
            // Binds with the same intent when not bound yet; serviceBinding keeps onStart from
            // binding a second time meanwhile.
            if (!serviceBound) {
                serviceBinding = true;
                bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
        }
    }

    private void startServiceAction(String action) {
        // Does nothing before the service connects, which also covers the null action callers pass
        // when audioService is null.
        if (audioService != null) {
            startService(new Intent(action, null, this, audioService.getClass()));
        }
    }

    final boolean isCurrentPlaylistPlaying() {
        // False when either side is missing; whether two lists match is left to isSamePlaylist.
        return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * Looks up the seek bar again every time, because onStop clears it. This screen has no
     * progress runnable: the bar follows the service's broadcasts.
     */
    final void updateSeekBar() {
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (seekBar == null) {
            return;
        }
        // Disabled while the service plays another list or none, so dragging cannot seek a track
        // from another list.
        if (audioService == null || !isCurrentPlaylistPlaying()) {
            seekBar.setEnabled(false);
            return;
        }
        seekBar.setEnabled(true);
        // With no current track only the progress is zeroed; max, title and times keep their old
        // values.
        if (audioService.hasCurrentTrack()) {
            int duration = audioService.getDuration();
            int position = audioService.getCurrentPosition();
            // Max is the duration, so progress and POSITION_CHANGED positions share one scale.
            seekBar.setMax(duration);
            if (trackTitleView == null) {
                setTrackTitle(audioService.getNowPlayingText());
            }
            // -1 means unknown, shown as 0:00.
            seekBar.setProgress(position != -1 ? position : 0);
            setCurrentTimeText(position != -1 ? formatTime(position) : "0:00");
            setTotalTimeText(duration != -1 ? formatTime(duration) : "0:00");
        } else {
            seekBar.setProgress(0);
        }
        // Set on every call; setOnSeekBarChangeListener replaces the previous listener.
        seekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(this));
        updatePlayPauseButtons(audioService.isPlaying());
    }

    // Pause shows only while this screen's own list is playing.
    void updatePlayPauseButtons(boolean playing) {
        // Example: another screen's list is playing, so playing is true but
        // isCurrentPlaylistPlaying is false, and the play button shows.
        boolean showPause = playing && isCurrentPlaylistPlaying();
        if (playButton != null) {
            playButton.setVisibility(showPause ? View.GONE : View.VISIBLE);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(showPause ? View.VISIBLE : View.GONE);
        }
    }

    void resetSeekBar() {
        // Title and total time stay; only the position goes back to zero.
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTimeText("0:00");
    }

    void setCurrentTimeText(String text) {
        if (timeCurrentView != null) {
            timeCurrentView.setText(text);
        }
    }

    private void setTotalTimeText(String text) {
        // Looked up on first use and kept for later calls.
        if (totalTimeView == null) {
            totalTimeView = (TextView)findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(text);
        }
    }

    final void setTrackTitle(String title) {
        // Kept after the first lookup; playTrack and onStop clear it so the next refresh looks it
        // up again.
        if (trackTitleView == null) {
            trackTitleView = (TextView)findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            // The spinner is the refresh item's action view; refreshing is cleared because no
            // deferred start is needed.
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshing = false;
        } else {
            // onCreateOptionsMenu starts the spinner once the item exists.
            refreshing = true;
        }
    }

    final void hideRefreshProgress() {
        // Also works before the menu exists, where it only clears the deferred flag.
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        refreshing = false;
    }

    final RepeatMode getRepeatMode() {
        // Read on every call, so menu, icons and new playlists always use the stored value; with
        // nothing stored the result is OFF. valueOf throws IllegalArgumentException for a string
        // that is no constant name.
        SharedPreferences prefs = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        return RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
    }

    final PlayOrder getShuffleMode() {
        // Same pattern for PLAYLIST_MODE, with SEQUENTIAL when nothing is stored.
        SharedPreferences prefs = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        return PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
    }

    private void setShuffleMode(PlayOrder mode, String message) {
        if (playlist != null) {
            playlist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                // Turning shuffle on reshuffles this screen's list each time; turning it off only
                // changes the order setting.
                playlist.shuffle();
            }
        }
        Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
        // Skipped when the service holds this same object, which was already updated above.
        if (servicePlaylist != null && servicePlaylist != playlist) {
            servicePlaylist.setPlayOrder(mode);
        }
        updateShuffleIndicator(mode);
        // The new mode is stored after the lists and icon change, so later reads of PLAYLIST_MODE
        // return it.
        getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit().putString("PLAYLIST_MODE", mode.name()).commit();
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void setRepeatMode(RepeatMode mode, String message) {
        // Unlike the play order, repeat is set on the service itself, whichever list it plays.
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        updateRepeatIndicator(mode);
        getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit().putString("REPEAT_MODE", mode.name()).commit();
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    void updateShuffleIndicator(PlayOrder mode) {
        ImageView indicator = (ImageView)findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            indicator.setImageResource(mode == PlayOrder.SHUFFLE ? R.drawable.ic_indicator_shuffle_on : R.drawable.ic_indicator_shuffle_off);
        }
    }

    void updateRepeatIndicator(RepeatMode mode) {
        ImageView indicator = (ImageView)findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            // ONE_TRACK and ALL_TRACKS get their own icons; any other value shows the off icon.
            indicator.setImageResource(mode == RepeatMode.ONE_TRACK ? R.drawable.ic_indicator_repeat_one
                    : mode == RepeatMode.ALL_TRACKS ? R.drawable.ic_indicator_repeat_all : R.drawable.ic_indicator_repeat_off);
        }
    }

    private boolean hasTelephony() {
        // A missing TelephonyManager counts as telephony; only PHONE_TYPE_NONE returns false.
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    private String getRingtoneTypeName(int type) {
        // Any type other than ringtone or notification, TYPE_ALARM included, gets the alarm name;
        // the name fills setAsSound's failure toasts.
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                return getString(R.string.ringtone);
            case RingtoneManager.TYPE_NOTIFICATION:
                return getString(R.string.notification_sound);
            default:
                return getString(R.string.alarm_sound);
        }
    }

    /**
     * External storage must be mounted and the item must not be a live stream. SetRingtoneService
     * does the write.
     */
    private void setAsSound(int position, int type) {
        // The checks run in order and the first failure wins: with storage unmounted, that toast
        // shows even for an invalid row.
        AudioItem item = playlist != null && playlist.isValidIndex(position) ? playlist.getItem(position) : null;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
        } else if (item == null) {
            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
        } else if (item.getTrackType().isLiveStream()) {
            Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
        } else if (type == RingtoneManager.TYPE_RINGTONE && !hasTelephony()) {
            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(this, SetRingtoneService.class);
            // The service gets the item, the list's folder and the RingtoneManager type.
            intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_ITEM", item);
            intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
            intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_TYPE", type);
            startService(intent);
        }
    }

    // "Listening to" the title, with the URI of a remote track.
    private Intent buildShareIntent(AudioItem item) {
        // Example: a remote item titled T with URI U shares listening_to filled with "T U"; a
        // local item shares just T, and a null item shares the activity label.
        String name = item != null ? item.getTitle() : ActionBarHelper.getActivityLabel(this, themeIndex);
        if (item != null && item.isRemote()) {
            name = name + " " + item.getUri();
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.listening_to, name));
        return intent;
    }

    private AudioItem getNowPlayingItem() {
        // The service's current track wins, even when it comes from another list; the screen's own
        // current item is the fallback.
        if (audioService != null && audioService.hasCurrentTrack()) {
            return audioService.getCurrentItem();
        }
        // A current index of -1 gives null.
        return playlist != null && playlist.getCurrentIndex() != -1 ? playlist.getCurrentItem() : null;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.audio_list);

        // The controls are inflated into the stub when the stub exists; the lookups below then
        // find the buttons or return null.
        ViewStub controls = (ViewStub)findViewById(R.id.music_controls);
        if (controls != null) {
            controls.setLayoutResource(R.layout.music_controls);
            // -1 keeps the ids of the music_controls layout.
            controls.setInflatedId(View.NO_ID);
            controls.inflate();
        }
        playButton = findViewById(R.id.play);
        pauseButton = findViewById(R.id.pause);
        timeCurrentView = (TextView)findViewById(R.id.time_current);
        // Each control that exists routes its clicks to onClick; missing ids are skipped.
        int[] buttons = {R.id.play, R.id.pause, R.id.prev, R.id.next, R.id.indicator_shuffle_box, R.id.indicator_repeat_box};
        for (int id : buttons) {
            View button = findViewById(id);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }

        if (themeIndex == -1) {
            themeIndex = ActionBarHelper.getThemeIndex(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // themeManager decides the home-as-up setting, then applyTheme styles the bar with
            // themeIndex.
            ActionBarHelper.setupActionBar(actionBar, false, themeManager.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeIndex);
        }
        // Long-pressing a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(getListView());

        ImageView backgroundImage = (ImageView)findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio72340_background_image);
        }

        // Decided from the track types and track files arrays.
        playlistExpandable = Playlist.isExpandable(this, R.array.Audio72340_track_types, R.array.Audio72340_track_files);
        needRefreshAction = playlistExpandable;
        // While the manager is still loading or expanding, its broadcast brings the result.
        if (!Audio72340_PlaylistManager.isLoadingOrExpanding(this)) {
            if (playlistExpandable) {
                // A saved playlist up to one day old is reused; otherwise the manager answers
                // PLAYLIST_NOT_LOADED and the playlist is expanded.
                loadPlaylist(DateUtils.DAY_IN_MILLIS);
            } else {
                playlist = new PlaylistExpander(this)
                        .setName("Audio72340/playlist_498195_522446_72340")
                        .addTracks(this, R.array.Audio72340_track_files, R.array.Audio72340_track_titles, R.array.Audio72340_track_descriptions, R.array.Audio72340_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                        .setPlayOrder(getShuffleMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();
                bindListAdapter();
            }
        } else if (Audio72340_PlaylistManager.isExpanding(this)) {
            showRefreshProgress();
        }

        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityHooks.onCreate(this);
        AppTracker.track(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // The adapter row of the long-pressed item.
        int position = ((AdapterView.AdapterContextMenuInfo)menuInfo).position;
        if (playlist != null && playlist.isValidIndex(position)) {
            menu.setHeaderTitle(playlist.getItem(position).getTitle());
            // The group id chooses the action and the item id is the row.
            menu.add(6, position, 0, R.string.audio_context_menu_track_info);
            if (hasTelephony()) {
                menu.add(1, position, 0, R.string.audio_context_menu_ringtone);
            }
            menu.add(2, position, 0, R.string.audio_context_menu_notification_sound);
            menu.add(3, position, 0, R.string.audio_context_menu_alarm_sound);
            menu.add(4, position, 0, R.string.audio_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuItem) {
        // The row went in as the item id when the menu was built and comes back here.
        int position = menuItem.getItemId();
        switch (menuItem.getGroupId()) {
            case 1:
                setAsSound(position, RingtoneManager.TYPE_RINGTONE);
                return true;
            case 2:
                setAsSound(position, RingtoneManager.TYPE_NOTIFICATION);
                return true;
            case 3:
                setAsSound(position, RingtoneManager.TYPE_ALARM);
                return true;
            case 4:
                // The row is checked again because the list can change while the menu is open.
                if (playlist != null && playlist.isValidIndex(position)) {
                    startActivity(buildShareIntent(playlist.getItem(position)));
                }
                return true;
            case 6:
                if (playlist != null && playlist.isValidIndex(position)) {
                    // Dialog 3 shows while onPrepareDialog loads the info of this item.
                    trackInfoItem = playlist.getItem(position);
                    showDialog(3);
                }
                return true;
            default:
                return super.onContextItemSelected(menuItem);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                return AboutDialogs.createAboutDialog(this);
            case 2:
                // The view is kept because onPrepareDialog fills it on every show, while the
                // dialog itself is created once.
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                return new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new PlaybackStopClickListener(this))
                        .setOnCancelListener(new PlaybackStopCancelListener(this))
                        .create();
            case 3:
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                // Cancelling this progress dialog is handled by TaskCancelDialogListener with this
                // activity.
                progressDialog.setOnCancelListener(new TaskCancelDialogListener(this));
                return progressDialog;
            default:
                return super.onCreateDialog(id);
        }
    }

    // Shows a field of dialog 2 with its heading and divider only when it has a value.
    private boolean showInfoField(int headingId, int lineId, int textId, String value) {
        // Example: value "" hides heading, line and text and returns false, so for the description
        // the scroll restore is skipped.
        boolean shown = value != null && value.length() > 0;
        int visibility = shown ? View.VISIBLE : View.GONE;
        trackInfoView.findViewById(headingId).setVisibility(visibility);
        trackInfoView.findViewById(lineId).setVisibility(visibility);
        TextView text = (TextView)trackInfoView.findViewById(textId);
        text.setVisibility(visibility);
        // Cleared when hidden, so no text from an earlier track stays in the view.
        text.setText(shown ? value : "");
        return shown;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // The view exists only after onCreateDialog(2) ran, and the fields are written only while
        // showingTrackInfo is set.
        if (id == 2 && showingTrackInfo && trackInfoView != null) {
            TextView title = (TextView)trackInfoView.findViewById(R.id.title_text);
            // An empty or missing title shows the no-title string.
            title.setText(trackInfoTitle != null && trackInfoTitle.length() > 0 ? trackInfoTitle : getString(R.string.track_has_no_title));
            showInfoField(R.id.artist_heading, R.id.artist_line, R.id.artist_text, trackInfoArtist);
            showInfoField(R.id.album_heading, R.id.album_line, R.id.album_text, trackInfoAlbum);
            showInfoField(R.id.year_heading, R.id.year_line, R.id.year_text, trackInfoYear);
            showInfoField(R.id.shoutcast_heading, R.id.shoutcast_line, R.id.shoutcast_text, trackInfoShoutcast);
            if (showInfoField(R.id.description_heading, R.id.description_line, R.id.description_text, trackInfoDescription)) {
                // Posted so that it runs after layout and restores trackInfoScrollY.
                ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                scrollView.post(new ScrollToPositionRunnable5(this, scrollView));
            }
        } else if (id == 3) {
            // This screen has no tag or stream metadata callbacks: the item's own title and
            // description are shown, posted so that it runs after dialog preparation.
            if (trackInfoItem != null) {
                uiHandler.post(new TrackInfoRunnable(this, trackInfoItem));
            } else {
                // With no item to look up, the error runnable is posted instead.
                uiHandler.post(new TrackInfoErrorRunnable4(this));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        MenuItem shareItem = menu.findItem(R.id.share);
        // The provider's intent is built from the now-playing item at the time the menu is
        // created.
        if (shareItem != null && shareItem.getActionProvider() != null) {
            ShareActionProvider provider = (ShareActionProvider)shareItem.getActionProvider();
            provider.setShareHistoryFileName("share_history.xml");
            provider.setShareIntent(buildShareIntent(getNowPlayingItem()));
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        // The refresh item is kept only for a playlist that can be expanded.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            // Starts the spinner that showRefreshProgress deferred because the menu did not exist
            // yet.
            if (refreshing) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            // Lists built in place have nothing to refresh, so the item is removed.
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Checks the entry matching the stored shuffle mode.
        MenuItem shuffleItem = menu.findItem(getShuffleMode() == PlayOrder.SHUFFLE ? R.id.shuffle_mode_on : R.id.shuffle_mode_off);
        if (shuffleItem != null) {
            shuffleItem.setChecked(true);
        }
        RepeatMode repeatMode = getRepeatMode();
        // ONE_TRACK checks single, ALL_TRACKS checks all, anything else checks off.
        MenuItem repeatItem = menu.findItem(repeatMode == RepeatMode.ONE_TRACK ? R.id.repeat_mode_single
                : repeatMode == RepeatMode.ALL_TRACKS ? R.id.repeat_mode_all : R.id.repeat_mode_off);
        if (repeatItem != null) {
            repeatItem.setChecked(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.stop) {
            // With no service, the null action never reaches an intent, since startServiceAction
            // returns first.
            startServiceAction(audioService != null ? audioService.getStopAction() : null);
        } else if (id == R.id.refresh) {
            // Refresh always expands again, even when a saved copy exists.
            expandPlaylist();
        } else if (id == R.id.share) {
            startActivity(buildShareIntent(getNowPlayingItem()));
        } else if (id == R.id.shuffle_mode_on || id == R.id.shuffle_mode_off) {
            // No toast here, unlike the indicator buttons in onClick.
            setShuffleMode(id == R.id.shuffle_mode_on ? PlayOrder.SHUFFLE : PlayOrder.SEQUENTIAL, null);
        } else if (id == R.id.repeat_mode_off || id == R.id.repeat_mode_single || id == R.id.repeat_mode_all) {
            setRepeatMode(id == R.id.repeat_mode_single ? RepeatMode.ONE_TRACK
                    : id == R.id.repeat_mode_all ? RepeatMode.ALL_TRACKS : RepeatMode.OFF, null);
        } else if (id == R.id.goto_current_track) {
            // Selects the row only while the service plays this screen's list and has a current
            // index; otherwise a toast says there is no current track.
            if (playlist != null && audioService != null && playlist.isSamePlaylist(audioService.getPlaylist())
                    && audioService.getPlaylist().getCurrentIndex() != -1) {
                getListView().setSelection(audioService.getPlaylist().getCurrentIndex());
            } else {
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            }
        } else {
            // Other items go to ActionBarHelper first and then to the base class.
            return ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.play) {
            if (audioService != null) {
                // Play hands this screen's list to the service before the play request, even when
                // another list was playing.
                audioService.setPlaylist(playlist);
                audioService.setPlayerType(0);
                Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                // With no list the index sent is 0.
                intent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                intent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
                startService(intent);
            }
        } else if (id == R.id.pause) {
            startServiceAction(audioService != null ? audioService.getPauseAction() : null);
        } else if (id == R.id.prev || id == R.id.next) {
            // Previous and next reach the service only while it plays this list.
            if (isCurrentPlaylistPlaying()) {
                startServiceAction(id == R.id.prev ? audioService.getRewindAction() : audioService.getSkipAction());
            } else if (playlist != null) {
                // Only the list's current track moves while another list is playing.
                if (id == R.id.prev) {
                    playlist.previous();
                } else {
                    playlist.next(AdvanceMode.MANUAL);
                }
                ((BaseAdapter)getListAdapter()).notifyDataSetChanged();
            }
        } else if (id == R.id.indicator_shuffle_box) {
            // Toggles between the two orders, with a toast naming the new state.
            if (getShuffleMode() == PlayOrder.SEQUENTIAL) {
                setShuffleMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
            } else {
                setShuffleMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
            }
        } else if (id == R.id.indicator_repeat_box) {
            RepeatMode repeatMode = getRepeatMode();
            // Cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, each step with its own toast.
            if (repeatMode == RepeatMode.OFF) {
                setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
            } else if (repeatMode == RepeatMode.ONE_TRACK) {
                setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
            } else {
                setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
            }
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // Playback starts before the base class handles the click.
        playTrack(position);
        super.onListItemClick(listView, view, position, id);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityHooks.onStart(this);
        ActionBarHelper.refreshTheme(getSupportActionBar(), themeIndex);

        // serviceBinding stops a second bind while the first one is still connecting.
        if (!serviceBound && !serviceBinding) {
            serviceBinding = true;
            // BIND_AUTO_CREATE creates the service if it is not running; the START action and
            // player type go with the bind intent.
            Intent intent = new Intent("net.mivorio.dev522446.app498195.audio.action.START", null, this, AudioService.class);
            intent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        }
        if (!cacheServiceBound) {
            // Bound on each start where it is not bound; CacheConnection then loads the cache
            // file.
            bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
        }

        // The receivers are registered while the screen is started, so updates arrive only while
        // it is visible.
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver();
            registerReceiver(audioServiceReceiver, filter);
        }
        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET");
            filter.addAction("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new SetRingtoneReceiver();
            registerReceiver(ringtoneReceiver, filter);
        }
        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter(MANAGER + "broadcast.PLAYLIST_LOADED");
            filter.addAction(MANAGER + "broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction(MANAGER + "broadcast.PLAYLIST_SAVED");
            filter.addAction(MANAGER + "broadcast.PLAYLIST_EXPANDED");
            filter.addAction(MANAGER + "broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new PlaylistManagerReceiver();
            registerReceiver(playlistReceiver, filter);
        }
        // Refreshes the controls at once; AudioConnection refreshes them again when the connection
        // arrives.
        updateSeekBar();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            // Statuses other than EXPANDED and SAVED leave the list as it is.
            ActivityHooks.onRestart();
            // A list expanded before is expanded again, and a saved one is reloaded.
            PlaylistStatus status = Audio72340_PlaylistManager.getStoredStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(DateUtils.DAY_IN_MILLIS);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityHooks.onResume(this);
    }

    @Override
    protected void onPause() {
        ActivityHooks.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Skipped while the manager is already saving or expanding.
        if (playlistExpandable && !Audio72340_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (cacheTask != null) {
            // Stopped here together with the unbind of the cache service below.
            cacheTask.cancel(true);
            cacheTask = null;
        }
        if (serviceBound) {
            // Both flags are cleared so the next onStart binds again.
            unbindService(audioConnection);
            serviceBound = false;
            serviceBinding = false;
        }
        if (cacheServiceBound) {
            unbindService(cacheConnection);
            cacheServiceBound = false;
        }
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }
        // After a restart the title and seek bar are looked up and refreshed again.
        trackTitleView = null;
        seekBar = null;
        // The spinner goes; onRestart starts a new expand or load if the stored status calls for
        // one.
        hideRefreshProgress();
        ActivityHooks.onStop(this);
    }

    @Override
    protected void onDestroy() {
        ActivityHooks.onDestroy(this);
        super.onDestroy();
        // The track info task is cancelled here; onStop already ended the cache task.
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        trackInfoItem = null;
        // The last place that drops the service reference.
        audioService = null;
    }

    @Override
    public void onBackPressed() {
        ActivityHooks.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * This screen has no connection classes of its own. The audio connection keeps the bound
     * service and refreshes the controls.
     */
    final class AudioConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is a ServiceBinder whose getService returns the AudioService.
            audioService = (AudioService)((ServiceBinder)binder).getService();
            serviceBound = true;
            // Controls and mode icons are refreshed as soon as the service is known.
            updateSeekBar();
            updateModeIcons();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    }

    // Keeps the bound cache service, which loads this screen's cache file.
    final class CacheConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            cacheService = (AudioCacheService)((ServiceBinder)binder).getService();
            cacheServiceBound = true;
            // The cache file is loaded before the sync, so the task runs against this screen's
            // cache.
            cacheService.loadCache("Audio72340_cache.dat");
            syncCacheState();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cacheServiceBound = false;
        }
    }

    /**
     * Mirrors the service's state while it plays this screen's list; other lists never reach the
     * controls.
     */
    final class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Checked first for every action, so broadcasts about another list never touch the
            // controls.
            if (!isCurrentPlaylistPlaying()) {
                return;
            }
            if ("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED".equals(action)) {
                // STATE carries a PlaybackState constant name.
                PlaybackState state = PlaybackState.valueOf(intent.getStringExtra("net.mivorio.dev522446.app498195.extra.STATE"));
                // Paused and Stopped both show play; only Stopped also zeroes the position.
                if (state == PlaybackState.Paused || state == PlaybackState.Stopped) {
                    updatePlayPauseButtons(false);
                    if (state == PlaybackState.Stopped) {
                        resetSeekBar();
                    }
                } else if (state == PlaybackState.Preparing) {
                    // Preparing shows the new title, zeroes the position and shows pause before
                    // playback begins.
                    setTrackTitle(audioService.getNowPlayingText());
                    resetSeekBar();
                    updatePlayPauseButtons(true);
                } else {
                    // Any other state refreshes everything from the service.
                    updateSeekBar();
                }
                // The rows show which track is current.
                ((BaseAdapter)getListAdapter()).notifyDataSetChanged();
            } else if ("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED".equals(action)) {
                if (seekBar != null) {
                    // A missing extra counts as 0.
                    int position = intent.getIntExtra("net.mivorio.dev522446.app498195.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(position);
                    setCurrentTimeText(formatTime(position));
                }
            } else if ("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String text = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.NOW_PLAYING_TEXT");
                // Missing or empty text shows the no_track string.
                setTrackTitle(text == null || text.length() == 0 ? getString(R.string.no_track) : text);
            } else if ("net.mivorio.dev522446.app498195.broadcast.ERROR".equals(action)) {
                String message = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.ERROR_MESSAGE");
                // An error message replaces the title; without a message nothing changes.
                if (message != null) {
                    setTrackTitle(message);
                }
            }
        }
    }

    /**
     * Shows the playlist the manager loaded or expanded; with no saved copy it is expanded.
     */
    final class PlaylistManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Remembers which of the two arrived, because only a loaded list is saved back.
            boolean loaded = (MANAGER + "broadcast.PLAYLIST_LOADED").equals(action);
            if (loaded || (MANAGER + "broadcast.PLAYLIST_EXPANDED").equals(action)) {
                Playlist newPlaylist = Audio72340_PlaylistManager.getCurrentPlaylist();
                if (newPlaylist != null) {
                    showPlaylist(newPlaylist);
                    if (loaded) {
                        // Writing it back stores the repeat and shuffle modes just applied.
                        savePlaylist();
                    }
                }
                // Hidden even when the manager's slot was empty.
                hideRefreshProgress();
            } else if ((MANAGER + "broadcast.PLAYLIST_NOT_LOADED").equals(action)) {
                // No usable saved copy, so the list is expanded, which also shows the spinner.
                expandPlaylist();
            } else if ((MANAGER + "broadcast.ERROR").equals(action)) {
                String status = intent.getStringExtra(EXTRA + "STATUS");
                // Only ERROR_EXPANDING hides the spinner; other statuses leave it as it is.
                if (status != null && PlaylistStatus.valueOf(status) == PlaylistStatus.ERROR_EXPANDING) {
                    hideRefreshProgress();
                }
            }
        }
    }

    /**
     * Receives SetRingtoneService's RINGTONE_SET and ERROR; as on the other screens, the result is
     * not shown.
     */
    static final class SetRingtoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
