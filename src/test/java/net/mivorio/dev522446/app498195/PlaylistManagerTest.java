/*
 * Exercises Audio72300_PlaylistManager by calling onHandleIntent directly, which runs each request
 * synchronously on the test thread. Action and broadcast names are built from PM, and extras are
 * built from EXTRA. expand first sets the static current playlist to a named, empty one and then
 * asks the manager to fill it from the screen's four string arrays and save it to FILE. LOAD reads
 * FILE back subject to a maximum age. Results are read from the order of the broadcasts, from the
 * static current playlist and from the stored status.
 */
package net.mivorio.dev522446.app498195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Drives Audio72300_PlaylistManager with the intents its screen sends. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    /**
     * Combined with "action." or "broadcast." plus a name to form the intent actions the manager
     * handles and sends.
     */
    private static final String PM = "net.mivorio.dev522446.app498195.Audio72300.PlaylistManager.";
    private static final String EXTRA = "net.mivorio.dev522446.app498195.PlaylistManager.extra.";
    private static final String FILE = "Audio72300_playlist.json";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built through the IntentService create step, which gives each test its own manager.
     */
    private final Audio72300_PlaylistManager manager =
            Robolectric.buildIntentService(Audio72300_PlaylistManager.class).create().get();

    /**
     * maxAge is in milliseconds; 86400000 is one day, so a file saved during the test is fresh
     * against it.
     */
    private void send(String action, long maxAge) {
        manager.onHandleIntent(new Intent(PM + "action." + action).putExtra(EXTRA + "FILENAME", FILE)
                .putExtra(EXTRA + "MAX_AGE_MILLISECS", maxAge));
    }

    /**
     * The current playlist must be set before EXPAND because the manager fills that playlist, and
     * SAVE_AFTER_EXPANDING makes it also write FILE and broadcast PLAYLIST_SAVED.
     */
    private void expand() {
        Audio72300_PlaylistManager.setCurrentPlaylist(new PlaylistExpander(app)
                .setName("Audio72300/playlist_498195_522446_72300").build());
        manager.onHandleIntent(new Intent(PM + "action.EXPAND").putExtra(EXTRA + "FILENAME", FILE)
                .putExtra(EXTRA + "FILES_RES_ID", R.array.Audio72300_track_files)
                .putExtra(EXTRA + "TITLES_RES_ID", R.array.Audio72300_track_titles)
                .putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Audio72300_track_descriptions)
                .putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Audio72300_track_types)
                .putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true));
    }

    /**
     * Returns the most recent broadcast and throws if nothing has been sent yet.
     */
    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    private static String[] titles(Playlist playlist) {
        String[] titles = new String[playlist.size()];
        for (int i = 0; i < titles.length; i++) titles[i] = playlist.getItem(i).getTitle();
        return titles;
    }

    @Test
    public void expandSavesAndLoadsTheScreensTracks() {
        expand();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // EXPANDED comes first and carries the playlist's name as its id; SAVED comes second.
        assertEquals(PM + "broadcast.PLAYLIST_EXPANDED", sent.get(0).getAction());
        assertEquals("Audio72300/playlist_498195_522446_72300", sent.get(0).getStringExtra(EXTRA + "PLAYLIST_ID"));
        assertEquals(PM + "broadcast.PLAYLIST_SAVED", sent.get(1).getAction());
        String[] expected = app.getResources().getStringArray(R.array.Audio72300_track_titles);
        assertEquals(Arrays.asList(expected), Arrays.asList(titles(Audio72300_PlaylistManager.getCurrentPlaylist())));

        // Cleared so that the titles checked below can only have come from the saved file.
        Audio72300_PlaylistManager.setCurrentPlaylist(null);
        send("LOAD", 86400000L);
        assertEquals(PM + "broadcast.PLAYLIST_LOADED", lastBroadcast().getAction());
        Playlist loaded = Audio72300_PlaylistManager.getCurrentPlaylist();
        assertEquals(Arrays.asList(expected), Arrays.asList(titles(loaded)));
        assertEquals(PlayerType.ASSET, loaded.getItem(0).getTrackType());
        assertEquals(PlaylistStatus.FRESH, Audio72300_PlaylistManager.getStoredStatus(app));
    }

    @Test
    public void missingOrOldFileIsNotLoaded() throws InterruptedException {
        // Nothing has been saved in this test yet, so LOAD reports NOT_FOUND.
        send("LOAD", 86400000L);
        assertEquals(PM + "broadcast.PLAYLIST_NOT_LOADED", lastBroadcast().getAction());
        assertEquals("NOT_FOUND", lastBroadcast().getStringExtra(EXTRA + "STATUS"));

        expand();
        // Sleeping 20 ms makes the file just saved older than the 10 ms maximum age, so LOAD
        // reports STALE.
        Thread.sleep(20);
        send("LOAD", 10L);
        assertEquals("STALE", lastBroadcast().getStringExtra(EXTRA + "STATUS"));
    }

    @Test
    public void cancelStopsAnExpand() {
        // CANCEL arrives through onStartCommand rather than onHandleIntent; sent before expand, it
        // makes that expand stop, broadcast ERROR with CANCELLED_EXPANDING and leave the playlist
        // unfilled.
        manager.onStartCommand(new Intent(PM + "action.CANCEL"), 0, 1);
        expand();
        Intent first = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(PM + "broadcast.ERROR", first.getAction());
        assertEquals("CANCELLED_EXPANDING", first.getStringExtra(EXTRA + "STATUS"));
        // getItem(0) returning null shows that no track was added before the cancel took effect.
        assertNull(Audio72300_PlaylistManager.getCurrentPlaylist().getItem(0));
        assertEquals(1, shadowOf(app).getBroadcastIntents().size()); // reported once, not then as an error
        assertEquals(PlaylistStatus.CANCELLED_EXPANDING, Audio72300_PlaylistManager.getStoredStatus(app));
    }
}
