/*
 * Shows a playlist defined by resource arrays as a list with transport controls, and drives
 * playback through a bound AudioService and downloads through a bound AudioCacheService. The
 * playlist is either built directly in onCreate or, when the resources call for expansion, loaded
 * or expanded by Audio72345_PlaylistManager, whose broadcasts replace the playlist field and
 * rebind the adapter. onStart binds both services and registers the receivers, and onStop saves,
 * unbinds and unregisters them, so broadcast-driven updates happen between those two calls.
 * Package-private fields such as playlist, audioService, seekBar and progressTimer are state
 * shared with the receivers. Shuffle and repeat modes live in a named preferences file, while the
 * list scroll position lives in the activity's own preferences.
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
import android.os.AsyncTask;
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

public class Audio72345 extends SherlockListActivity implements View.OnClickListener {

    /**
     * -1 means the theme index has not been read yet; onCreate resolves it once through
     * ActionBarHelper and it is then reused for theming and for the activity label in share text.
     */
    int themeId = -1;

    private static boolean sEnabled = true;

    private MenuItem refreshItem;
    /**
     * progressActive records that refresh progress was requested while no refresh menu item
     * existed yet, so onCreateOptionsMenu can show it later; needRefreshAction decides whether
     * that menu item is kept at all. Both survive recreation through the saved bundle.
     */
    private boolean progressActive, needRefreshAction;
    // True when the track resources describe a playlist that has to be expanded
    private boolean playlistExpandable;
    /**
     * When true, the next bindListAdapter call may start track 0 and then clears the flag;
     * onCreate resets it to false.
     */
    boolean pendingSync;
    private static HomeUpHelper sThemeHelper = new HomeUpHelper();

    /**
     * Playlist currently shown in the list; the playlist manager receiver replaces it after a load
     * or expansion, and comparing it with the service's playlist decides whether the controls
     * reflect playback.
     */
    Playlist playlist;
    private ImageView backgroundImage;
    private ImageButton pauseButton;
    private ImageButton playButton;
    /**
     * Last text passed to setTrackTitle, kept even when the title view is absent so it can be
     * saved in the bundle; receivers compare it with the no_track string to tell whether a real
     * title is showing.
     */
    String statusText;
    /**
     * List scroll state written in onSaveInstanceState, read back in onRestoreInstanceState and
     * applied once in onResume, then cleared.
     */
    private Parcelable listState;
    SeekBar seekBar;
    private View trackInfoView;
    boolean showingTrackInfo;
    /**
     * Values shown by the track information dialog (id 2); they travel through the bundle so the
     * dialog can be rebuilt after recreation.
     */
    String trackInfoTitle, trackInfoAlbum, trackInfoArtist, trackInfoYear, trackInfoShoutcast, trackInfoDescription;
    int trackInfoScrollY;
    boolean pendingRefresh = false;
    /**
     * Metadata task started by onPrepareDialog for dialog 3; onDestroy cancels it.
     */
    LoadTask infoTask;
    /**
     * Track whose details dialog 3 is loading; it is put in the bundle so a recreated activity
     * knows the lookup was under way.
     */
    AudioItem pendingTrackItem;
    LoadTask listTask;

    /**
     * Player type read from {@link PodcastPreferences} in {@code onStart()}.
     */
    private PlayerType streamType = PlayerType.STREAM;

    /**
     * These flags gate which context menu entries are added and acted on, and whether the share
     * action stays in the options menu.
     */
    private boolean notificationEnabled = true, ringtoneEnabled = true, alarmEnabled = true, showShareAction = true,
            shareEnabled = true;
    /**
     * Added to adapter positions to turn them into playlist indices, and subtracted when a
     * playlist index is selected in the list.
     */
    private int listOffset;

    private TextView trackTitleView, totalTimeView;
    TextView currentTimeView;
    private Audio72345$PlaylistManagerReceiver playlistManagerReceiver;

    /**
     * Set when the activity is retained across a configuration change; cleared
     * in {@code onPause()}.
     */
    private boolean retainingConfig;

    // Bound audio service
    AudioService audioService;
    /**
     * Each receiver is created and registered in onStart and unregistered and set back to null in
     * onStop, so null means not registered.
     */
    private Audio72345$AudioServiceReceiver audioServiceReceiver;
    private Audio72345$SetRingtoneReceiver setRingtoneReceiver;
    private Audio72345$AudioCacheServiceReceiver audioCacheServiceReceiver;

    /**
     * A single toast is reused so a quick series of mode changes replaces its text instead of
     * queueing several toasts.
     */
    private Toast statusToast = null;

    /**
     * Cache reconciliation task; syncCacheState cancels the previous one before starting another,
     * and onStop cancels it.
     */
    private CacheSyncTaskB loadTask;

    /**
     * bound is cleared in onStop after unbinding; binding marks a bindService call already made,
     * so a later onStart does not bind a second time.
     */
    boolean bound = false;
    private boolean binding = false;

    private int rotation = -1;
    /**
     * Used to post dialog follow-ups so they run after the current callback returns.
     */
    private final Handler handler = new Handler();
    private ServiceConnection playerConnection = new PlayerServiceConnection2(this);

    /**
     * Connection to the AudioCacheService.
     */
    private ServiceConnection audioCacheConnection = new CacheServiceConnection11(this);
    AudioCacheService audioCacheService;
    boolean audioCacheBound;

    /**
     * Blinks the current-time view while paused; receivers start it on Paused and stop it on the
     * other states.
     */
    LoadingIndicator progressTimer = new LoadingIndicator(new BlinkRunnable4(this));
    /**
     * Posted on the seek bar one second after refreshSeekBar whenever the service is playing.
     */
    Runnable seekUpdater = new ProgressUpdateRunnable8(this);

    /** Constant debug flag read where the seek bar is missing or was just updated. */
    static boolean missingSeekBarFlag() {
        return false;
    }

    /** Constant debug flag read by the service connections and handed to setAutoResume. */
    static boolean cacheUpdateFlag() {
        return false;
    }

    /**
     * Builds "title (artist, album, year)", leaving out empty parts and their commas, appends the
     * URI for remote items, and falls back to the bare URI when there is no title; the result is
     * wrapped in the listening_to string. For example title Song, no artist, album LP and year
     * 1999 gives "Song (LP, 1999)", and a remote item adds a space and its URI.
     */
    private String describeTrack(AudioItem item) {
        String result = "";

        if (item != null) {
            result = item.getTitle();
            if (result != null && result.length() > 0) {

                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();

                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;

                if (hasArtist || hasAlbum || hasYear) {
                    result = result + " (";

                    if (hasArtist) {
                        result = result + artist;
                        if (hasAlbum) {
                            result = result + ", " + album;
                        }
                        if (hasYear) {
                            result = result + ", " + year;
                        }
                    } else if (hasAlbum) {
                        result = result + album;
                        if (hasYear) {
                            result = result + ", " + year;
                        }
                    } else if (hasYear) {
                        result = result + year;
                    }

                    result = result + ")";
                }

                if (item.isRemote()) {
                    if (result.length() > 0) {
                        result += " ";
                    }
                    result += item.getUri();
                }
            } else {
                // Without a title the URI is used alone, and a null or empty URI becomes an empty
                // string.
                result = item.getUri();
                if (result == null || result.length() <= 0)
                    result = "";
                else
                    result = item.getUri();
            }
        }

        // A null item still reaches this line, with an empty string passed to the format.
        return getString(R.string.listening_to, result);
    }

    /**
     * Checks run in order: external storage mounted, a playlist, a valid index, not a live stream,
     * and telephony when the type is a ringtone; the first failure shows a toast and stops.
     * Success hands the item, the playlist folder and the type to SetRingtoneService, whose
     * outcome comes back as a broadcast.
     */
    private void setAsRingtone(int position, int type) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                AudioItem item = null;
                if (playlist.isValidIndex(position)) {
                    item = playlist.getItem(position);
                }

                if (item != null) {
                    if (item.getTrackType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, ringtoneTypeName(type)),
                                Toast.LENGTH_LONG).show();
                    } else if (hasTelephony() || type != RingtoneManager.TYPE_RINGTONE) {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_FOLDER",
                                playlist.getFolder());
                        intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(intent);
                    } else {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(type)),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load the saved JSON playlist if it is no older than maxAge
     * milliseconds; the answer arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast.
     * Callers pass 0 or 1000*60*60*24, which is 86,400,000 ms, one day.
     */
    private void loadPlaylist(long maxAge) {
        Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72345.PlaylistManager.action.LOAD", null, this,
                Audio72345_PlaylistManager.class);
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72345_playlist.json");
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }

    /**
     * Does nothing for a null list. The first call creates the adapter, and later calls only point
     * the existing adapter at the current playlist, so the list keeps one adapter across reloads.
     * Then it restores the scroll position, handles a pending autoplay and starts cache
     * reconciliation.
     */
    void bindListAdapter(ListView list) {

        if (list != null) {
            int selectedIndex = 0;
            int selectedOffset = 0;

            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio72345));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            // listIndex and listTop are written by savePlaybackState, so a reload lands on the row
            // and pixel offset last seen.
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                selectedIndex = prefs.getInt("listIndex", 0);
                selectedOffset = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(selectedIndex, selectedOffset);
            }

            // Autoplay from pendingSync runs only when the service is stopped, or paused on a
            // different playlist. That way a session already in progress is not interrupted.
            if (pendingSync && playlist != null && audioService != null) {
                boolean serviceIsPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused() && !serviceIsPlaying)) {
                    playTrack(0);
                }
                // Cleared even when nothing was played, so the autoplay check runs once per
                // request.
                pendingSync = false;
            }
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
                // The old task's loops check isCancelled per item, so it stops before the new task
                // starts its own pass.
                loadTask.cancel(true);
            }
            loadTask = new CacheSyncTaskB(this);
            loadTask.execute();
        }
    }

    /**
     * Null or empty text shows nothing; the toast is created on first use.
     */
    private void showToast(String statusText) {
        if (statusText != null && statusText.length() > 0) {
            if (statusToast == null) {
                statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            if (statusToast != null) {
                statusToast.setText(statusText);
                statusToast.show();
            }
        }
    }

    /**
     * Any mode other than SHUFFLE shows the off icon; without the indicator view there is nothing
     * to update.
     */
    void updateShuffleIndicator(PlayOrder shuffleMode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);

        if (indicator != null) {
            switch (shuffleMode) {
                case SEQUENTIAL:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Applies the mode to the activity's playlist, shuffling it when turning shuffle on, then to
     * the service's playlist, and stores it under PLAYLIST_MODE, which getShuffleMode reads back.
     * The toast appears only for non-empty text, so menu callers pass null to stay silent.
     */
    private void setShuffleMode(PlayOrder mode, String statusText) {
        Playlist audioPlaylist = null;

        if (playlist != null) {
            playlist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }

        if (audioService != null) {
            audioPlaylist = audioService.getPlaylist();
        }

        if (audioPlaylist != null) {
            audioPlaylist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                // The service's list is reshuffled only when its order differs from the freshly
                // shuffled activity list; when the activity has no playlist the service's list is
                // reshuffled directly.
                if (playlist != null) {
                    if (!audioPlaylist.hasSameOrder(playlist))
                        audioPlaylist.shuffle();
                } else {
                    audioPlaylist.shuffle();
                }
            }
        }

        updateShuffleIndicator(mode);

        // commit writes synchronously, so a getShuffleMode call right afterwards already sees the
        // new value.
        SharedPreferences prefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }

        if (statusText != null && statusText.length() > 0) {
            showToast(statusText);
        }
    }

    void updateRepeatIndicator(RepeatMode repeatMode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);

        if (indicator != null) {
            switch (repeatMode) {
                case OFF:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Update repeat mode and repeat indicator, and show toast with status text.
     * 
     * @param repeatMode
     *            New repeat mode
     * @param statusText
     *            Status text; if {@code null} or empty the toast will not be
     *            shown.
     */
    private void setRepeatMode(RepeatMode repeatMode, String statusText) {
        // Applied to the service and the playlist separately because the service may hold a
        // different playlist; REPEAT_MODE in preferences is what getRepeatMode and the repeat
        // button read next.
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }

        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }

        updateRepeatIndicator(repeatMode);

        SharedPreferences prefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }

        if (statusText != null && statusText.length() > 0) {
            showToast(statusText);
        }
    }

    /**
     * Shows or removes the Play and/or Pause button in response to the playing
     * status.
     * 
     * @param playing
     *            If {@code true}, designates that audio is playing; otherwise,
     *            audio is not playing.
     */
    void updatePlayPauseButtons(boolean playing) {
        boolean serviceIsPlaying = false;

        // Pause shows only when playback is reported and the service holds this activity's
        // playlist; while another playlist plays, Play stays visible here.
        if (playing && isServicePlaying())
            serviceIsPlaying = true;

        // Buttons are looked up lazily, so calls before the controls exist leave them untouched.
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (serviceIsPlaying) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (serviceIsPlaying) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    private void setTotalTime(String time) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null)
            totalTimeView.setText(time);
    }

    /**
     * Instruct Player Service to play a track.
     * 
     * @param position
     *            Index of the track in the playlist and in the list adapter.
     */
    void playTrack(int position) {
        // position is a playlist index and is also used as an adapter index, so the two must line
        // up, and a list adapter must already be set. The index is stored on the playlist before
        // the service receives it, and also sent as TRACK_INDEX.
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }

        AudioItem item = (AudioItem) getListAdapter().getItem(position);

        if (item != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.setPlayerType(0);
            // Auto resume is turned off for a play the user asked for.
            audioService.setAutoResume(false);

            // Starting the service, not only binding, keeps playback going after onStop unbinds.
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", position);
            startService(intent);

            // Dropping the cached title view makes the next refreshSeekBar set the title from the
            // service's now-playing text.
            trackTitleView = null;
            // When not yet bound, binding is started with the same intent; when bound, the seek
            // bar is refreshed right away.
            if (!bound) {
                binding = true;
                bindService(intent, playerConnection, BIND_AUTO_CREATE);
            } else {
                refreshSeekBar();
            }
        }
    }

    /**
     * Maps the three RingtoneManager types to display names; any other value throws
     * IllegalArgumentException, so callers must pass one of those three.
     */
    private String ringtoneTypeName(int type) {
        String result;

        switch (type) {
            case RingtoneManager.TYPE_ALARM:
                result = getString(R.string.alarm_sound);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                result = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_RINGTONE:
                result = getString(R.string.ringtone);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }

        return result;
    }

    void setCurrentTime(String time) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }

        if (currentTimeView != null)
            currentTimeView.setText(time);
    }

    /**
     * statusText is updated even when the title view cannot be found, so the text is still saved
     * with the instance state.
     */
    final void setTrackTitle(String title) {
        statusText = title;

        if (trackTitleView == null)
            trackTitleView = (TextView) findViewById(R.id.track_title);
        if (trackTitleView != null)
            trackTitleView.setText(title);
    }

    /**
     * Hands a newly loaded playlist to the audio service, selecting in it the
     * track the service is currently on when the service's playlist matches.
     */
    void syncServicePlaylist(Playlist loaded) {
        // If the service has no playlist, the loaded one is simply handed over. If the service's
        // playlist differs from the activity's and is not the same playlist as the loaded one, the
        // method returns and leaves the service alone. Otherwise it moves the loaded playlist's
        // current index to the track the service is on and copies the service's playback state
        // before handing it over.
        if (audioService != null && loaded != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                // Playlist.prepareComparison() runs before the comparisons below.
                Playlist.prepareComparison();
                // Compares with the playlist field, which both receivers set to loaded just before
                // calling; when equal, no index search is needed.
                if (!servicePlaylist.isEqualTo(playlist)) {
                    if (!servicePlaylist.isSamePlaylist(loaded)) {
                        return;
                    }
                    int serviceIndex = servicePlaylist.getCurrentIndex();
                    // The service's own index is trusted only when the item at that index is the
                    // service's current item; otherwise the item is searched in the loaded list,
                    // first as an item and then by URI. For example, if the service's current item
                    // now sits at index 5 of the loaded list, serviceIndex becomes 5.
                    if (serviceIndex == -1 || !AudioItem.isSameTrack(servicePlaylist.getItem(serviceIndex),
                            audioService.getCurrentItem())) {
                        AudioItem serviceItem = audioService.getCurrentItem();
                        if (serviceItem != null) {
                            serviceIndex = loaded.indexOf(serviceItem);
                            if (serviceIndex == -1) {
                                serviceIndex = loaded.indexOfUri(serviceItem.getUri());
                            }
                        } else {
                            serviceIndex = -1;
                        }
                    }
                    // An index of -1 or out of range leaves the loaded playlist's current index
                    // unchanged.
                    if (loaded.isValidIndex(serviceIndex)) {
                        loaded.setCurrentIndex(serviceIndex);
                    }
                }
                loaded.setPlaybackState(audioService.getState());
            }
            audioService.setPlaylist(loaded);
            audioService.setPlayerType(0);
        }
    }

    /**
     * True only when the cache service is bound, the URI is non-empty and the cache file for it
     * exists on disk.
     */
    boolean isCached(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * Builds a playlist with name, modes and owner but no tracks, makes it the manager's current
     * playlist and asks the manager to fill it from the track resource arrays and save it.
     * PLAYLIST_EXPANDED or an ERROR_EXPANDING status later hides the refresh progress shown here.
     * If the build returns null, the current playlist is bound as it is.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72345.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Audio72345_PlaylistManager.class);

        Playlist newPlaylist = new PlaylistExpander(this).setName("Audio72345/playlist_498195_522446_72345")
                .setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(getShuffleMode()).setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName()).build();

        if (newPlaylist != null) {
            // The manager works on this static current playlist, so it must be set before the
            // service is started.
            Audio72345_PlaylistManager.setCurrentPlaylist(newPlaylist);

            // Pass the track resources to the manager, which saves the
            // playlist after expanding it
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio72345_track_files);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio72345_track_titles);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio72345_track_descriptions);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio72345_track_types);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME",
                    "Audio72345_playlist.json");
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            bindListAdapter(getListView());
        }
    }

    /**
     * The stored name must match a RepeatMode constant, since valueOf throws otherwise; with no
     * stored value the default name OFF is used. The playlist and service fallbacks apply only
     * when no preferences object is returned.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode mode = null;

        SharedPreferences prefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            String modeName = prefs.getString("REPEAT_MODE", RepeatMode.OFF.name());
            mode = RepeatMode.valueOf(modeName);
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
     * Same lookup as getRepeatMode under PLAYLIST_MODE, defaulting to SEQUENTIAL.
     */
    final PlayOrder getShuffleMode() {
        PlayOrder mode = null;

        SharedPreferences prefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            String modeName = prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name());
            mode = PlayOrder.valueOf(modeName);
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
     * Save the list scroll position and the current playback status in
     * preferences.
     */
    private void savePlaybackState() {
        // Records the first visible row and its pixel offset from the top. For example, if row 12
        // is first and scrolled up 40 pixels, listIndex is 12 and listTop is -40, which
        // setSelectionFromTop in bindListAdapter restores.
        int index = getListView().getFirstVisiblePosition();
        View view = getListView().getChildAt(0);
        int top = 0;
        if (view != null)
            top = view.getTop();

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor;
        if (prefs != null) {
            editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);

                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }

                editor.commit();
            }
        }
    }

    /**
     * True whenever the service holds this playlist, whether it is playing, paused or stopped;
     * callers use it to decide whether the controls speak for this list.
     */
    final boolean isServicePlaying() {
        return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * Telephony is assumed when the manager is unavailable; only PHONE_TYPE_NONE counts as no
     * phone.
     */
    private boolean hasTelephony() {
        boolean result = true;
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        if (manager != null && manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
            result = false;

        return result;
    }

    /**
     * Prefers the service's now-playing text whenever it has a current track, even from another
     * playlist, adding the URI for remote items; otherwise it describes this playlist's current
     * item. If both give nothing, the text names the activity label.
     */
    private Intent createShareIntent() {
        String title = "";
        AudioItem item;

        if (audioService != null && audioService.hasCurrentTrack()) {
            String trackTitle = audioService.getNowPlayingText();
            if (trackTitle != null && trackTitle.length() > 0 && !trackTitle.equals(getString(R.string.no_track))) {
                title = getString(R.string.listening_to, trackTitle);
            }

            item = audioService.getCurrentItem();
            if (item != null && item.isRemote()) {
                if (title.length() > 0)
                    title += " ";
                title += item.getUri();
            }

        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            title = describeTrack(playlist.getCurrentItem());
        }

        if (title.length() == 0) {
            title = getString(R.string.listening_to, ActionBarHelper.getActivityLabel(this, themeId));
        }

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, title);
        return sendIntent;
    }

    /**
     * When the refresh menu item does not exist yet, only progressActive is set and
     * onCreateOptionsMenu applies it once the item is created.
     */
    private void showRefreshProgress() {
        if (refreshItem != null) {
            // Replaces the refresh icon with the progress layout; nothing is left pending, so
            // progressActive goes false.
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressActive = false;
        } else {
            progressActive = true;
        }
    }

    /**
     * progressActive is cleared as well so a later menu rebuild does not bring the progress back.
     */
    final void hideRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
        progressActive = false;
    }

    /**
     * Update appearance and position of seek bar, the time labels and the
     * play/pause buttons from the audio service.
     */
    final void refreshSeekBar() {
        // Finds the seek bar again on each call because onStop drops the reference. It is enabled
        // only when the service holds this playlist; then the maximum is the track duration and
        // the position, time labels, listener and buttons all come from the service.
        final int FIRST_POSITION = 0;

        seekBar = (SeekBar) findViewById(R.id.seekbar);

        if (seekBar != null) {
            if (audioService != null && isServicePlaying()) {
                seekBar.setEnabled(true);

                if (audioService.hasCurrentTrack()) {
                    seekBar.setMax(audioService.getDuration());
                    // Only after playTrack or onStop dropped the title view reference is the title
                    // taken from the service.
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    int seekPos = audioService.getCurrentPosition();
                    // A position of -1 is shown as the start, 0 and "0:00".
                    if (seekPos != -1) {
                        seekBar.setProgress(seekPos);
                        setCurrentTime(TimeFormatter.format(seekPos));
                    } else {
                        seekBar.setProgress(FIRST_POSITION);
                        setCurrentTime("0:00");
                    }

                    int totalTimeMS = audioService.getDuration();
                    if (totalTimeMS != -1) {
                        setTotalTime(TimeFormatter.format(totalTimeMS));
                    } else {
                        setTotalTime("0:00");
                    }

                    if (audioService.isPlaying()) {
                        // The updater is scheduled only while audio is playing, so a paused track
                        // keeps a still bar.
                        seekBar.postDelayed(seekUpdater, 1000);
                    }
                } else {
                    seekBar.setProgress(FIRST_POSITION);
                }

                // A new listener is attached on each refresh, replacing the previous one.
                seekBar.setOnSeekBarChangeListener(new PlaybackSeekBarListenerB(this));
                // Buttons follow the service's actual playing state, not the broadcast that led to
                // this refresh.
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Ask the playlist manager to save the current playlist.
     */
    final void savePlaylist() {
        // The manager saves its static current playlist, so the field is published before the
        // service starts.
        Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72345.PlaylistManager.action.SAVE", null, this,
                Audio72345_PlaylistManager.class);
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72345_playlist.json");
        Audio72345_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        ActivityHooks.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Play hands this playlist to the service and sends the playlist's current index, or 0 without
     * a playlist. Prev and Next go to the service only when it holds this playlist; otherwise they
     * just move the local selection and redraw the rows. Shuffle toggles, and repeat cycles OFF,
     * ONE_TRACK, ALL_TRACKS and back to OFF.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int viewID = v.getId();
            if (viewID == R.id.play) {
                if (audioService != null) {
                    // Pressing Play replaces whatever playlist the service had with this one.
                    audioService.setPlaylist(playlist);
                    audioService.setPlayerType(0);

                    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    int trackIndex = 0;
                    if (playlist != null) {
                        trackIndex = playlist.getCurrentIndex();
                    }
                    intent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", trackIndex);
                    intent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            } else if (viewID == R.id.pause) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (viewID == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (viewID == R.id.prev) {
                // isServicePlaying being true also guarantees audioService is non-null here.
                if (isServicePlaying()) {
                    Intent intent = new Intent(audioService.getRewindAction(), null, this, audioService.getClass());
                    startService(intent);
                } else {
                    if (playlist != null) {
                        playlist.previous();
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (viewID == R.id.next) {
                if (isServicePlaying()) {
                    Intent intent = new Intent(audioService.getSkipAction(), null, this, audioService.getClass());
                    startService(intent);
                } else {
                    if (playlist != null) {
                        playlist.next(AdvanceMode.MANUAL);
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }

                }
            } else if (viewID == R.id.indicator_shuffle_box) {
                // The toggle reads the stored mode, the same value the indicator and menu show.
                if (getShuffleMode() == PlayOrder.SEQUENTIAL) {
                    setShuffleMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setShuffleMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (viewID == R.id.indicator_repeat_box) {
                RepeatMode currentRepeatMode = getRepeatMode();

                switch (currentRepeatMode) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                        break;
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Menu item ids carry the adapter position, so listOffset is added to reach the playlist
     * index, and the group id picks the action. Every recognised group returns true, even when its
     * feature flag blocks the action; unknown groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean result = false;

        int itemId = item.getItemId();

        if (itemId != -1) {
            int index = listOffset + itemId;

            switch (item.getGroupId()) {
                case 1:
                    if (ringtoneEnabled)
                        setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
                    break;
                case 2:
                    if (notificationEnabled)
                        setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case 3:
                    if (alarmEnabled)
                        setAsRingtone(index, RingtoneManager.TYPE_ALARM);
                    break;
                case 4:
                    if (shareEnabled) {
                        Intent intent = null;
                        if (playlist != null) {
                            AudioItem track = playlist.getItem(index);

                            if (track != null) {
                                String itemTitle = describeTrack(track);
                                if (itemTitle.length() == 0) {
                                    itemTitle = getString(R.string.listening_to,
                                            ActionBarHelper.getActivityLabel(this, themeId));
                                }

                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, itemTitle);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }

                        if (intent != null)
                            startActivity(intent);
                    }
                    break;
                case 6:
                    if (playlist != null) {
                        final AudioItem track = playlist.getItem(index);
                        if (track != null) {
                            track.getTrackType().isLiveStream();
                            // Remembered so onPrepareDialog for dialog 3 knows which track to load
                            // details for.
                            pendingTrackItem = track;
                            showDialog(3);
                        }
                    }
                    break;
                case 11: // Download & Play
                    if (playlist != null) {
                        AudioItem it = playlist.getItem(index);
                        if (it != null && it.isCacheable() && !it.getTrackType().isLiveStream()) {
                            // Without a bound cache service the same request goes out as a
                            // DOWNLOAD intent, whose AUTOPLAY extra matches the last startDownload
                            // argument.
                            if (audioCacheService != null) {
                                audioCacheService.startDownload(it.getUri(), false, true);
                            } else {
                                Intent intent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", it.getUri());
                                intent.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 12: // Download
                    if (playlist != null) {
                        AudioItem it = playlist.getItem(index);
                        if (it != null && it.isCacheable() && !it.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.startDownload(it.getUri(), false, false);
                            } else {
                                Intent intent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", it.getUri());
                                intent.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 13:
                    if (playlist != null && audioCacheService != null) {
                        AudioItem it = playlist.getItem(index);
                        if (it != null) {
                            audioCacheService.cancelDownload(it.getUri());
                        }
                    }
                    break;
                case 14: // Play
                    playTrack(index);
                    break;
                case 15:
                    playTrack(index);
                    break;
                case 16: // Pause
                    if (audioService != null && playlist != null) {
                        // Pause and Stop act only on the row that is the current track of the
                        // service's playlist, and only when that playlist is this one.
                        boolean serviceIsPlaying = playlist.isSamePlaylist(audioService.getPlaylist())
                                && playlist.isCurrentIndex(index);
                        if (serviceIsPlaying) {
                            audioService.setPlayerType(0);
                            audioService.setAutoResume(false);
                            Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;
                case 17: // Stop
                    if (audioService != null && playlist != null) {
                        boolean serviceIsPlaying = playlist.isSamePlaylist(audioService.getPlaylist())
                                && playlist.isCurrentIndex(index);
                        if (serviceIsPlaying) {
                            audioService.setPlayerType(0);
                            audioService.setAutoResume(false);
                            Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;
                case 18:
                    if (audioService != null && playlist != null) {
                        boolean removed = false;
                        boolean serviceIsPlaying = playlist.isSamePlaylist(audioService.getPlaylist())
                                && playlist.isCurrentIndex(index);
                        // Resetting progress on the current track also seeks playback to the
                        // start; on any other track only the cache progress is reset, and only
                        // with a bound cache service.
                        if (serviceIsPlaying) {
                            audioService.setPlayerType(0);
                            audioService.setAutoResume(false);
                            audioService.seekTo(0);
                            removed = true;
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getItemUri(index), 0);
                            }
                        } else if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getItemUri(index), 0);
                            removed = true;
                        }
                        if (removed) {
                            BaseAdapter trackList = (BaseAdapter) getListAdapter();
                            if (trackList != null) {
                                trackList.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 19: // Delete cache
                    if (playlist != null) {
                        final AudioItem trac = playlist.getItem(index);
                        if (trac != null) {
                            // Deleting from the cache also works unbound, through a DELETE intent
                            // to the cache service.
                            if (audioCacheService != null) {
                                audioCacheService.deleteCached(trac.getUri());
                            } else {
                                Intent intent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DELETE",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", trac.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            result = true;

        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    /**
     * Inflates the control bar, wires the buttons, applies theme and background, restores dialog
     * and title state from the bundle, and then picks how the playlist is obtained. If the manager
     * is idle, an expandable playlist is loaded through it and a plain one is built from the
     * resource arrays and bound at once; if the manager is busy, the activity waits for its
     * broadcast.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        ViewStub viewStub = (ViewStub) findViewById(R.id.music_controls);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.music_controls);
            viewStub.setInflatedId(View.NO_ID);
            View inflatedStub = viewStub.inflate();
            if (inflatedStub == null)
                viewStub.setVisibility(View.GONE);
            else {
                TextView title = (TextView) inflatedStub.findViewById(R.id.track_title);
                if (title != null) {
                    try {
                        // A parse failure leaves the title at its layout colour.
                        title.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                        // Ignore
                    }
                }
            }
        }
        if (playButton == null)
            playButton = (ImageButton) findViewById(R.id.play);
        if (playButton != null)
            playButton.setOnClickListener(this);
        if (pauseButton == null)
            pauseButton = (ImageButton) findViewById(R.id.pause);
        if (pauseButton != null)
            pauseButton.setOnClickListener(this);
        ImageButton button = (ImageButton) findViewById(R.id.prev);
        if (button != null)
            button.setOnClickListener(this);
        button = (ImageButton) findViewById(R.id.next);
        if (button != null)
            button.setOnClickListener(this);

        View boxView = findViewById(R.id.indicator_shuffle_box);
        if (boxView != null)
            boxView.setOnClickListener(this);
        boxView = findViewById(R.id.indicator_repeat_box);
        if (boxView != null)
            boxView.setOnClickListener(this);

        if (themeId == -1) {
            themeId = ActionBarHelper.getThemeIndex(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, sThemeHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeId);
        }

        ListView listView = getListView();
        // Registering the list makes long presses call onCreateContextMenu.
        this.registerForContextMenu(listView);

        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            // There might not be a background image present.
            ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio72345_background_image);
        }
        View v = findViewById(R.id.background_frosting);
        if (v != null) {
            int frostColor = 0x7F333333;
            v.setBackgroundColor(frostColor);
        }

        // Restore previous configuration.
        boolean showTracksEnabled = false;

        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            pendingTrackItem = savedInstanceState.getParcelable("GettingTrackInfo");
            // Track info was open or being fetched, which later makes the playlist load use a max
            // age of 0.
            showTracksEnabled = pendingTrackItem != null || showingTrackInfo;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }

            progressActive = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        pendingSync = false;

        // When the manager reports loading or expanding, its broadcast will deliver the playlist,
        // so no load or build starts here.
        boolean playlistExists = Audio72345_PlaylistManager.isLoadingOrExpanding(this);

        if (!playlistExists) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio72345_track_types,
                    R.array.Audio72345_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // Max age is 0 when track info was showing or pending, otherwise 1000*60*60*24 ms,
                // one day.
                loadPlaylist(showingTrackInfo || showTracksEnabled ? 0 : 1000 * 60 * 60 * 24);
            } else {
                playlist = new PlaylistExpander(this).setName("Audio72345/playlist_498195_522446_72345")
                        .addTracks(this, R.array.Audio72345_track_files, R.array.Audio72345_track_titles,
                                R.array.Audio72345_track_descriptions, R.array.Audio72345_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(getShuffleMode())
                        .setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();

                bindListAdapter(listView);
            }
        } else {
            // Only on a fresh start; after recreation playlistExpandable and needRefreshAction
            // come from the bundle.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio72345_track_types,
                        R.array.Audio72345_track_files);
                needRefreshAction = playlistExpandable;
            }

            boolean playlistManagerBusy = Audio72345_PlaylistManager.isExpanding(this);
            if (playlistManagerBusy) {
                showRefreshProgress();
            }
        }

        // Volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityHooks.onCreate(this);
        AppTracker.track(this);

        Display disp = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (disp != null)
            rotation = disp.getRotation();
    }

    /**
     * The adapter position, not the playlist index, is stored as the item id, and
     * onContextItemSelected adds listOffset again. The ringtone entry appears only on devices with
     * telephony, matching the check in setAsRingtone. Rows outside the playlist get no entries.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo localInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int i = localInfo.position + listOffset;
        AudioItem track;

        if (playlist != null && playlist.isValidIndex(i)) {
            track = playlist.getItem(i);

            if (track != null) {
                menu.setHeaderTitle(track.getTitle());
                menu.add(6, localInfo.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (ringtoneEnabled && hasTelephony())
                menu.add(1, localInfo.position, 0, R.string.audio_context_menu_ringtone);
            if (notificationEnabled)
                menu.add(2, localInfo.position, 0, R.string.audio_context_menu_notification_sound);
            if (alarmEnabled)
                menu.add(3, localInfo.position, 0, R.string.audio_context_menu_alarm_sound);
            if (shareEnabled)
                menu.add(4, localInfo.position, 0, R.string.audio_context_menu_share);
        }
    }

    /**
     * Dialog 2 keeps its inflated view in trackInfoView so onPrepareDialog can fill it and
     * onSaveInstanceState can read its scroll position; dialog 3 is an indeterminate progress
     * dialog whose cancellation goes to CancelTaskOnCancelListenerB.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            case 0:
                dialog = AboutDialogs.createAboutDialog(this);
                break;
            case 2: // Track information
                LayoutInflater factory = LayoutInflater.from(this);
                final int trackInfoID = R.layout.audio_track_info;

                trackInfoView = factory.inflate(trackInfoID, null);

                dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new ResetFlagOnClickListenerB(this))
                        .setOnCancelListener(new ResetFlagOnCancelListenerB(this)).create();
                break;
            case 3: // Getting track information
                dialog = new ProgressDialog(this);
                ((ProgressDialog) dialog).setMessage(getString(R.string.getting_track_info));
                ((ProgressDialog) dialog).setIndeterminate(true);
                ((ProgressDialog) dialog).setOnCancelListener(new CancelTaskOnCancelListenerB(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    /**
     * The share intent is built once here, so it reflects the track at the time the menu is
     * created. The refresh item is kept only when needRefreshAction is set, and progress requested
     * before the menu existed is applied now.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        if (showShareAction) {
            MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                ShareActionProvider provider = (ShareActionProvider) item.getActionProvider();
                if (provider != null) {
                    provider.setShareHistoryFileName("share_history.xml");
                    Intent shareIntent = createShareIntent();
                    provider.setShareIntent(shareIntent);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);

        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if (progressActive)
                showRefreshProgress();
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {

        ActivityHooks.onDestroy(this);

        super.onDestroy();

        // The metadata task is cancelled after the superclass call, and the service reference and
        // background drawables are dropped too.
        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }

        pendingTrackItem = null;
        audioService = null;

        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // Negative indices are ignored; the superclass still sees the click.
        int i = position + listOffset;
        if (i >= 0)
            playTrack(i);

        super.onListItemClick(list, view, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                result = true;
                break;
            case R.id.refresh:
                // Scroll position is saved before the expansion so the rebound list returns to it.
                savePlaybackState();
                expandPlaylist();
                result = true;
                break;
            case R.id.goto_current_track:
                if (playlist != null && audioService != null && playlist.isSamePlaylist(audioService.getPlaylist())
                        && audioService.getPlaylist().getCurrentIndex() != -1) {
                    // The service's current index is turned back into a list position by
                    // subtracting listOffset.
                    getListView().setSelection(audioService.getPlaylist().getCurrentIndex() - listOffset);
                    result = true;
                    break;
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                result = true;
                break;
            case R.id.share:
                startActivity(createShareIntent());
                result = true;
                break;
            case R.id.shuffle_mode_on:
                setShuffleMode(PlayOrder.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setShuffleMode(PlayOrder.SEQUENTIAL, null);
                break;
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    result = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    result = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    result = true;
                }
                break;
        }

        // Items not handled above are offered to ActionBarHelper and then the superclass.
        return result || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        ActivityHooks.onPause(this);

        super.onPause();

        // Scroll position is stored on every pause, so bindListAdapter can restore it after a
        // reload or restart.
        savePlaybackState();

        retainingConfig = false;
    }

    /**
     * For dialog 2 each optional field shows its heading, divider line and text when non-empty and
     * hides all three otherwise; an empty title shows the track_has_no_title string. For dialog 3
     * a metadata task is chosen by track kind, and results come back through its callback.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        switch (id) {
            case 2: // Track information
                if (showingTrackInfo && trackInfoView != null) {
                    TextView text = (TextView) trackInfoView.findViewById(R.id.title_text);

                    if (text != null) {
                        if (trackInfoTitle == null || trackInfoTitle.length() <= 0) {
                            text.setText(getString(R.string.track_has_no_title));
                        } else {
                            text.setText(trackInfoTitle);
                        }
                    }

                    View trackInfoLine;
                    TextView trackInfoText;

                    View trackInfoHeading = trackInfoView.findViewById(R.id.artist_heading);
                    trackInfoLine = trackInfoView.findViewById(R.id.artist_line);
                    trackInfoText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if (trackInfoHeading != null) {
                            trackInfoHeading.setVisibility(View.VISIBLE);
                        }
                        if (trackInfoLine != null) {
                            trackInfoLine.setVisibility(View.VISIBLE);
                        }
                        if (trackInfoText != null) {
                            trackInfoText.setText(trackInfoArtist);
                            trackInfoText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (trackInfoHeading != null) {
                            trackInfoHeading.setVisibility(View.GONE);
                        }
                        if (trackInfoLine != null) {
                            trackInfoLine.setVisibility(View.GONE);
                        }
                        if (trackInfoText != null) {
                            trackInfoText.setVisibility(View.GONE);
                        }
                    }

                    trackInfoHeading = trackInfoView.findViewById(R.id.album_heading);
                    trackInfoLine = trackInfoView.findViewById(R.id.album_line);
                    trackInfoText = (TextView) trackInfoView.findViewById(R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (trackInfoHeading != null) {
                            trackInfoHeading.setVisibility(View.VISIBLE);
                        }
                        if (trackInfoLine != null) {
                            trackInfoLine.setVisibility(View.VISIBLE);
                        }
                        if (trackInfoText != null) {
                            trackInfoText.setText(trackInfoAlbum);
                            trackInfoText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (trackInfoHeading != null) {
                            trackInfoHeading.setVisibility(View.GONE);
                        }
                        if (trackInfoLine != null) {
                            trackInfoLine.setVisibility(View.GONE);
                        }
                        if (trackInfoText != null) {
                            trackInfoText.setVisibility(View.GONE);
                        }
                    }

                    trackInfoHeading = trackInfoView.findViewById(R.id.year_heading);
                    trackInfoLine = trackInfoView.findViewById(R.id.year_line);
                    trackInfoText = (TextView) trackInfoView.findViewById(R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (trackInfoHeading != null) {
                            trackInfoHeading.setVisibility(View.VISIBLE);
                        }
                        if (trackInfoLine != null) {
                            trackInfoLine.setVisibility(View.VISIBLE);
                        }
                        if (trackInfoText != null) {
                            trackInfoText.setText(trackInfoYear);
                            trackInfoText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (trackInfoHeading != null) {
                            trackInfoHeading.setVisibility(View.GONE);
                        }
                        if (trackInfoLine != null) {
                            trackInfoLine.setVisibility(View.GONE);
                        }
                        if (trackInfoText != null) {
                            trackInfoText.setVisibility(View.GONE);
                        }
                    }

                    trackInfoHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    trackInfoLine = trackInfoView.findViewById(R.id.shoutcast_line);
                    trackInfoText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                        if (trackInfoHeading != null) {
                            trackInfoHeading.setVisibility(View.VISIBLE);
                        }
                        if (trackInfoLine != null) {
                            trackInfoLine.setVisibility(View.VISIBLE);
                        }
                        if (trackInfoText != null) {
                            trackInfoText.setText(trackInfoShoutcast);
                            trackInfoText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (trackInfoHeading != null) {
                            trackInfoHeading.setVisibility(View.GONE);
                        }
                        if (trackInfoLine != null) {
                            trackInfoLine.setVisibility(View.GONE);
                        }
                        if (trackInfoText != null) {
                            trackInfoText.setVisibility(View.GONE);
                        }
                    }

                    trackInfoHeading = trackInfoView.findViewById(R.id.description_heading);
                    trackInfoLine = trackInfoView.findViewById(R.id.description_line);
                    trackInfoText = (TextView) trackInfoView.findViewById(R.id.description_text);
                    if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                        if (trackInfoHeading != null) {
                            trackInfoHeading.setVisibility(View.VISIBLE);
                        }
                        if (trackInfoLine != null) {
                            trackInfoLine.setVisibility(View.VISIBLE);
                        }
                        if (trackInfoText != null) {
                            trackInfoText.setText(trackInfoDescription);
                            trackInfoText.setVisibility(View.VISIBLE);

                            ScrollView scrollview = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                            if (scrollview != null) {
                                // Posted so the scroll happens after the dialog has been laid out.
                                scrollview.post(new ScrollToBottomRunnableB(this, scrollview));
                            }
                        }
                    } else {
                        if (trackInfoHeading != null) {
                            trackInfoHeading.setVisibility(View.GONE);
                        }
                        if (trackInfoLine != null) {
                            trackInfoLine.setVisibility(View.GONE);
                        }
                        if (trackInfoText != null) {
                            trackInfoText.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 3: // Getting track information
                if (pendingTrackItem != null) {
                    AudioItem track = pendingTrackItem;

                    // Live streams are queried by URI; assets are opened from the app's assets
                    // relative to the playlist folder; anything else is read as a file by URI.
                    if (track.getTrackType().isLiveStream()) {
                        pendingTrackItem = track;
                        OnlineMetadataCallback callback = new OnlineMetadataCallback(this, track);
                        LiveStreamTask task = new LiveStreamTask(callback);
                        infoTask = task;
                        String location = track.getUri();
                        task.execute(location);
                    } else {
                        pendingTrackItem = track;

                        TrackInfoCallback6 callback = new TrackInfoCallback6(this, track);

                        if (track.isAsset()) {
                            MetadataLoaderTask task = new MetadataLoaderTask(callback);
                            infoTask = task;
                            try {
                                AssetFileDescriptor descriptor;
                                String location = track.getUri();
                                String dir = playlist != null ? playlist.getFolder() : null;
                                // For example folder "audio" and URI "a.mp3" give "audio/a.mp3";
                                // an empty or absent folder leaves the URI as it is.
                                if (dir != null && !"".equals(dir))
                                    location = dir + "/" + location;

                                descriptor = getAssets().openFd(location);
                                task.execute(descriptor);
                            } catch (IOException e) {
                                // If the asset cannot be opened, the pending state is cleared and
                                // ShowDetailsRunnable is posted for the track instead.
                                e.printStackTrace();
                                infoTask = null;
                                pendingTrackItem = null;

                                if (handler != null) {
                                    handler.post(new ShowDetailsRunnable(this, track));
                                }
                            }
                        } else {
                            FileLoadTask task = new FileLoadTask(callback);
                            infoTask = task;
                            task.execute(track.getUri());
                        }
                    }
                } else {
                    // Without a pending track an error notifier is posted.
                    if (handler != null) {
                        handler.post(new TrackInfoErrorNotifier(this));
                    }
                }
                break;
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Checks the shuffle and repeat submenu entries that match the modes stored in
        // preferences, each time the menu is shown.
        MenuItem modeItem = menu.findItem(R.id.shuffle_mode);
        if (modeItem != null) {
            SubMenu modeMenu = modeItem.getSubMenu();
            if (modeMenu != null) {
                PlayOrder currentMode = getShuffleMode();
                int menuItemId = R.id.shuffle_mode_on;
                if (currentMode == PlayOrder.SEQUENTIAL)
                    menuItemId = R.id.shuffle_mode_off;
                MenuItem menuItem = modeMenu.findItem(menuItemId);
                if (menuItem != null) {
                    menuItem.setChecked(true);
                }
            }
        }

        modeItem = menu.findItem(R.id.repeat_mode);
        if (modeItem != null) {
            SubMenu modeMenu = modeItem.getSubMenu();
            if (modeMenu != null) {
                int menuItemId;

                RepeatMode mode = getRepeatMode();
                switch (mode) {
                    case OFF:
                        menuItemId = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        menuItemId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        menuItemId = R.id.repeat_mode_all;
                        break;
                    default:
                        menuItemId = R.id.repeat_mode_off;
                }
                MenuItem menuItem = modeMenu.findItem(menuItemId);
                if (menuItem != null) {
                    menuItem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // On return from the background an expandable playlist is refreshed by the manager's
        // stored status: EXPANDED triggers a new expansion, SAVED a load with a one-day max age,
        // and other statuses do nothing.
        if (playlistExpandable) {
            ActivityHooks.onRestart();

            PlaylistStatus status = Audio72345_PlaylistManager.getStoredStatus(this);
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

        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The saved list state is applied once, then cleared so later resumes keep the live scroll
        // position.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }

        ActivityHooks.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks that the instance is being retained for a configuration change; onPause clears it.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Each key written here is read back in onCreate or onRestoreInstanceState.
        super.onSaveInstanceState(bundle);

        listState = getListView().onSaveInstanceState();
        bundle.putParcelable("listState", listState);

        if (pendingTrackItem != null) {
            bundle.putParcelable("GettingTrackInfo", pendingTrackItem);
        }

        bundle.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            final View scrollview = trackInfoView.findViewById(R.id.scrollview);
            if (scrollview != null) {
                // The scroll offset is captured from the live dialog only while track info is
                // showing; otherwise no scroll value is stored and onCreate falls back to 0.
                trackInfoScrollY = scrollview.getScrollY();
                bundle.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        bundle.putString("TrackInfoTitle", trackInfoTitle);
        bundle.putString("TrackInfoAlbum", trackInfoAlbum);
        bundle.putString("TrackInfoArtist", trackInfoArtist);
        bundle.putString("TrackInfoYear", trackInfoYear);
        bundle.putString("TrackInfoShoutcast", trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", trackInfoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", progressActive);
        bundle.putBoolean("NeedRefreshAction", needRefreshAction);
        bundle.putBoolean("PlaylistIsExpandable", playlistExpandable);

        // Ensure savedInstanceState gets the current track title
        bundle.putString("StatusText", statusText);
    }

    /**
     * Binds the audio service with the START action and the cache service, registers the receivers
     * with their action filters, and refreshes the seek bar. The null check on each receiver keeps
     * a repeated onStart from registering it twice.
     */
    @Override
    protected void onStart() {

        super.onStart();

        ActivityHooks.onStart(this);

        ActionBarHelper.refreshTheme(getSupportActionBar(), themeId);

        streamType = PodcastPreferences.getPlayerType(this);

        // Setting binding first keeps a later onStart from issuing a second bindService while this
        // one is pending.
        if (!bound && !binding) {
            binding = true;
            Intent intent = new Intent("net.mivorio.dev522446.app498195.audio.action.START", null, this,
                    AudioService.class);
            intent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
            bindService(intent, playerConnection, BIND_AUTO_CREATE);
        }
        // The cache service is bound on its own flag, independent of the player binding.
        if (!audioCacheBound) {
            bindService(new Intent(this, AudioCacheService.class), audioCacheConnection, BIND_AUTO_CREATE);
        }

        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.ERROR");

            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio72345$AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
                registerReceiver(audioServiceReceiver, filter);
        }

        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET");
            filter.addAction("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR");

            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Audio72345$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null)
                registerReceiver(setRingtoneReceiver, filter);
        }

        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "net.mivorio.dev522446.app498195.Audio72345.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("net.mivorio.dev522446.app498195.Audio72345.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("net.mivorio.dev522446.app498195.Audio72345.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("net.mivorio.dev522446.app498195.Audio72345.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("net.mivorio.dev522446.app498195.Audio72345.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio72345$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null)
                registerReceiver(playlistManagerReceiver, filter);
        }

        if (audioCacheServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADED");
            filter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADING");
            filter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DELETED");
            filter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.STATUS_CHANGE");
            filter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioCacheServiceReceiver = new Audio72345$AudioCacheServiceReceiver(this);
            registerReceiver(audioCacheServiceReceiver, filter);
        }

        refreshSeekBar();
    }

    /**
     * Saves an expandable playlist unless the manager is already saving or expanding, cancels
     * cache reconciliation, unbinds both services and unregisters all receivers.
     */
    @Override
    protected void onStop() {

        super.onStop();

        if (playlistExpandable && !Audio72345_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (bound) {
            unbindService(playerConnection);
            bound = false;
            binding = false;
        }
        if (audioCacheBound) {
            unbindService(audioCacheConnection);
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

        if (audioCacheServiceReceiver != null) {
            unregisterReceiver(audioCacheServiceReceiver);
            audioCacheServiceReceiver = null;
        }

        // Dropping these views makes the next refreshSeekBar look them up again and retake the
        // title from the service.
        trackTitleView = null;
        seekBar = null;

        // Progress is hidden so a restarted activity does not show a stale spinner.
        hideRefreshProgress();

        ActivityHooks.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        // Nothing to do when the user leaves the activity.
    }

    /**
     * Reconciles the cache service's per-item state with the playlist and player in the background
     * and returns whether any item changed; onPostExecute then redraws the list. With a player,
     * queued items start downloading when allowed, playing or streaming marks on items that are
     * not current move to STOPPED, and the current item takes the player's state. Without a
     * player, only cached flags are checked against files on disk.
     */
    static final class CacheSyncTaskB extends AsyncTask {
        Audio72345 activity; // Pointer to parent Audio72345 Activity

        CacheSyncTaskB(Audio72345 activity) {
            this.activity = activity;
        }

        @Override
        protected Object doInBackground(final Object... params) {
            // Either reference may still be null when the task runs; false then means no redraw.
            if (activity.playlist == null || activity.audioCacheService == null) {
                return new Boolean(false); // Not initialised yet
            }

            // Read once per run, so a connectivity change during the loop is not seen until the
            // next run.
            final boolean online = ConnectivityHelper.isDownloadAllowed();

            boolean itemChanged = false;

            if (activity.audioService != null) {
                final boolean playerActive = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
                // When the service holds another playlist, AudioItem.empty() is compared with each
                // item in place of a current item.
                final AudioItem current = playerActive ? activity.audioService.getCurrentItem() : AudioItem.empty();
                final int playlistCount = activity.playlist.size();
                for (int i = 0; i < playlistCount; i++) {
                    // Cancellation is checked per item, so a replaced task stops at the next item.
                    if (isCancelled()) {
                        // Cancelled
                        break;
                    }

                    final AudioItem item = activity.playlist.getItem(i);
                    if (item == null) {
                        // Invalid item
                        continue;
                    }

                    final String key = item.getUri();
                    final boolean isCurrentItem = item.isSameItem(current);

                    if (activity.audioCacheService.contains(key)) {
                        final CacheItem cacheItem = activity.audioCacheService.getItem(key);

                        if (cacheItem.isCached()) {
                            // Caching is turned off when the cache file is missing.
                            final boolean okToCache = activity.isCached(key);
                            if(!okToCache) {
                                activity.audioCacheService.setCached(key, false);
                                itemChanged = true;
                            }
                        }

                        final CacheState cacheState = cacheItem.getState();

                        // Queued items start downloading only when downloads are allowed and the
                        // item is cacheable and not a live stream.
                        if (online && cacheState == CacheState.QUEUED) {
                            if (item.isCacheable() && !item.getTrackType().isLiveStream()) {
                                activity.audioCacheService.startDownload(item.getUri(), false, false);
                            }
                        }
                        else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) {
                            // Sync state if not streaming current index...
                            if (!playerActive || !isCurrentItem) {
                                // Only the current item of this playlist may keep a playing or
                                // streaming mark.
                                activity.audioCacheService.setState(key, CacheState.STOPPED);
                                itemChanged = true;
                            }
                        }
                    }

                    // The current item's state is written on every run while playing or paused, so
                    // itemChanged is true then and the list redraws each time.
                    if (playerActive && isCurrentItem) {
                        // Check if we're streaming and sync cache state
                        if (activity.audioService.isPlaying()) {
                            if (activity.audioService.isStreaming()) {
                                activity.audioCacheService.setState(key, CacheState.STREAMING);
                                itemChanged = true;
                           } else {
                               activity.audioCacheService.setState(key, CacheState.PLAYING);
                               itemChanged = true;
                           }
                        }
                        else if (activity.audioService.isPaused()) {
                            activity.audioCacheService.setState(key, CacheState.PAUSED);
                            itemChanged = true;
                        }
                    }
                }
            }
            else {
                // No player...
                final int playlistCount = activity.playlist.size();
                for (int i = 0; i < playlistCount; i++) {
                    if (isCancelled()) {
                        // Cancelled
                        break;
                    }
                    final AudioItem item = activity.playlist.getItem(i);
                    if (item == null) {
                        // Invalid item
                        continue;
                    }

                    final String key = item.getUri();
                    if (activity.audioCacheService.contains(key)) {
                        final CacheItem cacheItem = activity.audioCacheService.getItem(key);
                        if (cacheItem.isCached()) {
                            final boolean okToCache = activity.isCached(key);
                            if(!okToCache) {
                                activity.audioCacheService.setCached(key, false);
                                itemChanged = true;
                            }
                        }
                    }
                }
            }
            return new Boolean(itemChanged);
        }

        @Override
        protected void onCancelled() {
            // Do nothing...
        }

        @Override
        protected void onPostExecute(Object result) {
            final Boolean itemChanged = (Boolean) result; // Result of doInBackground
            // A cancelled task never redraws; the cast holds because doInBackground returns a
            // Boolean on every path.
            if (!isCancelled() && itemChanged) {
                // Need to refresh List
                final BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
