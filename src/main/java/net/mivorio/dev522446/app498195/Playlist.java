package net.mivorio.dev522446.app498195;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * A screen's list of tracks with its play order, repeat mode and current track. Built by
 * PlaylistExpander or read back by PlaylistFile. The id ("Audio72219/playlist_498195_522446_72219")
 * is also the asset folder of the playlist's bundled tracks.
 */
public class Playlist {
    private static final Random RANDOM = new Random();

    final String id;
    final String title;
    final String description;
    final String imageUrl;
    final String author;
    final String defaultTrackType;
    final String owner;
    final PlaylistLoadMode loadMode;
    final List<AudioItem> items;
    /** The item indexes in play order: ascending until shuffle() mixes them. */
    int[] order;
    int currentIndex = -1;
    PlayOrder playOrder = PlayOrder.SEQUENTIAL;
    RepeatMode repeatMode = RepeatMode.OFF;
    PlaybackState playbackState = PlaybackState.Stopped;

    Playlist(final String id, final String title, final String description, final String imageUrl, final String author,
             final String defaultTrackType, final String owner, final PlaylistLoadMode loadMode, final List<AudioItem> items) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.author = author;
        this.defaultTrackType = defaultTrackType;
        this.owner = owner;
        this.loadMode = loadMode;
        // This is a copy, so later changes to the caller's list never reach the playlist.
        this.items = Collections.unmodifiableList(new ArrayList<AudioItem>(items));
        // The order starts as identity (0, 1, 2, ...), which sequential play ignores and shuffle()
        // mixes.
        order = new int[items.size()];
        for (int i = 0; i < order.length; i++) order[i] = i;
    }

    /** True when the screen's track arrays exist and give a type for each file. */
    public static boolean isExpandable(final Context context, final int typesRes, final int filesRes) {
        try {
            final Resources resources = context.getResources();
            final int files = resources.getStringArray(filesRes).length;
            // Titles and descriptions are not checked, because the expander pads them when short.
            // A missing array throws NotFoundException, which is read as false.
            return files > 0 && resources.getStringArray(typesRes).length == files;
        } catch (final Resources.NotFoundException ex) {
            return false;
        }
    }

    /** Called by the screens before comparing playlists; there is nothing to prepare. */
    public static void prepareComparison() {
    }

    public int size() {
        return items.size();
    }

    /** Null for an index out of range. */
    public AudioItem getItem(final int index) {
        return isValidIndex(index) ? items.get(index) : null;
    }

    public String getItemUri(final int index) {
        return isValidIndex(index) ? items.get(index).getUri() : null;
    }

    /** -1 when no track is current. */
    public int getCurrentIndex() {
        return currentIndex;
    }

    public AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    public boolean isValidIndex(final int index) {
        return index >= 0 && index < items.size();
    }

    public boolean isCurrentIndex(final int index) {
        // -1 never counts as current, even when no track is current.
        return index != -1 && index == currentIndex;
    }

    /** An index out of range leaves no track current. */
    public void setCurrentIndex(final int index) {
        // For example, with 3 tracks both 5 and -2 leave currentIndex at -1.
        currentIndex = isValidIndex(index) ? index : -1;
    }

    public int indexOf(final AudioItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSameItem(item)) return i;
        }
        return -1;
    }

    public int indexOfUri(final String uri) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUri().equals(uri)) return i;
        }
        return -1;
    }

    public PlayOrder getPlayOrder() {
        return playOrder;
    }

    /** Turning SHUFFLE on mixes the order; shuffle() mixes it again. */
    public void setPlayOrder(final PlayOrder playOrder) {
        // Only a change to SHUFFLE mixes the order; setting SHUFFLE again keeps it.
        final boolean turnedOn = playOrder == PlayOrder.SHUFFLE && this.playOrder != PlayOrder.SHUFFLE;
        this.playOrder = playOrder;
        if (turnedOn) shuffle();
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(final RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    /** Mixes the shuffle order, with the current track (if any) first, so the rest all follow it. */
    public void shuffle() {
        // This is a Fisher-Yates pass, so every order of the n items is equally likely.
        for (int i = order.length - 1; i > 0; i--) {
            final int j = RANDOM.nextInt(i + 1);
            final int swap = order[i];
            order[i] = order[j];
            order[j] = swap;
        }
        final int position = shufflePosition();
        // For example, order [2, 0, 1] with track 1 current becomes [1, 0, 2]. With no current
        // track the mixed order stands.
        if (position > 0) {
            order[position] = order[0];
            order[0] = currentIndex;
        }
    }

    /** Where the current track stands in the play order, or -1. */
    private int position() {
        // In sequential order an item's index is its own position.
        return playOrder == PlayOrder.SHUFFLE ? shufflePosition() : currentIndex;
    }

    private int shufflePosition() {
        for (int i = 0; i < order.length; i++) {
            if (order[i] == currentIndex) return i;
        }
        return -1;
    }

    private void moveTo(final int position) {
        // position is in play order: SHUFFLE maps it through order[], SEQUENTIAL uses it directly
        // as the index.
        currentIndex = playOrder == PlayOrder.SHUFFLE ? order[position] : position;
    }

    /**
     * Steps to the next track in play order. When a track ends (AUTOMATIC), ONE_TRACK plays it
     * again, and past the last track playback ends (no current track) unless ALL_TRACKS starts
     * over. The user's next (MANUAL) stays on the last track instead of ending.
     */
    public void next(final AdvanceMode mode) {
        if (items.isEmpty()) {
            currentIndex = -1;
        } else if (mode == AdvanceMode.AUTOMATIC && repeatMode == RepeatMode.ONE_TRACK && currentIndex != -1) {
            return;
        } else if (position() + 1 < items.size()) {
            moveTo(position() + 1);
        } else if (repeatMode == RepeatMode.ALL_TRACKS) {
            moveTo(0);
        } else if (mode == AdvanceMode.AUTOMATIC) {
            currentIndex = -1;
        }
    }

    /** Steps back in play order; before the first track ALL_TRACKS goes to the last one. */
    public void previous() {
        if (items.isEmpty()) {
            currentIndex = -1;
        } else if (position() > 0) {
            moveTo(position() - 1);
        } else {
            // This is also reached with no current track (position -1). It goes to the first entry
            // in play order, or with ALL_TRACKS the last.
            moveTo(repeatMode == RepeatMode.ALL_TRACKS ? items.size() - 1 : 0);
        }
    }

    public PlaybackState getPlaybackState() {
        return playbackState;
    }

    public void setPlaybackState(final PlaybackState playbackState) {
        this.playbackState = playbackState;
    }

    /** The asset folder of the bundled tracks: the id. */
    public String getFolder() {
        return id;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAuthor() {
        return author;
    }

    /** The track-type string used for tracks whose own type is empty. */
    public String getDefaultTrackType() {
        return defaultTrackType;
    }

    /** The same playlist (same id), whatever its tracks; false for null. */
    public boolean isSamePlaylist(final Playlist other) {
        // A null id matches no playlist.
        return other != null && id != null && id.equals(other.id);
    }

    /** The same playlist holding the same tracks, so one may stand for the other. */
    public boolean hasSameSource(final Playlist other) {
        if (!isSamePlaylist(other) || other.size() != size()) return false;
        for (int i = 0; i < size(); i++) {
            if (!items.get(i).isSameItem(other.items.get(i))) return false;
        }
        return true;
    }

    /** This instance, or a playlist with the same id, tracks, order and current track. */
    public boolean isEqualTo(final Object other) {
        if (other == this) return true;
        if (!(other instanceof Playlist)) return false;
        final Playlist playlist = (Playlist) other;
        // Repeat mode and playback state are not compared.
        return hasSameSource(playlist) && hasSameOrder(playlist) && playOrder == playlist.playOrder
                && currentIndex == playlist.currentIndex;
    }

    /** Both hold the same shuffle order. */
    public boolean hasSameOrder(final Playlist other) {
        // The order is compared even in sequential play, where order[] is not used.
        return other != null && Arrays.equals(order, other.order);
    }
}
