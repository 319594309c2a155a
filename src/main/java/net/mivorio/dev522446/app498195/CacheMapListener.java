package net.mivorio.dev522446.app498195;

/** Sends a cache map's state changes on as the service's STATUS_CHANGE broadcast. */
final class CacheMapListener implements CacheListener
{
    private final AudioCacheService service;

    CacheMapListener(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onCacheStateChanged(String uri, CacheState state) {
        // Same broadcast as CacheLoadedListener, but with the service held directly.
        service.broadcastStatusChange(uri, state);
    }
}
