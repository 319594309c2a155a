/*
 * Launches each screen through the Start host, expects two rows with Low tone first, taps row 1
 * and runs the host so that the AudioService plays High tone and the screen's track_title shows
 * it. showsTrackInfo selects a context menu item with item id 0 and group 6 and expects the
 * dialog's description field to show row 0's description. Audio72367 is checked through its pause
 * control instead.
 */
package net.mivorio.dev522446.app498195;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens written anew, started as the app starts them: each lists the tracks its
 * manager expanded, plays a tapped one and shows a track's info through its own helpers; the
 * music controls' pause reaches the service.
 */
@RunWith(RobolectricTestRunner.class)
public class Screens72353To72367Test {
    /**
     * A new host for each test instance, so no screen or service state carries over between tests.
     */
    private final Start host = new Start();

    private Activity listsAndPlays(Class<? extends Activity> screen) {
        Activity activity = host.launch(screen).get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList("Low tone"), Start.texts(list.getAdapter().getView(0, null, list)));
        // The click passes a null view, so each screen's handler must choose the track from
        // position 1 alone.
        list.performItemClick(null, 1, 1);
        host.run();
        AudioService audio = host.service(AudioService.class);
        assertEquals(PlaybackState.Playing, audio.getState());
        assertEquals("High tone", audio.getCurrentItem().getTitle());
        // track_title updates only once the host has run, because playback state reaches the
        // screen after the service starts.
        assertEquals("High tone", ((TextView) activity.findViewById(R.id.track_title)).getText().toString());
        return activity;
    }

    private void showsTrackInfo(Activity activity) {
        RoboMenuItem item = new RoboMenuItem(0);
        item.setGroupId(6);
        activity.onContextItemSelected(item);
        host.run();
        TextView description = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.description_text);
        // The description belongs to row 0, Low tone, not to the track that is playing.
        assertEquals("A short low beep.", description.getText().toString());
    }

    @Test
    public void audio72353() {
        showsTrackInfo(listsAndPlays(Audio72353.class));
    }

    @Test
    public void audio72356() {
        showsTrackInfo(listsAndPlays(Audio72356.class));
    }

    @Test
    public void audio72359() {
        showsTrackInfo(listsAndPlays(Audio72359.class));
    }

    @Test
    public void audio72365() {
        showsTrackInfo(listsAndPlays(Audio72365.class));
    }

    @Test
    public void audio72366() {
        showsTrackInfo(listsAndPlays(Audio72366.class));
    }

    @Test
    public void audio72367() {
        // Pressing the pause control and running the host must leave the bound AudioService in the
        // Paused state.
        listsAndPlays(Audio72367.class).findViewById(R.id.pause).performClick();
        host.run();
        assertEquals(PlaybackState.Paused, host.service(AudioService.class).getState());
    }
}
