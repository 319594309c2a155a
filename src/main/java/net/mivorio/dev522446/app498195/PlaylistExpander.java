package net.mivorio.dev522446.app498195;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Playlist from the four track arrays (files, titles, descriptions, track types). The
 * screens use it as a builder; the playlist managers run build() on their worker thread, and
 * cancel() from the main thread stops it between two tracks.
 */
public class PlaylistExpander {
    private String id;
    private final String title;
    private String description;
    private String imageUrl;
    private String author;
    private String defaultTrackType;
    private String owner;
    private PlaylistLoadMode loadMode = PlaylistLoadMode.AUTOMATIC;
    private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private String[] files = new String[0];
    private String[] titles = new String[0];
    private String[] descriptions = new String[0];
    private String[] trackTypes = new String[0];
    /**
     * Volatile because cancel() writes it on the main thread while build() reads it before each
     * track on the worker.
     */
    private volatile TaskState state = TaskState.PENDING;

    public PlaylistExpander(final Context context) {
        // The context is not used; id and title stay null until set.
        this(null, null);
    }

    public PlaylistExpander(final String id, final String title) {
        this.id = id;
        this.title = title;
    }

    /** The playlist id, which is also its asset folder. */
    public PlaylistExpander setName(final String id) {
        this.id = id;
        return this;
    }

    /** The class name of the screen that owns the playlist. */
    public PlaylistExpander setOwner(final String className) {
        owner = className;
        return this;
    }

    public PlaylistExpander setLoadMode(final PlaylistLoadMode loadMode) {
        this.loadMode = loadMode;
        return this;
    }

    public PlaylistExpander setPlayOrder(final PlayOrder playOrder) {
        this.playOrder = playOrder;
        return this;
    }

    public PlaylistExpander setRepeatMode(final RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    public PlaylistExpander setDescription(final String description) {
        this.description = description;
        return this;
    }

    public PlaylistExpander setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public PlaylistExpander setAuthor(final String author) {
        this.author = author;
        return this;
    }

    /** The track-type string ("asset", "remote" or "stream") for tracks that give none. */
    public PlaylistExpander setDefaultTrackType(final String defaultTrackType) {
        this.defaultTrackType = defaultTrackType;
        return this;
    }

    /** One track per file; a missing title falls back to the file, a missing description to "". */
    public PlaylistExpander addTracks(final String[] files, final String[] titles, final String[] descriptions, final String[] trackTypes) {
        this.files = files;
        this.titles = titles;
        this.descriptions = descriptions;
        this.trackTypes = trackTypes;
        return this;
    }

    public PlaylistExpander addTracks(final Context context, final int filesRes, final int titlesRes, final int descriptionsRes, final int typesRes) {
        final Resources resources = context.getResources();
        return addTracks(resources.getStringArray(filesRes), resources.getStringArray(titlesRes),
                resources.getStringArray(descriptionsRes), resources.getStringArray(typesRes));
    }

    /**
     * Makes the playlist. After a cancel it holds only the tracks made so far; callers test
     * isCancelled() first. A track whose type is unknown takes the default type, else ASSET.
     */
    public Playlist build() {
        // Only a pending expander moves to RUNNING. After an earlier cancel the state stays
        // CANCELLED and the loop adds nothing.
        if (state == TaskState.PENDING) state = TaskState.RUNNING;
        final PlayerType fallback = PlayerType.parse(defaultTrackType);
        final List<AudioItem> items = new ArrayList<AudioItem>();
        // Cancel is checked before each track, so it takes effect at the next track boundary.
        for (int i = 0; i < files.length && state != TaskState.CANCELLED; i++) {
            // Arrays shorter than files are allowed: a missing type falls back, a missing title
            // uses the file, and a missing description becomes "".
            PlayerType type = PlayerType.parse(i < trackTypes.length ? trackTypes[i] : null);
            if (type == null) type = fallback != null ? fallback : PlayerType.ASSET;
            items.add(new AudioItem(files[i], i < titles.length ? titles[i] : files[i],
                    i < descriptions.length ? descriptions[i] : "", type));
        }
        // FINISHED is not set after a cancel, so isCancelled() still reports it to the caller.
        if (state == TaskState.RUNNING) state = TaskState.FINISHED;
        final Playlist playlist = new Playlist(id, title, description, imageUrl, author, defaultTrackType, owner, loadMode, items);
        // Applied after construction because a new Playlist starts SEQUENTIAL, so SHUFFLE here
        // mixes the order once.
        playlist.setPlayOrder(playOrder);
        playlist.setRepeatMode(repeatMode);
        return playlist;
    }

    public void cancel() {
        state = TaskState.CANCELLED;
    }

    public boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    public boolean isPending() {
        return state == TaskState.PENDING;
    }

    public boolean isRunning() {
        return state == TaskState.RUNNING;
    }
}
