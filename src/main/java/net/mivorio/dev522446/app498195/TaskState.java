package net.mivorio.dev522446.app498195;

/** State of a playlist file or expander task. */
public enum TaskState {
    PENDING, RUNNING, FINISHED, CANCELLED, FAILED
}
