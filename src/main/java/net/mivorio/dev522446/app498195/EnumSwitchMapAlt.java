/*
 * Holds int tables for PlayOrder, PlaylistStatus, PlaybackState and RepeatMode, each indexed by
 * ordinal and giving a case number from 1 upward. For example, RepeatMode.ALL_TRACKS yields 3.
 * Slots that were never filled remain 0, so no case matches them.
 */
package net.mivorio.dev522446.app498195;

final class EnumSwitchMapAlt {
    /**
     * This array comes from its field initializer, which Java runs before the static block, so the
     * first stores below find it allocated.
     */
    static final int $SwitchMap$net$mivorio$dev522446$app498195$PlayOrder[] = new int[PlayOrder.values().length];
    static final int $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[];
    static final int $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[];
    static final int $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[];

    static  {
        // The caught NoSuchFieldError covers an enum that lacks a listed constant at run time.
        // That one slot stays 0 and the rest of the table is still filled.
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
          catch(NoSuchFieldError ex) { }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
          catch(NoSuchFieldError ex) { }
        // The length follows the enum's current constant count, so indexing by any ordinal stays
        // within bounds.
        $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
          catch(NoSuchFieldError ex) { }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
          catch(NoSuchFieldError ex) { }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
          catch(NoSuchFieldError ex) { }
        // The four playback states receive cases 1 to 4 in the listed order.
        $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState = new int[PlaybackState.values().length];
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        }
          catch(NoSuchFieldError ex) { }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        }
          catch(NoSuchFieldError ex) { }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        }
          catch(NoSuchFieldError ex) { }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        }
          catch(NoSuchFieldError ex) { }
        // RepeatMode is filled last, in the same way as the other tables.
        $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
          catch(NoSuchFieldError ex) { }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
          catch(NoSuchFieldError ex) { }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
          catch(NoSuchFieldError ex) { }
    }
}
