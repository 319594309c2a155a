/*
 * End-to-end Robolectric tests of the Audio72219 list screen with Start as host. launch gives the
 * screen's controller, run() is called after every action, and service() returns the services the
 * screen uses. The select and contextItem helpers feed menu items to the screen, then call
 * host.run() so the work they trigger settles before the assertions. The tests cover playback from
 * a tapped row, jumping to the current track, cache syncing on refresh, offline cache checks,
 * persisted shuffle and repeat modes, setting a ringtone, and the track info dialog, including
 * across a rotation.
 */
package net.mivorio.dev522446.app498195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.media.RingtoneManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The launcher screen as the device runs it (Start is the host). */
@RunWith(RobolectricTestRunner.class)
public class Audio72219Test {
    private final Start host = new Start();
    private final ActivityController<Audio72219> controller = host.launch(Audio72219.class);
    private final Audio72219 screen = controller.get();

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void select(int id) {
        screen.onOptionsItemSelected(new ActionMenuItem(screen, 0, id, 0, 0, ""));
        host.run();
    }

    private void contextItem(int group, int row) {
        RoboMenuItem item = new RoboMenuItem(row);
        // The group id picks the context action and the item id is the row, e.g. group 1 row 0
        // sets the first track as ringtone and group 6 row 0 shows its info.
        item.setGroupId(group);
        screen.onContextItemSelected(item);
        host.run();
    }

    @Test
    public void listsExpandedTracksPlaysATappedRowAndStops() {
        ListView list = screen.getListView();
        // Position 1 is the second of the two rows, which holds High tone.
        assertEquals(Arrays.asList("High tone"), Start.texts(list.getAdapter().getView(1, null, list)));
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);
        host.run();
        AudioService service = host.service(AudioService.class);
        assertEquals(PlaybackState.Playing, service.getState());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pause).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.play).getVisibility());
        assertEquals("High tone", text(R.id.track_title));
        // A total of 0:03 means the track's duration is formatted as minutes and two-digit
        // seconds.
        assertEquals("0:03", text(R.id.time_total));

        select(R.id.stop);
        assertEquals(PlaybackState.Stopped, service.getState());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
        assertEquals("0:00", text(R.id.time_current));
    }

    @Test
    public void gotoCurrentTrackSelectsThePlayingRowElseSaysThereIsNone() {
        select(R.id.goto_current_track);
        // With nothing played yet, the item only shows a toast.
        assertEquals(screen.getString(R.string.no_current_track), ShadowToast.getTextOfLatestToast());

        screen.getListView().performItemClick(null, 1, 1);
        host.run();
        // Toasts are reset so the null check below shows that the second select raised none.
        ShadowToast.reset();
        select(R.id.goto_current_track);
        assertEquals(1, screen.getListView().getSelectedItemPosition());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void boundCacheGetsItsEntriesSyncedWithPlayback() {
        AudioCacheService cache = host.service(AudioCacheService.class);
        // The screen holds the same cache instance the host returns, so state set here is what the
        // refresh sees.
        assertSame(cache, screen.audioCacheService);
        cache.setState("low_tone.wav", CacheState.PLAYING);
        select(R.id.refresh); // the playlist comes again and the task runs on it
        // Nothing is playing, so the refresh puts the leftover PLAYING entry back to STOPPED.
        assertEquals(CacheState.STOPPED, cache.getState("low_tone.wav"));
    }

    @Test
    public void offlineSyncKeepsADownloadedTrackCachedUntilItsFileIsGone() throws Exception {
        AudioCacheService cache = host.service(AudioCacheService.class);
        cache.setState("low_tone.wav", CacheState.DOWNLOADED);
        cache.setCached("low_tone.wav", true);
        File file = new File(screen.getCacheDir(), "low_tone.wav");
        assertTrue(file.createNewFile());
        cache.setFilePath("low_tone.wav", file.getPath());
        ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the refresh keeps a downloaded entry cached while its file still
        // exists.
        shadowOf(network).setActiveNetworkInfo(null);
        select(R.id.refresh);
        assertTrue(cache.isCached("low_tone.wav"));

        // Once the file is deleted, the next offline refresh drops the cached flag.
        assertTrue(file.delete());
        select(R.id.refresh);
        assertFalse(cache.isCached("low_tone.wav"));
    }

    @Test
    public void shuffleAndRepeatItemsSetTheModesAndKeepThemAfterARestart() {
        select(R.id.shuffle_mode_on);
        select(R.id.repeat_mode_all);
        assertEquals(PlayOrder.SHUFFLE, screen.playlist.getPlayOrder());
        // The full teardown runs the pause and stop hooks, so the modes can be read back by the
        // second launch.
        controller.pause().stop().destroy();

        Audio72219 restarted = host.launch(Audio72219.class).get();
        assertEquals(PlayOrder.SHUFFLE, restarted.playlist.getPlayOrder());
        assertEquals(RepeatMode.ALL_TRACKS, restarted.playlist.getRepeatMode());
    }

    @Test
    public void setAsRingtoneNeedsStorageThenReachesSetRingtoneService() {
        // With external storage removed, the ringtone action ends in a toast naming the sound
        // type.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        contextItem(1, 0);
        assertEquals(screen.getString(R.string.unable_to_set_no_external_storage, "ringtone"),
                ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the media provider from SetRingtoneServiceTest under the media authority, so
        // the service's insert yields row 7, which becomes the default ringtone.
        Robolectric.setupContentProvider(SetRingtoneServiceTest.MediaProvider.class, "media");
        contextItem(1, 0);
        assertEquals("content://media/external/audio/media/7",
                String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE)));
    }

    @Test
    public void trackInfoItemShowsTheTracksFields() {
        contextItem(6, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Low tone", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        assertEquals("A short low beep.", ((TextView) dialog.findViewById(R.id.description_text)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.shoutcast_text).getVisibility());
    }

    /** The system prepares the restored progress dialog while the new screen still waits for its list. */
    @Test
    public void trackInfoInProgressSurvivesARotationBeforeThePlaylistIsBack() {
        RoboMenuItem item = new RoboMenuItem(0);
        item.setGroupId(6);
        screen.onContextItemSelected(item);
        Audio72219 rotated = controller.recreate().get();
        // Dialog id 3 is the progress dialog the system prepares on the recreated screen before
        // its playlist has returned.
        rotated.onPrepareDialog(3, new ProgressDialog(rotated));
        // Running pending work lets the playlist arrive, and the info dialog then opens for the
        // first track.
        host.run();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Low tone", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
    }
}
