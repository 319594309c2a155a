/*
 * Launches each screen through the shared Start host, which registers and binds the services,
 * builds the activity and runs the main looper and started services until quiet. listsAndPlays is
 * the common check. It expects two rows with "Low tone" first, taps the second row and expects
 * AudioService to be playing "High tone". It returns the controller so a test can then drive that
 * screen's own handlers. After each action the test calls host.run() so service intents and looper
 * messages finish before it asserts.
 */
package net.mivorio.dev522446.app498195;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** These screens, started as the app starts them: each lists its tracks and plays a tapped one. */
@RunWith(RobolectricTestRunner.class)
public class Screens72357To72363Test {
    /**
     * One host per test: JUnit makes a new instance for each test method, so the host's cache of
     * service instances never carries over from one test to the next.
     */
    private final Start host = new Start();

    private <T extends Activity> ActivityController<T> listsAndPlays(Class<T> screen) {
        ActivityController<T> controller = host.launch(screen);
        T activity = controller.get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // subList(0, 1) keeps only the first visible, non-empty text of row 0, so any further
        // texts in the row are ignored.
        assertEquals(Arrays.asList("Low tone"), Start.texts(list.getAdapter().getView(0, null, list)).subList(0, 1));
        // Taps the row at position 1 with id 1, passing the row view built by the adapter, as a
        // real item click would.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Without this the started service intents and posted messages would not have run yet, and
        // the playback state read next would not reflect the tap.
        host.run();
        AudioService audio = host.service(AudioService.class);
        assertEquals(PlaybackState.Playing, audio.getState());
        assertEquals("High tone", audio.getCurrentItem().getTitle());
        return controller;
    }

    @Test
    public void audio72357() {
        listsAndPlays(Audio72357.class);
    }

    @Test
    public void audio72358ShowsTrackInfoThroughItsOwnCallbacks() {
        Audio72358 screen = listsAndPlays(Audio72358.class).get();
        // An item with id 0 and group id 6 is built by hand. The assertions below expect this pair
        // to open the info dialog for the track in row 0.
        RoboMenuItem item = new RoboMenuItem(0);
        item.setGroupId(6);
        screen.onContextItemSelected(item);
        host.run();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Low tone", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        assertEquals("A short low beep.", ((TextView) dialog.findViewById(R.id.description_text)).getText().toString());
    }

    @Test
    public void audio72360BlinksTheTimeOnlyWhilePaused() {
        Audio72360 screen = listsAndPlays(Audio72360.class).get();
        View time = screen.findViewById(R.id.time_current);
        // The pause must hide the time view right after host.run(), with no extra looper time.
        screen.findViewById(R.id.pause).performClick();
        host.run();
        assertEquals(View.INVISIBLE, time.getVisibility());
        screen.findViewById(R.id.play).performClick();
        host.run();
        // Advances the paused main looper's clock by one second so delayed runnables fire. After
        // play, the time view must end visible, not left hidden by a blink.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, time.getVisibility());
    }

    @Test
    public void audio72361() {
        listsAndPlays(Audio72361.class);
    }

    @Test
    public void audio72363SyncsTheCacheStateOfThePlayingTrack() {
        Audio72363 screen = listsAndPlays(Audio72363.class).get();
        // The options item is built directly with id R.id.refresh, so no action bar menu has to be
        // inflated to reach the handler.
        screen.onOptionsItemSelected(new ActionMenuItem(screen, 0, R.id.refresh, 0, 0, ""));
        host.run();
        // Row 1 is the track tapped in listsAndPlays, so the cache service must report its uri as
        // PLAYING.
        assertEquals(CacheState.PLAYING, host.service(AudioCacheService.class).getState(screen.playlist.getItemUri(1)));
    }
}
