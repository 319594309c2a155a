/*
 * Shows a playlist of audio tracks with play, pause, skip, shuffle and repeat controls, and drives
 * playback through a bound AudioService. onStart binds the playback and cache services and
 * registers four receivers that feed service and playlist-manager broadcasts back into the screen;
 * onStop saves, unbinds and unregisters them. The playlist is either built directly from resource
 * arrays or, when expandable, loaded or expanded by Audio72354_PlaylistManager, which receives it
 * through a static current playlist. Shuffle and repeat modes are kept in shared preferences and
 * copied to both the activity's playlist and the service's.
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
import android.text.format.DateUtils;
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
 * List activity that is also the click listener for the control buttons and mode indicator boxes
 * wired in onCreate.
 */
public class Audio72354 extends SherlockListActivity implements View.OnClickListener {
	private static boolean sAnyFlag = true;

	/**
	 * Shared by all instances; onCreate asks it whether the action bar shows home as up.
	 */
	private static HomeUpHelper themeHelper = new HomeUpHelper();

	/**
	 * -1 means the theme index has not been looked up yet; onCreate resolves it through
	 * ActionBarHelper.
	 */
	int actionBarStyle = -1;
	private PlayerType playerType = PlayerType.STREAM;
	private Audio72354$PlaylistManagerReceiver playlistManagerReceiver;
	/**
	 * The cache-state task started by syncCacheState, kept so a newer call or onStop can cancel
	 * it.
	 */
	private PlaylistSyncTaskB pendingTask;

	private MenuItem refreshMenuItem;
	private Parcelable savedListState;
	/**
	 * True when refresh progress was requested before the refresh menu item existed;
	 * onCreateOptionsMenu then shows it, and the flag is saved across recreation.
	 */
	private boolean refreshing;
	/**
	 * Whether the options menu keeps its refresh item; onCreate sets it only for an expandable
	 * playlist.
	 */
	private boolean needRefreshAction;
	private boolean playlistExpandable;
	LoadTask expandTask;
	private Toast toast = null;
	/**
	 * This flag and the trackInfo fields below hold the track info dialog's content and scroll
	 * offset so they survive recreation through the saved instance state.
	 */
	boolean showingTrackInfo;
	private View trackInfoView;
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Item whose details dialog 3 loads; it is saved in onSaveInstanceState, and its presence at
	 * onCreate makes the playlist load with a max age of zero.
	 */
	AudioItem trackInfoItem;
	LoadTask infoTask;

	private Audio72354$AudioServiceReceiver audioServiceReceiver;
	private Audio72354$SetRingtoneReceiver setRingtoneReceiver;
	private Audio72354$AudioCacheServiceReceiver audioCacheServiceReceiver;

	AudioService audioService;
	AudioCacheService audioCacheService;
	boolean cacheServiceBound;
	boolean serviceBound = false;
	/**
	 * Stops a second bindService while a bind started in onStart or playTrack is pending; onStop
	 * clears it together with serviceBound after unbinding.
	 */
	private boolean bindRequested = false;

	/**
	 * When set, the next bindListView that finds both a playlist and the service may start track
	 * 0, then clears it.
	 */
	boolean restoreNeeded;
	/**
	 * These flags gate both the context menu entries and their handlers.
	 */
	private boolean ringtoneAllowed = true;
	private boolean notificationAllowed = true;
	private boolean alarmAllowed = true;
	private boolean shareAllowed = true;
	private boolean shareMenuEnabled = true;
	private boolean retainingConfig;
	boolean pendingPlayback = false;

	/**
	 * Added to list positions to get playlist indexes, and subtracted when a playlist index is
	 * selected in the list.
	 */
	private int listOffset;
	/**
	 * Posts follow-up work from onPrepareDialog so it runs after dialog preparation returns.
	 */
	private final Handler handler = new Handler();
	private int displayRotation = -1;

	private ImageView backgroundImage;
	Playlist playlist;
	private TextView trackTitleView;
	TextView currentTimeView;
	private TextView totalTimeView;
	SeekBar seekBar;
	private ImageButton playButton;
	private ImageButton pauseButton;
	String statusText;

	static String formatTime(int millis) {
		return TimeFormatter.format(millis);
	}

	static void refreshList(Audio72354 activity, ListView listView) {
		activity.bindListView(listView);
	}

	static boolean seekBarRefreshFlag() {
		return true;
	}

	/**
	 * True only with the cache service bound and a non-empty URI whose cache file, at the path the
	 * service derives from it, exists on disk.
	 */
	static boolean isCached(Audio72354 activity, String uri) {
		return activity.audioCacheService != null && uri != null && uri.length() > 0
				&& new File(activity.audioCacheService.getFilePath(uri)).exists();
	}

	static void showPlayPause(Audio72354 activity, boolean isAudioPlaying) {
		activity.updatePlayPauseButtons(isAudioPlaying);
	}

	static boolean missingSeekBarFlag() {
		return false;
	}

	static boolean nowPlayingTextFlag() {
		return true;
	}

	/**
	 * This and the similar helpers below clear one activity field and return the value just
	 * written.
	 */
	static AudioItem clearTrackInfoItem(Audio72354 activity) {
		activity.trackInfoItem = null;
		return null;
	}

	static boolean cacheUpdateFlag() {
		return false;
	}

	static int resetTrackInfoScroll(Audio72354 activity) {
		activity.trackInfoScrollY = 0;
		return 0;
	}

	static LoadTask clearInfoTask(Audio72354 activity) {
		activity.infoTask = null;
		return null;
	}

	static void showCurrentTime(Audio72354 activity, String currentTime) {
		activity.setCurrentTime(currentTime);
	}

	/**
	 * Does nothing until setCurrentTime has looked up the time view, since both the indicator and
	 * the view are needed.
	 */
	static void resumeProgressDisplay(Audio72354 activity) {
		if (activity.progressUpdater != null && activity.currentTimeView != null) {
			activity.progressUpdater.stopBlinking();
			activity.currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks the seek bar up again if the field was cleared, as onStop does, then shows position
	 * zero.
	 */
	static void resetSeekBar(Audio72354 activity) {
		if (activity.seekBar == null) {
			activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
		}

		if (activity.seekBar != null) {
			activity.seekBar.setProgress(0);
		}

		activity.setCurrentTime("0:00");
	}

	/**
	 * Starts the blinking of the current time that resumeProgressDisplay stops.
	 */
	static void pauseProgressDisplay(Audio72354 activity) {
		if (activity.progressUpdater != null) {
			activity.progressUpdater.startBlinking();
		}
	}

	/**
	 * Both modes are read back from preferences so the icons match what was last saved.
	 */
	static void updateModeIndicators(Audio72354 activity) {
		activity.updateShuffleIndicator(activity.getPlaylistMode());
		activity.updateRepeatIndicator(activity.getRepeatMode());
	}

	static void playFirstTrack(Audio72354 activity) {
		activity.playTrack(0);
	}

	static boolean clearRestoreNeeded(Audio72354 activity) {
		activity.restoreNeeded = false;
		return false;
	}

	static LoadTask clearExpandTask(Audio72354 activity) {
		activity.expandTask = null;
		return null;
	}

	/**
	 * Checks run in order: storage mounted, playlist present, index valid, item not a live stream,
	 * and for ringtones a phone radio; each failure shows its own toast. On success
	 * SetRingtoneService receives the item, the playlist folder and the sound type.
	 */
	private void setAsSound(int trackIndex, int contentType) {
		AudioItem audioItem = null;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (playlist != null) {
				if (playlist.isValidIndex(trackIndex)) {
					audioItem = playlist.getItem(trackIndex);
				}

				if (audioItem != null) {
					if (audioItem.getTrackType().isLiveStream()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, ringtoneTypeLabel(contentType)), Toast.LENGTH_LONG).show();
					} else {
						// Ringtones need telephony; notification and alarm sounds are allowed on
						// any device.
						if (hasTelephony() || contentType != RingtoneManager.TYPE_RINGTONE) {
							Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);
							setRingtoneIntent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_ITEM", audioItem);
							setRingtoneIntent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
							setRingtoneIntent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_TYPE", contentType);
							startService(setRingtoneIntent);
						} else {
							Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeLabel(contentType)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the playlist manager service to load the stored playlist file; PlaylistManagerReceiver
	 * handles its load broadcasts. onCreate passes zero when the track info dialog is involved and
	 * one day otherwise, and onRestart passes one day.
	 */
	private void loadPlaylist(long maxAgeMillis) {
		Intent playlistIntent = new Intent("net.mivorio.dev522446.app498195.Audio72354.PlaylistManager.action.LOAD", null, this, Audio72354_PlaylistManager.class);
		playlistIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72354_playlist.json");
		playlistIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(playlistIntent);
	}

	/**
	 * The adapter is created once and later only given the new playlist. The saved scroll position
	 * is then reapplied to the activity's own list view, with row 0 and offset 0 when nothing was
	 * saved.
	 */
	private void bindListView(ListView listView) {
		if (listView != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio72354));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			SharedPreferences savedPosition = getPreferences(MODE_PRIVATE);
			if (savedPosition != null) {
				int listIndex = savedPosition.getInt("listIndex", 0);
				int listTop = savedPosition.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}

			// restoreNeeded stays set while the playlist or the service is missing, so a later
			// call can still act on it.
			if (restoreNeeded && playlist != null && audioService != null) {
				boolean sameList = playlist.isSamePlaylist(audioService.getPlaylist());
				// Example: a service paused on this same playlist keeps its track; a stopped
				// service, or one paused on another playlist, starts track 0 of this one.
				if (audioService.isStopped() || (audioService.isPaused() && !sameList)) {
					playTrack(0);
				}

				restoreNeeded = false;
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
			if (pendingTask != null) {
				pendingTask.cancel(true);
			}
			pendingTask = new PlaylistSyncTaskB(this);
			pendingTask.execute();
		}
	}

	/**
	 * One Toast is reused, so a new message replaces the text of the one on screen instead of
	 * stacking another; null or empty messages are ignored.
	 */
	private void showToast(String message) {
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

	/**
	 * Any order other than SHUFFLE shows the shuffle-off icon.
	 */
	private void updateShuffleIndicator(PlayOrder playlistMode) {
		ImageView shuffleIndicator = (ImageView)findViewById(R.id.indicator_shuffle);
		if (shuffleIndicator != null) {
			switch (playlistMode) {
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
	 * Applies the order to the activity's playlist and then to the service's, updates the icon,
	 * stores the name under PLAYLIST_MODE and toasts a non-empty message. The menu handlers pass
	 * null, so only the indicator tap shows a toast.
	 */
	private void setPlaylistMode(PlayOrder playlistMode, String message) {
		if (playlist != null) {
			playlist.setPlayOrder(playlistMode);

			if (playlistMode == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}

		Playlist audioServicePlaylist = null;
		if( audioService != null ) {
			audioServicePlaylist = audioService.getPlaylist();
		}

		if (audioServicePlaylist != null) {
			audioServicePlaylist.setPlayOrder(playlistMode);

			if (playlistMode == PlayOrder.SHUFFLE) {
				// The service playlist is reshuffled only when hasSameOrder says it differs from
				// the activity's freshly shuffled one; with no activity playlist it is always
				// reshuffled.
				boolean sameList = playlist != null ? audioServicePlaylist.hasSameOrder(playlist) : false;
				if (!sameList) {
					audioServicePlaylist.shuffle();
				}
			}
		}

		updateShuffleIndicator(playlistMode);

		SharedPreferences sharedPrefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
		if (sharedPrefs != null) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", playlistMode.name());
				// commit writes before returning; getPlaylistMode reads this key back.
				editor.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	private void updateRepeatIndicator(RepeatMode audioRepeatMode) {
		ImageView repeatIndicator = (ImageView)findViewById(R.id.indicator_repeat);
		if (repeatIndicator != null) {
			switch (audioRepeatMode) {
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
	 * Same pattern as setPlaylistMode, stored under REPEAT_MODE; the service itself is given the
	 * mode as well as the activity's playlist.
	 */
	private void setRepeatMode(RepeatMode audioRepeatMode, String message) {
		if( audioService != null ) {
			audioService.setRepeatMode(audioRepeatMode);
		}

		if (playlist != null) {
			playlist.setRepeatMode(audioRepeatMode);
		}

		updateRepeatIndicator(audioRepeatMode);

		SharedPreferences sharedPrefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
		if (sharedPrefs != null) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", audioRepeatMode.name());
				editor.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Exactly one of the two buttons is visible when both exist: pause only while audio plays from
	 * this activity's playlist, play otherwise. Buttons are looked up lazily and skipped if the
	 * layout lacks them.
	 */
	private void updatePlayPauseButtons(boolean isAudioPlaying) {
		boolean hasPlaylist = (isAudioPlaying && isPlayingPlaylist());

		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}

		if (playButton != null) {
			if (hasPlaylist) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}

		if (pauseButton != null) {
			if (hasPlaylist) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Marks the track current, hands the playlist to the service and starts it with a play intent
	 * for that index. A list adapter must be set, since the item is read from it; a null item or a
	 * missing service stops after the index is set.
	 */
	private void playTrack(int trackIndex) {
		if (playlist != null) {
			playlist.setCurrentIndex(trackIndex);
		}

		AudioItem audioItem = (AudioItem)getListAdapter().getItem(trackIndex);
		if (audioItem != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.setPlayerType(0);
			audioService.setAutoResume(false);
			Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			playIntent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", trackIndex);
			startService(playIntent);
			// Clearing the cached title view makes the next updateSeekBar look it up again and set
			// the service's now-playing text.
			trackTitleView = null;

			// Binds with the same play intent when not yet bound; otherwise the seek bar is
			// refreshed at once.
			if (!serviceBound) {
				bindRequested = true;
				bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);
			} else {
				updateSeekBar();
			}
		}
	}

	/**
	 * The view is looked up once and cached; unlike the title view and seek bar, onStop does not
	 * clear it.
	 */
	private void setTotalTime(String totalTime) {
		if (totalTimeView == null) {
			totalTimeView = (TextView)findViewById(R.id.time_total);
		}

		if (totalTimeView != null) {
			totalTimeView.setText(totalTime);
		}
	}

	/**
	 * Hands a newly loaded playlist to the service while keeping its place. If the service's old
	 * playlist is a different list, the call returns and the service keeps it. Otherwise the
	 * current index is carried over: the old index when it still holds the service's current item,
	 * else that item's index in the new list, found with indexOf and then indexOfUri. Example: old
	 * index 3 no longer holds the playing track, which is found at 5 in the new list, so the new
	 * current index becomes 5.
	 */
	static void applyPlaylist(Audio72354 activity, Playlist newPlaylist) {
		if (activity.audioService != null && newPlaylist != null) {
			Playlist oldPlaylist = activity.audioService.getPlaylist();
			if (oldPlaylist != null) {
				Playlist.prepareComparison();

				// When the old playlist equals the activity's, no index mapping is done and only
				// the playback state is copied.
				if (!oldPlaylist.isEqualTo(activity.playlist)) {
					if (!oldPlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}

					int foundIndex = -1;
					int oldIndex = oldPlaylist.getCurrentIndex();
					if (oldIndex == -1 || !AudioItem.isSameTrack(oldPlaylist.getItem(oldIndex), activity.audioService.getCurrentItem())) {
						AudioItem audioItem = activity.audioService.getCurrentItem();
						if (audioItem != null) {
							foundIndex = newPlaylist.indexOf(audioItem);
							if (foundIndex == -1) {
								foundIndex = newPlaylist.indexOfUri(audioItem.getUri());
							}
						}
					} else {
						foundIndex = oldIndex;
					}

					// A result of -1 or an out-of-range index leaves the new playlist's current
					// index as it was.
					if (newPlaylist.isValidIndex(foundIndex)) {
						newPlaylist.setCurrentIndex(foundIndex);
					}
				}

				newPlaylist.setPlaybackState(activity.audioService.getState());
			}

			activity.audioService.setPlaylist(newPlaylist);
			activity.audioService.setPlayerType(0);
		}
	}

	/**
	 * Throws IllegalArgumentException for any type other than ringtone, notification or alarm.
	 */
	private String ringtoneTypeLabel(int contentType) {
		String label;
		switch(contentType) {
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
				throw new IllegalArgumentException("Invalid type: " + contentType);
		}

		return label;
	}

	/**
	 * Builds the text wrapped by the listening_to string. With a title, the non-empty album,
	 * artist and year follow in parentheses, separated by commas, and a remote item also gets its
	 * URI. Example: title "Song", album "A", no artist and year "1999" give "Song (A, 1999)".
	 * Without a title, the URI alone is used, or an empty text.
	 */
	private String describeItem(AudioItem audioItem) {
		String trackDescription = "";

		if (audioItem != null) {
			trackDescription = audioItem.getTitle();
			if (trackDescription == null || trackDescription.length() <= 0) {
				String cachedTitle = audioItem.getUri();
				if (cachedTitle != null && cachedTitle.length() > 0) {
					trackDescription = audioItem.getUri();
				} else {
					trackDescription = "";
				}
			} else {
				String album = audioItem.getAlbum();
				String artist = audioItem.getArtist();
				String year = audioItem.getYear();
				boolean hasAlbum = (album != null && album.length() > 0);
				boolean hasArtist = (artist != null && artist.length() > 0);
				boolean hasYear = (year != null && year.length() > 0);

				if (hasAlbum || hasArtist || hasYear) {
					trackDescription = trackDescription + " (";

					if (hasAlbum) {
						trackDescription = trackDescription + album;

						if (hasArtist) {
							trackDescription = trackDescription + ", " + artist;
						}

						if (hasYear) {
							trackDescription = trackDescription + ", " + year;
						}
					} else if (hasArtist) {
						trackDescription = trackDescription + artist;

						if (hasYear) {
							trackDescription = trackDescription + ", " + year;
						}
					} else if (hasYear) {
						trackDescription = trackDescription + year;
					}

					trackDescription = trackDescription + ")";
				}

				if (audioItem.isRemote()) {
					if (trackDescription.length() > 0) {
						trackDescription = trackDescription + " ";
					}

					trackDescription = trackDescription + audioItem.getUri();
				}
			}
		}

		return getString(R.string.listening_to, trackDescription);
	}

	private void setCurrentTime(String currentTime) {
		if (currentTimeView == null) {
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}

		if (currentTimeView != null) {
			currentTimeView.setText(currentTime);
		}
	}

	/**
	 * The text is stored in statusText before the view is touched, so it is kept even while the
	 * view is absent; the receivers compare it with the no-track string and onSaveInstanceState
	 * saves it.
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
	 * Builds a named playlist with the saved modes, without adding tracks here, and publishes it
	 * as the manager's current playlist. It then asks the manager to fill it from the four
	 * resource arrays and save the result, and shows the refresh spinner.
	 */
	final void expandPlaylist() {
		Intent playlistIntent = new Intent("net.mivorio.dev522446.app498195.Audio72354.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio72354_PlaylistManager.class);
		Playlist newPlaylist = new PlaylistExpander(this)
				.setName("Audio72354/playlist_498195_522446_72354")
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlayOrder(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName())
				.build();
		if (newPlaylist != null) {
			Audio72354_PlaylistManager.setCurrentPlaylist(newPlaylist);
			playlistIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", R.array.Audio72354_track_files);
			playlistIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio72354_track_titles);
			playlistIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio72354_track_descriptions);
			playlistIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio72354_track_types);
			playlistIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72354_playlist.json");
			playlistIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(playlistIntent);
			showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			bindListView(getListView());
		}
	}

	/**
	 * The stored name wins, defaulting to OFF when unset; valueOf throws IllegalArgumentException
	 * for an unknown stored name. The playlist, service and OFF fallbacks apply only when
	 * getSharedPreferences returns null.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;

		SharedPreferences sharedPrefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
		if (sharedPrefs != null) {
			repeatMode = RepeatMode.valueOf(sharedPrefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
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
	 * Works like getRepeatMode with the PLAYLIST_MODE key and a SEQUENTIAL default.
	 */
	final PlayOrder getPlaylistMode() {
		PlayOrder playlistMode = null;

		SharedPreferences sharedPrefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
		if (sharedPrefs != null) {
			playlistMode = PlayOrder.valueOf(sharedPrefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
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
	 * Stores the first visible row and its pixel offset from the top, or 0 when the list has no
	 * children, for bindListView to reapply. The playback state name and current index are stored
	 * too when a playlist exists.
	 */
	private void savePosition() {
		int position = getListView().getFirstVisiblePosition();
		View topChild = getListView().getChildAt(0);
		int offset = topChild == null ? 0 : topChild.getTop();

		SharedPreferences savedPosition = getPreferences(MODE_PRIVATE);
		if (savedPosition != null) {
			SharedPreferences.Editor editor = savedPosition.edit();
			if (editor != null) {
				editor.putInt("listIndex", position);
				editor.putInt("listTop", offset);

				if (playlist != null) {
					editor.putString("playerState", playlist.getPlaybackState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}

				editor.commit();
			}
		}
	}

	/**
	 * False when either the service or the playlist is missing; otherwise isSamePlaylist decides.
	 */
	final boolean isPlayingPlaylist() {
		boolean result = false;

		if (audioService != null && playlist != null) {
			Playlist audioServicePlaylist = audioService.getPlaylist();
			result = playlist.isSamePlaylist(audioServicePlaylist);
		}

		return result;
	}

	/**
	 * A missing TelephonyManager counts as having telephony, so the ringtone entry is still
	 * offered.
	 */
	private boolean hasTelephony() {
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null) {
			return true;
		}

		return telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * The text comes from the service's now-playing text plus a remote item's URI. If no track is
	 * current in the service, describeItem of the playlist's current item is used, and if the text
	 * is still empty, the app label is. The service's no-track text is not shared as a title.
	 */
	private Intent createShareIntent() {
		Intent shareIntent;
		String shareText = "";

		if (audioService != null && audioService.hasCurrentTrack()) {
			String title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
				shareText = getString(R.string.listening_to, title);
			}

			AudioItem audioItem = audioService.getCurrentItem();
			if (audioItem != null) {
				if (audioItem.isRemote()) {
					if (shareText.length() > 0) {
						shareText = shareText + " ";
					}

					shareText = shareText + audioItem.getUri();
				}
			}
		} else {
			if (playlist != null && playlist.getCurrentIndex() != -1) {
				AudioItem audioItem = playlist.getCurrentItem();
				shareText = describeItem(audioItem);
			}
		}

		if (shareText.length() == 0) {
			String appName = ActionBarHelper.getActivityLabel(this, actionBarStyle);
			shareText = getString(R.string.listening_to, appName);
		}

		shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

		return shareIntent;
	}

	/**
	 * Before onCreateOptionsMenu has found the refresh item, only the refreshing flag is set, and
	 * the menu applies it once created.
	 */
	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshing = false;
		} else {
			refreshing = true;
		}
	}

	/**
	 * Clears both the spinner and the pending flag.
	 */
	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}

		refreshing = false;
	}

	/**
	 * Created with the activity; pauseProgressDisplay and resumeProgressDisplay start and stop its
	 * blinking.
	 */
	LoadingIndicator progressUpdater = new LoadingIndicator(new ToggleVisibilityTask2(this));
	/**
	 * Posted on the seek bar one second after each updateSeekBar call while audio is playing.
	 */
	Runnable seekRunnable = new ProgressUpdateTask2(this);
	/**
	 * The seek bar is looked up on every call and is enabled only while the service plays this
	 * playlist. Its maximum is then the duration and its progress the current position, with 0 for
	 * -1. Both time labels are set, showing 0:00 for -1, and the play and pause buttons are
	 * updated.
	 */
	final void updateSeekBar() {
		seekBar = (SeekBar)findViewById(R.id.seekbar);

		if (seekBar != null) {
			if (audioService != null && isPlayingPlaylist()) {
				seekBar.setEnabled(true);

				if (audioService.hasCurrentTrack()) {
					seekBar.setMax(audioService.getDuration());

					// The title is set only when the cached title view was cleared, as playTrack
					// and onStop do.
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

					int duration = audioService.getDuration();
					if (duration != -1) {
						setTotalTime(TimeFormatter.format(duration));
					} else {
						setTotalTime("0:00");
					}

					if (audioService.isPlaying()) {
						seekBar.postDelayed(seekRunnable, 1000);
					}
				} else {
					seekBar.setProgress(0);
				}

				// A new listener is attached on each call.
				seekBar.setOnSeekBarChangeListener(new SeekProgressListenerB(this));

				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * The intent carries only the file name; the playlist itself goes through setCurrentPlaylist
	 * before the service is started.
	 */
	final void savePlaylist() {
		Intent playlistIntent = new Intent("net.mivorio.dev522446.app498195.Audio72354.PlaylistManager.action.SAVE", null, this, Audio72354_PlaylistManager.class);
		playlistIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72354_playlist.json");
		Audio72354_PlaylistManager.setCurrentPlaylist(playlist);

		startService(playlistIntent);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onBackPressed() {
		ActivityHooks.onBackPressed(this);

		super.onBackPressed();
	}

	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();
			if (id == R.id.play) {
				if (audioService != null) {
					// Play starts from the playlist's current index, or 0 without a playlist,
					// after handing the playlist to the service.
					audioService.setPlaylist(playlist);
					audioService.setPlayerType(0);
					Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					playIntent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					playIntent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
					startService(playIntent);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(pauseIntent);
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(stopIntent);
				}
			} else if (id == R.id.prev) {
				// Previous and next go to the service when it plays this playlist. Otherwise only
				// the local playlist's current index moves and the rows are redrawn, without
				// starting playback.
				if (isPlayingPlaylist()) {
					Intent prevIntent = new Intent(audioService.getRewindAction(), null, this, audioService.getClass());
					startService(prevIntent);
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
					Intent nextIntent = new Intent(audioService.getSkipAction(), null, this, audioService.getClass());
					startService(nextIntent);
				} else if (playlist != null) {
					playlist.next(AdvanceMode.MANUAL);
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.indicator_shuffle_box) {
				// Shuffle toggles between the two orders; repeat cycles OFF, ONE_TRACK, ALL_TRACKS
				// and back to OFF, each with a toast.
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
					setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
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
	 * The item id is the list position recorded in onCreateContextMenu, so listOffset is added
	 * back to get the playlist index, and the group id picks the action. Unknown groups and an id
	 * of -1 go to the superclass.
	 */
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean wasHandled = true;
		int track = item.getItemId();

		if (track != -1) {
			track += listOffset;

			switch (item.getGroupId()) {
				case 1:
					if (ringtoneAllowed) {
						setAsSound(track, RingtoneManager.TYPE_RINGTONE);
					}
					break;
				case 2:
					if (notificationAllowed) {
						setAsSound(track, RingtoneManager.TYPE_NOTIFICATION);
					}
					break;
				case 3:
					if (alarmAllowed) {
						setAsSound(track, RingtoneManager.TYPE_ALARM);
					}
					break;
				case 14:
					playTrack(track);
					break;
				case 15:
					playTrack(track);
					break;
				case 16:
					// Pause (16) and stop (17) act only when the row is the current track of the
					// playlist the service is playing.
					if (audioService != null && playlist != null) {
						boolean sameList = playlist.isSamePlaylist(audioService.getPlaylist());
						if (sameList && playlist.isCurrentIndex(track)) {
							audioService.setPlayerType(0);
							audioService.setAutoResume(false);
							Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
							startService(pauseIntent);
						}
					}
					break;
				case 17:
					if (audioService != null && playlist != null) {
						boolean sameList = playlist.isSamePlaylist(audioService.getPlaylist());
						if (sameList && playlist.isCurrentIndex(track)) {
							audioService.setPlayerType(0);
							audioService.setAutoResume(false);
							Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
							startService(stopIntent);
						}
					}
					break;
				case 18:
					if (audioService != null && playlist != null) {
						boolean removed = false;
						boolean sameList = playlist.isSamePlaylist(audioService.getPlaylist());
						// For the playing track the position is also sought to zero; for any other
						// row only the stored progress in the cache service is reset, which needs
						// that service bound.
						if (sameList && playlist.isCurrentIndex(track)) {
							audioService.setPlayerType(0);
							audioService.setAutoResume(false);
							audioService.seekTo(0);

							if (audioCacheService != null) {
								audioCacheService.setProgress(playlist.getItemUri(track), 0);
							}

							removed = true;
						} else if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemUri(track), 0);
							removed = true;
						}

						if (removed) {
							BaseAdapter adapter = (BaseAdapter)getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
					break;
				// Remembers the item and shows the progress dialog; onPrepareDialog for id 3 then
				// starts loading its details.
				case 6:
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(track);
						if (audioItem != null) {
							audioItem.getTrackType().isLiveStream();
							trackInfoItem = audioItem;
							showDialog(3);
						}
					}
					break;
				case 11:
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(track);
						// Only cacheable, non-live items are downloaded. The last startDownload
						// argument and the AUTOPLAY extra are true for 11 and false for 12, and
						// without a bound cache service a DOWNLOAD intent is sent instead.
						if (audioItem != null && audioItem.isCacheable()) {
							if (!audioItem.getTrackType().isLiveStream()) {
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
					}
					break;
				case 12:
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(track);
						if (audioItem != null && audioItem.isCacheable()) {
							if (!audioItem.getTrackType().isLiveStream()) {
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
					}
					break;
				case 13:
					// Cancelling needs the bound cache service; deleting (19) falls back to a
					// DELETE intent.
					if (playlist != null && audioCacheService != null) {
						AudioItem audioItem = playlist.getItem(track);
						if (audioItem != null) {
							audioCacheService.cancelDownload(audioItem.getUri());
						}
					}
					break;
				case 19:
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(track);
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
				case 4:
					// Shares the row's description as plain text; a missing playlist or item shows
					// an error toast, and nothing is started.
					if (shareAllowed) {
						Intent shareIntent = null;
						if (playlist != null) {
							AudioItem audioItem = playlist.getItem(track);
							if (audioItem != null) {
								String shareText = describeItem(audioItem);
								if (shareText.length() == 0) {
									String appName = ActionBarHelper.getActivityLabel(this, actionBarStyle);
									shareText = getString(R.string.listening_to, appName);
								}

								shareIntent = new Intent(android.content.Intent.ACTION_SEND);
								shareIntent.setType("text/plain");
								shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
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
					break;
				default:
					wasHandled = super.onContextItemSelected(item);
					break;
			}
		} else {
			wasHandled = super.onContextItemSelected(item);
		}

		return wasHandled;
	}

	/**
	 * Sets up the controls, action bar and background and restores the saved dialog and refresh
	 * state, then gets a playlist. A non-expandable one is built directly from the resource
	 * arrays. An expandable one goes through the playlist manager, unless the manager is already
	 * busy, in which case nothing new is requested and only the spinner is restored while it
	 * expands.
	 */
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.audio_list);

		ViewStub viewStub = (ViewStub)findViewById(R.id.music_controls);
		if (viewStub != null) {
			viewStub.setLayoutResource(R.layout.music_controls);
			// NO_ID keeps the inflated view's own id from its layout instead of replacing it with
			// the stub's.
			viewStub.setInflatedId(View.NO_ID);
			View inflated = viewStub.inflate();
			if (inflated == null) {
				viewStub.setVisibility(View.GONE);
			} else {
				TextView trackTitle = (TextView)inflated.findViewById(R.id.track_title);
				if (trackTitle != null) {
					try {
						trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException ex) {
						// keep the default text color
					}
				}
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

		ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}

		ImageButton nextButton = (ImageButton)findViewById(R.id.next);
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}

		View indicatorShuffleBox = findViewById(R.id.indicator_shuffle_box);
		if (indicatorShuffleBox != null) {
			indicatorShuffleBox.setOnClickListener(this);
		}

		View indicatorRepeatBox = findViewById(R.id.indicator_repeat_box);
		if (indicatorRepeatBox != null) {
			indicatorRepeatBox.setOnClickListener(this);
		}

		if (actionBarStyle == -1) {
			actionBarStyle = ActionBarHelper.getThemeIndex(this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, actionBarStyle);
		}

		ListView listView = getListView();
		// Long presses on rows open the menu built in onCreateContextMenu.
		registerForContextMenu(listView);

		backgroundImage = (ImageView)findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio72354_background_image);
		}

		View backgroundFrosting = findViewById(R.id.background_frosting);
		if( backgroundFrosting != null ) {
			backgroundFrosting.setBackgroundColor(0x7f333333);
		}

		boolean skipExpand = false;

		if (icicle != null) {
			showingTrackInfo = icicle.getBoolean("ShowingTrackInfo");
			trackInfoItem = (AudioItem)icicle.getParcelable("GettingTrackInfo");
			// A pending track info request makes the playlist load below with a max age of zero.
			if (trackInfoItem != null) {
				skipExpand = true;
			}

			trackInfoTitle = icicle.getString("TrackInfoTitle");
			trackInfoAlbum = icicle.getString("TrackInfoAlbum");
			trackInfoArtist = icicle.getString("TrackInfoArtist");
			trackInfoYear = icicle.getString("TrackInfoYear");
			trackInfoShoutcast = icicle.getString("TrackInfoShoutcast");
			trackInfoDescription = icicle.getString("TrackInfoDescription");
			trackInfoScrollY = icicle.getInt("TrackInfoScrollY", 0);
			statusText = icicle.getString("StatusText");

			if (statusText != null) {
				setTrackTitle(statusText);
			}

			refreshing = icicle.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = icicle.getBoolean("NeedRefreshAction");
			playlistExpandable = icicle.getBoolean("PlaylistIsExpandable");
		}

		restoreNeeded = false;
		if (!Audio72354_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio72354_track_types, R.array.Audio72354_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				// Zero is passed when the info dialog was showing or loading, one day otherwise;
				// PlaylistManagerReceiver binds the list once the playlist arrives.
				loadPlaylist(showingTrackInfo || skipExpand ? 0 : DateUtils.DAY_IN_MILLIS);
			} else {
				playlist = new PlaylistExpander(this)
						.setName("Audio72354/playlist_498195_522446_72354")
						.addTracks(this, R.array.Audio72354_track_files, R.array.Audio72354_track_titles, R.array.Audio72354_track_descriptions, R.array.Audio72354_track_types)
						.setLoadMode(PlaylistLoadMode.AUTOMATIC)
						.setPlayOrder(getPlaylistMode())
						.setRepeatMode(getRepeatMode())
						.setOwner(getClass().getName())
						.build();
				bindListView(listView);
			}
		} else {
			// On a fresh start while the manager is busy, expandability is recomputed; after
			// recreation the saved values are kept.
			if (icicle == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.Audio72354_track_types, R.array.Audio72354_track_files);
				needRefreshAction = playlistExpandable;
			}

			if (Audio72354_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}

		// Hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ActivityHooks.onCreate(this);
		AppTracker.track(this);

		WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		if (display != null) {
			displayRotation = display.getRotation();
		}
	}

	/**
	 * listOffset turns the pressed position into a playlist index, while each item keeps the raw
	 * position as its id for onContextItemSelected. This method adds info (6), ringtone (1, with
	 * telephony), notification (2), alarm (3) and share (4).
	 */
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int track = info.position + listOffset;

		if (playlist != null && playlist.isValidIndex(track)) {
			AudioItem audioItem = playlist.getItem(track);

			if (audioItem != null) {
				menu.setHeaderTitle(audioItem.getTitle());
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			if(audioItem != null) {
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			}

			if (ringtoneAllowed) {
				if (hasTelephony()) {
					menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
				}
			}

			if (notificationAllowed) {
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			}

			if (alarmAllowed) {
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}

			if (shareAllowed) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * Dialog 2 inflates the info layout and keeps it in trackInfoView for onPrepareDialog; dialog
	 * 3 is an indeterminate progress dialog with a cancel listener.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
			case 0:
				dialog = AboutDialogs.createAboutDialog(this);
				break;
			case 2:
				trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.track_info_dialog_title)
						.setView(trackInfoView)
						.setPositiveButton(android.R.string.ok, new ClearFlagOnClick(this))
						.setOnCancelListener(new ClearFlagOnCancel(this))
						.create();
				break;
			case 3:
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new CancelLoadOnCancel(this));
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}

		return dialog;
	}

	/**
	 * The share intent reflects the playback state at the time the menu is created.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		if (shareMenuEnabled) {
			MenuItem shareMenuItem = menu.findItem(R.id.share);
			if (shareMenuItem != null) {
				ShareActionProvider shareActionProvider = (ShareActionProvider)shareMenuItem.getActionProvider();
				if (shareActionProvider != null) {
					shareActionProvider.setShareHistoryFileName("share_history.xml");
					shareActionProvider.setShareIntent(createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}

		inflater.inflate(R.menu.default_options_menu, menu);

		// Keeps the refresh item only when needed, and replays a spinner requested before the menu
		// existed.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);

			if (refreshing) {
				showRefreshProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels a running info load and drops the references to the service, the info item and the
	 * background drawable.
	 */
	protected void onDestroy() {
		ActivityHooks.onDestroy(this);

		super.onDestroy();

		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}

		trackInfoItem = null;
		this.audioService = null;

		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	/**
	 * Negative playlist indexes are skipped; the superclass is called either way.
	 */
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		int track = position + listOffset;
		if (track >= 0) {
			playTrack(track);
		}

		super.onListItemClick(listView, view, position, id);
	}

	/**
	 * The shuffle items leave wasHandled false, so after setting the mode they also pass through
	 * ActionBarHelper and the superclass; the repeat items count as handled only with a playlist.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean wasHandled = false;

		switch (item.getItemId()) {
			case R.id.stop:
				if (audioService != null) {
					Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(stopIntent);
				}

				wasHandled = true;
				break;
			case R.id.refresh:
				savePosition();
				expandPlaylist();
				wasHandled = true;
				break;
			case R.id.share:
				startActivity(createShareIntent());
				wasHandled = true;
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
					wasHandled = true;
				}
				break;
			case R.id.repeat_mode_single:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					wasHandled = true;
				}
				break;
			case R.id.repeat_mode_all:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					wasHandled = true;
				}
				break;
			// Example: a service current index of 7 with listOffset 0 selects row 7; with no
			// current track a toast is shown.
			case R.id.goto_current_track:
				if (playlist != null) {
					AudioService audioService = this.audioService;
					if (audioService != null && playlist.isSamePlaylist(audioService.getPlaylist())
							&& audioService.getPlaylist().getCurrentIndex() != -1) {
						getListView().setSelection(audioService.getPlaylist().getCurrentIndex() - listOffset);
						wasHandled = true;
						break;
					}
				}

				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();

				wasHandled = true;
				break;
		}

		if (!wasHandled) {
			wasHandled = ActionBarHelper.handleOptionsItem(this, item);
			if (!wasHandled) {
				wasHandled = super.onOptionsItemSelected(item);
			}
		}

		return wasHandled;
	}

	/**
	 * Saves the list position on every pause, so bindListView can restore it.
	 */
	protected void onPause() {
		ActivityHooks.onPause(this);

		super.onPause();
		savePosition();
		retainingConfig = false;
	}

	/**
	 * For dialog 2, each of artist, album, year, shoutcast and description is shown with its
	 * heading and line only when its text is non-empty; the title falls back to a no-title string.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		if (id == 2) {
			if (showingTrackInfo) {
				if (trackInfoView != null) {
					TextView titleView = (TextView)trackInfoView.findViewById(R.id.title_text);
					if (titleView != null) {
						if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
							titleView.setText(trackInfoTitle);
						} else {
							titleView.setText(getString(R.string.track_has_no_title));
						}
					}

					View artistHeader = trackInfoView.findViewById(R.id.artist_heading);
					View artistLine = trackInfoView.findViewById(R.id.artist_line);
					TextView artistTextView = (TextView)trackInfoView.findViewById(R.id.artist_text);
					if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
						if (artistHeader != null) {
							artistHeader.setVisibility(View.VISIBLE);
						}

						if (artistLine != null) {
							artistLine.setVisibility(View.VISIBLE);
						}

						if (artistTextView != null) {
							artistTextView.setText(trackInfoArtist);
							artistTextView.setVisibility(View.VISIBLE);
						}
					} else {
						if (artistHeader != null) {
							artistHeader.setVisibility(View.GONE);
						}

						if (artistLine != null) {
							artistLine.setVisibility(View.GONE);
						}

						if (artistTextView != null) {
							artistTextView.setVisibility(View.GONE);
						}
					}

					View albumHeader = trackInfoView.findViewById(R.id.album_heading);
					View albumLine = trackInfoView.findViewById(R.id.album_line);
					TextView albumTextView = (TextView)trackInfoView.findViewById(R.id.album_text);
					if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
						if (albumHeader != null) {
							albumHeader.setVisibility(View.VISIBLE);
						}

						if (albumLine != null) {
							albumLine.setVisibility(View.VISIBLE);
						}

						if (albumTextView != null) {
							albumTextView.setText(trackInfoAlbum);
							albumTextView.setVisibility(View.VISIBLE);
						}
					} else {
						if (albumHeader != null) {
							albumHeader.setVisibility(View.GONE);
						}

						if (albumLine != null) {
							albumLine.setVisibility(View.GONE);
						}

						if (albumTextView != null) {
							albumTextView.setVisibility(View.GONE);
						}
					}

					View yearHeader = trackInfoView.findViewById(R.id.year_heading);
					View yearLine = trackInfoView.findViewById(R.id.year_line);
					TextView yearTextView = (TextView)trackInfoView.findViewById(R.id.year_text);
					if (trackInfoYear != null && trackInfoYear.length() > 0) {
						if (yearHeader != null) {
							yearHeader.setVisibility(View.VISIBLE);
						}

						if (yearLine != null) {
							yearLine.setVisibility(View.VISIBLE);
						}

						if (yearTextView != null) {
							yearTextView.setText(trackInfoYear);
							yearTextView.setVisibility(View.VISIBLE);
						}
					} else {
						if (yearHeader != null) {
							yearHeader.setVisibility(View.GONE);
						}

						if (yearLine != null) {
							yearLine.setVisibility(View.GONE);
						}

						if (yearTextView != null) {
							yearTextView.setVisibility(View.GONE);
						}
					}

					View shoutcastHeader = trackInfoView.findViewById(R.id.shoutcast_heading);
					View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
					TextView shoutcastTextView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
					if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
						if (shoutcastHeader != null) {
							shoutcastHeader.setVisibility(View.VISIBLE);
						}

						if (shoutcastLine != null) {
							shoutcastLine.setVisibility(View.VISIBLE);
						}

						if (shoutcastTextView != null) {
							shoutcastTextView.setText(trackInfoShoutcast);
							shoutcastTextView.setVisibility(View.VISIBLE);
						}
					} else {
						if (shoutcastHeader != null) {
							shoutcastHeader.setVisibility(View.GONE);
						}

						if (shoutcastLine != null) {
							shoutcastLine.setVisibility(View.GONE);
						}

						if (shoutcastTextView != null) {
							shoutcastTextView.setVisibility(View.GONE);
						}
					}

					View descriptionHeader = trackInfoView.findViewById(R.id.description_heading);
					View descriptionLine = trackInfoView.findViewById(R.id.description_line);
					TextView descriptionTextView = (TextView)trackInfoView.findViewById(R.id.description_text);
					if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
						if (descriptionHeader != null) {
							descriptionHeader.setVisibility(View.VISIBLE);
						}

						if (descriptionLine != null) {
							descriptionLine.setVisibility(View.VISIBLE);
						}

						if (descriptionTextView != null) {
							descriptionTextView.setText(trackInfoDescription);
							descriptionTextView.setVisibility(View.VISIBLE);

							ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
							if (scrollView != null) {
								// Restoring the saved scroll offset is posted, so it runs after
								// this preparation returns.
								scrollView.post(new ScrollToPositionTaskB(this, scrollView));
							}
						}
					} else {
						if (descriptionHeader != null) {
							descriptionHeader.setVisibility(View.GONE);
						}

						if (descriptionLine != null) {
							descriptionLine.setVisibility(View.GONE);
						}

						if (descriptionTextView != null) {
							descriptionTextView.setVisibility(View.GONE);
						}
					}
				}
			}
		} else if (id == 3) {
			// Dialog 3 picks a loader by item kind: a live stream by URI, an asset through a
			// descriptor opened under the playlist folder, anything else by URI. Each loader gets
			// a callback tied to the item.
			AudioItem audioItem = trackInfoItem;
			if (audioItem != null) {
				if (audioItem.getTrackType().isLiveStream()) {
					trackInfoItem = audioItem;
					MetadataReadyCallback callback = new MetadataReadyCallback(this, audioItem);
					infoTask = new LiveStreamTask(callback);
					((LiveStreamTask)infoTask).execute(new String[]{audioItem.getUri()});
				} else {
					trackInfoItem = audioItem;
					InfoReadyCallback callback = new InfoReadyCallback(this, audioItem);
					if (audioItem.isAsset()) {
						infoTask = new MetadataLoaderTask(callback);
						try {
							String filePath = audioItem.getUri();
							String audioFolder = playlist != null ? playlist.getFolder() : null;
							if (audioFolder != null && !"".equals(audioFolder)) {
								// Example: folder "audio" and URI "a.mp3" open the asset
								// "audio/a.mp3"; a null or empty folder uses the URI as it is.
								filePath = audioFolder + "/" + filePath;
							}

							AssetFileDescriptor afd = getAssets().openFd(filePath);
							((MetadataLoaderTask)infoTask).execute(new AssetFileDescriptor[]{afd});
						} catch (IOException ex) {
							// If the asset cannot be opened, the load state is cleared and
							// ShowInfoTask is posted for the item instead.
							ex.printStackTrace();

							infoTask = null;
							trackInfoItem = null;
							if (handler != null) {
								handler.post(new ShowInfoTask(this, audioItem));
							}
						}
					} else {
						infoTask = new FileLoadTask(callback);
						((FileLoadTask)infoTask).execute(new String[]{audioItem.getUri()});
					}
				}
			} else if (handler != null) {
				// With no item remembered, an error task is posted instead.
				handler.post(new ToastErrorTask(this));
			}
		}
	}

	/**
	 * Checks the submenu entries that match the saved modes each time the menu is shown.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem shuffleModeItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleModeItem != null) {
			SubMenu shuffleModeMenu = shuffleModeItem.getSubMenu();
			if (shuffleModeMenu != null) {
				int checkedModeId = R.id.shuffle_mode_off;
				PlayOrder playlistMode = getPlaylistMode();
				checkedModeId = playlistMode == PlayOrder.SEQUENTIAL
						? R.id.shuffle_mode_off
						: R.id.shuffle_mode_on;

				MenuItem checkedMenuItem = shuffleModeMenu.findItem(checkedModeId);
				if (checkedMenuItem != null) {
					checkedMenuItem.setChecked(true);
				}
			}
		}

		MenuItem repeatModeItem = menu.findItem(R.id.repeat_mode);
		if (repeatModeItem != null) {
			SubMenu repeatMenu = repeatModeItem.getSubMenu();
			if (repeatMenu != null) {
				int checkedModeId = R.id.repeat_mode_off;
				RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode) {
					case OFF:
						checkedModeId = R.id.repeat_mode_off;
						break;
					case ONE_TRACK:
						checkedModeId = R.id.repeat_mode_single;
						break;
					case ALL_TRACKS:
						checkedModeId = R.id.repeat_mode_all;
						break;
				}

				MenuItem checkedMenuItem = repeatMenu.findItem(checkedModeId);
				if (checkedMenuItem != null) {
					checkedMenuItem.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * For an expandable playlist the manager's stored status decides: EXPANDED runs the expansion
	 * again and SAVED reloads with a one-day max age, while any other status does nothing.
	 */
	protected void onRestart() {
		super.onRestart();

		if (playlistExpandable) {
			ActivityHooks.onRestart();

			PlaylistStatus status = Audio72354_PlaylistManager.getStoredStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(DateUtils.DAY_IN_MILLIS);
			}
		}
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The list state is kept until onResume applies it to the list view once and clears it.
		savedListState = savedInstanceState.getParcelable("listState");
	}

	protected void onResume() {
		super.onResume();

		if (savedListState != null) {
			getListView().onRestoreInstanceState(savedListState);
			savedListState = null;
		}

		ActivityHooks.onResume(this);
	}

	public Object onRetainNonConfigurationInstance() {
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * The dialog's scroll offset is written only while the info dialog is showing; otherwise
	 * onCreate reads 0.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedListState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable("listState", savedListState);

		if (trackInfoItem != null) {
			savedInstanceState.putParcelable("GettingTrackInfo", trackInfoItem);
		}

		savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}

		savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
		savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
		savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
		savedInstanceState.putString("TrackInfoYear", trackInfoYear);
		savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
		savedInstanceState.putBoolean("StartProgressWhenActionReady", refreshing);
		savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
		savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		savedInstanceState.putString("StatusText", statusText);
	}

	/**
	 * Binds the playback service unless it is bound or a bind is pending, binds the cache service
	 * when not bound, registers each receiver whose field is null, then refreshes the seek bar.
	 */
	protected void onStart() {
		super.onStart();

		ActivityHooks.onStart(this);
		ActionBarHelper.refreshTheme(getSupportActionBar(), actionBarStyle);
		playerType = PodcastPreferences.getPlayerType(this);

		// bindRequested guards against binding again before a bind started here or by playTrack
		// has connected.
		if (!serviceBound && !bindRequested) {
			bindRequested = true;
			Intent playIntent = new Intent("net.mivorio.dev522446.app498195.audio.action.START", null, this, AudioService.class);
			playIntent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
			bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		if (!cacheServiceBound) {
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}

		// onStop unregisters the receivers and sets these fields to null, so each start registers
		// each receiver only once.
		if (audioServiceReceiver == null) {
			IntentFilter audioServiceIntentFilter = new IntentFilter("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED");
			audioServiceIntentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED");
			audioServiceIntentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED");
			audioServiceIntentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED");
			audioServiceIntentFilter.addAction("net.mivorio.dev522446.app498195.broadcast.ERROR");
			audioServiceIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio72354$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, audioServiceIntentFilter);
			}
		}

		if (setRingtoneReceiver == null) {
			IntentFilter setRingtoneIntentFilter = new IntentFilter("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET");
			setRingtoneIntentFilter.addAction("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR");
			setRingtoneIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Audio72354$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, setRingtoneIntentFilter);
			}
		}

		if (playlistManagerReceiver == null) {
			IntentFilter playlistIntentFilter = new IntentFilter("net.mivorio.dev522446.app498195.Audio72354.PlaylistManager.broadcast.PLAYLIST_LOADED");
			playlistIntentFilter.addAction("net.mivorio.dev522446.app498195.Audio72354.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			playlistIntentFilter.addAction("net.mivorio.dev522446.app498195.Audio72354.PlaylistManager.broadcast.PLAYLIST_SAVED");
			playlistIntentFilter.addAction("net.mivorio.dev522446.app498195.Audio72354.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			playlistIntentFilter.addAction("net.mivorio.dev522446.app498195.Audio72354.PlaylistManager.broadcast.ERROR");
			playlistIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio72354$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, playlistIntentFilter);
			}
		}

		if (audioCacheServiceReceiver == null) {
			IntentFilter cacheIntentFilter = new IntentFilter("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADED");
			cacheIntentFilter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADING");
			cacheIntentFilter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DELETED");
			cacheIntentFilter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.STATUS_CHANGE");
			cacheIntentFilter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.ERROR");
			cacheIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioCacheServiceReceiver = new Audio72354$AudioCacheServiceReceiver(this);
			registerReceiver(audioCacheServiceReceiver, cacheIntentFilter);
		}

		updateSeekBar();
	}

	/**
	 * The same connection objects are passed to bindService and unbindService.
	 */
	private ServiceConnection serviceConnection = new PlaybackServiceConnection8(this);
	private ServiceConnection cacheConnection = new CacheServiceConnection13(this);

	/**
	 * Saves an expandable playlist unless the manager is already saving or expanding, and cancels
	 * the cache task. It then unbinds both services, unregisters all four receivers, and drops the
	 * cached title view and seek bar so the next start looks them up again.
	 */
	protected void onStop() {
		super.onStop();

		if (playlistExpandable) {
			if (!Audio72354_PlaylistManager.isSavingOrExpanding(this)) {
				savePlaylist();
			}
		}

		if (pendingTask != null) {
			pendingTask.cancel(true);
			pendingTask = null;
		}

		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
			bindRequested = false;
		}
		if (cacheServiceBound) {
			unbindService(cacheConnection);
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

		trackTitleView = null;
		seekBar = null;

		hideRefreshProgress();

		ActivityHooks.onStop(this);
	}

	protected void onUserLeaveHint() {
	}
}
