package net.mivorio.dev522446.app498195;

/**
 * The chooser model's check before it starts a picked activity: passes the pick to the
 * provider's ShareCallback.
 */
final class HistoryChangedListener implements ReadyCheck {
    private final ShareActionProvider provider;

    HistoryChangedListener(ShareActionProvider provider, byte unused) {
        this.provider = provider;
    }

    @Override
    public boolean isReady() {
        // Gives false when no callback is set; otherwise the callback's own result.
        return provider.listener != null && provider.listener.onShareTargetSelected(provider);
    }
}
