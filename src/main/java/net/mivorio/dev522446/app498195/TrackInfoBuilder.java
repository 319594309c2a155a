package net.mivorio.dev522446.app498195;

/**
 * Collects the raw MediaMetadataRetriever values, any of which may be null, into a TrackInfo.
 */
public final class TrackInfoBuilder {
    private String title;
    private String artist;
    private String album;
    private String year;
    private String duration;
    private String genre;

    /**
     * Each setter returns this for chaining; setting a tag twice keeps the last value.
     */
    public TrackInfoBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public TrackInfoBuilder setArtist(String artist) {
        this.artist = artist;
        return this;
    }

    public TrackInfoBuilder setAlbum(String album) {
        this.album = album;
        return this;
    }

    public TrackInfoBuilder setYear(String year) {
        this.year = year;
        return this;
    }

    public TrackInfoBuilder setDuration(String duration) {
        this.duration = duration;
        return this;
    }

    public TrackInfoBuilder setGenre(String genre) {
        this.genre = genre;
        return this;
    }

    /**
     * Builds the TrackInfo; a tag that was not set or was null becomes "".
     */
    public TrackInfo build() {
        return new TrackInfo(text(title), text(artist), text(album), text(year), text(duration), text(genre));
    }

    /**
     * Only null is replaced; a blank or whitespace value passes through unchanged.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
