/*
 * Shows a playlist of bundled or manager-expanded tracks with transport buttons, a seek bar and
 * shuffle/repeat indicators, plus a context menu for ringtones, sharing, track info and cache
 * actions. onStart binds to AudioService and AudioCacheService and registers four broadcast
 * receivers, and onStop undoes all of it; the receivers call back into the package-private fields
 * and methods here. The playlist is either built straight from resource arrays in onCreate or
 * obtained through the Audio72355_PlaylistManager service, whose broadcasts install it. Shuffle
 * and repeat modes are kept in a shared preferences file and pushed to both the local and the
 * service's playlist. Views are looked up lazily and cached, and onStop nulls some of them so they
 * are found again later.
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

public class Audio72355 extends SherlockListActivity implements View.OnClickListener {

    private static boolean showTitlesEnabled = true;

    /**
     * Feature switches that gate the ringtone, notification, alarm and share context-menu entries
     * and keep or remove the share action; they are private and all start true, and nothing in
     * this class changes them.
     */
    private boolean shareEnabled			= true;
    private boolean shareActionEnabled		= true;
    private boolean ringtoneEnabled			= true;
    private boolean notificationSoundEnabled= true;
    private boolean alarmSoundEnabled		= true;

    /**
     * True when the playlist comes through the manager's load/expand jobs rather than being built
     * in onCreate; it decides whether onStop saves and onRestart reloads, and it survives
     * recreation through the saved bundle.
     */
    private boolean playlistIsExpandable;

    private static HomeUpHelper themeHelper = new HomeUpHelper();

    /**
     * The playlist shown in the list; it is replaced whenever the manager broadcasts a loaded or
     * expanded playlist and can be null until then.
     */
    Playlist playlist;
    /**
     * Checked and cleared by bindListAdapter, which then may start track 0; onCreate resets it to
     * false.
     */
    boolean pendingPlaylistSync;

    /**
     * Null until the player connection supplies it, and nulled again in onDestroy, so callers
     * check it before use.
     */
    AudioService audioService;
    AudioCacheService audioCacheService;
    /**
     * Guards the cache binding: onStart binds only while this is false and onStop unbinds and
     * clears it.
     */
    boolean audioCacheBound;
    boolean showingTrackInfo;
    /**
     * The item whose metadata the track-info progress dialog loads; it is saved in the bundle so a
     * load in flight is known after recreation.
     */
    AudioItem trackInfoItem;
    LoadTask trackInfoLoadTask;
    AudioCacheStore pendingTask;

    /**
     * -1 means the theme index has not been read yet; onCreate fills it in once.
     */
    int themeId = -1;

    private PlayerType playerType = PlayerType.STREAM;
    /**
     * One Toast is reused so rapid messages replace each other instead of queueing.
     */
    private Toast toast = null;

    /**
     * Together with serviceBinding this keeps the player service from being bound twice: onStart
     * binds only when neither flag is set.
     */
    boolean serviceConnected = false;

    private boolean serviceBinding = false;
    /**
     * Whether the options menu keeps its refresh item; it is set for expandable playlists and
     * saved in the bundle.
     */
    private boolean needRefreshAction;
    /**
     * Records a spinner request made before the refresh menu item existed; onCreateOptionsMenu
     * applies it once the item is created.
     */
    private boolean startProgressWhenReady;

    private MenuItem refreshMenuItem;
    private Parcelable listState;
    /**
     * Added to list positions to get playlist indices. It is private and never assigned here, so
     * it stays 0 and list positions equal playlist indices.
     */
    private int listOffset;
    private Audio72355$AudioServiceReceiver audioServiceReceiver;
    private Audio72355$SetRingtoneReceiver setRingtoneReceiver;
    private Audio72355$PlaylistManagerReceiver playlistManagerReceiver;
    SeekBar seekBar;
    private TextView totalTimeView;
    TextView currentTimeView;
    private TextView trackTitleView;
    private ImageView backgroundImage;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Blinks the elapsed time while paused; the receivers start and stop it on state changes.
     */
    LoadingIndicator positionTimer = new LoadingIndicator(new ButtonBlinkTask(this));

    /** Constant debug flag read where the seek bar is missing or was just updated. */
    static boolean missingSeekBarFlag() {
        return false;
    }

    /** Constant debug flag read by the service connections and handed to setAutoResume. */
    static boolean cacheUpdateFlag() {
        return false;
    }

    /**
     * The cache-state task from the last syncCacheState call; onStop cancels and drops it.
     */
    private CacheUpdateTask trackInfoTask;
    boolean trackInfoBusy = false;

    private final Handler handler = new Handler();

    /**
     * Display rotation recorded in onCreate, or -1 if no display was returned.
     */
    private int displayRotation = -1;
    /**
     * Last text passed to setTrackTitle, kept even when the title view is missing; it is saved in
     * the bundle and compared with no_track by the receivers.
     */
    String statusText;

    /**
     * True from onRetainNonConfigurationInstance until the next onPause.
     */
    private boolean retainingInstance;

    /**
     * Builds the share text for one item. With a title and metadata, e.g. title "Song", artist
     * "A", year "1999" gives "Song (A, 1999)"; without a title it falls back to the URI, and an empty
     * result is still wrapped by the listening_to string.
     */
    private String formatNowPlaying(final AudioItem item) {
        String nowPlaying = "";
        if (item != null) {
            nowPlaying = item.getTitle();
            // An item with no title uses its URI alone, so the artist/album/year suffix is only ever
            // added after a real title.
            if (nowPlaying == null || nowPlaying.length() <= 0) {
                String basicTitle = item.getUri();
                if (basicTitle != null && basicTitle.length() > 0) {
                    nowPlaying = item.getUri();
                } else {
                    nowPlaying = "";
                }
            } else {
                String trackArtist = item.getArtist();
                String trackAlbum = item.getAlbum();
                String trackYear = item.getYear();

                boolean hasArtist = (trackArtist != null && trackArtist.length() > 0) ? true : false;
                boolean hasAlbum = (trackAlbum != null && trackAlbum.length() > 0) ? true : false;
                boolean hasYear = (trackYear != null && trackYear.length() > 0) ? true : false;

                // Metadata goes in parentheses in the fixed order artist, album, year, joined by
                // ", "; for example, album "B" and year "2001" with no artist give "Song (B,
                // 2001)".
                if (hasArtist || hasAlbum || hasYear) {
                    nowPlaying += " (";
                    if (hasArtist) {
                        nowPlaying += trackArtist;
                        if (hasAlbum) {
                            nowPlaying += ", " + trackAlbum;
                        }
                        if (hasYear) {
                            nowPlaying += ", " + trackYear;
                        }
                    } else if (hasAlbum) {
                        nowPlaying += trackAlbum;
                        if (hasYear) {
                            nowPlaying += ", " + trackYear;
                        }
                    } else if (hasYear) {
                        nowPlaying += trackYear;
                    }
                    nowPlaying += ")";
                }

                // For a remote item the URI is appended after the title and any parenthesised metadata,
                // separated by one space.
                if (item.isRemote()) {
                    if (nowPlaying.length() > 0) {
                        nowPlaying += " ";
                    }
                    nowPlaying += item.getUri();
                }
            }
        }

        return getString(R.string.listening_to, nowPlaying);
    }

    /**
     * Checks run in order: external storage mounted, a playlist present, a valid index, not a live
     * stream, and a phone radio when the type is TYPE_RINGTONE. Only when all pass is
     * SetRingtoneService started with the item, the playlist folder and the type; any failure
     * shows a toast. ringtoneTypeName throws for a type other than the three RingtoneManager
     * types, which matters on the error paths that name the type.
     */
    private void setRingtone(final int item, final int type) {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            AudioItem audioItem = null;

            if (playlist != null) {
                // Invalid positions leave audioItem null and fall through to the
                // could-not-get-item toast.
                if (playlist.isValidIndex(item)) {
                    audioItem = playlist.getItem(item);
                }
                if (audioItem != null) {
                    // Live streams are refused for every ringtone type.
                    if (audioItem.getTrackType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, ringtoneTypeName(type)), Toast.LENGTH_LONG).show();
                    } else {
                        // Notification and alarm sounds are allowed without a phone radio; only
                        // the ringtone type is refused.
                        if (!hasPhoneRadio() && type == RingtoneManager.TYPE_RINGTONE) {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(this, SetRingtoneService.class);
                            intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_ITEM", audioItem);
                            intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                            intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_TYPE", type);

                            startService(intent);
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(type)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the manager to load the stored playlist file; maxAge is in milliseconds, and the answer
     * arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast.
     */
    private void loadPlaylist(final long maxAge) {
        Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72355.PlaylistManager.action.LOAD", null, this, Audio72355_PlaylistManager.class);
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72355_playlist.json");
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }

    /**
     * Creates the adapter on the first call and afterwards only hands it the current playlist, so
     * list state and the adapter instance persist across reloads. A null listView makes the call
     * do nothing at all, including the cache sync.
     */
    void bindListAdapter(final ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio72355));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            if (prefs != null) {
                int listIndex = prefs.getInt("listIndex", 0);
                int listTop = prefs.getInt("listTop", 0);

                // listIndex and listTop are the values savePreferences writes, so the list returns
                // to the row and pixel offset it had.
                getListView().setSelectionFromTop(listIndex, listTop);
            }

            if (pendingPlaylistSync && playlist != null && audioService != null) {
                // Compares the service's playlist with this one before deciding whether to start
                // track 0.
                boolean playlistIsPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
                // Playback starts when the service is stopped, or paused while it is on some
                // other playlist.
                if (audioService.isStopped() || (audioService.isPaused() && !playlistIsPlaying)) {
                    playTrack(0);
                }
                pendingPlaylistSync = false;
            }
            // The cache task runs last, after the adapter holds the current playlist.
            syncCacheState();
        }
    }

    /**
     * Runs the cache-state task once both the playlist and the cache service are there; a task
     * still running from an earlier call is cancelled first.
     */
    void syncCacheState() {
        if (playlist != null && audioCacheService != null) {
            if (trackInfoTask != null) {
                // cancel(true) may interrupt the earlier task so that two tasks do not run over
                // the same playlist.
                trackInfoTask.cancel(true);
            }
            trackInfoTask = new CacheUpdateTask(this);
            trackInfoTask.execute();
        }
    }

    /**
     * Null or empty text is ignored, and the single toast is created lazily on the first real
     * message.
     */
    private void showToast(final String text) {
        if (text != null && text.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            if (toast != null) {
                toast.setText(text);
                toast.show();
            }
        }
    }

    /**
     * Any order other than SHUFFLE shows the "off" icon; a missing indicator view makes the call a
     * no-op.
     */
    void updateShuffleIndicator(final PlayOrder shuffleMode) {
        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            switch (shuffleMode) {
                case SEQUENTIAL:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * The local playlist is changed first so that hasSameOrder below compares the service's copy
     * against the already shuffled order. The mode is then shown in the indicator, committed to
     * preferences under PLAYLIST_MODE for getShuffleMode to read back, and announced by toast only
     * when a message is given.
     */
    private void setPlaylistMode(final PlayOrder shuffleMode, final String message) {
        if (playlist != null) {
            playlist.setPlayOrder(shuffleMode);
            if (shuffleMode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }

        Playlist audioServicePlaylist = (audioService != null) ? audioService.getPlaylist() : null;
        if (audioServicePlaylist != null) {
            audioServicePlaylist.setPlayOrder(shuffleMode);
            if (shuffleMode == PlayOrder.SHUFFLE) {
                if (playlist != null) {
                    // If the two playlists share their order the service copy is not reshuffled
                    // separately, since this playlist was already shuffled just above.
                    if (!audioServicePlaylist.hasSameOrder(playlist)) {
                        audioServicePlaylist.shuffle();
                    }
                } else {
                    audioServicePlaylist.shuffle();
                }
            }
        }

        updateShuffleIndicator(shuffleMode);

        SharedPreferences prefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", shuffleMode.name());
                // commit writes synchronously, so getShuffleMode called right afterwards sees the
                // new value.
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    void updateRepeatIndicator(final RepeatMode repeatMode) {
        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            switch (repeatMode) {
                case OFF:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * The service gets the mode through its own setter and the local playlist directly; the mode
     * is then persisted under REPEAT_MODE, which getRepeatMode reads.
     */
    private void setRepeatMode(final RepeatMode repeatMode, final String message) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }

        updateRepeatIndicator(repeatMode);

        SharedPreferences prefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Exactly one of play and pause is visible. A true argument still shows play unless the
     * service is on this playlist; for example, updatePlayPauseButtons(true) while the service
     * plays another playlist shows play.
     */
    void updatePlayPauseButtons(boolean isPlaying) {
        isPlaying = isPlaying && isPlayingPlaylist();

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

    // Whether the given track has a cached copy on disk.
    boolean isCached(final String uri) {
        // Needs a bound cache service and a non-empty URI, and then asks the service for the file
        // path and checks that the file exists.
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * Moves the playlist cursor, then reads the row from the adapter, so the list adapter must
     * already be set. With both an item and the service, the playlist goes to the service with
     * auto-resume off and a play intent carrying TRACK_INDEX. If the service is not connected yet
     * it is also bound; otherwise the seek bar is refreshed at once.
     */
    void playTrack(final int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        AudioItem item = (AudioItem) getListAdapter().getItem(position);
        if (item != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.setPlayerType(0);
            audioService.setAutoResume(false);

            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", position);
            startService(intent);

            // Clearing the cached title view makes the next updateSeekBar, which sets the title
            // only while the view is null, write the service's now-playing text.
            trackTitleView = null;

            if (!serviceConnected) {
                serviceBinding = true;
                bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
        }
    }

    private void setTotalTimeText(final String text) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(text);
        }
    }

    // Hands the loaded playlist to the audio service, keeping the current track position when it is the same list.
    void syncPlaylistWithService(final Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist audioServicePlaylist = audioService.getPlaylist();
            if (audioServicePlaylist != null) {
                // Works out which track of the new playlist is playing: the service's own index if
                // it still matches its current item, otherwise a lookup by item and then by URI.
                Playlist.prepareComparison();
                // The comparison uses the field playlist; the receivers set it to newPlaylist just
                // before calling, so the index search runs only when the service holds a different
                // but matching playlist object.
                if (!audioServicePlaylist.isEqualTo(playlist)) {
                    // When the service is not on the new playlist, the method returns without
                    // handing it to the service.
                    if (!audioServicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    int index = audioServicePlaylist.getCurrentIndex();
                    // For example, if the service's index 3 no longer holds its current item, the
                    // item is looked up in the new playlist and then by URI; if it is not found,
                    // index stays -1 and the new playlist keeps its own current index.
                    if (index == -1 || !AudioItem.isSameTrack(audioServicePlaylist.getItem(index), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = newPlaylist.indexOf(currentItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The service's playback state is copied whenever the service had a playlist,
                // whether or not the index was searched.
                newPlaylist.setPlaybackState(audioService.getState());
            }
            // A service with no playlist yet receives the new one directly.
            audioService.setPlaylist(newPlaylist);
            audioService.setPlayerType(0);
        }
    }

    void setCurrentTimeText(final String text) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(text);
        }
    }

    /**
     * statusText is updated even when the title view cannot be found, so the saved bundle and the
     * receivers see the latest text.
     */
    final void setTrackTitle(final String text) {
        statusText = text;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(text);
        }
    }

    /**
     * Builds an empty named playlist with the current modes and owner and publishes it as the
     * manager's current playlist before starting the EXPAND job. The job is given the resource
     * arrays of files, titles, descriptions and track types and asked to save when done, and the
     * refresh spinner is shown. If building fails, a toast is shown and the list is rebound to the
     * existing playlist.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72355.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio72355_PlaylistManager.class);
        Playlist expandedPlaylist = new PlaylistExpander(this).setName("Audio72355/playlist_498195_522446_72355").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(getShuffleMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();

        if (expandedPlaylist != null) {
            Audio72355_PlaylistManager.setCurrentPlaylist(expandedPlaylist);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", R.array.Audio72355_track_files);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio72355_track_titles);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio72355_track_descriptions);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio72355_track_types);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72355_playlist.json");
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            bindListAdapter(getListView());
        }
    }

    /**
     * The stored name defaults to OFF and valueOf never returns null, throwing instead for an
     * unknown name, so the playlist, service and OFF fallbacks run only when no preferences object
     * is returned.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;

        SharedPreferences prefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            String repeatModeString = prefs.getString("REPEAT_MODE", RepeatMode.OFF.name());
            repeatMode = RepeatMode.valueOf(repeatModeString);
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
     * Same rules as getRepeatMode: SEQUENTIAL is the default name, and the fallbacks are used only
     * without a preferences object.
     */
    final PlayOrder getShuffleMode() {
        PlayOrder playlistMode = null;

        SharedPreferences prefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            String playlistModeString = prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name());
            playlistMode = PlayOrder.valueOf(playlistModeString);
        }
        if (playlistMode == null) {
            if (playlist != null) {
                playlistMode = playlist.getPlayOrder();
            } else if (audioService != null) {
                playlistMode = audioService.getPlayOrder();
            } else {
                playlistMode = PlayOrder.SEQUENTIAL;
            }
        }

        return playlistMode;
    }

    /**
     * Stores the first visible row and its top offset; for example, row 12 scrolled 30 pixels up
     * is saved as listIndex 12 and listTop -30, which bindListAdapter restores. The playlist's
     * state and current index are written too when there is a playlist.
     */
    private void savePreferences() {
        int visibleIndex = getListView().getFirstVisiblePosition();
        View visibleView = getListView().getChildAt(0);
        int visibleTop = visibleView == null ? 0 : visibleView.getTop();

        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", visibleIndex);
                editor.putInt("listTop", visibleTop);

                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }

                editor.commit();
            }
        }
    }

    /**
     * The activity plays "its" playlist only when a service exists and the service's playlist
     * passes isSamePlaylist against the local one.
     */
    final boolean isPlayingPlaylist() {
        return (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()));
    }

    /**
     * A device without a TelephonyManager is treated as having a phone radio; only PHONE_TYPE_NONE
     * counts as none.
     */
    private boolean hasPhoneRadio() {
        final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            int phoneType = telephonyManager.getPhoneType();
            if (phoneType == TelephonyManager.PHONE_TYPE_NONE)
                return false;
        }
        return true;
    }

    /**
     * Maps the three RingtoneManager types to their display strings and throws
     * IllegalArgumentException for any other type.
     */
    private String ringtoneTypeName(final int type) {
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

    /**
     * When the service has a current track, its now-playing text is used (not the no_track text),
     * followed by the URI for a remote item, even if the service is on another playlist. Otherwise
     * the playlist's current item is formatted, and an empty result falls back to the activity
     * label.
     */
    private Intent buildShareIntent() {
        String nowPlaying;
        nowPlaying = "";
        if (audioService != null && audioService.hasCurrentTrack()) {
            String trackTitle = audioService.getNowPlayingText();
            if (trackTitle != null && trackTitle.length() > 0) {
                if (!trackTitle.equals(getString(R.string.no_track))) {
                    nowPlaying = getString(R.string.listening_to, trackTitle);
                }
            }

            AudioItem audioItem = audioService.getCurrentItem();
            if (audioItem != null) {
                if (audioItem.isRemote()) {
                    if (nowPlaying.length() > 0) {
                        nowPlaying += " ";
                    }
                    nowPlaying += audioItem.getUri();
                }
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            nowPlaying = formatNowPlaying(playlist.getCurrentItem());
        }

        if (nowPlaying.length() == 0) {
            nowPlaying = getString(R.string.listening_to, ActionBarHelper.getActivityLabel(this, themeId));
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, nowPlaying);

        return intent;
    }

    /**
     * Before the options menu exists there is no item to put the spinner on, so the request is
     * recorded and applied by onCreateOptionsMenu.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }

    /**
     * Also clears any deferred request, so a spinner asked for before the menu existed is not
     * shown later.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        startProgressWhenReady = false;
    }

    Runnable progressUpdater = new SeekBarUpdater(this);

    /**
     * The seek bar is looked up on every call and is enabled only while the service plays this
     * playlist. With a current track, max is the service duration and the elapsed and total texts
     * fall back to "0:00" for -1. A new change listener is attached on each call, and the buttons
     * are set from the service's playing flag.
     */
    final void updateSeekBar() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isPlayingPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.hasCurrentTrack()) {
                    seekBar.setMax(audioService.getDuration());
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    int currentPosition = audioService.getCurrentPosition();
                    if (currentPosition != -1) {
                        seekBar.setProgress(currentPosition);
                        setCurrentTimeText(TimeFormatter.format(currentPosition));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTimeText("0:00");
                    }

                    int duration = audioService.getDuration();
                    if (duration != -1) {
                        setTotalTimeText(TimeFormatter.format(duration));
                    } else {
                        setTotalTimeText("0:00");
                    }
                    if (audioService.isPlaying()) {
                        // Progress is polled once per second only while playing; the updater is
                        // expected to re-post itself.
                        seekBar.postDelayed(progressUpdater, 1000L);
                    }
                } else {
                    seekBar.setProgress(0);
                }

                seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener2(this));

                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Track-info dialog contents and its scroll offset; all of them are saved in the bundle so the
     * dialog can be rebuilt after recreation.
     */
    int trackInfoScrollY;

    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    private ServiceConnection cacheConnection = new CacheServiceConnection14(this);

    /**
     * Publishes this playlist through the manager's static current-playlist slot before starting
     * the SAVE request for the playlist file.
     */
    final void savePlaylist() {
        Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72355.PlaylistManager.action.SAVE", null, this, Audio72355_PlaylistManager.class);
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72355_playlist.json");
        Audio72355_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // ActivityHooks runs before the default back handling.
        ActivityHooks.onBackPressed(this);

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    // Play always hands this playlist to the service first; the track index is the
                    // playlist's current index, or 0 without a playlist.
                    audioService.setPlaylist(playlist);
                    audioService.setPlayerType(0);

                    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    int position = (playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", position);
                    intent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.prev) {
                // When the service is on this playlist, prev and next go to it as rewind and skip
                // actions; otherwise only the local cursor moves and the list redraws, without any
                // playback.
                if (isPlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getRewindAction(), null, this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isPlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getSkipAction(), null, this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.next(AdvanceMode.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                PlayOrder shuffleMode = getShuffleMode();

                // Any order other than SEQUENTIAL switches back to SEQUENTIAL.
                if (shuffleMode == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                RepeatMode repeatMode = getRepeatMode();

                // Repeat cycles OFF → ONE_TRACK → ALL_TRACKS → OFF, each with its own toast.
                switch (repeatMode) {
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
     * The item id is the list row position (set in onCreateContextMenu) plus listOffset, and the
     * group id picks the action. Known groups return true after running; unknown groups and an
     * item id of -1 are passed to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuItem) {
        boolean retval;

        int itemId = menuItem.getItemId();
        if (itemId != -1) {
            int position = listOffset + itemId;

            switch (menuItem.getGroupId()) {
                case 1:
                    if (ringtoneEnabled) {
                        setRingtone(position, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case 2:
                    if (notificationSoundEnabled) {
                        setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case 3:
                    if (alarmSoundEnabled) {
                        setRingtone(position, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case 4:
                    if (shareEnabled) {
                        Intent intent = null;
                        if (playlist != null) {
                            AudioItem audioItem = playlist.getItem(position);

                            if (audioItem != null) {
                                String nowPlaying;
                                nowPlaying = formatNowPlaying(audioItem);

                                if (nowPlaying.length() == 0) {
                                    nowPlaying = getString(R.string.listening_to,
                                            ActionBarHelper.getActivityLabel(this, themeId));
                                }

                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                case 6:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(position);
                        if (audioItem != null) {
                            // The live-stream test is discarded here; the progress dialog case
                            // does the real branching.
                            audioItem.getTrackType().isLiveStream();
                            trackInfoItem = audioItem;
                            // Dialog 3 is the progress dialog, and its onPrepareDialog starts the
                            // metadata load for trackInfoItem.
                            showDialog(3);
                        }
                    }
                    break;
                case 11:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(position);
                        // Downloads are only offered for cacheable items that are not live streams;
                        // the cache service is called directly when bound, otherwise it is
                        // started with an intent.
                        if (audioItem != null && audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.startDownload(audioItem.getUri(), false, true);
                            } else {
                                Intent intent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 12:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(position);
                        if (audioItem != null && audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.startDownload(audioItem.getUri(), false, false);
                            } else {
                                Intent intent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 13:
                    if (playlist != null && audioCacheService != null) {
                        AudioItem audioItem = playlist.getItem(position);
                        if (audioItem != null) {
                            audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;
                case 14:
                    playTrack(position);
                    break;
                case 15:
                    playTrack(position);
                    break;
                case 16:
                    // Pause applies only when the row is the current track of the playlist the
                    // service is playing; other rows are ignored.
                    if (audioService != null && playlist != null
                            && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                        audioService.setPlayerType(0);
                        audioService.setAutoResume(false);

                        Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                    break;
                case 17:
                    if (audioService != null && playlist != null
                            && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                        audioService.setPlayerType(0);
                        audioService.setAutoResume(false);

                        Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                    break;
                case 18:
                    if (audioService != null && playlist != null) {
                        boolean changed;
                        // For the current track, playback seeks to 0 and the cached progress is
                        // reset; for other rows only the cached progress is reset. The list
                        // redraws only when something changed.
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
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(position);
                        if (audioItem != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteCached(audioItem.getUri());
                            } else {
                                Intent intent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", audioItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(menuItem);
            }
            retval = true;
        } else {
            retval = super.onContextItemSelected(menuItem);
        }

        return retval;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        ViewStub viewStub = (ViewStub) findViewById(R.id.music_controls);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.music_controls);
            // NO_ID keeps the inflated layout's own ids instead of giving the inflated root a
            // replacement id.
            viewStub.setInflatedId(View.NO_ID);
            View layout = viewStub.inflate();
            if (layout == null) {
                viewStub.setVisibility(View.GONE);
            } else {
                TextView textView = (TextView) layout.findViewById(R.id.track_title);
                if (textView != null) {
                    try {
                        // A parse failure is ignored, so the title keeps its layout colour.
                        int color = ColorParser.parseColor("#bebebe");
                        textView.setTextColor(color);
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

        ImageButton imageButton = (ImageButton) findViewById(R.id.prev);
        if (imageButton != null) {
            imageButton.setOnClickListener(this);
        }

        imageButton = (ImageButton) findViewById(R.id.next);
        if (imageButton != null) {
            imageButton.setOnClickListener(this);
        }

        View viewBox = findViewById(R.id.indicator_shuffle_box);
        if (viewBox != null) {
            viewBox.setOnClickListener(this);
        }

        viewBox = findViewById(R.id.indicator_repeat_box);
        if (viewBox != null) {
            viewBox.setOnClickListener(this);
        }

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
            ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio72355_background_image);
        }

        View view = findViewById(R.id.background_frosting);
        if (view != null) {
            // ARGB 0x7f333333 is dark grey at alpha 127 of 255, about half opaque, laid over the
            // background image.
            view.setBackgroundColor(0x7f333333);
        }

        boolean needsUpdate;
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");

            trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            // A track-info load in flight or a visible track-info dialog both mark the state as
            // needing an update.
            needsUpdate = trackInfoItem != null ? true : showingTrackInfo;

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

            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistIsExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        } else {
            needsUpdate = false;
        }

        // With no manager job running, the playlist is set up from scratch: either loaded through
        // the manager or built directly from the resource arrays and bound. While a job is
        // running, only a fresh start recomputes expandability and the spinner is shown for an
        // expansion.
        pendingPlaylistSync = false;
        // When the manager is not loading or expanding, the playlist is set up from scratch; otherwise
        // only the expandable flag is recomputed and a running job's spinner is shown.
        if (!Audio72355_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistIsExpandable = Playlist.isExpandable(this, R.array.Audio72355_track_types, R.array.Audio72355_track_files);

            if (playlistIsExpandable) {
                needRefreshAction = true;
                // The normal maximum age is 24 × 3,600,000 = 86,400,000 ms; it is 0 when the
                // track-info dialog was showing or loading.
                long maxAge = !showingTrackInfo && !needsUpdate ? 24 * 3600000L : 0L;
                loadPlaylist(maxAge);
            } else {
                PlaylistExpander expander = new PlaylistExpander(this);
                playlist = expander.setName("Audio72355/playlist_498195_522446_72355").addTracks(this, R.array.Audio72355_track_files, R.array.Audio72355_track_titles, R.array.Audio72355_track_descriptions, R.array.Audio72355_track_types).setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(getShuffleMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();

                bindListAdapter(listView);
            }
        } else {
            if (savedInstanceState == null) {
                playlistIsExpandable = Playlist.isExpandable(this, R.array.Audio72355_track_types, R.array.Audio72355_track_files);
                needRefreshAction = playlistIsExpandable;
            }
            if (Audio72355_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityHooks.onCreate(this);
        AppTracker.track(this);

        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if (display != null) {
            // Records the display rotation in displayRotation.
            displayRotation = display.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;

        int position = adapterMenuInfo.position + listOffset;

        if (playlist != null && playlist.isValidIndex(position)) {
            AudioItem audioItem = playlist.getItem(position);
            if (audioItem != null) {
                menu.setHeaderTitle(audioItem.getTitle());
                menu.add(6, adapterMenuInfo.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (ringtoneEnabled && hasPhoneRadio()) {
                menu.add(1, adapterMenuInfo.position, 0, R.string.audio_context_menu_ringtone);
            }

            if (notificationSoundEnabled) {
                menu.add(2, adapterMenuInfo.position, 0, R.string.audio_context_menu_notification_sound);
            }

            if (alarmSoundEnabled) {
                menu.add(3, adapterMenuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
            }

            if (shareEnabled) {
                menu.add(4, adapterMenuInfo.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog;
        String message = null;

        switch (id) {
            case 0:
                dialog = AboutDialogs.createAboutDialog(this);
                break;
            case 2:
                LayoutInflater inflater = LayoutInflater.from(this);
                // The inflated view is kept in trackInfoView for onPrepareDialog and
                // onSaveInstanceState.
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);

                dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(trackInfoView).setPositiveButton(android.R.string.ok, new ClickDismissListener2(this)).setOnCancelListener(new CancelListener(this)).create();
                break;
            case 3:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                message = getString(R.string.getting_track_info);
                progressDialog.setMessage(message);
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new CancelLoadingListener(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        if (shareActionEnabled) {
            MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                ShareActionProvider actionProvider = (ShareActionProvider) item.getActionProvider();
                if (actionProvider != null) {
                    actionProvider.setShareHistoryFileName("share_history.xml");
                    // The share intent is built once, when the menu is created, so it reflects the
                    // track playing at that moment.
                    Intent shareIntent = buildShareIntent();
                    actionProvider.setShareIntent(shareIntent);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        inflater.inflate(R.menu.default_options_menu, menu);

        if (needRefreshAction) {
            // The refresh item is kept only for expandable playlists, and a spinner deferred by
            // showRefreshProgress is applied now that the item exists.
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady) {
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

        // A running metadata load is cancelled, and the service and drawable references are
        // dropped after the superclass has finished.
        if (trackInfoLoadTask != null) {
            trackInfoLoadTask.cancel(true);
            trackInfoLoadTask = null;
        }

        trackInfoItem = null;
        this.audioService = null;

        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    protected void onListItemClick(final ListView listView, final View view, final int index, final long id) {
        int item = index + listOffset;
        // Negative positions are skipped, and the superclass handler runs either way.
        if (item >= 0) {
            playTrack(item);
        }
        super.onListItemClick(listView, view, index, id);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean retval = false;

        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                retval = true;
                break;
            case R.id.refresh:
                savePreferences();
                expandPlaylist();
                retval = true;
                break;
            case R.id.share:
                Intent intent = buildShareIntent();
                startActivity(intent);
                retval = true;
                break;
            // The shuffle items leave retval false, so after the mode change they also go on to
            // ActionBarHelper and the superclass.
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                break;
            case R.id.repeat_mode_off:
                // Repeat items are handled, and return true, only when a playlist exists.
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    retval = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    retval = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    retval = true;
                }
                break;
            case R.id.goto_current_track:
                if (playlist != null) {
                    AudioService audioService = this.audioService;
                    if (audioService != null && playlist.isSamePlaylist(audioService.getPlaylist())
                            && audioService.getPlaylist().getCurrentIndex() != -1) {
                        // The list jumps to the service's current index minus listOffset; without
                        // a matching playlist or a current track, a toast says so instead.
                        getListView().setSelection(audioService.getPlaylist().getCurrentIndex() - listOffset);
                        retval = true;
                        break;
                    }
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                retval = true;
                break;
        }
        if (!retval) {
            if (ActionBarHelper.handleOptionsItem(this, item)) {
                retval = true;
            } else {
                retval = super.onOptionsItemSelected(item);
            }
        }
        return retval;
    }

    @Override
    protected void onPause() {
        ActivityHooks.onPause(this);

        super.onPause();
        // The scroll position is saved on every pause so bindListAdapter can restore it.
        savePreferences();
        retainingInstance = false;
    }

    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            // Each optional section (artist, album, year, shoutcast, description) shows or hides
            // its heading, rule and text together, depending on whether its string is non-empty; a
            // missing title shows track_has_no_title.
            if (showingTrackInfo && trackInfoView != null) {
                TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        textView.setText(trackInfoTitle);
                    } else {
                        textView.setText(getString(R.string.track_has_no_title));
                    }
                }

                View view = trackInfoView.findViewById(R.id.artist_heading);
                View viewTwo = trackInfoView.findViewById(R.id.artist_line);
                textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                    if (viewTwo != null) {
                        viewTwo.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoArtist);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    if (viewTwo != null) {
                        viewTwo.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                view = trackInfoView.findViewById(R.id.album_heading);
                viewTwo = trackInfoView.findViewById(R.id.album_line);
                textView = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                    if (viewTwo != null) {
                        viewTwo.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoAlbum);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    if (viewTwo != null) {
                        viewTwo.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                view = trackInfoView.findViewById(R.id.year_heading);
                viewTwo = trackInfoView.findViewById(R.id.year_line);
                textView = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                    if (viewTwo != null) {
                        viewTwo.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoYear);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    if (viewTwo != null) {
                        viewTwo.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                view = trackInfoView.findViewById(R.id.shoutcast_heading);
                viewTwo = trackInfoView.findViewById(R.id.shoutcast_line);
                textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                    if (viewTwo != null) {
                        viewTwo.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoShoutcast);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    if (viewTwo != null) {
                        viewTwo.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                view = trackInfoView.findViewById(R.id.description_heading);
                viewTwo = trackInfoView.findViewById(R.id.description_line);
                textView = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                    if (viewTwo != null) {
                        viewTwo.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoDescription);
                        textView.setVisibility(View.VISIBLE);

                        ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // The scroll is posted so it runs after the dialog has laid out the
                            // new text, presumably to trackInfoScrollY.
                            scrollView.post(new ScrollToPositionRunnable7(this, scrollView));
                        }
                    }
                } else {
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    if (viewTwo != null) {
                        viewTwo.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == 3) {
            final AudioItem audioItem = trackInfoItem;
            if (audioItem != null) {
                // Live streams use LiveStreamTask; files outside assets use
                // FileLoadTask; asset files are opened through AssetFileDescriptor.
                if (audioItem.getTrackType().isLiveStream()) {
                    trackInfoItem = audioItem;
                    MetadataReadyCallbackB metadataLoaderCallback = new MetadataReadyCallbackB(this, audioItem);

                    LiveStreamTask loadTask = new LiveStreamTask(metadataLoaderCallback);
                    trackInfoLoadTask = loadTask;

                    String audioUri = audioItem.getUri();
                    String[] audioUris = new String[1];
                    audioUris[0] = audioUri;

                    loadTask.execute(audioUris);
                } else {
                    trackInfoItem = audioItem;
                    ShowInfoCallback metadataLoaderCallback = new ShowInfoCallback(this, audioItem);

                    boolean isAssetFile = audioItem.isAsset();
                    if (!isAssetFile) {
                        FileLoadTask loadTask = new FileLoadTask(metadataLoaderCallback);
                        trackInfoLoadTask = loadTask;

                        String audioUri = audioItem.getUri();
                        String[] audioUris = new String[1];
                        audioUris[0] = audioUri;

                        loadTask.execute(audioUris);
                    } else {
                        MetadataLoaderTask loadTask = new MetadataLoaderTask(metadataLoaderCallback);
                        trackInfoLoadTask = loadTask;

                        boolean appendFolder = true;
                        try {
                            String audioFileName = audioItem.getUri();

                            String fullAudioFileName = audioFileName;
                            if (appendFolder) {
                                String audioFolder = playlist != null ? playlist.getFolder() : null;
                                // A non-empty playlist folder is prefixed; for example, folder
                                // "audio" and URI "a.mp3" open "audio/a.mp3".
                                if (audioFolder != null && !"".equals(audioFolder)) {
                                    fullAudioFileName = audioFolder + "/" + audioFileName;
                                }
                            }
                            AssetFileDescriptor audioFd = getAssets().openFd(fullAudioFileName);

                            AssetFileDescriptor[] audioFds = new AssetFileDescriptor[1];
                            audioFds[0] = audioFd;

                            loadTask.execute(audioFds);
                        } catch (IOException e) {
                            e.printStackTrace();
                            trackInfoLoadTask = null;
                            trackInfoItem = null;
                            if (handler != null) {
                                handler.post(new ShowInfoRunnable2(this, audioItem));
                            }
                        }
                    }
                }
            } else {
                // With no item to describe, an error toast is posted.
                if (handler != null) {
                    handler.post(new ErrorToastRunnable(this));
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        MenuItem item;
        SubMenu subMenu;

        RepeatMode repeatMode;
        PlayOrder shuffleMode;
        int itemId = 0;

        item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            subMenu = item.getSubMenu();
            if (subMenu != null) {
                shuffleMode = getShuffleMode();
                switch (shuffleMode) {
                    case SHUFFLE:
                        itemId = R.id.shuffle_mode_on;
                        break;
                    case SEQUENTIAL:
                        itemId = R.id.shuffle_mode_off;
                        break;
                    default:
                        itemId = R.id.shuffle_mode_on;
                        break;
                }
                item = subMenu.findItem(itemId);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }

        item = menu.findItem(R.id.repeat_mode);
        if (item != null) {
            subMenu = item.getSubMenu();
            if (subMenu != null) {
                repeatMode = getRepeatMode();
                itemId = 0;
                switch (repeatMode) {
                    case OFF:
                        itemId = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        itemId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        itemId = R.id.repeat_mode_all;
                        break;
                    default:
                        itemId = R.id.repeat_mode_off;
                        break;
                }
                item = subMenu.findItem(itemId);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only expandable playlists are refreshed: a stored EXPANDED status expands again, SAVED
        // reloads with a 24-hour maximum age, and any other status does nothing.
        if (playlistIsExpandable) {
            ActivityHooks.onRestart();
            PlaylistStatus playlistStatus = Audio72355_PlaylistManager.getStoredStatus(this);
            if (playlistStatus == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (playlistStatus == PlaylistStatus.SAVED) {
                loadPlaylist(24 * 3600000); // 24 hours
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        // The list state is held until onResume, which applies it once and clears it.
        listState = savedState.getParcelable("listState");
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
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The scroll offset is captured only while the track-info dialog is showing; the info
        // strings are always saved, even when null.
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);

        if (trackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", trackInfoItem);
        }

        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo) {
            if (trackInfoView != null) {
                View scrollView = trackInfoView.findViewById(R.id.scrollview);
                if (scrollView != null) {
                    trackInfoScrollY = scrollView.getScrollY();
                    outState.putInt("TrackInfoScrollY", trackInfoScrollY);
                }
            }
        }

        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);

        outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);

        outState.putBoolean("PlaylistIsExpandable", playlistIsExpandable);

        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        // Each binding and receiver registration is guarded by its flag or field, so an onStart
        // without a matching onStop does not bind or register twice.
        super.onStart();
        ActivityHooks.onStart(this);

        ActionBarHelper.refreshTheme(this.getSupportActionBar(), themeId);

        playerType = PodcastPreferences.getPlayerType(this);

        if (!serviceConnected && !serviceBinding) {
            serviceBinding = true;

            Intent intent = new Intent("net.mivorio.dev522446.app498195.audio.action.START", null, this, AudioService.class);
            // Player type 0 matches the setPlayerType(0) calls made before every playback request.
            intent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
            bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
        }
        if (!audioCacheBound) {
            bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
        }

        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio72355$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET");
            filter.addAction("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Audio72355$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, filter);
            }
        }

        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.Audio72355.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("net.mivorio.dev522446.app498195.Audio72355.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("net.mivorio.dev522446.app498195.Audio72355.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("net.mivorio.dev522446.app498195.Audio72355.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("net.mivorio.dev522446.app498195.Audio72355.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio72355$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }

        if (audioCacheServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADED");
            filter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADING");
            filter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DELETED");
            filter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.STATUS_CHANGE");
            filter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioCacheServiceReceiver = new Audio72355$AudioCacheServiceReceiver(this);
            registerReceiver(audioCacheServiceReceiver, filter);
        }

        // The seek bar is refreshed last, after the receivers are registered, so later broadcasts
        // keep it current.
        updateSeekBar();
    }

    @Override
    protected void onStop() {
        // Expandable playlists are saved on stop unless the manager is saving or expanding.
        super.onStop();

        if (playlistIsExpandable) {
            if (!Audio72355_PlaylistManager.isSavingOrExpanding(this)) {
                savePlaylist();
            }
        }

        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }

        // Each unbind and unregister clears its guard so the next onStart binds and registers
        // again.
        if (serviceConnected) {
            unbindService(playerConnection);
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

        if (audioCacheServiceReceiver != null) {
            unregisterReceiver(audioCacheServiceReceiver);
            audioCacheServiceReceiver = null;
        }

        // These cached views are dropped so they are looked up again after a restart, and the
        // receivers re-find the seek bar when it is null.
        trackTitleView = null;
        seekBar = null;

        hideRefreshProgress();

        ActivityHooks.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }

    /**
     * Set when dialog 2 is created; it stays null until then, which the dialog and save code
     * check.
     */
    private View trackInfoView;

    private Audio72355$AudioCacheServiceReceiver audioCacheServiceReceiver;

    private ServiceConnection playerConnection = new PlaybackServiceConnection9(this);
}
