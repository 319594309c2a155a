/*
 * Plays a Playlist by way of onStartCommand, which sends each intent action to play, pause, stop,
 * skip, rewind or play-if-paused. Each track goes through load(), which resets the player, chooses
 * an asset descriptor, a cached file or the network URL, and calls prepareAsync. onPrepared then
 * requests audio focus and starts the player, and onCompletion either advances the playlist or
 * stops. Every state change passes through setPlaybackState, which copies it into the playlist and
 * broadcasts it. The service binds to AudioCacheService when it is created, so that load can tell
 * which remote tracks are cached.
 */
package net.mivorio.dev522446.app498195;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

/**
 * Plays the tracks of the playlist a screen hands it, through a PlayerController: bundled tracks
 * from the playlist's asset folder, remote ones from the download cache when it holds them and
 * from their URL otherwise. Commands arrive as intents (the action getters), and every change is
 * broadcast for the screens' receivers. SoundboardService overrides the hooks.
 */
public class AudioService extends Service implements MediaCallbacks {
    /**
     * Shared prefix of all actions, extras and broadcasts; receivers must match these full
     * strings.
     */
    static final String PREFIX = "net.mivorio.dev522446.app498195.";
    public static final String ACTION_PLAY_IF_PAUSED = PREFIX + "audio.action.PLAY_IF_PAUSED";
    public static final String EXTRA_TRACK_INDEX = PREFIX + "extra.TRACK_INDEX";
    public static final String EXTRA_PLAYER_TYPE = PREFIX + "extra.PLAYER_TYPE";
    public static final String EXTRA_AUDIO_ITEM = PREFIX + "extra.AUDIO_ITEM";
    public static final String EXTRA_STATE = PREFIX + "extra.STATE";
    public static final String EXTRA_SEEK_POSITION = PREFIX + "extra.SEEK_POSITION";
    public static final String EXTRA_NOW_PLAYING_TEXT = PREFIX + "extra.NOW_PLAYING_TEXT";
    public static final String EXTRA_ERROR_MESSAGE = PREFIX + "extra.ERROR_MESSAGE";
    public static final String BROADCAST_STATE_CHANGED = PREFIX + "broadcast.STATE_CHANGED";
    public static final String BROADCAST_POSITION_CHANGED = PREFIX + "broadcast.POSITION_CHANGED";
    public static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = PREFIX + "broadcast.NOW_PLAYING_TEXT_CHANGED";
    public static final String BROADCAST_TRACK_CHANGED = PREFIX + "broadcast.TRACK_CHANGED";
    public static final String BROADCAST_ERROR = PREFIX + "broadcast.ERROR";
    /**
     * Every setNotificationText call reuses this id, so each call replaces the same notification
     * instead of adding one.
     */
    private static final int NOTIFICATION_ID = 1;

    protected PlayerController player;
    protected PlaybackState playbackState = PlaybackState.Stopped;
    protected FocusState focusState = FocusState.NoFocus;
    protected AudioFocusHelper audioFocusHelper;
    /**
     * Null until a screen calls setPlaylist; play, skip and rewind do nothing without it, and
     * playUrl clears it.
     */
    private Playlist playlist;
    private AudioItem currentItem = AudioItem.empty();
    private String nowPlayingText = "";
    /**
     * Set by load: true for a non-asset track that is read from its URL because no cache service
     * is bound or the uri is not cached.
     */
    private boolean streaming;
    /**
     * Sent with every STATE_CHANGED broadcast; it starts as getSourceType() and is replaced by
     * setPlayerType or by a play intent's EXTRA_PLAYER_TYPE.
     */
    private int playerType;
    private boolean autoResume;
    /**
     * True only after a pause that did not come from the user, which is the only kind of pause
     * that regaining focus resumes.
     */
    private boolean pausedByFocusLoss;
    private AudioCacheService cacheService;
    private boolean cacheBound;
    /**
     * Only a ServiceBinder is accepted; any other binder leaves cacheService null, and load then
     * streams every remote track.
     */
    private final ServiceConnection cacheConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof ServiceBinder) {
                cacheService = (AudioCacheService) ((ServiceBinder<?>) binder).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cacheService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // One object acts as the prepared, completion and error listener, so the player calls back
        // into onPrepared, onCompletion and onError.
        player = new PlayerController();
        player.preparedListener = this;
        player.completionListener = this;
        player.errorListener = this;
        audioFocusHelper = new AudioFocusHelper(this);
        playerType = getSourceType();
        // Remembers whether the bind succeeded, because onDestroy may unbind only a connection
        // that was made.
        cacheBound = bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        if (cacheBound) {
            unbindService(cacheConnection);
        }
        player.release();
        audioFocusHelper.abandonFocus();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder<AudioService>(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent, which is ignored.
        if (intent != null) {
            String action = intent.getAction();
            // The actions come from overridable getters, so a subclass answers to its own action
            // strings; only PLAY_IF_PAUSED is fixed.
            if (getPlayAction().equals(action)) {
                play(intent);
            } else if (getPauseAction().equals(action)) {
                pause(true);
            } else if (getStopAction().equals(action)) {
                stopPlayback();
            } else if (getSkipAction().equals(action)) {
                skip();
            } else if (getRewindAction().equals(action)) {
                rewind();
            } else if (ACTION_PLAY_IF_PAUSED.equals(action)) {
                playIfPaused(intent);
            }
        }
        // START_NOT_STICKY: if the system kills the service, it is not recreated unless start
        // intents are still pending.
        return START_NOT_STICKY;
    }

    // Hooks ////////////////////////////////////////////////////////////////////////////////////

    /** The AudioManager stream the tracks play on. */
    int getStreamType() {
        return AudioManager.STREAM_MUSIC;
    }

    /** The player type a service of this kind reports until a screen sets one. */
    int getSourceType() {
        // 0 is the value setPlayerType gives for this service.
        return 0;
    }

    void requestAudioFocus() {
        // Asks only when not already focused; a refused request leaves focusState as it was, and
        // startPlayer starts the player either way.
        if (focusState != FocusState.Focused && audioFocusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN)) {
            focusState = FocusState.Focused;
        }
    }

    public String getPlayAction() {
        return PREFIX + "audio.action.PLAY";
    }

    public String getPauseAction() {
        return PREFIX + "audio.action.PAUSE";
    }

    public String getStopAction() {
        return PREFIX + "audio.action.STOP";
    }

    public String getSkipAction() {
        return PREFIX + "audio.action.SKIP";
    }

    public String getRewindAction() {
        return PREFIX + "audio.action.REWIND";
    }

    protected void onTitleChanged(String title) {
        sendBroadcast(broadcast(BROADCAST_NOW_PLAYING_TEXT_CHANGED).putExtra(EXTRA_NOW_PLAYING_TEXT, title));
    }

    protected void onDurationChanged(String file, long duration) {
        sendBroadcast(broadcast(BROADCAST_TRACK_CHANGED));
    }

    protected void onPlaybackStarted() {
        setNotificationText(nowPlayingText);
    }

    protected void onPlaybackError() {
    }

    protected void onPlaybackReset() {
    }

    /** Steps to the next track in the playlist's order; the playlist ends it by its repeat mode. */
    protected void onPlaybackComplete() {
        if (playlist != null) {
            playlist.next(AdvanceMode.AUTOMATIC);
            // A current index of -1 is taken to mean there is no next track, so the player stays
            // in PLAYBACK_COMPLETED and onCompletion then stops playback.
            if (playlist.getCurrentIndex() != -1) {
                loadTrack();
            }
        }
    }

    // Player events ////////////////////////////////////////////////////////////////////////////

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The duration is known only once the track is prepared, so TRACK_CHANGED is sent here and
        // not in load.
        onDurationChanged(currentItem.getUri(), player.getDuration());
        setPlaybackState(PlaybackState.Playing);
        startPlayer();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onPlaybackComplete();
        // Nothing started another track, so playback ends here.
        if (player.state == PlayerState.PLAYBACK_COMPLETED) {
            stopPlayback();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        fail();
        return true;
    }

    void onFocusChanged(boolean gained) {
        // gained is focusChange > 0, so AUDIOFOCUS_GAIN counts as a gain, and every loss, whether
        // transient or ducking, pauses playback.
        if (gained) {
            focusState = FocusState.Focused;
            // Resumes only when auto-resume is on and the pause came from a focus loss, so a pause
            // the user made stays paused.
            if (autoResume && pausedByFocusLoss && playbackState == PlaybackState.Paused) {
                resume();
            }
        } else {
            focusState = FocusState.NoFocus;
            // pause(false) does nothing unless the service is playing, so a focus loss while
            // stopped or preparing changes only focusState.
            pause(false);
        }
    }

    // Operations ///////////////////////////////////////////////////////////////////////////////

    /**
     * Plays extra.TRACK_INDEX (else the playlist's current track, else its first). A paused track
     * resumes, and the track already playing or preparing goes on.
     */
    void play(Intent intent) {
        // The type is taken even when the playlist is empty and nothing plays.
        playerType = intent.getIntExtra(EXTRA_PLAYER_TYPE, playerType);
        if (playlist == null || playlist.size() == 0) {
            return;
        }
        // Defaults to the current index: with no extra and current index 2, track 2 plays; an
        // invalid index, such as -1 on a fresh playlist or one out of range, resets to -1 and
        // steps forward by the playlist's own order.
        int index = intent.getIntExtra(EXTRA_TRACK_INDEX, playlist.getCurrentIndex());
        if (playlist.isValidIndex(index)) {
            playlist.setCurrentIndex(index);
        } else {
            playlist.setCurrentIndex(-1);
            playlist.next(AdvanceMode.MANUAL);
        }
        // Reloads when stopped or when the chosen track differs from currentItem; for the same
        // track, Paused resumes and Playing or Preparing is left alone.
        if (playbackState == PlaybackState.Stopped || !playlist.getCurrentItem().isSameItem(currentItem)) {
            loadTrack();
        } else if (playbackState == PlaybackState.Paused) {
            resume();
        }
    }

    protected void playUrl(Intent intent) {
        String url = intent.getDataString();
        if (url != null) {
            // Without a playlist, completion of the stream finds no next track and stops, and skip
            // and rewind do nothing.
            playlist = null;
            // The URL serves as both uri and title, so it shows as the now-playing text.
            load(new AudioItem(url, url, "", PlayerType.STREAM), null);
        }
    }

    protected void playIfPaused(Intent intent) {
        AudioItem item = intent.getParcelableExtra(EXTRA_AUDIO_ITEM);
        // With no item extra, whatever is paused resumes; otherwise the item must match
        // currentItem by uri, title and type.
        if (playbackState == PlaybackState.Paused && (item == null || item.isSameItem(currentItem))) {
            resume();
        }
    }

    protected void startPlayer() {
        requestAudioFocus();
        player.start();
        onPlaybackStarted();
    }

    /** byUser is false when the service pauses by itself (focus loss), which auto-resume may undo. */
    protected void pause(boolean byUser) {
        if (playbackState == PlaybackState.Playing) {
            player.pause();
            // A pause by the user clears a flag that an earlier focus loss had set.
            pausedByFocusLoss = !byUser;
            setPlaybackState(PlaybackState.Paused);
        }
    }

    /**
     * Marks the pause as not the user's, so regaining focus can resume it when auto-resume is on.
     */
    protected void pauseIfPlaying() {
        pause(false);
    }

    private void resume() {
        // Playing is broadcast before the player actually starts.
        setPlaybackState(PlaybackState.Playing);
        startPlayer();
    }

    protected void skip() {
        if (playlist != null && playlist.size() > 0) {
            // loadTrack reloads from the start even when the playlist stays on the same track.
            playlist.next(AdvanceMode.MANUAL);
            loadTrack();
        }
    }

    protected void rewind() {
        if (playlist != null && playlist.size() > 0) {
            playlist.previous();
            loadTrack();
        }
    }

    protected void stopPlayback() {
        // The player is reset before focus is dropped and the notification removed, and Stopped is
        // broadcast last.
        player.reset();
        onPlaybackReset();
        audioFocusHelper.abandonFocus();
        focusState = FocusState.NoFocus;
        stopForeground(true);
        setPlaybackState(PlaybackState.Stopped);
    }

    private void loadTrack() {
        // The folder matters only for asset tracks; load ignores it for the others.
        load(playlist.getCurrentItem(), playlist.getFolder());
    }

    /** Prepares the item; onPrepared starts it. */
    private void load(AudioItem item, String folder) {
        // Reset first, because MediaPlayer accepts setDataSource only in its idle state, and the
        // player may still hold the previous track.
        player.reset();
        onPlaybackReset();
        currentItem = item;
        // The title becomes the now-playing text before loading, so a failure message names the
        // track that failed.
        nowPlayingText = item.getTitle();
        onTitleChanged(nowPlayingText);
        try {
            if (item.isAsset()) {
                AssetFileDescriptor fd = getAssets().openFd(assetPath(folder, item.getUri()));
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                // The caller owns the descriptor and may close it once setDataSource returns.
                fd.close();
                streaming = false;
            } else {
                String uri = item.getUri();
                // A cached copy wins: streaming is false only when the bound cache service reports
                // the uri as cached, and then the cached file path replaces the URL.
                streaming = cacheService == null || !cacheService.isCached(uri);
                player.setDataSource(streaming ? uri : cacheService.getFilePath(uri));
            }
            player.setAudioStreamType(getStreamType());
            setPlaybackState(PlaybackState.Preparing);
            player.prepareAsync();
        } catch (Exception e) {
            // Any exception here, such as an asset that cannot be opened, ends in fail().
            fail();
        }
    }

    private void fail() {
        player.reset();
        onPlaybackError();
        stopForeground(true);
        setPlaybackState(PlaybackState.Stopped);
        // unable_to_play is formatted with nowPlayingText, which is the title that load set.
        sendBroadcast(broadcast(BROADCAST_ERROR).putExtra(EXTRA_ERROR_MESSAGE, getString(R.string.unable_to_play, nowPlayingText)));
    }

    static String assetPath(String folder, String uri) {
        // A null or empty folder leaves the uri as it is: ("", "a.mp3") gives "a.mp3", and
        // ("songs", "a.mp3") gives "songs/a.mp3".
        return folder == null || folder.length() == 0 ? uri : folder + "/" + uri;
    }

    protected void setPlaybackState(PlaybackState state) {
        playbackState = state;
        if (playlist != null) {
            // The playlist receives each state as well, so the two stay in step.
            playlist.setPlaybackState(state);
        }
        // Every call is broadcast, repeats included, carrying the state's enum name and the
        // current player type.
        sendBroadcast(broadcast(BROADCAST_STATE_CHANGED).putExtra(EXTRA_STATE, state.name()).putExtra(EXTRA_PLAYER_TYPE, playerType));
    }

    /** Keeps the service in the foreground while it plays, with the text in its notification. */
    protected void setNotificationText(String text) {
        Notification.Builder builder;
        // API 26 and later need a notification channel; creating one with an existing id again
        // keeps the existing channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("playback", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder = new Notification.Builder(this, channel.getId());
        } else {
            builder = new Notification.Builder(this);
        }
        // Called on every start of playback, so it also updates the text of the notification
        // already shown.
        startForeground(NOTIFICATION_ID, builder.setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(getString(R.string.app_name)).setContentText(text).setOngoing(true).build());
    }

    private static Intent broadcast(String action) {
        // CATEGORY_DEFAULT is added so that receivers filtering on that category match.
        return new Intent(action).addCategory(Intent.CATEGORY_DEFAULT);
    }

    // Client API ///////////////////////////////////////////////////////////////////////////////

    public Playlist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    /** The player type sent with STATE_CHANGED (0 for this service, 1 for the soundboard). */
    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    /** Whether a track paused by a focus loss plays on once the focus comes back. */
    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public RepeatMode getRepeatMode() {
        return playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF;
    }

    public void setRepeatMode(RepeatMode mode) {
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
    }

    public PlayOrder getPlayOrder() {
        return playlist != null ? playlist.getPlayOrder() : PlayOrder.SEQUENTIAL;
    }

    public void seekTo(int millis) {
        // Seeks only in player states that allow it, and POSITION_CHANGED carries the requested
        // millis, not a position read back from the player.
        if (player.canExecute(PlayerCommand.SEEK_TO)) {
            player.seekTo(millis);
            sendBroadcast(broadcast(BROADCAST_POSITION_CHANGED).putExtra(EXTRA_SEEK_POSITION, millis));
        }
    }

    public PlaybackState getState() {
        return playbackState;
    }

    /** The track playing, paused or last played; AudioItem.empty() before the first. */
    public AudioItem getCurrentItem() {
        return currentItem;
    }

    public String getNowPlayingText() {
        return nowPlayingText;
    }

    public int getCurrentPosition() {
        // The player's position is read only while a track is prepared; Stopped and Preparing
        // report 0.
        return hasCurrentTrack() ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player.getDuration();
    }

    public boolean isPlaying() {
        return playbackState == PlaybackState.Playing;
    }

    public boolean isPaused() {
        return playbackState == PlaybackState.Paused;
    }

    public boolean isStopped() {
        return playbackState == PlaybackState.Stopped;
    }

    /** A track is prepared, so its duration and position are known. */
    public boolean hasCurrentTrack() {
        return playbackState == PlaybackState.Playing || playbackState == PlaybackState.Paused;
    }

    /** The current track comes from the network, not from an asset or the cache. */
    public boolean isStreaming() {
        return streaming;
    }
}
