/*
 * Builds a two-track playlist through PlaylistExpander, marks index 1 as current, and asks
 * PlaylistAdapter for each row using a given row layout. The test checks that each row's text1
 * shows its title, that only the current row is activated, and that getItem hands back the
 * playlist's own item instance.
 */
package net.mivorio.dev522446.app498195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistAdapterTest {
    @Test
    public void rowsShowTheTitlesAndMarkTheCurrentTrack() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Playlist playlist = new PlaylistExpander("id", "title").addTracks(new String[] {"a.mp3", "b.mp3"},
                new String[] {"A", "B"}, new String[] {"", ""}, new String[] {"asset", "asset"}).build();
        // Set before any row is built, so each row can read the current index when it is created.
        playlist.setCurrentIndex(1);
        PlaylistAdapter adapter = new PlaylistAdapter(activity, playlist, R.layout.audio_list_row_audio72219);
        ListView list = new ListView(activity);
        // A null convertView makes the adapter inflate a new row each time, and the ListView
        // serves only as the parent.
        View first = adapter.getView(0, null, list);
        View second = adapter.getView(1, null, list);
        assertEquals("A", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("B", ((TextView) second.findViewById(android.R.id.text1)).getText().toString());
        assertFalse(first.isActivated());
        assertTrue(second.isActivated());
        // assertSame requires the very same AudioItem instance, not an equal copy.
        assertSame(playlist.getItem(1), adapter.getItem(1));
    }
}
