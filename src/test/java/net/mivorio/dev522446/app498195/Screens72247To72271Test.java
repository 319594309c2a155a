/*
 * Launches each screen through the Start host, which supplies launch, run, service and texts.
 * listsAndPlays expects two rows, taps row 1, then runs the host so that the AudioService plays
 * High tone and the screen's track_title shows it. showsTrackInfo selects a context menu item with
 * item id 0 and group 6 and expects a dialog titled with row 0's track. Audio72271 instead presses
 * its pause button.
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
 * manager expanded, plays a tapped one and shows a track's info through its own helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class Screens72247To72271Test {
    /**
     * A new host for each test instance, so each test's screens and services are its own.
     */
    private final Start host = new Start();

    private Activity listsAndPlays(Class<? extends Activity> screen) {
        Activity activity = host.launch(screen).get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList("Low tone"), Start.texts(list.getAdapter().getView(0, null, list)));
        // The click passes a null view with position 1 and id 1, so the screen's handler must work
        // from the position alone.
        list.performItemClick(null, 1, 1);
        // Running the host lets the play request reach the service, and the service's state reach
        // the screen, before the assertions.
        host.run();
        AudioService audio = host.service(AudioService.class);
        assertEquals(PlaybackState.Playing, audio.getState());
        assertEquals("High tone", audio.getCurrentItem().getTitle());
        assertEquals("High tone", ((TextView) activity.findViewById(R.id.track_title)).getText().toString());
        return activity;
    }

    private void showsTrackInfo(Activity activity) {
        RoboMenuItem item = new RoboMenuItem(0);
        item.setGroupId(6);
        activity.onContextItemSelected(item);
        host.run();
        // The dialog names row 0's track, Low tone, even though High tone is the one playing.
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text);
        assertEquals("Low tone", title.getText().toString());
    }

    @Test
    public void audio72247() {
        showsTrackInfo(listsAndPlays(Audio72247.class));
    }

    @Test
    public void audio72251() {
        showsTrackInfo(listsAndPlays(Audio72251.class));
    }

    @Test
    public void audio72258() {
        showsTrackInfo(listsAndPlays(Audio72258.class));
    }

    @Test
    public void audio72259() {
        showsTrackInfo(listsAndPlays(Audio72259.class));
    }

    /** Its only info callback reads live streams, so its asset tracks offer no track info. */
    @Test
    public void audio72271() {
        // Pressing pause and running the host leaves the bound AudioService Paused.
        listsAndPlays(Audio72271.class).findViewById(R.id.pause).performClick();
        host.run();
        assertEquals(PlaybackState.Paused, host.service(AudioService.class).getState());
    }
}
