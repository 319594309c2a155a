/*
 * Shows a soundboard list of audio tracks and drives playback through a bound playback service and
 * a bound cache service. The playlist is built straight from resource arrays, or, when it is
 * expandable, obtained from Audio72342_PlaylistManager. The manager is asked by intent to load,
 * expand or save the playlist, and its answers arrive as broadcasts at the receiver classes, with
 * the playlist object passing through the manager's static current-playlist slot. Clicks, list
 * taps and context-menu items become intents for the services. Services are bound and receivers
 * registered in onStart and released in onStop, while instance state carries the track-info dialog
 * and refresh spinner across recreation.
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class Audio72342 extends SherlockListActivity implements View.OnClickListener {
    private static boolean debugEnabled = true;
    /**
     * Last text shown in the track-title view. It is saved in the instance state so onCreate can
     * show it again after recreation.
     */
    private String statusText;

    /**
     * Playback service obtained through playbackConnection and cleared in onDestroy. Callers test
     * it for null before building intents from its action names and class.
     */
    AudioService audioService;
    boolean playbackActive;
    /**
     * Track whose metadata the getting-track-info dialog is fetching. It is saved as a Parcelable,
     * and finding it again in onCreate marks the lookup as still in progress.
     */
    AudioItem pendingTrackItem;
    /**
     * Metadata task started in onPrepareDialog. onDestroy cancels it with interruption.
     */
    LoadTask pendingTask;
    /**
     * Set by onRetainNonConfigurationInstance during a configuration-change recreation and reset
     * by onPause. While it is set, onDestroy and onUserLeaveHint leave playback running.
     */
    private boolean exiting;
    /**
     * True while the track-info dialog is shown. Together with the trackInfo fields below, it is
     * written to the instance state and read back so the dialog can be rebuilt with the same
     * content.
     */
    boolean showingTrackInfo;
    String trackInfoTitle;
    String trackInfoArtist;
    String trackInfoAlbum;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Vertical scroll of the dialog's ScrollView. It is captured in onSaveInstanceState and
     * restored from the bundle in onCreate.
     */
    int trackInfoScrollY;
    private View trackInfoView;
    /**
     * Set when the refresh spinner was requested before the options menu existed.
     * onCreateOptionsMenu then starts the spinner once refreshMenuItem is found.
     */
    private boolean progressWhenReady;
    /**
     * Whether the options menu keeps its refresh item. onCreate sets it from playlistExpandable or
     * restores it from the bundle.
     */
    private boolean needRefreshAction;
    /**
     * Whether the track list comes from the playlist manager, as decided by Playlist.isExpandable
     * over the track-type and track-file arrays. It controls saving in onStop and reloading in
     * onRestart.
     */
    private boolean playlistExpandable;
    private LoadingIndicator callbackHolder = new LoadingIndicator(new ServiceStateCallback(this));
    /**
     * Refresh action item. It is null when the menu has not been created or the item was removed.
     * showRefreshProgress and hideRefreshProgress swap its action view.
     */
    private MenuItem refreshMenuItem;
    /**
     * List scroll state taken in onSaveInstanceState and onRestoreInstanceState. onResume applies
     * it once and then drops it.
     */
    private Parcelable listState;
    /**
     * Theme index. The value -1 means none has been chosen yet, so onCreate asks
     * ActionBarHelper.getThemeIndex.
     */
    int themeStyle = -1;
    /**
     * Added to list-view positions to get playlist indexes, and subtracted when a playlist index
     * is selected in the list.
     */
    private int listOffset;
    /**
     * Cancelled and cleared in onStop.
     */
    private LoadTask backgroundTask;
    LoadTask pendingAction;

    /**
     * Tracks shown by the list and handed to the playback service. The playlist receiver replaces
     * it when the manager reports a loaded or expanded list.
     */
    Playlist playlist;
    /**
     * Overwritten in onStart from PodcastPreferences.
     */
    private PlayerType playbackType = PlayerType.STREAM;

    /**
     * Single toast reused by applyRepeatMode, so repeated mode changes update one toast.
     */
    private Toast toast = null;
    boolean serviceBound = false;
    /**
     * Marks a bind request that has not been answered yet, so onStart does not request a second
     * bind while one is pending. onStop clears it together with serviceBound after unbinding.
     */
    private boolean serviceBinding = false;
    /**
     * Cache service from cacheConnection. When it is null, context-menu downloads and deletions
     * fall back to starting AudioCacheService with an intent.
     */
    AudioCacheService cacheService;
    boolean cacheServiceBound;
    /**
     * Feature switches. Each one gates both adding its context-menu entry and acting on it, while
     * shareMenuEnabled decides whether the action-bar share item stays.
     */
    private boolean ringtoneAllowed = true;
    private boolean notificationAllowed = true;
    private boolean alarmAllowed = true;
    private boolean shareAllowed = true;
    private boolean shareMenuEnabled = true;
    boolean stopRequested = false;
    /**
     * Posts the metadata error runnables from onPrepareDialog, so they run after dialog
     * preparation has returned.
     */
    private final Handler handler = new Handler();
    /**
     * Each receiver is created and registered in onStart only when its field is null, then
     * unregistered and nulled in onStop. A start after a stop therefore registers a fresh
     * instance.
     */
    private Audio72342$AudioServiceReceiver audioServiceReceiver;
    private Audio72342$SetRingtoneReceiver ringtoneReceiver;
    private Audio72342$PlaylistManagerReceiver playlistReceiver;
    private Audio72342$AudioCacheServiceReceiver cacheReceiver;
    /**
     * Display rotation at creation. onPause stops playback only when the current rotation is the
     * same, so a pause caused by rotating the device keeps the audio going.
     */
    private int displayRotation = -1;
    /**
     * Looked up lazily by showTrackTitle. It is cleared in onStop and after each play request so
     * the next lookup finds the current view.
     */
    private TextView trackTitleView;
    SeekBar seekBar;
    TextView currentTimeView;
    private ImageView backgroundImage;

    private static HomeUpHelper themeHelper = new HomeUpHelper();

    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog and onPrepareDialog.
     */
    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_GETTING_TRACK_INFO = 3;
    /**
     * Name of the shared-preferences file that stores the repeat mode under SPK_REPEAT_MODE, as
     * the RepeatMode constant name.
     */
    private static final String PREFERENCES_KEY = "net.mivorio.dev522446.app498195.SoundBoardActivity";
    private static final String SPK_REPEAT_MODE = "REPEAT_MODE";

    /**
     * File name the playlist manager is given with every load, save and expand request.
     */
    private static final String PLAYLIST_FILE_NAME = "Audio72342_playlist.json";
    /**
     * Name given to the playlists built here through PlaylistExpander.setName.
     */
    private static final String PL_DIRECTORY = "Audio72342/playlist_498195_522446_72342";

    /**
     * Instance-state keys written in onSaveInstanceState and read back in onCreate and
     * onRestoreInstanceState.
     */
    private static final String KEY_LIST_STATE = "listState";
    private static final String KEY_GETTING_TRACK_INFO = "GettingTrackInfo";
    private static final String KEY_SHOWING_TRACK_INFO = "ShowingTrackInfo";
    private static final String KEY_TRACK_INFO_TITLE = "TrackInfoTitle";
    private static final String KEY_TRACK_INFO_ALBUM = "TrackInfoAlbum";
    private static final String KEY_TRACK_INFO_ARTIST = "TrackInfoArtist";
    private static final String KEY_TRACK_INFO_YEAR = "TrackInfoYear";
    private static final String KEY_TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
    private static final String KEY_TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
    private static final String KEY_TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
    private static final String KEY_START_PROGRESS_WHEN_ACTION_READY = "StartProgressWhenActionReady";
    private static final String KEY_NEED_REFRESH_ACTION = "NeedRefreshAction";
    private static final String KEY_PLAYLIST_IS_EXPANDABLE = "PlaylistIsExpandable";
    /**
     * Keys in the activity's own preferences (getPreferences) for the list's first visible row and
     * its pixel offset.
     */
    private static final String KEY_LIST_INDEX = "listIndex";
    private static final String KEY_LIST_TOP = "listTop";
    private static final String KEY_STATUS_TEXT = "StatusText";

    /**
     * Routes the transport buttons and mode indicators. Transport actions reach the playback
     * service as startService intents built from its action names, so they do nothing before the
     * service is bound. Previous and next go to the service only when it is playing this playlist;
     * otherwise they move the local selection and redraw the list.
     */
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (id == net.mivorio.dev522446.app498195.R.id.play) {
                if (audioService != null) {
                    // The service is given this playlist first so that TRACK_INDEX refers to it.
                    // Index 0 is sent when there is no playlist.
                    audioService.setPlaylist(playlist);
                    audioService.setPlayerType(1);
                    Intent startIntent = new Intent(audioService.getPlayAction(), null, Audio72342.this,
                            audioService.getClass());
                    startIntent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX",
                            (playlist != null) ? playlist.getCurrentIndex() : 0);
                    startIntent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 1);
                    startService(startIntent);
                }
            } else if (id == net.mivorio.dev522446.app498195.R.id.pause) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getPauseAction(), null, Audio72342.this,
                            audioService.getClass());
                    startService(intent);
                }
            } else if (id == net.mivorio.dev522446.app498195.R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, Audio72342.this,
                            audioService.getClass());
                    startService(intent);
                }
            } else if (id == net.mivorio.dev522446.app498195.R.id.prev) {
                // isPlaylistPlaying also guarantees that audioService is not null inside this
                // branch.
                if (isPlaylistPlaying()) {
                    Intent intent = new Intent(audioService.getRewindAction(), null, Audio72342.this,
                            audioService.getClass());
                    startService(intent);
                } else {
                    // The service is not playing this list, so the current track moves locally
                    // without starting playback.
                    if (playlist != null) {
                        playlist.previous();
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, net.mivorio.dev522446.app498195.R.string.error_no_playlist,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == net.mivorio.dev522446.app498195.R.id.next) {
                if (isPlaylistPlaying()) {
                    Intent intent = new Intent(audioService.getSkipAction(), null, Audio72342.this,
                            audioService.getClass());
                    startService(intent);
                } else {
                    if (playlist != null) {
                        playlist.next(AdvanceMode.MANUAL);
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, net.mivorio.dev522446.app498195.R.string.error_no_playlist,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == net.mivorio.dev522446.app498195.R.id.indicator_shuffle_box) {
                PlayOrder newShuffleMode;
                if (loadShuffleMode() == PlayOrder.SEQUENTIAL) {
                    newShuffleMode = PlayOrder.SHUFFLE;
                    getString(net.mivorio.dev522446.app498195.R.string.audio_shuffle_is_on);
                } else {
                    newShuffleMode = PlayOrder.SEQUENTIAL;
                    getString(net.mivorio.dev522446.app498195.R.string.audio_shuffle_is_off);
                }
            } else if (id == net.mivorio.dev522446.app498195.R.id.indicator_repeat_box) {
                // Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF. applyRepeatMode
                // persists and announces each step.
                RepeatMode repeatMode = loadRepeatMode();
                switch (repeatMode) {
                    case OFF:
                        repeatMode = RepeatMode.ONE_TRACK;
                        applyRepeatMode(repeatMode, getString(net.mivorio.dev522446.app498195.R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        repeatMode = RepeatMode.ALL_TRACKS;
                        applyRepeatMode(repeatMode, getString(net.mivorio.dev522446.app498195.R.string.repeating_all_songs));
                        break;
                    case ALL_TRACKS:
                        repeatMode = RepeatMode.OFF;
                        applyRepeatMode(repeatMode, getString(net.mivorio.dev522446.app498195.R.string.repeat_is_off));
                        break;
                }
            }
        }
    }

    /**
     * The hooks run before super.onBackPressed, which finishes the activity.
     */
    public void onBackPressed() {
        ActivityHooks.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Handles the list context menu. The item id holds the list position recorded by
     * onCreateContextMenu, and the group id selects the action. listOffset turns the position into
     * a playlist index. Every recognized group returns true even when a missing playlist, service
     * or item skips its action. Only unknown groups or INVALID_POSITION fall through to super.
     */
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean result = false;
        int position = item.getItemId();
        // An INVALID_POSITION item skips every action and goes straight to super.
        if (position != AdapterView.INVALID_POSITION) {
            position += listOffset;
            switch (item.getGroupId()) {
                case 1:
                    // Ringtone, notification and alarm all go through setRingtoneForItem, which
                    // checks storage, telephony and track type before starting SetRingtoneService.
                    if (ringtoneAllowed) {
                        setRingtoneForItem(position, RingtoneManager.TYPE_RINGTONE);
                    }
                    result = true;
                    break;
                case 2:
                    if (notificationAllowed) {
                        setRingtoneForItem(position, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    result = true;
                    break;
                case 3:
                    if (alarmAllowed) {
                        setRingtoneForItem(position, RingtoneManager.TYPE_ALARM);
                    }
                    result = true;
                    break;
                case 4:
                    if (shareAllowed) {
                        Intent shareIntent = null;
                        if (playlist != null) {
                            AudioItem selectedItem = playlist.getItem(position);
                            if (selectedItem != null) {
                                String str = getNowPlayingText(selectedItem);
                                if (str.length() == 0) {
                                    str = getString(net.mivorio.dev522446.app498195.R.string.listening_to, ActionBarHelper.getActivityLabel(this, themeStyle));
                                }
                                shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, str);
                            } else {
                                Toast.makeText(this, net.mivorio.dev522446.app498195.R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, net.mivorio.dev522446.app498195.R.string.error_no_playlist,
                                    Toast.LENGTH_LONG).show();
                        }
                        // The share chooser starts only when an intent was built. Each failure
                        // path leaves the intent null after showing its own toast.
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    result = true;
                    break;
                case 6:
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(position);
                        if (selectedItem != null) {
                            selectedItem.getTrackType().isLiveStream();
                            // Remembered so onPrepareDialog knows which track to fetch and
                            // onSaveInstanceState can keep it across recreation.
                            pendingTrackItem = selectedItem;
                            showDialog(DIALOG_GETTING_TRACK_INFO);
                        }
                    }
                    result = true;
                    break;
                case 11:
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(position);
                        // Groups 11 and 12 download a cacheable, non-streaming track. Group 11
                        // passes true and group 12 passes false, matching the AUTOPLAY extra of
                        // the intent fallback. The bound cache service is called directly when
                        // available; otherwise a DOWNLOAD intent starts it.
                        if ((selectedItem != null) && selectedItem.isCacheable()) {
                            if (!selectedItem.getTrackType().isLiveStream()) {
                                if (cacheService != null) {
                                    cacheService.startDownload(selectedItem.getUri(), false, true);
                                } else {
                                    Intent downloadIntent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD", null,
                                            Audio72342.this.getApplicationContext(), AudioCacheService.class);
                                    downloadIntent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", selectedItem.getUri());
                                    downloadIntent.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", true);
                                    startService(downloadIntent);
                                }
                            }
                        }
                    }
                    result = true;
                    break;
                case 12:
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(position);
                        if ((selectedItem != null) && selectedItem.isCacheable()) {
                            if (!selectedItem.getTrackType().isLiveStream()) {
                                if (cacheService != null) {
                                    cacheService.startDownload(selectedItem.getUri(), false, false);
                                } else {
                                    Intent downloadIntent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD", null,
                                            Audio72342.this.getApplicationContext(), AudioCacheService.class);
                                    downloadIntent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", selectedItem.getUri());
                                    downloadIntent.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", false);
                                    startService(downloadIntent);
                                }
                            }
                        }
                    }
                    result = true;
                    break;
                case 13:
                    // Cancelling needs the bound cache service, and there is no intent path for
                    // it.
                    if ((playlist != null) && (cacheService != null)) {
                        AudioItem selectedItem = playlist.getItem(position);
                        if (selectedItem != null) {
                            cacheService.cancelDownload(selectedItem.getUri());
                        }
                    }
                    result = true;
                    break;
                case 14:
                    // Groups 14 and 15 both start playback of the chosen track through playTrack.
                    playTrack(position);
                    result = true;
                    break;
                case 15:
                    playTrack(position);
                    result = true;
                    break;
                case 16:
                    if ((audioService != null) && (playlist != null)) {
                        boolean playlistChanged = false;
                        // Pause (16) and stop (17) act only when the chosen row is the current
                        // track of the playlist the service holds. Auto-resume is turned off
                        // before the pause or stop intent is sent.
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                            audioService.setPlayerType(1);
                            playlistChanged = true;
                            audioService.setAutoResume(false);
                        }
                        if (playlistChanged) {
                            Intent intent = new Intent(audioService.getPauseAction(), null, Audio72342.this,
                                    audioService.getClass());
                            startService(intent);
                        }
                    }
                    result = true;
                    break;
                case 17:
                    if ((audioService != null) && (playlist != null)) {
                        boolean playlistChanged = false;
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                            audioService.setPlayerType(1);
                            playlistChanged = true;
                            audioService.setAutoResume(false);
                        }
                        if (playlistChanged) {
                            Intent intent = new Intent(audioService.getStopAction(), null, Audio72342.this,
                                    audioService.getClass());
                            startService(intent);
                        }
                    }
                    result = true;
                    break;
                case 18:
                    if ((audioService != null) && (playlist != null)) {
                        boolean playlistChanged = false;
                        // Restarting seeks the service to 0 only for its current track, but it
                        // resets the cached progress of any chosen track whenever the cache
                        // service is bound. The list redraws if either happened.
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                            audioService.setPlayerType(1);
                            playlistChanged = true;
                            audioService.setAutoResume(false);
                            audioService.seekTo(0);
                        }
                        if (cacheService != null) {
                            cacheService.setProgress(playlist.getItemUri(position), 0);
                            playlistChanged = true;
                        }
                        if (playlistChanged) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    result = true;
                    break;
                case 19:
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(position);
                        if (selectedItem != null) {
                            // Deletion uses the bound cache service when present and otherwise a
                            // DELETE intent to AudioCacheService.
                            if (cacheService != null) {
                                cacheService.deleteCached(selectedItem.getUri());
                            } else {
                                Intent deleteIntent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DELETE", null,
                                        Audio72342.this.getApplicationContext(), AudioCacheService.class);
                                deleteIntent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", selectedItem.getUri());
                                startService(deleteIntent);
                            }
                        }
                    }
                    result = true;
                    break;
            }
        }
        if (!result) {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    /**
     * Sets up the theme, action bar, background and context menu, restores the track-info and
     * refresh state, then obtains the playlist. When the playlist manager is idle, an expandable
     * playlist is requested by load and arrives later through the playlist receiver, while a fixed
     * one is built at once from the resource arrays. When the manager is already busy, no new
     * request is made, and the spinner is shown if it is expanding.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(net.mivorio.dev522446.app498195.R.layout.audio_list);
        if (themeStyle == -1) {
            themeStyle = ActionBarHelper.getThemeIndex(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            boolean useHomeAsUp = themeHelper.shouldUseHomeAsUp(this, "classic");
            ActionBarHelper.setupActionBar(actionBar, false, useHomeAsUp);
            ActionBarHelper.applyTheme(this, actionBar, themeStyle);
        }
        ListView listView = getListView();
        // Registering the list lets long presses open the menu built by onCreateContextMenu.
        registerForContextMenu(listView);
        backgroundImage = (ImageView) findViewById(net.mivorio.dev522446.app498195.R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.loadImage(backgroundImage, getResources(), net.mivorio.dev522446.app498195.R.drawable.audio72342_background_image);
        }
        View backgroundFrosting = findViewById(net.mivorio.dev522446.app498195.R.id.background_frosting);
        if (backgroundFrosting != null) {
            backgroundFrosting.setBackgroundColor(0x7F333333);
        }
        boolean showTrackInfoRestored = false;
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean(KEY_SHOWING_TRACK_INFO);
            pendingTrackItem = (AudioItem) savedInstanceState.getParcelable(KEY_GETTING_TRACK_INFO);
            // A saved pending item means a metadata lookup was under way when the previous
            // instance went away.
            showTrackInfoRestored = (pendingTrackItem != null);
            trackInfoTitle = savedInstanceState.getString(KEY_TRACK_INFO_TITLE);
            trackInfoAlbum = savedInstanceState.getString(KEY_TRACK_INFO_ALBUM);
            trackInfoArtist = savedInstanceState.getString(KEY_TRACK_INFO_ARTIST);
            trackInfoYear = savedInstanceState.getString(KEY_TRACK_INFO_YEAR);
            trackInfoShoutcast = savedInstanceState.getString(KEY_TRACK_INFO_SHOUTCAST);
            trackInfoDescription = savedInstanceState.getString(KEY_TRACK_INFO_DESCRIPTION);
            trackInfoScrollY = savedInstanceState.getInt(KEY_TRACK_INFO_SCROLL_Y, 0);
            statusText = savedInstanceState.getString(KEY_STATUS_TEXT);
            // The saved title text is shown through showTrackTitle, which also stores it again in
            // statusText.
            if (statusText != null) {
                showTrackTitle(statusText);
            }
            progressWhenReady = savedInstanceState.getBoolean(KEY_START_PROGRESS_WHEN_ACTION_READY);
            needRefreshAction = savedInstanceState.getBoolean(KEY_NEED_REFRESH_ACTION);
            playlistExpandable = savedInstanceState.getBoolean(KEY_PLAYLIST_IS_EXPANDABLE);
        }
        playlistSyncPending = false;
        // A new request is skipped while an earlier load or expansion is still running.
        if (!Audio72342_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, net.mivorio.dev522446.app498195.R.array.Audio72342_track_types,
                    net.mivorio.dev522446.app498195.R.array.Audio72342_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // The maximum age is 0 while track info is shown or being fetched, and 24 × 60 ×
                // 60 × 1000 = 86,400,000 ms (one day) otherwise. It is sent as MAX_AGE_MILLISECS.
                long maxAge = (showingTrackInfo || showTrackInfoRestored) ? 0 : (24 * 60 * 60 * 1000);
                requestPlaylistLoad(maxAge);
            } else {
                // A fixed playlist is built directly from the file, title, description and type
                // arrays with the stored order and repeat mode, with no round trip through the
                // manager.
                playlist = new PlaylistExpander(Audio72342.this)
                        .setName(PL_DIRECTORY)
                        .addTracks(Audio72342.this, net.mivorio.dev522446.app498195.R.array.Audio72342_track_files,
                                net.mivorio.dev522446.app498195.R.array.Audio72342_track_titles,
                                net.mivorio.dev522446.app498195.R.array.Audio72342_track_descriptions,
                                net.mivorio.dev522446.app498195.R.array.Audio72342_track_types)
                        .setLoadMode(PlaylistLoadMode.MANUAL)
                        .setPlayOrder(loadShuffleMode())
                        .setRepeatMode(loadRepeatMode())
                        .setOwner(getClass().getName())
                        .build();
                // refreshListAdapter also restores the saved scroll position.
                refreshListAdapter(listView);
            }
        } else {
            // On a fresh start there is no saved expandable flag, so it is computed here. After
            // recreation, the values restored from the bundle are kept.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this,
                        net.mivorio.dev522446.app498195.R.array.Audio72342_track_types, net.mivorio.dev522446.app498195.R.array.Audio72342_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Audio72342_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        // The hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LinearLayout contentLayout = (LinearLayout) findViewById(net.mivorio.dev522446.app498195.R.id.contentLayout);
        ActivityHooks.onCreate(this, contentLayout);
        AppTracker.track(this);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display != null) {
            // Recorded for onPause, which compares it with the current rotation.
            displayRotation = display.getRotation();
        }
    }

    /**
     * Builds the context menu for a valid playlist row. The header is the track title, and each
     * allowed action is added with the list position as its item id, so onContextItemSelected can
     * add listOffset back. The ringtone entry also requires telephony.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // info.position is a list position, and listOffset makes it a playlist index for
        // validation and lookup.
        int position = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(position)) {
            AudioItem selectedItem = playlist.getItem(position);
            if (selectedItem != null) {
                menu.setHeaderTitle(selectedItem.getTitle());
            } else {
                menu.setHeaderTitle(net.mivorio.dev522446.app498195.R.string.audio_context_menu_title);
            }
            if (ringtoneAllowed && hasTelephony()) {
                menu.add(1, info.position, 0, net.mivorio.dev522446.app498195.R.string.audio_context_menu_ringtone);
            }
            if (notificationAllowed) {
                menu.add(2, info.position, 0, net.mivorio.dev522446.app498195.R.string.audio_context_menu_notification_sound);
            }
            if (alarmAllowed) {
                menu.add(3, info.position, 0, net.mivorio.dev522446.app498195.R.string.audio_context_menu_alarm_sound);
            }
            if (shareAllowed) {
                menu.add(4, info.position, 0, net.mivorio.dev522446.app498195.R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Creates each managed dialog once. Its contents are filled in onPrepareDialog, which runs
     * each time the dialog is shown.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_ABOUT:
                dialog = AboutDialogs.createAboutDialog(this);
                break;
            case DIALOG_TRACK_INFO:
                LayoutInflater inflater = LayoutInflater.from(this);
                // Kept so onPrepareDialog and onSaveInstanceState can reach the dialog's fields
                // and scroll view.
                trackInfoView = inflater.inflate(net.mivorio.dev522446.app498195.R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(net.mivorio.dev522446.app498195.R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new OkClickListener(Audio72342.this))
                        .setOnCancelListener(new CancelClickListener(Audio72342.this))
                        .create();
                break;
            case DIALOG_GETTING_TRACK_INFO:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(net.mivorio.dev522446.app498195.R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new ProgressCancelListener(Audio72342.this));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Inflates the share and default menus. The share item either gets a ShareActionProvider with
     * its own history file and the share intent built now, or it is removed. The refresh item
     * stays only when needRefreshAction is set, and a spinner requested before the menu existed is
     * started here.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(net.mivorio.dev522446.app498195.R.menu.soundboard_list_options_menu, menu);
        if (shareMenuEnabled) {
            MenuItem shareItem = menu.findItem(net.mivorio.dev522446.app498195.R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
                if (shareActionProvider != null) {
                    String fileName = "share_history.xml";
                    shareActionProvider.setShareHistoryFileName(fileName);
                    shareActionProvider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(net.mivorio.dev522446.app498195.R.id.share);
        }
        inflater.inflate(net.mivorio.dev522446.app498195.R.menu.default_options_menu, menu);
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(net.mivorio.dev522446.app498195.R.id.refresh);
            if (progressWhenReady) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(net.mivorio.dev522446.app498195.R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Stops playback unless the activity is being recreated, cancels the metadata task and drops
     * the background image's drawables.
     */
    protected void onDestroy() {
        ActivityHooks.onDestroy(Audio72342.this);
        super.onDestroy();
        if (audioService != null) {
            if (!exiting && audioService.isPlaying()) {
                Intent intent = new Intent(audioService.getStopAction(), null, Audio72342.this,
                        audioService.getClass());
                startService(intent);
            }
        }
        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
        pendingTrackItem = null;
        audioService = null;
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    /**
     * The tapped row's position plus listOffset gives the playlist index, and a negative result is
     * ignored.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
        int trackIndex = position + listOffset;
        if (trackIndex >= 0) {
            playTrack(trackIndex);
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Handles action-bar items. Repeat-mode items apply only when a playlist exists.
     * goto_current_track scrolls to the service's current track when the service holds this
     * playlist, and otherwise shows a no-current-track toast. Unhandled items go to
     * ActionBarHelper first and then to super.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case net.mivorio.dev522446.app498195.R.id.stop:
                result = true;
                if (audioService != null) {
                    Intent stopIntent = new Intent(audioService.getStopAction(), null, Audio72342.this,
                            audioService.getClass());
                    startService(stopIntent);
                }
                break;
            case net.mivorio.dev522446.app498195.R.id.refresh:
                // The position is saved before expanding so refreshListAdapter can restore it once
                // the new list arrives.
                saveListPosition();
                expandPlaylist();
                result = true;
                break;
            case net.mivorio.dev522446.app498195.R.id.share:
                Intent intent = createShareIntent();
                startActivity(intent);
                result = true;
                break;
            case net.mivorio.dev522446.app498195.R.id.shuffle_mode_on:
                PlayOrder playOrder = PlayOrder.SHUFFLE;
                break;
            case net.mivorio.dev522446.app498195.R.id.shuffle_mode_off:
                playOrder = PlayOrder.SEQUENTIAL;
                break;
            case net.mivorio.dev522446.app498195.R.id.repeat_mode_off:
                if (playlist != null) {
                    RepeatMode repeatMode = RepeatMode.OFF;
                    applyRepeatMode(repeatMode, null);
                    result = true;
                }
                break;
            case net.mivorio.dev522446.app498195.R.id.repeat_mode_single:
                if (playlist != null) {
                    RepeatMode repeatMode = RepeatMode.ONE_TRACK;
                    applyRepeatMode(repeatMode, null);
                    result = true;
                }
                break;
            case net.mivorio.dev522446.app498195.R.id.repeat_mode_all:
                if (playlist != null) {
                    RepeatMode repeatMode = RepeatMode.ALL_TRACKS;
                    applyRepeatMode(repeatMode, null);
                    result = true;
                }
                break;
            case net.mivorio.dev522446.app498195.R.id.goto_current_track:
                if (playlist != null) {
                    AudioService audioService = this.audioService;
                    if (audioService != null && playlist.isSamePlaylist(audioService.getPlaylist())
                            && audioService.getPlaylist().getCurrentIndex() != -1) {
                        // The service's index is a playlist index, so listOffset is subtracted to
                        // get the list row.
                        getListView().setSelection(audioService.getPlaylist().getCurrentIndex() - listOffset);
                        result = true;
                        break;
                    }
                }
                Toast.makeText(this, net.mivorio.dev522446.app498195.R.string.no_current_track,
                        Toast.LENGTH_LONG).show();
                result = true;
                break;
        }
        if (!result) {
            result = ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Stops playback when the activity pauses while the display keeps the rotation it had at
     * creation, then saves the list position. exiting is reset here, so only a recreation that
     * follows this pause, signalled by onRetainNonConfigurationInstance, keeps onDestroy from
     * stopping playback.
     */
    protected void onPause() {
        ActivityHooks.onPause(this);
        super.onPause();
        if (audioService != null) {
            if (audioService.isPlaying()) {
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                if (display != null) {
                    int rotation = display.getRotation();
                    if (displayRotation == rotation) {
                        Intent stopIntent = new Intent(audioService.getStopAction(), null, Audio72342.this,
                                audioService.getClass());
                        startService(stopIntent);
                    }
                }
            }
        }
        saveListPosition();
        exiting = false;
    }

    /**
     * Fills the dialogs each time they are shown. For track info, each optional field with text is
     * shown with its heading and divider line, and an empty field hides all three; the title falls
     * back to a no-title string. For the metadata dialog, it starts the task that fits the pending
     * item.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_TRACK_INFO) {
            if (showingTrackInfo && (trackInfoView != null)) {
                TextView titleText = (TextView) trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.title_text);
                if (titleText != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        titleText.setText(trackInfoTitle);
                    } else {
                        titleText.setText(getString(net.mivorio.dev522446.app498195.R.string.track_has_no_title));
                    }
                }
                View artistHeading = trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.artist_line);
                TextView artistText = (TextView) trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (artistText != null) {
                        artistText.setText(trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (artistText != null) {
                        artistText.setVisibility(View.GONE);
                    }
                }
                View albumHeading = trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.album_heading);
                View albumLine = trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.album_line);
                TextView albumText = (TextView) trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (albumText != null) {
                        albumText.setText(trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.GONE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (albumText != null) {
                        albumText.setVisibility(View.GONE);
                    }
                }
                View yearHeading = trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.year_heading);
                View yearLine = trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.year_line);
                TextView yearText = (TextView) trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if (yearText != null) {
                        yearText.setText(trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.GONE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.GONE);
                    }
                    if (yearText != null) {
                        yearText.setVisibility(View.GONE);
                    }
                }
                View shoutcastHeading = trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.shoutcast_line);
                TextView shoutcastText = (TextView) trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setText(trackInfoShoutcast);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.GONE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.GONE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setVisibility(View.GONE);
                    }
                }
                View descriptionHeading = trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.description_heading);
                View descriptionLine = trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.description_line);
                TextView descriptionText = (TextView) trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setText(trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);
                        // Posting runs the scroll runnable later on the UI thread, after this
                        // preparation has set the description text.
                        ScrollView scrollView = (ScrollView) trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.scrollview);
                        if (scrollView != null) {
                            scrollView.post(new TrackInfoScrollRunnable(Audio72342.this, scrollView));
                        }
                    }
                } else {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.GONE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.GONE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == DIALOG_GETTING_TRACK_INFO) {
            AudioItem item = pendingTrackItem;
            if (item != null) {
                // Live streams are queried by URI with LiveStreamTask. Other tracks use
                // MetadataLoaderTask on an asset file descriptor or FileLoadTask on the URI. Each
                // task reports to a callback that holds this activity and the item.
                if (item.getTrackType().isLiveStream()) {
                    pendingTrackItem = item;
                    StreamMetadataCallbackAlt callback = new StreamMetadataCallbackAlt(Audio72342.this, item);
                    LiveStreamTask liveStreamTask = new LiveStreamTask(callback);
                    pendingTask = liveStreamTask;
                    liveStreamTask.execute(new String[]{item.getUri()});
                } else {
                    pendingTrackItem = item;
                    FileLoadCallback callback = new FileLoadCallback(Audio72342.this, item);
                    if (item.isAsset()) {
                        MetadataLoaderTask metadataTask = new MetadataLoaderTask(callback);
                        pendingTask = metadataTask;
                        try {
                            String uri = item.getUri();
                            String folder = (playlist != null) ? playlist.getFolder() : null;
                            // Assets are opened under the playlist folder when there is one:
                            // folder "sounds" with uri "a.mp3" opens "sounds/a.mp3". A null or
                            // empty folder opens the uri as is.
                            String path = (folder != null && !"".equals(folder)) ? folder + "/" + uri : uri;
                            metadataTask.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
                        } catch (IOException e) {
                            e.printStackTrace();
                            pendingTask = null;
                            pendingTrackItem = null;
                            if (handler != null) {
                                IoErrorRunnable ioErrorRunnable = new IoErrorRunnable(Audio72342.this, item);
                                handler.post(ioErrorRunnable);
                            }
                        }
                    } else {
                        FileLoadTask fileLoadTask = new FileLoadTask(callback);
                        pendingTask = fileLoadTask;
                        fileLoadTask.execute(new String[]{item.getUri()});
                    }
                }
            } else {
                // With no pending item, nothing is fetched and an error runnable is posted
                // instead.
                if (handler != null) {
                    NoItemRunnable errorRunnable = new NoItemRunnable(Audio72342.this);
                    handler.post(errorRunnable);
                }
            }
        }
    }

    /**
     * Checks the repeat submenu item that matches the stored repeat mode. OFF, and any value not
     * listed, keeps the default repeat_mode_off id.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem repeatItem = menu.findItem(net.mivorio.dev522446.app498195.R.id.repeat_mode);
        if (repeatItem != null) {
            SubMenu repeatMenu = repeatItem.getSubMenu();
            if (repeatMenu != null) {
                RepeatMode repeatMode = loadRepeatMode();
                int id = net.mivorio.dev522446.app498195.R.id.repeat_mode_off;
                switch (repeatMode) {
                    case ONE_TRACK:
                        id = net.mivorio.dev522446.app498195.R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        id = net.mivorio.dev522446.app498195.R.id.repeat_mode_all;
                        break;
                }
                MenuItem repeatModeItem = repeatMenu.findItem(id);
                if (repeatModeItem != null) {
                    repeatModeItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * When the activity returns from the stopped state, an expandable playlist is refreshed
     * according to the status the manager stored. EXPANDED expands again, SAVED reloads with a
     * one-day maximum age, and any other status does nothing.
     */
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            ActivityHooks.onRestart();
            PlaylistStatus playlistStatus = Audio72342_PlaylistManager.getStoredStatus(this);
            if (playlistStatus == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (playlistStatus == PlaylistStatus.SAVED) {
                requestPlaylistLoad(24 * 60 * 60 * 1000);
            }
        }
    }

    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        listState = state.getParcelable(KEY_LIST_STATE);
    }

    protected void onResume() {
        super.onResume();
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityHooks.onResume(this);
    }

    /**
     * The framework calls this between onStop and onDestroy of a configuration-change recreation,
     * after onPause has reset exiting.
     */
    public Object onRetainNonConfigurationInstance() {
        exiting = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves the list scroll, the pending metadata item, the track-info dialog fields and scroll,
     * the refresh state and the status text for onCreate and onRestoreInstanceState.
     */
    public void onSaveInstanceState(Bundle icicle) {
        super.onSaveInstanceState(icicle);
        // listState is also kept in the field, so a resume without recreation restores the same
        // scroll.
        listState = getListView().onSaveInstanceState();
        icicle.putParcelable(KEY_LIST_STATE, listState);
        if (pendingTrackItem != null) {
            icicle.putParcelable(KEY_GETTING_TRACK_INFO, pendingTrackItem);
        }
        icicle.putBoolean(KEY_SHOWING_TRACK_INFO, showingTrackInfo);
        // The scroll offset is read live only while the dialog is shown. Otherwise the key is not
        // written, and onCreate reads 0.
        if ((showingTrackInfo) && (trackInfoView != null)) {
            View parent = trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.scrollview);
            if (parent != null) {
                trackInfoScrollY = parent.getScrollY();
                icicle.putInt(KEY_TRACK_INFO_SCROLL_Y, trackInfoScrollY);
            }
        }
        icicle.putString(KEY_TRACK_INFO_TITLE, trackInfoTitle);
        icicle.putString(KEY_TRACK_INFO_ALBUM, trackInfoAlbum);
        icicle.putString(KEY_TRACK_INFO_ARTIST, trackInfoArtist);
        icicle.putString(KEY_TRACK_INFO_YEAR, trackInfoYear);
        icicle.putString(KEY_TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
        icicle.putString(KEY_TRACK_INFO_DESCRIPTION, trackInfoDescription);
        icicle.putBoolean(KEY_START_PROGRESS_WHEN_ACTION_READY, progressWhenReady);
        icicle.putBoolean(KEY_NEED_REFRESH_ACTION, needRefreshAction);
        icicle.putBoolean(KEY_PLAYLIST_IS_EXPANDABLE, playlistExpandable);
        icicle.putString(KEY_STATUS_TEXT, statusText);
    }

    /**
     * Binds both services and registers the four broadcast receivers. onStop undoes each step, so
     * the activity hears service broadcasts only while it is started.
     */
    protected void onStart() {
        super.onStart();
        ActivityHooks.onStart(this);
        ActionBarHelper.refreshTheme(getSupportActionBar(), themeStyle);
        playbackType = PodcastPreferences.getPlayerType(this);
        if (!(serviceBound || serviceBinding)) {
            serviceBinding = true;
            // The bind intent carries PLAYER_TYPE 1, the player type this activity also sets on
            // the service before playing.
            Intent serviceIntent = new Intent("net.mivorio.dev522446.app498195.soundboard.action.START", null,
                    Audio72342.this, SoundboardService.class);
            serviceIntent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 1);
            bindService(serviceIntent, playbackConnection, Context.BIND_AUTO_CREATE);
        }
        if (!cacheServiceBound) {
            bindService(new Intent(Audio72342.this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
        }
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.ERROR");
            // CATEGORY_DEFAULT is added to each filter. Broadcasts sent without that category
            // still match, because a filter may list extra categories.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio72342$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET");
            filter.addAction("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Audio72342$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }
        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.Audio72342.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("net.mivorio.dev522446.app498195.Audio72342.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("net.mivorio.dev522446.app498195.Audio72342.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("net.mivorio.dev522446.app498195.Audio72342.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("net.mivorio.dev522446.app498195.Audio72342.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Audio72342$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }
        // Cache broadcasts of every listed kind are forwarded to updateCacheStatus.
        if (cacheReceiver == null) {
            IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADED");
            filter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADING");
            filter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DELETED");
            filter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.STATUS_CHANGE");
            filter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            cacheReceiver = new Audio72342$AudioCacheServiceReceiver(this);
            registerReceiver(cacheReceiver, filter);
        }
    }

    /**
     * Saves an expandable playlist unless the manager is already saving or expanding. It then
     * cancels the background task, unbinds both services, unregisters all receivers, drops the
     * cached views and hides the spinner.
     */
    protected void onStop() {
        super.onStop();
        if (playlistExpandable && !Audio72342_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (backgroundTask != null) {
            backgroundTask.cancel(true);
            backgroundTask = null;
        }
        if (serviceBound) {
            unbindService(playbackConnection);
            // Both flags are cleared together so the next onStart binds again.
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
        if (cacheReceiver != null) {
            unregisterReceiver(cacheReceiver);
            cacheReceiver = null;
        }
        trackTitleView = null;
        seekBar = null;
        hideRefreshProgress();
        ActivityHooks.onStop(this);
    }

    /**
     * When the user navigates away, for example with Home, playback is stopped unless the activity
     * is being recreated.
     */
    protected void onUserLeaveHint() {
        if (!((audioService == null) || exiting)) {
            if (audioService.isPlaying()) {
                Intent pauseIntent = new Intent(audioService.getStopAction(), null, Audio72342.this,
                        audioService.getClass());
                startService(pauseIntent);
            }
        }
    }

    /**
     * Builds the share text for an item: the title with artist, album and year in parentheses,
     * skipping empty parts, then the URI for remote items. For example, title "Song", artist "A",
     * no album and year "1999" give "Song (A, 1999)". With no title, the URI alone is used, or
     * empty text when the URI is empty. The result always passes through the listening_to format
     * string.
     */
    private String getNowPlayingText(final AudioItem item) {
        String nowPlayingText = "";
        if (item != null) {
            String title = item.getTitle();
            if (title != null && title.length() > 0) {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean hasArtist = (artist != null) && (artist.length() > 0);
                boolean hasAlbum = (album != null) && (album.length() > 0);
                boolean hasYear = (year != null) && (year.length() > 0);
                if (hasArtist || hasAlbum || hasYear) {
                    title += " (";
                    if (hasArtist) {
                        title += artist;
                        if (hasAlbum) {
                            title += ", " + album;
                        }
                        if (hasYear) {
                            title += ", " + year;
                        }
                    } else if (hasAlbum) {
                        title += album;
                        if (hasYear) {
                            title += ", " + year;
                        }
                    } else if (hasYear) {
                        title += year;
                    }
                    title += ")";
                }
                if (item.isRemote()) {
                    String shoutcast = item.getUri();
                    if (title.length() > 0) {
                        title += " ";
                    }
                    title += shoutcast;
                }
                nowPlayingText = title;
            } else {
                String shoutcast = item.getUri();
                if (shoutcast != null && shoutcast.length() > 0) {
                    shoutcast = item.getUri();
                } else {
                    shoutcast = "";
                }
                nowPlayingText = shoutcast;
            }
        }
        nowPlayingText = getString(net.mivorio.dev522446.app498195.R.string.listening_to, nowPlayingText);
        return nowPlayingText;
    }

    /**
     * Asks SetRingtoneService to install a playlist track as a ringtone, notification or alarm
     * sound. Each refusal shows a toast with the reason: no mounted external storage, no playlist,
     * an invalid position, a live stream, or a ringtone request on a device without telephony.
     */
    private void setRingtoneForItem(int position, int type) {
        String storageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            if (playlist != null) {
                AudioItem item;
                item = (playlist.isValidIndex(position)
                        ? playlist.getItem(position)
                        : null);
                if (item != null) {
                    if (item.getTrackType().isLiveStream()) {
                        Toast.makeText(this, getString(net.mivorio.dev522446.app498195.R.string.unable_to_set_live_stream,
                                getRingtoneTypeLabel(type)), Toast.LENGTH_LONG).show();
                    } else {
                        if (!(hasTelephony())
                                && (type == RingtoneManager.TYPE_RINGTONE)) {
                            Toast.makeText(this, net.mivorio.dev522446.app498195.R.string.unable_to_set_ringtone_on_wifi,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // The service receives the item, the playlist folder for locating it
                            // and the RingtoneManager type.
                            Intent serviceIntent = new Intent(this, SetRingtoneService.class);
                            serviceIntent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_ITEM", item);
                            serviceIntent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                            serviceIntent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_TYPE", type);
                            startService(serviceIntent);
                        }
                    }
                } else {
                    Toast.makeText(this, net.mivorio.dev522446.app498195.R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, net.mivorio.dev522446.app498195.R.string.error_no_playlist,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(net.mivorio.dev522446.app498195.R.string.unable_to_set_no_external_storage,
                    getRingtoneTypeLabel(type)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Applies a repeat mode everywhere it is kept: the service, the playlist and the preference
     * read by loadRepeatMode, so later builds and reloads use it too. A non-empty message is shown
     * in the shared toast.
     */
    private void applyRepeatMode(RepeatMode mode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        SharedPreferences preferences = getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                String value = mode.name();
                editor.putString(SPK_REPEAT_MODE, value);
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            if (message != null && message.length() > 0) {
                if (toast == null) {
                    toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
                }
                if (toast != null) {
                    toast.setText(message);
                    toast.show();
                }
            }
        }
    }

    /**
     * Reads the repeat mode from preferences and defaults to OFF when none is stored.
     * RepeatMode.valueOf throws IllegalArgumentException for an unknown stored name. The playlist,
     * the service and finally OFF are consulted only when no preferences object is returned.
     */
    final RepeatMode loadRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences preferences = getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        if (preferences != null) {
            String defaultValue = RepeatMode.OFF.name();
            String repeatModeName = preferences.getString(SPK_REPEAT_MODE, defaultValue);
            repeatMode = RepeatMode.valueOf(repeatModeName);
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
     * Stores the first visible row and its top offset in pixels (0 when the list has no children).
     * refreshListAdapter uses them to restore the same scroll with setSelectionFromTop.
     */
    private void saveListPosition() {
        int position = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        int top = (v == null ? 0 : v.getTop());
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putInt(KEY_LIST_INDEX, position);
                editor.putInt(KEY_LIST_TOP, top);
                editor.commit();
            }
        }
    }

    /**
     * Supplies the label inserted into the storage and live-stream toasts. Any type other than the
     * three RingtoneManager types throws.
     */
    private String getRingtoneTypeLabel(int ringtoneType) {
        String label = null;
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE:
                label = getString(net.mivorio.dev522446.app498195.R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                label = getString(net.mivorio.dev522446.app498195.R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                label = getString(net.mivorio.dev522446.app498195.R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return label;
    }

    /**
     * A missing TelephonyManager counts as telephony being present. Only PHONE_TYPE_NONE reports a
     * device without a phone radio.
     */
    private boolean hasTelephony() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return (telephonyManager == null) || (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    /**
     * Builds the ACTION_SEND text for sharing. If the service has a current track, its now-playing
     * text is used unless it equals the no-track string, followed by the URI of a remote item.
     * Otherwise the playlist's current item is described by getNowPlayingText. Empty text falls
     * back to the activity label. The ShareActionProvider keeps the intent built at menu creation,
     * while the share item handler builds a new one each time.
     */
    private Intent createShareIntent() {
        Intent shareIntent = null;
        String text = "";
        if (audioService != null && audioService.hasCurrentTrack()) {
            String title = audioService.getNowPlayingText();
            if (title != null && title.length() > 0 && !title.equals(getString(net.mivorio.dev522446.app498195.R.string.no_track))) {
                text = getString(net.mivorio.dev522446.app498195.R.string.listening_to, title);
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.isRemote()) {
                String shoutcast = item.getUri();
                if (text.length() > 0) {
                    text += " ";
                }
                text += shoutcast;
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            AudioItem selectedItem = playlist.getCurrentItem();
            text = getNowPlayingText(selectedItem);
        }
        String shareText = text;
        if (shareText.length() == 0) {
            shareText = getString(net.mivorio.dev522446.app498195.R.string.listening_to, ActionBarHelper.getActivityLabel(this, themeStyle));
        }
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        return shareIntent;
    }

    /**
     * Shows the indeterminate spinner in place of the refresh item. When the item does not exist
     * yet, progressWhenReady defers the spinner to onCreateOptionsMenu.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(net.mivorio.dev522446.app498195.R.layout.actionbar_indeterminate_progress);
            progressWhenReady = false;
        } else {
            progressWhenReady = true;
        }
    }

    /**
     * Restores the refresh item and also cancels any deferred spinner request.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        progressWhenReady = false;
    }

    /**
     * Bound in onStart and unbound in onStop. playTrack also uses playbackConnection when the
     * service is not bound.
     */
    private ServiceConnection playbackConnection = new SoundboardServiceConnection(this);

    private ServiceConnection cacheConnection = new SoundboardCacheConnection(this);

    /**
     * Asks the playlist manager to load the stored playlist file, passing the maximum acceptable
     * age in milliseconds. The playlist receiver listens for the LOADED and NOT_LOADED broadcasts.
     */
    private void requestPlaylistLoad(final long maxAgeMillis) {
        Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72342.PlaylistManager.action.LOAD", null,
                Audio72342.this, Audio72342_PlaylistManager.class);
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", PLAYLIST_FILE_NAME);
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * The playlist is handed over through Audio72342_PlaylistManager.setCurrentPlaylist before the
     * SAVE intent starts the service, because the intent itself carries only the file name.
     */
    final void savePlaylist() {
        Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72342.PlaylistManager.action.SAVE", null,
                Audio72342.this, Audio72342_PlaylistManager.class);
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", PLAYLIST_FILE_NAME);
        Audio72342_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * Creates the PlaylistAdapter on first use and afterwards only swaps its playlist, then
     * restores the saved list position (row 0, offset 0 when none was saved). When
     * playlistSyncPending is set and the service is stopped or playing a different playlist, the
     * first track is played and the flag is cleared.
     */
    private void refreshListAdapter(final ListView list) {
        if (list != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, net.mivorio.dev522446.app498195.R.layout.audio_list_row_audio72342));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            if (preferences != null) {
                int defaultIndex = 0;
                int index = preferences.getInt(KEY_LIST_INDEX, defaultIndex);
                int defaultTop = 0;
                int top = preferences.getInt(KEY_LIST_TOP, defaultTop);
                getListView().setSelectionFromTop(index, top);
            }
            if (playlistSyncPending && playlist != null && audioService != null) {
                boolean isPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
                boolean startPlayback = (audioService.isStopped())
                        || ((audioService.isPlaying()) && !isPlaying);
                if (startPlayback) {
                    playTrack(0);
                }
                playlistSyncPending = false;
            }
        }
    }

    /**
     * Returns PlayOrder.SEQUENTIAL, the order applied to playlists built here and to the manager's
     * playlist when it arrives.
     */
    final PlayOrder loadShuffleMode() {
        PlayOrder playOrder = PlayOrder.SEQUENTIAL;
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
     * True only when the service is bound and holds this activity's playlist. The service receiver
     * and the previous and next buttons use it to choose between the service and the local list.
     */
    final boolean isPlaylistPlaying() {
        return ((audioService != null) && (playlist != null)
                && playlist.isSamePlaylist(audioService.getPlaylist()));
    }

    /**
     * Set false in onCreate, then acted on and cleared by refreshListAdapter.
     */
    boolean playlistSyncPending;

    /**
     * Starts playback of a playlist index. It marks the index current, hands the playlist to the
     * service and sends the play intent with TRACK_INDEX. The adapter must return an item at the
     * same index; otherwise nothing is sent. If the service is not bound yet, the same play intent
     * is also used to bind it.
     */
    final void playTrack(int position) {
        if (playlist != null) {
            // The index is set even when no play intent follows, so the playlist's current index
            // always reflects the last request.
            playlist.setCurrentIndex(position);
        }
        AudioItem item = (AudioItem) getListAdapter().getItem(position);
        if (item != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.setPlayerType(1);
                audioService.setAutoResume(false);
                Intent intent = new Intent(audioService.getPlayAction(), null, Audio72342.this,
                        audioService.getClass());
                intent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", position);
                startService(intent);
                // Cleared so the next showTrackTitle looks the view up again.
                trackTitleView = null;
                if (!(serviceBound)) {
                    serviceBinding = true;
                    bindService(intent, playbackConnection, Context.BIND_AUTO_CREATE);
                }
            }
        }
    }

    /**
     * Asks the playlist manager to build the playlist from the track resource arrays. A playlist
     * carrying only the name, order and repeat mode is published through setCurrentPlaylist first.
     * The EXPAND intent then passes the array resource ids, the file name and a request to save
     * after expanding, and the spinner stays up until the receiver hides it. If building fails,
     * the list is redrawn with the current playlist.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72342.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Audio72342_PlaylistManager.class);
        Playlist newPlaylist = (new PlaylistExpander(Audio72342.this)).setName(PL_DIRECTORY)
                .setLoadMode(PlaylistLoadMode.MANUAL)
                .setPlayOrder(loadShuffleMode())
                .setRepeatMode(loadRepeatMode())
                .setOwner(getClass().getName())
                .build();
        if (newPlaylist != null) {
            Audio72342_PlaylistManager.setCurrentPlaylist(newPlaylist);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID",
                    net.mivorio.dev522446.app498195.R.array.Audio72342_track_files);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID",
                    net.mivorio.dev522446.app498195.R.array.Audio72342_track_titles);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    net.mivorio.dev522446.app498195.R.array.Audio72342_track_descriptions);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    net.mivorio.dev522446.app498195.R.array.Audio72342_track_types);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", PLAYLIST_FILE_NAME);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
        } else {
            Toast.makeText(this, net.mivorio.dev522446.app498195.R.string.unable_to_expand_playlist,
                    Toast.LENGTH_LONG).show();
            refreshListAdapter(getListView());
        }
    }

    /**
     * Shows text in the track-title view, looking the view up only when it is not cached, and
     * remembers the text in statusText for the instance state.
     */
    private void showTrackTitle(final String text) {
        statusText = text;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(net.mivorio.dev522446.app498195.R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(text);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    Runnable refreshRunnable = new RefreshRunnable(Audio72342.this);

    // Static helpers through which the receivers and listener classes reach this activity.

    static String formatTime(int position) {
        // Formats a playback position for the time label through TimeFormatter.
        return TimeFormatter.format(position);
    }

    static void refreshList(Audio72342 audio, ListView view) {
        audio.refreshListAdapter(view);
    }

    static boolean moveToCurrentTrack() {
        return false;
    }

    /**
     * A track counts as cached when the cache service is bound and a file exists at the path it
     * gives for the URI. A null or empty URI is never cached.
     */
    static boolean isCached(Audio72342 audio, String uri) {
        return audio.cacheService != null && uri != null && uri.length() > 0
                && new File(audio.cacheService.getFilePath(uri)).exists();
    }

    // Hands the given playlist to the service, keeping the service's current track selected when possible.
    static void syncServicePlaylist(Audio72342 audio, Playlist playlist) {
        // Nothing happens before the service is bound or when the playlist is null. If the
        // service's playlist differs from the activity's, the method continues only when it is the
        // same playlist as the argument; otherwise it returns without handing anything over.
        if (audio.audioService != null && playlist != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.prepareComparison();
                // The comparison uses audio.playlist, the activity's field, while the next check
                // uses the argument. The playlist receiver sets the field to the argument before
                // calling this.
                if (!servicePlaylist.isEqualTo(audio.playlist)) {
                    if (!servicePlaylist.isSamePlaylist(playlist)) {
                        return;
                    }
                    // The service's own index is kept while it still points at the item the
                    // service is playing. Otherwise the playing item is searched for in the new
                    // list, first as the same object by indexOf and then by URI. The result is
                    // applied only when isValidIndex accepts it.
                    int itemIndex = servicePlaylist.getCurrentIndex();
                    if (itemIndex == -1 || !AudioItem.isSameTrack(servicePlaylist.getItem(itemIndex),
                            audio.audioService.getCurrentItem())) {
                        AudioItem currentItem = audio.audioService.getCurrentItem();
                        if (currentItem != null) {
                            itemIndex = playlist.indexOf(currentItem);
                            if (itemIndex == -1) {
                                itemIndex = playlist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            itemIndex = -1;
                        }
                    }
                    if (playlist.isValidIndex(itemIndex)) {
                        playlist.setCurrentIndex(itemIndex);
                    }
                }
                // Playback state is copied from the service whenever the service has a playlist.
                playlist.setPlaybackState(audio.audioService.getState());
            }
            // Reached unless the early return fired, including when the service had no playlist.
            // Player type 1 matches the value the activity sets everywhere else.
            audio.audioService.setPlaylist(playlist);
            audio.audioService.setPlayerType(1);
        }
    }

    static boolean updateNowPlayingText() {
        return false;
    }

    static boolean updateCacheStatus() {
        return false;
    }

    static AudioItem clearPendingTrackItem(Audio72342 audio) {
        audio.pendingTrackItem = null;
        return null;
    }

    static boolean updatePlaylistViews() {
        return false;
    }

    static int resetTrackInfoScrollY(Audio72342 audio) {
        audio.trackInfoScrollY = 0;
        return 0;
    }

    static LoadTask clearPendingTask(Audio72342 audio) {
        audio.pendingTask = null;
        return null;
    }

    /**
     * Looks up the time label once and caches it in currentTimeView.
     */
    static void showCurrentTime(Audio72342 audio, String text) {
        if (audio.currentTimeView == null) {
            audio.currentTimeView = (TextView) audio.findViewById(net.mivorio.dev522446.app498195.R.id.time_current);
        }
        if (audio.currentTimeView != null) {
            audio.currentTimeView.setText(text);
        }
    }

    /**
     * Goes through showTrackTitle so the text is also kept in statusText for the instance state.
     */
    static void showStatusText(Audio72342 audio, String text) {
        audio.showTrackTitle(text);
    }

    static void playFirstTrack(Audio72342 audio) {
        audio.playTrack(0);
    }

    static boolean clearPlaylistSyncPending(Audio72342 audio) {
        audio.playlistSyncPending = false;
        return false;
    }

    static LoadTask clearPendingAction(Audio72342 audio) {
        audio.pendingAction = null;
        return null;
    }
}
