/*
 * Runs SetRingtoneService's onHandleIntent directly for an asset track against a test media
 * provider, then reads the last broadcast action and the system default ringtone. A missing asset
 * must broadcast ERROR and leave the default unset. An existing asset must broadcast RINGTONE_SET,
 * make the provider's inserted uri the default and copy the asset's bytes into the provider's
 * file.
 */
package net.mivorio.dev522446.app498195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {
    /** The device's media store: gives each inserted track an id, keeps it in a file, reports it as audio. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every uri reports the same audio type, whatever the content.
         */
        @Override public String getType(Uri uri) { return "audio/x-wav"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 7); }
        /**
         * Queries, updates and deletes are never answered: query gives null, and update and delete
         * report zero rows.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every uri opens the one cache file in the mode asked for. Whatever the service
            // writes lands there, which is why stored().length() can be checked.
            return ParcelFileDescriptor.open(stored(), ParcelFileDescriptor.parseMode(mode));
        }
    }

    /**
     * A single shared file in the app's cache dir. It is not cleared between the two setRingtone
     * calls in the test.
     */
    static File stored() {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "stored");
    }

    private String setRingtone(String file) {
        Application app = RuntimeEnvironment.getApplication();
        // AUDIO_FOLDER plus the item's file name locate the asset. For low_tone.wav that is the
        // same path the test opens at the end to compare sizes.
        Intent intent = new Intent(app, SetRingtoneService.class)
                .putExtra(SetRingtoneService.AUDIO_ITEM, new AudioItem(file, "Tone", "", PlayerType.ASSET))
                .putExtra(SetRingtoneService.AUDIO_FOLDER, "Audio72303/playlist_498195_522446_72303")
                .putExtra(SetRingtoneService.RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        // Runs synchronously on the created service, so its broadcast is already recorded when the
        // list is read.
        Robolectric.buildIntentService(SetRingtoneService.class, intent).create().get().onHandleIntent(intent);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is returned. Earlier calls' broadcasts stay in the list, so the
        // second call reads its own result.
        return sent.get(sent.size() - 1).getAction();
    }

    @Test
    public void setsTheDefaultSoundOrReportsAnError() throws IOException {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(SetRingtoneService.ERROR, setRingtone("missing.wav"));
        // The failed copy must not have set any default ringtone.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

        assertEquals(SetRingtoneService.RINGTONE_SET, setRingtone("low_tone.wav"));
        assertEquals("content://media/external/audio/media/7",
                String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE)));
        // Compares the asset stream's available() count with the stored file's size, checking that
        // the whole track was written.
        assertEquals(app.getAssets().open("Audio72303/playlist_498195_522446_72303/low_tone.wav").available(), stored().length());
    }
}
