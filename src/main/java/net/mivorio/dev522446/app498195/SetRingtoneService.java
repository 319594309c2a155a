/*
 * Runs one ringtone job per intent on the IntentService worker thread. onHandleIntent opens the
 * source stream. store copies it into the public folder for the sound type and inserts a media
 * store row. The row's URI then becomes the system default for that type. Any exception along the
 * way leaves the broadcast action as ERROR, so RINGTONE_SET goes out only after a finished copy
 * and default switch.
 */
package net.mivorio.dev522446.app498195;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Copies a track (a bundled asset, or a remote file) to shared storage, registers it with the
 * media store and makes it the default ringtone, notification or alarm sound. Broadcasts
 * RINGTONE_SET when done, ERROR when it could not.
 */
public class SetRingtoneService extends IntentService {
    /**
     * Every extra and action name below is built on this prefix.
     */
    static final String PREFIX = "net.mivorio.dev522446.app498195.SetRingtoneService.";
    public static final String AUDIO_ITEM = PREFIX + "AUDIO_ITEM";
    public static final String AUDIO_FOLDER = PREFIX + "AUDIO_FOLDER";
    public static final String RINGTONE_TYPE = PREFIX + "RINGTONE_TYPE";
    public static final String RINGTONE_SET = PREFIX + "RINGTONE_SET";
    public static final String ERROR = PREFIX + "ERROR";

    public SetRingtoneService() {
        super("SetRingtoneService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AudioItem item = intent.getParcelableExtra(AUDIO_ITEM);
        // A caller that omits the type gets a ringtone; a type that is neither alarm nor
        // notification is also stored in the Ringtones folder.
        int type = intent.getIntExtra(RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        // Starts as ERROR and is switched only after the default has been set, so any earlier
        // exception keeps it.
        String action = ERROR;
        try {
            // Assets are looked up under the folder extra through AudioService.assetPath; any
            // other item is read from its URI as a URL.
            InputStream in = item.isAsset()
                    ? getAssets().open(AudioService.assetPath(intent.getStringExtra(AUDIO_FOLDER), item.getUri()))
                    : new URL(item.getUri()).openStream();
            try {
                // store returns only after the copy has finished, so the default is switched to a
                // row whose bytes are already written.
                RingtoneManager.setActualDefaultRingtoneUri(this, type, store(in, item, type));
                action = RINGTONE_SET;
            } finally {
                // Closed in finally so the source stream is released even when store or the
                // default switch throws.
                in.close();
            }
        } catch (Exception e) {
            // the ERROR broadcast below tells the screen
        }
        sendBroadcast(new Intent(action).addCategory(Intent.CATEGORY_DEFAULT));
    }

    /** Writes the track into the folder for its type and returns its media store entry. */
    private Uri store(InputStream in, AudioItem item, int type) throws Exception {
        // Keeps only the file name, e.g. a URI ending in sounds/beep.mp3 gives beep.mp3.
        String name = new File(Uri.parse(item.getUri()).getLastPathSegment()).getName();
        // The MIME type comes from the extension; an unknown extension gives null and falls back
        // to audio/mpeg below.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(name));
        String folder = type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS
                : type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS : Environment.DIRECTORY_RINGTONES;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType != null ? mimeType : "audio/mpeg");
        // Exactly one of the three flags is true for a ringtone, notification or alarm type; any
        // other type value marks none of them.
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
        ContentResolver resolver = getContentResolver();
        Uri uri;
        OutputStream out;
        // From API 29 the row is inserted first under RELATIVE_PATH and the media store hands out
        // the stream; earlier versions write the file directly and register its path in DATA.
        if (Build.VERSION.SDK_INT >= 29) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
            uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            out = resolver.openOutputStream(uri);
        } else {
            File file = new File(Environment.getExternalStoragePublicDirectory(folder), name);
            file.getParentFile().mkdirs();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            out = new FileOutputStream(file);
            uri = resolver.insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
        }
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Output is closed even if the copy fails, so the exception reaches onHandleIntent
            // with the stream released.
            out.close();
        }
        return uri;
    }
}
