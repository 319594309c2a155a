/*
 * Unit tests for Playlist, built through PlaylistExpander with three tracks whose default track
 * type is "stream". They check how track-type strings become item flags, isExpandable on resource
 * ids, that every screen's listed asset files exist, next and previous under each repeat mode,
 * that shuffle covers every track, and how indexOf differs from indexOfUri.
 */
package net.mivorio.dev522446.app498195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    /**
     * types gives one type per track; an empty string falls back to the default "stream", which is
     * why item 2 built with "" below is a live stream.
     */
    private static Playlist playlist(String... types) {
        return new PlaylistExpander("id", "title").setDefaultTrackType("stream")
                .addTracks(new String[] {"a.wav", "http://h/b.mp3", "c"}, new String[] {"A", "B", "C"},
                        new String[] {"", "", ""}, types).build();
    }

    @Test
    public void trackTypesGiveTheItemFlags() {
        Playlist p = playlist("asset", "remote", "");
        assertTrue(p.getItem(0).isAsset() && !p.getItem(0).isRemote());
        assertTrue(p.getItem(1).isCacheable() && p.getItem(1).isRemote());
        assertTrue(p.getItem(2).getTrackType().isLiveStream() && !p.getItem(2).isCacheable());
        // isExpandable is true for a screen's real type and file arrays and false when both ids
        // are 0.
        assertTrue(Playlist.isExpandable(RuntimeEnvironment.getApplication(),
                R.array.Audio72219_track_types, R.array.Audio72219_track_files));
        assertFalse(Playlist.isExpandable(RuntimeEnvironment.getApplication(), 0, 0));
    }

    @Test
    public void everyScreenShipsTheAssetsItsArraysName() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // For each R.array field ending in "_track_files", the screen is the part before the first
        // '_' and the folder adds that screen's digits: Audio72219_track_files maps to screen
        // Audio72219 and folder Audio72219/playlist_498195_522446_72219. Opening a missing asset
        // throws, which fails the test.
        for (java.lang.reflect.Field field : R.array.class.getFields()) {
            String name = field.getName();
            if (!name.endsWith("_track_files")) continue;
            String screen = name.substring(0, name.indexOf('_'));
            String folder = screen + "/playlist_498195_522446_" + screen.substring(5);
            for (String file : context.getResources().getStringArray(field.getInt(null))) {
                context.getAssets().open(folder + "/" + file).close();
            }
        }
    }

    @Test
    public void nextAndPreviousFollowTheRepeatMode() {
        Playlist p = playlist("asset", "asset", "asset");
        p.setCurrentIndex(2);
        // At the last index with repeat OFF, a MANUAL next stays on 2, while an AUTOMATIC next
        // ends the list with -1.
        p.next(AdvanceMode.MANUAL);
        assertEquals(2, p.getCurrentIndex());
        p.next(AdvanceMode.AUTOMATIC);
        assertEquals(-1, p.getCurrentIndex());
        p.setRepeatMode(RepeatMode.ALL_TRACKS);
        p.setCurrentIndex(2);
        // ALL_TRACKS wraps 2 to 0 going forward, and previous wraps 0 back to 2.
        p.next(AdvanceMode.AUTOMATIC);
        assertEquals(0, p.getCurrentIndex());
        p.previous();
        assertEquals(2, p.getCurrentIndex());
        p.setRepeatMode(RepeatMode.ONE_TRACK);
        // ONE_TRACK holds index 2 on an automatic next, but previous still moves back to 1.
        p.next(AdvanceMode.AUTOMATIC);
        assertEquals(2, p.getCurrentIndex());
        p.previous();
        assertEquals(1, p.getCurrentIndex());
    }

    @Test
    public void shufflePlaysEveryTrackOnceFromTheCurrentOne() {
        Playlist p = playlist("asset", "asset", "asset");
        p.setCurrentIndex(1);
        p.setPlayOrder(PlayOrder.SHUFFLE);
        Set<Integer> played = new HashSet<>();
        // Follows the current index until it becomes -1; add returns false on any repeat, and
        // three distinct indexes mean that each track, starting with index 1, played exactly once.
        for (int i = p.getCurrentIndex(); i != -1; i = p.getCurrentIndex()) {
            assertTrue(played.add(i));
            p.next(AdvanceMode.AUTOMATIC);
        }
        assertEquals(3, played.size());
        assertTrue(p.hasSameOrder(p) && !p.hasSameOrder(null));
    }

    @Test
    public void indexOfMatchesTheItemThenTheUri() {
        Playlist p = playlist("asset", "remote", "stream");
        // This item shares uri "c" and type "stream" with item 2 but is titled Other, so indexOf
        // finds no match while indexOfUri returns 2.
        AudioItem renamed = new PlaylistExpander("id", "t").addTracks(new String[] {"c"}, new String[] {"Other"},
                new String[] {""}, new String[] {"stream"}).build().getItem(0);
        assertEquals(-1, p.indexOf(renamed));
        assertEquals(2, p.indexOfUri(renamed.getUri()));
        assertEquals(1, p.indexOf(p.getItem(1)));
    }
}
