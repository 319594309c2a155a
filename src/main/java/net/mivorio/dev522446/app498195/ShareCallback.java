package net.mivorio.dev522446.app498195;

/**
 * Told when a share target is picked; returning true means the callback handled the share, so
 * the target is not started.
 */
interface ShareCallback {

    /**
     * Returning false lets the picked target start as usual.
     */
    boolean onShareTargetSelected(ShareActionProvider source);
}
