/*
 * Serialises the map to a private file with a DataOutputStream: an int count, then for each entry
 * the uri, file path and state name as UTF strings, the progress as an int and the cached flag as
 * a boolean. This is the exact order in which AudioCacheLoader reads the file back.
 */
package net.mivorio.dev522446.app498195;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Writes the cache map of extra.AUDIO_CACHE to the app-private file of extra.FILENAME and
 * broadcasts AudioCacheSaver.broadcast.SAVED, or ERROR when the file can't be written.
 */
public class AudioCacheSaver extends IntentService
{
    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String file = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.FILENAME");
        AudioCacheMap map = intent.getParcelableExtra("net.mivorio.dev522446.app498195.extra.AUDIO_CACHE");
        String result = "SAVED";
        // MODE_PRIVATE replaces any earlier file of that name, and try-with-resources closes and
        // so flushes the buffer before the broadcast goes out.
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(openFileOutput(file, MODE_PRIVATE)))) {
            out.writeInt(map.items.size());
            for (Map.Entry<String, CacheItem> e : map.items.entrySet()) {
                CacheItem item = e.getValue();
                out.writeUTF(e.getKey());
                out.writeUTF(item.filePath);
                // The state is stored by its enum name, which the loader turns back with valueOf,
                // so renaming a constant makes older files load as ERROR.
                out.writeUTF(item.state.name());
                out.writeInt(item.progress);
                out.writeBoolean(item.cached);
            }
        } catch (IOException e) {
            result = "ERROR";
        }
        Intent in = new Intent("net.mivorio.dev522446.app498195.AudioCacheSaver.broadcast." + result);
        in.addCategory(Intent.CATEGORY_DEFAULT);
        in.putExtra("net.mivorio.dev522446.app498195.extra.FILENAME", file);
        sendBroadcast(in);
    }
}
