/*
 * Hosts the audio player screen: a list of the playlist's tracks with transport controls, a seek
 * bar and a track title. The playlist is either built at once from resource arrays or, when those
 * arrays can be expanded, loaded or expanded by the Audio72302_PlaylistManager service, whose
 * broadcasts reach the playlist manager receiver and swap in a new playlist. onStart binds the
 * audio and cache services and registers four receivers, and onStop unbinds and unregisters them,
 * so the receivers only touch this activity between those calls. Play order and repeat choices go
 * to the activity playlist, the service and shared preferences, which getPlaylistMode and
 * getRepeatMode read first. Context menu entries carry the list position as item id and the action
 * as group id.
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
import android.os.AsyncTask;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

/**
 * Audio template usable for podcasts or music.
 */
public class Audio72302 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * Used in onCreate to decide the home-as-up argument passed to setupActionBar for the classic
	 * theme.
	 */
	private static HomeUpHelper sThemeHelper = new HomeUpHelper();
	private static boolean sThemeHelperEnabled = true;
	/**
	 * Vertical scroll of the track info dialog, saved in onSaveInstanceState while the dialog
	 * shows and read back in onCreate so the description keeps its position across a restart.
	 */
	int trackInfoScrollY;
	/**
	 * Metadata shown by dialog 2; onPrepareDialog hides each section whose string is null or
	 * empty, and all six strings are kept in the saved instance state.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Track whose info dialog 3 is fetching. onPrepareDialog starts the fetch for it, and
	 * onSaveInstanceState stores it so onCreate can tell that a fetch was under way.
	 */
	AudioItem pendingTrackInfoItem;
	/**
	 * Running metadata or stream info task; onDestroy cancels it and clears the reference.
	 */
	LoadTask trackInfoTask;
	/**
	 * True when the resource arrays can be expanded by the playlist manager. It chooses loading
	 * over a direct build in onCreate and gates the reload in onRestart and the save in onStop.
	 */
	private boolean playlistExpandable;
	/**
	 * When set, restoreListViewState starts track 0 if the service is playing, or is paused on a
	 * different playlist, and then clears the flag; onCreate resets it to false.
	 */
	boolean needsPlaylistSync;
	private boolean retainingConfiguration;
	/**
	 * List scroll state taken from the restored bundle and applied once in onResume.
	 */
	private Parcelable savedListState;
	private MenuItem refreshMenuItem;
	/**
	 * Set when the refresh indicator was requested before the refresh menu item existed, so
	 * onCreateOptionsMenu can show it later.
	 */
	private boolean refreshInProgress;
	/**
	 * Whether the options menu keeps the refresh item; onCreate sets it for expandable playlists.
	 */
	private boolean needRefreshAction;
	boolean showingTrackInfo;
	/**
	 * Added to list positions to get playlist indices. It stays 0 in this class, so a list
	 * position equals a playlist index.
	 */
	private int listOffset = 0;
	/**
	 * Activity-side playlist shown in the list; the playlist manager receiver replaces it and
	 * hands it to the audio service.
	 */
	Playlist playlist;
	BroadcastReceiver podcastManagerReceiver;
	/**
	 * Latest cache sync task; syncCacheState cancels it before starting another, and onStop
	 * cancels it.
	 */
	private CacheSyncTask loadTask;
	private Audio72302$PlaylistManagerReceiver playlistManagerReceiver;
	private View trackInfoView;
	SeekBar seekBar;
	TextView currentTimeView;
	private TextView totalTimeView;
	private TextView trackTitleView;
	private ImageView backgroundImage;
	private ImageButton playButton;
	private ImageButton pauseButton;
	/**
	 * Last text given to setTrackTitle. The receivers compare it with the no-track string, and it
	 * is kept in the saved instance state.
	 */
	String statusText;
	AudioService audioService;
	private Audio72302$AudioServiceReceiver audioServiceReceiver;
	/**
	 * Bound flag for the cache service connection, separate from isServiceBound, which covers the
	 * audio service connection; onStop clears both.
	 */
	boolean serviceBound;
	private Audio72302$SetRingtoneReceiver setRingtoneReceiver;
	private Audio72302$AudioCacheServiceReceiver audioCacheServiceReceiver;
	/**
	 * Theme index, -1 until onCreate resolves it through ActionBarHelper.
	 */
	int themeStyle = -1;
	private PlayerType mediaSource = PlayerType.STREAM;
	/**
	 * Single toast reused by showToast, created on first use.
	 */
	private Toast toast = null;
	boolean isServiceBound = false;
	/**
	 * Set before bindService on the player connection so onStart does not bind again while a bind
	 * is pending; onStop clears it.
	 */
	private boolean bindingInProgress = false;
	private boolean ringtoneEnabled = true;
	private boolean notificationSoundEnabled = true;
	private boolean alarmSoundEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareProviderEnabled = true;
	boolean pendingRefresh = false;
	/**
	 * Created with the activity on its thread; onPrepareDialog posts fallback and error runnables
	 * to it.
	 */
	private final Handler uiHandler = new Handler();
	private int lastRotation = -1;
	private ServiceConnection playerConnection = new PlayerServiceConnection(this);
	AudioCacheService audioCacheService;
	private ServiceConnection cacheConnection = new CacheServiceConnection7(this);
	/**
	 * Makes the current time blink while paused; the receivers and startTimeBlink start it, and
	 * playing, stopping or preparing stops it.
	 */
	LoadingIndicator progressUpdater = new LoadingIndicator(new BlinkRunnableAlt(this));
	/**
	 * Posted to the seek bar one second after updateSeekBar finds the service playing.
	 */
	Runnable seekBarUpdater = new ProgressUpdateRunnableAlt(this);
	
    /*
     * Creates the text to use for what is currently playing depending on the track/stream info.
     */
	private String buildNowPlayingText(AudioItem item) {
		// Builds the listening_to string from a track's metadata. With a title, the non-empty
		// artist, album and year follow in parentheses, separated by commas, and a remote item
		// gets its URI appended after a space; without a title, the URI alone is used. For
		// example, title Intro, empty artist, album Live, year 2001 on a local item gives Intro
		// (Live, 2001). A null item, or one with neither title nor URI, passes an empty string to
		// the format.
		String text = "";
		if (item != null) {
	    	String trackTitle = item.getTitle();
	    	if (trackTitle != null && trackTitle.length() > 0) {
	    		text = trackTitle;
	    		// Add extra info if available
            	String artist = item.getArtist();
            	String album = item.getAlbum();
            	String year = item.getYear();
    	    	boolean useArtist = false;
    	    	boolean useAlbum = false;
    	    	boolean useYear = false;
        		if (artist != null && artist.length() > 0) {
    	    		useArtist = true;
    	    	}
        		if (album != null && album.length() > 0) {
    	    		useAlbum = true;
    	    	}
        		if (year != null && year.length() > 0) {
    	    		useYear = true;
    	    	}
        		if (useArtist || useAlbum || useYear) {
        			text += " (";
        			// Records that a field has been written, so each later field gets a leading
        			// comma.
        			boolean needsComma = false;
        			if (useArtist) {
        				text += artist;
        				needsComma = true;
        			}
        			if (useAlbum) {
        				if (!needsComma) {
        					text += album;
        					needsComma = true;
        				} else {
        					text += ", " + album;
        				}
        			}
        			if (useYear) {
        				if (!needsComma) {
        					text += year;
        					needsComma = true;
        				} else {
        					text += ", " + year;
        				}
        			}
        			text += ")";
        		}
 		    	if (item.isRemote()) {
	    			if (text.length() > 0) {
    	    			text += " ";
	    			}
    	        	text += item.getUri();
    	    	}
	    	} else {
	    		trackTitle = item.getUri();
	    		if (trackTitle != null && trackTitle.length() > 0) {
		    		text = item.getUri();
	    		} else {
		    		text = "";
				}
			}
		}
		return getString(R.string.listening_to, text);
	}
    
	/**
	 * Checks, in order, that external storage is mounted, a playlist exists, the position is valid
	 * and the track is not a live stream, and, for the ringtone type only, that the device has a
	 * phone radio; each failed check shows its own toast. When all pass, the item, the playlist
	 * folder and the type go to SetRingtoneService. getRingtoneTypeLabel is called only for the
	 * live-stream and no-storage toasts.
	 */
	private void setAsRingtone(int position, int ringtoneType) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
		    	AudioItem item = null;
			    if (playlist.isValidIndex(position)) {
			    	item = playlist.getItem(position);
			    }
		        if (item != null) {
		        	// Ignore live streams
		        	if (item.getTrackType().isLiveStream()) {
		            	Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeLabel(ringtoneType)), 
		            			Toast.LENGTH_LONG).show();
		        	} else {
		        		// Is a regular media item
		        		if (!isPhone() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
			            	// Reached only for the ringtone type on devices without a phone radio;
			            	// notification and alarm sounds are still allowed there.
			            	Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
		        		} else {
		            		// Do the processing in a separate service so that it doesn't affect the UI
		                	Intent intent = new Intent(this, SetRingtoneService.class);
		                	intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_ITEM", item);
		                	intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
		                	intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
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
	    	Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, 
	    			getRingtoneTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
	    }
        return;		    			    
	}
			    
	/** called by onCreate and onRestart */
	private void loadPlaylist(long maxAgeMillis) {
	    // Asks the playlist manager to read the saved playlist file with the given maximum age.
	    // onCreate passes 0 when track info was showing or being fetched and 24 hours otherwise;
	    // onRestart passes 24 hours. The answer comes back to the playlist manager receiver as
	    // PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
	    Intent pmIntent = new Intent("net.mivorio.dev522446.app498195.Audio72302.PlaylistManager.action.LOAD", null, this, Audio72302_PlaylistManager.class);
	    pmIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72302_playlist.json");
	    pmIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
     	startService(pmIntent);
	}
	
	/**
	 * Points the list at the current playlist, creating the adapter on the first call and swapping
	 * its playlist on later calls, then scrolls to the position saveListPosition stored.
	 * Afterwards it handles a pending playlist sync and starts a cache sync. A null list view
	 * makes the whole call a no-op.
	 */
	void restoreListViewState(ListView listView) {
		if (listView != null) {
			if (getListAdapter() == null) {
		        setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio72302));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
		    SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		    if (prefs != null) {
		        // Defaults of 0 and 0 put the first row at the top when nothing was saved.
		        int listIndex = prefs.getInt("listIndex", 0);
		        int listTop = prefs.getInt("listTop", 0);
		        ListView lv = getListView();
		        lv.setSelectionFromTop(listIndex, listTop);
		    }
		    if (needsPlaylistSync && playlist != null && audioService != null) {
			    boolean isSamePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
		    	// For example, a service paused on this same playlist is left alone, while a
		    	// service that is playing, or paused on another playlist, is switched to track 0.
		    	if (audioService.isPlaying() || (audioService.isPaused() && !isSamePlaylist)) {
		    		playTrack(0);
		    	}
		    	needsPlaylistSync = false;
		    }
		    syncCacheState();
		}
		return;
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
			loadTask = new CacheSyncTask();
			// The task reads the playlist and both services through this reference while it runs.
			loadTask.audio = this;
			loadTask.execute();
		}
	}

	/**
	 * True only when the cache service is bound, the URI is non-empty and a file exists at the
	 * path the cache service maps it to; it checks the disk, not the cache service's own flag.
	 */
	boolean isCached(String uri) {
		return audioCacheService != null && uri != null && uri.length() > 0
			&& new File(audioCacheService.getFilePath(uri)).exists();
	}

	static String formatTime(int millis) {
		return TimeFormatter.format(millis);
	}

	/** Constant debug flag read where the seek bar is missing or was just updated. */
	static boolean missingSeekBarFlag() {
		return false;
	}

	/** Constant debug flag read by the service connections and handed to setAutoResume. */
	static boolean cacheUpdateFlag() {
		return false;
	}

	void clearTrackInfoTask() {
		trackInfoTask = null;
	}

	void clearPendingTrackInfoItem() {
		pendingTrackInfoItem = null;
	}

	void resetTrackInfoScroll() {
		trackInfoScrollY = 0;
	}

	/** Lets the current time blink while playback is paused. */
	void startTimeBlink() {
		if (progressUpdater != null) {
			progressUpdater.startBlinking();
		}
	}

	void updateModeIcons() {
		updateShuffleIcon(getPlaylistMode());
		updateRepeatIcon(getRepeatMode());
	}
	
    /**
     * Reuses one toast, so a new message replaces the text of the previous one; null or empty text
     * shows nothing.
     */
    private void showToast(String toastText) {
        if (toastText != null && toastText.length() > 0) {
        	if (toast == null) {
        		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        	}
        	if (toast != null) {
        		toast.setText(toastText);
        		toast.show();
        	}
        }
        return;
    }
	
    /**
     * Only SHUFFLE shows the shuffle-on icon; SEQUENTIAL and any other order show the off icon. A
     * null order throws at the switch.
     */
    void updateShuffleIcon(PlayOrder newPlayListMode) {
        ImageView shuffleIndicator = (ImageView)findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
        	switch (newPlayListMode) {
	        case SEQUENTIAL: {
	        	shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
	        	break;
	        }
	        case SHUFFLE: {
	        	shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
	        	break;
	        }
	        default: {
	        	shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
	        }
        }
        }
        return;
    }
	
	/**
	 * Applies the order to the activity's playlist and to the service's playlist, reshuffling for
	 * SHUFFLE. It then updates the icon, stores the order under PLAYLIST_MODE for getPlaylistMode
	 * and shows the optional toast.
	 */
	private void setPlaylistMode(PlayOrder newPlayListMode, String toastText) {
        if (playlist != null) {
            playlist.setPlayOrder(newPlayListMode);
            if (newPlayListMode == PlayOrder.SHUFFLE) {
            	// Re-shuffle the playlist
            	playlist.shuffle();
            }
        }
        Playlist servicePlaylist = null;
        if (audioService != null) {
        	servicePlaylist = audioService.getPlaylist();
        }
        if (servicePlaylist != null) {
        	servicePlaylist.setPlayOrder(newPlayListMode);
            if (newPlayListMode == PlayOrder.SHUFFLE) {
            	// Re-shuffle the audio service's playlist if it's not the same as the condensed view
            	if (playlist != null ? !servicePlaylist.hasSameOrder(playlist) : true) {
                	servicePlaylist.shuffle();
            	}
            }
        }
	    updateShuffleIcon(newPlayListMode);
        
        // commit writes synchronously, so the next getPlaylistMode call already sees the new
        // order.
        SharedPreferences audioPrefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
        if (audioPrefs != null) {
        	SharedPreferences.Editor editControls = audioPrefs.edit();
        	if (editControls != null) {
        		editControls.putString("PLAYLIST_MODE", newPlayListMode.name());
        		editControls.commit();
        	}
        }
        if (toastText != null && toastText.length() > 0) {
	        showToast(toastText);
	    }
        return;
	}

	/**
	 * Maps OFF, ONE_TRACK and ALL_TRACKS to their icons and any other value to the off icon;
	 * nothing happens when the indicator view is absent.
	 */
	void updateRepeatIcon(RepeatMode newRepeatMode) {
        ImageView repeatIndicator = (ImageView)findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
        	switch (newRepeatMode) {
				case OFF: {
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
				}
				case ONE_TRACK: {
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
					break;
				}
				case ALL_TRACKS: {
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
					break;
				}
				default: {
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				}
        	}
        }
	    return;
	}

	/** called when a repeat option is chosen */
	private void setRepeatMode(RepeatMode newRepeatMode, String toastText) {
        // Pushes the mode to whichever of the service and the activity playlist exist, and stores
        // it under REPEAT_MODE so getRepeatMode returns it on the next call.
        if (audioService != null) {
            audioService.setRepeatMode(newRepeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(newRepeatMode);
        }
	    updateRepeatIcon(newRepeatMode);
        SharedPreferences audioPrefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
        if (audioPrefs != null) {
        	SharedPreferences.Editor editControls = audioPrefs.edit();
        	if (editControls != null) {
        		editControls.putString("REPEAT_MODE", newRepeatMode.name());
        		editControls.commit();
        	}
        }
        if (toastText != null && toastText.length() > 0) {
	        showToast(toastText);
	    }
        return;
	}
	
	/**
	 * Shows exactly one of play and pause. Pause appears only when the caller reports playback and
	 * the service holds this activity's playlist; for example, a service playing another playlist
	 * still leaves play visible here. Both buttons are looked up lazily and skipped if missing.
	 */
	void updatePlayPauseButtons(boolean isPlaying) {
		// Adjust the play/pause buttons
        boolean showPause;
        if (isPlaying && isPlayingPlaylist()) {
        	showPause = true;
        } else {
        	showPause = false;
        }
        if (playButton == null) {
    		playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
        	if (showPause) {
        		playButton.setVisibility(View.GONE);
        	} else {
        		playButton.setVisibility(View.VISIBLE);
        	}
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
        	if (showPause) {
        		pauseButton.setVisibility(View.VISIBLE);
        	} else {
        		pauseButton.setVisibility(View.GONE);
        	}
        }
        return;
	}

	/** Plays the track when the user clicks an item in the list */
	void playTrack(int trackIndex) {
        // Marks the index as current. Then, if the adapter has an item there and the service is
        // bound, it gives the service this playlist and sends the play action with TRACK_INDEX.
        // The list adapter must already be set, because the item lookup goes through it.
        if (playlist != null) {
        	playlist.setCurrentIndex(trackIndex);
        }
    	AudioItem playItem = (AudioItem)getListAdapter().getItem(trackIndex);
        if (playItem != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.setPlayerType(0);
                audioService.setAutoResume(false);
                Intent playerIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                playerIntent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", trackIndex);
                startService(playerIntent);
        		// Clearing the cached title view makes updateSeekBar fetch the new now-playing
        		// text and makes setTrackTitle look the view up again.
        		trackTitleView = null;
                // Binding starts here if the player connection is not yet bound; otherwise the
                // seek bar is refreshed at once.
                if (!isServiceBound) {
                	bindingInProgress = true;
                	bindService(playerIntent, playerConnection, Context.BIND_AUTO_CREATE);
            	} else {
            		updateSeekBar();
            	}
            }
        }
        return;
	}
			
	/**
	 * Looks up the total time label on first use and keeps it; nothing happens when the layout
	 * lacks it.
	 */
	private void setTotalTimeText(String totalTime) {
		if (totalTimeView == null) {
			totalTimeView = (TextView)findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(totalTime);
		}
		return;
	}

	/** called by setAsRingtone */
	private String getRingtoneTypeLabel(int ringtoneType) {
		// Any type other than ringtone, notification or alarm throws IllegalArgumentException, so
		// callers must pass one of those three RingtoneManager constants.
		String ringtoneTypeLabel;
        switch (ringtoneType) {
        case RingtoneManager.TYPE_RINGTONE: {
        	ringtoneTypeLabel = getString(R.string.ringtone);
        	break;
        }
        case RingtoneManager.TYPE_NOTIFICATION: {
        	ringtoneTypeLabel = getString(R.string.notification_sound);
        	break;
        }
        case RingtoneManager.TYPE_ALARM: {
        	ringtoneTypeLabel = getString(R.string.alarm_sound);
        	break;
        }
        default: {
        	throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        }
        return ringtoneTypeLabel;
	}
	
	void setCurrentTimeText(String currentTime) {
		if (currentTimeView == null) {
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(currentTime);
		}
		return;
	}

	/**
	 * statusText is updated even when the title view cannot be found, so the receivers'
	 * comparisons and the saved state still see the latest text.
	 */
	final void setTrackTitle(String trackTitle) {
		statusText = trackTitle;
		if (trackTitleView == null) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(trackTitle);
		}
		return;
	}
	
	/** Expands the playlist from the resource arrays */
    final void expandPlaylist() {
	    // Builds an empty named playlist with the saved play order and repeat mode, publishes it
	    // through Audio72302_PlaylistManager.setCurrentPlaylist, and asks the manager to fill it
	    // from the four resource arrays and save it afterwards. The local variable shadows the
	    // field, so the activity's playlist is left alone until PLAYLIST_EXPANDED arrives. The
	    // refresh indicator stays until that broadcast or an ERROR_EXPANDING status hides it. If
	    // the builder returns null, a toast appears and the list is rebound to the existing
	    // playlist.
	    Intent pmIntent = new Intent("net.mivorio.dev522446.app498195.Audio72302.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio72302_PlaylistManager.class);
	    PlaylistExpander playlistExpander = new PlaylistExpander(this);
	    Playlist playlist = playlistExpander
	    		.setName("Audio72302/playlist_498195_522446_72302")
	    		.setLoadMode(PlaylistLoadMode.AUTOMATIC)
	    		.setPlayOrder(getPlaylistMode())
	    		.setRepeatMode(getRepeatMode())
	    		.setOwner(this.getClass().getName())
        		.build();
	    if (playlist != null) {
		    Audio72302_PlaylistManager.setCurrentPlaylist(playlist);
		    pmIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", R.array.Audio72302_track_files);
		    pmIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio72302_track_titles);
		    pmIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio72302_track_descriptions);
		    pmIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio72302_track_types);
		    pmIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72302_playlist.json");
		    pmIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
		    startService(pmIntent);
		    showRefreshIndicator();
	    } else {
        	Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
	    	restoreListViewState(getListView());
	    }
	    return;
    }
	
	/** returns the repeat mode from the shared preferences if available; otherwise, returns the current repeat mode */
	final RepeatMode getRepeatMode() {
		// Because the stored value defaults to OFF, the fallbacks below run only if
		// getSharedPreferences returns null. A stored name that matches no RepeatMode constant
		// makes valueOf throw IllegalArgumentException.
		RepeatMode repeatMode = null;
		SharedPreferences audioPrefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
		if (audioPrefs != null) {
			repeatMode = RepeatMode.valueOf(audioPrefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		if (repeatMode == null) {
			if (playlist != null) {
	        	// Use the repeat mode from the condensed (media item only) playlist
				repeatMode = playlist.getRepeatMode();
			} else if (audioService != null) {
	        	// Use the repeat mode from the audio service playlist
				repeatMode = audioService.getRepeatMode();
			} else {
				// There is no current repeat mode
				repeatMode = RepeatMode.OFF;
			}
		}
		return repeatMode;
	}
	
	/** returns the playlist mode (shuffle mode) from the shared preferences if available; otherwise, returns the current play order */
	final PlayOrder getPlaylistMode() {
		// As in getRepeatMode, the SEQUENTIAL default means the fallbacks run only without a
		// preferences object, and an unknown stored name throws IllegalArgumentException.
		PlayOrder playlistMode = null;
		SharedPreferences audioPrefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
		if (audioPrefs != null) {
			playlistMode = PlayOrder.valueOf(audioPrefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
		}
		if (playlistMode == null) {
			if (playlist != null) {
	        	// Use the play order from the condensed (media item only) playlist
				playlistMode = playlist.getPlayOrder();
			} else if (audioService != null) {
	        	// Use the play order from the audio service playlist
				playlistMode = audioService.getPlayOrder();
			} else {
				// Use the default
				playlistMode = PlayOrder.SEQUENTIAL;
			}
		}
		return playlistMode;
	}
	
	/**
	 * Stores the first visible row and its pixel offset so restoreListViewState can scroll back
	 * with setSelectionFromTop. For example, row 12 scrolled 30 pixels above the top saves
	 * listIndex 12 and listTop -30, and an empty list saves a top of 0. With a playlist, it also
	 * stores the playlist's playback state name and current index.
	 */
	private void saveListPosition() {
        ListView lv = getListView();
        int index = lv.getFirstVisiblePosition();
        View v = lv.getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editControls = prefs.edit();
            if (editControls != null) {
            	// Save the position of the list
                editControls.putInt("listIndex", index);
                editControls.putInt("listTop", top);
                if (playlist != null) {
                	// Save the player state
                	editControls.putString("playerState", playlist.getPlaybackState().name());
                	editControls.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editControls.commit();
            }
        }
        return;
	}
	
	/**
	 * True when the service's playlist is the same playlist as the activity's. It does not check
	 * whether anything is playing, so a paused or stopped service on this playlist also counts.
	 */
	final boolean isPlayingPlaylist() {
		boolean isPlaying = false;
        if (audioService != null && playlist != null) {
            isPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
        }
		return isPlaying;
	}

	@Override
	public void onBackPressed() {
    	ActivityHooks.onBackPressed(this);
    	super.onBackPressed();
    	return;
    }
	
	/** returns true if the device has a phone radio or the telephony service isn't available */
	private boolean isPhone() {
		TelephonyManager telephony = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		return telephony == null || telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}
			
	/**
	 * Builds a plain-text send intent. If the service has a current track, its now-playing text is
	 * wrapped in listening_to unless it is empty or the no-track string, and a remote item's URI
	 * is appended; with an empty text and a remote item at URI u, the result is just u. Otherwise
	 * the playlist's current item is formatted by buildNowPlayingText. An empty result falls back
	 * to listening_to with the activity label.
	 */
	private Intent createShareIntent() {
		String text = "";
		boolean isPlaying = false;
		if (audioService != null && audioService.hasCurrentTrack()) {
			isPlaying = true;
		}
		if (isPlaying) {
			String trackName = audioService.getNowPlayingText();
    		if (trackName != null && trackName.length() > 0 && !trackName.equals(getString(R.string.no_track))) {
    			text = getString(R.string.listening_to, trackName);
    		}
	    	AudioItem item = audioService.getCurrentItem();
	    	if (item != null && item.isRemote()) {
    			if (text.length() > 0) {
	    			text += " ";
    			}
            	text += item.getUri();
	    	}
		} else {
	        if (playlist != null && playlist.getCurrentIndex() != -1) {
	        	AudioItem item = playlist.getCurrentItem();
	        	text = buildNowPlayingText(item);
	        }
		}
    	if (text.length() == 0) {
    		text = getString(R.string.listening_to, ActionBarHelper.getActivityLabel(this, themeStyle));
    	}
    	Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        return shareIntent;
	}
	
	/** called by onCreate, onCreateOptionsMenu and expandPlaylist */
	private void showRefreshIndicator() {
		// With the refresh item present, the indeterminate progress view replaces its icon at once
		// and the pending flag is cleared. Without it, the flag is set so onCreateOptionsMenu
		// shows the indicator when the item is created.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshInProgress = false;
		} else {
			refreshInProgress = true;
		}
		return;
	}

	/**
	 * Restores the refresh item's icon and clears the pending flag, so a later menu creation does
	 * not show the indicator again.
	 */
	final void hideRefreshIndicator() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		refreshInProgress = false;
		return;
	}
	
	/**
	 * Looks the seek bar up on every call, since onStop clears the field, and enables it only
	 * while the service holds this activity's playlist. With a current track, the maximum is the
	 * duration, the position and both time labels follow the service with -1 shown as 0:00, and
	 * the updater is posted after 1000 ms when playing. Every enabled call sets a new change
	 * listener and adjusts the play and pause buttons.
	 */
	final void updateSeekBar() {
        // Set up the seek bar
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null) {
	        if (audioService != null && isPlayingPlaylist()) {
	        	seekBar.setEnabled(true);
	        	if (audioService.hasCurrentTrack()) {
			        // Set the total track time
			        seekBar.setMax(audioService.getDuration());
			        
			        // Check if the track title is already there
			        if (trackTitleView == null) {
				        // The service's text is fetched only when the title view is not cached,
				        // which playTrack and onStop arrange by clearing it.
				        String trackName = audioService.getNowPlayingText();
			        	setTrackTitle(trackName);
			        }
			        
			        // Set the progress to match the current track position
			        int currentTrackPosition = audioService.getCurrentPosition();
			        if (currentTrackPosition != -1) {
	    		        seekBar.setProgress(currentTrackPosition);
			        	setCurrentTimeText(TimeFormatter.format(currentTrackPosition));
			        } else {
			        	seekBar.setProgress(0);
	            		setCurrentTimeText("0:00");
			        }
			        
			        int totalTrackDuration = audioService.getDuration();
			        if (totalTrackDuration != -1) {
	            		setTotalTimeText(TimeFormatter.format(totalTrackDuration));
			        } else {
	            		setTotalTimeText("0:00");
			        }
	
	        		if (audioService.isPlaying()) {
			        	// Updates the progress bar
	        	    	seekBar.postDelayed(seekBarUpdater, 1000);
	        		}
		        } else {
		        	// Reset the position if no track is loaded
		        	seekBar.setProgress(0);
		        }
			    
		        // This will get called if the user moves the slider themselves
		        seekBar.setOnSeekBarChangeListener(new SeekBarListenerAlt(this));
		    
		        // Adjust the play/pause buttons
		        updatePlayPauseButtons(audioService.isPlaying());
	        } else {
	        	seekBar.setEnabled(false);
	        }
        }
	}
	
	/**
	 * Publishes the activity's playlist to the manager and then sends the SAVE action with the
	 * playlist file name; the playlist manager receiver takes no action on the PLAYLIST_SAVED
	 * reply.
	 */
	final void savePlaylistToFile() {
		// Save the list to a file
	    Intent pmIntent = new Intent("net.mivorio.dev522446.app498195.Audio72302.PlaylistManager.action.SAVE", null, this, Audio72302_PlaylistManager.class);
	    pmIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72302_playlist.json");
	    Audio72302_PlaylistManager.setCurrentPlaylist(playlist);
    	startService(pmIntent);
	    return;
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		return;
	}
    
	/** Captures the events from the standard media controls */
	@Override
	public void onClick(View v) {
	    // Play gives the service this playlist and plays its current index, or index 0 without a
	    // playlist. Previous and next go to the service when it holds this playlist; otherwise
	    // they only move the playlist's current index and redraw the list. The shuffle box flips
	    // between sequential and shuffle, and the repeat box cycles OFF to ONE_TRACK to ALL_TRACKS
	    // and back to OFF.
	    if (v != null) {
	    	int id = v.getId();
	        if (id == R.id.play) {
	            if (audioService != null) {
					audioService.setPlaylist(playlist);
		            audioService.setPlayerType(0);
		            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
		            intent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
		            intent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
		            startService(intent);
	            }
	        } else if (id == R.id.pause) {
	            if (audioService != null) {
					// Pause the track
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
	            }
	        } else if (id == R.id.stop) {
	            if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
	        } else if (id == R.id.prev) {
	        	if (isPlayingPlaylist()) {
					startService(new Intent(audioService.getRewindAction(), null, this, audioService.getClass()));
	        	} else if (playlist != null) {
	        		playlist.previous();
	        		BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
	        		if (listAdapter != null) {
	        			listAdapter.notifyDataSetChanged();
	        		}
	        	} else {
		        	Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
	        	}
	        	
	        } else if (id == R.id.next) {
	        	if (isPlayingPlaylist()) {
					startService(new Intent(audioService.getSkipAction(), null, this, audioService.getClass()));
	        	} else if (playlist != null) {
	        		playlist.next(AdvanceMode.MANUAL);
	        		BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
	        		if (listAdapter != null) {
	        			listAdapter.notifyDataSetChanged();
	        		}
	        	} else {
		        	Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
	        	}
	        } else if (id == R.id.indicator_shuffle_box) {
	    		if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
	    			setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
	    		} else {
	    			setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
	    		}
	        } else if (id == R.id.indicator_repeat_box) {
	        	RepeatMode repeatMode = getRepeatMode();
	        	switch (repeatMode) {
					case OFF:
					{
		        		setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
						break;
					}
					case ONE_TRACK:
					{
		        		setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
						break;
					}
					case ALL_TRACKS:
					{
		        		setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
						break;
					}
					default: {
					}
	        	}
	        }
	    }
	    return;
	}
   
	/** The item id of a context menu entry holds the list position it was created for */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// The group id picks the action, and the item id plus listOffset gives the playlist index.
		// Known groups return true even when a disabled flag or a missing playlist or service
		// stops the action. An unknown group, or an item id of -1, returns whatever the superclass
		// returns.
		boolean handled = false;
		int itemId = item.getItemId();
		if (itemId != -1) {
			int index = listOffset + itemId;
			int type = item.getGroupId();
			switch (type) {
		        case 1:	{	// Set as ringtone
	    	        if (ringtoneEnabled) {
	    	        	setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
	    	        }
	    	        handled = true;
	    	        break;
	            }
		        case 2:	{	// Set as notification sound
	    	        if (notificationSoundEnabled) {
	    	        	setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
	    	        }
			    	handled = true;
	    	        break;
	            }
		        case 3:	{	// Set as alarm sound
	    	        if (alarmSoundEnabled) {
	    	        	setAsRingtone(index, RingtoneManager.TYPE_ALARM);
	    	        }
	    	        handled = true;
	    	        break;
	            }
		        case 4:	{	// Share
	    	        if (shareEnabled) {
	    				Intent shareIntent = null;
	            		if (playlist != null) {
	        	        	AudioItem audioItem = playlist.getItem(index);
	        		        if (audioItem != null) {
	        		        	String text = buildNowPlayingText(audioItem);
	                    		if (text.length() == 0) {
	                    			text = getString(R.string.listening_to, ActionBarHelper.getActivityLabel(this, themeStyle));
	                    		}
    		    				shareIntent = new Intent(android.content.Intent.ACTION_SEND);
    	    				    shareIntent.setType("text/plain");
    	    				    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
	        		        } else {
	    		    	        Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
	    		    		}
	    				} else {
    		    	        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
	    				}
	    				if (shareIntent != null) {
	    					startActivity(shareIntent);
	    				}
	    	        }
	    	        handled = true;
	    	        break;
	            }
		        case 6:	{	// Show track info
	            	if (playlist != null) {
	            		AudioItem tag = playlist.getItem(index);
	            		if (tag != null) {
	            			tag.getTrackType().isLiveStream();
	            			pendingTrackInfoItem = tag;
	            			// Dialog 3 is the progress dialog, and its onPrepareDialog starts the
	            			// fetch for pendingTrackInfoItem, so the item must be stored first.
	            			showDialog(3);
	    	        	}
	            	}
	    	        handled = true;
	    	        break;
	            }
		        case 14: {	// Play
		        	playTrack(index);
		        	handled = true;
		        	break;
		        }
		        case 15: {	// Play
		        	playTrack(index);
		        	handled = true;
		        	break;
		        }
		        case 16: {	// Pause
					if (audioService != null && playlist != null) {
						// Pause and stop act only when the service holds this playlist and the
						// selected row is its current track; any other row does nothing.
						if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
						    audioService.setPlayerType(0);
						    audioService.setAutoResume(false);
							startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
						}
					}
		        	handled = true;
		        	break;
		        }
		        case 17: {	// Stop
					if (audioService != null && playlist != null) {
						if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
						    audioService.setPlayerType(0);
						    audioService.setAutoResume(false);
							startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
						}
					}
		        	handled = true;
		        	break;
		        }
		        case 18: {	// Clear the last playback position
					if (audioService != null && playlist != null) {
						boolean isSamePlaylistAndPosition = false;
						// For the service's current track, the player seeks to 0 and the cache
						// progress is reset. For any other row, only the cache progress is reset,
						// and only when the cache service is bound. The list is redrawn when
						// either happened.
						if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
							isSamePlaylistAndPosition = true;
						}
						boolean listRefreshNeeded = false;
						if (isSamePlaylistAndPosition) {
							audioService.setPlayerType(0);
							audioService.setAutoResume(false);
						    audioService.seekTo(0);
						    listRefreshNeeded = true;
						    if (audioCacheService != null) {
								audioCacheService.setProgress(playlist.getItemUri(index), 0);
						    }
						} else if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemUri(index), 0);
						    listRefreshNeeded = true;
						}
						if (listRefreshNeeded) {
							BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
							if (listAdapter != null) {
								listAdapter.notifyDataSetChanged();
							}
						}
					}
					handled = true;
				    break;
				}
	            // Only cacheable, non-live items are downloaded. With the cache service bound it
	            // is called directly; otherwise an intent carrying the URI starts the service.
	            // This entry sets AUTOPLAY to true, and the cache-only entry below sets it to
	            // false.
	            case 11: {	// Download
		        	if (playlist != null) {
	        	        AudioItem audioItem = playlist.getItem(index);
	        	        if (audioItem != null) {
	        	        	if (audioItem.isCacheable()) {
	        	        		if (!audioItem.getTrackType().isLiveStream()) {
	        		                if (audioCacheService != null) {
	        		                    audioCacheService.startDownload(audioItem.getUri(), false, true);
	        		                } else {
	        		            	    Intent cacheIntent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD", 
	                		            		null, getApplicationContext(), AudioCacheService.class);
	        		                    cacheIntent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", audioItem.getUri());
	        		                    cacheIntent.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", true);
	        		                    startService(cacheIntent);
	        		                }
	        	        		}
	        	        	}
	        	        }
		        	}
		        	handled = true;
	                break;
	            }
	            case 12: {	// Cache (download only)
		        	if (playlist != null) {
	        	        AudioItem audioItem = playlist.getItem(index);
	        	        if (audioItem != null) {
	        	        	if (audioItem.isCacheable()) {
	        	        		if (!audioItem.getTrackType().isLiveStream()) {
	        		                if (audioCacheService != null) {
	        		                    audioCacheService.startDownload(audioItem.getUri(), false, false);
	        		                } else {
	        		            	    Intent cacheIntent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD", 
	                		            		null, getApplicationContext(), AudioCacheService.class);
	        		                    cacheIntent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", audioItem.getUri());
	        		                    cacheIntent.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", false);
	        		                    startService(cacheIntent);
	        		                }
	        	        		}
	        	        	}
	        	        }
		        	}
		        	handled = true;
	                break;
	            }
	            // Cancelling a download needs the bound cache service; without it nothing is sent.
	            case 13: {
		        	if (playlist != null) {
		        		if (audioCacheService != null) {
		        	        AudioItem audioItem = playlist.getItem(index);
		        	        if (audioItem != null) {
			        	        audioCacheService.cancelDownload(audioItem.getUri());
		        	        }
		        		}
		        	}
		        	handled = true;
	                break;
	            }
	            // Deleting works with or without the bound cache service, falling back to a DELETE
	            // intent that carries the URI.
	            case 19: {	// Delete from the cache
		        	if (playlist != null) {
		        		if (audioCacheService != null) {
		        	        AudioItem audioItem = playlist.getItem(index);
		        	        if (audioItem != null) {
		        	        	audioCacheService.deleteCached(audioItem.getUri());
		        	        }
		        		} else {
	            	        AudioItem audioItem = playlist.getItem(index);
	            	        if (audioItem != null) {
	            	    	    Intent cacheIntent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DELETE", 
	                    		   	  	null, getApplicationContext(), AudioCacheService.class);
	            	    	    cacheIntent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", audioItem.getUri());
	            	        	startService(cacheIntent);
	            	    	}
	            	    }
		        	}
		        	handled = true;
	                break;
	            }
	            default: {
	            	return super.onContextItemSelected(item);
	            }
            }
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
    }
		 
	/** Called when the activity is first created */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets up the layout, the media control bar and its click handlers, the action bar theme,
		// the context menu and the background, and restores the saved fields. It then decides how
		// to get the playlist. When the playlist manager is idle, an expandable playlist is loaded
		// from file, and a fixed one is built from the resource arrays and shown. When the manager
		// is busy, its broadcast will deliver the playlist, so only the refresh state is set up.
		super.onCreate(savedInstanceState);
	
	    // Set the main layout of the activity
	    setContentView(R.layout.audio_list);
        
        // Media control bar
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			// With View.NO_ID the inflated view keeps its own id, so lookups such as R.id.play
			// still find the controls.
			stub.setInflatedId(View.NO_ID);
			View animatedView = stub.inflate();
			if (animatedView != null) {
				TextView trackTitle = (TextView)animatedView.findViewById(R.id.track_title);
				if (trackTitle != null) {
					try {
						// A parse failure throws IllegalArgumentException, which is caught below
						// so the layout's default colour stays.
						int trackTitleColor = ColorParser.parseColor("#bebebe");
						trackTitle.setTextColor(trackTitleColor);
					} catch (IllegalArgumentException ex) {
						// Ignore; use default
					}
				}
			} else {
				stub.setVisibility(View.GONE);
			}
		}
	    
		// Set up the media controls
	    if (playButton == null) {
	        playButton = (ImageButton)findViewById(R.id.play);
	    }
	    if (playButton != null) {
	        playButton.setOnClickListener(this);
	    }
	    if (pauseButton == null) {
	        pauseButton = (ImageButton)findViewById(R.id.pause);
	    }
	    if (pauseButton != null) {
	        pauseButton.setOnClickListener(this);
	    }
	    ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
	    if (prevButton != null) {
	        prevButton.setOnClickListener(this);
	    }
	    ImageButton nextButton = (ImageButton)findViewById(R.id.next);
	    if (nextButton != null) {
	        nextButton.setOnClickListener(this);
	    }
	    View shuffleToggle = findViewById(R.id.indicator_shuffle_box);
	    if (shuffleToggle != null) {
	    	shuffleToggle.setOnClickListener(this);
	    }
	    View repeatToggle = findViewById(R.id.indicator_repeat_box);
	    if (repeatToggle != null) {
	    	repeatToggle.setOnClickListener(this);
	    }
	
	    if (themeStyle == -1) {
	    	themeStyle = ActionBarHelper.getThemeIndex(this);
	    }
	    ActionBar actionBar = getSupportActionBar();
	    if (actionBar != null) {
	    	ActionBarHelper.setupActionBar(actionBar, false, sThemeHelper.shouldUseHomeAsUp(this, "classic"));
	    	ActionBarHelper.applyTheme(this, actionBar, themeStyle);
	    }
	
	    // Get the list view
		ListView listView = getListView();
		
		// Register for the context menu
		registerForContextMenu(listView);
		
		// Set up the background image
		backgroundImage = (ImageView)findViewById(R.id.background_image);
		if (backgroundImage != null) {
    		ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio72302_background_image);
		}
		View backgroundFrosting = findViewById(R.id.background_frosting);
		if (backgroundFrosting != null) {
    		backgroundFrosting.setBackgroundColor(2134061875);
		}
		// True when track info was being shown or fetched before the restart
		boolean justLoaded;
		if (savedInstanceState != null) {
			// Restore the previous state
        	showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			pendingTrackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			justLoaded = pendingTrackInfoItem != null ? true : showingTrackInfo;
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
	    	// Restores refreshInProgress so a refresh under way before the restart shows again
	    	// once the menu exists.
	    	refreshInProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady");
	    	needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
	    	playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		} else {
    		justLoaded = false;
		}
		needsPlaylistSync = false;
		// Checked first so a load or expansion already running in the manager is not started a
		// second time.
		if (!Audio72302_PlaylistManager.isLoadingOrExpanding(this)) {
		    playlistExpandable = Playlist.isExpandable(this, R.array.Audio72302_track_types, R.array.Audio72302_track_files);
	    	if (playlistExpandable) {
	    		needRefreshAction = true;
	    		long maxAgeMillis;
	    		if (showingTrackInfo || justLoaded) {
		    		maxAgeMillis = 0;
	    		} else {
	    			// Reload the playlist if it is older than 24 hours
		    		maxAgeMillis = 86400000;
	    		}
	    		loadPlaylist(maxAgeMillis);
	    	} else {
				// A non-expandable playlist is built here, synchronously, from the four resource
				// arrays with the saved play order and repeat mode, and is bound to the list at
				// once.
				PlaylistExpander playlistExpander = new PlaylistExpander(this);
				playlist = playlistExpander
			    		.setName("Audio72302/playlist_498195_522446_72302")
				    	.addTracks(this, R.array.Audio72302_track_files, R.array.Audio72302_track_titles, R.array.Audio72302_track_descriptions, R.array.Audio72302_track_types)
				    	.setLoadMode(PlaylistLoadMode.AUTOMATIC)
						.setPlayOrder(getPlaylistMode())
						.setRepeatMode(getRepeatMode())
						.setOwner(this.getClass().getName())
						.build();
			    restoreListViewState(listView);					
	    	}
		} else {
    		// On a restart, the saved bundle has already restored these flags; only a fresh start
    		// derives them here.
    		if (savedInstanceState == null) {
    			playlistExpandable = Playlist.isExpandable(this, R.array.Audio72302_track_types, R.array.Audio72302_track_files);
    			needRefreshAction = playlistExpandable;
    		}
		    if (Audio72302_PlaylistManager.isExpanding(this)) {
    			showRefreshIndicator();
		    }
		}
	    // Hardware volume keys adjust the music stream while this activity is in front.
	    setVolumeControlStream(AudioManager.STREAM_MUSIC); 

		ActivityHooks.onCreate(this);
        AppTracker.track(this);
	    
	    // Remember the current screen rotation
	    WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
	    Display display = windowManager.getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}
	    return;
	}

	/**
	 * Adds entries whose item id is the list position and whose group id selects the action in
	 * onContextItemSelected. Entries appear only for a valid playlist index. Track info also needs
	 * a non-null item, and the ringtone entry needs a phone radio, matching the check in
	 * setAsRingtone.
	 */
	@Override
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int itemPos = info.position;
		int index = listOffset + itemPos;
		if (playlist != null && playlist.isValidIndex(index)) {
	        AudioItem item = playlist.getItem(index);
	        if (item != null) {
		        menu.setHeaderTitle(item.getTitle());
   	        	menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
		    } else {
		        menu.setHeaderTitle(R.string.audio_context_menu_title);
	        }
	        if (ringtoneEnabled) {
	        	if (isPhone()) {
		        	menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
	        	}
	        }
	        if (notificationSoundEnabled) {
	        	menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
	        }
	        if (alarmSoundEnabled) {
	        	menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
	        }
        	if (shareEnabled) {
        		menu.add(4, info.position, 0, R.string.audio_context_menu_share);
        	}
		}
	}
	
	/** Called when the dialog is first created */
	@Override
	protected Dialog onCreateDialog(int id) {
        // Creates the about dialog (0), the track info dialog (2) and the progress dialog (3)
        // shown while track info loads; other ids go to the superclass. The track info view is
        // kept in trackInfoView for onPrepareDialog and onSaveInstanceState.
        Dialog dialog;
        switch (id) {
	        case 0: {	// About
	            dialog = AboutDialogs.createAboutDialog(this);
	            break;
	        }
	        case 2: {	// Track info
				LayoutInflater infoFactory = LayoutInflater.from(this);
				trackInfoView = infoFactory.inflate(R.layout.audio_track_info, null);
				AlertDialog.Builder trackInfoDialogBuilder = new AlertDialog.Builder(this)
						.setTitle(R.string.track_info_dialog_title)
						.setView(trackInfoView)
						.setPositiveButton(android.R.string.ok, new DialogClickListenerAlt(this))
				        .setOnCancelListener(new DialogCancelListenerAlt(this));
	        	dialog = trackInfoDialogBuilder.create();
	        	break;
	        }
	        case 3: {	// Getting track info
	        	ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
	            progressDialog.setOnCancelListener(new LoadCancelListenerAlt(this));
	            dialog = progressDialog;
	        	break;
	        }
	        default: {
	           	dialog = super.onCreateDialog(id);
	        }
        }
        return dialog;
	}
	
	/** Called when the option menu is first created */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the list menu and then the default menu. The share provider gets an intent
		// built now, so it describes what was playing when the menu was created. The refresh item
		// is kept only when needRefreshAction is set, and an indicator requested earlier is shown
		// now that the item exists; otherwise refreshMenuItem is cleared so the indicator methods
		// skip it.
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		if (shareProviderEnabled) {
	        MenuItem shareItem;
	        final int shareItemId = R.id.share;
	        shareItem = menu.findItem(shareItemId);
	        
	        // Fetch and store ShareActionProvider
		    if (shareItem != null) {
		    	ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
		    	if (shareActionProvider != null) {
		    		shareActionProvider.setShareHistoryFileName("share_history.xml");
		    		shareActionProvider.setShareIntent(createShareIntent());
				}
		    }
		} else {
		    menu.removeItem(R.id.share);
		}
	    inflater.inflate(R.menu.default_options_menu, menu);
		if (needRefreshAction) {
		    refreshMenuItem = menu.findItem(R.id.refresh);
		    if (refreshInProgress) {
		    	showRefreshIndicator();
		    }
		} else {
		    refreshMenuItem = null;
	    	menu.removeItem(R.id.refresh);
		}
	    return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels any track info task, drops the service reference and clears both drawables of the
	 * background image so the view no longer refers to the loaded image.
	 */
	@Override
	protected void onDestroy() {
		ActivityHooks.onDestroy(this);
        super.onDestroy();        
		
		// Cancel the track info task
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
		}
		trackInfoTask = null;
		pendingTrackInfoItem = null;
		
		this.audioService = null;

		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
        return;
	}
    
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The list position plus listOffset is the playlist index; negative results are ignored.
		int index = listOffset + position;
		if (index >= 0) {
			playTrack(index);
		}
		super.onListItemClick(l, v, position, id);
	    return;
	}
	
	/**
	 * Items that leave handled false, namely the shuffle entries and the repeat entries when there
	 * is no playlist, are also passed to ActionBarHelper and then to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean handled = false;
	    switch (item.getItemId()) {
	        case R.id.stop: {
	        	if (audioService != null) {
					// Stop the track
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
	        	}
		        handled = true;
	            break;
	        }
	        case R.id.refresh: {
	        	// Preserve the position of the list
	        	saveListPosition();
	        	
	        	// Refresh the playlist by re-expanding it from the resource arrays
			    expandPlaylist();
			    handled = true;
			    break;
	        }
	        case R.id.share:
	        {
	    		Intent shareIntent = createShareIntent();
	    		startActivity(shareIntent);
	            handled = true;
	            break;
	        }
	        case R.id.shuffle_mode_on: {
	    		setPlaylistMode(PlayOrder.SHUFFLE, null);
	            break;
	        }
	        case R.id.shuffle_mode_off: {
	    		setPlaylistMode(PlayOrder.SEQUENTIAL, null);
	            break;
	        }
	        case R.id.repeat_mode_off: {
	        	if (playlist != null) {
	        		setRepeatMode(RepeatMode.OFF, null);
			        handled = true;
	        	}
	            break;
	        }
	        case R.id.repeat_mode_single: {
	        	if (playlist != null) {
	        		setRepeatMode(RepeatMode.ONE_TRACK, null);
			        handled = true;
	        	}
	            break;
	        }
	        case R.id.repeat_mode_all: {
	        	if (playlist != null) {
	        		setRepeatMode(RepeatMode.ALL_TRACKS, null);
			        handled = true;
	        	}
	            break;
	        }
	        case R.id.goto_current_track:	{
	        	if (playlist != null) {
			        AudioService audioService = this.audioService;
			        if (audioService != null && playlist.isSamePlaylist(audioService.getPlaylist())
			                && audioService.getPlaylist().getCurrentIndex() != -1) {
			        	// The service's current index is shifted by listOffset to get a list
			        	// position.
			        	getListView().setSelection(audioService.getPlaylist().getCurrentIndex() - listOffset);
			        	handled = true;
			        	break;
			        }
	        	}
			    Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
		        handled = true;
	            break;
		    }
		}
	    if (!handled) {
	    	if (ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item)) {
	    		handled = true;
	    	}
	    }
		return handled;
	}
	
	/**
	 * Saves the list scroll position and playback fields on every pause, and resets the flag that
	 * onRetainNonConfigurationInstance sets.
	 */
	@Override
	protected void onPause() {
		ActivityHooks.onPause(this);
		super.onPause();
   	 
	    // Preserve the position of the list
	    saveListPosition();
	    retainingConfiguration = false;
	    return;
	}
	
	/**
	 * For dialog 2, it fills the track info view: artist, album, year, SHOUTcast and description
	 * each show with their heading and line only when their text is non-empty, and an empty title
	 * shows track_has_no_title. For dialog 3, it starts the fetch for pendingTrackInfoItem and
	 * keeps the task in trackInfoTask.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == 2) {
			// Adjust the dialog elements for track info
			if (showingTrackInfo && trackInfoView != null) {
			    TextView titleBox;
			    titleBox = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (titleBox != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						titleBox.setText(trackInfoTitle);
					} else {
						titleBox.setText(getString(R.string.track_has_no_title));
					}
				}
				
				// Artist
				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistBox = (TextView)trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.VISIBLE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.VISIBLE);
					}
					if (artistBox != null) {
						artistBox.setText(trackInfoArtist);
						artistBox.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.GONE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.GONE);
					}
					if (artistBox != null) {
						artistBox.setVisibility(View.GONE);
					}
				}
				
				// Album
				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumBox = (TextView)trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.VISIBLE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.VISIBLE);
					}
					if (albumBox != null) {
						albumBox.setText(trackInfoAlbum);
						albumBox.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.GONE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.GONE);
					}
					if (albumBox != null) {
						albumBox.setVisibility(View.GONE);
					}
				}
				
				// Year
				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearBox = (TextView)trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.VISIBLE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.VISIBLE);
					}
					if (yearBox != null) {
						yearBox.setText(trackInfoYear);
						yearBox.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.GONE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.GONE);
					}
					if (yearBox != null) {
						yearBox.setVisibility(View.GONE);
					}
				}
				
				// SHOUTcast
				View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastBox = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.VISIBLE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.VISIBLE);
					}
					if (shoutcastBox != null) {
						shoutcastBox.setText(trackInfoShoutcast);
						shoutcastBox.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.GONE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.GONE);
					}
					if (shoutcastBox != null) {
						shoutcastBox.setVisibility(View.GONE);
					}
				}
				
				// Description
				View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionBox = (TextView)trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.VISIBLE);
					}
					if (descriptionBox != null) {
			    		descriptionBox.setText(trackInfoDescription);
						descriptionBox.setVisibility(View.VISIBLE);
						ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							scrollView.post(new ScrollToPositionRunnableAlt(this, scrollView));
						}
					}
				} else {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.GONE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.GONE);
					}
					if (descriptionBox != null) {
						descriptionBox.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == 3) {
	    	AudioItem item = pendingTrackInfoItem;
	    	// Live streams are queried by URI with LiveStreamTask; other items load metadata
	    	// through MetadataLoaderTask for assets or FileLoadTask otherwise.
	    	if (item != null) {
    	        if (item.getTrackType().isLiveStream()) {
    		    	pendingTrackInfoItem = item;
    		    	StreamInfoHandler infoHandler = new StreamInfoHandler(this, item);
    		        LiveStreamTask infoTask = new LiveStreamTask(infoHandler);
    				trackInfoTask = infoTask;
    		        infoTask.execute(item.getUri());
    	        } else {
	    			pendingTrackInfoItem = item;
	    			MetadataResultHandlerAlt resultHandler = new MetadataResultHandlerAlt(this, item);
					if (item.isAsset()) {
		    			MetadataLoaderTask metadataTask = new MetadataLoaderTask(resultHandler);
		    			trackInfoTask = metadataTask;
		    			try {
		        			String trackPath = item.getUri();
		                	// Assets are opened relative to the playlist folder when one is set;
		                	// for example, folder audio and URI a.mp3 open audio/a.mp3.
		                	String baseFolder = playlist != null ? playlist.getFolder() : null;
		                	if (baseFolder != null && !"".equals(baseFolder)) {
		                		trackPath = baseFolder + "/" + trackPath;
		                	}
			    			metadataTask.execute(getAssets().openFd(trackPath));
	            		} catch (IOException ex) {
	            			// If the asset cannot be opened, the task and the pending item are
	            			// dropped and a fallback runnable for the item is posted instead.
	            			trackInfoTask = null;
		    		    	pendingTrackInfoItem = null;
	            			ex.printStackTrace();
				        	if (uiHandler != null) {
				        		uiHandler.post(new ItemInfoFallbackRunnableAlt(this, item));
		                    }
	            		}
					} else {
		    			FileLoadTask fileLoader = new FileLoadTask(resultHandler);
		    			trackInfoTask = fileLoader;
		    			fileLoader.execute(item.getUri());
					}
    	        }
	    	} else {
	        	// Without a pending item there is nothing to fetch, so an error toast runnable is
	        	// posted.
	        	if (uiHandler != null) {
	        		uiHandler.post(new TrackInfoErrorToastAlt(this));
	        	}
	    	}
		}
		return;
	}
	
	/**
	 * Checks the submenu entries that match the current play order and repeat mode. Any order
	 * other than SEQUENTIAL checks the shuffle-on entry, and an unrecognised repeat mode checks
	 * the off entry.
	 */
	@Override
	public boolean onPrepareOptionsMenu (Menu menu) {
	    // Check the menu items that match the current play order and repeat mode
	    MenuItem shuffleModeMenu = menu.findItem(R.id.shuffle_mode);
	    if (shuffleModeMenu != null) {
			SubMenu shuffleModeSubMenu = shuffleModeMenu.getSubMenu();
			if (shuffleModeSubMenu != null) {
				MenuItem shuffleModeItem = null;
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
    				shuffleModeItem = shuffleModeSubMenu.findItem(R.id.shuffle_mode_off);
    			} else {
    				shuffleModeItem = shuffleModeSubMenu.findItem(R.id.shuffle_mode_on);
    			}
				if (shuffleModeItem != null) {
				    shuffleModeItem.setChecked(true);
				}
			}
	    }
	    MenuItem loopModeMenu = menu.findItem(R.id.repeat_mode);
		if (loopModeMenu != null) {
			SubMenu loopModeSubMenu = loopModeMenu.getSubMenu();
			if (loopModeSubMenu != null) {
			    MenuItem loopModeItem = null;
				RepeatMode repeatMode = getRepeatMode();
    			switch (repeatMode) {
	        		case OFF: {
	        			loopModeItem = loopModeSubMenu.findItem(R.id.repeat_mode_off); 
	        			break;
	        		}
	        		case ONE_TRACK: {
	        			loopModeItem = loopModeSubMenu.findItem(R.id.repeat_mode_single);
	        			break;
	        		}
	        		case ALL_TRACKS: {
	        			loopModeItem = loopModeSubMenu.findItem(R.id.repeat_mode_all);
	        			break;
	        		}
	        		default: {
	        			loopModeItem = loopModeSubMenu.findItem(R.id.repeat_mode_off);
	        		}
	    		}
				if (loopModeItem != null) {
					loopModeItem.setChecked(true);
				}
			}
	    }
		return super.onPrepareOptionsMenu(menu);
	}

    /**
     * Only expandable playlists are refreshed: a stored EXPANDED status expands again, and SAVED
     * loads the file with a 24 hour maximum age; other statuses leave the list as it is.
     */
    @Override
	protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
        	ActivityHooks.onRestart();
	    	PlaylistStatus playlistStatus = Audio72302_PlaylistManager.getStoredStatus(this);
    		if (playlistStatus == PlaylistStatus.EXPANDED) {
    			expandPlaylist();
    		} else if (playlistStatus == PlaylistStatus.SAVED) {
    			loadPlaylist(86400000L);
    		}
        }
        return;
    }
    
    /**
     * Keeps the list state written by onSaveInstanceState for onResume to apply.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	savedListState = savedInstanceState.getParcelable("listState");
    }
    
	@Override
	protected void onResume() {
		super.onResume();
	    // Cleared after use so later resumes do not jump back to the same position.
	    if (savedListState != null) {
			getListView().onRestoreInstanceState(savedListState);
			savedListState = null;
	    }
		ActivityHooks.onResume(this);
	    return;
	}
	
	/**
	 * Marks that the activity is being recreated for a configuration change; onPause clears the
	 * flag.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingConfiguration = true;
		return super.onRetainNonConfigurationInstance();
	}
    
	/**
	 * Saves the list state and every field that onCreate restores, under the same keys. The dialog
	 * scroll position is read from the view only while track info is showing, and the pending item
	 * is stored only while a fetch is under way.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		savedListState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable("listState", savedListState);
		if (pendingTrackInfoItem != null) {
			savedInstanceState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
		}
		savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo) {
			// Save the scroll position of the track info
			if (trackInfoView != null) {
				View scrollView = trackInfoView.findViewById(R.id.scrollview);
				if (scrollView != null) {
					trackInfoScrollY = scrollView.getScrollY();
					savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
				}
			}
		}
		savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
		savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
		savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
		savedInstanceState.putString("TrackInfoYear", trackInfoYear);
		savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
    	savedInstanceState.putBoolean("StartProgressWhenActionReady", refreshInProgress);
    	savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
    	savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
    	savedInstanceState.putString("StatusText", statusText);
    	return;
	}
    
	/**
	 * Reads the player type preference and binds the audio service unless it is bound or binding,
	 * and the cache service unless it is bound. Each of the four receivers is registered once,
	 * since the null checks skip any still registered. updateSeekBar runs last so the bar is set
	 * from the service if it is already connected.
	 */
	@Override
	protected void onStart() {
	    super.onStart();
		ActivityHooks.onStart(this);

		ActionBarHelper.refreshTheme(getSupportActionBar(), themeStyle);

	    mediaSource = PodcastPreferences.getPlayerType(this);

		// Bind the Audio Service to the activity
	    if (!isServiceBound && !bindingInProgress) {
	    	bindingInProgress = true;
	        // Binds with the START action and player type 0, the same player type that playTrack
	        // and onClick use.
	        Intent intent = new Intent("net.mivorio.dev522446.app498195.audio.action.START", null, this, AudioService.class);
	        intent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
		    bindService(intent, playerConnection, BIND_AUTO_CREATE);
	    }
	    if (!serviceBound) {
		    bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
	    }
		
		// Register the broadcast receivers
		if (audioServiceReceiver == null) {
			IntentFilter audioServiceIntentFilter = new IntentFilter("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED");
			audioServiceIntentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED");
			audioServiceIntentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED");
			audioServiceIntentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED");
			audioServiceIntentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.ERROR");
			audioServiceIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio72302$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, audioServiceIntentFilter);
			}
		}
		if (setRingtoneReceiver == null) {
			IntentFilter setRingtoneServiceIntentFilter = new IntentFilter("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET");
			setRingtoneServiceIntentFilter.addAction("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR");
			setRingtoneServiceIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Audio72302$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, setRingtoneServiceIntentFilter);
			}
		}
	    if (playlistManagerReceiver == null) {
			IntentFilter playlistManagerIntentFilter = new IntentFilter("net.mivorio.dev522446.app498195.Audio72302.PlaylistManager.broadcast.PLAYLIST_LOADED");
			playlistManagerIntentFilter.addAction("net.mivorio.dev522446.app498195.Audio72302.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			playlistManagerIntentFilter.addAction("net.mivorio.dev522446.app498195.Audio72302.PlaylistManager.broadcast.PLAYLIST_SAVED");
			playlistManagerIntentFilter.addAction("net.mivorio.dev522446.app498195.Audio72302.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			playlistManagerIntentFilter.addAction("net.mivorio.dev522446.app498195.Audio72302.PlaylistManager.broadcast.ERROR");
			playlistManagerIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio72302$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, playlistManagerIntentFilter);
			}
	    }
		if (audioCacheServiceReceiver == null) {
			IntentFilter audioCacheIntentFilter = new IntentFilter("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADED");
			audioCacheIntentFilter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADING");
			audioCacheIntentFilter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DELETED");
			audioCacheIntentFilter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.STATUS_CHANGE");
			audioCacheIntentFilter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.ERROR");
			audioCacheIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioCacheServiceReceiver = new Audio72302$AudioCacheServiceReceiver(this);
			registerReceiver(audioCacheServiceReceiver, audioCacheIntentFilter);
		}
    	updateSeekBar();
	}
    
	 /**
	  * Saves an expandable playlist unless the manager is already saving or expanding, and cancels
	  * the cache sync task. It unbinds both services and unregisters the four receivers, nulling
	  * them so onStart registers them again. The cached title view and seek bar are dropped so
	  * they are looked up anew, and the refresh indicator is hidden.
	  */
	 @Override
	 protected void onStop() {
	     super.onStop();
	
	     // Save the playlist to a file when leaving the activity
	     if (playlistExpandable && !Audio72302_PlaylistManager.isSavingOrExpanding(this)) {
			 savePlaylistToFile();
		 }
	     
	     if (loadTask != null) {
	    	 loadTask.cancel(true);
	    	 loadTask = null;
	     }
	     
	     // Unbind from the audio service
	     if (isServiceBound) {
	         unbindService(playerConnection);
	         isServiceBound = false;
	         bindingInProgress = false;
	     }
	     if (serviceBound) {
	         unbindService(cacheConnection);
	         serviceBound = false;
	     }
	     // Unregister receivers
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
		 
	     trackTitleView = null;
	     seekBar = null;
	     
	     // Hide the refresh indicator
	     hideRefreshIndicator();
	     
	     ActivityHooks.onStop(this);
	     return;
	 }
    
    @Override
    protected void onUserLeaveHint() {
        return;
    }

	/**
	 * Reconciles the cache service's records with the playlist on a background thread and reports
	 * whether any record changed. In both branches, an entry that claims a cached file missing on
	 * disk is unflagged. With the audio service bound, it also starts queued downloads when
	 * downloads are allowed, stops PLAYING or STREAMING entries other than the current track, and
	 * sets the current track's entry to follow the player.
	 */
	static final class CacheSyncTask extends AsyncTask<Object, Void, Boolean> {
	    Audio72302 audio;

	    CacheSyncTask() {
	    }

	    /**
	     * Returns false at once when the playlist or the cache service is missing.
	     */
	    @Override // android.os.AsyncTask
	    protected final Boolean doInBackground(Object... params) {
	        AudioItem audioItem;
	        boolean changed = false;
	        if (this.audio.playlist != null && this.audio.audioCacheService != null) {
	            // Queued downloads start only when this check passes, and starting one does not
	            // count as a change.
	            boolean hasWifi = ConnectivityHelper.isDownloadAllowed();
	            if (this.audio.audioService != null) {
	                boolean currentIsPlaylistItem = this.audio.playlist.isSamePlaylist(this.audio.audioService.getPlaylist());
	                if (currentIsPlaylistItem) {
	                    audioItem = this.audio.audioService.getCurrentItem();
	                } else {
	                    // The placeholder item is used here so the later isSameItem comparison still has
	                    // a non-null argument.
	                    audioItem = AudioItem.empty();
	                }
	                int count = this.audio.playlist.size();
	                int i = 0;
	                boolean changedSoFar = false;
	                // isCancelled is checked before each item, so a task cancelled by
	                // syncCacheState or onStop stops early and leaves the remaining items
	                // unchanged.
	                while (i < count && !isCancelled()) {
	                    AudioItem item = this.audio.playlist.getItem(i);
	                    if (item != null) {
	                        String id = item.getUri();
	                        // For example, when the service holds another playlist,
	                        // currentIsPlaylistItem is false, so every PLAYING or STREAMING entry
	                        // is set to STOPPED and no entry is made current.
	                        boolean isCurrent = item.isSameItem(audioItem);
	                        if (this.audio.audioCacheService.contains(id)) {
	                            CacheItem cacheItem = this.audio.audioCacheService.getItem(id);
	                            // A flagged entry is cleared only when its cache file is no longer
	                            // on disk.
	                            if (cacheItem.isCached() && !this.audio.isCached(id)) {
	                                this.audio.audioCacheService.setCached(id, false);
	                                changedSoFar = true;
	                            }
	                            CacheState state = cacheItem.getState();
	                            if (hasWifi && state == CacheState.QUEUED) {
	                                if (item.isCacheable() && !item.getTrackType().isLiveStream()) {
	                                    this.audio.audioCacheService.startDownload(item.getUri(), false, false);
	                                }
	                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!currentIsPlaylistItem || !isCurrent)) {
	                                this.audio.audioCacheService.setState(id, CacheState.STOPPED);
	                                changedSoFar = true;
	                            }
	                        }
	                        // The current item's state mirrors the player: STREAMING or PLAYING while
	                        // playing, PAUSED while paused, otherwise it is left alone.
	                        if (currentIsPlaylistItem && isCurrent) {
	                            if (this.audio.audioService.isPlaying()) {
	                                if (this.audio.audioService.isStreaming()) {
	                                    this.audio.audioCacheService.setState(id, CacheState.STREAMING);
	                                    changedSoFar = true;
	                                } else {
	                                    this.audio.audioCacheService.setState(id, CacheState.PLAYING);
	                                    changedSoFar = true;
	                                }
	                            } else if (this.audio.audioService.isPaused()) {
	                                this.audio.audioCacheService.setState(id, CacheState.PAUSED);
	                                changedSoFar = true;
	                            }
	                        }
	                    }
	                    i++;
	                    // changed equals changedSoFar after each item, so the result is true if
	                    // any item changed.
	                    changed = changedSoFar;
	                }
	            } else {
	                // Without the audio service, only stale cached flags are cleared.
	                int count = this.audio.playlist.size();
	                for (int i = 0; i < count && !isCancelled(); i++) {
	                    AudioItem item = this.audio.playlist.getItem(i);
	                    if (item != null) {
	                        String id = item.getUri();
	                        if (this.audio.audioCacheService.contains(id)) {
	                            CacheItem cacheItem = this.audio.audioCacheService.getItem(id);
	                            if (cacheItem.isCached() && !this.audio.isCached(id)) {
	                                this.audio.audioCacheService.setCached(id, false);
	                                changed = true;
	                            }
	                        }
	                    }
	                }
	            }
	        }
	        return Boolean.valueOf(changed);
	    }

	    /**
	     * Redraws the list once on the main thread when something changed and the task was not
	     * cancelled.
	     */
	    @Override // android.os.AsyncTask
	    protected final void onPostExecute(Boolean changed) {
	        if (!isCancelled() && changed.booleanValue()) {
	            BaseAdapter adapter = (BaseAdapter) this.audio.getListAdapter();
	            if (adapter != null) {
	                adapter.notifyDataSetChanged();
	            }
	        }
	    }

	    @Override // android.os.AsyncTask
	    protected final void onCancelled() {
	    }
	}
}
