/*
 * Drives a playlist screen: it lists the tracks, mirrors the audio service's playback in a control
 * strip and seek bar, and sends play, pause, skip, ringtone, share and cache requests out as
 * service intents. Playback lives in the bound audio service, and the activity and the service
 * each hold a Playlist, which syncServicePlaylist and isPlayingThisPlaylist reconcile. The
 * playlist is either built at once from resource arrays or loaded or expanded by the playlist
 * manager service, whose result returns as a broadcast to the playlist receiver. Services are
 * bound and receivers registered in onStart and released in onStop. Repeat and shuffle modes
 * persist in shared preferences, and the list position persists in the activity's own preferences.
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
 * List activity that also handles clicks for its own transport buttons and mode indicators. Its
 * receivers and several runnables and listeners are constructed with this instance and reach its
 * package-visible fields and methods.
 */
public class Audio72300 extends SherlockListActivity implements View.OnClickListener {

    /**
     * Each receiver is created and registered in onStart only while its field is null, and is
     * unregistered and nulled in onStop, so a field is non-null exactly while its receiver is
     * registered.
     */
    private Audio72300$SetRingtoneReceiver ringtoneReceiver;
    private Audio72300$PlaylistManagerReceiver playlistReceiver;
    private Audio72300$AudioCacheServiceReceiver audioCacheServiceReceiver;
    private Audio72300$AudioServiceReceiver audioServiceReceiver;
    private ImageView backgroundImage;
    /**
     * Bound audio service. It is null until assigned and again after onDestroy, so callers test it
     * before use.
     */
    AudioService audioService;
    AudioCacheService audioCacheService;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * onStart binds only while both flags are false, and onStop resets both after unbinding, so a
     * bind that has already been requested is not repeated.
     */
    boolean serviceBound = false;
    private boolean serviceBinding = false;
    /**
     * Track info dialog state: the visibility flag, the texts and the scroll offset are saved in
     * onSaveInstanceState and read back in onCreate, so the dialog can be refilled after the
     * activity is recreated.
     */
    boolean showingTrackInfo;
    private View trackInfoView;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    int trackInfoScrollY;
    /**
     * Metadata loader for the current track info request, cancelled in onDestroy.
     */
    LoadTask trackInfoLoader;
    /**
     * Track whose info is being fetched. It is saved across recreation, and when it is non-null
     * onCreate requests an immediate playlist load for an expandable playlist.
     */
    AudioItem gettingTrackItem;
    /**
     * Cache-state task started by syncCacheState. It is cancelled before a new one starts and
     * again in onStop.
     */
    private PlaylistRefreshTask trackInfoTask;
    /**
     * The activity's playlist, which is null until onCreate builds it or the playlist receiver
     * delivers one.
     */
    Playlist playlist;
    AudioListHelper audioListHelper;
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    /**
     * Last text given to setTrackTitle. The receivers compare it with the no-track string, and it
     * is saved as StatusText.
     */
    String statusText;


    /**
     * While this is false, onStart binds the cache service, and onStop unbinds the cache service
     * only when it is true.
     */
    boolean unusedFlag;
    boolean playbackPending = false;

    /**
     * Whether the playlist comes from the playlist manager instead of being built directly. It is
     * saved across recreation and checked in onRestart and onStop.
     */
    private boolean playlistExpandable;
    /**
     * When this is set, bindListAdapter may start track 0 on the service, and it then clears the
     * flag.
     */
    boolean playlistNeedsSync;
    /**
     * Feature switches for the ringtone, notification and alarm menu entries and for the two share
     * paths. onContextItemSelected checks them again before it acts.
     */
    private static boolean ringtoneSupportEnabled = true;
    private boolean ringtoneEnabled = true;
    private boolean notificationSoundEnabled = true;
    private boolean alarmSoundEnabled = true;

    private boolean shareActionEnabled = true;
    private boolean shareEnabled = true;

    // The action bar theme to use.
    int themeIndex = -1;
    /**
     * Decides whether the action bar shows home-as-up; onCreate queries it.
     */
    private static HomeUpHelper themeManager = new HomeUpHelper();

    // Whether the configuration is being retained (orientation changes, etc.)
    private boolean configRetained;

    /**
     * Display rotation captured at the end of onCreate. It stays -1 until then, or when no display
     * is returned.
     */
    private int displayRotation = -1;

    // The refresh button in the action bar.
    private MenuItem refreshMenuItem;
    /**
     * Set when the refresh spinner is requested before the menu item exists, so that
     * onCreateOptionsMenu starts it later. Both flags are saved across recreation.
     */
    private boolean progressStartPending;
    private boolean needRefreshAction;

    // Which media type to play
    private PlayerType streamType = PlayerType.STREAM;

    /**
     * Connection objects passed to bindService and unbindService. The same instance must be given
     * to both calls.
     */
    private ServiceConnection audioConnection = new PlaybackServiceConnection3(this);

    private ServiceConnection audioCacheConnection = new CacheServiceConnection6(this);
    /**
     * Drives the blinking of the elapsed time while playback is paused.
     */
    LoadingIndicator progressHelper = new LoadingIndicator(new VisibilityToggleRunnable(this));
    /**
     * Posted on the seek bar one second after updateSeekBar whenever the service is playing.
     */
    Runnable progressRunnable = new ProgressUpdateRunnable4(this);
    /**
     * A single toast that showStatusToast reuses.
     */
    private Toast statusToast = null;

    /**
     * List scroll state taken in onRestoreInstanceState. It is applied once in onResume and then
     * dropped.
     */
    private Parcelable listState;
    /**
     * Added to a list row position to get a playlist index, and subtracted when scrolling to an
     * index. With 0, row 3 is track 3.
     */
    private int listOffset;

    /**
     * Handler created on the activity's thread; onPrepareDialog posts its failure runnables
     * through it.
     */
    private final Handler uiHandler = new Handler();

    /**
     * Save file name sent with every load, save and expand request to the playlist manager.
     */
    private static final String FILENAME = "Audio72300_playlist.json";

    /**
     * Builds the share text for one item: the title, then the non-empty artist, album and year in
     * parentheses separated by commas, then the URI for remote items, all inserted into the
     * listening_to string. For example, title Song, artist Ann, an empty album and year 1999 give
     * two extras and Song (Ann, 1999). Without a title only the URI is used, and a null item gives
     * an empty label.
     */
    private String buildItemLabel(AudioItem item) {
	    String itemLabel = "";
	    String title = "";
	    String artlist = "";
	    String album = "";
	    String year = "";
	    boolean wantComma;

	    if (item != null) {
		    title = item.getTitle();
		    if (title != null && title.length() > 0) {
			    boolean wantColon = false;
			    int extras = 0;

			    artlist = item.getArtist();
			    album = item.getAlbum();
			    year = item.getYear();
			    if (artlist != null && artlist.length() > 0) {
				    extras++;
			    }
			    if (album != null && album.length() > 0) {
				    extras++;
			    }
			    if (year != null && year.length() > 0) {
				    extras++;
			    }
			    // extras counts the filled fields: 0 adds no parentheses, 1 adds the single field,
			    // 2 joins two fields with one comma, and 3 lists all three.
			    wantColon = extras != 0;
			    itemLabel = title;
			    if (wantColon) {
				    itemLabel += " (";
				    wantComma = false;
				    if (extras == 1) {
					    if (artlist != null && artlist.length() > 0) {
						    itemLabel += artlist;
					    }
					    else if (album != null && album.length() > 0) {
						    itemLabel += album;
					    }
					    else if (year != null && year.length() > 0) {
						    itemLabel += year;
					    }
				    }
				    else if (extras == 2) {
					    if (artlist != null && artlist.length() > 0) {
						    itemLabel += artlist;
						    wantComma = true;
					    }
					    if (album != null && album.length() > 0) {
						    if (wantComma) {
							    itemLabel += ", ";
						    }
						    itemLabel += album;
						    wantComma = true;
					    }
					    if (year != null && year.length() > 0) {
						    if (wantComma) {
							    itemLabel += ", ";
						    }
						    itemLabel += year;
					    }
				    }
				    else {
					    // This branch is reached only with three extras, so all three fields are
					    // known to be non-empty.
					    itemLabel += artlist;
					    itemLabel += ", ";
					    itemLabel += album;
					    itemLabel += ", ";
					    itemLabel += year;
				    }
				    itemLabel += ")";
			    }
			    // Remote items also get their URI, preceded by a space when a label already
			    // exists.
			    if (item.isRemote()) {
				    if (itemLabel.length() > 0) {
					    itemLabel += " ";
				    }
				    itemLabel += item.getUri();
			    }
		    }
		    else {
			    title = item.getUri();
			    if (title != null && title.length() > 0) {
				    itemLabel = item.getUri();
			    }
		    }
	    }
	    // The resource string is applied even when the label is empty.
	    return getString(R.string.listening_to, itemLabel);
    }

    /**
     * Asks SetRingtoneService to install the track at position as a ringtone, notification sound
     * or alarm sound. It refuses with a toast when external storage is not mounted, when there is
     * no playlist or item, when the track is a live stream, or when a ringtone is requested on a
     * device without telephony.
     */
    private void setAsSound(int position, int type) {
	    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
		    AudioItem track = null;

		    if (playlist != null) {
			    if (playlist.isValidIndex(position)) {
				    track = playlist.getItem(position);
			    }
			    if (track != null) {
				    if (track.getTrackType().isLiveStream()) {
					    Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
				    }
				    else if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
					    Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
				    }
				    else { // Valid audio file.
					    // The service receives the item, the playlist folder and the
					    // RingtoneManager type, and its result comes back as a RINGTONE_SET or
					    // ERROR broadcast.
					    Intent intent = new Intent(this, SetRingtoneService.class);

					    intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_ITEM", track);
					    intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
					    intent.putExtra("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_TYPE", type);
					    startService(intent);
				    }
			    }
			    else {
				    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
			    }
		    }
		    else {
			    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
		    }

	    }
	    else {
		    // getRingtoneTypeName throws for any type other than the three RingtoneManager
		    // constants, so callers pass only those.
		    Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
	    }

    }

    // Starts loading the playlist in the background; the result arrives as a broadcast.
    private void loadPlaylist(long maxAge) {
	    // The intent targets the playlist manager service explicitly. maxAge is in milliseconds:
	    // onCreate passes 0 when track info is being restored, and 86400000, one day, otherwise.
	    Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72300.PlaylistManager.action.LOAD", null, this, Audio72300_PlaylistManager.class);

	    intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", FILENAME);
	    intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
	    startService(intent);
    }

    // Create and bind the list adapter to the playlist
    void bindListAdapter(ListView lv) {
	    // Without a list view nothing happens, and that includes the service sync and the cache
	    // step below.
	    if (lv != null) {
		    if (getListAdapter() == null) {
			    // The first call creates the adapter, and later calls reuse it and swap in the new
			    // playlist.
			    setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio72300));
		    }
		    else {
			    PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();

			    if (adapter != null) {
				    adapter.setPlaylist(playlist);
			    }
		    }
		    // Restore most recent list position.
		    final SharedPreferences pref = getPreferences(MODE_PRIVATE);
		    if (pref != null) {
			    // Restores the row and pixel offset stored by saveListPosition. Both default to 0,
			    // which is the top of the list.
			    int listIndex = pref.getInt("listIndex", 0);
			    int listTop = pref.getInt("listTop", 0);
			    getListView().setSelectionFromTop(listIndex, listTop);
		    }
		    if (playlistNeedsSync && playlist != null && audioService != null) {
			    boolean samePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());

			    // By operator precedence this reads as stopped, or paused on a different playlist,
			    // and in either case playback restarts at track 0.
			    if (audioService.isStopped() || audioService.isPaused() && !samePlaylist) {
				    playTrack(0);
			    }
			    playlistNeedsSync = false;
		    }
		    // This runs last so the cache task sees the playlist that was just bound.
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
                trackInfoTask.cancel(true);
            }
            trackInfoTask = new PlaylistRefreshTask();
            // The activity is set before execute so the task has it when it starts.
            trackInfoTask.activity = this;
            trackInfoTask.execute();
        }
    }

    // Carries the service's current track over to the new playlist and hands the playlist to the service.
    void syncServicePlaylist(Playlist newPlaylist) {
        // Needs both a service and a new playlist; otherwise the service is not touched.
        if (audioService != null && newPlaylist != null) {
            Playlist oldPlaylist = audioService.getPlaylist();

            if (oldPlaylist != null) {
                // prepareComparison is called before any isEqualTo or isSamePlaylist check.
                Playlist.prepareComparison();
                // isEqualTo compares against the field, which the receiver has already pointed at
                // newPlaylist. When the two are equal the index is left alone and only the
                // playback state is copied.
                if (!oldPlaylist.isEqualTo(playlist)) {
                    // The service holds an entirely different playlist, so the method returns
                    // without touching the service and it keeps its own list.
                    if (!oldPlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // Example: the old list sits at index 4, but the item there differs from the
                    // track the service is playing. That track is then searched for in the new
                    // list, first by item and then by URI, and if it is found at 6, the new list's
                    // current index becomes 6.
                    int newPlaylistTrack = oldPlaylist.getCurrentIndex();
                    // Is old playlist index for a different item?
                    if (newPlaylistTrack == -1 || !AudioItem.isSameTrack(oldPlaylist.getItem(newPlaylistTrack), audioService.getCurrentItem())) {
                        // Lost position, so try to find the current item.
                        AudioItem curItem = audioService.getCurrentItem();
                        if (curItem != null) {
                            newPlaylistTrack = newPlaylist.indexOf(curItem);
                            if (newPlaylistTrack == -1) {
                                newPlaylistTrack = newPlaylist.indexOfUri(curItem.getUri()); // By URI
                            }
                        }
                        else {
                            newPlaylistTrack = -1;
                        }
                    }
                    // The index is applied only when isValidIndex accepts it; otherwise the new
                    // list keeps its own current index.
                    if (newPlaylist.isValidIndex(newPlaylistTrack)) {
                        newPlaylist.setCurrentIndex(newPlaylistTrack);
                    }
                }
                newPlaylist.setPlaybackState(audioService.getState());
            }
            // Unless the early return fired, the service ends up holding newPlaylist with player
            // type 0, and this also covers a service that had no playlist.
            audioService.setPlaylist(newPlaylist);
            audioService.setPlayerType(0);
        }
    }

    // Whether the given URI already has a file in the audio cache.
    boolean isCached(String uri) {
        // Returns false without the cache service or for a null or empty URI. Otherwise it checks
        // that a file exists at the path the cache service gives for the URI.
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getFilePath(uri)).exists();
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.audio_list);
        // The control strip is inflated from a stub, and the stub is hidden if inflation yields
        // nothing.
        ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
        if (stub != null) {
	        TextView title;

            stub.setLayoutResource(R.layout.music_controls);
            // NO_ID keeps the inflated layout's own ids, so findViewById can still reach
            // track_title and the buttons.
            stub.setInflatedId(ViewStub.NO_ID);
            View inflated = stub.inflate();
            if (inflated == null) {
                stub.setVisibility(View.GONE);
            }
            else {
                 title = (TextView)inflated.findViewById(R.id.track_title);
                 if (title != null) {
	                 try {
		                 // If parsing fails, the title keeps its default color.
		                 title.setTextColor(ColorParser.parseColor("#bebebe"));
	                 }
	                 catch (IllegalArgumentException e) {
	                 }
                 }
            }
        }
        // Buttons are looked up only if they are not known yet, and each view found sends its
        // clicks to onClick.
        if (playButton == null) {
	        playButton = (ImageButton)findViewById(R.id.play);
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
        ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = (ImageButton)findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        View shuffleView = findViewById(R.id.indicator_shuffle_box);
        if (shuffleView != null) {
            shuffleView.setOnClickListener(this);
        }
        View repeatView = findViewById(R.id.indicator_repeat_box);
        if (repeatView != null) {
            repeatView.setOnClickListener(this);
        }

        // The theme index is resolved once per instance.
        if (themeIndex == -1) {
            themeIndex = ActionBarHelper.getThemeIndex(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, themeManager.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeIndex);
        }

        ListView lv = getListView();
        // A long press on a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(lv);

        backgroundImage = (ImageView)findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio72300_background_image);
        }
        View trackInfoFrosting = findViewById(R.id.background_frosting);
        if (trackInfoFrosting != null) {
            trackInfoFrosting.setBackgroundColor(2134061875);
        }

        boolean restoreTrackInfo = false;
        if (savedState != null) {
            // A saved visible dialog or a pending info request marks track info for restoring,
            // which changes the load age used below.
            restoreTrackInfo = showingTrackInfo = savedState.getBoolean("ShowingTrackInfo");
            gettingTrackItem = savedState.getParcelable("GettingTrackInfo");
            if (gettingTrackItem != null) {
                restoreTrackInfo = true;
            }
            trackInfoTitle = savedState.getString("TrackInfoTitle");
            trackInfoAlbum = savedState.getString("TrackInfoAlbum");
            trackInfoArtist = savedState.getString("TrackInfoArtist");
            trackInfoYear = savedState.getString("TrackInfoYear");
            trackInfoShoutcast = savedState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedState.getString("TrackInfoDescription");
            trackInfoScrollY = savedState.getInt("TrackInfoScrollY", 0);
            statusText = savedState.getString("StatusText");
            if (statusText != null) {
                // Puts the saved title back into the view at once.
                setTrackTitle(statusText);
            }
            progressStartPending = savedState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedState.getBoolean("PlaylistIsExpandable");
        }

        // Cleared on every creation; bindListAdapter syncs the service only while this is set.
        playlistNeedsSync = false;

        // If the manager is already loading or expanding, no new request is started, and its
        // result arrives through the playlist receiver.
        if (!Audio72300_PlaylistManager.isLoadingOrExpanding(this)) {
            // Can we build a new playlist?
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio72300_track_types, R.array.Audio72300_track_files);
            // Expandable playlists come from the manager service and get the refresh action. Other
            // playlists are built here from the resource arrays and bound at once.
            if (playlistExpandable) {
                needRefreshAction = true;

                // Reload immediately if track info is to be shown again.
                long maxAge = 86400000L;
                if (restoreTrackInfo || showingTrackInfo) {
                    maxAge = 0;
                }
                loadPlaylist(maxAge);
            }
            else { // Build a basic playlist to play from ...
                // Built from the files, titles, descriptions and types arrays with the saved play
                // order and repeat mode, and tagged with this class name as owner.
                playlist = new PlaylistExpander(this)
                .setName("Audio72300/playlist_498195_522446_72300")
                .addTracks(this, R.array.Audio72300_track_files,
                        R.array.Audio72300_track_titles,
                        R.array.Audio72300_track_descriptions,
                        R.array.Audio72300_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                        .setPlayOrder(getShuffleMode()).setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName()).build();
                // Binds immediately because no manager broadcast will follow for this playlist.
                bindListAdapter(lv);
            }
        }
        else {
            if (savedState == null) { // First run of this activity only.
                needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.Audio72300_track_types, R.array.Audio72300_track_files);
            }
            // Shows the spinner for an expansion that is still running. If the menu is not ready
            // yet, onCreateOptionsMenu starts the spinner later.
            if (Audio72300_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }

        // The volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityHooks.onCreate(this);
        AppTracker.track(Audio72300.this);

        // Stores the current display rotation in displayRotation when a display is available.
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            displayRotation = display.getRotation();
        }
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfoIn) {
        super.onCreateContextMenu(menu, view, menuInfoIn);
        // The cast holds because onCreate registers the context menu only on the list view.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)menuInfoIn;

        // The row position plus listOffset gives the playlist index, and no entries are added for
        // an invalid index.
        int active = menuInfo.position + listOffset;

        if (playlist != null && playlist.isValidIndex(active)) {
            AudioItem item = playlist.getItem(active);

            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                // Each entry's group id names its action, and its item id carries the row
                // position, which onContextItemSelected turns back into a playlist index. Group 6
                // is track info.
                menu.add(6, menuInfo.position, 0, R.string.audio_context_menu_track_info);
            }
            else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            // The ringtone entry also needs telephony, and hasTelephony treats a missing phone
            // service as present.
            if (ringtoneEnabled && hasTelephony()) {
                menu.add(1, menuInfo.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationSoundEnabled) {
                menu.add(2, menuInfo.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmSoundEnabled) {
                menu.add(3, menuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
            }

            if (shareEnabled) {
                menu.add(4, menuInfo.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        boolean handled;

        // An item id of -1 carries no row, so the superclass handles it.
        if (itemId != -1) {
            // The index is computed as in onCreateContextMenu, as the row position plus
            // listOffset.
            int active = listOffset + itemId;

            switch (menuItem.getGroupId()) {
            // Groups 1 to 3 map to the RingtoneManager types and all go through setAsSound.
            case 1:
                if (ringtoneEnabled) {
                    setAsSound(active, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            case 2:
                if (notificationSoundEnabled) {
                    setAsSound(active, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            case 3:
                if (alarmSoundEnabled) {
                    setAsSound(active, RingtoneManager.TYPE_ALARM);
                }
                break;
            case 4:
                if (shareEnabled) {
                    Intent shareIntent;

                    if (playlist != null) {
                        AudioItem track = playlist.getItem(active);
                        if (track != null) {
                            // Shares the item's label as plain text through an ACTION_SEND intent.
                            String listeningTo = buildItemLabel(track);
                            if (listeningTo.length() == 0) {
                                listeningTo = getString(R.string.listening_to, ActionBarHelper.getActivityLabel(this, themeIndex));
                            }
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, listeningTo);
                        }
                        else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            shareIntent = null;
                        }
                    }
                    else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        shareIntent = null;
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            case 6:
                if (playlist != null) {
                    AudioItem track = playlist.getItem(active);
                    if (track != null) {
                        track.getTrackType().isLiveStream();
                        // Remembers the track and opens dialog 3, whose onPrepareDialog starts the
                        // metadata loader.
                        gettingTrackItem = track;
                        showDialog(3);
                    }
                }
                break;
            case 11:
                if (playlist != null) {
                    AudioItem track = playlist.getItem(active);
                    // Cache downloads apply only to cacheable tracks that are not live streams.
                    // Groups 11 and 12 differ only in the autoplay flag, which is true for 11 and
                    // false for 12.
                    if (track != null && track.isCacheable() && !track.getTrackType().isLiveStream()) {
                        // With the cache service bound the call is made directly; otherwise the
                        // same request goes out as a DOWNLOAD intent that starts the service.
                        if (audioCacheService != null) {
                            audioCacheService.startDownload(track.getUri(), false, true);
                        }
                        else {
                            Intent intent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", track.getUri());
                            intent.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", true);
                            startService(intent);
                        }
                    }
                }
                break;
            case 12:
                if (playlist != null) {
                    AudioItem track = playlist.getItem(active);
                    if (track != null && track.isCacheable() && !track.getTrackType().isLiveStream()) {
                        if (audioCacheService != null) {
                            audioCacheService.startDownload(track.getUri(), false, false);
                        }
                        else {
                            Intent intent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", track.getUri());
                            intent.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", false);
                            startService(intent);
                        }
                    }
                }
                break;
            case 13:
                if (playlist != null && audioCacheService != null) {
                    AudioItem track = playlist.getItem(active);
                    if (track != null) {
                        // Cancelling needs the bound cache service, and without it group 13 does
                        // nothing.
                        audioCacheService.cancelDownload(track.getUri());
                    }
                }
                break;
            case 14:
                // Groups 14 and 15 both play the selected track.
                playTrack(active);
                break;
            case 15:
                playTrack(active);
                break;
            case 16:
                // Pause (group 16) and stop (group 17) act only when the service is on this
                // playlist and this row is its current track, and both clear auto-resume first.
                if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(active)) {
                    audioService.setPlayerType(0);
                    audioService.setAutoResume(false);
                    startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                }
                break;
            case 17:
                if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(active)) {
                    audioService.setPlayerType(0);
                    audioService.setAutoResume(false);
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                break;
            case 18:
                if (audioService != null && playlist != null) {
                    boolean changed;

                    // Group 18 rewinds. For the service's current track it seeks to 0 and resets
                    // the cached progress; for any other track it only resets the cached progress,
                    // which needs the cache service.
                    if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(active)) {
                        audioService.setPlayerType(0);
                        audioService.setAutoResume(false);
                        audioService.seekTo(0);
                        if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getItemUri(active), 0);
                        }
                        changed = true;
                    }
                    else if (audioCacheService != null) {
                        audioCacheService.setProgress(playlist.getItemUri(active), 0);
                        changed = true;
                    }
                    else {
                        changed = false;
                    }
                    // The adapter is refreshed only when something was actually reset.
                    if (changed) {
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 19:
                if (playlist != null) {
                    AudioItem track = playlist.getItem(active);
                    if (track != null) {
                        // Group 19 deletes the cached file, either directly or through a DELETE
                        // intent.
                        if (audioCacheService != null) {
                            audioCacheService.deleteCached(track.getUri());
                        }
                        else {
                            Intent intent = new Intent("net.mivorio.dev522446.app498195.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", track.getUri());
                            startService(intent);
                        }
                    }
                }
                break;
            default:
                // Unknown groups return the superclass's answer directly and never reach the
                // handled flag.
                return super.onContextItemSelected(menuItem);
            }
            handled = true;
        }
        else {
            handled = super.onContextItemSelected(menuItem);
        }
        return handled;
    }


    /**
     * Records the text in statusText even when the view is missing, so it can still be saved and
     * shown later.
     */
    final void setTrackTitle(String title) {
        statusText = title;
        // Look the view up again if it is not known yet.
        if (trackTitleView == null) {
	        trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
	        trackTitleView.setText(title);
        }
    }

    /**
     * Maps a RingtoneManager type to its display name for toasts, and throws
     * IllegalArgumentException for any other value.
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

    /**
     * Dialog 0 is the about box, dialog 2 shows track info in an inflated layout, and dialog 3 is
     * an indeterminate progress dialog shown while info is fetched. Other ids go to the
     * superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
	    Dialog dialog;
        int layoutId = 0;
        int titleId = 0;

        switch (id) {
        case 0:
            dialog = AboutDialogs.createAboutDialog(this);
            break;


	case 2: // Track info.
	    layoutId = R.layout.audio_track_info;
	    titleId = R.string.track_info_dialog_title;

	    // trackInfoView is kept so that onPrepareDialog and onSaveInstanceState can reach the
	    // dialog's views.
	    trackInfoView = LayoutInflater.from(this).inflate(layoutId, null);
	    dialog = new AlertDialog.Builder(this)
		.setTitle(titleId)
		.setView(trackInfoView)
		.setPositiveButton(android.R.string.ok, new LoadingDismissListener(this))
    .setOnCancelListener(new LoadingCancelListener(this)).create();
	    break;
	case 3: // Getting track info.
		ProgressDialog progress = new ProgressDialog(this);

	    progress.setMessage(getString(R.string.getting_track_info));
	    progress.setIndeterminate(true);
	    progress.setOnCancelListener(new TaskCancelListener2(this));
	    dialog = progress;
	    break;

        default:
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        // With the share action on, its provider receives a share intent built at this moment from
        // the current track; otherwise the share item is removed.
        if (shareActionEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    shareActionProvider.setShareIntent(buildShareIntent());
                }
            }
        }
        else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);

        // The refresh item exists only for manager-built playlists. Keeping a reference to it lets
        // the spinner be attached, and a spinner that was requested earlier starts now.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (progressStartPending) {
                showRefreshProgress();
            }
        }
        else {
            // Nulled so that showRefreshProgress falls back to setting the pending flag.
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {
        ActivityHooks.onDestroy(this);

        super.onDestroy();

        // Cancels the metadata loader, then drops the pending track and the service reference.
        if (trackInfoLoader != null) {
            trackInfoLoader.cancel(true);
            trackInfoLoader = null;
        }
        gettingTrackItem = null;
        audioService = null;
        if (backgroundImage != null) {
            // Clears both the image and the background so the view no longer holds the drawable.
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }


    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
	    // Converts the row to a playlist index and plays it, ignoring negative results.
	    int active = position + listOffset;

        if (active >= 0) {
            playTrack(active);
        }

        super.onListItemClick(l, v, position, id);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem option) {
        // used decides whether ActionBarHelper and the superclass are skipped; they see the item
        // only when used stays false.
        boolean used = true;

        switch (option.getItemId()) {
        case R.id.stop:
            if (audioService != null) {
                Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                startService(intent);
            }
            break;

        case R.id.refresh:
            // The list position is saved before the playlist is rebuilt, so bindListAdapter can
            // restore it afterwards.
            saveListPosition();
            expandPlaylist();
            break;

        case R.id.share:
            startActivity(buildShareIntent());
            break;

        case R.id.shuffle_mode_on: // Was off, now on.
            // Shuffle changes are applied but still reported as not consumed, so the item also
            // passes on to ActionBarHelper and the superclass.
            setShuffleMode(PlayOrder.SHUFFLE, null);
            used = false;
            break;

        case R.id.shuffle_mode_off: // Was on, now off.
            setShuffleMode(PlayOrder.SEQUENTIAL, null);
            used = false;
            break;

        case R.id.repeat_mode_off:
            // Repeat items count as handled only when there is a playlist; without one the mode is
            // not changed.
            if (playlist != null) {
                setRepeatMode(RepeatMode.OFF, null);
            }
            else {
                used = false;
            }
            break;

        case R.id.repeat_mode_single:
            if (playlist != null) {
                setRepeatMode(RepeatMode.ONE_TRACK, null);
            }
            else {
                used = false;
            }
            break;

        case R.id.repeat_mode_all:
            if (playlist != null) {
                setRepeatMode(RepeatMode.ALL_TRACKS, null);
            }
            else {
                used = false;
            }
            break;

        case R.id.goto_current_track:
            if (playlist != null) {
	            AudioService s = audioService;
	            // Scrolls to the service's current track only when the service plays this playlist
	            // and has a current index. In every other case the no-current-track toast is
	            // shown.
	            if (s != null && playlist.isSamePlaylist(s.getPlaylist())
	                    && s.getPlaylist().getCurrentIndex() != -1) {
	            	getListView().setSelection(s.getPlaylist().getCurrentIndex() - listOffset);
	            	used = true;
	            	break;
	            }
            }
            Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            used = true;
            break;

        default:
            used = false;
        }

        return used || ActionBarHelper.handleOptionsItem(this, option) || super.onOptionsItemSelected(option);
    }

    @Override
    protected void onPause() {
        ActivityHooks.onPause(this);
        super.onPause();
        // The list position is written on every pause so bindListAdapter can restore it later.
        saveListPosition();
        configRetained = false;
    }


    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        // Hide the track info sections that have no text.
        if (id == 2) {
            // The dialog is filled only while track info is meant to be shown and onCreateDialog
            // has created its view.
            if (showingTrackInfo && trackInfoView != null) {
                TextView textView;

                textView = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    // A missing title shows the no-title string instead of hiding the row.
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        textView.setText(trackInfoTitle);
                    }
                    else {
                        textView.setText(getString(R.string.track_has_no_title));
                    }
                }

                // Show/hide artist heading.
                View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                // Each optional section (artist, album, year, shoutcast and description) shows its
                // heading, divider and text together when its value is non-empty, and hides all
                // three otherwise.
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (artistText != null) {
                        artistText.setText(trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (artistText != null) {
                        artistText.setVisibility(View.GONE);
                    }
                }

                View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (albumText != null) {
                        albumText.setText(trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.GONE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (albumText != null) {
                        albumText.setVisibility(View.GONE);
                    }
                }

                View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if (yearText != null) {
                        yearText.setText(trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.GONE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.GONE);
                    }
                    if (yearText != null) {
                        yearText.setVisibility(View.GONE);
                    }
                }

                View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setText(trackInfoShoutcast);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.GONE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.GONE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setVisibility(View.GONE);
                    }
                }

                View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setText(trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);
                        // Get the scroll view.
                        final ScrollView scroll = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                        if (scroll != null) {
                            // Posted so it runs after the view has laid out the new text;
                            // ScrollToPositionRunnable3 is given the scroll view.
                            scroll.post(new ScrollToPositionRunnable3(this, scroll));
                        }
                    }
                }
                else {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.GONE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.GONE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setVisibility(View.GONE);
                    }
                }
            }
        }

        else if (id == 3) {
            // Dialog 3 starts the loader that suits the remembered track: LiveStreamTask for live
            // streams, MetadataLoaderTask over an asset file descriptor for bundled assets, and
            // FileLoadTask for anything else.
            AudioItem trackItem = gettingTrackItem;

            if (trackItem != null) {
                if (trackItem.getTrackType().isLiveStream()) {
                    LiveStreamTask task;

                    gettingTrackItem = trackItem;
                    StreamMetadataCallback3 streamCallback = new StreamMetadataCallback3(this, trackItem);
                    trackInfoLoader = task = new LiveStreamTask(streamCallback);
                    task.execute(trackItem.getUri());
                }
                else {
                    FileLoadTask task;
                    TrackTagCallback tagCallback;

                    gettingTrackItem = trackItem;
                    tagCallback = new TrackTagCallback(this, trackItem);
                    if (trackItem.isAsset()) { // Bundled asset?
                        MetadataLoaderTask mdTask;
                        String albumArtPath;

                        trackInfoLoader = mdTask = new MetadataLoaderTask(tagCallback);
                        try {
                            albumArtPath = trackItem.getUri();
                            // Asset paths are relative to the playlist folder when one is set, so
                            // folder tracks and URI a.mp3 open tracks/a.mp3.
                            String relativePath = (playlist != null) ? playlist.getFolder() : null;
                            if (relativePath != null && ! "".equals(relativePath)) {
                                albumArtPath = relativePath + '/' + albumArtPath;
                            }
                            mdTask.execute(getAssets().openFd(albumArtPath));
                        }
                        catch (IOException e) {
                            // If the asset cannot be opened, the request is cleared and the reset
                            // runnable is posted instead of starting a task.
                            e.printStackTrace();
                            trackInfoLoader = null;
                            gettingTrackItem = null;
                            if (uiHandler != null) {
                                uiHandler.post(new TrackInfoResetRunnable2(this, trackItem));
                            }
                        }
                    }
                    else {
                        trackInfoLoader = task = new FileLoadTask(tagCallback);
                        task.execute(trackItem.getUri());
                    }
                }
            }
            else {
                // With no remembered track, the error runnable is posted and nothing is loaded.
                if (uiHandler != null) {
                    uiHandler.post(new TrackInfoErrorRunnable3(this));
                }
            }
        }

    }


    /**
     * Each time the menu is shown, checks the submenu entries that match the stored shuffle and
     * repeat modes. An unknown repeat mode checks the off entry.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
	        SubMenu subMenu;
	        PlayOrder shuffleMode;

            subMenu = item.getSubMenu();
            if (subMenu != null) {
                shuffleMode = getShuffleMode();
                item = subMenu.findItem((shuffleMode == PlayOrder.SEQUENTIAL)? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }

        item = menu.findItem(R.id.repeat_mode);
        if (item != null) {
	        SubMenu subMenu;
	        int id;
	        RepeatMode repeatMode;

            subMenu = item.getSubMenu();
            if (subMenu != null) {
	            repeatMode = getRepeatMode();
                switch (repeatMode) {
                case OFF:
                    id = R.id.repeat_mode_off;
                    break;
                case ALL_TRACKS:
                    id = R.id.repeat_mode_all;
                    break;
                case ONE_TRACK:
                    id = R.id.repeat_mode_single;
                    break;
                default:
                    id = R.id.repeat_mode_off;
                }
                item = subMenu.findItem(id);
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
        // Only manager-built playlists are refreshed here. An EXPANDED status expands again, a
        // SAVED status reloads with the one-day max age, and any other status leaves things as
        // they are.
        if (playlistExpandable) {
            ActivityHooks.onRestart();
            PlaylistStatus status = Audio72300_PlaylistManager.getStoredStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            }
            else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        // Only stored here; the list applies it in onResume.
        listState = savedState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Used once and then cleared, so a later resume does not jump back to this position.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityHooks.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks that the instance is being kept across a configuration change, and onPause clears
        // the flag again.
        configRetained = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        // The list state is also kept in the field.
        listState = getListView().onSaveInstanceState();
        savedState.putParcelable("listState", listState);
        if (gettingTrackItem != null) {
            savedState.putParcelable("GettingTrackInfo", gettingTrackItem);
        }
        savedState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The dialog's scroll offset is read from the live view only while track info is showing;
        // otherwise the last known value is saved.
        if (showingTrackInfo && trackInfoView != null) {
	        View view;

			view = trackInfoView.findViewById(R.id.scrollview);
            if (view != null) {
                trackInfoScrollY = view.getScrollY();
                savedState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        savedState.putString("TrackInfoTitle", trackInfoTitle);
        savedState.putString("TrackInfoAlbum", trackInfoAlbum);
        savedState.putString("TrackInfoArtist", trackInfoArtist);
        savedState.putString("TrackInfoYear", trackInfoYear);
        savedState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        savedState.putString("TrackInfoDescription", trackInfoDescription);
        // These keys match the ones onCreate reads. The exception is listState, which
        // onRestoreInstanceState reads.
        savedState.putBoolean("StartProgressWhenActionReady", progressStartPending);
        savedState.putBoolean("NeedRefreshAction", needRefreshAction);
        savedState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        savedState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityHooks.onStart(this);
        ActionBarHelper.refreshTheme(
	        getSupportActionBar(), themeIndex);
        // The player type preference is read again on every start.
        streamType = PodcastPreferences.getPlayerType(this);
        // BIND_AUTO_CREATE creates the service if it is not running, and the START intent carries
        // player type 0.
        if (!serviceBound && !serviceBinding) {
            serviceBinding = true;
	        Intent intent = new Intent("net.mivorio.dev522446.app498195.audio.action.START", null, this, AudioService.class);
	        intent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        }
        if (!unusedFlag) {
            bindService(new Intent(this, AudioCacheService.class), audioCacheConnection, Context.BIND_AUTO_CREATE);
        }

        // Receivers are registered only while their field is null, so repeated starts without a
        // stop do not register them twice.
        if (audioServiceReceiver == null) {
	        IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED");

	        filter.addAction("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED");
	        filter.addAction("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED");
	        filter.addAction("net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED");
	        filter.addAction("net.mivorio.dev522446.app498195.broadcast.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
	        audioServiceReceiver = new Audio72300$AudioServiceReceiver(this);
	        if (audioServiceReceiver != null) {
		        registerReceiver(audioServiceReceiver, filter);
	        }

        }

        if (ringtoneReceiver == null ) {
	        IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET");

	        filter.addAction("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
	        ringtoneReceiver = new Audio72300$SetRingtoneReceiver(this);
	        if (ringtoneReceiver != null) {
		        registerReceiver(ringtoneReceiver, filter);
	        }
        }

        if (playlistReceiver == null) {
	        IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.Audio72300.PlaylistManager.broadcast.PLAYLIST_LOADED");

	        filter.addAction("net.mivorio.dev522446.app498195.Audio72300.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
	        filter.addAction("net.mivorio.dev522446.app498195.Audio72300.PlaylistManager.broadcast.PLAYLIST_SAVED");
	        filter.addAction("net.mivorio.dev522446.app498195.Audio72300.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
	        filter.addAction("net.mivorio.dev522446.app498195.Audio72300.PlaylistManager.broadcast.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
	        playlistReceiver = new Audio72300$PlaylistManagerReceiver(this);
	        if (playlistReceiver != null) {
		        registerReceiver(playlistReceiver, filter);
	        }
        }

        if (audioCacheServiceReceiver == null) {
	        IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADED");
	        filter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADING");
	        filter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DELETED");
	        filter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.STATUS_CHANGE");
	        filter.addAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
	        audioCacheServiceReceiver = new Audio72300$AudioCacheServiceReceiver(this);
	        registerReceiver(audioCacheServiceReceiver, filter);
        }

        // Brings the seek bar up to date at once. The bar stays disabled until the service is
        // known to play this playlist.
        updateSeekBar();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Saves a manager-built playlist unless the manager is already saving or expanding.
        if (playlistExpandable && ! Audio72300_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        if (trackInfoTask != null) {
	        trackInfoTask.cancel(true);
	        trackInfoTask = null;
        }

        // Unbinds only after a completed bind, and resets both flags so the next onStart binds
        // again.
        if (serviceBound) {
            unbindService(audioConnection);
            serviceBound = false;
            serviceBinding = false;
        }
        if (unusedFlag) {
            unbindService(audioCacheConnection);
            unusedFlag = false;
        }

        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }
        if (audioCacheServiceReceiver != null) {
            unregisterReceiver(audioCacheServiceReceiver);
            audioCacheServiceReceiver = null;
        }

        // Views are forgotten so they are looked up again later. A null trackTitleView also makes
        // updateSeekBar refresh the title.
        trackTitleView = null;
        seekBar = null;
        // Stops the spinner and clears any pending start.
        hideRefreshProgress();
        ActivityHooks.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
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

    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
		    // Play hands this activity's playlist to the service and starts it at the playlist's
		    // current index, or at 0 when there is no playlist.
		    if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.setPlayerType(0);
	                Intent intent = new Intent(audioService.getPlayAction(), null, Audio72300.this, audioService.getClass());
                    int playlistPosition = 0;
                    if (playlist != null) {
                        playlistPosition = playlist.getCurrentIndex();
                    }
                    intent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", playlistPosition);
                    intent.putExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
	                startService(intent);
                }
            }
		    else if (id == R.id.pause) {
                if (audioService != null) {
	                Intent intent = new Intent(audioService.getPauseAction(), null, Audio72300.this, audioService.getClass());
	                startService(intent);
                }
            }
		    else if (id == R.id.stop) {
                if (audioService != null) {
	                Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
	                startService(intent);
                }
            }
		    else if (id == R.id.prev) {
                // While the service plays this playlist, prev and next are sent to the service;
                // otherwise they only move the local playlist's cursor and redraw the list.
                if (isPlayingThisPlaylist()) {
                    Intent svcIntent = new Intent(audioService.getRewindAction(), null, this, audioService.getClass());
                    startService(svcIntent);
                }
                else if (playlist != null) {
                    // Adjust playlist to previous item.
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
		    else if (id == R.id.next) {
                if (isPlayingThisPlaylist()) {
                    Intent svcIntent = new Intent(audioService.getSkipAction(), null, this, audioService.getClass());
                    startService(svcIntent);
                }
                else if (playlist != null) {
                    // Adjust playlist to next item.
                    playlist.next(AdvanceMode.MANUAL);
                    BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
		    else if (id == R.id.indicator_shuffle_box) {
                // The shuffle indicator toggles between sequential and shuffle.
                PlayOrder shuffleMode = getShuffleMode();
                if (shuffleMode == PlayOrder.SEQUENTIAL) {
                    setShuffleMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                }
                else {
                    setShuffleMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            }
		    else if (id == R.id.indicator_repeat_box) {
                // The repeat indicator cycles through off, one track and all tracks, then back to
                // off, with a toast at each step.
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
                }
            }
        }
    }

    /**
     * Play and pause swap visibility. Pause shows only when the track was playing and the service
     * is on this playlist; otherwise play shows. For example, a service playing another playlist
     * still leaves play visible.
     */
    void updatePlayPauseButtons(boolean trackWasPlaying) {
        final boolean playing = (trackWasPlaying && isPlayingThisPlaylist());

        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            if (playing) {
                playButton.setVisibility(View.GONE);
            }
            else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (playing) {
                pauseButton.setVisibility(View.VISIBLE);
            }
            else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Precondition: a list adapter must be set, because the item is read through it.
     */
    void playTrack(int position) {
	    AudioItem track;

        if (playlist != null) {
            playlist.setCurrentIndex(position); // Jump to specified position.
        }
        // The item is taken from the adapter at the same position, so the check is made against
        // what the list shows.
        track = (AudioItem)getListAdapter().getItem(position);
        if (track != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.setPlayerType(0);
                audioService.setAutoResume(false);
                Intent intent = new Intent(audioService.getPlayAction(), null, Audio72300.this, audioService.getClass());
                intent.putExtra("net.mivorio.dev522446.app498195.extra.TRACK_INDEX", position);
                startService(intent);
                // Clearing the view makes the next updateSeekBar read the now-playing title again.
                trackTitleView = null;
                // If the service is not bound yet, the same play intent is used to bind it;
                // otherwise the seek bar is refreshed at once.
                if (!serviceBound) {
                    serviceBinding = true;
                    bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
                }
                else {
                    updateSeekBar();
                }
            }
        }
    }

    /**
     * True only when both the service and the playlist exist and isSamePlaylist accepts the
     * service's playlist. Most receiver updates are gated on this.
     */
    final boolean isPlayingThisPlaylist() {
        return (audioService != null && playlist != null) ? playlist.isSamePlaylist(audioService.getPlaylist()) : false;
    }

    /**
     * Looks the view up lazily, and drops the text if the layout has no such view.
     */
    void setCurrentTimeText(String t) {
	    if (currentTimeView == null) {
		    currentTimeView = (TextView)findViewById(R.id.time_current);
	    }
	    if (currentTimeView != null) {
		    currentTimeView.setText(t);
	    }
    }

    private void setTotalTimeText(String t) {
	    if (totalTimeView == null) {
		    totalTimeView = (TextView)findViewById(R.id.time_total);
	    }
	    if (totalTimeView != null) {
		    totalTimeView.setText(t);
	    }
    }

    // Stops the time indicator animation and shows the current time text.
    void stopTimeBlink() {
        // Does nothing until currentTimeView has been found, for example by setCurrentTimeText.
        // After stopping, the time is made visible in case blinking left it hidden.
        if (progressHelper != null && currentTimeView != null) {
            progressHelper.stopBlinking();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    // Starts the time indicator animation.
    void startTimeBlink() {
        if (progressHelper != null) {
            progressHelper.startBlinking();
        }
    }

    /**
     * Resets the seek bar and the elapsed time to 0:00, looking up the seek bar if needed.
     */
    void resetSeekBar() {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTimeText("0:00");
    }

    // Set all of the mode indicators.
    void updateModeIndicators() {
        updateShuffleIndicator(getShuffleMode());
        updateRepeatIndicator(getRepeatMode());
    }

    /**
     * Formats a position with the same formatter the receiver uses for seek updates.
     */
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
     * Static setters that clear the loader, the scroll offset and the pending item of a given
     * activity.
     */
    static void clearInfoTask(Audio72300 activity) {
        activity.trackInfoLoader = null;
    }

    static void resetTrackInfoScroll(Audio72300 activity) {
        activity.trackInfoScrollY = 0;
    }

    static void clearTrackInfoItem(Audio72300 activity) {
        activity.gettingTrackItem = null;
    }

    /**
     * Returns true unless the telephony service reports PHONE_TYPE_NONE; a missing
     * TelephonyManager counts as telephony being present.
     */
    private boolean hasTelephony() {
	    TelephonyManager tm;

	    tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	    return (tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    final void expandPlaylist() {
	    // Asks the manager to rebuild the playlist from the four resource arrays and to save it
	    // afterwards. The result arrives as PLAYLIST_EXPANDED or as an ERROR broadcast.
	    Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72300.PlaylistManager.action.EXPAND",
                                         null,
                                         getApplicationContext(),
                                         Audio72300_PlaylistManager.class);
        // This playlist has no tracks added here. It carries the current modes and this class as
        // owner, and setCurrentPlaylist publishes it before the service starts.
        Playlist expander = new PlaylistExpander(this).setName("Audio72300/playlist_498195_522446_72300")
        .setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(getShuffleMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
	    if (expander != null) {
		    Audio72300_PlaylistManager.setCurrentPlaylist(expander);
		    intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", R.array.Audio72300_track_files);
		    intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio72300_track_titles);
		    intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio72300_track_descriptions);
		    intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio72300_track_types);
		    intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", FILENAME);
		    intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

		    startService(intent);
            showRefreshProgress();
	    }
        else {
            // When no playlist could be built, a toast is shown and the current playlist is bound
            // again.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            bindListAdapter(getListView());
        }
    }


    /**
     * Picks the share text in this order: the service's now-playing text, unless it is the
     * no-track string, plus the URI for remote items; then the label of this playlist's current
     * item; then listening_to with the activity label. For example, Song playing from a remote
     * item gives listening_to(Song), a space and the item's URI.
     */
    private Intent buildShareIntent() {
        String listeningTo = "";
        Intent shareIntent;

        if (audioService != null && audioService.hasCurrentTrack()) {
            String nowPlayingText = audioService.getNowPlayingText();
            if (nowPlayingText != null && nowPlayingText.length() > 0) {
                // Is there anything actually playing?
                if (!nowPlayingText.equals(getString(R.string.no_track))) {
                    listeningTo = getString(R.string.listening_to, nowPlayingText);
                }
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.isRemote()) {
                if (listeningTo.length() > 0) {
                    listeningTo += " ";
                }
                listeningTo += item.getUri();
            }
        }
        else if (playlist != null && playlist.getCurrentIndex() != -1) {
            listeningTo = buildItemLabel(playlist.getCurrentItem());
        }
        if (listeningTo.length() == 0) {
            listeningTo = getString(R.string.listening_to, ActionBarHelper.getActivityLabel(this, themeIndex));
        }
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, listeningTo);
        return shareIntent;
    }


    /**
     * Puts an indeterminate spinner into the refresh item. Before the menu exists it only sets
     * progressStartPending, which onCreateOptionsMenu acts on later.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressStartPending = false;
        }
        else {
            progressStartPending = true;
        }
    }


    /**
     * Also clears the pending flag so a spinner requested earlier is not started later.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        progressStartPending = false;
    }

    /**
     * Finds the seek bar again on every call, since onStop clears it. With the service on this
     * playlist it enables the bar, sets its max to the track duration, and shows the position and
     * total, using 0:00 whenever either is -1; otherwise the bar is disabled.
     */
    final void updateSeekBar() {
	    seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isPlayingThisPlaylist()) {
                int total;
                int seekPosition;

                seekBar.setEnabled(true);
                if (audioService.hasCurrentTrack()) {
                    total = audioService.getDuration();
                    seekBar.setMax(total);
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    seekPosition = audioService.getCurrentPosition();
                    if (seekPosition != -1) {
                        seekBar.setProgress(seekPosition);
                        setCurrentTimeText(TimeFormatter.format(seekPosition));
                    }
                    else {
                        seekBar.setProgress(0);
                        setCurrentTimeText("0:00");
                    }
                    total = audioService.getDuration();
                    if (total != -1) {
                        setTotalTimeText(TimeFormatter.format(total));
                    }
                    else {
                        setTotalTimeText("0:00"); // No total time available.
                    }

                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressRunnable, 1000);
                    }
                }
                else {
                    seekBar.setProgress(0);
                }
                // A fresh change listener is set on every call, and the buttons then follow the
                // service's current playing state.
                seekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this));
                updatePlayPauseButtons(audioService.isPlaying());
            }
            else {
                seekBar.setEnabled(false);
            }
        }
    }


    /**
     * Reads REPEAT_MODE from the shared mode preferences, with OFF when the key is unset. A stored
     * name that is not a RepeatMode constant makes valueOf throw. The playlist, service and OFF
     * fallbacks apply only when the preferences object is null.
     */
    final RepeatMode getRepeatMode() {
	    SharedPreferences pref;
	    String value;
            RepeatMode repeatMode = null;

            pref = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
            if (pref != null) {
                value = pref.getString("REPEAT_MODE", RepeatMode.OFF.name());
                repeatMode = RepeatMode.valueOf(value);
            }
            if (repeatMode == null) {
                if (playlist != null) {
                    repeatMode = playlist.getRepeatMode();
                }
                else if (audioService != null) {
                    repeatMode = audioService.getRepeatMode();
                }
                else {
                    repeatMode = RepeatMode.OFF;
                }
            }

            return repeatMode;
    }

    /**
     * Follows the same scheme as getRepeatMode, using the PLAYLIST_MODE key and defaulting to
     * SEQUENTIAL.
     */
    final PlayOrder getShuffleMode() {
	    SharedPreferences pref;
	    String value;
            PlayOrder playerMode = null;

            pref = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
            if (pref != null) {
                value = pref.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name());
                playerMode = PlayOrder.valueOf(value);
            }
            if (playerMode == null) {
                if (playlist != null) {
                    playerMode = playlist.getPlayOrder();
                }
                else if (audioService != null) {
                    playerMode = audioService.getPlayOrder();
                }
                else {
                    playerMode = PlayOrder.SEQUENTIAL;
                }
            }

            return playerMode;
    }

    /**
     * Stores the first visible row and its top pixel offset, together with the playlist's playback
     * state and current index. For example, row 12 scrolled 30 px up saves 12 and -30. commit
     * writes synchronously.
     */
    private void saveListPosition() {
	    final ListView lv;
	    final SharedPreferences pref;
        	int listIndex;
        	int listTop;
        	View v;

            // Save most recent list position.
            lv = getListView();
            listIndex = lv.getFirstVisiblePosition();
            v = lv.getChildAt(0);
            listTop = (v == null) ? 0 : v.getTop();
            pref = getPreferences(MODE_PRIVATE);
            if (pref != null) {
                SharedPreferences.Editor edit = pref.edit();

                if (edit != null) {
                    edit.putInt("listIndex", listIndex);
                    edit.putInt("listTop", listTop);
                    if (playlist != null) {
                        edit.putString("playerState", playlist.getPlaybackState().name());
                        edit.putInt("currentTrack", playlist.getCurrentIndex());
                    }
                    edit.commit();
                }
            }
    }

    /**
     * Publishes the playlist through setCurrentPlaylist, then starts the SAVE action with only the
     * file name in the intent.
     */
    final void savePlaylist() {
        Intent intent = new Intent("net.mivorio.dev522446.app498195.Audio72300.PlaylistManager.action.SAVE", null, this, Audio72300_PlaylistManager.class);
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", FILENAME);
        Audio72300_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);

    }

    /**
     * Null or empty text shows nothing. One toast is created on first use, and after that only its
     * text is replaced.
     */
    private void showStatusToast(String status) {
        if (status != null && status.length() > 0) {
            if (statusToast == null) {
	            statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (statusToast != null) {
                statusToast.setText(status);
	            statusToast.show();
            }
        }
    }

    /**
     * Any mode other than SHUFFLE shows the off icon.
     */
    private void updateShuffleIndicator(PlayOrder shuffleMode) {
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

    // This sets the playlist and audio service play order, updates the indicator and saves the mode.
    private void setShuffleMode(PlayOrder mode, String statusMsg) {
        AudioService s;

        if (playlist != null) {
            playlist.setPlayOrder(mode);
            // Switching to shuffle reshuffles the local playlist at once.
            if (mode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }

        s = audioService;
        Playlist streamList = (s != null) ? s.getPlaylist() : null;
        if (streamList != null) {
            streamList.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                if (playlist != null) {
                    // The service's list is reshuffled only when its order differs from the local
                    // one, or when there is no local playlist.
                    if (!streamList.hasSameOrder(playlist)) {
                        streamList.shuffle();
                    }
                }
                else { // playlist == null
                    streamList.shuffle();
                }
            }
        }
        updateShuffleIndicator(mode);
        // Stored under PLAYLIST_MODE, the key that getShuffleMode reads.
        SharedPreferences prefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }
        if (statusMsg != null && statusMsg.length() > 0) {
            showStatusToast(statusMsg);
        }
    }

    private void updateRepeatIndicator(RepeatMode repeatMode) {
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
     * Applies the mode to both the service and the playlist, updates the icon, and stores it under
     * REPEAT_MODE, the key that getRepeatMode reads.
     */
    private void setRepeatMode(RepeatMode mode, String statusMsg) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }

        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        // Update UI
        updateRepeatIndicator(mode);

        // Save mode in preferences.
        SharedPreferences prefs = getSharedPreferences("net.mivorio.dev522446.app498195.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }

        // Show the appropriate toast message if any.
        if (statusMsg != null && statusMsg.length() > 0) {
            showStatusToast(statusMsg);
        }
    }
}
