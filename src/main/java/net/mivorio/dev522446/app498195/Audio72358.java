/*
 * Shows a track list and player controls for one bundled playlist and drives a bound audio service
 * and a bound cache service from them. onCreate either builds the playlist directly from resource
 * arrays or, when it is expandable, asks the playlist manager service to load or expand it; the
 * results come back as broadcasts, whose receivers bind the adapter and sync the service's
 * playlist. onStart binds both services and registers four receivers, and onStop saves the
 * playlist, cancels the cache sync task, unbinds and unregisters. Shuffle and repeat settings
 * persist in shared preferences and are pushed to both the local and the service playlist.
 */
package net.mivorio.dev522446.app498195;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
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

/*
 * Audio playlist activity
 */
public class Audio72358 extends SherlockListActivity
	implements View.OnClickListener {

	// Theme manager
	private static HomeUpHelper sThemeManager = new HomeUpHelper();
	/**
	 * Set true when the activity hands back its configuration-change instance and reset to false
	 * in onPause.
	 */
	private boolean retainingConfig;
	
	// Theme related
	int lastThemeStyle = -1;
	
    // Stream type
    private PlayerType streamType = PlayerType.STREAM;
    
    // General
    private boolean playlistExpandable;
    /**
     * Feature switches that onCreateContextMenu checks before adding ringtone, notification, alarm
     * and share entries and that onContextItemSelected checks again before acting; all start true.
     */
    private boolean shareAllowed = true;
    /**
     * When false, onCreateOptionsMenu removes the share item instead of wiring up its share
     * provider.
     */
    private boolean shareActionShown = true;
    private boolean ringtoneAllowed = true;
    private boolean notificationAllowed = true;
    private boolean alarmAllowed = true;
    /**
     * Mirror of the last text passed to setTrackTitle; saved in the instance bundle and compared
     * against the no-track string to decide whether a stopped player should blank the title.
     */
    String statusText;
    /**
     * True while the track information dialog is meant to be up; saved across recreation, cleared
     * when that dialog is cancelled, and required by onPrepareDialog before it fills the dialog.
     */
    boolean showingTrackInfo;
    private Toast toast = null;
    /**
     * When true, the next adapter bind (if the service is stopped or paused on another list) or
     * the next player connection plays from index 0 and clears the flag; onCreate resets it to
     * false.
     */
    boolean needsSync;

    private MenuItem refreshMenuItem;
    /**
     * Whether the options menu keeps its refresh item; set for expandable playlists and carried
     * across recreation.
     */
    private boolean refreshNeeded;
    /**
     * Records a spinner request made before the refresh item was inflated, so onCreateOptionsMenu
     * can show the spinner once the item exists.
     */
    private boolean progressPending;
    /**
     * Added to adapter positions to get playlist indices and subtracted when scrolling back to the
     * playing row; no method in the class assigns it, so it stays 0.
     */
    private int listOffset;
    /**
     * List scroll state carried from onRestoreInstanceState to onResume, where it is applied once
     * and cleared.
     */
    private Parcelable listState;
    private final Handler mainHandler = new Handler();
    /**
     * Display rotation captured at the end of onCreate; -1 until then.
     */
    private int rotation = -1;

    // Player service related
    private boolean serviceBinding = false;
    /**
     * Tracks the cache service connection: set by CacheServiceConnection2, tested by onStart
     * before binding and by onStop before unbinding.
     */
    boolean serviceBound;
    /**
     * Player service taken from the binder; null until PlayerServiceConnection connects and again
     * after onDestroy, which is why most callers test it first.
     */
    AudioService audioService;

    // Player service connection
    private ServiceConnection playerConnection = new PlayerServiceConnection(this);
    /**
     * True from the player connection callback until onStop or a disconnect; playTrack binds again
     * while it is false.
     */
    boolean serviceConnected = false;

    // Current playlist info
    private View trackInfoView;
    TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    SeekBar seekBar;
    /**
     * The activity's working playlist; replaced by the manager's result on load or expansion, and
     * by the service's instance when PlayerServiceConnection finds both share a source.
     */
    Playlist playlist;
    /**
     * Running cache sync task; cancelled before a new one starts and in onStop.
     */
    private CacheSyncTaskAlt infoTask;
    
    // Background image view
    private ImageView backgroundImage;
    
	// Track info retained data
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoShoutcast;
    String infoDescription;
    int infoScrollY;
    private Audio72358$PlaylistManagerReceiver playlistReceiver;
    
    // Audio player data
    private Audio72358$AudioServiceReceiver audioServiceReceiver;
    private Audio72358$SetRingtoneReceiver ringtoneReceiver;
    private Audio72358$AudioCacheServiceReceiver cacheReceiver;
    
    // Get Metadata data
    AudioItem pendingItem;
    /**
     * Cache service taken from its binder; null until CacheServiceConnection2 connects, in which
     * case context actions start the service with an intent instead.
     */
    AudioCacheService cacheService;
    private ServiceConnection cacheConnection = new CacheServiceConnection2(this);
    /**
     * Blink phase flipped by BlinkTask on every run: true means the next run shows the elapsed
     * time, false means it hides it.
     */
    boolean trackInfoEnabled = false;
    /**
     * Drives the blinking elapsed time shown while paused, using a BlinkTask bound to this
     * activity.
     */
    LoadingIndicator loadingIndicator = new LoadingIndicator(new BlinkTask(this));
    /**
     * One instance reused for every delayed post, both from refreshSeekBar and from the updater
     * reposting itself.
     */
    Runnable progressUpdater = new ProgressUpdater2(this);

    LoadTask pendingLoad;
    /**
     * Loader started for the track info dialog; cancelled by the progress dialog's cancel listener
     * and by onDestroy.
     */
    LoadTask pendingLoadTask;

    /** Constant debug flag read where the seek bar is missing or was just updated. */
    static boolean missingSeekBarFlag() {
        return false;
    }

    /** Constant debug flag read by the service connections and handed to setAutoResume. */
    static boolean cacheUpdateFlag() {
        return false;
    }
    
    /**
     * Builds the text placed into the listening_to string. A titled item gives its title, then
     * whichever of artist, album and year are present in parentheses joined by commas, then the
     * URI for remote items; an untitled item gives only its URI, and a null item an empty text.
     * Example: title Song, artist Ann, no album, year 1999, local item gives Song (Ann, 1999).
     */
    private String buildNowPlayingText(AudioItem item) {
    	
    	String itemText = "";
		if (item!=null) {
			itemText = item.getTitle();
			if (itemText==null || itemText.length()<=0) {
				itemText = item.getUri();
				if (itemText!=null && itemText.length()>0) {
					itemText = item.getUri();
				}
				else {
					itemText = "";
				}
			}
			else {
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean hasArtist = (artist!=null && artist.length()>0);
				boolean hasAlbum = (album!=null && album.length()>0);
				boolean hasYear = (year!=null && year.length()>0);
				if (hasArtist || hasAlbum || hasYear) {
					itemText += " (";
					if (hasArtist) {
						itemText += artist;
						if (hasAlbum) {
							itemText += ", "+album;
						}
						if (hasYear) {
							itemText += ", "+year;
						}
					} else if (hasAlbum) {
						itemText += album;
						if (hasYear) {
							itemText += ", "+year;
						}
					} else if (hasYear) {
						itemText += year;
					}
					itemText += ")";
				}
				if (item.isRemote()) {
					if (itemText.length()>0) {
						itemText += " ";
					}
					itemText += item.getUri();
				}
			}
		}

		return getString(R.string.listening_to, itemText);

    }
    
	/**
	 * Checks in order that external storage is mounted, a playlist exists, the index is valid, the
	 * item is not a live stream and, for ringtones, that the device has a phone radio; each failed
	 * check shows its own long toast. Only when all pass is SetRingtoneService started with the
	 * item, the playlist folder and the type, and its answer arrives at SetRingtoneReceiver.
	 */
	private void setRingtone(int position, int type) {

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist!=null) {
		        AudioItem item = null;
		        if (playlist.isValidIndex(position)) {
		        	item = playlist.getItem(position);
		        }
		        if (item!=null) {
		        	if (item.getTrackType().isLiveStream()) {
		        		Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneLabel(type)), Toast.LENGTH_LONG).show();
		        	} else if (!isPhoneAvailable() && type==RingtoneManager.TYPE_RINGTONE) {
		        		Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
		        	} else {
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
		        	}
		        } else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneLabel(type)), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Asks the playlist manager service to load the saved JSON playlist, passing the oldest age
	 * the caller accepts in milliseconds; the answer arrives as a PLAYLIST_LOADED or
	 * PLAYLIST_NOT_LOADED broadcast. Callers pass 0 or 24*60*60*1000, which is 86,400,000 ms, one
	 * day.
	 */
	private void startPlaylistLoad(long maxAgeInMilliseconds) {

		Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72358.PlaylistManager.action.LOAD", null, this, Audio72358_PlaylistManager.class);
		intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72358_playlist.json");
		intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeInMilliseconds);
		startService(intent);

	}
	
	/**
	 * Creates the PlaylistAdapter on the first call and afterwards only swaps its playlist, then
	 * restores the scroll position saved by savePreferences, settles a pending needsSync and
	 * starts a cache sync. A null list view skips all of it.
	 */
	void bindPlaylistAdapter(ListView list) {
		
		if (list!=null) {

			// Retrieve current playlist and bind to list
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio72358));
			} else {
				PlaylistAdapter playlistAdapter = (PlaylistAdapter)getListAdapter();
				if (playlistAdapter!=null) {
					playlistAdapter.setPlaylist(playlist);
				}
			}
			
	        // Restore current scroll position
	        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
	        if (preferences!=null) {
	            // Written by savePreferences; missing keys give 0 and 0, the top of the list.
	            int listIndex = preferences.getInt("listIndex", 0);
	            int listTop = preferences.getInt("listTop", 0);
	            getListView().setSelectionFromTop(listIndex, listTop);
	    	}

            // Check if recreated while playing
            if (needsSync && playlist!=null && audioService!=null) {
            	boolean sameList = playlist.isSamePlaylist(audioService.getPlaylist());
            	boolean serviceIsStopped = audioService.isStopped();
            	boolean playingOtherList = audioService.isPaused() && !sameList;
            	if (serviceIsStopped || playingOtherList) {
            		playTrack(0);
            	}
            	needsSync = false;
            }
            syncCacheState();
		}

	}

	/*
	 * Run the cache-state task once both the playlist and the cache service are there, cancelling
	 * one that is still running
	 */
	void syncCacheState() {
		// Called from bindPlaylistAdapter and from the cache connection, so whichever of the
		// playlist and the cache service is ready second starts the task.
		if (playlist!=null && cacheService!=null) {
			if (infoTask!=null) {
				infoTask.cancel(true);
			}
			infoTask = new CacheSyncTaskAlt(this);
			infoTask.execute();
		}
	}

	/**
	 * Reuses one Toast so a new message replaces the previous text instead of queueing another
	 * toast; null or empty messages are ignored.
	 */
	private void showToast(String message) {

		if (message!=null && message.length()>0) {
		    if (toast==null) {
		        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		    }
		    if (toast!=null) {
		        toast.setText(message);
		        toast.show();
		    }
		}

	}

	/*
	 * Check whether a track has a cached file on disk
	 */
	boolean isTrackCached(String uri) {
		// False when the cache service is unbound or the URI is null or empty; otherwise checks
		// for a file at the path the cache service gives for that URI.
		return cacheService!=null && uri!=null && uri.length()>0 && new File(cacheService.getFilePath(uri)).exists();
	}

	/*
	 * Refresh shuffle indicator
	 */
	void updateShuffleIndicator(PlayOrder playOrder) {

		// Looked up on each call; a layout without the indicator makes the method do nothing.
		ImageView shuffleIndicator = (ImageView)findViewById(R.id.indicator_shuffle);
		if (shuffleIndicator!=null) {
			switch (playOrder) {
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

	/*
	 * Set and save playlist ordering state
	 */
	private void setPlaylistMode(PlayOrder playOrder, String message) {

        // Target player
		Playlist serviceList = null;
		if (playlist!=null) {
			playlist.setPlayOrder(playOrder);
			if (playOrder == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}
        if (audioService!=null) {
            serviceList = audioService.getPlaylist();
        }
        if (serviceList!=null) {
			serviceList.setPlayOrder(playOrder);
			if (playOrder == PlayOrder.SHUFFLE) {
				if (playlist==null || !serviceList.hasSameOrder(playlist)) {
					serviceList.shuffle();
				}
			}

        }

		updateShuffleIndicator(playOrder);
		
		// Persist setting
		SharedPreferences prefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", Context.MODE_PRIVATE);
		if (prefs!=null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor!=null) {
				// Stored by enum name so getPlaylistMode can read it back with valueOf; commit
				// writes synchronously before returning.
				editor.putString("PLAYLIST_MODE", playOrder.name());
				editor.commit();
			}
		}
		
		if (message!=null && message.length()>0) {
	    	showToast(message);
		}
		
	}	

	/*
	 * Refresh repeat indicator
	 */
	void updateRepeatIndicator(RepeatMode RepeatMode) {

		ImageView repeatIndicator = (ImageView)findViewById(R.id.indicator_repeat);
		if (repeatIndicator!=null) {
			switch (RepeatMode) {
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

	/*
	 * Set playlist repeat mode
	 */
	private void setRepeatMode(RepeatMode repeatMode, String message) {

        if (audioService!=null) {
            audioService.setRepeatMode(repeatMode);
        }
		if (playlist!=null) {
			playlist.setRepeatMode(repeatMode);
		}
		
		updateRepeatIndicator(repeatMode);

		// Persist setting
		SharedPreferences prefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", Context.MODE_PRIVATE);
		if (prefs!=null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor!=null) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}
		
		if (message!=null && message.length()>0) {
	    	showToast(message);
		}
		
	}	

	/*
	 * Show the appropriate play/pause button
	 */
	void updatePlayPauseButtons(boolean isPlaying) {

        // Pause shows only when the caller reports playing and the service holds this activity's
        // playlist; playing another list gives false, so the play button stays visible. Both
        // buttons are looked up lazily and a missing one is skipped.
        boolean hidePlayShowPause = isPlaying && isPlayingPlaylist();
		if (playButton==null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton!=null) {
			if (hidePlayShowPause) {
				playButton.setVisibility(View.GONE);
			}
			else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		
		// Get pause button
		if (pauseButton==null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton!=null) {
			if (hidePlayShowPause) {
				pauseButton.setVisibility(View.VISIBLE);
			}
			else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	
	}

	/*
	 * Start playing selected track
	 */
	void playTrack(int position) {

	    // Select playlist
		if (playlist!=null) {
			playlist.setCurrentIndex(position);
		}

		// Check that track is available
		AudioItem audioItem = (AudioItem)getListAdapter().getItem(position);
		if (audioItem!=null) {

            if (audioService!=null) {

                // Start service if not started yet
				audioService.setPlaylist(playlist);
				audioService.setPlayerType(0);
				audioService.setAutoResume(false);
				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
	            intent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", position);
	            startService(intent);
	            
	            // Refresh the track display, binding to the service first if needed
	            trackTitleView = null;
	            if (serviceConnected) {
	                refreshSeekBar();
	            } else {
	                // Until the player is connected the same play intent is also used to bind;
	                // PlayerServiceConnection then refreshes the display.
	                serviceBinding = true;
	                bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
	            }
	            
	        }
            
		}
		
	}
	
	private void setTotalTime(String timeText) {
		
		if (totalTimeView==null) {
			totalTimeView = (TextView)findViewById(R.id.time_total);
		}
		if (totalTimeView!=null) {
			totalTimeView.setText(timeText);
		}
		
	}
	
	/**
	 * Maps the alarm, notification and ringtone types to their labels; any other value throws
	 * IllegalArgumentException, so callers pass only these constants.
	 */
	private String getRingtoneLabel(int type) {
		
		String title = "";
        switch (type) {
        case RingtoneManager.TYPE_ALARM:
        	title = getString(R.string.alarm_sound);
        	break;
        case RingtoneManager.TYPE_NOTIFICATION:
        	title = getString(R.string.notification_sound);
        	break;
        case RingtoneManager.TYPE_RINGTONE:
        	title = getString(R.string.ringtone);
        	break;
        default:
        	throw new IllegalArgumentException("Invalid type: "+type);
        }
        
        return title;
        
	}

	void setCurrentTime(String timeText) {
		
		// Looked up once and kept; without the view the text is dropped.
		if (currentTimeView==null) {
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}
		if (currentTimeView!=null) {
			currentTimeView.setText(timeText);
		}
		
	}
	
	final void setTrackTitle(String title) {
		
		// statusText is updated even when the title view cannot be found, so the saved instance
		// state still carries the latest title.
		statusText = title;
		if (trackTitleView==null) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView!=null) {
			trackTitleView.setText(title);
		}
		
	}

	/*
	 * Hand a newly loaded playlist to the player service, keeping the playing track selected
	 */
	void syncServicePlaylist(Playlist newPlaylist) {

		if (audioService!=null && newPlaylist!=null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist!=null) {
				Playlist.prepareComparison();
				if (!servicePlaylist.isEqualTo(playlist)) {
					if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					int index = servicePlaylist.getCurrentIndex();

					// Try to keep the current track playing
					if (index==-1 || !AudioItem.isSameTrack(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
						AudioItem playingItem = audioService.getCurrentItem();
						if (playingItem!=null) {
							index = newPlaylist.indexOf(playingItem);
							if (index==-1) {
								index = newPlaylist.indexOfUri(playingItem.getUri());
							}
						} else {
							index = -1;
						}
					}

					// If found, make the playlist active at the same position
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// Applied whenever the service already had a playlist, including when the two
				// lists compared equal.
				newPlaylist.setPlaybackState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.setPlayerType(0);
		}

	}

	/**
	 * Builds the named playlist with the saved order and repeat settings, publishes it through the
	 * manager's static current-playlist slot and starts the EXPAND action with the resource arrays
	 * that list the bundled tracks; the manager saves to the JSON file afterwards and answers with
	 * PLAYLIST_EXPANDED or ERROR. A null build shows a toast and binds the existing playlist
	 * instead.
	 */
	final void expandPlaylist() {
		
		Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72358.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio72358_PlaylistManager.class);
		Playlist pendingPlaylist = new PlaylistExpander(this)
			.setName("Audio72358/playlist_498195_522446_72358")
			.setLoadMode(PlaylistLoadMode.AUTOMATIC)
			.setPlayOrder(getPlaylistMode())
			.setRepeatMode(getRepeatMode())
			.setOwner(getClass().getName())
			.build();
		if (pendingPlaylist!=null) {
			Audio72358_PlaylistManager.setCurrentPlaylist(pendingPlaylist);
			intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", R.array.Audio72358_track_files);
			intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio72358_track_titles);
			intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio72358_track_descriptions);
			intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio72358_track_types);
			intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72358_playlist.json");
			intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showProgressAction();	
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			bindPlaylistAdapter(getListView());
		}
		
	}

    /**
     * Reads REPEAT_MODE, defaulting to OFF when unset. valueOf throws on a stored name that
     * matches no constant, so the playlist and service fallbacks run only when no preferences
     * object is returned.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
		SharedPreferences prefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", Context.MODE_PRIVATE);
		if (prefs!=null) {
			repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		if (repeatMode==null) {
			if (playlist!=null) {
				repeatMode = playlist.getRepeatMode();
			}
			else {
                if (audioService!=null) {
                    repeatMode = audioService.getRepeatMode();
                }
                else {
    				repeatMode = RepeatMode.OFF;
                }
			}
		}
		
		return repeatMode;
        
    }

    /**
     * Same lookup as getRepeatMode for PLAYLIST_MODE with SEQUENTIAL as the default; the playlist,
     * service and SEQUENTIAL fallbacks run only when no preferences object is returned.
     */
    final PlayOrder getPlaylistMode() {
        
        PlayOrder playOrder = null;
        
		SharedPreferences prefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", Context.MODE_PRIVATE);
		if (prefs!=null) {
			playOrder = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
		}
		if (playOrder==null) {
			if (playlist!=null) {
				playOrder = playlist.getPlayOrder();
			}
			else {
                if (audioService!=null) {
                    playOrder = audioService.getPlayOrder();
                }
                else {
                    playOrder = PlayOrder.SEQUENTIAL;
                }
			}
		}
		
		return playOrder;

    }
    
    /**
     * Stores the first visible row and its pixel offset from the top (0 when the list has no
     * children) under the keys bindPlaylistAdapter reads, plus the playback state name and current
     * index when a playlist exists. Uses the activity's own private preferences, not the shared
     * file that holds the play modes.
     */
    private void savePreferences() {
    	
        // Save current scroll position
        int index = getListView().getFirstVisiblePosition();
        View item = getListView().getChildAt(0);
        int offset = item == null ? 0 : item.getTop();
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (preferences!=null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor!=null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", offset);
                if (playlist!=null) {
                	editor.putString("playerState", playlist.getPlaybackState().name());
                	editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
        
    }

    /**
     * True only when a service is bound, a playlist exists and the service holds the same
     * playlist; most updates driven by the service are gated on it.
     */
    final boolean isPlayingPlaylist() {
        return (audioService!=null && playlist!=null && playlist.isSamePlaylist(audioService.getPlaylist()));
		
    }

	/**
	 * The device counts as phone-capable unless the telephony manager reports PHONE_TYPE_NONE; a
	 * missing telephony manager also counts as available.
	 */
	private boolean isPhoneAvailable() {

		boolean phoneAvailable = true;
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		if (telephonyManager!=null && telephonyManager.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE) {
			phoneAvailable = false;
		}

		return phoneAvailable;

	}
	
	/**
	 * With a current service track, shares its now-playing text (skipped when empty or the
	 * no-track string) plus the URI for remote items; otherwise shares the text built from the
	 * playlist's current item, if there is one. An empty result falls back to the activity label.
	 */
	private Intent buildShareIntent() {
		String nowPlayingText = "";
		if (audioService!=null && audioService.hasCurrentTrack()) {
			String trackName = audioService.getNowPlayingText();
			if (trackName!=null && trackName.length()>0 && !trackName.equals(getString(R.string.no_track))) {
				nowPlayingText = getString(R.string.listening_to, trackName);
			}
			AudioItem item = audioService.getCurrentItem();
			if (item!=null && item.isRemote()) {
				if (nowPlayingText.length()>0) {
					nowPlayingText += " ";
				}
				nowPlayingText += item.getUri();
			}
		} else {
			if (playlist!=null && playlist.getCurrentIndex()!=-1) {
				nowPlayingText = buildNowPlayingText(playlist.getCurrentItem());
			}
		}
		if (nowPlayingText.length()==0) {
			nowPlayingText = getString(R.string.listening_to, ActionBarHelper.getActivityLabel(this, lastThemeStyle));
		}
		
		// Create share intent
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
	    shareIntent.setType("text/plain");
	    shareIntent.putExtra(Intent.EXTRA_TEXT, nowPlayingText);
	    
	    return shareIntent;
	}
	
	/**
	 * Puts the spinner into the refresh item when it exists; otherwise remembers the request in
	 * progressPending for onCreateOptionsMenu.
	 */
	private void showProgressAction() {
		
		if (refreshMenuItem!=null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		} else {
			progressPending = true;
		}
		
	}
	
	/**
	 * Also drops any pending request, so a later menu creation does not show the spinner.
	 */
	final void hideProgressAction() {
		
		if (refreshMenuItem!=null) {
			refreshMenuItem.setActionView(null);
		}
		progressPending = false;
		
	}
	
	/**
	 * Looks the seek bar up on every call, since onStop clears the field. For this activity's
	 * playlist it sets the max to the duration, the position and both time labels (0:00 when the
	 * service returns -1), schedules the progress updater one second out while playing, installs a
	 * new seek listener and syncs the buttons; otherwise the bar is disabled.
	 */
	final void refreshSeekBar() {
		
        // Get track display widgets
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (seekBar!=null) {
            if (audioService!=null && isPlayingPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.hasCurrentTrack()) {
                	seekBar.setMax(audioService.getDuration());
                	if (trackTitleView == null) {
                		setTrackTitle(audioService.getNowPlayingText());
                	}
                	int position = audioService.getCurrentPosition();
                	if (position != -1) {
                		seekBar.setProgress(position);
                		setCurrentTime(TimeFormatter.format(position));
                	} else {
                    	seekBar.setProgress(0);
                    	setCurrentTime("0:00");
                	}
                	int total = audioService.getDuration();
                	if (total != -1) {
                		setTotalTime(TimeFormatter.format(total));
                	} else {
                		setTotalTime("0:00");
                	}
                	if (audioService.isPlaying()) {
                		seekBar.postDelayed(progressUpdater, 1000);
                	}
                } else {
                    seekBar.setProgress(0);
                }
                seekBar.setOnSeekBarChangeListener(new PlaybackSeekListenerAlt(this));
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
		
	}

	/**
	 * The intent carries only the file name, so the playlist to save is published through the
	 * manager's static slot before the SAVE action starts.
	 */
	final void savePlaylist() {
		
		Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72358.PlaylistManager.action.SAVE", null, this, Audio72358_PlaylistManager.class);
		intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72358_playlist.json");
		Audio72358_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);	
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		
		super.onActivityResult(requestCode, resultCode, intent);
		
	}
	
	@Override
	public void onBackPressed() {

		// The shared hooks run before the default back handling, which may finish the activity.
		ActivityHooks.onBackPressed(this);
		
    	super.onBackPressed();

	}

	/**
	 * Play, pause and stop reach the service as start intents when one is bound. Previous and next
	 * go to the service only when it is playing this playlist; otherwise they just move the local
	 * current index and redraw the list, so the choice takes effect at the next play.
	 */
	@Override
	public void onClick(View view) {

		if (view!=null) {
			int id = view.getId();
			if (id == R.id.play) {
				if (audioService!=null) {
					audioService.setPlaylist(playlist);
					audioService.setPlayerType(0);
					Intent startIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					// Plays the playlist's current index, or 0 without a playlist.
					startIntent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", playlist!=null ? playlist.getCurrentIndex() : 0);
					startIntent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
					startService(startIntent);
				}					
			} else if (id == R.id.pause) {
				if (audioService!=null) {
					Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(pauseIntent);
				}
			} else if (id == R.id.stop) {
				if (audioService!=null) {
					Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(stopIntent);
				}
			} else if (id == R.id.prev) {
				if (isPlayingPlaylist()) {
					Intent prevIntent = new Intent(audioService.getRewindAction(), null, this, audioService.getClass());
					startService(prevIntent);
				} else {
					if (playlist!=null) {
						playlist.previous();
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter!=null) {
							adapter.notifyDataSetChanged();
						}
					} else {
	        			Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.next) {
				if (isPlayingPlaylist()) {
					Intent startIntent = new Intent(audioService.getSkipAction(), null, this, audioService.getClass());
					startService(startIntent);
				} else {
					if (playlist!=null) {
						playlist.next(AdvanceMode.MANUAL);
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter!=null) {
							adapter.notifyDataSetChanged();
						}
					} else {
	        			Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.indicator_shuffle_box) {
				// getPlaylistMode reads the saved preference, so the toggle follows the last
				// persisted order rather than the playlist object.
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
					setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				}
				else {
					setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				// Cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, with a toast for each step.
				RepeatMode repeatMode = getRepeatMode();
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
	 * Menu items carry the adapter position as their item id and the action as their group id, and
	 * listOffset is added here; the ringtone and notification groups reuse RingtoneManager's type
	 * constants, 3 is the alarm, 4 share and 6 track info. An id of -1 or an unknown group goes to
	 * the default handling; every other case reports handled even when a check skipped the action.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		
		boolean success = false;
		int position = item.getItemId();
		if (position!=-1) {
			int positionWithOffset = position+listOffset;
			success = true;
			switch (item.getGroupId()) {
			case RingtoneManager.TYPE_NOTIFICATION:
				if (notificationAllowed) {
					setRingtone(positionWithOffset, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case RingtoneManager.TYPE_RINGTONE:
				if (ringtoneAllowed) {
					setRingtone(positionWithOffset, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 3:
				if (alarmAllowed) {
					setRingtone(positionWithOffset, RingtoneManager.TYPE_ALARM);
				}
				break;
			case 4:
				if (shareAllowed) {
					Intent shareIntent = null;
					if (playlist!=null) {
						AudioItem audioItem = playlist.getItem(positionWithOffset);
						if (audioItem!=null) {
							String message = buildNowPlayingText(audioItem);
							if (message.length()==0) {
								message = getString(R.string.listening_to, ActionBarHelper.getActivityLabel(this, lastThemeStyle));
							}
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, message);
						}
						else {
		        			Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					}
					else {
	        			Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
					if (shareIntent!=null) {
						startActivity(shareIntent);
					}
				}
				break;
			case 6:
				if (playlist!=null) {
					AudioItem audioItem = playlist.getItem(positionWithOffset);
					if (audioItem!=null) {
						audioItem.getTrackType().isLiveStream();
						// The chosen item waits in pendingItem; showing dialog 3 leads
						// onPrepareDialog to start the loader for it.
						pendingItem = audioItem;
						showDialog(3);
					}
				}
				break;
			case 13:
				if (playlist!=null && cacheService!=null) {
					AudioItem audioItem = playlist.getItem(positionWithOffset);
					if (audioItem!=null) {
						cacheService.cancelDownload(audioItem.getUri());
					}
				}
				break;
			// Groups 11 and 12 differ only in the autoplay flag, true here and false below. Only
			// cacheable items that are not live streams are downloaded, through the bound cache
			// service or, while it is unbound, by starting it with a DOWNLOAD intent.
			case 11:
				if (playlist!=null) {
					AudioItem audioItem = playlist.getItem(positionWithOffset);
					if (audioItem!=null && audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
						if (cacheService!=null) {
							cacheService.startDownload(audioItem.getUri(), false, true);
						} else {
							Intent downloadIntent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class); 
							downloadIntent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", audioItem.getUri());
							downloadIntent.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", true);
							startService(downloadIntent);
						}
					}
				}
				break;
			case 12:
				if (playlist!=null) {
					AudioItem audioItem = playlist.getItem(positionWithOffset);
					if (audioItem!=null && audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
						if (cacheService!=null) {
							cacheService.startDownload(audioItem.getUri(), false, false);
						} else {
							Intent downloadIntent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class); 
							downloadIntent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", audioItem.getUri());
							downloadIntent.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", false);
							startService(downloadIntent);
						}
					}
				}
				break;
			case 14:
				playTrack(positionWithOffset);
				break;
			case 15:
				playTrack(positionWithOffset);
				break;
			case 16:
				// Pause and stop act only on the row that is the current track of the playlist the
				// service is playing.
				if (audioService!=null && playlist!=null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(positionWithOffset)) {
					audioService.setPlayerType(0);
					audioService.setAutoResume(false);
					Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(pauseIntent);
				}
				break;
			case 17:
				if (audioService!=null && playlist!=null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(positionWithOffset)) {
					audioService.setPlayerType(0);
					audioService.setAutoResume(false);
					Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(stopIntent);
				}
				break;
			// Rewinds the row's stored progress to 0, and for the service's current track also
			// seeks playback to 0; the list is redrawn only when one of these happened.
			case 18:
				if (audioService!=null && playlist!=null) {
					boolean refreshList = false;
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(positionWithOffset)) {
						audioService.setPlayerType(0);
						audioService.setAutoResume(false);
						audioService.seekTo(0);
						if (cacheService!=null) {
							cacheService.setProgress(playlist.getItemUri(positionWithOffset), 0);
						}
						refreshList = true;
					} else if (cacheService!=null) {
						cacheService.setProgress(playlist.getItemUri(positionWithOffset), 0);
						refreshList = true;
					}
					if (refreshList) {
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter!=null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			// Deletes the row's cached file through the bound service, or with a DELETE intent
			// while it is unbound.
			case 19:
				if (playlist!=null) {
					AudioItem audioItem = playlist.getItem(positionWithOffset);
					if (audioItem!=null) {
						if (cacheService!=null) {
							cacheService.deleteCached(audioItem.getUri());
						} else {
							Intent deleteIntent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class); 
							deleteIntent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", audioItem.getUri());
							startService(deleteIntent);
						}
					}
				}
				break;
				default:
					success = super.onContextItemSelected(item);
			}
		} else {
			success = super.onContextItemSelected(item);
		}
		
        return success;
		
	}
	
	/**
	 * Inflates the player controls into the stub, wires the click listeners, applies the theme and
	 * background, restores the instance bundle and then decides how the playlist is obtained;
	 * service binding waits for onStart.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Infrastructure
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		
        // Player controls     
        ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
        if (stub!=null) {

            // Include the correct layout
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(View.NO_ID);
            View playerControlsView = stub.inflate();

            // Hide the stub if nothing was inflated
            if (playerControlsView==null) {
                stub.setVisibility(View.GONE);
            }
            else {

                // Set inflated widgets
                TextView title = (TextView)playerControlsView.findViewById(R.id.track_title);
                if (title!=null) {
                    // The catch keeps the layout's own text colour when parsing throws.
                    try {
                        title.setTextColor(ColorParser.parseColor("#bebebe"));
                    }
                    catch (IllegalArgumentException error) {
                        // Use what is already there
                    }
                }
            }
            
        }
		
		// Player controls - restore inflated widgets or init indicators
		if (playButton==null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton!=null) {
			playButton.setOnClickListener(this);
		}
		if (pauseButton==null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton!=null) {
			pauseButton.setOnClickListener(this);
		}
		ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
		if (prevButton!=null) {
			prevButton.setOnClickListener(this);
		}
		ImageButton nextButton = (ImageButton)findViewById(R.id.next);
		if (nextButton!=null) {
			nextButton.setOnClickListener(this);
		}
		View shuffleIndicatorBox = findViewById(R.id.indicator_shuffle_box);
		if (shuffleIndicatorBox!=null) {
			shuffleIndicatorBox.setOnClickListener(this);
		}
		View repeatIndicatorBox = findViewById(R.id.indicator_repeat_box);
		if (repeatIndicatorBox!=null) {
			repeatIndicatorBox.setOnClickListener(this);
		}

		// Computed once per instance; -1 marks it as not yet set.
		if (lastThemeStyle==-1) {
            lastThemeStyle = ActionBarHelper.getThemeIndex(this);
        }
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar!=null) {
            ActionBarHelper.setupActionBar(actionBar, false, sThemeManager.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, lastThemeStyle);
        }
		
		// Register the list for long-press context menus
		ListView listView = getListView();
		// Long presses on rows open the menu built in onCreateContextMenu.
		registerForContextMenu(listView);
		
		// Background image
		backgroundImage = (ImageView)findViewById(R.id.background_image);
		if (backgroundImage!=null) {
			ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio72358_background_image);
		}
		View frostingView = findViewById(R.id.background_frosting);
		if (frostingView!=null) {
			frostingView.setBackgroundColor(0x7f333333);
		}
		
		// Restore saved state
		boolean showTrackInfo = false;
		if (savedInstanceState!=null) {
            
			// Track information dialog state
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
            // A saved pending item means the info loader was interrupted; showTrackInfo then
            // lowers the playlist load age to 0 below.
            if (pendingItem!=null) {
                showTrackInfo = true;
            }
			infoTitle = savedInstanceState.getString("TrackInfoTitle");
            infoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            infoArtist = savedInstanceState.getString("TrackInfoArtist");
            infoYear = savedInstanceState.getString("TrackInfoYear");
            infoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            infoDescription = savedInstanceState.getString("TrackInfoDescription");
            infoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText!=null) {
                setTrackTitle(statusText);
            }
            progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            refreshNeeded = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        needsSync = false;
        
		// Expandable playlist
        if (!Audio72358_PlaylistManager.isLoadingOrExpanding(this)) {
        	playlistExpandable = Playlist.isExpandable(this, R.array.Audio72358_track_types, R.array.Audio72358_track_files);
	        if (playlistExpandable) {
                refreshNeeded = true;
	        	long maxAge = 0;
	        	// With retained dialog data the age limit is 0; otherwise a saved playlist up to
	        	// one day old (86,400,000 ms) is accepted.
	        	boolean retainedData = (showingTrackInfo || showTrackInfo);
	        	if (!retainedData) {
	        		maxAge = 24*60*60*1000;
	        	}
	            startPlaylistLoad(maxAge);
	        } else {
	            playlist = new PlaylistExpander(this)
					.setName("Audio72358/playlist_498195_522446_72358")
					.addTracks(this, 
							R.array.Audio72358_track_files,
							R.array.Audio72358_track_titles,
							R.array.Audio72358_track_descriptions,
							R.array.Audio72358_track_types)
						.setLoadMode(PlaylistLoadMode.AUTOMATIC)
						.setPlayOrder(getPlaylistMode())
						.setRepeatMode(getRepeatMode())
						.setOwner(getClass().getName())
						.build();				
	            bindPlaylistAdapter(listView);
	        }
        }
        else {
        	// A fresh start recomputes the flags that a recreated instance restored from the
        	// bundle.
        	if (savedInstanceState==null) {
	        	playlistExpandable = Playlist.isExpandable(this, R.array.Audio72358_track_types, R.array.Audio72358_track_files);
	        	refreshNeeded = playlistExpandable;
        	}
        	if (Audio72358_PlaylistManager.isExpanding(this)) {
        		showProgressAction();
        	}
        }   	
        
        // Allow OS volume control
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Hookups
        ActivityHooks.onCreate(this);
        AppTracker.track(this);
        
        Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display!=null) {
        	rotation = display.getRotation();
        }
	}
	
	/**
	 * Entries use the raw adapter position as their id and the action as their group; the offset
	 * is added back in onContextItemSelected. Positions outside the playlist get no entries, a
	 * null item gets a generic header and no info entry, and the ringtone entry also needs a phone
	 * radio.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu contextMenu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		
		super.onCreateContextMenu(contextMenu, view, menuInfo); 

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int positionWithOffset = info.position+listOffset;
		if (playlist!=null && playlist.isValidIndex(positionWithOffset)) {
			AudioItem audioItem = playlist.getItem(positionWithOffset);
			if (audioItem!=null) {
				contextMenu.setHeaderTitle(audioItem.getTitle());
				contextMenu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else {
				contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (ringtoneAllowed && isPhoneAvailable()) {
				contextMenu.add(RingtoneManager.TYPE_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationAllowed) {
				contextMenu.add(RingtoneManager.TYPE_NOTIFICATION, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmAllowed) {
				contextMenu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareAllowed) {
				contextMenu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		}

	}

    /**
     * Dialog 0 is the about dialog, 2 the track info dialog whose inflated view is kept in
     * trackInfoView for onPrepareDialog, and 3 an indeterminate progress dialog whose cancel stops
     * the info loader; other ids go to the default.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id) {
            case 0:
                dialog = AboutDialogs.createAboutDialog(this);
                break;
            case 2:
                LayoutInflater layoutInflater = LayoutInflater.from(this);            
                trackInfoView = layoutInflater.inflate(R.layout.audio_track_info, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                dialog = builder.setTitle(R.string.track_info_dialog_title)
                    .setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, new DialogOkListener(this))
                    .setOnCancelListener(new DismissCancelListener(this))
                    .create();
                break;
            case 3:
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new CancelTaskListener2(this));
                dialog = progressDialog;
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        
        return dialog;
        
    }

    /**
     * The share provider's intent is built once here, so it reflects the track at menu creation.
     * The refresh item is kept only when refreshNeeded, and a pending spinner is shown now that it
     * exists; otherwise the item is removed and refreshMenuItem cleared, so later spinner requests
     * are only remembered.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
        // Get menu inflater
        MenuInflater menuInflater = getSupportMenuInflater();
        
        // Add app specific menu options
        menuInflater.inflate(R.menu.audio_list_options_menu, menu);
        
		// Hook up sharing
		if (shareActionShown) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem!=null) {
				ShareActionProvider actionProvider = (ShareActionProvider) shareItem.getActionProvider();
				if (actionProvider!=null) {
					actionProvider.setShareHistoryFileName("share_history.xml");
					actionProvider.setShareIntent(buildShareIntent());
				}
			}
		}
		else {
			menu.removeItem(R.id.share);
		}
        
        // Add common menu options
        menuInflater.inflate(R.menu.default_options_menu, menu);
        
        // General init
        if (refreshNeeded) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (progressPending) {
                showProgressAction();
            }
        } else {
        	refreshMenuItem = null;
        	menu.removeItem(R.id.refresh);
        }
        
        boolean result = super.onCreateOptionsMenu(menu);
        
        return result;
        
    }

	/**
	 * Cancels the info loader and drops the item, the service and the background drawables once
	 * the activity is gone; unbinding already happens in onStop.
	 */
	@Override
	protected void onDestroy() {
		
		// Init
		ActivityHooks.onDestroy(this);
		super.onDestroy();
		
		// End retained task
		if (pendingLoadTask!=null) {
			pendingLoadTask.cancel(true);
			pendingLoadTask = null;
		}
		
		// Free up
		pendingItem = null;
		audioService = null;
        
		// Background image
		if (backgroundImage!=null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}

	}
	
	@Override
	protected void onListItemClick(ListView listView, View view, int position,
			long id) {

		// Rows map to playlist index position plus listOffset; a negative result is ignored and
		// anything else plays that index.
		int positionWithOffset = position + listOffset;
		if (positionWithOffset >= 0) {
			playTrack(positionWithOffset);
		}
		super.onListItemClick(listView, view, position, id);

	}

	/**
	 * Shuffle items apply the mode but leave handled false, so the item still passes to the action
	 * bar helper and the default handling. Repeat items need a playlist; without one they fall
	 * through the same way.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    
	    boolean handled = true;
		
	    switch (item.getItemId()) {
	    case R.id.stop:
	        if (audioService!=null) {
	            Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
	            startService(stopIntent);
	        }
	        break;
	    case R.id.refresh:
			savePreferences();
			expandPlaylist();
	        break;
	    case R.id.share:
			startActivity(buildShareIntent());
			break;
    	case R.id.shuffle_mode_on:
			setPlaylistMode(PlayOrder.SHUFFLE, null);
			handled = false;
    		break;
    	case R.id.shuffle_mode_off:
			setPlaylistMode(PlayOrder.SEQUENTIAL, null);
			handled = false;
    		break;
    	case R.id.repeat_mode_off:
			if (playlist!=null) {
				setRepeatMode(RepeatMode.OFF, null);
			} else {
				handled = false;
			}
    		break;
    	case R.id.repeat_mode_single:
			if (playlist!=null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
			} else {
				handled = false;
			}
    		break;
    	case R.id.repeat_mode_all:
			if (playlist!=null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
			} else {
				handled = false;
			}
    		break;
    	case R.id.goto_current_track:
    		if (playlist != null && audioService != null && playlist.isSamePlaylist(audioService.getPlaylist())
    		        && audioService.getPlaylist().getCurrentIndex() != -1) {
    		    // The service's current index is turned back into a row by subtracting listOffset.
    		    getListView().setSelection(audioService.getPlaylist().getCurrentIndex() - listOffset);
    		    break;
    		}
    		Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
    		break;
    	default:
            handled = false;
	    }
	    
	    if (!handled) {
	        handled = ActionBarHelper.handleOptionsItem(this, item);
	        if (!handled) {
	        	handled = super.onOptionsItemSelected(item);
	        }
	    }

	    return handled;
	    
	}
	
	@Override
	protected void onPause() {

		ActivityHooks.onPause(this);
		
	    super.onPause();
		// Scroll position and playback state are saved on every pause so the next bind can restore
		// them.
		savePreferences();
	    
	    retainingConfig = false;

	}

	/**
	 * Dialog 2 is filled only while showingTrackInfo is set; each optional field's heading,
	 * divider and text are shown together when it has text and hidden together when not. Dialog 3
	 * starts the loader that matches the pending item: live streams, bundled assets opened by
	 * folder-prefixed path, or other files by URI.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		
		super.onPrepareDialog(id, dialog);
		if (id==2) {
			if (showingTrackInfo && trackInfoView!=null) {

				TextView text;
				
				// Set title text
				text = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (text!=null) {
					if (infoTitle!=null && infoTitle.length()>0) {
						text.setText(infoTitle);
					} else {
						text.setText(getString(R.string.track_has_no_title));
					}
				}

				// Set artist text
				View artistHeadingView = trackInfoView.findViewById(R.id.artist_heading);
				View artistLineView = trackInfoView.findViewById(R.id.artist_line);
				TextView artistView = (TextView)trackInfoView.findViewById(R.id.artist_text); 
				if (infoArtist!=null && infoArtist.length()>0) {
					if (artistHeadingView!=null) {
						artistHeadingView.setVisibility(View.VISIBLE);
					}
					if (artistLineView!=null) {
						artistLineView.setVisibility(View.VISIBLE);
					}
					if (artistView!=null) {
						artistView.setText(infoArtist);
						artistView.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeadingView!=null) {
						artistHeadingView.setVisibility(View.GONE);
					}
					if (artistLineView!=null) {
						artistLineView.setVisibility(View.GONE);
					}
					if (artistView!=null) {
						artistView.setVisibility(View.GONE);
					}
				}

				// Set album text
				View albumHeadingView = trackInfoView.findViewById(R.id.album_heading);
				View albumLineView = trackInfoView.findViewById(R.id.album_line);
				TextView albumView = (TextView)trackInfoView.findViewById(R.id.album_text); 
				if (infoAlbum!=null && infoAlbum.length()>0) {
					if (albumHeadingView!=null) {
						albumHeadingView.setVisibility(View.VISIBLE);
					}
					if (albumLineView!=null) {
						albumLineView.setVisibility(View.VISIBLE);
					}
					if (albumView!=null) {
						albumView.setText(infoAlbum);
						albumView.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumHeadingView!=null) {
						albumHeadingView.setVisibility(View.GONE);
					}
					if (albumLineView!=null) {
						albumLineView.setVisibility(View.GONE);
					}
					if (albumView!=null) {
						albumView.setVisibility(View.GONE);
					}
				}

				// Set year text
				View yearHeadingView = trackInfoView.findViewById(R.id.year_heading);
				View yearLineView = trackInfoView.findViewById(R.id.year_line);
				TextView yearView = (TextView)trackInfoView.findViewById(R.id.year_text); 
				if (infoYear!=null && infoYear.length()>0) {
					if (yearHeadingView!=null) {
						yearHeadingView.setVisibility(View.VISIBLE);
					}
					if (yearLineView!=null) {
						yearLineView.setVisibility(View.VISIBLE);
					}
					if (yearView!=null) {
						yearView.setText(infoYear);
						yearView.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearHeadingView!=null) {
						yearHeadingView.setVisibility(View.GONE);
					}
					if (yearLineView!=null) {
						yearLineView.setVisibility(View.GONE);
					}
					if (yearView!=null) {
						yearView.setVisibility(View.GONE);
					}
				}

				// Set shoutcast text
				View shoutcastHeadingView = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLineView = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text); 
				if (infoShoutcast!=null && infoShoutcast.length()>0) {
					if (shoutcastHeadingView!=null) {
						shoutcastHeadingView.setVisibility(View.VISIBLE);
					}
					if (shoutcastLineView!=null) {
						shoutcastLineView.setVisibility(View.VISIBLE);
					}
					if (shoutcastView!=null) {
						shoutcastView.setText(infoShoutcast);
						shoutcastView.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastHeadingView!=null) {
						shoutcastHeadingView.setVisibility(View.GONE);
					}
					if (shoutcastLineView!=null) {
						shoutcastLineView.setVisibility(View.GONE);
					}
					if (shoutcastView!=null) {
						shoutcastView.setVisibility(View.GONE);
					}
				}

				// Set description text
				View descriptionHeadingView = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLineView = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionView = (TextView)trackInfoView.findViewById(R.id.description_text); 
				if (infoDescription!=null && infoDescription.length()>0) {
					if (descriptionHeadingView!=null) {
						descriptionHeadingView.setVisibility(View.VISIBLE);
					}
					if (descriptionLineView!=null) {
						descriptionLineView.setVisibility(View.VISIBLE);
					}
					if (descriptionView!=null) {
						descriptionView.setText(infoDescription);
						descriptionView.setVisibility(View.VISIBLE);
						ScrollView scroller = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (scroller!=null) {
							// Posted so the saved scroll offset is applied after the dialog has
							// laid out its content.
							scroller.post(new ScrollToPositionTask(this, scroller));
						}
					}
				} else {
					if (descriptionHeadingView!=null) {
						descriptionHeadingView.setVisibility(View.GONE);
					}
					if (descriptionLineView!=null) {
						descriptionLineView.setVisibility(View.GONE);
					}
					if (descriptionView!=null) {
						descriptionView.setVisibility(View.GONE);
					}
				}

			}
		} else if (id==3) {
			AudioItem audioItem = pendingItem;
			if (audioItem!=null) {
				if (audioItem.getTrackType().isLiveStream()) {
					pendingItem = audioItem;
					StreamInfoCallback callback = new StreamInfoCallback(this, audioItem);
					LiveStreamTask task = new LiveStreamTask(callback);
					pendingLoadTask = task;
					task.execute(audioItem.getUri());
				} else {
					pendingItem = audioItem;	
					StreamInfoCallbackAlt callback = new StreamInfoCallbackAlt(this, audioItem);
					if (audioItem.isAsset()) {
						MetadataLoaderTask task = new MetadataLoaderTask(callback);
						pendingLoadTask = task;
						try {
							String fileName = audioItem.getUri();
							String basePath = playlist!=null ? playlist.getFolder() : null;
					    	// Example: folder tracks and URI song.mp3 open the asset
					    	// tracks/song.mp3; an empty or missing folder leaves the URI as it is.
					    	if (basePath!=null && !"".equals(basePath)) {
					    		fileName = basePath+"/"+fileName;
					    	}
							task.execute(getAssets().openFd(fileName)); 
						} catch (IOException error) {
							// A failed open drops the loader and the item and posts
							// ClearTrackInfoTask for this item to the main handler.
							error.printStackTrace();
			    			pendingLoadTask = null;
							pendingItem = null;
			    			if (mainHandler!=null) {
			    				mainHandler.post(new ClearTrackInfoTask(this, audioItem));
			    			}
						}
					} else {
						FileLoadTask task = new FileLoadTask(callback);
						pendingLoadTask = task;
						task.execute(audioItem.getUri());
					}
				}
			} else if (mainHandler!=null) {
				// With no pending item the error runnable removes dialog 3 and reports the
				// failure, posted so it runs after this prepare call returns.
				mainHandler.post(new TrackInfoErrorToast(this));
			}
		}
		
	}
	
	/**
	 * Checks the shuffle and repeat sub-items that match the saved modes each time the menu is
	 * shown.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item!=null) {
			SubMenu shuffleMenu = item.getSubMenu();
			if (shuffleMenu!=null) {
				MenuItem subItem = null;
				PlayOrder playOrder = getPlaylistMode();
				if (playOrder==PlayOrder.SEQUENTIAL) {
					subItem = shuffleMenu.findItem(R.id.shuffle_mode_off);
				}
				else {
					subItem = shuffleMenu.findItem(R.id.shuffle_mode_on);
				}
				if (subItem!=null) {
					subItem.setChecked(true);
				}
			}
		}
		item = menu.findItem(R.id.repeat_mode);
		if (item!=null) {
			SubMenu repeatMenu = item.getSubMenu();
			if (repeatMenu!=null) {
				MenuItem subItem = null;
				RepeatMode RepeatMode = getRepeatMode();
				int itemId = R.id.repeat_mode_off;
				switch (RepeatMode) {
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
				subItem = repeatMenu.findItem(itemId);
				if (subItem!=null) {
					subItem.setChecked(true);
				}
			}
		}
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		
		super.onRestart();
		// Only expandable playlists react: a stored EXPANDED status runs the expansion again,
		// SAVED reloads the saved playlist if it is at most one day old, and any other status does
		// nothing here.
		if (playlistExpandable) {
			ActivityHooks.onRestart();
			PlaylistStatus status = Audio72358_PlaylistManager.getStoredStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				startPlaylistLoad(24*60*60*1000);
			}
		}
		
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
	    super.onRestoreInstanceState(savedState);
	    // Applied to the list in onResume, not here.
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
		// Marks that a configuration change is under way before handing back the default instance.
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}
	
	/**
	 * Saves the list scroll state, the pending info item, the info dialog's fields and its live
	 * scroll offset (only while it is showing), the progress and refresh flags, the expandable
	 * flag and the title under the keys onCreate reads.
	 */
	@Override
	public void onSaveInstanceState(Bundle bundle) {

		super.onSaveInstanceState(bundle);

		listState = getListView().onSaveInstanceState();
	    bundle.putParcelable("listState", listState);
        if (pendingItem!=null) {
            bundle.putParcelable("GettingTrackInfo", pendingItem);
        }
        bundle.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView!=null) {
            View view = trackInfoView.findViewById(R.id.scrollview);
            if (view!=null) {
                infoScrollY = view.getScrollY();
                bundle.putInt("TrackInfoScrollY", infoScrollY);
            }
        }
        bundle.putString("TrackInfoTitle", infoTitle);
        bundle.putString("TrackInfoAlbum", infoAlbum);
        bundle.putString("TrackInfoArtist", infoArtist);
        bundle.putString("TrackInfoYear", infoYear);
        bundle.putString("TrackInfoShoutcast", infoShoutcast);
        bundle.putString("TrackInfoDescription", infoDescription);
		bundle.putBoolean("StartProgressWhenActionReady", progressPending);
		bundle.putBoolean("NeedRefreshAction", refreshNeeded);
		bundle.putBoolean("PlaylistIsExpandable", playlistExpandable);
        bundle.putString("StatusText", statusText);
        
	}
	
	/**
	 * Binding and registration are guarded so a second start without a stop does not repeat them;
	 * onStop unbinds, unregisters and nulls the receivers so the next onStart creates them again.
	 * The player is bound with a START action and player type 0, the cache service with a plain
	 * intent.
	 */
	@Override
	protected void onStart() {

		// Infrastructure
		super.onStart();
		ActivityHooks.onStart(this);

		// Apply theme style
        ActionBarHelper.refreshTheme(getSupportActionBar(), lastThemeStyle);

        // Apply stream type
        streamType = PodcastPreferences.getPlayerType(this);
    	
		// Bind to service if not bound already
        if (!serviceConnected && !serviceBinding) {
        	serviceBinding = true;
        	Intent intent = new Intent("net.mivorio.dev522446.app498195.audio.action.START", null, this, AudioService.class);
        	intent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
        	bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
        }
        if (!serviceBound) {
        	bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
        }

		// Start listening for audio service-related broadcast messages
		if (audioServiceReceiver==null) {
			IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED");
	        filter.addAction("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED");
	        filter.addAction("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED");
	        filter.addAction("net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED");
	        filter.addAction("net.mivorio.dev522446.app498195.broadcast.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
	        audioServiceReceiver = new Audio72358$AudioServiceReceiver(this);
	        if (audioServiceReceiver!=null) {
	        	registerReceiver(audioServiceReceiver, filter);
	        }
		}
		
		// Start listening for ringtone set broadcast messages
		if (ringtoneReceiver==null) {
			IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET");
	        filter.addAction("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
	        ringtoneReceiver = new Audio72358$SetRingtoneReceiver(this);
	        if (ringtoneReceiver!=null) {
	        	registerReceiver(ringtoneReceiver, filter);
	        }
		}

		// Start listening for playlist broadcast messages
		if (playlistReceiver==null) {
			IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.Audio72358.PlaylistManager.broadcast.PLAYLIST_LOADED");
	        filter.addAction("net.mivorio.dev522446.app498195.Audio72358.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
	        filter.addAction("net.mivorio.dev522446.app498195.Audio72358.PlaylistManager.broadcast.PLAYLIST_SAVED");
	        filter.addAction("net.mivorio.dev522446.app498195.Audio72358.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
	        filter.addAction("net.mivorio.dev522446.app498195.Audio72358.PlaylistManager.broadcast.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
	        playlistReceiver = new Audio72358$PlaylistManagerReceiver(this);
	        if (playlistReceiver!=null) {
	        	registerReceiver(playlistReceiver, filter);
	        }
		}

		// Start listening for cache broadcast messages
		if (cacheReceiver==null) {
			IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADED");
	        filter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADING");
	        filter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DELETED");
	        filter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.STATUS_CHANGE");
	        filter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
	        cacheReceiver = new Audio72358$AudioCacheServiceReceiver(this);
	        registerReceiver(cacheReceiver, filter);
		}
        
        // Get track display widgets
        refreshSeekBar();
        
	}

	/**
	 * Saves an expandable playlist unless the manager is already saving or expanding, cancels the
	 * cache sync, unbinds both services, unregisters all four receivers and drops the cached views
	 * so the next start looks them up again.
	 */
	@Override
	protected void onStop() {

		// Infrastructure
		super.onStop();

		// Save current playlist
		if (playlistExpandable && !Audio72358_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}
		
		// Audio status update task
		if (infoTask!=null) {
			infoTask.cancel(true);
			infoTask = null;
		}
		
		// Unbind from player service
		if (serviceConnected) {
			unbindService(playerConnection);
			serviceConnected = false;
			serviceBinding = false;
		}

		// Unbind from cache service
		if (serviceBound) {
			unbindService(cacheConnection);
			serviceBound = false;
		}
		
    	// Stop listening for audio service broadcast messages
    	if (audioServiceReceiver!=null) {
        	unregisterReceiver(audioServiceReceiver);
    		audioServiceReceiver = null;
    	}

		// Stop listening for ringtone broadcast messages
    	if (ringtoneReceiver!=null) {
        	unregisterReceiver(ringtoneReceiver);
    		ringtoneReceiver = null;
    	}

		// Stop listening for playlist broadcast messages
    	if (playlistReceiver!=null) {
        	unregisterReceiver(playlistReceiver);
    		playlistReceiver = null;
    	}

		// Stop listening for cache broadcast messages
    	if (cacheReceiver!=null) {
        	unregisterReceiver(cacheReceiver);
    		cacheReceiver = null;
    	}
		
    	// Free up
    	trackTitleView = null;
    	seekBar = null;
    	// Also clears any pending spinner request.
    	hideProgressAction();
    	
		ActivityHooks.onStop(this);
			
	}
	
    @Override
    protected void onUserLeaveHint()
    {
    }
	

    /**
     * On connect, stores the service, refreshes the controls and blinks the time if paused. A
     * service with no playlist or an empty one receives this activity's; one whose playlist shares
     * the activity's source is adopted instead, so the activity and its adapter work on the
     * service's instance. A pending needsSync then plays from index 0, and both indicators are
     * redrawn.
     */
    static final class PlayerServiceConnection implements ServiceConnection {
        private final Audio72358 audio;

        PlayerServiceConnection(Audio72358 audio) {
            this.audio = audio;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
            // The binder must be a ServiceBinder wrapping an AudioService, or the casts throw.
            ServiceBinder binder = (ServiceBinder) serviceBinder;
            audio.audioService = (AudioService) binder.getService();
            audio.serviceConnected = true;
            audio.refreshSeekBar();
            Audio72358.missingSeekBarFlag();
            if (audio.audioService.getState() == PlaybackState.Paused) {
                audio.loadingIndicator.startBlinking();
            }
            if (audio.playlist != null && audio.audioService != null) {
                Playlist servicePlaylist = audio.audioService.getPlaylist();
                if (servicePlaylist == null || servicePlaylist.size() == 0) {
                    audio.audioService.setPlaylist(audio.playlist);
                    audio.audioService.setPlayerType(0);
                    audio.audioService.setAutoResume(Audio72358.cacheUpdateFlag());
                } else if (audio.playlist.hasSameSource(servicePlaylist)) {
                    audio.playlist = servicePlaylist;
                    audio.audioService.setPlayerType(0);
                    audio.audioService.setAutoResume(Audio72358.cacheUpdateFlag());
                    Audio72358.cacheUpdateFlag();
                    PlaylistAdapter adapter = (PlaylistAdapter)audio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
                Audio72358.cacheUpdateFlag();
                if (audio.needsSync) {
                    audio.playTrack(0);
                    audio.needsSync = false;
                }
            }
            audio.updateShuffleIndicator(audio.getPlaylistMode());
            audio.updateRepeatIndicator(audio.getRepeatMode());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; the service reference stays until onDestroy.
            audio.serviceConnected = false;
        }
    }

    /**
     * On connect, loads the named cache file and then calls syncCacheState, which starts the task
     * only if the playlist is also ready.
     */
    static final class CacheServiceConnection2 implements ServiceConnection {
        private final Audio72358 audio;

        CacheServiceConnection2(Audio72358 audio) {
            this.audio = audio;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
            ServiceBinder binder = (ServiceBinder) serviceBinder;
            audio.cacheService = (AudioCacheService) binder.getService();
            audio.serviceBound = true;
            audio.cacheService.loadCache("Audio72358_cache.dat");
            audio.syncCacheState();
            Audio72358.cacheUpdateFlag();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            audio.serviceBound = false;
            // The pending load is dropped when the cache service goes away.
            audio.pendingLoad = null;
            Audio72358.cacheUpdateFlag();
        }
    }

    /**
     * Each run flips the elapsed time between visible and invisible, using trackInfoEnabled as the
     * phase, and does nothing until the time view has been looked up; when it runs is up to the
     * LoadingIndicator holding it.
     */
    static class BlinkTask implements Runnable {
        final Audio72358 audio;

        BlinkTask(Audio72358 audio) {
            this.audio = audio;
        }

        @Override
        public void run() {
            if (audio.currentTimeView != null) {
                if (audio.trackInfoEnabled) {
                    audio.currentTimeView.setVisibility(View.VISIBLE);
                } else {
                    audio.currentTimeView.setVisibility(View.INVISIBLE);
                }
                audio.trackInfoEnabled = !audio.trackInfoEnabled;
            }
        }
    }

    /**
     * Copies the service position to the seek bar and clock and reposts itself one second later
     * while the service is playing, so updates stop by themselves on pause or stop; a -1 position
     * shows 0:00, and a missing seek bar ends the chain.
     */
    static class ProgressUpdater2 implements Runnable {
        final Audio72358 audio;

        ProgressUpdater2(Audio72358 audio) {
            this.audio = audio;
        }

        @Override
        public void run() {
            if (audio.audioService != null) {
                if (audio.seekBar != null) {
                    int pos = audio.audioService.getCurrentPosition();
                    if (pos != -1) {
                        audio.seekBar.setProgress(pos);
                        audio.setCurrentTime(TimeFormatter.format(pos));
                    } else {
                        audio.seekBar.setProgress(pos);
                        audio.setCurrentTime("0:00");
                    }
                    if (audio.audioService.isPlaying()) {
                        audio.seekBar.postDelayed(audio.progressUpdater, 1000);
                    }
                } else {
                    Audio72358.missingSeekBarFlag();
                }
            }
        }
    }

    // Brings the cached entries' cached flags and states in line with the current playback.
    static final class CacheSyncTaskAlt extends AsyncTask<Void, Void, Boolean> {
        Audio72358 audio;

        CacheSyncTaskAlt(Audio72358 audio) {
            this.audio = audio;
        }

        /**
         * Returns true when any cache entry changed. With a player service, every entry the cache
         * holds loses its cached flag if its file is gone, queued entries start downloading when
         * allowed, and PLAYING or STREAMING entries other than the current track become STOPPED;
         * the current track then gets STREAMING, PLAYING or PAUSED. Without a player service only
         * the cached flags are checked.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            boolean changed = false;
            if (audio.playlist == null || audio.cacheService == null) {
                return changed;
            }
            boolean downloadAllowed = ConnectivityHelper.isDownloadAllowed();
            if (audio.audioService != null) {
                boolean isCurrentPlaylist = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
                // For a playlist the service is not playing, AudioItem.empty() is compared instead
                // of the service's current item.
                AudioItem current = isCurrentPlaylist ? audio.audioService.getCurrentItem() : AudioItem.empty();
                int n = audio.playlist.size();
                // Testing isCancelled on each pass lets syncCacheState and onStop end a long scan
                // early.
                for (int i = 0; i < n && !isCancelled(); ++i) {
                    AudioItem item = audio.playlist.getItem(i);
                    if (item == null) {
                        continue;
                    }
                    String key = item.getUri();
                    boolean isEquals = item.isSameItem(current);
                    if (audio.cacheService.contains(key)) {
                        CacheItem entry = audio.cacheService.getItem(key);
                        // The cached flag stays only while the cache file exists; otherwise it is
                        // cleared.
                        if (entry.isCached() && !audio.isTrackCached(key)) {
                            audio.cacheService.setCached(key, false);
                            changed = true;
                        }
                        CacheState state = entry.getState();
                        // When downloads are allowed, a queued cacheable track that is not a live
                        // stream starts downloading.
                        if (downloadAllowed && state == CacheState.QUEUED) {
                            if (item.isCacheable() && !item.getTrackType().isLiveStream()) {
                                audio.cacheService.startDownload(item.getUri(), false, false);
                            }
                        } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isCurrentPlaylist || !isEquals)) {
                            audio.cacheService.setState(key, CacheState.STOPPED);
                            changed = true;
                        }
                    }
                    // The current track's state is set even when the cache held no entry for it,
                    // and counts as a change on every run while playing or paused.
                    if (isCurrentPlaylist && isEquals) {
                        if (audio.audioService.isPlaying()) {
                            if (audio.audioService.isStreaming()) {
                                audio.cacheService.setState(key, CacheState.STREAMING);
                            } else {
                                audio.cacheService.setState(key, CacheState.PLAYING);
                            }
                            changed = true;
                        } else if (audio.audioService.isPaused()) {
                            audio.cacheService.setState(key, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
            } else {
                int n = audio.playlist.size();
                for (int i = 0; i < n && !isCancelled(); ++i) {
                    AudioItem item = audio.playlist.getItem(i);
                    if (item == null) {
                        continue;
                    }
                    String key = item.getUri();
                    if (audio.cacheService.contains(key)) {
                        CacheItem entry = audio.cacheService.getItem(key);
                        if (entry.isCached() && !audio.isTrackCached(key)) {
                            audio.cacheService.setCached(key, false);
                            changed = true;
                        }
                    }
                }
            }
            return changed;
        }

        @Override
        protected void onPostExecute(Boolean changed) {
            // A cancelled or unchanged run leaves the list alone; otherwise the adapter redraws
            // its rows.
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

    /**
     * Cancelling the info dialog clears showingTrackInfo, so onPrepareDialog stops filling it.
     */
    static final class DismissCancelListener implements DialogInterface.OnCancelListener {
        private final Audio72358 audio;

        DismissCancelListener(Audio72358 audio) {
            this.audio = audio;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            audio.showingTrackInfo = false;
        }
    }

    /**
     * Cancelling the progress dialog stops the info loader, forgets the item and removes dialog 3
     * so the next request builds it anew; with no loader running it does nothing.
     */
    static final class CancelTaskListener2 implements DialogInterface.OnCancelListener {
        private final Audio72358 audio;

        CancelTaskListener2(Audio72358 audio) {
            this.audio = audio;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (audio.pendingLoadTask != null) {
                audio.pendingLoadTask.cancel(true);
                audio.pendingItem = null;
                audio.pendingLoadTask = null;
                audio.removeDialog(3);
            }
        }
    }

    /**
     * Restores the info dialog's vertical scroll to the offset saved in the instance bundle.
     */
    static class ScrollToPositionTask implements Runnable {
        final Audio72358 audio;
        final ScrollView view;

        ScrollToPositionTask(Audio72358 audio, ScrollView view) {
            this.audio = audio;
            this.view = view;
        }

        @Override
        public void run() {
            view.scrollTo(0, audio.infoScrollY);
        }
    }

    /**
     * Removes the progress dialog and tells the user the track info could not be loaded.
     */
    static class TrackInfoErrorToast implements Runnable {
        final Audio72358 audio;

        TrackInfoErrorToast(Audio72358 audio) {
            this.audio = audio;
        }

        @Override
        public void run() {
            audio.removeDialog(3);
            Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
