package net.mivorio.dev522446.app498195;

/**
 * The tags of one track. No field is null; a missing tag is "".
 */
public final class TrackInfo {
    /**
     * Every empty() call returns this instance; its tags are "", like any track with no tags.
     */
    private static final TrackInfo EMPTY = new TrackInfo("", "", "", "", "", "");

    private final String title;
    private final String artist;
    private final String album;
    private final String year;
    private final String duration;
    private final String genre;

    /**
     * Callers pass "" for a missing tag, as TrackInfoBuilder does, to keep the no-null rule.
     */
    TrackInfo(String title, String artist, String album, String year, String duration, String genre) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.year = year;
        this.duration = duration;
        this.genre = genre;
    }

    /**
     * The result when no tags could be read.
     */
    public static TrackInfo empty() {
        return EMPTY;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getYear() {
        return year;
    }

    public String getGenre() {
        return genre;
    }
}
