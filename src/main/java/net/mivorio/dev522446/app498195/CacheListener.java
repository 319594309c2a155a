package net.mivorio.dev522446.app498195;

/** Told by a cache map when the state of one of its entries changes. */
public interface CacheListener
{
    /**
     * The state is the new state of the entry with that uri.
     */
    void onCacheStateChanged(String uri, CacheState state);
}
