/*
 * Holds lookup tables that map the ordinal of each PlayOrder, PlaylistStatus, PlaybackState or
 * RepeatMode constant to a small case number that starts at 1, so switch statements can branch on
 * it. Each table is sized from its enum's values() and filled once in the static initializer when
 * the class is first used. Constants that are not listed keep the value 0, which matches no case.
 */
package net.mivorio.dev522446.app498195;

final class AudioSwitchMaps {
    /**
     * This one is built in its declaration, while the other three are built in the static block;
     * static initialization runs in textual order, so all four exist before any lookup.
     */
    static final int[] $SwitchMap$net$mivorio$dev522446$app498195$PlayOrder = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus;
    static final int[] $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState;
    static final int[] $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode;

    static {
        // Each store has its own try, so a NoSuchFieldError for one constant skips only that slot,
        // which keeps 0, and the rest are still filled.
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) { }
        $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) { }
        $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState = new int[PlaybackState.values().length];
        try {
            // For example, if Paused had ordinal 3, slot 3 would hold 4, and a switch on Paused
            // would take case 4.
            $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) { }
        $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode = new int[RepeatMode.values().length];
        // RepeatMode numbers run OFF 1, ONE_TRACK 2, ALL_TRACKS 3, whatever the declared order of
        // the enum.
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) { }
    }
}
