/*
 * Lists a fixed set of tracks, given as resource arrays, and controls their playback through a
 * bound audio service. In onCreate the playlist is either built directly from the arrays or, when
 * they are expandable, requested from the playlist manager service. The manager's results come
 * back as broadcasts that the receiver classes apply to this activity's package-visible fields.
 * onStart binds the audio and cache services and registers three receivers. onStop saves an
 * expandable playlist, then unbinds and unregisters everything. Shuffle and repeat modes live in
 * shared preferences and are applied to both the local playlist and the service's copy.
 */
package net.mivorio.dev522446.app498195;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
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
 * Activity that lists the playlist tracks and drives playback through a bound audio service, in
 * the manner of Audio72219. Its playlist comes from Audio72259_PlaylistManager.
 */
public class Audio72259 extends SherlockListActivity implements View.OnClickListener {
    /** Dialog ids passed to showDialog; the helpers remove 3 and show 2. */
    private static final int DIALOG_ABOUT_ID = 0;
    private static final int DIALOG_TRACK_INFO_ID = 2;
    private static final int DIALOG_GETTING_METADATA_ID = 3;
    /** Context menu group ids; the item id carries the list row position. */
    private static final int MENU_SET_RINGTONE = 1;
    private static final int MENU_SET_NOTIFICATION = 2;
    private static final int MENU_SET_ALARM = 3;
    private static final int MENU_SHARE = 4;
    private static final int MENU_TRACK_INFO = 6;
    private static final int MENU_PLAY = 14;
    /**
     * Shared by all instances; in onCreate it decides whether the home button acts as up.
     */
    private static HomeUpHelper sThemeHelper = new HomeUpHelper();
    /**
     * This is true when the playlist is expandable, and onCreateOptionsMenu keeps the refresh item
     * only then. It survives recreation through the saved state.
     */
    private boolean needRefreshAction;
    /**
     * This is set when refresh progress was requested before the refresh item existed, so
     * onCreateOptionsMenu can show it later. It is saved across recreation.
     */
    private boolean refreshInProgress;
    /**
     * This is null when the menu has no refresh item yet, or when the refresh item was removed.
     */
    private MenuItem refreshMenuItem;
    /**
     * The list view state is taken in onSaveInstanceState or onRestoreInstanceState, applied once
     * in onResume, then cleared.
     */
    private Parcelable listState;
    /**
     * setTrackTitle looks this up lazily. playTrack and onStop null it, which also makes the next
     * updateSeekBar take the title from the service.
     */
    private TextView trackTitleText;
    private TextView totalTimeText;
    private ImageView backgroundImage;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private View trackInfoView;
    /**
     * Tells whether the track arrays need the playlist manager. It decides loading in onCreate,
     * saving in onStop and reloading in onRestart.
     */
    private boolean playlistIsExpandable;
    /**
     * This is true from a bindService call until onStop resets it along with the bound flag.
     * onStart uses it to avoid a second bind.
     */
    private boolean serviceBinding = false;
    /**
     * It posts the track info runnables so they run after onPrepareDialog has returned, not inside
     * it.
     */
    private final Handler handler = new Handler();
    private Audio72259$AudioServiceReceiver audioServiceReceiver;
    private Audio72259$SetRingtoneReceiver setRingtoneReceiver;
    private Audio72259$PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * There is at most one cache-state task: syncCacheState replaces it and stopCacheSync cancels
     * it.
     */
    private AudioStateSyncTask2 syncTask;
    /**
     * The value -1 means unset until onCreate reads the theme index.
     */
    int themeId = -1;
    String statusText;
    Playlist playlist;
    /**
     * onCreate clears this. While it is set, updateListAdapter may start track 0 once and then
     * clears it.
     */
    boolean autoPlay;
    /**
     * The service is null until the connection provides it and again after onDestroy, so every
     * caller checks it.
     */
    AudioService audioService;
    /**
     * onStop resets this after unbinding.
     */
    boolean audioServiceBound = false;
    /**
     * isCached and syncCacheState require this before they do anything.
     */
    AudioCacheService cacheService;
    boolean cacheServiceBound;
    SeekBar seekBar;
    /** The current-time label, which blinks while playback is paused. */
    TextView blinkView;
    boolean blinkVisible;
    /**
     * This is true while the track info dialog has data. A restored true value also forces a fresh
     * playlist load in onCreate.
     */
    boolean infoDialogShown;
    /**
     * The dialog's scroll offset, written in onSaveInstanceState and restored from
     * TrackInfoScrollY.
     */
    int infoScrollY;
    /**
     * This is the item whose info the metadata dialog is fetching. onContextItemSelected sets it,
     * onPrepareDialog reads it, and it is saved as GettingTrackInfo.
     */
    AudioItem pendingItem;
    /**
     * The running metadata task; onDestroy cancels it, and onPrepareDialog clears it if the asset
     * cannot be opened.
     */
    LoadTask infoTask;
    /**
     * These info strings fill the track info dialog in onPrepareDialog and are saved with the
     * instance state; infoStreamStatus uses the TrackInfoShoutcast key.
     */
    String infoTitle;
    String infoAlbum;
    String infoArtist;
    String infoGenre;
    String infoStreamStatus;
    String infoDescription;
    /**
     * Both connections are created with the activity and reused for every bind and unbind, since
     * unbindService must get the same object that was bound.
     */
    private ServiceConnection audioConnection = new AudioServiceConnection3(this);
    private ServiceConnection cacheConnection = new AudioCacheServiceConnection(this);
    /**
     * Blinks the current-time label through the runnable while playback is paused; the state
     * receiver starts and stops it.
     */
    LoadingIndicator progressTimer = new LoadingIndicator(new AudioBlinkRunnable(this));
    /**
     * While the service is playing, updateSeekBar posts this one second later.
     */
    Runnable progressUpdater = new AudioProgressUpdater(this);

    /** Constant debug flag read where the seek bar is missing or was just updated. */
    static boolean missingSeekBarFlag() {
        return false;
    }

    /** Constant debug flag read by the service connections and handed to setAutoResume. */
    static boolean cacheUpdateFlag() {
        return false;
    }

    /**
     * Only SHUFFLE shows the on icon, and any other order shows the off icon. Without the
     * indicator view nothing happens.
     */
    void updateShuffleIndicator(PlayOrder mode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            indicator.setImageDrawable(getResources().getDrawable(mode == PlayOrder.SHUFFLE
                    ? R.drawable.ic_indicator_shuffle_on : R.drawable.ic_indicator_shuffle_off));
        }
    }

    /**
     * Applies the play order to the local playlist and the one the service holds, then stores it
     * under PLAYLIST_MODE, which getShuffleMode reads.
     */
    private void setShuffleMode(PlayOrder mode) {
        if (playlist != null) {
            // Choosing SHUFFLE reshuffles the local playlist every time, even when it was already
            // shuffled.
            playlist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
        if (servicePlaylist != null) {
            servicePlaylist.setPlayOrder(mode);
            // The service's copy is reshuffled only when hasSameOrder reports an order different
            // from the local playlist, or when there is no local playlist.
            if (mode == PlayOrder.SHUFFLE && (playlist == null || !servicePlaylist.hasSameOrder(playlist))) {
                servicePlaylist.shuffle();
            }
        }
        updateShuffleIndicator(mode);
        // commit writes synchronously, so getShuffleMode returns the new order right after this
        // call.
        getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", Context.MODE_PRIVATE).edit()
                .putString("PLAYLIST_MODE", mode.name()).commit();
    }

    void updateRepeatIndicator(RepeatMode mode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            // OFF and any value other than ONE_TRACK or ALL_TRACKS keep the off icon.
            int drawable = R.drawable.ic_indicator_repeat_off;
            if (mode == RepeatMode.ONE_TRACK) {
                drawable = R.drawable.ic_indicator_repeat_one;
            } else if (mode == RepeatMode.ALL_TRACKS) {
                drawable = R.drawable.ic_indicator_repeat_all;
            }
            indicator.setImageDrawable(getResources().getDrawable(drawable));
        }
    }

    /** Pushes the repeat mode to the service and the playlist and stores it under REPEAT_MODE. */
    private void setRepeatMode(RepeatMode mode) {
        // The service gets the mode even when it is playing a different playlist.
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        updateRepeatIndicator(mode);
        // This uses the same preferences file and commit as setShuffleMode, and getRepeatMode
        // reads it back.
        getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", Context.MODE_PRIVATE).edit()
                .putString("REPEAT_MODE", mode.name()).commit();
    }

    /** The pause button only shows while the service is playing this activity's playlist. */
    void updatePlayPauseButtons(boolean isPlaying) {
        // Narrowing to this activity's playlist keeps the pause button hidden while the service
        // plays some other playlist.
        isPlaying = isPlaying && isServicePlayingPlaylist();
        // Each button is looked up once and cached. A layout without it just skips its visibility
        // change.
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Makes the row current, hands the playlist to the service and starts the track through an
     * intent. If the service is not bound yet, it binds here.
     */
    void playTrack(int position) {
        if (playlist != null) {
            // The index is set first, so the playlist handed to the service already points at the
            // chosen row.
            playlist.setCurrentIndex(position);
        }
        // The adapter must already be set, because getItem is called on it without a check. The
        // item only decides whether playback starts.
        AudioItem audioItem = (AudioItem) getListAdapter().getItem(position);
        if (audioItem != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.setPlayerType(0);
            // A track started from the list turns auto-resume off on the service.
            audioService.setAutoResume(false);
            // The intent uses the bound service's own play action and class, and TRACK_INDEX
            // carries the row.
            Intent serviceIntent = new Intent(audioService.getPlayAction(), null,
                    this, audioService.getClass());
            serviceIntent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", position);
            startService(serviceIntent);
            // Clearing the cached title view makes the next updateSeekBar take the title from the
            // service.
            trackTitleText = null;
            // When the service is not bound yet, the same intent is also used to bind it.
            // Otherwise the seek bar is refreshed right away.
            if (!audioServiceBound) {
                serviceBinding = true;
                bindService(serviceIntent, audioConnection, BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
        }
    }

    private void setTotalTimeText(String text) {
        if (totalTimeText == null) {
            totalTimeText = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeText != null) {
            totalTimeText.setText(text);
        }
    }

    /**
     * Hands the given playlist to the audio service, carrying over the current track and playback
     * state from the playlist the service holds.
     */
    void syncServicePlaylist(Playlist newPlaylist) {
        // Nothing happens unless both the service and the new playlist exist.
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.prepareComparison();
                // If the service's playlist equals the activity's current one, only the state is
                // copied. Otherwise the service must hold the same playlist as newPlaylist, or the
                // method returns without changing the service.
                if (!servicePlaylist.isEqualTo(playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // The service playlist's index is trusted only when its item is the track the
                    // service is actually playing.
                    int currentTrack = servicePlaylist.getCurrentIndex();
                    if (currentTrack == -1 || !AudioItem.isSameTrack(
                            servicePlaylist.getItem(currentTrack), audioService.getCurrentItem())) {
                        // Otherwise the playing item is searched in the new playlist, first as an
                        // item and then by URI. For example, if indexOf finds nothing but the URI
                        // is at row 4, row 4 becomes current.
                        AudioItem audioItem = audioService.getCurrentItem();
                        if (audioItem != null) {
                            currentTrack = newPlaylist.indexOf(audioItem);
                            if (currentTrack == -1) {
                                currentTrack = newPlaylist.indexOfUri(audioItem.getUri());
                            }
                        } else {
                            currentTrack = -1;
                        }
                    }
                    // An index of -1 or one outside the playlist leaves newPlaylist's own current
                    // index unchanged.
                    if (newPlaylist.isValidIndex(currentTrack)) {
                        newPlaylist.setCurrentIndex(currentTrack);
                    }
                }
                // The playback state is copied whenever the service already had a playlist,
                // whichever branch ran.
                newPlaylist.setPlaybackState(audioService.getState());
            }
            // This line is also reached when the service had no playlist, and then it simply
            // receives newPlaylist.
            audioService.setPlaylist(newPlaylist);
            audioService.setPlayerType(0);
        }
    }

    /** True only when the cache service is bound and the cache file of the URI exists. */
    boolean isCached(String uri) {
        return cacheService != null && uri != null && uri.length() > 0
                && new File(cacheService.getFilePath(uri)).exists();
    }

    void setCurrentTimeText(String text) {
        // This is the label the progress timer blinks; it is looked up lazily and kept.
        if (blinkView == null) {
            blinkView = (TextView) findViewById(R.id.time_current);
        }
        if (blinkView != null) {
            blinkView.setText(text);
        }
    }

    /** Also records the text in statusText, which the receivers compare with the no-track text. */
    void setTrackTitle(String trackTitle) {
        statusText = trackTitle;
        if (trackTitleText == null) {
            trackTitleText = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleText != null) {
            trackTitleText.setText(trackTitle);
        }
    }

    /**
     * Builds an empty playlist shell and asks the playlist manager to fill it from the track
     * arrays and save it. The result comes back as a PLAYLIST_EXPANDED broadcast.
     */
    void expandPlaylist() {
        Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72259.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Audio72259_PlaylistManager.class);
        // The shell gets the stored modes and this class as owner, and it becomes the manager's
        // current playlist before the service starts. The receiver reads the current playlist back
        // afterwards.
        Playlist expandedPlaylist = new PlaylistExpander(this)
            .setName("Audio72259/playlist_498195_522446_72259")
            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
            .setPlayOrder(getShuffleMode())
            .setRepeatMode(getRepeatMode())
            .setOwner(getClass().getName())
            .build();
        Audio72259_PlaylistManager.setCurrentPlaylist(expandedPlaylist);
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID",
                R.array.Audio72259_track_files);
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID",
                R.array.Audio72259_track_titles);
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                R.array.Audio72259_track_descriptions);
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                R.array.Audio72259_track_types);
        // This is the same file name that savePlaylist and loadPlaylist use, so a later load reads
        // what the expansion saved.
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME",
                "Audio72259_playlist.json");
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        startService(intent);
        // Progress shows at once; the manager receiver hides it on PLAYLIST_EXPANDED or on an
        // ERROR_EXPANDING status.
        showRefreshProgress();
    }

    /** Without the menu item yet, only a flag is set, which onCreateOptionsMenu checks. */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            // refreshInProgress is cleared once the spinner is attached, so onCreateOptionsMenu
            // only replays a request that found no item.
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshInProgress = false;
        } else {
            refreshInProgress = true;
        }
    }

    void hideRefreshProgress() {
        // Without a menu item, this only drops the pending request.
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        refreshInProgress = false;
    }

    /**
     * Shows the position and duration only while the service is playing this playlist; otherwise
     * the bar is disabled.
     */
    void updateSeekBar() {
        // The seek bar is looked up on every call, because onStop nulls the field.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isServicePlayingPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.hasCurrentTrack()) {
                    // The max is the service's duration, so positions from POSITION_CHANGED
                    // broadcasts land on the same scale.
                    seekBar.setMax(audioService.getDuration());
                    if (trackTitleText == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int seekPosition = audioService.getCurrentPosition();
                    // A position or duration of -1 is shown as 0 and "0:00".
                    seekBar.setProgress(seekPosition != -1 ? seekPosition : 0);
                    setCurrentTimeText(seekPosition != -1 ? TimeFormatter.format(seekPosition) : "0:00");
                    int duration = audioService.getDuration();
                    setTotalTimeText(duration != -1 ? TimeFormatter.format(duration) : "0:00");
                    if (audioService.isPlaying()) {
                        // Only one tick is posted here, and only while the service is playing; a
                        // paused or preparing track gets no timed update.
                        seekBar.postDelayed(progressUpdater, 1000L);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // A new listener object is attached on each call.
                seekBar.setOnSeekBarChangeListener(new AudioSeekBarListener22(this));
                // The buttons follow isPlaying, narrowed again to this playlist inside
                // updatePlayPauseButtons.
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                // The bar is disabled but not reset, so it keeps its last progress.
                seekBar.setEnabled(false);
            }
        }
    }

    void savePlaylist() {
        // The playlist itself is not in the intent; it is handed over as the manager's current
        // playlist just before the service starts.
        Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72259.PlaylistManager.action.SAVE", null,
                this, Audio72259_PlaylistManager.class);
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME",
                "Audio72259_playlist.json");
        Audio72259_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    private void loadPlaylist(long maxAgeInMillisecs) {
        // The saved file is loaded subject to the given age limit, and the manager receiver
        // handles the LOADED and NOT_LOADED answers.
        Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72259.PlaylistManager.action.LOAD", null, this,
                Audio72259_PlaylistManager.class);
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72259_playlist.json");
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeInMillisecs);
        startService(intent);
    }

    /** Binds the playlist to the list and restores the saved scroll position. */
    void updateListAdapter(ListView listView) {
        if (listView != null) {
            // The first call creates the adapter with this screen's row layout; later calls only
            // swap its playlist.
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio72259));
            } else {
                ((PlaylistAdapter) getListAdapter()).setPlaylist(playlist);
            }
            SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
            // The row and offset come from the activity's private preferences written by
            // saveListPosition, and are 0 and 0 when nothing was saved.
            getListView().setSelectionFromTop(preferences.getInt("listIndex", 0), preferences.getInt("listTop", 0));
            if (autoPlay && playlist != null && audioService != null) {
                boolean isPlayingFromPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                // For example, if the service is paused on another playlist, track 0 starts; if it
                // is paused on this one, it stays paused. autoPlay is cleared either way.
                if (audioService.isStopped() || (audioService.isPaused() && !isPlayingFromPlaylist)) {
                    playTrack(0);
                }
                autoPlay = false;
            }
            // Every adapter update also refreshes the cache state, which only runs once the cache
            // service is bound.
            syncCacheState();
        }
    }

    /**
     * Runs the cache-state task once both the playlist and the cache service are there; a task
     * still running from an earlier call is cancelled first.
     */
    void syncCacheState() {
        if (playlist != null && cacheService != null) {
            // Any earlier task is cancelled so two tasks never write cache state at once.
            stopCacheSync();
            syncTask = new AudioStateSyncTask2();
            syncTask.audio = this;
            syncTask.execute();
        }
    }

    /** Cancels the cache-state task, as when the cache service goes away. */
    void stopCacheSync() {
        if (syncTask != null) {
            syncTask.cancel(true);
            syncTask = null;
        }
    }

    /** Only true when the service's playlist is the same playlist as the one shown here. */
    boolean isServicePlayingPlaylist() {
        return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * Formats "Title (Album, Artist, Year)", leaving out empty parts; remote items also get their
     * URI. The result is wrapped in the listening_to string.
     */
    private String buildNowPlayingText(AudioItem audioItem) {
        String nowPlayingText = "";
        if (audioItem != null) {
            String itemTitle = audioItem.getTitle();
            if (itemTitle != null && itemTitle.length() > 0) {
                nowPlayingText = itemTitle;
                String details = "";
                // Example: a title Song, an empty album, the artist Band and no year give "Song
                // (Band)".
                for (String part : new String[] {audioItem.getAlbum(), audioItem.getArtist(), audioItem.getYear()}) {
                    if (part != null && part.length() > 0) {
                        details += (details.length() > 0 ? ", " : "") + part;
                    }
                }
                if (details.length() > 0) {
                    nowPlayingText += " (" + details + ")";
                }
                if (audioItem.isRemote()) {
                    nowPlayingText += " " + audioItem.getUri();
                }
            } else if (audioItem.getUri() != null) {
                nowPlayingText = audioItem.getUri();
            }
        }
        return getString(R.string.listening_to, nowPlayingText);
    }

    /** Prefers what the service is playing, then the playlist's current item, then the title. */
    private Intent createShareIntent() {
        String listeningToMessage = "";
        if (audioService != null && audioService.hasCurrentTrack()) {
            String trackTitle = audioService.getNowPlayingText();
            // The no-track placeholder is never shared as a title.
            if (trackTitle != null && trackTitle.length() > 0 && !trackTitle.equals(getString(R.string.no_track))) {
                listeningToMessage = getString(R.string.listening_to, trackTitle);
            }
            AudioItem audioItem = audioService.getCurrentItem();
            if (audioItem != null && audioItem.isRemote()) {
                // A remote item's URI is appended even when no usable title was found, and it then
                // stands alone.
                listeningToMessage += (listeningToMessage.length() > 0 ? " " : "") + audioItem.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            listeningToMessage = buildNowPlayingText(playlist.getCurrentItem());
        }
        if (listeningToMessage.length() == 0) {
            // The last fallback is the activity label for the current theme.
            listeningToMessage = getString(R.string.listening_to, ActionBarHelper.getActivityLabel(this, themeId));
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, listeningToMessage);
        return shareIntent;
    }

    @Override
    public void onBackPressed() {
        // The hook runs before super, which may finish the activity.
        ActivityHooks.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.play:
            if (audioService != null) {
                // Play always hands this activity's playlist to the service, taking it over from
                // any other playlist.
                audioService.setPlaylist(playlist);
                audioService.setPlayerType(0);
                Intent serviceIntent = new Intent(audioService.getPlayAction(), null,
                        this, audioService.getClass());
                // Playback resumes at the playlist's current index, or at 0 when there is no
                // playlist.
                serviceIntent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX",
                        playlist != null ? playlist.getCurrentIndex() : 0);
                serviceIntent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
                startService(serviceIntent);
            }
            break;
        case R.id.pause:
            if (audioService != null) {
                startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
            }
            break;
        case R.id.prev:
        case R.id.next:
            boolean next = view.getId() == R.id.next;
            // While the service plays this playlist, skip and rewind go through the service.
            // Otherwise only the local current index moves and the rows are redrawn.
            if (isServicePlayingPlaylist()) {
                startService(new Intent(next ? audioService.getSkipAction() : audioService.getRewindAction(),
                        null, this, audioService.getClass()));
            } else if (playlist != null) {
                if (next) {
                    playlist.next(AdvanceMode.MANUAL);
                } else {
                    playlist.previous();
                }
                ((PlaylistAdapter) getListAdapter()).notifyDataSetChanged();
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
            break;
        case R.id.indicator_shuffle_box:
            // SEQUENTIAL switches to SHUFFLE, and any other stored order switches back to
            // SEQUENTIAL.
            if (getShuffleMode() == PlayOrder.SEQUENTIAL) {
                setShuffleMode(PlayOrder.SHUFFLE);
                Toast.makeText(this, R.string.audio_shuffle_is_on, Toast.LENGTH_SHORT).show();
            } else {
                setShuffleMode(PlayOrder.SEQUENTIAL);
                Toast.makeText(this, R.string.audio_shuffle_is_off, Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.indicator_repeat_box:
            // The repeat mode cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with any
            // other value treated like ALL_TRACKS.
            switch (getRepeatMode()) {
            case OFF:
                setRepeatMode(RepeatMode.ONE_TRACK);
                Toast.makeText(this, R.string.repeating_current_song, Toast.LENGTH_SHORT).show();
                break;
            case ONE_TRACK:
                setRepeatMode(RepeatMode.ALL_TRACKS);
                Toast.makeText(this, R.string.repeating_all_songs, Toast.LENGTH_SHORT).show();
                break;
            default:
                setRepeatMode(RepeatMode.OFF);
                Toast.makeText(this, R.string.repeat_is_off, Toast.LENGTH_SHORT).show();
                break;
            }
            break;
        default:
            break;
        }
    }

    /** The item id holds the row position set in onCreateContextMenu. */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        int position = item.getItemId();
        // Items with id -1 carry no row and are passed to super.
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        // The group id picks the action, and the three ringtone entries differ only in the
        // RingtoneManager type.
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
            AudioItem sharedItem = playlist != null ? playlist.getItem(position) : null;
            if (sharedItem != null) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, buildNowPlayingText(sharedItem));
                startActivity(shareIntent);
            } else {
                Toast.makeText(this, playlist != null ? R.string.error_could_not_get_selected_item
                        : R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
            break;
        case MENU_TRACK_INFO:
            if (playlist != null && playlist.getItem(position) != null) {
                // The item is stored before showDialog so onPrepareDialog finds it and starts the
                // matching loader.
                pendingItem = playlist.getItem(position);
                showDialog(DIALOG_GETTING_METADATA_ID);
            }
            break;
        case MENU_PLAY:
            playTrack(position);
            break;
        default:
            return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        // The layout must contain all six control ids, because their click listeners are set
        // without a null check.
        ViewStub musicControls = (ViewStub) findViewById(R.id.music_controls);
        if (musicControls != null) {
            musicControls.setLayoutResource(R.layout.music_controls);
            // Passing NO_ID keeps the inflated layout's own id instead of replacing it.
            musicControls.setInflatedId(View.NO_ID);
            TextView trackTitle = (TextView) musicControls.inflate().findViewById(R.id.track_title);
            if (trackTitle != null) {
                trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
            }
            for (int id : new int[] {R.id.play, R.id.pause, R.id.prev, R.id.next,
                    R.id.indicator_shuffle_box, R.id.indicator_repeat_box}) {
                findViewById(id).setOnClickListener(this);
            }
        }
        // A theme id that was already assigned is kept.
        if (themeId == -1) {
            themeId = ActionBarHelper.getThemeIndex(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, sThemeHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeId);
        }
        ListView listView = getListView();
        registerForContextMenu(listView);
        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio72259_background_image);
        }
        View background = findViewById(R.id.background_frosting);
        if (background != null) {
            // This is an ARGB colour whose alpha byte 0x7f makes the frosting about half
            // transparent.
            background.setBackgroundColor(0x7f333333);
        }
        // Each key must match the one written in onSaveInstanceState.
        if (savedInstanceState != null) {
            infoDialogShown = savedInstanceState.getBoolean("ShowingTrackInfo");
            pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            infoTitle = savedInstanceState.getString("TrackInfoTitle");
            infoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            infoArtist = savedInstanceState.getString("TrackInfoArtist");
            infoGenre = savedInstanceState.getString("TrackInfoGenre");
            infoStreamStatus = savedInstanceState.getString("TrackInfoShoutcast");
            infoDescription = savedInstanceState.getString("TrackInfoDescription");
            infoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            refreshInProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistIsExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        autoPlay = false;
        // While the manager is already loading or expanding, no new request is sent; its broadcast
        // will deliver the playlist.
        if (!Audio72259_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistIsExpandable = Playlist.isExpandable(this,
                    R.array.Audio72259_track_types, R.array.Audio72259_track_files);
            if (playlistIsExpandable) {
                needRefreshAction = true;
                // A saved playlist counts as fresh for one day; pending track info forces a reload.
                long maxAge = 1000 * 60 * 60 * 24;
                if (infoDialogShown || pendingItem != null) {
                    maxAge = 0;
                }
                loadPlaylist(maxAge);
            } else {
                // Non-expandable arrays are built into a playlist here and shown at once, with no
                // round trip through the manager.
                playlist = new PlaylistExpander(this)
                    .setName("Audio72259/playlist_498195_522446_72259")
                    .addTracks(this,
                        R.array.Audio72259_track_files,
                        R.array.Audio72259_track_titles,
                        R.array.Audio72259_track_descriptions,
                        R.array.Audio72259_track_types)
                    .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                    .setPlayOrder(getShuffleMode())
                    .setRepeatMode(getRepeatMode())
                    .setOwner(getClass().getName())
                    .build();
                updateListAdapter(listView);
            }
        } else {
            // After recreation the restored flags are kept; a fresh start computes them.
            if (savedInstanceState == null) {
                playlistIsExpandable = Playlist.isExpandable(this,
                        R.array.Audio72259_track_types, R.array.Audio72259_track_files);
                needRefreshAction = playlistIsExpandable;
            }
            // An expansion that is still running gets its refresh progress back.
            if (Audio72259_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        // The volume keys control the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityHooks.onCreate(this);
        AppTracker.track(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // The row position becomes each item's id, which onContextItemSelected reads back.
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        if (playlist != null && playlist.isValidIndex(position)) {
            AudioItem audioItem = playlist.getItem(position);
            // Track info is offered only for a row that has an item.
            if (audioItem != null) {
                menu.setHeaderTitle(audioItem.getTitle());
                menu.add(MENU_TRACK_INFO, position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The phone ringtone entry is offered only when hasPhoneService allows it.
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
        Dialog dialog;
        switch (id) {
        case DIALOG_ABOUT_ID:
            dialog = AboutDialogs.createAboutDialog(this);
            break;
        case DIALOG_TRACK_INFO_ID:
            // The view is kept in trackInfoView so onPrepareDialog and onSaveInstanceState can
            // reach its fields.
            trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
            dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.track_info_dialog_title)
                .setView(trackInfoView)
                .setPositiveButton(android.R.string.ok, new AudioOkDialogListener2(this))
                .setOnCancelListener(new AudioCancelDialogListener2(this))
                .create();
            break;
        case DIALOG_GETTING_METADATA_ID:
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.getting_track_info));
            progressDialog.setIndeterminate(true);
            progressDialog.setOnCancelListener(new AudioTaskCancelListener2(this));
            dialog = progressDialog;
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.audio_list_options_menu, menu);
        MenuItem shareItem = menu.findItem(R.id.share);
        if (shareItem != null) {
            // The share intent is built when the menu is created, so it reflects the track that
            // was current at that moment.
            ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
            if (shareActionProvider != null) {
                shareActionProvider.setShareHistoryFileName("share_history.xml");
                shareActionProvider.setShareIntent(createShareIntent());
            }
        }
        menuInflater.inflate(R.menu.default_options_menu, menu);
        // The refresh item exists only for expandable playlists.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            // This replays a progress request made before the menu existed.
            if (refreshInProgress) {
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
        // The info task's callback was built with this activity, so the task is cancelled and
        // dropped.
        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }
        pendingItem = null;
        audioService = null;
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Negative positions are not played, but super still gets the click.
        if (position >= 0) {
            playTrack(position);
        }
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Stop goes to the service even when it is playing another playlist.
        case R.id.stop:
            if (audioService != null) {
                startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
            }
            return true;
        case R.id.refresh:
            // The scroll position is saved first, so the rebuilt list can reopen at the same
            // place.
            saveListPosition();
            expandPlaylist();
            return true;
        case R.id.share:
            startActivity(createShareIntent());
            return true;
        case R.id.shuffle_mode_on:
            setShuffleMode(PlayOrder.SHUFFLE);
            return true;
        case R.id.shuffle_mode_off:
            setShuffleMode(PlayOrder.SEQUENTIAL);
            return true;
        case R.id.repeat_mode_off:
            setRepeatMode(RepeatMode.OFF);
            return true;
        case R.id.repeat_mode_single:
            setRepeatMode(RepeatMode.ONE_TRACK);
            return true;
        case R.id.repeat_mode_all:
            setRepeatMode(RepeatMode.ALL_TRACKS);
            return true;
        case R.id.goto_current_track:
            // The list jumps only when the service holds this playlist and has a current track;
            // otherwise a toast is shown.
            if (playlist != null && audioService != null && playlist.isSamePlaylist(audioService.getPlaylist())
                    && audioService.getPlaylist().getCurrentIndex() != -1) {
                getListView().setSelection(audioService.getPlaylist().getCurrentIndex());
                return true;
            }
            Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            return true;
        default:
            // Everything else (home, about, the other screens) goes to ActionBarHelper first.
            return ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        ActivityHooks.onPause(this);
        super.onPause();
        // Scroll position and playback state are saved every time the activity leaves the
        // foreground.
        saveListPosition();
    }

    /** Shows one heading, line and text of the track info dialog, or hides all three. */
    private void showTrackInfoField(int headingId, int lineId, int textId, String text) {
        // Both null and empty text hide the heading, line and text.
        int visibility = text != null && text.length() > 0 ? View.VISIBLE : View.GONE;
        trackInfoView.findViewById(headingId).setVisibility(visibility);
        trackInfoView.findViewById(lineId).setVisibility(visibility);
        TextView textView = (TextView) trackInfoView.findViewById(textId);
        textView.setText(text);
        textView.setVisibility(visibility);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_TRACK_INFO_ID) {
            // This runs on every showing. The fields come from the info strings, and nothing is
            // filled until infoDialogShown is set.
            if (infoDialogShown && trackInfoView != null) {
                ((TextView) trackInfoView.findViewById(R.id.title_text)).setText(
                        infoTitle != null && infoTitle.length() > 0
                        ? infoTitle : getString(R.string.track_has_no_title));
                showTrackInfoField(R.id.artist_heading, R.id.artist_line, R.id.artist_text, infoArtist);
                showTrackInfoField(R.id.album_heading, R.id.album_line, R.id.album_text, infoAlbum);
                // This screen's fourth field is the genre, shown in the year slot under its own heading.
                ((TextView) trackInfoView.findViewById(R.id.year_heading)).setText(R.string.track_info_genre);
                showTrackInfoField(R.id.year_heading, R.id.year_line, R.id.year_text, infoGenre);
                showTrackInfoField(R.id.shoutcast_heading, R.id.shoutcast_line, R.id.shoutcast_text, infoStreamStatus);
                showTrackInfoField(R.id.description_heading, R.id.description_line, R.id.description_text,
                        infoDescription);
                ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                // Posted so the scroll runs after the dialog's views are laid out.
                scrollView.post(new AudioScrollToEndRunnable2(this, scrollView));
            }
        } else if (id == DIALOG_GETTING_METADATA_ID) {
            // The item is read once here, and each branch stores its task in infoTask so onDestroy
            // can cancel it.
            AudioItem audioItem = pendingItem;
            // Live streams get their info from the stream; assets are opened through the
            // AssetManager under the playlist folder; other items load from the URI.
            if (audioItem == null) {
                // Posted rather than run directly, so it happens after onPrepareDialog returns.
                handler.post(new AudioTrackInfoErrorRunnable(this));
            } else if (audioItem.getTrackType().isLiveStream()) {
                LiveStreamTask liveStreamTask = new LiveStreamTask(new AudioMetadataCallback(this, audioItem));
                infoTask = liveStreamTask;
                liveStreamTask.execute(audioItem.getUri());
            } else if (audioItem.isAsset()) {
                MetadataLoaderTask metadataTask = new MetadataLoaderTask(new AudioStreamInfoCallback(this, audioItem));
                infoTask = metadataTask;
                try {
                    String mediaFile = audioItem.getUri();
                    // Example: folder music and URI a.mp3 open music/a.mp3, while an empty or
                    // missing folder opens the URI as it is.
                    String playlistFolder = playlist != null ? playlist.getFolder() : null;
                    if (playlistFolder != null && !"".equals(playlistFolder)) {
                        mediaFile = playlistFolder + "/" + mediaFile;
                    }
                    metadataTask.execute(new AssetFileDescriptor[] {getAssets().openFd(mediaFile)});
                } catch (IOException e) {
                    // If the asset cannot be opened, the task and pending item are cleared and
                    // AudioStreamInfoRunnable is posted in place of the task.
                    infoTask = null;
                    pendingItem = null;
                    handler.post(new AudioStreamInfoRunnable(this, audioItem));
                }
            } else {
                FileLoadTask fileLoadTask = new FileLoadTask(new AudioStreamInfoCallback(this, audioItem));
                infoTask = fileLoadTask;
                fileLoadTask.execute(audioItem.getUri());
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each time the menu opens, the submenu entry matching the stored mode is checked.
        MenuItem shuffleModeItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleModeItem != null && shuffleModeItem.getSubMenu() != null) {
            SubMenu shuffleModeMenu = shuffleModeItem.getSubMenu();
            MenuItem shuffleModeIsSet = shuffleModeMenu.findItem(getShuffleMode() == PlayOrder.SEQUENTIAL
                    ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
            if (shuffleModeIsSet != null) {
                shuffleModeIsSet.setChecked(true);
            }
        }
        MenuItem repeatModeItem = menu.findItem(R.id.repeat_mode);
        if (repeatModeItem != null && repeatModeItem.getSubMenu() != null) {
            RepeatMode repeatMode = getRepeatMode();
            // OFF and any other value check the off entry.
            MenuItem repeatModeIsSet = repeatModeItem.getSubMenu().findItem(
                    repeatMode == RepeatMode.ONE_TRACK ? R.id.repeat_mode_single
                    : repeatMode == RepeatMode.ALL_TRACKS ? R.id.repeat_mode_all : R.id.repeat_mode_off);
            if (repeatModeIsSet != null) {
                repeatModeIsSet.setChecked(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /** After a stop/restart, an expanded playlist is expanded again and a saved one is reloaded. */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistIsExpandable) {
            ActivityHooks.onRestart();
            // The manager's stored status picks the action, and any other status does nothing.
            PlaylistStatus status = Audio72259_PlaylistManager.getStoredStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                // This uses the same one-day limit as onCreate.
                loadPlaylist(1000 * 60 * 60 * 24);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Kept until onResume, when the list view can take it.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityHooks.onResume(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Also kept in listState, so onResume reapplies it if the activity comes back without
        // being recreated.
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (pendingItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }
        outState.putBoolean("ShowingTrackInfo", infoDialogShown);
        if (infoDialogShown && trackInfoView != null) {
            // The offset is read from the dialog's live view, and only when the dialog has data.
            infoScrollY = trackInfoView.findViewById(R.id.scrollview).getScrollY();
            outState.putInt("TrackInfoScrollY", infoScrollY);
        }
        outState.putString("TrackInfoTitle", infoTitle);
        outState.putString("TrackInfoAlbum", infoAlbum);
        outState.putString("TrackInfoArtist", infoArtist);
        outState.putString("TrackInfoGenre", infoGenre);
        outState.putString("TrackInfoShoutcast", infoStreamStatus);
        outState.putString("TrackInfoDescription", infoDescription);
        outState.putBoolean("StartProgressWhenActionReady", refreshInProgress);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistIsExpandable);
        outState.putString("StatusText", statusText);
    }

    /** Assumes a phone when the telephony service is unavailable; only PHONE_TYPE_NONE is false. */
    private boolean hasPhoneService() {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityHooks.onStart(this);
        ActionBarHelper.refreshTheme(getSupportActionBar(), themeId);
        // serviceBinding stops a second bind while one is still in progress.
        if (!audioServiceBound && !serviceBinding) {
            serviceBinding = true;
            // The bind uses the START action with player type 0, the same type that playTrack and
            // the play button set.
            Intent serviceIntent = new Intent("net.mivorio.dev522446.app498195.audio.action.START",
                    null, this, AudioService.class);
            serviceIntent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
            bindService(serviceIntent, audioConnection, BIND_AUTO_CREATE);
        }
        // The cache service is bound on every start while it is unbound.
        if (!cacheServiceBound) {
            bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
        }
        // Each receiver is created and registered once per start, and onStop unregisters and nulls
        // it, so the next start registers it again.
        if (audioServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio72259$AudioServiceReceiver(this);
            registerReceiver(audioServiceReceiver, intentFilter);
        }
        if (setRingtoneReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(
                    "net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Audio72259$SetRingtoneReceiver(this);
            registerReceiver(setRingtoneReceiver, intentFilter);
        }
        if (playlistManagerReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(
                    "net.mivorio.dev522446.app498195.Audio72259.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.Audio72259.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.Audio72259.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.Audio72259.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio72259$PlaylistManagerReceiver(this);
            registerReceiver(playlistManagerReceiver, intentFilter);
        }
        // The bar is refreshed now; while the service is not bound yet it is just disabled.
        updateSeekBar();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The save is skipped while the manager is already saving or expanding.
        if (playlistIsExpandable && !Audio72259_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        stopCacheSync();
        if (audioServiceBound) {
            unbindService(audioConnection);
            // Both flags are reset so the next onStart binds again.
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
        if (setRingtoneReceiver != null) {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }
        // These views are looked up again on the next start, and updateSeekBar then also reloads
        // the title.
        trackTitleText = null;
        seekBar = null;
        // Any shown or pending refresh progress is cleared on stop.
        hideRefreshProgress();
        ActivityHooks.onStop(this);
    }

    /** A stored value always wins; valueOf throws on an unknown stored name. */
    RepeatMode getRepeatMode() {
        return RepeatMode.valueOf(getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity",
                Context.MODE_PRIVATE).getString("REPEAT_MODE", RepeatMode.OFF.name()));
    }

    /**
     * Works like getRepeatMode for the play order, with SEQUENTIAL when nothing is stored and
     * valueOf rejecting an unknown name.
     */
    PlayOrder getShuffleMode() {
        return PlayOrder.valueOf(getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity",
                Context.MODE_PRIVATE).getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
    }

    /** Stores the first visible row and its pixel offset, which updateListAdapter restores. */
    private void saveListPosition() {
        View view = getListView().getChildAt(0);
        SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
        editor.putInt("listIndex", getListView().getFirstVisiblePosition());
        // The first child's top is its pixel offset, and an empty list stores 0.
        editor.putInt("listTop", view == null ? 0 : view.getTop());
        if (playlist != null) {
            editor.putString("playerState", playlist.getPlaybackState().name());
            editor.putInt("currentTrack", playlist.getCurrentIndex());
        }
        editor.commit();
    }

    /**
     * Needs mounted external storage, a valid index and an item that is not a live stream; phone
     * ringtones also need telephony. The work runs in SetRingtoneService.
     */
    private void setAsRingtone(int position, int ringtoneType) {
        // The item is looked up before the checks, and their order decides which message wins. For
        // example, missing storage is reported even when there is no playlist.
        AudioItem audioItem = playlist != null && playlist.isValidIndex(position) ? playlist.getItem(position) : null;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage,
                    getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
        } else if (playlist == null) {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        } else if (audioItem == null) {
            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
        } else if (audioItem.getTrackType().isLiveStream()) {
            Toast.makeText(this, getString(R.string.unable_to_set_live_stream,
                    getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
        } else if (!hasPhoneService() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
        } else {
            // The item, the playlist's folder and the type go to SetRingtoneService, whose
            // broadcasts reach SetRingtoneReceiver.
            Intent serviceIntent = new Intent(this, SetRingtoneService.class);
            serviceIntent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_ITEM", audioItem);
            serviceIntent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_FOLDER",
                    playlist.getFolder());
            serviceIntent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
            startService(serviceIntent);
        }
    }

    private String getRingtoneTypeName(int ringtoneType) {
        switch (ringtoneType) {
        case RingtoneManager.TYPE_RINGTONE:
            return getString(R.string.ringtone);
        case RingtoneManager.TYPE_NOTIFICATION:
            return getString(R.string.notification_sound);
        case RingtoneManager.TYPE_ALARM:
            return getString(R.string.alarm_sound);
        default:
            // Only the three types used by onContextItemSelected are accepted, and any other value
            // throws.
            throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
    }
}
