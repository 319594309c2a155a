/*
 * Drives AudioService and SoundboardService directly, with no screen involved, by sending them
 * start-command intents and then reading back their state, position and broadcasts. setUp makes
 * every media source a one-second clip and builds a two-track playlist, in which index 0 is Low
 * tone and index 1 is High tone. bind creates a service and obtains it through its binder. send
 * delivers one command and then runs whatever the main looper has due. idle moves the looper clock
 * forward, so that playback position and track completion advance. broadcast searches every intent
 * the application has sent so far.
 */
package net.mivorio.dev522446.app498195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    /**
     * Rebuilt before each test, so the current index and repeat mode set in one test never carry
     * over to the next.
     */
    private Playlist playlist;

    @Before
    public void setUp() {
        // The device's part: every source is a 1 s sound that prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        playlist = new Playlist("Audio72303/playlist_498195_522446_72303", "", "", "", "", "", "", PlaylistLoadMode.AUTOMATIC,
                Arrays.asList(new AudioItem("low_tone.wav", "Low tone", "", PlayerType.ASSET),
                        new AudioItem("high_tone.wav", "High tone", "", PlayerType.ASSET)));
    }

    /**
     * Runs the service's create step, calls onBind with an intent carrying startAction, and
     * unwraps the returned ServiceBinder, so the cast fails if onBind returns any other binder
     * type.
     */
    private static <T extends Service> T bind(Class<T> type, String startAction) {
        Service created = Robolectric.buildService(type).create().get();
        return type.cast(((ServiceBinder<?>) created.onBind(new Intent(startAction))).getService());
    }

    /**
     * The track index travels as an extra with flags 0 and startId 1; idle(0) then runs the tasks
     * already due, so preparing and starting finish before the test asserts.
     */
    private static void send(AudioService service, String action, int index) {
        service.onStartCommand(new Intent(action).putExtra(AudioService.EXTRA_TRACK_INDEX, index), 0, 1);
        idle(0);
    }

    /**
     * Advances the paused main looper by millis, running tasks as they fall due; with the
     * one-second clips, idle(1000) from position 0 reaches the track's end.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Matches on both the action and one string extra across all broadcasts sent so far, so an
     * earlier matching broadcast still counts.
     */
    private static boolean broadcast(String action, String extra, String value) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction()) && value.equals(intent.getStringExtra(extra))) return true;
        }
        return false;
    }

    @Test
    public void playsPausesAndResumesATrack() {
        AudioService service = bind(AudioService.class, "net.mivorio.dev522446.app498195.audio.action.START");
        service.setPlaylist(playlist);
        send(service, service.getPlayAction(), 1);
        assertEquals(PlaybackState.Playing, service.getState());
        assertEquals("High tone", service.getCurrentItem().getTitle());
        assertTrue(broadcast(AudioService.BROADCAST_STATE_CHANGED, AudioService.EXTRA_STATE, "Playing"));
        assertTrue(broadcast(AudioService.BROADCAST_NOW_PLAYING_TEXT_CHANGED, AudioService.EXTRA_NOW_PLAYING_TEXT, "High tone"));

        // After 400 ms of playing, the pause holds the position, so resuming reports 400 rather
        // than 0.
        idle(400);
        send(service, service.getPauseAction(), 1);
        assertTrue(service.isPaused());
        send(service, service.getPlayAction(), 1);
        assertTrue(service.isPlaying());
        assertEquals(400, service.getCurrentPosition());
    }

    @Test
    public void completionFollowsTheRepeatMode() {
        AudioService service = bind(AudioService.class, "net.mivorio.dev522446.app498195.audio.action.START");
        service.setPlaylist(playlist);
        // With ONE_TRACK, the clip ending at 1000 ms restarts index 1, so playback continues and
        // the index stays 1.
        service.setRepeatMode(RepeatMode.ONE_TRACK);
        send(service, service.getPlayAction(), 1);
        idle(1000);
        assertTrue(service.isPlaying());
        assertEquals(1, playlist.getCurrentIndex());

        // With repeat OFF, starting at index 0, the first completion moves on to index 1 (High
        // tone) and the second completion, at the list's end, stops playback.
        service.setRepeatMode(RepeatMode.OFF);
        send(service, service.getPlayAction(), 0);
        idle(1000);
        assertTrue(service.isPlaying());
        assertEquals("High tone", service.getNowPlayingText());
        idle(1000);
        assertTrue(service.isStopped());
    }

    @Test
    public void aTrackThatCannotBeOpenedSendsError() {
        AudioService service = bind(AudioService.class, "net.mivorio.dev522446.app498195.audio.action.START");
        service.setPlaylist(new Playlist("Audio72303/none", "", "", "", "", "", "", PlaylistLoadMode.AUTOMATIC,
                Arrays.asList(new AudioItem("missing.wav", "Missing", "", PlayerType.ASSET))));
        // missing.wav cannot be opened, so the service ends Stopped and broadcasts an error
        // message built from the item's title.
        send(service, service.getPlayAction(), 0);
        assertTrue(service.isStopped());
        assertTrue(broadcast(AudioService.BROADCAST_ERROR, AudioService.EXTRA_ERROR_MESSAGE, "Unable to play Missing"));
    }

    @Test
    public void soundboardRestartsAPlayingSoundAndStopsAtItsEnd() {
        SoundboardService service = bind(SoundboardService.class, "net.mivorio.dev522446.app498195.soundboard.action.START");
        service.setPlaylist(playlist);
        // The second play of index 0, after 600 ms, restarts the sound from position 0 while it is
        // still playing; the next 1000 ms then end it and the soundboard stops.
        send(service, service.getPlayAction(), 0);
        idle(600);
        send(service, service.getPlayAction(), 0);
        assertTrue(service.isPlaying());
        assertEquals(0, service.getCurrentPosition());
        idle(1000);
        assertTrue(service.isStopped());
    }
}
