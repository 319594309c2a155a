/*
 * An Android list screen that shows one playlist of tracks and controls playback through a bound
 * AudioService. The playlist is either built directly from resource arrays or requested from
 * Audio72299_PlaylistManager, which loads or expands it in the background. PlaylistManagerReceiver
 * installs the result and hands it to the service, and a failed load falls back to an expand.
 * onStart binds the audio and cache services and registers two broadcast receivers, and onStop
 * saves the playlist, unbinds and unregisters. Shuffle and repeat modes live in a private
 * preference file and are read back on each use. Track info runs in stages: the context menu picks
 * an item, a progress dialog starts a task, and callbacks fill the info dialog.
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
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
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
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

/**
 * Lists the tracks of this screen's playlist and plays them through the bound audio service; the
 * context menu sets a track as a system sound, shares it or shows its track info.
 */
public class Audio72299 extends SherlockListActivity implements View.OnClickListener {
    /** Dialog ids of onCreateDialog and onPrepareDialog. */
    private static final int DIALOG_ABOUT_ID = 0;
    private static final int DIALOG_TRACK_INFO_ID = 2;
    private static final int DIALOG_GETTING_METADATA_ID = 3;
    /** Context menu group ids; the item id carries the list row. */
    private static final int MENU_SET_RINGTONE = 1;
    private static final int MENU_SET_NOTIFICATION = 2;
    private static final int MENU_SET_ALARM = 3;
    private static final int MENU_SHARE = 4;
    private static final int MENU_TRACK_INFO = 6;
    /**
     * Prefix for the service actions and extras, manager broadcasts and the preference file name
     * built in this class.
     */
    private static final String PREFIX = "net.mivorio.dev522446.app498195.";
    /**
     * Prefix of the actions sent to and the broadcasts received from the playlist manager.
     */
    private static final String MANAGER = PREFIX + "Audio72299.PlaylistManager.";
    /**
     * Prefix of the extras sent to the playlist manager, and of the STATUS extra read from its
     * error broadcast.
     */
    private static final String EXTRA = PREFIX + "PlaylistManager.extra.";
    /**
     * Static, so all instances of this screen share it; onCreate uses it only to decide whether
     * home acts as up.
     */
    private static HomeUpHelper themeHelper = new HomeUpHelper();

    /**
     * Null until the service connection supplies it; onDestroy clears it but onStop does not. Each
     * use here is either null-checked or preceded by isSeekable(), which requires it non-null.
     */
    AudioService audioService;
    boolean audioServiceBound;
    /**
     * Set whenever bindService is called for the audio service; onStop clears it only when
     * audioServiceBound is true.
     */
    private boolean serviceBinding;
    AudioCacheService audioCacheService;
    boolean cacheServiceBound;
    /**
     * The playlist shown in the list. It is replaced whenever the manager broadcasts a loaded or
     * expanded playlist, and may stay null until then.
     */
    Playlist playlist;
    /** Set when the first track is to start once the service and the list are there. */
    boolean playOnConnect;
    /**
     * Looked up again by updateControls and by the Stopped broadcast, and cleared in onStop, so it
     * can be null between a stop and the next update.
     */
    SeekBar seekBar;
    /**
     * The current-time text view, found lazily by setCurrentTimeText; it is also the view that
     * stopBlinking makes visible.
     */
    TextView blinkView;
    private TextView totalTimeText;
    private TextView trackTitleText;
    boolean blinkVisible;
    /**
     * The metadata task currently running for the track info dialog, kept so onDestroy can cancel
     * it.
     */
    LoadTask trackInfoTask;
    LoadTask pendingLoader;
    /**
     * Item whose track info is being fetched; onPrepareDialog reads it and onSaveInstanceState
     * keeps it across recreation.
     */
    AudioItem pendingTrackInfoItem;
    /**
     * These info fields survive recreation through the instance state bundle; infoGenre is stored
     * under the TrackInfoYear key and shown in the year row.
     */
    boolean infoDialogShown;
    int infoScrollY;
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoGenre;
    String infoStreamStatus;
    String infoDescription;
    /**
     * Last text passed to setTrackTitle, saved and restored with the instance state.
     */
    String statusText;
    /**
     * -1 means the theme index has not been resolved yet; onCreate fills it in.
     */
    int themeId = -1;
    /**
     * True when the track arrays can be expanded by the playlist manager; it decides whether
     * onStop saves and onRestart reloads.
     */
    private boolean playlistIsExpandable;
    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item.
     */
    private boolean needRefreshAction;
    /**
     * True when a spinner was requested before the refresh menu item existed, so
     * onCreateOptionsMenu must show it.
     */
    private boolean refreshInProgress;
    private MenuItem refreshMenuItem;
    private View trackInfoView;
    private ImageView backgroundImage;
    /**
     * The running cache-state task; syncCacheState and onStop cancel it.
     */
    private RefreshCacheTask cacheTask;
    /**
     * Created on the thread that constructs the activity, so posted runnables run on that thread
     * after the current callback returns.
     */
    private final Handler handler = new Handler();
    private AudioServiceReceiver audioServiceReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * Both connections receive this activity; audioConnection is used for every bind and unbind of
     * the audio service.
     */
    private ServiceConnection audioConnection = new PlaybackServiceConnection2(this);
    private ServiceConnection cacheConnection = new CacheServiceConnection5(this);
    /**
     * Started when playback pauses and stopped through stopBlinking.
     */
    LoadingIndicator progressTimer = new LoadingIndicator(new BlinkRunnable2(this));
    /**
     * Posted on the seek bar one second after updateControls sees the service playing.
     */
    Runnable progressUpdater = new ProgressUpdateRunnable3(this);

    /** Constant debug flag read where the seek bar is missing or was just updated. */
    static boolean missingSeekBarFlag() {
        return false;
    }

    /** Constant debug flag read by the service connections and handed to setAutoResume. */
    static boolean cacheUpdateFlag() {
        return false;
    }

    /**
     * A missing indicator view is silently ignored, as it is for the repeat indicator.
     */
    void updateShuffleIndicator(PlayOrder mode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            indicator.setImageResource(mode == PlayOrder.SHUFFLE
                    ? R.drawable.ic_indicator_shuffle_on : R.drawable.ic_indicator_shuffle_off);
        }
    }

    /**
     * ONE_TRACK and ALL_TRACKS get their own icons; any other mode shows the off icon.
     */
    void updateRepeatIndicator(RepeatMode mode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            indicator.setImageResource(mode == RepeatMode.ONE_TRACK ? R.drawable.ic_indicator_repeat_one
                    : mode == RepeatMode.ALL_TRACKS ? R.drawable.ic_indicator_repeat_all
                    : R.drawable.ic_indicator_repeat_off);
        }
    }

    /**
     * Both values come from preferences, not from the playlist, so the indicators match what was
     * last stored.
     */
    void updateModeIndicators() {
        updateShuffleIndicator(getShuffleMode());
        updateRepeatIndicator(getRepeatMode());
    }

    /**
     * Applies the play order to this playlist and to the service's one, and stores it under
     * PLAYLIST_MODE, which getShuffleMode reads.
     */
    private void setShuffleMode(PlayOrder mode, int messageId) {
        // The local playlist is reordered first, so the service check below can see whether it
        // already got the same order.
        if (playlist != null) {
            playlist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                // Shuffle is applied only when switching to SHUFFLE; switching back to SEQUENTIAL
                // just changes the order setting.
                playlist.shuffle();
            }
        }
        // The service's playlist may be a different object from the local one, so both are
        // updated.
        Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
        if (servicePlaylist != null) {
            servicePlaylist.setPlayOrder(mode);
            // A service playlist in the order just shuffled above is not shuffled a second time.
            if (mode == PlayOrder.SHUFFLE && (playlist == null || !servicePlaylist.hasSameOrder(playlist))) {
                servicePlaylist.shuffle();
            }
        }
        updateShuffleIndicator(mode);
        // commit writes synchronously, so a getShuffleMode call right after this already returns
        // the new mode.
        getSharedPreferences(PREFIX + "AudioActivity", Context.MODE_PRIVATE).edit()
                .putString("PLAYLIST_MODE", mode.name()).commit();
        // 0 means silent: the options menu passes 0, while the on-screen indicator toggle passes a
        // message.
        if (messageId != 0) {
            Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
        }
    }

    /** Applies the repeat mode to the service and the playlist and stores it under REPEAT_MODE. */
    private void setRepeatMode(RepeatMode mode, int messageId) {
        // Unlike shuffle, repeat mode goes to the service itself rather than to the service's
        // playlist.
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        updateRepeatIndicator(mode);
        getSharedPreferences(PREFIX + "AudioActivity", Context.MODE_PRIVATE).edit()
                .putString("REPEAT_MODE", mode.name()).commit();
        if (messageId != 0) {
            Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Defaults to OFF when nothing is stored. valueOf accepts only exact constant names, which is
     * what setRepeatMode stores with name().
     */
    RepeatMode getRepeatMode() {
        return RepeatMode.valueOf(getSharedPreferences(PREFIX + "AudioActivity", Context.MODE_PRIVATE)
                .getString("REPEAT_MODE", RepeatMode.OFF.name()));
    }

    /**
     * Defaults to SEQUENTIAL when nothing is stored; the value is written only by setShuffleMode.
     */
    PlayOrder getShuffleMode() {
        return PlayOrder.valueOf(getSharedPreferences(PREFIX + "AudioActivity", Context.MODE_PRIVATE)
                .getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
    }

    /** The pause button shows only while the service plays this screen's playlist. */
    void updatePlayPauseButtons(boolean isPlaying) {
        // Example: the service is playing another screen's playlist, so isPlaying is true but
        // isSeekable() is false, and the play button stays visible.
        isPlaying = isPlaying && isSeekable();
        View playButton = findViewById(R.id.play);
        if (playButton != null) {
            playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        }
        View pauseButton = findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Makes the row current, hands the playlist to the service and starts the track. An unbound
     * service is bound here, and the seek bar follows once it connects.
     */
    void playTrack(int position) {
        // The current index is set before the play intent, so the service gets a playlist already
        // pointing at the row.
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        // The item comes from the adapter; when it is null or the service is not yet there,
        // nothing is started and only the index above changes.
        AudioItem audioItem = (AudioItem) getListAdapter().getItem(position);
        if (audioItem != null && audioService != null) {
            audioService.setPlaylist(playlist);
            // Player type 0 is the value every call site in this class passes.
            audioService.setPlayerType(0);
            audioService.setAutoResume(false);
            // The intent uses the service's own play action and class, and carries the row as
            // TRACK_INDEX.
            Intent serviceIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            serviceIntent.putExtra(PREFIX + "extra.TRACK_INDEX", position);
            startService(serviceIntent);
            // Clearing the cached view makes updateControls show the service's now-playing text again.
            trackTitleText = null;
            // The same intent is reused for binding, so an unbound service is bound without
            // building a second intent.
            if (!audioServiceBound) {
                serviceBinding = true;
                bindService(serviceIntent, audioConnection, BIND_AUTO_CREATE);
            } else {
                updateControls();
            }
        }
    }

    /**
     * The view is looked up once and cached; it stays null on layouts without a total-time view.
     */
    private void setTotalTimeText(String text) {
        if (totalTimeText == null) {
            totalTimeText = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeText != null) {
            totalTimeText.setText(text);
        }
    }

    /**
     * Shares the cached blinkView with stopBlinking, so both act on the same view.
     */
    void setCurrentTimeText(String text) {
        if (blinkView == null) {
            blinkView = (TextView) findViewById(R.id.time_current);
        }
        if (blinkView != null) {
            blinkView.setText(text);
        }
    }

    /** Also keeps the text in statusText, which the receivers compare with the no-track text. */
    void setTrackTitle(String trackTitle) {
        // Stored before the view lookup, so statusText is kept even when the layout has no title
        // view.
        statusText = trackTitle;
        if (trackTitleText == null) {
            trackTitleText = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleText != null) {
            trackTitleText.setText(trackTitle);
        }
    }

    /**
     * Hands the new playlist to the service, carrying over the current track and playback state of
     * the playlist the service holds when it is the same playlist.
     */
    void syncServicePlaylist(Playlist newPlaylist) {
        // Without a service or a new playlist nothing happens; a service with no playlist just
        // receives the new one below.
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                // The field playlist is compared here. When called from PlaylistManagerReceiver it
                // already holds newPlaylist, so the index carry-over runs when the service's
                // playlist is not equal to the new one.
                if (!servicePlaylist.isEqualTo(playlist)) {
                    // A service playing a different playlist keeps it untouched: this return skips
                    // setPlaylist.
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // The service's current item is looked up in the new playlist, by item and
                    // then by URI, when its stored index no longer points at it.
                    int currentTrack = servicePlaylist.getCurrentIndex();
                    AudioItem audioItem = audioService.getCurrentItem();
                    if (currentTrack == -1 || !AudioItem.isSameTrack(servicePlaylist.getItem(currentTrack), audioItem)) {
                        currentTrack = newPlaylist.indexOf(audioItem);
                        if (currentTrack == -1 && audioItem != null) {
                            currentTrack = newPlaylist.indexOfUri(audioItem.getUri());
                        }
                    }
                    // An index still -1 or out of range leaves the new playlist's own current
                    // index as it was.
                    if (newPlaylist.isValidIndex(currentTrack)) {
                        newPlaylist.setCurrentIndex(currentTrack);
                    }
                }
                // The playback state is copied whenever the service held any playlist, even when
                // the index block was skipped.
                newPlaylist.setPlaybackState(audioService.getState());
            }
            // Reached when the service has no playlist, when it has an equal one, or when it has
            // the same playlist under another object.
            audioService.setPlaylist(newPlaylist);
            audioService.setPlayerType(0);
        }
    }

    /** True only when the cache service is bound, the URI is non-empty and its cache file exists. */
    boolean isCached(String uri) {
        // Checks run left to right, so a null or empty URI never reaches getFilePath.
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * Builds an empty playlist shell and asks the playlist manager to fill it from the track
     * arrays and save it; the result comes back as a PLAYLIST_EXPANDED broadcast.
     */
    void expandPlaylist() {
        // The playlist is built without tracks; the manager fills it from the four arrays passed
        // below.
        Playlist expandedPlaylist = new PlaylistExpander(this)
                .setName("Audio72299/playlist_498195_522446_72299")
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlayOrder(getShuffleMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName())
                .build();
        if (expandedPlaylist != null) {
            // The shell is handed over through static state before startService; the receiver
            // reads the filled playlist back with getCurrentPlaylist.
            Audio72299_PlaylistManager.setCurrentPlaylist(expandedPlaylist);
            Intent intent = new Intent(MANAGER + "action.EXPAND", null, getApplicationContext(),
                    Audio72299_PlaylistManager.class);
            intent.putExtra(EXTRA + "FILES_RES_ID", R.array.Audio72299_track_files);
            intent.putExtra(EXTRA + "TITLES_RES_ID", R.array.Audio72299_track_titles);
            intent.putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Audio72299_track_descriptions);
            intent.putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Audio72299_track_types);
            // The same file name is used by loadPlaylist and savePlaylist, so an expand overwrites
            // what a later load reads.
            intent.putExtra(EXTRA + "FILENAME", "Audio72299_playlist.json");
            intent.putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
            startService(intent);
            // The spinner is hidden by PlaylistManagerReceiver on PLAYLIST_EXPANDED or on an
            // ERROR_EXPANDING status.
            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            // When the shell cannot be built, the list is rebound to whatever playlist is already
            // held, which may be null.
            updateListAdapter(getListView());
        }
    }

    void savePlaylist() {
        // The playlist is published through the static slot before startService, so the manager
        // saves the current one.
        Intent intent = new Intent(MANAGER + "action.SAVE", null, this, Audio72299_PlaylistManager.class);
        intent.putExtra(EXTRA + "FILENAME", "Audio72299_playlist.json");
        Audio72299_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * A max age of 0 asks for a fresh load; a saved file the manager does not return leads to
     * PLAYLIST_NOT_LOADED, and the receiver then expands.
     */
    private void loadPlaylist(long maxAgeInMillisecs) {
        Intent intent = new Intent(MANAGER + "action.LOAD", null, this, Audio72299_PlaylistManager.class);
        intent.putExtra(EXTRA + "FILENAME", "Audio72299_playlist.json");
        intent.putExtra(EXTRA + "MAX_AGE_MILLISECS", maxAgeInMillisecs);
        startService(intent);
    }

    /** Without the refresh item yet, the spinner is shown by onCreateOptionsMenu. */
    private void showRefreshProgress() {
        // With the item present, the spinner is shown at once and the pending flag is cleared.
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshInProgress = false;
        } else {
            refreshInProgress = true;
        }
    }

    /**
     * Always clears the pending flag, so a later onCreateOptionsMenu does not show the spinner
     * again.
     */
    void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        refreshInProgress = false;
    }

    /**
     * Shows the position and duration only while the service plays this playlist; otherwise the
     * bar is disabled.
     */
    void updateControls() {
        // Looked up again on every call, because onStop clears the field.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            // The bar is live only while the service plays this screen's playlist.
            if (audioService != null && isSeekable()) {
                seekBar.setEnabled(true);
                if (audioService.hasCurrentTrack()) {
                    // Progress and max are both in the units getDuration and getCurrentPosition
                    // return, so they line up on the bar.
                    seekBar.setMax(audioService.getDuration());
                    // A null title view, as left by playTrack or onStop, makes the title come
                    // fresh from the service.
                    if (trackTitleText == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    // -1 means the position is unknown, shown as 0 and 0:00; the duration below
                    // gets the same treatment.
                    int seekPosition = audioService.getCurrentPosition();
                    seekBar.setProgress(seekPosition != -1 ? seekPosition : 0);
                    setCurrentTimeText(seekPosition != -1 ? TimeFormatter.format(seekPosition) : "0:00");
                    int duration = audioService.getDuration();
                    setTotalTimeText(duration != -1 ? TimeFormatter.format(duration) : "0:00");
                    if (audioService.isPlaying()) {
                        // Posted only while playing; a paused service leaves the bar where it is.
                        seekBar.postDelayed(progressUpdater, 1000L);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // A new listener is set on every call.
                seekBar.setOnSeekBarChangeListener(new AudioProgressListener(this));
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                // Disabled rather than reset, so a bar left from earlier keeps its last progress.
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Binds the playlist to the list and restores the saved scroll position; a pending auto-start
     * plays the first track.
     */
    void updateListAdapter(ListView listView) {
        if (listView != null) {
            // The adapter is created once; later calls swap the playlist into it, which assumes it
            // is a PlaylistAdapter.
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio72299));
            } else {
                ((PlaylistAdapter) getListAdapter()).setPlaylist(playlist);
            }
            SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
            // Restores the row and pixel offset stored by saveListPosition; both default to 0, the
            // top of the list.
            listView.setSelectionFromTop(preferences.getInt("listIndex", 0), preferences.getInt("listTop", 0));
            // An auto-start begins only when the service is stopped, or paused on another
            // playlist; the flag is cleared either way once a playlist and service exist.
            if (playOnConnect && playlist != null && audioService != null) {
                if (audioService.isStopped()
                        || (audioService.isPaused() && !playlist.isSamePlaylist(audioService.getPlaylist()))) {
                    playTrack(0);
                }
                playOnConnect = false;
            }
            // Runs on each rebind, so cache marks follow a new playlist.
            syncCacheState();
        }
    }

    /**
     * Runs the cache-state task once both the playlist and the cache service are there; a task
     * still running from an earlier call is cancelled first.
     */
    void syncCacheState() {
        // With either the playlist or the cache service missing this does nothing; the call made
        // once the other arrives covers it.
        if (playlist != null && audioCacheService != null) {
            if (cacheTask != null) {
                // cancel(true) may interrupt the earlier task's thread.
                cacheTask.cancel(true);
            }
            cacheTask = new RefreshCacheTask();
            // The activity is set before execute, so the task never runs without it.
            cacheTask.activity = this;
            cacheTask.execute();
        }
    }

    /** True when the service's playlist is the one shown here. */
    boolean isSeekable() {
        // Needs both objects and the same playlist; any false part disables controls and makes the
        // receiver ignore service broadcasts.
        return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * "Title (album, artist, year)" without the empty parts, with the URI appended for remote
     * items, wrapped in the listening_to string.
     */
    private String buildNowPlayingText(AudioItem audioItem) {
        // Example: title Song, no album, artist Band, year 1999 gives "Song (Band, 1999)"; an
        // untitled item uses its URI or an empty string with no details.
        String text = audioItem.getTitle();
        if (text == null || text.length() == 0) {
            text = audioItem.getUri() != null ? audioItem.getUri() : "";
        } else {
            String details = "";
            for (String part : new String[] {audioItem.getAlbum(), audioItem.getArtist(), audioItem.getYear()}) {
                if (part != null && part.length() > 0) {
                    details += (details.length() > 0 ? ", " : "") + part;
                }
            }
            if (details.length() > 0) {
                text += " (" + details + ")";
            }
            // A remote item's URI is appended after the details, separated by a space.
            if (audioItem.isRemote()) {
                text += " " + audioItem.getUri();
            }
        }
        // The whole text is placed inside the listening_to string.
        return getString(R.string.listening_to, text);
    }

    /** Shares what the service plays, else the current item, else this screen's label. */
    private Intent createShareIntent() {
        String message = "";
        // The service's text is used only when it is non-empty and is not the no-track text.
        if (audioService != null && audioService.hasCurrentTrack()) {
            String trackTitle = audioService.getNowPlayingText();
            if (trackTitle != null && trackTitle.length() > 0 && !trackTitle.equals(getString(R.string.no_track))) {
                message = getString(R.string.listening_to, trackTitle);
            }
            // A remote item's URI is added even when the title part was skipped, in which case the
            // message is the URI alone.
            if (audioService.getCurrentItem().isRemote()) {
                message += (message.length() > 0 ? " " : "") + audioService.getCurrentItem().getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            message = buildNowPlayingText(playlist.getCurrentItem());
        }
        // With nothing else to share, the screen's label is used.
        if (message.length() == 0) {
            message = getString(R.string.listening_to, ActionBarHelper.getActivityLabel(this, themeId));
        }
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message);
    }

    @Override
    public void onBackPressed() {
        // The hook runs before super, which finishes the activity.
        ActivityHooks.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Playback buttons go through service intents; the mode boxes change stored settings.
        switch (view.getId()) {
        case R.id.play:
            // Play resumes at the playlist's current index, or row 0 with no playlist, and also
            // names player type 0 in the intent.
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.setPlayerType(0);
                Intent serviceIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                serviceIntent.putExtra(PREFIX + "extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                serviceIntent.putExtra(PREFIX + "extra.PLAYER_TYPE", 0);
                startService(serviceIntent);
            }
            break;
        case R.id.pause:
            if (audioService != null) {
                // Pause is sent even when the service is playing another playlist.
                startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
            }
            break;
        case R.id.prev:
        case R.id.next:
            // Prev and next drive the service only while it plays this playlist; otherwise they
            // just move the local current index and redraw rows, with no playback.
            boolean next = view.getId() == R.id.next;
            if (isSeekable()) {
                startService(new Intent(next ? audioService.getSkipAction() : audioService.getRewindAction(),
                        null, this, audioService.getClass()));
            } else if (playlist != null) {
                if (next) {
                    playlist.next(AdvanceMode.MANUAL);
                } else {
                    playlist.previous();
                }
                ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
            break;
        case R.id.indicator_shuffle_box:
            // Any mode other than SEQUENTIAL counts as on, so a tap turns it off.
            if (getShuffleMode() == PlayOrder.SEQUENTIAL) {
                setShuffleMode(PlayOrder.SHUFFLE, R.string.audio_shuffle_is_on);
            } else {
                setShuffleMode(PlayOrder.SEQUENTIAL, R.string.audio_shuffle_is_off);
            }
            break;
        case R.id.indicator_repeat_box:
            // Taps cycle OFF, ONE_TRACK, ALL_TRACKS, then back to OFF.
            switch (getRepeatMode()) {
            case OFF:
                setRepeatMode(RepeatMode.ONE_TRACK, R.string.repeating_current_song);
                break;
            case ONE_TRACK:
                setRepeatMode(RepeatMode.ALL_TRACKS, R.string.repeating_all_songs);
                break;
            default:
                setRepeatMode(RepeatMode.OFF, R.string.repeat_is_off);
                break;
            }
            break;
        default:
            break;
        }
    }

    /** The item id is the row set in onCreateContextMenu. */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // onCreateContextMenu puts the row in the item id and the action in the group id.
        int position = item.getItemId();
        // An invalid row gives a null item; the three sound actions still pass the row, and
        // setAsRingtone checks it again.
        AudioItem audioItem = playlist != null && playlist.isValidIndex(position) ? playlist.getItem(position) : null;
        switch (item.getGroupId()) {
        case MENU_SET_RINGTONE:
            setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
            break;
        case MENU_SET_NOTIFICATION:
            setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
            break;
        case MENU_SET_ALARM:
            setAsRingtone(position, RingtoneManager.TYPE_ALARM);
            break;
        case MENU_SHARE:
            if (audioItem != null) {
                startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, buildNowPlayingText(audioItem)));
            } else {
                Toast.makeText(this, playlist != null ? R.string.error_could_not_get_selected_item
                        : R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
            break;
        case MENU_TRACK_INFO:
            if (audioItem != null) {
                pendingTrackInfoItem = audioItem;
                // showDialog leads to onPrepareDialog, which starts the metadata task for the item
                // stored here.
                showDialog(DIALOG_GETTING_METADATA_ID);
            }
            break;
        default:
            // Groups not made in onCreateContextMenu go to the default handling.
            return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controls stub must be inflated before the loop, or findViewById would return null
        // for the buttons.
        setContentView(R.layout.audio_list);
        ViewStub musicControls = (ViewStub) findViewById(R.id.music_controls);
        musicControls.setLayoutResource(R.layout.music_controls);
        musicControls.inflate();
        for (int id : new int[] {R.id.play, R.id.pause, R.id.prev, R.id.next,
                R.id.indicator_shuffle_box, R.id.indicator_repeat_box}) {
            findViewById(id).setOnClickListener(this);
        }
        // Only resolved when still unset, so a value already held is kept.
        if (themeId == -1) {
            themeId = ActionBarHelper.getThemeIndex(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeId);
        }
        ListView listView = getListView();
        registerForContextMenu(listView);
        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio72299_background_image);
        }
        View background = findViewById(R.id.background_frosting);
        if (background != null) {
            // Dark grey at about half opacity over the background image.
            background.setBackgroundColor(0x7f333333);
        }
        // State is restored before the playlist work below, because the load age depends on the
        // restored track info fields.
        if (savedInstanceState != null) {
            infoDialogShown = savedInstanceState.getBoolean("ShowingTrackInfo");
            pendingTrackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            infoTitle = savedInstanceState.getString("TrackInfoTitle");
            infoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            infoArtist = savedInstanceState.getString("TrackInfoArtist");
            infoGenre = savedInstanceState.getString("TrackInfoYear");
            infoStreamStatus = savedInstanceState.getString("TrackInfoShoutcast");
            infoDescription = savedInstanceState.getString("TrackInfoDescription");
            infoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            // The title is restored straight away rather than waiting for a service broadcast.
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            refreshInProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistIsExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        // Cleared on every create.
        playOnConnect = false;
        // An idle playlist manager loads the saved playlist, or the playlist is built here when it
        // cannot be expanded; a busy one delivers its playlist by broadcast.
        if (!Audio72299_PlaylistManager.isLoadingOrExpanding(this)) {
            // The expandable check reads the track type and file arrays.
            playlistIsExpandable = Playlist.isExpandable(this,
                    R.array.Audio72299_track_types, R.array.Audio72299_track_files);
            if (playlistIsExpandable) {
                needRefreshAction = true;
                // A saved playlist stays fresh for one day; a pending track info forces a reload.
                loadPlaylist(infoDialogShown || pendingTrackInfoItem != null ? 0 : 1000 * 60 * 60 * 24);
            } else {
                // A playlist that cannot be expanded is built here at once from all four arrays,
                // with no manager round trip.
                playlist = new PlaylistExpander(this)
                        .setName("Audio72299/playlist_498195_522446_72299")
                        .addTracks(this, R.array.Audio72299_track_files, R.array.Audio72299_track_titles,
                                R.array.Audio72299_track_descriptions, R.array.Audio72299_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                        .setPlayOrder(getShuffleMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();
                // Bound straight away, as no broadcast will come for this playlist.
                updateListAdapter(listView);
            }
        } else {
            // A recreated screen keeps its restored flags; only a fresh start works them out
            // again.
            if (savedInstanceState == null) {
                playlistIsExpandable = Playlist.isExpandable(this,
                        R.array.Audio72299_track_types, R.array.Audio72299_track_files);
                needRefreshAction = playlistIsExpandable;
            }
            // A manager that is only loading shows no spinner; expanding does.
            if (Audio72299_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        // Volume keys on this screen adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityHooks.onCreate(this);
        AppTracker.track(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // The row comes from the list's menu info; any row outside the playlist gets an empty
        // menu.
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        if (playlist != null && playlist.isValidIndex(position)) {
            menu.setHeaderTitle(playlist.getItem(position).getTitle());
            // Each entry keeps the row as its item id and the action as its group id.
            menu.add(MENU_TRACK_INFO, position, 0, R.string.audio_context_menu_track_info);
            // The ringtone entry is offered only on devices with a phone.
            if (hasPhoneService()) {
                menu.add(MENU_SET_RINGTONE, position, 0, R.string.audio_context_menu_ringtone);
            }
            menu.add(MENU_SET_NOTIFICATION, position, 0, R.string.audio_context_menu_notification_sound);
            menu.add(MENU_SET_ALARM, position, 0, R.string.audio_context_menu_alarm_sound);
            menu.add(MENU_SHARE, position, 0, R.string.audio_context_menu_share);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DIALOG_ABOUT_ID:
            // About dialog building is left to AboutDialogs.
            return AboutDialogs.createAboutDialog(this);
        case DIALOG_TRACK_INFO_ID:
            // The inflated view is kept so onPrepareDialog can fill it and onSaveInstanceState can
            // read its scroll position.
            trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.track_info_dialog_title)
                    .setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, new AudioDialogNegativeListener(this))
                    .setOnCancelListener(new AudioDialogDismissListener(this))
                    .create();
        case DIALOG_GETTING_METADATA_ID:
            // Indeterminate, since the metadata task reports no progress.
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.getting_track_info));
            progressDialog.setIndeterminate(true);
            progressDialog.setOnCancelListener(new AudioDialogCancelListener2(this));
            return progressDialog;
        default:
            return super.onCreateDialog(id);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.audio_list_options_menu, menu);
        MenuItem shareItem = menu.findItem(R.id.share);
        // The share intent is built at menu creation, so it reflects the playback state at that
        // moment.
        ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
        if (shareActionProvider != null) {
            shareActionProvider.setShareHistoryFileName("share_history.xml");
            shareActionProvider.setShareIntent(createShareIntent());
        }
        // The default items are added to the same menu after the audio ones.
        getSupportMenuInflater().inflate(R.menu.default_options_menu, menu);
        // The refresh item exists only for expandable playlists.
        if (needRefreshAction) {
            // With a pending spinner, showRefreshProgress is called again now that the item
            // exists, which also clears the flag.
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (refreshInProgress) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            // Removing the item here means later spinner calls find refreshMenuItem null.
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The task is cancelled so its callback no longer fills this screen after destroy.
        ActivityHooks.onDestroy(this);
        super.onDestroy();
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingTrackInfoItem = null;
        audioService = null;
        if (backgroundImage != null) {
            // Clearing the drawable lets the background image go before the activity itself.
            backgroundImage.setImageDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Negative positions are ignored; the default click handling still runs.
        if (position >= 0) {
            playTrack(position);
        }
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.stop:
            if (audioService != null) {
                // Stop goes through a service intent, like the other playback actions.
                startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
            }
            return true;
        case R.id.refresh:
            // The scroll position is saved first so the rebind after expanding restores it.
            saveListPosition();
            expandPlaylist();
            return true;
        case R.id.share:
            startActivity(createShareIntent());
            return true;
        case R.id.shuffle_mode_on:
            setShuffleMode(PlayOrder.SHUFFLE, 0);
            return true;
        case R.id.shuffle_mode_off:
            setShuffleMode(PlayOrder.SEQUENTIAL, 0);
            return true;
        case R.id.repeat_mode_off:
            setRepeatMode(RepeatMode.OFF, 0);
            return true;
        case R.id.repeat_mode_single:
            setRepeatMode(RepeatMode.ONE_TRACK, 0);
            return true;
        case R.id.repeat_mode_all:
            setRepeatMode(RepeatMode.ALL_TRACKS, 0);
            return true;
        case R.id.goto_current_track:
            // Uses the service's current index, which applies only when the service is playing
            // this same playlist.
            if (playlist != null && audioService != null && playlist.isSamePlaylist(audioService.getPlaylist())
                    && audioService.getPlaylist().getCurrentIndex() != -1) {
                getListView().setSelection(audioService.getPlaylist().getCurrentIndex());
            } else {
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            }
            return true;
        default:
            // Unhandled items go to ActionBarHelper first and then to the default handling.
            return ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        ActivityHooks.onPause(this);
        super.onPause();
        // Saved on every pause so updateListAdapter can restore it later.
        saveListPosition();
    }

    /** Shows a track info field with its heading and line, or hides all three when it is empty. */
    private void showTrackInfoField(int headingId, int lineId, int textId, String value) {
        // Null and empty values both hide the field, heading and line together.
        int visibility = value != null && value.length() > 0 ? View.VISIBLE : View.GONE;
        trackInfoView.findViewById(headingId).setVisibility(visibility);
        trackInfoView.findViewById(lineId).setVisibility(visibility);
        TextView text = (TextView) trackInfoView.findViewById(textId);
        text.setText(value);
        text.setVisibility(visibility);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_TRACK_INFO_ID) {
            // The dialog is filled only when info is marked as shown and its view exists; a
            // missing title shows track_has_no_title.
            if (infoDialogShown && trackInfoView != null) {
                ((TextView) trackInfoView.findViewById(R.id.title_text)).setText(
                        infoTitle != null && infoTitle.length() > 0 ? infoTitle : getString(R.string.track_has_no_title));
                showTrackInfoField(R.id.artist_heading, R.id.artist_line, R.id.artist_text, infoArtist);
                showTrackInfoField(R.id.album_heading, R.id.album_line, R.id.album_text, infoAlbum);
                showTrackInfoField(R.id.year_heading, R.id.year_line, R.id.year_text, infoGenre);
                showTrackInfoField(R.id.shoutcast_heading, R.id.shoutcast_line, R.id.shoutcast_text, infoStreamStatus);
                showTrackInfoField(R.id.description_heading, R.id.description_line, R.id.description_text, infoDescription);
                ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                // Posted so the scroll runs after the dialog has laid out its content.
                scrollView.post(new ScrollToEndRunnable(this, scrollView));
            }
        } else if (id == DIALOG_GETTING_METADATA_ID) {
            // The task is chosen by item kind: live stream, asset, or any other URI; each path
            // stores the task in trackInfoTask.
            AudioItem audioItem = pendingTrackInfoItem;
            if (audioItem == null) {
                // Posted rather than run here, so the error handling happens after onPrepareDialog
                // returns.
                handler.post(new TrackInfoErrorRunnable2(this));
            } else if (audioItem.getTrackType().isLiveStream()) {
                // A live stream's info comes from the stream; the result arrives through the callback.
                LiveStreamTask liveStreamTask = new LiveStreamTask(new MetadataLoadedCallback(this, audioItem));
                trackInfoTask = liveStreamTask;
                liveStreamTask.execute(audioItem.getUri());
            } else if (audioItem.isAsset()) {
                // Assets are opened through the AssetManager under the playlist folder.
                MetadataLoaderTask metadataTask = new MetadataLoaderTask(new TrackInfoCallback4(this, audioItem));
                trackInfoTask = metadataTask;
                try {
                    String folder = playlist != null ? playlist.getFolder() : null;
                    // Example: folder music and URI a.mp3 open music/a.mp3; with no folder the URI
                    // is used as is.
                    String mediaFile = folder != null && folder.length() > 0
                            ? folder + "/" + audioItem.getUri() : audioItem.getUri();
                    // openFd throws IOException for example when the asset is missing or stored
                    // compressed.
                    metadataTask.execute(new AssetFileDescriptor[] {getAssets().openFd(mediaFile)});
                } catch (IOException e) {
                    // Both fields are cleared before the reset is posted, so the state is not kept
                    // for another attempt.
                    trackInfoTask = null;
                    pendingTrackInfoItem = null;
                    handler.post(new TrackInfoResetRunnable(this, audioItem));
                }
            } else {
                // Any other item is read from its URI by a FileLoadTask.
                FileLoadTask fileLoadTask = new FileLoadTask(new TrackInfoCallback4(this, audioItem));
                trackInfoTask = fileLoadTask;
                fileLoadTask.execute(audioItem.getUri());
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Checks the entries that match the stored modes each time the menu is shown.
        SubMenu shuffleMenu = menu.findItem(R.id.shuffle_mode).getSubMenu();
        shuffleMenu.findItem(getShuffleMode() == PlayOrder.SHUFFLE ? R.id.shuffle_mode_on : R.id.shuffle_mode_off)
                .setChecked(true);
        RepeatMode repeatMode = getRepeatMode();
        // ONE_TRACK and ALL_TRACKS map to their own items; any other mode checks the off item.
        menu.findItem(R.id.repeat_mode).getSubMenu().findItem(repeatMode == RepeatMode.ONE_TRACK ? R.id.repeat_mode_single
                : repeatMode == RepeatMode.ALL_TRACKS ? R.id.repeat_mode_all : R.id.repeat_mode_off).setChecked(true);
        return super.onPrepareOptionsMenu(menu);
    }

    /** After a restart, an expanded playlist is expanded again and a saved one reloaded. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // A non-expandable playlist was built in onCreate and is kept as is.
        if (playlistIsExpandable) {
            ActivityHooks.onRestart();
            PlaylistStatus status = Audio72299_PlaylistManager.getStoredStatus(this);
            // An expanded status expands again; a saved one reloads with the one-day limit; other
            // statuses do nothing.
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(1000 * 60 * 60 * 24);
            }
        }
    }

    @Override
    protected void onResume() {
        // The hook runs after super.onResume.
        super.onResume();
        ActivityHooks.onResume(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored only when set, so a restore without it reads null.
        if (pendingTrackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
        }
        outState.putBoolean("ShowingTrackInfo", infoDialogShown);
        if (infoDialogShown && trackInfoView != null) {
            // The scroll offset comes from the live view, since only the view knows it.
            infoScrollY = trackInfoView.findViewById(R.id.scrollview).getScrollY();
            outState.putInt("TrackInfoScrollY", infoScrollY);
        }
        outState.putString("TrackInfoTitle", infoTitle);
        outState.putString("TrackInfoAlbum", infoAlbum);
        outState.putString("TrackInfoArtist", infoArtist);
        outState.putString("TrackInfoYear", infoGenre);
        outState.putString("TrackInfoShoutcast", infoStreamStatus);
        outState.putString("TrackInfoDescription", infoDescription);
        // Saved so a recreated screen shows the spinner again once its menu exists.
        outState.putBoolean("StartProgressWhenActionReady", refreshInProgress);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistIsExpandable);
        outState.putString("StatusText", statusText);
    }

    /** Only a device that reports no phone type counts as having no phone. */
    private boolean hasPhoneService() {
        // A missing telephony manager counts as having a phone.
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /** Binds the audio and cache services and registers the receivers; onStop undoes it. */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityHooks.onStart(this);
        ActionBarHelper.refreshTheme(getSupportActionBar(), themeId);
        // serviceBinding stops a second bind while one is still in progress.
        if (!audioServiceBound && !serviceBinding) {
            serviceBinding = true;
            // The first bind uses the START action with player type 0; later binds in playTrack
            // reuse the play intent.
            Intent serviceIntent = new Intent(PREFIX + "audio.action.START", null, this, AudioService.class);
            serviceIntent.putExtra(PREFIX + "extra.PLAYER_TYPE", 0);
            bindService(serviceIntent, audioConnection, BIND_AUTO_CREATE);
        }
        // The cache service is bound on every start while unbound.
        if (!cacheServiceBound) {
            bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
        }
        // The null checks stop a second registration; onStop unregisters and clears both.
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter(PREFIX + "broadcast.STATE_CHANGED");
            filter.addAction(PREFIX + "broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction(PREFIX + "broadcast.POSITION_CHANGED");
            filter.addAction(PREFIX + "broadcast.TRACK_CHANGED");
            filter.addAction(PREFIX + "broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver();
            registerReceiver(audioServiceReceiver, filter);
        }
        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter(MANAGER + "broadcast.PLAYLIST_LOADED");
            filter.addAction(MANAGER + "broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction(MANAGER + "broadcast.PLAYLIST_SAVED");
            filter.addAction(MANAGER + "broadcast.PLAYLIST_EXPANDED");
            filter.addAction(MANAGER + "broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver();
            registerReceiver(playlistManagerReceiver, filter);
        }
        // bindService connects later, so on a first start audioService is still null here and the
        // bar stays disabled.
        updateControls();
    }

    /** Saves an expandable playlist unless the manager is busy, then unbinds and unregisters. */
    @Override
    protected void onStop() {
        // The playlist is saved before the services are unbound.
        super.onStop();
        if (playlistIsExpandable && !Audio72299_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (cacheTask != null) {
            // Cancelled so the task does not keep working after the screen stops.
            cacheTask.cancel(true);
            cacheTask = null;
        }
        // serviceBinding is reset together with the bound flag so the next onStart binds again.
        if (audioServiceBound) {
            unbindService(audioConnection);
            audioServiceBound = false;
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
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }
        // Clearing the cached views makes later updates look them up again and reload the title
        // from the service.
        trackTitleText = null;
        seekBar = null;
        // Leaves no spinner or pending spinner behind after a stop.
        hideRefreshProgress();
        ActivityHooks.onStop(this);
    }

    /** Stores the first visible row and its offset, which updateListAdapter restores. */
    private void saveListPosition() {
        // getChildAt(0) is null for an empty list, giving an offset of 0.
        View view = getListView().getChildAt(0);
        SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit()
                .putInt("listIndex", getListView().getFirstVisiblePosition())
                .putInt("listTop", view == null ? 0 : view.getTop());
        if (playlist != null) {
            // The playlist's playback state and current index are stored beside the scroll
            // position.
            editor.putString("playerState", playlist.getPlaybackState().name());
            editor.putInt("currentTrack", playlist.getCurrentIndex());
        }
        // commit writes synchronously, before the pause finishes.
        editor.commit();
    }

    /**
     * Needs mounted external storage, a valid row and an item that is not a live stream; a
     * ringtone also needs a phone. SetRingtoneService does the work.
     */
    private void setAsRingtone(int position, int ringtoneType) {
        // Checks run in order, so missing storage is reported before any playlist problem.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage,
                    getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
        } else if (playlist == null) {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        } else if (!playlist.isValidIndex(position)) {
            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
        } else if (playlist.getItem(position).getTrackType().isLiveStream()) {
            Toast.makeText(this, getString(R.string.unable_to_set_live_stream,
                    getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
        } else if (!hasPhoneService() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
        } else {
            Intent serviceIntent = new Intent(this, SetRingtoneService.class);
            // The item and its folder are sent with the ringtone type; the service finds the file
            // from them.
            serviceIntent.putExtra(PREFIX + "SetRingtoneService.AUDIO_ITEM", playlist.getItem(position));
            serviceIntent.putExtra(PREFIX + "SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
            serviceIntent.putExtra(PREFIX + "SetRingtoneService.RINGTONE_TYPE", ringtoneType);
            startService(serviceIntent);
        }
    }

    /**
     * Any type other than ringtone or notification is named as an alarm sound.
     */
    private String getRingtoneTypeName(int ringtoneType) {
        switch (ringtoneType) {
        case RingtoneManager.TYPE_RINGTONE:
            return getString(R.string.ringtone);
        case RingtoneManager.TYPE_NOTIFICATION:
            return getString(R.string.notification_sound);
        default:
            return getString(R.string.alarm_sound);
        }
    }

    /** Updates the player views from service broadcasts while the service plays this playlist. */
    class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every broadcast is ignored while the service plays another playlist.
            if (!isSeekable()) {
                return;
            }
            if ((PREFIX + "broadcast.STATE_CHANGED").equals(action)) {
                // The state name is read from the STATE extra and must match a PlaybackState
                // constant.
                switch (PlaybackState.valueOf(intent.getStringExtra(PREFIX + "extra.STATE"))) {
                // A preparing track shows the pause button and restarts the display at 0:00.
                case Preparing:
                    setTrackTitle(audioService.getNowPlayingText());
                    updatePlayPauseButtons(true);
                    stopBlinking();
                    if (seekBar != null) {
                        seekBar.setProgress(0);
                    }
                    setCurrentTimeText("0:00");
                    break;
                // Playing refreshes the bar, which also posts the progress updater.
                case Playing:
                    updateControls();
                    updatePlayPauseButtons(true);
                    stopBlinking();
                    break;
                // Paused shows the play button and starts the blink.
                case Paused:
                    updatePlayPauseButtons(false);
                    progressTimer.startBlinking();
                    break;
                case Stopped:
                    // Looked up again because the field may be null after onStop.
                    seekBar = (SeekBar) findViewById(R.id.seekbar);
                    if (seekBar != null) {
                        seekBar.setProgress(0);
                    }
                    setCurrentTimeText("0:00");
                    updatePlayPauseButtons(false);
                    stopBlinking();
                    // A stopped track's title is cleared unless it already shows the no-track text.
                    if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                        setTrackTitle("");
                    }
                    break;
                default:
                    break;
                }
                ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
            } else if ((PREFIX + "broadcast.POSITION_CHANGED").equals(action)) {
                // Position updates are dropped while no seek bar is held.
                if (seekBar != null) {
                    int position = intent.getIntExtra(PREFIX + "extra.SEEK_POSITION", 0);
                    seekBar.setProgress(position);
                    setCurrentTimeText(TimeFormatter.format(position));
                }
            } else if ((PREFIX + "broadcast.NOW_PLAYING_TEXT_CHANGED").equals(action)) {
                String newText = intent.getStringExtra(PREFIX + "extra.NOW_PLAYING_TEXT");
                // An empty text becomes the no-track text; a real text while stopped becomes blank
                // unless no-track is already shown.
                if (newText == null || newText.length() == 0) {
                    newText = getString(R.string.no_track);
                } else if (audioService.getState() == PlaybackState.Stopped
                        && statusText != null && !statusText.equals(getString(R.string.no_track))) {
                    newText = "";
                }
                setTrackTitle(newText);
            } else if ((PREFIX + "broadcast.ERROR").equals(action)) {
                String errorMessage = intent.getStringExtra(PREFIX + "extra.ERROR_MESSAGE");
                // Errors replace the title; a null message leaves it as it was.
                if (errorMessage != null) {
                    setTrackTitle(errorMessage);
                }
            }
        }

        /**
         * Stops the blink and forces the time view visible, whatever state the blink left it in.
         */
        private void stopBlinking() {
            progressTimer.stopBlinking();
            if (blinkView != null) {
                blinkView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Installs the playlist that the playlist manager loaded or expanded; a playlist that could
     * not be loaded is expanded again.
     */
    class PlaylistManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Loaded and expanded playlists are installed the same way; they differ only in the
            // save and spinner steps.
            boolean loaded = (MANAGER + "broadcast.PLAYLIST_LOADED").equals(action);
            if (loaded || (MANAGER + "broadcast.PLAYLIST_EXPANDED").equals(action)) {
                // Measured before the swap: a service with no playlist or with this one follows.
                boolean serviceFollows = audioService != null && (audioService.getPlaylist() == null
                        || audioService.getPlaylist().isSamePlaylist(playlist));
                // The manager hands the playlist over through the same static slot expandPlaylist
                // and savePlaylist write.
                Playlist newPlaylist = Audio72299_PlaylistManager.getCurrentPlaylist();
                if (newPlaylist != null) {
                    playlist = newPlaylist;
                    // Stored modes override those saved in the playlist.
                    playlist.setRepeatMode(getRepeatMode());
                    playlist.setPlayOrder(getShuffleMode());
                    // Synced before the adapter rebind, so a pending auto-start sees the service
                    // already updated.
                    syncServicePlaylist(playlist);
                    updateListAdapter(getListView());
                    updateModeIndicators();
                    // An expanded playlist is already saved by the manager (SAVE_AFTER_EXPANDING).
                    if (loaded) {
                        // A loaded playlist is saved again at once, through the static slot.
                        savePlaylist();
                    }
                    // Uses the result measured before the swap, so a service that held the old
                    // playlist now gets the new one.
                    if (serviceFollows) {
                        audioService.setPlaylist(playlist);
                        audioService.setPlayerType(0);
                    }
                    updateControls();
                    // A paused service on this playlist makes the time blink right away.
                    if (isSeekable() && audioService.getState() == PlaybackState.Paused) {
                        progressTimer.startBlinking();
                    }
                }
                // The spinner is hidden for an expand even when no playlist came back; a load
                // never showed one.
                if (!loaded) {
                    hideRefreshProgress();
                }
            } else if ((MANAGER + "broadcast.PLAYLIST_NOT_LOADED").equals(action)) {
                // A failed load falls back to expanding, which ends in PLAYLIST_EXPANDED or an
                // error.
                expandPlaylist();
            } else if ((MANAGER + "broadcast.ERROR").equals(action)) {
                String status = intent.getStringExtra(EXTRA + "STATUS");
                // Only expand errors hide the spinner; other statuses leave it.
                if (status != null && PlaylistStatus.valueOf(status) == PlaylistStatus.ERROR_EXPANDING) {
                    hideRefreshProgress();
                }
            }
        }
    }
}
