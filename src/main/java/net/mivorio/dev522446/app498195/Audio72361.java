/*
 * Presents one playlist as a list with transport buttons, a seek bar and a track title that follow
 * the bound playback service. onCreate either builds the playlist at once from resource arrays or,
 * when it is expandable, asks the playlist manager to load it; the manager's broadcast later hands
 * the result to refreshList and syncServicePlaylist. onStart binds the audio and cache services
 * and registers four receivers, and onStop saves, unbinds and unregisters them, so audioService,
 * seekBar and the receivers may be null between those calls. The receivers read and write
 * package-visible fields here such as playlist, statusText and seekBar. Shuffle and repeat choices
 * are written to shared preferences and read back through getPlaylistMode and getRepeatMode.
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
 * List activity for one audio playlist, with transport controls. Playback runs in AudioService,
 * which this activity binds to from onStart to onStop. Shuffle and repeat modes persist in the
 * shared preferences file "net.mivorio.dev522446.app498195.AudioActivity". Loading, expanding and
 * saving the playlist go to Audio72361_PlaylistManager through intents, and results come back as
 * broadcasts.
 */
public class Audio72361 extends SherlockListActivity
    implements View.OnClickListener
{
    private static boolean firstRun = true;
    /**
     * Shared by every instance; onCreate asks it whether the action bar's home button acts as up
     * for the "classic" style.
     */
    private static HomeUpHelper themeHelper = new HomeUpHelper();
    /**
     * Screen rotation recorded at the end of onCreate; -1 until then.
     */
    private int lastRotation = -1;
    private boolean shareMenuEnabled = true;
    /**
     * List scroll state from the saved bundle; onRestoreInstanceState fills it, and onResume
     * applies it once and then clears it so a later resume does not jump back.
     */
    private Parcelable listState;
    /**
     * True when the playlist comes through the playlist manager (load, expand, save) instead of
     * being built in onCreate; onStop saves and onRestart reloads only in that case.
     */
    private boolean playlistExpandable;
    /**
     * Added to list positions to get playlist indexes; it is private and never assigned after this
     * initializer, so list positions and playlist indexes are equal.
     */
    private int listOffset = 0;
    /**
     * When set, refreshList starts track 0 once a service is available; onCreate resets it.
     */
    boolean pendingPlaylistSync;
    /**
     * Set when the activity hands over a non-configuration instance and cleared in onPause.
     */
    private boolean retainingConfig;
    boolean pendingPlaylistSelection = false;

    /**
     * The playlist this screen shows; null until onCreate builds it or a manager broadcast
     * delivers it, and replaced wholesale by the playlist manager receiver.
     */
    Playlist playlist;
    LoadTask deferredAction;
    private Audio72361$AudioServiceReceiver audioServiceReceiver;
    private Audio72361$SetRingtoneReceiver ringtoneReceiver;
    private Audio72361$PlaylistManagerReceiver playlistManagerReceiver;
    private Audio72361$AudioCacheServiceReceiver audioCacheServiceReceiver;

    /**
     * The bound playback service, or null before binding completes and after onDestroy; each use
     * here checks it first.
     */
    AudioService audioService;
    private Toast toast = null;
    boolean isServiceBound = false;
    /**
     * Set when bindService is called and cleared in onStop, so onStart does not bind a second time
     * while a bind is pending.
     */
    private boolean bindingInProgress = false;

    boolean cacheServiceBound;
    AudioCacheService audioCacheService;
    /**
     * The four context-menu gates are private and only set here, so each menu entry depends only
     * on its other conditions.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    /**
     * Theme index from ActionBarHelper, looked up in onCreate while still -1 and used for the
     * action bar theme and the share fallback label.
     */
    int playlistDisplayIndex = -1;
    private PlayerType podcastPreferences = PlayerType.STREAM;

    /**
     * The single cache-sync task in flight; syncCacheState cancels it before starting another, and
     * onStop cancels it.
     */
    private CacheSyncTaskAlt2 pendingTask;
    /**
     * Created with the activity on its thread, so the track-info runnables posted to it run on
     * that thread.
     */
    private final Handler uiHandler = new Handler();

    /**
     * Whether the options menu keeps its refresh item; set for expandable playlists and saved
     * across recreation.
     */
    private boolean needRefreshAction;
    private MenuItem refreshMenuItem;
    /**
     * Remembers a spinner request made before the refresh menu item existed; onCreateOptionsMenu
     * applies it then.
     */
    private boolean refreshInProgress;

    /**
     * Track-info dialog state: the inflated dialog view, the item being looked up, the running
     * lookup task and the fields shown. All but the view and the task are saved in
     * onSaveInstanceState.
     */
    private View trackInfoView;
    AudioItem trackInfoItem;
    LoadTask trackInfoTask;
    boolean showingTrackInfo;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    int trackInfoScrollY;

    /**
     * Blinks the current time while paused; the Paused broadcast starts it and the other states
     * stop it.
     */
    LoadingIndicator progressAnimator =
        new LoadingIndicator(new BlinkRunnable6(this));
    /**
     * Posted on the seek bar one second after updateSeekBar finds the service playing.
     */
    Runnable seekBarUpdater = new ProgressUpdater5(this);
    /**
     * Cleared in onStop and looked up again by updateSeekBar and by the Stopped broadcast, so it
     * can be null while the activity is stopped.
     */
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;

    private ImageView backgroundImage;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Last text passed to setTrackTitle, kept even when the title view is missing; the service
     * receiver compares it with the no_track string, and onSaveInstanceState saves it.
     */
    String statusText;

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
     * Builds the "listening to" text for one item: its title, then artist, album and year in that
     * order inside parentheses, skipping empty parts. For example, title "Intro" with artist "Band"
     * and year "1999" gives "Intro (Band, 1999)". Remote items also get their URI after a
     * space. With no title, only the URI is used. A null item, or one with neither title nor
     * URI, yields the format string filled with "".
     */
    private String formatTrackTitle(AudioItem item)
    {
        String scrollingTitle = "";
        if (item != null) {
            scrollingTitle = item.getTitle();
            if (scrollingTitle != null && scrollingTitle.length() > 0) {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();

                boolean hasArtist =
                    (artist != null && artist.length() > 0);
                boolean hasAlbum =
                    (album != null && album.length() > 0);
                boolean hasYear =
                    (year != null && year.length() > 0);

                // The parentheses are added only when at least one of artist, album or year is
                // non-empty, so a bare title stays bare.
                if (hasArtist || hasAlbum || hasYear) {
                    scrollingTitle += " (";
                    if (hasArtist) {
                        scrollingTitle += artist;
                        if (hasAlbum) scrollingTitle += ", " + album;
                        if (hasYear) scrollingTitle += ", " + year;
                    } else if (hasAlbum) {
                        scrollingTitle += album;
                        if (hasYear) scrollingTitle += ", " + year;
                    } else if (hasYear) {
                        scrollingTitle += year;
                    }
                    scrollingTitle += ")";
                }

                if (item.isRemote()) {
                    if (scrollingTitle.length() > 0) {
                        scrollingTitle += " ";
                    }
                    scrollingTitle += item.getUri();
                }
            } else {
                scrollingTitle = item.getUri();
                if (scrollingTitle == null || scrollingTitle.length() == 0) {
                    scrollingTitle = "";
                } else {
                    scrollingTitle = item.getUri();
                }
            }
        }

        return getString(R.string.listening_to, scrollingTitle);
    }

    /**
     * Checks, in order, that external storage is mounted, a playlist exists, the position is a
     * valid index, the item is not a live stream and, for TYPE_RINGTONE only, that the device has
     * telephony. The first failing check shows a long toast. Otherwise the item, its folder and
     * the type go to SetRingtoneService, whose result broadcasts reach the ringtone receiver.
     */
    private void setRingtone(int position,
                             int ringtoneType)
    {
        String sdcardState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {

            if (playlist != null) {
                AudioItem item = null;
                // An out-of-range position leaves item null, which is reported as an unreadable
                // selection instead of throwing.
                if (playlist.isValidIndex(position)) {
                    item = playlist.getItem(position);
                }
                if (item != null) {
                    if (item.getTrackType().isLiveStream()) {
                        Toast.makeText(
                            this,
                            getString(
                                R.string.unable_to_set_live_stream,
                                getRingtoneTypeName(ringtoneType)),
                            Toast.LENGTH_LONG).show();
                    } else if (!hasTelephony() &&
                               ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(
                            this,
                            R.string.unable_to_set_ringtone_on_wifi,
                            Toast.LENGTH_LONG).show();
                    } else {
                        // Queue the request
                        Intent intent = new Intent(
                            this, SetRingtoneService.class);
                        intent.putExtra(
                            "net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra(
                            "net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_FOLDER",
                            playlist.getFolder());
                        intent.putExtra(
                            "net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_TYPE",
                            ringtoneType);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(
                        this,
                        R.string.error_could_not_get_selected_item,
                        Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this,
                               R.string.error_no_playlist,
                               Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(
                this,
                getString(
                    R.string.unable_to_set_no_external_storage,
                    getRingtoneTypeName(ringtoneType)),
                Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load the playlist from its JSON file, passing msa as the
     * max-age extra in milliseconds. onCreate passes 86400000 (24 hours) or 0, and onRestart
     * passes 86400000. The outcome arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
     */
    private void startPlaylistLoad(long msa)
    {
        Intent intent = new Intent(
            "net.mivorio.dev522446.app498195.Audio72361.PlaylistManager.action.LOAD", null,
            Audio72361.this, Audio72361_PlaylistManager.class);

        intent.putExtra(
                "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME",
                "Audio72361_playlist.json");
        intent.putExtra(
            "net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS",
            msa);

        startService(intent);
    }

    void refreshList(ListView listView)
    {
        // Does nothing without a list view. Otherwise the first call creates the adapter and later
        // calls swap the current playlist into it, and then the scroll position saved by
        // savePlaylistPosition is restored.
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(
                    new PlaylistAdapter(
                        this, playlist, R.layout.audio_list_row_audio72361));
            } else {
                PlaylistAdapter adapter =
                    (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            if (prefs != null) {
                // Defaults of 0 and 0 put the first row at the top when no position was saved.
                int index = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                listView = getListView();
                listView.setSelectionFromTop(index, top);
            }

            // The flag survives until a service is bound, so a later call retries. Track 0 is
            // started when the service is stopped, or paused on another playlist; a service that
            // is playing, or paused on this list, is left alone.
            if (pendingPlaylistSync) {
                if (playlist != null) {
                    if (audioService != null) {
                        boolean isPlayingPlaylist =
                            playlist.isSamePlaylist(audioService.getPlaylist());

                        if (audioService.isStopped()) {
                            playTrack(0);
                        } else if (audioService.isPaused() && !isPlayingPlaylist) {
                            playTrack(0);
                        }
                        pendingPlaylistSync = false;
                    }
                }
            }
            // Runs last so the cache task sees the playlist just installed; it is skipped until
            // the cache service is bound.
            syncCacheState();
        }
    }

    /**
     * Runs the cache-state task once both the playlist and the cache service are there; a task
     * still running from an earlier call is cancelled first.
     */
    void syncCacheState()
    {
        if (playlist != null && audioCacheService != null) {
            if (pendingTask != null) {
                pendingTask.cancel(true);
            }
            pendingTask = new CacheSyncTaskAlt2(this);
            pendingTask.execute();
        }
    }

    /**
     * One Toast is reused, so quick successive mode changes replace its text instead of queuing
     * separate toasts; null or empty messages are dropped.
     */
    private void showToast(String message)
    {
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

    void updatePlaylistModeIcon(PlayOrder newMode)
    {
        // Any mode other than SHUFFLE shows the off icon.
        ImageView modeIcon = (ImageView) findViewById(R.id.indicator_shuffle);
        if (modeIcon != null) {
            switch (newMode) {
            case SEQUENTIAL:
                modeIcon.setImageDrawable(
                    getResources().getDrawable(
                        R.drawable.ic_indicator_shuffle_off));
                break;
            case SHUFFLE:
                modeIcon.setImageDrawable(
                    getResources().getDrawable(
                        R.drawable.ic_indicator_shuffle_on));
                break;
            default:
                modeIcon.setImageDrawable(
                    getResources().getDrawable(
                        R.drawable.ic_indicator_shuffle_off));
                break;
            }
        }
    }

    /**
     * Applies the order first to the activity's playlist and then to the service's, updates the
     * icon, persists the mode, and shows message only when it is non-empty (menu choices pass
     * null).
     */
    private void setPlaylistMode(PlayOrder newMode,
                                 String message)
    {
        if (playlist != null) {
            playlist.setPlayOrder(newMode);
            if (newMode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }

        Playlist currentPlaylist = null;
        if (audioService != null) {
            currentPlaylist = audioService.getPlaylist();
        }
        if (currentPlaylist != null) {
            currentPlaylist.setPlayOrder(newMode);
            if (newMode == PlayOrder.SHUFFLE) {
                // The service's list is reshuffled only when its order differs from the
                // activity's. When both are the same object, the shuffle above has already
                // reordered it and hasSameOrder keeps it from being shuffled twice; with no
                // activity playlist it is always shuffled.
                boolean shuffledIndexChanged = true;
                if (playlist != null) {
                    shuffledIndexChanged = (!currentPlaylist.hasSameOrder(playlist));
                }
                if (shuffledIndexChanged) {
                    currentPlaylist.shuffle();
                }
            }
        }
        updatePlaylistModeIcon(newMode);

        SharedPreferences prefs = getSharedPreferences(
            "net.mivorio.dev522446.app498195.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString(
                    "PLAYLIST_MODE",
                    newMode.name());
                // Once committed, the next getPlaylistMode call returns the new mode.
                prefsEditor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    void updateRepeatModeIcon(RepeatMode newMode)
    {
        ImageView modeIcon = (ImageView) findViewById(R.id.indicator_repeat);
        if (modeIcon != null) {
            switch (newMode) {
            case OFF:
                modeIcon.setImageDrawable(
                    getResources().getDrawable(
                        R.drawable.ic_indicator_repeat_off));
                break;
            case ONE_TRACK:
                modeIcon.setImageDrawable(
                    getResources().getDrawable(
                        R.drawable.ic_indicator_repeat_one));
                break;
            case ALL_TRACKS:
                modeIcon.setImageDrawable(
                    getResources().getDrawable(
                        R.drawable.ic_indicator_repeat_all));
                break;
            default:
                modeIcon.setImageDrawable(
                    getResources().getDrawable(
                        R.drawable.ic_indicator_repeat_off));
                break;
            }
        }
    }

    /**
     * Same sequence as setPlaylistMode, for the repeat mode: service, activity playlist, icon, the
     * REPEAT_MODE preference, then the optional toast.
     */
    private void setRepeatMode(RepeatMode newMode,
                               String message)
    {
        if (audioService != null) {
            audioService.setRepeatMode(newMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(newMode);
        }
        updateRepeatModeIcon(newMode);

        SharedPreferences prefs = getSharedPreferences(
            "net.mivorio.dev522446.app498195.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString(
                    "REPEAT_MODE",
                    newMode.name());
                prefsEditor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Exactly one of play and pause is visible: pause only when isPlaying is true and the service
     * is on this playlist, play otherwise. Each button is looked up once and then cached.
     */
    void updatePlayPauseButtons(boolean isPlaying)
    {
        boolean isMyPlaylist = false;
        if (isPlaying && isPlayingPlaylist()) {
            isMyPlaylist = true;
        }

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (isMyPlaylist) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (isMyPlaylist) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    // Whether the cache service holds a local copy of the given file
    boolean isCached(String fileName)
    {
        // Checks the file on disk on every call; the result is false without a bound cache service
        // or a non-empty file name.
        return audioCacheService != null && fileName != null && fileName.length() > 0
            && new File(audioCacheService.getFilePath(fileName)).exists();
    }

    /**
     * Plays the track at position in this playlist, handing the playlist to the service first with
     * auto-resume off.
     */
    void playTrack(int position)
    {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }

        // The adapter must already be set (refreshList does that) and its positions must match
        // playlist indexes, since the same position indexes both.
        AudioItem item = (AudioItem) getListAdapter().getItem(position);
        if (item != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.setPlayerType(0);
                audioService.setAutoResume(false);

                Intent i = null;
                
                // The play intent carries the track index; when not yet bound, the same intent is
                // also used to bind.
                i = new Intent(audioService.getPlayAction(), null,
                               this, audioService.getClass());
                i.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX",
                           position);
                startService(i);

                boolean nowBoundToService = false;

                // Clearing the cached title view makes updateSeekBar refresh the title from the
                // service's now-playing text.
                trackTitleView = null;

                // bindingInProgress stops onStart from binding a second time while this bind is
                // pending; when already bound, the seek bar is refreshed at once.
                if (!isServiceBound) {
                    bindingInProgress = true;
                    bindService(i, audioServiceConnection,
                                Context.BIND_AUTO_CREATE);
                } else {
                    nowBoundToService = true;
                }

                if (nowBoundToService) {
                    updateSeekBar();
                }
            }
        }
    }

    private void setTotalTime(String timeString)
    {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(timeString);
        }
    }

    // Hands the given playlist to the audio service, keeping the current
    // track position when the service is already playing the same list
    void syncServicePlaylist(Playlist newPlaylist)
    {
        // Nothing happens without a bound service or a new playlist. Whenever the early return
        // below is not taken, newPlaylist ends up in the service with player type 0, including
        // when the service had no playlist.
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.prepareComparison();
                // No index is carried over when the service's list equals the activity's current
                // playlist. Otherwise, a service list that is not the same playlist as newPlaylist
                // is left untouched and keeps playing.
                if (!servicePlaylist.isEqualTo(playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // Uses the service's own index if that slot still holds the current item, else
                    // the current item's index in newPlaylist by item, then by URI, or -1. For
                    // example, the service is at index 3 but item 3 is no longer the playing item,
                    // which is found at 5, so newPlaylist's index becomes 5.
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 ||
                        !AudioItem.isSameTrack(
                            servicePlaylist.getItem(index),
                            audioService.getCurrentItem())) {
                        AudioItem nowPlaying = audioService.getCurrentItem();
                        if (nowPlaying != null) {
                            index = newPlaylist.indexOf(nowPlaying);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(nowPlaying.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // An index of -1, or one out of newPlaylist's range, leaves its current index
                    // unchanged.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // Copies the service's state so the list can show the track as playing, paused or
                // stopped.
                newPlaylist.setPlaybackState(audioService.getState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.setPlayerType(0);
        }
    }

    /**
     * Maps the three RingtoneManager types to display names; any other value throws
     * IllegalArgumentException, and setRingtone is called only with these three.
     */
    private String getRingtoneTypeName(int type)
    {
        String ringtoneTypeName;
        switch (type) {
        case RingtoneManager.TYPE_RINGTONE:
            ringtoneTypeName = getString(R.string.ringtone);
            break;
        case RingtoneManager.TYPE_NOTIFICATION:
            ringtoneTypeName = getString(R.string.notification_sound);
            break;
        case RingtoneManager.TYPE_ALARM:
            ringtoneTypeName = getString(R.string.alarm_sound);
            break;
        default:
            throw new IllegalArgumentException("Invalid type: " + type);
        }
        return ringtoneTypeName;
    }

    void setCurrentTime(String timeString)
    {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(timeString);
        }
    }

    /**
     * statusText is set even when the view is missing, so the text is saved in onSaveInstanceState
     * and shown again after recreation.
     */
    final void setTrackTitle(String text)
    {
        statusText = text;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(text);
        }
    }

    /**
     * Builds a playlist with the same name, load mode, order, repeat mode and owner as onCreate,
     * without adding tracks here, and makes it the manager's current playlist before sending
     * EXPAND with the four resource array ids and the JSON file name. The manager is told to save
     * afterwards and answers with PLAYLIST_EXPANDED or an ERROR; the refresh spinner runs until
     * then.
     */
    final void expandPlaylist()
    {
        Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72361.PlaylistManager.action.EXPAND", null,
                                   getApplicationContext(),
                                   Audio72361_PlaylistManager.class);

        PlaylistExpander expander =
            new PlaylistExpander(this)
                    .setName("Audio72361/playlist_498195_522446_72361");
        Playlist newPlaylist = expander
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlayOrder(getPlaylistMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName())
                .build();
        if (newPlaylist != null) {
            // Set before startService so the manager already holds this playlist when it handles
            // EXPAND.
            Audio72361_PlaylistManager.setCurrentPlaylist(newPlaylist);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID",
                            R.array.Audio72361_track_files);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID",
                            R.array.Audio72361_track_titles);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                            R.array.Audio72361_track_descriptions);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio72361_track_types);
            intent.putExtra(
                "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME",
                "Audio72361_playlist.json");
            intent.putExtra(
                "net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                true);
            startService(intent);
            showRefreshProgress();
        } else {
            // If build returns null, the user is told and the current list is only redrawn.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            refreshList(getListView());
        }
    }

    /**
     * The stored preference wins, defaulting to OFF when nothing is stored; the fallbacks below
     * run only when getSharedPreferences returns null. A stored string that is not a RepeatMode
     * name makes valueOf throw.
     */
    final RepeatMode getRepeatMode()
    {
        RepeatMode mode = null;
        SharedPreferences prefs = getSharedPreferences(
            "net.mivorio.dev522446.app498195.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            mode = RepeatMode.valueOf(
                prefs.getString(
                    "REPEAT_MODE",
                    RepeatMode.OFF.name()));
        }
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getRepeatMode();
            } else if (audioService != null) {
                mode = audioService.getRepeatMode();
            } else {
                mode = RepeatMode.OFF;
            }
        }
        return mode;
    }

    /**
     * Same lookup as getRepeatMode for the play order, defaulting to SEQUENTIAL; for example a
     * stored "SHUFFLE" yields PlayOrder.SHUFFLE.
     */
    final PlayOrder getPlaylistMode()
    {
        PlayOrder mode = null;
        SharedPreferences prefs = getSharedPreferences(
            "net.mivorio.dev522446.app498195.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            mode = PlayOrder.valueOf(
                prefs.getString(
                    "PLAYLIST_MODE",
                    PlayOrder.SEQUENTIAL.name()));
        }
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getPlayOrder();
            } else if (audioService != null) {
                mode = audioService.getPlayOrder();
            } else {
                mode = PlayOrder.SEQUENTIAL;
            }
        }
        return mode;
    }

    /**
     * Saves the first visible row and its top edge in pixels in this activity's own preferences,
     * which refreshList feeds to setSelectionFromTop. For example, row 7 scrolled 20 px above the
     * top is stored as 7 and -20; an empty list stores a top of 0. The playlist's state and
     * current index are stored alongside.
     */
    private void savePlaylistPosition()
    {
        int index = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putInt("listIndex", index);
                prefsEditor.putInt("listTop", top);
                if (playlist != null) {
                    prefsEditor.putString(
                        "playerState", playlist.getPlaybackState().name());
                    prefsEditor.putInt(
                        "currentTrack", playlist.getCurrentIndex());
                }
                prefsEditor.commit();
            }
        }
    }

    /**
     * False when the service or the playlist is missing; otherwise isSamePlaylist decides whether
     * the service is working with this screen's list.
     */
    final boolean isPlayingPlaylist()
    {
        return (audioService != null &&
                playlist != null &&
                playlist.isSamePlaylist(audioService.getPlaylist()));
    }

    /**
     * A missing TelephonyManager counts as having telephony; only PHONE_TYPE_NONE gives false.
     */
    private boolean hasTelephony()
    {
        TelephonyManager tm = (TelephonyManager)
            getSystemService(Context.TELEPHONY_SERVICE);
        return (tm == null ||
                tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    /**
     * Builds the share text from the service's now-playing text wrapped in listening_to (skipped
     * if it is the no_track text) plus a remote item's URI. Failing that, it uses the activity
     * playlist's current item formatted by formatTrackTitle, and as a last resort the activity
     * label. For example, a remote "Song" gives the listening_to text for "Song", a space and its
     * URI.
     */
    private Intent createShareIntent()
    {
        String scrollingTitle = "";
        // Any current track in the service is shared, even one from another playlist.
        if (audioService != null && audioService.hasCurrentTrack()) {
            String title = audioService.getNowPlayingText();
            if (title != null && title.length() > 0 &&
                !title.equals(
                    getString(R.string.no_track))) {
                scrollingTitle = getString(R.string.listening_to, title);
            }

            AudioItem nowPlaying = audioService.getCurrentItem();
            if (nowPlaying != null) {
                if (nowPlaying.isRemote()) {
                    if (scrollingTitle.length() > 0) {
                        scrollingTitle += " ";
                    }
                    scrollingTitle += nowPlaying.getUri();
                }
            }
        } else if (playlist != null) {
            // A current index of -1 leaves the text empty, so the label fallback below is used.
            if (playlist.getCurrentIndex() != -1) {
                scrollingTitle =
                    formatTrackTitle(playlist.getCurrentItem());
            }
        }
        if (scrollingTitle.length() == 0) {
            scrollingTitle = getString(R.string.listening_to,
                ActionBarHelper.getActivityLabel(this, playlistDisplayIndex));
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, scrollingTitle);
        return share;
    }

    /**
     * If the refresh item does not exist yet, the request is kept in refreshInProgress and
     * onCreateOptionsMenu applies it.
     */
    private void showRefreshProgress()
    {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(
                R.layout.actionbar_indeterminate_progress);
            refreshInProgress = false;
        } else {
            refreshInProgress = true;
        }
    }

    /**
     * Also clears the pending flag, so a later menu creation does not restart the spinner.
     */
    final void hideRefreshProgress()
    {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        refreshInProgress = false;
    }

    /**
     * Looks the seek bar up each time because onStop clears it. The bar is enabled only while the
     * service plays this playlist; in that case max and progress come from the service, a -1
     * position or duration shows "0:00", the updater is posted one second later if playing, and
     * the seek listener and buttons are refreshed. In any other case the bar is disabled.
     */
    final void updateSeekBar()
    {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            boolean isMyPlaylist = false;
            if (audioService != null) {
                if (isPlayingPlaylist()) {
                    isMyPlaylist = true;
                    seekBar.setEnabled(true);

                    if (audioService.hasCurrentTrack()) {
                        seekBar.setMax(audioService.getDuration());

                        // Refreshes the title only when the cached title view is missing, which
                        // playTrack and onStop arrange.
                        if (trackTitleView == null) {
                            setTrackTitle(audioService.getNowPlayingText());
                        }

                        int currentTime = audioService.getCurrentPosition();
                        if (currentTime != -1) {
                            seekBar.setProgress(currentTime);
                            setCurrentTime(TimeFormatter.format(currentTime));
                        } else {
                            seekBar.setProgress(0);
                            setCurrentTime("0:00");
                        }

                        int duration = audioService.getDuration();
                        if (duration != -1) {
                            setTotalTime(TimeFormatter.format(duration));
                        } else {
                            setTotalTime("0:00");
                        }

                        final boolean isPlaying = audioService.isPlaying();
                        if (isPlaying) {
                            seekBar.postDelayed(seekBarUpdater, 1000L);
                        }
                    } else {
                        seekBar.setProgress(0);
                    }

                    seekBar.setOnSeekBarChangeListener(
                        new SeekBarListener5(this));

                    updatePlayPauseButtons(audioService.isPlaying());
                }
            }
            if (!isMyPlaylist) {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * The manager reads the playlist from its static current-playlist slot, so that slot is set
     * before the SAVE intent goes out; the PLAYLIST_SAVED reply is ignored.
     */
    final void savePlaylist()
    {
        Intent intent = new Intent(
            "net.mivorio.dev522446.app498195.Audio72361.PlaylistManager.action.SAVE", null,
            Audio72361.this, Audio72361_PlaylistManager.class);
        intent.putExtra(
            "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME",
            "Audio72361_playlist.json");
        Audio72361_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // The hook runs before the default back handling finishes the activity.
        ActivityHooks.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view)
    {
        if (view != null) {
            final int id = view.getId();
            // Play hands this playlist to the service and plays its current index, or 0 without a
            // playlist; pause and stop only forward the service's actions.
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.setPlayerType(0);

                    final Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    intent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX",
                            (playlist != null) ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE",
                            0);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
            } else if (id == R.id.prev) {
                // When the service is on this playlist, prev and next go to it; otherwise only the
                // activity playlist's cursor moves and the rows are redrawn, and no playback
                // starts.
                if (isPlayingPlaylist()) {
                    startService(new Intent(audioService.getRewindAction(), null, this, audioService.getClass()));
                } else {
                    if (playlist != null) {
                        playlist.previous();
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(
                            this,
                            R.string.error_no_playlist,
                            Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.next) {
                if (isPlayingPlaylist()) {
                    startService(new Intent(audioService.getSkipAction(), null, this, audioService.getClass()));
                } else {
                    if (playlist != null) {
                        playlist.next(AdvanceMode.MANUAL);
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(
                            this,
                            R.string.error_no_playlist,
                            Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Toggles between SEQUENTIAL and SHUFFLE with a confirming toast.
                if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(
                        PlayOrder.SHUFFLE,
                        getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(
                        PlayOrder.SEQUENTIAL,
                        getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, each with a confirming toast.
                RepeatMode mode = getRepeatMode();
                switch (mode) {
                case OFF:
                    setRepeatMode(
                        RepeatMode.ONE_TRACK,
                        getString(R.string.repeating_current_song));
                    break;
                case ONE_TRACK:
                    setRepeatMode(
                        RepeatMode.ALL_TRACKS,
                        getString(R.string.repeating_all_songs));
                    break;
                case ALL_TRACKS:
                    setRepeatMode(
                        RepeatMode.OFF,
                        getString(R.string.repeat_is_off));
                    break;
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item)
    {
        // Menu items carry the list position as their id and the action as their group;
        // onCreateContextMenu adds groups 1 to 4 and 6. Each group matched below returns true even
        // when its gate is off; unknown groups and an id of -1 go to the superclass.
        boolean handled = false;
        int itemIndex = item.getItemId();
        if (itemIndex != -1) {
            // listOffset turns the list position back into a playlist index, matching
            // onCreateContextMenu, which adds items with the unshifted position.
            int position = itemIndex + listOffset;
            switch (item.getGroupId()) {
            case 1:
                if (ringtoneEnabled) {
                    setRingtone(position, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            case 2:
                if (notificationEnabled) {
                    setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            case 3:
                if (alarmEnabled) {
                    setRingtone(position, RingtoneManager.TYPE_ALARM);
                }
                break;
            case 4:
                if (shareEnabled) {
                    // Shares the selected item's formatted title as plain text; nothing is started
                    // when the item or playlist is missing.
                    Intent intent = null;
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(position);
                        if (selectedItem != null) {
                            String scrollingTitle =
                                formatTrackTitle(selectedItem);
                            if (scrollingTitle.length() == 0) {
                                scrollingTitle = getString(R.string.listening_to,
                                    ActionBarHelper.getActivityLabel(this, playlistDisplayIndex));
                            }

                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, scrollingTitle);
                        } else {
                            Toast.makeText(
                                this,
                                R.string.error_could_not_get_selected_item,
                                Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(
                            this,
                            R.string.error_no_playlist,
                            Toast.LENGTH_LONG).show();
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            case 6:
                if (playlist != null) {
                    AudioItem item2 = playlist.getItem(position);
                    if (item2 != null) {
                        item2.getTrackType().isLiveStream();
                        // The item is kept for onPrepareDialog, which starts the metadata lookup
                        // when progress dialog 3 is shown.
                        trackInfoItem = item2;
                        showDialog(3);
                    }
                }
                break;
            case 11:
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(position);
                    if (audioItem != null) {
                        // Cases 11 and 12 download only cacheable, non-live items, calling the
                        // bound cache service directly or else sending it a DOWNLOAD intent. In
                        // the intent form case 11 asks for autoplay and case 12 does not, and
                        // their direct calls differ in the same last argument.
                        if (audioItem.isCacheable()) {
                            if (!audioItem.getTrackType().isLiveStream()) {
                                if (audioCacheService != null) {
                                    audioCacheService.startDownload(
                                        audioItem.getUri(), false, true);
                                } else {
                                    Intent intent;
                                    intent = new Intent(
                                        "net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD",
                                        null,
                                        getApplicationContext(),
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
                    }
                }
                break;
            case 12:
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(position);
                    if (audioItem != null) {
                        if (audioItem.isCacheable()) {
                            if (!audioItem.getTrackType().isLiveStream()) {
                                if (audioCacheService != null) {
                                    audioCacheService.startDownload(
                                        audioItem.getUri(), false, false);
                                } else {
                                    Intent intent;
                                    intent = new Intent(
                                        "net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD",
                                        null,
                                        getApplicationContext(),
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
                    }
                }
                break;
            case 13:
                // Cancelling needs the bound cache service; without it nothing happens.
                if (playlist != null && audioCacheService != null) {
                    AudioItem audioItem = playlist.getItem(position);
                    if (audioItem != null) {
                        audioCacheService.cancelDownload(audioItem.getUri());
                    }
                }
                break;
            case 14:
                playTrack(position);
                handled = true;
                break;
            case 15:
                playTrack(position);
                handled = true;
                break;
            case 16:
                // Pause and stop apply only when the service is on this playlist and position is
                // its current track; both turn auto-resume off first.
                if (audioService != null && playlist != null) {
                    boolean isPlayingPlaylist =
                        playlist.isSamePlaylist(audioService.getPlaylist());
                    if (isPlayingPlaylist &&
                        playlist.isCurrentIndex(position)) {
                        audioService.setPlayerType(0);
                        audioService.setAutoResume(false);
                        startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                    }
                }
                break;
            case 17:
                if (audioService != null && playlist != null) {
                    boolean isPlayingPlaylist =
                        playlist.isSamePlaylist(audioService.getPlaylist());
                    if (isPlayingPlaylist &&
                        playlist.isCurrentIndex(position)) {
                        audioService.setPlayerType(0);
                        audioService.setAutoResume(false);
                        startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                    }
                }
                break;
            case 18:
                // Restarts an item from zero: the playing item is seeked to 0, and any item's
                // stored cache progress is reset when the cache service is bound. The rows are
                // redrawn only if one of these happened.
                if (audioService != null && playlist != null) {
                    boolean wasFound = false;
                    boolean isPlayingPlaylist =
                        playlist.isSamePlaylist(audioService.getPlaylist());
                    if (isPlayingPlaylist &&
                        playlist.isCurrentIndex(position)) {
                        audioService.setPlayerType(0);
                        audioService.setAutoResume(false);
                        audioService.seekTo(0);
                        if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getItemUri(position), 0);
                        }
                        wasFound = true;
                    } else {
                        if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getItemUri(position), 0);
                            wasFound = true;
                        }
                    }
                    if (wasFound) {
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 19:
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(position);
                    if (audioItem != null) {
                        if (audioCacheService != null) {
                            // Deletes the cached copy through the bound service, or with a DELETE
                            // intent when it is not bound.
                            audioCacheService.deleteCached(audioItem.getUri());
                        } else {
                            Intent intent =
                                new Intent(
                                    "net.mivorio.dev522446.app498195.AudioCache.action.DELETE",
                                    null,
                                    getApplicationContext(),
                                    AudioCacheService.class);
                            intent.putExtra(
                                "net.mivorio.dev522446.app498195.extra.FROM_URI",
                                audioItem.getUri());
                            startService(intent);
                        }
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
            }
            handled = true;
        } else {
            return super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Sets up the controls, action bar, background and saved dialog state, then picks where
        // the playlist comes from.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        // The control bar comes from a ViewStub; inflating replaces the stub, and a null result
        // hides it.
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(View.NO_ID);
            
            View view = stub.inflate();
            if (view == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView text = (TextView) view.findViewById(R.id.track_title);
                if (text != null) {
                    try {
                        // A color the parser rejects is ignored, so the layout's text color stays.
                        text.setTextColor(ColorParser.parseColor("#bebebe"));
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

        ImageButton button = (ImageButton) findViewById(R.id.prev);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (ImageButton) findViewById(R.id.next);
        if (button != null) {
            button.setOnClickListener(this);
        }

        View box = findViewById(R.id.indicator_shuffle_box);
        if (box != null) {
            box.setOnClickListener(this);
        }
        box = findViewById(R.id.indicator_repeat_box);
        if (box != null) {
            box.setOnClickListener(this);
        }

        // Looked up only while unset, so an index already chosen is kept.
        if (playlistDisplayIndex == -1) {
            playlistDisplayIndex = ActionBarHelper.getThemeIndex(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(
                this, actionBar, playlistDisplayIndex);
        }

        ListView listView = getListView();
        registerForContextMenu(listView);

        backgroundImage =
            (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.loadImage(
                backgroundImage,
                getResources(),
                R.drawable.audio72361_background_image);
        }

        View frost = findViewById(R.id.background_frosting);
        if (frost != null) {
            frost.setBackgroundColor(0x7F333333);
        }

        boolean wasShowingTrackInfo = false;

        // A saved trackInfoItem means a lookup was under way, which counts as showing track info
        // when the load age is chosen below.
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean(
                "ShowingTrackInfo");
            wasShowingTrackInfo = showingTrackInfo;
            trackInfoItem =
                savedInstanceState.getParcelable("GettingTrackInfo");
            if (trackInfoItem != null) {
                wasShowingTrackInfo = true;
            }
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast =
                savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription =
                savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }

            // Restores the pending spinner and refresh-item flags so the recreated menu matches
            // the one before.
            refreshInProgress =
                savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction =
                savedInstanceState.getBoolean("NeedRefreshAction");

            playlistExpandable =
                savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        pendingPlaylistSync = false;

        // When the manager is already loading or expanding, as after a rotation, no new request is
        // sent, and the running one reports through the receivers. On a fresh start only the
        // expandable flags are recomputed.
        boolean isPlaylistLoadingOrExpanding =
            Audio72361_PlaylistManager.isLoadingOrExpanding(this);
        if (!isPlaylistLoadingOrExpanding) {
            playlistExpandable =
                Playlist.isExpandable(this, 
                                           R.array.Audio72361_track_types,
                                           R.array.Audio72361_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // 86400000 ms is 24 hours; 0 is passed when track info was or is being shown.
                startPlaylistLoad((!showingTrackInfo && !wasShowingTrackInfo) ?
                                  86400000L : 0L);
            } else {
                // A playlist that is not expandable is built synchronously from the four resource
                // arrays and shown at once, with no manager round trip.
                playlist =
                    new PlaylistExpander(this)
                            .setName("Audio72361/playlist_498195_522446_72361")
                            .addTracks(this, R.array.Audio72361_track_files,
                                  R.array.Audio72361_track_titles,
                                  R.array.Audio72361_track_descriptions,
                                  R.array.Audio72361_track_types)
                            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                            .setPlayOrder(getPlaylistMode())
                            .setRepeatMode(getRepeatMode())
                            .setOwner(getClass().getName())
                            .build();
                refreshList(listView);
            }
        } else {
            if (savedInstanceState == null) {
                // Chained assignment: both flags take the result of isExpandable.
                needRefreshAction =
                    playlistExpandable =
                        Playlist.isExpandable(
                            this, 
                            R.array.Audio72361_track_types,
                            R.array.Audio72361_track_files);
            }

            // Shows the spinner only for an expansion in progress, not for a plain load.
            if (Audio72361_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }

        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityHooks.onCreate(this);
        AppTracker.track(this);
        Display display = ((WindowManager)
                           getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            lastRotation = display.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu,
                                    View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Items are added with the raw list position as their id; onContextItemSelected adds
        // listOffset back.
        int position = info.position + listOffset;
        if (playlist != null) {
            if (playlist.isValidIndex(position)) {
                AudioItem selectedItem = playlist.getItem(position);
                // The track-info entry appears only when the item exists, and the ringtone entry
                // also needs telephony.
                if (selectedItem != null) {
                    menu.setHeaderTitle(selectedItem.getTitle());
                    menu.add(6, info.position, Menu.NONE, R.string.audio_context_menu_track_info);
                } else {
                    menu.setHeaderTitle(R.string.audio_context_menu_title);
                }

                if (ringtoneEnabled && hasTelephony()) {
                    menu.add(1, info.position, Menu.NONE, R.string.audio_context_menu_ringtone);
                }
                if (notificationEnabled) {
                    menu.add(2, info.position, Menu.NONE, R.string.audio_context_menu_notification_sound);
                }
                if (alarmEnabled) {
                    menu.add(3, info.position, Menu.NONE, R.string.audio_context_menu_alarm_sound);
                }
                if (shareEnabled) {
                    menu.add(4, info.position, Menu.NONE, R.string.audio_context_menu_share);
                }
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        // Dialog 0 is the about box. Dialog 2 shows track info in an inflated view kept in
        // trackInfoView for onPrepareDialog and onSaveInstanceState. Dialog 3 is an indeterminate
        // progress dialog shown while metadata loads, and its cancel listener gets this activity.
        switch (id) {
        case 0:
            dialog = AboutDialogs.createAboutDialog(this);
            break;
        case 2:
            trackInfoView = LayoutInflater.from(this).inflate(
                R.layout.audio_track_info, null);
            AlertDialog.Builder trackInfoDialogBuilder =
                new AlertDialog.Builder(this)
                    .setTitle(R.string.track_info_dialog_title)
                    .setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok,
                                       new DialogClickListener3(this))
                    .setOnCancelListener(new DialogDismissListener(this));
            dialog = trackInfoDialogBuilder.create();
            break;
        case 3:
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.getting_track_info));
            progressDialog.setIndeterminate(true);
            progressDialog.setOnCancelListener(
                new DialogCancelTaskListener(this));
            dialog = progressDialog;
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar
        // if it is present.
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        // The share provider gets an intent built from the state at the moment the menu is
        // created.
        if (shareMenuEnabled) {
            MenuItem shareMenuItem = menu.findItem(R.id.share);
            if (shareMenuItem != null) {
                ShareActionProvider shareActionProvider = (ShareActionProvider)
                    shareMenuItem.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    shareActionProvider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        inflater.inflate(R.menu.default_options_menu, menu);

        // The refresh item exists only when needRefreshAction is set; a spinner requested earlier
        // is applied now that the item exists.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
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
    protected void onDestroy()
    {
        ActivityHooks.onDestroy(this);
        super.onDestroy();

        // Cancels a running track-info lookup and drops the references to the item, the service
        // and the background image's drawables.
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }

        trackInfoItem = null;

        audioService = null;
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        int itemIndex = listOffset + position;
        // Negative sums are skipped; with listOffset at 0 the list position is the track index.
        if (itemIndex >= 0) {
            playTrack(itemIndex);
        }
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean isHandled = false;
        switch (item.getItemId()) {
        case R.id.stop:
            if (audioService != null) {
                startService(new Intent(audioService.getStopAction(), null,
                                        this, audioService.getClass()));
            }
            isHandled = true;
            break;
        case R.id.refresh:
            // The scroll position is saved first so refreshList restores it after the expansion
            // arrives.
            savePlaylistPosition();
            expandPlaylist();
            isHandled = true;
            break;
        case R.id.share:
            startActivity(createShareIntent());
            isHandled = true;
            break;
        case R.id.shuffle_mode_on:
            setPlaylistMode(PlayOrder.SHUFFLE, null);
            break;
        case R.id.shuffle_mode_off:
            setPlaylistMode(PlayOrder.SEQUENTIAL, null);
            break;
        case R.id.repeat_mode_off:
            // Repeat choices are applied only when a playlist exists; otherwise they are passed on
            // to the other handlers.
            if (playlist != null) {
                setRepeatMode(RepeatMode.OFF, null);
                isHandled = true;
            }
            break;
        case R.id.repeat_mode_single:
            if (playlist != null) {
                setRepeatMode(RepeatMode.ONE_TRACK, null);
                isHandled = true;
            }
            break;
        case R.id.repeat_mode_all:
            if (playlist != null) {
                setRepeatMode(RepeatMode.ALL_TRACKS, null);
                isHandled = true;
            }
            break;
        case R.id.goto_current_track:
            // Scrolls to the service's current track when the service is playing this playlist;
            // otherwise a no-current-track toast is shown.
            if (playlist != null && audioService != null && playlist.isSamePlaylist(audioService.getPlaylist())
                    && audioService.getPlaylist().getCurrentIndex() != -1) {
                getListView().setSelection(audioService.getPlaylist().getCurrentIndex() - listOffset);
                isHandled = true;
                break;
            }
            if (!isHandled) {
                Toast.makeText(this,
                    R.string.no_current_track, Toast.LENGTH_LONG).show();
                isHandled = true;
            }

            break;
        }

        return isHandled || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        ActivityHooks.onPause(this);

        super.onPause();
        // Saves the scroll position every time the activity leaves the foreground.
        savePlaylistPosition();
        retainingConfig = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);

        // Fills the track info dialog (2), or starts the metadata lookup behind the progress
        // dialog (3).
        if (id == 2) {
            if (showingTrackInfo && trackInfoView != null) {
                TextView tv = (TextView)
                    trackInfoView.findViewById(R.id.title_text);
                if (tv != null) {
                    // Each optional field below shows its heading, divider and text only when
                    // non-empty and hides all three otherwise; a missing title shows the
                    // track_has_no_title text instead.
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        tv.setText(trackInfoTitle);
                    } else {
                        tv.setText(
                            getString(R.string.track_has_no_title));
                    }
                }
                View heading =
                    trackInfoView.findViewById(R.id.artist_heading);
                View line =
                    trackInfoView.findViewById(R.id.artist_line);
                tv = (TextView)
                    trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (tv != null) {
                        tv.setText(trackInfoArtist);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (tv != null) tv.setVisibility(View.GONE);
                }
                heading = trackInfoView.findViewById(R.id.album_heading);
                line = trackInfoView.findViewById(R.id.album_line);
                tv = (TextView)
                    trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (tv != null) {
                        tv.setText(trackInfoAlbum);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (tv != null) tv.setVisibility(View.GONE);
                }
                heading = trackInfoView.findViewById(R.id.year_heading);
                line = trackInfoView.findViewById(R.id.year_line);
                tv = (TextView)
                    trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (tv != null) {
                        tv.setText(trackInfoYear);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (tv != null) tv.setVisibility(View.GONE);
                }
                heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                line = trackInfoView.findViewById(R.id.shoutcast_line);
                tv = (TextView)
                    trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (tv != null) {
                        tv.setText(trackInfoShoutcast);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (tv != null) tv.setVisibility(View.GONE);
                }
                heading = trackInfoView.findViewById(R.id.description_heading);
                line = trackInfoView.findViewById(R.id.description_line);
                tv = (TextView)
                    trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (tv != null) {
                        tv.setText(trackInfoDescription);
                        tv.setVisibility(View.VISIBLE);

                        ScrollView scrollView = (ScrollView)
                            trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // The scroller is posted to the scroll view's queue instead of being
                            // run at once.
                            Runnable scroller = new ScrollToPositionRunnable8(
                                this, scrollView);
                            scrollView.post(scroller);
                        }
                    }
                } else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (tv != null) tv.setVisibility(View.GONE);
                }
            }
        } else if (id == 3) {
            AudioItem item = trackInfoItem;
            if (item != null) {
                // Live streams are read from their URI by LiveStreamTask; assets are opened from
                // the app's assets, inside the playlist's folder when it has one; any other item
                // goes to FileLoadTask by URI.
                if (item.getTrackType().isLiveStream()) {
                    trackInfoItem = item;
                    trackInfoTask =
                        new LiveStreamTask(
                             new StreamMetadataListener(this, item));
                    ((LiveStreamTask)trackInfoTask).execute(item.getUri());
                } else {
                    trackInfoItem = item;
                    TrackMetadataListener listener =
                        new TrackMetadataListener(this, item);
                    if (item.isAsset()) {
                        trackInfoTask =
                            new MetadataLoaderTask(listener);
                        try {
                            String fileName = item.getUri();
                            String folder = (playlist != null) ? playlist.getFolder() : null;
                            // For example, folder "audio" and URI "intro.mp3" open the asset
                            // "audio/intro.mp3"; a null or empty folder leaves the URI as it is.
                            if (folder != null && !"".equals(folder)) {
                                fileName = folder + "/" + fileName;
                            }
                            AssetFileDescriptor assetFileDescriptor =
                                getAssets().openFd(fileName);
                            ((MetadataLoaderTask)trackInfoTask)
                                    .execute(assetFileDescriptor);
                        } catch (IOException e) {
                            // When the asset cannot be opened, the lookup state is cleared and
                            // ShowTrackInfoRunnable5 is posted with the item.
                            e.printStackTrace();
                            trackInfoTask = null;
                            trackInfoItem = null;
                            if (uiHandler != null) {
                                final ShowTrackInfoRunnable5 runnable =
                                    new ShowTrackInfoRunnable5(this, item);
                                uiHandler.post(runnable);
                            }
                        }
                    } else {
                        trackInfoTask = new FileLoadTask(listener);
                        ((FileLoadTask)trackInfoTask).execute(item.getUri());
                    }
                }
            } else {
                // Without an item, TrackInfoErrorRunnable8 is posted instead.
                if (uiHandler != null) {
                    final TrackInfoErrorRunnable8 runnable =
                        new TrackInfoErrorRunnable8(this);
                    uiHandler.post(runnable);
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Each time the menu opens, checks the submenu items that match the stored shuffle and
        // repeat modes.
        MenuItem shuffleOptionParentItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleOptionParentItem != null) {
            SubMenu shuffleOptionMenu = shuffleOptionParentItem.getSubMenu();
            if (shuffleOptionMenu != null) {
                PlayOrder mode = getPlaylistMode();
                int resId = (mode == PlayOrder.SEQUENTIAL)
                    ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                MenuItem modeItem = shuffleOptionMenu.findItem(resId);
                if (modeItem != null) {
                    modeItem.setChecked(true);
                }
            }
        }
        MenuItem repeatOptionParentItem = menu.findItem(R.id.repeat_mode);
        if (repeatOptionParentItem != null) {
            SubMenu repeatOptionMenu = repeatOptionParentItem.getSubMenu();
            if (repeatOptionMenu != null) {
                RepeatMode mode = getRepeatMode();
                int resId;
                MenuItem modeItem;
                switch (mode) {
                case OFF:
                    resId = R.id.repeat_mode_off;
                    break;
                case ALL_TRACKS:
                    resId = R.id.repeat_mode_all;
                    break;
                case ONE_TRACK:
                    resId = R.id.repeat_mode_single;
                    break;
                default:
                    resId = R.id.repeat_mode_off;
                    break;
                }
                modeItem = repeatOptionMenu.findItem(resId);
                if (modeItem != null) {
                    modeItem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // For an expandable playlist, restarts the last manager step: an EXPANDED status
        // re-expands, a SAVED one reloads with a 24-hour max age, and other statuses do nothing.
        if (playlistExpandable) {
            ActivityHooks.onRestart();
            PlaylistStatus status = Audio72361_PlaylistManager.getStoredStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                startPlaylistLoad(
                    86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The saved list state is applied once and then dropped.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityHooks.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        // Marks that state is being retained across a configuration change; onPause clears it.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        // Also kept in listState, which onResume applies.
        listState = getListView().onSaveInstanceState();
        savedInstanceState.putParcelable("listState", listState);

        if (trackInfoItem != null) {
            savedInstanceState.putParcelable(
                "GettingTrackInfo", trackInfoItem);
        }
        savedInstanceState.putBoolean(
            "ShowingTrackInfo", showingTrackInfo);
        // The dialog's scroll offset is saved only while it is showing; otherwise no offset is
        // saved and onCreate reads 0.
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView =
                trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                savedInstanceState.putInt(
                    "TrackInfoScrollY", trackInfoScrollY);
            }
        }
        savedInstanceState.putString(
            "TrackInfoTitle", trackInfoTitle);
        savedInstanceState.putString(
            "TrackInfoAlbum", trackInfoAlbum);
        savedInstanceState.putString(
            "TrackInfoArtist", trackInfoArtist);
        savedInstanceState.putString(
            "TrackInfoYear", trackInfoYear);
        savedInstanceState.putString(
            "TrackInfoShoutcast", trackInfoShoutcast);
        savedInstanceState.putString(
            "TrackInfoDescription", trackInfoDescription);

        // These keys are read back in onCreate under the same names.
        savedInstanceState.putBoolean(
            "StartProgressWhenActionReady", refreshInProgress);
        savedInstanceState.putBoolean(
            "NeedRefreshAction", needRefreshAction);
        savedInstanceState.putBoolean(
            "PlaylistIsExpandable", playlistExpandable);
        savedInstanceState.putString(
            "StatusText", statusText);
    }

    @Override
    protected void onStart()
    {
        // Binds the services and registers the receivers that onStop releases.
        super.onStart();

        ActivityHooks.onStart(this);

        ActionBarHelper.refreshTheme(
            getSupportActionBar(), playlistDisplayIndex);

        podcastPreferences = PodcastPreferences.getPlayerType(this);

        // Binds with the START action and player type 0 unless a bind is done or pending.
        if (!isServiceBound && !bindingInProgress) {
            bindingInProgress = true;
            Intent intent = new Intent("net.mivorio.dev522446.app498195.audio.action.START", null,
                                       this, AudioService.class);
            intent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE",
                            0);
            bindService(intent, audioServiceConnection,
                        Context.BIND_AUTO_CREATE);
        }
        // Binds again on each start while cacheServiceBound is false.
        if (!cacheServiceBound) {
            bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection,
                        Context.BIND_AUTO_CREATE);
        }

        // Each receiver is registered only while its field is null, which onStop restores, so
        // repeated starts do not register twice.
        if (audioServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(
                "net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver =
                new Audio72361$AudioServiceReceiver(this);

            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, intentFilter);
            }
        }

        if (ringtoneReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(
                    "net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver =
                new Audio72361$SetRingtoneReceiver(this);

            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, intentFilter);
            }
        }

        if (playlistManagerReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(
                "net.mivorio.dev522446.app498195.Audio72361.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.Audio72361.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.Audio72361.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.Audio72361.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.Audio72361.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver =
                new Audio72361$PlaylistManagerReceiver(this);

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
            audioCacheServiceReceiver =
                new Audio72361$AudioCacheServiceReceiver(this);
            registerReceiver(audioCacheServiceReceiver, intentFilter);
        }

        // Runs with whatever service reference is already set; a new binding completes later.
        updateSeekBar();
    }

    @Override
    protected void onStop()
    {
        // Saves an expandable playlist unless the manager is still saving or expanding, cancels
        // the cache task, then unbinds and unregisters everything onStart set up.
        super.onStop();

        if (playlistExpandable) {
            if (!Audio72361_PlaylistManager.isSavingOrExpanding(this)) {
                savePlaylist();
            }
        }

        CacheSyncTaskAlt2 taskCopy = pendingTask;

        if (taskCopy != null) {
            taskCopy.cancel(true);
            pendingTask = null;
        }

        if (isServiceBound) {
            unbindService(audioServiceConnection);
            isServiceBound = false;
            bindingInProgress = false;
        }
        if (cacheServiceBound) {
            unbindService(cacheServiceConnection);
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

        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        if (audioCacheServiceReceiver != null) {
            unregisterReceiver(audioCacheServiceReceiver);
            audioCacheServiceReceiver = null;
        }

        // Clearing the cached views makes the next updateSeekBar and setTrackTitle look them up
        // again.
        trackTitleView = null;

        seekBar = null;
        hideRefreshProgress();

        ActivityHooks.onStop(this);
    }

    @Override
    protected void onUserLeaveHint()
    {
    }

    /**
     * Both connections are built with this activity; onStart and playTrack bind through
     * audioServiceConnection, and onStop unbinds both.
     */
    private ServiceConnection audioServiceConnection =
        new PlayerServiceConnection4(this);

    private ServiceConnection cacheServiceConnection =
        new CacheServiceConnection18(this);
}
