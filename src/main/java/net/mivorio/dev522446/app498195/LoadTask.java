package net.mivorio.dev522446.app498195;

/**
 * A background load that the screens keep while the track info dialog is pending and cancel when
 * it is dismissed. AsyncTask's own cancel(boolean) satisfies it.
 */
public interface LoadTask {
    /**
     * Gives false when the task could not be cancelled, for instance when it has already finished.
     */
    boolean cancel(boolean mayInterruptIfRunning);
}
