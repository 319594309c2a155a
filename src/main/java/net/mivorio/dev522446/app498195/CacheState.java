package net.mivorio.dev522446.app498195;

/**
 * State of one cache entry. The download states come from AudioCacheService and FileDownloader,
 * the playback states from the screens' cache-sync tasks. It travels by name in the
 * AudioCache.broadcast.STATUS_CHANGE broadcast.
 */
public enum CacheState
{
    /**
     * Sent by name, so renaming a constant changes what receivers read.
     */
    NONE, READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, PLAYING, STREAMING, PAUSED, STOPPED
}
