/*
 * Shows one playlist, either built at once from bundled track arrays or loaded and expanded by a
 * companion playlist-manager service, and drives a bound playback service with intents for play,
 * pause, skip, rewind and stop. onStart binds the playback and cache services and registers three
 * broadcast receivers, and onStop unbinds and unregisters them, so service state, new playlists
 * and ringtone results reach the screen only between those two calls. Play order and repeat mode
 * are stored in shared preferences under PLAYLIST_MODE and REPEAT_MODE and are applied again to
 * every playlist that arrives. Track details are fetched by a background task that starts when
 * dialog 3 is prepared, and dialog 2 displays the fetched fields.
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
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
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
 * List activity that shows one bundled playlist, mirrors the playback state of the bound
 * AudioService and routes the user's commands to that service as intents. Written in the manner
 * of Audio72355, whose helpers are near copies of this screen's.
 */
public class Audio72356 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Static, so every instance shares it; onCreate only asks it whether the action bar's home
     * button should act as up.
     */
    private static HomeUpHelper themeHelper = new HomeUpHelper();

    /**
     * -1 means not resolved yet; onCreate fills it once from ActionBarHelper, and it then selects
     * the action-bar theme and the label used by the share fallback.
     */
    int themeId = -1;
    /**
     * Null until onCreateOptionsMenu keeps the refresh item; showRefreshProgress and
     * hideRefreshProgress swap its action view between a spinner and nothing.
     */
    private MenuItem refreshMenuItem;
    private Parcelable savedListState;
    /**
     * True when a spinner was requested before the refresh menu item existed; onCreateOptionsMenu
     * then shows it. It is kept in the instance bundle as StartProgressWhenActionReady.
     */
    private boolean refreshing;
    /**
     * Decides whether onCreateOptionsMenu keeps or removes the refresh item; onCreate sets it
     * whenever the track arrays can be expanded.
     */
    private boolean needRefreshAction;
    /**
     * Chooses between loading through the playlist manager and building the list at once in
     * onCreate; onStop saves the list and onRestart reloads it only when this is true.
     */
    private boolean playlistExpandable;
    /**
     * At most one cache task exists: syncCacheState cancels the old task before starting a new
     * one, and releaseCacheService cancels it and clears the field.
     */
    private CacheRefreshTask5 cacheRefreshTask;
    private View trackInfoView;
    /**
     * Created with the activity, so runnables posted to it run on the activity's thread after
     * onPrepareDialog has returned.
     */
    private final Handler handler = new Handler();

    private AudioServiceReceiver audioServiceReceiver;
    private SetRingtoneReceiver setRingtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;

    /**
     * Null until the service connection supplies it. AudioServiceReceiver uses it without its own
     * null check, but only after isPlayingPlaylist has confirmed that it is set.
     */
    AudioService audioService;
    boolean serviceConnected = false;
    /**
     * Marks a bind that is still connecting; onStart and playTrack set it before calling
     * bindService.
     */
    private boolean serviceBinding = false;
    AudioCacheService audioCacheService;
    /**
     * Guards both bindService and unbindService for the cache connection, so each bind is paired
     * with one unbind in onStop.
     */
    boolean audioCacheBound;
    /**
     * When true, the next bindListAdapter call may restart playback at track 0 and then clears it;
     * onCreate and restoreRepeatMode also clear it.
     */
    boolean pendingPlaylistSync;

    /**
     * Track-info dialog state. onSaveInstanceState writes these fields to the bundle and onCreate
     * reads them back, so an open dialog survives recreation.
     */
    boolean showingTrackInfo;
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The item whose details are being fetched; a non-null value at creation makes onCreate load
     * the playlist with a maximum age of 0.
     */
    AudioItem trackInfoItem;
    /**
     * The running detail fetch, kept so that onDestroy can cancel it.
     */
    LoadTask infoTask;

    private ImageView backgroundImage;
    Playlist playlist;
    private TextView trackTitleView;
    private TextView totalTimeView;
    SeekBar seekBar;
    /** The current-time label, which blinks while playback is paused. */
    View currentTimeView;
    boolean trackInfoBusy;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * The last text given to setTrackTitle, kept even when the view is missing. It is saved under
     * StatusText and compared with the no_track string when the playback state changes.
     */
    String statusText;

    /**
     * Both connection objects are created with this activity; onStart and playTrack bind through
     * them, and onStop unbinds.
     */
    private ServiceConnection serviceConnection = new PlaybackServiceConnectionLegacy(this);
    private ServiceConnection cacheConnection = new CacheServiceConnectionLegacy(this);
    /**
     * Drives the blinking of currentTimeView; startProgressUpdates starts it and resumeTimeDisplay
     * stops it.
     */
    LoadingIndicator positionTimer = new LoadingIndicator(new ButtonBlinkTaskLegacy(this));
    /**
     * updateSeekBar posts this to the seek bar one second ahead, and only while the service
     * reports playing.
     */
    Runnable progressUpdater = new SeekBarUpdaterLegacy(this);

    /**
     * Used for POSITION_CHANGED broadcasts, so the time label and the seek bar show the same
     * millisecond value.
     */
    static String formatTime(int millis) {
        return TimeFormatter.format(millis);
    }

    /** True only when the cache service is bound and the cache file of the URI exists. */
    static boolean isCached(Audio72356 activity, String uri) {
        // The checks run in order, so getFilePath is reached only with a bound cache service and a
        // non-empty URI.
        return activity.audioCacheService != null && uri != null && uri.length() > 0
                && new File(activity.audioCacheService.getFilePath(uri)).exists();
    }

    static boolean refreshTrackDisplay() {
        // Constant result; the method reads no state.
        return false;
    }

    static boolean getCurrentPlayMode() {
        // Constant result; no stored mode is consulted.
        return false;
    }

    static LoadTask clearInfoTask(Audio72356 activity) {
        // Clears infoTask on the given activity; the returned value is always null.
        activity.infoTask = null;
        return null;
    }

    static int prepareTrackInfoDialog(Audio72356 activity) {
        // Resets the saved scroll offset of the info view to the top; the return value is always
        // 0.
        activity.trackInfoScrollY = 0;
        return 0;
    }

    static AudioItem cancelInfoTimeout(Audio72356 activity) {
        // Clears trackInfoItem on the given activity; the returned value is always null.
        activity.trackInfoItem = null;
        return null;
    }

    /** Paused: the current time blinks. */
    void startProgressUpdates() {
        positionTimer.startBlinking();
    }

    private void resumeTimeDisplay() {
        // The blink is stopped first and the label is then forced visible, so it ends up shown
        // whatever phase the blink stopped in.
        positionTimer.stopBlinking();
        if (currentTimeView != null) {
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    void restoreState() {
        // Repaints both indicators from the stored preferences rather than from the playlist;
        // PlaylistManagerReceiver calls this after installing a new list.
        updateShuffleIndicator(getShuffleMode());
        updateRepeatIndicator(getRepeatMode());
    }

    void restorePlayOrder() {
        // Restarts playback at the first row; this goes through playTrack, so the list adapter
        // must already be set.
        playTrack(0);
    }

    void restoreRepeatMode() {
        // Only clears pendingPlaylistSync; no repeat mode is touched.
        pendingPlaylistSync = false;
    }

    /** Stops the cache-state task, as when the cache service goes away. */
    void releaseCacheService() {
        // cancel(true) may interrupt the task's worker; the field is cleared so a later
        // syncCacheState starts a fresh task.
        if (cacheRefreshTask != null) {
            cacheRefreshTask.cancel(true);
            cacheRefreshTask = null;
        }
    }

    /**
     * The checks run in order and the first one that fails shows a toast: external storage
     * mounted, a playlist, a valid item, not a live stream, and, for ringtones only, a phone
     * radio. For example, on a Wi-Fi-only device a notification sound passes every check while a
     * ringtone stops at the radio check. The item is looked up before the checks in a null-safe
     * way.
     */
    private void setRingtone(int trackIndex, int contentType) {
        AudioItem audioItem = playlist != null && playlist.isValidIndex(trackIndex) ? playlist.getItem(trackIndex) : null;

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // ringtoneTypeName throws for any type other than the three RingtoneManager constants,
            // which are the only values the callers pass.
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(contentType)), Toast.LENGTH_LONG).show();
        } else if (playlist == null) {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        } else if (audioItem == null) {
            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
        } else if (audioItem.getTrackType().isLiveStream()) {
            Toast.makeText(this, getString(R.string.unable_to_set_live_stream, ringtoneTypeName(contentType)), Toast.LENGTH_LONG).show();
        } else if (!hasPhoneRadio() && contentType == RingtoneManager.TYPE_RINGTONE) {
            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
        } else {
            // The item, the playlist folder and the type travel as extras; the service replies
            // with RINGTONE_SET or ERROR, which SetRingtoneReceiver receives.
            Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);
            setRingtoneIntent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_ITEM", audioItem);
            setRingtoneIntent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
            setRingtoneIntent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_TYPE", contentType);
            startService(setRingtoneIntent);
        }
    }

    /**
     * Asks the manager to load the saved JSON copy under the given maximum age; the answer comes
     * back as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, which PlaylistManagerReceiver handles.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent playlistIntent = new Intent("net.mivorio.dev522446.app498195.Audio72356.PlaylistManager.action.LOAD", null, this, Audio72356_PlaylistManager.class);
        playlistIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72356_playlist.json");
        playlistIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(playlistIntent);
    }

    private void bindListAdapter(ListView listView) {
        // A null list view does nothing, and that includes the sync and cache steps below.
        if (listView != null) {
            if (getListAdapter() == null) {
                // The adapter is created on the first call only; later calls swap the playlist
                // into the same adapter, so the list view keeps its adapter object.
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio72356));
            } else {
                ((PlaylistAdapter)getListAdapter()).setPlaylist(playlist);
            }

            // Restores the scroll position written by savePreferences: the first visible row and its
            // pixel offset.
            SharedPreferences savedPosition = getPreferences(MODE_PRIVATE);
            getListView().setSelectionFromTop(savedPosition.getInt("listIndex", 0), savedPosition.getInt("listTop", 0));

            // pendingPlaylistSync makes one pass only. Playback restarts from track 0 when the service is
            // idle, or when it is paused on a different list.
            if (pendingPlaylistSync && playlist != null && audioService != null) {
                // Example: a service paused on another screen's list restarts here at track 0,
                // while a service paused on this same list is left paused.
                boolean sameList = playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused() && !sameList)) {
                    playTrack(0);
                }

                pendingPlaylistSync = false;
            }
            // Runs after the new playlist has been given to the adapter, so the cache task works
            // on the list that is shown.
            syncCacheState();
        }
    }

    /**
     * Runs the cache-state task once both the playlist and the cache service are there; a task
     * still running from an earlier call is cancelled first.
     */
    void syncCacheState() {
        // Does nothing until both the playlist and the cache service exist; a call made before
        // then starts no task.
        if (playlist != null && audioCacheService != null) {
            releaseCacheService();
            cacheRefreshTask = new CacheRefreshTask5();
            // The activity is set before execute, so the task has its activity from the moment it
            // starts.
            cacheRefreshTask.activity = this;
            cacheRefreshTask.execute();
        }
    }

    private void updateShuffleIndicator(PlayOrder playlistMode) {
        // The indicator sits in the inflated music_controls stub, so the lookup can return null
        // when that stub was not there.
        ImageView shuffleIndicator = (ImageView)findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            shuffleIndicator.setImageDrawable(getResources().getDrawable(playlistMode == PlayOrder.SHUFFLE
                    ? R.drawable.ic_indicator_shuffle_on : R.drawable.ic_indicator_shuffle_off));
        }
    }

    /**
     * Applies the play order to the activity's list and to the one the service holds, then stores
     * it under PLAYLIST_MODE, which getShuffleMode reads.
     */
    private void setPlaylistMode(PlayOrder playlistMode) {
        if (playlist != null) {
            // The play order is set before the shuffle, so the list is marked as shuffled when it
            // is reordered.
            playlist.setPlayOrder(playlistMode);
            if (playlistMode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }

        // The service may hold no playlist yet; in that case only the activity's list and the
        // preference are updated.
        Playlist audioServicePlaylist = audioService != null ? audioService.getPlaylist() : null;
        if (audioServicePlaylist != null) {
            audioServicePlaylist.setPlayOrder(playlistMode);
            // The service's copy is reshuffled only when it differs from the activity's list,
            // which was just shuffled above.
            if (playlistMode == PlayOrder.SHUFFLE && (playlist == null || !audioServicePlaylist.hasSameOrder(playlist))) {
                audioServicePlaylist.shuffle();
            }
        }

        updateShuffleIndicator(playlistMode);
        // commit writes synchronously, and the name stored here is what getShuffleMode turns back
        // into a PlayOrder.
        getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE).edit()
                .putString("PLAYLIST_MODE", playlistMode.name()).commit();
    }

    private void updateRepeatIndicator(RepeatMode audioRepeatMode) {
        ImageView repeatIndicator = (ImageView)findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            // OFF, and any value other than the two repeat modes, keep the off drawable.
            int drawable = R.drawable.ic_indicator_repeat_off;
            if (audioRepeatMode == RepeatMode.ONE_TRACK) {
                drawable = R.drawable.ic_indicator_repeat_one;
            } else if (audioRepeatMode == RepeatMode.ALL_TRACKS) {
                drawable = R.drawable.ic_indicator_repeat_all;
            }
            repeatIndicator.setImageDrawable(getResources().getDrawable(drawable));
        }
    }

    /** Pushes the repeat mode to the service and the playlist and stores it under REPEAT_MODE. */
    private void setRepeatMode(RepeatMode audioRepeatMode) {
        if (audioService != null) {
            // The service gets the mode directly, as well as the playlist below, whether or not it
            // is playing this screen's list.
            audioService.setRepeatMode(audioRepeatMode);
        }

        if (playlist != null) {
            playlist.setRepeatMode(audioRepeatMode);
        }

        updateRepeatIndicator(audioRepeatMode);
        getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE).edit()
                .putString("REPEAT_MODE", audioRepeatMode.name()).commit();
    }

    private void updatePlayPauseButtons(boolean isAudioPlaying) {
        // The pause button shows only when the service is playing and is playing this screen's
        // list; in every other case the play button shows, so exactly one of the two is visible.
        // For example, a service playing another list leaves play visible here.
        boolean hasPlaylist = (isAudioPlaying && isPlayingPlaylist());

        if (playButton == null) {
            // Buttons are looked up once and cached; onStop does not clear them.
            playButton = (ImageButton)findViewById(R.id.play);
        }

        if (playButton != null) {
            playButton.setVisibility(hasPlaylist ? View.GONE : View.VISIBLE);
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }

        if (pauseButton != null) {
            pauseButton.setVisibility(hasPlaylist ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The adapter must already be set, because the item is read from getListAdapter. The local
     * current index changes even when no service is bound, and the play intent is sent only when
     * both the item and the service exist.
     */
    private void playTrack(int trackIndex) {
        if (playlist != null) {
            playlist.setCurrentIndex(trackIndex);
        }

        AudioItem audioItem = (AudioItem)getListAdapter().getItem(trackIndex);
        if (audioItem != null && audioService != null) {
            // The whole playlist goes to the service and TRACK_INDEX selects the row, so the
            // service plays from this list at that index.
            audioService.setPlaylist(playlist);
            audioService.setPlayerType(0);
            audioService.setAutoResume(false);
            Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            playIntent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", trackIndex);
            startService(playIntent);
            // Clearing the cached title view makes updateSeekBar fetch the now-playing text from
            // the service again through setTrackTitle.
            trackTitleView = null;

            if (!serviceConnected) {
                serviceBinding = true;
                // The play intent itself is used for the bind, so the bound service is the one
                // that was just started.
                bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
        }
    }

    private void setTotalTimeText(String totalTime) {
        // Looked up once and cached for later updates.
        if (totalTimeView == null) {
            totalTimeView = (TextView)findViewById(R.id.time_total);
        }

        if (totalTimeView != null) {
            totalTimeView.setText(totalTime);
        }
    }

    /**
     * Hands newPlaylist to the service and carries over its current track and playback state. When
     * the service holds no list, the new list is simply set. When the service list equals the
     * shown list, only the state is copied. When the service list is another list that is not the
     * same playlist as the new one, the method returns and the service keeps that list.
     */
    void syncPlaylistWithService(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist oldPlaylist = audioService.getPlaylist();
            if (oldPlaylist != null) {
                Playlist.prepareComparison();

                if (!oldPlaylist.isEqualTo(playlist)) {
                    if (!oldPlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }

                    int foundIndex = -1;
                    int oldIndex = oldPlaylist.getCurrentIndex();
                    // When the service's old index no longer points at its current item, the item
                    // is found in the new list first by identity and then by URI.
                    if (oldIndex == -1 || !AudioItem.isSameTrack(oldPlaylist.getItem(oldIndex), audioService.getCurrentItem())) {
                        AudioItem audioItem = audioService.getCurrentItem();
                        if (audioItem != null) {
                            foundIndex = newPlaylist.indexOf(audioItem);
                            if (foundIndex == -1) {
                                foundIndex = newPlaylist.indexOfUri(audioItem.getUri());
                            }
                        }
                    } else {
                        foundIndex = oldIndex;
                    }

                    // A search that finds nothing leaves -1, and the new list's own current index
                    // is then left unchanged.
                    if (newPlaylist.isValidIndex(foundIndex)) {
                        newPlaylist.setCurrentIndex(foundIndex);
                    }
                }

                // The playback state is copied whenever the service had a list and the method did
                // not return early.
                newPlaylist.setPlaybackState(audioService.getState());
            }

            audioService.setPlaylist(newPlaylist);
            audioService.setPlayerType(0);
        }
    }

    private String ringtoneTypeName(int contentType) {
        // Turns a RingtoneManager type into the user-facing name placed in the toasts of
        // setRingtone.
        switch(contentType) {
            case RingtoneManager.TYPE_RINGTONE:
                return getString(R.string.ringtone);
            case RingtoneManager.TYPE_NOTIFICATION:
                return getString(R.string.notification_sound);
            case RingtoneManager.TYPE_ALARM:
                return getString(R.string.alarm_sound);
            default:
                throw new IllegalArgumentException("Invalid type: " + contentType);
        }
    }

    /**
     * Example: title "Song", album "A", an empty artist and year "1999" give "Song (A, 1999)", and
     * a remote item also gets " " plus its URI. With no title the URI stands alone. A null item
     * gives an empty description. The result is always wrapped in the listening_to string.
     */
    private String formatNowPlaying(AudioItem audioItem) {
        String trackDescription = "";

        if (audioItem != null) {
            String title = audioItem.getTitle();
            if (title == null || title.length() <= 0) {
                trackDescription = audioItem.getUri() != null ? audioItem.getUri() : "";
            } else {
                trackDescription = title;
                String details = "";
                for (String part : new String[] {audioItem.getAlbum(), audioItem.getArtist(), audioItem.getYear()}) {
                    if (part != null && part.length() > 0) {
                        // A separator is added only between non-empty parts, so empty or null
                        // fields leave no stray commas.
                        details = details + (details.length() > 0 ? ", " : "") + part;
                    }
                }

                if (details.length() > 0) {
                    trackDescription = trackDescription + " (" + details + ")";
                }

                if (audioItem.isRemote()) {
                    trackDescription = trackDescription + " " + audioItem.getUri();
                }
            }
        }

        return getString(R.string.listening_to, trackDescription);
    }

    void setCurrentTimeText(String currentTime) {
        // Looked up once and cached; positionTimer blinks this same view.
        if (currentTimeView == null) {
            currentTimeView = findViewById(R.id.time_current);
        }

        if (currentTimeView != null) {
            ((TextView)currentTimeView).setText(currentTime);
        }
    }

    final void setTrackTitle(String title) {
        // Stored before the view lookup, so the text is kept for saving and comparison even when
        // no title view exists.
        statusText = title;

        if (trackTitleView == null) {
            trackTitleView = (TextView)findViewById(R.id.track_title);
        }

        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    /**
     * Builds a playlist with the current modes, names and owner and adds no tracks here, then asks
     * the manager to fill it from the four resource arrays and save it to the JSON file. The
     * spinner stays until PlaylistManagerReceiver receives PLAYLIST_EXPANDED or an ERROR_EXPANDING
     * error.
     */
    final void expandPlaylist() {
        Intent playlistIntent = new Intent("net.mivorio.dev522446.app498195.Audio72356.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio72356_PlaylistManager.class);
        Playlist newPlaylist = new PlaylistExpander(this)
                .setName("Audio72356/playlist_498195_522446_72356")
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlayOrder(getShuffleMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName())
                .build();
        // The static slot is filled before the EXPAND intent is sent.
        Audio72356_PlaylistManager.setCurrentPlaylist(newPlaylist);
        playlistIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", R.array.Audio72356_track_files);
        playlistIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio72356_track_titles);
        playlistIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio72356_track_descriptions);
        playlistIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio72356_track_types);
        playlistIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72356_playlist.json");
        // With this flag the manager saves after expanding, which is why PlaylistManagerReceiver
        // saves only loaded lists.
        playlistIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        startService(playlistIntent);
        showRefreshProgress();
    }

    /** A stored value always wins; valueOf throws on a stored name that RepeatMode lacks. */
    final RepeatMode getRepeatMode() {
        return RepeatMode.valueOf(getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE)
                .getString("REPEAT_MODE", RepeatMode.OFF.name()));
    }

    /**
     * SEQUENTIAL is the default when nothing is stored; as with getRepeatMode, a stored name that
     * PlayOrder lacks makes valueOf throw.
     */
    final PlayOrder getShuffleMode() {
        return PlayOrder.valueOf(getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE)
                .getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
    }

    /**
     * The scroll state is saved as the first visible row plus the pixel top of that row.
     * bindListAdapter passes these to setSelectionFromTop.
     */
    private void savePreferences() {
        View topChild = getListView().getChildAt(0);
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        editor.putInt("listIndex", getListView().getFirstVisiblePosition());
        // The top is negative when the first row is partly scrolled off; an empty list stores 0.
        editor.putInt("listTop", topChild == null ? 0 : topChild.getTop());
        // The playback state and the current index are written only when a playlist exists; the
        // scroll keys are always written.
        if (playlist != null) {
            editor.putString("playerState", playlist.getPlaybackState().name());
            editor.putInt("currentTrack", playlist.getCurrentIndex());
        }
        editor.commit();
    }

    final boolean isPlayingPlaylist() {
        // The gate used by the controls, the receivers and the seek bar: true only when a service
        // is bound and holds the same playlist as this screen.
        return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    private boolean hasPhoneRadio() {
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager counts as having a radio, so only a reported PHONE_TYPE_NONE
        // blocks ringtones.
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * The text comes from the first source that yields any: the service's now-playing text (unless
     * it is the no_track string) plus the URI of a remote item; otherwise the local current item
     * through formatNowPlaying; and otherwise the activity label.
     */
    private Intent buildShareIntent() {
        String shareText = "";

        if (audioService != null && audioService.hasCurrentTrack()) {
            String title = audioService.getNowPlayingText();
            if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
                shareText = getString(R.string.listening_to, title);
            }

            AudioItem audioItem = audioService.getCurrentItem();
            if (audioItem != null && audioItem.isRemote()) {
                // A space is added only when text is already there, so a remote item without a
                // title shares its URI alone.
                shareText = shareText + (shareText.length() > 0 ? " " : "") + audioItem.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            shareText = formatNowPlaying(playlist.getCurrentItem());
        }

        if (shareText.length() == 0) {
            shareText = getString(R.string.listening_to, ActionBarHelper.getActivityLabel(this, themeId));
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        return shareIntent;
    }

    private void showRefreshProgress() {
        // When the menu item exists the spinner shows at once and no request is left pending;
        // otherwise refreshing records the request for onCreateOptionsMenu.
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshing = false;
        } else {
            refreshing = true;
        }
    }

    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            // Clears the spinner and any pending request; ERROR_EXPANDING and PLAYLIST_EXPANDED
            // broadcasts, and onStop, end here.
            refreshMenuItem.setActionView(null);
        }

        refreshing = false;
    }

    final void updateSeekBar() {
        // The seek bar is looked up again on every call because onStop clears the field.
        seekBar = (SeekBar)findViewById(R.id.seekbar);

        if (seekBar != null) {
            // The bar is disabled unless the service is playing this screen's list, so dragging it
            // cannot seek another list.
            if (audioService != null && isPlayingPlaylist()) {
                seekBar.setEnabled(true);

                if (audioService.hasCurrentTrack()) {
                    seekBar.setMax(audioService.getDuration());

                    // setTrackTitle runs only when the title view was cleared, as playTrack and
                    // onStop do, so a title shown in the meantime is not overwritten.
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    int position = audioService.getCurrentPosition();
                    // -1 from the service means no position yet, shown as 0 and "0:00"; the
                    // duration is treated the same way.
                    seekBar.setProgress(position != -1 ? position : 0);
                    setCurrentTimeText(position != -1 ? TimeFormatter.format(position) : "0:00");
                    int duration = audioService.getDuration();
                    setTotalTimeText(duration != -1 ? TimeFormatter.format(duration) : "0:00");

                    if (audioService.isPlaying()) {
                        // Scheduled only while playing, so a paused or preparing track posts no
                        // updates.
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }

                // A new listener is attached on every call while the bar is enabled.
                seekBar.setOnSeekBarChangeListener(new SeekBarProgressListener(this));

                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    final void savePlaylist() {
        // The current playlist is parked in the manager's static slot and then a SAVE intent names
        // the JSON file to write.
        Intent playlistIntent = new Intent("net.mivorio.dev522446.app498195.Audio72356.PlaylistManager.action.SAVE", null, this, Audio72356_PlaylistManager.class);
        playlistIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72356_playlist.json");
        Audio72356_PlaylistManager.setCurrentPlaylist(playlist);

        startService(playlistIntent);
    }

    public void onBackPressed() {
        // The shared hook runs before the default back handling finishes the activity.
        ActivityHooks.onBackPressed(this);

        super.onBackPressed();
    }

    /**
     * Play hands the local list to the service and starts it without a TRACK_INDEX. Prev and next
     * go to the service only while it plays this list; otherwise they move the local current index
     * and redraw the rows, or show a toast when there is no list.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play:
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.setPlayerType(0);
                    // No TRACK_INDEX is sent, unlike playTrack.
                    startService(new Intent(audioService.getPlayAction(), null, this, audioService.getClass()));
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
                if (isPlayingPlaylist()) {
                    startService(new Intent(next ? audioService.getSkipAction() : audioService.getRewindAction(), null, this, audioService.getClass()));
                } else if (playlist != null) {
                    if (next) {
                        playlist.next(AdvanceMode.MANUAL);
                    } else {
                        playlist.previous();
                    }
                    ((BaseAdapter)getListAdapter()).notifyDataSetChanged();
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.indicator_shuffle_box:
                // The stored mode, not the list, decides the toggle: SEQUENTIAL becomes SHUFFLE
                // and any other stored value becomes SEQUENTIAL.
                boolean shuffle = getShuffleMode() == PlayOrder.SEQUENTIAL;
                setPlaylistMode(shuffle ? PlayOrder.SHUFFLE : PlayOrder.SEQUENTIAL);
                Toast.makeText(this, shuffle ? R.string.audio_shuffle_is_on : R.string.audio_shuffle_is_off, Toast.LENGTH_SHORT).show();
                break;
            case R.id.indicator_repeat_box:
                // The mode cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF; each
                // step writes the preference, updates the indicator and shows a matching toast.
                RepeatMode repeatMode = getRepeatMode() == RepeatMode.OFF ? RepeatMode.ONE_TRACK
                        : getRepeatMode() == RepeatMode.ONE_TRACK ? RepeatMode.ALL_TRACKS : RepeatMode.OFF;
                setRepeatMode(repeatMode);
                Toast.makeText(this, repeatMode == RepeatMode.ONE_TRACK ? R.string.repeating_current_song
                        : repeatMode == RepeatMode.ALL_TRACKS ? R.string.repeating_all_songs : R.string.repeat_is_off, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Menu item ids are list positions, and the group id chooses the action.
     */
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // Items added by onCreateContextMenu carry the row position as their id, so -1 marks an
        // item that was not added there.
        int track = item.getItemId();
        if (track == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            // Group ids select the action: 1, 2 and 3 set a ringtone type, 14 plays the track, 6
            // shows track info and 4 shares the track.
            case 1:
                setRingtone(track, RingtoneManager.TYPE_RINGTONE);
                break;
            case 2:
                setRingtone(track, RingtoneManager.TYPE_NOTIFICATION);
                break;
            case 3:
                setRingtone(track, RingtoneManager.TYPE_ALARM);
                break;
            case 14:
                playTrack(track);
                break;
            case 6:
                if (playlist != null && playlist.getItem(track) != null) {
                    trackInfoItem = playlist.getItem(track);
                    // Dialog 3 is the progress dialog, and preparing it in onPrepareDialog starts
                    // the fetch for trackInfoItem.
                    showDialog(3);
                }
                break;
            case 4:
                AudioItem audioItem = playlist != null ? playlist.getItem(track) : null;
                if (audioItem != null) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, formatNowPlaying(audioItem));
                    startActivity(shareIntent);
                } else {
                    // The toast tells a missing playlist apart from a playlist without that item.
                    Toast.makeText(this, playlist != null ? R.string.error_could_not_get_selected_item : R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * Builds the views and the action bar, restores the info and refresh state from the bundle,
     * and then gets a playlist: either by asking the manager for one, or, when the tracks cannot
     * be expanded, by building it at once from the resource arrays and binding it.
     */
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.audio_list);

        ViewStub viewStub = (ViewStub)findViewById(R.id.music_controls);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.music_controls);
            // An inflated id of -1 keeps the ids from the music_controls layout.
            viewStub.setInflatedId(View.NO_ID);
            TextView trackTitle = (TextView)viewStub.inflate().findViewById(R.id.track_title);
            if (trackTitle != null) {
                trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
            }
            // All six controls use this activity as their click listener, and onClick tells them
            // apart by view id.
            for (int id : new int[] {R.id.play, R.id.pause, R.id.prev, R.id.next, R.id.indicator_shuffle_box, R.id.indicator_repeat_box}) {
                findViewById(id).setOnClickListener(this);
            }
        }

        if (themeId == -1) {
            // The theme index is resolved only when no value has been set yet.
            themeId = ActionBarHelper.getThemeIndex(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeId);
        }

        ListView listView = getListView();
        // Long presses on rows open the menu built in onCreateContextMenu.
        registerForContextMenu(listView);

        backgroundImage = (ImageView)findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio72356_background_image);
        }

        View backgroundFrosting = findViewById(R.id.background_frosting);
        if (backgroundFrosting != null) {
            backgroundFrosting.setBackgroundColor(0x7f333333);
        }

        // A recreated activity takes its dialog, title and refresh state from the bundle written
        // by onSaveInstanceState.
        if (icicle != null) {
            showingTrackInfo = icicle.getBoolean("ShowingTrackInfo");
            trackInfoItem = (AudioItem)icicle.getParcelable("GettingTrackInfo");
            trackInfoTitle = icicle.getString("TrackInfoTitle");
            trackInfoAlbum = icicle.getString("TrackInfoAlbum");
            trackInfoArtist = icicle.getString("TrackInfoArtist");
            trackInfoYear = icicle.getString("TrackInfoYear");
            trackInfoShoutcast = icicle.getString("TrackInfoShoutcast");
            trackInfoDescription = icicle.getString("TrackInfoDescription");
            trackInfoScrollY = icicle.getInt("TrackInfoScrollY", 0);
            statusText = icicle.getString("StatusText");

            if (statusText != null) {
                // A title from before recreation is put back at once, before any service state
                // arrives.
                setTrackTitle(statusText);
            }

            // A spinner requested before recreation is recorded here and shown once
            // onCreateOptionsMenu runs.
            refreshing = icicle.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = icicle.getBoolean("NeedRefreshAction");
            playlistExpandable = icicle.getBoolean("PlaylistIsExpandable");
        }

        pendingPlaylistSync = false;
        // No new load is started while the manager is busy; the result of the load already running
        // arrives later as a broadcast.
        if (!Audio72356_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio72356_track_types, R.array.Audio72356_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // A saved playlist up to one day old is reused; a track-info dialog in progress
                // forces a reload.
                loadPlaylist(showingTrackInfo || trackInfoItem != null ? 0 : DateUtils.DAY_IN_MILLIS);
            } else {
                // The tracks cannot be expanded, so the whole list is built here from the four
                // arrays and bound at once, with no manager round trip.
                playlist = new PlaylistExpander(this)
                        .setName("Audio72356/playlist_498195_522446_72356")
                        .addTracks(this, R.array.Audio72356_track_files, R.array.Audio72356_track_titles, R.array.Audio72356_track_descriptions, R.array.Audio72356_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                        .setPlayOrder(getShuffleMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();
                bindListAdapter(listView);
            }
        } else {
            // With a bundle these flags already came from it, so they are recomputed only on a
            // first creation.
            if (icicle == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio72356_track_types, R.array.Audio72356_track_files);
                needRefreshAction = playlistExpandable;
            }

            if (Audio72356_PlaylistManager.isExpanding(this)) {
                // A running expansion shows the spinner here, since the broadcast that hides it
                // comes later.
                showRefreshProgress();
            }
        }

        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityHooks.onCreate(this);
        AppTracker.track(this);
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        // The row position becomes each item's id, and onContextItemSelected reads it back from
        // getItemId.
        int track = ((AdapterView.AdapterContextMenuInfo)menuInfo).position;
        // An invalid position adds no items, so the menu stays empty.
        if (playlist != null && playlist.isValidIndex(track)) {
            AudioItem audioItem = playlist.getItem(track);
            if (audioItem != null) {
                menu.setHeaderTitle(audioItem.getTitle());
                // The info entry is added only when the item exists, since it reads that item back
                // in group 6.
                menu.add(6, track, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            // The ringtone entry is hidden on devices without telephony, which matches the check
            // in setRingtone.
            if (hasPhoneRadio()) {
                menu.add(1, track, 0, R.string.audio_context_menu_ringtone);
            }

            // Notification, alarm and share are added for every valid row.
            menu.add(2, track, 0, R.string.audio_context_menu_notification_sound);
            menu.add(3, track, 0, R.string.audio_context_menu_alarm_sound);
            menu.add(4, track, 0, R.string.audio_context_menu_share);
        }
    }

    /**
     * Id 0 is the about dialog, 2 the track-info view and 3 the progress dialog shown while
     * details load; the dialog fields are filled in onPrepareDialog.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                return AboutDialogs.createAboutDialog(this);
            case 2:
                // The inflated view is kept in trackInfoView so that onPrepareDialog and
                // onSaveInstanceState can reach its fields.
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                return new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DialogClickFlagListener(this))
                        .setOnCancelListener(new DialogCancelFlagListener(this))
                        .create();
            case 3:
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                // Cancelling the progress dialog runs TaskCancelListener3 with this activity.
                progressDialog.setOnCancelListener(new TaskCancelListener3(this));
                return progressDialog;
            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * The share intent is built when the menu is created, so the share provider offers the track
     * that was current at that time. The refresh item stays only when needRefreshAction is set,
     * and a pending spinner is shown on it then.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        MenuItem shareMenuItem = menu.findItem(R.id.share);
        if (shareMenuItem != null) {
            ShareActionProvider shareActionProvider = (ShareActionProvider)shareMenuItem.getActionProvider();
            if (shareActionProvider != null) {
                shareActionProvider.setShareHistoryFileName("share_history.xml");
                shareActionProvider.setShareIntent(buildShareIntent());
            }
        }

        // The default menu is inflated second, so its items, the refresh item among them, follow
        // the audio items.
        inflater.inflate(R.menu.default_options_menu, menu);

        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);

            if (refreshing) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            // The refresh item is removed whenever the list cannot be expanded, and
            // refreshMenuItem is cleared so the spinner methods skip it.
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() {
        // The shared hook runs before super.onDestroy.
        ActivityHooks.onDestroy(this);

        // onStop has already unbound the service; the reference is only dropped here.
        super.onDestroy();

        if (infoTask != null) {
            // A fetch still running is cancelled so that it no longer holds this activity.
            infoTask.cancel(true);
            infoTask = null;
        }

        trackInfoItem = null;
        audioService = null;

        if (backgroundImage != null) {
            // Clearing the drawable lets the view drop its background image before the field is
            // cleared.
            backgroundImage.setImageDrawable(null);
            backgroundImage = null;
        }
    }

    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // Negative positions are ignored and any other position plays that row.
        if (position >= 0) {
            playTrack(position);
        }

        super.onListItemClick(listView, view, position, id);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    // Stop goes to the service only when it is bound; the item is consumed either
                    // way.
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                return true;
            case R.id.refresh:
                // The scroll position is stored first, so the list can return to it when the
                // expanded playlist is bound.
                savePreferences();
                expandPlaylist();
                return true;
            case R.id.share:
                startActivity(buildShareIntent());
                return true;
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlayOrder.SHUFFLE);
                return true;
            case R.id.shuffle_mode_off:
                setPlaylistMode(PlayOrder.SEQUENTIAL);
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
                // The service's current index is used only when the service is playing this list
                // and has a current track; otherwise a toast says there is none.
                if (playlist != null && audioService != null && playlist.isSamePlaylist(audioService.getPlaylist())
                        && audioService.getPlaylist().getCurrentIndex() != -1) {
                    getListView().setSelection(audioService.getPlaylist().getCurrentIndex());
                    return true;
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                return true;
            default:
                // Items not handled here go to ActionBarHelper first and then to the default
                // handling.
                return ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
        }
    }

    protected void onPause() {
        ActivityHooks.onPause(this);

        super.onPause();
        // The scroll position and the playlist state are written on every pause, so a recreated
        // screen can restore them in bindListAdapter.
        savePreferences();
    }

    /** Sets the heading, line and text of one track-info field, or hides all three when empty. */
    private void showTrackInfoField(int headingId, int lineId, int textId, String text) {
        // Null and empty text both hide the heading, the line and the text.
        int visibility = text != null && text.length() > 0 ? View.VISIBLE : View.GONE;
        trackInfoView.findViewById(headingId).setVisibility(visibility);
        trackInfoView.findViewById(lineId).setVisibility(visibility);
        TextView textView = (TextView)trackInfoView.findViewById(textId);
        textView.setText(text);
        textView.setVisibility(visibility);
    }

    /**
     * For id 2 the stored fields are written into the info view. For id 3 a fetch is chosen by
     * track kind: live streams read their URI, assets are opened from the bundled files, and all
     * other items load their URI as a file. The running task is kept in infoTask.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        if (id == 2) {
            if (showingTrackInfo && trackInfoView != null) {
                ((TextView)trackInfoView.findViewById(R.id.title_text)).setText(trackInfoTitle != null && trackInfoTitle.length() > 0
                        ? trackInfoTitle : getString(R.string.track_has_no_title));
                showTrackInfoField(R.id.artist_heading, R.id.artist_line, R.id.artist_text, trackInfoArtist);
                showTrackInfoField(R.id.album_heading, R.id.album_line, R.id.album_text, trackInfoAlbum);
                showTrackInfoField(R.id.year_heading, R.id.year_line, R.id.year_text, trackInfoYear);
                showTrackInfoField(R.id.shoutcast_heading, R.id.shoutcast_line, R.id.shoutcast_text, trackInfoShoutcast);
                showTrackInfoField(R.id.description_heading, R.id.description_line, R.id.description_text, trackInfoDescription);

                ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                // Posted so the scroll runs after the dialog has laid out its content.
                scrollView.post(new ScrollToLineRunnable(this, scrollView));
            }
        } else if (id == 3) {
            AudioItem audioItem = trackInfoItem;
            if (audioItem == null) {
                // With no item to fetch, an error toast is posted to run after this method
                // returns.
                handler.post(new TrackInfoErrorToast4(this));
            } else if (audioItem.getTrackType().isLiveStream()) {
                LiveStreamTask liveStreamTask = new LiveStreamTask(new MetadataLoadedCallback2(this, audioItem));
                infoTask = liveStreamTask;
                liveStreamTask.execute(audioItem.getUri());
            } else if (audioItem.isAsset()) {
                MetadataLoaderTask metadataTask = new MetadataLoaderTask(new TrackInfoListener2(this, audioItem));
                infoTask = metadataTask;
                try {
                    String filePath = audioItem.getUri();
                    String audioFolder = playlist.getFolder();
                    // Example: folder "audio" and URI "a.mp3" open "audio/a.mp3"; a null or empty
                    // folder opens the URI alone.
                    if (audioFolder != null && !"".equals(audioFolder)) {
                        filePath = audioFolder + "/" + filePath;
                    }

                    metadataTask.execute(new AssetFileDescriptor[] {getAssets().openFd(filePath)});
                } catch (IOException ex) {
                    infoTask = null;
                    trackInfoItem = null;
                    handler.post(new TrackInfoApplier(this, audioItem));
                }
            } else {
                FileLoadTask fileLoadTask = new FileLoadTask(new TrackInfoListener2(this, audioItem));
                infoTask = fileLoadTask;
                fileLoadTask.execute(audioItem.getUri());
            }
        }
    }

    /**
     * Each time the menu opens, the radio item matching each stored mode is checked, so the menu
     * follows changes made through the indicator buttons.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleModeItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleModeItem != null && shuffleModeItem.getSubMenu() != null) {
            MenuItem checkedMenuItem = shuffleModeItem.getSubMenu().findItem(getShuffleMode() == PlayOrder.SEQUENTIAL
                    ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
            if (checkedMenuItem != null) {
                checkedMenuItem.setChecked(true);
            }
        }

        MenuItem repeatModeItem = menu.findItem(R.id.repeat_mode);
        if (repeatModeItem != null && repeatModeItem.getSubMenu() != null) {
            SubMenu repeatMenu = repeatModeItem.getSubMenu();
            RepeatMode repeatMode = getRepeatMode();
            // Any value other than ONE_TRACK or ALL_TRACKS checks the off item.
            MenuItem checkedMenuItem = repeatMenu.findItem(repeatMode == RepeatMode.ONE_TRACK ? R.id.repeat_mode_single
                    : repeatMode == RepeatMode.ALL_TRACKS ? R.id.repeat_mode_all : R.id.repeat_mode_off);
            if (checkedMenuItem != null) {
                checkedMenuItem.setChecked(true);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    protected void onRestart() {
        super.onRestart();

        // Only expandable lists are refreshed on restart. EXPANDED makes the list expand again,
        // SAVED loads a copy up to one day old, and any other stored status does nothing.
        if (playlistExpandable) {
            ActivityHooks.onRestart();

            PlaylistStatus status = Audio72356_PlaylistManager.getStoredStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(DateUtils.DAY_IN_MILLIS);
            }
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The list state is kept in a field and applied in onResume, after the list has been
        // rebuilt.
        savedListState = savedInstanceState.getParcelable("listState");
    }

    protected void onResume() {
        super.onResume();

        if (savedListState != null) {
            // Applied once and then cleared, so a later resume does not jump back to an old scroll
            // position.
            getListView().onRestoreInstanceState(savedListState);
            savedListState = null;
        }

        ActivityHooks.onResume(this);
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The field and the bundle both get the list state.
        savedListState = getListView().onSaveInstanceState();
        savedInstanceState.putParcelable("listState", savedListState);

        if (trackInfoItem != null) {
            // Written only when non-null, so a restore reads null when no fetch was in progress.
            savedInstanceState.putParcelable("GettingTrackInfo", trackInfoItem);
        }

        savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            // The scroll offset is read only while the info dialog shows; otherwise the key is not
            // written and onCreate falls back to 0.
            trackInfoScrollY = trackInfoView.findViewById(R.id.scrollview).getScrollY();
            savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
        }

        savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
        savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
        savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
        savedInstanceState.putString("TrackInfoYear", trackInfoYear);
        savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
        savedInstanceState.putBoolean("StartProgressWhenActionReady", refreshing);
        savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
        savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        savedInstanceState.putString("StatusText", statusText);
    }

    /**
     * Binds the playback service with the START action and player type 0, binds the cache service,
     * and registers receivers for playback, ringtone and playlist broadcasts. Each receiver is
     * registered only while its field is null, so a second onStart without an onStop registers
     * nothing twice. The seek bar is then brought up to date.
     */
    protected void onStart() {
        super.onStart();

        ActivityHooks.onStart(this);
        ActionBarHelper.refreshTheme(getSupportActionBar(), themeId);

        // serviceBinding stops a second bind while the first one is still connecting. onStop resets
        // both flags.
        if (!serviceConnected && !serviceBinding) {
            serviceBinding = true;
            Intent playIntent = new Intent("net.mivorio.dev522446.app498195.audio.action.START", null, this, AudioService.class);
            playIntent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
            bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        if (!audioCacheBound) {
            // The bound flag is left to the cache connection; onStop unbinds only when it is true.
            bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
        }

        if (audioServiceReceiver == null) {
            IntentFilter audioServiceIntentFilter = new IntentFilter("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED");
            audioServiceIntentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED");
            audioServiceIntentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED");
            audioServiceIntentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.ERROR");
            // The default category is added to each filter alongside its actions.
            audioServiceIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver(this);
            registerReceiver(audioServiceReceiver, audioServiceIntentFilter);
        }

        if (setRingtoneReceiver == null) {
            IntentFilter setRingtoneIntentFilter = new IntentFilter("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET");
            setRingtoneIntentFilter.addAction("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR");
            setRingtoneIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver(this);
            registerReceiver(setRingtoneReceiver, setRingtoneIntentFilter);
        }

        if (playlistManagerReceiver == null) {
            IntentFilter playlistIntentFilter = new IntentFilter("net.mivorio.dev522446.app498195.Audio72356.PlaylistManager.broadcast.PLAYLIST_LOADED");
            playlistIntentFilter.addAction("net.mivorio.dev522446.app498195.Audio72356.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            playlistIntentFilter.addAction("net.mivorio.dev522446.app498195.Audio72356.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            playlistIntentFilter.addAction("net.mivorio.dev522446.app498195.Audio72356.PlaylistManager.broadcast.ERROR");
            playlistIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver(this);
            registerReceiver(playlistManagerReceiver, playlistIntentFilter);
        }

        // Runs last, so the seek bar reflects a service that was already connected before this
        // start.
        updateSeekBar();
    }

    protected void onStop() {
        super.onStop();

        // The list is saved only when it is expandable and the manager is neither saving nor
        // expanding, so a running operation is not overlapped.
        if (playlistExpandable && !Audio72356_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        // The cache task is cancelled before the cache service is unbound.
        releaseCacheService();

        // The service is unbound only when it is connected, and both flags are then cleared
        // together.
        if (serviceConnected) {
            unbindService(serviceConnection);
            serviceConnected = false;
            serviceBinding = false;
        }
        if (audioCacheBound) {
            unbindService(cacheConnection);
            audioCacheBound = false;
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

        // Dropping these cached views makes the next updateSeekBar look them up again and reload
        // the title from the service.
        trackTitleView = null;
        seekBar = null;

        // Any spinner is cleared on stop, and no spinner request remains pending.
        hideRefreshProgress();

        ActivityHooks.onStop(this);
    }

    /**
     * Mirrors the service's broadcasts in the controls, but only while the service is playing this
     * activity's list, so another list's state never reaches them.
     */
    static class AudioServiceReceiver extends BroadcastReceiver {
        final Audio72356 activity;

        AudioServiceReceiver(Audio72356 activity) {
            this.activity = activity;
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every action is ignored unless the service plays this screen's list, which also
            // makes sure audioService is set before it is used below.
            if (!activity.isPlayingPlaylist()) {
                return;
            }

            if ("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED".equals(action)) {
                // valueOf throws when the STATE extra is missing or names no PlaybackState.
                PlaybackState playbackState = PlaybackState.valueOf(intent.getStringExtra("net.mivorio.dev522446.app498195.extra.STATE"));
                switch (playbackState) {
                    // Preparing shows the new title and the pause button, stops any blinking and
                    // resets the time to 0:00 before the track starts.
                    case Preparing:
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        activity.updatePlayPauseButtons(true);
                        activity.resumeTimeDisplay();
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setCurrentTimeText("0:00");
                        break;
                    case Stopped:
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setCurrentTimeText("0:00");
                        // Stopped resets progress and time, shows play and stops the blinking.
                        activity.updatePlayPauseButtons(false);
                        activity.resumeTimeDisplay();
                        // The title is cleared only when it shows a real track.
                        if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                            activity.setTrackTitle("");
                        }
                        break;
                    case Playing:
                        // Playing refreshes the whole bar, which also schedules the one-second
                        // progress updates.
                        activity.updateSeekBar();
                        activity.updatePlayPauseButtons(true);
                        activity.resumeTimeDisplay();
                        break;
                    case Paused:
                        activity.updatePlayPauseButtons(false);
                        // Paused shows play and starts the time label blinking; the progress value
                        // stays as it was.
                        activity.startProgressUpdates();
                        break;
                    default:
                        break;
                }

                // Every state change redraws the rows, which show the playing state of each track.
                BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED".equals(action)) {
                if (activity.seekBar != null) {
                    // Missing extras count as position 0; the seek bar and the label get the same
                    // value.
                    int seekPosition = intent.getIntExtra("net.mivorio.dev522446.app498195.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(seekPosition);
                    activity.setCurrentTimeText(formatTime(seekPosition));
                }
            } else if ("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String statusText = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.NOW_PLAYING_TEXT");
                // Empty text shows the no_track string instead of a blank title.
                if (statusText == null || statusText.length() == 0) {
                    statusText = activity.getString(R.string.no_track);
                } else if (activity.audioService.getState() == PlaybackState.Stopped && activity.statusText != null
                        && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                    // A text change that arrives after a stop would show a stale title again.
                    statusText = "";
                }

                activity.setTrackTitle(statusText);
            } else if ("net.mivorio.dev522446.app498195.broadcast.ERROR".equals(action)) {
                String errorMessage = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.ERROR_MESSAGE");
                // A missing message leaves the title unchanged.
                if (errorMessage != null) {
                    activity.setTrackTitle(errorMessage);
                }
            }
        }
    }

    /** Both ringtone results are received, but neither one changes the UI. */
    static class SetRingtoneReceiver extends BroadcastReceiver {
        final Audio72356 activity;

        SetRingtoneReceiver(Audio72356 activity) {
            this.activity = activity;
        }

        /**
         * Registered and unregistered with the other receivers; it takes no action on either
         * broadcast.
         */
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Installs the playlist that the manager has loaded or expanded, and keeps the service, the
     * list and the indicators in step with it.
     */
    static class PlaylistManagerReceiver extends BroadcastReceiver {
        final Audio72356 activity;

        PlaylistManagerReceiver(Audio72356 activity) {
            this.activity = activity;
        }

        /**
         * Loaded and expanded lists go through the same steps: the stored modes are applied to the
         * list, it is handed to the service, bound to the rows and the indicators are repainted.
         * PLAYLIST_NOT_LOADED starts an expansion, and an ERROR whose STATUS is ERROR_EXPANDING
         * clears the spinner.
         */
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean loaded = "net.mivorio.dev522446.app498195.Audio72356.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action);
            if (loaded || "net.mivorio.dev522446.app498195.Audio72356.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                // This is checked before activity.playlist is replaced: the service follows the new
                // list when it holds none or holds the one shown before.
                boolean wasPlaying = activity.audioService != null && (activity.audioService.getPlaylist() == null
                        || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
                Playlist playlist = Audio72356_PlaylistManager.getCurrentPlaylist();
                if (playlist != null) {
                    activity.playlist = playlist;
                    // The stored modes are applied to the list, since a stored or expanded copy
                    // may hold other modes.
                    activity.playlist.setRepeatMode(activity.getRepeatMode());
                    activity.playlist.setPlayOrder(activity.getShuffleMode());
                    // The service is synced before the rows are bound, so bindListAdapter compares
                    // against the service's updated list.
                    activity.syncPlaylistWithService(activity.playlist);
                    activity.bindListAdapter(activity.getListView());
                    activity.restoreState();
                    // A loaded list is written back at once; an expanded one was saved by the
                    // manager.
                    if (loaded) {
                        activity.savePlaylist();
                    }
                    // The service takes the new list when it held none, or held the one shown
                    // before, even if syncPlaylistWithService returned early.
                    if (wasPlaying) {
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.setPlayerType(0);
                    }

                    activity.updateSeekBar();
                    // A service paused on this list makes the time label blink, as the Paused
                    // broadcast would.
                    if (activity.isPlayingPlaylist() && activity.audioService.getState() == PlaybackState.Paused) {
                        activity.startProgressUpdates();
                    }
                }
                // Only expansion starts the spinner, through expandPlaylist, so only expansion
                // results clear it here.
                if (!loaded) {
                    activity.hideRefreshProgress();
                }
            } else if ("net.mivorio.dev522446.app498195.Audio72356.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // With no saved copy to load, the list is rebuilt from the bundled resources.
                activity.expandPlaylist();
            } else if ("net.mivorio.dev522446.app498195.Audio72356.PlaylistManager.broadcast.ERROR".equals(action)
                    && "ERROR_EXPANDING".equals(intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS"))) {
                // Only the expansion error clears the spinner; other manager errors are ignored
                // here.
                activity.hideRefreshProgress();
            }
        }
    }
}
