/*
 * Activity that shows one fixed audio playlist built from resource arrays, plays tracks through a
 * bound audio service, and offers per-track ringtone, share, track-info and cache actions. onStart
 * binds the audio and cache services and registers four broadcast receivers; onStop undoes all of
 * it. onCreate either asks the playlist manager service to load a stored playlist or builds one
 * directly, and the receivers finish the work when replies arrive. Shuffle and repeat modes live
 * in shared preferences and are applied to both the local playlist and the service's playlist.
 * Scroll position, playback state, dialog text and status text survive restarts through
 * preferences and the saved-instance bundle.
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

public class Audio72344 extends SherlockListActivity implements View.OnClickListener
{
    /**
     * Shared by every instance; onCreate asks it whether the action bar home button should act as
     * up.
     */
    private static HomeUpHelper themeHelper = new HomeUpHelper();
    private static boolean sShowHints = true;
    
    /**
     * Task started by syncCacheState. A running task is cancelled before a new one starts, and
     * again in onStop.
     */
    private CacheSyncTask4 trackInfoTask;
    /**
     * Scroll offset of the track-info dialog. onSaveInstanceState captures it while the dialog is
     * showing, and onCreate reads it back with a default of 0.
     */
    int trackInfoScrollY;
    /**
     * Metadata shown by the track-info dialog in onPrepareDialog. A null or empty value hides that
     * field's heading, line and text. All six values are saved and restored with the instance
     * state.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Metadata task started when the getting-track-info dialog is prepared. It is cancelled and
     * cleared in onDestroy.
     */
    LoadTask loadTask;
    private View trackInfoView;
    /**
     * Last text given to setTrackTitle. It is kept even when the title view is missing, so the
     * receivers can compare it with the no-track string and the text can be restored after
     * recreation.
     */
    String statusText;
    private PlayerType streamType = PlayerType.STREAM;
    private Audio72344$PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * True when the track resources need expanding. It decides whether onStop saves the playlist
     * and whether onRestart reloads it.
     */
    private boolean playlistExpandable;
    /**
     * List scroll state captured in onSaveInstanceState. onResume hands it back to the list view
     * and then clears it, so it is applied only once.
     */
    private Parcelable listState;
    /**
     * The refresh menu item while the refresh action exists. It is null before the menu is built
     * and when needRefreshAction is false.
     */
    private MenuItem refreshMenuItem;
    /**
     * Set when a spinner is requested before the refresh item exists; onCreateOptionsMenu then
     * shows the spinner. It is saved across recreation.
     */
    private boolean progressStartPending;
    /**
     * Whether the refresh item stays in the options menu. It is set for expandable playlists and
     * saved across recreation.
     */
    private boolean needRefreshAction;
    private Audio72344$SetRingtoneReceiver setRingtoneReceiver;
    private Audio72344$AudioCacheServiceReceiver audioCacheServiceReceiver;

    /**
     * Set in onRetainNonConfigurationInstance and cleared in onPause.
     */
    private boolean retainingConfig;
    /**
     * Display rotation read at the end of onCreate. It stays -1 when no display is returned.
     */
    private int displayRotation = -1;

    LoadTask pendingAction;

    /**
     * Sends the chosen track to the ringtone service only when every check passes; otherwise it
     * shows a long toast. The checks run in this order: external storage is mounted, a playlist
     * exists, the index gives an item, the item is not a live stream, and, for the ringtone type
     * only, isPhoneIdle returns true. The service receives the item, the playlist folder and the
     * type, and reports back through broadcasts that SetRingtoneReceiver receives.
     */
    private void setAsRingtone(int trackIndex, int type)
    {
        boolean hasExternalStorage = false;

        String storageState = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(storageState))
        {
            hasExternalStorage = true;
        }

        if (hasExternalStorage)
        {
            AudioItem item = null;
            if (playlist != null)
            {
                if (playlist.isValidIndex(trackIndex))
                {
                    item = playlist.getItem(trackIndex);
                }    
                if (item != null)
                {
                    if (item.getTrackType().isLiveStream())
                    {
                        // ringtoneTypeName throws for any type other than ringtone, notification
                        // or alarm. The context-menu handler passes only those three.
                        String msg = getString(R.string.unable_to_set_live_stream, ringtoneTypeName(type));
                        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                    } else
                    if (!isPhoneIdle() && type == RingtoneManager.TYPE_RINGTONE)
                    {
                        // Only the ringtone type is refused here, when isPhoneIdle is false, that
                        // is, when the device reports no phone type.
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    } else
                    {
                        Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);
                        setRingtoneIntent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_ITEM", item);
                        setRingtoneIntent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        setRingtoneIntent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(setRingtoneIntent);
                    }
                } else
                {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else
            {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else
        {
            String msg = getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(type));
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the current playlist in the list. The adapter is created once and afterwards only has
     * its playlist swapped, then the scroll position stored by savePlaylistPosition is restored.
     * Nothing happens when the list view is null. The playlist manager receiver calls this
     * whenever a new playlist arrives.
     */
    void bindListAdapter(ListView lview)
    {
        if (lview != null)
        {
            if (getListAdapter() == null)
            {
                PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio72344);
                setListAdapter(adapter);
            } else
            {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null)
                {
                    adapter.setPlaylist(playlist);
                }
            }
            
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null)
            {
                // When nothing has been stored yet, the list starts at the first row with no
                // offset.
                int listIndex = prefs.getInt("listIndex", 0);
                int listTop = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }
            
            // Consumes the one-shot sync flag once the service and the playlist are both present.
            // Playback restarts from track 0 only when the service is stopped, or when it is paused
            // on a different playlist.
            if (playlistNeedsSync && playlist != null && audioService != null)
            {
                boolean sameTrack = playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.isStopped() || audioService.isPaused() && !sameTrack)
                {
                    playTrack(0);
                }
                playlistNeedsSync = false;
            }
            // Each binding also restarts the cache-state task, so cache markers follow the newly
            // bound playlist.
            syncCacheState();
        }
    }

    /**
     * Runs the cache-state task once both the playlist and the cache service are there; a task
     * still running from an earlier call is cancelled first.
     */
    void syncCacheState()
    {
        if (playlist != null && audioCacheService != null)
        {
            if (trackInfoTask != null)
            {
                trackInfoTask.cancel(true);
            }
            trackInfoTask = new CacheSyncTask4(this);
            trackInfoTask.execute();
        }
    }
    
    /**
     * Reuses one Toast, so rapid mode changes replace the text on screen instead of queueing
     * separate toasts. Null or empty text shows nothing.
     */
    private void showToast(String what)
    {
        if (what != null && what.length() > 0)
        {        
            if (toast == null)
            {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null)
            {
                toast.setText(what);
                toast.show();
            }
        }
    }

    /**
     * Any order other than SHUFFLE shows the off icon. The view is looked up on every call, so a
     * layout without the indicator is skipped quietly.
     */
    void updateShuffleIndicator(PlayOrder playOrder)
    {
        ImageView shuffleView = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleView != null)
        {
            switch (playOrder)
            {
            case SEQUENTIAL:
                shuffleView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                break;
            case SHUFFLE:
                shuffleView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                break;
            default:
                shuffleView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                break;
            }
        }        
    }

    /**
     * Maps a RingtoneManager type to the display name used in toasts. Any other value throws
     * IllegalArgumentException, so callers pass only the three supported types.
     */
    private String ringtoneTypeName(int type)
    {
        String ringtoneTypeName = "";
        switch (type)
        {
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
     * Elapsed-time label. setTimeCurrent looks it up lazily, and the service receiver makes it
     * visible again when blinking stops.
     */
    TextView timeCurrentView;
    private TextView timeTotalView;
    /**
     * Cleared in playTrack and onStop. refreshSeekBar takes the title from the service only while
     * this is null, so clearing it forces a fresh title on the next refresh.
     */
    private TextView trackTitleView;
    private ImageView backgroundImage;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Cleared in onStop and looked up again by refreshSeekBar and by the Stopped branch of the
     * service receiver.
     */
    SeekBar seekBar;
    /**
     * Theme chosen once in onCreate; -1 means none has been chosen yet.
     */
    int themeIndex = -1;
    
    /**
     * Makes the index current in the local playlist, hands the playlist to the service with
     * auto-resume off, and starts the service with its play action and the index. Nothing is sent
     * when the service is not connected or the adapter has no item at that position. When the
     * service is not bound yet a bind is requested and the seek bar waits for the connection;
     * otherwise the seek bar is refreshed at once.
     */
    void playTrack(int trackIndex)
    {
        if (playlist != null)
        {
            playlist.setCurrentIndex(trackIndex);
        }
        // The playlist index is also used as the adapter position, so the list adapter must
        // already be set.
        AudioItem item = (AudioItem) getListAdapter().getItem(trackIndex);
        if (item != null && audioService != null)
        {            
            audioService.setPlaylist(playlist);
            audioService.setPlayerType(0);
            audioService.setAutoResume(false);
            Intent service = new Intent(audioService.getPlayAction(), null, this, audioService.getClass()); 
            service.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", trackIndex);
            startService(service);
            
            // Dropping the cached title view makes the next refreshSeekBar set the title from the
            // service's now-playing text.
            trackTitleView = null;
            if (!serviceBound)
            {
                serviceBinding = true;
                bindService(service, audioServiceConnection, Context.BIND_AUTO_CREATE);
            } else
            {
                refreshSeekBar();
            }
        }
    }

    private Audio72344$AudioServiceReceiver audioServiceReceiver;

    /**
     * The lazy lookups in these setters cope with views missing from the layout and with
     * references cleared in onStop.
     */
    private void setTimeTotal(String text)
    {
        if (timeTotalView == null)
        {
            timeTotalView = (TextView) findViewById(R.id.time_total);
        }
        if (timeTotalView != null)
        {
            timeTotalView.setText(text);
        }
    }

    void setTimeCurrent(String text)
    {
        if (timeCurrentView == null)
        {
            timeCurrentView = (TextView) findViewById(R.id.time_current);
        }
        if (timeCurrentView != null)
        {
            timeCurrentView.setText(text);
        }
    }
    
    final void setTrackTitle(String text)
    {
        // statusText is updated before the view is touched, so the text is recorded and saved even
        // when the title view is absent.
        statusText = text;
        if (trackTitleView == null)
        {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null)
        {
            trackTitleView.setText(text);
        }
    }

    /**
     * True only when the cache service is bound, the URI is non-empty, and a file exists at the
     * path the cache service gives for that URI.
     */
    boolean isTrackCached(String uri)
    {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getFilePath(uri)).exists();
    }

    // Hands the newly loaded playlist to the audio service, keeping its current track where possible
    void syncServicePlaylist(Playlist newPlaylist)
    {
        if (audioService != null && newPlaylist != null)
        {
            Playlist serviceList = audioService.getPlaylist();
            if (serviceList != null)
            {
                Playlist.prepareComparison();
                // While the service still holds a playlist equal to the activity's current one,
                // the index lookup below is skipped and only the state and the playlist are passed
                // on.
                if (!serviceList.isEqualTo(playlist))
                {
                    // A service holding a different playlist is left untouched, so another
                    // screen's playback keeps running.
                    if (!serviceList.isSamePlaylist(newPlaylist))
                    {
                        return;
                    }
                    int curTrack = serviceList.getCurrentIndex();
                    // The service's stored index is trusted only while it still points at the item
                    // the service is playing. Otherwise that item is searched in the new playlist,
                    // first as an item and then by URI. Example: the stored index is 3 but the
                    // playing item now sits at 5 in the new list, so 5 is used. If the item is not
                    // found, -1 results and the validity check below skips it.
                    if (curTrack == -1 || !AudioItem.isSameTrack(serviceList.getItem(curTrack), audioService.getCurrentItem()))
                    {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null)
                        {
                            curTrack = newPlaylist.indexOf(currentItem);
                            if (curTrack == -1)
                            {
                                curTrack = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else
                        {
                            curTrack = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(curTrack))
                    {
                        newPlaylist.setCurrentIndex(curTrack);
                    }
                }
                // The new playlist takes over the service's playback state, so its rows can show
                // playing or paused correctly.
                newPlaylist.setPlaybackState(audioService.getState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.setPlayerType(0);
        }
    }

    /**
     * Connected audio service. It is null until the connection callback sets it and again after
     * onDestroy, which is why most methods check it first.
     */
    AudioService audioService;
    /**
     * serviceBinding is set whenever a bind is requested. onStart binds only when neither flag is
     * set, and onStop resets both after unbinding.
     */
    boolean serviceBound = false;
    private boolean serviceBinding = false;
    /**
     * Bind state of the cache service connection. onStart binds while it is false, and onStop
     * unbinds and clears it.
     */
    boolean bound;
    private ServiceConnection audioServiceConnection = new AudioServiceConnection7(this);
    
    /**
     * Asks bindListAdapter to start playback once both the playlist and the service are present.
     * onCreate clears it, and bindListAdapter clears it after use.
     */
    boolean playlistNeedsSync;
    private ServiceConnection playlistServiceConnection = new PlaylistServiceConnection4(this);
    /**
     * Cache service reached through playlistServiceConnection. It is null until that connection is
     * made.
     */
    AudioCacheService audioCacheService;

    /**
     * Builds a playlist with the current modes but no tracks yet and publishes it as the manager's
     * current playlist. It then asks the manager service to expand it from the four resource
     * arrays and save it to the JSON file. The result comes back as a PLAYLIST_EXPANDED or ERROR
     * broadcast. The spinner is shown now, or later once the menu exists. When the builder returns
     * null, the user is told and the list is bound to the playlist already held.
     */
    final void expandPlaylist()
    {
        Intent refreshIntent = new Intent("net.mivorio.dev522446.app498195.Audio72344.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio72344_PlaylistManager.class);
        
        PlaylistExpander expander = new PlaylistExpander(this);
        Playlist newPlaylist = expander
            .setName("Audio72344/playlist_498195_522446_72344")
            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
            .setPlayOrder(currentPlaylistMode())
            .setRepeatMode(currentRepeatMode())
            .setOwner(getClass().getName())
            .build();
        
        if (newPlaylist != null)
        {
            // The playlist manager receiver later reads the expanded result back through
            // getCurrentPlaylist.
            Audio72344_PlaylistManager.setCurrentPlaylist(newPlaylist);
            
            refreshIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", R.array.Audio72344_track_files);
            refreshIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio72344_track_titles);
            refreshIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio72344_track_descriptions);
            refreshIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio72344_track_types);
            refreshIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72344_playlist.json");
            refreshIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(refreshIntent);

            showRefreshProgress();
        } else
        {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            bindListAdapter(getListView());
        }
    }

    @Override
    public void onBackPressed()
    {
        // The hook runs before the default back handling finishes the activity.
        ActivityHooks.onBackPressed(this);
        super.onBackPressed();
    }
    
    /**
     * The stored preference decides the mode, with OFF as the default when nothing is stored.
     * valueOf never returns null; it throws on an unknown name. So the fallback chain of playlist,
     * then service, then OFF is reached only when getSharedPreferences returns null.
     */
    final RepeatMode currentRepeatMode()
    {
        RepeatMode repeatMode = null;
        SharedPreferences prefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
        if (prefs != null)
        {
            repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (repeatMode == null)
        {
            if (playlist != null)
            {
                repeatMode = playlist.getRepeatMode();
            } else if (audioService != null)
            {
                repeatMode = audioService.getRepeatMode();
            } else
            {
                repeatMode = RepeatMode.OFF;    
            }
        }
        return repeatMode;
    }
    
    /**
     * The same lookup as currentRepeatMode, using the PLAYLIST_MODE key with SEQUENTIAL as the
     * default; the fallback chain runs only without preferences.
     */
    final PlayOrder currentPlaylistMode()
    {
        PlayOrder playOrder = null;
        SharedPreferences prefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
        if (prefs != null)
        {
            playOrder = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        if (playOrder == null)
        {
            if (playlist != null)
            {
                playOrder = playlist.getPlayOrder();
            } else if (audioService != null)
            {
                playOrder = audioService.getPlayOrder();
            } else
            {
                playOrder = PlayOrder.SEQUENTIAL;
            }
        }
        return playOrder;
    }
    
    /**
     * Stores the first visible row and its pixel offset, so bindListAdapter can restore the same
     * scroll position. It also stores the playlist's playback state and current index. Example:
     * row 12 scrolled 30 px past the top is stored as listIndex 12 and listTop -30.
     */
    private void savePlaylistPosition()
    {
        int listIndex = getListView().getFirstVisiblePosition();
        View listItem = getListView().getChildAt(0);
        // With an empty list there is no child view, so the offset is stored as 0.
        int listTop = (listItem == null ? 0 : listItem.getTop());        
        
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null)
            {
                prefsEditor.putInt("listIndex", listIndex);
                prefsEditor.putInt("listTop", listTop);
                if (playlist != null)
                {
                    prefsEditor.putString("playerState", playlist.getPlaybackState().name());
                    prefsEditor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                prefsEditor.commit();
            }
        }        
    }
    
    /**
     * True when the service is connected and holds this screen's playlist according to
     * isSamePlaylist. The receivers and the buttons use it to tell this screen's playback from any
     * other.
     */
    final boolean isPlayingPlaylist()
    {
        return (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()));
    }
    
    /**
     * Returns false only when a TelephonyManager exists and reports PHONE_TYPE_NONE. The call
     * state is not consulted. Without a TelephonyManager the result is true.
     */
    private boolean isPhoneIdle()
    {
        boolean phoneIsIdle = true;
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager != null)
        {
            phoneIsIdle = (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
        }
        return phoneIsIdle;
    }

    /**
     * True while the track-info dialog is shown. It is saved and restored, and when it is set
     * onCreate requests a stored playlist with maximum age 0 instead of 24 hours.
     */
    boolean showingTrackInfo;
    boolean appIsPaused = false;
    
    /**
     * Playlist shown in the list. The playlist manager receiver replaces it when a load or
     * expansion finishes.
     */
    Playlist playlist;
    /**
     * Feature switches. All start true and gate both the context-menu entries and their handlers.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;

    /**
     * When false, onCreateOptionsMenu removes the share item instead of wiring a share provider.
     */
    private boolean shareProviderEnabled = true;
    
    /**
     * Builds a plain-text send intent. It prefers the service's current track: the now-playing
     * text, unless that is the no-track string, followed by the URI when the item is remote.
     * Otherwise it describes the playlist's current item. When both give nothing, the activity
     * label inside the listening_to string is used.
     */
    private Intent buildShareIntent()
    {
        String describe = "";
        if (audioService != null && audioService.hasCurrentTrack())
        {
            String title = audioService.getNowPlayingText();
            if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track)))
            {
                describe = getString(R.string.listening_to, title);
            }
            AudioItem liveItem = audioService.getCurrentItem();
            if (liveItem != null && liveItem.isRemote())
            {
                if (describe.length() > 0)
                {
                    // A single space separates the title text from the appended stream URI.
                    describe += " ";
                }
                describe += liveItem.getUri();
            }
        } else
        {
            if (playlist != null && playlist.getCurrentIndex() != -1)
            {
                AudioItem item = playlist.getCurrentItem();
                describe = describeTrack(item);
            }
        }
        if (describe.length() == 0)
        {
            describe = getString(R.string.listening_to, ActionBarHelper.getActivityLabel(this, themeIndex));
        }    
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, describe);
        return share;
    }

    private Toast toast = null;

    /**
     * Formats a track as its title followed by the non-empty parts of album, artist and year in
     * parentheses, then the URI for remote tracks, all inside the listening_to string. Example:
     * title T, no album, artist R and year Y give "T (R, Y)". A track without a title is described
     * by its URI alone, or by an empty string.
     */
    private String describeTrack(AudioItem track)
    {
        String describe = "";
        if (track != null)
        {
            describe = track.getTitle();
            if (describe != null && describe.length() > 0)
            {
                String album = track.getAlbum();
                String artist = track.getArtist();
                String year = track.getYear();
                
                boolean hasAlbum = (album != null && album.length() > 0);
                boolean hasArtist = (artist != null && artist.length() > 0);
                boolean hasYear = (year != null && year.length() > 0);
                // When album, artist and year are all missing, no parentheses are added.
                if (hasAlbum || hasArtist || hasYear)
                {
                    describe += " (";
                    if (hasAlbum)
                    {
                        describe += album;
                        if (hasArtist)
                        {
                            describe += ", " + artist;    
                        }                        
                        if (hasYear)
                        {
                            describe += ", " + year;    
                        }                        
                    } else
                    if (hasArtist)
                    {
                        describe += artist;
                        if (hasYear)
                        {
                            describe += ", " + year;    
                        }                        
                    } else
                    if (hasYear)
                    {
                        describe += year;                        
                    }                        
                    describe += ")";
                }
                // The remote URI is added only when the track has a title; an untitled track
                // already shows its URI.
                if (track.isRemote())
                {
                    if (describe.length() > 0)
                    {
                        describe += " ";
                    }
                    describe += track.getUri();
                }
            } else
            {
                String title = track.getUri();
                if (title != null && title.length() > 0)
                {
                    describe = track.getUri();
                } else
                {
                    describe = "";
                }
            }
        }        
        return getString(R.string.listening_to, describe);
    }

    /**
     * Handler on the thread that creates the activity. onPrepareDialog posts error callbacks
     * through it instead of running them inline.
     */
    private final Handler uiHandler = new Handler();

    /**
     * Replaces the refresh item with an indeterminate progress view. If the menu has not been
     * built yet, the request is kept so onCreateOptionsMenu can apply it later.
     */
    private void showRefreshProgress()
    {
        if (refreshMenuItem != null)
        {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressStartPending = false;
        } else
        {
            progressStartPending = true;
        }
    }

    /**
     * Restores the plain refresh icon and drops any pending request, so a menu built later shows
     * no spinner.
     */
    final void hideRefreshProgress()
    {
        if (refreshMenuItem != null)
        {
            refreshMenuItem.setActionView(null);
        }
        progressStartPending = false;
    }

    /**
     * Blinks the elapsed-time label to mark the paused state. Its callback receives this activity.
     */
    LoadingIndicator progressFader = new LoadingIndicator(new ProgressFaderCallback2(this));
    
    /**
     * Posted by refreshSeekBar one second ahead each time it runs while the service is playing.
     */
    Runnable progressUpdater = new ProgressUpdater3(this);

    /**
     * Looks the seek bar up again and syncs it with the service. The bar is enabled only while the
     * service holds this playlist. Its maximum is set to the duration, and its progress and both
     * time labels follow the current position and duration, with -1 from the service shown as
     * 0:00. While playing, a progress update is posted one second ahead. A new seek listener is
     * attached on each call, and the play and pause buttons follow the service state.
     */
    final void refreshSeekBar()
    {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null)
        {
            if (audioService != null && isPlayingPlaylist())
            {
                seekBar.setEnabled(true);
                if (audioService.hasCurrentTrack())
                {
                    // The maximum comes from the same duration that the total-time label shows, so
                    // positions reported by the service map straight onto the bar.
                    seekBar.setMax(audioService.getDuration());
                    if (trackTitleView == null)
                    {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int pos = audioService.getCurrentPosition();
                    if (pos != -1)
                    {
                        seekBar.setProgress(pos);
                        setTimeCurrent(TimeFormatter.format(pos));
                    } else
                    {
                        seekBar.setProgress(0);
                        setTimeCurrent("0:00");
                    }
    
                    int duration = audioService.getDuration();
                    if (duration != -1)
                    {
                        setTimeTotal(TimeFormatter.format(duration));
                    } else
                    {
                        setTimeTotal("0:00");
                    }
                    if (audioService.isPlaying())
                    {
                        seekBar.postDelayed(progressUpdater, 1000);
                    }                
                } else
                {
                    seekBar.setProgress(0);
                }
    
                seekBar.setOnSeekBarChangeListener(new PlaybackSeekBarListener(this));

                updatePlayPauseButtons(audioService.isPlaying());
            } else
            {
                // Playback from another screen, or no service, leaves the bar disabled so it
                // cannot seek a foreign track.
                seekBar.setEnabled(false);
            }
        } 
    }

    /**
     * Publishes the activity's playlist as the manager's current playlist and starts a save to the
     * JSON file. Completion arrives as PLAYLIST_SAVED, which the receiver ignores.
     */
    final void savePlaylist()
    {
        Intent saveIntent = new Intent("net.mivorio.dev522446.app498195.Audio72344.PlaylistManager.action.SAVE", null, this, Audio72344_PlaylistManager.class);
        saveIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72344_playlist.json");
        Audio72344_PlaylistManager.setCurrentPlaylist(playlist);
        startService(saveIntent);
    }

    /**
     * Applies the order to both the local playlist and the service's playlist. The service's copy
     * is shuffled only when there is no local playlist, or when hasSameOrder reports that it
     * differs from the freshly shuffled local copy. The mode is then stored under PLAYLIST_MODE,
     * which currentPlaylistMode reads back, and an optional message is toasted.
     */
    private void setPlaylistMode(PlayOrder playOrder, String msg)
    {
        if (playlist != null)
        {
            playlist.setPlayOrder(playOrder);
            if (playOrder == PlayOrder.SHUFFLE)
            {
                playlist.shuffle();
            }    
        }
        Playlist currentPlaylist = null;
        if (audioService != null)
        {
            currentPlaylist = audioService.getPlaylist();
        }

        if (currentPlaylist != null)
        {
            currentPlaylist.setPlayOrder(playOrder);
            if (playOrder == PlayOrder.SHUFFLE && (playlist == null || !currentPlaylist.hasSameOrder(playlist)))
            {
                currentPlaylist.shuffle();
            }    
        }
        
        updateShuffleIndicator(playOrder);

        SharedPreferences prefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                editor.putString("PLAYLIST_MODE", playOrder.name());
                editor.commit();
            }
        }
        
        if (msg != null && msg.length() > 0)
        {
            showToast(msg);
        }

    }

    /**
     * The repeat mode goes to the service itself, then to the local playlist. It is stored under
     * REPEAT_MODE so currentRepeatMode and onPrepareOptionsMenu read it back.
     */
    private void setRepeatMode(RepeatMode repeatMode, String msg)
    {
        if (audioService != null)
        {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null)
        {
            playlist.setRepeatMode(repeatMode);
        }
        
        updateRepeatIndicator(repeatMode);

        SharedPreferences prefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }

        if (msg != null && msg.length() > 0)
        {
            showToast(msg);
        }
    }

    /**
     * Pause is shown and play hidden only when the caller says the track is playing and the
     * service holds this playlist; in every other case play is shown. When both buttons exist,
     * exactly one is visible after the call.
     */
    void updatePlayPauseButtons(boolean playing)
    {
        boolean isPlayingPlaylist = playing && isPlayingPlaylist();
        if (playButton == null)
        {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null)
        {
            if (isPlayingPlaylist)
            {
                playButton.setVisibility(View.GONE);
            } else
            {
                playButton.setVisibility(View.VISIBLE);    
            }
        }

        if (pauseButton == null)
        {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null)
        {
            if (isPlayingPlaylist)
            {
                pauseButton.setVisibility(View.VISIBLE);
            } else
            {
                pauseButton.setVisibility(View.GONE);    
            }
        }
    }

    /**
     * Any mode not listed falls back to the off icon, the same as in the shuffle indicator.
     */
    void updateRepeatIndicator(RepeatMode repeatMode)
    {
        ImageView repeatView = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatView != null)
        {
            switch (repeatMode)
            {
            case OFF:
                repeatView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                break;
            case ONE_TRACK:
                repeatView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                break;
            case ALL_TRACKS:
                repeatView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                break;
            default:
                repeatView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                break;
            }
        }        
    }

    /**
     * Track whose details the getting-track-info dialog loads. It is set before dialog 3 is shown,
     * cleared when opening an asset fails and in onDestroy, and saved in the instance state.
     */
    AudioItem trackInfoItem;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the player controls. Play hands this playlist to the service and plays its current
     * index, or 0 without a playlist. Prev and next send rewind or skip to the service while it
     * holds this playlist; otherwise they only move the local current index and redraw the list.
     * The shuffle box toggles the order, and the repeat box cycles OFF, ONE_TRACK, ALL_TRACKS and
     * back to OFF.
     */
    @Override
    public void onClick(View v)
    {
        if (v != null)
        {
            int id = v.getId();
            if (id == R.id.play)
            {
                if (audioService != null)
                {
                    audioService.setPlaylist(playlist);
                    audioService.setPlayerType(0);
                    Intent service = new Intent(audioService.getPlayAction(), null, this, audioService.getClass()); 
                    service.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                    service.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
                    startService(service);
                }
            } else
            if (id == R.id.pause)
            {
                if (audioService != null)
                {
                    startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                }
            } else
            if (id == R.id.stop)
            {
                if (audioService != null)
                {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
            } else
            if (id == R.id.prev)
            {
                if (isPlayingPlaylist())
                {
                    startService(new Intent(audioService.getRewindAction(), null, this, audioService.getClass()));
                } else
                {
                    if (playlist != null)
                    {
                        // Without playback from this screen, only the highlighted track changes;
                        // the service is not contacted.
                        playlist.previous();
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null)
                        {
                            adapter.notifyDataSetChanged();
                        }
                    } else
                    {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();    
                    }
                }
            } else
            if (id == R.id.next)
            {
                if (isPlayingPlaylist())
                {
                    startService(new Intent(audioService.getSkipAction(), null, this, audioService.getClass()));
                } else
                {
                    if (playlist != null)
                    {
                        playlist.next(AdvanceMode.MANUAL);
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null)
                        {
                            adapter.notifyDataSetChanged();
                        }
                    } else
                    {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();    
                    }
                }
            } else
            if (id == R.id.indicator_shuffle_box)
            {
                if (currentPlaylistMode() == PlayOrder.SEQUENTIAL)
                {
                    setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else
                {
                    setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else
            if (id == R.id.indicator_repeat_box)
            {
                RepeatMode currentRepeatMode = currentRepeatMode();
                switch (currentRepeatMode)
                {
                case OFF:
                    setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                    break;
                case ONE_TRACK:
                    setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                    break;
                case ALL_TRACKS:
                    setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                    break;
                }
            } 
        }
    }

    /**
     * Added to a list position to get a playlist index and subtracted for the reverse lookup in
     * onOptionsItemSelected.
     */
    private int listOffset;

    /**
     * The item id carries the list position, because onCreateContextMenu adds its entries with
     * aCMI.position as the id, and the group number selects the action. Groups 1 to 3 set a
     * ringtone, notification sound or alarm sound; 4 shares the track; 6 shows track info. Groups
     * 11 and 12 download a cacheable, non-live track with or without autoplay; 13 cancels a
     * download; 14 and 15 play; 16 and 17 pause or stop only the playing track; 18 resets
     * progress; 19 deletes the cached copy. Any other group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item)
    {
        boolean handled = false;
        int trackIndex = item.getItemId();
        if (trackIndex != -1)
        {
            trackIndex += listOffset;

            switch (item.getGroupId())
            {
            case 1:
                if (ringtoneEnabled)
                {
                    setAsRingtone(trackIndex, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            case 2:
                if (notificationEnabled)
                {
                    setAsRingtone(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            case 3:
                if (alarmEnabled)
                {
                    setAsRingtone(trackIndex, RingtoneManager.TYPE_ALARM);
                }
                break;
            case 4:
                if (shareEnabled)
                {
                    Intent share = null;
                    if (playlist != null)
                    {
                        AudioItem selectedItem = playlist.getItem(trackIndex);
                        if (selectedItem != null)
                        {
                            String describe = describeTrack(selectedItem);
                            // describeTrack wraps its text in the listening_to string; the
                            // activity label is used only if that comes back empty.
                            if (describe.length() == 0)
                            {
                                describe = getString(R.string.listening_to, ActionBarHelper.getActivityLabel(this, themeIndex));
                            }    
                            share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.putExtra(Intent.EXTRA_TEXT, describe);
                        } else
                        {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        }
                    } else
                    {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }                
                    if (share != null)
                    {
                        startActivity(share);
                    }
                }
                break;
            case 6:
                if (playlist != null)
                {
                    AudioItem selectedItem = playlist.getItem(trackIndex);
                    if (selectedItem != null)
                    {
                        selectedItem.getTrackType().isLiveStream();
                        trackInfoItem = selectedItem;
                        // Dialog 3 is the progress dialog; its onPrepareDialog branch starts
                        // loading the metadata of trackInfoItem.
                        showDialog(3);
                    }
                }
                break;
            case 11: // Download and play
                if (playlist != null)
                {
                    AudioItem selectedItem = playlist.getItem(trackIndex);
                    if (selectedItem != null && selectedItem.isCacheable() && !selectedItem.getTrackType().isLiveStream())
                    {
                        // The bound service is called directly. Without it, the same request goes
                        // out as an intent that starts the cache service, with the autoplay flag
                        // as an extra.
                        if (audioCacheService != null)
                        {
                            audioCacheService.startDownload(selectedItem.getUri(), false, true);
                        } else
                        {
                            Intent downloadIntent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            downloadIntent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", selectedItem.getUri());
                            downloadIntent.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", true);
                            startService(downloadIntent);
                        }
                    }
                }
                break;
            case 12: // Download without playing
                if (playlist != null)
                {
                    AudioItem selectedItem = playlist.getItem(trackIndex);
                    if (selectedItem != null && selectedItem.isCacheable() && !selectedItem.getTrackType().isLiveStream())
                    {
                        if (audioCacheService != null)
                        {
                            audioCacheService.startDownload(selectedItem.getUri(), false, false);
                        } else
                        {
                            Intent downloadIntent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            downloadIntent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", selectedItem.getUri());
                            downloadIntent.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", false);
                            startService(downloadIntent);
                        }
                    }
                }
                break;
            case 13:
                if (playlist != null && audioCacheService != null)
                {
                    AudioItem selectedItem = playlist.getItem(trackIndex);
                    if (selectedItem != null)
                    {
                        audioCacheService.cancelDownload(selectedItem.getUri());
                    }
                }
                break;
            case 14:
                playTrack(trackIndex);
                break;
            case 15:
                playTrack(trackIndex);
                break;
            case 16: // Pause playback
                if (audioService != null && playlist != null)
                {
                    // The action applies only when this playlist is the service's and the chosen
                    // row is its current track; any other row is ignored.
                    boolean isPlayingTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex);
                    if (isPlayingTrack)
                    {
                        audioService.setPlayerType(0);
                        audioService.setAutoResume(false);
                        startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                    }
                }
                break;
            case 17: // Stop playback
                if (audioService != null && playlist != null)
                {
                    boolean isPlayingTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex);
                    if (isPlayingTrack)
                    {
                        audioService.setPlayerType(0);
                        audioService.setAutoResume(false);
                        startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                    }
                }
                break;
            case 18:
                if (audioService != null && playlist != null)
                {
                    boolean isPlayingTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex);
                    boolean modified = false;
                    // The playing track is rewound in the player and its cached progress reset.
                    // Any other track only has its cached progress reset, which needs the cache
                    // service. The list redraws only when something changed.
                    if (isPlayingTrack)
                    {
                        audioService.setPlayerType(0);
                        audioService.setAutoResume(false);
                        audioService.seekTo(0);
                        if (audioCacheService != null)
                        {
                            audioCacheService.setProgress(playlist.getItemUri(trackIndex), 0);
                        }
                        modified = true;
                    } else
                    if (audioCacheService != null)
                    {
                        audioCacheService.setProgress(playlist.getItemUri(trackIndex), 0);
                        modified = true;
                    }
                    if (modified)
                    {
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null)
                        {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 19: // Delete cached track
                if (playlist != null)
                {
                    AudioItem selectedItem = playlist.getItem(trackIndex);
                    if (selectedItem != null)
                    {
                        if (audioCacheService != null)
                        {
                            audioCacheService.deleteCached(selectedItem.getUri());
                        } else
                        {
                            Intent deleteIntent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                            deleteIntent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", selectedItem.getUri());
                            startService(deleteIntent);
                        }
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
            }
            // Every known group reports handled, even when a feature switch or a null check made
            // it do nothing.
            handled = true;
        } else
        {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    /**
     * Inflates the controls, wires the buttons, applies the theme and background, and restores the
     * dialog and status state. It then gets a playlist. If the manager is idle, an expandable
     * playlist is requested from storage, while a plain one is built straight from the resource
     * arrays and bound at once. If the manager is busy, its result will arrive by broadcast, so
     * only the refresh state is set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        ViewStub controlsView = (ViewStub) findViewById(R.id.music_controls);
        if (controlsView != null)
        {
            controlsView.setLayoutResource(R.layout.music_controls);
            // With NO_ID the inflated controls layout keeps its own id instead of taking the
            // stub's.
            controlsView.setInflatedId(View.NO_ID);
            View view = controlsView.inflate();
            if (view == null)
            {
                controlsView.setVisibility(View.GONE);
            } else
            {
                TextView titleText = (TextView) view.findViewById(R.id.track_title);
                if (titleText != null)
                {
                    try
                    {
                        titleText.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException cpax)
                    {
                        // Keep the default title colour
                    }
                }
            }
        }            
        
        if (playButton == null)
        {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null)
        {
            playButton.setOnClickListener(this);
        }
        if (pauseButton == null)
        {
            pauseButton = (ImageButton) findViewById(R.id.pause);    
        }
        if (pauseButton != null)
        {
            pauseButton.setOnClickListener(this);
        }

        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null)
        {
            prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null)
        {
            nextButton.setOnClickListener(this);
        }
        
        View shuffleBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null)
        {
            shuffleBox.setOnClickListener(this);
        }

        View repeatBox = findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null)
        {
            repeatBox.setOnClickListener(this);
        }
        
        if (themeIndex == -1)
        {
            themeIndex = ActionBarHelper.getThemeIndex(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            boolean returnsToRoot = false;
            boolean homeAsUp = themeHelper.shouldUseHomeAsUp(this, "classic");
            
            ActionBarHelper.setupActionBar(actionBar, returnsToRoot, homeAsUp);
            ActionBarHelper.applyTheme(this, actionBar, themeIndex);
        }
        
        ListView listView = getListView();
        registerForContextMenu(listView);

        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null)
        {
            ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio72344_background_image);
        }

        View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null)
        {
            // Semi-transparent grey frosting over the background image
            int frostingColor = 0x7f333333;
            // The alpha byte 0x7f is 127 of 255, about half opacity.
            frostingView.setBackgroundColor(frostingColor);
        }


        boolean trackInfoPending = false;
        if (savedInstanceState != null)
        {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            // A dialog that was shown or still loading when state was saved counts as pending. A
            // pending dialog makes the playlist request below use maximum age 0.
            trackInfoPending = trackInfoItem != null || showingTrackInfo;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null)
            {
                // The saved status text is shown right away, before any service broadcast can
                // update it.
                setTrackTitle(statusText);
            }

            progressStartPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        
        playlistNeedsSync = false;
        if (!Audio72344_PlaylistManager.isLoadingOrExpanding(this))
        {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio72344_track_types, R.array.Audio72344_track_files);
            if (playlistExpandable)
            {
                needRefreshAction = true;

                // 86,400,000 ms is 24 hours, the maximum age of a stored playlist normally
                // accepted. While track info is shown or pending, 0 is passed instead.
                long maxAgeInMillisecs = (!showingTrackInfo && !trackInfoPending) ? 86400000L : 0L; 
                requestPlaylistLoad(maxAgeInMillisecs);
            } else
            {
                PlaylistExpander expander = new PlaylistExpander(this);
                // A playlist without expandable entries is built synchronously from all four
                // resource arrays and bound immediately, with no round trip through the manager.
                playlist = expander
                    .setName("Audio72344/playlist_498195_522446_72344")
                    .addTracks(this, R.array.Audio72344_track_files, R.array.Audio72344_track_titles, R.array.Audio72344_track_descriptions, R.array.Audio72344_track_types)
                    .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                    .setPlayOrder(currentPlaylistMode())
                    .setRepeatMode(currentRepeatMode())
                    .setOwner(getClass().getName())
                    .build();
                bindListAdapter(listView);
            }
        } else
        {
            // After recreation the restored flags are kept; only a fresh start recomputes them
            // while the manager is busy.
            if (savedInstanceState == null)
            {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio72344_track_types, R.array.Audio72344_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Audio72344_PlaylistManager.isExpanding(this))
            {
                // An expansion already in progress gets its spinner back, so the user still sees
                // the refresh running.
                showRefreshProgress();    
            }
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        ActivityHooks.onCreate(this);
        AppTracker.track(this);

        WindowManager wmgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wmgr.getDefaultDisplay();
        if (display != null)
        {
            displayRotation = display.getRotation();
        }
    }

    /**
     * Entries use the list position as the item id and one group number per action, matching
     * onContextItemSelected. The header is the track title. Track info needs a non-null item, and
     * the ringtone entry also needs isPhoneIdle. Nothing is added without a playlist or for an
     * invalid index.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        
        AdapterView.AdapterContextMenuInfo aCMI = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int trackIndex = aCMI.position + listOffset;
        if (playlist != null && playlist.isValidIndex(trackIndex))
        {    
            AudioItem selectedItem = playlist.getItem(trackIndex);
            if (selectedItem != null)
            {
                menu.setHeaderTitle(selectedItem.getTitle());
                menu.add(6, aCMI.position, 0, R.string.audio_context_menu_track_info);
            } else
            {
                menu.setHeaderTitle(R.string.audio_context_menu_title);    
            }
    
            if (ringtoneEnabled && isPhoneIdle())
            {
                menu.add(1, aCMI.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled)
            {
                menu.add(2, aCMI.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled)
            {
                menu.add(3, aCMI.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled)
            {
                menu.add(4, aCMI.position, 0, R.string.audio_context_menu_share);
            }
        }
    }
    
    /**
     * Dialog 0 is the about dialog. Dialog 2 keeps its inflated view in trackInfoView, so
     * onPrepareDialog can fill it on every showing; its OK and cancel listeners receive this
     * activity. Dialog 3 is an indeterminate progress dialog whose cancel listener receives this
     * activity. Other ids go to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        switch (id)
        {
        case 0:
            dialog = AboutDialogs.createAboutDialog(this);
            break;
        case 2: // track info dialog
            LayoutInflater inflater = LayoutInflater.from(this);
            trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
            
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.track_info_dialog_title)
                .setView(trackInfoView)
                .setPositiveButton(android.R.string.ok, new ResetFlagOnClickListener(this))
                .setOnCancelListener(new ResetFlagOnCancelListener(this))
                .create();
            dialog = alertDialog;
            break;
        case 3: // getting track info
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.getting_track_info));
            progressDialog.setIndeterminate(true);
            progressDialog.setOnCancelListener(new CancelTaskOnCancelListener(this));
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
        // Install the playlist menu
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.audio_list_options_menu, menu);

        // The share provider gets an intent built now, so it describes whichever track is current
        // when the menu is created.
        if (shareProviderEnabled)
        {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null)
            {
                ShareActionProvider shareProvider = (ShareActionProvider) shareItem.getActionProvider();
                if (shareProvider != null)
                {
                    shareProvider.setShareHistoryFileName("share_history.xml");
                    shareProvider.setShareIntent(buildShareIntent());
                }    
            }
        } else
        {
            menu.removeItem(R.id.share);
        }

        // Install the default menu
        menuInflater.inflate(R.menu.default_options_menu, menu);

        // The refresh item is kept only for expandable playlists. A spinner requested before the
        // menu existed is shown now that the item is available.
        if (needRefreshAction)
        {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (progressStartPending)
            {
                showRefreshProgress();
            }    
        } else
        {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels the metadata task and drops references. Both drawables of the background image are
     * cleared so the image is released with the activity.
     */
    @Override
    protected void onDestroy()
    {
        ActivityHooks.onDestroy(this);
        super.onDestroy();
        
        if (loadTask != null)
        {
            loadTask.cancel(true);
            loadTask = null;
        }
        
        trackInfoItem = null;
        audioService = null;

        if (backgroundImage != null)
        {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id)
    {
        // The list position is converted to a playlist index before it is used.
        int trackIndex = position + listOffset;
        if (trackIndex >= 0)
        {
            playTrack(trackIndex);
        }    
        super.onListItemClick(listView, view, position, id);
    }

    /**
     * The shuffle items change the mode but leave handled false, so they also reach
     * ActionBarHelper and the superclass. The repeat items count as handled only with a playlist.
     * Go-to-current scrolls to the service's current index minus the offset, or toasts when this
     * screen's playlist has no current track.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;
        switch (item.getItemId())
        {
        case R.id.stop:
            if (audioService != null)
            {
                startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
            }
            handled = true;
            break;
        case R.id.refresh:
            // The scroll position is stored before the expansion, so bindListAdapter can restore
            // it when the expanded playlist arrives.
            savePlaylistPosition();
            expandPlaylist();
            handled = true;
            break;
        case R.id.share:
            Intent share = buildShareIntent();
            startActivity(share);
            handled = true;
            break;
        case R.id.shuffle_mode_on:
            setPlaylistMode(PlayOrder.SHUFFLE, null);
            break;
        case R.id.shuffle_mode_off:
            setPlaylistMode(PlayOrder.SEQUENTIAL, null);
            break;
        case R.id.repeat_mode_off:
            if (playlist != null)
            {
                setRepeatMode(RepeatMode.OFF, null);
                handled = true;
            }
            break;
        case R.id.repeat_mode_single:
            if (playlist != null)
            {
                setRepeatMode(RepeatMode.ONE_TRACK, null);
                handled = true;
            }
            break;
        case R.id.repeat_mode_all:
            if (playlist != null)
            {
                setRepeatMode(RepeatMode.ALL_TRACKS, null);
                handled = true;
            }
            break;
        case R.id.goto_current_track:
            if (playlist != null && audioService != null && playlist.isSamePlaylist(audioService.getPlaylist())
                    && audioService.getPlaylist().getCurrentIndex() != -1) {
                getListView().setSelection(audioService.getPlaylist().getCurrentIndex() - listOffset);
                handled = true;
                break;
            }
            Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            handled = true;
            break;
        }
        if (!handled)
        {
            handled = ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onPause()
    {
        ActivityHooks.onPause(this);
        
        super.onPause();
        // Storing the scroll position on every pause lets bindListAdapter restore it after the
        // activity is recreated.
        savePlaylistPosition();
        
        retainingConfig = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        // For dialog 2, each of the five metadata fields is shown only when non-empty; otherwise
        // its heading, line and text are all hidden. A missing title shows the track_has_no_title
        // string. A description also posts ScrollToBottomRunnable3 with the scroll view, so it
        // runs after layout.
        super.onPrepareDialog(id, dialog);
        if (id == 2)
        {
            if (showingTrackInfo && trackInfoView != null)
            {
                TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (titleText != null)
                {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0)
                    {
                        titleText.setText(trackInfoTitle);
                    } else
                    {
                        titleText.setText(getString(R.string.track_has_no_title));
                    }
                }

                View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                 View artistLine = trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0)
                {
                    if (artistHeading != null)
                    {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null)
                    {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (artistText != null)
                    {
                        artistText.setText(trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    if (artistHeading != null)
                    {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (artistLine != null)
                    {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (artistText != null)
                    {
                        artistText.setVisibility(View.GONE);
                    }
                }

                View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                 View albumLine = trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
                {
                    if (albumHeading != null)
                    {
                        albumHeading.setVisibility(View.VISIBLE);
                    }
                    if (albumLine != null)
                    {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (albumText != null)
                    {
                        albumText.setText(trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    if (albumHeading != null)
                    {
                        albumHeading.setVisibility(View.GONE);
                    }
                    if (albumLine != null)
                    {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (albumText != null)
                    {
                        albumText.setVisibility(View.GONE);
                    }
                }


                View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                 View yearLine = trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0)
                {
                    if (yearHeading != null)
                    {
                        yearHeading.setVisibility(View.VISIBLE);
                    }
                    if (yearLine != null)
                    {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if (yearText != null)
                    {
                        yearText.setText(trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    if (yearHeading != null)
                    {
                        yearHeading.setVisibility(View.GONE);
                    }
                    if (yearLine != null)
                    {
                        yearLine.setVisibility(View.GONE);
                    }
                    if (yearText != null)
                    {
                        yearText.setVisibility(View.GONE);
                    }
                }

                View shCatHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                 View shCatLine = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shCatText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
                {
                    if (shCatHeading != null)
                    {
                        shCatHeading.setVisibility(View.VISIBLE);
                    }
                    if (shCatLine != null)
                    {
                        shCatLine.setVisibility(View.VISIBLE);
                    }
                    if (shCatText != null)
                    {
                        shCatText.setText(trackInfoShoutcast);
                        shCatText.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    if (shCatHeading != null)
                    {
                        shCatHeading.setVisibility(View.GONE);
                    }
                    if (shCatLine != null)
                    {
                        shCatLine.setVisibility(View.GONE);
                    }
                    if (shCatText != null)
                    {
                        shCatText.setVisibility(View.GONE);
                    }
                }

                View descrHeading = trackInfoView.findViewById(R.id.description_heading);
                 View descrLine = trackInfoView.findViewById(R.id.description_line);
                TextView descrText = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0)
                {
                    if (descrHeading != null)
                    {
                        descrHeading.setVisibility(View.VISIBLE);
                    }
                    if (descrLine != null)
                    {
                        descrLine.setVisibility(View.VISIBLE);
                    }
                    if (descrText != null)
                    {
                        descrText.setText(trackInfoDescription);
                        descrText.setVisibility(View.VISIBLE);
                        ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null)
                        {
                            scrollView.post(new ScrollToBottomRunnable3(this, scrollView));
                        }
                    }
                } else
                {
                    if (descrHeading != null)
                    {
                        descrHeading.setVisibility(View.GONE);
                    }
                    if (descrLine != null)
                    {
                        descrLine.setVisibility(View.GONE);
                    }
                    if (descrText != null)
                    {
                        descrText.setVisibility(View.GONE);
                    }
                }
            }
        } else
        if (id == 3)
        {
            // For dialog 3, live streams are handed to LiveStreamTask by URI. Assets are opened
            // through the asset manager with the playlist folder as a prefix and passed to
            // MetadataLoaderTask. Other tracks go to FileLoadTask by URI. Without a track,
            // TrackInfoErrorRunnable5 is posted instead.
            AudioItem item = trackInfoItem;
            if (item != null)
            {
                if (item.getTrackType().isLiveStream())
                {
                    trackInfoItem = item;
                    RemoteArtworkCallback remoteCallback = new RemoteArtworkCallback(this, item);
                    LiveStreamTask task = new LiveStreamTask(remoteCallback);
                    loadTask = task;
                    task.execute(item.getUri());
                } else
                {
                    trackInfoItem = item;
                    ArtworkCallback artworkCallback = new ArtworkCallback(this, item);
                    if (item.isAsset())
                    {
                        MetadataLoaderTask task = new MetadataLoaderTask(artworkCallback);
                        loadTask = task;
                        try
                        {
                            // Apply the relative path
                            String filename = item.getUri();
                            String audioFolder = playlist != null ? playlist.getFolder() : null;
                            if (audioFolder != null && !"".equals(audioFolder))
                            {
                                // Example: folder "audio" and URI "a.mp3" open the asset
                                // "audio/a.mp3". A null or empty folder leaves the URI unchanged.
                                filename = audioFolder + "/" + filename;
                            }    
                            AssetFileDescriptor afd = getAssets().openFd(filename);
                            task.execute(afd);
                        } catch (IOException iox)
                        {
                            // A failed open clears the task and the pending item, then posts
                            // ArtworkErrorPoster for the item through the UI handler.
                            iox.printStackTrace();
                            loadTask = null;
                            trackInfoItem = null;
                            if (uiHandler != null)
                            {
                                uiHandler.post(new ArtworkErrorPoster(this, item));
                            }
                        }
                    } else
                    {
                        FileLoadTask loadTask = new FileLoadTask(artworkCallback);
                        this.loadTask = loadTask;
                        loadTask.execute(item.getUri());
                    }
                }
            } else
            {
                if (uiHandler != null)
                {
                    uiHandler.post(new TrackInfoErrorRunnable5(this));
                }
            }
        }    
    }

    /**
     * Checks the submenu entries that match the stored shuffle and repeat modes, so the menu
     * always shows the choice that is in effect.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem shuffleModeItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleModeItem != null)
        {
            SubMenu shuffleModeSubmenu = shuffleModeItem.getSubMenu();
            if (shuffleModeSubmenu != null)
            {
                MenuItem selectedShuffleModeItem = shuffleModeSubmenu.findItem(
                        currentPlaylistMode() == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (selectedShuffleModeItem != null)
                {
                    selectedShuffleModeItem.setChecked(true);
                }
            }
        }        
        
        MenuItem repeatModeItem = menu.findItem(R.id.repeat_mode);
        if (repeatModeItem != null)
        {
            SubMenu repeatModeSubmenu = repeatModeItem.getSubMenu();
            if (repeatModeSubmenu != null)
            {
                RepeatMode currentRepeatMode = currentRepeatMode();
                int repeatModeId = -1;
                switch (currentRepeatMode)
                {
                case OFF:
                    repeatModeId = R.id.repeat_mode_off;
                    break;
                case ONE_TRACK:
                    repeatModeId = R.id.repeat_mode_single;
                    break;
                case ALL_TRACKS:
                    repeatModeId = R.id.repeat_mode_all;
                    break;
                default:
                    repeatModeId = R.id.repeat_mode_off;    
                    break;
                }
                MenuItem selectedRepeatModeItem = repeatModeSubmenu.findItem(repeatModeId);
                if (selectedRepeatModeItem != null)
                {
                    selectedRepeatModeItem.setChecked(true);
                }
            }
        }        
        
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * For expandable playlists, reloads based on the status the manager stored. After EXPANDED the
     * playlist is expanded again; after SAVED the stored file is requested with a 24-hour maximum
     * age. Any other status does nothing.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        
        if (playlistExpandable)
        {
            ActivityHooks.onRestart();

            PlaylistStatus playlistStatus = Audio72344_PlaylistManager.getStoredStatus(this);
            if (playlistStatus == PlaylistStatus.EXPANDED)
            {
                expandPlaylist();
            } else
            if (playlistStatus == PlaylistStatus.SAVED)
            {
                requestPlaylistLoad(86400000L);
            }    
        }
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // The list state is applied later, in onResume, and then cleared.
        listState = savedInstanceState.getParcelable("listState");
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();

        if (listState != null)
        {            
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        
        ActivityHooks.onResume(this);
    }
    
    @Override
    public Object onRetainNonConfigurationInstance()
    {
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();        
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The keys written here are the ones onCreate reads back. TrackInfoScrollY is written only
        // while the dialog is shown; otherwise onCreate falls back to 0.
        super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();        
        outState.putParcelable("listState", listState);

        if (trackInfoItem != null)
        {
            outState.putParcelable("GettingTrackInfo", trackInfoItem);
        }
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is read from the live dialog view, so it matches what was on screen at
        // save time.
        if (showingTrackInfo && trackInfoView != null)
        {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null)
            {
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

        outState.putBoolean("StartProgressWhenActionReady", progressStartPending);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        
        outState.putString("StatusText", statusText);
    }
    
    /**
     * Binds the audio service once per bind cycle with its START action and player type 0, then
     * binds the cache service. It registers the four receivers, each only if not already
     * registered. Finally it refreshes the seek bar from whatever service reference is held.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        ActivityHooks.onStart(this);
        
        ActionBarHelper.refreshTheme(getSupportActionBar(), themeIndex);

        streamType = PodcastPreferences.getPlayerType(this);    
        // serviceBinding stays set until onStop, so a second onStart before the connection arrives
        // does not bind again.
        if (!serviceBound && !serviceBinding)
        {
            serviceBinding = true;
            Intent service = new Intent("net.mivorio.dev522446.app498195.audio.action.START", null, this, AudioService.class);
            service.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
            bindService(service, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        if (!bound)
        {
            bindService(new Intent(this, AudioCacheService.class), playlistServiceConnection, Context.BIND_AUTO_CREATE);
        }
        
        if (audioServiceReceiver == null)
        {
            IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED");
            filter.addAction("net.mivorio.dev522446.app498195.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);            
            audioServiceReceiver = new Audio72344$AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
            {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        
        if (setRingtoneReceiver == null)
        {
            IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET");
            filter.addAction("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);            
            setRingtoneReceiver = new Audio72344$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null)
            {
                registerReceiver(setRingtoneReceiver, filter);
            }
        }

        if (playlistManagerReceiver == null)
        {
            IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.Audio72344.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("net.mivorio.dev522446.app498195.Audio72344.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("net.mivorio.dev522446.app498195.Audio72344.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("net.mivorio.dev522446.app498195.Audio72344.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("net.mivorio.dev522446.app498195.Audio72344.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);            
            playlistManagerReceiver = new Audio72344$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null)
            {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }

        if (audioCacheServiceReceiver == null)
        {
            IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADED");
            filter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADING");
            filter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DELETED");
            filter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.STATUS_CHANGE");
            filter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioCacheServiceReceiver = new Audio72344$AudioCacheServiceReceiver(this);
            registerReceiver(audioCacheServiceReceiver, filter);
        }

        refreshSeekBar();
    }
    
    @Override
    protected void onStop()
    {
        // Saves an expandable playlist unless the manager is already saving or expanding. It then
        // cancels the cache task, unbinds both services, unregisters every receiver, and clears
        // view references so they are looked up fresh after a restart.
        super.onStop();
        if (playlistExpandable && !Audio72344_PlaylistManager.isSavingOrExpanding(this))
        {
            savePlaylist();    
        }
        
        if (trackInfoTask != null)
        {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }

        if (serviceBound)
        {
            unbindService(audioServiceConnection);
            serviceBound = false;
            serviceBinding = false;
        }
        if (bound)
        {
            unbindService(playlistServiceConnection);
            bound = false;
        }

        if (audioServiceReceiver != null)
        {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (setRingtoneReceiver != null)
        {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }

        if (playlistManagerReceiver != null)
        {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        if (audioCacheServiceReceiver != null)
        {
            unregisterReceiver(audioCacheServiceReceiver);
            audioCacheServiceReceiver = null;
        }

        trackTitleView = null;
        
        seekBar = null;
        
        // Without this the refresh item would keep showing a spinner for work whose reply this
        // stopped activity no longer receives.
        hideRefreshProgress();

        ActivityHooks.onStop(this);
    }
    
    @Override
    protected void onUserLeaveHint()
    {
    }

    /**
     * Asks the manager to load the stored JSON playlist if it is no older than the given age.
     * Replies arrive as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcasts, and a not-loaded reply
     * leads the receiver to call expandPlaylist.
     */
    private void requestPlaylistLoad(long maxAgeInMillisecs)
    {
        Intent loadIntent = new Intent("net.mivorio.dev522446.app498195.Audio72344.PlaylistManager.action.LOAD", null, this, Audio72344_PlaylistManager.class);
        loadIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72344_playlist.json");
        loadIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeInMillisecs);
        startService(loadIntent);
    }
}
