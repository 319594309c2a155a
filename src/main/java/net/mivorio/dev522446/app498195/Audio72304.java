/*
 * Shows a playlist built from this screen's resource arrays with transport controls, and drives
 * playback through a bound AudioService and downloads through a bound AudioCacheService. onStart
 * binds both services and registers four broadcast receivers; onStop saves, unbinds and
 * unregisters them, and clears cached views so they are looked up again. An expandable playlist is
 * loaded from a JSON file or expanded by the Audio72304_PlaylistManager service, is handed back
 * and forth through that service's static current playlist, and is delivered to the
 * PlaylistManagerReceiver; otherwise it is built directly in onCreate. Shuffle and repeat modes
 * live in shared preferences and are copied to both the activity's playlist and the service's
 * playlist. Most requests to the services are sent as intents through startService rather than as
 * direct calls.
 */
package net.mivorio.dev522446.app498195;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView.AdapterContextMenuInfo;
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

public class Audio72304 extends SherlockListActivity implements OnClickListener {

	private static boolean sEnabledFlag = true;
	/**
	 * Static, so one helper is shared by every instance; onCreate asks it whether the action bar
	 * shows home as up.
	 */
	private static HomeUpHelper themeHelper = new HomeUpHelper();

	/**
	 * True when the track resources call for expansion. It chooses between loading and building
	 * the playlist in onCreate, and it gates the reload in onRestart and the save in onStop.
	 */
	private boolean playlistExpandable;
	/**
	 * Whether onCreateOptionsMenu keeps the refresh item; it survives recreation through the saved
	 * state.
	 */
	private boolean needRefreshAction;
	private MenuItem refreshMenuItem;
	/**
	 * Set when a progress indicator is requested before the refresh menu item exists;
	 * onCreateOptionsMenu shows it once the item is created.
	 */
	private boolean progressPending;
	
	TextView currentTimeView;
	private TextView totalTimeView;
	SeekBar seekBar;
	private TextView trackTitleView;
	/**
	 * Last title text shown; the receivers compare it with the no-track string, and it is saved
	 * and restored with the instance state.
	 */
	String statusText;
	
	boolean showingTrackInfo;
	private boolean retainingConfig;
	/**
	 * Display rotation read at the end of onCreate; it stays -1 when no display is available.
	 */
	private int trackInfoRotation = -1;
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	private View trackInfoView;
	AudioItem pendingTrackInfoItem;
	/**
	 * Cache-state task started by syncCacheState; it is replaced on each new call and cancelled in
	 * onStop.
	 */
	private CacheRefreshTask3 trackInfoLoader;
	/**
	 * Track-info task started in onPrepareDialog for dialog 3; onDestroy cancels it.
	 */
	LoadTask artworkLoadTask;
	/**
	 * List scroll state read in onRestoreInstanceState and applied once in onResume.
	 */
	private Parcelable listState;
	
	private Audio72304$AudioServiceReceiver audioServiceReceiver;
	private Audio72304$SetRingtoneReceiver setRingtoneReceiver;
	private Audio72304$PlaylistManagerReceiver playlistManagerReceiver;
	private Audio72304$AudioCacheServiceReceiver audioCacheServiceReceiver;
	
	/**
	 * Reused by showStatus, so a new status text replaces the one on screen instead of queuing
	 * another toast.
	 */
	private Toast statusToast = null;
	
	AudioService audioService;
	AudioCacheService audioCacheService;
	Playlist playlist;
	/**
	 * Added to list positions to get playlist indices, and subtracted for the reverse. It is not
	 * assigned in this class, so positions and indices are equal: row 3 is track 3.
	 */
	private int playlistOffset;

	LoadTask itemLoadTask;
	/**
	 * When set, the next bindListView with a connected service may start track 0; it is cleared
	 * there and in onCreate.
	 */
	boolean restorePending;
	
	int themeId = -1;
	
	private PlayerType playerType = PlayerType.STREAM;

	/**
	 * serviceBinding stops onStart from binding again while a bind is in flight; onStop clears
	 * both flags after unbinding.
	 */
	boolean serviceConnected = false;
	private boolean serviceBinding = false;
	/**
	 * Guards the cache-service binding: onStart binds only while it is false, and onStop unbinds
	 * only while it is true.
	 */
	boolean playerActive;
	
    private ImageView backgroundImageView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	
	private boolean ringtoneMenuEnabled = true;
	private boolean notificationMenuEnabled = true;
	private boolean alarmMenuEnabled = true;
	private boolean shareMenuEnabled = true;
	private boolean shareActionEnabled = true;
	
	boolean loadingTrackInfo = false;
	private final Handler handler = new Handler();
	
	/**
	 * Each connection is created once per instance and reused for every bind and unbind, since
	 * unbindService needs the same ServiceConnection object that was bound.
	 */
	private ServiceConnection serviceConnection = new AudioServiceConnection4(this);
	private ServiceConnection cacheServiceConnection = new AudioCacheServiceConnection2(this);

	/**
	 * Blinks the current time while paused; startTimeBlink and stopTimeBlink drive it.
	 */
	LoadingIndicator positionTicker = new LoadingIndicator(new BlinkIndicatorRunnable2(this));
	/**
	 * Posted on the seek bar one second ahead by updateSeekBar while the service is playing.
	 */
	Runnable positionUpdater = new ProgressUpdateRunnable6(this);

	/**
	 * Builds the share text for one item: the title, then whichever of artist, album and year are
	 * non-empty in parentheses, then the URI for remote items, all wrapped in the listening_to
	 * string. Without a title the URI alone is used, and a null item gives an empty argument.
	 * Example: title Song, no artist, album A, year 1999 and remote URI u give Song (A, 1999) u.
	 */
	private String describeItem(AudioItem item) {
		String result = "";
		if (item != null) {
			String title = item.getTitle();
			if (title != null && title.length() > 0) {
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				String details = "";
				if (hasArtist || hasAlbum || hasYear) {
					details = title + " (";
					if (hasArtist) {
						details += artist;
						if (hasAlbum) {
							details += ", " + album;
						}
						if (hasYear) {
							details += ", " + year;
						}
					} else if (hasAlbum) {
						details += album;
						if (hasYear) {
							details += ", " + year;
						}
					} else if (hasYear) {
						details += year;
					}
					details += ")";
				} else {
					details = title;
				}
				if (item.isRemote()) {
					if (details.length() > 0) {
						details += " ";
					}
					details += item.getUri();
				}
				title = details;
			} else {
				title = item.getUri();
				if (title == null || title.length() <= 0) {
					title = "";
				} else {
					title = item.getUri();
				}
			}
			result = title;
		}
		return getString(R.string.listening_to, result);
	}

	/**
	 * Maps the three RingtoneManager types to their display names for messages; any other value
	 * throws IllegalArgumentException.
	 */
	private String ringtoneTypeName(int ringtoneType) {

		String result;
		switch (ringtoneType) {
		case RingtoneManager.TYPE_RINGTONE:
			result = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			result = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			result = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return result;
	}

	/**
	 * Starts SetRingtoneService for one playlist entry after checks in this order: external
	 * storage mounted, playlist present, valid index, not a live stream, and, for TYPE_RINGTONE
	 * only, a device with a phone. Each failed check shows its own toast, and the result comes
	 * back as a broadcast to the SetRingtoneReceiver. Example: a device without a phone radio
	 * setting a notification sound passes the last check, since only TYPE_RINGTONE needs one.
	 */
	private void setRingtone(int itemId, int ringtoneType) {

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			AudioItem item = null;
			if (playlist != null) {
				item = playlist.isValidIndex(itemId) ? playlist.getItem(itemId) : null;
				if (item != null) {
					if (item.getTrackType().isLiveStream()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, ringtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
					} else if (hasCellular() || ringtoneType != RingtoneManager.TYPE_RINGTONE) {
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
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
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the playlist manager to load the saved JSON file; maxAge is in milliseconds, and
	 * callers pass one day or 0. The answer comes back as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED
	 * to the PlaylistManagerReceiver, which expands the playlist in the second case.
	 */
	private void loadPlaylistFile(long maxAge) {
		Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72304.PlaylistManager.action.LOAD", null, this, Audio72304_PlaylistManager.class);
		intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72304_playlist.json");
		intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(intent);
	}

	/**
	 * Shows the playlist in the list: the first call creates the PlaylistAdapter, and later calls
	 * hand the new playlist to the same adapter. The scroll position saved by saveListPosition is
	 * then restored, a pending restore may start track 0, and the cache-state task is rerun. A
	 * null list view makes the call do nothing.
	 */
	void bindListView(ListView listView) {
		if (listView != null) {
			if (this.getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio72304));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			SharedPreferences settings = getPreferences(Activity.MODE_PRIVATE);
			if (settings != null) {
				int index = settings.getInt("listIndex", 0);
				int top = settings.getInt("listTop", 0);
				// Restores the row index and its pixel offset from the per-activity preferences;
				// both default to 0, the top of the list.
				this.getListView().setSelectionFromTop(index, top);
			}
			if (restorePending && playlist != null && audioService != null) {
				Playlist servicePlaylist = audioService.getPlaylist();
				boolean playingPlaylist = playlist.isSamePlaylist(servicePlaylist);
				// Track 0 is started only when the service is stopped, or when it is paused on a
				// different playlist; a service playing or paused on this playlist is left alone.
				if (audioService.isStopped() || (audioService.isPaused() && !playingPlaylist)) {
					playTrack(0);
				}
				// Cleared so that the auto-start happens at most once per pending restore.
				restorePending = false;
			}
			syncCacheState();
		}
	}

	/**
	 * Null or empty text is ignored.
	 */
	private void showStatus(String text) {
		if (text != null && text.length() > 0) {
			if (statusToast == null) {
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (statusToast != null) {
				statusToast.setText(text);
				statusToast.show();
			}
		}
	}

    /**
     * Any order other than SHUFFLE shows the off icon.
     */
    private void updatePlaylistModeIcon(PlayOrder mode) {
    	ImageView image = (ImageView)findViewById(R.id.indicator_shuffle);
        if (image != null) {
	    	switch (mode) {
	    	case SEQUENTIAL:
		    	image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
	    		break;
	    	case SHUFFLE:
		    	image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
	    		break;
	    	default:
		    	image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
	    		break;
	    	}
    	}
    }

	/**
	 * Applies a play order to both the activity's playlist and the service's own playlist,
	 * persists it under PLAYLIST_MODE and updates the icon. The service playlist is shuffled only
	 * when its order differs from the activity's, or when the activity has no playlist, so a
	 * service playlist already in the activity's new order keeps that order.
	 */
	private void setPlaylistMode(PlayOrder mode, String text) {

		if (playlist != null) {
			playlist.setPlayOrder(mode);
			if (mode == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}
		Playlist servicePlaylist = (audioService != null) ? audioService.getPlaylist() : null;
		if (servicePlaylist != null) {
			servicePlaylist.setPlayOrder(mode);
			if (mode == PlayOrder.SHUFFLE
					&& ((playlist != null) ? !servicePlaylist.hasSameOrder(playlist) : true)) {
				servicePlaylist.shuffle();
			}
		}

		updatePlaylistModeIcon(mode);
		// This is the same preference file that getPlaylistMode reads, and it is separate from the
		// per-activity file used for the list position.
		SharedPreferences settings = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", Activity.MODE_PRIVATE);
        if (settings != null) {
            Editor editor = settings.edit();
            if (editor != null) {
            	editor.putString("PLAYLIST_MODE", mode.name());
            	editor.commit();
            }
        }
		if (text != null && text.length() > 0) {
			showStatus(text);
		}
	}

    private void updateRepeatIcon(RepeatMode mode) {
    	ImageView image = (ImageView)findViewById(R.id.indicator_repeat);
        if (image != null) {
	    	switch (mode) {
	    	case OFF:
		    	image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
	    		break;
	    	case ONE_TRACK:
		    	image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
	    		break;
	    	case ALL_TRACKS:
		    	image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
	    		break;
	    	default:
		    	image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
	    		break;
	    	}
    	}
    }

	/**
	 * Sets the repeat mode on the service and on the activity's playlist, persists it under
	 * REPEAT_MODE for getRepeatMode and updates the icon; a non-empty text is shown as a status
	 * toast.
	 */
	private void setRepeatMode(RepeatMode mode, String text) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		updateRepeatIcon(mode);
		SharedPreferences settings = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", Activity.MODE_PRIVATE);
        if (settings != null) {
            Editor editor = settings.edit();
            if (editor != null) {
	            editor.putString("REPEAT_MODE", mode.name());
	            editor.commit();
            }
        }
		if (text != null && text.length() > 0) {
			showStatus(text);
		}
	}

	/**
	 * Shows exactly one of the two buttons: pause only when playing is true and the service plays
	 * this playlist, play otherwise. The buttons are looked up on first use and cached.
	 */
	void updatePlayPauseButtons(boolean playing) {

		boolean showingPauseButton = playing && isPlayingPlaylist();
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			if (showingPauseButton) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (showingPauseButton) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * True only when a cache service is bound, the URI is non-empty and a file exists at the path
	 * the cache service gives for that URI.
	 */
	boolean isCached(String uri) {
		return audioCacheService != null && uri != null && uri.length() > 0
			&& new File(audioCacheService.getFilePath(uri)).exists();
	}

	/**
	 * Plays the entry at a playlist index: it marks the entry current, hands the playlist to the
	 * service and sends the play action with TRACK_INDEX. The item is read from the list adapter,
	 * so an adapter must already be set. Starting the service before binding keeps it running
	 * after onStop unbinds.
	 */
	void playTrack(int itemId) {
		if (playlist != null) {
			playlist.setCurrentIndex(itemId);
		}
		AudioItem item = (AudioItem)getListAdapter().getItem(itemId);
		if (item != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.setPlayerType(0);
				audioService.setAutoResume(false);
				Class<?> serviceClass = audioService.getClass();
				Intent intent = new Intent(audioService.getPlayAction(), null, this, serviceClass);
				intent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", itemId);
				startService(intent);
				// Cleared so that the next updateSeekBar sets the title from the service's
				// now-playing text.
				trackTitleView = null;
				// Without a connection the service is bound with the same intent; when already
				// connected, the seek bar is refreshed at once.
				if (!serviceConnected) {
					serviceBinding = true;
					bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
				} else {
					updateSeekBar();
				}
			}
		}
	}

	/**
	 * The view is looked up on first use and reused afterwards.
	 */
	private void setTotalTimeText(String time) {
		if (totalTimeView == null) {
			totalTimeView = (TextView)findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(time);
		}
	}

	/**
	 * Copies the current position and track of the service's playlist into the
	 * given playlist and hands it to the service.
	 */
	final void syncServicePlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.prepareComparison();
				// Callers assign newPlaylist to the playlist field first, so this compares the
				// service's playlist with the new one; when they are equal, no index is changed.
				if (!servicePlaylist.isEqualTo(playlist)) {
					// A service busy with a different playlist keeps it, because the method
					// returns before setPlaylist.
					if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					int serviceIndex = servicePlaylist.getCurrentIndex();
					// The service's index is trusted only when the item at that index matches the
					// service's current item; otherwise the item is searched for in the new
					// playlist, first as an item and then by URI. Example: after a reload that
					// moved the playing track from index 4 to index 6, indexOf finds 6.
					if (serviceIndex == -1
							|| !AudioItem.isSameTrack(servicePlaylist.getItem(serviceIndex), audioService.getCurrentItem())) {
						AudioItem serviceItem = audioService.getCurrentItem();
						if (serviceItem != null) {
							serviceIndex = newPlaylist.indexOf(serviceItem);
							if (serviceIndex == -1) {
								serviceIndex = newPlaylist.indexOfUri(serviceItem.getUri());
							}
						} else {
							serviceIndex = -1;
						}
					}
					// An index of -1 or one out of range leaves the new playlist's current index
					// as it was.
					if (newPlaylist.isValidIndex(serviceIndex)) {
						newPlaylist.setCurrentIndex(serviceIndex);
					}
				}
				// The playback state is copied whenever the service has a playlist, even when the
				// two playlists were equal.
				newPlaylist.setPlaybackState(audioService.getState());
			}
			// Also reached when the service had no playlist; the service then receives the new one
			// with player type 0.
			audioService.setPlaylist(newPlaylist);
			audioService.setPlayerType(0);
		}
	}

	void setCurrentTimeText(String time) {
		if (currentTimeView == null) {
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(time);
		}
	}

	/**
	 * statusText is updated before the view lookup, so it is kept even when the layout has no
	 * title view.
	 */
	final void setTrackTitle(String title) {
		statusText = title;
		if (trackTitleView == null) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	/**
	 * Starts an expansion: it builds an empty playlist with this screen's name, modes and owner,
	 * and publishes it as the manager's current playlist. It then sends EXPAND with the resource
	 * array ids and the file name to save into afterwards. The manager answers with
	 * PLAYLIST_EXPANDED or ERROR, and the receiver hides the progress indicator shown here. If no
	 * playlist is built, a toast appears and the existing playlist is rebound.
	 */
	final void expandPlaylist() {

		Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72304.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio72304_PlaylistManager.class);
		Playlist sourcePlaylist = new PlaylistExpander(this)
			.setName("Audio72304/playlist_498195_522446_72304")
			.setLoadMode(PlaylistLoadMode.AUTOMATIC)
			.setPlayOrder(getPlaylistMode())
			.setRepeatMode(getRepeatMode())
			.setOwner(getClass().getName())
		.build();
		if (sourcePlaylist != null) {
			Audio72304_PlaylistManager.setCurrentPlaylist(sourcePlaylist);
			intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", R.array.Audio72304_track_files);
			intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio72304_track_titles);
			intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio72304_track_descriptions);
			intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio72304_track_types);
			intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72304_playlist.json");
			intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showProgressAction();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			bindListView(getListView());
		}
	}

	/**
	 * Reads the stored repeat mode, defaulting to OFF when nothing was stored. The playlist,
	 * service and OFF fallbacks run only when there is no preferences object, and a stored name
	 * that is not a RepeatMode constant makes valueOf throw.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode mode = null;
		SharedPreferences settings = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", Activity.MODE_PRIVATE);
		if (settings != null) {
			mode = RepeatMode.valueOf(
				settings.getString("REPEAT_MODE", RepeatMode.OFF.name()));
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
	 * Same lookup as getRepeatMode, applied to the play order with SEQUENTIAL as the default.
	 */
	final PlayOrder getPlaylistMode() {
		PlayOrder mode = null;
		SharedPreferences settings = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", Activity.MODE_PRIVATE);
        if (settings != null) {
    		mode = PlayOrder.valueOf(settings.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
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
	 * Stores the first visible row and its top offset in pixels, which bindListView reads back,
	 * plus the playlist's playback state and current index. It uses the per-activity preferences,
	 * not the file shared with the mode settings.
	 */
	private void saveListPosition() {

		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		SharedPreferences settings = getPreferences(Activity.MODE_PRIVATE);
		if (settings != null) {
			Editor editor = settings.edit();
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
	 * False when the service or the playlist is missing; otherwise isSamePlaylist decides.
	 */
	final boolean isPlayingPlaylist() {
		boolean playing = false;
		if (audioService != null && playlist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			playing = playlist.isSamePlaylist(servicePlaylist);
		}
		return playing;
	}

	/** Stops the blinking of the current time and shows it again. */
	void stopTimeBlink() {
		if (positionTicker != null && currentTimeView != null) {
			positionTicker.stopBlinking();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Treats the device as having a phone unless a TelephonyManager reports PHONE_TYPE_NONE; with
	 * no TelephonyManager it returns true.
	 */
	private boolean hasCellular() {
	    TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	    return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}
	
	  /**
	   * Builds the ACTION_SEND text from the first source available. The first is the service's
	   * now-playing text wrapped in listening_to, skipping the no-track text, plus the URI of a
	   * remote current item. Without a current service track, the playlist's current entry goes
	   * through describeItem, and the last resort is listening_to with the activity label.
	   */
	  private Intent createShareIntent() {
		  String track = "";
		  String description = "";
		  if (audioService != null && audioService.hasCurrentTrack()) {
			  track = audioService.getNowPlayingText();
			  if (track != null && track.length() > 0 && !track.equals(getString(R.string.no_track))) {
				  description = getString(R.string.listening_to, track);
			  }
			  AudioItem item = audioService.getCurrentItem();
			  if (item != null && item.isRemote()) {
				  if (description.length() > 0) {
					  description += " ";
				  }
				  description += item.getUri();
			  }
		  } else if (playlist != null && playlist.getCurrentIndex() != -1) {
			  description = describeItem(playlist.getCurrentItem());
		  }
		  if (description.length() == 0) {
			  description = getString(R.string.listening_to, ActionBarHelper.getActivityLabel(this, themeId));
		  }
	
		  final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		  shareIntent.setType("text/plain");
		  shareIntent.putExtra(Intent.EXTRA_TEXT, description);
		  return shareIntent;
	  }

		/**
		 * Before the menu exists there is no item to show the progress view on, so the request is
		 * only recorded for onCreateOptionsMenu to replay.
		 */
		private void showProgressAction() {

			if (refreshMenuItem != null) {
				refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
				progressPending = false;
			} else {
				progressPending = true;
			}
		}

	void resetSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setCurrentTimeText("0:00");
	}

		/**
		 * progressPending is cleared too, so a request made before the menu existed is dropped.
		 */
		final void hideProgressAction() {
			if (refreshMenuItem != null) {
				refreshMenuItem.setActionView(null);
			}
			progressPending = false;
		}

	
	/**
	 * Refreshes the seek bar from the service. It is enabled only when the service plays this
	 * playlist, with its max, its progress, both time texts and the buttons taken from the
	 * service's current track. The view is looked up on every call because onStop clears it. A
	 * position or duration of -1 shows 0:00. While the service is playing, positionUpdater is
	 * posted one second later, and a new seek listener is set on each call.
	 */
	final void updateSeekBar() {

		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null && isPlayingPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.hasCurrentTrack()) {
					seekBar.setMax(audioService.getDuration());
					// The title is set here only when the cached title view was cleared, as
					// playTrack and onStop do.
					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}

					int time = audioService.getCurrentPosition();
					if (time != -1) {
						seekBar.setProgress(time);
						setCurrentTimeText(TimeFormatter.format(time));
					} else {
						seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}
					time = audioService.getDuration();
					if (time != -1) {
						setTotalTimeText(TimeFormatter.format(time));
					} else {
						setTotalTimeText("0:00");
					}
					if (audioService.isPlaying()) {
						seekBar.postDelayed(positionUpdater, 1000);
					}
				} else {
					seekBar.setProgress(0);
				}
				seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * Publishes the current playlist to the manager and starts a SAVE into the same JSON file that
	 * loadPlaylistFile reads; the manager reports back with PLAYLIST_SAVED.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72304.PlaylistManager.action.SAVE", null, this, Audio72304_PlaylistManager.class);
		intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72304_playlist.json");
		Audio72304_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	/** Lets the current time blink while playback is paused. */
	void startTimeBlink() {
		if (positionTicker != null) {
			positionTicker.startBlinking();
		}
	}

	/**
	 * Both icons follow the stored preferences rather than the playlist's own modes.
	 */
	void updateModeIcons() {
		updatePlaylistModeIcon(getPlaylistMode());
		updateRepeatIcon(getRepeatMode());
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

	/**
	 * Drops the reference to the track-info task without cancelling it.
	 */
	static void clearTrackInfo(Audio72304 activity) {
		activity.artworkLoadTask = null;
	}

	/**
	 * Resets the saved scroll offset of the track-info dialog.
	 */
	static void showTrackInfoFields(Audio72304 activity) {
		activity.trackInfoScrollY = 0;
	}

	/**
	 * Forgets the item whose track info was requested.
	 */
	static void resetTrackInfoState(Audio72304 activity) {
		activity.pendingTrackInfoItem = null;
	}

	/**
	 * Runs the cache-state task once both the playlist and the cache service are there; a task
	 * still running from an earlier call is cancelled first.
	 */
	void syncCacheState() {
		if (playlist != null && audioCacheService != null) {
			if (trackInfoLoader != null) {
				trackInfoLoader.cancel(true);
			}
			trackInfoLoader = new CacheRefreshTask3();
			trackInfoLoader.player = this;
			trackInfoLoader.execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		// The hook runs before super, which finishes the activity.
		ActivityHooks.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Handles the transport buttons and the two mode toggles. Play, pause and stop go to the
	 * service as intents. Prev and next go to the service only when it plays this playlist;
	 * otherwise they just move this playlist's current entry and redraw the rows.
	 */
	@Override
	public void onClick(View view) {
		if (view != null) {
			switch (view.getId()) {
			case R.id.play:
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.setPlayerType(0);
					Class<?> serviceClass = audioService.getClass();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, serviceClass);
					// Without a playlist, index 0 is sent.
					intent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX",
							playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
					startService(intent);
				}
				break;
			case R.id.pause:
				if (audioService != null) {
					Class<?> serviceClass = audioService.getClass();
					Intent intent = new Intent(audioService.getPauseAction(), null, this, serviceClass);
					startService(intent);
				}
				break;
			case R.id.stop:
				if (audioService != null) {
					Class<?> serviceClass = audioService.getClass();
					Intent intent = new Intent(audioService.getStopAction(), null, this, serviceClass);
					startService(intent);
				}
				break;
			case R.id.prev:
				if (isPlayingPlaylist()) {
					// audioService is non-null here, since isPlayingPlaylist returned true.
					Class<?> serviceClass = audioService.getClass();
					Intent intent = new Intent(audioService.getRewindAction(), null, this, serviceClass);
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
				break;
			case R.id.next:
				if (isPlayingPlaylist()) {
					Class<?> serviceClass = audioService.getClass();
					Intent intent = new Intent(audioService.getSkipAction(), null, this, serviceClass);
					startService(intent);
				} else if (playlist != null) {
					playlist.next(AdvanceMode.MANUAL);
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.indicator_shuffle_box:
				// Shuffle is turned on only from SEQUENTIAL; any other stored order goes back to
				// SEQUENTIAL.
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
					setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
				break;
			case R.id.indicator_repeat_box:
				RepeatMode mode = getRepeatMode();
				// Cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, showing a toast for each new
				// mode.
				switch (mode) {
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
				break;
			}
		}
	}

	/**
	 * The menu item id is the list position set by onCreateContextMenu, turned into a playlist
	 * index by adding playlistOffset, and the group id picks the action. Example: choosing the
	 * notification entry on row 2 gives group 2 and id 2, so setRingtone(2, TYPE_NOTIFICATION)
	 * runs. Known groups return true even when their enable flag blocks the action, and unknown
	 * groups go to super.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {

		boolean result = false;
		int index = item.getItemId();
		if (index != View.NO_ID) {
			index += playlistOffset;
			switch (item.getGroupId()) {
			case 1:
				if (ringtoneMenuEnabled) {
					setRingtone(index, RingtoneManager.TYPE_RINGTONE);
				}
				result = true;
				break;
			case 2:
				if (notificationMenuEnabled) {
					setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
				}
				result = true;
				break;
			case 3:
				if (alarmMenuEnabled) {
					setRingtone(index, RingtoneManager.TYPE_ALARM);
				}
				result = true;
				break;
			case 4:
				if (shareMenuEnabled) {
					Intent intent = null;
					if (playlist != null) {
						AudioItem item1 = playlist.getItem(index);
						if (item1 != null) {
							String description = describeItem(item1);
							if (description.length() == 0) {
								description = getString(R.string.listening_to, ActionBarHelper.getActivityLabel(this, themeId));
							}
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, description);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item,
								Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
					if (intent != null) {
						startActivity(intent);
					}
				}
				result = true;
				break;
			case 6:
				if (playlist != null) {
					AudioItem item1 = playlist.getItem(index);
					if (item1 != null) {
						item1.getTrackType().isLiveStream();
						// The item is stored before showDialog(3), whose onPrepareDialog starts
						// the matching loader for it.
						pendingTrackInfoItem = item1;
						showDialog(3);
					}
				}
				result = true;
				break;
			case 11:
				if (playlist != null) {
					AudioItem item1 = playlist.getItem(index);
					// Downloads are requested only for cacheable, non-live items, and groups 11
					// and 12 differ only in the autoplay flag. With no bound cache service, the
					// request goes to AudioCacheService as a DOWNLOAD intent.
					if (item1 != null && item1.isCacheable() && !item1.getTrackType().isLiveStream()) {
						if (audioCacheService != null) {
							audioCacheService.startDownload(item1.getUri(), false, true);
						} else {
							Intent intent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD", null,
								getApplicationContext(), AudioCacheService.class);
							intent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", item1.getUri());
							intent.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", true);
							startService(intent);
						}
					}
				}
				result = true;
				break;
			case 12:
				if (playlist != null) {
					AudioItem item1 = playlist.getItem(index);
					if (item1 != null && item1.isCacheable() && !item1.getTrackType().isLiveStream()) {
						if (audioCacheService != null) {
							audioCacheService.startDownload(item1.getUri(), false, false);
						} else {
							Intent intent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD", null,
								getApplicationContext(), AudioCacheService.class);
							intent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", item1.getUri());
							intent.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
				}
				result = true;
				break;
			case 13:
				// Cancelling needs the bound cache service; without it nothing happens.
				if (playlist != null && audioCacheService != null) {
					AudioItem item1 = playlist.getItem(index);
					if (item1 != null) {
						audioCacheService.cancelDownload(item1.getUri());
					}
				}
				result = true;
				break;
			case 14:
				playTrack(index);
    			result = true;
	    		break;
	    	case 15:
				playTrack(index);
				result = true;
	    		break;
	    	case 16:
				// Pause is sent only when this row is the current track of the playlist the
				// service is playing.
				if (audioService != null && playlist != null
						&& playlist.isSamePlaylist(audioService.getPlaylist())
						&& playlist.isCurrentIndex(index)) {
					audioService.setPlayerType(0);
					audioService.setAutoResume(false);
					Intent intent = new Intent(audioService.getPauseAction(), null, this,
						audioService.getClass());
					startService(intent);
	    		}
				result = true;
	    		break;
	    	case 17:
				if (audioService != null && playlist != null
						&& playlist.isSamePlaylist(audioService.getPlaylist())
						&& playlist.isCurrentIndex(index)) {
					audioService.setPlayerType(0);
					audioService.setAutoResume(false);
					Intent intent = new Intent(audioService.getStopAction(), null, this,
						audioService.getClass());
					startService(intent);
	    		}
				result = true;
	    		break;
			case 18:
				if (audioService != null && playlist != null) {
					boolean handled = false;
					// For the playing track the player seeks to 0 and the stored progress is
					// reset. For any other row only the stored progress is reset, which needs the
					// cache service. Rows are redrawn only when something was reset.
					if (playlist.isSamePlaylist(audioService.getPlaylist())
							&& playlist.isCurrentIndex(index)) {
						audioService.setPlayerType(0);
						audioService.setAutoResume(false);
						audioService.seekTo(0);
						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemUri(index), 0);
						}
						handled = true;
					} else {
						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemUri(index), 0);
							handled = true;
						}
					}
					if (handled) {
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				result = true;
				break;
			case 19:
				if (playlist != null) {
					AudioItem item1 = playlist.getItem(index);
					if (item1 != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteCached(item1.getUri());
						} else {
							Intent intent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DELETE", null,
								getApplicationContext(), AudioCacheService.class);
							intent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", item1.getUri());
							startService(intent);
						}
					}
				}
				result = true;
				break;
			default:
				return super.onContextItemSelected(item);
			}
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	/**
	 * Builds the screen: it inflates the controls, wires the click listeners, applies the theme,
	 * registers the list for context menus and restores saved dialog and title state. The playlist
	 * is then built directly, loaded from the saved file, or awaited from a manager run already in
	 * progress. In the last two cases it arrives through the PlaylistManagerReceiver registered in
	 * onStart.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		ViewStub viewStub = (ViewStub)findViewById(R.id.music_controls);
		if (viewStub != null) {
			viewStub.setLayoutResource(R.layout.music_controls);
			// NO_ID keeps the inflated layout's own id.
			viewStub.setInflatedId(View.NO_ID);
			View view = viewStub.inflate();
			if (view != null) {
		    	TextView textView;
		    	if ((textView = (TextView)view.findViewById(R.id.track_title)) != null) {
		    		try {
		    			textView.setTextColor(ColorParser.parseColor("#bebebe"));
		    		} catch (IllegalArgumentException e) {
		    			// keep the default text color
		    		}
				}
			} else {
				viewStub.setVisibility(View.GONE);
			}
		}
		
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
		ImageButton imageButton;
		if ((imageButton = (ImageButton)findViewById(R.id.prev)) != null) {
			imageButton.setOnClickListener(this);
		}
		if ((imageButton = (ImageButton)findViewById(R.id.next)) != null) {
			imageButton.setOnClickListener(this);
		}
		View view;
		if ((view = findViewById(R.id.indicator_shuffle_box)) != null) {
			view.setOnClickListener(this);
		}
		if ((view = findViewById(R.id.indicator_repeat_box)) != null) {
			view.setOnClickListener(this);
		}
		
		// The theme index is read only once per instance.
		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeIndex(this);
		}

		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setupActionBar(actionBar, false,
				themeHelper.shouldUseHomeAsUp(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}
		
		ListView listView = getListView();
		registerForContextMenu(listView);
		
		backgroundImageView = (ImageView)findViewById(R.id.background_image);
		if (backgroundImageView != null) {
			ImageLoader.loadImage(backgroundImageView, getResources(),
				R.drawable.audio72304_background_image);
		}
		if ((view = findViewById(R.id.background_frosting)) != null) {
			view.setBackgroundColor(0x7f333333);
		}

		boolean restoringTrackInfo = false;
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			pendingTrackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			// Track info counts as being restored when an item was pending or the dialog was
			// showing.
			restoringTrackInfo = pendingTrackInfoItem != null ? true : showingTrackInfo;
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
			progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		
		restorePending = false;
		// This screen starts its own load or build only when the manager is neither loading nor
		// expanding.
		if (!Audio72304_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio72304_track_types,
				R.array.Audio72304_track_files);
			// For an expandable playlist the refresh item is kept, and the max age drops to 0
			// while track info is shown or being restored.
			if (playlistExpandable) {
				needRefreshAction = true;
				// a saved playlist older than one day is expanded again
				loadPlaylistFile(!showingTrackInfo && !restoringTrackInfo
					? 86400000L : 0L);
			} else {
	    		// A non-expandable playlist is built synchronously from the four resource arrays
	    		// and bound at once.
	    		playlist = new PlaylistExpander(this)
				.setName("Audio72304/playlist_498195_522446_72304")
	    		.addTracks(this, R.array.Audio72304_track_files,
	    			R.array.Audio72304_track_titles, R.array.Audio72304_track_descriptions,
					R.array.Audio72304_track_types)
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlayOrder(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName())
				.build();
				bindListView(listView);
			}
		} else {
			// The flags are recomputed only on a fresh start; after recreation the saved values
			// read above are kept.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.Audio72304_track_types,
						R.array.Audio72304_track_files);
				needRefreshAction = playlistExpandable;
			}
			// An expansion already running gets its progress indicator back.
			if (Audio72304_PlaylistManager.isExpanding(this)) {
				showProgressAction();
			}
		}

		// The hardware volume keys adjust the music stream on this screen.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		ActivityHooks.onCreate(this);
		AppTracker.track(this);
		
		Display display = ((WindowManager)getSystemService(Activity.WINDOW_SERVICE))
			.getDefaultDisplay();
		if (display != null) {
			trackInfoRotation = display.getRotation();
		}
	}

	/**
	 * Adds entries only for rows whose index is valid in the playlist. Every entry carries the
	 * list position as its item id and the action as its group id, matching onContextItemSelected.
	 * The track-info entry needs a non-null item, and the ringtone entry also needs a device with
	 * a phone.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterContextMenuInfo info = (AdapterContextMenuInfo)menuInfo;
		int index1 = info.position + playlistOffset;
		AudioItem item = null;
		if (playlist != null && playlist.isValidIndex(index1)) {
			item = playlist.getItem(index1);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (ringtoneMenuEnabled && hasCellular()) {
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationMenuEnabled) {
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmMenuEnabled) {
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareMenuEnabled) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * Creates the managed dialogs: 0 is the about dialog, 2 is track info and 3 is loading
	 * progress; onPrepareDialog fills them each time they are shown. The inflated track-info view
	 * is kept in trackInfoView for onPrepareDialog and onSaveInstanceState.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
		Dialog dialog;
    	switch (id) {
		case 0: // about
			dialog = AboutDialogs.createAboutDialog(this);
			break;
    	case 2: // track info
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
    			.setTitle(R.string.track_info_dialog_title)
    			.setView(trackInfoView)
    			.setPositiveButton(android.R.string.ok, new ClearDialogFlagOnClick(this))
    			.setOnCancelListener(new ClearDialogFlagOnCancel(this))
    		.create();
    		break;
      case 3: // loading track info
    	ProgressDialog dialog1 = new ProgressDialog(this);
    	dialog1.setMessage(getString(R.string.getting_track_info));
    	dialog1.setIndeterminate(true);
    	dialog1.setOnCancelListener(new CancelTrackLoadOnCancel(this));
    	dialog = dialog1;
    		break;
    	default:
    		dialog = super.onCreateDialog(id);
    	}
    	return dialog;
    }

	/**
	 * Inflates the screen menu and then the default menu. The share provider receives an intent
	 * built at menu creation, so it reflects the track playing at that moment. The refresh item is
	 * kept only when needRefreshAction is set, and a deferred progress request is applied to it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        if (shareActionEnabled) {
	        MenuItem shareActionItem = menu.findItem(R.id.share);
	        if (shareActionItem != null) {
		        ShareActionProvider shareProvider =
		        	(ShareActionProvider)shareActionItem.getActionProvider();
		        if (shareProvider != null) {
					shareProvider.setShareHistoryFileName("share_history.xml");
					shareProvider.setShareIntent(createShareIntent());
		        }
	        }
        } else {
	        menu.removeItem(R.id.share);
        }
        
        inflater.inflate(R.menu.default_options_menu, menu);
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (progressPending) {
				showProgressAction();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	 }

	/**
	 * After the hook and super.onDestroy, it releases what this instance still holds: the
	 * track-info task, the pending item, the service reference and the background drawables.
	 */
	@Override
	protected void onDestroy() {
		ActivityHooks.onDestroy(this);
		super.onDestroy();
		if (artworkLoadTask != null) {
			artworkLoadTask.cancel(true);
			artworkLoadTask = null;
		}
		pendingTrackInfoItem = null;
		this.audioService = null;
		if (backgroundImageView != null) {
			backgroundImageView.setImageDrawable(null);
			backgroundImageView.setBackgroundDrawable(null);
			backgroundImageView = null;
		}
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		// Rows map to playlist indices through playlistOffset, and a negative index is not played.
		int playlistIndex = position + playlistOffset;
		if (playlistIndex >= 0) {
			playTrack(playlistIndex);
		}
		super.onListItemClick(listView, view, position, id);
	}

	/**
	 * Refresh saves the list position before expanding again, and goto_current_track scrolls to
	 * the service's current index when the service plays this playlist, otherwise it shows a
	 * toast. The shuffle items leave result false and the repeat items need a playlist, so those
	 * cases also reach ActionBarHelper and super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

    	boolean result = false;
    	switch (item.getItemId()) {
    	case R.id.stop:
    		if (audioService != null) {
    			Class<?> serviceClass = audioService.getClass();
    			Intent intent = new Intent(audioService.getStopAction(), null, this, serviceClass);
    			startService(intent);
    		}
    		result = true;
    		break;
    	case R.id.refresh:
    		saveListPosition();
    		expandPlaylist();
    		result = true;
    		break;
		case R.id.share:
			startActivity(createShareIntent());
			result = true;
			break;
		case R.id.shuffle_mode_on:
			setPlaylistMode(PlayOrder.SHUFFLE, null);
			break;
		case R.id.shuffle_mode_off:
			setPlaylistMode(PlayOrder.SEQUENTIAL, null);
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
		case R.id.goto_current_track:
			if (playlist != null) {
				AudioService audioService = this.audioService;
				if (audioService != null && playlist.isSamePlaylist(audioService.getPlaylist())
						&& audioService.getPlaylist().getCurrentIndex() != -1) {
					// Converts the service's playlist index back to a list position.
					getListView().setSelection(audioService.getPlaylist().getCurrentIndex() - playlistOffset);
					result = true;
					break;
				}
			}
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			result = true;
			break;
		}
    	if (result || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item)) {
    		return true;
    	}
    	return false;
	}

	/**
	 * Saves the list position and playback state on every pause, and resets retainingConfig, which
	 * onRetainNonConfigurationInstance sets.
	 */
	@Override
	protected void onPause() {
		ActivityHooks.onPause(this);
		super.onPause();
		saveListPosition();
		retainingConfig = false;
	}

	/**
	 * Fills the managed dialogs before each showing. For dialog 2, each of artist, album, year,
	 * shoutcast and description shows its heading, line and text when its string is non-empty, and
	 * hides all three otherwise; the title falls back to the no-title text. For dialog 3, a loader
	 * is chosen for the pending item and stored in artworkLoadTask.
	 */
	@Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    	
		super.onPrepareDialog(id, dialog);
    	switch (id) {
    	case 2: // track info
    		if (showingTrackInfo && trackInfoView != null) {
    			TextView titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
        		if (titleText != null) {
	        		if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
	        			titleText.setText(trackInfoTitle);
	        		} else {
	        			titleText.setText(getString(R.string.track_has_no_title));
	        		}
        		}
				View labelView;
				View lineView;
				TextView textView;
    			labelView = trackInfoView.findViewById(R.id.artist_heading);
    			lineView = trackInfoView.findViewById(R.id.artist_line);
    			textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
        		if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
        			if (labelView != null) {
        				labelView.setVisibility(View.VISIBLE);
					}
        			if (lineView != null) {
        				lineView.setVisibility(View.VISIBLE);
					}
        			if (textView != null) {
        				textView.setText(trackInfoArtist);
						textView.setVisibility(View.VISIBLE);
					}
        		} else {
        			if (labelView != null) {
        				labelView.setVisibility(View.GONE);
					}
        			if (lineView != null) {
        				lineView.setVisibility(View.GONE);
					}
        			if (textView != null) {
        				textView.setVisibility(View.GONE);
					}
        		}
    			labelView = trackInfoView.findViewById(R.id.album_heading); 
    			lineView = trackInfoView.findViewById(R.id.album_line);
    			textView = (TextView)trackInfoView.findViewById(R.id.album_text);
        		if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
        			if (labelView != null) {
        				labelView.setVisibility(View.VISIBLE);
					}
        			if (lineView != null) {
        				lineView.setVisibility(View.VISIBLE);
					}
        			if (textView != null) {
        				textView.setText(trackInfoAlbum);
						textView.setVisibility(View.VISIBLE);
					}
        		} else {
        			if (labelView != null) {
        				labelView.setVisibility(View.GONE);
					}
        			if (lineView != null) {
        				lineView.setVisibility(View.GONE);
					}
        			if (textView != null) {
        				textView.setVisibility(View.GONE);
					}
        		}
    			labelView = trackInfoView.findViewById(R.id.year_heading); 
    			lineView = trackInfoView.findViewById(R.id.year_line);
    			textView = (TextView)trackInfoView.findViewById(R.id.year_text);
        		if (trackInfoYear != null && trackInfoYear.length() > 0) {
        			if (labelView != null) {
        				labelView.setVisibility(View.VISIBLE);
					}
        			if (lineView != null) {
        				lineView.setVisibility(View.VISIBLE);
					}
        			if (textView != null) {
        				textView.setText(trackInfoYear);
						textView.setVisibility(View.VISIBLE);
					}
        		} else {
        			if (labelView != null) {
        				labelView.setVisibility(View.GONE);
					}
        			if (lineView != null) {
        				lineView.setVisibility(View.GONE);
					}
        			if (textView != null) {
        				textView.setVisibility(View.GONE);
					}
        		}
    			labelView = trackInfoView.findViewById(R.id.shoutcast_heading); 
    			lineView = trackInfoView.findViewById(R.id.shoutcast_line);
    			textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
        		if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
        			if (labelView != null) {
        				labelView.setVisibility(View.VISIBLE);
					}
        			if (lineView != null) {
        				lineView.setVisibility(View.VISIBLE);
					}
        			if (textView != null) {
        				textView.setText(trackInfoShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
        		} else {
        			if (labelView != null) {
        				labelView.setVisibility(View.GONE);
					}
        			if (lineView != null) {
        				lineView.setVisibility(View.GONE);
					}
        			if (textView != null) {
        				textView.setVisibility(View.GONE);
					}
        		}
    			labelView = trackInfoView.findViewById(R.id.description_heading); 
    			lineView = trackInfoView.findViewById(R.id.description_line);
    			textView = (TextView)trackInfoView.findViewById(R.id.description_text);
        		if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
        			if (labelView != null) {
        				labelView.setVisibility(View.VISIBLE);
					}
        			if (lineView != null) {
        				lineView.setVisibility(View.VISIBLE);
					}
        			if (textView != null) {
        				textView.setText(trackInfoDescription);
						textView.setVisibility(View.VISIBLE);
						ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// The scroll runnable is posted, so it runs on a later turn of the
							// message queue, after the current layout work.
							scrollView.post(new ScrollToOffsetRunnable(this, scrollView));
						}
					}
        		} else {
        			if (labelView != null) {
        				labelView.setVisibility(View.GONE);
					}
        			if (lineView != null) {
        				lineView.setVisibility(View.GONE);
					}
        			if (textView != null) {
        				textView.setVisibility(View.GONE);
					}
        		}
        	}
    		break;
    	case 3: // loading track info
    		AudioItem item = pendingTrackInfoItem;
    		if (item != null) {
    			// Live streams load through LiveStreamTask with the URI, asset items read metadata
    			// from an opened asset descriptor, and everything else goes through FileLoadTask.
    			if (item.getTrackType().isLiveStream()) {
    				pendingTrackInfoItem = item;
    				LiveStreamCallback liveStreamCallback = new LiveStreamCallback(this, item);
    				LiveStreamTask streamLoadTask = new LiveStreamTask(liveStreamCallback);
    				artworkLoadTask = streamLoadTask;
    				streamLoadTask.execute(new String[] { item.getUri() });
    			} else {
    				pendingTrackInfoItem = item;
    				TrackInfoCallback5 trackInfoCallback = new TrackInfoCallback5(this, item);
    				if (item.isAsset()) {
    					MetadataLoaderTask metadataLoadTask = new MetadataLoaderTask(trackInfoCallback);
						artworkLoadTask = metadataLoadTask;
						try {
							String filename = item.getUri();
    						// A non-empty playlist folder is prefixed: folder music and URI a.mp3
    						// open music/a.mp3.
    						String folder = playlist != null ? playlist.getFolder() : null;
    						if (folder != null && !"".equals(folder)) {
    							filename = folder + "/" + filename;
    						}
							metadataLoadTask.execute(new AssetFileDescriptor[] { getAssets().openFd(filename) });
    					} catch (IOException e) {
							// When the asset cannot be opened, the task and the pending item are
							// dropped and ShowTrackInfoRunnable3 is posted with the item.
							e.printStackTrace();
							artworkLoadTask = null;
							pendingTrackInfoItem = null;
							if (handler != null) {
								handler.post(new ShowTrackInfoRunnable3(this, item));
							}
    					}
    				} else {
						FileLoadTask fileLoadTask = new FileLoadTask(trackInfoCallback);
						artworkLoadTask = fileLoadTask;
						fileLoadTask.execute(new String[] { item.getUri() });
    				}
    			}
    		} else if (handler != null) {
    			// With no pending item, TrackInfoErrorToast3 is posted instead.
    			handler.post(new TrackInfoErrorToast3(this));
    		}
    		break;
    	}
    }

	/**
	 * Checks the submenu entries that match the stored shuffle and repeat modes each time the menu
	 * is prepared.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null) {
			SubMenu subMenu = item.getSubMenu();
			if (subMenu != null) {
				int id = getPlaylistMode() == PlayOrder.SEQUENTIAL
					? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
				MenuItem subItem = subMenu.findItem(id);
				if (subItem != null) {
					subItem.setChecked(true);
				}
			}
		}
		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			SubMenu subMenu = item.getSubMenu();
			if (subMenu != null) {
				RepeatMode mode = getRepeatMode();
				int id;
				switch (mode) {
				case OFF:
					id = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					id = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					id = R.id.repeat_mode_all;
					break;
				default:
					id = R.id.repeat_mode_off;
					break;
				}
				MenuItem subItem = subMenu.findItem(id);
				if (subItem != null) {
					subItem.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * For an expandable playlist, it reacts to the manager's stored status. After an expansion it
	 * expands again, and after a save it reloads the file with a one-day max age; other statuses
	 * do nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (playlistExpandable) {
			ActivityHooks.onRestart();
			PlaylistStatus playlistStatus = Audio72304_PlaylistManager.getStoredStatus(this);
			if (playlistStatus == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (playlistStatus == PlaylistStatus.SAVED) {
				loadPlaylistFile(86400000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		// Kept until onResume, which applies it once and clears it.
		listState = state.getParcelable("listState");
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
		// onPause sets it back to false.
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Saves the list scroll state and the track-info and title fields under the keys onCreate
	 * reads back. The dialog's scroll offset is stored only while the dialog is showing; otherwise
	 * it is not saved and onCreate reads 0.
	 */
	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		listState = getListView().onSaveInstanceState();
		state.putParcelable("listState", listState);
		if (pendingTrackInfoItem != null) {
			state.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
		}
		state.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && trackInfoView != null) {
			View v = trackInfoView.findViewById(R.id.scrollview);
			if (v != null) {
				trackInfoScrollY = v.getScrollY();
				state.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		state.putString("TrackInfoTitle", trackInfoTitle);
		state.putString("TrackInfoAlbum", trackInfoAlbum);
		state.putString("TrackInfoArtist", trackInfoArtist);
		state.putString("TrackInfoYear", trackInfoYear);
		state.putString("TrackInfoShoutcast", trackInfoShoutcast);
		state.putString("TrackInfoDescription", trackInfoDescription);
		state.putBoolean("StartProgressWhenActionReady", progressPending);
		state.putBoolean("NeedRefreshAction", needRefreshAction);
		state.putBoolean("PlaylistIsExpandable", playlistExpandable);
		state.putString("StatusText", statusText);
	}

	/**
	 * Binds the audio service with a START intent unless it is already connected or binding, binds
	 * the cache service while playerActive is false, registers each receiver once and finally
	 * refreshes the seek bar. onStop undoes each step, so a later onStart repeats them. playerType
	 * is reread from the podcast preferences on every start.
	 */
	@Override
	protected void onStart() {

		super.onStart();
		ActivityHooks.onStart(this);

		ActionBarHelper.refreshTheme(getSupportActionBar(), themeId);

		playerType = PodcastPreferences.getPlayerType(this);

		if (!serviceConnected && !serviceBinding) {
			serviceBinding = true;
			Intent intent = new Intent("net.mivorio.dev522446.app498195.audio.action.START",
				null, this, AudioService.class);
			intent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		if (!playerActive) {
			bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection,
				Context.BIND_AUTO_CREATE);
		}
		if (audioServiceReceiver == null) {
			IntentFilter intentFilter= new IntentFilter("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED");
			intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED");
			intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED");
			intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio72304$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, intentFilter);
			}
		}
		if (setRingtoneReceiver == null) {
			IntentFilter intentFilter= new IntentFilter("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Audio72304$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, intentFilter);
			}
		}
		if (playlistManagerReceiver == null) {
			IntentFilter intentFilter= new IntentFilter("net.mivorio.dev522446.app498195.Audio72304.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("net.mivorio.dev522446.app498195.Audio72304.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("net.mivorio.dev522446.app498195.Audio72304.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("net.mivorio.dev522446.app498195.Audio72304.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("net.mivorio.dev522446.app498195.Audio72304.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio72304$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, intentFilter);
			}
		}
		if (audioCacheServiceReceiver == null) {
			IntentFilter intentFilter= new IntentFilter("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADED");
			intentFilter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADING");
			intentFilter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DELETED");
			intentFilter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.STATUS_CHANGE");
			intentFilter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioCacheServiceReceiver = new Audio72304$AudioCacheServiceReceiver(this);
			registerReceiver(audioCacheServiceReceiver, intentFilter);
		}
		
		updateSeekBar();
	}

	/**
	 * Saves an expandable playlist unless the manager is already saving or expanding, then cancels
	 * the cache-state task, unbinds both services and unregisters every receiver. The cached title
	 * view and seek bar are cleared so they are looked up again, and the progress indicator is
	 * hidden last.
	 */
	@Override
	protected void onStop() {

		super.onStop();
		
		if (playlistExpandable && !Audio72304_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}

		if (trackInfoLoader != null) {
			trackInfoLoader.cancel(true);
			trackInfoLoader = null;
		}

		if (serviceConnected) {
			unbindService(serviceConnection);
			serviceConnected = false;
			serviceBinding = false;
		}
		if (playerActive) {
			unbindService(cacheServiceConnection);
			playerActive = false;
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

		trackTitleView = null;
		seekBar = null;
		
		hideProgressAction();

		ActivityHooks.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
	}
}
