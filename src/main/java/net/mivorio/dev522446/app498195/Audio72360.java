/*
 * Drives a list screen of audio tracks. It builds or loads a Playlist, shows it through a
 * PlaylistAdapter, and sends play, pause, stop, skip and mode changes to a bound AudioService as
 * startService intents. Playback, playlist-manager, ringtone and cache broadcasts arrive through
 * four receivers registered in onStart and removed in onStop; these call back into the static
 * helpers here to update the seek bar, title and buttons. The playlist and audioService fields are
 * shared state: most actions check both for null, and isPlayingPlaylist compares them to decide
 * whether a control commands the service or only moves the local selection. Shuffle and repeat
 * choices are stored in shared preferences and read back by getPlaylistMode and getRepeatMode, and
 * track info is fetched by a loader task started when its progress dialog is prepared.
 */
package net.mivorio.dev522446.app498195;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
 * The main activity showing a list of audio tracks.
 */
public class Audio72360 extends SherlockListActivity implements View.OnClickListener
{
	/**
	 * Dialog IDs passed to showDialog and matched again in onCreateDialog and onPrepareDialog.
	 */
	private static final int ABOUT_DIALOG = 0;
	private static final int TRACK_INFO_DIALOG = 2;
	private static final int GETTING_TRACK_INFO_DIALOG = 3;
	/**
	 * Bundle keys for the item whose info is being fetched and for whether the info dialog is
	 * showing; onSaveInstanceState writes them and onCreate reads them back.
	 */
	private static final String GETTING_TRACK_INFO_PARCEL = "GettingTrackInfo";
	private static final String SHOWING_TRACK_INFO_PARCEL = "ShowingTrackInfo";
	private static boolean showHints = true;
	/**
	 * One instance shared by all activities of this class; onCreate asks it whether the action bar
	 * shows home as up.
	 */
	private static HomeUpHelper themeProvider = new HomeUpHelper();
	private Audio72360$PlaylistManagerReceiver playlistReceiver;
	/**
	 * Background task that syncs cache state for the list; syncCacheState replaces it and onStop
	 * cancels it.
	 */
	private CacheSyncTask6 infoTask;
	/**
	 * Content of the track info dialog, inflated in onCreateDialog, filled in onPrepareDialog and
	 * read for its scroll offset in onSaveInstanceState.
	 */
	private View trackInfoView;
	int trackInfoScrollY;
	/**
	 * Metadata shown in the track info dialog; each value survives restarts through the instance
	 * bundle, and a null or empty value hides its row.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Item whose info is being fetched; it is saved across restarts, and its presence makes
	 * onCreate load the playlist with a maximum age of zero.
	 */
	AudioItem pendingItem;
	/**
	 * Task loading info for pendingItem, kept so onDestroy can cancel it.
	 */
	LoadTask loadTask;
	/**
	 * Whether the track list comes from expandable resource arrays; if so it is loaded, expanded
	 * and saved through the playlist manager.
	 */
	private boolean playlistExpandable;
	/**
	 * When set, the next updatePlaylistAdapter may restart playback at track 0 and then clears it;
	 * onCreate starts it as false.
	 */
	boolean restoringPlayback;
	private boolean retainingConfig;
	/**
	 * List scroll state from the last saved bundle, applied once in onResume and then dropped.
	 */
	private Parcelable listState;
	private MenuItem refreshMenuItem;
	/**
	 * Set when refresh progress is asked for before the options menu has made the refresh item;
	 * onCreateOptionsMenu then shows the progress.
	 */
	private boolean startProgressWhenReady;
	/**
	 * Whether the options menu keeps its refresh item; onCreate sets it only for expandable
	 * playlists.
	 */
	private boolean needRefreshAction;
	boolean showingTrackInfo;
	/**
	 * Added to adapter positions to get playlist indices in the click, context menu and
	 * go-to-current handlers.
	 */
	private int listOffset;
	/**
	 * The list shown on screen; the playlist receiver replaces it, and most actions check it for
	 * null first.
	 */
	Playlist playlist;
	LoadTask trackTask;
	SeekBar seekBar;
	TextView timeCurrentView;
	private TextView timeTotalView;
	private TextView trackTitleView;
	private ImageView backgroundImage;
	private ImageButton playButton;
	private ImageButton pauseButton;
	/**
	 * Last text passed to showTrackTitle; the service receiver compares it with the no-track
	 * string before blanking the title.
	 */
	String statusText;
	/**
	 * Bound player service; it is null until the connection delivers it and again after onDestroy,
	 * so callers check it first.
	 */
	AudioService audioService;
	private Audio72360$AudioServiceReceiver audioReceiver;
	boolean cacheBound;
	AudioCacheService cacheService;
	private Audio72360$SetRingtoneReceiver ringtoneReceiver;
	private Audio72360$AudioCacheServiceReceiver cacheReceiver;
	/**
	 * -1 means not yet resolved; onCreate looks the theme up once.
	 */
	int themeIndex = -1;
	private PlayerType streamType = PlayerType.STREAM;
	/**
	 * Reused by showToast so each message updates one toast instead of creating another.
	 */
	private Toast toast = null;
	/**
	 * binding is set before each bindService call so onStart does not bind again while a
	 * connection is pending; onStop clears both after unbinding.
	 */
	boolean serviceBound = false;
	private boolean binding = false;
	/**
	 * Gates for the ringtone, notification, alarm and share context items, checked both when the
	 * menu is built and when an item is chosen.
	 */
	private boolean ringtoneAllowed = true;
	private boolean notificationAllowed = true;
	private boolean alarmAllowed = true;
	private boolean shareAllowed = true;
	private boolean shareMenuEnabled = true;
	boolean seekTracking = false;
	/**
	 * Created with the activity, so posted tasks run on the main thread.
	 */
	private final Handler uiHandler = new Handler();
	/**
	 * Screen rotation recorded in onCreate.
	 */
	private int displayRotation = -1;
	private ServiceConnection playerConnection = new PlaybackServiceConnection10(this);
	private ServiceConnection cacheConnection = new CacheServiceConnection17(this);
	/**
	 * Blinks the current time while paused; pauseProgressDisplay starts it and
	 * resumeProgressDisplay stops it.
	 */
	LoadingIndicator progressTicker = new LoadingIndicator(new CursorBlinkTask(this));
	/**
	 * Posted on the seek bar one second after refreshSeekBar finds the service playing.
	 */
	Runnable seekUpdater = new ProgressTicker2(this);

	/**
	 * Static entry point so the receivers can format positions with TimeFormatter.
	 */
	static String formatTime(int time)
	{
		return TimeFormatter.format(time);
	}

	/**
	 * Builds the share text for one item: the title, then album, artist and year in brackets
	 * joined by commas, then the URI for remote items; with no title it uses the URI alone. For
	 * title "Song", album "LP", no artist and year "1999" this gives "Song (LP, 1999)". A null
	 * item gives an empty message.
	 */
	private String buildNowPlayingText(AudioItem item)
	{
		String msg = "";
		if (item != null)
		{
			String title = item.getTitle();
			if (title == null || title.length() == 0)
			{
				String file = item.getUri();
				if (file != null && file.length() > 0)
				{
					msg = item.getUri();
				}
			}
			else
			{
				msg = title;
				String album = item.getAlbum();
				String artist = item.getArtist();
				String year = item.getYear();
				boolean hasAlbum = (album != null && album.length() > 0); 
				boolean hasArtist = (artist != null && artist.length() > 0); 
				boolean hasYear = (year != null && year.length() > 0); 
				if (hasAlbum || hasArtist || hasYear)
				{
					msg = msg + " (";
					if (hasAlbum)
					{
						msg = msg + album;
						if (hasArtist)
						{
							msg = msg + ", " + artist;
						}
						if (hasYear)
						{
							msg = msg + ", " + year;
						}
					}
					else if (hasArtist)
					{
						msg = msg + artist;
						if (hasYear)
						{
							msg = msg + ", " + year; 
						}
					}
					else if (hasYear)
					{
						msg = msg + year;
					}
					msg = msg + ")";
				}
				if (item.isRemote())
				{
					if (msg.length() > 0)
					{
						msg = msg + " ";
					}
					msg = msg + item.getUri();
				}
			}
		}
		// The message always goes through the listening_to format, even when it is empty.
		return getString(R.string.listening_to, msg);
	}
	
	/**
	 * Checks run in order: external storage mounted, a playlist present, a valid index, not a live
	 * stream, and telephony for the ringtone type. Each failure shows a long toast naming the
	 * problem.
	 */
	private void setRingtone(int offset, int actualType)
	{
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			if (playlist != null)
			{
				AudioItem item = null;
				// An out-of-range offset leaves item null, which reports the could-not-get-item
				// error.
				if (playlist.isValidIndex(offset))
				{
					item = playlist.getItem(offset);
				}
				if (item != null)
				{
					// Check if this is a live stream, 
					// and whether we have telephony. 
					if (item.getTrackType().isLiveStream())
					{
						CharSequence label = ringtoneTypeLabel(actualType);
						Toast.makeText(Audio72360.this, getString(R.string.unable_to_set_live_stream, label), Toast.LENGTH_LONG).show();
					}
					else if (!hasTelephony() && actualType == RingtoneManager.TYPE_RINGTONE)
					{
						Toast.makeText(Audio72360.this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					}
					else
					{
						// The item, the playlist folder and the type go to SetRingtoneService; the
						// activity listens for its RINGTONE_SET and ERROR broadcasts from onStart
						// on.
						Intent srs = new Intent(Audio72360.this, SetRingtoneService.class);
						srs.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_ITEM", item);
						srs.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						srs.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_TYPE", actualType); // RingtoneManager.TYPE_RINGTONE, TYPE_NOTIFICATION or TYPE_ALARM
						startService(srs); // Note startService(), not bindService() 
					}
				}
				else
				{
					Toast.makeText(Audio72360.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(Audio72360.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			CharSequence label = ringtoneTypeLabel(actualType);
			Toast.makeText(Audio72360.this, getString(R.string.unable_to_set_no_external_storage, label), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Asks the playlist manager to load the saved JSON playlist, passing maxAgeMillis unchanged;
	 * callers here pass 0 or one day. The playlist receiver handles the manager's PLAYLIST_LOADED
	 * and PLAYLIST_NOT_LOADED broadcasts.
	 */
	private void loadPlaylist(long maxAgeMillis)
	{
		Intent srs = new Intent("net.mivorio.dev522446.app498195.Audio72360.PlaylistManager.action.LOAD", null, this, Audio72360_PlaylistManager.class);
		srs.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72360_playlist.json");
		srs.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(srs);
	}

	/**
	 * Shows the current playlist: the first call creates the adapter and later calls swap its
	 * playlist. It then restores the saved scroll position, may restart playback, and syncs cache
	 * state; a null view makes it do nothing.
	 */
	private void updatePlaylistAdapter(final ListView lv)
	{
		if (lv != null)
		{
			if (getListAdapter() == null)
			{
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio72360));
			}
			else
			{
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(playlist);
				}
			}
			// Restore playlist position, if any. 
			SharedPreferences myPrefs = getPreferences(MODE_PRIVATE);
			if (myPrefs != null)
			{
				// Keys written by saveListPosition; with none saved the list goes to the top.
				int index = myPrefs.getInt("listIndex", 0);
				int top = myPrefs.getInt("listTop", 0);
				// The argument is only a null guard; the position is applied to the activity's own
				// list view.
				ListView lv2 = getListView();
				lv2.setSelectionFromTop(index, top);
			}
			if (restoringPlayback && playlist != null && audioService != null)
			{
				Playlist slist = audioService.getPlaylist();
				boolean sameTracks = playlist.isSamePlaylist(slist);
				// Playback restarts at track 0 when the service is playing, or is paused on a
				// different list; a service paused on the same tracks is left as it is.
				if (audioService.isPlaying() || (audioService.isPaused() && !sameTracks))
				{
					playTrack(0);
				}
				restoringPlayback = false;
			}
			syncCacheState();
		}
	}

	/**
	 * Runs the cache-state task once both the playlist and the cache service are there; a task
	 * still running from an earlier call is cancelled first.
	 */
	final void syncCacheState()
	{
		if (playlist != null && cacheService != null)
		{
			if (infoTask != null)
			{
				infoTask.cancel(true);
			}
			infoTask = new CacheSyncTask6(this);
			infoTask.execute();
		}
	}

	/**
	 * Null or empty messages are ignored.
	 */
	private void showToast(String msg)
	{
		if (msg != null && msg.length() > 0)
		{
	 		if (toast == null)
	 		{
	 			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	 		}
	 		if (toast != null)
	 		{
 				toast.setText(msg);
 				toast.show();
	 		}
		}
	}

	/**
	 * Static bridge so the receivers can reach the private updatePlaylistAdapter.
	 */
	static void refreshPlaylistAdapter(Audio72360 activity, ListView lv)
	{
		activity.updatePlaylistAdapter(lv);
	}
	
	/**
	 * Any order other than SHUFFLE shows the shuffle-off icon.
	 */
	private void updateShuffleIndicator(PlayOrder mode)
	{
		ImageView sim = (ImageView)findViewById(R.id.indicator_shuffle);
		if (sim != null)
		{
			switch (mode)
			{
				case SEQUENTIAL:
					sim.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				case SHUFFLE:
					sim.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;
				default:
					sim.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
			}
		}
	}
	
	/**
	 * Applies a play order to both the local and the service playlist, updates the icon, stores
	 * the choice and optionally shows msg. The local list is reshuffled every time SHUFFLE is
	 * chosen.
	 */
	private void setPlaylistMode(PlayOrder mode, String msg)
	{
		if (playlist != null)
		{
			playlist.setPlayOrder(mode);
			if (mode == PlayOrder.SHUFFLE)
			{
				playlist.shuffle();
			}
		}
		Playlist slp = null;
		if (audioService != null)
		{
			slp = audioService.getPlaylist();
		}
		if (slp != null)
		{
			slp.setPlayOrder(mode);
			// The service copy is shuffled again only when there is no local list, or when
			// hasSameOrder says it does not already match the freshly shuffled local list.
			if (mode == PlayOrder.SHUFFLE && (playlist == null || !slp.hasSameOrder(playlist)))
			{
				slp.shuffle();
			}
		}
		updateShuffleIndicator(mode);
		// Save preferred mode.
		SharedPreferences myPrefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
		if (myPrefs != null)
		{
			SharedPreferences.Editor editor = myPrefs.edit();
			if (editor != null)
			{
				// commit writes synchronously, so getPlaylistMode reads the new order right after.
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}
		if (msg != null && msg.length() > 0)
		{
			showToast(msg);
		}
	}
	
	/**
	 * Maps each repeat mode to its icon; any other mode shows repeat off.
	 */
	private void updateRepeatIndicator(RepeatMode mode)
	{
		ImageView repeatIcon = (ImageView)findViewById(R.id.indicator_repeat);
		if (repeatIcon != null)
		{
			switch (mode)
			{
				case OFF:
					repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
				case ONE_TRACK:
					repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
					break;
				case ALL_TRACKS:
					repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
					break;
				default:
					repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
			}
		}
	}
	
	/**
	 * Same steps as setPlaylistMode for the repeat mode, without shuffling; the mode is stored
	 * under REPEAT_MODE in the same preferences file.
	 */
	private void setRepeatMode(RepeatMode mode, String msg)
	{
		if (audioService != null)
		{
			audioService.setRepeatMode(mode);
		}
		if (playlist != null)
		{
			playlist.setRepeatMode(mode);
		}
		updateRepeatIndicator(mode);
		// Save preferred mode.
		SharedPreferences myPrefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
		if (myPrefs != null)
		{
			SharedPreferences.Editor editor = myPrefs.edit();
			if (editor != null)
			{
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if (msg != null && msg.length() > 0)
		{
			showToast(msg);
		}
	}
	
	/**
	 * Pause shows and play hides only when progress is active and the service holds this playlist;
	 * in every other case play shows. Both buttons are found on first use and cached.
	 */
	private void updatePlayPauseButtons(boolean isProgressActive)
	{
		boolean isPlayingPlaylist = isProgressActive && isPlayingPlaylist(); 
		if (playButton == null)
		{
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null)
		{
			if (isPlayingPlaylist)
			{
				playButton.setVisibility(View.GONE);
			}
			else
			{
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null)
		{
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null)
		{
			if (isPlayingPlaylist)
			{
				pauseButton.setVisibility(View.VISIBLE);
			}
			else
			{
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	static boolean isPlaybackTraceEnabled()
	{
		return true;
	}

	/**
	 * True only when the cache service is bound, the URL is non-empty and the cache's file path
	 * for it exists on disk.
	 */
	static boolean isCachedFile(Audio72360 activity, String url)
	{
		return activity.cacheService != null && url != null && url.length() > 0 && new File(activity.cacheService.getFilePath(url)).exists();
	}
	
	/**
	 * Starts playback at position: the playlist's index is set, the service receives the playlist
	 * and a play intent carrying the index, and the service is bound if it is not yet.
	 */
	private void playTrack(int position)
	{
		if (playlist != null)
		{
			playlist.setCurrentIndex(position);
		}
		// Precondition: the list adapter exists, which updatePlaylistAdapter sets up.
		AudioItem item = (AudioItem)getListAdapter().getItem(position);
		if (item != null && audioService != null)
		{
			audioService.setPlaylist(playlist);
			audioService.setPlayerType(0);
			audioService.setAutoResume(false);
			// The intent targets the service's own class and play action, so the service handles
			// it through startService.
			Intent psrs = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			psrs.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", position);
			startService(psrs);
			// Dropping the cached title view makes the next refreshSeekBar call showTrackTitle
			// with the service's current text.
			trackTitleView = null;
			if (!serviceBound)
			{
				// binding marks the request as pending so onStart does not bind again; when
				// already bound, the seek bar is refreshed at once.
				binding = true;
				bindService(psrs, playerConnection, BIND_AUTO_CREATE);
			}
			else
			{
				refreshSeekBar();
			}
		}
	}
	
	/**
	 * Finds the total time view on first use and keeps it.
	 */
	private void setTimeTotal(String txt)
	{
		if (timeTotalView == null)
		{
			timeTotalView = (TextView)findViewById(R.id.time_total);
		}
		if (timeTotalView != null)
		{
			timeTotalView.setText(txt);
		}
	}

	/**
	 * Hands the loaded playlist to the audio service, keeping the current
	 * track selected when the service already plays the same tracks.
	 */
	static void updateServicePlaylist(Audio72360 activity, Playlist cp2)
	{
		if (activity.audioService != null && cp2 != null)
		{
			Playlist np = activity.audioService.getPlaylist();
			if (np != null)
			{
				// The service's list is compared with the activity's list; when they differ and
				// the service's list is not the same as cp2 either, the service is left untouched.
				Playlist.prepareComparison();
				if (!np.isEqualTo(activity.playlist))
				{
					if (!np.isSamePlaylist(cp2))
					{
						return;
					}
					// The service's index is kept when it still points at the item being played;
					// otherwise the playing item is looked up in cp2, first as an item and then by
					// URI.
					int index = np.getCurrentIndex();
					if (index == -1 || !AudioItem.isSameTrack(np.getItem(index), activity.audioService.getCurrentItem()))
					{
						AudioItem curItem = activity.audioService.getCurrentItem();
						if (curItem != null)
						{
							index = cp2.indexOf(curItem);
							if (index == -1)
							{
								index = cp2.indexOfUri(curItem.getUri());
							}
						}
						else
						{
							index = -1;
						}
					}
					// A lookup that finds nothing leaves -1, so cp2 keeps its own index.
					if (cp2.isValidIndex(index))
					{
						cp2.setCurrentIndex(index);
					}
				}
				// cp2 takes over the service's playback state.
				cp2.setPlaybackState(activity.audioService.getState());
			}
			// Reached when the service had no list, held the activity's list, or held the same
			// tracks as cp2; the service then adopts cp2.
			activity.audioService.setPlaylist(cp2);
			activity.audioService.setPlayerType(0);
		}
	}

	/**
	 * Static bridge to the private button update.
	 */
	static void showPlayPause(Audio72360 activity, boolean isProgressActive)
	{
		activity.updatePlayPauseButtons(isProgressActive);
	}

	static boolean isPositionTraceEnabled()
	{
		return false;
	}
	
	/**
	 * Returns the localized name for a RingtoneManager type; any other value throws
	 * IllegalArgumentException, so callers pass only those three constants.
	 */
	private String ringtoneTypeLabel(int actualType)
	{
		String label = null;
		switch (actualType)
		{
			case RingtoneManager.TYPE_RINGTONE:
				label = getString(R.string.ringtone);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				label = getString(R.string.notification_sound);
				break;
			case RingtoneManager.TYPE_ALARM:
				label = getString(R.string.alarm_sound);
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + actualType);
		}
		return label;
	}
	
	/**
	 * Finds the current time view on first use and keeps it.
	 */
	private void setTimeCurrent(String txt)
	{
		if (timeCurrentView == null)
		{
			timeCurrentView = (TextView)findViewById(R.id.time_current);
		}
		if (timeCurrentView != null)
		{
			timeCurrentView.setText(txt);
		}
	}

	static boolean isNowPlayingTraceEnabled()
	{
		return true;
	}

	static AudioItem clearPendingItem(Audio72360 activity)
	{
		activity.pendingItem = null;
		return null;
	}
	
	/**
	 * statusText is stored even when the view is missing, so onSaveInstanceState still saves the
	 * text.
	 */
	final void showTrackTitle(String title)
	{
		statusText = title;
		if (trackTitleView == null)
		{
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView != null)
		{
			trackTitleView.setText(title);
		}
	}

	static boolean isCacheTraceEnabled()
	{
		return false;
	}

	static int resetTrackInfoScroll(Audio72360 activity)
	{
		activity.trackInfoScrollY = 0;
		return 0;
	}
	
	/**
	 * Rebuilds the list from the resource arrays through the playlist manager. A named playlist
	 * with the stored order and repeat mode, built here without adding tracks, becomes the
	 * manager's current list. The resource IDs go with an EXPAND request that saves afterwards,
	 * and the refresh spinner starts. The receiver handles the PLAYLIST_EXPANDED or ERROR
	 * broadcast.
	 */
	final void expandPlaylist()
	{
		Intent expanderRs = new Intent("net.mivorio.dev522446.app498195.Audio72360.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio72360_PlaylistManager.class);
		Playlist exPlaylist = new PlaylistExpander(Audio72360.this).setName("Audio72360/playlist_498195_522446_72360")
				.setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode())
				.setOwner(this.getClass().getName()).build();
		if (exPlaylist != null)
		{
			// Set before startService so the list is in place when the request is handled.
			Audio72360_PlaylistManager.setCurrentPlaylist(exPlaylist);
			expanderRs.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", R.array.Audio72360_track_files);
			expanderRs.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio72360_track_titles);
			expanderRs.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio72360_track_descriptions);
			expanderRs.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio72360_track_types);
			expanderRs.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72360_playlist.json");
			expanderRs.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(expanderRs);
			showRefreshProgress();
		}
		else
		{
			// If no playlist was built, the user is told and whatever playlist exists is shown.
			Toast.makeText(Audio72360.this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			updatePlaylistAdapter(getListView());
		}
	}

	static LoadTask clearLoadTask(Audio72360 activity)
	{
		activity.loadTask = null;
		return null;
	}
	
	/**
	 * The stored name is parsed with valueOf, so a value that is not a RepeatMode constant throws
	 * IllegalArgumentException; with nothing stored the result is OFF. The playlist, service and
	 * OFF fallbacks apply only when no preferences object is returned.
	 */
	final RepeatMode getRepeatMode()
	{
		RepeatMode repeatMode = null;
		SharedPreferences myPrefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
		if (myPrefs != null)
		{
			repeatMode = RepeatMode.valueOf(myPrefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		if (repeatMode == null)
		{
			if (playlist != null)
			{
				repeatMode = playlist.getRepeatMode();
			}
			else if (audioService != null)
			{
				repeatMode = audioService.getRepeatMode();
			}
			else
			{
				repeatMode = RepeatMode.OFF;
			}
		}
		return repeatMode;
	}
	
	/**
	 * Same lookup as getRepeatMode for the play order, defaulting to SEQUENTIAL.
	 */
	final PlayOrder getPlaylistMode()
	{
		PlayOrder order = null;
		SharedPreferences myPrefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
		if (myPrefs != null)
		{
			order = PlayOrder.valueOf(myPrefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
		}
		if (order == null)
		{
			if (playlist != null)
			{
				order = playlist.getPlayOrder();
			}
			else if (audioService != null)
			{
				order = audioService.getPlayOrder();
			}
			else
			{
				order = PlayOrder.SEQUENTIAL;
			}
		}
		return order;
	}
	
	/**
	 * Saves the first visible position and its top offset so setSelectionFromTop can restore the
	 * exact scroll: if item 5 is first and scrolled 12 px up, index 5 and top -12 are stored. When
	 * a playlist exists, its state and current index are stored too.
	 */
	private void saveListPosition()
	{
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		SharedPreferences myPrefs = getPreferences(MODE_PRIVATE);
		if (myPrefs != null)
		{
			SharedPreferences.Editor editor = myPrefs.edit();
			if (editor != null)
			{
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if (playlist != null)
				{
					editor.putString("playerState", playlist.getPlaybackState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	static void showTimeCurrent(Audio72360 activity, String txt)
	{
		activity.setTimeCurrent(txt);
	}
	
	/**
	 * False when either side is null; otherwise isSamePlaylist decides. Most controls use it to
	 * choose between commanding the service and only moving the local selection.
	 */
	final boolean isPlayingPlaylist()
	{
		boolean isPlaying = false;
		if (audioService != null && playlist != null)
		{
			Playlist slist = audioService.getPlaylist();
			isPlaying = playlist.isSamePlaylist(slist);
		}
		return isPlaying;
	}

	static void resumeProgressDisplay(Audio72360 activity)
	{
		// The blinking is only stopped once the time view exists, because this also makes that view
		// visible.
		if (activity.progressTicker != null && activity.timeCurrentView != null)
		{
			activity.progressTicker.stopBlinking();
			activity.timeCurrentView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A missing TelephonyManager counts as having telephony; only PHONE_TYPE_NONE means without.
	 */
	private boolean hasTelephony()
	{
		TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		return (tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}

	/**
	 * Share text comes from the service's current track when it has one, skipping the no-track
	 * text and adding the URI of a remote item. Without that it comes from the playlist's current
	 * item, and as a last resort from the activity label.
	 */
	private Intent createShareIntent()
	{
		String msg = "";
		if (audioService != null && audioService.hasCurrentTrack())
		{
			String title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track)))
			{
				msg = getString(R.string.listening_to, title);
			}
			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.isRemote())
			{
				// Include links if we have them.
				if (msg.length() > 0)
				{
					msg = msg + " ";
				}
				msg = msg + item.getUri();
			}
		}
		else if (playlist != null && playlist.getCurrentIndex() != -1)
		{
			AudioItem item = playlist.getCurrentItem();
			msg = buildNowPlayingText(item);
		}
		if (msg.length() == 0)
		{
			msg = getString(R.string.listening_to, ActionBarHelper.getActivityLabel(this, themeIndex));
		}
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, msg);
		return intent;
	}
	
	/**
	 * Shows the spinner in the refresh item, or records the request for onCreateOptionsMenu when
	 * that item does not exist yet.
	 */
	private void showRefreshProgress()
	{
		if (refreshMenuItem != null)
		{
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			startProgressWhenReady = false;
		}
		else
		{
			// Wait until the refresh action exists.
			startProgressWhenReady = true;
		}
	}

	/**
	 * Puts the seek bar and time text back to zero, finding the seek bar if it is not cached.
	 */
	static void resetSeekBar(Audio72360 activity)
	{
		if (activity.seekBar == null)
		{
			activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
		}
		if (activity.seekBar != null)
		{
			activity.seekBar.setProgress(0);
		}
		activity.setTimeCurrent("0:00");
	}
	
	/**
	 * The pending flag is cleared too, so a later menu rebuild does not restart the spinner.
	 */
	final void hideRefreshProgress()
	{
		if (refreshMenuItem != null)
		{
			refreshMenuItem.setActionView(null);
		}
		startProgressWhenReady = false;
	}

	/**
	 * Syncs the seek bar with the service, looking it up again on every call since onStop drops
	 * it. It is enabled only while the service holds this playlist; then its maximum is the track
	 * duration and the updater is posted a second later if playing.
	 */
	final void refreshSeekBar()
	{
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null)
		{
			if (audioService != null && isPlayingPlaylist())
			{
				seekBar.setEnabled(true);
				if (audioService.hasCurrentTrack())
				{
					seekBar.setMax(audioService.getDuration());
					if (trackTitleView == null)
					{
						showTrackTitle(audioService.getNowPlayingText());
					}
		            // A position of -1 is treated as unknown and shown as zero.
		            int p1 = audioService.getCurrentPosition();
		            if (p1 != -1)
		            {
						seekBar.setProgress(p1);
						setTimeCurrent(TimeFormatter.format(p1));
		            }
		            else
		            {
		            	// Reset the seekbar and show the default value.
		            	seekBar.setProgress(0);
		            	setTimeCurrent("0:00");
		            }
		            // A duration of -1 likewise shows 0:00 as the total.
		            int p2 = audioService.getDuration();
		            if (p2 != -1)
		            {
		            	setTimeTotal(TimeFormatter.format(p2));
		            }
		            else
		            {
		            	setTimeTotal("0:00");
		            }
					if (audioService.isPlaying())
					{
						seekBar.postDelayed(seekUpdater, 1000);
					}
				}
				else
				{
					seekBar.setProgress(0);
				}
				// A new change listener is installed on every refresh while the service holds this
				// list.
				seekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler22(this));
				// The buttons follow the service's actual playing state rather than the last
				// broadcast.
				updatePlayPauseButtons(audioService.isPlaying());
			}
			else
			{
				seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * The manager's current playlist is set to this one before SAVE is sent, since the request
	 * carries only the file name.
	 */
	final void savePlaylist()
	{
		Intent serviceRs = new Intent("net.mivorio.dev522446.app498195.Audio72360.PlaylistManager.action.SAVE", null, this, Audio72360_PlaylistManager.class);
		serviceRs.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72360_playlist.json");
		Audio72360_PlaylistManager.setCurrentPlaylist(playlist);
		startService(serviceRs);
	}

	static void pauseProgressDisplay(Audio72360 activity)
	{
		if (activity.progressTicker != null)
		{
			activity.progressTicker.startBlinking();
		}
	}

	/**
	 * Both icons come from the stored preferences, not from the playlist.
	 */
	static void updateModeIndicators(Audio72360 activity)
	{
		activity.updateShuffleIndicator(activity.getPlaylistMode());
		activity.updateRepeatIndicator(activity.getRepeatMode());
	}

	static void playFirstTrack(Audio72360 activity)
	{
		activity.playTrack(0);
	}

	static boolean clearRestoringPlayback(Audio72360 activity)
	{
		activity.restoringPlayback = false;
		return false;
	}

	static LoadTask clearTrackTask(Audio72360 activity)
	{
		activity.trackTask = null;
		return null;
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * The activity hooks run before the default back handling.
	 */
	@Override
	public void onBackPressed()
	{
		ActivityHooks.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Handles the transport buttons and the shuffle and repeat boxes.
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
					// Play hands the service this playlist and resumes at its current index, or at
					// 0 without a playlist.
					audioService.setPlaylist(playlist);
					audioService.setPlayerType(0);
					Intent psrs = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					psrs.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", (playlist != null ? playlist.getCurrentIndex() : 0));
					psrs.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
				 	startService(psrs);
				}
			}
	 		else if (id == R.id.pause)
	 		{
	 			if (audioService != null)
	 			{
	 				Intent stats = new Intent(audioService.getPauseAction(), null, Audio72360.this, audioService.getClass());
	 				startService(stats);
	 			}
	 		}
			else if (id == R.id.stop)
			{
				if (audioService != null)
				{
					Intent stats = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(stats);
				}
			}
			else if(id == R.id.prev)
			{
				// When the service holds this list the rewind request goes to it; otherwise the
				// branch below works on the local list only.
				boolean playlistEnabled = isPlayingPlaylist();
				if (playlistEnabled)
				{
    				// audioService is non-null here because isPlayingPlaylist returned true.
    				Intent psrs = new Intent(audioService.getRewindAction(), null, this, audioService.getClass());
    				startService(psrs);
				}
				else
				{
					// Change to the previous track without playing.
					if (playlist != null)
					{
						playlist.previous();
						BaseAdapter ba = (BaseAdapter)getListAdapter();
						if (ba != null)
						{
							ba.notifyDataSetChanged();
						}
					}
					else
					{
						Toast.makeText(Audio72360.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if(id == R.id.next)
			{
				boolean playlistEnabled = isPlayingPlaylist();
				if (playlistEnabled)
				{
    				Intent psrs = new Intent(audioService.getSkipAction(), null, this, audioService.getClass());
    				startService(psrs);
				}
				else
				{
					// Change to the next track without playing.
					if (playlist != null)
					{
						playlist.next(AdvanceMode.MANUAL);
						BaseAdapter ba = (BaseAdapter)getListAdapter();
						if (ba != null)
						{
							ba.notifyDataSetChanged();
						}
					}
					else
					{
						Toast.makeText(Audio72360.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (id == R.id.indicator_shuffle_box)
			{
				// Shuffle toggles between the two orders, taking the stored order as the current
				// one.
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL)
				{
					setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				}
				else
				{
					setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			}
			else if (id == R.id.indicator_repeat_box)
			{
				// Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, showing a toast for
				// each.
				RepeatMode nextMode = null;
				RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode)
				{
					case OFF:
						nextMode = RepeatMode.ONE_TRACK;
						setRepeatMode(nextMode, getString(R.string.repeating_current_song));
						break;
					case ONE_TRACK:
						nextMode = RepeatMode.ALL_TRACKS;
						setRepeatMode(nextMode, getString(R.string.repeating_all_songs));
						break;
					case ALL_TRACKS:
						nextMode = RepeatMode.OFF;
						setRepeatMode(nextMode, getString(R.string.repeat_is_off));
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * The item ID is the adapter position and the group ID selects the action; playlist positions
	 * are that ID plus listOffset.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		boolean handled;
		int itemID = item.getItemId();
		// -1 is not a position, so such items go to the superclass.
		if (itemID != -1)
		{
			// The menu item ID holds the list position.
	        int offset = listOffset + itemID;
			int groupID = item.getGroupId();
			switch (groupID)
			{
				case 1: // Ringtone.
					if (ringtoneAllowed)
					{
						setRingtone(offset, RingtoneManager.TYPE_RINGTONE);
					}
					break;
				case 2: // Notification sound.
					if (notificationAllowed)
					{
						setRingtone(offset, RingtoneManager.TYPE_NOTIFICATION);
					}
					break;
				case 3: // Alarm sound.
					if (alarmAllowed)
					{
						setRingtone(offset, RingtoneManager.TYPE_ALARM);
					}
					break;
				case 4: // Share.
					if (shareAllowed)
					{
						// Share builds a plain-text send intent for the chosen row, not for the
						// playing track.
						Intent intent = null;
						if (playlist != null)
						{
							AudioItem item2 = playlist.getItem(offset);
							if (item2 != null)
							{
								String msg = buildNowPlayingText(item2);
								if (msg.length() == 0)
								{
									msg = getString(R.string.listening_to, ActionBarHelper.getActivityLabel(this, themeIndex));
								}
								intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_TEXT, msg);
							}
							else
							{
								Toast.makeText(Audio72360.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							Toast.makeText(Audio72360.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						}
						if (intent != null)
						{
							startActivity(intent);
						}
					}
					break;
				case 6: // Track info.
					if (playlist != null)
					{
						AudioItem mi = playlist.getItem(offset);
						if (mi != null)
						{
							mi.getTrackType().isLiveStream();
							// Storing the item before showDialog lets onPrepareDialog start the
							// matching loader for it.
							pendingItem = mi;
							showDialog(GETTING_TRACK_INFO_DIALOG);
						}
					}
					break;
				case 11: // Full download with autoplay.
					if (playlist != null)
					{
						AudioItem mi = playlist.getItem(offset);
						// Downloads start only for cacheable items that are not live streams; with
						// no bound cache service, the request goes out as a started DOWNLOAD
						// intent instead.
						if (mi != null && mi.isCacheable() && !mi.getTrackType().isLiveStream())
						{
							if (cacheService != null)
							{
						        cacheService.startDownload(mi.getUri(), false, true);
							}
							else
							{
								Intent scs = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
								scs.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", mi.getUri());
								scs.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", true);
								startService(scs);
							}
						}
					}
					break;
				case 12: // Preload without autoplay.
					if (playlist != null)
					{
						AudioItem mi = playlist.getItem(offset);
						if (mi != null && mi.isCacheable() && !mi.getTrackType().isLiveStream())
						{
							if (cacheService != null)
							{
						        cacheService.startDownload(mi.getUri(), false, false);
							}
							else
							{
								Intent scs = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
								scs.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", mi.getUri());
								scs.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", false);
								startService(scs);
							}
						}
					}
					break;
				case 13: // Remove from cache.
					if (playlist != null && cacheService != null)
					{
						AudioItem mi = playlist.getItem(offset);
						if (mi != null)
						{
							// Removal cancels any download of the URI through the bound cache
							// service; nothing happens when it is not bound.
							cacheService.cancelDownload(mi.getUri());
						}
					}
					break;
				// Groups 14 and 15 both start playback at the chosen position.
				case 14:
					playTrack(offset);
					break;
				case 15:
					playTrack(offset);
					break;
				case 16: // Pause.
					// Pause and stop act only when the chosen row is the current track of the list
					// the service is playing.
					if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(offset))
					{
						audioService.setPlayerType(0);
						audioService.setAutoResume(false);
						startService(new Intent(audioService.getPauseAction(), null, Audio72360.this, audioService.getClass()));
					}
					break;
				case 17: // Stop.
					if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(offset))
					{
						audioService.setPlayerType(0);
						audioService.setAutoResume(false);
	    				Intent stats = new Intent(audioService.getStopAction(), null, Audio72360.this, audioService.getClass());
	 		        	startService(stats);
					}
					break;
				case 18:
					// Group 18 needs both the service and a playlist; which steps below run
					// depends on whether the row is the service's current track and whether the
					// cache service is bound.
					if (audioService != null && playlist != null)
					{
						boolean changed;
						if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(offset))
						{
							audioService.setPlayerType(0);
							audioService.setAutoResume(false);
							// Rewinds the track and resets its saved cache progress, then redraws
							// the list.
							audioService.seekTo(0);
							if (cacheService != null)
							{
								cacheService.setProgress(playlist.getItemUri(offset), 0);
							}
							changed = true;
						}
						else if (cacheService != null)
						{
							cacheService.setProgress(playlist.getItemUri(offset), 0);
							changed = true;
						}
						else
						{
							changed = false;
						}
						if (changed)
						{
							BaseAdapter ba = (BaseAdapter)getListAdapter();
							if (ba != null)
							{
								ba.notifyDataSetChanged();
							}
						}
					}
					break;
				case 19: // Delete downloaded file.
					if (playlist != null)
					{
						AudioItem mi = playlist.getItem(offset);
						if (mi != null)
						{
							if (cacheService != null)
							{
								cacheService.deleteCached(mi.getUri());
							}
							else
							{
								// Fallback if service not bound.
								Intent scs = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
								scs.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", mi.getUri());
								startService(scs);
							}
						}
					}
					break;
				default:
					// Unknown groups return the superclass result directly, without setting
					// handled.
					return super.onContextItemSelected(item);
			}
			handled = true;
		}
		else
		{
			handled = super.onContextItemSelected(item);
		}
        return handled;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        // Builds the screen and wires the buttons, then decides how the playlist arrives. If the
        // manager is already loading or expanding, it waits for the broadcast. If the tracks are
        // expandable, it loads the saved copy; otherwise it builds the list from the resource
        // arrays and shows it at once.
        super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);

        // Reveal progress indicator and track title.
		ViewStub musicFrame = (ViewStub)findViewById(R.id.music_controls);
		if (musicFrame != null)
		{
			musicFrame.setLayoutResource(R.layout.music_controls);
			// NO_ID keeps the id the inflated root has in its layout instead of replacing it.
			musicFrame.setInflatedId(ViewStub.NO_ID);
			View inflated = musicFrame.inflate();
			if (inflated == null)
			{
				// A null inflate result hides the stub.
				musicFrame.setVisibility(View.GONE);
			}
			else
			{
				TextView titleView = (TextView)inflated.findViewById(R.id.track_title);
				if (titleView != null)
				{
			    	String curHex;
					try
					{
				    	// A parse failure leaves the title's default colour.
				    	curHex = "#bebebe";
						int color = ColorParser.parseColor(curHex);
						titleView.setTextColor(color);
					}
					catch (IllegalArgumentException e)
					{
						// ignore
					}
				}
			}
		}

        if (playButton == null)
        {
			playButton = (ImageButton)findViewById(R.id.play);
        }
		if (playButton != null)
		{
			playButton.setOnClickListener(this);
		}

        if (pauseButton == null)
        {
			pauseButton = (ImageButton)findViewById(R.id.pause);
        }
		if (pauseButton != null)
		{
			pauseButton.setOnClickListener(this);
		}

		ImageButton btn = (ImageButton)findViewById(R.id.prev);
		if (btn != null)
		{
			btn.setOnClickListener(this);
		}
		btn = (ImageButton)findViewById(R.id.next);
		if (btn != null)
		{
			btn.setOnClickListener(this);
		}

		View btnParent;
		btnParent = findViewById(R.id.indicator_shuffle_box);
		if (btnParent != null)
		{
			btnParent.setOnClickListener(this);
		}

		btnParent = findViewById(R.id.indicator_repeat_box);
		if (btnParent != null)
		{
			btnParent.setOnClickListener(this);
		}
       
        // -1 means the theme index was never looked up.
        if (themeIndex == -1)
        {
            themeIndex = ActionBarHelper.getThemeIndex(this);
        }
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
    		ActionBarHelper.setupActionBar(actionBar, false, themeProvider.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeIndex);
        }
       
        // Register context menu.
        ListView lv = getListView();
        // Long presses on rows open the menu built in onCreateContextMenu.
        registerForContextMenu(lv);

        backgroundImage = (ImageView)findViewById(R.id.background_image);
        if (backgroundImage != null)
        {
        	int resource = R.drawable.audio72360_background_image;
        	ImageLoader.loadImage(backgroundImage, getResources(), resource);
        }
        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null)
        {
			// Half-transparent dark grey.
			frosting.setBackgroundColor(0x7f333333);
        }
        
		boolean startTrackInfoDownload = false;
		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean(SHOWING_TRACK_INFO_PARCEL);
			pendingItem = (AudioItem)savedInstanceState.getParcelable(GETTING_TRACK_INFO_PARCEL);
			// Track info is reloaded after a restart when an item was pending or the dialog was
			// showing.
			startTrackInfoDownload = (pendingItem != null) ? true : showingTrackInfo;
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
				showTrackTitle(statusText);
			}
			startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		// Cleared on every create, so updatePlaylistAdapter does not restart playback unless
		// something sets it later.
		restoringPlayback = false;
		// While the manager is busy, the playlist arrives through the receiver's broadcast instead
		// of being built here.
		boolean loading = Audio72360_PlaylistManager.isLoadingOrExpanding(this);
		if (!loading)
		{
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio72360_track_types, R.array.Audio72360_track_files);
			if (playlistExpandable)
			{
				needRefreshAction = true;
				// A pending or shown track info forces a fresh load with age 0; otherwise a saved
				// copy up to 86400000 ms, one day, old is accepted.
				long maxAgeMillis = (showingTrackInfo || startTrackInfoDownload ? 0L : 86400000L);
				loadPlaylist(maxAgeMillis);				
			}
			else
			{
				// Non-expandable tracks are built straight from the four resource arrays with the
				// stored order and repeat mode.
				playlist = new PlaylistExpander(Audio72360.this).setName("Audio72360/playlist_498195_522446_72360")
						.addTracks(this, R.array.Audio72360_track_files, R.array.Audio72360_track_titles, R.array.Audio72360_track_descriptions, R.array.Audio72360_track_types)
						.setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode())
						.setOwner(this.getClass().getName()).build();
				updatePlaylistAdapter(lv);
			}
		}
		else
		{
			// After a restart the expandable and refresh flags already came from the bundle, so
			// they are computed here only on a fresh start.
			if (savedInstanceState == null)
			{
				playlistExpandable = Playlist.isExpandable(this, R.array.Audio72360_track_types, R.array.Audio72360_track_files);
				needRefreshAction = playlistExpandable;
			}
			if (Audio72360_PlaylistManager.isExpanding(this))
			{
				// An expansion in progress shows the refresh spinner, or queues it until the menu
				// exists.
				showRefreshProgress();
			}
		}
		// The volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ActivityHooks.onCreate(this);
		AppTracker.track(this);
		Display d = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		if (d != null)
		{
			displayRotation = d.getRotation();
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		// menuInfo is cast to adapter info, which is what the registered list view supplies.
		AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo)menuInfo;
	    int position = mi.position + listOffset;
		if (playlist != null && playlist.isValidIndex(position))
		{
			AudioItem item = playlist.getItem(position);
			if (item != null)
			{
				menu.setHeaderTitle(item.getTitle());
				// Each item carries the adapter position as its ID, which onContextItemSelected
				// turns back into a playlist index.
				menu.add(6, mi.position, 0, R.string.audio_context_menu_track_info);
			}
			else
			{
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			// The ringtone entry appears only on devices with telephony.
			if (ringtoneAllowed && hasTelephony())
			{
				menu.add(1, mi.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationAllowed)
			{
				menu.add(2, mi.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmAllowed)
			{
				menu.add(3, mi.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareAllowed)
			{
				menu.add(4, mi.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * The progress dialog gets a cancel listener; the info dialog's view is kept in trackInfoView
	 * for onPrepareDialog and onSaveInstanceState.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
			case GETTING_TRACK_INFO_DIALOG:
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new CacheTaskCancelListener2(this));
				break;
			case TRACK_INFO_DIALOG:
				trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new DialogConfirmDismissListener2(this))
				  	.setOnCancelListener(new DialogCancelDismissListener2(this))
					.create();
				break;
			case ABOUT_DIALOG:
				dialog = AboutDialogs.createAboutDialog(this);
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}
	
	/**
	 * The share intent is computed once here, so it reflects the track at menu creation. The
	 * refresh item is kept only when needRefreshAction is set.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
	{
			MenuInflater inflater2 = getSupportMenuInflater();
			inflater2.inflate(R.menu.audio_list_options_menu, menu);
			if (shareMenuEnabled)
			{
				MenuItem shareItem = menu.findItem(R.id.share);
				if (shareItem != null)
				{
					ShareActionProvider provider = (ShareActionProvider)shareItem.getActionProvider();
					if (provider != null)
					{
						// The history file name is set before the share intent.
						provider.setShareHistoryFileName("share_history.xml");
						provider.setShareIntent(createShareIntent());
					}
				}
			}
			else
			{
		        menu.removeItem(R.id.share);
			}
			inflater2.inflate(R.menu.default_options_menu, menu);
			if (needRefreshAction)
			{
				refreshMenuItem = menu.findItem(R.id.refresh);
				// A spinner requested before the menu existed is shown now that the item exists.
				if (startProgressWhenReady)
				{
					showRefreshProgress();
				}
			}
			else
			{
				refreshMenuItem = null;
				menu.removeItem(R.id.refresh);
			}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The superclass teardown runs after the hooks; then the load task is cancelled, references
	 * are dropped and both background drawables are cleared.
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
		pendingItem = null;
		audioService = null;
		if (backgroundImage != null)
		{
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
    }

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Row positions map to playlist indices through listOffset; negative results are ignored.
		int selectedIndex = listOffset + position;
		if (selectedIndex >= 0)
		{
			playTrack(selectedIndex);
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Stop, refresh, share, the repeat items and go-to-current mark themselves handled. The
	 * shuffle items, and any repeat item with no playlist, fall through to ActionBarHelper and
	 * then the superclass.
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
    				Intent psrs = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
    				startService(psrs);
 				}
				handled = true;
 				break;
			case R.id.refresh:
				// The scroll position is saved first so the rebuilt list returns to it.
				saveListPosition();
				expandPlaylist();
				handled = true;
				break;
			case R.id.share:
				startActivity(createShareIntent());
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
				// Scrolls to the service's current track when it is playing this list, converting
				// the index back to a list position; otherwise a toast says there is no current
				// track.
				if (playlist != null && audioService != null && playlist.isSamePlaylist(audioService.getPlaylist())
						&& audioService.getPlaylist().getCurrentIndex() != -1) {
					getListView().setSelection(audioService.getPlaylist().getCurrentIndex() - listOffset);
					handled = true;
					break;
				}
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				handled = true;
				break;
			default:
				break;
        }
		return handled || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}

    @Override
	protected void onPause()
    {
    	// The list position is saved on every pause so updatePlaylistAdapter can restore it, and
    	// retainingConfig is cleared.
    	ActivityHooks.onPause(this);
    	super.onPause();
		// Save position of first visible item.
		saveListPosition();
		retainingConfig = false;
    }
    
    /**
     * Fills the info dialog from the stored metadata or, for the loading dialog, starts the loader
     * for pendingItem.
     */
    @Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		if (id == TRACK_INFO_DIALOG)
		{
			// Each optional field below shows its heading, line and value when non-empty and hides
			// all three otherwise; a missing title shows the no-title text.
			if (showingTrackInfo && trackInfoView != null)
			{
				TextView titleTextView = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (titleTextView != null)
		        {
					if (trackInfoTitle == null || trackInfoTitle.length() == 0)
					{
						titleTextView.setText(getString(R.string.track_has_no_title));
					}
					else
					{
						titleTextView.setText(trackInfoTitle);
					}
		        }
		        
				View tableRow = trackInfoView.findViewById(R.id.artist_heading);
				View tableRow2 = trackInfoView.findViewById(R.id.artist_line);
				TextView valueTextView = (TextView)trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0)
				{
					if (tableRow != null)
					{
						tableRow.setVisibility(View.VISIBLE);
					}
					if (tableRow2 != null)
					{
						tableRow2.setVisibility(View.VISIBLE);
					}
					if (valueTextView != null)
			        {
						valueTextView.setText(trackInfoArtist);
						valueTextView.setVisibility(View.VISIBLE);
			        }
				}
				else
				{
					if (tableRow != null)
					{
						tableRow.setVisibility(View.GONE);
					}
					if (tableRow2 != null)
					{
						tableRow2.setVisibility(View.GONE);
					}
					if (valueTextView != null)
			        {
						valueTextView.setVisibility(View.GONE);
			        }
				}

				tableRow = trackInfoView.findViewById(R.id.album_heading);
				tableRow2 = trackInfoView.findViewById(R.id.album_line);
				valueTextView = (TextView)trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
				{
					if (tableRow != null)
					{
						tableRow.setVisibility(View.VISIBLE);
					}
					if (tableRow2 != null)
					{
						tableRow2.setVisibility(View.VISIBLE);
					}
					if (valueTextView != null)
			        {
						valueTextView.setText(trackInfoAlbum);
						valueTextView.setVisibility(View.VISIBLE);
			        }
				}
				else
				{
					if (tableRow != null)
					{
						tableRow.setVisibility(View.GONE);
					}
					if (tableRow2 != null)
					{
						tableRow2.setVisibility(View.GONE);
					}
					if (valueTextView != null)
			        {
						valueTextView.setVisibility(View.GONE);
			        }
				}
				
				tableRow = trackInfoView.findViewById(R.id.year_heading);
				tableRow2 = trackInfoView.findViewById(R.id.year_line);
				valueTextView = (TextView)trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0)
				{
					if (tableRow != null)
					{
						tableRow.setVisibility(View.VISIBLE);
					}
					if (tableRow2 != null)
					{
						tableRow2.setVisibility(View.VISIBLE);
					}
					if (valueTextView != null)
			        {
						valueTextView.setText(trackInfoYear);
						valueTextView.setVisibility(View.VISIBLE);
			        }
				}
				else
				{
					if (tableRow != null)
					{
						tableRow.setVisibility(View.GONE);
					}
					if (tableRow2 != null)
					{
						tableRow2.setVisibility(View.GONE);
					}
					if (valueTextView != null)
			        {
						valueTextView.setVisibility(View.GONE);
			        }
				}
				
				tableRow = trackInfoView.findViewById(R.id.shoutcast_heading);
				tableRow2 = trackInfoView.findViewById(R.id.shoutcast_line);
				valueTextView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
				{
					if (tableRow != null)
					{
						tableRow.setVisibility(View.VISIBLE);
					}
					if (tableRow2 != null)
					{
						tableRow2.setVisibility(View.VISIBLE);
					}
					if (valueTextView != null)
			        {
						valueTextView.setText(trackInfoShoutcast);
						valueTextView.setVisibility(View.VISIBLE);
			        }
				}
				else
				{
					if (tableRow != null)
					{
						tableRow.setVisibility(View.GONE);
					}
					if (tableRow2 != null)
					{
						tableRow2.setVisibility(View.GONE);
					}
					if (valueTextView != null)
			        {
						valueTextView.setVisibility(View.GONE);
			        }
				}
				
				tableRow = trackInfoView.findViewById(R.id.description_heading);
				tableRow2 = trackInfoView.findViewById(R.id.description_line);
				valueTextView = (TextView)trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0)
				{
					if (tableRow != null)
					{
						tableRow.setVisibility(View.VISIBLE);
					}
					if (tableRow2 != null)
					{
						tableRow2.setVisibility(View.VISIBLE);
					}
					if (valueTextView != null)
			        {
						valueTextView.setText(trackInfoDescription);
						valueTextView.setVisibility(View.VISIBLE);
						// Scroll once layout is done.
				        ScrollView sv2 = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
				        if (sv2 != null)
						{
							sv2.post(new ScrollToBottomTask2(this, sv2));
						}
			        }
				}
				else
				{
					if (tableRow != null)
					{
						tableRow.setVisibility(View.GONE);
					}
					if (tableRow2 != null)
					{
						tableRow2.setVisibility(View.GONE);
					}
					if (valueTextView != null)
			        {
						valueTextView.setVisibility(View.GONE);
			        }
				}
			}
		}
		else if (id == GETTING_TRACK_INFO_DIALOG)
		{
			// Live streams use LiveStreamTask on the URI, assets are opened by file descriptor,
			// and other items use FileLoadTask; each task is kept in loadTask.
			AudioItem item = pendingItem;
			if (item != null)
			{
				if (item.getTrackType().isLiveStream())
				{
					pendingItem = item;
					LiveStreamTask sit3 = new LiveStreamTask(new StreamInfoLoadedCallback(this, item));
					loadTask = sit3;
					sit3.execute(new String[]{item.getUri()});
				}
				else
				{
					pendingItem = item;
					MetadataLoadedCallback22 callback = new MetadataLoadedCallback22(this, item);
					if (item.isAsset())
			        {
						MetadataLoaderTask sit2 = new MetadataLoaderTask(callback);
						loadTask = sit2;
						try
				        {
			                String path = item.getUri();
							String folder = (playlist != null) ? playlist.getFolder() : null;
							// Assets sit under the playlist folder when it has one: folder "audio"
							// and URI "a.mp3" open "audio/a.mp3".
							if (folder != null && !"".equals(folder))
							{
								path = folder + "/" + path;
							}
							sit2.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
			            }
			            catch (IOException e)
			            {
			            	// If the asset cannot be opened, the task and item are cleared and a
			            	// fallback is posted to the main thread.
			            	e.printStackTrace();
			    			loadTask = null;
			                pendingItem = null;
			                if (uiHandler != null)
			                {
			                	uiHandler.post(new MetadataFallbackTask2(this, item));
			                }
			            }
			        }
					else
					{
						FileLoadTask sit1 = new FileLoadTask(callback);
						loadTask = sit1;
						sit1.execute(new String[]{item.getUri()});
					}
				}
			}
			else
			{
				// With no pending item, a toast task is posted instead.
				if (uiHandler != null)
				{
					uiHandler.post(new UnknownTrackInfoToast2(this));
				}
			}
		}
	}
    
    /**
     * Checks the shuffle and repeat submenu items that match the stored modes, each time the menu
     * is shown.
     */
    @Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
        MenuItem menuItem = menu.findItem(R.id.shuffle_mode);
        if (menuItem != null)
        {
        	SubMenu submenu = menuItem.getSubMenu();
        	if (submenu != null)
            {
        		PlayOrder playOrder = getPlaylistMode();
        		int itemID = (playOrder == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on); 
        		MenuItem item2 = submenu.findItem(itemID);
        		if (item2 != null)
        		{
                	item2.setChecked(true);
        		}
            }
        }
        
        menuItem = menu.findItem(R.id.repeat_mode);
        if (menuItem != null)
        {
        	SubMenu submenu = menuItem.getSubMenu();
        	if (submenu != null)
            {
        		RepeatMode repeatMode = getRepeatMode();
        		int itemID = R.id.repeat_mode_off;
        		switch (repeatMode)
				{
        			case OFF:
		        		itemID = R.id.repeat_mode_off;
        				break;
        			case ONE_TRACK:
        				itemID = R.id.repeat_mode_single;
        				break;
        			case ALL_TRACKS:
        				itemID = R.id.repeat_mode_all;
        				break;
        			default:
        				itemID = R.id.repeat_mode_off;
        				break;
				}
        		MenuItem item2 = submenu.findItem(itemID);
        		if (item2 != null)
        		{
                	item2.setChecked(true);
        		}
            }
        }
        return super.onPrepareOptionsMenu(menu);
	}
    
    @Override
    protected void onRestart()
    {
    	super.onRestart();
		// Only expandable playlists reload on restart: a list last expanded is expanded again, and
		// one last saved is loaded if it is under a day old.
		if (playlistExpandable)
		{
			ActivityHooks.onRestart();
			PlaylistStatus status = Audio72360_PlaylistManager.getStoredStatus(this);
			if (status == PlaylistStatus.EXPANDED)
			{
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED)
			{
				long maxAgeMillis = 86400000L;
				loadPlaylist(maxAgeMillis);				
			}
		}
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
    	super.onRestoreInstanceState(savedInstanceState);
        // Kept until onResume, when the list view exists.
        listState = savedInstanceState.getParcelable("listState");		
	}

	@Override
    protected void onResume()
    {
    	super.onResume();
        // Applied once, then cleared so later resumes keep the user's scroll.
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
		// Marked during a configuration change; onPause clears it.
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

    /**
     * Writes every key that onCreate and onRestoreInstanceState read back; the scroll offset is
     * saved only while the info dialog is showing.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
		listState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable("listState", listState);
        if (pendingItem != null)
        {
        	savedInstanceState.putParcelable(GETTING_TRACK_INFO_PARCEL, pendingItem);
        }
        savedInstanceState.putBoolean(SHOWING_TRACK_INFO_PARCEL, showingTrackInfo);
		if (showingTrackInfo && trackInfoView != null)
		{
	        // Save vertical scroll offset of the track info.
	        View sv2 = trackInfoView.findViewById(R.id.scrollview);
	        if (sv2 != null)
	        {
	        	trackInfoScrollY = sv2.getScrollY();
	        	savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
	        }
		}
        savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
        savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
        savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
        savedInstanceState.putString("TrackInfoYear", trackInfoYear);
        savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
		savedInstanceState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
		savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
		savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		savedInstanceState.putString("StatusText", statusText);
    }

    /**
     * Binds the player service unless it is bound or a bind is pending, binds the cache service,
     * registers each of the four receivers once, then refreshes the seek bar. The receivers live
     * from here until onStop, so broadcasts update the screen only while it is started.
     */
    @Override
	protected void onStart()
    {
    	super.onStart();
    	ActivityHooks.onStart(this);
        ActionBarHelper.refreshTheme(getSupportActionBar(), themeIndex);
		streamType = PodcastPreferences.getPlayerType(this);
		// binding prevents a second bind request before the connection arrives.
		if ((!serviceBound) && (!binding))
		{
			binding = true;
			Intent psrs = new Intent("net.mivorio.dev522446.app498195.audio.action.START", null, this, AudioService.class);
			psrs.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
			bindService(psrs, playerConnection, BIND_AUTO_CREATE);
		}
		if (!cacheBound)
		{
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
		}
		if (audioReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED");
			intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED");
			intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED");
			intentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new Audio72360$AudioServiceReceiver(this);
			if (audioReceiver != null)
			{
		        registerReceiver(audioReceiver, intentFilter);
		    }
		}
		if (ringtoneReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Audio72360$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null)
			{
		        registerReceiver(ringtoneReceiver, intentFilter);
		    }
		}
		if (playlistReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("net.mivorio.dev522446.app498195.Audio72360.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("net.mivorio.dev522446.app498195.Audio72360.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("net.mivorio.dev522446.app498195.Audio72360.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("net.mivorio.dev522446.app498195.Audio72360.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("net.mivorio.dev522446.app498195.Audio72360.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Audio72360$PlaylistManagerReceiver(this);
			if (playlistReceiver != null)
			{
		        registerReceiver(playlistReceiver, intentFilter);
		    }
		}
		if (cacheReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADED");
			intentFilter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADING");
			intentFilter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DELETED");
			intentFilter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.STATUS_CHANGE");
			intentFilter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			cacheReceiver = new Audio72360$AudioCacheServiceReceiver(this);
			registerReceiver(cacheReceiver, intentFilter);
		}
		refreshSeekBar();
    }

	@Override
	protected void onStop()
    {
		super.onStop();
		// The playlist is saved on stop when it is expandable and the manager is not already
		// saving or expanding.
		if (playlistExpandable && !Audio72360_PlaylistManager.isSavingOrExpanding(this))
		{
			savePlaylist();
		}
		if (infoTask != null)
		{
			infoTask.cancel(true);
			infoTask = null;
		}
		// Each binding and receiver is released only if held, and its field is cleared so onStart
		// recreates it.
		if (serviceBound)
		{
			unbindService(playerConnection);
            serviceBound = false;
			binding = false;
		}
		if (cacheBound)
		{
			unbindService(cacheConnection);
			cacheBound = false;
		}
		if (audioReceiver != null)
		{
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}
		if (ringtoneReceiver != null)
		{
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		if (playlistReceiver != null)
		{
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}
		if (cacheReceiver != null)
		{
			unregisterReceiver(cacheReceiver);
			cacheReceiver = null;
		}
		// Cached views are dropped so the next refreshSeekBar and showTrackTitle look them up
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
}
