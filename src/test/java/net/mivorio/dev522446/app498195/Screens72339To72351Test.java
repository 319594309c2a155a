/*
 * Launches each screen through the Start host, checks that its list has two rows whose first shows
 * only Low tone, taps row 1, and runs the host until the AudioService is playing High tone.
 */
package net.mivorio.dev522446.app498195;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** These screens, started as the app starts them: each lists its tracks and plays a tapped one. */
@RunWith(RobolectricTestRunner.class)
public class Screens72339To72351Test {
    private final Start host = new Start();

    private void listsAndPlays(Class<? extends Activity> screen) {
        Activity activity = host.launch(screen).get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList("Low tone"), Start.texts(list.getAdapter().getView(0, null, list)));
        // Unlike the null-view click used for other screens, the built row view is passed here, in
        // case a screen's handler reads from the view.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Without this run, the play request would not yet have reached the service when its state
        // is checked.
        host.run();
        AudioService audio = host.service(AudioService.class);
        assertEquals(PlaybackState.Playing, audio.getState());
        assertEquals("High tone", audio.getCurrentItem().getTitle());
    }

    @Test
    public void audio72339() {
        listsAndPlays(Audio72339.class);
    }

    @Test
    public void audio72340() {
        listsAndPlays(Audio72340.class);
    }

    @Test
    public void audio72347() {
        listsAndPlays(Audio72347.class);
    }

    @Test
    public void audio72349() {
        listsAndPlays(Audio72349.class);
    }

    @Test
    public void audio72350() {
        listsAndPlays(Audio72350.class);
    }

    @Test
    public void audio72351() {
        listsAndPlays(Audio72351.class);
    }
}
