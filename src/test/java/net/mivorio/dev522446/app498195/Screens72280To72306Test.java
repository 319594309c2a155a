/*
 * Launches each screen through the Start host, checks that its list shows the two tracks with Low
 * tone first, taps row 1, and runs the host so that the AudioService reports Playing with High
 * tone as the current item.
 */
package net.mivorio.dev522446.app498195;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screens written anew, started as the app starts them: each lists its tracks and plays a tapped one. */
@RunWith(RobolectricTestRunner.class)
public class Screens72280To72306Test {
    private final Start host = new Start();

    /**
     * Only the first row's texts are compared, and they must be exactly one string, Low tone.
     */
    private void listsAndPlays(Class<? extends Activity> screen) {
        ListView list = (ListView) host.launch(screen).get().findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList("Low tone"), Start.texts(list.getAdapter().getView(0, null, list)));
        // The click passes a null view with position 1 and id 1, so each screen's handler must
        // pick the track from the position alone.
        list.performItemClick(null, 1, 1);
        host.run();
        AudioService audio = host.service(AudioService.class);
        assertEquals(PlaybackState.Playing, audio.getState());
        assertEquals("High tone", audio.getCurrentItem().getTitle());
    }

    @Test
    public void audio72280() {
        listsAndPlays(Audio72280.class);
    }

    @Test
    public void audio72296() {
        listsAndPlays(Audio72296.class);
    }

    @Test
    public void audio72299() {
        listsAndPlays(Audio72299.class);
    }

    @Test
    public void audio72301() {
        listsAndPlays(Audio72301.class);
    }

    @Test
    public void audio72305() {
        listsAndPlays(Audio72305.class);
    }

    @Test
    public void audio72306() {
        listsAndPlays(Audio72306.class);
    }
}
