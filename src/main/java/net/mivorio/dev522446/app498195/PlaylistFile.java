/*
 * save writes a Playlist's fields, play order and tracks as one JSON object to a private file.
 * load reads that file back and keeps the parsed playlist for toPlaylist. The volatile state moves
 * from PENDING to RUNNING to FINISHED, or to FAILED on an error. A load starts only from PENDING,
 * so each instance loads at most once. Cancellation is checked between read chunks and again
 * before parsing.
 */
package net.mivorio.dev522446.app498195;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A playlist saved as JSON in an app-private file, with the time it was saved. The managers load
 * and save on their worker thread; setting state to CANCELLED from another thread stops a load.
 */
public class PlaylistFile {
    /** When the playlist was saved, in ms since the epoch. */
    public volatile long timestamp;
    /**
     * It is volatile because the worker writes it while another thread may set it to CANCELLED.
     */
    public volatile TaskState state = TaskState.PENDING;
    /**
     * save dereferences it, so an instance made with the no-argument constructor can only load.
     */
    private final Playlist playlist;
    /**
     * Null until a parse completes; it stays null after a cancel before parsing or after a read
     * failure.
     */
    private Playlist loaded;

    public PlaylistFile() {
        this(null);
    }

    public PlaylistFile(final Playlist playlist) {
        this.playlist = playlist;
    }

    /** A missing file throws FileNotFoundException; an unreadable or malformed one IOException. */
    public void load(final Context context, final String filename) throws IOException {
        // A second call, or a call after cancel or save, returns at once.
        if (state != TaskState.PENDING) return;
        state = TaskState.RUNNING;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            final InputStream in = context.openFileInput(filename);
            try {
                final byte[] buffer = new byte[8192];
                // Reads in 8192-byte chunks and tests state before each read, so a cancel stops it
                // between chunks.
                for (int n; state != TaskState.CANCELLED && (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            } finally {
                in.close();
            }
            // A cancelled load returns without parsing, which leaves loaded null and state
            // CANCELLED.
            if (state == TaskState.CANCELLED) return;
            // The bytes are decoded as UTF-8 to match the encoding save writes.
            final JSONObject json = new JSONObject(bytes.toString("UTF-8"));
            loaded = parse(json);
            timestamp = json.getLong("timestamp");
        } catch (final JSONException | IllegalArgumentException ex) {
            state = TaskState.FAILED;
            throw new IOException("Malformed playlist file " + filename, ex);
        } catch (final IOException ex) {
            state = TaskState.FAILED;
            throw ex;
        }
        // Moves to FINISHED only if no other thread cancelled meanwhile.
        if (state == TaskState.RUNNING) state = TaskState.FINISHED;
    }

    public void save(final Context context, final String filename) throws IOException {
        // Unlike load, save starts from any state.
        state = TaskState.RUNNING;
        try {
            final JSONObject out = new JSONObject();
            // The save time goes into the JSON first and is copied into timestamp only after the
            // write succeeds.
            out.put("timestamp", System.currentTimeMillis());
            // In org.json, put with a null value removes the key, and string() treats a missing
            // key as null, so null fields come back as null.
            out.put("id", playlist.id).put("title", playlist.title).put("description", playlist.description)
                    .put("imageUrl", playlist.imageUrl).put("author", playlist.author)
                    .put("defaultTrackType", playlist.defaultTrackType).put("owner", playlist.owner)
                    .put("loadMode", playlist.loadMode.name()).put("playOrder", playlist.playOrder.name())
                    .put("repeatMode", playlist.repeatMode.name()).put("playbackState", playlist.playbackState.name())
                    .put("currentIndex", playlist.currentIndex);
            // The order array is saved as it stands, so a shuffled playlist reloads in the same
            // order.
            final JSONArray order = new JSONArray();
            for (final int index : playlist.order) order.put(index);
            out.put("order", order);
            final JSONArray tracks = new JSONArray();
            // Track types are saved by enum name (ASSET, REMOTE, STREAM) and read back with
            // valueOf, not PlayerType.parse.
            for (final AudioItem item : playlist.items) {
                tracks.put(new JSONObject().put("uri", item.getUri()).put("title", item.getTitle())
                        .put("description", item.getDescription()).put("type", item.getTrackType().name()));
            }
            out.put("tracks", tracks);
            // MODE_PRIVATE replaces any existing file of that name.
            final OutputStream stream = context.openFileOutput(filename, Context.MODE_PRIVATE);
            try {
                stream.write(out.toString().getBytes("UTF-8"));
            } finally {
                stream.close();
            }
            timestamp = out.getLong("timestamp");
            state = TaskState.FINISHED;
        } catch (final JSONException ex) {
            state = TaskState.FAILED;
            throw new IOException("Cannot write playlist " + playlist.id, ex);
        } catch (final IOException ex) {
            state = TaskState.FAILED;
            throw ex;
        }
    }

    /** The playlist read by load(), or null if nothing was loaded. */
    public Playlist toPlaylist(final Context context) {
        return loaded;
    }

    private static Playlist parse(final JSONObject json) throws JSONException {
        final JSONArray tracks = json.getJSONArray("tracks");
        final List<AudioItem> items = new ArrayList<AudioItem>();
        for (int i = 0; i < tracks.length(); i++) {
            final JSONObject track = tracks.getJSONObject(i);
            items.add(new AudioItem(track.getString("uri"), track.getString("title"), track.getString("description"),
                    PlayerType.valueOf(track.getString("type"))));
        }
        // The constructor builds an ascending order, which the saved order then overwrites.
        final Playlist playlist = new Playlist(string(json, "id"), string(json, "title"), string(json, "description"),
                string(json, "imageUrl"), string(json, "author"), string(json, "defaultTrackType"), string(json, "owner"),
                PlaylistLoadMode.valueOf(json.getString("loadMode")), items);
        final JSONArray order = json.getJSONArray("order");
        // Copies at most one entry per track: with 3 tracks and a saved order of [2,0,1,4], order
        // becomes [2,0,1]. Entries that are missing keep their ascending default.
        for (int i = 0; i < order.length() && i < playlist.order.length; i++) playlist.order[i] = order.getInt(i);
        // These are assigned directly rather than through setPlayOrder, so restoring SHUFFLE does
        // not reshuffle the restored order.
        playlist.playOrder = PlayOrder.valueOf(json.getString("playOrder"));
        playlist.repeatMode = RepeatMode.valueOf(json.getString("repeatMode"));
        playlist.playbackState = PlaybackState.valueOf(json.getString("playbackState"));
        // setCurrentIndex turns an out-of-range saved index into -1; for example, 5 in a 3-track
        // list leaves no current track.
        playlist.setCurrentIndex(json.getInt("currentIndex"));
        return playlist;
    }

    private static String string(final JSONObject json, final String key) throws JSONException {
        // isNull is true for both a missing key and a JSON null.
        return json.isNull(key) ? null : json.getString(key);
    }

    public boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    public boolean isFailed() {
        return state == TaskState.FAILED;
    }

    public boolean isPending() {
        return state == TaskState.PENDING;
    }

    public boolean isRunning() {
        return state == TaskState.RUNNING;
    }
}
