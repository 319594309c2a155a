package net.mivorio.dev522446.app498195;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * These screens, started as the app starts them: each lists its tracks, plays a tapped
 * one and keeps the cache states in step with playback.
 */
@RunWith(RobolectricTestRunner.class)
public class Screens72277To72304Test {
    private final Start host = new Start();

    private void listsAndPlays(Class<? extends Activity> screen) {
        ActivityController<? extends Activity> controller = host.launch(screen);
        ListView list = (ListView) controller.get().findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Low tone", Start.texts(list.getAdapter().getView(0, null, list)).get(0));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        host.run();
        AudioService audio = host.service(AudioService.class);
        assertEquals(PlaybackState.Playing, audio.getState());
        assertEquals("High tone", audio.getCurrentItem().getTitle());
        // Back on screen, the cache task (run as the cache service connects, before its file
        // loads) marks the playing track and stops a stale mark on a track not yet cached.
        AudioCacheService cache = host.service(AudioCacheService.class);
        cache.setState("low_tone.wav", CacheState.PLAYING);
        controller.pause().stop().start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CacheState.PLAYING, cache.getState("high_tone.wav"));
        assertEquals(CacheState.STOPPED, cache.getState("low_tone.wav"));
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
