/*
 * Declares the cache operations that AudioCacheMap implements: per-uri state, progress, file path
 * and cached flag, together with path helpers and a listener for state changes.
 */
package net.mivorio.dev522446.app498195;

/** The download cache: one CacheItem per uri. */
public interface AudioCacheStore
{
    String getCacheDirPath();
    CacheItem getItem(String uri);
    void setProgress(String uri, int progress);
    void setProgressAndState(String uri, int progress, CacheState state);
    void setFilePath(String uri, String filePath);
    void setState(String uri, CacheState state);
    void setCached(String uri, boolean isCached);
    void setListener(CacheListener listener);
    boolean contains(String uri);
    boolean isCached(String uri);
    CacheState getState(String uri);
    String getFilePath(String uri);
    /**
     * Takes a file path, not a uri.
     */
    String getTempPath(String path);
    String createFilePath(String uri);
}
