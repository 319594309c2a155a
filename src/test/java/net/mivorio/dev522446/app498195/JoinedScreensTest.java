package net.mivorio.dev522446.app498195;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screens of issue 10, started as the app starts them: each lists its tracks and plays a tapped one. */
@RunWith(RobolectricTestRunner.class)
public class JoinedScreensTest {
    private final Start host = new Start();

    private void listsAndPlays(Class<? extends Activity> screen) {
        Activity activity = host.launch(screen).get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList("Low tone"), Start.texts(list.getAdapter().getView(0, null, list)).subList(0, 1));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        host.run();
        AudioService audio = host.service(AudioService.class);
        assertEquals(PlaybackState.Playing, audio.getState());
        assertEquals("High tone", audio.getCurrentItem().getTitle());
    }

    @Test
    public void audio72277() {
        listsAndPlays(Audio72277.class);
    }

    @Test
    public void audio72283() {
        listsAndPlays(Audio72283.class);
    }

    @Test
    public void audio72300() {
        listsAndPlays(Audio72300.class);
    }

    @Test
    public void audio72302() {
        listsAndPlays(Audio72302.class);
    }

    @Test
    public void audio72303() {
        listsAndPlays(Audio72303.class);
    }

    @Test
    public void audio72304() {
        listsAndPlays(Audio72304.class);
    }
}
