/*
 * Shows a playlist of audio tracks in a list with playback controls, a seek bar and time labels,
 * and drives a bound audio service and a bound cache service from it. onCreate builds the playlist
 * straight from resource arrays, or asks a playlist-manager service to load or expand it, with the
 * result arriving later by broadcast. onStart binds both services and registers four broadcast
 * receivers, and onStop saves an expandable list, unbinds the services and unregisters the
 * receivers. The receivers and the background cache task read and write this activity's
 * package-visible fields, such as playlist, audioService, seekBar and statusText, and the service
 * connections and helper runnables are handed this activity too. Repeat mode and play order live
 * in shared preferences, which take precedence over the values stored in any playlist.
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

/**
 * Acts as the click listener for the play, pause, prev and next buttons and the shuffle and repeat
 * indicator boxes wired up in onCreate; list taps and context menus go through the list-activity
 * callbacks instead.
 */
public class Audio72357 extends SherlockListActivity implements View.OnClickListener {

    private static boolean debugEnabled = true;
    /**
     * Static, so one helper serves every instance; onCreate asks it whether the action bar should
     * show home-as-up.
     */
    private static HomeUpHelper themeHelper = new HomeUpHelper();
    /**
     * Scroll offset of the track-info dialog's scroll view; it is captured only while that dialog
     * is showing and is restored in onCreate with a default of 0.
     */
    int trackInfoScrollY;
    /**
     * The track-info strings are read by onPrepareDialog, where a null or empty value hides that
     * section, and are saved and restored with the instance state so the dialog survives
     * recreation.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The item whose info dialog was requested; onPrepareDialog reads it to pick a loader, and a
     * non-null value is saved under GettingTrackInfo so a fetch in progress is noticed after
     * recreation.
     */
    AudioItem trackInfoItem;
    /**
     * -1 means not resolved yet; onCreate resolves it once from ActionBarHelper and later calls
     * reuse it.
     */
    int themeId = -1;
    /**
     * The running metadata task, kept so onDestroy can cancel it.
     */
    LoadTask infoTask;
    /**
     * Consumed once by bindPlaylistAdapter, which clears it after deciding whether to start track
     * 0.
     */
    boolean pendingSelection;
    /**
     * This screen's playlist; null until it is built or a load or expansion finishes. The
     * playlist-manager receiver replaces it, and the service receiver and cache task read it.
     */
    Playlist playlist;
    LoadTask pendingTask;
    /**
     * Read when preparing and saving the track-info dialog, and restored from the saved state in
     * onCreate.
     */
    boolean showingTrackInfo;
    /**
     * The last text passed to setTrackTitle; compared with the no-track string to decide whether a
     * stop clears the title, and saved across recreation.
     */
    String statusText;
    /**
     * The bound audio service, null until it is delivered and after onDestroy; callers check it,
     * either directly or through isPlayingPlaylist.
     */
    AudioService audioService;
    /**
     * onStart binds the cache service only while this is false, and onStop unbinds and clears it
     * only while it is true.
     */
    boolean audioCacheBound;
    /**
     * Null until the cache service is bound. The cache sync and the cancel action need it;
     * download and delete fall back to intents sent to the cache service.
     */
    AudioCacheService audioCacheService;
    /**
     * Whether the options menu keeps the refresh item; set when the playlist is expandable and
     * saved across recreation.
     */
    private boolean needsRefreshAction;
    /**
     * Whether the playlist comes from the manager's load-and-expand path rather than being built
     * from resources in place; it gates saving in onStop and reloading in onRestart.
     */
    private boolean playlistExpandable;
    /**
     * Remembers a spinner request made before the refresh item existed; onCreateOptionsMenu
     * replays it once the item is found.
     */
    private boolean progressActive;
    /**
     * Null before the menu is created and whenever the menu has no refresh item; the spinner
     * methods check it.
     */
    private MenuItem refreshMenuItem;
    private boolean retainingConfig;
    /**
     * Offset between list positions and playlist indices: it is added for clicks and context menus
     * and subtracted when selecting a row.
     */
    private int listOffset;
    /**
     * At most one cache-sync task at a time; syncCacheState cancels the previous one before
     * starting another, and onStop cancels it.
     */
    private CacheSyncTask2 loadTask;
    private ImageView backgroundImage;
    private PlayerType playerType = PlayerType.STREAM;
    private View trackInfoView;
    /**
     * The four receivers are registered in onStart and unregistered in onStop; null means not
     * registered, which keeps each one registered at most once.
     */
    private Audio72357$PlaylistManagerReceiver playlistManagerReceiver;
    private Audio72357$AudioServiceReceiver audioServiceReceiver;
    private Audio72357$SetRingtoneReceiver setRingtoneReceiver;
    private Audio72357$AudioCacheServiceReceiver audioCacheServiceReceiver;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * List scroll state from onRestoreInstanceState, applied once in onResume and then cleared.
     */
    private Parcelable savedListState;
    /**
     * Cached title view. playTrack and onStop set it to null, so the next setTrackTitle looks it
     * up again, and refreshSeekBar takes null as the cue to refill the title from the service.
     */
    private TextView trackTitleView;
    TextView timeCurrentView;
    private TextView timeTotalView;
    /**
     * One Toast is reused, so a new status message replaces the text of the one already showing
     * instead of queueing behind it.
     */
    private Toast toast = null;
    /**
     * Looked up again by refreshSeekBar, and set to null in onStop.
     */
    SeekBar seekBar;
    /**
     * onStart and playTrack bind only while this is false; onStop unbinds only while it is true.
     */
    boolean serviceBound = false;
    /**
     * Posted on the seek bar one second after refreshSeekBar whenever the service is playing.
     */
    Runnable seekUpdater = new ProgressUpdateRunnable10(this);
    private ServiceConnection audioServiceConnection = new AudioServiceConnection8(this);
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;
    boolean isRecreating = false;
    /**
     * Created with the activity on the main thread, so runnables posted through it run there and
     * may touch views.
     */
    private final Handler handler = new Handler();
    private int lastRotation = -1;
    /**
     * True from a bind request until onStop clears it; it stops onStart from binding a second time
     * while a connection is still pending.
     */
    private boolean serviceBinding = false;
    /**
     * Makes the current-time label blink while paused; the service and playlist receivers start
     * and stop it.
     */
    LoadingIndicator progressTicker = new LoadingIndicator(new BlinkVisibilityRunnable2(this));
    private ServiceConnection cacheServiceConnection = new CacheServiceConnection15(this);

    /** Constant debug flag read where the seek bar is missing or was just updated. */
    static boolean missingSeekBarFlag() {
        return false;
    }

    /** Constant debug flag read by the service connections and handed to setAutoResume. */
    static boolean cacheUpdateFlag() {
        return false;
    }

    /**
     * Formats a track for sharing through the listening_to string. Example: title Song, year 1999,
     * no album, genre Jazz gives Song (1999, Jazz); a remote track then gets a space and its URI
     * appended. Without a title only the URI is used, and a null track formats an empty title.
     */
    private String describeTrack(AudioItem track) {
        String title = "";
        if (track != null) {
            title = track.getTitle();
            if (title != null && title.length() > 0) {
                String year = track.getYear();
                boolean hasYear = year != null && year.length() > 0;
                String album = track.getAlbum();
                boolean hasAlbum = album != null && album.length() > 0;
                String genre = track.getGenre();
                boolean hasGenre = genre != null && genre.length() > 0;
                // The parentheses are added only if at least one of year, album and genre is
                // non-empty, and commas go only between parts that are present.
                if (hasYear || hasAlbum || hasGenre) {
                    title = title + " (";
                    if (hasYear) {
                        title = title + year;
                        if (hasAlbum)
                            title = title + ", " + album;
                        if (hasGenre)
                            title = title + ", " + genre;
                    } else if (hasAlbum) {
                        title = title + album;
                        if (hasGenre)
                            title = title + ", " + genre;
                    } else if (hasGenre)
                        title = title + genre;
                    title = title + ")";
                }
                // The title is non-empty on this branch, so a remote track always gets a space
                // before its URI.
                if (track.isRemote()) {
                    if (title.length() > 0)
                        title = title + " ";
                    title = title + track.getUri();
                }
            } else {
                String s = track.getUri();
                if (s != null && s.length() > 0)
                    title = track.getUri();
                else
                    title = "";
            }

        }
        return getString(net.mivorio.dev522446.app498195.R.string.listening_to, title);
    }

    /**
     * Starts SetRingtoneService for the playlist item at position. Each failed check ends in a
     * long toast instead: external storage must be mounted, a playlist and a valid item must
     * exist, the item must not be a live stream, and a ringtone additionally needs isPhoneIdle to
     * be true. type must be an alarm, notification or ringtone type, or ringtoneTypeName throws on
     * the toast paths.
     */
    private void setRingtone(int position, int type) {
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            if (playlist != null) {
                AudioItem item;
                if (playlist.isValidIndex(position))
                    item = playlist.getItem(position);
                else
                    item = null;
                if (item != null) {
                    if (item.getTrackType().isLiveStream()) {
                        String message = getString(net.mivorio.dev522446.app498195.R.string.unable_to_set_live_stream, ringtoneTypeName(type));
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    } else if (!isPhoneIdle() && type == RingtoneManager.TYPE_RINGTONE)
                        Toast.makeText(this, net.mivorio.dev522446.app498195.R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    else {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_ITEM", item);
                        // The item is passed together with the playlist's folder and the ringtone
                        // type.
                        intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(intent);
                    }
                } else
                    Toast.makeText(this, net.mivorio.dev522446.app498195.R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(this, net.mivorio.dev522446.app498195.R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        } else {
            String message = getString(net.mivorio.dev522446.app498195.R.string.unable_to_set_no_external_storage, ringtoneTypeName(type));
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load the saved playlist file; maxAge is passed in milliseconds,
     * and the playlist-manager receiver handles the loaded or not-loaded broadcast that follows.
     */
    private void requestPlaylistLoad(long maxAge) {
        Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72357.PlaylistManager.action.LOAD", null, this, Audio72357_PlaylistManager.class);
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72357_playlist.json");
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }

    /**
     * Attaches or updates the list adapter, restores the saved scroll position, and, if a
     * selection is pending, starts track 0 only when the service is stopped, or paused on another
     * playlist.
     */
    void bindPlaylistAdapter(ListView listView) {
        if (listView != null) {
            // The adapter is created once; later calls swap the playlist into the same adapter so
            // the list keeps its views.
            if (getListAdapter() == null)
                setListAdapter(new PlaylistAdapter(this, playlist, net.mivorio.dev522446.app498195.R.layout.audio_list_row_audio72357));
            else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null)
                    adapter.setPlaylist(playlist);
            }
            // Restores the row and offset saved by saveListPosition, defaulting to the top;
            // getPreferences is private to this activity.
            SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
            if (settings != null) {
                int index = settings.getInt("listIndex", 0);
                int top = settings.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }
            if (pendingSelection && playlist != null && (audioService != null)) {
                boolean trackIsInThisList = playlist.isSamePlaylist(audioService.getPlaylist());
                // Track 0 starts only if the service is stopped, or is paused on a different
                // playlist; a paused track on this list is left for the user to resume.
                if (audioService.isStopped() || (audioService.isPaused() && !trackIsInThisList)) {
                    playTrack(0);
                }
                pendingSelection = false;
            }
            // Every bind re-syncs the cache flags, because the new playlist may hold different
            // tracks.
            syncCacheState();
        }
    }

    /**
     * Runs the cache-state task once both the playlist and the cache service are there; a task
     * still running from an earlier call is cancelled first.
     */
    void syncCacheState() {
        if (playlist != null && audioCacheService != null) {
            // cancel(true) makes doInBackground stop at its next isCancelled check, and AsyncTask
            // then skips onPostExecute for that task.
            if (loadTask != null)
                loadTask.cancel(true);
            loadTask = new CacheSyncTask2(this);
            loadTask.execute();
        }
    }

    /**
     * A null or empty message shows nothing.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (toast == null)
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    void updateShuffleIndicator(PlayOrder mode) {
        ImageView indicator;
        indicator = (ImageView) findViewById(net.mivorio.dev522446.app498195.R.id.indicator_shuffle);
        // Any mode other than SHUFFLE shows the off icon; a null mode throws in the switch.
        if (indicator != null)
            switch (mode) {
                case SEQUENTIAL:
                    indicator.setImageDrawable(getResources().getDrawable(net.mivorio.dev522446.app498195.R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    indicator.setImageDrawable(getResources().getDrawable(net.mivorio.dev522446.app498195.R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    indicator.setImageDrawable(getResources().getDrawable(net.mivorio.dev522446.app498195.R.drawable.ic_indicator_shuffle_off));
                    break;
            }
    }

    /**
     * Applies a play order to this screen's list and to the service's list, updates the indicator,
     * stores the mode under PLAYLIST_MODE, which getPlaylistMode reads first, and toasts the
     * message when one is given.
     */
    private void setPlaylistMode(PlayOrder mode, String statusMessage) {
        if (playlist != null) {
            playlist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE)
                playlist.shuffle();
        }
        Playlist list;
        if (audioService != null)
            list = audioService.getPlaylist();
        else
            list = null;
        if (list != null) {
            list.setPlayOrder(mode);
            // The service's list is shuffled only when its order does not already match this
            // screen's list, so a list shared by both is not shuffled twice; with no local
            // playlist it is always shuffled.
            if (mode == PlayOrder.SHUFFLE && (playlist != null ? !list.hasSameOrder(playlist) : true))
                list.shuffle();
        }
        updateShuffleIndicator(mode);
        SharedPreferences preferences = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                // commit writes synchronously, so the stored mode is on disk before the indicator
                // toast appears.
                editor.commit();
            }
        }
        if (statusMessage != null && statusMessage.length() > 0)
            showToast(statusMessage);
    }

    /**
     * Any mode other than ONE_TRACK or ALL_TRACKS shows the repeat-off icon; a null mode throws in
     * the switch.
     */
    void updateRepeatIndicator(RepeatMode mode) {
        ImageView indicator;
        indicator = (ImageView) findViewById(net.mivorio.dev522446.app498195.R.id.indicator_repeat);
        if (indicator != null)
            switch (mode) {
                case OFF:
                    indicator.setImageDrawable(getResources().getDrawable(net.mivorio.dev522446.app498195.R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    indicator.setImageDrawable(getResources().getDrawable(net.mivorio.dev522446.app498195.R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    indicator.setImageDrawable(getResources().getDrawable(net.mivorio.dev522446.app498195.R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    indicator.setImageDrawable(getResources().getDrawable(net.mivorio.dev522446.app498195.R.drawable.ic_indicator_repeat_off));
                    break;
            }
    }

    /**
     * Unlike play order, the repeat mode reaches the service through its own setter rather than
     * through its playlist, and it is stored under REPEAT_MODE for getRepeatMode.
     */
    private void setRepeatMode(RepeatMode mode, String statusMessage) {
        if (audioService != null)
            audioService.setRepeatMode(mode);
        if (playlist != null)
            playlist.setRepeatMode(mode);
        updateRepeatIndicator(mode);
        SharedPreferences preferences = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }
        if (statusMessage != null && statusMessage.length() > 0)
            showToast(statusMessage);
    }

    /**
     * Shows pause only when isPlaying is true and the service is playing this screen's list; in
     * every other case play is shown. Once both buttons are found, exactly one of them is visible.
     */
    void updatePlayPauseButtons(boolean isPlaying) {
        boolean onPlaylist = isPlaying && isPlayingPlaylist();
        if (playButton == null)
            playButton = (ImageButton) findViewById(net.mivorio.dev522446.app498195.R.id.play);
        if (playButton != null)
            if (onPlaylist)
                playButton.setVisibility(View.GONE);
            else
                playButton.setVisibility(View.VISIBLE);
        if (pauseButton == null)
            pauseButton = (ImageButton) findViewById(net.mivorio.dev522446.app498195.R.id.pause);
        if (pauseButton != null)
            if (onPlaylist)
                pauseButton.setVisibility(View.VISIBLE);
            else
                pauseButton.setVisibility(View.GONE);
    }

    /**
     * True only when the cache service is bound, uri is non-empty and the file at the cache
     * service's path for it exists; the disk check runs on the calling thread, including
     * CacheSyncTask2's background thread.
     */
    boolean isTrackCached(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * Marks index as current, hands the list to the service with auto-resume off and starts
     * playback by an intent carrying TRACK_INDEX. If the activity is not bound, the same intent is
     * also used to bind; otherwise the seek bar is refreshed at once. Without a service only the
     * current index moves.
     */
    void playTrack(int index) {
        if (playlist != null)
            playlist.setCurrentIndex(index);
        // Requires the list adapter to be set and index to be a valid adapter position.
        AudioItem track = (AudioItem) getListAdapter().getItem(index);
        if (track != null)
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.setPlayerType(0);
                audioService.setAutoResume(false);
                Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                intent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", index);
                startService(intent);
                // Dropping the cached title view makes the next refreshSeekBar fill the title from
                // the service's now-playing text.
                trackTitleView = null;
                if (!serviceBound) {
                    serviceBinding = true;
                    bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
                } else
                    refreshSeekBar();
            }
    }

    private void setTimeTotal(String text) {
        if (timeTotalView == null)
            timeTotalView = (TextView) findViewById(net.mivorio.dev522446.app498195.R.id.time_total);
        if (timeTotalView != null)
            timeTotalView.setText(text);
    }

    /**
     * Throws IllegalArgumentException for any type other than the alarm, notification and ringtone
     * types.
     */
    private String ringtoneTypeName(int type) {
        switch (type) {
            case RingtoneManager.TYPE_ALARM:
                return getString(net.mivorio.dev522446.app498195.R.string.alarm_sound);
            case RingtoneManager.TYPE_NOTIFICATION:
                return getString(net.mivorio.dev522446.app498195.R.string.notification_sound);
            case RingtoneManager.TYPE_RINGTONE:
                return getString(net.mivorio.dev522446.app498195.R.string.ringtone);
        }
        throw new IllegalArgumentException("Invalid type: " + type);
    }

    void setTimeCurrent(String text) {
        if (timeCurrentView == null)
            timeCurrentView = (TextView) findViewById(net.mivorio.dev522446.app498195.R.id.time_current);
        if (timeCurrentView != null)
            timeCurrentView.setText(text);
    }

    /**
     * statusText is updated even when the view is not found, so the text still reaches the saved
     * instance state.
     */
    final void setTrackTitle(String text) {
        statusText = text;
        if (trackTitleView == null)
            trackTitleView = (TextView) findViewById(net.mivorio.dev522446.app498195.R.id.track_title);
        if (trackTitleView != null)
            trackTitleView.setText(text);
    }

    /**
     * Builds a named playlist with the current order and repeat mode, publishes it as the
     * manager's current playlist, and asks the manager to fill it from the four resource arrays
     * and save it to the JSON file. The spinner stays until PLAYLIST_EXPANDED or an expansion
     * error arrives. If building fails, the user is told and the existing list is rebound.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72357.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio72357_PlaylistManager.class);
        PlaylistExpander expander = new PlaylistExpander(this);
        Playlist newPlaylist =
            expander.setName("Audio72357/playlist_498195_522446_72357")
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlayOrder(getPlaylistMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName())
                .build();
        if (newPlaylist != null) {
            Audio72357_PlaylistManager.setCurrentPlaylist(newPlaylist);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", net.mivorio.dev522446.app498195.R.array.Audio72357_track_files);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", net.mivorio.dev522446.app498195.R.array.Audio72357_track_titles);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", net.mivorio.dev522446.app498195.R.array.Audio72357_track_descriptions);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", net.mivorio.dev522446.app498195.R.array.Audio72357_track_types);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72357_playlist.json");
            // Saving after expansion means the next start can load the file instead of expanding
            // again.
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showProgressSpinner();
        } else {
            Toast.makeText(this, net.mivorio.dev522446.app498195.R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            bindPlaylistAdapter(getListView());
        }
    }

    /**
     * Preferences win: when they are available, the stored name, default OFF, is used, and the
     * playlist and then the service are consulted only if no preferences object is returned. An
     * unknown stored name makes valueOf throw.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode mode = null;
        SharedPreferences preferences = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", Context.MODE_PRIVATE);
        if (preferences != null)
            mode = RepeatMode.valueOf(preferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        if (mode == null)
            if (playlist != null)
                mode = playlist.getRepeatMode();
            else if (audioService != null)
                mode = audioService.getRepeatMode();
            else
                mode = RepeatMode.OFF;
        return mode;
    }

    /**
     * Same precedence as getRepeatMode, with SEQUENTIAL as the default stored under PLAYLIST_MODE.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder mode = null;
        SharedPreferences preferences = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", Context.MODE_PRIVATE);
        if (preferences != null)
            mode = PlayOrder.valueOf(preferences.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        if (mode == null)
            if (playlist != null)
                mode = playlist.getPlayOrder();
            else if (audioService != null)
                mode = audioService.getPlayOrder();
            else
                mode = PlayOrder.SEQUENTIAL;
        return mode;
    }

    /**
     * Stores the first visible row and its pixel offset so bindPlaylistAdapter can restore the
     * scroll. Example: row 12 scrolled 30 px up is saved as listIndex 12 and listTop -30. When a
     * playlist exists, its playback state and current index are saved too.
     */
    private void saveListPosition() {
        int index = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        // An empty list has no child, so the offset falls back to 0.
        int top = (v == null) ? 0 : v.getTop();
        SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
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
     * True only when the service and playlist both exist and the service's list is this screen's
     * list by isSamePlaylist; the service receiver ignores every broadcast while it is false.
     */
    final boolean isPlayingPlaylist() {
        if (audioService != null)
            return playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
        else
            return false;
    }

    // false on devices without a phone radio
    private boolean isPhoneIdle() {
        final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // A missing TelephonyManager also yields true.
        return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * The text comes from the service's now-playing title and remote URI when it has a track,
     * otherwise from the current playlist item through describeTrack, otherwise from the activity
     * label. Example: now-playing title X on a remote stream gives the listening_to string with X,
     * a space and the URI.
     */
    private Intent createShareIntent() {
        String text = "";
        if (audioService != null && audioService.hasCurrentTrack()) {
            String title = audioService.getNowPlayingText();
            // The no-track string is never shared as a title.
            if (title != null && title.length() > 0 && !title.equals(getString(net.mivorio.dev522446.app498195.R.string.no_track)))
                text = text + getString(net.mivorio.dev522446.app498195.R.string.listening_to, title);
            AudioItem track = audioService.getCurrentItem();
            if (track != null && track.isRemote()) {
                if (text.length() > 0)
                    text = text + " ";
                text = text + track.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            text = describeTrack(playlist.getCurrentItem());
        }
        if (text.length() == 0)
            text = getString(net.mivorio.dev522446.app498195.R.string.listening_to, ActionBarHelper.getActivityLabel(this, themeId));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    /**
     * Swaps the refresh item for a progress view; if the menu is not built yet, progressActive
     * records the request and onCreateOptionsMenu replays it.
     */
    private void showProgressSpinner() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(net.mivorio.dev522446.app498195.R.layout.actionbar_indeterminate_progress);
            progressActive = false;
        } else {
            progressActive = true;
        }
    }

    /**
     * Also clears any recorded request, so a later menu build does not show the spinner again.
     */
    final void hideProgressSpinner() {
        if (refreshMenuItem != null)
            refreshMenuItem.setActionView(null);
        progressActive = false;
    }

    /**
     * Looks up the seek bar again and fills it from the service: the maximum from the duration,
     * the position and time labels (0:00 when the service reports -1), the play/pause buttons and
     * the seek listener. The bar is disabled whenever the service is not playing this screen's
     * list.
     */
    final void refreshSeekBar() {
        seekBar = (SeekBar) findViewById(net.mivorio.dev522446.app498195.R.id.seekbar);
        if (seekBar != null)
            if (audioService != null && isPlayingPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.hasCurrentTrack()) {
                    seekBar.setMax(audioService.getDuration());
                    // Only a cleared title view, as after playTrack or onStop, makes this refill
                    // the title.
                    if (trackTitleView == null)
                        setTrackTitle(audioService.getNowPlayingText());
                    int position = audioService.getCurrentPosition();
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setTimeCurrent(TimeFormatter.format(position));
                    } else {
                        seekBar.setProgress(0);
                        String timeString0 = "0:00";
                        setTimeCurrent(timeString0);
                    }
                    int duration = audioService.getDuration();
                    if (duration != -1) {
                        String timeString1 = TimeFormatter.format(duration);
                        setTimeTotal(timeString1);
                    } else {
                        String timeString2 = "0:00";
                        setTimeTotal(timeString2);
                    }
                    if (audioService.isPlaying()) {
                        // The first progress update is posted one second out, and only while the
                        // service is playing.
                        seekBar.postDelayed(seekUpdater, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // A new seek listener is attached on each refresh, replacing the previous one.
                seekBar.setOnSeekBarChangeListener(new PlaybackSeekListener(this));
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
    }

    /**
     * Publishes this screen's playlist as the manager's current one before starting the save,
     * since the intent carries only the file name.
     */
    final void savePlaylist() {
        Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72357.PlaylistManager.action.SAVE", null, this, Audio72357_PlaylistManager.class);
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72357_playlist.json");
        Playlist list = playlist;
        Audio72357_PlaylistManager.setCurrentPlaylist(list);
        startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The hook runs before super, whose default behaviour finishes the activity.
     */
    @Override
    public void onBackPressed() {
        ActivityHooks.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Dispatches by view id; play, pause and stop go to the service as intents, prev and next fall
     * back to the local list, and the indicator boxes change the play order and repeat mode.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            final int id = v.getId();
            // Play points the service at this list and resumes from its current index, or from 0
            // when there is no playlist.
            if (id == net.mivorio.dev522446.app498195.R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.setPlayerType(0);
                    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    intent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", playlist != null
                        ? playlist.getCurrentIndex()
                        : 0);
                    intent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            } else if (id == net.mivorio.dev522446.app498195.R.id.pause) {
                if (audioService != null)
                    startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
            } else if (id == net.mivorio.dev522446.app498195.R.id.stop) {
                if (audioService != null)
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
            } else if (id == net.mivorio.dev522446.app498195.R.id.prev) {
                // When the service is playing this list, prev and next go to it; otherwise they
                // only move the local current index and redraw the rows, without starting
                // playback.
                if (isPlayingPlaylist())
                    startService(new Intent(audioService.getRewindAction(), null, this, audioService.getClass()));
                else if (playlist != null) {
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                } else
                    Toast.makeText(this, net.mivorio.dev522446.app498195.R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            } else if (id == net.mivorio.dev522446.app498195.R.id.next) {
                if (isPlayingPlaylist())
                    startService(new Intent(audioService.getSkipAction(), null, this, audioService.getClass()));
                else if (playlist != null) {
                    playlist.next(AdvanceMode.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                } else
                    Toast.makeText(this, net.mivorio.dev522446.app498195.R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            } else if (id == net.mivorio.dev522446.app498195.R.id.indicator_shuffle_box) {
                // A toggle: SEQUENTIAL becomes SHUFFLE, and any other order becomes SEQUENTIAL.
                if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    String statusMessage = getString(net.mivorio.dev522446.app498195.R.string.audio_shuffle_is_on);
                    setPlaylistMode(PlayOrder.SHUFFLE, statusMessage);
                } else {
                    String statusMessage = getString(net.mivorio.dev522446.app498195.R.string.audio_shuffle_is_off);
                    setPlaylistMode(PlayOrder.SEQUENTIAL, statusMessage);
                }
            } else if (id == net.mivorio.dev522446.app498195.R.id.indicator_repeat_box) {
                // Repeat cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast for
                // each step.
                RepeatMode mode = getRepeatMode();
                switch (mode) {
                    case OFF:
                        String statusMessage = getString(net.mivorio.dev522446.app498195.R.string.repeating_current_song);
                        setRepeatMode(RepeatMode.ONE_TRACK, statusMessage);
                        break;
                    case ONE_TRACK:
                        statusMessage = getString(net.mivorio.dev522446.app498195.R.string.repeating_all_songs);
                        setRepeatMode(RepeatMode.ALL_TRACKS, statusMessage);
                        break;
                    case ALL_TRACKS:
                        statusMessage = getString(net.mivorio.dev522446.app498195.R.string.repeat_is_off);
                        setRepeatMode(RepeatMode.OFF, statusMessage);
                        break;
                }
            }
        }
    }

    /**
     * Item ids carry the list position and group ids select the action; listOffset turns the
     * position into a playlist index. Known groups return true, while an unknown group or an item
     * id of -1 goes to the base class.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean result;
        int index = item.getItemId();
        if (index != -1) {
            index += listOffset;
            final int group = item.getGroupId();
            switch (group) {
                case 1:
                    // The enable flags are checked again here, not only when the menu is built.
                    if (ringtoneEnabled)
                        setRingtone(index, RingtoneManager.TYPE_RINGTONE);
                    break;
                case 2:
                    if (notificationEnabled)
                        setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case 3:
                    if (alarmEnabled)
                        setRingtone(index, RingtoneManager.TYPE_ALARM);
                    break;
                case 4:
                    if (shareEnabled) {
                        Intent intent = null;
                        if (playlist != null) {
                            AudioItem item2 = playlist.getItem(index);
                            if (item2 != null) {
                                String text = describeTrack(item2);
                                if (text.length() == 0)
                                    text = getString(net.mivorio.dev522446.app498195.R.string.listening_to, ActionBarHelper.getActivityLabel(this, themeId));
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, text);
                            } else
                                Toast.makeText(this, net.mivorio.dev522446.app498195.R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(this, net.mivorio.dev522446.app498195.R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        if (intent != null)
                            startActivity(intent);
                    }
                    break;
                case 6:
                    if (playlist != null) {
                        AudioItem item2 = playlist.getItem(index);
                        if (item2 != null) {
                            item2.getTrackType().isLiveStream();
                            // Stores the item and opens dialog 3; onPrepareDialog reads
                            // trackInfoItem to start the matching info loader.
                            trackInfoItem = item2;
                            showDialog(3);
                        }
                    }
                    break;
                case 14:
                    playTrack(index);
                    break;
                case 15:
                    playTrack(index);
                    break;
                case 16:
                    // Pause and stop act only when the chosen row is the service's current track
                    // on this list, and auto-resume is turned off first.
                    if (audioService != null && playlist != null)
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                            audioService.setPlayerType(0);
                            audioService.setAutoResume(false);
                            startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                        }
                    break;
                case 17:
                    if (audioService != null && playlist != null)
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                            audioService.setPlayerType(0);
                            audioService.setAutoResume(false);
                            startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                        }
                    break;
                case 18:
                    if (audioService != null && playlist != null) {
                        // Restart seeks to 0 when the row is playing; in both branches the cache's
                        // saved progress for the item is reset to 0, and the rows are redrawn only
                        // when the cache service was available to do that.
                        boolean modified = false;
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                            audioService.setPlayerType(0);
                            audioService.setAutoResume(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getItemUri(index), 0);
                                modified = true;
                            }
                        } else if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getItemUri(index), 0);
                            modified = true;
                        }
                        if (modified) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Download without autoplay: only cacheable items that are not live streams.
                // Without a bound cache service the request goes by intent, which also starts that
                // service.
                case 12:
                    if (playlist != null) {
                        AudioItem item3 = playlist.getItem(index);
                        if (item3 != null && item3.isCacheable()) {
                            if (!item3.getTrackType().isLiveStream()) {
                                if (audioCacheService != null)
                                    audioCacheService.startDownload(item3.getUri(), false, false);
                                else {
                                    Intent intent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                    intent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", item3.getUri());
                                    intent.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", false);
                                    startService(intent);
                                }
                            }
                        }
                    }
                    break;
                case 13:
                    // Cancelling needs a bound cache service; there is no intent fallback.
                    if (playlist != null && audioCacheService != null) {
                        AudioItem item3 = playlist.getItem(index);
                        if (item3 != null)
                            audioCacheService.cancelDownload(item3.getUri());
                    }
                    break;
                case 19:
                    // Delete goes straight to a bound cache service, or by intent otherwise.
                    if (playlist != null) {
                        AudioItem item3 = playlist.getItem(index);
                        if (item3 != null)
                            if (audioCacheService != null)
                                audioCacheService.deleteCached(item3.getUri());
                            else {
                                Intent intent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", item3.getUri());
                                startService(intent);
                            }
                    }
                    break;
                // Same as group 12, but the download asks for autoplay.
                case 11:
                    if (playlist != null) {
                        AudioItem item3 = playlist.getItem(index);
                        if (item3 != null && item3.isCacheable()) {
                            if (!item3.getTrackType().isLiveStream()) {
                                if (audioCacheService != null)
                                    audioCacheService.startDownload(item3.getUri(), false, true);
                                else {
                                    Intent intent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                    intent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", item3.getUri());
                                    intent.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", true);
                                    startService(intent);
                                }
                            }
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            result = true;
        } else
            result = super.onContextItemSelected(item);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(net.mivorio.dev522446.app498195.R.layout.audio_list);
        // The controls layout is inflated into the stub with no id of its own; if inflation
        // returns nothing, the stub is hidden.
        final ViewStub stub = (ViewStub) findViewById(net.mivorio.dev522446.app498195.R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(net.mivorio.dev522446.app498195.R.layout.music_controls);
            stub.setInflatedId(View.NO_ID);
            final View inflated = stub.inflate();
            if (inflated == null)
                stub.setVisibility(View.GONE);
            else {
                TextView titleView = (TextView) inflated.findViewById(net.mivorio.dev522446.app498195.R.id.track_title);
                if (titleView != null)
                    try {
                        titleView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException ex) {
                        // keep the default color if it can't be parsed
                    }
            }
        }
        // Each control gets this activity as its click listener only if the layout contains it.
        if (playButton == null)
            playButton = (ImageButton) findViewById(net.mivorio.dev522446.app498195.R.id.play);
        if (playButton != null)
            playButton.setOnClickListener(this);
        if (pauseButton == null)
            pauseButton = (ImageButton) findViewById(net.mivorio.dev522446.app498195.R.id.pause);
        if (pauseButton != null)
            pauseButton.setOnClickListener(this);
        ImageButton prevButton = (ImageButton) findViewById(net.mivorio.dev522446.app498195.R.id.prev);
        if (prevButton != null)
            prevButton.setOnClickListener(this);
        ImageButton nextButton = (ImageButton) findViewById(net.mivorio.dev522446.app498195.R.id.next);
        if (nextButton != null)
            nextButton.setOnClickListener(this);
        View playOrderIndicatorBox = findViewById(net.mivorio.dev522446.app498195.R.id.indicator_shuffle_box);
        if (playOrderIndicatorBox != null)
            playOrderIndicatorBox.setOnClickListener(this);
        View repeatModeIndicatorBox = findViewById(net.mivorio.dev522446.app498195.R.id.indicator_repeat_box);
        if (repeatModeIndicatorBox != null)
            repeatModeIndicatorBox.setOnClickListener(this);
        boolean playNow = false;
        boolean gettingTrackInfo = false;
        // Resolved once; a theme index already set is kept.
        if (themeId == -1)
            themeId = ActionBarHelper.getThemeIndex(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeId);
        }
        ListView listView = getListView();
        // The list gets a context menu; onCreateContextMenu fills it per row.
        registerForContextMenu(listView);
        backgroundImage = (ImageView) findViewById(net.mivorio.dev522446.app498195.R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.loadImage(backgroundImage, getResources(), net.mivorio.dev522446.app498195.R.drawable.audio72357_background_image);
        }
        View backgroundFrosting = findViewById(net.mivorio.dev522446.app498195.R.id.background_frosting);
        if (backgroundFrosting != null)
            backgroundFrosting.setBackgroundColor(0x7f333333);
        // playNow is false here, so no track starts automatically when the list first binds.
        pendingSelection = playNow;
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
            // Either a fetch that was in progress or a dialog that was showing counts as getting
            // track info, which changes the maximum age below.
            gettingTrackInfo = trackInfoItem != null || showingTrackInfo;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            // A restored title is shown at once, before any service broadcast arrives.
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null)
                setTrackTitle(statusText);
            progressActive = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needsRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        // When no manager load or expansion is running, an expandable list is loaded from its
        // saved file, while a fixed list is built straight from the resource arrays and bound now.
        if (!Audio72357_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this,
                net.mivorio.dev522446.app498195.R.array.Audio72357_track_types,
                net.mivorio.dev522446.app498195.R.array.Audio72357_track_files);
            if (playlistExpandable) {
                needsRefreshAction = true;
                long maxAge = 0;
                if (!showingTrackInfo && !gettingTrackInfo)
                    maxAge = 1440 * 60 * 1000;
                requestPlaylistLoad(maxAge);
            } else {
                PlaylistExpander expander =
                    new PlaylistExpander(this)
                        .setName("Audio72357/playlist_498195_522446_72357")
                        .addTracks(this,
                            net.mivorio.dev522446.app498195.R.array.Audio72357_track_files,
                            net.mivorio.dev522446.app498195.R.array.Audio72357_track_titles,
                            net.mivorio.dev522446.app498195.R.array.Audio72357_track_descriptions,
                            net.mivorio.dev522446.app498195.R.array.Audio72357_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                        .setPlayOrder(getPlaylistMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName());
                playlist = expander.build();
                bindPlaylistAdapter(listView);
            }
        } else {
            // A manager operation is already running and will broadcast its result; only a fresh
            // start computes expandability, and a running expansion gets its spinner back.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this,
                    net.mivorio.dev522446.app498195.R.array.Audio72357_track_types,
                    net.mivorio.dev522446.app498195.R.array.Audio72357_track_files);
                if (playlistExpandable)
                    needsRefreshAction = true;
            }
            if (Audio72357_PlaylistManager.isExpanding(this))
                showProgressSpinner();
        }
        // The volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityHooks.onCreate(this);
        AppTracker.track(this);
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null)
            lastRotation = display.getRotation();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Items store the raw list position as their id, and onContextItemSelected adds listOffset
        // back, so the offset is applied once. The cast assumes the menu was opened on the list
        // registered in onCreate.
        final int position = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(position)) {
            AudioItem track = playlist.getItem(position);
            if (track != null) {
                String name = track.getTitle();
                menu.setHeaderTitle(name);
                // Track info is offered only for a non-null item; the other actions appear for any
                // valid index, each behind its enable flag.
                menu.add(6, info.position, 0, net.mivorio.dev522446.app498195.R.string.audio_context_menu_track_info);
            } else
                menu.setHeaderTitle(net.mivorio.dev522446.app498195.R.string.audio_context_menu_title);
            // The ringtone entry is also hidden where isPhoneIdle returns false.
            if (ringtoneEnabled && isPhoneIdle())
                menu.add(1, info.position, 0, net.mivorio.dev522446.app498195.R.string.audio_context_menu_ringtone);
            if (notificationEnabled)
                menu.add(2, info.position, 0, net.mivorio.dev522446.app498195.R.string.audio_context_menu_notification_sound);
            if (alarmEnabled)
                menu.add(3, info.position, 0, net.mivorio.dev522446.app498195.R.string.audio_context_menu_alarm_sound);
            if (shareEnabled)
                menu.add(4, info.position, 0, net.mivorio.dev522446.app498195.R.string.audio_context_menu_share);
        }
    }

    /**
     * Dialog 0 is the about box, 2 is the track-info view, kept in trackInfoView for
     * onPrepareDialog and for saving its scroll, and 3 is an indeterminate progress shown while
     * info loads, whose cancel goes to TaskCancelListenerAlt.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 0:
                dialog = AboutDialogs.createAboutDialog(this);
                break;
            case 2:
                LayoutInflater factory = LayoutInflater.from(this);
                trackInfoView = factory.inflate(net.mivorio.dev522446.app498195.R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                    .setTitle(net.mivorio.dev522446.app498195.R.string.track_info_dialog_title)
                    .setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, new DialogClickFlagListenerAlt(this))
                    .setOnCancelListener(new DialogCancelFlagListenerAlt(this))
                    .create();
                break;
            case 3:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(net.mivorio.dev522446.app498195.R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new TaskCancelListenerAlt(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * The share provider gets an intent built now, so it reflects the track at menu creation. The
     * refresh item stays only while needsRefreshAction is set, and a spinner requested earlier is
     * shown once the item exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(net.mivorio.dev522446.app498195.R.menu.audio_list_options_menu, menu);
        if (shareMenuEnabled) {
            MenuItem item = menu.findItem(net.mivorio.dev522446.app498195.R.id.share);
            if (item != null) {
                ShareActionProvider shareActionProvider = (ShareActionProvider)
                        item.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    shareActionProvider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(net.mivorio.dev522446.app498195.R.id.share);
        }
        inflater.inflate(net.mivorio.dev522446.app498195.R.menu.default_options_menu, menu);
        if (needsRefreshAction) {
            refreshMenuItem = menu.findItem(net.mivorio.dev522446.app498195.R.id.refresh);
            if (progressActive) {
                showProgressSpinner();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(net.mivorio.dev522446.app498195.R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels the info task, drops the service and item references, and removes the background
     * drawables so the image view no longer holds them.
     */
    @Override
    protected void onDestroy() {
        ActivityHooks.onDestroy(this);
        super.onDestroy();
        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }
        trackInfoItem = null;
        audioService = null;
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    /**
     * The position plus listOffset is the playlist index; a negative index is ignored.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        int index = position + listOffset;
        if (index >= 0)
            playTrack(index);
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Shuffle items return false, as do repeat items with no playlist, so ActionBarHelper and the
     * base class still see them. Go-to-current scrolls to the service's index minus listOffset, or
     * toasts when this list has no current track.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case net.mivorio.dev522446.app498195.R.id.refresh:
                // The scroll position is saved first so the rebound list returns to it after
                // expansion.
                saveListPosition();
                expandPlaylist();
                result = true;
                break;
            case net.mivorio.dev522446.app498195.R.id.share:
                startActivity(createShareIntent());
                result = true;
                break;
            case net.mivorio.dev522446.app498195.R.id.shuffle_mode_on:
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                result = false;
                break;
            case net.mivorio.dev522446.app498195.R.id.shuffle_mode_off:
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                result = false;
                break;
            case net.mivorio.dev522446.app498195.R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    result = true;
                } else
                    result = false;
                break;
            case net.mivorio.dev522446.app498195.R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    result = true;
                    break;
                } else
                    result = false;
                break;
            case net.mivorio.dev522446.app498195.R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    result = true;
                    break;
                } else
                    result = false;
                break;
            case net.mivorio.dev522446.app498195.R.id.goto_current_track:
                if (playlist != null) {
                    AudioService service = audioService;
                    if (service != null && playlist.isSamePlaylist(service.getPlaylist())
                            && service.getPlaylist().getCurrentIndex() != -1) {
                        getListView().setSelection(service.getPlaylist().getCurrentIndex() - listOffset);
                        result = true;
                        break;
                    }
                }
                Toast.makeText(this, net.mivorio.dev522446.app498195.R.string.no_current_track, Toast.LENGTH_LONG).show();
                result = true;
                break;
            case net.mivorio.dev522446.app498195.R.id.stop:
                if (audioService != null)
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                result = true;
                break;
            default:
                result = false;
                break;
        }
        // Items not consumed here are offered to ActionBarHelper and then to the base class.
        return result || ActionBarHelper.handleOptionsItem(this, item) ||
            super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        ActivityHooks.onPause(this);
        super.onPause();
        // Saving on every pause keeps the scroll position and playback index up to date for the
        // next bind.
        saveListPosition();
        retainingConfig = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Dialog 2 is filled only while showingTrackInfo is set; each section's heading, line and
        // text are hidden together when its value is null or empty.
        if (id == 2) {
            if (showingTrackInfo) {
                if (trackInfoView != null) {
                    TextView titleTextView = (TextView) trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.title_text);
                    if (titleTextView != null)
                        if (trackInfoTitle != null && trackInfoTitle.length() > 0)
                            titleTextView.setText(trackInfoTitle);
                        else
                            titleTextView.setText(getString(net.mivorio.dev522446.app498195.R.string.track_has_no_title));
                    View artistHeading = trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.artist_heading);
                    View artistTopLine = trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.artist_line);
                    TextView artistTextView = (TextView) trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.artist_text);
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if (artistHeading != null)
                            artistHeading.setVisibility(View.VISIBLE);
                        if (artistTopLine != null)
                            artistTopLine.setVisibility(View.VISIBLE);
                        if (artistTextView != null) {
                            artistTextView.setText(trackInfoArtist);
                            artistTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (artistHeading != null)
                            artistHeading.setVisibility(View.GONE);
                        if (artistTopLine != null)
                            artistTopLine.setVisibility(View.GONE);
                        if (artistTextView != null)
                            artistTextView.setVisibility(View.GONE);
                    }
                    View albumHeading = trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.album_heading);
                    View albumTopLine = trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.album_line);
                    TextView albumTextView = (TextView) trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (albumHeading != null)
                            albumHeading.setVisibility(View.VISIBLE);
                        if (albumTopLine != null)
                            albumTopLine.setVisibility(View.VISIBLE);
                        if (albumTextView != null) {
                            albumTextView.setText(trackInfoAlbum);
                            albumTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (albumHeading != null)
                            albumHeading.setVisibility(View.GONE);
                        if (albumTopLine != null)
                            albumTopLine.setVisibility(View.GONE);
                        if (albumTextView != null)
                            albumTextView.setVisibility(View.GONE);
                    }
                    View yearHeading = trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.year_heading);
                    View yearTopLine = trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.year_line);
                    TextView yearTextView = (TextView) trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (yearHeading != null)
                            yearHeading.setVisibility(View.VISIBLE);
                        if (yearTopLine != null)
                            yearTopLine.setVisibility(View.VISIBLE);
                        if (yearTextView != null) {
                            yearTextView.setText(trackInfoYear);
                            yearTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (yearHeading != null)
                            yearHeading.setVisibility(View.GONE);
                        if (yearTopLine != null)
                            yearTopLine.setVisibility(View.GONE);
                        if (yearTextView != null)
                            yearTextView.setVisibility(View.GONE);
                    }
                    View shoutcastHeading = trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.shoutcast_heading);
                    View shoutcastTopLine = trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.shoutcast_line);
                    TextView shoutcastTextView = (TextView) trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.shoutcast_text);
                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                        if (shoutcastHeading != null)
                            shoutcastHeading.setVisibility(View.VISIBLE);
                        if (shoutcastTopLine != null)
                            shoutcastTopLine.setVisibility(View.VISIBLE);
                        if (shoutcastTextView != null) {
                            shoutcastTextView.setText(trackInfoShoutcast);
                            shoutcastTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (shoutcastHeading != null)
                            shoutcastHeading.setVisibility(View.GONE);
                        if (shoutcastTopLine != null)
                            shoutcastTopLine.setVisibility(View.GONE);
                        if (shoutcastTextView != null)
                            shoutcastTextView.setVisibility(View.GONE);
                    }
                    View descriptionHeading = trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.description_heading);
                    View descriptionTopLine = trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.description_line);
                    TextView descriptionTextView = (TextView) trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.description_text);
                    if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                        if (descriptionHeading != null)
                            descriptionHeading.setVisibility(View.VISIBLE);
                        if (descriptionTopLine != null)
                            descriptionTopLine.setVisibility(View.VISIBLE);
                        if (descriptionTextView != null) {
                            descriptionTextView.setText(trackInfoDescription);
                            descriptionTextView.setVisibility(View.VISIBLE);
                            ScrollView scrollView = (ScrollView) trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.scrollview);
                            // The restore scroll is posted, so it runs after the text just set
                            // rather than before it.
                            if (scrollView != null)
                                scrollView.post(new ScrollToLineRunnableAlt(this, scrollView));
                        }
                    } else {
                        if (descriptionHeading != null)
                            descriptionHeading.setVisibility(View.GONE);
                        if (descriptionTopLine != null)
                            descriptionTopLine.setVisibility(View.GONE);
                        if (descriptionTextView != null)
                            descriptionTextView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == 3) {
            // Dialog 3 picks a loader by track kind: live streams use LiveStreamTask on the URI,
            // assets open a descriptor from the assets folder, and other tracks use FileLoadTask
            // on the URI. Each task is kept in infoTask so onDestroy can cancel it.
            AudioItem track = trackInfoItem;
            if (track != null) {
                if (track.getTrackType().isLiveStream()) {
                    trackInfoItem = track;
                    MetadataListener2 listener = new MetadataListener2(this, track);
                    LiveStreamTask task = new LiveStreamTask(listener);
                    infoTask = task;
                    task.execute(track.getUri());
                } else {
                    trackInfoItem = track;
                    TrackInfoListenerAlt listener = new TrackInfoListenerAlt(this, track);
                    if (track.isAsset()) {
                        MetadataLoaderTask task = new MetadataLoaderTask(listener);
                        infoTask = task;
                        try {
                            String filename = track.getUri();
                            String audioFolder = playlist.getFolder();
                            if (audioFolder != null && !"".equals(audioFolder))
                                filename = audioFolder + "/" + filename;
                            AssetFileDescriptor afd = null;
                            afd = getAssets().openFd(filename);
                            task.execute(afd);
                        } catch (IOException e) {
                            e.printStackTrace();
                            infoTask = null;
                            trackInfoItem = null;
                            if (handler != null) {
                                handler.post(new TrackInfoApplierAlt(this, track));
                            }
                        }
                    } else {
                        FileLoadTask task = new FileLoadTask(listener);
                        infoTask = task;
                        task.execute(track.getUri());
                    }
                }
            } else {
                // With no track, an error toast runnable is posted instead.
                if (handler != null)
                    handler.post(new TrackInfoErrorToastAlt2(this));
            }
        }
    }

    /**
     * Checks the submenu items matching the stored play order and repeat mode, so the menu
     * reflects preferences rather than any playlist's own values.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem group = menu.findItem(net.mivorio.dev522446.app498195.R.id.shuffle_mode);
        if (group != null) {
            SubMenu subMenu = group.getSubMenu();
            if (subMenu != null) {
                PlayOrder shuffle = getPlaylistMode();
                int id;
                if (shuffle == PlayOrder.SEQUENTIAL)
                    id = net.mivorio.dev522446.app498195.R.id.shuffle_mode_off;
                else
                    id = net.mivorio.dev522446.app498195.R.id.shuffle_mode_on;
                MenuItem item = subMenu.findItem(id);
                if (item != null)
                    item.setChecked(true);
            }
        }
        group = menu.findItem(net.mivorio.dev522446.app498195.R.id.repeat_mode);
        if (group != null) {
            SubMenu subMenu = group.getSubMenu();
            if (subMenu != null) {
                RepeatMode repeatMode = getRepeatMode();
                int id;
                switch (repeatMode) {
                    case OFF:
                        id = net.mivorio.dev522446.app498195.R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        id = net.mivorio.dev522446.app498195.R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        id = net.mivorio.dev522446.app498195.R.id.repeat_mode_all;
                        break;
                    default:
                        id = net.mivorio.dev522446.app498195.R.id.repeat_mode_off;
                        break;
                }
                MenuItem item = subMenu.findItem(id);
                if (item != null)
                    item.setChecked(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only for an expandable list: a stored EXPANDED status runs the expansion again, and SAVED
     * reloads a file up to one day old; any other status does nothing here.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            ActivityHooks.onRestart();
            PlaylistStatus status = Audio72357_PlaylistManager.getStoredStatus(this);
            if (status == PlaylistStatus.EXPANDED)
                expandPlaylist();
            else if (status == PlaylistStatus.SAVED)
                requestPlaylistLoad(1440 * 60 * 1000);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Kept until onResume, which applies it to the list view once and then clears it.
        savedListState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (savedListState != null) {
            getListView().onRestoreInstanceState(savedListState);
            savedListState = null;
        }
        ActivityHooks.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * The keys written here are the ones onCreate and onRestoreInstanceState read back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedListState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", savedListState);
        if (trackInfoItem != null)
            outState.putParcelable("GettingTrackInfo", trackInfoItem);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The dialog's scroll is captured only while it is showing; otherwise the last stored
        // value is kept and not written.
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(net.mivorio.dev522446.app498195.R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", progressActive);
        outState.putBoolean("NeedRefreshAction", needsRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        // Saving statusText lets onCreate show the title again before any service broadcast.
        outState.putString("StatusText", statusText);
    }

    /**
     * Binds to the service once, whether bound or mid-binding, binds the cache service, registers
     * the four receivers that onStop removes, then syncs the seek bar.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityHooks.onStart(this);
        ActionBarHelper.refreshTheme(getSupportActionBar(), themeId);
        playerType = PodcastPreferences.getPlayerType(this);
        // The bind intent carries the START action and player type 0.
        if (!serviceBound && !serviceBinding) {
            serviceBinding = true;
            Intent service = new Intent("net.mivorio.dev522446.app498195.audio.action.START", null, this, AudioService.class);
            service.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
            bindService(service, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        if (!audioCacheBound)
            bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, Context.BIND_AUTO_CREATE);
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio72357$AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
                registerReceiver(audioServiceReceiver, filter);
        }
        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET");
            filter.addAction("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Audio72357$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null)
                registerReceiver(setRingtoneReceiver, filter);
        }
        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.Audio72357.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("net.mivorio.dev522446.app498195.Audio72357.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("net.mivorio.dev522446.app498195.Audio72357.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("net.mivorio.dev522446.app498195.Audio72357.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("net.mivorio.dev522446.app498195.Audio72357.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio72357$PlaylistManagerReceiver(this);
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
            audioCacheServiceReceiver = new Audio72357$AudioCacheServiceReceiver(this);
            registerReceiver(audioCacheServiceReceiver, filter);
        }
        refreshSeekBar();
    }

    /**
     * Saves an expandable list unless the manager is already saving or expanding, cancels the
     * cache task, unbinds both services, unregisters the receivers, and drops cached views so the
     * next onStart looks them up afresh.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (playlistExpandable && !Audio72357_PlaylistManager.isSavingOrExpanding(this))
            savePlaylist();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (serviceBound) {
            unbindService(audioServiceConnection);
            serviceBound = false;
            // serviceBinding is reset as well, so the next onStart binds again.
            serviceBinding = false;
        }
        if (audioCacheBound) {
            unbindService(cacheServiceConnection);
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
        // The seek bar and title view are found again by refreshSeekBar and setTrackTitle after
        // the restart.
        trackTitleView = null;
        seekBar = null;
        // Also clears any pending spinner request, since the menu may be rebuilt.
        hideProgressSpinner();
        ActivityHooks.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }

    // Brings the cached entries' cached flags and states in line with the current playback.
    static final class CacheSyncTask2 extends AsyncTask<Void, Void, Boolean> {
        /**
         * Holds the activity strongly; its fields are read on the background thread while
         * doInBackground runs.
         */
        Audio72357 audio;

        CacheSyncTask2(Audio72357 audio) {
            this.audio = audio;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean changed = false;
            // With nothing to sync it returns false, so the list is not redrawn.
            if (audio.playlist == null || audio.audioCacheService == null) {
                return changed;
            }
            // Read once per run, so a connectivity change during the loop takes effect on the next
            // sync.
            boolean downloadAllowed = ConnectivityHelper.isDownloadAllowed();
            if (audio.audioService != null) {
                // Only when the service plays this list does its current item count; otherwise
                // current is AudioItem.empty(), and since samePlaylist is false the current-track
                // marking below is skipped.
                boolean samePlaylist = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
                AudioItem current = samePlaylist ? audio.audioService.getCurrentItem() : AudioItem.empty();
                int count = audio.playlist.size();
                // isCancelled is checked on every step, so a newer sync or onStop stops the loop
                // between items.
                for (int i = 0; i < count && !isCancelled(); ++i) {
                    AudioItem item = audio.playlist.getItem(i);
                    if (item == null) {
                        continue;
                    }
                    String url = item.getUri();
                    boolean isCurrent = item.isSameItem(current);
                    boolean hasEntry = audio.audioCacheService.contains(url);
                    if (hasEntry) {
                        CacheItem cacheItem = audio.audioCacheService.getItem(url);
                        // A cached flag stays only while the cache file exists; otherwise it is
                        // dropped.
                        if (cacheItem.isCached() && !audio.isTrackCached(url)) {
                            audio.audioCacheService.setCached(url, false);
                            changed = true;
                        }
                        CacheState state = cacheItem.getState();
                        // When downloads are allowed, a queued cacheable track that is not a live
                        // stream starts downloading.
                        if (downloadAllowed && state == CacheState.QUEUED) {
                            if (item.isCacheable() && !item.getTrackType().isLiveStream()) {
                                audio.audioCacheService.startDownload(item.getUri(), false, false);
                            }
                        } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING)
                                && (!samePlaylist || !isCurrent)) {
                            audio.audioCacheService.setState(url, CacheState.STOPPED);
                            changed = true;
                        }
                    }
                    // The current track is then marked STREAMING or PLAYING while playing, or
                    // PAUSED when paused; these writes happen whether or not the row had a cache
                    // entry, and each one counts as a change.
                    if (samePlaylist && isCurrent) {
                        if (audio.audioService.isPlaying()) {
                            if (audio.audioService.isStreaming()) {
                                audio.audioCacheService.setState(url, CacheState.STREAMING);
                            } else {
                                audio.audioCacheService.setState(url, CacheState.PLAYING);
                            }
                            changed = true;
                        } else if (audio.audioService.isPaused()) {
                            audio.audioCacheService.setState(url, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
            } else {
                // With no service bound, only stale cached flags are cleared; states are left
                // untouched.
                int count = audio.playlist.size();
                for (int i = 0; i < count && !isCancelled(); ++i) {
                    AudioItem item = audio.playlist.getItem(i);
                    if (item == null) {
                        continue;
                    }
                    String url = item.getUri();
                    if (audio.audioCacheService.contains(url)) {
                        CacheItem cacheItem = audio.audioCacheService.getItem(url);
                        if (cacheItem.isCached() && !audio.isTrackCached(url)) {
                            audio.audioCacheService.setCached(url, false);
                            changed = true;
                        }
                    }
                }
            }
            return changed;
        }

        @Override
        protected void onPostExecute(Boolean changed) {
            // Rows are redrawn only when a flag or state changed; a cancelled task leaves the list
            // alone.
            if (isCancelled() || !changed) {
                return;
            }
            BaseAdapter adapter = (BaseAdapter)audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onCancelled() {}
    }
}
