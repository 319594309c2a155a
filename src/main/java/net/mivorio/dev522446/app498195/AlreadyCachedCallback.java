package net.mivorio.dev522446.app498195;

/**
 * Ends AudioCacheService.deleteCached once ExistingFileTask has run: a deleted file leaves the
 * entry READY and no longer cached and is broadcast as DELETED; otherwise an ERROR is broadcast.
 */
final class AlreadyCachedCallback
{
    private final AudioCacheService service;
    private final String uri;
    private final String path;

    AlreadyCachedCallback(AudioCacheService service, String uri, String path) {
        this.service = service;
        this.uri = uri;
        this.path = path;
    }

    void onFileDeleted(boolean deleted) {
        // The cached flag and the state are updated before the broadcast, so receivers of DELETED
        // see the entry as not cached. A failed delete changes neither.
        if (deleted) {
            service.setCached(uri, false);
            service.setState(uri, CacheState.READY);
            service.broadcastDeleted(uri, path);
        } else {
            service.broadcastErrorMessage(uri, "Could not delete " + path);
        }
    }
}
