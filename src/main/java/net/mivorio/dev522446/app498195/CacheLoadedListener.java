package net.mivorio.dev522446.app498195;

/**
 * Listener of a map that came from a cache file: sends its state changes on as the service's
 * STATUS_CHANGE broadcast, through the loader receiver that installed it.
 */
final class CacheLoadedListener implements CacheListener
{
    private final AudioCacheService.AudioCacheLoaderReceiver receiver;

    CacheLoadedListener(AudioCacheService.AudioCacheLoaderReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onCacheStateChanged(String uri, CacheState state) {
        // Goes through the receiver's service field, so that receiver must hold its service before
        // this fires.
        receiver.service.broadcastStatusChange(uri, state);
    }
}
