/*
 * Static lookup tables that turn an enum constant's ordinal into a small case number for switch
 * statements over PlayOrder, PlaylistStatus, PlaybackState and RepeatMode. Each array is sized by
 * values().length, so every constant has a slot; the listed constants get 1, 2, 3 or 4 in listed
 * order and any other constant stays 0.
 */
package net.mivorio.dev522446.app498195;

final class EnumSwitchMaps3 {

    /**
     * For example, this table at PlayOrder.SHUFFLE.ordinal() holds 2, and at SEQUENTIAL holds 1.
     */
    static final int[] $SwitchMap$net$mivorio$dev522446$app498195$PlayOrder = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus;
    static final int[] $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState;
    static final int[] $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode;

    static {
        // Each assignment is wrapped separately, so a NoSuchFieldError for a constant missing when
        // the class loads leaves only that slot at 0 and still fills the others.
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (final NoSuchFieldError nosuchfielderror) {
        }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (final NoSuchFieldError nosuchfielderror1) {
        }
        // This field initializer runs before the static block, so the PlayOrder table already
        // exists; the other three tables are created here, each just before it is filled.
        $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus = new int[PlaylistStatus.values().length];
        try {
            // ERROR_SAVING 1, ERROR_LOADING 2, ERROR_EXPANDING 3.
            $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (final NoSuchFieldError nosuchfielderror2) {
        }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (final NoSuchFieldError nosuchfielderror3) {
        }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (final NoSuchFieldError nosuchfielderror4) {
        }
        // Preparing 1, Stopped 2, Playing 3, Paused 4: a switch that reads this table at
        // Paused.ordinal() goes to case 4.
        $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState = new int[PlaybackState.values().length];
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        } catch (final NoSuchFieldError nosuchfielderror5) {
        }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        } catch (final NoSuchFieldError nosuchfielderror6) {
        }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        } catch (final NoSuchFieldError nosuchfielderror7) {
        }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        } catch (final NoSuchFieldError nosuchfielderror8) {
        }
        // OFF 1, ONE_TRACK 2, ALL_TRACKS 3.
        $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (final NoSuchFieldError nosuchfielderror9) {
        }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (final NoSuchFieldError nosuchfielderror10) {
        }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (final NoSuchFieldError nosuchfielderror11) {
        }
    }
}
