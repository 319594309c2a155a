/*
 * Activity that shows a playlist of bundled or expandable audio tracks, with play controls, a seek
 * bar, shuffle and repeat switches, per-track context actions and a track-info dialog. On start it
 * binds a playback service and a cache service and registers four broadcast receivers; the
 * connections fill audioService and audioCacheService, and the receivers call back into
 * package-private methods here such as updateSeekBar, setTrackTitle and mergePlaylist. The
 * playlist comes either straight from the track resources or from a playlist manager service,
 * which is asked to load, expand or save it and answers by broadcast. Commands reach the playback
 * service as intents built from its action getters. Shuffle and repeat choices persist in one
 * shared preferences file, and the list scroll position in the activity's own preferences. onStop
 * undoes the bindings and registrations that onStart made.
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
import android.content.ComponentName;
import android.os.IBinder;
import android.content.DialogInterface;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

public class Audio72303 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * -1 means not yet resolved; onCreate looks the theme index up only in that case.
	 */
	int themeId = -1;

	private static HomeUpHelper homeUpHelper = new HomeUpHelper();

	Playlist playlist;
	AudioService audioService;
	AudioCacheService audioCacheService;
	/**
	 * List view state read in onRestoreInstanceState, applied once in onResume and then cleared.
	 */
	private Parcelable listState;

	private PlayerType playerType = PlayerType.STREAM;
	/**
	 * Created lazily by showToast and reused for every later message, which only changes its text.
	 */
	private Toast toast = null;

	private ImageView frostingView;

	/**
	 * True while the track-info dialog is meant to be on screen; it is saved across recreation and
	 * cleared by the dialog's OK button.
	 */
	boolean showingTrackInfo;
	/**
	 * Item whose info is being fetched; it is set before progress dialog 3 opens and cleared when
	 * a result, a fallback or a cancel ends the fetch.
	 */
	AudioItem pendingTrackInfoItem;
	private View trackInfoView;
	/**
	 * Scroll offset of the info dialog, saved in onSaveInstanceState and reapplied by
	 * ScrollToEndRunnable after the description is laid out.
	 */
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Last text passed to setTrackTitle; the receivers compare it with the no-track string, and it
	 * is saved and restored across recreation.
	 */
	String statusText;

	/**
	 * Set to null by playTrackAt and onStop; updateSeekBar refills the title from the service only
	 * while this field is null.
	 */
	private TextView trackTitle;
	/**
	 * Looked up again on every updateSeekBar and nulled in onStop; the receivers and
	 * ProgressUpdater check it for null before use.
	 */
	SeekBar seekBar;
	TextView timeCurrent;
	private TextView timeTotal;

	private ImageButton playButton;
	private ImageButton pauseButton;

	/**
	 * True when the track resources allow expansion; then onRestart reloads or re-expands the
	 * playlist and onStop saves it.
	 */
	private boolean playlistExpandable;
	/**
	 * Set when the cache service connects and cleared on disconnect or in onStop; onStart binds
	 * the cache service only while it is false, and onStop unbinds only while it is true.
	 */
	boolean playbackFlag;
	/**
	 * Remembers a spinner request made before the refresh menu item exists, so onCreateOptionsMenu
	 * can start it later.
	 */
	private boolean startProgressWhenReady;
	/**
	 * Whether the options menu keeps its refresh item.
	 */
	private boolean needRefreshAction;
	/**
	 * Added to every list position to form a playlist index.
	 */
	private int positionOffset;

	private MenuItem refreshMenuItem;

	/**
	 * The running track-info task; the progress dialog's cancel listener and onDestroy cancel it,
	 * and each result path clears it.
	 */
	LoadTask loadTask;
	LoadTask pendingLoader;
	/**
	 * At most one cache-sync task is kept: syncCacheState cancels the previous one before starting
	 * another, and onStop cancels it.
	 */
	private CacheSyncTaskB cacheSyncTask;

	private Audio72303$AudioServiceReceiver audioServiceReceiver;
	private Audio72303$PlaylistManagerReceiver playlistManagerReceiver;
	private Audio72303$SetRingtoneReceiver ringtoneReceiver;
	private Audio72303$AudioCacheServiceReceiver audioCacheServiceReceiver;

	/**
	 * Set while a configuration change retains state and reset in onPause.
	 */
	private boolean retainingConfig;
	boolean serviceBound = false;
	/**
	 * Keeps onStart from issuing a second bind while one is outstanding; onStop clears both flags
	 * after unbinding.
	 */
	private boolean bindingPending = false;
	/**
	 * When set, updateList or the playback connection, whichever first sees both playlist and
	 * service, may start track 0 and then clears it.
	 */
	boolean pendingSelectionSync;

	/**
	 * Context-menu switches: each one hides its menu entry and also blocks the matching action in
	 * onContextItemSelected.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;
	
	/**
	 * Flipped by BlinkRunnable on each tick; it decides whether the current-time text is shown or
	 * hidden on that tick.
	 */
	boolean loggingEnabled = false;

	// Handler used to post runnables on the main app thread
	private final Handler handler = new Handler();
	/**
	 * Display rotation recorded at the end of onCreate.
	 */
	private int rotation = -1;

	/**
	 * Each connection holds this activity and stores the bound service in audioService or
	 * audioCacheService.
	 */
	private ServiceConnection playbackConnection = new PlaybackServiceConnection(this);
	private ServiceConnection cacheConnection = new CacheServiceConnection(this);

	/**
	 * Drives the blinking of the current-time text during pause through BlinkRunnable.
	 */
	LoadingIndicator loadingIndicator = new LoadingIndicator(new BlinkRunnable(this));

	/**
	 * A single instance, so updateSeekBar and the runnable itself repost the same object.
	 */
	Runnable progressUpdater = new ProgressUpdater(this);

	/**
	 * Builds a named playlist with the current play order, repeat mode and owner, makes it the
	 * manager's current playlist, then asks the manager service to fill it from the four track
	 * resource arrays and save the result. The answer comes back as a PLAYLIST_EXPANDED or ERROR
	 * broadcast, and the refresh spinner shows until then.
	 */
	final void expandPlaylist() {
		Intent i = new Intent("net.mivorio.dev522446.app498195.Audio72303.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio72303_PlaylistManager.class);
		Playlist expanded = new PlaylistExpander(this).setName("Audio72303/playlist_498195_522446_72303").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(getPlayOrder()).setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName()).build();
		if (expanded != null) {
			Audio72303_PlaylistManager.setCurrentPlaylist(expanded);
			i.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", R.array.Audio72303_track_files);
			i.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio72303_track_titles);
			i.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio72303_track_descriptions);
			i.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio72303_track_types);
			i.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72303_playlist.json");
			i.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(i);
			showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			ListView listView = getListView();
			updateList(listView);
		}
	}

	/**
	 * The stored preference wins, with OFF as the default when nothing is stored; because valueOf
	 * never returns null, the playlist and service fallbacks below are reached only if
	 * getSharedPreferences returns null. A stored name that is not a RepeatMode constant makes
	 * valueOf throw.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;

		SharedPreferences prefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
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
	 * Same precedence as getRepeatMode, using the PLAYLIST_MODE key of the same preferences file
	 * with SEQUENTIAL as the default.
	 */
	final PlayOrder getPlayOrder() {
		PlayOrder playOrder = null;

		SharedPreferences prefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			playOrder = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
		}
		if (playOrder == null) {
			if (playlist != null) {
				playOrder = playlist.getPlayOrder();
			} else if (audioService != null) {
				playOrder = audioService.getPlayOrder();
			} else {
				playOrder = PlayOrder.SEQUENTIAL;
			}
		}

		return playOrder;
	}

	/**
	 * Stores the first visible row and its pixel offset, 0 when no child is laid out, so
	 * updateList can restore the scroll with setSelectionFromTop; for example row 12 scrolled 30
	 * px past the top stores listIndex 12 and listTop -30. The playback state and current index
	 * are stored too when a playlist exists.
	 */
	private void saveListPosition() {
		int index = getListView().getFirstVisiblePosition();
		int top;
		View v = getListView().getChildAt(0);
		top = (v == null) ? 0 : v.getTop();

		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlaybackState().name());
					int currentIndex = playlist.getCurrentIndex();
					editor.putInt("currentTrack", currentIndex);
				}
				editor.commit();
			}
		}
	}

	/**
	 * True only when both sides exist and the service is playing this activity's playlist; every
	 * branch of the playback receiver and most controls check it.
	 */
	final boolean isPlayingFromPlaylist() {
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	/**
	 * A null TelephonyManager counts as telephony present; only PHONE_TYPE_NONE returns false.
	 */
	private boolean hasTelephony() {
		final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * Puts the current playlist into the manager's static current-playlist slot before starting
	 * the save action, so it is in place before the service handles the intent.
	 */
	final void savePlaylist() {
		Intent i = new Intent("net.mivorio.dev522446.app498195.Audio72303.PlaylistManager.action.SAVE", null, this, Audio72303_PlaylistManager.class);
		i.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72303_playlist.json");
		Audio72303_PlaylistManager.setCurrentPlaylist(playlist);
		startService(i);
	}

	@Override
	public void onBackPressed() {
		ActivityHooks.onBackPressed(this);

		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Formats "title (artist, album, year)" using only the parts that are present, appends the URI
	 * for remote items, and falls back to the bare URI when there is no title; the result is
	 * wrapped in the listening_to string. For example title Intro, artist Band, album First and no
	 * year give "Intro (Band, First)".
	 */
	private String buildNowPlayingText(AudioItem audioItem) {
		String nowPlaying;

		if (audioItem != null) {
			String title = audioItem.getTitle();
			if (title != null && title.length() > 0) {
				String artist = audioItem.getArtist();
				String album = audioItem.getAlbum();
				String year = audioItem.getYear();
				boolean haveArtist = artist != null && artist.length() > 0;
				boolean haveAlbum = album != null && album.length() > 0;
				boolean haveYear = year != null && year.length() > 0;
				if (haveArtist || haveAlbum || haveYear) {
					title += " (";
					if (haveArtist) {
						title += artist;
						if (haveAlbum) {
							title += ", " + album;
						}
						if (haveYear) {
							title += ", " + year;
						}
					} else if (haveAlbum) {
						title += album;
						if (haveYear) {
							title += ", " + year;
						}
					} else if (haveYear) {
						title += year;
					}
					title += ")";
				}
				if (audioItem.isRemote()) {
					if (title.length() > 0) {
						title += " ";
					}
					title += audioItem.getUri();
				}
			} else {
				// Without a title the URI alone is used, or an empty string when the URI is
				// missing as well.
				title = audioItem.getUri();
				if (title == null || title.length() <= 0) {
					title = "";
				} else {
					title = audioItem.getUri();
				}
			}
			nowPlaying = title;
		} else {
			// A null item still yields the listening_to text, with an empty argument.
			nowPlaying = "";
		}

		String text = getString(R.string.listening_to, nowPlaying);

		return text;
	}

	/**
	 * Checks in turn that external storage is mounted, that a playlist and a valid item exist,
	 * that the item is not a live stream and, for the ringtone type, that the device has
	 * telephony. Each failure shows a toast; success hands the item, its folder and the type to
	 * SetRingtoneService, whose result comes back to the ringtone receiver.
	 */
	private void setRingtone(int position, int type) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem audioItem;
				if (playlist.isValidIndex(position)) {
					audioItem = playlist.getItem(position);
				} else {
					audioItem = null;
				}
				if (audioItem != null) {
					if (audioItem.getTrackType().isLiveStream()) {
						// Only the three RingtoneManager types reach this method from
						// onContextItemSelected, so getRingtoneTypeName does not throw here.
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
					} else if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					} else {
						Intent i = new Intent(this, SetRingtoneService.class);
						i.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_ITEM", audioItem);
						i.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						i.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_TYPE", type);
						startService(i);
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the manager to load the saved playlist file, passing maxAge in milliseconds; the
	 * outcome arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, and a not-loaded answer triggers
	 * expansion.
	 */
	private void requestPlaylistLoad(long maxAge) {
		Intent i = new Intent("net.mivorio.dev522446.app498195.Audio72303.PlaylistManager.action.LOAD", null, this, Audio72303_PlaylistManager.class);
		i.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", "Audio72303_playlist.json");
		i.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(i);
	}

	/**
	 * Creates the adapter on first use and otherwise points it at the current playlist, restores
	 * the scroll saved by saveListPosition, may start track 0 for a pending selection sync, and
	 * restarts cache syncing. A null list view makes the whole call a no-op.
	 */
	void updateList(ListView listView) {
		if (listView != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio72303));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				// The defaults of 0 put a list with no saved position at its top.
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}
			if (pendingSelectionSync && playlist != null && audioService != null) {
				boolean samePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				// && binds tighter than ||, so playback starts when the service is stopped, or
				// when it is paused on another playlist.
				if (audioService.isStopped() || audioService.isPaused() && !samePlaylist) {
					playTrackAt(0);
				}
				// Cleared even when nothing was started, so the sync is attempted at most once.
				pendingSelectionSync = false;
			}
			// Runs on every list update so cache markers follow the new playlist; it does nothing
			// until the cache service is bound.
			syncCacheState();
		}
	}

	/**
	 * Runs the cache-state task once both the playlist and the cache service are there; a task
	 * still running from an earlier call is cancelled first.
	 */
	void syncCacheState() {
		if (playlist != null && audioCacheService != null) {
			if (cacheSyncTask != null) {
				cacheSyncTask.cancel(true);
			}
			cacheSyncTask = new CacheSyncTaskB();
			cacheSyncTask.audio = this;
			cacheSyncTask.execute();
		}
	}

	/**
	 * Null or empty messages are ignored.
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
	 * Any order other than SHUFFLE shows the off icon.
	 */
	private void updateShuffleIndicator(PlayOrder order) {
		ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
		if (indicator != null) {
			switch (order) {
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
	 * Applies the order to the activity's playlist and to the service's. The service copy is
	 * shuffled only when its order differs from the activity's, so two playlists already in
	 * matching order, including one shared instance, are not shuffled apart. Then it updates the
	 * icon, stores the order in preferences and toasts any message.
	 */
	private void setPlayOrder(PlayOrder order, String message) {
		if (playlist != null) {
			playlist.setPlayOrder(order);
			if (order == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}
		Playlist servicePlaylist;
		if (audioService != null) {
			servicePlaylist = audioService.getPlaylist();
		} else {
			servicePlaylist = null;
		}
		if (servicePlaylist != null) {
			servicePlaylist.setPlayOrder(order);
			if (order == PlayOrder.SHUFFLE && (playlist == null || !servicePlaylist.hasSameOrder(playlist))) {
				servicePlaylist.shuffle();
			}
		}
		updateShuffleIndicator(order);
		SharedPreferences prefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", order.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Any unlisted mode falls back to the off icon.
	 */
	private void updateRepeatIndicator(RepeatMode mode) {
		ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
		if (indicator != null) {
			switch (mode) {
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
	 * Sets the mode on the service and on the playlist, updates the icon, stores it under
	 * REPEAT_MODE and toasts any message.
	 */
	private void setRepeatMode(RepeatMode mode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		updateRepeatIndicator(mode);
		SharedPreferences prefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Shows one of play and pause: pause only when playing is requested and this playlist is the
	 * one the service plays, so playback of another playlist leaves the play button showing.
	 */
	void updatePlayPauseButtons(boolean playing) {
		boolean showPause = playing && isPlayingFromPlaylist();
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (showPause) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (showPause) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A track counts as cached when the cache service is bound, the URI is not empty and a file
	 * exists at the path the service gives for it.
	 */
	boolean isCached(String uri) {
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getFilePath(uri)).exists();
	}

	/**
	 * Marks the index as current, gives the service this playlist with auto-resume off and sends a
	 * play intent carrying the index; the title view is dropped so updateSeekBar reloads it from
	 * the service. With no service, only the current index changes.
	 */
	private void playTrackAt(int index) {
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}
		if ((AudioItem) getListAdapter().getItem(index) != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.setPlayerType(0);
			audioService.setAutoResume(false);
			Intent i = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			i.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", index);
			startService(i);
			trackTitle = null;
			if (!serviceBound) {
				bindingPending = true;
				// Binding with the play intent lets PlaybackServiceConnection finish the setup
				// once connected; bindingPending keeps onStart from binding again meanwhile.
				bindService(i, playbackConnection, BIND_AUTO_CREATE);
			} else {
				updateSeekBar();
			}
		}
	}

	private void setTimeTotal(String text) {
		if (timeTotal == null) {
			timeTotal = (TextView) findViewById(R.id.time_total);
		}
		if (timeTotal != null) {
			timeTotal.setText(text);
		}
	}

	// Keeps the service's current track when the loaded playlist replaces the one it is playing.
	void mergePlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				// When the service's playlist differs from the activity's, the merge goes ahead
				// only if the new playlist is the same playlist as the service's; otherwise the
				// method returns without handing anything over.
				Playlist.prepareComparison();
				if (!servicePlaylist.isEqualTo(playlist)) {
					if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					// The service playlist's current index is trusted only if its item matches the
					// service's current item; otherwise the item is searched in the new playlist,
					// first with indexOf and then by URI, giving -1 when it is absent.
					int index = servicePlaylist.getCurrentIndex();
					if (index == -1 || !AudioItem.isSameTrack(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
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
					// An index of -1 or one out of range leaves the new playlist's current index
					// as it was.
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// The playback state is copied whenever the service had a playlist, including when
				// the two playlists were equal.
				newPlaylist.setPlaybackState(audioService.getState());
			}
			// Also reached when the service had no playlist, so the new playlist is handed over in
			// every case except the early return above.
			audioService.setPlaylist(newPlaylist);
			audioService.setPlayerType(0);
		}
	}

	/**
	 * Maps the three RingtoneManager types to their display strings; any other value throws
	 * IllegalArgumentException.
	 */
	private String getRingtoneTypeName(int type) {
		String name;
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			name = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			name = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			name = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return name;
	}

	void setTimeCurrent(String text) {
		if (timeCurrent == null) {
			timeCurrent = (TextView) findViewById(R.id.time_current);
		}
		if (timeCurrent != null) {
			timeCurrent.setText(text);
		}
	}

	/**
	 * The text is recorded in statusText even when the view cannot be found, so it is still saved
	 * and compared by the receivers.
	 */
	final void setTrackTitle(String text) {
		this.statusText = text;
		if (trackTitle == null) {
			trackTitle = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitle != null) {
			trackTitle.setText(text);
		}
	}

	/**
	 * Does nothing until timeCurrent has been looked up; otherwise it stops the blinking and makes
	 * the time visible again, undoing an invisible phase.
	 */
	void stopTimeBlink() {
		if (loadingIndicator != null && timeCurrent != null) {
			loadingIndicator.stopBlinking();
			timeCurrent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Prefers the service's now-playing text, unless it is the no-track string, plus the URI of a
	 * remote current item. Without a current track in the service it formats the playlist's
	 * current item, and when both give nothing it falls back to the activity label inside
	 * listening_to.
	 */
	private Intent buildShareIntent() {
		String text = "";
		if (audioService != null && audioService.hasCurrentTrack()) {
			String nowPlaying = audioService.getNowPlayingText();
			if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track))) {
				text = getString(R.string.listening_to, nowPlaying);
			}
			AudioItem audioItem = audioService.getCurrentItem();
			if (audioItem != null && audioItem.isRemote()) {
				if (text.length() > 0) {
					text += " ";
				}
				text += audioItem.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			text = buildNowPlayingText(playlist.getCurrentItem());
		}
		String shareText = text.length() == 0 ? getString(R.string.listening_to, ActionBarHelper.getActivityLabel(this, themeId)) : text;
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_TEXT, shareText);
		return i;
	}

	/**
	 * Puts an indeterminate progress view into the refresh item or, before the menu exists, sets
	 * the flag that onCreateOptionsMenu uses to start it later.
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
	 * Zeroes the time text as well; the seek bar lookup is kept in the field.
	 */
	void resetSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setTimeCurrent("0:00");
	}

	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		// Cleared even without a menu item, so a later onCreateOptionsMenu does not restart the
		// spinner.
		startProgressWhenReady = false;
	}

	/**
	 * If the service plays this playlist, enables the bar, sets its max to the duration and its
	 * progress and time from the position (a -1 from the service shows 0:00), starts the
	 * one-second ProgressUpdater while playing, attaches a fresh seek listener and syncs the
	 * buttons. Otherwise it only disables the bar.
	 */
	final void updateSeekBar() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null && isPlayingFromPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.hasCurrentTrack()) {
					seekBar.setMax(audioService.getDuration());
					// The title is filled only when the view reference was dropped, by playTrackAt
					// or onStop, so a title set by a receiver is not overwritten.
					if (trackTitle == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					int position = audioService.getCurrentPosition();
					if (position != -1) {
						seekBar.setProgress(position);
						setTimeCurrent(TimeFormatter.format(position));
					} else {
						seekBar.setProgress(0);
						setTimeCurrent("0:00");
					}
					int duration = audioService.getDuration();
					if (duration != -1) {
						setTimeTotal(TimeFormatter.format(duration));
					} else {
						setTimeTotal("0:00");
					}
					if (audioService.isPlaying()) {
						// Started only while playing; from there ProgressUpdater keeps reposting
						// itself.
						seekBar.postDelayed(progressUpdater, 1000L);
					}
				} else {
					seekBar.setProgress(0);
				}
				seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	void startTimeBlink() {
		if (loadingIndicator != null) {
			loadingIndicator.startBlinking();
		}
	}

	/**
	 * Both modes are read through the preference-first getters, so the icons follow the stored
	 * choices.
	 */
	void updateModeIndicators() {
		updateShuffleIndicator(getPlayOrder());
		updateRepeatIndicator(getRepeatMode());
	}

	// Constant feature switches; callers currently ignore the results.
	static boolean isSeekBarEnabled() {
		return true;
	}

	static boolean isSeekBarFallbackEnabled() {
		return false;
	}

	static boolean isNowPlayingTextEnabled() {
		return true;
	}

	static boolean isCacheStatusEnabled() {
		return false;
	}

	static String formatTime(int millis) {
		return TimeFormatter.format(millis);
	}

	/**
	 * These static helpers let the nested listeners and callbacks reset the activity's track-info
	 * state.
	 */
	static void clearInfoTask(Audio72303 activity) {
		activity.loadTask = null;
	}

	static void resetTrackInfoScroll(Audio72303 activity) {
		activity.trackInfoScrollY = 0;
	}

	static void clearTrackInfoItem(Audio72303 activity) {
		activity.pendingTrackInfoItem = null;
	}

	/**
	 * Routes the control buttons. Play hands the service this playlist and starts the current
	 * index; pause and stop send the service's actions, and all three do nothing without a
	 * service. Prev and next go through the service when it plays this playlist and otherwise only
	 * move the playlist's current index and redraw; the two indicator boxes toggle shuffle and
	 * cycle repeat.
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			int id = v.getId();
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.setPlayerType(0);
					Intent i = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					// Index 0 is used when there is no playlist.
					i.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					i.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
					startService(i);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					Intent i = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(i);
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					Intent i = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(i);
				}
			} else if (id == R.id.prev) {
				if (isPlayingFromPlaylist()) {
					Intent i = new Intent(audioService.getRewindAction(), null, this, audioService.getClass());
					startService(i);
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.next) {
				if (isPlayingFromPlaylist()) {
					Intent i = new Intent(audioService.getSkipAction(), null, this, audioService.getClass());
					startService(i);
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
				PlayOrder order = getPlayOrder();
				if (order == PlayOrder.SEQUENTIAL) {
					setPlayOrder(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setPlayOrder(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				// Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, with a toast for each
				// step.
				RepeatMode mode = getRepeatMode();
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
				default:
					break;
				}
			}
		}
	}

	/**
	 * Dispatches on the group id. The entries built in onCreateContextMenu use groups 1 to 4 and
	 * 6, while the other groups act on caching, playback and progress. Handled groups return true,
	 * and unknown groups or an item id of -1 go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		/*
		 * The item ID is the position of the item in the list it was selected
		 * from. The group ID identifies the type of action.
		 */
		int itemId = item.getItemId();
		if (itemId != -1) {
			// Item ids hold list positions, so the offset is added here to get the playlist index,
			// matching onCreateContextMenu.
			int position = positionOffset + itemId;
			switch (item.getGroupId()) {
			case 1:
				if (ringtoneEnabled) {
					setRingtone(position, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 2:
				if (notificationEnabled) {
					setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case 3:
				if (alarmEnabled) {
					setRingtone(position, RingtoneManager.TYPE_ALARM);
				}
				break;
			case 4:
				if (shareEnabled) {
					Intent i = null;
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							String s = buildNowPlayingText(audioItem);
							if (s.length() == 0) {
								s = getString(R.string.listening_to, ActionBarHelper.getActivityLabel(this, themeId));
							}
							i = new Intent(Intent.ACTION_SEND);
							i.setType("text/plain");
							i.putExtra(Intent.EXTRA_TEXT, s);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
					if (i != null) {
						startActivity(i);
					}
				}
				break;
			case 6:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(position);
					if (audioItem != null) {
						audioItem.getTrackType().isLiveStream();
						pendingTrackInfoItem = audioItem;
						// onPrepareDialog for dialog 3 starts the info task for the pending item.
						showDialog(3);
					}
				}
				break;
			case 11:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(position);
					// Only cacheable, non-live items are downloaded; with the cache service bound
					// the download starts directly, otherwise an intent starts the service, with
					// AUTOPLAY true here and false in group 12.
					if (audioItem != null && audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
						if (audioCacheService != null) {
							audioCacheService.startDownload(audioItem.getUri(), false, true);
						} else {
							Intent i = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							i.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", audioItem.getUri());
							i.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", true);
							startService(i);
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
							Intent i = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							i.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", audioItem.getUri());
							i.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", false);
							startService(i);
						}
					}
				}
				break;
			case 13:
				if (playlist != null && audioCacheService != null) {
					AudioItem audioItem = playlist.getItem(position);
					if (audioItem != null) {
						// Cancelling needs the bound service; without it the request is dropped.
						audioCacheService.cancelDownload(audioItem.getUri());
					}
				}
				break;
			case 14:
				// Groups 14 and 15 both start the track at the position.
				playTrackAt(position);
				break;
			case 15:
				playTrackAt(position);
				break;
			case 16:
				if (audioService != null && playlist != null) {
					// Pause and stop act only on the track the service is currently playing from
					// this playlist.
					boolean isCurrentTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
					if (isCurrentTrack) {
						audioService.setPlayerType(0);
						audioService.setAutoResume(false);
						Intent i = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
						startService(i);
					}
				}
				break;
			case 17:
				if (audioService != null && playlist != null) {
					boolean isCurrentTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
					if (isCurrentTrack) {
						audioService.setPlayerType(0);
						audioService.setAutoResume(false);
						Intent i = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
						startService(i);
					}
				}
				break;
			case 18:
				if (audioService != null && playlist != null) {
					// Restart seeks the current track to 0 and resets its cached progress; for any
					// other track only the cached progress is reset, which needs the cache
					// service.
					boolean refreshList = false;
					boolean isCurrentTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
					if (isCurrentTrack) {
						audioService.setPlayerType(0);
						audioService.setAutoResume(false);
						audioService.seekTo(0);
						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemUri(position), 0);
						}
						refreshList = true;
					} else if (audioCacheService != null) {
						audioCacheService.setProgress(playlist.getItemUri(position), 0);
						refreshList = true;
					}
					if (refreshList) {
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
							// Deletion goes straight to the bound service or, when unbound,
							// through a DELETE intent that starts it.
							audioCacheService.deleteCached(audioItem.getUri());
						} else {
							Intent i = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
							i.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", audioItem.getUri());
							startService(i);
						}
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
			}
			return true;
		} else {
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * Inflates the controls into the stub, wires the buttons, sets up the action bar, and restores
	 * the dialog and title state from the bundle. It then obtains the playlist: a load request to
	 * the manager when the playlist is expandable, a direct build from the resources when it is
	 * not, or nothing new while the manager is already busy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);
		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			stub.setInflatedId(View.NO_ID);
			View inflated = stub.inflate();
			// If inflation gives nothing, the stub is hidden.
			if (inflated == null) {
				stub.setVisibility(View.GONE);
			} else {
				// Audio player only.
				TextView tv = (TextView) inflated.findViewById(R.id.track_title);
				if (tv != null) {
					// Set the text color of the track title display.
					try {
						int trackTitleColor = ColorParser.parseColor("#bebebe");
						tv.setTextColor(trackTitleColor);
					} catch (IllegalArgumentException ex) {
						// Ignore invalid color strings.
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
		ImageButton btn = (ImageButton) findViewById(R.id.prev);
		if (btn != null) {
			btn.setOnClickListener(this);
		}
		btn = (ImageButton) findViewById(R.id.next);
		if (btn != null) {
			btn.setOnClickListener(this);
		}

		View v = findViewById(R.id.indicator_shuffle_box);
		if (v != null) {
			v.setOnClickListener(this);
		}
		v = findViewById(R.id.indicator_repeat_box);
		if (v != null) {
			v.setOnClickListener(this);
		}

		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeIndex(this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setupActionBar(actionBar, false, homeUpHelper.shouldUseHomeAsUp(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}

		ListView listView = getListView();
		// Long-pressing a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(listView);

		// Set the frosting view background to a partially transparent color.
		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			frosting.setBackgroundColor(0x7F333333);
		}

		boolean doRefresh = false;
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			pendingTrackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			doRefresh = pendingTrackInfoItem != null || showingTrackInfo;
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
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		// Reset on every create, so no sync request carries over into this instance.
		pendingSelectionSync = false;
		
		// Restore the playlist, unless the playlist manager is still working on it.
		if (!Audio72303_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio72303_track_types, R.array.Audio72303_track_files);
			if (playlistExpandable) {
				// Need to update the refresh menu item.
				needRefreshAction = true;
				// Auto-update every 24 hours, unless restoring track info state.
				long maxAge;
				if (doRefresh || showingTrackInfo) {
					maxAge = 0;
				} else {
					maxAge = (24 * 60 * 60 * 1000);
				}
				requestPlaylistLoad(maxAge);
			} else {
				// Build the playlist from the bundled track resources.
				playlist = new PlaylistExpander(this).setName("Audio72303/playlist_498195_522446_72303")
						.addTracks(this, R.array.Audio72303_track_files, R.array.Audio72303_track_titles,
								R.array.Audio72303_track_descriptions, R.array.Audio72303_track_types)
						.setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(getPlayOrder()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
				// A playlist built from the resources is ready at once, so the list is filled here
				// instead of waiting for a broadcast.
				updateList(listView);
			}
		} else {
			// With a bundle the expandable flag was already restored, so only a fresh start
			// recomputes it.
			if (savedInstanceState == null) {
				// Check whether the playlist can be expanded.
				playlistExpandable = Playlist.isExpandable(this, R.array.Audio72303_track_types, R.array.Audio72303_track_files);
				// Need to update the refresh menu item after expansion.
				needRefreshAction = playlistExpandable;
			}
			// Show the expand and refresh UI.
			if (Audio72303_PlaylistManager.isExpanding(this)) {
				// Restores the spinner for an expansion still running; PLAYLIST_EXPANDED or ERROR
				// ends it.
				showRefreshProgress();
			}
		}
		
		// The hardware volume keys then adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityHooks.onCreate(this);
		AppTracker.track(this);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (display != null) {
			rotation = display.getRotation();
		}
	}

	/**
	 * Adds entries only for a valid playlist index. Each item id is the list position rather than
	 * the playlist index, and onContextItemSelected adds positionOffset again. The ringtone entry
	 * also needs telephony.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		int index = positionOffset + info.position;
		if (playlist != null && playlist.isValidIndex(index)) {
			AudioItem audioItem = playlist.getItem(index);
			if (audioItem != null) {
				menu.setHeaderTitle(audioItem.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (ringtoneEnabled && hasTelephony()) {
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationEnabled) {
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled) {
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	private static boolean scrollResetDone = true;
	
	/**
	 * Dialog ids: 0 is the about dialog, 2 the track-info dialog around an inflated layout kept in
	 * trackInfoView for onPrepareDialog, and 3 an indeterminate progress dialog whose cancel stops
	 * the info task.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		ProgressDialog progressDialog;
		AlertDialog.Builder builder;
		switch (id) {
		case 0:
			dialog = AboutDialogs.createAboutDialog(this);
			break;
		case 2:
			LayoutInflater inflater = LayoutInflater.from(this);
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
			builder = new AlertDialog.Builder(this);
			dialog = builder.setTitle(R.string.track_info_dialog_title).setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new ClickDismissListener(this)).setOnCancelListener(new CancelFlagListener(this)).create();
			break;
		case 3:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new CancelTaskListener(this));
			dialog = progressDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * The share provider's intent is set once, when the menu is created, from the track playing at
	 * that moment. The refresh item is kept only when needRefreshAction is set, and a spinner
	 * requested earlier is started now.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		if (shareMenuEnabled) {
			MenuItem item = menu.findItem(R.id.share);
			if (item != null) {
				ShareActionProvider provider = (ShareActionProvider) item.getActionProvider();
				if (provider != null) {
					provider.setShareHistoryFileName("share_history.xml");
					provider.setShareIntent(buildShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		inflater.inflate(R.menu.default_options_menu, menu);
		if (needRefreshAction) {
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

		// Cancels an unfinished info task before dropping the pending item and the service
		// reference.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		pendingTrackInfoItem = null;
		this.audioService = null;
		if (frostingView != null) {
			frostingView.setImageDrawable(null);
			frostingView.setBackgroundDrawable(null);
			frostingView = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Negative indexes are ignored; any other index goes to playTrackAt.
		int index = positionOffset + position;
		if (index >= 0) {
			playTrackAt(index);
		}

		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean itemHandled = false;
		boolean consumed = false;
		// The shuffle choices do not set itemHandled, so they still reach ActionBarHelper and the
		// superclass; the repeat choices count as handled only when there is a playlist.
		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				Intent i = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
				startService(i);
			}
			itemHandled = true;
			break;
		case R.id.refresh:
			// Refresh saves the scroll position first so updateList can restore it after
			// expansion.
			saveListPosition();
			expandPlaylist();
			itemHandled = true;
			break;
		case R.id.share:
			startActivity(buildShareIntent());
			itemHandled = true;
			break;
		case R.id.shuffle_mode_on:
			setPlayOrder(PlayOrder.SHUFFLE, null);
			break;
		case R.id.shuffle_mode_off:
			setPlayOrder(PlayOrder.SEQUENTIAL, null);
			break;
		case R.id.repeat_mode_off:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				itemHandled = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				itemHandled = true;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				itemHandled = true;
			}
			break;
		case R.id.goto_current_track:
			// Jumps to the service's current index only when the service plays this playlist and
			// has one; otherwise it toasts that there is no current track.
			if (playlist != null && audioService != null && playlist.isSamePlaylist(audioService.getPlaylist())
					&& audioService.getPlaylist().getCurrentIndex() != -1) {
				getListView().setSelection(audioService.getPlaylist().getCurrentIndex());
				itemHandled = true;
				break;
			}
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			itemHandled = true;
			break;
		}
		if (itemHandled || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item)) {
			consumed = true;
		}
		return consumed;
	}

	@Override
	protected void onPause() {
		ActivityHooks.onPause(this);

		super.onPause();

		// Saves the scroll position and current track on every pause.
		saveListPosition();

		retainingConfig = false;
	}

	/**
	 * For id 2, fills the info view from the trackInfo fields and hides the heading, divider and
	 * text of each empty section. For id 3, starts the task that fetches info for
	 * pendingTrackInfoItem: a live-stream task, an asset metadata task or a file task. Each task
	 * reports to a callback that removes this dialog and opens dialog 2.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == 2) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView tv = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (tv != null) {
					// A missing or empty title shows the no-title string rather than hiding the
					// row, unlike the four sections below.
					if (trackInfoTitle == null || trackInfoTitle.length() <= 0) {
						tv.setText(getString(R.string.track_has_no_title));
					} else {
						tv.setText(trackInfoTitle);
					}
				}
				View heading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				tv = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.VISIBLE);
					}
					if (tv != null) {
						tv.setText(trackInfoArtist);
						tv.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.GONE);
					}
					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				}
				heading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				tv = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.VISIBLE);
					}
					if (tv != null) {
						tv.setText(trackInfoAlbum);
						tv.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.GONE);
					}
					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				}
				heading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				tv = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.VISIBLE);
					}
					if (tv != null) {
						tv.setText(trackInfoYear);
						tv.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.GONE);
					}
					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				}
				heading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				tv = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.VISIBLE);
					}
					if (tv != null) {
						tv.setText(trackInfoShoutcast);
						tv.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.GONE);
					}
					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				}
				heading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				tv = (TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.VISIBLE);
					}
					if (tv != null) {
						tv.setText(trackInfoDescription);
						tv.setVisibility(View.VISIBLE);
						ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// Posted so the saved trackInfoScrollY is applied after the new text
							// is laid out.
							scrollView.post(new ScrollToEndRunnable(this, scrollView));
						}
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.GONE);
					}
					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == 3) {
			AudioItem audioItem = pendingTrackInfoItem;
			if (audioItem != null) {
				if (audioItem.getTrackType().isLiveStream()) {
					pendingTrackInfoItem = audioItem;
					MetadataCallback callback = new MetadataCallback(this, audioItem);
					LiveStreamTask task = new LiveStreamTask(callback);
					// Kept in loadTask so the dialog's cancel listener and onDestroy can cancel
					// it.
					loadTask = task;
					String url = audioItem.getUri();
					task.execute(url);
				} else {
					pendingTrackInfoItem = audioItem;
					TrackInfoCallback callback = new TrackInfoCallback(this, audioItem);
					if (audioItem.isAsset()) {
						MetadataLoaderTask task = new MetadataLoaderTask(callback);
						loadTask = task;
						try {
							String fileName = audioItem.getUri();
							String fileFolder = playlist != null ? playlist.getFolder() : null;
							String assetName;
							// Assets under a playlist folder open as folder/file, while an empty
							// folder uses the file name alone; for example folder audio and file
							// a.mp3 open audio/a.mp3.
							if (fileFolder == null || "".equals(fileFolder)) {
								assetName = fileName;
							} else {
								assetName = fileFolder + "/" + fileName;
							}
							// openFd throws for assets stored compressed, and that exception takes
							// the fallback below.
							AssetFileDescriptor fd = getAssets().openFd(assetName);
							task.execute(fd);
						} catch (IOException iex) {
							iex.printStackTrace();
							loadTask = null;
							pendingTrackInfoItem = null;
							if (handler != null) {
								handler.post(new ShowTrackInfoRunnable(this, audioItem));
							}
						}
					} else {
						FileLoadTask task = new FileLoadTask(callback);
						loadTask = task;
						String url = audioItem.getUri();
						task.execute(url);
					}
				}
			} else {
				// With no pending item, the progress dialog is removed and an error toast is
				// shown.
				if (handler != null) {
					handler.post(new TrackInfoErrorRunnable(this));
				}
			}
		}
	}

	/**
	 * Each time the menu is shown, the submenu entries matching the stored shuffle and repeat
	 * modes are checked.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null) {
			SubMenu itemMenu = item.getSubMenu();
			if (itemMenu != null) {
				PlayOrder order = getPlayOrder();
				int subItemId;
				if (order == PlayOrder.SEQUENTIAL) {
					subItemId = R.id.shuffle_mode_off;
				} else {
					subItemId = R.id.shuffle_mode_on;
				}
				MenuItem subItem = itemMenu.findItem(subItemId);
				if (subItem != null) {
					subItem.setChecked(true);
				}
			}
		}
		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			SubMenu itemMenu = item.getSubMenu();
			if (itemMenu != null) {
				RepeatMode mode = getRepeatMode();
				int subItemId;
				switch (mode) {
				case OFF:
					subItemId = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					subItemId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					subItemId = R.id.repeat_mode_all;
					break;
				default:
					subItemId = R.id.repeat_mode_off;
					break;
				}
				MenuItem subItem = itemMenu.findItem(subItemId);
				if (subItem != null) {
					subItem.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// For expandable playlists, re-expands when the stored status is EXPANDED and reloads with
		// a maximum age of 86,400,000 ms when it is SAVED; any other status does nothing.
		if (playlistExpandable) {
			ActivityHooks.onRestart();
			PlaylistStatus state = Audio72303_PlaylistManager.getStoredStatus(this);
			if (state == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (state == PlaylistStatus.SAVED) {
				// Auto-update every 24 hours.
				requestPlaylistLoad(24 * 60 * 60 * 1000);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// The saved list state is applied in onResume.
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Restore the previous list position if it was saved by onRestoreInstanceState
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}

		ActivityHooks.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Marked before the superclass call; onPause clears it again.
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Besides the list state, saves the info dialog's fields, its scroll offset and the refresh
	 * flags so onCreate can bring them back.
	 */
	@Override
	public void onSaveInstanceState(Bundle saveState) {
		super.onSaveInstanceState(saveState);
		// Save currently selected position so that orientation changes don't
		// cause the list to scroll to the beginning.
		listState = getListView().onSaveInstanceState();
		saveState.putParcelable("listState", listState);
		if (pendingTrackInfoItem != null) {
			saveState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
		}
		saveState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				// The scroll offset is read from the live view only while the dialog is showing;
				// otherwise the key is left out and onCreate reads 0.
				trackInfoScrollY = scrollView.getScrollY();
				saveState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		saveState.putString("TrackInfoTitle", trackInfoTitle);
		saveState.putString("TrackInfoAlbum", trackInfoAlbum);
		saveState.putString("TrackInfoArtist", trackInfoArtist);
		saveState.putString("TrackInfoYear", trackInfoYear);
		saveState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		saveState.putString("TrackInfoDescription", trackInfoDescription);
		saveState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
		saveState.putBoolean("NeedRefreshAction", needRefreshAction);
		saveState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		saveState.putString("StatusText", statusText);
	}

	/**
	 * Binds the playback service unless it is bound or a bind is pending, binds the cache service
	 * unless playbackFlag shows it connected, and registers any of the four receivers that are not
	 * yet registered. After onStop cleared them, that means all four are registered on every
	 * start.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		ActivityHooks.onStart(this);

		ActionBarHelper.refreshTheme(getSupportActionBar(), themeId);

		playerType = PodcastPreferences.getPlayerType(this);

		if (!serviceBound && !bindingPending) {
			bindingPending = true;
			Intent startServiceIntent = new Intent("net.mivorio.dev522446.app498195.audio.action.START", null, this, AudioService.class);
			startServiceIntent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
			bindService(startServiceIntent, playbackConnection, BIND_AUTO_CREATE);
		}
		if (!playbackFlag) {
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
		}

		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED");
			filter.addAction("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED");
			filter.addAction("net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED");
			filter.addAction("net.mivorio.dev522446.app498195.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			audioServiceReceiver = new Audio72303$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}

		if (ringtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET");
			filter.addAction("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			ringtoneReceiver = new Audio72303$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, filter);
			}
		}

		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.Audio72303.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("net.mivorio.dev522446.app498195.Audio72303.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("net.mivorio.dev522446.app498195.Audio72303.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("net.mivorio.dev522446.app498195.Audio72303.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("net.mivorio.dev522446.app498195.Audio72303.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			playlistManagerReceiver = new Audio72303$PlaylistManagerReceiver(this);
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
			audioCacheServiceReceiver = new Audio72303$AudioCacheServiceReceiver(this);
			registerReceiver(audioCacheServiceReceiver, filter);
		}

		// Brings the seek bar in line with a service already known from an earlier bind; with no
		// service yet the bar is only disabled.
		updateSeekBar();
	}

	/**
	 * Reverses onStart: saves an expandable playlist unless the manager is already saving or
	 * expanding, cancels cache syncing, unbinds whichever services are bound, unregisters every
	 * receiver, and drops the cached views so the next start looks them up again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (playlistExpandable && !Audio72303_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}
		if (cacheSyncTask != null) {
			cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}
		if (serviceBound) {
			unbindService(playbackConnection);
			serviceBound = false;
			bindingPending = false;
		}
		if (playbackFlag) {
			unbindService(cacheConnection);
			playbackFlag = false;
		}
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		if (audioCacheServiceReceiver != null) {
			unregisterReceiver(audioCacheServiceReceiver);
			audioCacheServiceReceiver = null;
		}
		trackTitle = null;
		seekBar = null;
		// Also clears the pending spinner flag, so the next menu creation does not start a spinner
		// left over from before.
		hideRefreshProgress();

		ActivityHooks.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
		if (audioService != null) {
		}
	}

	/**
	 * Alternates the current-time text between visible and invisible each time the loading
	 * indicator runs it.
	 */
	static final class BlinkRunnable implements Runnable {
	    final Audio72303 audio;

	    BlinkRunnable(Audio72303 audio72303) {
	        this.audio = audio72303;
	    }

	    @Override
	    public final void run() {
	        if (this.audio.timeCurrent != null) {
	            if (this.audio.loggingEnabled) {
	                this.audio.timeCurrent.setVisibility(View.VISIBLE);
	            } else {
	                this.audio.timeCurrent.setVisibility(View.INVISIBLE);
	            }
	            boolean toggled = !this.audio.loggingEnabled;
	            this.audio.loggingEnabled = toggled;
	        }
	    }
	}

	/**
	 * On connect, stores the cache service, marks it bound through playbackFlag, loads the cache
	 * file and starts a cache sync; on disconnect it clears the flag and pendingLoader.
	 */
	static final class CacheServiceConnection implements ServiceConnection {
	    final Audio72303 audio;

	    CacheServiceConnection(Audio72303 audio72303) {
	        this.audio = audio72303;
	    }

	    @Override // android.content.ServiceConnection
	    public final void onServiceConnected(ComponentName className, IBinder service) {
	        this.audio.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
	        this.audio.playbackFlag = true;
	        this.audio.audioCacheService.loadCache("Audio72303_cache.dat");
	        Audio72303.isCacheStatusEnabled();
	        this.audio.syncCacheState();
	    }

	    @Override // android.content.ServiceConnection
	    public final void onServiceDisconnected(ComponentName className) {
	        this.audio.playbackFlag = false;
	        this.audio.pendingLoader = null;
	        Audio72303.isCacheStatusEnabled();
	    }
	}

	/**
	 * Cancelling the progress dialog cancels the running info task, clears the pending item and
	 * the task, and removes dialog 3 so it is rebuilt next time; with no task the cancel does
	 * nothing more.
	 */
	static final class CancelTaskListener implements DialogInterface.OnCancelListener {
	    final Audio72303 audio;

	    CancelTaskListener(Audio72303 audio72303) {
	        this.audio = audio72303;
	    }

	    @Override
	    public final void onCancel(DialogInterface dialog) {
	        if (this.audio.loadTask != null) {
	            this.audio.loadTask.cancel(true);
	            Audio72303.clearTrackInfoItem(this.audio);
	            Audio72303.clearInfoTask(this.audio);
	            this.audio.removeDialog(3);
	        }
	    }
	}

	/**
	 * OK on the info dialog only clears showingTrackInfo; the button closes the dialog by the
	 * platform's default behaviour.
	 */
	static final class ClickDismissListener implements DialogInterface.OnClickListener {
	    final Audio72303 audio;

	    ClickDismissListener(Audio72303 audio72303) {
	        this.audio = audio72303;
	    }

	    @Override
	    public final void onClick(DialogInterface dialog, int which) {
	        this.audio.showingTrackInfo = false;
	    }
	}

	/**
	 * Receives live-stream metadata, removes the progress dialog and fills the info fields: the
	 * stream's song title is appended to the item title after a blank line when there is one, and
	 * the shoutcast field lists status, listeners and bitrate. Artist, album and year are blanked,
	 * so their sections are hidden.
	 */
	static final class MetadataCallback implements MetadataListener {
	    final Audio72303 audio;
	    final AudioItem item;

	    MetadataCallback(Audio72303 audio72303, AudioItem audioItem) {
	        this.audio = audio72303;
	        this.item = audioItem;
	    }

	    @Override // net.mivorio.dev522446.app498195.MetadataListener
	    public final void onMetadata(StreamMetadata metadata) {
	        this.audio.removeDialog(3);
	        Audio72303.clearInfoTask(this.audio);
	        // Both null and the shared empty instance from StreamMetadata.empty() fall back to the plain
	        // item title with no stream details.
	        if (metadata == null || metadata == StreamMetadata.empty()) {
	            this.audio.trackInfoTitle = this.item.getTitle();
	            this.audio.trackInfoShoutcast = "";
	        } else {
	            String nl = System.getProperty("line.separator");
	            if (metadata.getSongTitle().length() > 0) {
	                this.audio.trackInfoTitle = this.item.getTitle() + nl + nl + metadata.getSongTitle();
	            } else {
	                this.audio.trackInfoTitle = this.item.getTitle();
	            }
	            // getStatus() picks online or offline; the lines that follow hold current, peak and max
	            // listeners and the bitrate, one per line.
	            this.audio.trackInfoShoutcast = ((metadata.getStatus() != 0 ? this.audio.getString(R.string.metadata_status_online) : this.audio.getString(R.string.metadata_status_offline)) + nl + this.audio.getString(R.string.metadata_current_listeners, new Object[]{Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())}) + nl + this.audio.getString(R.string.metadata_peak_listeners, new Object[]{Integer.valueOf(metadata.getPeakListeners())}) + nl + this.audio.getString(R.string.metadata_max_listeners, new Object[]{Integer.valueOf(metadata.getMaxListeners())}) + nl + this.audio.getString(R.string.metadata_bitrate, new Object[]{Integer.valueOf(metadata.getBitrate())})).toString();
	        }
	        this.audio.trackInfoArtist = "";
	        this.audio.trackInfoAlbum = "";
	        this.audio.trackInfoYear = "";
	        this.audio.trackInfoDescription = this.item.getDescription();
	        Audio72303.resetTrackInfoScroll(this.audio);
	        this.audio.showingTrackInfo = true;
	        Audio72303.clearTrackInfoItem(this.audio);
	        // Dialog 2 reads these fields in onPrepareDialog, so they must all be filled before it
	        // is shown.
	        this.audio.showDialog(2);
	    }
	}

	/**
	 * On connect, stores the service and refreshes the seek bar. A service with no playlist or an
	 * empty one is given this activity's playlist; a service playing a playlist from the same
	 * source has its instance adopted by the activity and the adapter. A pending selection sync
	 * then starts track 0, and the mode icons are refreshed.
	 */
	static final class PlaybackServiceConnection implements ServiceConnection {
	    final Audio72303 audio;

	    PlaybackServiceConnection(Audio72303 audio72303) {
	        this.audio = audio72303;
	    }

	    @Override
	    public final void onServiceConnected(ComponentName className, IBinder service) {
	        this.audio.audioService = (AudioService)((ServiceBinder)service).getService();
	        this.audio.serviceBound = true;
	                this.audio.updateSeekBar();
	                Audio72303.isSeekBarFallbackEnabled();
	                // A service that is already paused when this activity attaches starts the time
	                // blinking at once.
	                if (this.audio.audioService.getState() == PlaybackState.Paused) {
	                    this.audio.startTimeBlink();
	                }
	                if (!(this.audio.playlist == null || this.audio.audioService == null)) {
	                    Playlist incomingPlaylist = this.audio.audioService.getPlaylist();
	                    if (incomingPlaylist == null || incomingPlaylist.size() == 0) {
	                        this.audio.audioService.setPlaylist(this.audio.playlist);
	                        this.audio.audioService.setPlayerType(0);
	                        this.audio.audioService.setAutoResume(Audio72303.isCacheStatusEnabled());
	                    }
	                    else if (this.audio.playlist.hasSameSource(incomingPlaylist)) {
	                        // Adopting the service's object puts both sides on one instance, so
	                        // the list shows the service's own current index and state.
	                        this.audio.playlist = incomingPlaylist;
	                        this.audio.audioService.setPlayerType(0);
	                        this.audio.audioService.setAutoResume(Audio72303.isCacheStatusEnabled());
	                        Audio72303.isCacheStatusEnabled();
	                        PlaylistAdapter ad = (PlaylistAdapter)this.audio.getListAdapter();
	                        if (ad != null) {
	                            ad.setPlaylist(incomingPlaylist);
	                        }
	                    }
	                    Audio72303.isCacheStatusEnabled();
	                    if (this.audio.pendingSelectionSync) {
	                        this.audio.playTrackAt(0);
	                        this.audio.pendingSelectionSync = false;
	                    }
	                }
	                this.audio.updateModeIndicators();
	            }

	    @Override
	    public final void onServiceDisconnected(ComponentName className) {
	        // Only the flag is cleared; audioService keeps its last reference.
	        this.audio.serviceBound = false;
	    }
	}

	static final class ProgressUpdater implements Runnable {
	    final Audio72303 audio;

	    ProgressUpdater(Audio72303 audio72303) {
	        this.audio = audio72303;
	    }

	    /**
	     * Updates the seek bar and time text from the player, then reposts itself every 1000 ms while
	     * the service is playing.
	     */
	    @Override
	    public final void run() {
	        if (this.audio.audioService != null) {
	            // With the seek bar gone, for example after onStop, the chain stops without
	            // reposting.
	            if (this.audio.seekBar == null) {
	                Audio72303.isSeekBarFallbackEnabled();
	                return;
	            }
	            int currentPos = this.audio.audioService.getCurrentPosition();
	            if (currentPos != -1) {
	                this.audio.seekBar.setProgress(currentPos);
	                this.audio.setTimeCurrent(Audio72303.formatTime(currentPos));
	            } else {
	                // A -1 position is passed to setProgress as is, while the text shows 0:00.
	                this.audio.seekBar.setProgress(currentPos);
	                this.audio.setTimeCurrent("0:00");
	            }
	            if (this.audio.audioService.isPlaying()) {
	                this.audio.seekBar.postDelayed(this.audio.progressUpdater, 1000);
	            }
	        }
	    }
	}

	/**
	 * Scrolls the info view to the saved trackInfoScrollY.
	 */
	static final class ScrollToEndRunnable implements Runnable {
	    final Audio72303 audio;
	    final ScrollView scrollView;

	    ScrollToEndRunnable(Audio72303 audio72303, ScrollView scrollView) {
	        this.audio = audio72303;
	        this.scrollView = scrollView;
	    }

	    @Override
	    public final void run() {
	        this.scrollView.scrollTo(0, this.audio.trackInfoScrollY);
	    }
	}

	/**
	 * User drags update the time text at once, and the service seeks only when it plays this
	 * playlist; progress changes made by the code itself are ignored, so they never feed back into
	 * seekTo.
	 */
	static final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	    final Audio72303 audio;

	    SeekBarListener(Audio72303 audio72303) {
	        this.audio = audio72303;
	    }

	    @Override
	    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	        if (fromUser && this.audio.audioService != null) {
	            if (this.audio.isPlayingFromPlaylist()) {
	                this.audio.audioService.seekTo(progress);
	            }
	            this.audio.setTimeCurrent(Audio72303.formatTime(progress));
	        }
	    }

	    @Override
	    public final void onStartTrackingTouch(SeekBar seekBar) {
	    }

	    @Override
	    public final void onStopTrackingTouch(SeekBar seekBar) {
	    }
	}

	/**
	 * Fallback used when an asset cannot be opened: it shows dialog 2 with the item's own title
	 * and description and no metadata.
	 */
	static final class ShowTrackInfoRunnable implements Runnable {
	    final Audio72303 audio;
	    final AudioItem item;

	    ShowTrackInfoRunnable(Audio72303 audio72303, AudioItem audioItem) {
	        this.audio = audio72303;
	        this.item = audioItem;
	    }

	    @Override
	    public final void run() {
	        this.audio.removeDialog(3);
	        Audio72303.clearInfoTask(this.audio);
	        // Unlike the callbacks, this clears the pending item before the fields are filled.
	        Audio72303.clearTrackInfoItem(this.audio);
	        this.audio.trackInfoTitle = this.item.getTitle();
	        this.audio.trackInfoArtist = "";
	        this.audio.trackInfoAlbum = "";
	        this.audio.trackInfoYear = "";
	        this.audio.trackInfoShoutcast = "";
	        this.audio.trackInfoDescription = this.item.getDescription();
	        Audio72303.resetTrackInfoScroll(this.audio);
	        this.audio.showingTrackInfo = true;
	        this.audio.showDialog(2);
	    }
	}

	/**
	 * Fills artist, album and year from the loaded info, or blanks them when the info is null,
	 * then opens dialog 2; the shoutcast section stays hidden because its text is empty.
	 */
	static final class TrackInfoCallback implements TrackInfoListener {
	    final Audio72303 audio;
	    final AudioItem item;

	    TrackInfoCallback(Audio72303 audio72303, AudioItem audioItem) {
	        this.audio = audio72303;
	        this.item = audioItem;
	    }

	    @Override // net.mivorio.dev522446.app498195.TrackInfoListener
	    public final void onTrackInfo(TrackInfo info) {
	        this.audio.removeDialog(3);
	        Audio72303.clearInfoTask(this.audio);
	        this.audio.trackInfoTitle = this.item.getTitle();
	        if (info != null) {
	            this.audio.trackInfoArtist = info.getArtist();
	            this.audio.trackInfoAlbum = info.getAlbum();
	            this.audio.trackInfoYear = info.getYear();
	        } else {
	            this.audio.trackInfoArtist = "";
	            this.audio.trackInfoAlbum = "";
	            this.audio.trackInfoYear = "";
	        }
	        this.audio.trackInfoShoutcast = "";
	        this.audio.trackInfoDescription = this.item.getDescription();
	        Audio72303.resetTrackInfoScroll(this.audio);
	        this.audio.showingTrackInfo = true;
	        Audio72303.clearTrackInfoItem(this.audio);
	        this.audio.showDialog(2);
	    }
	}

	/**
	 * Removes the progress dialog and reports in a toast that no track info could be fetched.
	 */
	static final class TrackInfoErrorRunnable implements Runnable {
	    final Audio72303 audio;

	    TrackInfoErrorRunnable(Audio72303 audio72303) {
	        this.audio = audio72303;
	    }

	    @Override
	    public final void run() {
	        this.audio.removeDialog(3);
	        Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	    }
	}
}
