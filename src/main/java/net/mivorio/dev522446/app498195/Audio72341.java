/*
 * Activity that lists one playlist with play, pause, previous and next controls, a seek bar, and
 * shuffle and repeat toggles. In onStart it binds the playback and cache services and registers
 * four broadcast receivers; onStop undoes all of these. The playlist is either built directly from
 * resource arrays or loaded and expanded by the playlist manager service, whose broadcasts return
 * through the playlist receiver. The activity's playlist, the bound service, the seek bar and the
 * title text are package-private fields shared with those receivers and helper classes. Shuffle
 * and repeat choices are stored in shared preferences and applied to both the local playlist and
 * the service's playlist. A long press on a row opens a per-track menu for ringtones, sharing,
 * track info, caching and playback.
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

public class Audio72341 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Static helper built in the static block; onCreate asks it whether the action bar should show
     * home-as-up.
     */
    private static HomeUpHelper themeProvider;
    private Audio72341$PlaylistManagerReceiver playlistManagerReceiver;
    private CacheSyncTaskAlt backgroundTask;
    private View trackInfoView;
    /**
     * True when the track resource arrays describe a playlist that has to be expanded or loaded
     * through the manager. It is restored from the bundle and decides whether onStop saves and
     * onRestart reloads.
     */
    private boolean playlistExpandable;
    /**
     * Set to true when the activity retains state for a configuration change and set back to false
     * in onPause.
     */
    private boolean configChanging;
    /**
     * List scroll state taken from the saved bundle; onResume applies it once and clears it.
     */
    private Parcelable listState;
    private MenuItem refreshItem;
    /**
     * True when the refresh spinner has been requested but the refresh menu item does not exist
     * yet; onCreateOptionsMenu shows the spinner once it does.
     */
    private boolean refreshing;
    /**
     * Whether the options menu keeps the refresh item; it is only set to true when the playlist is
     * expandable.
     */
    private boolean needRefreshAction;
    boolean showingTrackInfo;
    /**
     * Added to list adapter positions to get playlist indices, and subtracted again when a
     * playlist index selects a list row.
     */
    private int playlistOffset;
    Playlist playlist;
    AudioCacheStore pendingLoader;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    int trackInfoScrollY;
    LoadTask backgroundTask1;
    AudioItem trackInfoItem;
    /**
     * Bound playback service, or null while unbound and after onDestroy; callers check it for null
     * before use.
     */
    AudioService audioService;
    private Audio72341$AudioServiceReceiver audioServiceReceiver;
    private TextView trackTitleView;
    SeekBar seekBar;
    private ImageButton playButton;
    private ImageButton pauseButton;
    TextView timeCurrentView;
    private TextView timeTotalView;
    /**
     * Last text passed to setTrackTitle, kept even when the title view is missing. The receivers
     * compare it with the no-track placeholder, and it is saved in the bundle across recreation.
     */
    String statusText;
    private ImageView backgroundImage;
    private Audio72341$SetRingtoneReceiver setRingtoneReceiver;
    private Audio72341$AudioCacheServiceReceiver audioCacheServiceReceiver;
    static {
        themeProvider = new HomeUpHelper();
    }

    /**
     * Blinks the current-time view while playback is paused.
     */
    LoadingIndicator streamProgress;
    /**
     * -1 means the theme has not been read yet; onCreate fills it in once.
     */
    int themeIndex = -1;
    private ServiceConnection conn;
    private ServiceConnection cacheConn;
    /**
     * When set, the next refreshListAdapter may start the first track; it is cleared there, and
     * onCreate resets it.
     */
    boolean playlistRefreshPending;
    private static boolean sAutoStart;
    AudioCacheService cacheService;
    private PlayerType sourceType;
    private Toast toast;
    /**
     * onStart binds the playback service only while both this and serviceBinding are false; onStop
     * clears both after unbinding.
     */
    boolean serviceBound;
    private boolean serviceBinding;
    private boolean ringtoneEnabled;
    private boolean notificationEnabled;
    private boolean alarmEnabled;
    private boolean shareEnabled;
    private boolean shareMenuEnabled;
    /**
     * Cache service binding flag; onStart binds only when it is false, and onStop unbinds and
     * clears it.
     */
    boolean cacheBound;
    boolean showTrackInfoOnLoad;
    /**
     * Created in the constructor and so tied to that thread's looper; it posts the track-info
     * runnables that finish or abandon a failed info lookup.
     */
    private final Handler handler;
    /**
     * Display rotation recorded in onCreate; -1 until then.
     */
    private int rotation;
    /**
     * Posted to the seek bar one second after updateSeekBar whenever the service is playing.
     */
    Runnable seekUpdater;

    /** Constant debug flag read where the seek bar is missing or was just updated. */
    static boolean missingSeekBarFlag() {
        return false;
    }

    /** Constant debug flag read by the service connections and handed to setAutoResume. */
    static boolean cacheUpdateFlag() {
        return false;
    }

    static  {
        Audio72341.sAutoStart = true;
    }

    /**
     * Each feature flag starts enabled. The service connections, the blink indicator and the seek
     * updater are created here with a reference to this activity, so they exist before onStart
     * binds anything.
     */
    public Audio72341() {
        super();
        this.sourceType = PlayerType.STREAM;
        this.toast = null;
        this.serviceBound = false;
        this.serviceBinding = false;
        this.ringtoneEnabled = true;
        this.notificationEnabled = true;
        this.alarmEnabled = true;
        this.shareEnabled = true;
        this.shareMenuEnabled = true;
        this.showTrackInfoOnLoad = false;
        this.handler = new Handler();
        this.rotation = -1;
        this.conn = new AudioServiceConnection6(this);
        this.cacheConn = new CacheServiceConnection10(this);
        this.streamProgress = new LoadingIndicator(new BlinkVisibilityRunnable(this));
        this.seekUpdater = new ProgressUpdateRunnable7(this);
    }

    /**
     * Pause is shown only when playback is requested and the service holds this activity's
     * playlist; in every other case play is shown. For example, updatePlayPauseVisibility(true)
     * while the service plays another playlist still shows play. The buttons are looked up lazily
     * and cached in fields.
     */
    void updatePlayPauseVisibility(final boolean b) {
        int n = 0;
        if (b && this.isCurrentPlaylistPlaying()) {
            n = 1;
        }
        if (this.playButton == null) {
            this.playButton = (ImageButton)this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            if (n != 0) {
                this.playButton.setVisibility(View.GONE);
            }
            else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            if (n != 0) {
                this.pauseButton.setVisibility(View.VISIBLE);
            }
            else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any order other than SHUFFLE shows the shuffle-off icon; nothing happens when the indicator
     * view is absent.
     */
    private void updateShuffleIcon(final PlayOrder playbackOrder) {
        final ImageView imageView = (ImageView)this.findViewById(R.id.indicator_shuffle);
        if (imageView != null) {
            switch (playbackOrder) {
                case SEQUENTIAL: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                }
                case SHUFFLE: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                }
                default: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                }
            }
        }
    }

    /**
     * The default branch shows repeat-off for any mode that is not listed.
     */
    private void updateRepeatIcon(final RepeatMode loopingMode) {
        final ImageView imageView = (ImageView)this.findViewById(R.id.indicator_repeat);
        if (imageView != null) {
            switch (loopingMode) {
                case OFF: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                }
                case ONE_TRACK: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                }
                case ALL_TRACKS: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                }
                default: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                }
            }
        }
    }

    void updateModeIcons() {
        this.updateShuffleIcon(this.getPlaylistMode());
        this.updateRepeatIcon(this.getRepeatMode());
    }

    /**
     * Maps a ringtone type code to its label: 1 is ringtone, 2 is notification sound and 4 is
     * alarm sound. Any other code throws IllegalArgumentException, so callers must pass one of
     * these three.
     */
    private String getRingtoneTypeLabel(final int n) {
        switch (n) {
            default: {
                throw new IllegalArgumentException("Invalid type: " + n);
            }
            case 1: {
                return this.getString(R.string.ringtone);
            }
            case 2: {
                return this.getString(R.string.notification_sound);
            }
            case 4: {
                return this.getString(R.string.alarm_sound);
            }
        }
    }
    
    /**
     * The checks run in order, and each failure shows its own toast: external storage mounted, a
     * playlist present, a valid index, not a live stream, and a phone present when type 1 is asked
     * for. Only when all of them pass is the ringtone service started with the item, the playlist
     * folder and the type; its outcome arrives later as a RINGTONE_SET or ERROR broadcast.
     */
    private void setAsRingtone(final int n, final int ringtoneType) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (this.playlist != null) {
                AudioItem item = null;
                if (this.playlist.isValidIndex(n)) {
                    item = this.playlist.getItem(n);
                }
                if (item != null) {
                    // Live streams are refused for all three types, and the toast names the type
                    // being set.
                    if (item.getTrackType().isLiveStream()) {
                        Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, new Object[] { this.getRingtoneTypeLabel(ringtoneType) }), Toast.LENGTH_LONG).show();
                    }
                    else if (!this.hasPhoneService() && ringtoneType == 1) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    }
                    else {
                        final Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                        intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        this.startService(intent);
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, new Object[] { this.getRingtoneTypeLabel(ringtoneType) }), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * A missing telephony manager is treated as having a phone; only PHONE_TYPE_NONE counts as no
     * phone, which hides the ringtone entry and refuses type 1.
     */
    private boolean hasPhoneService() {
        final TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * False unless the cache service is bound and the URI is non-empty; otherwise the file at the
     * path the cache service gives for the URI must exist on disk.
     */
    boolean isTrackCached(final String uri) {
        return this.cacheService != null && uri != null && uri.length() > 0 && new File(this.cacheService.getFilePath(uri)).exists();
    }
    
    /**
     * Asks the playlist manager to load the saved playlist file, passing the largest acceptable
     * age in milliseconds. The answer comes back as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, and
     * the latter leads to expandPlaylist.
     */
    private void loadPlaylist(final long n) {
        final Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72341.PlaylistManager.action.LOAD", null, this, Audio72341_PlaylistManager.class);
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72341_playlist.json");
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", n);
        this.startService(intent);
    }
    
    /**
     * With a null list nothing happens, not even the cache sync. The adapter is created on the
     * first call and only given the new playlist afterwards.
     */
    void refreshListAdapter(final ListView listView) {
        if (listView == null) {
            return;
        }
        if (this.getListAdapter() == null) {
            this.setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio72341));
        }
        else {
            final PlaylistAdapter playlistAdapter = (PlaylistAdapter)this.getListAdapter();
            if (playlistAdapter != null) {
                playlistAdapter.setPlaylist(this.playlist);
            }
        }
        final SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
        if (preferences != null) {
            // The scroll position saved by savePlaylistPosition is restored here: row index plus
            // the pixel offset of that row's top.
            this.getListView().setSelectionFromTop(preferences.getInt("listIndex", 0), preferences.getInt("listTop", 0));
        }
        // A pending refresh starts track 0 only if the service is stopped, or is paused with
        // a different playlist. The flag is cleared whether or not playback starts.
        if (this.playlistRefreshPending && this.playlist != null && this.audioService != null) {
            final boolean matches = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
            if (this.audioService.isStopped() || (this.audioService.isPaused() && !matches)) {
                this.playTrackAt(0);
            }
            this.playlistRefreshPending = false;
        }
        // The cache state is resynced on each refresh, because the rows may now belong to a
        // different playlist.
        this.syncCacheState();
    }

    /**
     * Runs the cache-state task once both the playlist and the cache service are there; a task
     * still running from an earlier call is cancelled first.
     */
    void syncCacheState() {
        if (this.playlist != null && this.cacheService != null) {
            if (this.backgroundTask != null) {
                // cancel(true) lets a still-running task be interrupted, so two sync tasks never
                // write to the list at the same time.
                this.backgroundTask.cancel(true);
            }
            this.backgroundTask = new CacheSyncTaskAlt(this);
            this.backgroundTask.execute();
        }
    }

    // Hands a newly loaded playlist to the service, keeping the service's current track and playback state.
    void syncServicePlaylist(final Playlist newPlaylist) {
        if (this.audioService != null && newPlaylist != null) {
            final Playlist servicePlaylist = this.audioService.getPlaylist();
            if (servicePlaylist != null) {
                // This is called before every comparison between the service's playlist and the
                // activity's current one.
                Playlist.prepareComparison();
                // The comparison is made against the activity's old playlist, not the new one.
                // When they are equal, the index mapping is skipped and only the playback state is
                // copied.
                if (!servicePlaylist.isEqualTo(this.playlist)) {
                    // If the service plays a different playlist, the method returns here and the
                    // service keeps its own playlist untouched.
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // The service's index is kept when it still points at the item the service
                    // reports as current. Otherwise the current item is searched in the new
                    // playlist, first as an item and then by URI, with -1 when it is missing. For
                    // example, an index of -1 with the current item at row 5 of the new list gives
                    // 5.
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSameTrack(servicePlaylist.getItem(index), this.audioService.getCurrentItem())) {
                        final AudioItem currentItem = this.audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = newPlaylist.indexOf(currentItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        }
                        else {
                            index = -1;
                        }
                    }
                    // An index that is not valid leaves the new playlist's own current index as it
                    // was.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                newPlaylist.setPlaybackState(this.audioService.getState());
            }
            // This is reached whenever a service is bound and the new playlist is not null,
            // including when the service had no playlist at all.
            this.audioService.setPlaylist(newPlaylist);
            this.audioService.setPlayerType(0);
        }
    }

    /**
     * Builds "Title (artist, album, year)" from whichever of the three parts are non-empty, joined
     * by ", ". For example, title "Song" with only the album "Live" gives "Song (Live)". Remote
     * items get their URI after a space. An item with an empty title uses its URI, and a null item
     * uses "". The result is always passed through the listening_to format.
     */
    private String getNowPlayingText(final AudioItem audioItem) {
        String s2;
        String s = s2 = "";
        if (audioItem != null) {
            s = audioItem.getTitle();
            if (s != null && s.length() > 0) {
                final String artist = audioItem.getArtist();
                final String album = audioItem.getAlbum();
                final String year = audioItem.getYear();
                final boolean b = artist != null && artist.length() > 0;
                final boolean b2 = album != null && album.length() > 0;
                final boolean b3 = year != null && year.length() > 0;
                if (b || b2 || b3) {
                    s = String.valueOf(s) + " (";
                    if (b) {
                        s = String.valueOf(s) + artist;
                        if (b2) {
                            s = String.valueOf(s) + ", " + album;
                        }
                        if (b3) {
                            s = String.valueOf(s) + ", " + year;
                        }
                    }
                    else if (b2) {
                        s = String.valueOf(s) + album;
                        if (b3) {
                            s = String.valueOf(s) + ", " + year;
                        }
                    }
                    else if (b3) {
                        s = String.valueOf(s) + year;
                    }
                    s = String.valueOf(s) + ")";
                }
                s2 = s;
                if (audioItem.isRemote()) {
                    if (s.length() > 0) {
                        s = String.valueOf(s) + " ";
                    }
                    s2 = String.valueOf(s) + audioItem.getUri();
                }
            }
            else {
                s2 = audioItem.getUri();
                if (s2 != null && s2.length() > 0) {
                    s2 = audioItem.getUri();
                }
                else {
                    s2 = "";
                }
            }
        }
        return this.getString(R.string.listening_to, new Object[] { s2 });
    }

    /**
     * Prefers the service's now-playing text, unless it is the no-track placeholder, and appends
     * the URI for remote items. For example, an empty title on a remote item leaves just the URI.
     * Without a current service track, the playlist's current item is described instead. If both
     * give nothing, the activity label is shared.
     */
    private Intent buildShareIntent() {
        String nowPlayingText = "";
        if (this.audioService != null && this.audioService.hasCurrentTrack()) {
            final String currentTrackTitle = this.audioService.getNowPlayingText();
            if (currentTrackTitle != null && currentTrackTitle.length() > 0 && !currentTrackTitle.equals(this.getString(R.string.no_track))) {
                nowPlayingText = this.getString(R.string.listening_to, new Object[] { currentTrackTitle });
            }
            final AudioItem currentItem = this.audioService.getCurrentItem();
            String s = nowPlayingText;
            if (currentItem != null) {
                if (currentItem.isRemote()) {
                    if (nowPlayingText.length() > 0) {
                        s = String.valueOf(nowPlayingText) + " ";
                    }
                    s = String.valueOf(s) + currentItem.getUri();
                }
            }
            nowPlayingText = s;
        }
        else {
            if (this.playlist != null) {
                if (this.playlist.getCurrentIndex() != -1) {
                    nowPlayingText = this.getNowPlayingText(this.playlist.getCurrentItem());
                }
            }
        }
        String s2 = nowPlayingText;
        if (nowPlayingText.length() == 0) {
            s2 = this.getString(R.string.listening_to, new Object[] { ActionBarHelper.getActivityLabel(this, this.themeIndex) });
        }
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, s2);
        return intent;
    }

    /**
     * A single Toast is reused and its text replaced on each call. Null or empty text shows
     * nothing.
     */
    private void showToast(final String text) {
        if (text != null && text.length() > 0) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (this.toast != null) {
                this.toast.setText(text);
                this.toast.show();
            }
        }
    }
    
    /**
     * When the refresh item does not exist yet, the request is remembered in refreshing, which is
     * saved in the bundle, and onCreateOptionsMenu applies it later.
     */
    private void showRefreshProgress() {
        if (this.refreshItem != null) {
            this.refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.refreshing = false;
        }
        else {
            this.refreshing = true;
        }
    }
    
    /**
     * Sets the playlist's current index and reads the item at the same position from the list
     * adapter. The service gets the playlist with auto-resume off and is started with the play
     * action and the index. The title view is cleared so that the next updateSeekBar looks it up
     * again and sets the new title. If the service is not bound yet, it is bound now; otherwise
     * the seek bar is refreshed at once.
     */
    void playTrackAt(final int currentIndex) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(currentIndex);
        }
        final AudioItem audioItem = (AudioItem)this.getListAdapter().getItem(currentIndex);
        if (audioItem != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.setPlayerType(0);
            this.audioService.setAutoResume(false);
            final Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", currentIndex);
            this.startService(intent);
            this.trackTitleView = null;
            if (!this.serviceBound) {
                this.serviceBinding = true;
                this.bindService(intent, this.conn, BIND_AUTO_CREATE);
            }
            else {
                this.updateSeekBar();
            }
        }
    }
    
    /**
     * Applies the order to the local playlist and to the service's playlist. The service's copy is
     * reshuffled only when it does not already have the same order as the local playlist. The
     * choice is stored in preferences, and a toast is shown only for non-empty text; the menu
     * handlers pass null.
     */
    private void setPlaylistMode(final PlayOrder ordering, final String s) {
        if (this.playlist != null) {
            this.playlist.setPlayOrder(ordering);
            if (ordering == PlayOrder.SHUFFLE) {
                this.playlist.shuffle();
            }
        }
        Playlist playlist;
        if (this.audioService != null) {
            playlist = this.audioService.getPlaylist();
        }
        else {
            playlist = null;
        }
        if (playlist != null) {
            playlist.setPlayOrder(ordering);
            if (ordering == PlayOrder.SHUFFLE && (this.playlist == null || !playlist.hasSameOrder(this.playlist))) {
                playlist.shuffle();
            }
        }
        this.updateShuffleIcon(ordering);
        final SharedPreferences sharedPreferences = this.getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString("PLAYLIST_MODE", ordering.name());
                edit.commit();
            }
        }
        if (s != null && s.length() > 0) {
            this.showToast(s);
        }
    }
    
    /**
     * The service is updated first, then the local playlist, the icon and the stored preference,
     * so getRepeatMode returns the new mode right away.
     */
    private void setRepeatMode(final RepeatMode repeatMode, final String s) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(repeatMode);
        }
        if (this.playlist != null) {
            this.playlist.setRepeatMode(repeatMode);
        }
        this.updateRepeatIcon(repeatMode);
        final SharedPreferences sharedPreferences = this.getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString("REPEAT_MODE", repeatMode.name());
                edit.commit();
            }
        }
        if (s != null && s.length() > 0) {
            this.showToast(s);
        }
    }
    
    /**
     * Stores the first visible row and its top offset in the activity's own preferences, along
     * with the playback state and current track. For example, row 7 showing with its top 12 pixels
     * above the list gives listIndex 7 and listTop -12. These are a separate store from the named
     * preferences that hold the modes.
     */
    private void savePlaylistPosition() {
        final int firstVisiblePosition = this.getListView().getFirstVisiblePosition();
        final View child = this.getListView().getChildAt(0);
        int top;
        if (child == null) {
            top = 0;
        }
        else {
            top = child.getTop();
        }
        final SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
        if (preferences != null) {
            final SharedPreferences.Editor edit = preferences.edit();
            if (edit != null) {
                edit.putInt("listIndex", firstVisiblePosition);
                edit.putInt("listTop", top);
                if (this.playlist != null) {
                    edit.putString("playerState", this.playlist.getPlaybackState().name());
                    edit.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                edit.commit();
            }
        }
    }

    /**
     * The text is stored even when the view is missing, so it can be saved and compared later.
     */
    void setTrackTitle(final String statusText) {
        this.statusText = statusText;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView)this.findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(statusText);
        }
    }
    
    /**
     * Enum valueOf never returns null and throws on an unknown stored name, so the fallback to the
     * playlist, then the service, then OFF is reached only when getSharedPreferences returns null.
     */
    RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        final SharedPreferences sharedPreferences = this.getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
        if (sharedPreferences != null) {
            repeatMode = RepeatMode.valueOf(sharedPreferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (repeatMode == null) {
            if (this.playlist != null) {
                repeatMode = this.playlist.getRepeatMode();
            }
            else if (this.audioService != null) {
                repeatMode = this.audioService.getRepeatMode();
            }
            else {
                repeatMode = RepeatMode.OFF;
            }
        }
        return repeatMode;
    }
    
    /**
     * Same lookup as getRepeatMode: the stored name is used, with SEQUENTIAL as its default, and
     * the playlist and service are consulted only when there are no preferences.
     */
    PlayOrder getPlaylistMode() {
        PlayOrder playbackOrder = null;
        final SharedPreferences sharedPreferences = this.getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
        if (sharedPreferences != null) {
            playbackOrder = PlayOrder.valueOf(sharedPreferences.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        if (playbackOrder == null) {
            if (this.playlist != null) {
                playbackOrder = this.playlist.getPlayOrder();
            }
            else if (this.audioService != null) {
                playbackOrder = this.audioService.getPlayOrder();
            }
            else {
                playbackOrder = PlayOrder.SEQUENTIAL;
            }
        }
        return playbackOrder;
    }
    
    /**
     * Builds a named playlist shell carrying the current modes and sets it as the manager's
     * current playlist. It then asks the manager to fill it from the resource arrays and save it
     * afterwards, and shows the spinner. The result returns as PLAYLIST_EXPANDED or ERROR. If the
     * shell cannot be built, a toast is shown and the existing playlist is redisplayed.
     */
    void expandPlaylist() {
        final Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72341.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audio72341_PlaylistManager.class);
        final Playlist playlist = new PlaylistExpander(this).setName("Audio72341/playlist_498195_522446_72341")
                .setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode())
                .setOwner(this.getClass().getName()).build();
        if (playlist != null) {
            Audio72341_PlaylistManager.setCurrentPlaylist(playlist);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", R.array.Audio72341_track_files);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio72341_track_titles);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio72341_track_descriptions);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio72341_track_types);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72341_playlist.json");
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            this.startService(intent);
            this.showRefreshProgress();
        }
        else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            this.refreshListAdapter(this.getListView());
        }
    }

    /**
     * Clears the spinner and the pending flag, so a later onCreateOptionsMenu does not show it
     * again.
     */
    void hideRefreshProgress() {
        if (this.refreshItem != null) {
            this.refreshItem.setActionView(null);
        }
        this.refreshing = false;
    }

    /**
     * True whenever the service holds the same playlist as this activity, whether it is playing,
     * paused or stopped.
     */
    boolean isCurrentPlaylistPlaying() {
        return this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist());
    }

    /**
     * Both the indicator and the time view are required. The blinking stops and the time is made
     * visible, so a blink cycle cannot leave it hidden.
     */
    void resumeProgressDisplay() {
        if (this.streamProgress != null && this.timeCurrentView != null) {
            this.streamProgress.stopBlinking();
            this.timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    void pauseProgressDisplay() {
        if (this.streamProgress != null) {
            this.streamProgress.startBlinking();
        }
    }

    /**
     * The seek bar is looked up only when it is not cached; the time text is reset even without
     * one.
     */
    void resetSeekBar() {
        if (this.seekBar == null) {
            this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
        }
        if (this.seekBar != null) {
            this.seekBar.setProgress(0);
        }
        this.setCurrentTimeText("0:00");
    }

    /**
     * The seek bar is always looked up again, because onStop drops the cached one. It is disabled
     * unless the service holds this playlist. With a current track, its maximum becomes the
     * duration, and a position or duration of -1 shows as 0 and "0:00". The updater is posted
     * after one second only while playing, and the listener and buttons are refreshed on every
     * call.
     */
    void updateSeekBar() {
        this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
        if (this.seekBar == null) {
            return;
        }
        if (this.audioService == null || !this.isCurrentPlaylistPlaying()) {
            this.seekBar.setEnabled(false);
            return;
        }
        this.seekBar.setEnabled(true);
        if (this.audioService.hasCurrentTrack()) {
            this.seekBar.setMax(this.audioService.getDuration());
            // The title is only set when the title view is not cached, which is the case after
            // playTrackAt or onStop clears it.
            if (this.trackTitleView == null) {
                this.setTrackTitle(this.audioService.getNowPlayingText());
            }
            final int position = this.audioService.getCurrentPosition();
            if (position != -1) {
                this.seekBar.setProgress(position);
                this.setCurrentTimeText(TimeFormatter.format(position));
            }
            else {
                this.seekBar.setProgress(0);
                this.setCurrentTimeText("0:00");
            }
            final int duration = this.audioService.getDuration();
            if (duration != -1) {
                this.setTotalTimeText(TimeFormatter.format(duration));
            }
            else {
                this.setTotalTimeText("0:00");
            }
            if (this.audioService.isPlaying()) {
                this.seekBar.postDelayed(this.seekUpdater, 1000L);
            }
        }
        else {
            this.seekBar.setProgress(0);
        }
        this.seekBar.setOnSeekBarChangeListener(new ProgressSeekBarListenerAlt(this));
        this.updatePlayPauseVisibility(this.audioService.isPlaying());
    }

    void setCurrentTimeText(final String text) {
        if (this.timeCurrentView == null) {
            this.timeCurrentView = (TextView)this.findViewById(R.id.time_current);
        }
        if (this.timeCurrentView != null) {
            this.timeCurrentView.setText(text);
        }
    }

    private void setTotalTimeText(final String text) {
        if (this.timeTotalView == null) {
            this.timeTotalView = (TextView)this.findViewById(R.id.time_total);
        }
        if (this.timeTotalView != null) {
            this.timeTotalView.setText(text);
        }
    }

    /**
     * The playlist to write is handed over as the manager's current playlist before the SAVE
     * request is started.
     */
    void savePlaylist() {
        final Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72341.PlaylistManager.action.SAVE", null, this, Audio72341_PlaylistManager.class);
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72341_playlist.json");
        Audio72341_PlaylistManager.setCurrentPlaylist(this.playlist);
        this.startService(intent);
    }
    
    @Override
    protected void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
    }
    
    @Override
    public void onBackPressed() {
        // The hook is called before the default back handling finishes the activity.
        ActivityHooks.onBackPressed(this);
        super.onBackPressed();
    }
    
    /**
     * Play hands this playlist to the service and starts it at the playlist's current index, or 0
     * without a playlist. Previous and next go to the service only when it holds this playlist;
     * otherwise they move the local cursor and redraw the list. The shuffle box toggles the order,
     * and the repeat box cycles OFF, ONE_TRACK, ALL_TRACKS, then OFF.
     */
    @Override
    public void onClick(final View view) {
        if (view != null) {
            final int id = view.getId();
            if (id == R.id.play) {
                if (this.audioService != null) {
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.setPlayerType(0);
                    final Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    intent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", (this.playlist != null) ? this.playlist.getCurrentIndex() : 0);
                    intent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
                    this.startService(intent);
                }
            }
            else if (id == R.id.pause) {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                }
            }
            else if (id == R.id.stop) {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
            }
            else if (id == R.id.prev) {
                if (this.isCurrentPlaylistPlaying()) {
                    this.startService(new Intent(this.audioService.getRewindAction(), null, this, this.audioService.getClass()));
                }
                else if (this.playlist != null) {
                    this.playlist.previous();
                    final BaseAdapter baseAdapter = (BaseAdapter)this.getListAdapter();
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
            else if (id == R.id.next) {
                if (this.isCurrentPlaylistPlaying()) {
                    this.startService(new Intent(this.audioService.getSkipAction(), null, this, this.audioService.getClass()));
                }
                else if (this.playlist != null) {
                    this.playlist.next(AdvanceMode.MANUAL);
                    final BaseAdapter baseAdapter2 = (BaseAdapter)this.getListAdapter();
                    if (baseAdapter2 != null) {
                        baseAdapter2.notifyDataSetChanged();
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
            else if (id == R.id.indicator_shuffle_box) {
                if (this.getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    this.setPlaylistMode(PlayOrder.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
                }
                else {
                    this.setPlaylistMode(PlayOrder.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
                }
            }
            else if (id == R.id.indicator_repeat_box) {
                final RepeatMode repeatMode = this.getRepeatMode();
                switch (repeatMode) {
                    case OFF: {
                        this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
                        break;
                    }
                    case ONE_TRACK: {
                        this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
                        break;
                    }
                    case ALL_TRACKS: {
                        this.setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }
    
    @Override
    public boolean onContextItemSelected(final android.view.MenuItem menuItem) {
        // Item ids are adapter positions and group ids select the action. An id of -1 goes
        // straight to the superclass, and any group not listed here falls through to it as well.
        final int itemId = menuItem.getItemId();
        boolean b;
        if (itemId != -1) {
            // The offset turns the list position into a playlist index; for example, row 3 with an
            // offset of 0 is track 3.
            final int n2 = itemId + this.playlistOffset;
            switch (menuItem.getGroupId()) {
                case 1: {
                    if (this.ringtoneEnabled) {
                        this.setAsRingtone(n2, 1);
                    }
                    break;
                }
                case 2: {
                    if (this.notificationEnabled) {
                        this.setAsRingtone(n2, 2);
                    }
                    break;
                }
                case 3: {
                    if (this.alarmEnabled) {
                        // Group 3 maps to type 4, matching the alarm label in
                        // getRingtoneTypeLabel.
                        this.setAsRingtone(n2, 4);
                    }
                    break;
                }
                case 4: {
                    if (this.shareEnabled) {
                        Intent shareIntent = null;
                        if (this.playlist != null) {
                            final AudioItem audioItem = this.playlist.getItem(n2);
                            if (audioItem != null) {
                                String s;
                                if ((s = this.getNowPlayingText(audioItem)).length() == 0) {
                                    s = this.getString(R.string.listening_to, new Object[] { ActionBarHelper.getActivityLabel(this, this.themeIndex) });
                                }
                                shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, s);
                            }
                            else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }
                    break;
                }
                // Stores the item and opens dialog 3; onPrepareDialog then starts the lookup that
                // fills in the track info.
                case 6: {
                    if (this.playlist != null) {
                        final AudioItem audioItem = this.playlist.getItem(n2);
                        if (audioItem != null) {
                            audioItem.getTrackType().isLiveStream();
                            this.trackInfoItem = audioItem;
                            this.showDialog(3);
                        }
                    }
                    break;
                }
                // Groups 11 and 12 both download a cacheable non-stream item and differ only in
                // the autoplay flag, true for 11. A bound cache service is called directly;
                // otherwise the cache service is started with a DOWNLOAD intent.
                case 11: {
                    if (this.playlist != null) {
                        final AudioItem audioItem2 = this.playlist.getItem(n2);
                        if (audioItem2 != null && audioItem2.isCacheable() && !audioItem2.getTrackType().isLiveStream()) {
                            if (this.cacheService != null) {
                                this.cacheService.startDownload(audioItem2.getUri(), false, true);
                                break;
                            }
                            final Intent intent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", audioItem2.getUri());
                            intent.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", true);
                            this.startService(intent);
                        }
                    }
                    break;
                }
                case 12: {
                    if (this.playlist != null) {
                        final AudioItem audioItem3 = this.playlist.getItem(n2);
                        if (audioItem3 != null && audioItem3.isCacheable() && !audioItem3.getTrackType().isLiveStream()) {
                            if (this.cacheService != null) {
                                this.cacheService.startDownload(audioItem3.getUri(), false, false);
                                break;
                            }
                            final Intent intent2 = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                            intent2.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", audioItem3.getUri());
                            intent2.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", false);
                            this.startService(intent2);
                        }
                    }
                    break;
                }
                // Cancelling needs the bound cache service; without one this does nothing.
                case 13: {
                    if (this.playlist != null && this.cacheService != null) {
                        final AudioItem audioItem4 = this.playlist.getItem(n2);
                        if (audioItem4 != null) {
                            this.cacheService.cancelDownload(audioItem4.getUri());
                        }
                    }
                    break;
                }
                case 14: {
                    this.playTrackAt(n2);
                    break;
                }
                case 15: {
                    this.playTrackAt(n2);
                    break;
                }
                // Pause and stop apply only when the chosen row is the current track of the
                // playlist the service holds; otherwise nothing is sent.
                case 16: {
                    if (this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(n2)) {
                        this.audioService.setPlayerType(0);
                        this.audioService.setAutoResume(false);
                        this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                }
                case 17: {
                    if (this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(n2)) {
                        this.audioService.setPlayerType(0);
                        this.audioService.setAutoResume(false);
                        this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                }
                // For the service's current track, playback seeks to 0 and any cached progress is
                // reset. For any other track, only the cached progress is reset, which needs the
                // cache service. The list is redrawn only when something changed.
                case 18: {
                    if (this.audioService != null && this.playlist != null) {
                        boolean updated;
                        if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(n2)) {
                            this.audioService.setPlayerType(0);
                            this.audioService.setAutoResume(false);
                            this.audioService.seekTo(0);
                            if (this.cacheService != null) {
                                this.cacheService.setProgress(this.playlist.getItemUri(n2), 0);
                            }
                            updated = true;
                        }
                        else if (this.cacheService != null) {
                            this.cacheService.setProgress(this.playlist.getItemUri(n2), 0);
                            updated = true;
                        }
                        else {
                            updated = false;
                        }
                        if (updated) {
                            final BaseAdapter baseAdapter3 = (BaseAdapter)this.getListAdapter();
                            if (baseAdapter3 != null) {
                                baseAdapter3.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
                // Deletes a cached copy, either through the bound service or by starting the cache
                // service with a DELETE intent.
                case 19: {
                    if (this.playlist != null) {
                        final AudioItem audioItem5 = this.playlist.getItem(n2);
                        if (audioItem5 != null) {
                            if (this.cacheService != null) {
                                this.cacheService.deleteCached(audioItem5.getUri());
                                break;
                            }
                            final Intent intent3 = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                            intent3.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", audioItem5.getUri());
                            this.startService(intent3);
                        }
                    }
                    break;
                }
                default: {
                    return super.onContextItemSelected(menuItem);
                }
            }
            b = true;
        }
        else {
            b = super.onContextItemSelected(menuItem);
        }
        return b;
    }
    
    /**
     * Inflates the controls, wires their clicks, applies the theme and restores saved track-info
     * and refresh state. It then picks how to get the playlist. If the manager is already loading
     * or expanding, nothing new is started and only the spinner is shown. An expandable playlist
     * is loaded from its saved file. Otherwise the playlist is built directly from the resource
     * arrays.
     */
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.audio_list);
        final ViewStub viewStub = (ViewStub)this.findViewById(R.id.music_controls);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.music_controls);
            // With NO_ID the inflated controls keep the ids from the music_controls layout, which
            // the later lookups rely on.
            viewStub.setInflatedId(View.NO_ID);
            final View inflate = viewStub.inflate();
            if (inflate == null) {
                viewStub.setVisibility(View.GONE);
            }
            else {
                final TextView textView = (TextView)inflate.findViewById(R.id.track_title);
                if (textView != null) {
                    try {
                        // A parse failure is ignored and leaves the title in its layout color.
                        textView.setTextColor(ColorParser.parseColor("#bebebe"));
                    }
                    catch (IllegalArgumentException ex) {}
                }
            }
        }
        if (this.playButton == null) {
            this.playButton = (ImageButton)this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this);
        }
        final ImageButton imageButton = (ImageButton)this.findViewById(R.id.prev);
        if (imageButton != null) {
            imageButton.setOnClickListener(this);
        }
        final ImageButton imageButton2 = (ImageButton)this.findViewById(R.id.next);
        if (imageButton2 != null) {
            imageButton2.setOnClickListener(this);
        }
        final View viewById = this.findViewById(R.id.indicator_shuffle_box);
        if (viewById != null) {
            viewById.setOnClickListener(this);
        }
        final View viewById2 = this.findViewById(R.id.indicator_repeat_box);
        if (viewById2 != null) {
            viewById2.setOnClickListener(this);
        }
        if (this.themeIndex == -1) {
            this.themeIndex = ActionBarHelper.getThemeIndex(this);
        }
        final ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            ActionBarHelper.setupActionBar(supportActionBar, false, Audio72341.themeProvider.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, supportActionBar, this.themeIndex);
        }
        final ListView listView = this.getListView();
        this.registerForContextMenu(listView);
        if ((this.backgroundImage = (ImageView)this.findViewById(R.id.background_image)) != null) {
            ImageLoader.loadImage(this.backgroundImage, this.getResources(), R.drawable.audio72341_background_image);
        }
        final View viewById3 = this.findViewById(R.id.background_frosting);
        if (viewById3 != null) {
            viewById3.setBackgroundColor(2134061875);
        }
        boolean trackInfoPending;
        if (bundle != null) {
            final boolean showingTrackInfo2 = this.showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
            this.trackInfoItem = (AudioItem)bundle.getParcelable("GettingTrackInfo");
            // True when a track-info lookup was running or its dialog was open at save time.
            trackInfoPending = this.trackInfoItem != null ? true : showingTrackInfo2;
            this.trackInfoTitle = bundle.getString("TrackInfoTitle");
            this.trackInfoAlbum = bundle.getString("TrackInfoAlbum");
            this.trackInfoArtist = bundle.getString("TrackInfoArtist");
            this.trackInfoYear = bundle.getString("TrackInfoYear");
            this.trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
            this.trackInfoDescription = bundle.getString("TrackInfoDescription");
            this.trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
            if ((this.statusText = bundle.getString("StatusText")) != null) {
                this.setTrackTitle(this.statusText);
            }
            this.refreshing = bundle.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = bundle.getBoolean("NeedRefreshAction");
            this.playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
        }
        else {
            trackInfoPending = false;
        }
        this.playlistRefreshPending = false;
        if (Audio72341_PlaylistManager.isLoadingOrExpanding(this)) {
            // The expandable flag is computed here only on a fresh start; after recreation the
            // saved value is kept.
            if (bundle == null) {
                this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio72341_track_types, R.array.Audio72341_track_files);
                this.needRefreshAction = this.playlistExpandable;
            }
            if (Audio72341_PlaylistManager.isExpanding(this)) {
                this.showRefreshProgress();
            }
        }
        else {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio72341_track_types, R.array.Audio72341_track_files);
            if (this.playlistExpandable) {
                // 86,400,000 ms is one day, the default maximum age of the saved playlist.
                final long n = 86400000L;
                this.needRefreshAction = true;
                long n2;
                // An age of 0 is sent instead when the track-info dialog is involved.
                if (this.showingTrackInfo || trackInfoPending) {
                    n2 = 0L;
                }
                else {
                    n2 = n;
                }
                this.loadPlaylist(n2);
            }
            else {
                this.playlist = new PlaylistExpander(this).setName("Audio72341/playlist_498195_522446_72341")
                        .addTracks(this, R.array.Audio72341_track_files, R.array.Audio72341_track_titles,
                                R.array.Audio72341_track_descriptions, R.array.Audio72341_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(this.getPlaylistMode())
                        .setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
                this.refreshListAdapter(listView);
            }
        }
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityHooks.onCreate(this);
        AppTracker.track(this);
        final Display defaultDisplay = ((WindowManager)this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (defaultDisplay != null) {
            this.rotation = defaultDisplay.getRotation();
        }
    }
    
    @Override
    public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        final AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo)contextMenuInfo;
        // Validity is checked on the playlist index, but menu items carry the raw adapter
        // position, because onContextItemSelected adds the offset itself.
        final int position = adapterContextMenuInfo.position + this.playlistOffset;
        if (this.playlist != null && this.playlist.isValidIndex(position)) {
            final AudioItem audioItem = this.playlist.getItem(position);
            if (audioItem != null) {
                contextMenu.setHeaderTitle(audioItem.getTitle());
                contextMenu.add(6, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_track_info);
            }
            else {
                contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The ringtone entry needs a phone as well as the flag; notification, alarm and share
            // need only their flags.
            if (this.ringtoneEnabled && this.hasPhoneService()) {
                contextMenu.add(1, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (this.notificationEnabled) {
                contextMenu.add(2, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (this.alarmEnabled) {
                contextMenu.add(3, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (this.shareEnabled) {
                contextMenu.add(4, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_share);
            }
        }
    }
    
    /**
     * Dialog 0 is the about box. Dialog 2 shows track info from trackInfoView, and its OK and
     * cancel both go to the playback-stop listeners. Dialog 3 is the indeterminate progress shown
     * while info loads, and cancelling it cancels the task.
     */
    @Override
    protected Dialog onCreateDialog(final int n) {
        Dialog dialog;
        switch (n) {
            case 0: {
                dialog = AboutDialogs.createAboutDialog(this);
                break;
            }
            case 2: {
                this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new PlaybackStopClickListenerAlt(this)).setOnCancelListener(new PlaybackStopCancelListenerAlt(this)).create();
                break;
            }
            case 3: {
                final ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(this.getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new TaskCancelDialogListenerAlt(this));
                break;
            }
            default: {
                dialog = super.onCreateDialog(n);
                break;
            }
        }
        return dialog;
    }
    
    /**
     * The share intent is built at menu creation, so it describes the track current at that
     * moment. The refresh item is kept only when needed, and a spinner requested earlier is shown
     * once the item exists.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater supportMenuInflater = this.getSupportMenuInflater();
        supportMenuInflater.inflate(R.menu.audio_list_options_menu, menu);
        if (this.shareMenuEnabled) {
            final MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                final ShareActionProvider shareActionProvider = (ShareActionProvider)item.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    shareActionProvider.setShareIntent(this.buildShareIntent());
                }
            }
        }
        else {
            menu.removeItem(R.id.share);
        }
        supportMenuInflater.inflate(R.menu.default_options_menu, menu);
        if (this.needRefreshAction) {
            this.refreshItem = menu.findItem(R.id.refresh);
            if (this.refreshing) {
                this.showRefreshProgress();
            }
        }
        else {
            this.refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void onDestroy() {
        ActivityHooks.onDestroy(this);
        super.onDestroy();
        // The metadata task is cancelled so that its callback does not reach a destroyed activity.
        // Image drawables are released for the same reason.
        if (this.backgroundTask1 != null) {
            this.backgroundTask1.cancel(true);
            this.backgroundTask1 = null;
        }
        this.trackInfoItem = null;
        this.audioService = null;
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }
    
    @Override
    protected void onListItemClick(final ListView listView, final View view, final int n, final long n2) {
        // Negative indices are skipped, but the superclass is still notified of every click.
        final int n3 = n + this.playlistOffset;
        if (n3 >= 0) {
            this.playTrackAt(n3);
        }
        super.onListItemClick(listView, view, n, n2);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        boolean b = false;
        switch (menuItem.getItemId()) {
            // Options that set b to true are consumed here. The shuffle entries leave it false, so
            // they also go to ActionBarHelper and the superclass.
            case R.id.stop: {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                b = true;
                break;
            }
            case R.id.refresh: {
                this.savePlaylistPosition();
                this.expandPlaylist();
                b = true;
                break;
            }
            case R.id.share: {
                this.startActivity(this.buildShareIntent());
                b = true;
                break;
            }
            case R.id.shuffle_mode_on: {
                this.setPlaylistMode(PlayOrder.SHUFFLE, null);
                break;
            }
            case R.id.shuffle_mode_off: {
                this.setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                break;
            }
            case R.id.repeat_mode_off: {
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.OFF, null);
                    b = true;
                }
                break;
            }
            case R.id.repeat_mode_single: {
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ONE_TRACK, null);
                    b = true;
                }
                break;
            }
            case R.id.repeat_mode_all: {
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    b = true;
                }
                break;
            }
            // Scrolls to the service's current track when the service holds this playlist; for
            // example, index 12 with an offset of 0 selects row 12. In every other case a
            // no-current-track toast is shown.
            case R.id.goto_current_track: {
                if (this.playlist != null) {
                    AudioService audioService = this.audioService;
                    if (audioService != null && playlist.isSamePlaylist(audioService.getPlaylist())
                            && audioService.getPlaylist().getCurrentIndex() != -1) {
                        getListView().setSelection(audioService.getPlaylist().getCurrentIndex() - playlistOffset);
                        b = true;
                        break;
                    }
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                b = true;
                break;
            }
            default: {
                break;
            }
        }
        if (b || ActionBarHelper.handleOptionsItem(this, menuItem) || super.onOptionsItemSelected(menuItem)) {
            b = true;
        }
        return b;
    }
    
    @Override
    protected void onPause() {
        ActivityHooks.onPause(this);
        super.onPause();
        // The scroll position and current track are saved on every pause, so refreshListAdapter
        // can restore them later.
        this.savePlaylistPosition();
        this.configChanging = false;
    }
    
    @Override
    protected void onPrepareDialog(final int n, final Dialog dialog) {
        super.onPrepareDialog(n, dialog);
        // Dialog 2 fills in each field and hides the heading, line and text of any field that is
        // empty. A missing title shows a placeholder instead.
        if (n == 2) {
            if (this.showingTrackInfo && this.trackInfoView != null) {
                final TextView textView = (TextView)this.trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                        textView.setText(this.trackInfoTitle);
                    }
                    else {
                        textView.setText(this.getString(R.string.track_has_no_title));
                    }
                }
                final View viewById = this.trackInfoView.findViewById(R.id.artist_heading);
                final View viewById2 = this.trackInfoView.findViewById(R.id.artist_line);
                final TextView textView2 = (TextView)this.trackInfoView.findViewById(R.id.artist_text);
                if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
                    if (viewById != null) {
                        viewById.setVisibility(View.VISIBLE);
                    }
                    if (viewById2 != null) {
                        viewById2.setVisibility(View.VISIBLE);
                    }
                    if (textView2 != null) {
                        textView2.setText(this.trackInfoArtist);
                        textView2.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (viewById != null) {
                        viewById.setVisibility(View.GONE);
                    }
                    if (viewById2 != null) {
                        viewById2.setVisibility(View.GONE);
                    }
                    if (textView2 != null) {
                        textView2.setVisibility(View.GONE);
                    }
                }
                final View viewById3 = this.trackInfoView.findViewById(R.id.album_heading);
                final View viewById4 = this.trackInfoView.findViewById(R.id.album_line);
                final TextView textView3 = (TextView)this.trackInfoView.findViewById(R.id.album_text);
                if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
                    if (viewById3 != null) {
                        viewById3.setVisibility(View.VISIBLE);
                    }
                    if (viewById4 != null) {
                        viewById4.setVisibility(View.VISIBLE);
                    }
                    if (textView3 != null) {
                        textView3.setText(this.trackInfoAlbum);
                        textView3.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (viewById3 != null) {
                        viewById3.setVisibility(View.GONE);
                    }
                    if (viewById4 != null) {
                        viewById4.setVisibility(View.GONE);
                    }
                    if (textView3 != null) {
                        textView3.setVisibility(View.GONE);
                    }
                }
                final View viewById5 = this.trackInfoView.findViewById(R.id.year_heading);
                final View viewById6 = this.trackInfoView.findViewById(R.id.year_line);
                final TextView textView4 = (TextView)this.trackInfoView.findViewById(R.id.year_text);
                if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
                    if (viewById5 != null) {
                        viewById5.setVisibility(View.VISIBLE);
                    }
                    if (viewById6 != null) {
                        viewById6.setVisibility(View.VISIBLE);
                    }
                    if (textView4 != null) {
                        textView4.setText(this.trackInfoYear);
                        textView4.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (viewById5 != null) {
                        viewById5.setVisibility(View.GONE);
                    }
                    if (viewById6 != null) {
                        viewById6.setVisibility(View.GONE);
                    }
                    if (textView4 != null) {
                        textView4.setVisibility(View.GONE);
                    }
                }
                final View viewById7 = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                final View viewById8 = this.trackInfoView.findViewById(R.id.shoutcast_line);
                final TextView textView5 = (TextView)this.trackInfoView.findViewById(R.id.shoutcast_text);
                if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
                    if (viewById7 != null) {
                        viewById7.setVisibility(View.VISIBLE);
                    }
                    if (viewById8 != null) {
                        viewById8.setVisibility(View.VISIBLE);
                    }
                    if (textView5 != null) {
                        textView5.setText(this.trackInfoShoutcast);
                        textView5.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (viewById7 != null) {
                        viewById7.setVisibility(View.GONE);
                    }
                    if (viewById8 != null) {
                        viewById8.setVisibility(View.GONE);
                    }
                    if (textView5 != null) {
                        textView5.setVisibility(View.GONE);
                    }
                }
                final View viewById9 = this.trackInfoView.findViewById(R.id.description_heading);
                final View viewById10 = this.trackInfoView.findViewById(R.id.description_line);
                final TextView textView6 = (TextView)this.trackInfoView.findViewById(R.id.description_text);
                if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
                    if (viewById9 != null) {
                        viewById9.setVisibility(View.VISIBLE);
                    }
                    if (viewById10 != null) {
                        viewById10.setVisibility(View.VISIBLE);
                    }
                    if (textView6 != null) {
                        textView6.setText(this.trackInfoDescription);
                        textView6.setVisibility(View.VISIBLE);
                        final ScrollView scrollView = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // The scroll restore is posted so that it runs after the dialog has
                            // laid out its text.
                            scrollView.post(new ScrollToPositionRunnableAlt2(this, scrollView));
                        }
                    }
                }
                else {
                    if (viewById9 != null) {
                        viewById9.setVisibility(View.GONE);
                    }
                    if (viewById10 != null) {
                        viewById10.setVisibility(View.GONE);
                    }
                    if (textView6 != null) {
                        textView6.setVisibility(View.GONE);
                    }
                }
            }
        }
        else if (n == 3) {
            final AudioItem audioItem = this.trackInfoItem;
            if (audioItem != null) {
                if (audioItem.getTrackType().isLiveStream()) {
                    this.trackInfoItem = audioItem;
                    final StreamMetadataCallback5 shoutcastListener = new StreamMetadataCallback5(this, audioItem);
                    final LiveStreamTask shoutcastTask = new LiveStreamTask(shoutcastListener);
                    this.backgroundTask1 = shoutcastTask;
                    shoutcastTask.execute(new String[] { audioItem.getUri() });
                }
                else {
                    this.trackInfoItem = audioItem;
                    final TrackDetailsCallback detailsListener = new TrackDetailsCallback(this, audioItem);
                    if (audioItem.isAsset()) {
                        final MetadataLoaderTask backgroundTask2 = new MetadataLoaderTask(detailsListener);
                        this.backgroundTask1 = backgroundTask2;
                        try {
                            final String uri = audioItem.getUri();
                            final String folder = this.playlist != null ? this.playlist.getFolder() : null;
                            // With folder "audio" and URI "a.mp3" the asset path is "audio/a.mp3";
                            // a null or empty folder leaves just "a.mp3".
                            final String path = folder != null && !"".equals(folder) ? folder + "/" + uri : uri;
                            backgroundTask2.execute(new AssetFileDescriptor[] { this.getAssets().openFd(path) });
                        }
                        catch (final IOException ex) {
                            ex.printStackTrace();
                            this.backgroundTask1 = null;
                            this.trackInfoItem = null;
                            if (this.handler != null) {
                                this.handler.post(new TrackInfoRunnableAlt(this, audioItem));
                            }
                        }
                    }
                    else {
                        final FileLoadTask urlTask = new FileLoadTask(detailsListener);
                        this.backgroundTask1 = urlTask;
                        urlTask.execute(new String[] { audioItem.getUri() });
                    }
                }
            }
            else if (this.handler != null) {
                // With no item to look up, an error runnable is posted instead of starting a task.
                this.handler.post(new TrackInfoErrorRunnableAlt(this));
            }
        }
    }
    
    /**
     * Ticks the shuffle and repeat submenu entries that match the stored modes; an unlisted repeat
     * mode ticks repeat-off.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            final SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                final MenuItem item2 = subMenu.findItem(this.getPlaylistMode() == PlayOrder.SEQUENTIAL
                        ? R.id.shuffle_mode_off
                        : R.id.shuffle_mode_on);
                if (item2 != null) {
                    item2.setChecked(true);
                }
            }
        }
        final MenuItem item3 = menu.findItem(R.id.repeat_mode);
        if (item3 != null) {
            final SubMenu subMenu2 = item3.getSubMenu();
            if (subMenu2 != null) {
                int n2;
                switch (this.getRepeatMode()) {
                    case OFF: {
                        n2 = R.id.repeat_mode_off;
                        break;
                    }
                    case ONE_TRACK: {
                        n2 = R.id.repeat_mode_single;
                        break;
                    }
                    case ALL_TRACKS: {
                        n2 = R.id.repeat_mode_all;
                        break;
                    }
                    default: {
                        n2 = R.id.repeat_mode_off;
                        break;
                    }
                }
                final MenuItem item4 = subMenu2.findItem(n2);
                if (item4 != null) {
                    item4.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // Only expandable playlists are refreshed. An EXPANDED status expands again, a SAVED
        // status reloads a file up to one day old, and any other status does nothing.
        if (this.playlistExpandable) {
            ActivityHooks.onRestart();
            final PlaylistStatus storedStatus = Audio72341_PlaylistManager.getStoredStatus(this);
            if (storedStatus == PlaylistStatus.EXPANDED) {
                this.expandPlaylist();
            }
            else if (storedStatus == PlaylistStatus.SAVED) {
                this.loadPlaylist(86400000L);
            }
        }
    }
    
    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // The state is held until onResume, which applies it to the list.
        this.listState = bundle.getParcelable("listState");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (this.listState != null) {
            this.getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }
        ActivityHooks.onResume(this);
    }
    
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks that the activity is being recreated for a configuration change; onPause clears
        // the flag.
        this.configChanging = true;
        return super.onRetainNonConfigurationInstance();
    }
    
    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The keys written here are the ones onCreate and onRestoreInstanceState read back. The
        // lookup item is stored only when present, and the dialog scroll position only while track
        // info is showing.
        this.listState = this.getListView().onSaveInstanceState();
        bundle.putParcelable("listState", this.listState);
        if (this.trackInfoItem != null) {
            bundle.putParcelable("GettingTrackInfo", this.trackInfoItem);
        }
        bundle.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        if (this.showingTrackInfo && this.trackInfoView != null) {
            final View viewById = this.trackInfoView.findViewById(R.id.scrollview);
            if (viewById != null) {
                bundle.putInt("TrackInfoScrollY", this.trackInfoScrollY = viewById.getScrollY());
            }
        }
        bundle.putString("TrackInfoTitle", this.trackInfoTitle);
        bundle.putString("TrackInfoAlbum", this.trackInfoAlbum);
        bundle.putString("TrackInfoArtist", this.trackInfoArtist);
        bundle.putString("TrackInfoYear", this.trackInfoYear);
        bundle.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", this.trackInfoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", this.refreshing);
        bundle.putBoolean("NeedRefreshAction", this.needRefreshAction);
        bundle.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        bundle.putString("StatusText", this.statusText);
    }
    
    /**
     * Binds the playback service unless a bind is already done or pending, and binds the cache
     * service unless it is bound. Each receiver is registered only when its field is null, so a
     * second onStart without onStop adds no duplicate. The seek bar is refreshed last.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityHooks.onStart(this);
        ActionBarHelper.refreshTheme(this.getSupportActionBar(), this.themeIndex);
        this.sourceType = PodcastPreferences.getPlayerType(this);
        if (!this.serviceBound && !this.serviceBinding) {
            this.serviceBinding = true;
            final Intent intent = new Intent("net.mivorio.dev522446.app498195.audio.action.START", null, this, AudioService.class);
            intent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
            this.bindService(intent, this.conn, BIND_AUTO_CREATE);
        }
        if (!this.cacheBound) {
            this.bindService(new Intent(this, AudioCacheService.class), this.cacheConn, BIND_AUTO_CREATE);
        }
        if (this.audioServiceReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.ERROR");
            // CATEGORY_DEFAULT is added to each filter, so matching broadcasts must carry that
            // category as well as one of the listed actions.
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioServiceReceiver = new Audio72341$AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                this.registerReceiver(this.audioServiceReceiver, intentFilter);
            }
        }
        if (this.setRingtoneReceiver == null) {
            final IntentFilter intentFilter2 = new IntentFilter("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET");
            intentFilter2.addAction("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR");
            intentFilter2.addCategory(Intent.CATEGORY_DEFAULT);
            this.setRingtoneReceiver = new Audio72341$SetRingtoneReceiver(this);
            if (this.setRingtoneReceiver != null) {
                this.registerReceiver(this.setRingtoneReceiver, intentFilter2);
            }
        }
        if (this.playlistManagerReceiver == null) {
            final IntentFilter intentFilter3 = new IntentFilter("net.mivorio.dev522446.app498195.Audio72341.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter3.addAction("net.mivorio.dev522446.app498195.Audio72341.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter3.addAction("net.mivorio.dev522446.app498195.Audio72341.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter3.addAction("net.mivorio.dev522446.app498195.Audio72341.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter3.addAction("net.mivorio.dev522446.app498195.Audio72341.PlaylistManager.broadcast.ERROR");
            intentFilter3.addCategory(Intent.CATEGORY_DEFAULT);
            this.playlistManagerReceiver = new Audio72341$PlaylistManagerReceiver(this);
            if (this.playlistManagerReceiver != null) {
                this.registerReceiver(this.playlistManagerReceiver, intentFilter3);
            }
        }
        if (this.audioCacheServiceReceiver == null) {
            final IntentFilter intentFilter4 = new IntentFilter("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADED");
            intentFilter4.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADING");
            intentFilter4.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DELETED");
            intentFilter4.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.STATUS_CHANGE");
            intentFilter4.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.ERROR");
            intentFilter4.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioCacheServiceReceiver = new Audio72341$AudioCacheServiceReceiver(this);
            this.registerReceiver(this.audioCacheServiceReceiver, intentFilter4);
        }
        this.updateSeekBar();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // The playlist is saved only when the manager is not already saving or expanding, so two
        // writes of the same file are not started.
        if (this.playlistExpandable && !Audio72341_PlaylistManager.isSavingOrExpanding(this)) {
            this.savePlaylist();
        }
        if (this.backgroundTask != null) {
            this.backgroundTask.cancel(true);
            this.backgroundTask = null;
        }
        if (this.serviceBound) {
            this.unbindService(this.conn);
            // Both flags are cleared, so the next onStart binds again.
            this.serviceBinding = (this.serviceBound = false);
        }
        if (this.cacheBound) {
            this.unbindService(this.cacheConn);
            this.cacheBound = false;
        }
        if (this.audioServiceReceiver != null) {
            this.unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if (this.setRingtoneReceiver != null) {
            this.unregisterReceiver(this.setRingtoneReceiver);
            this.setRingtoneReceiver = null;
        }
        if (this.playlistManagerReceiver != null) {
            this.unregisterReceiver(this.playlistManagerReceiver);
            this.playlistManagerReceiver = null;
        }
        if (this.audioCacheServiceReceiver != null) {
            this.unregisterReceiver(this.audioCacheServiceReceiver);
            this.audioCacheServiceReceiver = null;
        }
        // Cached views are dropped, so updateSeekBar and setTrackTitle look them up again after
        // restart.
        this.trackTitleView = null;
        this.seekBar = null;
        this.hideRefreshProgress();
        ActivityHooks.onStop(this);
    }
    
    @Override
    protected void onUserLeaveHint() {
    }
}
