package net.mivorio.dev522446.app498195;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the cache map from the app-private file of extra.FILENAME (as AudioCacheSaver writes it)
 * and broadcasts AudioCacheLoader.broadcast.LOADED with the map as extra.AUDIO_CACHE. A file that
 * does not exist yet loads as an empty map; an unreadable one gives ERROR.
 */
public class AudioCacheLoader extends IntentService
{
    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String file = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.FILENAME");
        AudioCacheMap map = new AudioCacheMap();
        String result = "LOADED";
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(openFileInput(file)))) {
            // The record layout is the count, then for each entry the uri, file path, state name,
            // progress and cached flag. This is the order AudioCacheSaver writes, so changing one
            // side alone breaks every saved file.
            for (int n = in.readInt(); n > 0; n--) {
                String uri = in.readUTF();
                CacheItem item = new CacheItem();
                item.filePath = in.readUTF();
                // valueOf throws IllegalArgumentException for an unknown state name, and that ends
                // in ERROR.
                item.state = CacheState.valueOf(in.readUTF());
                item.progress = in.readInt();
                item.cached = in.readBoolean();
                map.items.put(uri, item);
            }
        } catch (FileNotFoundException e) {
            // nothing saved yet: the cache starts empty
        } catch (IOException | IllegalArgumentException e) {
            result = "ERROR";
        }
        Intent out = new Intent("net.mivorio.dev522446.app498195.AudioCacheLoader.broadcast." + result);
        out.addCategory(Intent.CATEGORY_DEFAULT);
        out.putExtra("net.mivorio.dev522446.app498195.extra.FILENAME", file);
        // Only LOADED carries the map, so entries read before a failure are dropped. ERROR carries
        // just the file name.
        if (result.equals("LOADED")) out.putExtra("net.mivorio.dev522446.app498195.extra.AUDIO_CACHE", map);
        sendBroadcast(out);
    }
}
