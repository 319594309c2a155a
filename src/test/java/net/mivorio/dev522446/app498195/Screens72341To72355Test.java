/*
 * Launches each screen through the Start host, checks its two rows, taps row 1 and expects the
 * AudioService to play High tone. The Audio72342 test instead follows a tapped sound through the
 * SoundboardService: it plays, its position passes one second, and a second tap on the same row
 * restarts it.
 */
package net.mivorio.dev522446.app498195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** These screens, started as the app starts them: each lists its tracks and plays a tapped one. */
@RunWith(RobolectricTestRunner.class)
public class Screens72341To72355Test {
    private final Start host = new Start();

    private void listsAndPlays(Class<? extends Activity> screen) {
        ListView list = (ListView) host.launch(screen).get().findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // subList(0, 1) checks only the first text of row 0, so rows on these screens may show
        // more texts after the title.
        assertEquals(Arrays.asList("Low tone"), Start.texts(list.getAdapter().getView(0, null, list)).subList(0, 1));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        host.run();
        AudioService audio = host.service(AudioService.class);
        assertEquals(PlaybackState.Playing, audio.getState());
        assertEquals("High tone", audio.getCurrentItem().getTitle());
    }

    @Test
    public void audio72341() {
        listsAndPlays(Audio72341.class);
    }

    @Test
    public void soundboardPlaysATappedSoundThroughItsServiceAndRestartsItOnASecondTap() {
        ListView list = (ListView) host.launch(Audio72342.class).get().findViewById(android.R.id.list);
        // The soundboard service is fetched right after launch, before any tap, and the same
        // instance is checked throughout the test.
        SoundboardService board = host.service(SoundboardService.class);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        host.run();
        assertEquals(PlaybackState.Playing, board.getState());
        assertEquals("High tone", board.getCurrentItem().getTitle());

        // One second of looper time moves the position to at least 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(board.getCurrentPosition() >= 1000);
        // Tapping the row that is already playing restarts it: the state stays Playing and the
        // position drops back below 1000.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        host.run();
        assertEquals(PlaybackState.Playing, board.getState());
        assertTrue(board.getCurrentPosition() < 1000);
    }

    @Test
    public void audio72344() {
        listsAndPlays(Audio72344.class);
    }

    @Test
    public void audio72345() {
        listsAndPlays(Audio72345.class);
    }

    @Test
    public void audio72354() {
        listsAndPlays(Audio72354.class);
    }

    @Test
    public void audio72355() {
        listsAndPlays(Audio72355.class);
    }
}
