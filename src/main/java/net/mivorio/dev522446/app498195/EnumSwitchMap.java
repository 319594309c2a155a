/*
 * Tables that turn the ordinal of a PlayOrder, PlaylistStatus, PlaybackState or RepeatMode
 * constant into a small case number starting at 1. Each array is sized from values(), so a
 * constant that is not listed keeps the default 0. Example: PlaybackState.Paused is looked up at
 * its ordinal and yields 4. The tables are filled once in the static block, and each entry is
 * written inside its own try, so a constant missing at run time leaves only its own slot at 0.
 */
package net.mivorio.dev522446.app498195;

final class EnumSwitchMap {
    /**
     * PlayOrder table: SEQUENTIAL gives 1 and SHUFFLE gives 2.
     */
    static final int[] $SwitchMap$net$mivorio$dev522446$app498195$aeg = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$net$mivorio$dev522446$app498195$aem;
    /**
     * PlaybackState table: Preparing 1, Stopped 2, Playing 3, Paused 4.
     */
    static final int[] $SwitchMap$net$mivorio$dev522446$app498195$aac;
    /**
     * RepeatMode table: OFF 1, ONE_TRACK 2, ALL_TRACKS 3.
     */
    static final int[] $SwitchMap$net$mivorio$dev522446$app498195$aeh;

    static {
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$aeg[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$aeg[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // PlaylistStatus: ERROR_SAVING maps to 1, ERROR_LOADING to 2 and ERROR_EXPANDING to 3.
        $SwitchMap$net$mivorio$dev522446$app498195$aem = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$aem[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$aem[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$aem[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$net$mivorio$dev522446$app498195$aac = new int[PlaybackState.values().length];
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$aac[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$aac[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$aac[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$aac[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$net$mivorio$dev522446$app498195$aeh = new int[RepeatMode.values().length];
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$aeh[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$aeh[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$aeh[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
