/*
 * Runs a list screen for one playlist of audio tracks defined by resource arrays. It shows the
 * tracks, controls playback through a bound audio service, and offers per-track actions such as
 * download, ringtone, share and track info. An expandable playlist is loaded or expanded by a
 * playlist manager service, whose broadcasts the receiver classes apply; any other playlist is
 * built from the arrays at once. onStart binds the audio and cache services and registers four
 * receivers, and onStop saves the playlist, unbinds, unregisters and clears cached views. Repeat
 * and shuffle modes live in shared preferences and are pushed to both the local playlist and the
 * service.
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
 * Acts as the click listener for the transport buttons and the shuffle and repeat boxes that
 * onCreate wires up.
 */
public class Audio72219 extends SherlockListActivity
        implements View.OnClickListener {
    /**
     * Dialog ids passed to showDialog; onCreateDialog builds each dialog, and onPrepareDialog
     * fills the track-info and metadata ones.
     */
    private static final int DIALOG_ABOUT_ID = 0;
    private static final int DIALOG_TRACK_INFO_ID = 2;
    private static final int DIALOG_GETTING_METADATA_ID = 3;
    /**
     * Context-menu group ids. onContextItemSelected also handles the bare group numbers 11 to 13
     * and 15 to 19, and group 15 plays a track just like MENU_PLAY.
     */
    private static final int MENU_SET_RINGTONE = 1;
    private static final int MENU_SET_NOTIFICATION = 2;
    private static final int MENU_SET_ALARM = 3;
    private static final int MENU_SHARE = 4;
    private static final int MENU_TRACK_INFO = 6;
    private static final int MENU_PLAY = 14;
    private static boolean enabled = true;
    /**
     * Shared by all instances; onCreate asks it whether the action bar shows home as up.
     */
    private static HomeUpHelper sThemeHelper = new HomeUpHelper();
    /**
     * Decides whether the options menu keeps its refresh item; it is set when the playlist is
     * expandable and saved across recreation.
     */
    private boolean needRefreshAction;
    /**
     * Set when a spinner is requested before the menu exists, so that onCreateOptionsMenu shows it
     * once the refresh item is found.
     */
    private boolean refreshInProgress;
    private MenuItem refreshMenuItem;
    TextView currentTimeText;
    private TextView totalTimeText;
    SeekBar seekBar;
    /**
     * Added to list positions to get playlist indices in the list and context-menu handlers.
     * Nothing in this class assigns it, so it is 0 and positions equal indices.
     */
    private int listOffset;
    /**
     * Scroll state read in onRestoreInstanceState and applied once in onResume, then set to null.
     */
    private Parcelable listState;
    private TextView trackTitleText;
    private ImageView backgroundImage;
    /**
     * Set while the activity hands over state for a configuration change, and cleared again in
     * onPause.
     */
    private boolean retainingConfig;
    /**
     * Whether the track-info dialog is showing. It is saved across recreation, and at creation it
     * makes onCreate load the playlist with a max age of 0.
     */
    boolean showingTrackInfo;
    /**
     * When set, the next updateListAdapter call with the service bound starts track 0 if the
     * service is stopped or paused on another playlist.
     */
    boolean pendingSync;
    private View trackInfoView;
    /**
     * Scroll offset of the track-info description, saved in onSaveInstanceState and read back in
     * onCreate.
     */
    int trackInfoScrollY;
    /**
     * Track whose metadata is being fetched. It is set before showDialog so onPrepareDialog knows
     * what to load, and it is saved across recreation.
     */
    AudioItem pendingTrackInfoItem;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Task fetching metadata for the info dialog; onDestroy cancels it.
     */
    LoadTask trackInfoTask;
    Playlist playlist;
    LoadTask backgroundTask;
    AudioService audioService;
    private Audio72219$AudioServiceReceiver audioServiceReceiver;
    private Audio72219$SetRingtoneReceiver setRingtoneReceiver;
    private Audio72219$PlaylistManagerReceiver playlistManagerReceiver;
    private Audio72219$AudioCacheServiceReceiver audioCacheServiceReceiver;
    /**
     * Bound cache service, or null until bound. Download and delete actions then fall back to
     * sending intents to it.
     */
    AudioCacheService audioCacheService;
    boolean cacheServiceBound;
    /**
     * Last text given to setTrackTitle. It is kept even while the title view is missing, and it is
     * saved across recreation.
     */
    String statusText;
    /**
     * True when the resource track list needs the playlist manager. It decides whether the
     * playlist is loaded, saved and refreshed through the manager.
     */
    private boolean playlistIsExpandable;
    /**
     * Task started by syncCacheState; a new run cancels the running one, and onStop cancels it
     * too.
     */
    private CacheSyncTask loadTask;
    /**
     * Created with the activity on the main thread; it posts the track-info results when an asset
     * cannot be opened or no item is pending.
     */
    private final Handler handler = new Handler();
    /**
     * Connection objects passed to bindService in onStart and playTrack, and to unbindService in
     * onStop.
     */
    private ServiceConnection audioConnection = new AudioServiceConnection(this);
    private ServiceConnection serviceConnection = new CacheServiceConnection(this);
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * The value -1 means the theme has not been read yet; onCreate fills it from ActionBarHelper.
     */
    int themeId = -1;
    /**
     * Read again from the player preferences on each onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;
    private Toast statusToast = null;
    boolean serviceConnected = false;
    /**
     * Stops onStart and playTrack from binding a second time while a bind is pending. onStop
     * clears it together with serviceConnected after unbinding a connected service.
     */
    private boolean serviceBinding = false;
    /**
     * Feature switches checked both when building the context menu and when handling its items.
     */
    private boolean enableRingtoneMenuItem = true;
    private boolean enableNotificationMenuItem = true;
    private boolean enableAlarmMenuItem = true;
    private boolean enableShareMenuItem = true;
    private boolean enableShareButton = true;
    boolean playRequested = false;
    /**
     * Display rotation read at the end of onCreate; it stays -1 if no display was returned.
     */
    private int rotation = -1;
    /**
     * Blinks the current-time text while playback is paused; the receivers start and stop it.
     */
    LoadingIndicator progressTimer =
    		new LoadingIndicator(new BlinkIndicatorRunnable(this));
    /**
     * Posted on the seek bar one second after updateSeekBar while the service is playing.
     */
    Runnable progressUpdater =
    		new ProgressUpdateRunnable(this);

    /** Constant debug flag read where the seek bar is missing or was just updated. */
    static boolean missingSeekBarFlag() {
        return false;
    }

    /** Constant debug flag read by the service connections and handed to setAutoResume. */
    static boolean cacheUpdateFlag() {
        return false;
    }

    /**
     * Reuses one Toast, so a new message replaces the previous text instead of creating another
     * toast; null or empty messages show nothing.
     */
    private void showToast(String message) {
    	if (message != null && message.length() > 0) {
    		if (statusToast == null) {
    			statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    		}
    		if (statusToast != null) {
    			statusToast.setText(message);
    			statusToast.show();
    		}
    	}
    }

    /**
     * Any order other than SHUFFLE shows the off icon. A null mode throws NullPointerException at
     * the switch.
     */
    void updateShuffleIndicator(PlayOrder mode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            switch (mode) {
            case SHUFFLE:
                indicator.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_indicator_shuffle_on));
                break;
            case SEQUENTIAL:
                indicator.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_indicator_shuffle_off));
                break;
            default:
                indicator.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_indicator_shuffle_off));
                break;
            }
        }
    }

    /**
     * Applies the mode to the local playlist, then to the service's copy, then stores it under
     * PLAYLIST_MODE, which getShuffleMode reads back. The service copy is reshuffled only if there
     * is no local playlist or hasSameOrder finds a different order. This keeps a service copy that
     * already matches the freshly shuffled local order from being shuffled again.
     */
    private void setShuffleMode(PlayOrder mode, String statusText) {
        if (playlist != null) {
            playlist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist servicePlaylist = null;
        if (audioService != null) {
            servicePlaylist = audioService.getPlaylist();
        }
        if (servicePlaylist != null) {
            servicePlaylist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                if (playlist == null || !servicePlaylist.hasSameOrder(playlist)) {
                    servicePlaylist.shuffle();
                }
            }
        }
        updateShuffleIndicator(mode);
        // commit writes the preference to disk before returning.
        SharedPreferences preferences = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }
        if (statusText != null && statusText.length() > 0) {
            showToast(statusText);
        }
    }

    /**
     * Modes without their own case fall back to the off icon.
     */
    void updateRepeatIndicator(RepeatMode mode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            switch (mode) {
            case OFF:
                indicator.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_indicator_repeat_off));
                break;
            case ONE_TRACK:
                indicator.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_indicator_repeat_one));
                break;
            case ALL_TRACKS:
                indicator.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_indicator_repeat_all));
                break;
            default:
                indicator.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_indicator_repeat_off));
                break;
            }
        }
    }

    /**
     * Unlike the shuffle order, the repeat mode goes straight to the service rather than through
     * its playlist copy. It is stored under REPEAT_MODE for getRepeatMode.
     */
    private void setRepeatMode(RepeatMode mode, String statusText) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        updateRepeatIndicator(mode);
        SharedPreferences preferences = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }
        if (statusText != null && statusText.length() > 0) {
            showToast(statusText);
        }
    }

    void updatePlayPauseButtons(boolean isPlaying) {
        // The caller's flag is ANDed with isServicePlayingPlaylist, so this screen shows play
        // while the service plays another playlist. For example, true with another playlist gives
        // play VISIBLE and pause GONE.
        isPlaying = isPlaying && isServicePlayingPlaylist();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (isPlaying) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (isPlaying) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Makes position the current index, gives the whole playlist to the service, and starts the
     * service with that index. If the service is not bound yet, the same intent is used to bind
     * it; otherwise the seek bar is refreshed at once.
     */
    void playTrack(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        // The list adapter must be set before this call, since getItem is called on it with the
        // raw position.
        AudioItem audioItem = (AudioItem) getListAdapter().getItem(position);
        if (audioItem != null && audioService != null) {
        	audioService.setPlaylist(playlist);
            audioService.setPlayerType(0);
            // An explicit track choice turns auto-resume off.
            audioService.setAutoResume(false);
            Intent serviceIntent = new Intent(audioService.getPlayAction(), null,
            		this, audioService.getClass());
            serviceIntent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", position);
            startService(serviceIntent);
            // Clearing the cached title view makes the next updateSeekBar set the title from the
            // service's now-playing text.
            trackTitleText = null;
            if (!serviceConnected) {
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
     * Hands the given playlist to the audio service, carrying over the
     * current track and playback state from the playlist the service holds.
     */
    void syncServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.prepareComparison();
                // Compares the service's copy with the field playlist, not with newPlaylist. When
                // they are equal, the index copying is skipped and only the playback state is set.
                if (!servicePlaylist.isEqualTo(playlist)) {
                    // A service playing a different playlist keeps it: the method returns without
                    // handing newPlaylist over.
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // The service's index is used only if its item is the track the service
                    // reports as current. Otherwise the track is looked up in newPlaylist by item,
                    // then by URI, and -1 results if it is not found.
                    int currentTrack = servicePlaylist.getCurrentIndex();
                    if (currentTrack == -1 || !AudioItem.isSameTrack(
                            servicePlaylist.getItem(currentTrack), audioService.getCurrentItem())) {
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
                    // An index of -1 or out of range leaves newPlaylist's own current index
                    // unchanged.
                    if (newPlaylist.isValidIndex(currentTrack)) {
                        newPlaylist.setCurrentIndex(currentTrack);
                    }
                }
                // Copies the service's state, so the new playlist reports the state the service is
                // actually in.
                newPlaylist.setPlaybackState(audioService.getState());
            }
            // Also reached when the service holds no playlist, which then simply receives
            // newPlaylist.
            audioService.setPlaylist(newPlaylist);
            audioService.setPlayerType(0);
        }
    }

    boolean isCached(String uri) {
        // True only when the cache service is bound and the file it maps the URI to exists; with
        // no cache service, every track reads as not cached.
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getFilePath(uri)).exists();
    }

    void setCurrentTimeText(String text) {
        if (currentTimeText == null) {
            currentTimeText = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeText != null) {
            currentTimeText.setText(text);
        }
    }

    void setTrackTitle(String trackTitle) {
    	// statusText is updated even when the title view is missing, so the text reaches
    	// onSaveInstanceState and the receivers' no-track checks.
    	statusText = trackTitle;
        if (trackTitleText == null) {
            trackTitleText = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleText != null) {
            trackTitleText.setText(trackTitle);
        }
    }

    /**
     * Builds a named playlist carrying the saved modes without adding tracks, and parks it in the
     * manager's static holder. It then asks the manager service to fill it from the four resource
     * arrays and save the result to the JSON file. The answer comes back as a PLAYLIST_EXPANDED or
     * ERROR broadcast, and the refresh spinner runs until then. If the builder returns null, a
     * toast is shown and the list is rebound to the existing playlist.
     */
    void expandPlaylist() {
        Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72219.PlaylistManager.action.EXPAND", null,
        		getApplicationContext(), Audio72219_PlaylistManager.class);
        Playlist expandedPlaylist = new PlaylistExpander(this)
            .setName("Audio72219/playlist_498195_522446_72219")
            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
            .setPlayOrder(getShuffleMode())
            .setRepeatMode(getRepeatMode())
            .setOwner(getClass().getName())
            .build();
        if (expandedPlaylist != null) {
        	Audio72219_PlaylistManager.setCurrentPlaylist(expandedPlaylist);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID",
            		R.array.Audio72219_track_files);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID",
            		R.array.Audio72219_track_titles);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
            		R.array.Audio72219_track_descriptions);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID",
            		R.array.Audio72219_track_types);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME",
            		"Audio72219_playlist.json");
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
        } else {
    		Toast.makeText(this, R.string.unable_to_expand_playlist,
                Toast.LENGTH_LONG).show();
            updateListAdapter(getListView());
        }
    }

    /**
     * With no menu yet, only the flag is set. onCreateOptionsMenu calls back here once it has the
     * refresh item, and the flag is cleared when the spinner is actually shown.
     */
    private void showRefreshProgress() {
    	if (refreshMenuItem != null) {
    		refreshMenuItem.setActionView(
        			R.layout.actionbar_indeterminate_progress);
    		refreshInProgress = false;
		} else {
			refreshInProgress = true;
		}
    }

    void hideRefreshProgress() {
    	if (refreshMenuItem != null) {
        	refreshMenuItem.setActionView(null);
    	}
        refreshInProgress = false;
    }

    void updateSeekBar() {
        // Looked up on every call, because onStop sets the field to null.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
        	// Any state in which the service does not play this playlist, including no service,
        	// disables the bar.
        	if (audioService != null && isServicePlayingPlaylist()) {
            	seekBar.setEnabled(true);
                if (audioService.hasCurrentTrack()) {
                    // setMax runs before setProgress, so a position past the old maximum is not
                    // clamped by the seek bar.
                    seekBar.setMax(audioService.getDuration());
                    if (trackTitleText == null) {
                    	setTrackTitle(audioService.getNowPlayingText());
                    }
                    int seekPosition = audioService.getCurrentPosition();
                    // A position or duration of -1 is shown as 0:00; for example, a duration of -1
                    // sets the total label to 0:00.
                    if (seekPosition != -1) {
                    	seekBar.setProgress(seekPosition);
                        setCurrentTimeText(TimeFormatter.format(seekPosition));
                    } else {
                    	seekBar.setProgress(0);
                        setCurrentTimeText("0:00"); //$NON-NLS-1$
                    }
                    int duration = audioService.getDuration();
                    if (duration != -1) {
                        setTotalTimeText(TimeFormatter.format(duration));
                    } else {
                        setTotalTimeText("0:00"); //$NON-NLS-1$
                    }
                    if (audioService.isPlaying()) {
                    	seekBar.postDelayed(progressUpdater, 1000L);
                    }
                } else {
                	// Without a current track the bar stays enabled at 0, and both time labels
                	// keep their old text.
                	seekBar.setProgress(0);
                }
                // A new listener is attached on every call and replaces the previous one.
                seekBar.setOnSeekBarChangeListener(new AudioSeekBarListener(this));
                updatePlayPauseButtons(audioService.isPlaying());
        	} else {
        		seekBar.setEnabled(false);
        	}
        }
    }

    void savePlaylist() {
    	// The playlist travels through the manager's static holder, not the intent; it is set
    	// before the service is started.
    	Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72219.PlaylistManager.action.SAVE", null,
    			this, Audio72219_PlaylistManager.class);
    	intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME",
            "Audio72219_playlist.json");
    	Audio72219_PlaylistManager.setCurrentPlaylist(playlist);
    	startService(intent);
    }

    /**
     * Asks the manager for the saved JSON copy if it is no older than maxAgeInMillisecs. For
     * example, 1000 * 60 * 60 * 24 = 86,400,000 ms is one day. A usable copy comes back as
     * PLAYLIST_LOADED; otherwise PLAYLIST_NOT_LOADED leads the receiver to call expandPlaylist.
     */
    private void loadPlaylist(long maxAgeInMillisecs) {
    	Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72219.PlaylistManager.action.LOAD", null, this,
    		Audio72219_PlaylistManager.class);
    	intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72219_playlist.json");
    	intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeInMillisecs);
    	startService(intent);
    }

    /**
     * Binds the playlist to the list, restores the saved scroll position and,
     * if requested, starts playing the first track.
     */
    void updateListAdapter(ListView listView) {
        if (listView != null) {
        	// The first call creates the adapter; later calls swap in the current playlist, so a
        	// reloaded or expanded playlist replaces the rows.
        	if (getListAdapter() == null) {
            	setListAdapter(new PlaylistAdapter(this, playlist,
                	R.layout.audio_list_row_audio72219));
            } else {
                PlaylistAdapter listAdapter = (PlaylistAdapter) getListAdapter();
                if (listAdapter != null) {
                	listAdapter.setPlaylist(playlist);
                }
            }
        	// Restores the first visible row and its pixel offset, stored by saveListPosition
        	// under listIndex and listTop.
        	SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        	if (preferences != null) {
        		int listIndex = preferences.getInt("listIndex", 0); //$NON-NLS-1$
        		int listTop = preferences.getInt("listTop", 0); //$NON-NLS-1$
        		getListView().setSelectionFromTop(listIndex, listTop);
        	}
        	if (pendingSync && playlist != null && audioService != null) {
        		boolean isPlayingFromPlaylist =
        			playlist.isSamePlaylist(audioService.getPlaylist());
        		// Auto-start happens when the service is stopped, or paused on a different
        		// playlist; a service paused on this playlist is left paused.
        		if (audioService.isStopped() ||
        			(audioService.isPaused() && !isPlayingFromPlaylist)) {
        			playTrack(0);
        		}
        		pendingSync = false;
        	}
        	// Cache state is recomputed for the playlist just bound.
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
            loadTask = new CacheSyncTask(this);
            loadTask.execute();
        }
    }

    boolean isServicePlayingPlaylist() {
    	// Compares with isSamePlaylist rather than ==, so a reloaded copy of the same playlist
    	// still counts. The result is false whenever the service or the playlist is null.
    	return (audioService != null && playlist != null &&
    		playlist.isSamePlaylist(audioService.getPlaylist()));
    }

    /**
     * Builds "title (album, artist, year)" from the parts that are present, adds the URI for
     * remote items, and wraps the text in the listening_to string. For example, title Song with no
     * album, artist Band and year 1999 gives "Song (Band, 1999)". An item without a title falls
     * back to its URI alone, and a null item gives an empty inner text.
     */
    private String buildNowPlayingText(AudioItem audioItem) {
        String nowPlayingText = ""; //$NON-NLS-1$
        if (audioItem != null) {
        	String itemTitle = audioItem.getTitle();
        	if (itemTitle != null && itemTitle.length() > 0) {
        		String itemAlbum = audioItem.getAlbum();
        		String itemArtist = audioItem.getArtist();
        		String itemYear = audioItem.getYear();
        		boolean hasAlbum = itemAlbum != null && itemAlbum.length() > 0;
        		boolean hasArtist = itemArtist != null && itemArtist.length() > 0;
        		boolean hasYear = itemYear != null && itemYear.length() > 0;
  	    		nowPlayingText = itemTitle;
        		if (hasAlbum || hasArtist || hasYear) {
        			nowPlayingText += " ("; //$NON-NLS-1$
        			if (hasAlbum) {
        				nowPlayingText += itemAlbum;
        				if (hasArtist) {
        					nowPlayingText += ", " + itemArtist; //$NON-NLS-1$
        				}
        				if (hasYear) {
        					nowPlayingText += ", " + itemYear; //$NON-NLS-1$
        				}
        			} else if (hasArtist) {
        				nowPlayingText += itemArtist;
        				if (hasYear) {
        					nowPlayingText += ", " + itemYear; //$NON-NLS-1$
        				}
        			} else if (hasYear) {
        				nowPlayingText += itemYear;
        			}
        			nowPlayingText += ")"; //$NON-NLS-1$
        		}
        		// Remote items get their URI appended after a space.
        		if (audioItem.isRemote()) {
        			if (nowPlayingText.length() > 0) {
        				nowPlayingText += " "; //$NON-NLS-1$
        			}
        			nowPlayingText += audioItem.getUri();
        		}
        	} else {
        		String itemUri = audioItem.getUri();
        		if (itemUri != null && itemUri.length() > 0) {
        			nowPlayingText = audioItem.getUri();
        		}
        	}
        }
		return getString(R.string.listening_to, nowPlayingText);
    }

    /**
     * Prefers the service's now-playing text, skipping the no-track placeholder, and appends the
     * URI for remote items. With no current track in the service, it uses the playlist's current
     * item through buildNowPlayingText; if the text is still empty, it uses the activity label.
     * The result is a plain-text ACTION_SEND intent.
     */
    private Intent createShareIntent() {
        String listeningToMessage = ""; //$NON-NLS-1$
        if (audioService != null && audioService.hasCurrentTrack()) {
        	String trackTitle = audioService.getNowPlayingText();
        	if (trackTitle != null && trackTitle.length() > 0 &&
        			!trackTitle.equals(getString(R.string.no_track))) {
        		listeningToMessage = getString(R.string.listening_to, trackTitle);
        	}
        	AudioItem audioItem = audioService.getCurrentItem();
        	if ((audioItem != null) && (audioItem.isRemote())) {
        		if (listeningToMessage.length() > 0) {
        			listeningToMessage += " "; //$NON-NLS-1$
        		}
        		listeningToMessage  += audioItem.getUri();
        	}
        } else if (playlist != null &&
        		playlist.getCurrentIndex() != -1) {
        	listeningToMessage = buildNowPlayingText(playlist.getCurrentItem());
        }
        if (listeningToMessage.length() == 0) {
        	listeningToMessage = getString(R.string.listening_to,
        			ActionBarHelper.getActivityLabel(this, themeId));
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain"); //$NON-NLS-1$
        shareIntent.putExtra(Intent.EXTRA_TEXT, listeningToMessage);
        return shareIntent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
    		Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
    	ActivityHooks.onBackPressed(this);
    	super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
	        case R.id.play:
	        	if (audioService != null) {
	        		// Play gives the service this screen's playlist and current index, or index 0
	        		// when there is no playlist.
	        		audioService.setPlaylist(playlist);
	        		audioService.setPlayerType(0);
	        		Intent serviceIntent = new Intent(audioService.getPlayAction(), null,
	        				this, audioService.getClass());
	                serviceIntent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX",
	                	(playlist != null ? playlist.getCurrentIndex() : 0));
	                serviceIntent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
	                startService(serviceIntent);
	        	}
            	break;
	        case R.id.pause:
	        	if (audioService != null) {
	        		startService(new Intent(audioService.getPauseAction(), null,
	        				this, audioService.getClass()));
	        	}
                break;
	        case R.id.stop:
	        	if (audioService != null) {
	        		startService(new Intent(audioService.getStopAction(), null,
	        				this, audioService.getClass()));
	        	}
                break;
	        case R.id.prev:
	        	if (isServicePlayingPlaylist()) {
	        		startService(new Intent(audioService.getRewindAction(), null,
	        				this, audioService.getClass()));
	        	} else if (playlist != null) {
	        		// Only the local cursor moves; notifyDataSetChanged redraws the rows so the
	        		// new current track shows.
	        		playlist.previous();
	                BaseAdapter adapter = (BaseAdapter) getListAdapter();
	                if (adapter != null) {
	                	adapter.notifyDataSetChanged();
	                }
	        	} else {
		    		Toast.makeText(this, R.string.error_no_playlist,
                        Toast.LENGTH_LONG).show();
	        	}
                break;
	        case R.id.next:
	        	if (isServicePlayingPlaylist()) {
	        		startService(new Intent(audioService.getSkipAction(), null,
	        				this, audioService.getClass()));
	        	} else if (playlist != null) {
	        		playlist.next(AdvanceMode.MANUAL);
	        		BaseAdapter adapter = (BaseAdapter) getListAdapter();
	                if (adapter != null) {
	                	adapter.notifyDataSetChanged();
	                }
	        	} else {
		    		Toast.makeText(this, R.string.error_no_playlist,
		                Toast.LENGTH_LONG).show();
	        	}
	        	break;
	        case R.id.indicator_shuffle_box:
	            // The shuffle box toggles the order: SEQUENTIAL becomes SHUFFLE, and any other
	            // order becomes SEQUENTIAL.
	            if (getShuffleMode() == PlayOrder.SEQUENTIAL) {
	            	setShuffleMode(PlayOrder.SHUFFLE,
	            		getString(R.string.audio_shuffle_is_on));
	            } else {
	            	setShuffleMode(PlayOrder.SEQUENTIAL,
	            		getString(R.string.audio_shuffle_is_off));
	            }
	            break;
	        case R.id.indicator_repeat_box:
	            // The repeat box cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF; for example, a
	            // press during ALL_TRACKS turns repeat off.
	            RepeatMode repeatMode = getRepeatMode();
	            switch (repeatMode) {
                case OFF:
                    setRepeatMode(RepeatMode.ONE_TRACK,
                    	getString(R.string.repeating_current_song));
                    break;
                case ONE_TRACK:
                    setRepeatMode(RepeatMode.ALL_TRACKS,
                    	getString(R.string.repeating_all_songs));
                    break;
                case ALL_TRACKS:
                    setRepeatMode(RepeatMode.OFF,
                    	getString(R.string.repeat_is_off));
                    break;
                default:
                    break;
	            }
	            break;
            }
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == -1) {
            return super.onContextItemSelected(item);
        }
        int position = listOffset + itemId;
        switch (item.getGroupId()) {
        case MENU_SET_RINGTONE:
        	if (enableRingtoneMenuItem) {
        		setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
        	}
            break;
        case MENU_SET_NOTIFICATION:
        	if (enableNotificationMenuItem) {
        		setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
        	}
            break;
        case MENU_SET_ALARM:
        	if (enableAlarmMenuItem) {
        		setAsRingtone(position, RingtoneManager.TYPE_ALARM);
        	}
            break;
        case MENU_SHARE:
        	if (enableShareMenuItem) {
        		Intent shareIntent = null;
        		if (playlist != null) {
        			AudioItem audioItem = playlist.getItem(position);
        			if (audioItem != null) {
        				String nowPlayingText = buildNowPlayingText(audioItem);
        				if (nowPlayingText.length() == 0) {
        					nowPlayingText = getString(R.string.listening_to,
        							ActionBarHelper.getActivityLabel(this, themeId));
        				}
        				shareIntent = new Intent(Intent.ACTION_SEND);
        				shareIntent.setType("text/plain"); //$NON-NLS-1$
        				shareIntent.putExtra(Intent.EXTRA_TEXT, nowPlayingText);
        			} else {
        				Toast.makeText(this, R.string.error_could_not_get_selected_item,
        	                Toast.LENGTH_LONG).show();
        			}
        		} else {
        			Toast.makeText(this, R.string.error_no_playlist,
        				Toast.LENGTH_LONG).show();
        		}
        	    if (shareIntent != null) {
        	    	startActivity(shareIntent);
        	    }
        	}
            break;
        case MENU_TRACK_INFO:
        	if (playlist != null) {
        		AudioItem audioItem = playlist.getItem(position);
        		if (audioItem != null) {
        			if (audioItem.getTrackType().isLiveStream()) {
        				// Do nothing
        			}
        			// The item is parked for onPrepareDialog, which starts the metadata or
        			// live-stream task when the progress dialog is shown.
        			pendingTrackInfoItem = audioItem;
        			showDialog(DIALOG_GETTING_METADATA_ID);
        		}
        	}
        	break;
        case 11:
        	// Download and play when done
	        if (playlist != null) {
	        	AudioItem audioItem = playlist.getItem(position);
	        	// Live streams and items that are not cacheable are skipped. Cases 11 and 12
	        	// differ only in the last startDownload argument and the AUTOPLAY extra, which are
	        	// true here and false there.
	        	if (audioItem != null && audioItem.isCacheable()
	        			&& !audioItem.getTrackType().isLiveStream()) {
	            	if (audioCacheService != null) {
	            		audioCacheService.startDownload(audioItem.getUri(), false, true);
	            	} else {
	                	Intent intent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD",
	                		null, getApplicationContext(), AudioCacheService.class);
	                    intent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI",
	                    	audioItem.getUri());
	                    intent.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", true);
	                    startService(intent);
	            	}
	        	}
	        }
	        break;
        case 12:
        	// Download only
	        if (playlist != null) {
	        	AudioItem audioItem = playlist.getItem(position);
	        	if (audioItem != null && audioItem.isCacheable()
	        			&& !audioItem.getTrackType().isLiveStream()) {
	            	if (audioCacheService != null) {
	            		audioCacheService.startDownload(audioItem.getUri(), false, false);
	            	} else {
	                	Intent intent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD",
	                		null, getApplicationContext(), AudioCacheService.class);
	                    intent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI",
	                    	audioItem.getUri());
	                    intent.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", false);
	                    startService(intent);
	            	}
	        	}
	        }
        	break;
        case 13:
    		// Cancelling needs the bound cache service; unlike download and delete, this case
    		// sends no intent as a fallback.
    		if (playlist != null && audioCacheService != null) {
            	AudioItem audioItem = playlist.getItem(position);
            	if (audioItem != null) {
            		audioCacheService.cancelDownload(audioItem.getUri());
            	}
            }
        	break;
        // MENU_PLAY and group 15 both play the chosen track.
        case MENU_PLAY:
        	playTrack(position);
        	break;
        case 15:
        	playTrack(position);
        	break;
        case 16:
        	// Pause the selected track if it is the one playing
	        if (audioService != null && playlist != null
	        		&& playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
	            audioService.setPlayerType(0);
	            audioService.setAutoResume(false);
	            startService(new Intent(audioService.getPauseAction(), null,
	            		this, audioService.getClass()));
	        }
	        break;
        case 17:
        	// Stop the selected track if it is the one playing
	        if (audioService != null && playlist != null
	        		&& playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
	            audioService.setPlayerType(0);
	            audioService.setAutoResume(false);
	            startService(new Intent(audioService.getStopAction(), null,
	            		this, audioService.getClass()));
	        }
	        break;
        case 18:
        	// Reset the resume position of the selected track
	        if (audioService != null && playlist != null) {
	        	boolean changed;
	            if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
	                audioService.setPlayerType(0);
	                audioService.setAutoResume(false);
	                audioService.seekTo(0);
	                if (audioCacheService != null) {
	                	audioCacheService.setProgress(playlist.getItemUri(position), 0);
	                }
	                changed = true;
	            } else if (audioCacheService != null) {
	            	audioCacheService.setProgress(playlist.getItemUri(position), 0);
	            	changed = true;
	            } else {
	            	changed = false;
	            }
	            if (changed) {
	            	BaseAdapter adapter = (BaseAdapter) getListAdapter();
	            	if (adapter != null) {
	            		adapter.notifyDataSetChanged();
	            	}
	            }
	        }
	        break;
        case 19:
        	// Delete the cached copy
	        if (playlist != null) {
	        	AudioItem audioItem = playlist.getItem(position);
	        	if (audioItem != null) {
	        		if (audioCacheService != null) {
	        			audioCacheService.deleteCached(audioItem.getUri());
	        		} else {
	        			Intent intent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DELETE",
	        				null, getApplicationContext(), AudioCacheService.class);
	        			intent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI",
	        				audioItem.getUri());
	        			startService(intent);
	        		}
	        	}
	        }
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

        ViewStub musicControls = (ViewStub) findViewById(R.id.music_controls);
        if (musicControls != null) {
            musicControls.setLayoutResource(R.layout.music_controls);
            // With NO_ID the inflated layout keeps its own id instead of taking the stub's.
            musicControls.setInflatedId(View.NO_ID);
            View inflatedView = musicControls.inflate();
            if (inflatedView == null) {
                musicControls.setVisibility(View.GONE);
            } else {
                TextView trackTitle = (TextView) inflatedView.findViewById(R.id.track_title);
                if (trackTitle != null) {
                	// A color the parser rejects leaves the view's existing text color.
                	try {
                		trackTitle.setTextColor(ColorParser.parseColor(
                			"#bebebe")); //$NON-NLS-1$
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
        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        View shuffle = findViewById(R.id.indicator_shuffle_box);
        if (shuffle != null) {
        	shuffle.setOnClickListener(this);
        }
        View repeat = findViewById(R.id.indicator_repeat_box);
        if (repeat != null) {
        	repeat.setOnClickListener(this);
        }

        if (themeId == -1) {
             themeId = ActionBarHelper.getThemeIndex(this);
        }
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false,
                sThemeHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeId);
        }

        ListView listView = getListView();
        registerForContextMenu(listView);
        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
        	ImageLoader.loadImage(backgroundImage, getResources(),
        	    R.drawable.audio72219_background_image);
        }
        View background = findViewById(
		    R.id.background_frosting);
		if (background != null) {
			background.setBackgroundColor(0x7f333333);
		}
        // Restores the track-info fields, scroll offset, title and refresh flags saved by
        // onSaveInstanceState, so a recreated activity can refill the dialog.
        if (savedInstanceState != null) {
        	showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo"); //$NON-NLS-1$
        	pendingTrackInfoItem = (AudioItem) savedInstanceState.getParcelable(
            	"GettingTrackInfo"); //$NON-NLS-1$
        	trackInfoTitle = savedInstanceState.getString("TrackInfoTitle"); //$NON-NLS-1$
        	trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum"); //$NON-NLS-1$
        	trackInfoArtist = savedInstanceState.getString("TrackInfoArtist"); //$NON-NLS-1$
        	trackInfoYear = savedInstanceState.getString("TrackInfoYear"); //$NON-NLS-1$
        	trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast"); //$NON-NLS-1$
        	trackInfoDescription = savedInstanceState.getString("TrackInfoDescription"); //$NON-NLS-1$
        	trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0); //$NON-NLS-1$
        	statusText = savedInstanceState.getString("StatusText"); //$NON-NLS-1$
        	if (statusText != null) {
             	setTrackTitle(statusText);
            }
        	refreshInProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady"); //$NON-NLS-1$
        	needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction"); //$NON-NLS-1$
        	playlistIsExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable"); //$NON-NLS-1$
        }
        // Starts false on every create, so no automatic play is pending until something sets it.
        pendingSync = false;
        // While the manager is still loading or expanding, no second request is sent.
        if (!Audio72219_PlaylistManager.isLoadingOrExpanding(this)) {
        	playlistIsExpandable =
        		Playlist.isExpandable(this,
        		R.array.Audio72219_track_types,
        		R.array.Audio72219_track_files);
    		if (playlistIsExpandable) {
    			needRefreshAction = true;
    			// One day: 1000 * 60 * 60 * 24 = 86,400,000 ms. The age drops to 0 while track
    			// info is showing or pending.
    			long maxAge = 1000 * 60 * 60 * 24;
    			if (showingTrackInfo || pendingTrackInfoItem != null) {
    				maxAge = 0;
    			}
    			loadPlaylist(maxAge);
        	} else {
        		// A non-expandable playlist is built synchronously from the resource arrays with
        		// the saved modes, and bound right away.
        		playlist = new PlaylistExpander(this)
        			.setName("Audio72219/playlist_498195_522446_72219")
        			.addTracks(this,
    				R.array.Audio72219_track_files,
    				R.array.Audio72219_track_titles,
    				R.array.Audio72219_track_descriptions,
    				R.array.Audio72219_track_types)
        			.setLoadMode(PlaylistLoadMode.AUTOMATIC)
        			.setPlayOrder(getShuffleMode())
                    .setRepeatMode(getRepeatMode())
        			.setOwner(getClass().getName())
        			.build();
        		updateListAdapter(listView);
        	}
        } else {
            // On a fresh start the expandable flag is computed again; after recreation the saved
            // flags are kept.
            if (savedInstanceState == null) {
        		playlistIsExpandable =
        			Playlist.isExpandable(this,
        			R.array.Audio72219_track_types,
        			R.array.Audio72219_track_files);
        		needRefreshAction = playlistIsExpandable;
            }
            if (Audio72219_PlaylistManager.isExpanding(this)) {
            	showRefreshProgress();
            }
        }

		// Hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityHooks.onCreate(this);
        AppTracker.track(this);

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay();
        if (display != null) {
        	rotation  = display.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
        ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int itemPosition = (info.position + listOffset);
        if (playlist != null && playlist.isValidIndex(itemPosition)) {
        	AudioItem audioItem = playlist.getItem(itemPosition);
        	if (audioItem != null) {
        		menu.setHeaderTitle(audioItem.getTitle());
        	    menu.add(MENU_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
        	} else {
        		menu.setHeaderTitle(R.string.audio_context_menu_title);
        	}
        	if (enableRingtoneMenuItem && hasPhoneService()) {
        		menu.add(MENU_SET_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
        	}
        	if (enableNotificationMenuItem) {
        		menu.add(MENU_SET_NOTIFICATION, info.position, 0, R.string.audio_context_menu_notification_sound);
        	}
        	if (enableAlarmMenuItem) {
        		menu.add(MENU_SET_ALARM, info.position, 0, R.string.audio_context_menu_alarm_sound);
        	}
        	if (enableShareMenuItem) {
        		menu.add(MENU_SHARE, info.position, 0, R.string.audio_context_menu_share);
        	}
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
        case DIALOG_ABOUT_ID:
        	dialog = AboutDialogs.createAboutDialog(this);
        	break;
        case DIALOG_TRACK_INFO_ID:
        	// Kept so that onPrepareDialog and onSaveInstanceState can reach the dialog's text and
        	// scroll views.
        	trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
        	dialog = new AlertDialog.Builder(this)
        		.setTitle(R.string.track_info_dialog_title)
        		.setView(trackInfoView)
        		.setPositiveButton(android.R.string.ok,
        		new DismissFlagClickListener(this))
        		.setOnCancelListener(new DismissFlagCancelListener(this))
        		.create();
        	break;
        case DIALOG_GETTING_METADATA_ID:
        	ProgressDialog progressDialog = new ProgressDialog(this);
        	dialog = progressDialog;
        	progressDialog.setMessage(getString(R.string.getting_track_info));
        	progressDialog.setIndeterminate(true);
        	progressDialog.setOnCancelListener(
        		new CancelMetadataTaskListener(this));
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
        if (enableShareButton) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareActionProvider =
                    (ShareActionProvider) shareItem.getActionProvider();
                if (shareActionProvider != null) {
                    // The history file name is set before the share intent.
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    shareActionProvider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        menuInflater.inflate(R.menu.default_options_menu, menu);
        // refreshMenuItem is kept only while refresh is needed; a spinner requested before the
        // menu existed is shown now.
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
    protected void onDestroy() {
    	ActivityHooks.onDestroy(this);
        super.onDestroy();
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingTrackInfoItem = null;
        audioService = null;
        // Both drawables are detached, so the image view no longer holds them after the activity
        // is destroyed.
        if (backgroundImage != null) {
        	backgroundImage.setImageDrawable(null);
        	backgroundImage.setBackgroundDrawable(null);
        	backgroundImage = null;
        }
    }

	@Override
	protected void onListItemClick(ListView l, View v, int position,
		long id) {
		// The playlist index is position plus listOffset; a negative result is ignored.
		int itemPosition = (position + listOffset);
		if (itemPosition >= 0) {
			playTrack(itemPosition);
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				startService(new Intent(audioService.getStopAction(), null,
						this, audioService.getClass()));
			}
			handled = true;
			break;
		case R.id.refresh:
			// The list position is saved first, because the expanded playlist rebinds the list
			// through updateListAdapter, which restores the position from these preferences.
			saveListPosition();
			expandPlaylist();
			handled = true;
			break;
		case R.id.share:
    		Intent shareIntent = createShareIntent();
    	    startActivity(shareIntent);
			handled = true;
			break;
		case R.id.shuffle_mode_on:
            setShuffleMode(PlayOrder.SHUFFLE, null);
            break;
		case R.id.shuffle_mode_off:
            setShuffleMode(PlayOrder.SEQUENTIAL, null);
            break;
		case R.id.repeat_mode_off:
			// Without a playlist the repeat items do nothing here and fall through to the helper.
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
			// Scrolls to the service's current track only when the service plays this playlist and
			// has a current index; otherwise a no-current-track toast is shown.
			if (playlist != null) {
				AudioService service = audioService;
				if (service != null && playlist.isSamePlaylist(service.getPlaylist())
						&& service.getPlaylist().getCurrentIndex() != -1) {
					getListView().setSelection(service.getPlaylist().getCurrentIndex() - listOffset);
					handled = true;
					break;
				}
			}
			Toast.makeText(this, R.string.no_current_track,
				Toast.LENGTH_LONG).show();
            handled = true;
			break;
		default:
			break;
		}
		if (!handled) {
			if (!ActionBarHelper.handleOptionsItem(this, item)) {
				return super.onOptionsItemSelected(item);
			}
		}
		return true;
	}

	@Override
	protected void onPause() {
		ActivityHooks.onPause(this);
		super.onPause();
		// The list position is stored on every pause, so updateListAdapter can restore it later.
		saveListPosition();
		retainingConfig = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_TRACK_INFO_ID) {
			// Fields are filled only when showingTrackInfo is set and the dialog view exists.
			if (showingTrackInfo && trackInfoView != null) {
				TextView titleTextView =
					(TextView) trackInfoView.findViewById(R.id.title_text);
				if (titleTextView != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						titleTextView.setText(trackInfoTitle);
					} else {
						titleTextView.setText(getString(R.string.track_has_no_title));
					}
				}
				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistTextView =
					(TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.VISIBLE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.VISIBLE);
					}
					if (artistTextView != null) {
						artistTextView.setText(trackInfoArtist);
						artistTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.GONE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.GONE);
					}
					if (artistTextView != null) {
						artistTextView.setVisibility(View.GONE);
					}
				}
				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumTextView =
					(TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.VISIBLE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.VISIBLE);
					}
					if (albumTextView != null) {
						albumTextView.setText(trackInfoAlbum);
						albumTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.GONE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.GONE);
					}
					if (albumTextView != null) {
						albumTextView.setVisibility(View.GONE);
					}
				}
				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearTextView =
					(TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.VISIBLE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.VISIBLE);
					}
					if (yearTextView != null) {
						yearTextView.setText(trackInfoYear);
						yearTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.GONE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.GONE);
					}
					if (yearTextView != null) {
						yearTextView.setVisibility(View.GONE);
					}
				}
				View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastTextView =
					(TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.VISIBLE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.VISIBLE);
					}
					if (shoutcastTextView != null) {
						shoutcastTextView.setText(trackInfoShoutcast);
						shoutcastTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.GONE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.GONE);
					}
					if (shoutcastTextView != null) {
						shoutcastTextView.setVisibility(View.GONE);
					}
				}
				View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionTextView =
					(TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.VISIBLE);
					}
					if (descriptionTextView != null) {
						descriptionTextView.setText(trackInfoDescription);
						descriptionTextView.setVisibility(View.VISIBLE);
						ScrollView descriptionScrollView =
							(ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (descriptionScrollView != null) {
							// Posted, so the scroll runs after the new description text has been
							// laid out.
							descriptionScrollView.post(new ScrollToPositionRunnable(
								this, descriptionScrollView));
						}
					}
				} else {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.GONE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.GONE);
					}
					if (descriptionTextView != null) {
						descriptionTextView.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == DIALOG_GETTING_METADATA_ID) {
			AudioItem audioItem = pendingTrackInfoItem;
			if (audioItem != null) {
				// Live streams get a live-stream task keyed by URI; other tracks go through a
				// metadata callback.
				if (audioItem.getTrackType().isLiveStream()) {
					pendingTrackInfoItem = audioItem;
		    		TrackInfoCallback trackInfoCallback =
		    			new TrackInfoCallback(this, audioItem);
					LiveStreamTask liveStreamTask = new LiveStreamTask(trackInfoCallback);
		            trackInfoTask = liveStreamTask;
					liveStreamTask.execute(audioItem.getUri());
				} else {
					pendingTrackInfoItem = audioItem;
					MetadataCallback callback = new MetadataCallback(this, audioItem);
					if (audioItem.isAsset()) {
						MetadataLoaderTask metadataTask = new MetadataLoaderTask(callback);
						trackInfoTask = metadataTask;
						try {
							String mediaFile = audioItem.getUri();
							// An asset path is taken relative to the playlist folder when that
							// folder is non-empty; for example, folder music and URI a.mp3 open
							// music/a.mp3.
							String playlistFolder = (playlist != null) ? playlist.getFolder() : null;
							if (playlistFolder != null && !"".equals(playlistFolder)) { //$NON-NLS-1$
								mediaFile = playlistFolder + "/" + mediaFile; //$NON-NLS-1$
							}
				    		metadataTask.execute(new AssetFileDescriptor[] {
				    				getAssets().openFd(mediaFile) });
						} catch (IOException e) {
							// The task and the pending item are cleared before the result runnable
							// is posted, so nothing is left marked as loading.
							e.printStackTrace();
							trackInfoTask = null;
							pendingTrackInfoItem = null;
							if (handler != null) {
								handler.post(new ShowTrackInfoRunnable(this, audioItem));
							}
						}
					} else {
						FileLoadTask fileLoadTask = new FileLoadTask(callback);
						trackInfoTask = fileLoadTask;
						fileLoadTask.execute(audioItem.getUri());
					}
				}
			} else {
				if (handler != null) {
					handler.post(new ShowErrorToastRunnable(this));
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem shuffleModeItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleModeItem != null) {
        	SubMenu shuffleModeMenu = shuffleModeItem.getSubMenu();
        	if (shuffleModeMenu != null) {
        		MenuItem shuffleModeIsSet = null;
        		PlayOrder shuffleMode = getShuffleMode();
        		if (shuffleMode == PlayOrder.SEQUENTIAL) {
        			shuffleModeIsSet = shuffleModeMenu.findItem(R.id.shuffle_mode_off);
        		} else {
        			shuffleModeIsSet = shuffleModeMenu.findItem(R.id.shuffle_mode_on);
        		}
        		if (shuffleModeIsSet != null) {
        			shuffleModeIsSet.setChecked(true);
        		}
        	}
		}
		MenuItem repeatModeItem = menu.findItem(R.id.repeat_mode);
		if (repeatModeItem != null) {
        	SubMenu repeatModeMenu = repeatModeItem.getSubMenu();
        	if (repeatModeMenu != null) {
        		MenuItem repeatModeIsSet = null;
        		RepeatMode repeatMode = getRepeatMode();
        		switch (repeatMode) {
                case OFF:
                	repeatModeIsSet = repeatModeMenu.findItem(R.id.repeat_mode_off);
                    break;
                case ONE_TRACK:
                	repeatModeIsSet = repeatModeMenu.findItem(R.id.repeat_mode_single);
                    break;
                case ALL_TRACKS:
                	repeatModeIsSet = repeatModeMenu.findItem(R.id.repeat_mode_all);
                    break;
                default:
                	repeatModeIsSet = repeatModeMenu.findItem(R.id.repeat_mode_off);
                    break;
                }
        		if (repeatModeIsSet != null) {
        			repeatModeIsSet.setChecked(true);
        		}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		// For an expandable playlist, the stored manager status picks the next step. EXPANDED
		// expands again from resources, SAVED reloads a copy up to one day old, and other statuses
		// do nothing.
		super.onRestart();
		if (playlistIsExpandable) {
			ActivityHooks.onRestart();
			PlaylistStatus status = Audio72219_PlaylistManager.getStoredStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(1000 * 60 * 60 * 24);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The list state is only read here; onResume applies it to the list and then drops it.
		listState = savedInstanceState.getParcelable("listState"); //$NON-NLS-1$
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
	public Object onRetainNonConfigurationInstance() {
		// Marks a configuration handover; onPause clears the mark.
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState); //$NON-NLS-1$
		if (pendingTrackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem); //$NON-NLS-1$
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo); //$NON-NLS-1$
		// The scroll offset is read from the live view only while the dialog shows. Otherwise no
		// offset is written, and onCreate's default of 0 applies.
		if (showingTrackInfo && trackInfoView != null) {
			View view = trackInfoView.findViewById(R.id.scrollview);
			if (view != null) {
				trackInfoScrollY = view.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY); //$NON-NLS-1$
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle); //$NON-NLS-1$
		outState.putString("TrackInfoAlbum", trackInfoAlbum); //$NON-NLS-1$
		outState.putString("TrackInfoArtist", trackInfoArtist); //$NON-NLS-1$
		outState.putString("TrackInfoYear", trackInfoYear); //$NON-NLS-1$
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast); //$NON-NLS-1$
		outState.putString("TrackInfoDescription", trackInfoDescription); //$NON-NLS-1$
		outState.putBoolean("StartProgressWhenActionReady", refreshInProgress); //$NON-NLS-1$
		outState.putBoolean("NeedRefreshAction", needRefreshAction); //$NON-NLS-1$
		outState.putBoolean("PlaylistIsExpandable", playlistIsExpandable); //$NON-NLS-1$
		outState.putString("StatusText", statusText); //$NON-NLS-1$
	}

	private boolean hasPhoneService() {
		// Assumes a phone when the telephony service is not available; only PHONE_TYPE_NONE counts
		// as no phone.
		boolean hasPhone = true;
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (manager != null) {
			if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
				hasPhone = false;
			}
		}
		return hasPhone;
	}

    @Override
    protected void onStart() {
        super.onStart();
        ActivityHooks.onStart(this);
        ActionBarHelper.refreshTheme(getSupportActionBar(), themeId);
        playerType = PodcastPreferences.getPlayerType(this);
        if (!serviceConnected && !serviceBinding) {
        	serviceBinding = true;
            // The bind intent carries the START action and player type 0.
            Intent serviceIntent = new Intent("net.mivorio.dev522446.app498195.audio.action.START",
            	null, this, AudioService.class);
            serviceIntent.putExtra(
        		"net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
            bindService(serviceIntent, audioConnection, BIND_AUTO_CREATE);
        }
        // cacheServiceBound is cleared in onStop after unbinding.
        if (!cacheServiceBound) {
            bindService(new Intent(this, AudioCacheService.class), serviceConnection, BIND_AUTO_CREATE);
        }
        if (audioServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(
            	"net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio72219$AudioServiceReceiver(this);
        	if (audioServiceReceiver != null) {
               	registerReceiver(audioServiceReceiver, intentFilter);
        	}
        }
        if (setRingtoneReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(
            	"net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Audio72219$SetRingtoneReceiver(this);
        	if (setRingtoneReceiver != null) {
               	registerReceiver(setRingtoneReceiver, intentFilter);
        	}
        }
        if (playlistManagerReceiver == null) {
            IntentFilter intentFilter =
            	new IntentFilter("net.mivorio.dev522446.app498195.Audio72219.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.Audio72219.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.Audio72219.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.Audio72219.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("net.mivorio.dev522446.app498195.Audio72219.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio72219$PlaylistManagerReceiver(this);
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
            audioCacheServiceReceiver = new Audio72219$AudioCacheServiceReceiver(this);
            registerReceiver(audioCacheServiceReceiver, intentFilter);
        }
        updateSeekBar();
    }

	@Override
	protected void onStop() {
		super.onStop();
		// The nested ifs save only when the playlist is expandable and no manager job is running.
		if (playlistIsExpandable)
		if (!Audio72219_PlaylistManager.isLoadingOrExpanding(this)) {
			savePlaylist();
		}
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		if (serviceConnected) {
			unbindService(audioConnection);
			serviceConnected = false;
            serviceBinding = false;
		}
		if (cacheServiceBound) {
			unbindService(serviceConnection);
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
		if (audioCacheServiceReceiver != null) {
			unregisterReceiver(audioCacheServiceReceiver);
			audioCacheServiceReceiver = null;
		}
		trackTitleText = null;
		seekBar = null;
        // The spinner is hidden on every stop; onCreate or onRestart shows it again when a job is
        // started or still running.
        hideRefreshProgress();
		ActivityHooks.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
	}

    /**
     * Whenever preferences are available, the stored value decides, and a missing key gives OFF.
     * The playlist and service fallbacks apply only if getSharedPreferences returns null. A stored
     * name that is not a RepeatMode constant makes valueOf throw.
     */
    RepeatMode getRepeatMode() {
    	RepeatMode repeatMode = null;
        SharedPreferences preferences = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", Context.MODE_PRIVATE);
        if (preferences != null) {
        	String modeName =
        		preferences.getString("REPEAT_MODE", RepeatMode.OFF.name());
    		repeatMode = RepeatMode.valueOf(modeName);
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
     * Same rule as getRepeatMode, using the PLAYLIST_MODE key with a default of SEQUENTIAL.
     */
    PlayOrder getShuffleMode() {
    	PlayOrder shuffleMode = null;
        SharedPreferences preferences = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", Context.MODE_PRIVATE);
        if (preferences != null) {
       		String modeName = preferences.getString(
      			"PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name());
        	shuffleMode = PlayOrder.valueOf(modeName);
        }
        if (shuffleMode == null) {
        	if (playlist != null) {
        		shuffleMode = playlist.getPlayOrder();
        	} else if (audioService != null) {
        		shuffleMode = audioService.getPlayOrder();
        	} else {
        		shuffleMode = PlayOrder.SEQUENTIAL;
        	}
        }
        return shuffleMode;
    }

    /**
     * Stores the first visible row and its top offset in pixels; for example, row 12 scrolled 30
     * px up saves listIndex 12 and listTop -30. An empty list stores a top of 0. The playlist's
     * playback state and current index are saved as well.
     */
    private void saveListPosition() {
        int listIndex = getListView().getFirstVisiblePosition();
        View view = getListView().getChildAt(0);
        int listTop = (view == null) ? 0 : view.getTop();
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putInt("listIndex", listIndex); //$NON-NLS-1$
                editor.putInt("listTop", listTop); //$NON-NLS-1$
        		if (playlist != null) {
        			editor.putString("playerState",
        				playlist.getPlaybackState().name());
    	        	editor.putInt("currentTrack",
    	                playlist.getCurrentIndex());
        		}
                editor.commit();
            }
        }
    }

	/**
	 * Requires mounted external storage and a valid item that is not a live stream, and a ringtone
	 * also requires a phone. The service receives the item, the playlist folder and the
	 * RingtoneManager type, and answers with the broadcasts SetRingtoneReceiver handles. Each
	 * failed check shows a toast.
	 */
	private void setAsRingtone(int position, int ringtoneType) {
	    String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
	    	if (playlist != null) {
	    		AudioItem audioItem = null;
	    		if (playlist.isValidIndex(position)) {
	        		audioItem = playlist.getItem(position);
	        	}
	    		if (audioItem != null) {
	        		if (audioItem.getTrackType().isLiveStream()) {
		        		Toast.makeText(this,
		        				getString(R.string.unable_to_set_live_stream,
		        						getRingtoneTypeName(ringtoneType)),
		        						Toast.LENGTH_LONG).show();
	        		} else {
	        			if (!hasPhoneService() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
		        			Toast.makeText(this,
		        				R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
	        			} else {
		            		Intent serviceIntent = new Intent(this,
		            				SetRingtoneService.class);
		                    serviceIntent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_ITEM",
		                    	audioItem);
		                    serviceIntent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_FOLDER",
		                    	playlist.getFolder());
		                    serviceIntent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_TYPE",
		                            ringtoneType);
		            		startService(serviceIntent);
		        		}
	        		}
	        	} else {
	        		Toast.makeText(this, R.string.error_could_not_get_selected_item,
	                    Toast.LENGTH_LONG).show();
	        	}
	    	} else {
	    		Toast.makeText(this, R.string.error_no_playlist,
                    Toast.LENGTH_LONG).show();
	    	}
	    } else {
    		Toast.makeText(this,
    			getString(R.string.unable_to_set_no_external_storage,
    			getRingtoneTypeName(ringtoneType)),
                        Toast.LENGTH_LONG).show();
	    }
	}

	/**
	 * Any type other than the three RingtoneManager constants throws IllegalArgumentException, so
	 * callers pass one of those three.
	 */
	private String getRingtoneTypeName(int ringtoneType) {
        String ringtoneTypeName = ""; //$NON-NLS-1$
    	switch (ringtoneType) {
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
    		throw new IllegalArgumentException("Invalid type: " + ringtoneType); //$NON-NLS-1$
    	}
    	return ringtoneTypeName;
	}
}
