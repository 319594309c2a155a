/*
 * Holds lookup tables that map each enum constant's ordinal to a small case number, for switch
 * statements over PlayOrder, PlaylistStatus, PlaybackState and RepeatMode. Each array is sized to
 * its enum's values() and filled once in the static initializer, and constants not given a number
 * keep 0. Each store is wrapped so that a constant missing at run time raises NoSuchFieldError,
 * which is caught and skipped while the other entries still fill.
 */
package net.mivorio.dev522446.app498195;

final class SwitchMapHolder {
    /**
     * Example: if SHUFFLE has ordinal 1, index 1 holds 2, so a switch reading this array takes the
     * SHUFFLE case.
     */
    static final int[] $SwitchMap$net$mivorio$dev522446$app498195$PlayOrder = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus;
    static final int[] $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState;
    static final int[] $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode;

    static {
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Arrays are built in a fixed order: PlayOrder, then PlaylistStatus, PlaybackState and
        // RepeatMode, with case numbers starting at 1 in each.
        $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // PlaybackState constants have mixed-case names and are numbered 1 to 4 in the order
        // Preparing, Stopped, Playing, Paused.
        $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState = new int[PlaybackState.values().length];
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // RepeatMode gets OFF as 1, ONE_TRACK as 2 and ALL_TRACKS as 3; any other constant of the
        // enum maps to 0.
        $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
